/*
 * MatchBO turns a collection of MatchDTO conditions into a SQL filter fragment. getMatchFilter
 * hands each condition to genMatchSQL, which works in three steps. It looks up the field's source
 * element among the dictionary columns of T_GLBDGCTRL. It then resolves that element's physical
 * code table. Finally it emits a raw expression, a plain equality, or an EXISTS subquery that
 * compares hierarchical codes by prefix. The dictionary service must be injected through the
 * setter first, and the subqueries assume the outer query aliases the filtered table as t.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MatchBO {
  /**
   * Null until setTheDictionaryService is called; only the null or empty collection path of
   * getMatchFilter avoids using it.
   */
  private IDictionaryService theDictionaryService;

  public MatchBO() {

  }

  /**
   * Returns an empty buffer for a null or empty collection; every element must be a MatchDTO.
   */
  public StringBuffer getMatchFilter(Collection matchColl) throws
      AppException {
    StringBuffer sb = new StringBuffer();
    if (null != matchColl) {
      Iterator it = matchColl.iterator();
      while (it.hasNext()) {
        MatchDTO mDTO = (MatchDTO) it.next();
        genMatchSQL(sb, mDTO);
      }
    }
    return sb;
  }

  public void genMatchSQL(StringBuffer sb, MatchDTO mDTO) throws AppException {
	  String columnCode = mDTO.getFieldname();
	  // Lookups run before the datatype check, so even a raw-expression condition needs a field
	  // known to T_GLBDGCTRL, or error 90097 is thrown.
	  String elementCode = findElementCode(columnCode);
    String tableCode = theDictionaryService.findPhysicalTable(elementCode);
    // Datatype 1 appends the condition's own expression verbatim.
    if (mDTO.getDatatype() == 1) {
      sb.append(" " + mDTO.getExp());
    }
    else if (null == tableCode) {
      sb.append(" " + columnCode + "=" + mDTO.getItemid() + " ");
    }
    else {
      // Item id 0 is compared directly and skips the code lookup.
      if (mDTO.getItemid() == 0) {
          sb.append(" "+columnCode+"=0 ");
      } else {
          TableDTO table = theDictionaryService.findTableByCode(tableCode);
          String codeColumn = table.getCodecolumn();
          String keyColumn = table.getKeycolumn();
          // Matchtype 1 keeps rows whose code is a prefix of the chosen code (ancestors and
          // itself): with code '0102', a row coded '01' passes because '0102' LIKE '01%'.
          if (1 == mDTO.getMatchtype()) {
              String code = findCodeByItemId(elementCode, mDTO.getItemid());
              sb.append(" EXISTS(SELECT * FROM  ");
              sb.append(tableCode);
              sb.append(" a WHERE a." + keyColumn + " = t.");
              sb.append(columnCode);
              sb.append(" AND '");
              sb.append(code);
              sb.append("' LIKE a." + codeColumn + "||'");
              sb.append("%') ");
          } else if (2 == mDTO.getMatchtype()) {
              String code = findCodeByItemId(elementCode, mDTO.getItemid());
          sb.append(" EXISTS(SELECT * FROM  ");
          sb.append(tableCode);
          sb.append(" a WHERE a." + keyColumn + " = t.");
          sb.append(columnCode);
          sb.append(" AND a." + codeColumn + " LIKE '");
          sb.append(code);
          sb.append("%') ");
           } else if (3 == mDTO.getMatchtype()) {
              String code = findCodeByItemId(elementCode, mDTO.getItemid());
              sb.append(" EXISTS(SELECT * FROM  ");
              sb.append(tableCode);
              sb.append(" a WHERE (a." + keyColumn + " = t.");
              sb.append(columnCode);
              sb.append(" AND a." + codeColumn + " LIKE '");
              sb.append(code);
              sb.append("%') OR (a." + keyColumn + " = t.");
              sb.append(columnCode);
              sb.append(" AND '");
              sb.append(code);
              sb.append("' LIKE a." + codeColumn + "||'");
              sb.append("%')) ");
           } else {
              sb.append(" " + mDTO.getFieldname());
              sb.append("=");
              sb.append(mDTO.getItemid());
              sb.append(" ");
           }
      }

    }
    // The connector is appended right after the condition and joins it to the next one.
    if (mDTO.getLogical() != null) {
      sb.append(mDTO.getLogical());
    }
  }

  /**
   * Matches column codes case-insensitively, takes the first hit, and reloads the column list on
   * every call.
   */
  private String findElementCode(String fieldname) throws AppException {
	  List fieldList = theDictionaryService.findColumnByTableCode("T_GLBDGCTRL");
	  String sourceCode = null;
	  Iterator fit = fieldList.iterator();
	  while (fit.hasNext()) {
		    ColumnDTO column = (ColumnDTO) fit.next();
		    if (fieldname.equalsIgnoreCase(column.getColumncode())) {
		    	sourceCode = column.getSourceelement();
		    	break;
		    }
	  }

	  rejectIfSrcFieldIsInvalid(fieldname, sourceCode);

	  return sourceCode;
  }

  private String findCodeByItemId(String sourceCode, int itemid) throws AppException {
    Map itemsMap = theDictionaryService.findElementInfoInIDMap(sourceCode);
    // The map is keyed by the item id as a string; an unknown id throws 90091 naming the element
    // and the id.
    Object code = itemsMap.get(itemid + "");
    if (code == null) {
        HashMap errMap = new HashMap();
        errMap.put("m", "<"+sourceCode+">:" + itemid + "");
        throw new AppException("90091", errMap, "");
    }
    return ( (CommonElementDTO) code).getCode().toString();
  }
  
  /**
   * 判断字段的来源字典字段或代码表字段是否无效
   * @param fieldname
   * @param sourceCode
   * @throws AppException
   */
  private static void rejectIfSrcFieldIsInvalid(String fieldname, String sourceCode) throws AppException {
	  // Rejects a field with a null or empty source element.
	  if(sourceCode == null || sourceCode.equals("")) {
		  HashMap errMap = new HashMap();
	      errMap.put("m", fieldname);
	      throw new AppException("90097", errMap, "");
	  }
  }

  public void setTheDictionaryService(IDictionaryService theDictionaryService) {
    this.theDictionaryService = theDictionaryService;
  }

}
