/*
 * Translates column types between the front-end template names (singlelinetext, number, reference
 * and so on) and the back-end datatype codes (S, N, I, D, A, L) plus reference markers.
 * getTable2ColumnType rewrites a FormColumnDTO in place toward the back-end form.
 * getColumn2TableType reads datatype, sourceelement and elementtype and turns them back into one
 * template name. It tells string columns apart by the markers the first method writes: elementtype
 * "5" for multi-line, sourceelement BOOLEAN for bool, and elementtype "0" for a table reference.
 */
package gov.calridor.fasp.ifmis.datacommon.common;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.util.Tools;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;

import java.util.Map;

public class TableUtil {

  /*
   * 前台列与后台列的映射关系
   */

  // 后台列定义
  public static final String DATATYPE_STR = "S";

  public static final String DATATYPE_DATE = "D";

  public static final String DATATYPE_FLOAT = "F";

  public static final String DATATYPE_N = "N";
  public static final String DATATYPE_INT = "I";

  public static final String DATATYPE_A = "A";

  public static final String DATATYPE_L = "L";

  public static final String REF_BOOL = "BOOLEAN";

  public static final String REF_EXP = "EXTREF";

  // 后台表参照定义
  public static final String REF_TYPE_TABLE = "0";

  public static final String REF_TYPE_EXP = "1";

  public static final String REF_TYPE_ELEMENT = "2";

  public static final String REF_TYPE_SPECIAL = "3";

  public static final String REF_TYPE_VIEW = "4";

  public static final String REF_TYPE_MULTILINE = "5";

  // 前台模板列定义
  /** 单行文本框 */
  public final static String SINGLELINETEXT = "singlelinetext";

  /** 多行文本框 */
  public final static String MUTILINETEXT = "mutilinetext";

  /** 真假值 */
  public final static String BOOL = "bool";

  /** 一般参照 */
  public final static String REFERENCE = "reference";

  /** 表参照 */
  public final static String TABLEREFERENCE = "tableReference";

  /** 数值 */
  public final static String NUMBER = "number";

  /** 日期 */
  public final static String DATETIME = "datetime";

  /** 文件上传 */
  public final static String FILE = "file";

  /** 标签 */
  public final static String LABEL = "label";

  /**
   * Mutates the given column and returns that same object. The template datatype alone picks the
   * branch, and an unrecognised type throws IllegalArgumentException. RefDefinition is loaded for
   * the product before any branch runs, even though only the reference branch uses it.
   */
  public static FormColumnDTO getTable2ColumnType(FormColumnDTO column, String product)
      throws Exception {
    RefDefinition refDef = RefDefinition.getInstance(product);
    String type = column.getDatatype();
    String decimal = column.getDecimalvalue();
    if (SINGLELINETEXT.equals(type)) {
      // 单行文本框
      column.setDatatype(DATATYPE_STR);
    } else if (MUTILINETEXT.equals(type)) {
      // 多行文本框
      column.setDatatype(DATATYPE_STR);
      column.setElementtype(REF_TYPE_MULTILINE);
    } else if (BOOL.equals(type)) {
      // bool型参照，真假值
      column.setDatatype(DATATYPE_STR);
      column.setSourceelement(REF_BOOL);
    } else if (NUMBER.equals(type)) {
      // 数值
      if ("".equals(decimal) || "0".equals(decimal)) {
        column.setDatatype(DATATYPE_INT);
      } else {
        column.setDatatype(DATATYPE_N);
      }
    } else if (DATETIME.equals(type)) {
      // 日期
      column.setDatatype(DATATYPE_DATE);
    } else if (REFERENCE.equals(type)) {
      // 一般参照
      column.setDatatype(DATATYPE_STR);
      // Reference keys are stored as 32-character strings. The source table is taken from the
      // reference definition registered under the column's source element name.
      column.setMaxlength("32");
      String seName = column.getSourceelement();
      column.setSourcetable(refDef.getRefDef(seName).getTableCode());
    } else if (TABLEREFERENCE.equals(type)) {
      // 表参照
      column.setDatatype(DATATYPE_STR);
      column.setMaxlength("32");
      // Elementtype "0" equals REF_TYPE_TABLE, which is what getColumn2TableType uses to return
      // tableReference instead of reference. Here the source element already holds the table code.
      column.setElementtype("0");
      column.setSourcetable(column.getSourceelement());
    } else if (FILE.equals(type)) {
      // 文件上传
      column.setDatatype(DATATYPE_A);
      column.setMaxlength("32");
    } else if (LABEL.equals(type)) {
      // 标签
      column.setDatatype(DATATYPE_L);
    } else {
      throw new IllegalArgumentException("前台列<" + type + ">类型不可识别！");
    }

    return column;
  }

  /**
   * Expects the keys datatype, sourceelement and elementtype. datatype must be present, because
   * toString is called on it directly. A missing elementtype is treated as "".
   */
  public static String getColumn2TableType(Map column) throws AppException {
    String type = column.get("datatype").toString();
    Object seName = column.get("sourceelement");
    String elementType = column.get("elementtype") == null ? "" : column.get(
        "elementtype").toString();
    if (DATATYPE_STR.equals(type)) {
      // The order of checks matters. Multi-line needs an empty sourceelement and elementtype "5".
      // Any non-empty sourceelement or elementtype means some kind of reference, and everything
      // else is single-line. Examples: sourceelement "BOOLEAN" gives bool; an empty sourceelement
      // with elementtype "0" gives tableReference; elementtype "5" with sourceelement "X" gives
      // reference, not mutilinetext.
      if ((seName == null || "".equals(seName))
          && REF_TYPE_MULTILINE.equals(elementType)) {
        // 多行文本框
        return MUTILINETEXT;
      } else if ((seName != null && !"".equals(seName))
          || !"".equals(elementType)) {
        if (seName != null && REF_BOOL.equals(seName.toString())) {
          // bool型参照，真假值
          return BOOL;
        } else if (REF_TYPE_TABLE.equals(elementType)) {
          // 表参照
          return TABLEREFERENCE;
        } else {
          // 一般参照
          return REFERENCE;
        }
      } else {
        // 单行文本框
        return SINGLELINETEXT;
      }
    } else if (DATATYPE_FLOAT.equals(type) || DATATYPE_N.equals(type)
        || DATATYPE_INT.equals(type)) {
      // 数值
      return NUMBER;
    } else if (DATATYPE_DATE.equals(type)) {
      // 日期
      return DATETIME;
    } else if (DATATYPE_A.equals(type)) {
      // 文件上传
      return FILE;
    } else if (DATATYPE_L.equals(type)) {
      // 标签
      return LABEL;
    } else {
      throw new IllegalArgumentException("后台列<" + type + ">类型不可识别!");
    }
  }

  /**
   * The DTO is turned into a map by Tools.Dto2Map, and the map overload then reads datatype,
   * sourceelement and elementtype from that map.
   */
  public static String getColumn2TableType(FormColumnDTO column)
      throws AppException {
    Map temp = Tools.Dto2Map(column);
    return getColumn2TableType(temp);
  }

}
