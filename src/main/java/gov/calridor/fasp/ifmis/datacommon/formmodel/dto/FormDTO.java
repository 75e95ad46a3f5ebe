/*
 * Mutable bean describing one form: its identity, name, title and type, backing table code, amount
 * unit, summary settings, classify and level codes, plus a primary key column name and key
 * sequence. Only getSequence adds logic; every other accessor reads or writes its field unchanged.
 */
package gov.calridor.fasp.ifmis.datacommon.formmodel.dto;

public class FormDTO {
	/**
	 * PRIMARYKEY is the default key column name; primarykey starts with it and can be replaced for
	 * each form.
	 */
	public static final String PRIMARYKEY = "ITEMID";// Oracle主键
	private String primarykey = PRIMARYKEY;// 主键
	private String sequence = "";// 主键序列
	private String billid;
	private String name;
	private String title;
	private int formtype;
	private int issysform = 0;
	private int ordernum;
	private String remark;
	private String tablecode;
	private String product;
	/**
	 * amtunit starts at 10000, and the summary flags isincrement and isgather start at 0.
	 */
	private int amtunit = 10000;
	private int totalrow = 0;
	private int version;
	private int isincrement = 0;// 是否增量汇总
	private int isgather = 0;// 是否汇总
	private String gathersql;// 获取汇总值的SQL，默认没有SQL
	/**
	 * classify and levelno have no initializer, so a form whose codes are never set reads 0 for
	 * both.
	 */
	private int classify;//数据大类: 1-决算数模、2-预算数模、3-结余资金管理
	private int levelno;//层次：0-基础信息、1-单位用报表、2-部门用报表、3-财政用报表
	/**
     * @return Returns the primarykey.
     */
    public String getPrimarykey() {
        return primarykey;
    }
    /**
     * @param primarykey The primarykey to set.
     */
    public void setPrimarykey(String primarykey) {
        this.primarykey = primarykey;
    }
    /**
     * @return Returns the sequence.
     */
    public String getSequence() {
    	// A null or empty sequence is reported as the text "sys_guid()", so with the "" default
    	// every form yields that expression until a name is set; setSequence stores the raw value,
    	// and this getter is the only place the substitution happens, so it never returns null or
    	// empty.
    	if(sequence == null || "".equals(sequence))
    		return "sys_guid()";
        return sequence;
    }
    /**
     * @param sequence The sequence to set.
     */
    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
	public String getBillid() {
		return billid;
	}
	public void setBillid(String billid) {
		this.billid = billid;
	}
	/**
     * @return Returns the classify.
     */
    public int getClassify() {
        return classify;
    }
    /**
     * @param classify The classify to set.
     */
    public void setClassify(int classify) {
        this.classify = classify;
    }
    public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getFormtype() {
		return formtype;
	}
	public void setFormtype(int formtype) {
		this.formtype = formtype;
	}
	public int getIssysform() {
		return issysform;
	}
	public void setIssysform(int issysform) {
		this.issysform = issysform;
	}
	public int getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getTablecode() {
		return tablecode;
	}
	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public int getAmtunit() {
		return amtunit;
	}
	public void setAmtunit(int amtunit) {
		this.amtunit = amtunit;
	}
	public int getTotalrow() {
		return totalrow;
	}
	public void setTotalrow(int totalrow) {
		this.totalrow = totalrow;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public int getIsincrement() {
		return isincrement;
	}
	public void setIsincrement(int isincrement) {
		this.isincrement = isincrement;
	}
	public int getIsgather() {
		return isgather;
	}
	public void setIsgather(int isgather) {
		this.isgather = isgather;
	}
	public String getGathersql() {
		return gathersql;
	}
	public void setGathersql(String gathersql) {
		this.gathersql = gathersql;
	}
	public int getLevelno() {
		return levelno;
	}
	public void setLevelno(int levelno) {
		this.levelno = levelno;
	}
	
}
