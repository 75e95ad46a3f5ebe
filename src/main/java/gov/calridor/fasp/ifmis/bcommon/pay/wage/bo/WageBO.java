/*
 * Manages imported wage rows in t_exwage and the payment applications built from them.
 * addWageApplyNew loads unconverted wages through queryWageData, fills in configured defaults,
 * marks each row genvoucher=2, copies it into a PayApplyDTO and passes the batch to
 * matchRuleBo.matchData. It then creates the matched applications through workflow action 1,
 * stores wage-to-application links and runs action 7. deleteWageApply undoes this: it revokes and
 * deletes every application of the affected wages, sets genvoucher back to 1 and drops the links.
 * The DAOs and matchRuleBo are injected through setters, while appUtil, wfService, sysSetService
 * and bcService come from VouBO.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.wage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.bo.MatchRuleBo;
import gov.calridor.fasp.ifmis.bcommon.pay.affrfouds.apply.dao.ApplyDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.realpay.common.WorkFlow;
import gov.calridor.fasp.ifmis.bcommon.pay.wage.dao.WageDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.wage.dto.WageDTO;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 申请导入的Business Object类.
 */
public class WageBO extends VouBO {

	/**
	 * Used only for the default-parameter failure in the two add methods.
	 */
	private static Log log = LogFactory.getLog(WageBO.class);

	/**
	 * 导入Excel的表名,只用于用于分页查询用
	 */
	private final String T_EXWAGE = "t_exwage";

	/**
	 * 导入Excel查询用的显示列表名，与实际表中的字段不同
	 */
	private final String VIEW_EXWAGE = "v_wage_pay_vch";

	/**
	 * 工资从数据库中查询数据时的排序
	 */
	private final String ORDER_COLUM_WAGE = "itemId";
	
    /**
     * 工资已经生成过单据
     */
	private final Integer VERIFYED = new Integer(2);
	
    /**
     * 工资单的数据默认有问题
     */
	private final Integer UNVERIFYED = new Integer(1);

	/**
	 * 导入Excel的DAO层操作对象
	 */
	private WageDAO wageDAO = null;
	
	/**
	 * 获取后台配置的系统参数，并转换成申请单参数，传入匹配规则
	 */
	private MatchRuleBo matchRuleBo;
	
	/**
	 * 汇总申请需要的DAO层
	 */
	private ApplyDAO applyDAO;
	
	/**
	 * @return the applyDAO
	 */
	public ApplyDAO getApplyDAO() {
		return applyDAO;
	}

	/**
	 * @param applyDAO the applyDAO to set
	 */
	public void setApplyDAO(ApplyDAO applyDAO) {
		this.applyDAO = applyDAO;
	}
	
	/**
	 * Works per wage, not per application: each selected billid is mapped to its wage, then every
	 * application of that wage is gathered. For example, if wage 5 produced applications 10 and 11
	 * and only 10 is passed, both 10 and 11 are revoked and deleted.
	 */
	public void deleteWageApply(List datas) throws AppException {
		
		List deleteDatas = new ArrayList();
		
		//存放与申请有关的wage的id,不重复
		Set wageIdSet = new HashSet();
		
		for (int i = 0; i < datas.size(); i++) {
			PayApplyDTO payApplyDTO = (PayApplyDTO) datas.get(i);
			int billid = payApplyDTO.getBillid();
			// Applications without a wage link return null and are skipped; the Set keeps each
			// wage id once even when several selected applications share it.
			Integer wageId = wageDAO.getWageIdByAppid(new Integer(billid));
			if (wageId != null) {
				wageIdSet.add(wageId);
			}
		}
		
		Iterator iterator = wageIdSet.iterator();
		//遍历wageid,找到所有相关的申请
		while(iterator.hasNext()){
			Integer wageIdUnRepeatInteger = (Integer) iterator.next();
			List billidsList = wageDAO.getAppidByWageid(wageIdUnRepeatInteger);
			for (int j = 0; j < billidsList.size(); j++) {
				Integer applyId = (Integer) billidsList.get(j);
				// Applications are reloaded through findOriDTO rather than taken from the input,
				// which also brings in siblings the caller did not pass.
				PayApplyDTO applyDTO = wageDAO.findOriDTO(applyId);
				deleteDatas.add(applyDTO);
			}
		}
		
		//先撤销，再执行删除操作
		OperatTypeDTO optype1 = getOperator(7, true);
		OperatTypeDTO optype2 = getOperator(2, false);
		// The delete action receives the list returned by the revoke action, not the list gathered
		// above.
		deleteDatas = WorkFlow.doActions(optype1, deleteDatas);
		WorkFlow.doActions(optype2, deleteDatas);	
		
		//修改相应的业务状态
		modifyWageState(wageIdSet);
		
		//删除关系表中的信息
		wageDAO.deleteWage2Apply(wageIdSet);
	}
	
	/**
	 * 查询后台横向视图数据.
	 * @param page			  PaginationDTO
	 * @return PaginationDTO 分页查出的工资数据
	 * @throws AppException
	 */
	public PaginationDTO listWageData(int menuid,List stepidList,PaginationDTO page,String sqlWhere) throws AppException {
		
		String querySql = appUtil.createAllWhere(menuid, stepidList,
				sqlWhere, VIEW_EXWAGE);
		
		// amt>0 is appended to any filter, so zero and negative rows are never listed; with no
		// filter the condition is just (amt>0).
		if(null!=querySql&&!"".equals(querySql)){
			querySql = new StringBuffer().append(querySql).append(" and amt>0 ").toString();
		}else{
			querySql=" (amt>0)";
		}
		page = wageDAO.findPageBySql(null,querySql,page,
				VIEW_EXWAGE, ORDER_COLUM_WAGE,WageDTO.class);
		List result=page.getResult();
		if(result!=null&&result.size()>0){
			WageDTO wDTO=null;
			for(int i=0;i<result.size();i++){
				wDTO=(WageDTO)	result.get(i);
				// Each returned row carries its genvoucher value in element18.
				wDTO.setElement18(wDTO.getGenvoucher());
			}
		}
		return page;
	}
	
	/**
	 * 查询申请的数据.
	 * @param page			  PaginationDTO 分页查询的对象
	 * @param sqlWhere		  String where语句
	 * @return	PaginationDTO  分页查出的申请列表
	 * @throws AppException
	 */
	public PaginationDTO findApply(int menuid,List stepidList,PaginationDTO page,String sqlWhere) throws AppException{
		String whereSql = appUtil.createAllWhere(menuid, stepidList,
				sqlWhere, "t_payapp");
		// Newest posttime first, then newest createtime, with division, agency and billid as
		// tie-breakers.
		String order="posttime desc,createtime desc ,bdgmanagedivision,bdgagency,billid";
		page = wageDAO.findPageBySql(null,whereSql,page,"t_payapp",
				order,PayApplyDTO.class);
		return page;
	}
	
	/**
	 * 添加工资申请数据
	 * @param applyList List 工资数据的集合
	 * @param vchtypeid String 凭证类型的ID编码
	 * @throws AppException
	 */
	public String addWageApply(List applyList, String vchtypeid) throws AppException {
		
		// Unlike addWageApplyNew, matchData is called inside the loop on the growing flexDetails
		// list, so every pass rematches all records so far and realPayList holds the result of the
		// last pass.
		List realPayList = new ArrayList();
		
		WageDTO wageDTO = null;
		PayApplyDTO realPayDTO = null;
		String exceptionData = "";
		
		ConfigElement configElement = new ConfigElement();
		
		List flexDetails = new ArrayList();
		for (int i = 0; i < applyList.size(); i++) {
			
			wageDTO = (WageDTO) applyList.get(i);
			
			try{
				//设置默认的系统参数
				setDefaultSystemParam(wageDTO);
			    //修改工资单参与汇总的状态为已生成过单据
				updateWageState(wageDTO);
				
				wageDTO.setElement18(wageDTO.getItemid());
				wageDTO.setVchtypeid(Integer.parseInt(vchtypeid));
				realPayDTO = new PayApplyDTO();
				// Copies same-named properties, so element18 (the itemid) and vchtypeid travel
				// into the new application.
				PropertyUtils.copyProperties(realPayDTO, wageDTO);
				flexDetails.add(realPayDTO);
			} catch (Exception e1) {
					e1.printStackTrace();
					log.error("匹配指标的系统参数设置失败，请核对!");
					throw new AppException("0","匹配指标的系统参数设置失败，请核对！");
			}
			
			Map reMap = new HashMap();
				try {
					configElement.put("element18", "");
					reMap = matchRuleBo.matchData(Integer.parseInt(vchtypeid), flexDetails, configElement);
				} catch (AppException e) {
					e.printStackTrace();
					throw new AppException("0",e.getMessageNoCode());
				}
				
				realPayList = (List)reMap.get("passData");
			    exceptionData = (String)reMap.get("exceptionData");
				// Any matching message aborts the call, so a normal return always yields an empty
				// string.
				if (exceptionData.length() > 0) {
					throw new AppException("0",exceptionData);
				}
		
		}
		if (realPayList.size() > 0) {
			// Order matters: action 1 creates the applications, addWage2Apply then empties each
			// DTO's details and saves its link, and action 7 runs on those same, now detail-free,
			// objects.
			try{
			  for (int i = 0; i < realPayList.size(); i++) {
//					每条记录的余额都先设为金额
					realPayDTO = (PayApplyDTO) realPayList.get(i);
					realPayDTO.setCurbal(realPayDTO.getAmt());
			  }
//			    添加申请
			    wfService.doAction2(1,false,0,realPayList);
//			    添加关系表信息
			    addWage2Apply(realPayList);
			    

			    wfService.doAction2(7,false,0,realPayList);
			}catch (AppException e) {
					e.printStackTrace();
					// This rethrow uses getMessage, while the matching failure above uses
					// getMessageNoCode.
					throw new AppException("0",e.getMessage());
			   }
		}
		return exceptionData;
	}
	
	
	/**
	 * 添加工资申请数据
	 * @param itemids           String  工资id集合,逗号分割
	 * @param vchtypeid		    String  凭证类型代码，用来匹配指标
	 * @param posttime		    String  跨年度标志
	 * @throws AppException
	 */
	public String addWageApplyNew(String itemids, String vchtypeid,String posttime) throws AppException {
		
		// Throws unless every id is found with genvoucher=1.
		List applyList = new ArrayList();
		
//		 查询工资数据
		applyList = queryWageData(itemids);
		
		List realPayList = new ArrayList();
		
		WageDTO wageDTO = null;
		PayApplyDTO realPayDTO = null;
		String exceptionData = "";
		
		ConfigElement configElement = new ConfigElement();
		
		List flexDetails = new ArrayList();
		// Every wage is prepared and marked genvoucher=2 first; matching then runs once over the
		// whole batch.
		for (int i = 0; i < applyList.size(); i++) {
			
			wageDTO = (WageDTO) applyList.get(i);
			
			try{
				//设置默认的系统参数
				setDefaultSystemParam(wageDTO);
			    //修改工资单参与汇总的状态为已生成过单据
				updateWageState(wageDTO);
				
				wageDTO.setElement18(wageDTO.getItemid());
				wageDTO.setVchtypeid(Integer.parseInt(vchtypeid));
			    realPayDTO = new PayApplyDTO();
				PropertyUtils.copyProperties(realPayDTO, wageDTO);
				flexDetails.add(realPayDTO);
			} catch (Exception e1) {
				    e1.printStackTrace();
					log.error("匹配指标的系统参数设置失败，请核对!");
					throw new AppException("0","匹配指标的系统参数设置失败，请核对！");
				}
			
		}
		    
			Map reMap = new HashMap();
				try {
					configElement.put("element18", "");
					reMap = matchRuleBo.matchData(Integer.parseInt(vchtypeid), flexDetails, configElement);
				} catch (AppException e) {
					e.printStackTrace();
					throw new AppException("0",e.getMessageNoCode());
				}
				
				realPayList = (List)reMap.get("passData");
			    exceptionData = (String)reMap.get("exceptionData");
				// One matching message aborts the whole batch, so a normal return always yields an
				// empty string.
				if (exceptionData.length() > 0) {
					throw new AppException("0",exceptionData);
				}
		if (realPayList.size() > 0) {
			try{
			  for (int i = 0; i < realPayList.size(); i++) {
//					每条记录的余额都先设为金额
					realPayDTO = (PayApplyDTO) realPayList.get(i);
					// curbal starts equal to amt, and the caller's posttime is stamped on every
					// matched application.
					realPayDTO.setCurbal(realPayDTO.getAmt());
//					设置跨年度标志
					realPayDTO.setPosttime(posttime);
			  }
//			    添加申请
			    wfService.doAction2(1,false,0,realPayList);
//			    添加关系表信息
			    addWage2Apply(realPayList);
			    wfService.doAction2(7,false,0,realPayList);
			}catch (AppException e) {
					e.printStackTrace();
					throw new AppException("0",e.getMessage());
			   }
		}
		return exceptionData;
	}
	

	
	/**
	 * Audits applications. After initWf, a cancelling batch is replaced by records from
	 * applyDAO.findLog. A finishing batch is checked only when not cancelling; it stamps the
	 * system acctdate as the last audit date and copies the payment bank fields. Any other batch
	 * clears the last audit date.
	 */
	public List auditVou(List vouList) throws Exception {
		boolean isFinish = false,isCancel=false;
		String lastAuditDate = "";
		StringBuffer where = new StringBuffer();
	
		vouList = initWf(vouList);
		if(vouList == null || vouList.size() == 0)
			 return vouList;
		// checkCancel and checkFinish each get a copy of the list, not vouList itself.
		if(super.checkCancel(new ArrayList(vouList))){
			isCancel=true;
			vouList = applyDAO.findLog(vouList);
		}
		if(!isCancel && super.checkFinish(new ArrayList(vouList))){
			isFinish=true;
			lastAuditDate = sysSetService.findSystemSetByCode("acctdate").getParamdata();
		}
		List list= new ArrayList();
		try{
			for(Iterator it= vouList.iterator();it.hasNext();){
				WfContextDTO wfContextDTO=(WfContextDTO)it.next();
				PayApplyDTO vouDTO=(PayApplyDTO)wfContextDTO.getVoucher();
				vouDTO.setTableName("T_PAYAPP");
				vouDTO.setModify(true);
				//余额等于金额
				vouDTO.setCurbal(vouDTO.getAmt());
				if(isFinish){
					vouDTO.setLastauditdate(lastAuditDate);
					setBankNo(vouDTO);
				}else{
					vouDTO.setLastauditdate("");
				}
				super.init(7, wfContextDTO, vouDTO);
				where.append("'"+vouDTO.getBillid()+"'");
				if(it.hasNext()) where.append(",");
				list.add(vouDTO);
			}
		}catch(AppException e){
			throw new AppException("0",e.toString());
		}
		// The updated list and the stored rows are sorted with the same billid comparator, so
		// bcService.doAction2 gets old and new versions in the same order.
		Comparator comparator = new SpComparator("billid",2);
		Collections.sort(list, comparator);
		PaginationDTO page=new PaginationDTO();
		page.setAllflag(1);
		String condition = CommonTools.buildDataForIN(where.toString(), "billid");
		List oldList=applyDAO.findApply("T_PAYAPP", condition, page).getResult();
		Collections.sort(oldList, comparator);

		bcService.doAction2(oldList,list);
		// The GL account-date update is skipped when cancelling.
		if(!isCancel)
			wageDAO.updateGLAcctDateForLastAudit(list);
		for(Iterator iterator = list.iterator(); iterator.hasNext(); ) {
			PayApplyDTO vouDTO=(PayApplyDTO) iterator.next();
			// posttime is blanked on every record after the GL update and before modifyVou saves
			// them.
			vouDTO.setPosttime("");
		}
		list = applyDAO.modifyVou(list);
		// The log is written from vouList, which on cancel is the list returned by findLog.
		applyDAO.createLog(vouList);	
		return vouList;
	}
	
	/**
	 * Copies payment account code, account name and bank name into text18 to text20; auditVou
	 * calls this only for a finishing batch.
	 */
	public void setBankNo(PayApplyDTO vouDTO){
		vouDTO.setText18(vouDTO.getPaymentbankacctcode());
		vouDTO.setText19(vouDTO.getPaymentbankacctname());
		vouDTO.setText20(vouDTO.getPaymentbankname());
	}
		
	/**
	 * 获取拷贝的工资DTO对象
	 * @param ctrlRecordDTO 控制记录的属性
	 * @return PayApplyDTO 拷贝出的申请DTO对象
	 * @throws AppException
	 */
	public PayApplyDTO getCloneWageDTO(CtrlRecordDTO ctrlRecordDTO) throws AppException {
		// The control record is turned into a map and populated into a new application by matching
		// keys; populate errors become AppException code 0.
		PayApplyDTO cloneWageDTO = new PayApplyDTO();
		
		Map recordMap = DTOUtil.Object2HashMap(ctrlRecordDTO);
		
		try {
			BeanUtils.populate(cloneWageDTO,recordMap);
		} catch (IllegalAccessException e1) {
			throw new AppException("0",e1.getMessage());
		} catch (InvocationTargetException e1) {
			throw new AppException("0",e1.getMessage());
		}
		
		return cloneWageDTO;
	}
	
	/**
	 * Sets genvoucher to VERIFYED (2) on the t_exwage row with this itemid. queryWageData selects
	 * only genvoucher=1, so the wage cannot be converted again until modifyWageState resets it.
	 */
	public void updateWageState(WageDTO wageDTO) throws AppException{
		String[] colmns = new String[]{"genvoucher"};
		HashMap wageUpdateMap = new HashMap();
		wageUpdateMap.put("genvoucher", VERIFYED);
		String condition = new StringBuffer().append("itemid =").append(wageDTO.getItemid()).toString();
		wageDAO.updateData(colmns, wageUpdateMap, condition, T_EXWAGE);
	}
	
	/**
	 * 添加申请和工资关系记录
	 * @param list 申请数据的集合
	 */
	public void addWage2Apply(List list) {
		for (int i = 0; i < list.size(); i++) {
			//清空明细后再保存关系
			PayApplyDTO appDTO = (PayApplyDTO) list.get(i);
			// The empty details list stays on the DTO, and callers keep using these same objects
			// afterwards.
			appDTO.setDetails(new ArrayList());
			wageDAO.addWage2Apply(appDTO);
		}
	}
	
	
	/**
	 * @param wageDAO the wageDAO to set
	 */
	public void setWageDAO(WageDAO wageDAO) {
		this.wageDAO = wageDAO;
	}

	/**
	 * @param flexDetails 待排序的控制记录
	 * @return 排序后的列表
	 */
	public List sortResult(List flexDetails) {
		//按余额降序排序
		Collections.sort(flexDetails, new MySortForWage());
		// The list is sorted in place and the same instance is returned.
		return flexDetails;
	}

	/**
	 * @param billid 申请id
	 * @return 申请DTO
	 */
	public PayApplyDTO findOriDTO(Integer billid) {
		return wageDAO.findOriDTO(billid);
	}
	
	/**
	 * 构造操作对象.
	 * 
	 * @param oprType 操作类型
	 * @param isCancel 是否撤销
	 * @return OperatTypeDTO
	 */
	protected OperatTypeDTO getOperator(int oprType, boolean isCancel) {
		// Only the type and cancel flag are set; deleteWageApply builds its revoke and delete
		// actions this way.
		OperatTypeDTO optype = new OperatTypeDTO();
		optype.setOperattype(oprType);
		optype.setCancel(isCancel);
		return optype;
	}
	
	/**
	 * Compares CtrlRecordDTO by curbal with the larger balance first. For balances 50 and 20 it
	 * returns -1, so 50 sorts ahead; equal balances return 0.
	 */
	class MySortForWage implements Comparator {
		public int compare(Object o1, Object o2) {
			CtrlRecordDTO c1 = (CtrlRecordDTO)o1;
			CtrlRecordDTO c2 = (CtrlRecordDTO)o2;
			if (c1.getCurbal().compareTo(c2.getCurbal()) > 0)
				return -1;
			else if (c1.getCurbal().compareTo(c2.getCurbal()) == 0)
				return 0;
			else
				return 1;
		}
		
	}

	/**
	 * 修改工资单状态，使其可以再次重新汇总.
	 * @param wageids
	 */
	public void modifyWageState(Set wageids) {
		// Each id gets its own update to UNVERIFYED (1). A failing update is printed and the loop
		// goes on with the remaining ids.
		String[] colmns = new String[]{"genvoucher"};
		HashMap wageUpdateMap = new HashMap();
		wageUpdateMap.put("genvoucher", UNVERIFYED);
		//逐个恢复工资单的状态
		for(Iterator iterator = wageids.iterator();iterator.hasNext();){
			Integer wageIdUnRepeatInteger = (Integer) iterator.next();
			String condition = new StringBuffer().append("itemid =").append(wageIdUnRepeatInteger.intValue()).toString();
			try {
				wageDAO.updateData(colmns, wageUpdateMap, condition, T_EXWAGE);
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}

	/*-------------------------------工资预录入复核开始-----------------------------*/
	public PaginationDTO findPrepareWage(int menuid,List stepidList,PaginationDTO page,String sqlWhere)
	throws AppException {
		String querySql = appUtil.createAllWhere(menuid, stepidList,
				sqlWhere, "t_exwagecomfirm");
		// The filter is built for t_exwagecomfirm but runs over its union with t_exwagecomfirmlog,
		// so logged rows are listed too; UNION also drops exact duplicate rows.
		String queryTable = "( select * from t_exwagecomfirm  UNION select * from t_exwagecomfirmlog )";
		page = wageDAO.findPageBySql(null,querySql,page,
				queryTable, "itemId",null);
		return page;
	}

	/**
	 * Only the first element is read. Its month and bdgmanagedivision select every matching row,
	 * e.g. month 3 and division 12 give (month=3) and (bdgmanagedivision=12). isSure picks the
	 * confirmed or entered status, and remark is cleared. An empty list fails at get(0).
	 */
	public void validateWage(List sureWageList,boolean isSure) throws AppException{
		WageDTO wageDTO = (WageDTO) sureWageList.get(0);
		int month = wageDTO.getMonth();
		int bdgmanagedivision = wageDTO.getBdgmanagedivision();
		StringBuffer sqlBuffer = new StringBuffer("(");
		sqlBuffer.append("month=");
		sqlBuffer.append(month);
		sqlBuffer.append(") and (");
		sqlBuffer.append("bdgmanagedivision=");
		sqlBuffer.append(bdgmanagedivision);
		sqlBuffer.append(")");
		String[] colmns = new String[]{"resetvoucher","remark"};
		HashMap wageUpdateMap = new HashMap();
		if(isSure){
			wageUpdateMap.put("resetvoucher", WageCommonConfig.WAGESURESTATUS);
		}else{
			wageUpdateMap.put("resetvoucher", WageCommonConfig.WAGEENTEREDSTATUS);
		}
		wageUpdateMap.put("remark","");
		wageDAO.updateData(colmns, wageUpdateMap, sqlBuffer.toString(), "t_exwagecomfirm");
	}

	public void addWageBackReason(List wageList, String backReason) throws AppException{
		// Every listed wage gets the same reason in remark, one update per itemid.
		for(int i =0;i < wageList.size();i++){
			WageDTO wageDTO = (WageDTO) wageList.get(i);
			String condition = new StringBuffer().append("itemid =").append(wageDTO.getItemid()).toString();
			String[] colmns = new String[]{"remark"};
			HashMap map = new HashMap();
			map.put("remark", backReason);
			wageDAO.updateData(colmns, map, condition, "t_exwagecomfirm");
		}
	}

	public void moveWageBack(List turnBackWageList) throws AppException{
		// Like validateWage it reads only the first element, but selects by month and
		// departmentdivision. It sets the back status, then saves a log with the same condition.
		WageDTO wageDTO = (WageDTO) turnBackWageList.get(0);
		int month = wageDTO.getMonth();
		int department = wageDTO.getDepartmentdivision();
		StringBuffer sqlBuffer = new StringBuffer("(");
		sqlBuffer.append("month=");
		sqlBuffer.append(month);
		sqlBuffer.append(") and (");
		sqlBuffer.append("departmentdivision=");
		sqlBuffer.append(department);
		sqlBuffer.append(")");
		String[] colmns = new String[]{"resetvoucher"};
		HashMap wageUpdateMap = new HashMap();
		wageUpdateMap.put("resetvoucher", WageCommonConfig.WAGEBACKSTATUS);
		wageDAO.updateData(colmns, wageUpdateMap, sqlBuffer.toString(), "t_exwagecomfirm");
		wageDAO.saveBackWageLog(sqlBuffer.toString());
	}
	/*-------------------------------工资预录入复核结束-----------------------------*/

	public List getGlbdgctrlByCondition(WageDTO wageDTO,String extendQueryCondition,String systemSetCondition) throws AppException{
		//从系统参数中读取配置的匹配列
		SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode(systemSetCondition);
		// The setting is a comma list of wage property names. Each becomes name=value, looked up
		// in lower case in the BeanUtils.describe map, joined with and, then extendQueryCondition
		// is appended. E.g. 'bdgagency,month' with 7 and 3 gives ' bdgagency=7 and month=3 and '
		// plus the extension.
		String resultString = systemSetDTO.getParamdata();
		String []columns = resultString.split(",");
		Map wageDTOMap = null;
		try {
			wageDTOMap = new HashMap(BeanUtils.describe(wageDTO));
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new AppException("0","DTO转换Map错误！");
		} 
		StringBuffer sb = new StringBuffer("");
		for(int i=0,n=columns.length;i<n;i++){
			String name = columns[i];
			sb.append(" ").append(name);
			sb.append("=");
			Object mapValue = wageDTOMap.get(columns[i].toLowerCase());
			String colunmnValue = "";
			if(mapValue==null){
				colunmnValue = "''";
				// An unknown property throws here. An empty setting yields one empty name and
				// fails here too, so the no-config error below is reached only when split returns
				// nothing, e.g. a setting of just commas.
				throw new AppException("0","没有找到匹配列"+name);
			}else{
				colunmnValue = mapValue.toString();
			}
			sb.append(colunmnValue);
			if(i!=columns.length-1){
				sb.append(" and");
			}
		}
		String queryConditon = sb.toString();
		//如果条件是空则抛出异常
		if ("".equals(queryConditon)) {
			throw new AppException("0","没有配置匹配列，请在系统配置表配置！");
		} else {
			queryConditon = new StringBuffer().append(queryConditon).append(" and ").append(extendQueryCondition).toString();
			return this.wageDAO.findGLBdgctrlByCondition(queryConditon);
		}
	}

	/**
	 * 从系统参数xm_wage_default_paytype读取默认值，设置到工资单中
	 * @param wageDTO
	 * @throws Exception
	 */
	public void setDefaultSystemParam(WageDTO wageDTO) throws Exception {
		// The setting holds col=value pairs separated by commas; e.g. 'a=1,b=2' sets properties a
		// and b, with populate converting the strings. A pair without '=' throws an index error,
		// which the add methods turn into their setup failure. Access errors from populate are
		// only printed.
		SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("xm_wage_default_paytype");
		String resultString = systemSetDTO.getParamdata();
		//用字符串的split方法将columns用","分开，每个用"="分开第一个为列名，第二个为默认值
		String []defaultValues = resultString.split(",");
		Map defaultValueMap = new HashMap();
		for(int i=0,n=defaultValues.length;i<n;i++){
			String oneValue = defaultValues[i];
			String [] columnAndValue = oneValue.split("=");
			String columnName = columnAndValue[0];
			String columnValue = columnAndValue[1];
			defaultValueMap.put(columnName, columnValue);
		}	
		//利用apache自带的BeanUtils的populate方法来设置默认值
		try {
			BeanUtils.populate(wageDTO, defaultValueMap);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除工资数据
	 * @param vouList List 删除的工资单据
	 * @throws AppException
	 */
	public void deleteVou(List vouList) throws AppException{
		// Each DTO is pointed at t_exwage and deleted by its itemid key, taken from its property
		// map.
		String[] pkcolumn = new String[]{"itemid"};
		for (int i = 0; i < vouList.size(); i++) {
			VouDTO vouDTO = (VouDTO) vouList.get(i);
			vouDTO.setTableName(T_EXWAGE);
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			wageDAO.deleteData(hmVou,pkcolumn);
		}
	}
	
	 public List queryWageData(String itemids) throws AppException{
		   // Ids are parsed to numbers first, so only numeric text reaches the IN condition.
		   String itemid=CommonTools.buildDataForIN(normalizeItemids(itemids),"itemid");
		   PaginationDTO page=new PaginationDTO();
		   page.setAllflag(1);
		   //只查询未生成过单据的工资数据
	       page = wageDAO.findPageBySql(null,
	                new StringBuffer().append("genvoucher=1 and (")
	                        .append(itemid)
	                        .append(")").toString(), 
	                page, VIEW_EXWAGE,null,WageDTO.class);
	        int itemidLen=itemids.split(",").length;
	        // The count of ids must equal the unconverted rows found. E.g. '4,9', where 9 is
	        // already converted, returns one row and throws; a repeated id like '4,4' fails the
	        // same way.
	        if(itemidLen!=(page.getResult()).size()){
	        	throw new AppException("0","数据已被操作，请重新查询！");
	        }
	        return page.getResult();
	    }

	 /**
	  * 将逗号分割的工资id逐个转换为数字后重新拼接
	  * @param itemids String 工资id集合,逗号分割
	  * @return String 数字形式的工资id集合
	  * @throws AppException
	  */
	 private String normalizeItemids(String itemids) throws AppException{
		 // Each piece is trimmed and parsed as a long, e.g. ' 12, 5' becomes '12,5'. A blank or
		 // non-numeric piece raises the id format error.
		 String[] ids = itemids.split(",");
		 StringBuffer sb = new StringBuffer();
		 for(int i=0;i<ids.length;i++){
			 try{
				 long id = Long.parseLong(ids[i].trim());
				 if(i>0) sb.append(",");
				 sb.append(id);
			 }catch(NumberFormatException e){
				 throw new AppException("0","工资id格式错误！");
			 }
		 }
		 return sb.toString();
	 }

	/**
	 * @return the matchRuleBo
	 */
	public MatchRuleBo getMatchRuleBo() {
		return matchRuleBo;
	}

	/**
	 * @param matchRuleBo the matchRuleBo to set
	 */
	public void setMatchRuleBo(MatchRuleBo matchRuleBo) {
		this.matchRuleBo = matchRuleBo;
	}
}
