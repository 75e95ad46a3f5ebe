/*
 * Plain holder for the inputs of one account detail query: an acctsystypeid, a start and end term,
 * an isunacct flag, a rule, its values and a where clause string. Unlike the other DTOs in this
 * package, it neither implements Serializable nor extends a base class.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dto;

/**
 * 描述：财务查询专用DTO
 *
 */
public class AcctDetailCaseDTO {

    private int acctsystypeid;
    /**
     * startterm and endterm are unchecked ints; nothing stops a start that lies after the end.
     */
    private int startterm;
    private int endterm;
    private int isunacct;
    private String acctrule;
    /**
     * acctvaules keeps this spelling in its getter and setter, so a rename has to touch all three.
     */
    private String acctvaules;
    private String wheresub;

    public String getAcctrule() {
        return acctrule;
    }

    public int getAcctsystypeid() {
        return acctsystypeid;
    }

    public String getAcctvaules() {
        return acctvaules;
    }

    public int getEndterm() {
        return endterm;
    }

    public int getIsunacct() {
        return isunacct;
    }

    public int getStartterm() {
        return startterm;
    }

    public String getWheresub() {
        return wheresub;
    }

    public void setAcctrule(String acctrule) {
        this.acctrule = acctrule;
    }

    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    public void setAcctvaules(String acctvaules) {
        this.acctvaules = acctvaules;
    }

    public void setEndterm(int endterm) {
        this.endterm = endterm;
    }

    public void setIsunacct(int isunacct) {
        this.isunacct = isunacct;
    }

    public void setStartterm(int startterm) {
        this.startterm = startterm;
    }

    public void setWheresub(String wheresub) {
        this.wheresub = wheresub;
    }


}
