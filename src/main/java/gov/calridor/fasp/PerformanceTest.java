/*
 * Holds process-wide, mutable static timing counters for profiling server requests, plus a debug
 * level read once from the SysConfig bundle. Callers reset the counters with InitExceTime, add
 * elapsed milliseconds to the public fields, then call printExceTime. That method derives the
 * share of each stage by subtracting nested timings from one another. All threads read and write
 * the same static fields.
 */
package gov.calridor.fasp;

import java.util.HashMap;
import java.util.ResourceBundle;

/**
 *  性能测试
 */
public final class PerformanceTest {
  //性能测试(必须>=0)
  public static int Debug_PerfTest = getPerfTestTag();

  /**
   * Runs once during class initialisation. The bundle lookup and parseInt sit outside the try, so
   * a missing key or a non-numeric value escapes from static initialisation. Only a negative value
   * is caught, logged and reset to 0.
   */
  private static int getPerfTestTag(){
        ResourceBundle resb = ResourceBundle.getBundle("SysConfig");
        int t_PerfTestTag = Integer.parseInt(resb.getString("system.perfTestTag"));
        try {
            if(t_PerfTestTag < 0){
                throw new Exception("性能测试标记必须>=0！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            t_PerfTestTag = 0;
        }
        if (t_PerfTestTag > 0)
        {
            // Echoes the setting only when it is enabled, meaning greater than zero.
            System.out.println("system.perfTestTag=" + t_PerfTestTag);
        }
        return t_PerfTestTag;
    }
  public PerformanceTest() {
  }

  //服务端处理总时间
  public static double exceWfTime = 0.0;
  //执行业务功能的时间
  public static double exceFuncTime = 0.0;
  //执行交易令时间
  public static double exceBcTime = 0.0;
  //执行总账时间
  public static double exceGlTime = 0.0;
  //查找总账凭证的时间
  public static double time_findGLVoucher = 0.0;

  //多线程测试用于存储时间的Map
  public static HashMap MuliThread_1 = new HashMap();
  public static HashMap MuliThread_2 = new HashMap();
  public static HashMap MuliThread_3 = new HashMap();
  public static HashMap MuliThread_4 = new HashMap();
  public static HashMap MuliThread_5 = new HashMap();
  public static HashMap MuliThread_6 = new HashMap();
  public static HashMap MuliThread_7 = new HashMap();
  public static HashMap MuliThread_8 = new HashMap();
  public static HashMap MuliThread_9 = new HashMap();
  /**
   * 初始化纪录时间的变量
   */
  public static void InitExceTime(){

      exceWfTime = 0.0;
      exceFuncTime = 0.0;
      exceBcTime = 0.0;
      exceGlTime = 0.0;
      time_findGLVoucher = 0.0;
  }
  /**
   * 打印输出时间
   */
  public static void printExceTime(){
    double tempTime = 0.0d;
    System.out.println("#############################################################");
    System.out.println(">>>>>>服务端处理总时间："+exceWfTime+"毫秒");
    // Each stage's time excludes the stage nested inside it. For example, with wf=1000, func=800,
    // bc=300 and gl=100, the output is workflow 200 (20%), business 500 (50%), transaction 200
    // (20%) and ledger 100 (10%). When bc is 0, the business time becomes func minus gl. If wf is
    // 0, the division gives NaN or infinity before Math.round.
    tempTime = exceWfTime - exceFuncTime;
    System.out.println(">>>>>>工作流处理时间："+tempTime+"毫秒,"+"占服务端总时间的"+Math.round(tempTime/exceWfTime*100)+"%");
    if(exceBcTime>0)
      tempTime = exceFuncTime - exceBcTime ;
    else
      tempTime = exceFuncTime - exceGlTime ;
    System.out.println(">>>>>>业务功能处理时间："+tempTime+"毫秒,"+"占服务端总时间的"+Math.round(tempTime/exceWfTime*100)+"%");
    if(exceBcTime>0)
      tempTime = exceBcTime-exceGlTime;
    else
      tempTime = exceBcTime;
    System.out.println(">>>>>>交易令处理时间："+tempTime+"毫秒,"+"占服务端总时间的"+Math.round(tempTime/exceWfTime*100)+"%");
    System.out.println(">>>>>>总帐处理时间："+exceGlTime+"毫秒,"+"占服务端总时间的"+Math.round((exceGlTime)/exceWfTime*100)+"%");
  }
}
