/*
 * Mutable bean for one import template: which tables a data file lands in, how its fields are
 * separated and indexed, and which account set and voucher types it feeds. BussTypeDAO stores it
 * through Hibernate, filling guid on create and deleting by id, and BussTypeTypeDAO reads id and
 * acctsystypeid to find related mappings. getClone copies it through clone().
 */
package gov.calridor.fasp.fm.base.busstype.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 导入模板设置
 * 
 */
public class BussTypeDTO extends CommonDTO {
	/**
	 * Fixed serialization id; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -7818314144983728100L;

	/** 导入方式：通过数据交换平台从网络路径下载 */
	private static int IMPORTTYPE_FROM_NET_PATH = 1;

	/** 导入方式：通过数据交换api */
	private static int IMPORTTYPE_FROM_EXCHANGE_API = 2;

	/** 导入方式：其他方式 */
	private static int IMPORTTYPE_FROM_OTHER = 3;

	/** 外部表 */
	private static int TABLETYPE_OUTER = 1;

	/** 内部表 */
	private static int TABLETYPE_INNER = 2;

	/**
	 * 附加信息1，用来标志单据类型 "01"->直接读取文件（不做数据转换）; "02"->不做扣税 ;"03"->汇总支付数据替换导入表 ;
	 */
	private static String ATTRIBUTE1_FILE = "01";
	/**
	 * setAttribute1 stores any string and does not check it against these codes.
	 */
	private static String ATTRIBUTE1_NOTAX = "02";
	private static String ATTRIBUTE1_PAYBILL = "03";
	/** 主键 */
	private Integer id;

	/** 导入文件所对应的数据表直接入库数据表，基于文件内容的拷贝 */
	private String datatablecode;

	/** 数据库标准表标识 */
	private String codespec;

	/** 交易序号加预算单位编号的索引名称，作为加速查询的索引 */
	private String tablecode;

	/** 导入数据处理表，处理完成后会把数据插入到凭证登记-分录表 */
	private String tablecodeinner;

	/** 业务分隔符名称 */
	private String separatorname;

	/** 分隔符(数据文件类型) */
	private String separatorfile;

	/** 交易序号字段索引 */
	private Integer indextablecode;

	/** 期间字段索引 */
	private Integer indexperiod;

	/** 预算单位编号字段索引 */
	private Integer indexdepart;

	/** 处理日期索引 */
	private Integer indexdate;

	/** 业务账户 */
	private Integer iskeepaccount;

	/** 核算体系 */
	private Integer acctsystypeid;

	/** 业务凭证总记录，可以有多个字段。加交易号和预算单位编号后，作为凭证登记-帐套表的唯一索引，缺省加速索引 */
	private String valuefields;

	/** 业务凭证类型id （暂时存 ， 分割） */
	private String vchtypeid;

	/** 对应帐套 */
	private Integer acctid;

	/** 是否需要进行总分核对，基于总记录和明细记录的 */
	private Integer isneeddispose;

	/** 凭证生成类别1、固定 2、模糊 */
	private Integer vchattr;

	/** 过滤条件 **/
	private String filter;

	/** 分组标记，逗号分隔如“9，11”以索引方式 */
	private String groupfields;

	/** guid用于同步 **/
	private String guid;
	
	/** 
	 * 导入方式， 
	 * 1、 数据交换平台从网络路径下载的xml文件 
	 * 2、 数据交换api 
	 * 3、 直接文件数据（dbf,txt...） 
	 */
	private int importtype = IMPORTTYPE_FROM_OTHER;
	/**
	 * 附加信息1，用来标志单据类型 
	 * "01"->直接读取文件（不做数据转换）; 
	 * "02"->不做扣税 ; 
	 * "03"->汇总支付数据替换导入表 ; 
	 */
	private String attribute1 ;
	/** 封装工资单据所需的单据类型一字段 **/
	private String paysysbilltype;
	
	/**
	 * attribute1 has no initializer, so it is null until set.
	 */
	public String getAttribute1() {
		return attribute1;
	}
	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}
	/**
	 * Returns 3 (IMPORTTYPE_FROM_OTHER) when never set; being a primitive int, it cannot be null
	 * like the Integer fields.
	 */
	public int getImporttype() {
		return importtype;
	}

	public void setImporttype(int importtype) {
		this.importtype = importtype;
	}

	/**
	 * vchattr holds 1 or 2 per its field comment, or null when unset; this accessor stores any
	 * value.
	 */
	public Integer getVchattr() {
		return vchattr;
	}

	public void setVchattr(Integer vchattr) {
		this.vchattr = vchattr;
	}

	public Integer getIsneeddispose() {
		return isneeddispose;
	}

	public void setIsneeddispose(Integer isneeddispose) {
		this.isneeddispose = isneeddispose;
	}

	public String getCodespec() {
		return codespec;
	}

	public void setCodespec(String codespec) {
		this.codespec = codespec;
	}

	/**
	 * BussTypeBO.deleteData unboxes this to int for the usage check, so id must be non-null before
	 * a delete or a NullPointerException follows.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getDatatablecode() {
		return datatablecode;
	}

	public void setDatatablecode(String datatablecode) {
		this.datatablecode = datatablecode;
	}

	/**
	 * The index fields are Integer, so an unset index reads as null.
	 */
	public Integer getIndexdate() {
		return indexdate;
	}

	public void setIndexdate(Integer indexdate) {
		this.indexdate = indexdate;
	}

	public Integer getIndexdepart() {
		return indexdepart;
	}

	public void setIndexdepart(Integer indexdepart) {
		this.indexdepart = indexdepart;
	}

	public Integer getIndexperiod() {
		return indexperiod;
	}

	public void setIndexperiod(Integer indexperiod) {
		this.indexperiod = indexperiod;
	}

	public Integer getIndextablecode() {
		return indextablecode;
	}

	public void setIndextablecode(Integer indextablecode) {
		this.indextablecode = indextablecode;
	}

	public String getSeparatorfile() {
		return separatorfile;
	}

	public void setSeparatorfile(String separatorfile) {
		this.separatorfile = separatorfile;
	}

	public String getSeparatorname() {
		return separatorname;
	}

	public void setSeparatorname(String separatorname) {
		this.separatorname = separatorname;
	}

	public String getTablecodeinner() {
		return tablecodeinner;
	}

	public void setTablecodeinner(String tablecodeinner) {
		this.tablecodeinner = tablecodeinner;
	}

	public String getValuefields() {
		return valuefields;
	}

	public void setValuefields(String valuefields) {
		this.valuefields = valuefields;
	}

	/**
	 * A String here, while BussTypeTypeDTO keeps vchtypeid as an int.
	 */
	public String getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(String vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public Integer getAcctid() {
		return acctid;
	}

	public void setAcctid(Integer acctid) {
		this.acctid = acctid;
	}

	public Integer getIskeepaccount() {
		return iskeepaccount;
	}

	public void setIskeepaccount(Integer iskeepaccount) {
		this.iskeepaccount = iskeepaccount;
	}

	public String getFilter() {
		return filter;
	}

	/**
	 * filter is stored as plain text and not parsed in this bean.
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * Returns a copy from clone(); if cloning throws CloneNotSupportedException, the trace is
	 * printed and null comes back, so callers must allow for null.
	 */
	public BussTypeDTO getClone() {
		BussTypeDTO val = null;
		try {
			val = (BussTypeDTO) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * BussTypeDAO.createDate overwrites this with a fresh GUID, so a value set before create is
	 * lost.
	 */
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * acctsystypeid is the filter BussTypeTypeDAO.findByAcctSystem uses to collect ids.
	 */
	public Integer getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(Integer acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	/**
	 * groupfields is a comma list of indexes per its field comment and is stored exactly as given.
	 */
	public String getGroupfields() {
		return groupfields;
	}

	public void setGroupfields(String groupfields) {
		this.groupfields = groupfields;
	}

	public String getPaysysbilltype() {
		return paysysbilltype;
	}

	public void setPaysysbilltype(String paysysbilltype) {
		this.paysysbilltype = paysysbilltype;
	}

}
