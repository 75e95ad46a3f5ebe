/*
 * Manages budget-unit plan notices. It filters notice queries by the voucher type resolved from a
 * voucher code, creates notices from plan rows through the workflow service, and records print,
 * clear-notice print and export flags on notices and their detail rows. Data moves as PlanDTO
 * objects whose details list holds the t_planmain rows behind each notice, and savePlan gives
 * every notice it loads at least one detail before the workflow action. Before notices are saved,
 * rebulidPlanNoticeListBeforeSave splits any notice with more details than a configured limit;
 * savePrintClearNoticeTag first merges details through planUnit, then splits, inserts, and updates
 * the source rows. Updates are queued as maps of column values plus billid and tableName and
 * written in batches through planDAO.modifyPlan, with the injected DAO, BO, voucher-type,
 * pay-voucher and workflow services and the inherited dictionary, system-setting and voucher
 * services all used directly.
 */
package gov.calridor.fasp.ifmis.bcommon.plan.notice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ifmis.bcommon.common.DataHelp;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.PayVoucherBO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.bo.PlanBO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dao.PlanDAO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.IViewCommand;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.ViewCommand;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bo.SystemSetBO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * Title: 预算单位计划通知单
 * </p>
 */

public class PlanNoticeBo extends VouBO {
	
	/**
	 * Name of the printed-notice table: findVou and queryAccrediNotice query it, and
	 * savePrintClearNoticeTag puts it in the update maps that change source notices.
	 */
	private static String printTabName = "t_planaccredi";//打印通知单轻量表
	/**
	 * 改变通知单状态的DAO
	 */
	public PlanDAO planDAO = null;

	/**
	 * 通用通知单BO
	 */
	public PlanBO planBO = null;
	/**
	 * 凭证类型公共接口
	 */
	protected IVoucherTypeBPO voucherTypeBo = null;
	/**
	 * 支出凭证中的BO
	 */
	protected PayVoucherBO payVoucherBO;
	/**
	 * 权限接口 
	 */
	IBcService bcService = null;
	/**
	 * CA接口
	 */
	ICaService icaService = null;

	/**
	 * Workflow service through which every state change here passes; doAction2 takes an operation
	 * type, a cancel flag, the operator's account id and the voucher list, and returns a map whose
	 * wfcontext and errorinfo entries savePlan reads.
	 */
	protected IWfBPO iwfBPO = null;
	
	/**
	 * Delegates to planBO.findSelfVou with an empty list as the second argument; page and sqlWhere
	 * pass through unchanged.
	 */
	public PaginationDTO queryPlan(int menuid, PaginationDTO page,
			String sqlWhere) throws AppException {
		
		return planBO.findSelfVou(menuid, new ArrayList(), page, sqlWhere);

	}

	/**
	 * Detail-level counterpart of queryPlan, delegating to planBO.findSelfVouDetail with the same
	 * empty list.
	 */
	public PaginationDTO queryPlanDetail(int menuid, PaginationDTO page,
			String sqlWhere) throws AppException {
		
		return planBO.findSelfVouDetail(menuid,new ArrayList(),page,sqlWhere);

	}
	
	public PaginationDTO queryNotice(String vchcode, int menuid,
			List stepidList, PaginationDTO page, String sqlWhere)
			throws AppException {
		// Resolves the voucher code to its type; the type id becomes a mandatory filter on the
		// query below.
		VoucherTypeDTO vouchertype = voucherTypeBo
				.findVchTypeByVchCode(vchcode);
		// A blank filter must not be joined with "and": for example "amt>0" becomes "amt>0 and
		// vchtypeid=12", while null or whitespace becomes just "vchtypeid=12".
		if(sqlWhere!=null&&!"".equals(sqlWhere.trim()))
			sqlWhere = new StringBuffer().append(sqlWhere).append(" and vchtypeid=").append(vouchertype.getVchtypeid()).toString();
		else
			sqlWhere = new StringBuffer().append("vchtypeid=").append(vouchertype.getVchtypeid()).toString();
		// The last argument, "printid", is passed to findSelfAuthPrint as a column name;
		// queryAccrediClearNoticeMainsub makes the same call with "printclearid".
		return planBO.findSelfAuthPrint(vouchertype.getVchtypeid(), menuid,
				stepidList, page, sqlWhere, "printid");
	}
	/**
	 * Returns the rows for one bank account with the columns of its agent bank attached.
	 */
	public List queryBankAccountInfo(int accountId) throws AppException{
		PlanDAO planDao = planBO.getPlanDAO();
		// Bank columns carry a bank_ prefix so they stay distinct from the account's own columns
		// in acc.*; because of the left join, an account without a matching bank still returns a
		// row, with those columns null.
		String sql = new StringBuffer().
			append("select acc.*, ").
			append("bnk.type as bank_type, ").
			append("bnk.startdate as bank_startdate, ").
			append("bnk.code as bank_code, ").
			append("bnk.name as bank_name, ").
			append("bnk.shortname as bank_shortname, ").
			append("bnk.wholename as bank_wholename, ").
			append("bnk.isbncode as bank_isbncode, ").
			append("bnk.levelno as bank_levelno, ").
			append("bnk.isleaf as bank_isleaf, ").
			append("bnk.superitemid as bank_superitemid, ").
			append("bnk.enddate as bank_enddate, ").
			append("bnk.agentflag as bank_agentflag, ").
			append("bnk.clearflag as bank_clearflag, ").
			append("bnk.systempretag as bank_systempretag, ").
			append("bnk.status as bank_status, ").
			append("bnk.fromitemid as bank_fromitemid, ").
			append("bnk.toitemid as bank_toitemid, ").
			append("bnk.topitemid as bank_topitemid, ").
			append("bnk.acctyear as bank_acctyear ").
			append("from t_pubbankaccount acc left join t_pubbank bnk on acc.agentbank=bnk.itemid where acc.itemid=").append(accountId).toString();
		// The account id is concatenated into the SQL as an int, so no bind parameters are passed.
		return planDao.executeQuery(sql, null);
	}
	/**
	 * Reloads the stored notices for the given edited ones, copies the edited form fields onto
	 * them, and submits the stored copies to the workflow with operation type 3.
	 */
	public HashMap updateClearAccountInfo(List newPlanList,ConfigElement editFormContextElement ,String vchcode, int menuid) throws AppException{
		StringBuffer sf = new StringBuffer(" billid in (");
		PlanDTO planDto = null;
		Map newPlanMap = new HashMap();
		int billid = -1;
		// Walking backwards means that, for duplicate billids, the entry nearest the front of the
		// list is put last and therefore wins in newPlanMap.
		for(int i=newPlanList.size()-1;i>=0;i--){
			planDto = (PlanDTO)newPlanList.get(i);
			billid = planDto.getBillid();
			sf.append(billid).append(",");
			newPlanMap.put(new Integer(billid), planDto);
		}
		// The trailing 0 closes the list after the final comma: billids 7 and 9 give " billid in
		// (9,7,0)", and an empty list gives " billid in (0)".
		sf.append("0)");
		PaginationDTO page = new PaginationDTO();
		// allflag is set to 1 on a fresh page before querying, and queryNotice further narrows the
		// rows to this voucher type.
		page.setAllflag(1);
		page = queryNotice(vchcode, menuid, new ArrayList(), page,
				sf.toString());
		List savePlanList = page.getResult();
		IViewCommand copyCtril = new ViewCommand();
		// Each stored notice receives the fields of the edited DTO with the same billid, as
		// governed by editFormContextElement; the stored list, not the edited one, is what the
		// workflow receives.
		for(int i=savePlanList.size()-1;i>=0;i--){
			planDto = (PlanDTO)savePlanList.get(i);
			copyCtril.copyToVoucher((PlanDTO) newPlanMap.get(new Integer(planDto.getBillid())),planDto, editFormContextElement);
		}
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(3);
		// The operator is the authenticated user's account id; the cancel flag is the
		// OperatTypeDTO default.
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(),SecureUtil.getAuthUser().getAccuserid(), savePlanList);
	}
	
	/**
	 * Same voucher-type filter as queryNotice, but queries the printed-notice table directly
	 * instead of going through planBO.
	 */
	public PaginationDTO queryAccrediNotice(String vchcode, int menuid,
			List stepidList, PaginationDTO page, String sqlWhere)
			throws AppException {
		VoucherTypeDTO vouchertype = voucherTypeBo
				.findVchTypeByVchCode(vchcode);
		if(sqlWhere!=null&&!"".equals(sqlWhere.trim()))
			sqlWhere = new StringBuffer().append(sqlWhere).append(" and vchtypeid=").append(vouchertype.getVchtypeid()).toString();
		else
			sqlWhere = new StringBuffer().append("vchtypeid=").append(vouchertype.getVchtypeid()).toString();

		// createAllWhere combines the menu and workflow-step restrictions with the filter for
		// printTabName.
		String query = appUtil.createAllWhere(menuid, stepidList, sqlWhere, printTabName);
		// Newest audited first, then newest created, division descending, agency ascending, with
		// billid as the final tie-breaker.
		String orderString = "t.lastauditdate desc,t.createtime desc,t.bdgmanagedivision desc,t.bdgagency asc,t.billid";
		page = planDAO.findMainVouPage(printTabName, query, page, orderString);
		
		return page;
	}
	/**
	 * Loads the t_planmain rows printed under one notice, using the column list configured for
	 * "DetailList".
	 */
	public List findDetail(String printid) throws AppException {
		String columns = AppUtil.getUIListColumns("DetailList");
		String query = new StringBuffer().append(" select ").append(columns).append(" from t_planmain t where t.printid=?").toString();
		List list=new ArrayList();
		// printid is bound as a parameter rather than concatenated.
		list.add(printid);
			
		return planDAO.executeQuery(query,list,PlanDTO.class);
	}
	
	/**
	 * Same as queryNotice except that findSelfAuthPrint is told to use the "printclearid" column.
	 */
	public PaginationDTO queryAccrediClearNoticeMainsub(String vchcode, int menuid,
			List stepidList, PaginationDTO page, String sqlWhere)
			throws AppException {
		VoucherTypeDTO vouchertype = voucherTypeBo
				.findVchTypeByVchCode(vchcode);
		if(sqlWhere!=null&&!"".equals(sqlWhere.trim()))
			sqlWhere = new StringBuffer().append(sqlWhere).append(" and vchtypeid=").append(vouchertype.getVchtypeid()).toString();
		else
			sqlWhere = new StringBuffer().append("vchtypeid=").append(vouchertype.getVchtypeid()).toString();
		return planBO.findSelfAuthPrint(vouchertype.getVchtypeid(),
				menuid, stepidList, page, sqlWhere, "printclearid");
	}
	
	
	public PaginationDTO queryAccrediClearNotice(String vchcode, int menuid,
			List stepidList, PaginationDTO page, String sqlWhere)
			throws AppException {
		VoucherTypeDTO vouchertype = voucherTypeBo
				.findVchTypeByVchCode(vchcode);
		// Besides the voucher type, keeps only rows whose billcode appears as a printclearid in
		// t_planmain, i.e. clear notices that at least one plan detail points to.
		if(sqlWhere!=null&&!"".equals(sqlWhere.trim()))
			sqlWhere = new StringBuffer().append(sqlWhere).append(" and billcode in (select printclearid from t_planmain ) and vchtypeid=").append(vouchertype.getVchtypeid()).toString();
		else
			sqlWhere = new StringBuffer().append(" billcode in (select printclearid from t_planmain ) and  vchtypeid=").append(vouchertype.getVchtypeid()).toString();
		String query = appUtil.createAllWhere(menuid, stepidList, sqlWhere,"t_planaccrediclear");
		// Uses findAllVouPage ordered by billid, unlike queryAccrediNotice, which pages through
		// findMainVouPage.
		page = planDAO.findAllVouPage("t_planaccrediclear", query, page, "billid");
		
		return page;
	}
	/**
	 * 查询并排序明细凭证
	 * 
	 * 主次单
	 * 
	 * @param tableName
	 * @param query
	 * @param maintype 0：主单，1：次单，2：主次单
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findVouMainSubPage(String tableName, String query,String maintype,PaginationDTO page)throws AppException {
		
		// Pure delegation; maintype is passed through as described in the method documentation.
		page = planDAO.findVouMainSubPage(tableName, query, maintype, page);
		
		return page; 
	}
	/**
	 * 生成计划凭证
	 * 
	 * @param vchcode
	 * @param menuid
	 * @param page
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public HashMap savePlan(String vchcode, int menuid,PaginationDTO page, String sql) throws Exception {
		// Creates notices from the plan rows selected by sql, runs them through the workflow,
		// optionally audits them to the end, and optionally produces clear notices; the returned
		// map is the workflow's.
		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(vchcode);
		// Plan rows come from t_planmain, with empty lists passed for both list arguments.
		page = planBO.findUnitPlan(vouchertype.getVchtypeid(), menuid,
				new ArrayList(), new ArrayList(), page, sql,"t_planmain");
		List plansList = page.getResult();
		PlanDTO planDTO = new PlanDTO();
		for(int i=0;i<plansList.size();i++){
			planDTO = (PlanDTO)plansList.get(i);
			// Every notice and detail is tagged with operation type 1 and the table and id of this
			// voucher type.
			planDTO.setOpertype(1);
			planDTO.setTableName(vouchertype.getTable().getTablecode());
			planDTO.setVchtypeid(vouchertype.getVchtypeid());
			// 如果分单之后有原单据信息则生成主次单的新单据
			List detaillist = planDTO.getDetails();
			// Rows already split into details keep them; other rows get a single detail that is a
			// clone of the row itself, made after the tags above are set so the clone carries
			// them. This gives the non-empty details list that the splitting and flag-saving code
			// iterates without null checks.
			if(detaillist != null && detaillist.size()>0){  //分单之后的数据
				for(int j=0;j<detaillist.size();j++){
					PlanDTO subDTO = (PlanDTO)detaillist.get(j);
					subDTO.setOpertype(1);
					subDTO.setTableName(vouchertype.getTable().getTablecode());
					subDTO.setVchtypeid(vouchertype.getVchtypeid());
				}		
			}
			else{
				detaillist = new ArrayList();
				PlanDTO subDTO = (PlanDTO)planDTO.clone();				
				detaillist.add(subDTO);
				planDTO.setDetails(detaillist);
			}
		}
		
		// Used only for its default isCancel value.
		OperatTypeDTO operatTypeDTO = new OperatTypeDTO();
		
		//明细数超过系统参数限制时，生成凭证前进行拆分
		plansList=rebulidPlanNoticeListBeforeSave(plansList);
		// The operation type is read from the last plan handled in the loop, which is 1 whenever
		// the list had rows; with no rows the freshly constructed DTO's value is used.
		HashMap result = iwfBPO.doAction2(planDTO.getOpertype(),
				operatTypeDTO.isCancel(), SecureUtil.getAuthUser()
						.getAccuserid(), plansList);
		
		
		//是否生成通知单自动终审
		SystemSetBO systemSetBO = (SystemSetBO) ServiceFactory.getBean("fasp.systemset.systemSetBO");
		// A failed lookup of ifmis_plannotice_audit only logs and leaves systemSetDTO null, which
		// turns the automatic final audit off.
		SystemSetDTO systemSetDTO = null;
		try {
			systemSetDTO = systemSetBO.findSystemSetByCode("ifmis_plannotice_audit");
		} catch (AppRuntimeException e) {
			e.printStackTrace();
			System.out.println(new StringBuffer().append(e.getMessage()).append("\u9ed8\u8ba4\u9010\u6b65\u7ec8\u5ba1").toString());
		}
		List wfList = new ArrayList();
		// Automatic audit runs only when the parameter equals "1".
		if (systemSetDTO != null && "1".equals(systemSetDTO.getParamdata())) {
			List resultList = (List) result.get("wfcontext");			
			StringBuffer query = new StringBuffer("billid in (");
			for (int it = 0; it < resultList.size(); it++) {				
				// Every 500th id after the first closes the current in list with a 0 and opens a
				// new one: 1200 ids give three lists of 500, 500 and 200 joined by or, each ending
				// with a 0 sentinel.
				if(it!=0&&it%500 == 0){//每500个ID另起一个 in 子句，避免 in 中参数过多
					query.append(" 0) or billid in (");
				}						
				WfContextDTO wfContextDTO = (WfContextDTO) resultList.get(it);				
				query.append(new StringBuffer().append("'").append(wfContextDTO.getVoucher().getBillid()).toString()).append("',");
			}
			
			query.append("'0')");
			// The new notices are reloaded from the printed-notice table, with tableName set by
			// findVou, so the next workflow call works on those rows.
			page = findVou(query.toString(), page);
			wfList = page.getResult();

			boolean isFinish = false;
			// Applies operation type 7 repeatedly, reloading the vouchers the workflow returns
			// each round, until a call reports any errorinfo entry or throws AppException.
			while (!isFinish) {				
				try {
					result = iwfBPO.doAction2(7,
							false, SecureUtil.getAuthUser()
							.getAccuserid(), wfList);
										
					Map errorinfo = (Map)result.get("errorinfo");
					Iterator errorinfoSet = errorinfo.entrySet().iterator();
					// Only the presence of an error stops iteration; a round with an empty
					// errorinfo map continues with the returned contexts.
					if (errorinfoSet.hasNext()) {
						isFinish = true;
						continue;
					} 					
					resultList = (List) result.get("wfcontext");					
					query = new StringBuffer("billid in (");
					for (int it = 0; it < resultList.size(); it++) {
						if(it!=0&&it%500 == 0){
							query.append(" 0) or billid in (");
						}
						
						WfContextDTO wfContextDTO = (WfContextDTO) resultList.get(it);
						query.append(new StringBuffer().append("'").append(wfContextDTO.getVoucher().getBillid()).toString()).append("',");
					}
					query.append("'0')");
					page = findVou(query.toString(), page);
					wfList = page.getResult();
				}catch(AppException e){
					// An AppException leaves result holding the previous round's map.
					isFinish = true;
				}
			}
			
			// isFinish is true whenever the loop has exited, so after automatic audit the caller
			// receives an empty errorinfo map whatever the last round reported.
			if (isFinish) {
				result.put("errorinfo", new HashMap());
			} 
		}
		//生成通知单是否立刻生成清算额度汇总通知单
		try{
			
			// Only AppException is caught around this block, while the earlier lookup catches
			// AppRuntimeException instead.
			systemSetDTO = systemSetBO.findSystemSetByCode("plan_createnoticeclear");
			if ("1".equals(systemSetDTO.getParamdata())) {
				// When automatic audit ran, wfcontext is the last round's context list; otherwise
				// it is the one from the creation step.
				List resultList = (List) result.get("wfcontext");
								
				// Unlike the audit query, this in list is not split into groups of 500.
				StringBuffer query = new StringBuffer("billid in (");
				for (Iterator it = resultList.iterator(); it.hasNext();) {
					WfContextDTO wfContextDTO = (WfContextDTO) it.next();
					query.append(new StringBuffer().append("'").append(wfContextDTO.getVoucher().getBillid()).toString()).append("',");
					
				}		
				query.append("'0')");
									
				page = queryNotice(vchcode, menuid, new ArrayList(), page, query.toString());
				
				// Canceltag "2" makes savePrintClearNoticeTag insert the new clear notices
				// unprinted with an empty date and leave already linked clear notices untouched,
				// since neither its "1" nor its "0" branch runs.
				savePrintClearNoticeTag(page.getResult(), "2008", "2");
			}
		}
		catch (AppException e) {
			// A failure here is only logged; the workflow result for the created notices is still
			// returned.
			e.printStackTrace();
			System.out.println(new StringBuffer().append(e.getMessage()).append("\u9ed8\u8ba4\u53ea\u751f\u989d\u5ea6\u901a\u77e5\u5355\uff0c\u4e0d\u4e0e\u6e05\u7b97\u989d\u5ea6\u6c47\u603b\u901a\u77e5\u5355\u4e00\u540c\u751f\u6210").toString());
		}			
		
		return result;
		
	}

	/**
	 * Pages through the printed-notice table with no explicit order and stamps printTabName on
	 * every returned DTO so later workflow or update calls target that table.
	 */
	public PaginationDTO findVou(String sqlwhere,PaginationDTO page) throws AppException{
		page = planDAO.findAllVouPage(printTabName, sqlwhere, page, null);
		if(page!=null&&page.getResult()!=null&&page.getResult().size()>0){
			for(int i=0;i<page.getResult().size();i++){
				PlanDTO planDTO = (PlanDTO)page.getResult().get(i);
				planDTO.setTableName(printTabName);
				}
			
		}
		return page;
	}
	/**
	 * 删除
	 * 
	 * @param planDTOList
	 * @return
	 * @throws AppException
	 */
	public HashMap deletePlan(List planDTOList) throws AppException {
		// Each DTO is stamped with the current user id, operation type 2 and the modify and to
		// flags before the workflow call with the same type 2; the cancel flag is the
		// OperatTypeDTO default.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		for (Iterator it = planDTOList.iterator(); it.hasNext();) {
			PlanDTO main = (PlanDTO) it.next();
			main.setUserid(SecureUtil.getAuthUser().getUser().getUserid());
			main.setOpertype(2);
			
			main.setModify(true);
			main.setTo(true);
		}
		return iwfBPO.doAction2(2,
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
						.getAccuserid(), planDTOList);
	}
	/**
	 * 发送
	 * 
	 * @param planDTOList
	 * @return
	 * @throws AppException
	 */
	public HashMap sendAuditPlan(List planDTOList) throws AppException {		
		// Workflow operation 12 without cancel; cancelSendAuditPlan undoes it by sending the same
		// type with cancel set.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(12);
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
						.getAccuserid(), planDTOList);
	}
	/**
	 * 取消发送
	 * 
	 * @param planDTOList
	 * @return
	 * @throws AppException
	 */
	public HashMap cancelSendAuditPlan(List planDTOList) throws AppException {
		// Same type 12 as sendAuditPlan; only the cancel flag differs.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(12);
		operateTypeDTO.setCancel(true);
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
						.getAccuserid(), planDTOList);
	}
	/**
	 * 废弃
	 * 
	 * @param planDTOList
	 * @return
	 * @throws AppException
	 */
	public HashMap abolishPlan(List planDTOList) throws AppException {
		// Workflow operation 51 with the default cancel flag.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(51);
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
						.getAccuserid(), planDTOList);
	}
	
	
	/**
	 * 审核或否决审核
	 * 
	 * @param planDTOList
	 * @param operateType
	 * @return
	 * @throws AppException
	 */
	public HashMap auditPlan(List planDTOList, int operateType) throws AppException {
		// The operation type comes from the caller, so one method serves several audit actions;
		// cancelAuditPlan takes the same type to undo it.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(operateType);
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
						.getAccuserid(), planDTOList);
	}
	
	/**
	 * 取消审核或取消否决审核
	 * 
	 * @param planDTOList
	 * @param operateType
	 * @return
	 * @throws AppException
	 */
	public HashMap cancelAuditPlan(List planDTOList, int operateType) throws AppException {
		// Mirror of auditPlan with cancel set to true.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(operateType);
		operateTypeDTO.setCancel(true);
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
						.getAccuserid(), planDTOList);
	}
	/**
	 * 退回
	 * 
	 * @param planDTOList
	 * @return
	 * @throws AppException
	 */
	public HashMap sendBackPlan(List planDTOList) throws AppException {
		// Workflow operation 13; cancelSendBackPlan reverses it with the same type and cancel set.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(13);
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
						.getAccuserid(), planDTOList);
	}
	/**
	 * 取消退回
	 * 
	 * @param planDTOList
	 * @return
	 * @throws AppException
	 */
	public HashMap cancelSendBackPlan(List planDTOList) throws AppException {
		// Same type 13 as sendBackPlan, with cancel set.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(13);
		operateTypeDTO.setCancel(true);
		
		
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
						.getAccuserid(), planDTOList);
	}
	
	
	// 保存打印标志
	public List savePrintTag(List planList, String vchcode, String canceltag)
			throws AppException {
		// Marks notices printed (canceltag null or "0") or unprinted (canceltag "1"), cascading
		// the flags to their t_planmain details and to the clear-notice rows printed under them;
		// any other canceltag changes nothing. The tag values are dictionary ids, not literals.
		int printedTag = dicService.getIDByCode("printtag", "1");
		int unprintedTag = dicService.getIDByCode("printtag", "0");
		VoucherTypeDTO vouchertype = voucherTypeBo
				.findVchTypeByVchCode(vchcode);
		List reList = new ArrayList();
		List plansList = new ArrayList();
		List accrediclearmodList = new ArrayList();
		// 将凭证按照billid排序
		SpComparator comparator = new SpComparator("billid", 1);
		// planList is sorted in place by billid before any processing, so callers see their list
		// reordered.
		Collections.sort(planList, comparator);
		// The print date is the accounting-date system setting, not the wall clock.
		String printdate = sysSetService.findSystemSetByCode("acctdate")
				.getParamdata();
		
		// Billcodes are quoted through escapeLiteral and closed by a '0' sentinel so an empty list
		// still yields valid SQL; the query finds t_planaccrediclear rows whose printid matches a
		// notice billcode.
		StringBuffer billids = new StringBuffer(" printid in (");
		for (int i = 0; i < planList.size(); i++) {
			PlanDTO plan = (PlanDTO) planList.get(i);
			billids.append("'").append(escapeLiteral(plan.getBillcode())).append("',");
		}
		billids.append("'0') ");
		String sqlwhere = new StringBuffer().append("select * from t_planaccrediclear t where ").append(billids).toString();
		
		List accrediclearList = planDAO.findPlanMain(sqlwhere);
		
		if (planList != null && planList.size() > 0) {
			// The print log takes the voucher type of the first notice for the whole batch.
			String vchtypeid = String.valueOf(((PlanDTO)planList.get(0)).getVchtypeid());
			if (canceltag != null && !canceltag.equals("0")) {
				
										
					if (canceltag != null && canceltag.equals("1")) {
						//撤销打印时，删除和事务有关的打印日志
						payVoucherBO.doPrintLog(planList, vchtypeid, true);		
						for (int i = 0; i < planList.size(); i++) {
							PlanDTO planDTO = (PlanDTO) planList.get(i);
							// A notice with no print date is already unprinted and only gets its
							// table name; otherwise its tag, date and printid are cleared.
							if (planDTO.getPrintdate() == null) {
								planDTO.setTableName(vouchertype.getTable()
										.getTablecode());
							} else {
								planDTO.setPrinttag(unprintedTag);
								planDTO.setPrintdate(null);
								planDTO.setTableName(vouchertype.getTable()
										.getTablecode());
								planDTO.setPrintid(null);

								HashMap subMap = new HashMap();
								// Empty strings in the update map clear the printid and printdate
								// columns of the notice row.
								subMap.put("printid", "");
								subMap.put("printtag", String
										.valueOf(unprintedTag));
								subMap.put("printdate", "");
								subMap.put("billid", String.valueOf(planDTO
										.getBillid()));
								subMap.put("tableName", vouchertype.getTable()
										.getTablecode());
								// 设置原单中所有子单的打印标志
								for (int j = 0; j < planDTO.getDetails().size(); j++) {
									PlanDTO subDTO = (PlanDTO) planDTO
											.getDetails().get(j);
									// Details only get printtag and printdate reset; their printid
									// is not part of the map.
									HashMap planMap = new HashMap();
									planMap.put("printtag", String.valueOf(unprintedTag));
									planMap.put("printdate", "");
									planMap.put("billid", String.valueOf(subDTO.getBillid()));
									planMap.put("tableName", "t_planmain");
									plansList.add(planMap);
								}
								
								reList.add(subMap);
								
								for (int j = 0; j < accrediclearList.size(); j++) {
									PlanDTO accrediclearDTO = (PlanDTO) accrediclearList
											.get(j);
									// Clear-notice rows are linked by a printid equal to the
									// notice billcode, compared case-insensitively.
									if (planDTO.getBillcode().equalsIgnoreCase(
											accrediclearDTO.getPrintid())) {
										HashMap accrediclearMap = new HashMap();
										accrediclearMap.put("printtag",
												String.valueOf(unprintedTag));
										accrediclearMap.put("printdate", "");
										accrediclearMap.put("billid", String
												.valueOf(accrediclearDTO
														.getBillid()));
										accrediclearMap.put("tableName",
												"t_planaccrediclear");
										accrediclearmodList
												.add(accrediclearMap);
									}
								}
							}
						}
					}
				
			} else {
				//非撤销打印时，添加收付款事务中的打印日志
				payVoucherBO.doPrintLog(planList, vchtypeid, false);
				for (int i = 0; i < planList.size(); i++) {
					PlanDTO planDTO = (PlanDTO) planList.get(i);
					// A notice counts as printed only when both printdate and printid are
					// non-empty; such notices are left as they are, so printing again does not
					// change their date.
					if (planDTO.getPrintdate() != null&&!"".equals(planDTO.getPrintdate())&&planDTO.getPrintid()!=null&&!"".equals(planDTO.getPrintid())) {
						planDTO.setTableName(vouchertype.getTable()
								.getTablecode());
					} else {
						planDTO.setPrinttag(printedTag);
						planDTO.setPrintdate(printdate);
						planDTO.setTableName(vouchertype.getTable()
								.getTablecode());
						// The printid of a newly printed notice is its own billcode, which is how
						// clear-notice rows are matched to it.
						planDTO.setPrintid(planDTO.getBillcode());
						HashMap subMap = new HashMap();
						subMap.put("printid", planDTO.getBillcode());
						subMap.put("printtag", String.valueOf(printedTag));
						subMap.put("printdate", printdate);
						subMap.put("billid", String.valueOf(planDTO.getBillid()));
						subMap.put("tableName", vouchertype.getTable()
								.getTablecode());
						
						// 设置原单中所有子单的打印标志
						for (int j = 0; j < planDTO.getDetails().size(); j++) {
							PlanDTO subDTO = (PlanDTO) planDTO.getDetails()
									.get(j);
							HashMap planMap = new HashMap();
							planMap.put("printtag", String.valueOf(printedTag));
							planMap.put("printdate", printdate);
							planMap.put("billid", String.valueOf(subDTO.getBillid()));
							planMap.put("tableName", "t_planmain");
							plansList.add(planMap);
						}
						reList.add(subMap);
						// 设置清算额度汇总所有子单的打印标志
						for (int j = 0; j < accrediclearList.size(); j++) {
							PlanDTO accrediclearDTO = (PlanDTO) accrediclearList.get(j);
							if (planDTO.getBillcode().equalsIgnoreCase(
									accrediclearDTO.getPrintid())) {
								HashMap accrediclearMap = new HashMap();
								accrediclearMap.put("printtag", String
										.valueOf(printedTag));
								accrediclearMap.put("printdate", printdate);
								accrediclearMap.put("billid", String.valueOf(accrediclearDTO.getBillid()));
								accrediclearMap.put("tableName", "t_planaccrediclear");
								accrediclearmodList.add(accrediclearMap);
							}
						}
							
					}
				}
			}
		}
		// Three batch updates: notice rows, their details in t_planmain, and clear-notice rows.
		// The mutated input list is returned, not the update result.
		reList = planDAO.modifyPlan(reList);
		planDAO.modifyPlan(plansList);
		planDAO.modifyPlan(accrediclearmodList);
			
		return planList;
	}
	/**
	 * 生成清算额度通知单并保存打印标志
	 * 
	 */
	public List savePrintClearNoticeTag(List plans, String vchcode, String canceltag)
			throws Exception {
		// Creates clear notices for notices that have none and sets the print flags of the
		// existing clear notices of the others; returns the inserted clear notices followed by the
		// existing ones it loaded. For existing ones canceltag "1" unprints and null or "0"
		// prints.
		List newList = new ArrayList();
		List modList = new ArrayList();
		//设置打印标志
		int printedTag = dicService.getIDByCode("printclearnoticetag", "1");
		int unprintedTag = dicService.getIDByCode("printclearnoticetag", "0");
		int unexporttag = dicService.getIDByCode("exporttag", "0");
		// Print date is the accounting-date setting.
		String printDate = sysSetService.findSystemSetByCode("acctdate").getParamdata();

		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(vchcode);

		List accrediintList = new ArrayList();
		List accredimodList = new ArrayList();

		StringBuffer billids = new StringBuffer(" billcode in (");
		for (int i = 0; i < plans.size(); i++) {
			PlanDTO plan = (PlanDTO) plans.get(i);			
			// Notices with a non-empty printclearid already belong to a clear notice and go to
			// accredimodList, with their printclearids collected for reloading; the rest go to
			// accrediintList and their details to newList for merging.
			if(plan.getPrintclearid()!=null&&!plan.getPrintclearid().equalsIgnoreCase("")){
				accredimodList.add(plan);
				billids.append("'").append(escapeLiteral(plan.getPrintclearid())).append("',");
				for (int j = 0; j < plan.getDetails().size(); j++) {
					PlanDTO subDTO = (PlanDTO) plan.getDetails().get(j);
					modList.add(subDTO);
				}
			}else{
				accrediintList.add(plan);
				for (int j = 0; j < plan.getDetails().size(); j++) {
					PlanDTO subDTO = (PlanDTO) plan.getDetails().get(j);
					newList.add(subDTO);
				}
			}
		}
		// The '0' sentinel keeps the in list valid when no notice has a clear notice.
		billids.append("'0') "); 
		
		//明细数超过系统参数限制时，生成凭证前进行拆分
		List planUnitList = rebulidPlanNoticeListBeforeSave(planUnit(newList, vchcode));
		// Tracks billids already used in this batch.
		Map seenBillids = new HashMap();

		// 插入新的清算额度通知单
		List plansList = new ArrayList();
		List accredimodifyList = new ArrayList();

		for (int i = 0; i < planUnitList.size(); i++) {
			PlanDTO planDTO = (PlanDTO) planUnitList.get(i);
			
			//拆分出的通知单重新取单号和ID
			if (seenBillids.containsKey(new Integer(planDTO.getBillid()))) {
				// Split parts are clones sharing the merged notice's billid and billcode; the
				// first part keeps them and later ones get a new serial code and sequence id. A
				// notice with billid 50 split into three has parts two and three renumbered.
				planDTO.setBillcode(paService.getVchSerialRuleID(planDTO));
				planDTO.setBillid(planDAO.getSequence(planDTO.getTableName()));
			}
			seenBillids.put(new Integer(planDTO.getBillid()), planDTO);
			// Only canceltag "2" inserts new clear notices unprinted; every other value, including
			// "1", inserts them printed with the accounting date.
			if(canceltag!=null&&"2".equals(canceltag)){
				planDTO.setPrintclearnoticetag(unprintedTag);
				planDTO.setPrintclearnoticedate("");
			}else{
				planDTO.setPrintclearnoticetag(printedTag);
				planDTO.setPrintclearnoticedate(printDate);
			}
			
			
			
			// A clear notice's printclearid is its own billcode, matching how details point to it.
			planDTO.setPrintclearid(planDTO.getBillcode());
			planDTO.setTableName(vouchertype.getTable().getTablecode());
			planDTO.setExporttag(unexporttag);
			
			// 生成的单据是未送审且未审核，所以审批状态设置为未送审
			planDTO.setWfstatus("10");
			//生成单据，设置单据最后操作人员为1，最后操作时间为当前时间
			planDTO.setIndinumber3(1);
			planDTO.setInditext8(DataHelp.getCurrentTime());

			for (int j = 0; j < planDTO.getDetails().size(); j++) {
				PlanDTO subDTO = (PlanDTO) planDTO.getDetails().get(j);

				//更改原凭证的清算通知单号和通知日期

				for (int m = 0; m < accrediintList.size(); m++) {
					// Each detail's printid names its source notice; the first source notice with
					// that billcode is linked to the clear notice and queued for update in the
					// printed-notice table. A source notice with several details is queued once
					// per detail with identical values.
					PlanDTO accrediDTO = (PlanDTO) accrediintList.get(m);
					if (subDTO.getPrintid().equalsIgnoreCase(accrediDTO.getBillcode())) {
						subDTO.setPrintclearid(planDTO.getBillcode());
						subDTO.setPrintclearnoticedate(planDTO.getPrintclearnoticedate());
						subDTO.setPrintclearnoticetag(planDTO.getPrintclearnoticetag());
						
						HashMap accrediMap = new HashMap();
						accrediMap.put("printclearnoticetag", String.valueOf(planDTO.getPrintclearnoticetag()));
						accrediMap.put("printclearnoticedate", planDTO.getPrintclearnoticedate());
						accrediMap.put("printclearid", planDTO.getBillcode());
						accrediMap.put("billid", String.valueOf(accrediDTO.getBillid()));
						accrediMap.put("tableName", printTabName);
						accredimodifyList.add(accrediMap);
						break;
					}
				}
								
				// Every merged detail gets its t_planmain row updated with the clear notice's id,
				// tag and date, whether or not a source notice matched.
				HashMap planMap = new HashMap();
				planMap.put("printclearnoticetag", String.valueOf(planDTO.getPrintclearnoticetag()));
				planMap.put("printclearnoticedate", planDTO.getPrintclearnoticedate());
				planMap.put("printclearid", planDTO.getBillcode());
				planMap.put("billid", String.valueOf(subDTO.getBillid()));
				planMap.put("tableName", "t_planmain");
				plansList.add(planMap);
			}

		}
		// The inserted list replaces planUnitList and is what gets returned, with existing clear
		// notices appended further down.
		planUnitList = planDAO.insertPrintVou(planUnitList);
	

		// 清算额度通知单
		if(accredimodList.size()>0){
			List Printclear = new ArrayList();
			// Reloads the existing clear notices named by the collected printclearids from this
			// voucher type's table.
			String sqlwhere = new StringBuffer().append("select * from ").append(vouchertype.getTable().getTablecode()).append(" t where ").append(billids).toString();
			
			List list = planDAO.findPlanMain(sqlwhere);
			
			if (list != null && list.size() > 0) {
							
						if (canceltag != null && !canceltag.equals("0")) {
							if (canceltag != null && canceltag.equals("1")) {
								//判断是否已发送到商业银行
								int exporttag = dicService.getIDByCode("exporttag",
										"1");
								
								StringBuffer errmsg = new StringBuffer();
								for (int i = 0; i < list.size(); i++) {
									PlanDTO planDTO = (PlanDTO) list.get(i);
									
									// Only clear notices carrying a print date are unprinted;
									// others are skipped without a message.
									if (planDTO.getPrintclearnoticedate()!=null&&!planDTO.getPrintclearnoticedate().equalsIgnoreCase("")){
									//如果该通知单已经导出到银行，那么不能撤销打印
									if(planDTO.getExporttime() != null && planDTO.getExporttag()==exporttag){
										// A clear notice exported to the bank (export time set and
										// export tag equal to the exported dictionary id) is
										// reported with its billcode and amount and skipped.
										errmsg.append("\u6388\u6743\u989d\u5ea6\u6c47\u603b\u6e05\u7b97\u901a\u77e5\u5355\u5355\u53f7\u4e3a").append(planDTO.getBillcode()).append(",\u989d\u5ea6\u4e3a").append(planDTO.getAmt()).append("\u94f6\u884c\u5df2\u5bfc\u51fa\u6587\u4ef6\uff0c\u4e0d\u80fd\u53d6\u6d88\u6253\u5370\r\n");
										continue;
									}
									
									planDTO.setPrintclearnoticetag(unprintedTag);
									planDTO.setPrintclearnoticedate("");
																			
									List details = new ArrayList();

									// Each notice linked to this clear notice has its details
									// reset and queued for t_planmain, and is itself queued for
									// the printed-notice table; the reset details become the clear
									// notice's details.
									for (int j = 0; j < accredimodList.size(); j++) {
										PlanDTO subDTO = (PlanDTO) accredimodList.get(j);

										if (planDTO.getBillcode().equalsIgnoreCase(subDTO.getPrintclearid())) {

											for (int m = 0; m < subDTO.getDetails().size(); m++) {
												PlanDTO accrediDTO = (PlanDTO) subDTO.getDetails().get(m);
												accrediDTO.setPrintclearid(planDTO.getBillcode());
												accrediDTO.setPrintclearnoticedate("");
												accrediDTO.setPrintclearnoticetag(planDTO.getPrintclearnoticetag());
												
												HashMap planMap = new HashMap();
												planMap.put("printclearnoticetag", String.valueOf(planDTO.getPrintclearnoticetag()));
												planMap.put("printclearnoticedate", "");
												planMap.put("billid", String.valueOf(accrediDTO.getBillid()));
												planMap.put("tableName", "t_planmain");
												plansList.add(planMap);
												
												details.add(accrediDTO);
											}
											
											HashMap accrediMap = new HashMap();
											accrediMap.put("printclearnoticetag", String.valueOf(unprintedTag));
											accrediMap.put("printclearnoticedate", "");
											accrediMap.put("billid", String.valueOf(subDTO.getBillid()));
											accrediMap.put("tableName", printTabName);
											accredimodifyList.add(accrediMap);
										}
									}
									planDTO.setDetails(details);
																		
									HashMap accrediclearMap = new HashMap();
									accrediclearMap.put("printclearnoticetag", String.valueOf(unprintedTag));
									accrediclearMap.put("printclearnoticedate", "");
									accrediclearMap.put("billid", String.valueOf(planDTO.getBillid()));
									accrediclearMap.put("tableName", vouchertype.getTable().getTablecode());
									Printclear.add(accrediclearMap);
									}
									
								}
								//有通知单已经导出到银行时，停止撤销打印
								if(errmsg.length()>0){
									// Errors are gathered for all clear notices first and thrown
									// together, so no clear-notice, notice or detail update
									// further down runs in this call when any one was exported.
									throw new AppException("0",errmsg.toString());
								}
							}
						} else {
							for (int i = 0; i < list.size(); i++) {
								PlanDTO planDTO = (PlanDTO) list.get(i);
								
								// When printing, only clear notices without a print date are
								// stamped; already printed ones keep their date and details.
								if (planDTO.getPrintclearnoticedate()==null||planDTO.getPrintclearnoticedate().equalsIgnoreCase("")){
								planDTO.setPrintclearnoticetag(printedTag);
								planDTO.setPrintclearnoticedate(printDate);
								
								List details = new ArrayList();

								for (int j = 0; j < accredimodList.size(); j++) {
									PlanDTO subDTO = (PlanDTO) accredimodList.get(j);

									if (planDTO.getBillcode().equalsIgnoreCase(subDTO.getPrintclearid())) {

										for (int m = 0; m < subDTO.getDetails().size(); m++) {
											PlanDTO plandetailDTO = (PlanDTO) subDTO.getDetails().get(m);
											plandetailDTO.setPrintclearid(planDTO.getBillcode());
											plandetailDTO.setPrintclearnoticedate(printDate);
											plandetailDTO.setPrintclearnoticetag(planDTO.getPrintclearnoticetag());
											
											//修改原来的小单的通知单标志
											HashMap planMap = new HashMap();
											planMap.put("printclearnoticetag", String.valueOf(planDTO.getPrintclearnoticetag()));
											planMap.put("printclearnoticedate", printDate);
											planMap.put("billid", String.valueOf(plandetailDTO.getBillid()));
											planMap.put("tableName", "t_planmain");
											plansList.add(planMap);
											
											
											details.add(plandetailDTO);
										}
										
										HashMap accrediMap = new HashMap();
										accrediMap.put("printclearnoticetag", String.valueOf(printedTag));
										accrediMap.put("printclearnoticedate", printDate);
										accrediMap.put("billid", String.valueOf(subDTO.getBillid()));
										accrediMap.put("tableName", printTabName);
										accredimodifyList.add(accrediMap);
									}
								}
								planDTO.setDetails(details);
																
								HashMap accrediclearMap = new HashMap();
								accrediclearMap.put("printclearnoticetag", String.valueOf(printedTag));
								accrediclearMap.put("printclearnoticedate", printDate);
								accrediclearMap.put("billid", String.valueOf(planDTO.getBillid()));
								accrediclearMap.put("tableName", vouchertype.getTable().getTablecode());
								Printclear.add(accrediclearMap);
								}
							}
				
						}		
			}
			
			// Updates the clear-notice rows themselves; with canceltag "2" the list is empty.
			planDAO.modifyPlan(Printclear);
			
			// Existing clear notices are appended after the inserted ones, whether or not their
			// flags changed.
			for (int i = 0; i < list.size(); i++) {
				PlanDTO planDTO = (PlanDTO) list.get(i);
				planUnitList.add(planDTO);
			}

		}
		
		
		if (canceltag != null && !canceltag.equals("0")) {
			// The print log is touched only for notices that already had a clear notice, using the
			// first one's voucher type.
			if (canceltag != null && canceltag.equals("1") && accredimodList != null && accredimodList.size() > 0) {
				String vchtypeid = String.valueOf(((PlanDTO)accredimodList.get(0)).getVchtypeid());
				//撤销打印时，删除和事务有关的打印日志
				payVoucherBO.doPrintLog(accredimodList, vchtypeid, true);
			}
		} else {
			if (accredimodList != null && accredimodList.size() > 0) {
				//非撤销打印时，添加收付款事务中的打印日志
				String vchtypeid = String.valueOf(((PlanDTO)accredimodList.get(0)).getVchtypeid());
				payVoucherBO.doPrintLog(accredimodList, vchtypeid, false);
			}
		}
		
		// Source notices first, then details; both lists hold entries for the new clear notices
		// and for the existing ones.
		planDAO.modifyPlan(accredimodifyList);		
		planDAO.modifyPlan(plansList);
		
		
		return planUnitList;
	}
	
	/**
	 * 保存通知单前按系统参数 pay_3008_expnumlimit 重新构造通知单列表：
	 * 限制数大于0时，明细数超过限制的通知单按限制数拆分，拆分后各单金额为其明细金额之和
	 * @param saveList
	 * @return
	 */
	public List rebulidPlanNoticeListBeforeSave(List saveList){
		// Splits notices whose detail count exceeds the pay_3008_expnumlimit setting; each notice
		// must carry a non-null details list.
		int numlimit=0;
		List reslist=new ArrayList();
		try {
			SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("pay_3008_expnumlimit");
			String explimitnum=systemSetDTO.getParamdata();
			if (null!=explimitnum) {
				numlimit = Integer.parseInt(systemSetDTO.getParamdata());
			}
		} catch (Exception e) {
			// Any failure reading or parsing the setting, such as a missing setting or a
			// non-numeric value, returns the input list unsplit.
			reslist=saveList;
			return saveList;
		}
		
		// A limit of zero or below, including a null setting value, returns the same list object
		// unsplit.
		if(numlimit>0){
			for(int i=0;i<saveList.size();i++){
				PlanDTO mainplanDTO = (PlanDTO) saveList.get(i);
				List details = mainplanDTO.getDetails();
				// A notice with exactly the limit stays whole because the test is strictly
				// greater.
				int n=0;
				//如果主单对应凭证的个数大于单据最大的制单限制数目
				if(details.size()>numlimit){
					//拆分的单数，余数不为0时多拆一单
					n =details.size()/numlimit;
					// The part count is the ceiling of details over limit: 23 details with limit
					// 10 give 2 plus 1 for the remainder 3, so parts cover details 0-9, 10-19 and
					// 20-22.
					if((details.size()%numlimit)>0){
						n = n + 1;
					}
					for(int m=0;m<n;m++){
						// Each part is a clone of the original, so it keeps the original's billid
						// and billcode; savePrintClearNoticeTag renumbers the duplicates.
						PlanDTO spitDTO = new PlanDTO();
						//克隆相同数据
						spitDTO = (PlanDTO) mainplanDTO.clone();
						List subList;
						//判断剩余集合数量大于单据最大数量必须拆单达到单据最大数量，否则只创建剩余单据
						if(details.size()>numlimit*(m+1)){
							// Copying the subList detaches each part from the view over the
							// original list.
							subList = new ArrayList(details.subList(numlimit*m,numlimit*(m+1)));
						}else{
							subList = new ArrayList(details.subList(numlimit*m,details.size()));
						}
						//生成主单金额
						BigDecimal subamt = new BigDecimal("0.00");
						// The part amount is recomputed from its own details: amounts 100.00 and
						// 50.50 give 150.50, replacing the cloned total.
						for(int z=0;z<subList.size();z++){
							PlanDTO payDto = (PlanDTO)subList.get(z);
							subamt = subamt.add(payDto.getAmt());
						}
						//设置主单相关数据
						spitDTO.setAmt(subamt);
						spitDTO.setDetails(subList);
						reslist.add(spitDTO);
					}
				}else{
				//没有拆分
					reslist.add(mainplanDTO);
				}
			}
		}else{
			reslist=saveList;
		}
		return reslist;
	}

	/**
	 * 分单处理，正负额度分别合并
	 * 
	 * 
	 * @param plans
	 * @param vchcode
	 * @return
	 * @throws AppException
	 */
	public List planUnit(List plans, String vchcode) throws AppException{
		
		// Divides plans into two groups, merges each group through paService.unitVouchers, and
		// gives each merged voucher a fresh billcode, billid, creation date and its own detail
		// list.
		List zPlans = new ArrayList();
		List fPlans = new ArrayList();
		
		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(vchcode);
		
		int pSize = plans.size();
		int vchtypeid = 0;

		for(int i=0;i<pSize;i++){
			
			PlanDTO plan = (PlanDTO)plans.get(i);
			// 判断是否属于退款指标
			vchtypeid =plan.getVchtypeid();
			// Plans of voucher type 2124 are forced negative: both 300 and -300 become -300; all
			// others keep their sign.
			if(vchtypeid == 2124){
				plan.setAmt(plan.getAmt().abs().negate());
				fPlans.add(plan);
			}else{
				zPlans.add(plan);
			}
		}
		// Merging the groups separately keeps those negated plans from combining with the rest.
		Vector vPlans = new Vector();
		vPlans.add(zPlans);
		vPlans.add(fPlans);
		
        List tPlans = null;
        List unitResult = null;
        List resultList = new ArrayList();

		for(int j =0;j<vPlans.size();j++){
			
			tPlans = (List)vPlans.elementAt(j);
			// The result is read as two lists: index 0 holds merged vouchers and index 1 holds, at
			// the same position, the list of plans merged into each. A null result skips that
			// group.
			unitResult = paService.unitVouchers(tPlans, vouchertype.getVchtypeid(), vouchertype.getVchtypeid(), PlanDTO.class);
			
            if(unitResult != null) {
            	
				List units = (List)unitResult.get(0);
				List details = (List)unitResult.get(1);
	
				for(int i = 0;i<units.size();i++){
					
					PlanDTO voucher = (PlanDTO)units.get(i);
					// Type and table are set before the serial code and sequence id are taken;
					// getSequence is keyed by the table name set here.
					voucher.setVchtypeid(vouchertype.getVchtypeid());
					voucher.setTableName(vouchertype.getTable().getTablecode());
					voucher.setBillcode(paService.getVchSerialRuleID(voucher));
					voucher.setBillid(planDAO.getSequence(voucher.getTableName()));
					// Creation time is the accounting-date setting, read once per voucher.
					voucher.setCreatetime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
					voucher.setDetails((List)details.get(i));
					
					resultList.add(voucher);
				}                 		
            }
	    }
		return resultList;
	}
	/**
	 * 导出标志
	 * 
	 * @param planList
	 * @param vchcode
	 * @param canceltag
	 * @return
	 * @throws AppException
	 */
	public List saveExportTag(List planList, String vchcode, String canceltag)
			throws AppException {
		// Sets or clears the export flags of notices and their details: canceltag "1" clears them,
		// null or "0" sets them, other values change nothing. Returns the result of updating the
		// notice rows.
		int exporttag = dicService.getIDByCode("exporttag", "1");
		int unexporttag = dicService.getIDByCode("exporttag", "0");
		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(vchcode);
		List reList = new ArrayList();
		List plansList = new ArrayList();
		String exportdate = sysSetService.findSystemSetByCode("acctdate").getParamdata();
		if (planList != null && planList.size() > 0) {
			
			if (canceltag != null && !canceltag.equals("0")) {
				if (canceltag != null && canceltag.equals("1")) {
					
					for (int i = 0; i < planList.size(); i++) {
						PlanDTO planDTO = (PlanDTO) planList.get(i);
						// Only notices with an export time are cleared; ones without are just
						// given the table name.
						if (planDTO.getExporttime() == null) {
							planDTO.setTableName(vouchertype.getTable().getTablecode());
						} else {
							planDTO.setExporttag(unexporttag);
							planDTO.setExporttime("");
							planDTO.setTableName(vouchertype.getTable().getTablecode());
							HashMap subMap = new HashMap();
							// The export file name is cleared together with tag and time.
							subMap.put("exportfilename", "");
							subMap.put("exporttag", String.valueOf(unexporttag));
							subMap.put("exporttime", "");
							subMap.put("billid", String.valueOf(planDTO.getBillid()));
							subMap.put("billcode", String.valueOf(planDTO.getBillcode()));
							subMap.put("tableName", vouchertype.getTable().getTablecode());
							
							// 设置原单中所有子单的导出标志
							StringBuffer sfBuffer = new StringBuffer();
							HashMap planMap = new HashMap();
							planMap.put("exporttag", String.valueOf(unexporttag));
							planMap.put("exportfilename", "");
							planMap.put("exporttime", "");
							planMap.put("tableName", "t_planmain");
							
							// All details share one map whose billid joins their ids into a
							// chained condition: details 11, 12 and 13 give "11 or billid = 12 or
							// billid = 13", and a notice without details gives an empty billid.
							for (int j = 0; j < planDTO.getDetails().size(); j++) {
								PlanDTO subDTO = (PlanDTO) planDTO.getDetails().get(j);
								if(j == 0){
									sfBuffer.append(subDTO.getBillid());
								}else{
									sfBuffer.append(" or billid = ").append(subDTO.getBillid());
								}
							}
							planMap.put("billid", sfBuffer.toString());
							plansList.add(planMap);
													
							reList.add(subMap);
						}
					}
				}
			
			} else {
				
				for (int i = 0; i < planList.size(); i++) {
					PlanDTO planDTO = (PlanDTO) planList.get(i);
					// Notices that already have an export time are not exported again, so their
					// time and file name stay unchanged.
					if (planDTO.getExporttime() != null) {
						planDTO.setTableName(vouchertype.getTable().getTablecode());
					} else {
						planDTO.setExporttag(exporttag);
						// The export time is the accounting date, and the file name is whatever
						// the caller placed on the DTO.
						planDTO.setExporttime(exportdate);
						planDTO.setTableName(vouchertype.getTable().getTablecode());
						HashMap subMap = new HashMap();
						subMap.put("exportfilename", planDTO.getExportfilename());
						subMap.put("exporttag", String.valueOf(exporttag));
						subMap.put("exporttime", exportdate);
						subMap.put("billid", String.valueOf(planDTO.getBillid()));
						subMap.put("billcode", String.valueOf(planDTO.getBillcode()));
						subMap.put("tableName", vouchertype.getTable().getTablecode());		
						
						// 设置原单中所有子单的导出标志
						StringBuffer sfBuffer = new StringBuffer();
						HashMap planMap = new HashMap();
						planMap.put("exporttag", String.valueOf(exporttag));
						planMap.put("exportfilename", planDTO.getExportfilename());
						planMap.put("exporttime", exportdate);
						planMap.put("tableName", "t_planmain");
						for (int j = 0; j < planDTO.getDetails().size(); j++) {
							PlanDTO subDTO = (PlanDTO) planDTO.getDetails().get(j);
							if(j == 0){
								sfBuffer.append(subDTO.getBillid());
							}else{
								sfBuffer.append(" or billid = ").append(subDTO.getBillid());
							}
						}
						planMap.put("billid", sfBuffer.toString());
						plansList.add(planMap);
						reList.add(subMap);							
					}
				}
			}
		}
		// Notice rows are updated before their details.
		reList = planDAO.modifyPlan(reList);
		planDAO.modifyPlan(plansList);
		return reList;
	}
	
	
	
	/**
	 * 按指定凭证类型获取业务凭证的PrintId，使用后恢复原凭证类型
	 * 
	 * @param vchtypeid
	 * @param temDTO
	 * @return
	 * @throws AppException
	 */
	protected String getPrintId(int vchtypeid, PlanDTO temDTO) throws AppException {
		// Temporarily switches the DTO to the given voucher type so the serial rule of that type
		// produces the number, then restores the original type before returning.
		String printid;
		int vchtypecodeid = temDTO.getVchtypeid();
		temDTO.setVchtypeid(vchtypeid);
		printid = paService.getVchSerialRuleID(temDTO);
		temDTO.setVchtypeid(vchtypecodeid);
		return printid;

	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeLiteral(String value) {
		// Doubles each single quote so a value like AB'C becomes AB''C inside a quoted literal;
		// null stays null, which StringBuffer.append writes as the text null.
		return value == null ? null : value.replaceAll("'", "''");
	}
	
	/**
	 * 根据预算单位获取预算部门 
	 *
	 * @param bdgagency
	 * @return
	 * @throws AppException
	 */
	public int getDeptByBdgagency(int bdgagency) throws AppException{
		// Looks up the BDGAGENCY element rows with this itemid; only the first row is read.
		List list = dicService.findElementCodeByElement("BDGAGENCY",new StringBuffer().append( "itemid=").append(bdgagency).toString());
	
		if(list!=null&&list.size()>0){
			HashMap map = (HashMap)list.get(0);
			// With a row, mofdepmanager5 is parsed as the department id, or 0 when absent; with no
			// row the agency id itself is returned, so agency 15 with no row yields 15.
			if(map.get("mofdepmanager5")!=null)
			
				return Integer.parseInt(map.get("mofdepmanager5").toString());
			else 
				return 0;
		}else{
		
			return bdgagency;
		}
		
		
	}
	/**
	 * set get 方法
	 */
	
	public PlanDAO getPlanDAO() {
		return planDAO;
	}

	/**
	 * Setters serve injection; planDAO, planBO, voucherTypeBo, payVoucherBO and iwfBPO are
	 * dereferenced without null checks by the methods above.
	 */
	public void setPlanDAO(PlanDAO planDAO) {
		this.planDAO = planDAO;
	}
	public PlanBO getPlanBO() {
		return planBO;
	}

	public void setPlanBO(PlanBO planBO) {
		this.planBO = planBO;
	}

	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	public PayVoucherBO getPayVoucherBO() {
		return payVoucherBO;
	}

	public void setPayVoucherBO(PayVoucherBO payVoucherBO) {
		this.payVoucherBO = payVoucherBO;
	}

	public IBcService getBcService() {
		return bcService;
	}

	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}

	public ICaService getIcaService() {
		return icaService;
	}

	public void setIcaService(ICaService icaService) {
		this.icaService = icaService;
	}



	public IWfBPO getIwfBPO() {
		return iwfBPO;
	}

	/**
	 * Every workflow transition in this class goes through the service set here.
	 */
	public void setIwfBPO(IWfBPO iwfBPO) {
		this.iwfBPO = iwfBPO;
	}
}
