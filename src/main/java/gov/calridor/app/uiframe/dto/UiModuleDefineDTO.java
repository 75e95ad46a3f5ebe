/*
 * Holds one module's layout settings as a mutable bean: identity and parent id, display and
 * selection types, data source, column grid, margins and spacing, ordering, and a column-union
 * range. Each field is reached only through its own getter and setter, and no method reads or
 * changes any other field, so the order of calls does not matter. It implements
 * java.io.Serializable, so every field, including the Strings, goes into its serialized form.
 */
package gov.calridor.app.uiframe.dto;

/**
 * Module layout record with no superclass. All numeric fields are boxed Integer, so each reads
 * null until set, and no setter checks range or sign.
 */
public class UiModuleDefineDTO implements java.io.Serializable {
	/**
	 * equals is not overridden, so code that matches modules must compare getModuleid() values,
	 * and use equals rather than == on the boxed Integers.
	 */
	private Integer moduleid;
	private Integer type;
	private String name;
	private Integer selecttype;
	private Integer seqtype;
	private Integer ordertype;
	private Integer istotal;
	private Integer grouptype;
	private String datasource;
	private Integer paginationtype;
	/**
	 * colcount and colwidth are set separately. A derived width such as colcount * colwidth (4 *
	 * 120 = 480) throws NullPointerException if either is null.
	 */
	private Integer colcount;
	private Integer colwidth;
	/**
	 * Null-check the margins and spacing fields before layout arithmetic. topmargin + bottommargin
	 * unboxes both and throws NullPointerException when either is unset.
	 */
	private Integer topmargin;
	private Integer leftmargin;
	private Integer bottommargin;
	private Integer rightmargin;
	private Integer colspace;
	private Integer rowspace;
	private Integer labeleditspace;
	/**
	 * Sorting modules by orders with Integer.compareTo unboxes the value, so a module whose orders
	 * is null throws NullPointerException unless the comparator handles nulls first.
	 */
	private Integer orders;
	private Integer hiberarchy;
	/**
	 * unionstartcol and unionendcol are never checked against each other. A span computed as end -
	 * start + 1 gives 3 for columns 2 to 4, and 0 or less when start is after end.
	 */
	private Integer unionstartcol;
	private Integer unionendcol;
	/**
	 * The parent is referred to by its Integer id, not by an object reference. Null means no
	 * parent id was set.
	 */
	private Integer parentid;
	private String tablefilter;
	/**
	 * clickimpclass is kept as plain text. Nothing here loads it, resolves it or checks that it
	 * names a class.
	 */
	private String clickimpclass;

	/**
	 * The body is empty, so running this class as a program exits at once without doing anything.
	 */
	public static void main(String[] args) {
	}

	public String getClickimpclass() {
		return clickimpclass;
	}

	public void setClickimpclass(String clickimpclass) {
		this.clickimpclass = clickimpclass;
	}

	public Integer getBottommargin() {
		return bottommargin;
	}

	public void setBottommargin(Integer bottommargin) {
		this.bottommargin = bottommargin;
	}

	public Integer getColcount() {
		return colcount;
	}

	public void setColcount(Integer colcount) {
		this.colcount = colcount;
	}

	public Integer getColspace() {
		return colspace;
	}

	public void setColspace(Integer colspace) {
		this.colspace = colspace;
	}

	public Integer getColwidth() {
		return colwidth;
	}

	public void setColwidth(Integer colwidth) {
		this.colwidth = colwidth;
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public Integer getGrouptype() {
		return grouptype;
	}

	public void setGrouptype(Integer grouptype) {
		this.grouptype = grouptype;
	}

	public Integer getIstotal() {
		return istotal;
	}

	public void setIstotal(Integer istotal) {
		this.istotal = istotal;
	}

	public Integer getLabeleditspace() {
		return labeleditspace;
	}

	public void setLabeleditspace(Integer labeleditspace) {
		this.labeleditspace = labeleditspace;
	}

	public Integer getLeftmargin() {
		return leftmargin;
	}

	public void setLeftmargin(Integer leftmargin) {
		this.leftmargin = leftmargin;
	}

	public Integer getModuleid() {
		return moduleid;
	}

	public void setModuleid(Integer moduleid) {
		this.moduleid = moduleid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(Integer ordertype) {
		this.ordertype = ordertype;
	}

	public Integer getPaginationtype() {
		return paginationtype;
	}

	public void setPaginationtype(Integer paginationtype) {
		this.paginationtype = paginationtype;
	}

	public Integer getRightmargin() {
		return rightmargin;
	}

	public void setRightmargin(Integer rightmargin) {
		this.rightmargin = rightmargin;
	}

	public Integer getRowspace() {
		return rowspace;
	}

	public void setRowspace(Integer rowspace) {
		this.rowspace = rowspace;
	}

	public Integer getSelecttype() {
		return selecttype;
	}

	public void setSelecttype(Integer selecttype) {
		this.selecttype = selecttype;
	}

	public Integer getSeqtype() {
		return seqtype;
	}

	public void setSeqtype(Integer seqtype) {
		this.seqtype = seqtype;
	}

	public Integer getTopmargin() {
		return topmargin;
	}

	public void setTopmargin(Integer topmargin) {
		this.topmargin = topmargin;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getParentid() {
		return parentid;
	}

	public void setParentid(Integer parentid) {
		this.parentid = parentid;
	}

	/**
	 * Returns the stored value as it is. Pairing it with getUnionstartcol() gives the column
	 * range, and any check on its order is left to the caller.
	 */
	public Integer getUnionendcol() {
		return unionendcol;
	}

	public void setUnionendcol(Integer unionendcol) {
		this.unionendcol = unionendcol;
	}

	public Integer getUnionstartcol() {
		return unionstartcol;
	}

	public void setUnionstartcol(Integer unionstartcol) {
		this.unionstartcol = unionstartcol;
	}

	public Integer getHiberarchy() {
		return hiberarchy;
	}

	public void setHiberarchy(Integer hiberarchy) {
		this.hiberarchy = hiberarchy;
	}

	/**
	 * Returns the String as stored. An empty string and null stay distinct, and neither is
	 * replaced by a default.
	 */
	public String getTablefilter() {
		return tablefilter;
	}

	public void setTablefilter(String tablefilter) {
		this.tablefilter = tablefilter;
	}

	public Integer getOrders() {
		return orders;
	}

	/**
	 * Replaces any earlier value. Passing null puts the field back into the unset state.
	 */
	public void setOrders(Integer orders) {
		this.orders = orders;
	}

}
