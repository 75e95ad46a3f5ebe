/*
 * Turns a filter text such as "a=1 and b=2" into a list of MatchDTO, one per field=value part.
 * Each one holds the field name, the value as an int item id, a match type, and AND as the link to
 * the next part. The bdgagency and month fields always get INCLUDE_NULL; other fields get the
 * match type passed in, and the one-argument form passes INCLUDE_ALL.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 匹配对象，如"a and b and c" ...
 */
public class MatchDTO extends CommonDTO {
	
	private static final long serialVersionUID = -529052329411183039L;

	//不包含上下级科目
	public static final int INCLUDE_NULL = 0 ;
	//包括以上级科目
	public static final int INCLUDE_SUPER = 1 ;
	//包括以下级科目
	public static final int INCLUDE_SUB = 2 ;
	//以上级，以下级科目
	public static final int INCLUDE_ALL = 3 ;	
	
	private String fieldname;
	private int itemid;
	private int matchtype;
	private String logical;
	
	public static List toMatch(String sqlFilter) {
		return toMatch(sqlFilter, INCLUDE_ALL);
	}
	
	/**
	 *  将SQL过滤条件解析为匹配对象列表，数字解析失败时返回null
	 *
	 */
	public static List toMatch(String sqlFilter, int matchType) {
		// All single quotes are removed so quoted values parse as ints. sqlFilter must be
		// non-null.
		sqlFilter = StringUtils.replace(sqlFilter, "'", "");
		// Splits on the lowercase text "and" only. Parts that are empty or have no "=" are
		// skipped. Example: "agency='12' and month=3" gives agency 12 with AND, then month 3 with
		// INCLUDE_NULL and a null logical.
		String[] sqls = sqlFilter.split("and");
		MatchDTO mDto;
		List matchColl = new ArrayList();
		String exp;
		try {
			for (int i = 0; i < sqls.length; i++) {
				mDto = new MatchDTO();
				exp = sqls[i];
				if (StringUtils.isNotEmpty(exp)) {
					int idx = exp.indexOf("=");
					if (idx >= 0) {
						mDto.setFieldname(exp.substring(0, idx).trim());
						mDto.setItemid(Integer.parseInt(exp.substring(
								exp.indexOf("=") + 1, exp.length()).trim()));
						
						if ( exp.substring(0, idx).trim().equalsIgnoreCase("bdgagency")) {
							//预算单位精确匹配
							mDto.setMatchtype(INCLUDE_NULL);
						}else if( exp.substring(0, idx).trim().equalsIgnoreCase("month")) {
							//月份精确匹配
							mDto.setMatchtype(INCLUDE_NULL);
						}else {
							mDto.setMatchtype(matchType);
						}
						
						// Every split part but the last gets logical AND; the last keeps null.
						if (i < sqls.length - 1) {
							mDto.setLogical("AND");
						}
						matchColl.add(mDto);
					}
				}
			}
			return matchColl;
		} catch (NumberFormatException nfe) {
			// A value that is not an int ends the parse, and the whole call returns null instead
			// of a partial list.
			nfe.printStackTrace();
		}
		return null;
	}

	
	public String getFieldname() {
		return fieldname;
	}

	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

	public int getMatchtype() {
		return matchtype;
	}

	public void setMatchtype(int matchtype) {
		this.matchtype = matchtype;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getLogical() {
		return logical;
	}

	public void setLogical(String logical) {
		this.logical = logical;
	}

}
