/*
 * Saves, deletes, audits, sends back and queries plan vouchers stored in table t_planmain, and
 * bulk-saves wage plans that may arrive as maps. Several operations pass the list of PlanDTOs to a
 * workflow service's doAction2 with an operation code and a cancel flag. The system parameter
 * plan_p2sistogetherpost picks the path for deletes and wage saves. With "0" they go through the
 * workflow; with any other value this class posts or removes general-ledger vouchers through
 * bcService and inserts or deletes t_planmain rows directly through planDAO. Collaborators live in
 * fields filled through setters and must be set before the methods that use them run.
 */
package gov.calridor.fasp.ifmis.bcommon.plan.noindiplan.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.plan.common.bo.PlanBO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dao.PlanDAO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.common.IViewCommand;
import gov.calridor.fasp.ifmis.common.ViewCommand;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NoIndiPlanBo extends VouBO{
	
	private static Log log = LogFactory.getLog(NoIndiPlanBo.class);
	/**
	 * None of these collaborators is created here; each has a setter below, and a method fails if
	 * one it calls was never set.
	 */
	private ISystemSetService systemSetService;
	PlanDAO planDAO = null;
	PlanBO planBO = null;
	IVoucherTypeBPO voucherTypeBo=null;
	IBcService bcService=null;
	private IWfBPO iwfBPO = null;

	/**
	 * Indexes the plans by billid as a string, passes that map with billid to planBO.findOldVou
	 * and returns its list. Plans sharing a billid keep only the later one in the map.
	 */
	public List findOldVou(String billid, List planDTOs) throws AppException {
		HashMap m = new HashMap();
		int pSize=planDTOs.size();
		for (int i = 0; i <pSize; i++) {
			PlanDTO plan=(PlanDTO) planDTOs.get(i);
			m.put(plan.getBillid() + "", plan);
		}
    	List planList = planBO.findOldVou(billid,m);
    	return planList;
	}
	
	/**
	 * Prepares each plan for a workflow save by its opertype. Type 1 is queued with the modify/to
	 * flags and the given vchtypeid. Type 3 reloads the stored row by billid and copies the
	 * incoming values onto it under the edit form's config. Plans with any other opertype are left
	 * out of saveList.
	 */
	public HashMap savePlan(int vchtypeid,PaginationDTO page,List plansList, ConfigElement editFormElement) throws AppException{
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		PlanDTO planDTO=new PlanDTO();
		IViewCommand copyCtril=new ViewCommand();
		List saveList=new ArrayList();
		for (int i = 0; i < plansList.size(); i++) {
			planDTO = (PlanDTO) plansList.get(i);
			if(planDTO.getOpertype()==1){
				planDTO.setModify(true);
				planDTO.setVchtypeid(vchtypeid);
				planDTO.setTo(true);
				planDTO.setOpertype(1);
				saveList.add(planDTO);
			}else if(planDTO.getOpertype()==3){
				// The caller's page object is reused for the lookup and the first result row is
				// taken, so a row with this billid must exist in t_planmain.
				page=planDAO.findAllVouPage("t_planmain", "billid ='"+planDTO.getBillid()+"'", page,null);
				List oldList=page.getResult();
				PlanDTO oldPlanDTO=(PlanDTO) oldList.get(0);
				// The copy result replaces planDTO, so the flags set below apply to the merged
				// voucher that is saved.
				planDTO=(PlanDTO) copyCtril.copyFromSrcVoucher(oldPlanDTO, planDTO, editFormElement);
				planDTO.setVchtypeid(vchtypeid);
				planDTO.setOpertype(3);
				planDTO.setModify(true);
				planDTO.setTo(true);
				saveList.add(planDTO);
			}
			
		}
		// The action code is the opertype of whichever plan the loop read last, even one it
		// skipped. For plans with opertypes [1, 3] the code is 3; with an empty list it comes from
		// a fresh PlanDTO. The cancel flag is the default of a newly built OperatTypeDTO.
		return iwfBPO.doAction2(planDTO.getOpertype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), saveList);
	}

	public HashMap deletePlan(List planDTOList) throws AppException {
		//如果设置每条单据独立过账，则删除时不走工作流
		String flag="0";
		//首先要看对此单条录入录出操作是独立过账还是统一过过账，主要看是不是参数START
		try {
			// Any exception while reading the parameter is reported as a request to configure
			// plan_p2sistogetherpost.
			flag=systemSetService.findSystemSetByCode("plan_p2sistogetherpost").getParamdata();
		} catch (Exception e) {
			throw new AppException("0","请配置系统参数plan_p2sistogetherpost");
		}
		// "0" selects the workflow path. Each plan is stamped with the current user and delete
		// opertype 2, and the whole list goes to doAction2 with code 2; nothing is removed here.
		if("0".equals(flag)){
			OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
			Iterator it = planDTOList.iterator();
			while (it.hasNext()) {
				PlanDTO main = (PlanDTO) it.next();
				main.setUserid(SecureUtil.getAuthUser().getUser().getUserid());
				main.setOpertype(2);
				main.setModify(true);
				main.setTo(true);
				
			}
			return iwfBPO.doAction2(2, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), planDTOList);
		}
        // On the direct path planBO.createApp runs with true before the ledger vouchers are
        // removed. doWFFinishAction calls it with false after inserting.
        planBO.createApp(planDTOList,true);
        
        // Collects the billids comma separated, so 11, 12, 13 becomes "11,12,13". Each plan's GL
        // voucher is deleted with account node "2", the same node the save path sets.
        StringBuffer sf= new StringBuffer();
        int j=planDTOList.size();
        for (int i = 0; i < j; i++) {
        	PlanDTO planDTO=(PlanDTO) planDTOList.get(i);
        	sf.append(planDTO.getBillid());
			if(i<j-1)
				sf.append(",");
        	planDTO.setAccountnodeEx("2");
        	bcService.deleteGLVoucher(planDTO);
		}
        // The billid list becomes an IN condition, and the matching t_planmain rows are deleted in
        // one call. The empty map returned carries no workflow result.
        String sql=CommonTools.buildDataForIN(sf.toString(),"billid");
        planDAO.deleteOldPrintVou("t_planmain", sql);
		return new HashMap();
	}
	
	/**
	 * Runs workflow action 7 on all plans without cancel; cancelAuditPlan sends the same code with
	 * cancel set.
	 */
	public HashMap auditPlan(List planDTOList) throws AppException {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(7);
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), planDTOList);
	}

	public HashMap cancelAuditPlan(List planDTOList) throws AppException {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(7);
		operateTypeDTO.setCancel(true);
		
		// Every plan is checked before the workflow is called, so one plan with a non-empty
		// inditext2 rejects the whole batch and none is un-audited.
		for(int i = 0; i < planDTOList.size(); i++){
			PlanDTO planDTO = (PlanDTO)planDTOList.get(i);
			if(null != planDTO.getInditext2() && !"".equals(planDTO.getInditext2())){
				throw new AppException("0","该计划已生成无指标计划核销数据，不允许取消审核！");
			}
		}
		
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), planDTOList);
	}

	/**
	 * Workflow action 13 without cancel; cancelSendBackPlan sends 13 with cancel set.
	 */
	public HashMap sendBackPlan(List planDTOList) throws AppException {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(13);
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), planDTOList);
	}

	public HashMap cancelSendBackPlan(List planDTOList) throws AppException {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(13);
		operateTypeDTO.setCancel(true);
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), planDTOList);
	}

	/**
	 * Both overloads pass straight through to planBO.findOldVou; unlike findOldVou above, the
	 * caller builds the map or lists itself.
	 */
	public List findVou(String billids, HashMap m) throws AppException {
		return planBO.findOldVou(billids,m);
	}

	public List findVou(List billids, List planDTOs) throws AppException {
		return planBO.findOldVou(billids,planDTOs);
	}

	/**
	 * Runs workflow action 1 through the inherited wfService rather than iwfBPO and returns only
	 * the "wfcontext" entry of the result. Errors are rethrown with code "0" and the original
	 * message without its code.
	 */
	public List doWFAction(List planDTOList) throws AppException {
		HashMap rsMap = new HashMap();
		try {
			rsMap = wfService.doAction2(1, false, SecureUtil.getAuthUser().getAccuserid(), planDTOList);
		} catch (AppException e) {
			throw new AppException("0",e.getMessageNoCode());
		}
		return  (List) rsMap.get("wfcontext");
	}

	public PaginationDTO queryPlan(int menuid, List stepidList,
			PaginationDTO page, String sqlWhere) throws AppException {
		// Restricts any query to the voucher type with code "2017". A null or whitespace-only
		// sqlWhere is replaced; otherwise the filter is ANDed on. For example, "amt>0" with
		// vchtypeid 5 becomes "amt>0 and vchtypeid=5".
		VoucherTypeDTO vchTypeDTO = paService.findVchTypeByVchCode("2017");
		if(sqlWhere!=null && !"".equals(sqlWhere.trim())){
			sqlWhere += " and vchtypeid="+vchTypeDTO.getVchtypeid(); 
		}
		else
		{
			sqlWhere = " vchtypeid="+vchTypeDTO.getVchtypeid();
		}
		return planBO.findSelfVou(menuid,stepidList,page,sqlWhere);
	}
	
	@SuppressWarnings("unchecked")
	public List saveWagePlan(List planDTOList, ConfigElement configElement) throws AppException{
		VoucherTypeDTO vchTypeDTO = paService.findVchTypeByVchCode("2017");
		try {
			// Only the first element's class decides between map and PlanDTO input, so all
			// elements must be of that kind. The list must be non-empty: get(0) otherwise throws
			// IndexOutOfBoundsException, which this catch does not wrap.
			if(Map.class.isAssignableFrom(planDTOList.get(0).getClass())){
				List list = new ArrayList();
				for (int i = 0; i < planDTOList.size(); i++) {
					Map map = (Map) planDTOList.get(i);
					// temp holds PlanDTO's property names; map keys outside it are skipped, so
					// unknown input columns are ignored.
					Map temp = DTOUtil.Object2HashMap(new PlanDTO());
					List tempList = new ArrayList();
					PlanDTO planDTO =new PlanDTO();
					Iterator it = map.keySet().iterator();
					while(it.hasNext()){
						String key = (String)it.next();
						if(!temp.containsKey(key)){
							tempList.add(key);
							continue;
						}
						try{
							// A failed property set is tolerated only when the value is null. A
							// non-null value that cannot be set aborts the whole save with an
							// AppException naming the key.
							DTOUtil.setValue(planDTO, key, map.get(key));
						}
						catch (Exception e) {
							if (map.get(key) != null) {
								throw new AppException("0","属性"+key+"反射异常");
							}
						}
					}
					// Set after the copy, so every converted plan gets the "2017" voucher type
					// even if the map carried its own vchtypeid.
					planDTO.setVchtypeid(vchTypeDTO.getVchtypeid());
					list.add(planDTO);
				}
				// This call sits inside the try, so its AppExceptions are rewrapped with code "0".
				// The call at the end, for PlanDTO input, is outside the try and lets them through
				// as thrown.
				return doWFFinishAction(list);
			}
			for (int i = 0; i < planDTOList.size(); i++) {
				PlanDTO planDTO = (PlanDTO) planDTOList.get(i);
				planDTO.setVchtypeid(vchTypeDTO.getVchtypeid());
			}
			
		} catch (AppException e) {
			throw new AppException("0",e.getMessageNoCode());
		}
		return doWFFinishAction(planDTOList);
	}
	
   /**
    * Completes a save. With plan_p2sistogetherpost "0" it runs workflow action 1 just as
    * doWFAction does. Otherwise it fills in each plan, posts it to the ledger, inserts it into
    * t_planmain and records it through planBO.createApp.
    */
   public List doWFFinishAction(List planDTOList) throws AppException {
	   String flag = "0";
	 //首先要看对此单条录入录出操作是独立过账还是统一过过账，主要看是不是参数START
		try {
			flag=systemSetService.findSystemSetByCode("plan_p2sistogetherpost").getParamdata();
		} catch (Exception e) {
			throw new AppException("0","请配置系统参数plan_p2sistogetherpost");
		}
	   if("0".equals(flag)){
		    HashMap rsMap = new HashMap();
			try {
				rsMap = wfService.doAction2(1, false, SecureUtil.getAuthUser().getAccuserid(), planDTOList);
			} catch (AppException e) {
				throw new AppException("0",e.getMessageNoCode());
			}
			return  (List) rsMap.get("wfcontext");
		}
	   List list=new ArrayList();
		
		// 加默认的按钮状态---
		int printStatus = dicService.getIDByCode("indipaygeneralprintstatus", "0");// 文件套打打印状态(未打印)
		int printtag = dicService.getIDByCode("printtag", "0");// 凭证打印(未打印)
		int bankprinttag = dicService.getIDByCode("bankprinttag", "0");// 银行打印(未打印)
		int printclearnoticetag = dicService.getIDByCode(
				"printclearnoticetag", "0");// 清算通知打印(未打印)
		int exporttag = dicService.getIDByCode("exporttag", "0");// 开始导出(未生成)
		// ----end
		VoucherTypeDTO vouchertype=null;
		try {
			// The voucher type is read from the first plan only, so its bctypeid is applied to all
			// plans in the list.
			vouchertype=voucherTypeBo.findVchTypeByID(((PlanDTO) planDTOList.get(0)).getVchtypeid()+"");
		} catch (AppException e1) {
			throw new AppException("0",e1.getMessageNoCode());
		}
		int bctypeid=vouchertype.getBctypeid();
		//取系统参数acctdate
		String acctdate=systemSetService.findSystemSetByCode("acctdate").getParamdata();
		// The creator is the account user id, falling back to the current user's id when that is
		// 0; it is stored as both creater and userid.
		int creater=SecureUtil.getAuthUser().getAccuserid();
		if(creater==0){
			creater=SecureUtil.getCurrentUser().getUserid();
		}
		int j=planDTOList.size();
		for (int i = 0; i < j; i++) {
			PlanDTO planDTO=(PlanDTO) planDTOList.get(i);
			planDTO.setTableName("t_planmain");
			planDTO.setStartamt(planDTO.getAmt());  // 原始金额=金额
			// Each plan gets a fresh billid from the t_planmain sequence before its bill code is
			// generated, replacing any id the caller supplied.
			planDTO.setBillid(planDAO.getSequence("t_planmain"));	
			//凭证编号生成
			planDTO.setBillcode(paService.getVchSerialRuleID(planDTO));
			planDTO.setPrinttag(printtag);
			planDTO.setBankprinttag(bankprinttag);
			planDTO.setPrintclearnoticetag(printclearnoticetag);
			planDTO.setExporttag(exporttag);
			planDTO.setGeneralprintstatus(printStatus);
			// New plans start with workflow status "10", account system type 2 and account node
			// "2". The acctdate parameter serves as both create date and last-audit date.
			planDTO.setWfstatus("10");
			planDTO.setAcctsystype(2);
			planDTO.setAccountnodeEx("2");
			planDTO.setBctypeid(bctypeid);
			planDTO.setCreatetime(acctdate);
			planDTO.setLastauditdate(acctdate);
			planDTO.setCreater(creater);
			planDTO.setUserid(creater);
			list.add(planDTO);
		}
		// 自算行号
		list = calBankAccRule(list);
		// 赋值银行信息
		setBankAccInfo(list);
		planBO.checkBankFlag(list,true);
		//先去过账，再保存
		bcService.saveGLVoucher2(list);
		//插入记账的数据
		try {
			// The entities returned by the insert replace the list; they are what createApp and
			// the caller receive.
			List entityList=planDAO.insertVou(list);
			list = entityList;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("0","插入计划业务单据失败！异常如下"+e.toString());
		}
		//记应付明细账
		planBO.createApp(list,false);
		return list;
	}
   
   /**
    * 无指标计划工资保存方法(独立过账)
    * @param planDTOList
    * @param configElement
    * @return list
    * @throws AppException
    */
   public List saveAccNoIndiWagePlan(List planDTOList, ConfigElement configElement) throws AppException{
	   // Same conversion and voucher-type stamping as saveWagePlan, with the same non-empty and
	   // single-kind requirements, but it finishes through doAccNoIndiWFFinishAction.
	   VoucherTypeDTO vchTypeDTO = paService.findVchTypeByVchCode("2017");
	   try {
			if(Map.class.isAssignableFrom(planDTOList.get(0).getClass())){
				List list = new ArrayList();
				for (int i = 0; i < planDTOList.size(); i++) {
					Map map = (Map) planDTOList.get(i);
					Map temp = DTOUtil.Object2HashMap(new PlanDTO());
					List tempList = new ArrayList();
					PlanDTO planDTO =new PlanDTO();
					Iterator it = map.keySet().iterator();
					while(it.hasNext()){
						String key = (String)it.next();
						if(!temp.containsKey(key)){
							tempList.add(key);
							continue;
						}
						try{
							DTOUtil.setValue(planDTO, key, map.get(key));
						}
						catch (Exception e) {
							if (map.get(key) != null) {
								throw new AppException("0","属性"+key+"反射异常");
							}
						}
					}
					planDTO.setVchtypeid(vchTypeDTO.getVchtypeid());
					list.add(planDTO);
				}
				return doAccNoIndiWFFinishAction(list);
			}
			for (int i = 0; i < planDTOList.size(); i++) {
				PlanDTO planDTO = (PlanDTO) planDTOList.get(i);
				planDTO.setVchtypeid(vchTypeDTO.getVchtypeid());
			}
			
		} catch (AppException e) {
			throw new AppException("0",e.getMessageNoCode());
		}
		return doAccNoIndiWFFinishAction(planDTOList);
   }
   
   /**
    * 无指标计划独立过账工资保存后续处理
    */
   @SuppressWarnings("all")
   public List doAccNoIndiWFFinishAction(List planDTOList) throws AppException {
	   // Matches doWFFinishAction, including the workflow branch for "0", except that after the
	   // insert it returns the entities without calling planBO.createApp.
	   String flag = "0";
		 //首先要看对此单条录入录出操作是独立过账还是统一过过账，主要看是不是参数START
		try {
			flag=systemSetService.findSystemSetByCode("plan_p2sistogetherpost").getParamdata();
		} catch (Exception e) {
			throw new AppException("0","请配置系统参数plan_p2sistogetherpost");
		}
	   if("0".equals(flag)){
		    HashMap rsMap = new HashMap();
			try {
				rsMap = wfService.doAction2(1, false, SecureUtil.getAuthUser().getAccuserid(), planDTOList);
			} catch (AppException e) {
				throw new AppException("0",e.getMessageNoCode());
			}
			return  (List) rsMap.get("wfcontext");
		}
	   List list = new ArrayList();
	   
	   // 加默认的按钮状态---
	   int printStatus = dicService.getIDByCode("indipaygeneralprintstatus", "0");// 文件套打打印状态(未打印)
	   int printtag = dicService.getIDByCode("printtag", "0");// 凭证打印(未打印)
	   int bankprinttag = dicService.getIDByCode("bankprinttag", "0");// 银行打印(未打印)
	   int printclearnoticetag = dicService.getIDByCode("printclearnoticetag", "0");// 清算通知打印(未打印)
	   int exporttag = dicService.getIDByCode("exporttag", "0");// 开始导出(未生成)
	   // ----end
	   VoucherTypeDTO vouchertype = null ;
	   try {
		   vouchertype = voucherTypeBo.findVchTypeByID(((PlanDTO) planDTOList.get(0)).getVchtypeid()+"");
	   } catch (AppException e1) {
		   throw new AppException("0",e1.getMessageNoCode());
	   }
	   int bctypeid = vouchertype.getBctypeid();
	   //取系统参数acctdate
	   String acctdate = systemSetService.findSystemSetByCode("acctdate").getParamdata();
	   int creater = SecureUtil.getAuthUser().getAccuserid();
	   if(creater==0){
			creater=SecureUtil.getCurrentUser().getUserid();
	   }
	   int j = planDTOList.size();
	   for (int i = 0; i < j; i++) {
		   // Per-plan defaults match doWFFinishAction: a new billid before the bill code, status
		   // "10", node "2" and acctdate for both dates.
		   PlanDTO planDTO = (PlanDTO) planDTOList.get(i);
		   planDTO.setTableName("t_planmain");
		   planDTO.setStartamt(planDTO.getAmt());  // 原始金额=金额
		   planDTO.setBillid(planDAO.getSequence("t_planmain"));	
		   //凭证编号生成
		   planDTO.setBillcode(paService.getVchSerialRuleID(planDTO));
		   planDTO.setPrinttag(printtag);
		   planDTO.setBankprinttag(bankprinttag);
		   planDTO.setPrintclearnoticetag(printclearnoticetag);
		   planDTO.setExporttag(exporttag);
		   planDTO.setGeneralprintstatus(printStatus);
		   planDTO.setWfstatus("10");
		   planDTO.setAcctsystype(2);
		   planDTO.setAccountnodeEx("2");
		   planDTO.setBctypeid(bctypeid);
		   planDTO.setCreatetime(acctdate);
		   planDTO.setLastauditdate(acctdate);
		   planDTO.setCreater(creater);
		   planDTO.setUserid(creater);
		   list.add(planDTO);
	   }
	   // 自算行号
	   list = calBankAccRule(list);
	   // 赋值银行信息
	   setBankAccInfo(list);
	   planBO.checkBankFlag(list,true);
	   //先去过账，再保存
	   bcService.saveGLVoucher2(list);
	   //插入记账的数据
	   try {
		   List entityList = planDAO.insertVou(list);
		   list = entityList;
	   } catch (Exception e) {
		   e.printStackTrace();
		   throw new AppException("0","插入计划业务单据失败！异常如下"+e.toString());
	   }
	   return list;
   }
   
   /**
    * 无指标计划独立过账工资删除方法
    * @param planDTOList
    * @return HashMap
    * @throws AppException
    */
   public HashMap delAccNoIndiWagePlan(List planDTOList) throws AppException {
	 //如果设置每条单据独立过账，则删除时不走工作流
	   String flag = "0";
	 //首先要看对此单条录入录出操作是独立过账还是统一过过账，主要看是不是参数START
		try {
			// Same parameter check and workflow branch as deletePlan. The direct branch below
			// differs only in not calling planBO.createApp before removing ledger vouchers and
			// rows.
			flag = systemSetService.findSystemSetByCode("plan_p2sistogetherpost").getParamdata();
		} catch (Exception e) {
			throw new AppException("0","请配置系统参数plan_p2sistogetherpost");
		}
		if("0".equals(flag)){
			OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
			Iterator it = planDTOList.iterator();
			while (it.hasNext()) {
				PlanDTO main = (PlanDTO) it.next();
				main.setUserid(SecureUtil.getAuthUser().getUser().getUserid());
				main.setOpertype(2);
				main.setModify(true);
				main.setTo(true);
				
			}
			return iwfBPO.doAction2(2, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), planDTOList);
		}
        
        // Builds the comma-separated billid list for the IN condition while deleting each plan's
        // GL voucher on account node "2".
        StringBuffer sf= new StringBuffer();
        int j=planDTOList.size();
        for (int i = 0; i < j; i++) {
        	PlanDTO planDTO=(PlanDTO) planDTOList.get(i);
        	sf.append(planDTO.getBillid());
			if(i<j-1)
				sf.append(",");
        	planDTO.setAccountnodeEx("2");
        	bcService.deleteGLVoucher(planDTO);
		}
        String sql = CommonTools.buildDataForIN(sf.toString(),"billid");
        planDAO.deleteOldPrintVou("t_planmain", sql);
		return new HashMap();
	}
	
	
	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}
	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}
	public IWfBPO getIwfBPO() {
		return iwfBPO;
	}
	public void setIwfBPO(IWfBPO iwfBPO) {
		this.iwfBPO = iwfBPO;
	}
	/**
	 * Overrides the superclass hook with an empty body, so it does nothing for vouchers handled by
	 * this class.
	 */
	@Override
	protected void initBcInfo(VouDTO vouDTO) throws AppException {

		
	}
	
	public PlanDAO getPlanDAO() {
		return planDAO;
	}

	public void setPlanDAO(PlanDAO planDAO) {
		this.planDAO = planDAO;
	}

	public IBcService getBcService() {
		return bcService;
	}

	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}

	public PlanBO getPlanBO() {
		return planBO;
	}

	public void setPlanBO(PlanBO planBO) {
		this.planBO = planBO;
	}

	public ISystemSetService getSystemSetService() {
		return systemSetService;
	}

	public void setSystemSetService(ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}
	
	
}
