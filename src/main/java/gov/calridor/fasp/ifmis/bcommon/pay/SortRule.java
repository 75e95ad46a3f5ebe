/*
 * String constants, each listing columns with an optional desc in SQL ORDER BY form, one for each
 * kind of voucher query.
 */
package gov.calridor.fasp.ifmis.bcommon.pay;

/**
 * 排序规则常量
 */
public class SortRule {
	
	/**
	 * The trailing space is part of the value, and SORTCONDITION_3004_3005 reuses this same
	 * string.
	 */
	public static final String VOUCHERSORTRULE = "billid "; 
	
	/**
	 * Orders by newest posting time, then newest creation time, then division, agency and billid
	 * ascending. This text differs from SORTCONDITION_3001 and SORTCONDITION_3033 only by its
	 * trailing space.
	 */
	public static final String SORTCONDITION_3060 = "posttime desc,createtime desc ,bdgmanagedivision,bdgagency,billid "; 
	public static final String SORTCONDITION_3004_3005 = VOUCHERSORTRULE;
	public static final String SORTCONDITION_PAY_CASE = "billid";
	public static final String SORTCONDITION_3001 = "posttime desc,createtime desc ,bdgmanagedivision,bdgagency,billid";
	public static final String SORTCONDITION_3033 = "posttime desc,createtime desc ,bdgmanagedivision,bdgagency,billid";
	
	/**
	 * Orders by creation time descending with billid as the tie-break, ignoring posting time.
	 */
	public static final String SORTCONDITION_REALPAY = "createtime desc ,billid ";
	
	//凭证信息查询
	public static final String SORTCONDITION_REALPAY_VOUCHER = "createtime desc ,billid";

	//对凭证信息按凭证编号排序
	public static final String SORTCONDITION_REALPAY_VOUCHER_ToAddApp = "billcode";
	/**
	 * 按照凭证号排序
	 */
	public static final String SORTCONDITION_BudgetImport = "billcode";
	/*
	*调整单排序
	*/
	public static final String SORTCONDITION_ADJUSTVOUCHER = "posttime desc,createtime desc ,billid desc";
	/*
	 * 银行凭证排序
	*/
	public static final String SASORT_SAVOUCHER = "posttime desc,createtime desc ,bdgmanagedivision,bdgagency,billid";

	/**
	 * Ascending billid alone, the same value as SORTCONDITION_PAY_CASE and SORT_FORLEDGERCHECK.
	 */
	public static final String BSORT_BANKVOUCHER = "billid";
	//输入没有记账时间排序
	public static final String BSORT_NOPOSTTIME = " createtime desc ,bdgmanagedivision,bdgagency,billid";
	
	/**
	 * The columns of BSORT_NOPOSTTIME without division and agency, and the same text as
	 * SORTCONDITION_REALPAY_VOUCHER.
	 */
	public static final String BSORT_NOBDGAGENCY = "createtime desc ,billid";
	
	public static final String SORT_FORLEDGERCHECK = "billid";
	/**
	 * The only rule here that sorts by itemid rather than a bill column.
	 */
	public static final String SORT_FORLEDGERIMP  = "itemid";

}
