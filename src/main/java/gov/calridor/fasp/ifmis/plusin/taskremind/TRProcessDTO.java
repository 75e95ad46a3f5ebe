/*
 * Holds one t_plus_taskremind row. TRProcessDAO queries fill it, and TRProcessAction.saveAction
 * builds it from posted JSON, where the default itemid of 0 selects an insert. The other fields
 * stay null or 0 until they are set.
 */
package gov.calridor.fasp.ifmis.plusin.taskremind;

/**
 * 将消息提醒理单据进行 DTO访问
 */
public class TRProcessDTO {

    /**
     * itemid
     */
    private int itemid = 0;

    /**
     * This is a String, although getTaskremindList binds the matching query value from an int.
     */
    private String vchtypeid = null;


    private String organtype = null;


    private int mianmenuid = 0;

    private String remark = null;

    private String content = null;


    private String system = null;
    
    /**
     * Tovchtypeid
     */
    private String tovchtypeid = null;
    

	public int getItemid() {
		return itemid;
	}

	/**
	 * Setting a nonzero value makes saveAction update the row with that id instead of inserting a
	 * new one.
	 */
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

	/**
	 * This stays null in lists from TRProcessDAO.findMessageConfig, because that query does not
	 * select this column.
	 */
	public String getTovchtypeid() {
		return tovchtypeid;
	}

	public void setTovchtypeid(String tovchtypeid) {
		this.tovchtypeid = tovchtypeid;
	}




}
