/*
 * Runs the workflow life cycle of payment application vouchers kept in t_payapp: create, modify,
 * delete, audit, abolish and suspend, plus paged searches and print tagging. Each workflow
 * operation first passes its WfContextDTO list through initWf. It then prepares every PayApplyDTO
 * with super.init and an operation number, posts the change through bcService and persists it
 * through applyDAO, then writes a log. Create, modify and audit also call detectionInspect and
 * copy the per-voucher results back onto the vouchers. Audit reads the area_payaudit_control
 * system parameter, a three-part colon-separated value, to decide whether application ids and
 * dates are stamped or cleared.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.apply.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IPPBO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dao.PayApplyDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.PayVoucherBO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.bo.CommonBo;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.dto.InspectFlowCacheDTO;
import gov.calridor.fasp.ifmis.pay.common.action.PayLtInspectUtil;
import gov.calridor.fasp.ifmis.pay.common.bo.PayLtInspectBO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Collaborators are injected through setters; applyDAO, bcService, appUtil, voucherTypeBo and
 * payVoucherBO are dereferenced without null checks, so each must be set before the workflow
 * methods run.
 */
public class ApplyBO extends IPPBO {
	private static Log log = LogFactory.getLog(ApplyBO.class);
	/**
	 * Stamped on every voucher through setTableName and passed to the DAO, inspection and log
	 * calls; the search where-clauses are also built for this table.
	 */
	private static String VOUCHER_DB_TABLE = "t_payapp";
	/**
	 * Control record table used for the data-right where-clause in both findCtrl forms.
	 */
	private static String CTRL_DB_TABLE = "t_glbdgctrl";
	/**
	 * System parameter whose value must split on ':' into exactly three parts: a flag, then a
	 * comma-separated status list used for stamping, then one used on cancel.
	 */
	private static final String AREA_PAYAUDIT_CONTROL="area_payaudit_control";
	/**
	 * Voucher type code whose serial rule produces the appid shared by a batch in setAppFileInfor.
	 */
	private static final String VCHCODE="3100";
	private AppUtil appUtil;
	private PayApplyDAO applyDAO;
	/**
	 * Resolves voucher types by code for inspection choice, control queries, print tagging and
	 * appid generation.
	 */
	IVoucherTypeBPO voucherTypeBo = null;
	private IBcService bcService;
	private CommonBo commonBo;
	private PayVoucherBO payVoucherBO;
	
	public PayVoucherBO getPayVoucherBO() {
		return payVoucherBO;
	}
	public void setPayVoucherBO(PayVoucherBO payVoucherBO) {
		this.payVoucherBO = payVoucherBO;
	}
	/**
	 * Example: fromctrlid 0 gives from=false and to=true, so only a voucher with a source control
	 * id takes part on the source side of the budget posting.
	 */
	protected void initBcInfo(VouDTO vouDTO) throws AppException{
		// 单表的申请（记账前去掉明细）：来源为计划或指标的控制记录，本身为目标
		vouDTO.setFrom(vouDTO.getFromctrlid() != 0);
		vouDTO.setTo(true);
	}
	/**
	 * Creates new applications. It builds each voucher from its context, assigns id and codes,
	 * derives rule and bank-account values, runs the inspection and inserts the batch. It then
	 * records payees and common texts, posts to the ledger and logs. The returned workflow list
	 * holds the same vouchers, now carrying their billids.
	 */
	public List createVou(List vouList) throws Exception {
		vouList = initWf(vouList);
		List list = new ArrayList();
		// Agency itemid-to-type map loaded once for the whole batch rather than once per voucher.
		HashMap hm = this.getBdgagencyType();
		boolean isnull = true;
		OperatTypeDTO operate = new OperatTypeDTO();
		operate.setOperattype(1);
		// Dictionary id of print status code "0", written to every new voucher as its general
		// print status.
		int printStatus = dicService.getIDByCode("indipaygeneralprintstatus","0");
		// Kept across iterations: a voucher with printtag 1 reuses the previous serial code, so a
		// run of printtag-1 vouchers shares one bill code, while the first voucher or any other
		// printtag draws a new serial.
		String billcode = null;
		Iterator it = vouList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO =  (WfContextDTO)it.next();
			PayApplyDTO vouDTO = (PayApplyDTO)wfContextDTO.getVoucher();
			vouDTO.setTableName(VOUCHER_DB_TABLE);
			super.init(1, wfContextDTO, vouDTO);
			// A new application starts with its full amount as both start amount and current
			// balance.
			vouDTO.setStartamt(vouDTO.getAmt());
			vouDTO.setCurbal(vouDTO.getAmt());
			// Billid comes from the table sequence before insert, so inspection handling and
			// logging can already refer to it.
			vouDTO.setBillid(applyDAO.getSequence(vouDTO.getTableName()));
			if(vouDTO.getPrinttag() != 1 || billcode == null){
				billcode = this.paService.getVchSerialRuleID(vouDTO);
			}
			vouDTO.setBillcode(billcode);
			// inditext20 may carry an explicit bill code as "billcode=<code>"
			String inditext20 = vouDTO.getInditext20();
			// Example: "billcode=AB12" replaces the serial code with AB12 and clears inditext20;
			// text without exactly one '=' or with another key, such as "a=b=c", is left as it is.
			if(null != inditext20 && !("").equals(inditext20)){
				String[] inditext = inditext20.split("=");
				if(inditext.length == 2 && inditext[0].equals("billcode")){
					vouDTO.setBillcode(inditext[1]);
					vouDTO.setInditext20(null);
				}
			}
			// The application date is the accounting date from system settings, not the machine
			// clock.
			vouDTO.setPayappdate(this.sysSetService.findSystemSetByCode("acctdate").getParamdata());
			// inditext7 gets the agency type, or an empty string when none is configured for that
			// agency.
			vouDTO.setInditext7(this.findTypeForBdgagency(hm,String.valueOf(vouDTO.getBdgagency())));
			vouDTO.setGeneralprintstatus(printStatus);
			list.add(vouDTO);
		} 
		// Rule values are computed on the whole list; calBankAccRule returns a list that replaces
		// the working one, and setBankAccInfo then fills account details on it.
		this.calRuleVal(list);
		list = this.calBankAccRule(list);
		this.setBankAccInfo(list);
		// Inspection for operattype 1 and code "014"; results are matched to vouchers by position
		// in the loop below, so the returned list must follow the order of list.
		List inspectList = this.detectionInspect(vouList, false,operate,"014",VOUCHER_DB_TABLE);
		if(inspectList != null && inspectList.size() > 0){
			isnull = false;
		}
		// Obtained outside the inspection branch because handleMonitorForAdd at the end needs it
		// even when inspection returns nothing.
		PayLtInspectBO payLtInspectBO = (PayLtInspectBO)BcommonServiceFactory.getBean("gov.calridor.fasp.ifmis.pay.common.bo.payLtInspectBOTx");
		if(!isnull){
			List imageList = new ArrayList();
			Map compareMap = PayLtInspectUtil.parseLtInspectCodeCompare();
			int startflag = 0;
			ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
			SystemSetDTO isStart = new SystemSetDTO();
			// Passed through to the exception handler to say whether a sign image is required.
			String ismust = CommonTools.getSystemParamValue("issignimagemust");
			try {
				// the new inspection handling runs only when isnewltinspectstart is "1"
				isStart =  systemSetService.findSystemSetByCode("isnewltinspectstart");
				if(isStart.getParamdata() == null){
					startflag = 0;
				}else if(isStart.getParamdata().equals("1")){
					startflag = 1;
				}
			} catch (Exception ex) {
				startflag = 0;
			}
			for (int i = 0 ;i< list.size();i++)
			{
				PayApplyDTO vouDTO = (PayApplyDTO)list.get(i);
				InspectFlowCacheDTO inspectDTO = (InspectFlowCacheDTO)inspectList.get(i);
				// A size mismatch aborts the creation with an AppException before anything is
				// inserted.
				if(list.size() != inspectList.size()){
					throw new AppException("\u76d1\u7763\u68c0\u67e5\u6570\u636e\u548c\u4e1a\u52a1\u7cfb\u7edf\u6570\u636e\u4e0d\u4e00\u81f4\uff0c\u8bf7\u68c0\u67e5\uff01");
				}
						vouDTO.setInspectresult(inspectDTO.getInspectresult());
						if(startflag == 1){
							// Sign images gathered by the handler accumulate in imageList and are
							// written in one batch after the loop.
							payLtInspectBO.handleLtInspectException(vouList,vouDTO.getBillid(),vouDTO.getVchtypeid(),inspectDTO,compareMap,vouDTO.getInditext16(),VOUCHER_DB_TABLE,imageList,ismust,"014");
						}
						// inditext16 is emptied after being handed to the handler, so its content
						// is not stored with the voucher.
						vouDTO.setInditext16("");
						vouDTO.setControltypecode(inspectDTO.getControltypecode());
						vouDTO.setRulearray(inspectDTO.getRulearray());
						vouDTO.setLinkname(inspectDTO.getLinkname());
						vouDTO.setLinktel(inspectDTO.getLinktel());
			}
			if(imageList.size()>0){
				payLtInspectBO.insertSignImage(imageList,"T_INDISIGNDATA");
			}
		}
		
		// The inserted batch returned by the DAO replaces the working list for the bookkeeping and
		// ledger steps that follow.
		list = this.applyDAO.batchInsertVou(list,VOUCHER_DB_TABLE);
		// The first voucher's type code decides the save style for the whole batch.
		String vchtypecode=paService.findVchTypeByID(String.valueOf(((PayApplyDTO)list.get(0)).getVchtypeid())).getVchcode();
		String stylelist[] = null;
		String save_style = "1";
		String pay_3001_savestyle = "pay_3001_savestyle";
		String system_parm = null;
		// entries look like "<vchcode>-<style>", separated by ';'
		if(sysSetService.findSystemSetByCode(pay_3001_savestyle) != null)
			system_parm = sysSetService.findSystemSetByCode(pay_3001_savestyle).getParamdata();
		// Example: parameter "3001-2;3009-1" with code 3001 gives style "2". Matching uses
		// indexOf, so a code contained in a longer entry also matches, and a later matching entry
		// overrides an earlier one. Without the parameter the style stays "1".
		if(system_parm != null){
    		stylelist = system_parm.split(";");
    		for(int i=0; i<stylelist.length;i++){
    			String style = stylelist[i];
    			if(style.indexOf(vchtypecode)>-1){
    				String[] styles = style.split("-");
    				if(styles != null && styles.length > 1)
    					save_style = styles[1]; 	
    			}
    		}
    	}
		Iterator it1 = list.iterator();
		while (it1.hasNext()) {
			PayApplyDTO vouDTO = (PayApplyDTO)it1.next();
			// Style "1" records the payee per agency; any other style records it per user as a
			// gather entry. Either way a usage count is then updated.
			if(save_style != null && !"".equals(save_style) && "1".equals(save_style)){
				this.savePayee(vouDTO.getVchtypeid(),vouDTO.getBdgagency()+"",vouDTO.getGatheringbankname(),vouDTO.getGatheringbankacctname(),vouDTO.getGatheringbankacctcode());
				this.updatePayeeCount(vouDTO.getVchtypeid()+"",vouDTO.getBdgagency()+"",vouDTO.getGatheringbankacctname(),vouDTO.getGatheringbankname(),vouDTO.getGatheringbankacctcode());
			}else{
				this.saveGather(vouDTO.getVchtypeid(),vouDTO.getBdgagency()+"",vouDTO.getUserid()+"",vouDTO.getGatheringbankname(),vouDTO.getGatheringbankacctname(),vouDTO.getGatheringbankacctcode());
				this.updateGatherCount(vouDTO.getVchtypeid()+"",vouDTO.getUserid()+"",vouDTO.getGatheringbankacctname(),vouDTO.getGatheringbankname(),vouDTO.getGatheringbankacctcode());
			}
			// Clerks from text6 and text7 are saved per agency, and text10 and text5 per creator.
			payVoucherBO.saveClerks(vouDTO.getBdgagency()+"",vouDTO.getText6(),vouDTO.getText7());
			this.saveUses(vouDTO.getCreater()+"",vouDTO.getText10());
			this.saveSummarys(vouDTO.getCreater()+"",vouDTO.getText5());
			// Details are dropped so the ledger posting below gets header vouchers only.
			vouDTO.setDetails(null);
        }
		// Posting follows the insert, so every voucher already has its stored billid.
		bcService.saveGLVoucher2(list);
		super.batchAddCommLog(vouList, new String[]{VOUCHER_DB_TABLE}, false, 
						new String[]{"distmark","logno","fromoldappid","fromoldappcode"}, null);
		// Registers the new vouchers with monitoring for inspection code "014".
		payLtInspectBO.handleMonitorForAdd(vouList,"014");
		return vouList;
	}
	
	/**
	 * Maps each agency row's itemid to its type; a later row with the same itemid overwrites an
	 * earlier one.
	 */
	public HashMap getBdgagencyType()
	{
		List list = this.applyDAO.getBdgagency();
		HashMap hm = new HashMap();
		Map mp = new HashMap();
		for(int i=0;i<list.size();i++)
		{
			mp = (Map)list.get(i);
			hm.put(mp.get("itemid"), mp.get("type"));
		}
		return hm;
	}
	
	/**
	 * Returns the configured type as text, or an empty string when the map holds no entry; missing
	 * configuration is only logged, never thrown. Example: map {"12"->"A"} gives "A" for "12" and
	 * "" for "13".
	 */
	public String findTypeForBdgagency(HashMap hm,String bdgitem)
	{
		if(hm.isEmpty())
		{
			log.info("\u5355\u4f4d\u672a\u914d\u7f6e\u7c7b\u578b");
		}
		String tmp = "";
		if(hm.get(bdgitem) == null)
		{
			log.info("\u5355\u4f4ditemid\u4e3a"+bdgitem+"\u7684\u5355\u4f4d\uff0c\u6ca1\u6709\u914d\u7f6e\u5355\u4f4d\u7c7b\u578b\uff01");
		}
		else
		{
			tmp = hm.get(bdgitem).toString();
		}
		if("".equals(tmp) || null == tmp)
		{
			return "";
		}
		else
		{
			return tmp;
		}
	}
	
	/**
	 * Saves edits to existing applications. Each voucher is reposted through bcService.doAction
	 * against its stored original before inspection runs. The DAO update and log come last. A null
	 * or empty list after initWf is returned unchanged.
	 */
	public List modifyVou(List vouList) throws AppException {
		boolean isnull = true;
		OperatTypeDTO operate = new OperatTypeDTO();
		operate.setOperattype(1);
		vouList = initWf(vouList);
		if((vouList == null) || (vouList.size() == 0))
		{
			return vouList;
		}
		WfContextDTO ContextDTO =  (WfContextDTO)vouList.get(0);
    	PayApplyDTO dto = (PayApplyDTO)ContextDTO.getVoucher();
    	// Same save-style lookup as in createVou, keyed on the first voucher's type code.
    	String vchtypecode=paService.findVchTypeByID(String.valueOf(dto.getVchtypeid())).getVchcode();
        String stylelist[] = null;
        String save_style = "1";
        String pay_3001_savestyle = "pay_3001_savestyle";
        String system_parm = null;
        if(sysSetService.findSystemSetByCode(pay_3001_savestyle) != null)
        	system_parm = sysSetService.findSystemSetByCode(pay_3001_savestyle).getParamdata();
        if(system_parm != null){
        	stylelist = system_parm.split(";");
        	for(int i=0; i<stylelist.length;i++){
        		String style = stylelist[i];
        		if(style.indexOf(vchtypecode)>-1){
        			String[] styles = style.split("-");
        			if(styles != null && styles.length > 1)
        				save_style = styles[1]; 	
        		}
        	}
        }
		List list = new ArrayList();
		int loopJ = vouList.size();
		for (int i = 0; i < loopJ; i++) {
			WfContextDTO wfContextDTO = (WfContextDTO)vouList.get(i);
			PayApplyDTO vouDTO = (PayApplyDTO)wfContextDTO.getVoucher();
			// An edit resets the current balance to the new amount.
			vouDTO.setCurbal(vouDTO.getAmt());
			vouDTO.setTableName(VOUCHER_DB_TABLE);
			super.init(3, wfContextDTO, vouDTO);
			// The start amount is reset only while the voucher is at its workflow's start step;
			// later edits keep the earlier start amount.
			if(checkStartWfstep(wfContextDTO))
			{
				vouDTO.setStartamt(vouDTO.getAmt());
			}			
			vouDTO.setModify(true);
			if(save_style != null && !"".equals(save_style) && "1".equals(save_style)){
				this.savePayee(vouDTO.getVchtypeid(),vouDTO.getBdgagency()+"",vouDTO.getGatheringbankname(),vouDTO.getGatheringbankacctname(),vouDTO.getGatheringbankacctcode());
				this.updatePayeeCount(vouDTO.getVchtypeid()+"",vouDTO.getBdgagency()+"",vouDTO.getGatheringbankacctname(),vouDTO.getGatheringbankname(),vouDTO.getGatheringbankacctcode());
			}else{
				this.saveGather(vouDTO.getVchtypeid(),vouDTO.getBdgagency()+"",vouDTO.getUserid()+"",vouDTO.getGatheringbankname(),vouDTO.getGatheringbankacctname(),vouDTO.getGatheringbankacctcode());
				this.updateGatherCount(vouDTO.getVchtypeid()+"",vouDTO.getUserid()+"",vouDTO.getGatheringbankacctname(),vouDTO.getGatheringbankname(),vouDTO.getGatheringbankacctcode());
			}
			payVoucherBO.saveClerks(vouDTO.getBdgagency()+"",vouDTO.getText6(),vouDTO.getText7());
			this.saveUses(vouDTO.getCreater()+"",vouDTO.getText10());
			this.saveSummarys(vouDTO.getCreater()+"",vouDTO.getText5());
			// The stored original is loaded before doAction so the control service receives both
			// the stored and the edited version.
			PayApplyDTO oriVouDTO = this.applyDAO.findOriDTO(vouDTO);
			bcService.doAction(oriVouDTO, vouDTO);
			// Clears earlier inspection results when the voucher type requires it, before the
			// fresh inspection below refills them.
			this.updateInspectDeal(vouDTO);
			list.add(vouDTO);
		}
		// Unlike createVou, no rule or bank-account rule derivation runs here; only account
		// details are refreshed.
		this.setBankAccInfo(list);
		// Runs with operattype 1 and code "014" as in createVou, and results are again matched to
		// vouchers by position.
		List inspectList = this.detectionInspect(vouList, false,operate,"014",VOUCHER_DB_TABLE);
		if(inspectList != null && inspectList.size() > 0){
			isnull = false;
		}
		if(!isnull){
			List imageList = new ArrayList();
			Map compareMap = PayLtInspectUtil.parseLtInspectCodeCompare();
			int startflag = 0;
			ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
			SystemSetDTO isStart = new SystemSetDTO();
			String ismust = CommonTools.getSystemParamValue("issignimagemust");
			try {
				isStart =  systemSetService.findSystemSetByCode("isnewltinspectstart");
				if(isStart.getParamdata() == null){
					startflag = 0;
				}else if(isStart.getParamdata().equals("1")){
					startflag = 1;
				}
			} catch (Exception ex) {
				startflag = 0;
			}
			PayLtInspectBO payLtInspectBO = (PayLtInspectBO)BcommonServiceFactory.getBean("gov.calridor.fasp.ifmis.pay.common.bo.payLtInspectBOTx");
			for (int i = 0 ;i< list.size();i++)
			{
				PayApplyDTO vouDTO = (PayApplyDTO)list.get(i);
				InspectFlowCacheDTO inspectDTO = (InspectFlowCacheDTO)inspectList.get(i);
				if(list.size() != inspectList.size()){
					throw new AppException("\u76d1\u7763\u68c0\u67e5\u6570\u636e\u548c\u4e1a\u52a1\u7cfb\u7edf\u6570\u636e\u4e0d\u4e00\u81f4\uff0c\u8bf7\u68c0\u67e5\uff01");
				}
						// Here the results are copied before the exception handler runs, the
						// reverse of the order in createVou.
						vouDTO.setInspectresult(inspectDTO.getInspectresult());
						vouDTO.setControltypecode(inspectDTO.getControltypecode());
						vouDTO.setRulearray(inspectDTO.getRulearray());
						vouDTO.setLinkname(inspectDTO.getLinkname());
						vouDTO.setLinktel(inspectDTO.getLinktel());
						if(startflag == 1){
							payLtInspectBO.handleLtInspectException(vouList,vouDTO.getBillid(),vouDTO.getVchtypeid(),inspectDTO,compareMap,vouDTO.getInditext16(),VOUCHER_DB_TABLE,imageList,ismust,"014");
						}
						vouDTO.setInditext16("");
			}
			if(imageList.size()>0){
				payLtInspectBO.insertSignImage(imageList,"T_INDISIGNDATA");
			}
		}
		// The row update comes after ledger and inspection steps, so an exception thrown above
		// stops before it.
		list = this.applyDAO.modifyVou(list);
		this.applyDAO.createLog(vouList);
		return vouList;
	}
	
	/**
	 * Clears the inspection results of the voucher when its voucher type requires a fresh inspection.
	 */
	public void updateInspectDeal(PayApplyDTO vouDTO) throws AppException
	{
		// When IsCreardetectionInspect returns false for the type and code "014", the earlier
		// inspection fields stay on the voucher.
		boolean isexists = false;
		int vchtypeid = vouDTO.getVchtypeid();
		isexists = this.IsCreardetectionInspect(vchtypeid, "014");
		if(isexists){
			vouDTO.setInspectresult("");
			vouDTO.setControltypecode("");
			vouDTO.setRulearray("");
			vouDTO.setLinkname("");
			vouDTO.setLinktel("");
		}
	}
	

	/**
	 * Deletes applications. applyDAO.deleteLog runs before the per-voucher work. Each voucher's
	 * ledger posting is then removed, the rows are deleted in one batch and inspection for code
	 * "014" is cancelled.
	 */
	public List deleteVou(List vouList) throws AppException {
		vouList = initWf(vouList);
		List list = new ArrayList();
		applyDAO.deleteLog(vouList);
		Iterator it = vouList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO =  (WfContextDTO)it.next();
			PayApplyDTO applyTO = (PayApplyDTO)wfContextDTO.getVoucher();
			applyTO.setTableName(VOUCHER_DB_TABLE);
			super.init(2, wfContextDTO, applyTO);
			// Ledger postings are removed one voucher at a time, before the batch row delete.
			bcService.deleteGLVoucher(applyTO);
			list.add(applyTO);
		}
		this.applyDAO.deleteVou(list);
		PayLtInspectBO payLtInspectBO = (PayLtInspectBO)BcommonServiceFactory.getBean("gov.calridor.fasp.ifmis.pay.common.bo.payLtInspectBOTx");
		// Inspection cancellation runs last, after the rows are deleted.
		payLtInspectBO.doCancelForDelete(vouList,"014",VOUCHER_DB_TABLE);
		return vouList;
	}

	/**
	 * Moves applications through an audit step. A cancel reloads the vouchers from the log, and a
	 * finishing audit stamps the accounting date and poster. area_payaudit_control decides appid
	 * handling. Each voucher's amount is recorded per destination step in inditext14, and the
	 * sorted batch is then posted, updated, logged and inspected.
	 */
	public List auditVou(List vouList) throws Exception {
		boolean isFinish = false;
		boolean isCancel = false;
		String lastAuditDate = "";
		vouList = initWf(vouList);
		if (vouList == null || vouList.size() == 0) return vouList;
		// On cancel the vouchers are replaced by their logged versions from findLog, and finish
		// handling is skipped altogether.
		if(super.checkCancel(new ArrayList(vouList))){
			isCancel = true;
			vouList = applyDAO.findLog(vouList);
		}
		// The accounting date becomes audit date and post time for every voucher of a finishing
		// audit.
		if(!isCancel && super.checkFinish(new ArrayList(vouList))){
			isFinish = true;
			lastAuditDate = this.sysSetService.findSystemSetByCode("acctdate").getParamdata();
		}
		// checkAreaAudit throws when the parameter is missing or not three ':' parts, which stops
		// the audit before any voucher is prepared.
		String paramValue = CommonTools.getSystemParamValue(AREA_PAYAUDIT_CONTROL);
		boolean area_anhui = this.checkAreaAudit(paramValue);
		String configWfstatu = this.getConfigWfstats(1);
		String cancelWfstatu = this.getConfigWfstats(2);
		// The first part is the flag; checkAreaAudit is true for "1" or "2".
		String[] valueStrings =paramValue.split(":");
		String  flag = valueStrings[0];
		// Application ids and dates are set or cleared on the whole list before the per-voucher
		// loop.
		this.setAppFileInfor(vouList,area_anhui,isCancel,configWfstatu,cancelWfstatu,flag);
		List list = new ArrayList();
		String indiText14 = null;
		String destStepNameString = null;
		Iterator it = vouList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO =  (WfContextDTO)it.next();
			PayApplyDTO vouDTO = (PayApplyDTO)wfContextDTO.getVoucher();
			vouDTO.setTableName(VOUCHER_DB_TABLE);
			super.init(7, wfContextDTO, vouDTO);
			if(isFinish){
				vouDTO.setLastauditdate(lastAuditDate);
				vouDTO.setPosttime(lastAuditDate);
				vouDTO.setPoster(vouDTO.getUserid());
			}else{
				vouDTO.setLastauditdate("");
				vouDTO.setPosttime("");
				vouDTO.setPoster(0);
			}
			
			// inditext14 keeps the amount per destination step as "step:amt;"
			if(wfContextDTO.getOperattype() == 7)
			{
				destStepNameString = wfContextDTO.getDeststepname();
			    indiText14 = vouDTO.getInditext14();
			    // Example: "A:10;B:20;" with step B matches at index 5 of the ';'-prefixed text,
			    // which is where B sits in the original. The next ';' is at 9, so the text becomes
			    // "A:10;" + "B:" + amt + ";". A step not present is appended, so "A:10;" with step
			    // C becomes "A:10;C:" + amt + ";".
			    if(indiText14!=null&&(";"+indiText14).indexOf(";"+destStepNameString+":")>=0){
			    	int start = (";"+indiText14).indexOf(";"+destStepNameString+":");
			    	int end = indiText14.indexOf(";",start);
			    	indiText14 = indiText14.substring(0,start)+destStepNameString+":"+vouDTO.getAmt()+indiText14.substring(end);
					vouDTO.setInditext14(indiText14);
			    }else{
			    	indiText14 = indiText14==null?"":indiText14;
					indiText14 += (destStepNameString+":"+vouDTO.getAmt()+";");
					vouDTO.setInditext14(indiText14);
			    }
			}
			
			// Outside a cancel, operattype 13 empties inditext17.
			if (!isCancel && wfContextDTO.getOperattype() == 13) {
				vouDTO.setInditext17("");
			}
			list.add(vouDTO);
		}
		// Sorted by billid so doAction2 and the batch update handle the vouchers in a fixed order.
		SpComparator comparator=new SpComparator("billid",2);
		Collections.sort(list,comparator);
		// The same list is given as old and new state, unlike suspendVou, which passes reloaded
		// stored rows as the old state.
		bcService.doAction2(list, list);
		this.applyDAO.batchModifyVou(list);
		payVoucherBO.batchAddCommLog(vouList, new String[]{VOUCHER_DB_TABLE}, false, 
				new String[]{"distmark","logno","fromoldappid","fromoldappcode"}, null);
		// Inspection runs last, after the update, and saves its results through a separate update.
		this.getInspectDeal(vouList,list);
		return vouList;
	}
	/**
	 * Runs the supervision inspection for audited vouchers and stores its results.
	 */
	public void getInspectDeal(List vouList,List updataList) throws AppException
	{
		boolean isnull = true;
		OperatTypeDTO operate = new OperatTypeDTO();
		operate.setOperattype(7);
		// The first updated voucher picks the code for the whole batch: "015" when its type id
		// equals that of type "5009", otherwise "014". If no type "5009" exists the id stays 0,
		// and "015" is then chosen only for type id 0. updataList must not be empty.
		PayApplyDTO dto = (PayApplyDTO)updataList.get(0);
		VoucherTypeDTO voucherTypedto = voucherTypeBo.findVchTypeByVchCode("5009");
		int repayvchtypeid = 0;
		if(voucherTypedto != null){
			repayvchtypeid = voucherTypedto.getVchtypeid();
		}
		List inspectList = new ArrayList();
		if(dto.getVchtypeid() == repayvchtypeid){
			inspectList = this.detectionInspect(vouList, false,operate,"015",VOUCHER_DB_TABLE);
		}else{
			inspectList = this.detectionInspect(vouList, false,operate,"014",VOUCHER_DB_TABLE);
		}
		if(inspectList != null && inspectList.size() > 0){
			isnull = false;
		}
		if(!isnull){
			// Results are matched by billid, not by position, so they may come in any order or be
			// fewer; a voucher with no matching result keeps its fields.
			for (int i = 0 ;i< vouList.size();i++)
			{
				for(int j = 0;j<inspectList.size();j++){
					PayApplyDTO vouDTO = (PayApplyDTO)((WfContextDTO)vouList.get(i)).getVoucher();
					InspectFlowCacheDTO inspectDTO = (InspectFlowCacheDTO)inspectList.get(j);
					if(vouDTO.getBillid() != inspectDTO.getBillid()){
						continue;
					}else{
						// A null or empty result field overwrites the voucher field with an empty
						// string.
						if(inspectDTO.getWfstatus() == null || inspectDTO.getWfstatus().equals("")){
							vouDTO.setWfstatus("");
						}else{
							vouDTO.setWfstatus(inspectDTO.getWfstatus());
						}
						if(inspectDTO.getInspectresult() == null || inspectDTO.getInspectresult().equals("")){
							vouDTO.setInspectresult("");
						}else{
							vouDTO.setInspectresult(inspectDTO.getInspectresult());
						}
						if(inspectDTO.getControltypecode() == null || inspectDTO.getControltypecode().equals("")){
							vouDTO.setControltypecode("");
						}else{
							vouDTO.setControltypecode(inspectDTO.getControltypecode());

						}
						if(inspectDTO.getRulearray() == null || inspectDTO.getRulearray().equals("")){
							vouDTO.setRulearray("");
						}else{
							vouDTO.setRulearray(inspectDTO.getRulearray());
						}
						// contact details already on the voucher are kept
						if(vouDTO.getLinkname() == null || vouDTO.getLinkname().equals("")){
							if(inspectDTO.getLinkname() == null || inspectDTO.getLinkname().equals("")){
								vouDTO.setLinkname("");
							}else{
								vouDTO.setLinkname(inspectDTO.getLinkname());
							}
						}
						
						if(vouDTO.getLinktel() == null || vouDTO.getLinktel().equals("")){
							if(inspectDTO.getLinktel() == null || inspectDTO.getLinktel().equals("")){
								vouDTO.setLinktel("");
							}else{
								vouDTO.setLinktel(inspectDTO.getLinktel());
							}
						}
						break;
					}
				}
			}
			// Saves updataList; from auditVou its vouchers are the same objects the loop above
			// edited through vouList.
			this.applyDAO.updateInspectVou(updataList);
		}
	}
	
	/**
	 * Audits like auditVou, with the same cancel, finish and area_payaudit_control handling, but
	 * it neither records step amounts in inditext14 nor clears inditext17.
	 */
	public List auditVouCard(List vouList) throws Exception{
		boolean isFinish = false;
		boolean isCancel = false;
		String lastAuditDate = "";
		vouList = initWf(vouList);
		if (vouList == null || vouList.size() == 0) return vouList;
		
		if(super.checkCancel(new ArrayList(vouList))){
			isCancel = true;
			vouList = applyDAO.findLog(vouList);
		}
		if(!isCancel && super.checkFinish(new ArrayList(vouList))){
			isFinish = true;
			lastAuditDate = this.sysSetService.findSystemSetByCode("acctdate").getParamdata();
		}
		String paramValue = CommonTools.getSystemParamValue(AREA_PAYAUDIT_CONTROL);
		boolean area_anhui = this.checkAreaAudit(paramValue);
		String configWfstatu = this.getConfigWfstats(1);
		String cancelWfstatu = this.getConfigWfstats(2);
		String[] valueStrings =paramValue.split(":");
		String  flag = valueStrings[0];
		this.setAppFileInfor(vouList,area_anhui,isCancel,configWfstatu,cancelWfstatu,flag);
		List list = new ArrayList();
		Iterator it = vouList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO =  (WfContextDTO)it.next();
			PayApplyDTO vouDTO = (PayApplyDTO)wfContextDTO.getVoucher();
			vouDTO.setTableName(VOUCHER_DB_TABLE);
			super.init(7, wfContextDTO, vouDTO);
			if(isFinish){
				vouDTO.setLastauditdate(lastAuditDate);
				vouDTO.setPosttime(lastAuditDate);
				vouDTO.setPoster(vouDTO.getUserid());
			}else{
				vouDTO.setLastauditdate("");
				vouDTO.setPosttime("");
				vouDTO.setPoster(0);
			}
			list.add(vouDTO);
		}
		SpComparator comparator=new SpComparator("billid",2);
		Collections.sort(list,comparator);
		bcService.doAction2(list, list);
		this.applyDAO.batchModifyVou(list);
		payVoucherBO.batchAddCommLog(vouList, new String[]{VOUCHER_DB_TABLE}, false, 
				new String[]{"distmark","logno","fromoldappid","fromoldappcode"}, null);
		this.getInspectDeal(vouList,list);
		return vouList;
	}

	/**
	 * Abolishes applications: each voucher's ledger posting is deleted, then the rows are updated
	 * through modifyVou and logged. A finish sets only the last audit date, before init, and
	 * leaves post time, poster and appid untouched.
	 */
	public List abolishVou(List vouList) throws Exception {
		boolean isFinish = false;
		boolean isCancel = false;
		String lastAuditDate = "";
		vouList = initWf(vouList);
		if (vouList == null || vouList.size() == 0) return vouList;
		if(super.checkCancel(new ArrayList(vouList))){
			isCancel = true;
			vouList = applyDAO.findLog(vouList);
		}
		if(!isCancel && super.checkFinish(new ArrayList(vouList))){
			isFinish = true;
			lastAuditDate = this.sysSetService.findSystemSetByCode("acctdate").getParamdata();
		}
		List list = new ArrayList();
		Iterator it = vouList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO =  (WfContextDTO)it.next();
			PayApplyDTO vouDTO = (PayApplyDTO)wfContextDTO.getVoucher();
			vouDTO.setTableName(VOUCHER_DB_TABLE);
			if(isFinish) vouDTO.setLastauditdate(lastAuditDate);
			else vouDTO.setLastauditdate("");
			super.init(7, wfContextDTO, vouDTO);
			bcService.deleteGLVoucher(vouDTO);
			list.add(vouDTO);
		}
		
		list = this.applyDAO.modifyVou(list);
		this.applyDAO.createLog(vouList);
		
		return vouList;
	}

	/**
	 * Searches t_payapp rows matching a raw where clause ordered by billid, passing no table name
	 * to the DAO.
	 */
	public PaginationDTO findApply(String query, PaginationDTO page) throws AppException {
		return this.applyDAO.findApply(null,query,"billid",page);
	}

	/**
	 * Builds the data-right where-clause for the menu, the workflow steps and sqlWhere on
	 * t_payapp, then pages with the given sort.
	 */
	public PaginationDTO findApply(int menuid, List querylist, List stepidList,PaginationDTO page, String sqlWhere, String sortCondition) throws AppException {
		String query = appUtil.createAllWhere(menuid, stepidList, sqlWhere, VOUCHER_DB_TABLE);
		return page = this.applyDAO.findApply(VOUCHER_DB_TABLE,query,sortCondition,page);
	}
	/**
	 * With isColumnSet, only configured columns are selected: the list columns for tabletype, or
	 * the main list columns when tabletype is empty; otherwise the DAO's full select is used.
	 */
	public PaginationDTO findVouByCaForAppNew(int menuid, List querylist, List stepidList,PaginationDTO page, String sqlWhere,String tabletype,String sortCondition, boolean isColumnSet) throws AppException {
		String query = appUtil.createAllWhere(menuid, stepidList, sqlWhere, VOUCHER_DB_TABLE);
		if(isColumnSet)
		{
			String selectColumn="";
			if(tabletype!=null && !"".equals(tabletype))
			{
				selectColumn=AppUtil.getUIListColumns(tabletype);
			}
			else{
				selectColumn=AppUtil.getUIMainListColumns();
			}
			page = this.applyDAO.findPageBySql(selectColumn, querylist,query,page,VOUCHER_DB_TABLE,sortCondition,PayApplyDTO.class);
		}else
		{
			page = this.applyDAO.findPageBySql(querylist,query,page,VOUCHER_DB_TABLE,sortCondition,PayApplyDTO.class);
		}
		return page;
	}
	public PaginationDTO findApplyforMutiVch(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere, String sortCondition) throws AppException
	{
		// The where-clause comes from createAllWhereForMutiVch instead of createAllWhere.
		String query = appUtil.createAllWhereForMutiVch(menuid, stepidList, sqlWhere, VOUCHER_DB_TABLE);
		return page = this.applyDAO.findApply(VOUCHER_DB_TABLE,query,sortCondition,page);
	}

	/**
	 * Copies same-named properties of the control record onto a new PayApplyDTO and returns it as
	 * a one-element list; any copy failure becomes an AppException.
	 */
	public List findPlanByCtrlid(int ctrlid, int ctrltypeid) throws AppException {
		List plans = new ArrayList();
		CtrlRecordDTO cdto = bcService.findCtrlRecord(ctrlid, ctrltypeid);
		PayApplyDTO applyDTO = new PayApplyDTO();
		PropertyUtilsBean beanUtils = new PropertyUtilsBean();
		try {
			beanUtils.copyProperties(applyDTO, cdto);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("0000001","\u65b0\u589e\u5931\u8d25\uff0c\u6765\u6e90\u8ba1\u5212\u53ef\u80fd\u5df2\u53d6\u6d88\u5ba1\u6838\uff01");
		}
		beanUtils = null;
		plans.add(applyDTO);
		return plans;
	}

	/**
	 * Pages control records for the budget-control type tied to the voucher type code; an unknown
	 * code leaves bctypeid 0. Example: sqlWhere "a=1" yields the data-right clause + " and ( a=1)
	 * and curbal > 0 ".
	 */
	public PaginationDTO findCtrl(String voucherTypeCode,int menuid,  List queryList,List stepidList,PaginationDTO page,String sqlWhere ) throws AppException {

		VoucherTypeDTO vouchertype = null;
		try {
			vouchertype = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
		} catch (AppException e1) {
			e1.printStackTrace();
			throw e1;
		}
		
		String query = appUtil.createAllWhere(menuid, null, stepidList, new ArrayList(queryList),CTRL_DB_TABLE);
		
		StringBuffer queryWF = new StringBuffer(query);

		int bctypeid = 0;
		if (vouchertype != null) {
			bctypeid = vouchertype.getBctype().getBctypeid();
		}
		if(null != sqlWhere && !("").equals(sqlWhere.trim())){
			queryWF.append(" and ( ").append(sqlWhere).append(") ");
		}
		// only records with a remaining balance
		queryWF.append(" and curbal > 0 ");
		page = bcService.findStatDataByBctype(bctypeid, queryWF.toString(), page);
		return page;
	}
	/**
	 * Same as the six-argument form, but without the positive balance filter when queryFlag is 0.
	 */
	public PaginationDTO findCtrl(String voucherTypeCode,int menuid,  List queryList,List stepidList,PaginationDTO page,String sqlWhere, int queryFlag) throws AppException {
		// Any non-zero queryFlag delegates to the filtered six-argument form.
		if(0 != queryFlag){
			return findCtrl(voucherTypeCode, menuid, queryList, stepidList, page, sqlWhere);
		}
		VoucherTypeDTO vouchertype = null;
		try {
			vouchertype = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
		} catch (AppException e1) {
			e1.printStackTrace();
			throw e1;
		}
		String query = appUtil.createAllWhere(menuid, null, stepidList, new ArrayList(queryList),CTRL_DB_TABLE);
		StringBuffer queryWF = new StringBuffer(query);

		int bctypeid = 0;
		if (vouchertype != null) {
			bctypeid = vouchertype.getBctype().getBctypeid();
		}
		if(null != sqlWhere && !("").equals(sqlWhere.trim())){
			queryWF.append(" and ( ").append(sqlWhere).append(") ");
		}
		
		page = bcService.findStatDataByBctype(bctypeid, queryWF.toString(), page);
		return page;
	}
	/**
	 * Returns a one-row page: the plan copied from the control record, overlaid with its
	 * statistics. Failures other than AppException are printed and the page comes back with
	 * whatever result it already held.
	 */
	public PaginationDTO findPlanStatData(int ctrlid, int ctrltypeid, PaginationDTO page)throws AppException{
		try {
			List<PayApplyDTO> plans  = this.findPlanByCtrlid(ctrlid, ctrltypeid);
	
			// Statistics are looked up with type 0 whatever ctrltypeid is.
			GLStatDataDTO statdata = this.bcService.findStatDataByIdAndType(ctrlid, 0);
			List results = new ArrayList();
			results.add(this.copyStatdataToPayapply(statdata,plans.get(0)));
			page.setResult(results);
		} catch (AppException appException) {
			throw appException;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return page;
	}

	/**
	 * Fills statistic amounts into the given applyDTO and returns that same object.
	 */
	private PayApplyDTO copyStatdataToPayapply(GLStatDataDTO statdata ,PayApplyDTO applyDTO) {
		applyDTO.setBdgagency(statdata.getBdgagency());
		applyDTO.setExpfunc(statdata.getExpfunc());
		applyDTO.setExpeconormic(statdata.getExpeconormic());
		applyDTO.setProgramtype(statdata.getProgramtype());
		applyDTO.setPaytype(statdata.getPaytype());
		applyDTO.setFundsource(statdata.getFundsource());
		
		applyDTO.setCurbal(statdata.getAmt08());
		applyDTO.setEndbal(statdata.getAmt12());
		applyDTO.setPaidupamount(statdata.getAmt13());
		applyDTO.setPaiuppercent(statdata.getAmt14());
		applyDTO.setAffirmamount(statdata.getAmt17());
		applyDTO.setAuditedamount(statdata.getAmt10());
		return applyDTO;
	}
	/**
	 * Returns the copied DTO directly; an AppException from the lookup passes through unchanged,
	 * while other failures are wrapped.
	 */
	public PayApplyDTO copyFindCtrl(int ctrlid, int ctrlType) throws AppException {

		PayApplyDTO applyDTO = new PayApplyDTO();
    	
    	try {
    		CtrlRecordDTO ctrlRecordDTO = bcService.findCtrlRecord(ctrlid, ctrlType);
    		PropertyUtilsBean beanUtils = new PropertyUtilsBean();
    		beanUtils.copyProperties(applyDTO, ctrlRecordDTO);
    		beanUtils = null;
    		return applyDTO;
		} catch (AppException appException) {
			throw appException;
		}catch (Exception e) {
			e.printStackTrace();
			throw new AppException("0000001","\u65b0\u589e\u5931\u8d25\uff0c\u6765\u6e90\u8ba1\u5212\u53ef\u80fd\u5df2\u53d6\u6d88\u5ba1\u6838\uff01");
		}
	}
	
    /**
     * Pages rows from a view, PAY_V_ENTERACCTADVICE when none is given, under the menu's
     * data-right clause on T_GLBDGCTRL plus queryWhere, ordered by billcode. It then fills text2
     * and text3 from the source execution budget and merges rows through paService.unitVouchers.
     */
    public PaginationDTO findEnterAcctAdvice(int vchTypeId,String view, int menuid, String queryWhere,
            PaginationDTO page) throws AppException {
        List resultList = new ArrayList();
        if (StringUtils.isEmpty(view)) {
            view = "PAY_V_ENTERACCTADVICE";
        }
        StringBuffer query = new StringBuffer();
        String dataRightWhere = appUtil.createAllWhere(menuid,null, new ArrayList(), "T_GLBDGCTRL");
        query.append(dataRightWhere);
        // queryWhere is appended after " and " with no check, so it must hold a complete
        // condition.
        query.append(" and ");
        query.append(queryWhere);
        page = this.applyDAO.findPageBySql(null,query.toString(), page, view, "billcode", PayApplyDTO.class);
		    List payAppList = page.getResult();
		    for(int i=0;i<payAppList.size();i++){
		    	PayApplyDTO appVou = (PayApplyDTO)payAppList.get(i);
		    	CommonElementDTO profund = dicService.findElementInfo("profund", appVou.getElement13());
				CommonElementDTO indsource = dicService.findElementInfo("indsource", appVou.getElement02());
				// Only rows whose profund code starts with "01" are rewritten. Example: indsource
				// "010102" copies text2 and text3 from the source record; "0301" moves its text3
				// into text2 and empties text3; no source record empties both.
				if(appVou.getElement13() != 0 && profund != null&&profund.getCode().toString().startsWith("01")){
					List excutList = this.getFromExcutBdg(appVou.getFromctrlid());
					if(excutList != null && excutList.size()>0)
					{
						CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) excutList.get(0);
						if(appVou.getElement02() != 0 && indsource != null && (indsource.getCode().toString().startsWith("0101")||indsource.getCode().toString().startsWith("020101")))
						{
							appVou.setText2(ctrlRecord.getText2());
							appVou.setText3(ctrlRecord.getText3());
						}
						else
						{
							appVou.setText2(ctrlRecord.getText3());
							appVou.setText3("");
						}
					}
					else{
						appVou.setText2("");
						appVou.setText3("");
					}
				}
		    }
        // An empty page is replaced by a fresh one with allflag 1, current page 1 and an empty
        // result, so unitVouchers is never called on no rows.
        if (CollectionUtils.isEmpty(payAppList)) {
            PaginationDTO result = new PaginationDTO();
            result.setAllflag(1);
            result.setCurrpage(1);
            result.setResult(resultList);
            return  result;
        }
        List unitRows = paService.unitVouchers(payAppList, vchTypeId, vchTypeId,PayApplyDTO.class);
        page.setResult(unitRows);
        return page;
    }
   
    /**
     * Same as the five-argument form, but rows are ordered by sortRule instead of billcode.
     */
    public PaginationDTO findEnterAcctAdvice(int vchTypeId,String view, int menuid, String queryWhere,
            PaginationDTO page,String sortRule) throws AppException {
        List resultList = new ArrayList();
        if (StringUtils.isEmpty(view)) {
            view = "PAY_V_ENTERACCTADVICE";
        }
        StringBuffer query = new StringBuffer();
        String dataRightWhere = appUtil.createAllWhere(menuid,null, new ArrayList(), "T_GLBDGCTRL");
        query.append(dataRightWhere);
        query.append(" and ");
        query.append(queryWhere);
        page = this.applyDAO.findPageBySql(null,query.toString(), page, view, sortRule, PayApplyDTO.class);
		    List payAppList = page.getResult();
		    for(int i=0;i<payAppList.size();i++){
		    	PayApplyDTO appVou = (PayApplyDTO)payAppList.get(i);
		    	CommonElementDTO profund = dicService.findElementInfo("profund", appVou.getElement13());
				CommonElementDTO indsource = dicService.findElementInfo("indsource", appVou.getElement02());
				if(appVou.getElement13() != 0 && profund != null&&profund.getCode().toString().startsWith("01")){
					List excutList = this.getFromExcutBdg(appVou.getFromctrlid());
					if(excutList != null && excutList.size()>0)
					{
						CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) excutList.get(0);
						if(appVou.getElement02() != 0 && indsource != null && (indsource.getCode().toString().startsWith("0101")||indsource.getCode().toString().startsWith("020101")))
						{
							appVou.setText2(ctrlRecord.getText2());
							appVou.setText3(ctrlRecord.getText3());
						}
						else
						{
							appVou.setText2(ctrlRecord.getText3());
							appVou.setText3("");
						}
					}
					else{
						appVou.setText2("");
						appVou.setText3("");
					}
				}
		    }
		    if (CollectionUtils.isEmpty(payAppList)) {
	            PaginationDTO result = new PaginationDTO();
	            result.setAllflag(1);
	            result.setCurrpage(1);
	            result.setResult(resultList);
	            return  result;
	        }
		    List unitRows = paService.unitVouchers(payAppList, vchTypeId, vchTypeId,PayApplyDTO.class);
		    page.setResult(unitRows);
        return page;
    }
    
	private List getFromExcutBdg(int ctrlid) throws AppException {
		// Queries with 3 and a T_GLBdgRelation existence check on the same ctrlid; since ctrlid is
		// an int, the appended text holds only its digits.
		List excutList = bcService.findSourceCtrlRecordsByAccount(ctrlid, 3, " exists (select 1 from T_GLBdgRelation where ctrlid = "+ctrlid+")");
		return excutList;
	}

   
	public AppUtil getAppUtil() {
		return appUtil;
	}


	public void setAppUtil(AppUtil appUtil) {
		this.appUtil = appUtil;
	}


	public PayApplyDAO getApplyDAO() {
		return applyDAO;
	}


	public void setApplyDAO(PayApplyDAO applyDAO) {
		this.applyDAO = applyDAO;
	}

	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}
	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}


	public IBcService getBcService() {
		return bcService;
	}


	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}
	public CommonBo getCommonBo() {
		return commonBo;
	}
	public void setCommonBo(CommonBo commonBo) {
		this.commonBo = commonBo;
	}
	/**
	 * Tags groups of applications as printed. Each group gets a serial id from voucher type
	 * "3009", the PRINTENTERACCTTAG id for code "1" and the accounting date. It returns
	 * "mainid,serial,tag,date" per updated group joined by ';', or "" when nothing matched.
	 * Example: "7,101,102" updates billids 101 and 102.
	 */
	public String savePintEnterAcctTag(String maindata) throws AppException{
		StringBuffer returns = new StringBuffer(200);
		int printenteraccttag = this.dicService.getIDByCode("PRINTENTERACCTTAG", "1");
		String printenteracctdate = this.sysSetService.findSystemSetByCode("acctdate").getParamdata();
		VoucherTypeDTO vouchertype =  this.voucherTypeBo.findVchTypeByVchCode("3009");
		// maindata is "mainid,billid,billid...;mainid,billid..."
		String[] mainids = maindata.split(";");
		for(int index = 0;index<mainids.length;index++){
			
			// Each group needs a comma; without one indexOf gives -1 and substring throws.
			String mainid = mainids[index].substring(0,mainids[index].indexOf(","));
			String billids = mainids[index].substring(mainids[index].indexOf(",")+1);
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			page = this.findApply(" billid in ("+this.buildBillidList(billids)+")", page);
			PayApplyDTO tempDTO = new PayApplyDTO();
			tempDTO.setVchtypeid(vouchertype.getVchtypeid());
			// A serial id is drawn for every group, even one whose billids find no rows.
			String printenteracctid = this.paService.getVchSerialRuleID(tempDTO);
			if(page.getResult().size()>0){
				for(int i=0;i<page.getResult().size();i++){
					PayApplyDTO payApplyDTO = (PayApplyDTO)page.getResult().get(i);
					payApplyDTO.setPrintenteraccttag(printenteraccttag);
					payApplyDTO.setPrintenteracctdate(printenteracctdate);
					payApplyDTO.setPrintenteracctid(printenteracctid);
					payApplyDTO.setTableName("t_payapp");
				}
				this.applyDAO.modifyVou(page.getResult());
				String temp = mainid+","+printenteracctid+","+printenteraccttag+","+printenteracctdate;
				returns.append(";").append(temp);
			}
		}
		// The leading ';' added before the first group is dropped here.
		if(returns.length()>0)
			return returns.substring(1);
		else
			return "";
	}
	/**
	 * Turns a comma-separated billid list into a numeric IN list. Each part is trimmed, one pair
	 * of surrounding single quotes is removed, and the rest must parse as a long, or an
	 * AppException naming it is thrown. Example: " '101', 102" gives "101,102"; "10a" and an empty
	 * input fail.
	 */
	private String buildBillidList(String billids) throws AppException {
		StringBuffer ids = new StringBuffer();
		String[] parts = billids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String id = parts[i].trim();
			if (id.length() > 1 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1).trim();
			}
			try {
				long value = Long.parseLong(id);
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(value);
			} catch (NumberFormatException e) {
				throw new AppException("0", "billid:" + id);
			}
		}
		return ids.toString();
	}
	/**
	 * Null, or a value not splitting into exactly three ':' parts, throws; otherwise it is true
	 * only for flag "1" or "2". Example: "1:A,B:C" gives true, "0:A:C" false. split drops trailing
	 * empty parts, so "1:A:" counts as two parts and fails.
	 */
	public boolean checkAreaAudit(String paramData) throws AppException{
		if(null == paramData){
			throw new AppException("0",AREA_PAYAUDIT_CONTROL+":\u7cfb\u7edf\u53c2\u6570\u914d\u7f6e\u9519\u8bef\uff0c\u8bf7\u7ba1\u7406\u5458\u6838\u5bf9\uff01");
		}else{
			String[] valueStrings =paramData.split(":");
			if (valueStrings.length != 3) {
				throw new AppException("0",AREA_PAYAUDIT_CONTROL+":\u7cfb\u7edf\u53c2\u6570\u914d\u7f6e\u9519\u8bef\uff0c\u8bf7\u7ba1\u7406\u5458\u6838\u5bf9\uff01");
			}
			return 	"1".equals(valueStrings[0])||"2".equals(valueStrings[0]);
		}
	}
	/**
	 * Re-reads the parameter, applies the same three-part check and returns the part at index
	 * position. Example: "1:A,B:C" gives "A,B" for 1 and "C" for 2; auditVou uses 1 for stamping
	 * and 2 for cancel.
	 */
	public String getConfigWfstats(int position) throws AppException {
		String paramValue = CommonTools.getSystemParamValue(AREA_PAYAUDIT_CONTROL);
		if(null == paramValue){
			throw new AppException("0",AREA_PAYAUDIT_CONTROL+":\u7cfb\u7edf\u53c2\u6570\u914d\u7f6e\u9519\u8bef\uff0c\u8bf7\u7ba1\u7406\u5458\u6838\u5bf9\uff01");
		}else{
			String[] valueStrings =paramValue.split(":");
			if (valueStrings.length != 3 ||(position > valueStrings.length)) {
				throw new AppException("0",AREA_PAYAUDIT_CONTROL+":\u7cfb\u7edf\u53c2\u6570\u914d\u7f6e\u9519\u8bef\uff0c\u8bf7\u7ba1\u7406\u5458\u6838\u5bf9\uff01");
			}
			return 	valueStrings[position];
		}
	}
	/**
	 * Cancel clears appid and appdate on vouchers whose context end status is in the cancel list,
	 * then returns. Otherwise, with isArea, one appid and one accounting date are shared by the
	 * batch. They are applied to vouchers whose wfstatus is in the stamping list and whose
	 * operattype is 7.
	 */
	public void setAppFileInfor(List targetList ,boolean isArea,boolean isCancel,String wfStatus,String cancelWfStatus,String appflag) throws AppException {
		HashMap configMap = new HashMap();
		if (isCancel) {
			Iterator it = targetList.iterator();
			while (it.hasNext()) {
				WfContextDTO wfContextDTO =  (WfContextDTO)it.next();
				PayApplyDTO vouDTO = (PayApplyDTO)wfContextDTO.getVoucher();
				converToWF(cancelWfStatus,configMap);
				if(configMap.size()>0 &&(null != configMap)){
					// Cancel matching uses the context's end status, while stamping below uses the
					// voucher's wfstatus.
					if (configMap.containsKey(wfContextDTO.getEndstatus())) {
						vouDTO.setAppid("");
						vouDTO.setAppdate("");
					}
				}
			}
			return;
		}
	   if (isArea) {
			// The appid is drawn once from the serial rule of type 3100, so every stamped voucher
			// in the batch gets the same one.
			VoucherTypeDTO vouchertype =  this.voucherTypeBo.findVchTypeByVchCode(VCHCODE);
			PayApplyDTO voucherDTO = new PayApplyDTO();
			voucherDTO.setVchtypeid(vouchertype.getVchtypeid());
			String appid = this.paService.getVchSerialRuleID(voucherDTO);
			String appdate = this.sysSetService.findSystemSetByCode("acctdate").getParamdata();
			boolean flag = false;
			int  bdgagency = 0;
			// flag is set when the vouchers belong to more than one agency
			Iterator it = targetList.iterator();
			while (it.hasNext()) {				
				WfContextDTO wfContextDTO =  (WfContextDTO)it.next();
				PayApplyDTO vouDTO = (PayApplyDTO)wfContextDTO.getVoucher();
				// Agency 0 counts as not yet set, so the first non-zero agency becomes the
				// reference. Example: agencies 5,5,7 set flag; 5,5,5 leave it false.
				if(bdgagency == 0){
					bdgagency = vouDTO.getBdgagency();
					continue;
				}else if(bdgagency != vouDTO.getBdgagency()){
					flag = true;
				}
			}
			
			Iterator it1 = targetList.iterator();
			while (it1.hasNext()) {
				WfContextDTO wfContextDTO =  (WfContextDTO)it1.next();
				int operation = wfContextDTO.getOperattype();
				PayApplyDTO vouDTO = (PayApplyDTO)wfContextDTO.getVoucher();
				converToWF(wfStatus,configMap);
				if(configMap.size()>0 &&(null != configMap)){
					// With mixed agencies and flag "1", no voucher gets an appid: one in a listed
					// status aborts the audit, and the rest are passed over.
					if(flag&&appflag.equals("1")){
						if (configMap.containsKey(vouDTO.getWfstatus())) {
							throw new AppException("0","\u6240\u9009\u7533\u8bf7\u4e66\u5305\u542b\u6709\u4e0d\u540c\u5355\u4f4d,\u4e0d\u5141\u8bb8\u5ba1\u6838!");
						}
						
					}else if (configMap.containsKey(vouDTO.getWfstatus())&&operation==7) {
						vouDTO.setAppid(appid);
						vouDTO.setAppdate(appdate);
					}
				}
			}
		}
	}
	/**
	 * Refills rstMap with each comma-separated status as both key and value, clearing it first so
	 * a reused map holds only the new list. Example: "10,20" gives {10=10, 20=20}; entries are not
	 * trimmed, so "10, 20" stores " 20". A blank string leaves the map empty and is only logged.
	 */
	public void converToWF(String wf,HashMap rstMap){
		if(!rstMap.isEmpty()){
			rstMap.clear();
		}
		if(!"".equals(wf.trim())){
			String[] tmp = wf.split(",");
			for (int i = 0; i < tmp.length; i++) {
				rstMap.put(tmp[i], tmp[i]);
			}
		}else{
			log.info("\u9ed8\u8ba4\u503c\u5904\u6709\u95ee\u9898\uff0c\u8bf7\u68c0\u67e5\uff01");
		}
	}
	
	
	
	/**
	 * Suspends applications. Each voucher is prepared with operation 17 and the current user, and
	 * the stored rows of those at an accounting node are loaded. Both lists, sorted by billid, go
	 * to bcService.doAction2 before the update and log.
	 */
	public List suspendVou(List vouList) throws Exception {
		vouList = initWf(vouList);
		List list = new ArrayList();
		
		StringBuffer where = new StringBuffer();
		Iterator it = vouList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO =  (WfContextDTO)it.next();
			PayApplyDTO vouDTO = (PayApplyDTO)wfContextDTO.getVoucher();
			vouDTO.setTableName(VOUCHER_DB_TABLE);
			super.init(17, wfContextDTO, vouDTO);
			// The acting user is the session's current user, replacing any userid the voucher
			// carried.
			vouDTO.setUserid(SecureUtil.getCurrentUser().getUserid());
			// only vouchers at an accounting node are reloaded as the old state
			if(!this.checkAcctNode(vouDTO)){
				list.add(vouDTO);
			}else{
				list.add(vouDTO);
				where.append(new StringBuffer().append("'").append(vouDTO.getBillid()).append("'").toString());
				if(it.hasNext()){
					where.append(",");
				}
			}
		} 
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String instr = CommonTools.buildDataForIN(where.toString(), "billid");
		// Every voucher is in list, but only accounting-node vouchers are named in the query, so
		// oldList can be shorter than list.
		page = this.applyDAO.find(VOUCHER_DB_TABLE, instr, page);
		List oldList = page.getResult();
		// both lists sorted by billid so old and new records line up
		SpComparator comparator=new SpComparator("billid",2);
		Collections.sort(list,comparator);
		Collections.sort(oldList,comparator);
		bcService.doAction2(oldList, list);
		list = this.applyDAO.modifyVou(list);
		this.applyDAO.createLog(vouList);
		
		return vouList;
	}
}
