/*
 * Carries one combination rule with the account it applies to, as plain fields with getters and
 * setters and no logic. Beyond the fields it shares with RptCOACompagesDTO, it adds Flexibilityid
 * and an account-range String, and it stores acctsystype as a String rather than an int. Each
 * classification dimension is kept both as a String and as an int id, and nothing keeps the two in
 * step. Int fields read 0 when never set.
 */
package gov.calridor.fasp.fm.rpt.accountrange;

import gov.calridor.framework.dto.CommonDTO;

public class RptCoaCompagesRuleDTO extends CommonDTO {
	/**
	 * Fixed so that serialized instances stay readable across rebuilds. Change it only when the
	 * fields change incompatibly.
	 */
	private static final long serialVersionUID = 1917249916790841825L;
	
    /**
     * Being an int, an unset coacompagesid reads 0, the same as a real id of 0.
     */
    private int coacompagesid;
    
    /**
     * The field starts with a capital F, but the accessors getFlexibilityid and setFlexibilityid
     * make the bean property flexibilityid. Reflection-based tools will use that lowercase name.
     */
    private int Flexibilityid;
    
    /**
    * 组合规则  
    */
    private String coacompagesrule;
    
    /**
     * 组合规则描述
     */
    private String coacompagesrulespec;
    //科目编码
    private String coaaccountcode; 
    //科目名称
    private String coaaccountspec;

    /**
     * 账户系统
     */
    private String acctsystype;
    
    /**
     * 账户范围
     */
    private String account;

    //层级
    private int levelno;
    //资金性质
    private String fundtype;
    private int ifundtype; //资金性质ID

    //预算部门
    private String bdgagency;
    private int ibdgagency; //预算部门ID

    //支出功能分类
    private String expfunc;
    private int iexpfunc; //支出功能分类ID

    //支出经济分类
    private String expeconormic;
    private int iexpeconormic; //支出经济分类ID

    //父组合规则
    private int supercoacompagesid;

    //父组合规则编码
    private String supercoacompagescode;

    //会计科目编码 备份
    private String coaaccountcodebak;
    //会计科目名称 备份
    private String coaaccountspecbak;
    
    

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}


	/**
	 * @param account the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}


	/**
	 * @return the acctsystype
	 */
	public String getAcctsystype() {
		return acctsystype;
	}


	/**
	 * @param acctsystype the acctsystype to set
	 */
	public void setAcctsystype(String acctsystype) {
		// The value is a String here, so a value taken from RptCOACompagesDTO's int acctsystype
		// has to be converted first.
		this.acctsystype = acctsystype;
	}


	public String getBdgagency() {
		return bdgagency;
	}


	public String getCoaaccountcode() {
		return coaaccountcode;
	}


	public String getCoaaccountcodebak() {
		return coaaccountcodebak;
	}


	public String getCoaaccountspec() {
		return coaaccountspec;
	}


	public String getCoaaccountspecbak() {
		return coaaccountspecbak;
	}


	public int getCoacompagesid() {
		return coacompagesid;
	}


	/**
	 * Uses the property name coacompagesrule, which matches RptCompagesTypeDTO and differs from
	 * RptCOACompagesDTO's coacompagerule.
	 */
	public String getCoacompagesrule() {
		return coacompagesrule;
	}


	public String getCoacompagesrulespec() {
		return coacompagesrulespec;
	}


	public String getExpeconormic() {
		return expeconormic;
	}


	public String getExpfunc() {
		return expfunc;
	}


	public int getFlexibilityid() {
		return Flexibilityid;
	}


	public String getFundtype() {
		return fundtype;
	}


	public int getIbdgagency() {
		return ibdgagency;
	}


	public int getIexpeconormic() {
		return iexpeconormic;
	}


	public int getIexpfunc() {
		return iexpfunc;
	}


	public int getIfundtype() {
		return ifundtype;
	}


	public int getLevelno() {
		return levelno;
	}


	public String getSupercoacompagescode() {
		return supercoacompagescode;
	}


	public int getSupercoacompagesid() {
		return supercoacompagesid;
	}


	public void setBdgagency(String bdgagency) {
		this.bdgagency = bdgagency;
	}


	public void setCoaaccountcode(String coaaccountcode) {
		this.coaaccountcode = coaaccountcode;
	}


	public void setCoaaccountcodebak(String coaaccountcodebak) {
		this.coaaccountcodebak = coaaccountcodebak;
	}


	public void setCoaaccountspec(String coaaccountspec) {
		this.coaaccountspec = coaaccountspec;
	}


	public void setCoaaccountspecbak(String coaaccountspecbak) {
		this.coaaccountspecbak = coaaccountspecbak;
	}


	public void setCoacompagesid(int coacompagesid) {
		this.coacompagesid = coacompagesid;
	}


	public void setCoacompagesrule(String coacompagesrule) {
		this.coacompagesrule = coacompagesrule;
	}


	public void setCoacompagesrulespec(String coacompagesrulespec) {
		this.coacompagesrulespec = coacompagesrulespec;
	}


	public void setExpeconormic(String expeconormic) {
		this.expeconormic = expeconormic;
	}


	public void setExpfunc(String expfunc) {
		this.expfunc = expfunc;
	}


	public void setFlexibilityid(int flexibilityid) {
		// The parameter differs from the field only in case, so no this qualifier is needed.
		// Renaming the parameter to Flexibilityid would turn this line into a self-assignment.
		Flexibilityid = flexibilityid;
	}


	public void setFundtype(String fundtype) {
		this.fundtype = fundtype;
	}


	public void setIbdgagency(int ibdgagency) {
		this.ibdgagency = ibdgagency;
	}


	public void setIexpeconormic(int iexpeconormic) {
		this.iexpeconormic = iexpeconormic;
	}


	public void setIexpfunc(int iexpfunc) {
		this.iexpfunc = iexpfunc;
	}


	public void setIfundtype(int ifundtype) {
		this.ifundtype = ifundtype;
	}


	public void setLevelno(int levelno) {
		this.levelno = levelno;
	}


	public void setSupercoacompagescode(String supercoacompagescode) {
		this.supercoacompagescode = supercoacompagescode;
	}


	/**
	 * Stores the parent rule's id as given, with no check that it differs from coacompagesid.
	 */
	public void setSupercoacompagesid(int supercoacompagesid) {
		this.supercoacompagesid = supercoacompagesid;
	}
    
}
