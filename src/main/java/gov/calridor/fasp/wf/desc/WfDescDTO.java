package gov.calridor.fasp.wf.desc;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p><b>Title:</b><i>WfDescDTO</i></p>
 * <p>Description: 该类用于描述一个工作流信息 </p>
 */
public class WfDescDTO extends CommonDTO implements Serializable{
	
	
	/**
	 * Fixed so that serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = -3020037252391106603L;
	
	/**单据类型ID*/
	private int vouchertype;  
	/**工作流描述编号,工作流的唯一编号*/
	private int wfdescid;
	/**工作流名称*/
	private String name;
	/**创建人ID*/
	private int creater;
	/**创建日期*/
	private Date createdate;
	/**启用日期*/
	private Date startdate;
	/**停用日期*/
	private Date enddate;
	/**对应的单据视图放行后是否可以直接审批*/
	private boolean nullpermit;
	/**状态*/
	private byte state; 
	/**单据数据源类别ID*/
	private Integer datasourcetypeid;
	
	
	/**
     * 函数：　	getListByRs
     * 描述：　        从结果集里面取工作流描述信息列表
     * 参数：　        ResultSet resultSet 
     * 返回类型： 	List
     */
   public List getListByRs(ResultSet resultSet) throws SQLException{
    	// Reads from the cursor's current position to the end; an empty result gives an empty
    	// list, never null.
    	List voucherbinds = new ArrayList();
    	while(resultSet.next()){
    		// Each row gets its own new DTO; this instance is only used to call the row mapper and
    		// is never filled itself.
    		WfDescDTO voucher = new WfDescDTO();
    		this.getDtoByRs(voucher, resultSet);
    		voucherbinds.add(voucher);
    	}
    	return voucherbinds;
	
    }
    /**
	 * 函数：　	getDtoByRs
	 * 描述：　        从结果集的当前行填充WfDescDTO
	 * 参数：　        WfDescDTO　voucher,ResultSet resultSet 
	 */	
	
    public void getDtoByRs(WfDescDTO voucher,ResultSet resultSet) throws SQLException{
    	// getTimestamp keeps the time of day; the Timestamp is stored as a java.util.Date.
    	voucher.setCreatedate(resultSet.getTimestamp("createdate"));
    	voucher.setCreater(resultSet.getInt("creater"));
    	// SQL NULL becomes 0, so this field is never null after mapping, e.g. NULL gives 0 and 12
    	// gives 12.
    	voucher.setDatasourcetypeid(Integer.valueOf(resultSet.getObject("datasourcetypeid")==null ? "0" :resultSet.getInt("datasourcetypeid")+""));
    	voucher.setEnddate(resultSet.getTimestamp("enddate"));
    	voucher.setName(resultSet.getString("name"));
    	// By JDBC rules SQL NULL reads as false here and as 0 for the numeric columns below.
    	voucher.setNullpermit(resultSet.getBoolean("nullpermit"));
    	voucher.setStartdate(resultSet.getTimestamp("startdate"));
    	voucher.setState(resultSet.getByte("state"));
    	voucher.setVouchertype(resultSet.getInt("vouchertype"));
    	voucher.setWfdescid(resultSet.getInt("wfdescid"));
    	
    	
    	
    }
	/**
	 * @return Returns the creater.
	 */
	public int getCreater() {
		return creater;
	}
	/**
	 * @param creater The creater to set.
	 */
	public void setCreater(int creater) {
		this.creater = creater;
	}
	/**
	 * @return Returns the vouchertype.
	 */
	public int getVouchertype() {
		return vouchertype;
	}
	/**
	 * @param billtype The vouchertype to set.
	 */
	public void setVouchertype(int billtype) {
		this.vouchertype = billtype;
	}
	/**
	 * @return Returns the wfdescid.
	 */
	public int getWfdescid() {
		return wfdescid;
	}
	/**
	 * @param id The wfdescid to set.
	 */
	public void setWfdescid(int id) {
		this.wfdescid = id;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the nullpermit.
	 */
	public boolean isNullpermit() {
		return nullpermit;
	}
	/**
	 * @param nullpermit The nullpermit to set.
	 */
	public void setNullpermit(boolean nullpermit) {
		this.nullpermit = nullpermit;
	}
	/**
	 * @return Returns the createdate.
	 */
	public Date getCreatedate() {
		return createdate;
	}
	/**
	 * @param createdate The createdate to set.
	 */
	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}
	/**
	 * @return Returns the enddate.
	 */
	public Date getEnddate() {
		return enddate;
	}
	/**
	 * @param enddate The enddate to set.
	 */
	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}
	/**
	 * @return Returns the startdate.
	 */
	public Date getStartdate() {
		return startdate;
	}
	/**
	 * @param startdate The startdate to set.
	 */
	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}
	/**
	 * @return Returns the state.
	 */
	public byte getState() {
		return state;
	}
	/**
	 * @param state The state to set.
	 */
	public void setState(byte state) {
		this.state = state;
	}
	/**
	 * @return Returns the datasourcetypeid.
	 */
	public Integer getDatasourcetypeid() {
		return datasourcetypeid;
	}
	/**
	 * @param datasourcetypeid The datasourcetypeid to set.
	 */
	public void setDatasourcetypeid(Integer datasourcetypeid) {
		this.datasourcetypeid = datasourcetypeid;
	}
}
