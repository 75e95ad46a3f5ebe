package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.framework.dto.CommonDTO;

/**
 * Definition of a receipt type: its outer and inner tables, file naming and content separators,
 * index settings, and accounting options.
 */
public class ReceiptTableDTO extends CommonDTO {

	private static final long serialVersionUID = -7818314144983728100L;
	
	//导入关联类型
	public static int IMPORTTYPE_FROM_NET_PATH = 1;
	public static int IMPORTTYPE_FROM_EXCHANGE_API = 2;
	public static int IMPORTTYPE_FROM_OTHER = 3;
	
	//回单类型
	public static int TABLETYPE_OUTER = 1;
	public static int TABLETYPE_INNER = 2;
	
	//回单附加类型
	public static String ATTRIBUTE1_FILE = "01";//回单里除去法人单位序时簿回单，其余为文件导入回单
	public static String ATTRIBUTE1_NOTAX = "02";//非税缴款通知书回单
	public static String ATTRIBUTE1_PAYBILL = "03";//回单里的拨款类回单（准确来说是公共支出业务参数回单）
	
	private Integer id;
	/**
	 * onUpdateReceiptTable looks up receipt files by this code, and the type cannot be updated
	 * while any exist.
	 */
	private String datatablecode;// 物理表
	private String codespec;// 文件标识
	/**
	 * Must not already be in use when the type is saved. It must hold no records before the type
	 * is deleted, and its physical table is dropped on delete.
	 */
	private String tablecode;// 表名
	/**
	 * This is checked the same way as tablecode on save and delete, but only tablecode's physical
	 * table is dropped. It also names the inner table whose columns are checked during import.
	 */
	private String tablecodeinner;// 内置表名
	private String separatorname;// 文件名分隔符
	private String separatorfile;// 文件内容分隔符
	private Integer indextablecode;// 表名索引
	private Integer indexperiod;// 年月索引
	private Integer indexdepart;// 单位索引
	private Integer indexdate;// 日期索引
	private Integer iskeepaccount;// 不入帐 0-否，1-是；0，回单入帐控件中显示，1，不显示；
	private FmAccountSystemTypeDTO fmaccountsystemtype;//业务平台编码
	private Integer isneeddispose;// 是否调用账务处理接口
	private String vchtypeid;// 结算码
	private String valuefields;// 待外挂凭证内容字段
	private Integer acctid;// 摘要码
	private Integer vchattr;// 凭证性质
	//外挂类型标识
	private int importtype = ReceiptTableDTO.IMPORTTYPE_FROM_OTHER;
	//回单附加类型
	private String attribute1;
	
	private String filter;//回单外挂过滤条件
	
	private String paysysbilltype;//公共支出业务参数 业务类别
	
	
	public String getAttribute1() {
		return attribute1;
	}
	/**
	 * Expects one of the ATTRIBUTE1 codes. These are two-character strings such as "02", so
	 * compare them with equals rather than as numbers.
	 */
	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}
	/**
	 * Returns IMPORTTYPE_FROM_OTHER (3) when never set.
	 */
	public int getImporttype() {
		return importtype;
	}
	public void setImporttype(int importtype) {
		this.importtype = importtype;
	}
	public Integer getVchattr() {
		return vchattr;
	}
	public void setVchattr(Integer vchattr) {
		this.vchattr = vchattr;
	}
	/**
	 * This is an Integer and may be null, so unboxing it without a check throws
	 * NullPointerException. The same holds for iskeepaccount, vchattr, acctid and the index
	 * fields.
	 */
	public Integer getIsneeddispose() {
		return isneeddispose;
	}
	public void setIsneeddispose(Integer isneeddispose) {
		this.isneeddispose = isneeddispose;
	}
	public FmAccountSystemTypeDTO getFmaccountsystemtype() {
		return fmaccountsystemtype;
	}
	public void setFmaccountsystemtype(FmAccountSystemTypeDTO fmaccountsystemtype) {
		this.fmaccountsystemtype = fmaccountsystemtype;
	}
	public String getCodespec() {
		return codespec;
	}
	public void setCodespec(String codespec) {
		this.codespec = codespec;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * @return 返回 tablecode。
	 */
	public String getTablecode() {
		return tablecode;
	}
	/**
	 * @param tablecode 要设置的 tablecode。
	 */
	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
	/**
	 * @return 返回 datatablecode。
	 */
	public String getDatatablecode() {
		return datatablecode;
	}
	/**
	 * @param datatablecode 要设置的 datatablecode。
	 */
	public void setDatatablecode(String datatablecode) {
		this.datatablecode = datatablecode;
	}
	/**
	 * @return 返回 indexdate。
	 */
	public Integer getIndexdate() {
		return indexdate;
	}
	/**
	 * @param indexdate 要设置的 indexdate。
	 */
	public void setIndexdate(Integer indexdate) {
		this.indexdate = indexdate;
	}
	/**
	 * @return 返回 indexdepart。
	 */
	public Integer getIndexdepart() {
		return indexdepart;
	}
	/**
	 * @param indexdepart 要设置的 indexdepart。
	 */
	public void setIndexdepart(Integer indexdepart) {
		this.indexdepart = indexdepart;
	}
	/**
	 * @return 返回 indexperiod。
	 */
	public Integer getIndexperiod() {
		return indexperiod;
	}
	/**
	 * @param indexperiod 要设置的 indexperiod。
	 */
	public void setIndexperiod(Integer indexperiod) {
		this.indexperiod = indexperiod;
	}
	/**
	 * @return 返回 indextablecode。
	 */
	public Integer getIndextablecode() {
		return indextablecode;
	}
	/**
	 * @param indextablecode 要设置的 indextablecode。
	 */
	public void setIndextablecode(Integer indextablecode) {
		this.indextablecode = indextablecode;
	}
	/**
	 * @return 返回 separatorfile。
	 */
	public String getSeparatorfile() {
		return separatorfile;
	}
	/**
	 * @param separatorfile 要设置的 separatorfile。
	 */
	public void setSeparatorfile(String separatorfile) {
		this.separatorfile = separatorfile;
	}
	/**
	 * @return 返回 separatorname。
	 */
	public String getSeparatorname() {
		return separatorname;
	}
	/**
	 * @param separatorname 要设置的 separatorname。
	 */
	public void setSeparatorname(String separatorname) {
		this.separatorname = separatorname;
	}
	/**
	 * @return 返回 tablecodeinner。
	 */
	public String getTablecodeinner() {
		return tablecodeinner;
	}
	/**
	 * @param tablecodeinner 要设置的 tablecodeinner。
	 */
	public void setTablecodeinner(String tablecodeinner) {
		this.tablecodeinner = tablecodeinner;
	}
	/**
	 * @return 返回 valuefields。
	 */
	public String getValuefields() {
		return valuefields;
	}
	/**
	 * @param valuefields 要设置的 valuefields。
	 */
	public void setValuefields(String valuefields) {
		this.valuefields = valuefields;
	}
	/**
	 * @return 返回 vchtypeid。
	 */
	public String getVchtypeid() {
		return vchtypeid;
	}
	/**
	 * @param vchtypeid 要设置的 vchtypeid。
	 */
	public void setVchtypeid(String vchtypeid) {
		this.vchtypeid = vchtypeid;
	}
	/**
	 * @return 返回 acctid。
	 */
	public Integer getAcctid() {
		return acctid;
	}
	/**
	 * @param acctid 要设置的 acctid。
	 */
	public void setAcctid(Integer acctid) {
		this.acctid = acctid;
	}
	/**
	 * @return 返回 iskeepaccount。
	 */
	public Integer getIskeepaccount() {
		return iskeepaccount;
	}
	/**
	 * @param iskeepaccount 要设置的 iskeepaccount。
	 */
	public void setIskeepaccount(Integer iskeepaccount) {
		this.iskeepaccount = iskeepaccount;
	}
	/**
	 * @return 返回 filter。
	 */
	public String getFilter() {
		return filter;
	}
	/**
	 * @param filter 要设置的 filter。
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	/**
	 * 代理克隆
	 * @return ReceiptTableDTO
	 */
	public ReceiptTableDTO getClone(){
		// If clone throws CloneNotSupportedException, the stack trace is printed and null is
		// returned, so callers must check the result for null.
		ReceiptTableDTO dto = null;
		try {
			dto = (ReceiptTableDTO)this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return dto;
	}
	
	/**
	 * 公共支出业务参数
	 * @return paysysbilltype
	 */
	public String getPaysysbilltype() {
		return paysysbilltype;
	}
	/**
	 * 公共支出业务参数
	 * @param paysysbilltype
	 */
	public void setPaysysbilltype(String paysysbilltype) {
		this.paysysbilltype = paysysbilltype;
	}	
	
}
