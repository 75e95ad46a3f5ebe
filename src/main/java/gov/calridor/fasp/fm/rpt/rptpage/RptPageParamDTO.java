/*
 * Bean for one page parameter: a code, a name and a value, all strings, plus whatever CommonDTO
 * supplies. The accessors store and return the fields as given, with no checks.
 */
package gov.calridor.fasp.fm.rpt.rptpage;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 账页报表的页面参数定义（T_RPTPAGEPARAM），按 paramcode 排序查询
 */
public class RptPageParamDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * 参数代码
	 */
	private String paramcode;

	/**
	 * 参数名称
	 */
	private String paramname;

	/**
	 * 参数值
	 */
	private String paramvalue;

	public String getParamcode() {
		return paramcode;
	}

	public void setParamcode(String paramcode) {
		this.paramcode = paramcode;
	}

	public String getParamname() {
		return paramname;
	}

	public void setParamname(String paramname) {
		this.paramname = paramname;
	}

	public String getParamvalue() {
		return paramvalue;
	}

	public void setParamvalue(String paramvalue) {
		this.paramvalue = paramvalue;
	}
}
