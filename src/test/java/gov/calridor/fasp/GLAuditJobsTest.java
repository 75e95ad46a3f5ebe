package gov.calridor.fasp;

import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;
import gov.calridor.fasp.gl.ctrltype.dao.ControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.cache.ICacheManagerDAO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.message.AsynchTimerTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 总账终审(逐张和批量)、凭证上移历史表、取消终审和删除；控制记录的来源去向查询
 */
public class GLAuditJobsTest extends TestCase {

	private ApplicationContext context;

	private JdbcTemplate jdbc;

	protected void setUp() throws Exception {
		context = RootContext.get();
		jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		jdbc.update("MERGE INTO t_fmaccount (acctid, acctcode, acctname, acctsystypeid, isleaf, status, dc) KEY (acctid) VALUES (9029, '9029', '预算指标29', 2, 1, 1, -1)");
		((ICacheManagerDAO) context.getBean("framework.cache.CacheManagerDAO")).clearCache();
		ControlTypeDAO typeDAO = (ControlTypeDAO) context.getBean("gl.ControlTypeDAO");
		if (jdbc.queryForInt("SELECT COUNT(*) FROM t_glctrlaccount WHERE acctid = 9029") == 0) {
			IGeneralLedgerCfgBPO cfg = (IGeneralLedgerCfgBPO) context.getBean("gl.GeneralLedgerCfgBPOTx");
			CtrlAccountDTO ctrlAccount = new CtrlAccountDTO();
			FmAccountDTO account = new FmAccountDTO();
			account.setAcctid(9029);
			ctrlAccount.setAccount(account);
			ctrlAccount.setCtrltype((CtrlTypeDTO) cfg.getAllControlTypes().get(0));
			List ctrlAccounts = new ArrayList(typeDAO.findAllCtrlAccount());
			ctrlAccounts.add(ctrlAccount);
			cfg.saveCtrlAccounts(ctrlAccounts);
		}
		typeDAO.refreshCtrlAccountCache();
		jdbc.update("MERGE INTO t_glbdgctrl (ctrlid, acctsystype, account, bdgagency, curbal, endbal, originalbal, status) KEY (ctrlid) VALUES (9029, 2, 9029, 2, 1000, 1000, 1000, 0)");
	}

	/**
	 * 两张凭证：一张逐张终审(有关联)，一张批量终审(新指标)；审核后上移历史表、余额记上；逐张审核的取消终审、删除后余额恢复
	 */
	public void testAuditMovesToHistoryAndUndoRestoresBalance() throws Exception {
		IGLService gl = (IGLService) context.getBean("gl.GeneralLedgerBPOTx");
		ICtrlService ctrl = (ICtrlService) context.getBean("gl.ControlBPOTx");
		gl.saveGLVoucher(glVoucher(9291, 9029, 1));
		assertEquals(0, new BigDecimal("900").compareTo(ctrl.getCtrlRecord(9029, 1, false).getCurbal()));
		VoucherDTO linked = ((GLVoucherDTO) glVoucher(9291, 9029, 1).get(0)).getVoucher();
		linked.setConnect(true);
		gl.auditVoucher(list(linked));

		gl.saveGLVoucher(glVoucher(9292, 0, -1));
		VoucherDTO batch = ((GLVoucherDTO) glVoucher(9292, 0, -1).get(0)).getVoucher();
		batch.setTo(true);
		gl.auditVoucher(list(batch));
		assertTrue(batch.getToctrlid() > 0);
		assertEquals(0, new BigDecimal("100").compareTo(ctrl.getCtrlRecord(batch.getToctrlid(), 1, false).getCurbal()));
		assertEquals(2, jdbc.queryForInt("SELECT COUNT(*) FROM t_glvoucher WHERE billids IN ('9291', '9292') AND status = 3"));
		new AsynchTimerTask(MultiDataSource.getCurrentDSName()).process();
		assertEquals(2, jdbc.queryForInt("SELECT COUNT(*) FROM t_glvoucher_02 WHERE billids IN ('9291', '9292')"));
		assertEquals(0, new BigDecimal("900").compareTo(ctrl.getCtrlRecord(9029, 1, false).getEndbal()));

		gl.undoAuditVoucher(linked);
		assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM t_glvoucher_02 WHERE billids = '9291'"));
		assertEquals(0, new BigDecimal("1000").compareTo(ctrl.getCtrlRecord(9029, 1, false).getEndbal()));
		gl.deleteGLVoucher(linked, true);
		assertEquals(0, new BigDecimal("1000").compareTo(ctrl.getCtrlRecord(9029, 1, false).getCurbal()));
		assertEquals(0, gl.findGlRecordByBillId(2, 9291).size());
	}

	private List list(Object o) {
		List list = new ArrayList();
		list.add(o);
		return list;
	}

	/** 科目 9029 上一条 100 元的分录：记在控制记录 ctrlid 上(0 为新指标)，方向 dc */
	private List glVoucher(int billid, int ctrlid, int dc) {
		VoucherDTO voucher = new VoucherDTO();
		voucher.setVchtypeid(2);
		voucher.setBillid(billid);
		voucher.setBillids(String.valueOf(billid));
		voucher.setAmt(new BigDecimal("100.00"));
		EnumItemDTO node = new EnumItemDTO();
		node.setItemid(3106);
		node.setCode("3");
		voucher.setAccountnode(node);
		GLVoucherDTO glVoucher = new GLVoucherDTO();
		glVoucher.setAcctsystype(2);
		glVoucher.setVchtypeid(2);
		glVoucher.setBillid(billid);
		glVoucher.setBillids(String.valueOf(billid));
		glVoucher.setAccountnode(3106);
		glVoucher.setNewrecord(true);
		glVoucher.setVoucher(voucher);
		GLRecordDTO record = new GLRecordDTO();
		record.setAcctsystype(2);
		record.setAccount(9029);
		record.setCtrlid(ctrlid);
		record.setCtrltypeid(ctrlid > 0 ? 1 : 0);
		record.setAmt(new BigDecimal("100.00"));
		record.setDc(dc);
		record.setBdgagency(2);
		record.setVchtypeid(2);
		record.setBillid(billid);
		record.setBillids(String.valueOf(billid));
		record.setObjectids(String.valueOf(billid));
		glVoucher.setRecords(list(record));
		return list(glVoucher);
	}
}
