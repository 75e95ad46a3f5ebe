package gov.calridor.fasp.ifmis.bcommon.system.autoaudit;

/**
 * <p>
 * Title:Auto_WF_Set
 * </p>
 * <p>
 * Description: 自动任务设置表
 * </p>
 * 
 */

public class AutoAuditDTO {
	private int itemid;

	private int vchtypeid;

	private int wfdescid;

	private int startstepid;

	private int endstepid;

	private String tablename;

	/**
	 * Default action type; the job hands the whole DTO to doWFAction, so a configuration that
	 * never sets it carries this value.
	 */
	private int actiontype = 7;

	/**
	 * Default operator code. The job looks it up with findUserByCode and fails the run with code
	 * 10020 if no user is found.
	 */
	private String operater = "IFMIS";

	/**
	 * Compared as a decimal string with each data source's acctyear entry when the job logs in.
	 */
	private int acctyear;

	private String remark;

	private String deffilter;

	/**
	 * Batch size for the job. A result no longer than this goes to one workflow call, and a longer
	 * result goes in chunks of this size. Zero with a non-empty result makes the chunk modulo
	 * throw ArithmeticException.
	 */
	private int subnum;

	private String querysqlstr;
	
	/**
	 * This field is separate from tablename. The two accessor pairs differ only in letter case and
	 * never share a value.
	 */
	private String tableName;

	/**
	 * @return acctyear
	 */
	public int getAcctyear() {
		return acctyear;
	}

	/**
	 * @param acctyear
	 *            要设置的 acctyear
	 */
	public void setAcctyear(int acctyear) {
		this.acctyear = acctyear;
	}

	/**
	 * 
	 * @return actiontype
	 */
	public int getActiontype() {
		return actiontype;
	}

	/**
	 * @param actiontype
	 *            要设置的 actiontype
	 */
	public void setActiontype(int actiontype) {
		this.actiontype = actiontype;
	}

	/**
	 * 
	 * @return deffilter
	 */
	public String getDeffilter() {
		return deffilter;
	}

	/**
	 * @param deffilter
	 *            要设置的 deffilter
	 */
	public void setDeffilter(String deffilter) {
		this.deffilter = deffilter;
	}

	/**
	 * 
	 * @return endstepid
	 */
	public int getEndstepid() {
		return endstepid;
	}

	/**
	 * @param endstepid
	 *            要设置的 endstepid
	 */
	public void setEndstepid(int endstepid) {
		this.endstepid = endstepid;
	}

	/**
	 * 
	 * @return itemid
	 */
	public int getItemid() {
		return itemid;
	}

	/**
	 * @param itemid
	 *            要设置的 itemid
	 */
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	/**
	 * 
	 * @return operater
	 */
	public String getOperater() {
		return operater;
	}

	/**
	 * @param operater
	 *            要设置的 operater
	 */
	public void setOperater(String operater) {
		this.operater = operater;
	}

	/**
	 * 
	 * @return remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark
	 *            要设置的 remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 
	 * @return startstepid
	 */
	public int getStartstepid() {
		return startstepid;
	}

	/**
	 * @param startstepid
	 *            要设置的 startstepid
	 */
	public void setStartstepid(int startstepid) {
		this.startstepid = startstepid;
	}

	/**
	 * 
	 * @return subnum
	 */
	public int getSubnum() {
		return subnum;
	}

	/**
	 * @param subnum
	 *            要设置的 subnum
	 */
	public void setSubnum(int subnum) {
		this.subnum = subnum;
	}

	/**
	 * 
	 * @return tablename
	 */
	public String getTablename() {
		return tablename;
	}

	/**
	 * @param tablename
	 *            要设置的 tablename
	 */
	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	/**
	 * 
	 * @return vchtypeid
	 */
	public int getVchtypeid() {
		return vchtypeid;
	}

	/**
	 * @param vchtypeid
	 *            要设置的 vchtypeid
	 */
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	/**
	 * 
	 * @return wfdescid
	 */
	public int getWfdescid() {
		return wfdescid;
	}

	/**
	 * @param wfdescid
	 *            要设置的 wfdescid
	 */
	public void setWfdescid(int wfdescid) {
		this.wfdescid = wfdescid;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getQuerysqlstr() {
		return querysqlstr;
	}

	public void setQuerysqlstr(String querysqlstr) {
		this.querysqlstr = querysqlstr;
	}

}
