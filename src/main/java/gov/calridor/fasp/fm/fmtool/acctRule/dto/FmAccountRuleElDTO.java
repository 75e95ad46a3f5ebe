/*
 * Holds one element of an account rule, linked to its owning FmAccountRuleDTO through fmacctrule.
 * FmAcctRuleElDAO selects elements by that link's acctsystypeid and saves edited lists of these
 * objects. Nine fields are public and can be written directly as well as through setters. Only
 * acctruleelid and fmacctrule are private.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.dto;

import gov.calridor.framework.dto.CommonDTO;

public class FmAccountRuleElDTO extends CommonDTO {
    public int acctid;				//会计主体
    public String elattr;			//要素属性.	
    public String elementcode;		//要素代码.
    public String elementname;		//要素名称.	
    public int selected;			//是否选中1/0.
    public int levelno;				//体系级别.
    public int maxlevelno;			//最大级别.
    public int sno;					//要素顺序.
    /**
     * Kept separately from fmacctrule; nothing in this class keeps the two values in step.
     */
    public int acctruleid;			//体系ID.	
    private int acctruleelid;		//体系要素ID
    /**
     * An element is returned by FmAcctRuleElDAO.findData only when this refers to a rule with the
     * requested acctsystypeid.
     */
    private FmAccountRuleDTO fmacctrule;
     
	public FmAccountRuleDTO getFmacctrule() {
		return fmacctrule;
	}

	public void setFmacctrule(FmAccountRuleDTO fmacctrule) {
		this.fmacctrule = fmacctrule;
	}

	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}
    
	public String getElattr() {
		return elattr;
	}

	public void setElattr(String elattr) {
		this.elattr = elattr;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public String getElementname() {
		return elementname;
	}

	public void setElementname(String elementname) {
		this.elementname = elementname;
	}

	public int getLevelno() {
		return levelno;
	}

	public void setLevelno(int levelno) {
		this.levelno = levelno;
	}

	public int getMaxlevelno() {
		return maxlevelno;
	}

	public void setMaxlevelno(int maxlevelno) {
		this.maxlevelno = maxlevelno;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public int getSno() {
		return sno;
	}

	public void setSno(int sno) {
		this.sno = sno;
	}
	
	public int getAcctruleelid() {
		return acctruleelid;
	}

	public void setAcctruleelid(int acctruleelid) {
		this.acctruleelid = acctruleelid;
	}

	public int getAcctruleid() {
		return acctruleid;
	}

	public void setAcctruleid(int acctruleid) {
		this.acctruleid = acctruleid;
	}

	
}
