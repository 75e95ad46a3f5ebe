/*
 * Moves vouchers and their detail lines through a workflow engine and, after audit steps, forwards
 * or withdraws selected details through a transfer proxy service. Delete, send-for-audit, audit
 * and abolish each hand their list to iwfBPO.doAction2 with an operation number, the cancel flag
 * and the current user's accounting id. auditOrAssignVou and cancelAuditOrAssignVou first run
 * auditVou, then read the "wfcontext" list from its result map. From it they pick the details
 * whose budget agency has a code alias in the dictionary. Both fields must be injected through
 * their setters before use, and indiBO is read only in the cancel path.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.util.VoucherUtil;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.indi.inditransferpay.bo.IndiTransferPorxyService;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DTOUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 功能：凭证数据流转处理：如删除、送审、审核、分单、作废
 */
public class IndiWfBO {
	/**
	 * Workflow engine that performs every state change; if it is not set before a method runs, a
	 * NullPointerException follows.
	 */
	private IWfBPO iwfBPO;
	/**
	 * Used only by cancelAuditOrAssignVou, to remove the locally received copies after the remote
	 * delete.
	 */
	private IndiBO indiBO;

	public IndiBO getIndiBO() {
		return indiBO;
	}

	public void setIndiBO(IndiBO indiBO) {
		this.indiBO = indiBO;
	}

	public IWfBPO getIwfBPO() {
		return iwfBPO;
	}

	public void setIwfBPO(IWfBPO iwfBPO) {
		this.iwfBPO = iwfBPO;
	}

	/**
	 * 删除凭证或单据
	 * 
	 * @param opertype
	 *            操作类型编号
	 * @param mainVouDTOList
	 *            凭证或单据DTO列表
	 */
	public void deleteVou(int opertype, List mainVouDTOList)
			throws AppException {
		// 获取操作
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(opertype);
		// 设置为修改状态
		Iterator it = mainVouDTOList.iterator();
		// Each main voucher and each of its details is flagged modify and to before the workflow
		// runs; a main with null details would throw here.
		while (it.hasNext()) {
			VoucherDTO main = (VoucherDTO) it.next();
			main.setModify(true);
			main.setTo(true);
			List subList = main.getDetails();
			Iterator sub = subList.iterator();
			while (sub.hasNext()) {
				VoucherDTO subDTO = (VoucherDTO) sub.next();
				subDTO.setModify(true);
				subDTO.setTo(true);
			}
		}
		// The cancel flag comes from a fresh OperatTypeDTO on which only the operation type was
		// set, so it carries whatever default that DTO has.
		iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO
				.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
				mainVouDTOList);
	}

	/**
	 * 凭证送审
	 * @param vouList
	 * @param isCancel
	 * @return 工作流处理结果
	 * @throws AppException
	 */
	public HashMap sendAuditVou(List vouList, boolean isCancel)
			throws AppException {
		// 获取操作
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// The DTO only relays isCancel; the operation number is passed as a literal.
		operateTypeDTO.setCancel(isCancel);
		// 操作编号12
		return iwfBPO.doAction2(12, operateTypeDTO
				.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
				vouList);
	}
	/**
	 * 凭证审核
	 * @param vouList
	 * @param isCancel
	 * @return 工作流处理结果
	 * @throws AppException
	 */
	public HashMap auditVou(List vouList, boolean isCancel)
			throws AppException {
		// 获取操作
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(isCancel);
		// 默认操作为凭证审核
		return iwfBPO.doAction2(7, operateTypeDTO
				.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
				vouList);
	}
	
	
	/**
	 * 凭证审核或者分单处理
	 * @param vouList 操作的单据列表
	 * @param isCancel 是否撤销操作
	 * @param textno 需要置入特殊含义的text字段
	 * @return 工作流处理结果
	 * @throws AppException
	 */
	public HashMap auditOrAssignVou(List vouList, boolean isCancel,String textno) throws AppException {
		// 先处理凭证审核操作
		HashMap map = auditVou(vouList, isCancel);
		// 获取流转后的对象
		List saveList = (List) map.get("wfcontext");
		
		// Without a wfcontext list nothing is forwarded, and the workflow result is still returned
		// as it came back.
		if (saveList != null) {
			IDictionaryService dictionaryService = ServiceFactory.getDicService();
			CommonElementDTO commonElementDTO = null;
			List assignList = new ArrayList();
			int vchtypeid = 0;
			Iterator it = saveList.iterator();
			while (it.hasNext()) {
				VoucherDTO main = ((WfContextDTO) it.next()).getVoucher();
				// vchtypeid is overwritten for every voucher, including the ones skipped below, so
				// the branch chosen later uses the type of the last voucher in saveList.
				vchtypeid = main.getVchtypeid();
				String wfstatus = DTOUtil.getString(main,"wfstatus");
				// Only vouchers whose wfstatus is "10" after the audit contribute details to
				// forwarding.
				if (!"10".equals(wfstatus)) {
					continue;
				}
				List subList = main.getDetails();
				Iterator sub = subList.iterator();
				while (sub.hasNext()) {
					VoucherDTO subDTO = (VoucherDTO) sub.next();
					// 只分单预算单位有别名的明细
					commonElementDTO = dictionaryService.findElementInfo("BDGAGENCY",	subDTO.getBdgagency());
					// Details with no dictionary entry, or whose entry has a null code alias, are
					// not forwarded.
					if (commonElementDTO != null && commonElementDTO.getCodealias() != null){
						assignList.add(subDTO);
					}
				}
			}
			
			if (assignList.size() > 0) {
				VoucherUtil voucherUtil = new VoucherUtil();
				IndiTransferPorxyService indiTransferPorxyService = IndiTransferPorxyService.getIndiTransferService();
				//调权调使用
				Map adjustMap = new HashMap();
				//调拨使用
				Map reduceMap = new HashMap();
				
				// Voucher type ids for codes 1006/1026 and 1007/1027 are keyed as strings, so they
				// can be matched against vchtypeid + "".
				List adjustList = ServiceFactory.getVoucherTypeBPO()
						.findVchTypeList(" where vchcode in ('1006','1026')");
				List reduceList = ServiceFactory.getVoucherTypeBPO()
						.findVchTypeList(" where vchcode in ('1007','1027')");
				for (int i = 0; i < adjustList.size(); i++) {
					VoucherTypeDTO vchDTO = (VoucherTypeDTO) adjustList.get(i);
					adjustMap.put(vchDTO.getVchtypeid() + "", vchDTO);
				}
				for (int i = 0; i < reduceList.size(); i++) {
					VoucherTypeDTO vchDTO = (VoucherTypeDTO) reduceList.get(i);
					reduceMap.put(vchDTO.getVchtypeid() + "", vchDTO);
				}
				// The adjust branch wins if an id appears in both maps; a type that is in neither
				// map leaves the amounts as they are.
				if (vchtypeid > 0
						&& adjustMap.containsKey(vchtypeid + "")) {
					// 说明是处理调权调
					IBcService bcService = ServiceFactory.getBcService();
					
					List newList = new ArrayList();
					//获取借贷标志
					commonElementDTO = dictionaryService.findElementInfoByCode("DC", "1");
					// Item id of DC code "1", compared as a string against each ledger record's
					// dc.
					String dcitemid = (String) commonElementDTO.getItemid();
					Iterator iterator = assignList.iterator();
					while (iterator.hasNext()) {
						VoucherDTO vouDTO = (VoucherDTO) iterator.next();
						// 获取单据的总账记录
						List datas = bcService.findGlRecordByBillId(vchtypeid,vouDTO.getBillid());
						Iterator sub = datas.iterator();
						while (sub.hasNext()) {
							GLRecordDTO oGLRecordDTO = (GLRecordDTO) sub.next();
							// Ledger records with a ctrlid of zero or below are skipped.
							if(oGLRecordDTO.getCtrlid()<=0){
								continue;
							}
							BigDecimal amt = oGLRecordDTO.getAmt();
							int dc = oGLRecordDTO.getDc();
							// 与借贷标志相同为1，否则为-1
							if(dcitemid.equals(dc+"")){
								dc = 1;
							}else{
								dc = -1;
							}
							// 与原来借贷相反
							amt = amt.multiply(new BigDecimal((double) (dc * -1)));
							// The clone keeps the detail's fields, and copyProperties then
							// overwrites those that match the ledger record; the reversed amount
							// is set afterward so the copy does not replace it.
							VoucherDTO subDTO = (VoucherDTO) vouDTO.clone();
							try {
								// 复制总账记录属性
								BeanUtils.copyProperties(subDTO, oGLRecordDTO);
							} catch (Exception e) {
								// Any failure while copying aborts the whole forwarding with an
								// AppException, although the workflow audit has already run by
								// then.
								throw new AppException("0", "调剂数据DTO对象转换错误，信息："+ e.getMessage());
							}
							subDTO.setAmt(amt);
							newList.add(subDTO);
						}
					}
					assignList.clear();
					assignList.addAll(newList);
				} else if (vchtypeid > 0
						&& reduceMap.containsKey(vchtypeid + "")) {
					// 说明是处理调拨
					Iterator iterator = assignList.iterator();
					while (iterator.hasNext()) {
						VoucherDTO vouDTO = (VoucherDTO) iterator.next();
						BigDecimal amt = vouDTO.getAmt();
						// For transfer types the selected details are forwarded with their amounts
						// negated in place, so the detail objects held in the workflow context
						// change too.
						amt = amt.multiply(new BigDecimal(-1.0));
						vouDTO.setAmt(amt);
					}
				}
				
				//需要修改文号
				if(textno!=null){
					try{
						//dto对象需要实现text2接口
						Iterator iterator = assignList.iterator();
						while(iterator.hasNext()){
							BaseDTO dto = (BaseDTO)iterator.next();
							Object value = dto.getText2();
							//将text2的值写入指定字段
							DTOUtil.setValue(dto, textno, value);
						}
					}catch(Exception e){
						throw new AppException("0", "文号参数配置错误："+textno);	
					}					
				}				
				// This runs after the textno step, so the copy into text3 reads text2 as it
				// stands; text8 keeps the earlier text3 only when text8 was empty, so an existing
				// value is not overwritten.
				Iterator iterator = assignList.iterator();
				while(iterator.hasNext()){
					VoucherDTO vouDTO = (VoucherDTO)iterator.next();
					//text8为空时保存原text3
					if(vouDTO.getText8()==null||"".equals(vouDTO.getText8())){
						vouDTO.setText8(vouDTO.getText3());
					}
					//存入text3中
					vouDTO.setText3(vouDTO.getText2());
				}
				// The list is replaced by what appendVoucherExplainByDB returns before it is sent.
				assignList = voucherUtil.appendVoucherExplainByDB(vchtypeid,
						assignList, null, null);
				// 发送
				indiTransferPorxyService.sendIndi(assignList);
			}
		}
		return map;
	}

	/**
	 * 凭证撤销审核或者撤销分单处理
	 * @param vouList 操作的单据列表
	 * @param isCancel 是否撤销操作
	 * @return 工作流处理结果
	 * @throws AppException
	 */
	public HashMap cancelAuditOrAssignVou(List vouList, boolean isCancel)
		throws AppException {
		// Keys are billid strings, and only bills that had wfstatus "10" on entry are recorded,
		// because the statuses are read before the workflow call.
		Map auditMap = new HashMap();
		// 记录已审核的单据
		for (int i = 0; vouList != null && i < vouList.size(); i++) {
			MainVouDTO mainVouDTO = (MainVouDTO) vouList.get(i);
			if ("10".equals(mainVouDTO.getWfstatus())) {
				auditMap.put(mainVouDTO.getBillid() + "", mainVouDTO.getBillid()
						+ "");
			}
		}
		HashMap map = auditVou(vouList, isCancel);
		// 获取流转后的对象
		List saveList = (List) map.get("wfcontext");
		if (saveList != null) {
			IDictionaryService dictionaryService = ServiceFactory.getDicService();
			CommonElementDTO commonElementDTO = null;
			List assignList = new ArrayList();
			Iterator it = saveList.iterator();
			while (it.hasNext()) {
				VoucherDTO main = ((WfContextDTO) it.next()).getVoucher();
				// Vouchers whose bill was not recorded above are ignored, whatever status they
				// reach now.
				if (auditMap.get(main.getBillid() + "") == null) {
					continue;
				}
				List subList = main.getDetails();
				Iterator sub = subList.iterator();
				while (sub.hasNext()) {
					VoucherDTO subDTO = (VoucherDTO) sub.next();
					// 只处理预算单位有别名的明细
					commonElementDTO = dictionaryService.findElementInfo("BDGAGENCY",	subDTO.getBdgagency());
					if (commonElementDTO != null && commonElementDTO.getCodealias() != null){
						Map subMap = new HashMap();
						// 只发送billid
						subMap.put("billid", subDTO.getBillid() + "");
						assignList.add(subMap);
					}
				}
			}
			if (assignList.size() > 0) {
				// The remote delete runs first; if it throws, the locally received data is not
				// deleted.
				IndiTransferPorxyService indiTransferPorxyService = IndiTransferPorxyService.getIndiTransferService();
				// 批量删除远地数据
				indiTransferPorxyService.deleteUpLowIndi(assignList);
				// 批量删除本地数据
				indiBO.deleteReceiveIndi(assignList);

			}
		}
		return map;
	}

	/**
	 * 作废凭证
	 * @param opertype 操作类型编号
	 * @param mainVouDTOList 单据列表
	 * @throws AppException
	 */
	public HashMap abolishVou(int opertype, List mainVouDTOList)
			throws AppException {
		// 获取操作
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// Same preparation as deleteVou, except that the workflow result map is returned to the
		// caller.
		operateTypeDTO.setOperattype(opertype);
		// 设置为修改状态
		Iterator it = mainVouDTOList.iterator();
		while (it.hasNext()) {
			VoucherDTO main = (VoucherDTO) it.next();
			main.setModify(true);
			main.setTo(true);
			List subList = main.getDetails();
			Iterator sub = subList.iterator();
			while (sub.hasNext()) {
				VoucherDTO subDTO = (VoucherDTO) sub.next();
				subDTO.setModify(true);
				subDTO.setTo(true);
			}
		}

		return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
						.getAccuserid(), mainVouDTOList);
	}

}
