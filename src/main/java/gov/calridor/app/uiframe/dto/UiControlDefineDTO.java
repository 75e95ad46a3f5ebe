/*
 * Groups thirty-four control attributes in a serializable bean, each reachable through a getter
 * and setter that store and return the value without checks. Every field is a String or Integer
 * that starts as null, so an unset attribute looks the same as one explicitly set to null. No
 * method relates one field to another, so any rules pairing them are left to the callers that fill
 * and read this object.
 */
package gov.calridor.app.uiframe.dto;

/**
 * With no serialVersionUID declared, the runtime computes one from the class structure. Changing
 * the fields alters it, and previously serialized instances may then fail to read.
 */
public class UiControlDefineDTO implements java.io.Serializable {
	private Integer controlid;
	private Integer type;
	private String elementcode;
	private String filter;
	private Integer selecttype;
	private String name;
	private Integer width;
	private String initval;
	private String viewtype;
	/**
	 * isnull, isview and isedit are Integer rather than boolean, so each can hold null or any
	 * integer. This class does not restrict them to 0 or 1.
	 */
	private Integer isnull;
	private Integer isview;
	private Integer isedit;
	/**
	 * selectmaxlevel and selectminlevel are set separately, and nothing here checks that the
	 * minimum does not exceed the maximum.
	 */
	private Integer selectmaxlevel;
	private Integer selectminlevel;
	/**
	 * orders, total and exchg accept any Integer, including negative values and null, with no
	 * range checks.
	 */
	private Integer orders;
	private Integer total;
	private Integer exchg;
	private Integer mergedcols;
	/**
	 * datatype is free text while datalength and scale are Integer. No check ties the length or
	 * scale to the type, and scale may stay null even when a length is set.
	 */
	private String datatype;
	private Integer datalength;
	private Integer scale;
	private String datasource;
	private String actiontype;
	private String icon;
	private Integer functionid;
	/**
	 * isopenwindow is a String, unlike the Integer flags above, so testing it needs string
	 * comparison rather than unboxing.
	 */
	private String isopenwindow;
	private Integer executetype;
	private Integer openuiid;
	/**
	 * uiimplementclass is kept as plain text, and this class never loads or resolves it.
	 */
	private String uiimplementclass;
	private String remark;
	private Integer vchtypeid;
	private Integer operatetype;
	private Integer hasunderline;
	/**
	 * parentid is not checked against controlid, so a control may name itself as its own parent.
	 */
	private Integer parentid;

	public static void main(String[] args) {
	}

	/**
	 * Accessors pass the field straight through, including null, and unboxing a null result into
	 * int throws NullPointerException.
	 */
	public Integer getHasunderline() {
		return hasunderline;
	}

	public void setHasunderline(Integer hasunderline) {
		this.hasunderline = hasunderline;
	}

	public Integer getParentid() {
		return parentid;
	}

	public void setParentid(Integer parentid) {
		this.parentid = parentid;
	}

	public Integer getControlid() {
		return controlid;
	}

	public void setControlid(Integer controlid) {
		this.controlid = controlid;
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public Integer getExchg() {
		return exchg;
	}

	public void setExchg(Integer exchg) {
		this.exchg = exchg;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getInitval() {
		return initval;
	}

	public void setInitval(String initval) {
		this.initval = initval;
	}

	public Integer getIsedit() {
		return isedit;
	}

	public void setIsedit(Integer isedit) {
		this.isedit = isedit;
	}

	public Integer getIsnull() {
		return isnull;
	}

	public void setIsnull(Integer isnull) {
		this.isnull = isnull;
	}

	public Integer getIsview() {
		return isview;
	}

	public void setIsview(Integer isview) {
		this.isview = isview;
	}

	public Integer getMergedcols() {
		return mergedcols;
	}

	public void setMergedcols(Integer mergedcols) {
		this.mergedcols = mergedcols;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOrders() {
		return orders;
	}

	public void setOrders(Integer orders) {
		this.orders = orders;
	}

	public Integer getSelectmaxlevel() {
		return selectmaxlevel;
	}

	public void setSelectmaxlevel(Integer selectmaxlevel) {
		this.selectmaxlevel = selectmaxlevel;
	}

	public Integer getSelectminlevel() {
		return selectminlevel;
	}

	public void setSelectminlevel(Integer selectminlevel) {
		this.selectminlevel = selectminlevel;
	}

	public Integer getSelecttype() {
		return selecttype;
	}

	public void setSelecttype(Integer selecttype) {
		this.selecttype = selecttype;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getViewtype() {
		return viewtype;
	}

	public void setViewtype(String viewtype) {
		this.viewtype = viewtype;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getDatalength() {
		return datalength;
	}

	public void setDatalength(Integer datalength) {
		this.datalength = datalength;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer scale) {
		this.scale = scale;
	}

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public Integer getExecutetype() {
		return executetype;
	}

	public void setExecutetype(Integer executetype) {
		this.executetype = executetype;
	}

	public Integer getFunctionid() {
		return functionid;
	}

	public void setFunctionid(Integer functionid) {
		this.functionid = functionid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIsopenwindow() {
		return isopenwindow;
	}

	public void setIsopenwindow(String isopenwindow) {
		this.isopenwindow = isopenwindow;
	}

	public Integer getOpenuiid() {
		return openuiid;
	}

	public void setOpenuiid(Integer openuiid) {
		this.openuiid = openuiid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUiimplementclass() {
		return uiimplementclass;
	}

	public void setUiimplementclass(String uiimplementclass) {
		this.uiimplementclass = uiimplementclass;
	}

	public Integer getOperatetype() {
		return operatetype;
	}

	public void setOperatetype(Integer operatetype) {
		this.operatetype = operatetype;
	}

	public Integer getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(Integer vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

}
