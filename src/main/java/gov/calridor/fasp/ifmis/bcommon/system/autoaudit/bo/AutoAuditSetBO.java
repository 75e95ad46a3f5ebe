/*
 * Manages auto-audit settings kept in the T_PUBQRTZWFJOB table and runs batch workflow approval
 * over the bills those settings select. Settings are looked up by itemid, saved and deleted
 * through AutoAuditDAO. Saving first runs the same bill query that auditing uses, so a setting
 * whose default filter fails is not stored. queryByAuditList builds a WHERE clause, and queryList
 * runs it against the setting's bill table or hands it to a configured Spring bean method.
 * doWFAction then pushes the returned bills through the workflow, round after round, until every
 * bill reaches the end step or none remain.
 */
package gov.calridor.fasp.ifmis.bcommon.system.autoaudit.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.AutoAuditDTO;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.dao.AutoAuditDAO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.desc.WfDescBPO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescBPO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.SQLUtil;
import gov.calridor.framework.util.SpComparator;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;

public class AutoAuditSetBO  {

	 protected AutoAuditDAO autoAuditDAO;
	 
	 /**
	  * Used both as the table name handed to the DAO for insert, update and delete, and as the
	  * sequence name that supplies itemids for new settings.
	  */
	 private static final String QRTZ_WFJOB="T_PUBQRTZWFJOB";
	 /**
	  * These collaborators have no initial value; they are filled through the setters below, so
	  * every method that uses one fails with NullPointerException until it is set.
	  */
	 WfDescBPO wfDescBPO;
	
	 StepDescBPO stepDescBPO;
	 
	 IVoucherTypeBPO voucherTypeBo;

	/**
	 * 工作流接口
	 */
	protected IWfBPO wfService;
	protected AppUtil appUtil;
	
	  /**
	   * 数据权限接口
	   */
	  private IDataRightBPO dataRightBPO;
	
	  
	/**
	 * 调用自定义查询的有关属性
	 * 
	 * 
	 */
	private String beanName = null;
	/**
	 * When queryselftag is true, queryList skips its own select and calls execQuerySelf, which
	 * needs both beanName and methodname to be non-null.
	 */
	private boolean queryselftag = false;
	private String methodname = null;

	/**
	 * 查询方法
	 * @param itemid      :
	 * @throws AppException
	 */
	public AutoAuditDTO findAutoAuditList(String itemid) throws AppException {

		StringBuffer sqlwhere = new StringBuffer();
		// Long.parseLong only accepts a number after trimming, so only digits reach the clause; a
		// non-numeric itemid throws NumberFormatException, and a null one throws
		// NullPointerException.
		sqlwhere.append(" itemid=").append(Long.parseLong(itemid.trim()));
		//查询
		AutoAuditDTO autoAuditDTO = null;
		List autoAuditSetList=autoAuditDAO.findAutoAuditSet(sqlwhere.toString(),null);
		// Returns null both when nothing matches and when more than one row matches; only a single
		// match is returned.
		if(autoAuditSetList!=null&&autoAuditSetList.size()==1)
			autoAuditDTO=(AutoAuditDTO)autoAuditSetList.get(0);
		return autoAuditDTO;
		
	}

	/**
	 * Returns every setting, with no filter applied.
	 */
	public List queryset() throws AppException {

		return autoAuditDAO.findAutoAuditSetAll();
		

	}
	
	/**
	 * 查询工作流定义
	 */
	public HashMap queryWfdesc() throws AppException {
		// Groups workflow definitions by voucher type under keys "vch_" plus the type, so two
		// definitions of type 5 share one list under "vch_5". State 1 and state 2 each get their
		// own label, and any other state gets a third.
		HashMap reMap=new HashMap();
		List wfdescList=wfDescBPO.findAll();
		if(wfdescList!=null&&wfdescList.size()>0){
			for(int i=0;i<wfdescList.size();i++){
				WfDescDTO wfDescDTO=(WfDescDTO)wfdescList.get(i);
				if(reMap.containsKey("vch_"+wfDescDTO.getVouchertype())){
					List list=(List)reMap.get("vch_"+wfDescDTO.getVouchertype());
					HashMap tempMap=new HashMap();
					tempMap.put("wfdescid", String.valueOf(wfDescDTO.getWfdescid()));
					tempMap.put("wfdescid_name", wfDescDTO.getName());
					tempMap.put("vchtypeid", String.valueOf(wfDescDTO.getVouchertype()));
					if(wfDescDTO.getState()==1){
						tempMap.put("status", "有效");
					}else if(wfDescDTO.getState()==2){
						tempMap.put("status", "运行");
					}else{
						tempMap.put("status", "过期");
					}
					list.add(tempMap);
					
					
					// Puts back the same list object that was already stored; the add above has
					// already changed it in place.
					reMap.put("vch_"+wfDescDTO.getVouchertype(), list);
				
				}else{
					List wfdeList=new ArrayList();
					HashMap tempMap=new HashMap();
					tempMap.put("wfdescid", String.valueOf(wfDescDTO.getWfdescid()));
					tempMap.put("wfdescid_name", wfDescDTO.getName());
					tempMap.put("vchtypeid", String.valueOf(wfDescDTO.getVouchertype()));
					if(wfDescDTO.getState()==1){
						tempMap.put("status", "有效");
					}else if(wfDescDTO.getState()==2){
						tempMap.put("status", "运行");
					}else{
						tempMap.put("status", "过期");
					}
					wfdeList.add(tempMap);
					reMap.put("vch_"+wfDescDTO.getVouchertype(), wfdeList);
				}
		  }
	 }
		return reMap;
	}

	/**
	 * 查询工作流节点
	 */
	public List querystepdesc(String wfdescid) throws AppException {
		// The list from findAllByWf is sorted in place by stepcode, so the returned maps follow
		// that order; wfdescid must parse as an int.
		List stepDescList=stepDescBPO.findAllByWf(Integer.parseInt(wfdescid));
		List returnList=new ArrayList();
		SpComparator comparator = new SpComparator("stepcode", 1);
		Collections.sort(stepDescList, comparator);
		Iterator iter = stepDescList.iterator();

		while (iter.hasNext()) {
			StepDescDTO stepdesc=(StepDescDTO)iter.next();
			HashMap tempMap=new HashMap();
			tempMap.put("stepid", String.valueOf(stepdesc.getStepdescid()));
			tempMap.put("stepid_name", stepdesc.getName());
			tempMap.put("stepid_code", stepdesc.getStepcode());
			tempMap.put("wfdescid", String.valueOf(stepdesc.getWfdescid()));
			returnList.add(tempMap);
		}

		
		return returnList;
	}

	public void saveAutoAuditSet(AutoAuditDTO autoAuditDTO) throws AppException {
		//查询出对应的凭证类型中表名称
        autoAuditDTO.setActiontype(7);
        VoucherTypeDTO voucherTypeDTO=voucherTypeBo.findVchTypeByID(String.valueOf(autoAuditDTO.getVchtypeid()));
        autoAuditDTO.setTablename(voucherTypeDTO.getTable().getTablecode());
        autoAuditDTO.setSubnum(20);
        //验证默认过滤条件是否合法
        boolean flag=this.checkdeffilter(autoAuditDTO);
        // querysqlstr in this message is whatever queryByAuditList last stored: the rejected
        // filter, or the full WHERE clause if the query itself failed.
        if(!flag)throw new AppException("0","默认查询条件不合法！语句如下："+autoAuditDTO.getQuerysqlstr());
		// setTableName is a different property from setTablename. The bill table stays in
		// tablename, and this one is set to the settings table before the DTO is turned into a map
		// for the DAO.
		autoAuditDTO.setTableName(QRTZ_WFJOB);
		// An itemid of 0 marks a new setting: it gets the next sequence value and is inserted. Any
		// other itemid updates the row keyed on itemid.
		if(autoAuditDTO.getItemid()==0){
			autoAuditDTO.setItemid(this.autoAuditDAO.getSequence(QRTZ_WFJOB));			
			HashMap hmVoucher = DTOUtil.Object2HashMap(autoAuditDTO);			
			autoAuditDAO.insertData(hmVoucher);
		}else{
			HashMap hmVoucher = DTOUtil.Object2HashMap(autoAuditDTO);			
			autoAuditDAO.updateData(hmVoucher, new String[]{"itemid"});
		}
	}
	/**
	 * [验证默认过滤条件是否合法]
	 * @param autoAuditDTO
	 * @return
	 */
	public boolean checkdeffilter(AutoAuditDTO autoAuditDTO){
		// Any exception, whether an AppException for a rejected filter or a database error, gives
		// false after printing the stack trace. As a side effect, querySqlstr on the DTO may
		// change.
		try{
			this.queryByAuditList(autoAuditDTO);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	public void deleteAutoAuditSet(List autoAuditList) throws AppException,IOException {
		//验证是否已经配置自动任务了的
		StringBuffer sfBuffer=new StringBuffer(" job_name in (");
		// For itemids 12 and 15 this builds " job_name in ('12','15','0')". The trailing '0' also
		// keeps the list non-empty when autoAuditList is empty.
		for(int i=0;i<autoAuditList.size();i++){
			AutoAuditDTO autoAuditDTO=(AutoAuditDTO)autoAuditList.get(i);
			sfBuffer.append("'").append(autoAuditDTO.getItemid()).append("',");				    
		}
		//多加了一个，对整个判断条件没有影响，但代码更简单啦
		sfBuffer.append("'0')");
		List checkList=this.queryAutoAuditSetList(sfBuffer.toString());
		// Deletion is all or nothing: if any listed setting has a job row, none are deleted.
		if(checkList!=null&&checkList.size()>0){
			throw new AppException("0","以下配置已配置自动任务，不能删除！\r\n"+JsonUtils.ObjectToJson(checkList));
		}		
			
		//进行删除
		for(int i=0;i<autoAuditList.size();i++){
			AutoAuditDTO autoAuditDTO=(AutoAuditDTO)autoAuditList.get(i);
			autoAuditDTO.setTableName(QRTZ_WFJOB);
			HashMap hmVoucher = DTOUtil.Object2HashMap(autoAuditDTO);
			autoAuditDAO.deleteData(hmVoucher, new String[]{"itemid"});
		}
		
	}

	
	/**
	 * 查询工作流要处理的单据列表
	 * @param autoAuditDTO      ： 代表要操作的工作流的信息，其中包含默认过滤条件
	 * @throws AppException
	 */
	public List queryByAuditList(AutoAuditDTO autoAuditDTO) throws AppException {
		  
		StringBuffer sqlstr = new StringBuffer("");
		
		// 查询是否有数据权限
		String dataRightquery=this.dataRightBPO.findDataRight(SecureUtil.getCurrentUser().getUserid(),'t',autoAuditDTO.getTablename()); 
	    if(dataRightquery != null && !"".equals(dataRightquery.trim())){
	    	sqlstr.append(dataRightquery);    
	    	sqlstr.append(" and vchtypeid=").append(autoAuditDTO.getVchtypeid()).append(" and billstatus =").append(autoAuditDTO.getStartstepid()).append(" and wfstatus <>'101' ");
	    }else{
	    	sqlstr.append(" vchtypeid=").append(autoAuditDTO.getVchtypeid()).append(" and billstatus =").append(autoAuditDTO.getStartstepid()).append(" and wfstatus <>'101' ");
	    }
		
		//默认过滤条件：须是列与常量的条件（SQLUtil.isQueryCondition），加上括号，其中的 or 不越过上面的条件
		if(autoAuditDTO.getDeffilter()!=null&&autoAuditDTO.getDeffilter().trim().length()>0){
			if(!SQLUtil.isQueryCondition(autoAuditDTO.getDeffilter())){
				// Storing the filter here lets saveAutoAuditSet show the rejected text in its
				// error.
				autoAuditDTO.setQuerysqlstr(autoAuditDTO.getDeffilter());
				throw new AppException("0","默认查询条件只能是列与常量的条件："+autoAuditDTO.getDeffilter());
			}
			sqlstr.append(" and (").append(autoAuditDTO.getDeffilter()).append(")");
		}
		// queryList appends sqlWhere verbatim after "where", so the ordering travels inside the
		// WHERE text.
		sqlstr.append(" order by wfid");
		// 查询
		autoAuditDTO.setQuerysqlstr(sqlstr.toString());
		return queryList(sqlstr.toString(), null,autoAuditDTO);

	}

	/**
	 * 对工作流要处理的单据列表循环审核，直到到达结束节点
	 * 
	 * @param autoAuditDTO  autoAuditDTO ： 代表要操作的工作流的信息
	 * @param vouList ： 代表需要持有工作流信息的单据的列表
	 * @throws AppException
	 */

	public List doWFAction(List vouList, AutoAuditDTO autoAuditDTO) throws AppException {
		// Each round sends the current bills to doAction2 with the DTO's actiontype and the
		// signed-in user's accuserid. Any error entry aborts the whole run with the messages
		// joined together. Bills that reach endstepid are collected, and the rest are re-read by
		// billid and sent again.
		HashMap result = new HashMap();	
		List returnList=new ArrayList();
		List ds = vouList;
		boolean isFinish = false;// 是否结束批审

		try {
			while (!isFinish) {
				// 通过工作流组件，对单据进行审批
				result = wfService.doAction2(autoAuditDTO.getActiontype(), false, SecureUtil
						.getAuthUser().getAccuserid(), ds);
				// 异常处理
				Map errorinfo = (Map) result.get("errorinfo");
				Iterator errorinfoSet = errorinfo.entrySet().iterator();
				if (errorinfoSet.hasNext()) {

					String warnmsg = "";
					while (errorinfoSet.hasNext()) {
						Map.Entry entry = (Map.Entry) errorinfoSet.next();
						warnmsg += (String) entry.getValue();

					}
					throw new AppException("10100","工作流审核异常，异常如下:"+warnmsg );
				}
				List resultList = (List) result.get("wfcontext");
				StringBuffer query = new StringBuffer(" billid in (");

				// 到达结束节点的单据放入返回列表，其余单据重新查询后继续审核
				Iterator it = resultList.iterator();
				while (it.hasNext()) {
					WfContextDTO wfContextDTO = (WfContextDTO) it.next();
					
					// Only bills whose destination step equals the configured end step are
					// returned; these bills are not re-queried.
					if(wfContextDTO.getDeststepid()==autoAuditDTO.getEndstepid()){
						returnList.add(wfContextDTO.getVoucher());
					}else{
						 // keepacct is checked for null first because comparing it with 12 unboxes
						 // it. A bill that hits keepacct 12 without reaching the end step stops
						 // the whole run.
						 if(wfContextDTO.getAction().getKeepacct()!=null&&wfContextDTO.getAction().getKeepacct()==12){
							 throw new AppException("10101","结束节点配置错误或工作流配置异常，数据已循环终审仍未到达节束节点。" );
						 }else{
							 query.append(wfContextDTO.getVoucher().getBillid()).append(",");
						 }
					}
				}

				// If bills 7 and 9 were audited and only 7 reached the end, the next query is "
				// billid in (9,0) and wfstatus <>'101'  order by wfid". The trailing 0 keeps the
				// list valid when every bill has finished.
				query.append("0) and wfstatus <>'101' ");
				query.append(" order by wfid");
				ds = queryList(query.toString(), null,autoAuditDTO);
				// The loop has no round limit; it ends only when the re-query returns no bills or
				// an exception is thrown.
				if (ds.size() < 1)
					isFinish = true;
			}
			return returnList;
		} catch (AppException e) {
			// The exception is rethrown with the same code and the message without its code.
			throw new AppException(e.getCode(),e.getMessageNoCode());
		} 
		
		

	}

	/**
	 * Builds "select * from <tablename> t where <sqlWhere>". When queryselftag is set, that text
	 * is unused and execQuerySelf receives only the WHERE part.
	 */
	private List queryList(String sqlWhere, List params,AutoAuditDTO autoAuditDTO) throws AppException {
		
		//查询出对应的凭证类型中表名称
		String tableName=autoAuditDTO.getTablename();
		StringBuffer sql = new StringBuffer("select * from ");
		sql.append(tableName).append(" t where ").append(sqlWhere);
				
		if(queryselftag){
			//调用自定义查询方法
		   return execQuerySelf(sqlWhere,params,autoAuditDTO);
		}else{
			List wfList=new ArrayList();
			// The row class is chosen by table name, ignoring case, and any unlisted table maps to
			// VouDTO. Each class is loaded on first use and cached in a static field shared by all
			// instances.
			if(tableName.equalsIgnoreCase("t_planmain")||tableName.equalsIgnoreCase("t_planaccredi")||tableName.equalsIgnoreCase("t_planaccrediclear")){
				wfList = autoAuditDAO.executeQuery(sql.toString(), params,(planDTOClass == null) ? (planDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO")) : planDTOClass);
				
			}else if(tableName.equalsIgnoreCase("t_payapp")){
				wfList = autoAuditDAO.executeQuery(sql.toString(), params,(payApplyDTOClass == null) ? (payApplyDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")) : payApplyDTOClass);
			}else if(tableName.equalsIgnoreCase("t_payvch")){
				wfList = autoAuditDAO.executeQuery(sql.toString(), params,(payVoucherDTOClass == null) ? (payVoucherDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")) : payVoucherDTOClass);
			}else if(tableName.equalsIgnoreCase("t_bdgmain")){
				wfList = autoAuditDAO.executeQuery(sql.toString(), params,(mainVouDTOClass == null) ? (mainVouDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO")) : mainVouDTOClass);
			}else{
				wfList = autoAuditDAO.executeQuery(sql.toString(), params,(vouDTOClass == null) ? (vouDTOClass = loadClass("gov.calridor.fasp.ifmis.common.dto.VouDTO")) : vouDTOClass);	
			}
			return wfList;
		}
		
	   
	}

	/**
	 * Looks up the Spring bean named beanName and finds its method named methodname with the
	 * fewest parameters, then invokes it with the WHERE text, params and the DTO. The result must
	 * be an ArrayList; anything else fails the cast and ends up in the last catch.
	 */
	private List execQuerySelf(String sql, List params,AutoAuditDTO autoAuditDTO) throws
			AppException {

		List result = new ArrayList();
		try {
		  if(beanName==null)throw new AppException("0","调用自定义查询的SPRING的BEAN名为空！");
		  if(methodname==null)throw new AppException("0","调用自定义查询方法名为空！");	
		  Object bpoObj=DBUtil.getBeanByName(beanName);
		  Method method = null;
		  try {
		    	// Errors during the lookup are only printed, so they surface as the "method
		    	// missing" AppException below.
		    	method = BeanUtils.findMethodWithMinimalParameters(bpoObj.getClass(),methodname);
		    } catch (Exception e) {
				e.printStackTrace();
			}
		  if(method==null)throw new AppException("0","调用自定义查询方法名不存在！");
		    Object[] paras= new Object[]{sql, params,autoAuditDTO};
			result = (ArrayList) method.invoke(bpoObj, paras);	
			return result;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			// IllegalAccessException is the only case turned into the unchecked
			// AppRuntimeException.
			throw new AppRuntimeException(cause.getMessage(), cause);
		} 
		catch (InvocationTargetException e) {
			e.printStackTrace();
			// Uses the message of the exception thrown inside the invoked method, not that of the
			// reflection wrapper.
			throw new AppException("0", e.getCause().getMessage());
		}catch (Exception be) {
			be.printStackTrace();
			// 自身抛出的异常没有cause，此时使用其本身的信息
			Throwable cause = be.getCause() != null ? be.getCause() : be;
			// The AppExceptions thrown by the null checks above also land here and are rethrown
			// with code "0".
			throw new AppException("0", cause.getMessage());
	    }
		
	}


	   public List queryExecLog(String itemid) throws AppException {
			StringBuffer sqlwhere = new StringBuffer();
			// Parses itemid the same way as findAutoAuditList, so the same input rules apply.
			sqlwhere.append(" itemid=").append(Long.parseLong(itemid.trim()));
			return autoAuditDAO.queryExecLog(sqlwhere.toString(), null);
		}
	          
	   public List queryAutoAuditSetList(String sqlwhere){		
		  // The clause is passed through unchanged; deleteAutoAuditSet uses this method with a
		  // job_name list.
		  return autoAuditDAO.findqutzjob(sqlwhere, null);	 
	   }
	   
	    public AutoAuditDAO getAutoAuditDAO() {
			return autoAuditDAO;
		}

		public void setAutoAuditDAO(AutoAuditDAO autoAuditDAO) {
			this.autoAuditDAO = autoAuditDAO;
		}
        
		public WfDescBPO getWfDescBPO() {
			return wfDescBPO;
		}

		public void setWfDescBPO(WfDescBPO wfDescBPO) {
			this.wfDescBPO = wfDescBPO;
		}

		public StepDescBPO getStepDescBPO() {
			return stepDescBPO;
		}

		public void setStepDescBPO(StepDescBPO stepDescBPO) {
			this.stepDescBPO = stepDescBPO;
		}

		public IVoucherTypeBPO getVoucherTypeBo() {
			return voucherTypeBo;
		}

		public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
			this.voucherTypeBo = voucherTypeBo;
		}

		public IWfBPO getWfService() {
			return wfService;
		}

		public void setWfService(IWfBPO wfService) {
			this.wfService = wfService;
		}

		public AppUtil getAppUtil() {
			return appUtil;
		}

		public void setAppUtil(AppUtil appUtil) {
			this.appUtil = appUtil;
		}

		public IDataRightBPO getDataRightBPO() {
			return dataRightBPO;
		}

		public void setDataRightBPO(IDataRightBPO dataRightBPO) {
			this.dataRightBPO = dataRightBPO;
		}
        
		public String getBeanName() {
			return beanName;
		}

		public void setBeanName(String beanName) {
			this.beanName = beanName;
		}

		public boolean isQueryselftag() {
			return queryselftag;
		}

		public void setQueryselftag(boolean queryselftag) {
			this.queryselftag = queryselftag;
		}

		public String getMethodname() {
			return methodname;
		}

		public void setMethodname(String methodname) {
			this.methodname = methodname;
		}
		
		
		public AutoAuditSetBO(){
			  // Repeats the field's initial value, so the table-based query is used unless
			  // setQueryselftag(true) is called.
			  queryselftag=false;
		}
		  
		static Class planDTOClass;
		static Class payApplyDTOClass;
		static Class payVoucherDTOClass;
		static Class mainVouDTOClass;
		static Class vouDTOClass;

		/**
		 * ClassNotFoundException is turned into NoClassDefFoundError, an Error, so a missing DTO
		 * class is not caught by the AppException handling in the callers.
		 */
		static Class loadClass(String className) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

}
