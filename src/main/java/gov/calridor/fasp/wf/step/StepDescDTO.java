/*
 * Holds one workflow step definition and the set of permissions attached to it. getListByRs and
 * getDtoByRs fill instances from a JDBC ResultSet by column name, turning SQL NULL in the delete,
 * modify, suspend and sub-process id columns into 0. Permissions live in a mutable set that can be
 * grown one entry at a time or replaced from a list. compareTo ranks steps by the numeric value of
 * their step codes.
 */
package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StepDescDTO  extends CommonDTO implements Serializable {

    private static final long serialVersionUID = 2708070708696220025L;

    /**
     * Reads the cursor from its current position to the end and builds one new DTO per row, in row
     * order. An empty result set gives an empty list, and the caller still has to close rs.
     */
    public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while(rs.next()){
			StepDescDTO stepDescDTO = new StepDescDTO();
			getDtoByRs(stepDescDTO,rs);
			list.add(stepDescDTO);
		}
		return list;
	}
	
	/**
	 * Copies the current row's columns by name into the given DTO without moving the cursor, so rs
	 * must already sit on a row.
	 */
	public void getDtoByRs(StepDescDTO stepDescDTO,ResultSet rs) throws SQLException {
		stepDescDTO.setAuto(rs.getBoolean("auto"));
		// getInt returns 0 for SQL NULL, so a missing time limit becomes 0 and not null.
		stepDescDTO.setDays(Integer.valueOf(rs.getInt("days")+""));
		// The getObject null check turns SQL NULL into 0; otherwise the int goes through a string
		// into an Integer, so 17 becomes "17" and then Integer 17. The modify, sub-process and
		// suspend ids below use the same pattern.
		stepDescDTO.setDeleteactionid(Integer.valueOf(rs.getObject("deleteactionid")==null?"0":rs.getInt("deleteactionid")+""));
		stepDescDTO.setFuncid(rs.getInt("funcid"));
		stepDescDTO.setModifyactionid(Integer.valueOf(rs.getObject("modifyactionid")==null?"0":rs.getInt("modifyactionid")+""));
		stepDescDTO.setModifyflag(rs.getBoolean("modifyflag"));
		stepDescDTO.setName(rs.getString("name"));
		stepDescDTO.setPauseflag(rs.getBoolean("pauseflag"));
		stepDescDTO.setPosition(rs.getString("position"));
		stepDescDTO.setSrcwfdescid(Integer.valueOf(rs.getObject("srcwfdescid")==null?"0":rs.getInt("srcwfdescid")+""));
		stepDescDTO.setStepcode(rs.getString("stepcode"));
		stepDescDTO.setStepdescid(rs.getInt("stepdescid"));
		stepDescDTO.setSuspendactionid(Integer.valueOf(rs.getObject("suspendactionid")==null?"0":rs.getInt("suspendactionid")+""));
		stepDescDTO.setType(rs.getByte("type"));
		stepDescDTO.setWfdescid(rs.getInt("wfdescid"));
	}

	private String name;

	/**
	 * Starts as an empty HashSet so addPermission works before any setter has run.
	 */
	private Set permissions = new HashSet();

	public StepDescDTO() {
	}

	/**
	 * Returns the internal set itself, so changes a caller makes to the returned set change this
	 * DTO's permissions.
	 */
	public Set addPermission(PermissionDescDTO permission) {
		permissions.add(permission);
		return permissions;
	}
    /**
     *	activity name
     */ 
    public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Set getPermissions() {
		return permissions;
	}
	public void setPermissions(Set permissions) {
		this.permissions = permissions;
	}
	
	/**
	 * Replaces the set with a new HashSet holding every list element. Null or empty input gives an
	 * empty set, and duplicates collapse by equals. Any element that is not a PermissionDescDTO
	 * throws ClassCastException.
	 */
	public void setPermissions(List basevaluelist){
		HashSet hs = new HashSet();
		if(basevaluelist!=null&&basevaluelist.size()>0){
        	for(int i = 0; i < basevaluelist.size(); i ++)
        	{
        		PermissionDescDTO ruScopeItem = (PermissionDescDTO)basevaluelist.get(i);
                hs.add(ruScopeItem);
        	} 
		}
		permissions=hs;
	}
	
// Fields    

    /**
     *	activity desc id
     */ 
     private int stepdescid;

 
     /**
      *	activity type
      */ 
     private byte type;
 
 
     /**
      *Auto execute flag
      */ 
     private boolean auto=false;
 
 
     /**
      *	process code
      */ 
     private int wfdescid;
 
 
   
     /**
      *	function code
      */ 
     private int funcid;
 
 
     /**
      *	time limit 
      */ 
     private Integer days;
 
 
     /**
      *	step code
      */ 
     private String stepcode;
 
 
     /**
     *	step location
     */ 
    private String position;
 
    /**
     *	step delete actionid
     */ 
    private Integer deleteactionid;
 
 
    /**
     *	step suspend actionid
     */ 
    private Integer suspendactionid;
 
 
    /**
     *	modify actionid
     */ 
    private Integer modifyactionid;
 
 
    /**
     *	step  modify flag
     */ 
    private boolean modifyflag;
 
 
    /**
     *	pause flag
     */ 
    private boolean pauseflag;
 
    /**
    *	sub process code
    */ 
    private Integer srcwfdescid;
   
    // Property accessors

	/**
     *	get the activity desc id
     */ 
    public int getStepdescid() {
		return stepdescid;
	}

	public void setStepdescid(int stepdescid) {
		this.stepdescid = stepdescid;
	}


    /**
     *	get the activity type
     */ 
	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}


    /**
     *	get the auto execute flag
     */ 
	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean autoexecute) {
		this.auto = autoexecute;
	}


    /**
     *	get the process code
     */ 
    public int getWfdescid() {
		return wfdescid;
	}
	public void setWfdescid(int wfdescid) {
		this.wfdescid = wfdescid;
	}


   
    /**
     *	get the function id
     */ 
    public int getFuncid() {
		return funcid;
	}
	public void setFuncid(int funcid) {
		this.funcid = funcid;
	}


    /**
     *	get time limit
     */ 
	public Integer getDays() {
		return days;
	}

	public void setDays(Integer days) {
		this.days = days;
	}


    /**
     *	get the step code
     */ 
	public String getStepcode() {
		return stepcode;
	}

	public void setStepcode(String stepcode) {
		this.stepcode = stepcode;
	}

    /**
     *	get the position 
     */ 
	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}


    /**
     *	step delete actionid
     */ 
	public Integer getDeleteactionid() {
		return deleteactionid;
	}

	public void setDeleteactionid(Integer deleteactionid) {
		this.deleteactionid = deleteactionid;
	}


	
    /**
     *	get step suspend actionid
     */ 
	public Integer getSuspendactionid() {
		return suspendactionid;
	}

	public void setSuspendactionid(Integer suspendactionid) {
		this.suspendactionid = suspendactionid;
	}


	
    /**
     *	get modify actionid
     */ 
	public Integer getModifyactionid() {
		return modifyactionid;
	}

	public void setModifyactionid(Integer modifyactionid) {
		this.modifyactionid = modifyactionid;
	}


    /**
     *	get step modify flag
     */ 
	public boolean isModifyflag() {
		return modifyflag;
	}

	public void setModifyflag(boolean modifyflag) {
		this.modifyflag = modifyflag;
	}


	/**
     *	get step pause flag
     */ 
	public boolean isPauseflag() {
		return pauseflag;
	}

	public void setPauseflag(boolean pauseflag) {
		this.pauseflag = pauseflag;
	}

	/**
     *	get the sub process code
     */ 
    public Integer getSrcwfdescid() {
		return srcwfdescid;
	}
	public void setSrcwfdescid(Integer srcwfdescid) {
		this.srcwfdescid = srcwfdescid;
	}

	/**
     *	compare stepcode to sort
     */ 
	public boolean compareTo(StepDescDTO other){
		int x=0;
		if (stepcode!=null&&!stepcode.equalsIgnoreCase("")) {
			x=Integer.valueOf(stepcode);
		}
		int o=0;
		if (other.getStepcode()!=null&&!other.getStepcode().equalsIgnoreCase("")) {
			o=Integer.valueOf(other.getStepcode());
		}
		if(x>o){
			return true;
		}
		return false;
	}
}
