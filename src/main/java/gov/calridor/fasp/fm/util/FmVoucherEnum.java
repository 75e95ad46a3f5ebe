/*
 * Shared constants for the fm module: table and view names, column and element names, numeric
 * codes for voucher template types and voucher attributes, fully qualified DTO class names, and
 * status flags. The class is final and every field is public static final with a literal value, so
 * each one is a compile-time constant that Java copies into the classes that use it, and changing
 * a value means recompiling those classes. Here, BANKINCOME_NOTSAVE and BANKINCOME_SAVED pick the
 * feedback filter FmAutoDataView adds, AU_VCH_BANKIN_STATUS_KEEPACCOUNT is the status written to
 * bank-income bills after vouchers are built, and FM_OBJECT_NAME_GLVCHNO is the result key for the
 * voucher numbers.
 */
package gov.calridor.fasp.fm.util;

/**
 * 全局枚举类, 该类定义fm子系统各业务模块通用的编码, 枚举类型和常量
 *
 */
public final class FmVoucherEnum {
	
	/**
	 * Table code that pairs with GLRECORD_TABLECODE below. Both are uppercase table names, while
	 * the column names further down are lowercase.
	 */
	public static final String GLVOUCHER_TABLECODE	= "T_GLVOUCHER";
	
	public static final String GLRECORD_TABLECODE	= "T_GLRECORD";
	
    /******************************************** 凭证模板关联单据模型关联关系 ***************************************************/
    // 凭证模板关联单据模型类型，一单一规则。
    public static final int FMVCHTMP_RELA_DT_SINGLENORULE = 1;
    
    // 凭证模板关联单据模型类型，多张单据一个凭证模板规则。
    public static final int FMVCHTMP_RELA_DT_SCOPERULE = 2;
    
    // 凭证模板关联单据模型类型，一类单据一个凭证模板规则。
    public static final int FMVCHTMP_RELA_DT_COMRULE = 3;
    
    /******************************************** 凭证模板模板类型 ***************************************************/
    // 凭证模板模板类型，通常的凭证模板模板类型，如录入、复核、记账、改错和冲销模板。
    public static final int FMVCHTMP_MOULDTYPE_COMMON = 11;
    
    // 凭证模板模板类型，年末结账时执行的凭证模板模板类型。
    public static final int FMVCHTMP_MOULDTYPE_YEAR_END = 3;
    
    /**
     * The template type codes (11, 3, 6, 5, 9, 10) are neither contiguous nor ordered, so code
     * should test a type with equality and never with a range check.
     */
    public static final int FMVCHTMP_MOULDTYPE_COAMONTH = 6;	//会计核算子系统月末结账
    
    // 自动化凭证相关规则定义中凭证模板类型中的自动化凭证
    public static final int FMVCHTMP_MOULDTYPE_AUTO = 5;	// 5 自动记账不需要复核及记账，而应由自动记账程序产生。而手工记账不允许产生自动化的凭证，只能在自动记账程序中产生或有程序触发产生。
    
    //利息生成
    public static final int FMVCHTMP_MOULDTYPE_IRR	= 9;
    
    //拨款
    public static final int FMVCHTMP_MOULDTYPE_PAYMENT	= 10;
    
    /**
     * The voucher type code is kept as a string, so it must be compared with equals and not with
     * ==.
     */
    public static final String PA_VOUCHERTYPE_CODE_ACCOUNT	= "9998";
    
    /**
     * Column names are lowercase, and rows read as maps in this module use lowercase keys: the
     * bank-income BO reads "creater", "assessor" and "expfunc".
     */
    public static final String COLUMN_ISADDBDGACC = "isaddbdgacc";
    
    public static final String COLUMMN_CTRLID = "ctrlid";//账户系统类型
    public static final String COLUMMN_VCHTYPEID = "vchtypeid";//凭证类别
    /**
     * Holds the same text as FM_ELEMENT_ACCOUNTNODE. The two are separate constants, so changing
     * one leaves the other as it was.
     */
    public static final String COLUMMN_ACCOUNTNODE = "accountnode";//本系统的多账套ID
    public static final String COLUMMN_BCTYPEID = "bctypeid";//业务系统内单据类型ID
    public static final String COLUMMN_ISNEEDSETCTRLID = "isneedsetctrlid";//是否需要设置账户系统类型
    
    /**
     * 业务单据表中, 表示是否已收款确认的字段名称.
     */
    public static final String FM_BANKRECEIPTTYPE = "bankreceipttype";
    
    public static final String FM_BSBILLTYPE = "bsbilltype";
    
    
    /**
     * Same text as COLUMMN_ACCOUNTNODE above, used here as an element name.
     */
    public static final String FM_ELEMENT_ACCOUNTNODE = "accountnode";
    
    /**
     * 凭证的凭证属性.
     * 8:国库集中支付凭证
     */
    public static final int GLVOUCHER_VCHATTR_IRRVOUCHER = 8;
    
    /**
     * 凭证的凭证属性.
     * 9:会计核算子系统月结凭证
     */
    public static final int GLVOUCHER_VCHATTR_COAVOUCHER = 9;  
    
    
    // 记账方式类型
    // 按会计科目
    public static final int FMVCHTMP_DEALMODE_ACCOUNT = 1;
    // 按业务科目
    public static final int FMVCHTMP_DEALMODE_ACCTDETAIL = 2;
    
    // 方法类型
    // 读单据属性
    public static final int FMVCHTMP_TRANSWAY_READAMT = 3;
    
    /**
     * View name that pairs with the T_GLVOUCHER table code at the top of the class.
     */
    public static final String FMVCH_VIEW_LASTYEAR = "v_glvoucher";
    
    /**
     * View name that pairs with the T_GLRECORD table code at the top of the class.
     */
    public static final String FMREC_VIEW_LASTYEAR = "v_glrecord";
    
    /**
     * Side keys are lowercase strings, so compare them with equals against exactly "debit" or
     * "credit".
     */
    public static final String FM_ACCOUNT_DEBIT = "debit";
    
    public static final String FM_ACCOUNT_CREDIT = "credit";
    
    /**
     * OUT and IN are opposite signs, -1 and 1, so either can be used as a multiplier. For example,
     * 100 * FMVCHTMP_TRAMSWAY_OUT gives -100.
     */
    public static final int FMVCHTMP_TRAMSWAY_OUT	= -1;
    
    public static final int FMVCHTMP_TRAMSWAY_IN	= 1;
    
    public static final int NONTAX_ELEMENT_MAPPING = 1;
    
    /**
     * Business type codes are two-character strings ("99" here, "98" for PAY_BSTYPE), so compare
     * them as text and not as numbers.
     */
    public static final String NONTAX_BSTYPE	= "99";
    
    /**
     * Only a name is held here. The database link itself is resolved by whatever code uses this
     * value.
     */
    public static final String NONTAX_DBLINK	= "fm_nontax_dblink";
    
    /**
     * 创建或者删除refundsInterface 接口调用是的标记定义
     * 删除标记
     */
    public static final int GENERATOR_VOUCHER_DELETE	= 0;
    
    /**
     * 创建或者删除refundsInterface 接口调用是的标记定义
     * 创建标记
     */
    public static final int GENERATOR_VOUCHER_CREATE	= 1;
    /**
     * 退库接口实现类名
     */
    public static final String REFUNDS_INTERFACE	= "foundercy.PayExternalService";
    
    /**
     * String business type code. See the note on NONTAX_BSTYPE about comparing these codes as
     * text.
     */
    public static final String PAY_BSTYPE	= "98";
    
    public static final String IS_BASEACCOUNT	= "fm_rootaccount";
    /**代表空科目的auxiid的元素*/
    public static final String FM_EMPTYELEMENT	= "fm_emptyelement";
    /**
     * 业务数据共享视图
     */
    public static final String BANKDATASHARE_VIEW = "V_BANKRETURN";
    
    /**
     * 业务单据列类型 fieldType = 9
     */
    public static final int RECEIPTCOLUMN_FIELDTYPE_PRIGIVE = 9;
    /**
     * 业务单据列类型 fieldType = 10 单据号
     */
    public static final int RECEIPTCOLUMN_FIELDTYPE_BILLCODE = 10;
    /**
     * fieldType = 11 摘要
     */
    public static final int RECEIPTCOLUMN_FIELDTYPE_DIGEST = 11;
    
    /**
     * 业务单据表不同类型 文件导入
     */
    public static final String RECEIPTTABLE_ATTRIBUTE1_FILE = "01";
    /**
     * 业务单据表不同类型 非税接口单据
     */
    public static final String RECEIPTTABLE_ATTRIBUTE1_NONTAX = "02";
    /**
     * 业务单据表不同类型 支付业务
     */
    public static final String RECEIPTTABLE_ATTRIBUTE1_PAYDETAIL = "03";
    /**
     * 预拨经费代码
     */
    public static final String ELEMENTCODE_PREGIVE = "APPTYPE2";
    /**
     * 预拨经费
     */
    public static final String ELEMENT_VALUE_PREGIVE = "22";
    /**
     * 预拨经费
     */
    public static final int GLVOUCHER_VCHATTR_PREGIVE = 11;
    
    /**
     * 记账，手工做冲账，产生平衡凭证。
     */
    public static final int GLVOUCHER_VCHATTR_DUMMY = 13;
    
    /**
     * 凭证的凭证属性.
     * 14:平衡凭证的冲账凭证
     */
    public static final int GLVOUCHER_VCHATTR_DUMMY_COUNTERVAIL = 14;   
    /**
     * 凭证生成类型 自动生成
     */
    public static final int VOUCHER_GENERAT_TYPE_AUTO = 0;
    
    /**
     * 凭证生成类型 手工生成
     */
    public static final int VOUCHER_GENERAT_TYPE_OTHER = 1;
    
    /**
     * 未生成凭证
     */
    public static final int FM_NONTAX_GENER_FLAG_UNSAVED	= 0;
    
    /**
     * 生成凭证
     */
    public static final int FM_NONTAX_GENER_FLAG_SAVED	= 1;
    
    /**
     * Fully qualified class names are stored as plain strings. The compiler does not check them,
     * so if any of these DTO classes is renamed or moved, the matching string here must be edited
     * by hand.
     */
    public static final String FM_OBJECT_NAME_VOUCHERANDVCHSUB	= "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO";
    
    public static final String FM_OBJECT_NAME_GLVOUCHER	= "gov.calridor.fasp.gl.service.dto.GLVoucherDTO";
    public static final String FM_OBJECT_NAME_GLRECORD	= "gov.calridor.fasp.gl.service.dto.GLRecordDTO";
    public static final String FM_OBJECT_NAME_VOUCHERSUB	= "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO";
    public static final String FM_OBJECT_NAME_PAGINATION	= "gov.calridor.framework.util.PaginationDTO";
    public static final String FM_OBJECT_NAME_BSBILLFEEDBACKINFO	= "gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO";
    /**
     * FmAutoDataBankIncomeBO also uses this class name as the map key under which it returns the
     * list of generated voucher numbers.
     */
    public static final String FM_OBJECT_NAME_GLVCHNO	= "gov.calridor.fasp.gl.service.dto.GLVchNoDTO";
    public static final String FM_OBJECT_NAME_FMBALYEARINITRECDETAILTEMPDTO	= "gov.calridor.fasp.fm.balanceyearinit.dto.FmBalYearInitRecDetailTempDTO";
    public static final String FM_OBJECT_NAME_FMPRIORBALYEARINITRECDETAILDTO	= "gov.calridor.fasp.fm.balanceyearinit.dto.FmPriorBalYearInitRecDetailDTO";
    
    /**
     * 账户体系维度名称
     */
    public static final String FM_ELEMENT_ACCTSYSTYPE	= "acctsystype";
    /**
     * 日结账表
     */
    public static final String FM_BAL_TABLE_DAY	= "T_COAACCOUNTENDBAL_DAY";
    /**
     * 旬结账表
     */
    public static final String FM_BAL_TABLE_TEND	= "T_COAACCOUNTENDBAL_PERIOD";
    /**
     * 月结账表
     */
    public static final String FM_BAL_TABLE_MONTH	= "T_COAACCOUNTENDBAL_MONTH";
    
    /**
     * The account-system-type DTO names below are also unchecked strings and must follow any
     * rename of their classes.
     */
    public static final String FM_ACCTSYSTYPE_NAME	= "gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO";
    
    public static final String FM_ACCTSYSTYPE_ACCOUNTCLS_NAME	= "gov.calridor.fasp.fm.account.dto.FmAccountClsDTO";
    
    public static final String FM_ACCTSYSTYPE_ACCOUNT_NAME	= "gov.calridor.fasp.fm.account.dto.FmAccountDTO";
    public static final String FM_ACCTSYSTYPE_VOUCHERCLS_NAME	= "gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO";
    public static final String FM_ACCTSYSTYPE_VOUCHERTEMPLATE_NAME	= "gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO";
    
    /**
     * 对需要缓存的记录--账户体系操作标志，如果为0，则表示修改，需要缓存,如果为1，则表示删除，需要删除缓存记录
     */
    public static final int FM_CACHE_STATUS_UPDATE	= 0;
    
    /**
     * Pairs with FM_CACHE_STATUS_UPDATE (0). Only these two values, 0 and 1, are defined for the
     * cache operation flag.
     */
    public static final int FM_CACHE_STATUS_REMOVE	= 1;
    /**
     * 取消账标志维度
     */
    public static final String FM_CANCELDELIVE	= "fm_canceldeliver";
    /**
     * 正常账
     */
    public static final int FM_CANCELDELIVE_OK	= 0;
    /**
     * 取消账
     */
    public static final int FM_CANCELDELIVE_CANCEL	= 1;
    /**
     * 收入未入账业务数据
     */
    public static final int BANKINCOME_NOTSAVE	= 0;
    /**
     * 收入已入账
     */
    public static final int BANKINCOME_SAVED	= 1;
    /**
     * 全部
     */
    public static final int BANKINCOME_ALL	= 2;
    
    /**
     * 解析凭证模板单据批量操作
     */
    public static final int VOUCHER_PARSE_BATCH	= 0;
    
    /**
     * 解析凭证模板单据单条操作操作
     */
    public static final int VOUCHER_PARSE_SINGLE	= 1;
    
    /**
     * 未核对行政收入凭证.
     */
    public static final int VOUCHER_REF_GLDATASTATUS_FALSE = 0;
    
    /**
     * 已核对行政收入凭证.
     */
    public static final int OUCHER_REF_GLDATASTATUS_TRUE = 1;
    
    /**
	 * 已审核
	 */
	public final static String AU_VCH_BANKIN_STATUS_AUDIT = "09";
	
	/**
	 * 已入账
	 */
	public final static String AU_VCH_BANKIN_STATUS_KEEPACCOUNT = "19";
	
	/**
	 * 银行收入凭证代码
	 */
	public final static String AU_VCH_BANKINCOME_CODE = "1001";
}
