package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.framework.dto.CommonDTO;

/**
 * Column settings for a receipt table. The plain fields describe the source table; the ...inner
 * fields describe the parsed table. Natural order is by columnindex, see compareTo.
 */
public class ReceiptColumnDTO extends CommonDTO implements Comparable
{
    /**
     *  序列化UID
     */
    private static final long serialVersionUID = -7595296658084997529L;

    /**
     * 字段名-RID
     */
    public static final String COLUMN_ID = "RID";

    /**
     * fmcolumndic表的字段名-DataTableCode
     */
    public static final String COLUMN_DATATABLECODE = "DATATABLECODE";

    public static final String COLUMN_BILLIDS = "BILLIDS";

    /**
     * fmcolumndic表的字段名-GetPayInfo
     */
    public static final short COLUMN_GETPAYINFO = 1;

    /**
     * 1 and 0 match the forcenonvalue field comment (1 allowed, 0 not allowed).
     */
    public static final short FORCE_NON_VALUE_PASS = 1;

    public static final short FORCE_NON_VALUE_REFUSE = 0;

    /**
     * 1 and 0, the same values the systempretag field comment defines.
     */
    public static final short SYSTENORETAG_YES = 1;

    public static final short SYSTENORETAG_NO = 0;

    /** 字段名-VOUCHER_BILL_ID */
    public static final String VOUCHERBILLID = "VOUCHER_BILL_ID";

    /**
     * Values 0 to 10 for fieldtype. The field is a plain int and its setter does not check the
     * range.
     */
    public static final int FIELDTYPE_ELSE = 0; //其它

    public static final int FIELDTYPE_RID = 1; //ID

    public static final int FIELDTYPE_AMT = 2; //金额

    public static final int FIELDTYPE_SUMAMT = 3; //合计

    public static final int FIELDTYPE_BIILIDS = 4; //票据编号，

    public static final int FIELDTYPE_PAYDATE = 5; //收款日期

    public static final int FIELDTYPE_PAYNO = 6; //学生编号，缴费人编码，

    public static final int FIELDTYPE_RECEIPTTYPE = 7; //收入类型 行政事业性收费收入-71

                                                       //预算内资金收入-73

                                                       //社保基金收入-74

                                                       //事业收入-72

    public static final int FIELDTYPE_ROWCOUNT = 8; //行数，

    public static final int FIELDTYPE_TERMATTR = 9; //学期：本月xxxx.xx.xx-xxxx.xx.xx还是下月xxxx.xx.xx-xxxx.xx.xx

    public static final int FIELDTYPE_BILLCODE = 10; //缴费人编码

    /**
     * This is a String, unlike the int FIELDTYPE codes above, so it cannot be compared with
     * fieldtype directly.
     */
    public static final String FIELDTYPE_TERMATTR_NEXTYEAR = "22";
    /**
     * ID
     */
    private int columnid;

    /**
     * 字段编码
     */
    private String columncode;

    /**
     * 字段名称
     */
    private String columnname;

    /**
     * 原生表编码
     */
    private String tablecode;

    /**
     * 解析表编码
     */
    private String tablecodeinner;

    /**
     * 数据类型
     */
    private String datatype;

    /**
     * 数据长度
     */
    private int datalength;

    /**
     * 解析表数据类型
     */
    private String datatypeinner;

    /**
     * 解析表数据长度
     */
    private int datalengthinner;

    /**
     * 数值型精度
     */
    private short scale;

    /**
     * 解析表精度
     */
    private short scaleinner;

    /**
     * 类型：月末变动表，班级信息表...
     */
    private String sourceelement;

    /**
     * 记录表名
     */
    private String sourcetable;

    /**
     * 记录字段名
     */
    private String sourcecolumn;

    /**
     * 目标字段
     */
    private String targetcolumn;

    /**
     * 系统预处理标志 1 系统预处理 0系统不处理
     */
    private short systempretag;

    /**
     * 是否可以为空,1允许，0不允许
     */
    private short nullable;

    /**
     * 强制非空,导入时：1允许，0不允许,自定义收款使用
     */
    private short forcenonnull;

    /**
     * 强制非零,导入时，1允许，0不允许，，自定义收款使用
     */
    private short forcenonvalue;

    /**
     * 默认值
     */
    private String defaultvalue;

    /**
     * 是否启用
     */
    private short isused;

    /**
     * 顺序号
     */
    private int columnindex;

    /**
     * 是否选择
     */
    private short ischeck;

    /**
     * 是否从缴费人信息表取数:1从缴费信息表取数
     */
    private int getinfo;

    /**
     * Like all primitive fields here these default to 0, and the String fields default to null,
     * when not set.
     */
    private int isfilter;

    private int fieldtype;

    private String glfieldname;

    private String outerfieldnm;

    /**
     * 字段显示顺号
     */
    private int displayorder;

    /**
     * constructor
     */
    public ReceiptColumnDTO()
    {
        super();
    }

    /**
     * 返回解析表的SequenceName，规则为S_数据表名称后部分，长度不大于30
     * @return
     */
    public String getSequencename()
    {
        // Examples: "T_ABC" gives "S_ABC"; "ABC" also gives "S_ABC", since indexOf returns -1;
        // "T_A_B" gives "S_A_B", because only the first underscore splits; null gives "S_RID".
        // Results longer than 30 characters are cut to the first 30. Keep this in step with
        // ReceiptColumnBO.getSequencename.
        StringBuffer result = new StringBuffer("S_");
        if (null != tablecodeinner)
        {
            int index = tablecodeinner.indexOf("_") + 1;
            result.append(tablecodeinner.substring(index));
        }
        else
        {
            result.append(ReceiptColumnDTO.COLUMN_ID);
        }
        if (result.length() > 30)
        {
            return result.substring(0, 30);
        }
        else
        {
            return result.toString();
        }
    }

    /**
     * @return ischeck is resovled
     */
    public short getIscheck()
    {
        return ischeck;
    }

    /**
     * @param ischeck The ischeck to set.
     */
    public void setIscheck(short ischeck)
    {
        this.ischeck = ischeck;
    }

    /**
     * @return columnindex is resovled
     */
    public int getColumnindex()
    {
        return columnindex;
    }

    /**
     * @param columnindex The columnindex to set.
     */
    public void setColumnindex(int columnindex)
    {
        this.columnindex = columnindex;
    }

    /**
     * @return columnid is resovled
     */
    public int getColumnid()
    {
        return columnid;
    }

    /**
     * @param columnid The columnid to set.
     */
    public void setColumnid(int columnid)
    {
        this.columnid = columnid;
    }

    /**
     * @return datalength is resovled
     */
    public int getDatalength()
    {
        return datalength;
    }

    /**
     * @param datalength The datalength to set.
     */
    public void setDatalength(int datalength)
    {
        this.datalength = datalength;
    }

    /**
     * @return datalengthinner is resovled
     */
    public int getDatalengthinner()
    {
        return datalengthinner;
    }

    /**
     * @param datalengthinner The datalengthinner to set.
     */
    public void setDatalengthinner(int datalengthinner)
    {
        this.datalengthinner = datalengthinner;
    }

    /**
     * @return datatype is resovled
     */
    public String getDatatype()
    {
        return datatype;
    }

    /**
     * @param datatype The datatype to set.
     */
    public void setDatatype(String datatype)
    {
        this.datatype = datatype;
    }

    /**
     * @return datatypeinner is resovled
     */
    public String getDatatypeinner()
    {
        return datatypeinner;
    }

    /**
     * @param datatypeinner The datatypeinner to set.
     */
    public void setDatatypeinner(String datatypeinner)
    {
        this.datatypeinner = datatypeinner;
    }

    /**
     * @return defaultvalue is resovled
     */
    public String getDefaultvalue()
    {
        return defaultvalue;
    }

    /**
     * @param defaultvalue The defaultvalue to set.
     */
    public void setDefaultvalue(String defaultvalue)
    {
        this.defaultvalue = defaultvalue;
    }

    /**
     * @return columncode is resovled
     */
    public String getColumncode()
    {
        return columncode;
    }

    /**
     * @param columncode The columncode to set.
     */
    public void setColumncode(String columncode)
    {
        this.columncode = columncode;
    }

    /**
     * @return forcenonnull is resovled
     */
    public short getForcenonnull()
    {
        return forcenonnull;
    }

    /**
     * @param forcenonnull The forcenonnull to set.
     */
    public void setForcenonnull(short forcenonnull)
    {
        this.forcenonnull = forcenonnull;
    }

    /**
     * @return forcenonvalue is resovled
     */
    public short getForcenonvalue()
    {
        return forcenonvalue;
    }

    /**
     * @param forcenonvalue The forcenonvalue to set.
     */
    public void setForcenonvalue(short forcenonvalue)
    {
        this.forcenonvalue = forcenonvalue;
    }

    /**
     * @return isused is resovled
     */
    public short getIsused()
    {
        return isused;
    }

    /**
     * @param isused The isused to set.
     */
    public void setIsused(short isused)
    {
        this.isused = isused;
    }

    /**
     * @return columnname is resovled
     */
    public String getColumnname()
    {
        return columnname;
    }

    /**
     * @param columnname The columnname to set.
     */
    public void setColumnname(String columnname)
    {
        this.columnname = columnname;
    }

    /**
     * @return nullable is resovled
     */
    public short getNullable()
    {
        return nullable;
    }

    /**
     * @param nullable The nullable to set.
     */
    public void setNullable(short nullable)
    {
        this.nullable = nullable;
    }

    /**
     * @return sourcecolumn is resovled
     */
    public String getSourcecolumn()
    {
        return sourcecolumn;
    }

    /**
     * @param sourcecolumn The sourcecolumn to set.
     */
    public void setSourcecolumn(String sourcecolumn)
    {
        this.sourcecolumn = sourcecolumn;
    }

    /**
     * @return scale is resovled
     */
    public short getScale()
    {
        return scale;
    }

    /**
     * @param scale The scale to set.
     */
    public void setScale(short scale)
    {
        this.scale = scale;
    }

    /**
     * @return scaleinner is resovled
     */
    public short getScaleinner()
    {
        return scaleinner;
    }

    /**
     * @param scaleinner The scaleinner to set.
     */
    public void setScaleinner(short scaleinner)
    {
        this.scaleinner = scaleinner;
    }

    /**
     * @return sourceelement is resovled
     */
    public String getSourceelement()
    {
        return sourceelement;
    }

    /**
     * @param sourceelement The sourceelement to set.
     */
    public void setSourceelement(String sourceelement)
    {
        this.sourceelement = sourceelement;
    }

    /**
     * @return sourcetable is resovled
     */
    public String getSourcetable()
    {
        return sourcetable;
    }

    /**
     * @param sourcetable The sourcetable to set.
     */
    public void setSourcetable(String sourcetable)
    {
        this.sourcetable = sourcetable;
    }

    /**
     * @return systempretag is resovled
     */
    public short getSystempretag()
    {
        return systempretag;
    }

    /**
     * @param systempretag The systempretag to set.
     */
    public void setSystempretag(short systempretag)
    {
        this.systempretag = systempretag;
    }

    /**
     * @return tablecode is resovled
     */
    public String getTablecode()
    {
        return tablecode;
    }

    /**
     * @param tablecode The tablecode to set.
     */
    public void setTablecode(String tablecode)
    {
        this.tablecode = tablecode;
    }

    /**
     * @return tablecodeinner is resovled
     */
    public String getTablecodeinner()
    {
        return tablecodeinner;
    }

    /**
     * @param tablecodeinner The tablecodeinner to set.
     */
    public void setTablecodeinner(String tablecodeinner)
    {
        this.tablecodeinner = tablecodeinner;
    }

    /**
     * @return targetcolumn is resovled
     */
    public String getTargetcolumn()
    {
        return targetcolumn;
    }

    /**
     * @param targetcolumn The targetcolumn to set.
     */
    public void setTargetcolumn(String targetcolumn)
    {
        this.targetcolumn = targetcolumn;
    }

    /**
     * @return fieldtype is resovled
     */
    public int getFieldtype()
    {
        return fieldtype;
    }

    /**
     * @param fieldtype The fieldtype to set.
     */
    public void setFieldtype(int fieldtype)
    {
        this.fieldtype = fieldtype;
    }

    /**
     * @return getinfo is resovled
     */
    public int getGetinfo()
    {
        return getinfo;
    }

    /**
     * @param getinfo The getinfo to set.
     */
    public void setGetinfo(int getinfo)
    {
        this.getinfo = getinfo;
    }

    /**
     * @return glfieldname is resovled
     */
    public String getGlfieldname()
    {
        return glfieldname;
    }

    /**
     * @param glfieldname The glfieldname to set.
     */
    public void setGlfieldname(String glfieldname)
    {
        this.glfieldname = glfieldname;
    }

    /**
     * @return isfilter is resovled
     */
    public int getIsfilter()
    {
        return isfilter;
    }

    /**
     * @param isfilter The isfilter to set.
     */
    public void setIsfilter(int isfilter)
    {
        this.isfilter = isfilter;
    }

    /**
     * @return outerfieldnm is resovled
     */
    public String getOuterfieldnm()
    {
        return outerfieldnm;
    }

    /**
     * @param outerfieldnm The outerfieldnm to set.
     */
    public void setOuterfieldnm(String outerfieldnm)
    {
        this.outerfieldnm = outerfieldnm;
    }

    /**
     * displayorder is independent of columnindex. compareTo orders by columnindex, while
     * updateReceiptColumnsDisplayOrder writes only displayorder.
     */
    public int getDisplayorder()
    {
        return displayorder;
    }

    public void setDisplayorder(int displayorder)
    {
        this.displayorder = displayorder;
    }

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Orders by columnindex alone, so two columns with the same index compare as equal and
		// sorting keeps no other tie-break. Null and other types throw ClassCastException, since
		// instanceof is false for null.
		if (o instanceof ReceiptColumnDTO) {
			// Uses > and == rather than subtraction, so indexes of large opposite sign cannot
			// overflow the result.
			if (this.columnindex > ((ReceiptColumnDTO) o).getColumnindex()) {
				return 1;
			} else if (this.columnindex == ((ReceiptColumnDTO) o)
					.getColumnindex()) {
				return 0;
			} else {
				return -1;
			}
		} else {
			throw new ClassCastException("Can't compare");
		}
	}
}
