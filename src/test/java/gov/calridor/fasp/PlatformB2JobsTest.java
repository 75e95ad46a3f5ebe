package gov.calridor.fasp;

import gov.calridor.app.attachment.bpo.IAttachmentItemBPO;
import gov.calridor.app.attachment.dto.AttachmentItemDTO;
import gov.calridor.app.conveyxml.ConveyXmlBO;
import gov.calridor.app.conveyxml.IConveyXmlBPO;
import gov.calridor.app.importmod.bpo.IImportBPO;
import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.app.uiframe.bpo.IUISettingBPO;
import gov.calridor.app.uiframe.bpo.IUiServiceBPO;
import gov.calridor.app.uiframe.dto.IDDTO;
import gov.calridor.app.uiframe.dto.UiDefineDTO;
import gov.calridor.app.vouframe.template.dto.MainVouDTO;
import gov.calridor.app.vouframe.template.dto.SubVouDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;

/**
 * 平台 B2 的作业：界面定义、文本导入、附件、指标下达 XML、控制类型。
 */
public class PlatformB2JobsTest extends TestCase {

	private ApplicationContext context;

	protected void setUp() {
		context = RootContext.get();
	}

	/**
	 * 预置的界面有一个模块、两个控件；界面设置按映射新增、查出、删除界面
	 */
	public void testUiDefineIsReadAndMaintained() {
		IUiServiceBPO ui = (IUiServiceBPO) context.getBean("app.UiServiceBPOTx");
		List modules = ui.findUiModuleByUiDefine(1);
		assertEquals(1, modules.size());
		assertEquals("指标信息", ((Map) modules.get(0)).get("name"));
		assertEquals(2, ui.findUiControlByUiModule(1).size());

		IUISettingBPO setting = (IUISettingBPO) context.getBean("app.UISettingBPOTx");
		UiDefineDTO define = new UiDefineDTO();
		define.setUiid(new Integer(((IDDTO) setting.getID("S_UIDEFINE").get(0)).getId()));
		define.setName("测试界面");
		List dtos = new ArrayList();
		dtos.add(define);
		setting.add(dtos);
		assertEquals(1, setting.find("from UiDefineDTO u where u.uiid = " + define.getUiid()).size());
		setting.delete(dtos);
		assertEquals(0, setting.find("from UiDefineDTO u where u.uiid = " + define.getUiid()).size());
	}

	/**
	 * 文本导入同 Excel：同一批次号写入导入表，并按凭证类型和制单人查回
	 */
	public void testTextImportStoresOneBatch() throws Exception {
		IDictionaryService dic = (IDictionaryService) context.getBean("fasp.dic.dictionaryService");
		List columns = new ArrayList();
		List all = dic.findColumnByTableCode("T_BDGIMPORT");
		String[] codes = { "VCHTYPEID", "CREATER", "AMT", "BATCHNO", "BILLID" };
		for (int i = 0; i < all.size(); i++) {
			for (int j = 0; j < codes.length; j++) {
				if (codes[j].equals(((gov.calridor.fasp.dic.column.dto.ColumnDTO) all.get(i)).getColumncode()))
					columns.add(all.get(i));
			}
		}
		List rows = new ArrayList();
		for (int i = 0; i < 2; i++) {
			Map row = new HashMap();
			row.put("vchtypeid", "2");
			row.put("creater", "9003");
			row.put("amt", "10" + i);
			rows.add(row);
		}
		ImportFormatDTO format = new ImportFormatDTO();
		format.setFromtablecode("T_BDGIMPORT");
		format.setType("txt");
		List stored = ((IImportBPO) context.getBean("app.ImportBPOTx")).doFileImport(format, rows, columns);
		assertEquals(2, stored.size());
		Object batchno = ((Map) stored.get(0)).get("batchno");
		assertNotNull(batchno);
		assertEquals(batchno, ((Map) stored.get(1)).get("batchno"));
	}

	/**
	 * 附件分两段上传后存在本机上，读回的内容相同
	 */
	public void testAttachmentUploadIsReadBack() throws Exception {
		IAttachmentItemBPO items = (IAttachmentItemBPO) context.getBean("app.AttachmentItemBPOTx");
		byte[] data = "attachment content".getBytes("UTF-8");
		byte[] head = new byte[10];
		byte[] tail = new byte[data.length - 10];
		System.arraycopy(data, 0, head, 0, 10);
		System.arraycopy(data, 10, tail, 0, tail.length);
		AttachmentItemDTO item = new AttachmentItemDTO();
		item.setDocid(9003);
		String uuid = items.uploadFile(head, 0, data.length, null, "a.txt", item);
		items.uploadFile(tail, 10, data.length, uuid, "a.txt", item);
		AttachmentItemDTO saved = (AttachmentItemDTO) items.findAttachmentItemByDocId(9003).get(0);
		assertEquals(new String(data, "UTF-8"), new String(items.downloadFile(saved, 0), "UTF-8"));
		items.deleteAttachment(saved);
		assertEquals(0, items.findAttachmentItemByDocId(9003).size());
	}

	/**
	 * 指标下达：按单位写出 XML（字段按 convey/T_BDGSUB 的对照），写出的文件能再读入
	 */
	public void testConveyXmlIsWrittenAndReadBack() throws Exception {
		long start = System.currentTimeMillis() - 1000;
		MainVouDTO main = new MainVouDTO();
		SubVouDTO sub = new SubVouDTO();
		sub.setBdgagency(2);
		sub.setAmt(new BigDecimal("100.00"));
		List details = new ArrayList();
		details.add(sub);
		main.setDetails(details);
		List mains = new ArrayList();
		mains.add(main);
		((IConveyXmlBPO) context.getBean("app.ConveyXmlBPOTx")).exportXml(mains);
		File[] files = new File("/tmp").listFiles();
		File written = null;
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().startsWith("BDG-BDGCONVEY-") && files[i].lastModified() >= start)
				written = files[i];
		}
		assertNotNull(written);
		assertEquals(1, ((ConveyXmlBO) context.getBean("app.ConveyXmlBO")).importConveyXml(written.getPath()).size());
		written.delete();
	}

	/**
	 * 控制类型的说明可改，控制表中取自数据元的字段可查；两个总账字段取同一数据元时被拒绝(70047)
	 */
	public void testControlTypeUpdate() throws Exception {
		IGeneralLedgerCfgBPO cfg = (IGeneralLedgerCfgBPO) context.getBean("gl.GeneralLedgerCfgBPOTx");
		CtrlTypeDTO type = (CtrlTypeDTO) cfg.getAllControlTypes().get(0);
		type.setRemark("改过的说明");
		List types = new ArrayList();
		types.add(type);
		assertEquals("改过的说明", ((CtrlTypeDTO) cfg.updateControlType(types).get(0)).getRemark());
		assertEquals(6, cfg.findColumnByControlTable(type).size());
		List columns = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			GLColumnDTO column = new GLColumnDTO();
			column.setColumncode("ELEMENT0" + i);
			column.setSourceelement("INCOMESORT");
			columns.add(column);
		}
		try {
			cfg.updateGLColumn(columns);
			fail("two GL columns of one element must be refused");
		} catch (AppException e) {
			assertEquals("70047", e.getCode());
		}
	}
}
