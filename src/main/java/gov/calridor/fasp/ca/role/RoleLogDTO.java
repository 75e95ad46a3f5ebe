/*
 * Holds one row of a role change log: the role's own columns, plus a log sub-id and previous-log
 * id, on top of the common log fields that SystemLog supplies. Rows come in through getListByRs,
 * which walks a JDBC ResultSet and fills a fresh instance per row through getDtoByRs. To record a
 * change, copyData takes the current values of a RoleDTO into this instance instead. Each column
 * name read in getDtoByRs must exist in the query's result, or the driver throws SQLException.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.framework.log.systemlog.SystemLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>Description: ROLE变更日志DTO</p>
 */

public class RoleLogDTO extends SystemLog {
	private static final long serialVersionUID = 1217545596524706244L;
	/**
	 * Filled only by getDtoByRs from its own column; copyData never sets it, so an entry built
	 * from a RoleDTO keeps 0 here, as with prevlogid below.
	 */
	private int logsubid;
	private int prevlogid;
    private String code;
    private java.util.Date createdate;
    private int roleid;
    private java.lang.Integer managerid;
    private String name;
    private java.util.Date overduedate;
    private String remark;
    /**
     * Read with getByte, so a NULL state column arrives as 0.
     */
    private byte state;
    private java.util.Date updatedate;
    private java.lang.Integer userclsid;
    private java.lang.Integer ruleid;
    private java.lang.Integer datasourcetypeid;
    private String subroleid; // 子业务角色
    private java.lang.Integer type;
    
    /**
     * Moves the cursor from its current position to the end and makes one new DTO per row; the
     * receiver itself is not filled, so any instance can act as the factory. An empty result gives
     * an empty list, and the ResultSet is not closed here.
     */
    public List getListByRs(ResultSet rs) throws SQLException{
    	List list = new ArrayList();
    	while(rs.next()) {
    		RoleLogDTO logDTO = new RoleLogDTO();
    		getDtoByRs(logDTO, rs);
    		list.add(logDTO);
    	}
    	return list;
    }

    public void getDtoByRs(RoleLogDTO logDTO,ResultSet rs) throws SQLException {
    	// The base class fills its shared log columns first, then the role columns are read into
    	// the same object.
    	super.getDtoByRs(logDTO, rs);
    	logDTO.setLogsubid(rs.getInt("logsubid"));
    	logDTO.setPrevlogid(rs.getInt("prevlogid"));
        logDTO.setCode(rs.getString("code"));
        logDTO.setCreatedate(rs.getDate("createdate"));
        // getInt returns 0 for SQL NULL, so every Integer field set this way holds 0, never null,
        // after a read; a NULL managerid, for example, becomes Integer 0.
        logDTO.setDatasourcetypeid(new Integer(rs.getInt("datasourcetypeid")));
        logDTO.setManagerid(new Integer(rs.getInt("managerid")));
        logDTO.setName(rs.getString("name"));
        logDTO.setOverduedate(rs.getDate("overduedate"));
        logDTO.setRemark(rs.getString("remark"));
        logDTO.setRoleid(rs.getInt("roleid"));
        logDTO.setRuleid(new Integer(rs.getInt("ruleid")));
        logDTO.setState(rs.getByte("state"));
        logDTO.setSubroleid(rs.getString("subroleid"));
        logDTO.setType(new Integer(rs.getInt("type")));
        logDTO.setUpdatedate(rs.getDate("updatedate"));
        logDTO.setUserclsid(new Integer(rs.getInt("userclsid")));
    }
    
    /**
     * Overwrites all fourteen role columns of this entry from the RoleDTO and returns this, so the
     * call can be chained right after construction; the SystemLog base fields are not set here,
     * and a null role throws NullPointerException on the first getter.
     */
    public RoleLogDTO copyData(RoleDTO role){
    	code = role.getCode();
    	createdate = role.getCreatedate();
    	datasourcetypeid = role.getDatasourcetypeid();
    	managerid = role.getManagerid();
    	name = role.getName();
    	overduedate = role.getOverduedate();
    	remark = role.getRemark();
    	roleid = role.getRoleid();
    	ruleid = role.getRuleid();
    	state = role.getState();
    	subroleid = role.getSubroleid();
    	type = role.getType();
    	updatedate = role.getUpdatedate();
    	userclsid = role.getUserclsid();
    	return this;
    }
    
    public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public java.util.Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(java.util.Date createdate) {
		this.createdate = createdate;
	}

	public java.lang.Integer getDatasourcetypeid() {
		return datasourcetypeid;
	}

	public void setDatasourcetypeid(java.lang.Integer datasourcetypeid) {
		this.datasourcetypeid = datasourcetypeid;
	}

	public int getLogsubid() {
		return logsubid;
	}

	public void setLogsubid(int logsubid) {
		this.logsubid = logsubid;
	}

	public java.lang.Integer getManagerid() {
		return managerid;
	}

	public void setManagerid(java.lang.Integer managerid) {
		this.managerid = managerid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public java.util.Date getOverduedate() {
		return overduedate;
	}

	public void setOverduedate(java.util.Date overduedate) {
		this.overduedate = overduedate;
	}

	public int getPrevlogid() {
		return prevlogid;
	}

	public void setPrevlogid(int prevlogid) {
		this.prevlogid = prevlogid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getRoleid() {
		return roleid;
	}

	public void setRoleid(int roleid) {
		this.roleid = roleid;
	}

	public java.lang.Integer getRuleid() {
		return ruleid;
	}

	public void setRuleid(java.lang.Integer ruleid) {
		this.ruleid = ruleid;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public String getSubroleid() {
		return subroleid;
	}

	public void setSubroleid(String subroleid) {
		this.subroleid = subroleid;
	}

	public java.lang.Integer getType() {
		return type;
	}

	public void setType(java.lang.Integer type) {
		this.type = type;
	}

	public java.util.Date getUpdatedate() {
		return updatedate;
	}

	public void setUpdatedate(java.util.Date updatedate) {
		this.updatedate = updatedate;
	}

	public java.lang.Integer getUserclsid() {
		return userclsid;
	}

	public void setUserclsid(java.lang.Integer userclsid) {
		this.userclsid = userclsid;
	}
}
