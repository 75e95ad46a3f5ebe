/*
 * Carries one combination-rule record as plain fields with getters and setters and no logic of its
 * own. Each of the four classification dimensions is held twice, once as a String and once as an
 * int id. The record also holds its parent rule's id and code, and backup copies of the account
 * code and name. Nothing here keeps these pairs in step with each other.
 */
package gov.calridor.fasp.fm.rpt.accountrange;

import gov.calridor.framework.dto.CommonDTO;

/**
 * Extends CommonDTO, so whatever that base adds travels with every instance. acctsystype is an int
 * here, while RptCoaCompagesRuleDTO in this package holds it as a String.
 */
public class RptCOACompagesDTO extends CommonDTO{
    /**
     * Fixed so that serialized instances stay readable across rebuilds of this class. Change it
     * only when an incompatible field change is made.
     */
    private static final long serialVersionUID = 9054604598346760957L; 
    //账户系统
    private int acctsystype;
 
    //科目编码
    private String coaaccountcode; 
    //规则
    private String coacompagerule;
 
    //科目名称
    private String coaaccountspec;

    //组合规则描述
    private String coacompagesrulespec;

    //层级
    private int levelno;
    //资金性质
    private String fundtype;
    /**
     * The int ids default to 0 when never set, so a reader cannot tell an unset id from an id of
     * 0.
     */
    private int ifundtype;

    //预算部门
    private String bdgagency;
    private int ibdgagency;

    //支出功能分类
    private String expfunc;
    private int iexpfunc;

    //支出经济分类
    private String expeconormic;
    private int iexpeconormic;

    //父组合规则
    private int supercoacompagesid;

    //父组合规则编码
    private String supercoacompagescode;

    //会计科目编码 备份
    private String coaaccountcodebak;
    //会计科目名称 备份
    private String coaaccountspecbak;
    
 
    //组合规则ID
    private int  coacompagesid;
      
	public int getAcctsystype() {
		return acctsystype;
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

	/**
	 * The bean property here is coacompagerule, while the other rule DTOs in this package use
	 * coacompagesrule, so copying by property name between these classes will not match this
	 * value.
	 */
	public String getCoacompagerule() {
		return coacompagerule;
	}

	public int getCoacompagesid() {
		return coacompagesid;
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
	
	 
	
	/**
	 * Setters store the argument as given. They check nothing for null or range, and they do not
	 * check it against the paired String or int field.
	 */
	public void setAcctsystype(int acctsystype) {
		this.acctsystype = acctsystype;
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
	
	public void setCoacompagerule(String coacompagerule) {
		this.coacompagerule = coacompagerule;
	}
	
	/**
	 * coacompagesid is this record's id and supercoacompagesid is its parent's. Nothing here
	 * checks that the two differ or that the parent exists.
	 */
	public void setCoacompagesid(int coacompagesid) {
		this.coacompagesid = coacompagesid;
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
	
	public void setSupercoacompagesid(int supercoacompagesid) {
		this.supercoacompagesid = supercoacompagesid;
	}
	
	
}
