/*
 * Bean for one account rule row built on CommonDTO: it links an acctruleid to an acctsystypeid and
 * to an account given both as acctid and acctcode, with an isdisplay flag and three strings for
 * rule codes, names and code formats. Values are stored as given, and no getter or setter checks
 * or converts anything.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 描述：财务查询专用DTO
 *
 */
public class AccountRuleDTO extends CommonDTO {
	/**
	 * Fixed serial id; changing it stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 2211566752231759706L;
	/**
	 * The ids and isdisplay are primitive ints, so an unset value reads 0, never null.
	 */
	private  int acctruleid;
    private  int acctsystypeid;
    private  int acctid;
    private	 int isdisplay;
    private	 String rulecodes;
    private	 String rulenames;
    private	 String rulecodefmts;
    private  String acctcode;



    public String getAcctcode() {
        return acctcode;
    }

    public int getAcctid() {
        return acctid;
    }

    public int getAcctruleid() {
        return acctruleid;
    }

    public int getAcctsystypeid() {
        return acctsystypeid;
    }

    public int getIsdisplay() {
        return isdisplay;
    }

    public String getRulecodefmts() {
        return rulecodefmts;
    }

    public String getRulecodes() {
        return rulecodes;
    }


    public String getRulenames() {
        return rulenames;
    }

    public void setAcctcode(String acctcode) {
        this.acctcode = acctcode;
    }

    public void setAcctid(int acctid) {
        this.acctid = acctid;
    }

    public void setAcctruleid(int acctruleid) {
        this.acctruleid = acctruleid;
    }

    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    public void setIsdisplay(int isdisplay) {
        this.isdisplay = isdisplay;
    }

    public void setRulecodefmts(String rulecodefmts) {
        this.rulecodefmts = rulecodefmts;
    }

    public void setRulecodes(String rulecodes) {
        this.rulecodes = rulecodes;
    }

    public void setRulenames(String rulenames) {
        this.rulenames = rulenames;
    }


}
