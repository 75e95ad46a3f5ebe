/*
 * Holds one t_plus_msgremind row as filled by MSGProcessDAO queries. Its fields stay 0 or null
 * until they are set.
 */
package gov.calridor.fasp.ifmis.plusin.msg;

public class MSGProcessDTO {

    /**
     * itemid
     */
    private int itemid = 0;

    /**
     * This is a String, although getSmsremindList binds the matching query value from an int.
     */
    private String vchtypeid = null;


    private String organtype = null;


    private int mianmenuid = 0;

    private String remark = null;

    private String content = null;


    private String system = null;

    /**
     * null here means the row applies to any workflow status in MSGProcessDAO.getSmsremindList.
     */
    private String wfstatus1 = null;
    
    /**
     * This is compared with the operattype column in getSmsremindList's SQL. It is 0 if never set.
     */
    private int operattype;
    
    private String filtersql = null;

	public int getItemid() {
		return itemid;
	}
	
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	
	public String getVchtypeid() {
		return vchtypeid;
	}
	
	public void setVchtypeid(String vchtypeid) {
		this.vchtypeid = vchtypeid;
	}
	
	public String getOrgantype() {
		return organtype;
	}
	
	public void setOrgantype(String organtype) {
		this.organtype = organtype;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getSystem() {
		return system;
	}
	
	public void setSystem(String system) {
		this.system = system;
	}
	
	public int getMianmenuid() {
		return mianmenuid;
	}
	
	public void setMianmenuid(int mianmenuid) {
		this.mianmenuid = mianmenuid;
	}

	public String getWfstatus1() {
		return wfstatus1;
	}

	/**
	 * The parameter is named wfstatus but it is stored in wfstatus1, which getSmsremindList reads.
	 */
	public void setWfstatus1(String wfstatus) {
		wfstatus1 = wfstatus;
	}

	public int getOperattype() {
		return operattype;
	}

	public void setOperattype(int operattype) {
		this.operattype = operattype;
	}

	public String getFiltersql() {
		return filtersql;
	}

	public void setFiltersql(String filtersql) {
		this.filtersql = filtersql;
	}
}
