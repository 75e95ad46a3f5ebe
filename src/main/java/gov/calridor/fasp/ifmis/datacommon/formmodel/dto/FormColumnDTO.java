/*
 * Mutable bean carrying one column's settings for a form table: code and name, data type, length
 * and value limits, regular expression, display format, default value and rule, and the source
 * element it is drawn from. It has no logic; each getter returns the field as stored and each
 * setter overwrites it. Fields without an initializer start as null or 0, while several carry
 * preset values that callers see until they set their own.
 */
package gov.calridor.fasp.ifmis.datacommon.formmodel.dto;

public class FormColumnDTO {
	private String itemid;
	/**
	 * iskey, isadddetail and isdefaultcol all start at 0.
	 */
	private int iskey=0;
	private String columncode;// 列编码
	private String name;// 列名称
	private String datatype;// 数据类型，1-字符串、2-数字、3-日期
	/**
	 * Maximum length is kept as text and preset to "19"; minlength has no preset and starts as
	 * null.
	 */
	private String maxlength="19";// 最大长度
	private String minlength;// 最小长度
	private String regexp;// 正则表达式
	private String format;// 数据格式化
	private String defaultval;// 默认值
	/**
	 * The value bounds are ints, so unset bounds read as 999999 for maxvalue and 0 for minvalue.
	 */
	private int maxvalue=999999;// 最大值
	private int minvalue;// 最小值
	private String thousand;// 是否是数字千分位分隔符显示，1-是,2-否
	/**
	 * Decimal places are kept as text and preset to "2".
	 */
	private String decimalvalue="2";// 小数点位数
	private String sourceelement;// 源数据元素编码
	private String tablecode;
	private String elementtype;// 标准要素代码
	private int isadddetail=0;// 能否添加明细,1-是,2-否
	private String style;// 摧毁画面节点对象标识
	/**
	 * The rule is stored as plain text; nothing in this class parses or checks the settings listed
	 * below.
	 */
	private String defaultrule;// 默认规则，字符型，具体规则见下：
	// 不计入合计列设为：1
	// 列默认为隐藏
	// 列默认为只读
	private String sourcetable;
	private int isdefaultcol=0;// 是否是默认列
	
	/**
	 * The five element fields start as empty strings rather than null, so their getters return ""
	 * until a setter is called.
	 */
	private String elementitemid = "";// 要素ItemId
    private String elementcode = "";// 要素编码
    private String elementname = "";// 要素名称
    private String elementisleaf = "";// 要素是否为叶子
    /**
     * Holds the parent element's item id as text, with no link kept to any other object.
     */
    private String elementsuperitemid = "";// 上级要素ItemId
	
	public String getItemid() {
		return itemid;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	public int getIskey() {
		return iskey;
	}
	public void setIskey(int iskey) {
		this.iskey = iskey;
	}
	public String getColumncode() {
		return columncode;
	}
	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDatatype() {
		return datatype;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	public String getMaxlength() {
		return maxlength;
	}
	public void setMaxlength(String maxlength) {
		this.maxlength = maxlength;
	}
	public String getMinlength() {
		return minlength;
	}
	public void setMinlength(String minlength) {
		this.minlength = minlength;
	}
	public String getRegexp() {
		return regexp;
	}
	public void setRegexp(String regexp) {
		this.regexp = regexp;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getDefaultval() {
		return defaultval;
	}
	public void setDefaultval(String defaultval) {
		this.defaultval = defaultval;
	}
	public int getMaxvalue() {
		return maxvalue;
	}
	public void setMaxvalue(int maxvalue) {
		this.maxvalue = maxvalue;
	}
	public int getMinvalue() {
		return minvalue;
	}
	public void setMinvalue(int minvalue) {
		this.minvalue = minvalue;
	}
	public String getThousand() {
		return thousand;
	}
	public void setThousand(String thousand) {
		this.thousand = thousand;
	}
	public String getDecimalvalue() {
		return decimalvalue;
	}
	public void setDecimalvalue(String decimalvalue) {
		this.decimalvalue = decimalvalue;
	}
	public String getSourceelement() {
		return sourceelement;
	}
	public void setSourceelement(String sourceelement) {
		this.sourceelement = sourceelement;
	}
	public String getTablecode() {
		return tablecode;
	}
	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
	public String getElementtype() {
		return elementtype;
	}
	public void setElementtype(String elementtype) {
		this.elementtype = elementtype;
	}
	public int getIsadddetail() {
		return isadddetail;
	}
	public void setIsadddetail(int isadddetail) {
		this.isadddetail = isadddetail;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getDefaultrule() {
		return defaultrule;
	}
	public void setDefaultrule(String defaultrule) {
		this.defaultrule = defaultrule;
	}
	public int getIsdefaultcol() {
		return isdefaultcol;
	}
	public void setIsdefaultcol(int isdefaultcol) {
		this.isdefaultcol = isdefaultcol;
	}
	public String getSourcetable() {
		return sourcetable;
	}
	public void setSourcetable(String sourcetable) {
		this.sourcetable = sourcetable;
	}
    /** 要素ItemId。
     * @return Returns the elementitemid.
     */
    public String getElementitemid() {
        return elementitemid;
    }
    /** 要素ItemId。
     * @param elementitemid The elementitemid to set.
     */
    public void setElementitemid(String elementitemid) {
        this.elementitemid = elementitemid;
    }
    /** 要素编码。
     * @return Returns the elementcode.
     */
    public String getElementcode() {
        return elementcode;
    }
    /** 要素编码。
     * @param elementcode The elementcode to set.
     */
    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }
    /** 要素名称。
     * @return Returns the elementname.
     */
    public String getElementname() {
        return elementname;
    }
    /** 要素名称。
     * @param elementname The elementname to set.
     */
    public void setElementname(String elementname) {
        this.elementname = elementname;
    }
    /** 要素是否为叶子。
     * @return Returns the elementisleaf.
     */
    public String getElementisleaf() {
        return elementisleaf;
    }
    /** 要素是否为叶子。
     * @param elementisleaf The elementisleaf to set.
     */
    public void setElementisleaf(String elementisleaf) {
        this.elementisleaf = elementisleaf;
    }
    /** 上级要素ItemId。
     * @return Returns the elementsuperitemid.
     */
    public String getElementsuperitemid() {
        return elementsuperitemid;
    }
    /** 上级要素ItemId。
     * @param elementsuperitemid The elementsuperitemid to set.
     */
    public void setElementsuperitemid(String elementsuperitemid) {
        this.elementsuperitemid = elementsuperitemid;
    }
}
