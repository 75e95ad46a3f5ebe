/*
 * Runs configured plugins after an advised workflow method returns. Spring calls afterReturning
 * with the method's return value. If a system setting enables plugins, that value, or the
 * wfcontext entry of a returned map, is treated as a list of workflow contexts. Each configuration
 * row from ConfigDAO is matched against each context by operation type, voucher type, optional
 * keepacct and end status. A row may also require a custom SQL filter, which getListByfiltersql
 * checks. Matching contexts are passed by reflection to the bean named in the row, one context at
 * a time, or batched in a list for the task-remind bean. The DAO must be injected through setDao
 * before any of this runs.
 */
package gov.calridor.fasp.ifmis.plusin.commond;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.aop.AfterReturningAdvice;

/**
 * 简要描述：工作流处理返回后，按插件配置调用对应的插件
 */
public class PlusinInterceptor  implements AfterReturningAdvice  {
	private static Log log = LogFactory.getLog(PlusinInterceptor.class);
	/**
	 * Null until setDao is called; both the configuration lookup and the filter checks go through
	 * it.
	 */
	private ConfigDAO dao = null;
	/* (non-Javadoc)
	 * @see org.springframework.aop.AfterReturningAdvice#afterReturning(java.lang.Object, java.lang.reflect.Method, java.lang.Object[], java.lang.Object)
	 */
	public void afterReturning(Object target, Method method, Object[] args,
			Object extra) throws Throwable {
		// Stays false unless the setting indipay_plustaskinfo_tag exists with paramdata exactly
		// "1"; any error during the lookup also leaves plugins off.
		boolean tlag=false;
		IVoucherTypeBPO vouchertype = (IVoucherTypeBPO)ServiceFactory.getBean("fasp.pa.vouchertype.VoucherTypeBPO");
 		try{
 			SystemSetDTO tasktlag = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("indipay_plustaskinfo_tag");  
 			if(tasktlag!=null){
 				String tasktlagstring=tasktlag.getParamdata();
 				if(tasktlagstring.equals("1")){
 					tlag=true;	
 				}
 			}
 		}catch(Exception e)	{
 			// 捕捉异常 终止 插件拦截标志位tlag=false
 			tlag=false;
 		}
            	// doAction2 等返回结果 Map，其 wfcontext 为处理后的工作流上下文列表
            	if (target instanceof Map) {
            		// In Spring's signature the first parameter is the advised method's return
            		// value. A map result is replaced by its wfcontext list, or by an empty list
            		// when that entry is missing, which then runs nothing.
            		target = ((Map) target).get("wfcontext") == null ? new ArrayList() : ((Map) target).get("wfcontext");
            	}
            	if(tlag){
            		   if(target instanceof ArrayList){
           				    ArrayList list = (ArrayList)target;  
           				    // Only a non-empty ArrayList whose first element is a WfContextDTO is
           				    // processed; any other return value is ignored.
           				    if(list.size()>0 && list.get(0) instanceof WfContextDTO){
 		    		    	WfContextDTO wfContextDTOone = (WfContextDTO) list.get(0);
 		    		    	int voucherid = (wfContextDTOone.getVoucher()).getVchtypeid();
 		    		    	VoucherTypeDTO voucherTypeDTO = vouchertype.findVchTypeByID(String.valueOf(voucherid));
 		    		    	// The first context alone decides the branch for the whole list. When
 		    		    	// it is not cancelled and its voucher type code is 1013 or 1005, only
 		    		    	// task-remind rows run, through checkDateForMsmConfig; otherwise every
 		    		    	// row runs below.
 		    		    	if(!wfContextDTOone.isCancel()&&(voucherTypeDTO.getVchcode().equals("1013")||voucherTypeDTO.getVchcode().equals("1005"))){ 
 		    		    	  checkDateForMsmConfig(list);
 		    		    	}else{
           				
	           				    List msmconfiglist = findConfig();
	           					
	           				    for(int n=0;n<msmconfiglist.size();n++){
	               					boolean isprocess = false;
	               					boolean istaskremind = true;
	               					ConfigDTO config = (ConfigDTO)msmconfiglist.get(n);
	               					// Task-remind rows collect their matches into checkList for
	               					// one batch call; other rows invoke their plugin once per
	               					// matching context.
	               					if(!(config.getInvokeclass()).equals("ifmis.plusin.taskremind.process")){
	               						istaskremind = false;
	               					}
	               					String wfstatus = config.getWfstatus();
	               					List checkList = new ArrayList();
	               					for ( int i = 0; i < list.size(); i++) {
	               						WfContextDTO wfContextDTO = (WfContextDTO) list.get(i);
	               						isprocess = false;
	               						// A row keepacct of null or 0 skips the keepacct
	               						// comparison; otherwise the context must carry the same
	               						// value. Example: a row with operattype 2, vchtypeid 7 and
	               						// keepacct 1 matches only contexts that have all three
	               						// values.
	               						if(config.getKeepacct()!=null&&config.getKeepacct()!=0){
	               							if(wfContextDTO.getOperattype()==config.getOperattype()&& 
	               									wfContextDTO.getVoucher().getVchtypeid()==config.getVchtypeid()&&config.getKeepacct().equals(wfContextDTO.getKeepacct())){
	               								// A null wfstatus on the row accepts any end status;
	               								// otherwise the context's end status must equal it.
	               								if(wfstatus==null||(wfstatus!=null&&wfContextDTO.getEndstatus().equals(wfstatus))){
	               									isprocess=true;
	               								}else{
	               									isprocess=false;
	               								}
	               							}
	               						}else{
	               							if(wfContextDTO.getOperattype()==config.getOperattype()&& 
	               									wfContextDTO.getVoucher().getVchtypeid()==config.getVchtypeid()){
	               								if(wfstatus==null||(wfstatus!=null&&wfContextDTO.getEndstatus().equals(wfstatus))){
	               									isprocess=true;
	               								}else{
	               									isprocess=false;
	               								}
	               							}
	               						}
	               						if(isprocess){
	               							boolean filterpass = false;
	               							VoucherDTO voucherDTO = wfContextDTO.getVoucher();
	               							String filtersql = config.getFiltersql();
	               							// A blank filter passes at once; otherwise the
	               							// voucher's own row must satisfy the filter in the
	               							// database.
	               							if (!(filtersql==null||(filtersql!=null&&filtersql.equals("")))) {
	               								filterpass = getListByfiltersql(voucherDTO,filtersql);
	               							}else filterpass = true;
	               							if(filterpass){
	               								if(istaskremind){
	               									checkList.add(wfContextDTO);
	               								}else{
	               									// The bean is looked up by the row's invokeclass
	               									// name for each matching context, and doprocess is
	               									// called on it by reflection. A reflection or plugin
	               									// exception propagates out of afterReturning and
	               									// skips the remaining rows and contexts.
	               									Object[] paras = new Object[]{wfContextDTO};
	               									Object bpoObj = DBUtil.getBeanByName(config.getInvokeclass());
	               									Method mymethod = DBUtil.getMethod(bpoObj.getClass(),"doprocess");
	               									mymethod.invoke(bpoObj, paras);
	               								}
	               							}
	               						}

	               					}
	               					// After all contexts are checked, the task-remind bean
	               					// receives the matched list in one doprocess3 call.
	               					if(checkList.size()>0){
	               						
	               						Object[] paras = new Object[]{checkList};
	               						Object bpoObj = DBUtil.getBeanByName(config.getInvokeclass());
	               						Method mymethod = DBUtil.getMethod(bpoObj.getClass(),"doprocess3");
	               						mymethod.invoke(bpoObj, paras);
	               						
	               					}
	           				    }
           				
 		    		    }
           				
           				  }
            		}
            	}
	}
	
	  /**
	   * Uses the same matching as afterReturning, but only for rows whose invokeclass is the
	   * task-remind bean. Each row's matched contexts are sent in one doprocess2 call.
	   */
	  public void checkDateForMsmConfig(List list) throws Throwable {

	    List msmconfiglist = findConfig();
	    try {
	      for (int n = 0; n < msmconfiglist.size(); n++) {
	        boolean isprocess = false;
	        boolean filterpass = false;
	        
	        List checkList = new ArrayList();
	        ConfigDTO config = (ConfigDTO)msmconfiglist.get(n);
	        
	        
	        if ((config.getInvokeclass()).equals("ifmis.plusin.taskremind.process")){
	        	  String wfstatus = config.getWfstatus();
	        	  
		          for (int i = 0; i < list.size(); i++) {
		            WfContextDTO wfContextDTO = (WfContextDTO)list.get(i);
		            isprocess = false;
		            filterpass = false;
		            if (config.getKeepacct() != null && config.getKeepacct() != 
		              0) {
		              if ((wfContextDTO.getOperattype() == 
		                config.getOperattype()) && 
		                (wfContextDTO.getVoucher().getVchtypeid() == 
		                config.getVchtypeid()) && 
		                (config.getKeepacct().equals(wfContextDTO.getKeepacct()))) {
		                if ((wfstatus == null) || 
		                  ((wfstatus != null) && 
		                  (wfContextDTO.getEndstatus().equals(
		                  wfstatus))))
		                  isprocess = true;
		                else {
		                  isprocess = false;
		                }
		              }
		            } else if ((wfContextDTO.getOperattype() == 
		              config.getOperattype()) && 
		              (wfContextDTO.getVoucher().getVchtypeid() == 
		              config.getVchtypeid())) {
		              if ((wfstatus == null) || 
		                ((wfstatus != null) && 
		                (wfContextDTO.getEndstatus().equals(
		                wfstatus))))
		                isprocess = true;
		              else {
		                isprocess = false;
		              }
		            }
		            if (isprocess) {
		              VoucherDTO voucherDTO = wfContextDTO.getVoucher();
		              String filtersql = config.getFiltersql();
		              // The filter runs only when it is non-null and non-empty. Contexts that fail
		              // the type match keep filterpass false and are not collected.
		              if ((filtersql != null) && 
		                ((filtersql == null) || (!filtersql.equals(""))))
		                filterpass = getListByfiltersql(voucherDTO, 
		                  filtersql);
		              else {
		                filterpass = true;
		              }
		            }
		            if (filterpass) {
		              checkList.add(wfContextDTO);
		            }
		          }
		          if (checkList.size() > 0) {
		            Object[] paras = { checkList };
		            
		            Object bpoObj = DBUtil.getBeanByName(config.getInvokeclass());
		            Method mymethod = DBUtil.getMethod(bpoObj.getClass(), 
		              "doprocess2");
		            
		            mymethod.invoke(bpoObj, paras);
		          }

	        }
	        
	       
	      }
	    }
	    catch (IllegalAccessException e)
	    {
	      e.printStackTrace();
	      throw new AppRuntimeException(e.getCause().getMessage(), 
	        e.getCause());
	    } catch (InvocationTargetException e) {
	      e.printStackTrace();
	      // A plugin's AppException is rethrown as is; any other cause is wrapped in
	      // AppRuntimeException with the cause's message.
	      if (AppException.class.isInstance(e.getCause())) {
	        throw ((AppException)e.getCause());
	      }
	      throw new AppRuntimeException(e.getCause().getMessage(), 
	        e.getCause());
	    }
	  }
	/** 按自定义条件检查凭证是否满足插件配置
	 * @param voucherDTO 凭证
	 * @param filtersql 过滤条件Sql语句
	 * @return 满足条件或条件构建出错时返回true
	 */
	public boolean getListByfiltersql(VoucherDTO voucherDTO,String filtersql) {
		  // Starts true, so a failure while looking up the voucher type or building the condition
		  // lets the plugin run.
		  boolean ispass = true;
		  int vchtypeid = voucherDTO.getVchtypeid();
		  int billid = voucherDTO.getBillid();
		  IVoucherTypeBPO vouchertype = (IVoucherTypeBPO)ServiceFactory.getBean("fasp.pa.vouchertype.VoucherTypeBPO");
		  List resList = new ArrayList();
		  try {
			  VoucherTypeDTO voucherTypeDTO = vouchertype.findById(String.valueOf(vchtypeid));
			  String tablename = voucherTypeDTO.getTablecode();
			  // Example: billid 42, filter amt > 0 and vchtypeid 7 give the query select 1 from
			  // <tablecode> where vchtypeid = 7 and  billid = 42 and amt > 0.
			  filtersql = new StringBuffer().append("billid = ").append(billid).append(" and ").append(filtersql).toString();
			  resList = getDao().getListByfiltersql(new StringBuffer().append(vchtypeid).append("").toString(), tablename, filtersql);
		} catch (Exception e) {
			 log.info("自定义sql条件 构建出错，忽略，直接返回true");
			 return ispass;
		}

		   // No row means the voucher fails the filter. A query that fails inside the DAO also
		   // returns an empty list and so gives false.
		   if(resList.size()==0){
			ispass = false;
		   }else ispass = true;
		  
		return ispass;
	}
	/**
	 * Returns the DAO's configuration list, which the DAO serves from its cache when the entry is
	 * present.
	 */
	public List findConfig() {
			return dao.findConfig();
	}
	public ConfigDAO getDao() {
		return dao;
	}
	public void setDao(ConfigDAO dao) {
		this.dao = dao;
	}
    
}
