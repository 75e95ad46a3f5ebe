/*
 * Mutable bean for one column header of a form: display name and code, Excel width, grade and
 * level, value range, year, table code, editing, required, hidden and total flags, and its place
 * in a parent tree with an order number. It has no logic. Its initializers make a new header
 * editable, a leaf, not hidden, not a total column and not sorted, with parent id "0".
 */
package gov.calridor.fasp.ifmis.datacommon.formmodel.dto;

public class FormHeadDTO {
	private String itemid;
	private String name;
	private String columncode;
	/**
	 * width has no initializer, so an unset header reports a width of 0.
	 */
	private int width;// Excel列宽
	private int grade;
	private int levelno = 0;
	private String columnvalue;// 取值范围，用+F或+T设置
	private String year;
	/**
	 * isaddedit uses 0 for editable while isedit uses 1 for editable, so the same number means
	 * opposite things in the two flags.
	 */
	private int isaddedit = 0;// =0可编辑，=1 不可编辑
	private String tablecode;
	/**
	 * required and ismust both mark a required column but are separate fields; setting one leaves
	 * the other unchanged.
	 */
	private int required = 0;// =0非必输项，=1 必输项
	private int ishide = 0;// =0不隐藏，=1 隐藏
	private int isrelevance = 0;// =0未关联，=1已关联
	private int ismust = 0;// 是否必输项，0-非必输项，1-必输项
	private String sysyear;
	private String userobj;
	private int isedit = 1;// 1-可编辑列，0-不可编辑列
	private int istotal = 0;// 是否合计:0-不需要合计、1-该列为合计列
	private int isleaf = 1;// 是否叶子节点:0-非叶子节点、1-叶子节点
	/**
	 * The parent id defaults to the string "0" rather than null.
	 */
	private String superitemid = "0";// 上级节点ID
	private int isorder = 0;// 是否需要排序:0-不需要排序、1-需要排序
	private int ordernum = 0;// 排序号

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

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getLevelno() {
		return levelno;
	}

	public void setLevelno(int levelno) {
		this.levelno = levelno;
	}

	public String getColumnvalue() {
		return columnvalue;
	}

	public void setColumnvalue(String columnvalue) {
		this.columnvalue = columnvalue;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public int getIsaddedit() {
		return isaddedit;
	}

	public void setIsaddedit(int isaddedit) {
		this.isaddedit = isaddedit;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public int getRequired() {
		return required;
	}

	public void setRequired(int required) {
		this.required = required;
	}

	public int getIshide() {
		return ishide;
	}

	public void setIshide(int ishide) {
		this.ishide = ishide;
	}

	public int getIsrelevance() {
		return isrelevance;
	}

	public void setIsrelevance(int isrelevance) {
		this.isrelevance = isrelevance;
	}

	public int getIsmust() {
		return ismust;
	}

	public void setIsmust(int ismust) {
		this.ismust = ismust;
	}

	public String getSysyear() {
		return sysyear;
	}

	public void setSysyear(String sysyear) {
		this.sysyear = sysyear;
	}

	public String getUserobj() {
		return userobj;
	}

	public void setUserobj(String userobj) {
		this.userobj = userobj;
	}

	public int getIsedit() {
		return isedit;
	}

	public void setIsedit(int isedit) {
		this.isedit = isedit;
	}

	public int getIstotal() {
		return istotal;
	}

	public void setIstotal(int istotal) {
		this.istotal = istotal;
	}

	public int getIsleaf() {
		return isleaf;
	}

	public void setIsleaf(int isleaf) {
		this.isleaf = isleaf;
	}

	public String getSuperitemid() {
		return superitemid;
	}

	public void setSuperitemid(String superitemid) {
		this.superitemid = superitemid;
	}

	public int getIsorder() {
		return isorder;
	}

	public void setIsorder(int isorder) {
		this.isorder = isorder;
	}

	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}
}
