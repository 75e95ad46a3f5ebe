/*
 * Adds the settings of an income/expense rule to the shared rule fields: accounting system type,
 * an enabled flag, a warn-only flag, a rule code, an income/expense type, a balance query
 * procedure name, an extra element condition and an opening balance account.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;

/**
 * 收支规则
 */
public class GlIncomeExpRuleDTO extends AbstractRuleDTO {
	private static final long serialVersionUID = 3003176001076296845L;
	private int acctsystype;
	/**
	 * Holds USEINCEXP (1) or NOTUSEINCEXP (0).
	 */
	private int useincomeexp;
	/**
	 * Compared against WARNONLY (1) and NOTWARNONLY (0). The two constant pairs share the values 1
	 * and 0 but belong to different fields.
	 */
	private int warnonly;//是否只警告
	private String code;//规则编码
	private int exptype;//收支类型
	private String procedurename;//余额查询过程名
	private String specsql;//特定要素条件(要素编码=项目ID)
	private int balanceacctid;//期初余额科目
	
	//启用
	public static final int USEINCEXP = 1;
	//未启用
	public static final int NOTUSEINCEXP = 0;
	//仅警告
	public static final int WARNONLY = 1;
	//不仅警告，必须确认
	public static final int NOTWARNONLY = 0;	

	/**
	 * This overloads rather than overrides the base copyTo. It runs only when the argument's
	 * static type is GlIncomeExpRuleDTO. Otherwise the fields below are not copied.
	 */
	public void copyTo(GlIncomeExpRuleDTO target){
		// Base fields go first, so the target's flexruleid and its loaded scoperule and comrule
		// stay untouched, while every field declared in this class is overwritten.
		super.copyTo(target);
		target.acctsystype = acctsystype;
		target.useincomeexp = useincomeexp;
		target.warnonly = warnonly;
		target.code = code;
		target.exptype = exptype;
		target.procedurename = procedurename;
		target.specsql = specsql;
		target.balanceacctid = balanceacctid;
	}
	public int getAcctsystype() {
		return acctsystype;
	}
	public void setAcctsystype(int acctsystype) {
		this.acctsystype = acctsystype;
	}
	public int getUseincomeexp() {
		return useincomeexp;
	}
	public void setUseincomeexp(int useincomeexp) {
		this.useincomeexp = useincomeexp;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getExptype() {
		return exptype;
	}
	public void setExptype(int exptype) {
		this.exptype = exptype;
	}
	public String getProcedurename() {
		return procedurename;
	}
	public void setProcedurename(String procedurename) {
		this.procedurename = procedurename;
	}
	public int getWarnonly() {
		return warnonly;
	}
	public void setWarnonly(int warnonly) {
		this.warnonly = warnonly;
	}

	public String getSpecsql() {
		return specsql;
	}

	public void setSpecsql(String specsql) {
		this.specsql = specsql;
	}

	public int getBalanceacctid() {
		return balanceacctid;
	}

	public void setBalanceacctid(int balanceacctid) {
		this.balanceacctid = balanceacctid;
	}
}
