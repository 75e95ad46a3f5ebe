/*
 * Dispatches voucher business operations by reflection. paService maps a voucher type and an
 * operation code to a bean name and a method name. The bean is fetched through DBUtil and the
 * method is invoked with an argument array built by each public method: the context list, a query
 * with paging, or a count query (codes 5 and 50). An AppException thrown by the target is rethrown
 * as-is, and other failures are wrapped in AppRuntimeException. When
 * PerformanceTest.Debug_PerfTest is positive, elapsed time is added to a shared static total.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.wf.IWfProcess;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 业务功能处理
 */
public class WfProcess implements IWfProcess {
	/**
	 * 凭证服务
	 */
	private IPaService paService;
	
	private WfBO wfbo;
	
	/**
	 * Cached Class object for AppException, resolved lazily on the first failed invocation and
	 * shared by all instances.
	 */
	static Class appExceptionClass;

	/**
	 * 业务功能分发
	 * @param int  voucherTypeId, 凭证类型
	 * @param int  operattype, 操作代码
	 * @param List contexts, 工作环境列表
	 * @exception AppException，业务异常
	 * @return 返回工作环境列表
	 */
	public List doProcess(int voucherTypeId, int operattype, List contexts) throws AppException {
		long start=0;
		if(PerformanceTest.Debug_PerfTest>0){
			start=System.currentTimeMillis();
		}
		
		List result;
		// Copying into a fresh list means callers get an empty list, never null, when the target
		// returns null or nothing.
		ArrayList ret = new ArrayList();
				
		// The configured method must take exactly one argument, the context list.
		Object[]  paras  = new Object[1];
		paras[0] = contexts;

		result = (List)invokeMethod(voucherTypeId, operattype, paras);
		if(result!=null && result.size()>0){
			ret.addAll(result);
		}
		
		if(PerformanceTest.Debug_PerfTest>0){			
			long exceTime=(System.currentTimeMillis())-start;
			// The time is added to a running total, so the printed figure is cumulative across
			// calls, not the time of this call alone.
			PerformanceTest.exceFuncTime=PerformanceTest.exceFuncTime+exceTime;
			if(PerformanceTest.Debug_PerfTest==2){
				System.out.println(">>>>>>业务功能处理：wfProcess.doProcess调用业务功能处理="+
	            		  PerformanceTest.exceFuncTime+"(毫秒)");
			}			
		}

		return ret;
	}

	/**
	 * 工单查询
	 * @param voucherTypeId, 凭证类型
	 * @param menuid, 菜单功能ID 
	 * @param queryList, 查询列表
	 * @param queryWf, 查询语句前缀
	 * @param page, 分页信息
	 * @exception AppException，业务异常
	 * @return 返回分页查询结果
	 */
	public PaginationDTO findProcess(int voucherTypeId, int menuid, List queryList, String queryWf, PaginationDTO page) throws AppException {
		long start=0;
		if(PerformanceTest.Debug_PerfTest>0){
			start=System.currentTimeMillis();
		}
		
		//构造工单查询sql
		SQLDTO sqlDTO = new SQLDTO();
		sqlDTO.setItem("vchtypeid");
		sqlDTO.setDatatype("N");
		sqlDTO.setOperator("=");
		sqlDTO.setMinvalue(String.valueOf(voucherTypeId));
		sqlDTO.setLogical("and");
		// The voucher-type filter is appended to the caller's own list, so reusing one list across
		// calls adds the filter again each time.
		queryList.add(sqlDTO);
		
		// The code-5 target must accept menuid, query list, query prefix and page, in that order.
		// Reflection unboxes the Integer for an int parameter.
		Object[]  paras  = new Object[4];
		paras[0] = new Integer(menuid);
		paras[1] = queryList;
		paras[2] = queryWf;
		paras[3] = page;

		// 操作代码5：工单查询
		PaginationDTO result = (PaginationDTO)invokeMethod(voucherTypeId, 5, paras);
		
		if(PerformanceTest.Debug_PerfTest>0){			
			long exceTime=(System.currentTimeMillis())-start;
			PerformanceTest.exceFuncTime=PerformanceTest.exceFuncTime+exceTime;
			if(PerformanceTest.Debug_PerfTest==2){
				System.out.println(">>>>>>业务功能处理：wfProcess.findProcess调用业务查询处理="+
	            		  PerformanceTest.exceFuncTime+"(毫秒)");
			}			
		}
		return result;
	}
	/**
	 * 内部统一调用方法
	 * @param int voucherTypeId, 凭证类型
	 * @param int operattype, 操作代码
	 * @param Object[] paras, 参数
	 * @return 返回业务对象
	 * @throws AppException
	 */
	private Object invokeMethod(int voucherTypeId, int operattype, Object[] paras) throws AppException{
		//通过凭证类型和操作代码获取业务功能
		VchFunctionDTO functionDTO = paService.findFunctionByOperattype(voucherTypeId, operattype);
		// Fails with business error 100313, carrying the voucher type and operation code, when no
		// function is registered for the pair.
		if(functionDTO==null){
			throw new AppException("100313", 
						new String[]{String.valueOf(voucherTypeId),String.valueOf(operattype)},null);
		}
		
		Object bpoObj = DBUtil.getBeanByName(functionDTO.getInvokeclass());
		Method method=DBUtil.getMethod(bpoObj.getClass(), functionDTO.getInvokemethod());
		Object result = null;
		try {
			result = method.invoke(bpoObj, paras);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new AppRuntimeException(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			//判断方法抛出的异常是否是AppException异常或其子类，若是，则再次抛出该异常e
			Class exceptionClass=appExceptionClass; 
			if (exceptionClass==null) {
				try {
					exceptionClass=Class.forName("gov.calridor.fasp.AppException");
				} catch (ClassNotFoundException notFound) {			
					throw new NoClassDefFoundError(notFound.getMessage());
				}
				appExceptionClass=exceptionClass;
			}
			// An AppException or any subclass is unwrapped from the reflection wrapper so callers
			// see the original business exception.
			if(exceptionClass.isInstance(e.getCause()))
				throw (AppException)e.getCause();
			throw new AppRuntimeException(e.getCause().getMessage(), e.getCause());
		}
		
		return result;
	}
	
	/**
	 * 工单查询
	 * @param voucherTypeId, 凭证类型
	 * @param menuid, 菜单功能ID 
	 * @param queryWf, 查询语句前缀
	 * @param condition, 补充条件
	 * @exception AppException，业务异常
	 * @return 返回总数（符合条件的工作环境列表）
	 */
	public int findProcess(int voucherTypeId, int menuid, String queryWf, String condition) throws AppException{
		if(condition!=null && condition.equals("")==false){
			// The condition is bracketed before it is joined. For example, prefix "... where a=1"
			// with "b=2 or c=3" becomes "... where a=1 and (b=2 or c=3)", which keeps the "or"
			// inside the extra condition.
			queryWf=queryWf+" and "+"("+condition+")";
		}

		Object[] paras = new Object[3];
		paras[0] = new Integer(menuid);
		// The count target receives an empty condition list; all filtering travels in queryWf.
		paras[1] = new ArrayList();
		paras[2] = queryWf;
		// 操作代码50：查询总数
		Integer value = (Integer)invokeMethod(voucherTypeId, 50,paras);
		return value.intValue();
	}
	
	public IPaService getPaService() {
		return paService;
	}

	public void setPaService(IPaService paService) {
		this.paService = paService;
	}

	public WfBO getWfbo() {
		return wfbo;
	}

	public void setWfbo(WfBO wfbo) {		
		this.wfbo = wfbo;	
	}
}
