/*
 * Runs one configured automatic audit as a Quartz job: the job's name is the numeric item id,
 * which selects a configuration row holding the operator code, account year, batch size and
 * voucher query. execute loads that row, looks up the operator, logs in to the data source of that
 * year through login, queries the pending vouchers and passes them to the workflow action in
 * batches of subnum, writing one execution log row per batch. An AppException on the way is logged
 * as a failure row and rethrown to Quartz; other exceptions are only logged. The service fields
 * are fetched from ServiceFactory when the job is constructed.
 */
package gov.calridor.fasp.ifmis.bcommon.system.autoaudit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.caservice.CaServiceBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.bo.AutoAuditSetBO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.sec.datasource.DatasourceBPO;
import gov.calridor.fasp.sec.datasource.IDatasourceService;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.sec.user.bpo.UserIdentityBPO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.bpo.SystemSetBPO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * @Description: 自动审核
 * 
 */

public class AutoAuditJob implements StatefulJob {

	/**
	 * ca访问服务类
	 */
	protected ICaService icaService = (CaServiceBPO) ServiceFactory
			.getBean("fasp.ca.CaServiceBPO");

	/**
	 * Read by login to find the data sources of the configured account year.
	 */
	protected IDatasourceService dataSourceService = (DatasourceBPO) ServiceFactory
			.getBean("fasp.sec.dataSourceBPO");

	/**
	 * Performs the actual login once login has picked a data source.
	 */
	protected IUserIdentityService userService = (UserIdentityBPO) ServiceFactory
			.getBean("fasp.sec.userIdentityBPO");

	
	protected ISystemSetService sysSetService = (SystemSetBPO) ServiceFactory
			.getBean("fasp.systemset.systemSetBPO");
	/**
	 * 自动审核服务类
	 */
	protected AutoAuditSetBO autoAuditSetBO = (AutoAuditSetBO) ServiceFactory
			.getBean("ifmis.system.autoaudit.AutoAuditSetBOTx");

	/**
	 * Static, so every job instance writes to the same logger.
	 */
	protected static Log log = LogFactory.getLog(AutoAuditJob.class);

	/**
	 * The field initialisers have already fetched the services, so autoAuditSetBO is set here and
	 * gets setQueryselftag(false) before any execute call.
	 */
	public AutoAuditJob() {
		super();
		autoAuditSetBO.setQueryselftag(false);
	}

	/**
	 * Synchronized on the job instance; as a StatefulJob, Quartz also does not run two executions
	 * of the same job detail at once.
	 */
	public synchronized void execute(JobExecutionContext context)
			throws JobExecutionException {
		String itemid="999999999";
		if (context != null) {
			JobDetail jobDetail = context.getJobDetail();
			itemid = jobDetail.getName();
			AutoAuditLogDTO autoAuditLogALLDTO = new AutoAuditLogDTO();
			try {
				try{
					// Only validates: the parsed value is discarded and itemid stays a String that
					// is parsed again for each log row. Because this check comes first, those
					// later parseInt calls cannot fail.
					Integer.parseInt(itemid);
				}catch(Exception e){
					throw new AppException("10000", "配置"+itemid+"，不是数字型；");
				}
				AutoAuditDTO autoAuditDTO = autoAuditSetBO
							.findAutoAuditList(itemid);
				if(autoAuditDTO==null){
					throw new AppException("10010", "配置"+itemid+"，无此配置；");
				}
				UserDTO user=icaService
						.findUserByCode(autoAuditDTO.getOperater());
				if(user==null){
					throw new AppException("10020", "配置"+autoAuditDTO.getItemid()+"，无此用户"
							+autoAuditDTO.getOperater()+";");
				}
				// Must run before the voucher query and workflow calls so they run under the
				// operator's login; the account year is passed as a decimal string to match the
				// data source map.
				login(user,String.valueOf(autoAuditDTO.getAcctyear()));
				List list = autoAuditSetBO.queryByAuditList(autoAuditDTO);
				// An empty result is recorded as a success row (operatetag 1) and ends the run
				// without an exception.
				if(list == null || list.size() < 1)
				{
					AutoAuditLogDTO  autoAuditLogDTO = new AutoAuditLogDTO();
					autoAuditLogDTO.setItemid(Integer.parseInt(itemid));
					autoAuditLogDTO.setOperatetag(1);
					autoAuditLogDTO.setLogcontent("SQL未查询出结果！无可操作的单据");
					autoAuditSetBO.getAutoAuditDAO().creatExecLog(autoAuditLogDTO);
					if (log.isErrorEnabled()) {						
					log.error("［定时任务：gov.calridor.fasp.ifmis."
							+ "system.autoaudit.AutoAuditJob］" + "SQL未查询出结果！无可操作的单据！\n");					}
					return;
				  
				}else{
					List actionList = new ArrayList();
					int subnum = autoAuditDTO.getSubnum();
					StringBuffer billcodesf = new StringBuffer("单号：");
					AutoAuditLogDTO  autoAuditLogDTO = new AutoAuditLogDTO();;
					for(int i=0;i<list.size();i++){						
						// When the whole list fits in one batch, the first pass (i = 0) sends
						// every voucher in a single doWFAction call, logs once and returns, so the
						// loop body runs only once.
						if(list.size() <= subnum){						
							for(int j=0;j<list.size();j++){
								VouDTO vouDTO = (VouDTO)list.get(j);
								billcodesf.append(vouDTO.getBillcode()).append(",");							 
						    }	
							autoAuditLogDTO = new AutoAuditLogDTO();
							autoAuditLogDTO.setItemid(Integer.parseInt(itemid));
							try{
								autoAuditSetBO.doWFAction(list,autoAuditDTO);
								autoAuditLogDTO.setOperatetag(1);
								billcodesf.append("自动审核成功。");
							}catch(AppException e2){
								e2.printStackTrace();
								autoAuditLogDTO.setOperatetag(0);
								billcodesf.append("自动审核执失败，失败编码：").append(e2.getCode()).append(",").append(e2.getMessageNoCode()); 					
								if (log.isErrorEnabled()) {									
									log.error("［定时任务：gov.calridor."
											+ "fasp.ifmis.system.autoaudit.AutoAuditJob］"
											+ "执行工作流失败，原因如下:" + e2.getMessageNoCode() + "\n");
								}								
							}finally{
								autoAuditLogDTO.setLogcontent(billcodesf.toString());
								autoAuditSetBO.getAutoAuditDAO().creatExecLog(autoAuditLogDTO);	
								billcodesf = new StringBuffer("单号：");
							}						   
						   return;
						}else{							
						    // Otherwise vouchers accumulate in actionList and billcodesf, and a
						    // batch is sent whenever i + 1 is a multiple of subnum, or at the last
						    // index for a partial tail. Example: 5 vouchers with subnum 2 give
						    // calls for indexes 0-1, 2-3 and then 4. A subnum of 0 reaches this
						    // modulo with a non-empty list and throws ArithmeticException, which
						    // ends in the generic catch below.
						    if((i+1) % subnum == 0){
						    	VouDTO vouDTO = (VouDTO)list.get(i);
							    billcodesf.append(vouDTO.getBillcode()).append(",");
						    	actionList.add(list.get(i));
						    	autoAuditLogDTO = new AutoAuditLogDTO();
						    	autoAuditLogDTO.setItemid(Integer.parseInt(itemid));
						    	// A failed batch is logged with operatetag 0 plus its code and
						    	// message, and the loop continues with the next batch; the finally
						    	// writes the row either way and restarts billcodesf.
						    	try{
									autoAuditSetBO.doWFAction(actionList,autoAuditDTO);
									autoAuditLogDTO.setOperatetag(1);
									billcodesf.append("自动审核成功。");
								}catch(AppException e2){
									e2.printStackTrace();
									autoAuditLogDTO.setOperatetag(0);
									billcodesf.append("自动审核执失败，失败编码：").append(e2.getCode()).append(",").append(e2.getMessageNoCode()); 					
									if (log.isErrorEnabled()) {									
										log.error("［定时任务：gov.calridor."
												+ "fasp.ifmis.system.autoaudit.AutoAuditJob］"
														+ "执行工作流失败，原因如下:" + e2.getMessageNoCode() + "\n");
									}
								}finally{
									autoAuditLogDTO.setLogcontent(billcodesf.toString());		
									autoAuditSetBO.getAutoAuditDAO().creatExecLog(autoAuditLogDTO);	
									billcodesf = new StringBuffer("单号：");
								}
								// Renewed only after the log write, so the next batch starts
								// empty.
								actionList = new ArrayList();
						    }else{
						    	if((i == list.size() - 1) && (i+1)%subnum != 0){
									VouDTO vouDTO = (VouDTO)list.get(i);
								    billcodesf.append(vouDTO.getBillcode()).append(",");
							    	actionList.add(list.get(i));
							    	autoAuditLogDTO = new AutoAuditLogDTO();
							    	autoAuditLogDTO.setItemid(Integer.parseInt(itemid));
							    	try{
										autoAuditSetBO.doWFAction(actionList,autoAuditDTO);
										autoAuditLogDTO.setOperatetag(1);
										billcodesf.append("自动审核成功。");
									}catch(AppException e2){
										e2.printStackTrace();
										autoAuditLogDTO.setOperatetag(0);
										billcodesf.append("自动审核执失败，失败编码：").append(e2.getCode()).append(",").append(e2.getMessageNoCode()); 					
										if (log.isErrorEnabled()) {									
											log.error("［定时任务：gov.calridor."
													+ "fasp.ifmis.system.autoaudit.AutoAuditJob］"
															+ "执行工作流失败，原因如下:" + e2.getMessageNoCode() + "\n");
										}
									}finally{
										autoAuditLogDTO.setLogcontent(billcodesf.toString());		
										autoAuditSetBO.getAutoAuditDAO().creatExecLog(autoAuditLogDTO);	
										billcodesf = new StringBuffer("单号：");
									}
							    } 
							    VouDTO vouDTO = (VouDTO)list.get(i);
							    billcodesf.append(vouDTO.getBillcode()).append(",");
							    actionList.add(list.get(i));
						    }
						}
					}
				}
			} catch (AppException e) {
			    // Reached by the validation errors 10000, 10010 and 10020 and by AppExceptions
			    // from login, the query or a log write; a failure row is written and the message
			    // is rethrown so Quartz sees the run as failed.
			    e.printStackTrace();
				try {
					autoAuditLogALLDTO.setItemid(Integer.parseInt(itemid));
				} catch (NumberFormatException e1) {
					// A non-numeric job name leaves the log row without an itemid.
				}
				autoAuditLogALLDTO.setOperatetag(0);
				autoAuditLogALLDTO.setLogcontent("异常下：" + e.getCode() + "，"
						+ e.getMessageNoCode());
				// A failure while writing this row is only printed, so it does not replace the
				// original exception.
				try {
					autoAuditSetBO.getAutoAuditDAO().creatExecLog(autoAuditLogALLDTO);
				} catch (AppException e2) {
					e2.printStackTrace();
				}
				throw new JobExecutionException(e.getMessageNoCode());
			}catch (Exception e) {		
				// itemid has passed the parse check before any non-AppException can arise inside
				// the try, so this parse does not throw. Unlike the branch above, this one does
				// not rethrow, so Quartz sees the run as completed.
				autoAuditLogALLDTO.setItemid(Integer.parseInt(itemid));
				autoAuditLogALLDTO.setOperatetag(0);
				autoAuditLogALLDTO.setLogcontent("未知异常：" 
						+ e.toString());
				try {
					autoAuditSetBO.getAutoAuditDAO().creatExecLog(autoAuditLogALLDTO);
				} catch (AppException e2) {
					e2.printStackTrace();
				}
			}
		}else{
			// A null context means the call did not come from the scheduler, so the job refuses to
			// run.
			throw new JobExecutionException("\r\n［错误］"+ "请勿手动执行此自动任务，须系统自动运行！");
		}
	}
	
	
	/**
	 * Logs the user in once for every data source whose "acctyear" entry equals the given string,
	 * using that source's "all" entry as its name. The comparison uses String.equals, so a year
	 * stored as a number never matches; if no source matches, nothing happens and no error is
	 * raised.
	 */
	public void login(UserDTO user,String acctyear) throws AppException {
		List dataSources = dataSourceService.getAllDatasource();
		for (int i = 0; i < dataSources.size(); i++) {
			Map map = (Map) dataSources.get(i);
			if(acctyear.equals(map.get("acctyear"))){
				String sourceName = (String)map.get("all"); 
				userService.login(user.getCode(), user.getPassword(), sourceName);
			}
		}
	}

	public ICaService getIcaService() {
		return icaService;
	}

	public void setIcaService(ICaService icaService) {
		this.icaService = icaService;
	}

	public IUserIdentityService getUserService() {
		return userService;
	}

	public void setUserService(IUserIdentityService userService) {
		this.userService = userService;
	}

	public IDatasourceService getDataSourceService() {
		return dataSourceService;
	}

	public void setDataSourceService(IDatasourceService dataSourceService) {
		this.dataSourceService = dataSourceService;
	}

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public AutoAuditSetBO getAutoAuditSetBO() {
		return autoAuditSetBO;
	}

	/**
	 * A replacement BO does not receive the setQueryselftag(false) call the constructor made on
	 * the original.
	 */
	public void setAutoAuditSetBO(AutoAuditSetBO autoAuditSetBO) {
		this.autoAuditSetBO = autoAuditSetBO;
	}

}
