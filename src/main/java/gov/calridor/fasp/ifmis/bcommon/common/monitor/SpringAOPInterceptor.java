/*
 * Acts as after-returning advice on methods whose names are configured, and runs payment-monitor
 * checks on the vouchers in the returned value. The returned value must be a list of WfContextDTO,
 * or a Map holding such a list under "wfcontext". For each voucher it fetches that voucher type's
 * rules from MonitortDAO. It then reflectively calls each rule's promethod on the
 * "monitor.MonitorBo" bean, passing the voucher and the rule's billid.
 */
package gov.calridor.fasp.ifmis.bcommon.common.monitor;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.aop.AfterReturningAdvice;

public class SpringAOPInterceptor implements AfterReturningAdvice {
    private static Log log = LogFactory.getLog(SpringAOPInterceptor.class); 
	/**
	 * The names this advice reacts to; the setters replace the whole list rather than adding to
	 * it.
	 */
	private List mappedNames = new LinkedList();
	private MonitortDAO monitortDAO=null;
	
    public MonitortDAO getMonitortDAO() {
		return monitortDAO;
	}
	public void setMonitortDAO(MonitortDAO monitortDAO) {
		this.monitortDAO = monitortDAO;
	}
    public void setMappedName(String mappedName) {
    	setMappedNames(new String[] {mappedName});
    }
    	/**
    	 * A null array leaves the list empty, so matches returns false for every method.
    	 */
    	public void setMappedNames(String[] mappedNames) {
    		this.mappedNames = new LinkedList();
    		if(mappedNames != null)  {
    			for(int i = 0; i < mappedNames.length; i++) {
    				this.mappedNames.add(mappedNames[i]);
    			}
    	}
    }
    // Runs every monitor rule of each returned voucher's type through monitor.MonitorBo.
    public void afterReturning(Object target, Method method, Object[] args,
			Object targetObj) throws AppException {
    	// A method that is not listed passes through with no checks at all.
    	if (matches(method.getName())) {
    		// doAction2 等返回结果 Map，其 wfcontext 为处理后的工作流上下文列表
    		if (target instanceof Map) {
    			// A missing wfcontext becomes an empty list, so no rules run and no exception is
    			// thrown.
    			target = ((Map) target).get("wfcontext") == null ? new ArrayList() : ((Map) target).get("wfcontext");
    		}
    		// Any other returned value, including null, is rejected with an AppException.
    		if(target instanceof ArrayList)
			{
			
				ArrayList list = (ArrayList)target;
				for(int i=0;i<list.size();i++)
				{
					if(list.get(i) instanceof WfContextDTO)
					{
			    		WfContextDTO wfContextDTO = (WfContextDTO)list.get(i);
			    		
			    		VouDTO vouDTO = (VouDTO) wfContextDTO.getVoucher();
			    		// The rules are looked up again for each element, using that voucher's own
			    		// type.
			    		List clist = monitortDAO.findMonDTOByVchtypeid(vouDTO.getVchtypeid());
			    		Object bpoObj = DBUtil.getBeanByName("monitor.MonitorBo");
			    		
						try {
							Object[] paras = {vouDTO,""};
							for (int n = 0; n < clist.size(); n++) {
								MonitorDTO mtVou = (MonitorDTO) clist.get(n);
								// The same argument array is reused, with only the rule id
								// changing; billid 12 is passed as "12".
								paras[1] = mtVou.getBillid()+"";
								Method mymethod = DBUtil.getMethod(bpoObj.getClass(),mtVou.getPromethod());
								mymethod.invoke(bpoObj, paras);
							}
						} catch (IllegalAccessException e) {
							e.printStackTrace();
							throw new AppRuntimeException(e.getMessage(), e);
					    
						} catch (InvocationTargetException e) {
							e.printStackTrace();
							
							// Rule failures that are AppExceptions reach the caller unwrapped; any
							// other cause is wrapped in AppRuntimeException.
							if (AppException.class.isInstance(e.getCause())) {
								throw (AppException) e.getCause();
							} else {
								throw new AppRuntimeException(e.getCause().getMessage(), e.getCause());
							}
					    
						}
						
					}
					else{
						// One element that is not a WfContextDTO aborts the rest, although rules
						// for earlier elements have already run.
						throw new AppException("1","参数转换异常");
					}
				}
			}
			else
			{
				throw new AppException("1","参数转换异常");
			}
    	}
		
	    
	}

	/**
	 * Method names are compared exactly, so the match is case-sensitive and no wildcards are used.
	 */
	public boolean matches(String method) {
		for(int i = 0; i < mappedNames.size(); i++) {
    			String mappedName = (String)mappedNames.get(i);
			if(mappedName.equals(method)){
				return true;
			}
		}
    		return false;
	}	

}
