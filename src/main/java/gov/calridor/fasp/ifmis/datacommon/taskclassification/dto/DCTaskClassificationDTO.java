/*
 * Mutable bean with a getter and setter for each field. Bean introspection therefore sees
 * properties named exactly as the fields, all in lower case, such as taskcycletype and
 * isreporting.
 */
package gov.calridor.fasp.ifmis.datacommon.taskclassification.dto;

/**
 * 采集任务分类(T_DCTASKCLASSIFICATION)
 */
public class DCTaskClassificationDTO {

	/**
	 * The key is a String here, unlike the int itemid of RelevanceComputeParamDTO, so
	 * ObjectBinder.convert turns a JSON number such as 7 into "7".
	 */
	private String itemid;// 主键
	private String name;// 名称
	/**
	 * The int fields default to 0. A JSON string such as " 3 " binds as 3 after trimming, and a
	 * non-numeric string raises JSONException.
	 */
	private int tasktype;// 任务类型
	private int taskcycletype;// 任务周期类型
	private String remark;// 备注
	private int orderno;// 排序号
	private int levelno;// 级次
	private String tsql;// 汇总SQL
	private int isreporting;// 是否上报
	private String product;// 所属产品

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTasktype() {
		return tasktype;
	}

	public void setTasktype(int tasktype) {
		this.tasktype = tasktype;
	}

	public int getTaskcycletype() {
		return taskcycletype;
	}

	public void setTaskcycletype(int taskcycletype) {
		this.taskcycletype = taskcycletype;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getOrderno() {
		return orderno;
	}

	public void setOrderno(int orderno) {
		this.orderno = orderno;
	}

	public int getLevelno() {
		return levelno;
	}

	public void setLevelno(int levelno) {
		this.levelno = levelno;
	}

	public String getTsql() {
		return tsql;
	}

	public void setTsql(String tsql) {
		this.tsql = tsql;
	}

	public int getIsreporting() {
		return isreporting;
	}

	public void setIsreporting(int isreporting) {
		this.isreporting = isreporting;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
