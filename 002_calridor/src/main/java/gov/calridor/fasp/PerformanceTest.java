/*
 * Keeps process-wide static timing totals in milliseconds and a performance-test switch read once
 * from the SysConfig resource bundle. Callers reset the five totals with InitExceTime, add to them
 * elsewhere, then call printExceTime. printExceTime derives the workflow, business-function and
 * transaction-code shares of the server total from the nested totals and prints each with its
 * rounded percentage.
 */
package gov.calridor.fasp;

import java.util.HashMap;
import java.util.ResourceBundle;

public final class PerformanceTest {
	
	/**性能测试标记 , 开关,从配置文件获取
	 * 
	 */
	public static int Debug_PerfTest = getPerfTestTag();	
	
	private static int getPerfTestTag() {
		ResourceBundle rs = ResourceBundle.getBundle("SysConfig");
		int perfTestTag = 0;
		perfTestTag = Integer.parseInt(rs.getString("system.perfTestTag"));
		
		// A negative tag prints a stack trace and is replaced by 0.
		if(perfTestTag<0) {
			try {
				throw new Exception("性能测试标记必须>=0！");
			}catch(Exception ex) {
				ex.printStackTrace();
				perfTestTag = 0;
			}			
		}
		// Only a positive tag is echoed to standard output.
		if(perfTestTag>0) {
			System.out.println(new StringBuffer("system.perfTestTag=").append(perfTestTag).toString());
		}
		return perfTestTag;
	}
	
	/**服务端处理总时间
	 * 
	 */
	public static double exceWfTime = 0.0;//服务端处理时间		
	/**业务功能处理时间
	 * 
	 */
	public static double exceFuncTime = 0.0;//功能处理时间
	/**交易代处理时间
	 * 
	 */
	public static double exceBcTime = 0.0;//交易代使用时间
	/**总帐处理时间
	 * 
	 */
	public static double exceGlTime = 0.0;
	
	/**获取凭证时间
	 * 
	 */
	public static double time_findGLVoucher = 0.0;//获取凭证时间

	public static HashMap  MuliThread_1 = new HashMap();
	public static HashMap  MuliThread_2 = new HashMap();
	public static HashMap  MuliThread_3 = new HashMap();
	public static HashMap  MuliThread_4 = new HashMap();
	public static HashMap  MuliThread_5 = new HashMap();
	public static HashMap  MuliThread_6 = new HashMap();
	public static HashMap  MuliThread_7 = new HashMap();
	public static HashMap  MuliThread_8 = new HashMap();
	public static HashMap  MuliThread_9 = new HashMap();
	
	
	/**初始化测试时间
	 * 
	 */
	public static void InitExceTime() {
		exceWfTime = 0.0;
		exceFuncTime = 0.0;
		exceBcTime = 0.0;
		exceGlTime = 0.0;
		time_findGLVoucher = 0.0;
	}
	/**打印出测试结果信息
	 * 
	 */
	public static void printExceTime() {
		System.out.println("#############################################################");
		System.out.println(new StringBuffer(">>>>>>服务端处理总时间：").append(exceWfTime).append("毫秒").toString());
		
		// Workflow time is server total minus function time; with exceWfTime 200 and exceFuncTime
		// 150 this prints 50 ms and 25%. If exceWfTime is 0, the divisions give NaN or Infinity
		// before rounding.
		double dtime = exceWfTime - exceFuncTime;//工作流处理时间
		System.out.println(new StringBuffer(">>>>>>工作流处理时间：").append(dtime).append("毫秒,占服务端总时间的").append(Math.round((dtime/exceWfTime)*100)).append("%").toString());
		
		// With exceBcTime positive the transaction-code time is removed, otherwise the ledger
		// time: func 150, bc 100, gl 40 gives 50 ms.
		dtime = (exceBcTime)>0?(exceFuncTime - exceBcTime):(exceFuncTime - exceGlTime);//功能处理时间
		System.out.println(new StringBuffer(">>>>>>业务功能处理时间：").append(dtime).append("毫秒,占服务端总时间的").append(Math.round((dtime/exceWfTime)*100)).append("%").toString());
		
		// With bc 100 and gl 40 this gives 60 ms (30% of 200); when exceBcTime is not positive it
		// prints exceBcTime itself.
		dtime = (exceBcTime)>0?(exceBcTime - exceGlTime):exceBcTime;//交易代处理时间
		System.out.println(new StringBuffer(">>>>>>交易令处理时间：").append(dtime).append("毫秒,占服务端总时间的").append(Math.round((dtime/exceWfTime)*100)).append("%").toString());
		
		System.out.println(new StringBuffer(">>>>>>总帐处理时间：").append(exceGlTime).append("毫秒,占服务端总时间的").append(Math.round((exceGlTime/exceWfTime)*100)).append("%").toString());
	}
}
