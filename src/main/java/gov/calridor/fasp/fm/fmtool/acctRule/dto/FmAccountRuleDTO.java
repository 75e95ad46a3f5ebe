/*
 * Holds one account rule row read by the HQL queries in FmAcctRuleDAO, with private fields behind
 * plain getters and setters. FmAccountRuleElDTO refers back to this class through its fmacctrule
 * field, and FmAcctRuleElDAO's element query navigates that link to reach acctsystypeid here. The
 * fmaccountruleel set sits on this side of that relation.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.HashSet;
import java.util.Set;

public class FmAccountRuleDTO extends CommonDTO {
	private int acctsystypeid;	//科目体系类型ID
	private int acctid;	//会计主体ID
	/**
	 * A new instance starts with isdisplay 0.
	 */
	private int isdisplay=0;		//显示
	private String rulecodes;		//体系编码串
	private String rulenames;		//体系名称串
	private int acctruleid;				//体系ID
	private String rulecodefmts;		//体系格式串
	private String acctcode;	//处理结果科目编码
	private String coacomorder;	//科目生成方式
	/**
	 * A new instance starts at 1, so until it is set to 0 it matches findDataByDefault(id, 1) but
	 * not findData, which filters on isdefault = 0.
	 */
	private int isdefault=1;		//是否默认
	
	/**
	 * Starts as an empty HashSet, so getFmaccountruleel returns a usable set until
	 * setFmaccountruleel replaces it, possibly with null.
	 */
	private Set fmaccountruleel = new HashSet();  

	public String getAcctcode() {
		return acctcode;
	}

	public void setAcctcode(String acctcode) {
		this.acctcode = acctcode;
	}

	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	public int getAcctruleid() {
		return acctruleid;
	}

	public void setAcctruleid(int acctruleid) {
		this.acctruleid = acctruleid;
	}

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public String getCoacomorder() {
		return coacomorder;
	}

	public void setCoacomorder(String coacomorder) {
		this.coacomorder = coacomorder;
	}

	public int getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}

	public int getIsdisplay() {
		return isdisplay;
	}

	public void setIsdisplay(int isdisplay) {
		this.isdisplay = isdisplay;
	}

	public String getRulecodefmts() {
		return rulecodefmts;
	}

	public void setRulecodefmts(String rulecodefmts) {
		this.rulecodefmts = rulecodefmts;
	}

	public String getRulecodes() {
		return rulecodes;
	}

	public void setRulecodes(String rulecodes) {
		this.rulecodes = rulecodes;
	}

	public String getRulenames() {
		return rulenames;
	}

	public void setRulenames(String rulenames) {
		this.rulenames = rulenames;
	}

	public Set getFmaccountruleel() {
		return fmaccountruleel;
	}

	public void setFmaccountruleel(Set fmaccountruleel) {
		this.fmaccountruleel = fmaccountruleel;
	}	
	
}
