/*
 * Holds shared constants and two values that are computed once, when the class loads: the extra
 * template columns and the prefix for temporary dynamic tables. Both come from the "dc_levelno"
 * system setting, which is read through the DataUtil bean. If loading fails, the error is printed
 * and the defaults stay in place.
 */
package gov.calridor.fasp.ifmis.datacommon.common;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.HashMap;
import java.util.Map;

// 数据大集中 公用方法及默认值类
public final class DataCommon {
  // 工具类，无需实例化
  private DataCommon() {
  }

  // 对前台模板进行自定义扩充的列
  public static Map otherColumn = new HashMap();

  // 未知错误信息
  public static final String UNKNOWNERROR = "未知错误，请和管理员联系";

  public static final String BUDGETBDGAGENCY = "BUDGETBDGAGENCY";

  // 公共动态表
  public static final String TABLE_DYNAMIC = "S_DCFORM_DYNAMIC";

  // 临时动态表
  private static final String TABLE_DYNAMIC_TEMP = "T_DCFORM_DYNAMIC_";

  // 用于标识本层的临时表
  public static String TABLE_DYNAMIC_PREFIX;

  // 产品标识 - TPMS
  public static final String PRODUCT_TPMS = "TPMS";
  
  // 要素名称 - 省信息
  public static final String ELEMENT_PROVINCE = "DCPROVINCE";

  static {
    try {
      otherColumn.put("LEVELNO", getDataUtil().getSystemSet("dc_levelno"));
      otherColumn.put("CREATETIME", "to_char(current_timestamp,'yyyymmddhh24missff9')");
    } catch (AppException e) {
      e.printStackTrace();
    }

    // This is set before the lookup, so a failed or unmapped level number leaves the prefix empty
    // rather than null.
    TABLE_DYNAMIC_PREFIX = "";
    Map levelnoMap = new HashMap();
    levelnoMap.put("1", "ZY");
    levelnoMap.put("2", "SF");
    levelnoMap.put("3", "SJ");
    levelnoMap.put("4", "XJ");
    levelnoMap.put("5", "XZ");
    try {
      String levelno = getDataUtil().getSystemSet("dc_levelno");
      // For level number "2" the prefix becomes "T_DCFORM_DYNAMIC_SF_". A value outside 1 to 5
      // makes get return null, toString then throws, and the catch keeps the empty prefix.
      TABLE_DYNAMIC_PREFIX = TABLE_DYNAMIC_TEMP
          + levelnoMap.get(levelno).toString() + "_";
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The bean is looked up on every call, so the static initializer needs FramestrutsFactory to be
   * ready when this class first loads.
   */
  private static DataUtil getDataUtil() {
    return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
  }
}
