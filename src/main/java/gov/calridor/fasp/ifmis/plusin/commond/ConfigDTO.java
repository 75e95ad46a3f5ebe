/*
 * Holds one row of plugin configuration: the voucher type, operation type, optional keepacct value
 * and end workflow status that trigger a plugin, the bean name to invoke and an optional extra SQL
 * condition.
 */
package gov.calridor.fasp.ifmis.plusin.commond;

/**
 * 插件配置DTO（对应T_PLUSINCONFIG）
 */
public class ConfigDTO {
	private int vchtypeid;
	private String invokeclass;
	/**
	 * Boxed so that it can be null; the interceptor treats null or 0 as no keepacct condition.
	 */
	private Integer Keepacct;
	private int operattype;
	/**
	 * Null matches any end status.
	 */
	private String wfstatus;
	private String filtersql;
	private String remark;
	public ConfigDTO(){
		super();
	}
	public int getVchtypeid() {
		return vchtypeid;
	}
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}
	public String getInvokeclass() {
		return invokeclass;
	}
	public void setInvokeclass(String invokeclass) {
		this.invokeclass = invokeclass;
	}
	public int getOperattype() {
		return operattype;
	}
	public void setOperattype(int operattype) {
		this.operattype = operattype;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Integer getKeepacct() {
		return Keepacct;
	}
	public void setKeepacct(Integer keepacct) {
		Keepacct = keepacct;
	}
	public String getWfstatus() {
		return wfstatus;
	}
	public void setWfstatus(String wfstatus) {
		this.wfstatus = wfstatus;
	}
	public String getFiltersql() {
		return filtersql;
	}
	public void setFiltersql(String filtersql) {
		this.filtersql = filtersql;
	}
}
