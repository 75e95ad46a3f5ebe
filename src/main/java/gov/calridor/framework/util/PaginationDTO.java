/*
 * Carries a paged query's request and answer in one serializable object: the caller sets currpage,
 * rows and allflag, and the query side fills totalrows, totalpages and result. Every field has a
 * plain getter and setter with no checks, so ranges such as currpage starting at 1 are kept only
 * by callers.
 */
package gov.calridor.framework.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询对象：调用方给出当前页(currpage)、每页行数(rows)和是否全部(allflag)，
 * 查询方填回总行数(totalrows)、总页数(totalpages)和本页结果(result)。
 */
public class PaginationDTO implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable after recompiling as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -6120455281593764371L;

	/** 本页结果 */
	private List result = new ArrayList();

	/** 1 = 取全部记录，不分页 */
	private int allflag = 0;

	/** 当前页，从1开始 */
	private int currpage = 1;

	/** 每页行数，0 为不分页 */
	private int rows = 0;

	/** 总行数 */
	private int totalrows = 0;

	/** 总页数 */
	private int totalpages = 0;

	/** 查询语句（调用方保存，供再次查询） */
	private String querySQL;

	/** 附加过滤条件 */
	private String filter;

	/** 附加信息（界面配置的排序等） */
	private String string2;

	/**
	 * Starts as an empty list, not null, until setResult replaces it.
	 */
	public List getResult() {
		return result;
	}

	public void setResult(List result) {
		this.result = result;
	}

	public int getAllflag() {
		return allflag;
	}

	public void setAllflag(int allflag) {
		this.allflag = allflag;
	}

	public int getCurrpage() {
		return currpage;
	}

	public void setCurrpage(int currpage) {
		this.currpage = currpage;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getTotalrows() {
		return totalrows;
	}

	public void setTotalrows(int totalrows) {
		this.totalrows = totalrows;
	}

	public int getTotalpages() {
		return totalpages;
	}

	public void setTotalpages(int totalpages) {
		this.totalpages = totalpages;
	}

	public String getQuerySQL() {
		return querySQL;
	}

	public void setQuerySQL(String querySQL) {
		this.querySQL = querySQL;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getString2() {
		return string2;
	}

	public void setString2(String string2) {
		this.string2 = string2;
	}

	/**
	 * Shows only the paging numbers; result, querySQL, filter and string2 are left out.
	 */
	public String toString() {
		return new StringBuffer().append("PaginationDTO[currpage=").append(currpage).append(", rows=")
				.append(rows).append(", allflag=").append(allflag).append(", totalrows=").append(totalrows)
				.append(", totalpages=").append(totalpages).append(']').toString();
	}
}
