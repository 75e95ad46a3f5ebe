package gov.calridor.fasp.pa.vouchertype.dto;

import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;

/**
 * 凭证类型DTO。<br>
 *  
 */
public class VoucherTypeDTO extends CommonDTO implements Serializable {

	/**
	 * Keep this serialVersionUID fixed so instances serialized with this class still deserialize
	 * after compatible field changes.
	 */
	private static final long serialVersionUID = -6618939503520369266L;

	/**
	 * Ids and flags are primitive ints, so an unset value reads as 0, and 0 cannot be told apart
	 * from "not set".
	 */
	private int vchtypeid;

	private String vchcode;

	/**
	 * 凭证类型名称。<br>
	 */
	private String name;

	/**
	 * 凭证类型简称。<br>
	 */
	private String prname;

	/**
	 * 是否数据源单据。<br>
	 */
	private int isdatasource;

	/**
	 * 是否包含下级凭证类型信息。<br>
	 */
	private int havesub;

	/**
	 * 凭证类型创建日期。<br>
	 */
	private Date createdate;

	/**
	 * 凭证类型状态 。<br>
	 */
	private int status;

	/**
	 * 凭证类型是否被流程使用库引用。<br>
	 */
	private int flowtag;

	/**
	 * 凭证类型备注。<br>
	 */
	private String remark;

	/**
	 * 本级凭证类型。<br>
	 */
	private VoucherTypeDTO target;

	/**
	 * 凭证类型对应主表。<br>
	 */
	private TableDTO table;

	/**
	 * 凭证类型父类型。<br>
	 */
	private VoucherTypeDTO parent;

	/**
	 * 所属业务处理类型。<br>
	 */

	private BctypeDTO bctype;

	/**
	 * 所属应用类型。<br>
	 */
	private int apptypeid;

	/**
	 * 收支类型。<br>
	 * ：0 非收支1 收入2 支出.
	 */
	private int inandexp;

	private int serialrulevchtypeid;

	public int getSerialrulevchtypeid() {
		return serialrulevchtypeid;
	}

	public void setSerialrulevchtypeid(int serialrulevchtypeid) {
		this.serialrulevchtypeid = serialrulevchtypeid;
	}

	public String getVchcode() {
		return vchcode;
	}

	public void setVchcode(String vchcode) {
		this.vchcode = vchcode;
	}

	/**
	 * @return Returns the createdate.
	 */

	public Date getCreatedate() {
		return createdate;
	}

	/**
	 * @param createdate
	 *            The createdate to set.
	 */
	public void setCreatedate(Date createdate) {
		// Stores the caller's Date object itself, so later changes the caller makes to it show
		// through here.
		this.createdate = createdate;
	}

	/**
	 * @return Returns the flowtag.
	 */
	public int getFlowtag() {
		return flowtag;
	}

	/**
	 * @param flowtag
	 *            The flowtag to set.
	 */
	public void setFlowtag(int flowtag) {
		this.flowtag = flowtag;
	}

	/**
	 * @return Returns the havesub.
	 */
	public int getHavesub() {
		return havesub;
	}

	/**
	 * @param havesub
	 *            The havesub to set.
	 */
	public void setHavesub(int havesub) {
		this.havesub = havesub;
	}

	/**
	 * @return Returns the isdatasource.
	 */
	public int getIsdatasource() {
		return isdatasource;
	}

	/**
	 * @param isdatasource
	 *            The isdatasource to set.
	 */
	public void setIsdatasource(int isdatasource) {
		this.isdatasource = isdatasource;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public VoucherTypeDTO getParent() {
		return parent;
	}

	/**
	 * Held by reference with no check, so a parent chain can loop back on itself. Code that walks
	 * it needs its own cycle guard.
	 */
	public void setParent(VoucherTypeDTO parent) {
		this.parent = parent;
	}

	/**
	 * @return Returns the prname.
	 */
	public String getPrname() {
		return prname;
	}

	/**
	 * @param prname
	 *            The prname to set.
	 */
	public void setPrname(String prname) {
		this.prname = prname;
	}

	/**
	 * @return Returns the remark.
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark
	 *            The remark to set.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return Returns the status.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            The status to set.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return Returns the target.
	 */
	public VoucherTypeDTO getTarget() {
		return target;
	}

	/**
	 * @param target
	 *            The target to set.
	 */
	public void setTarget(VoucherTypeDTO target) {
		// target, like parent, is a VoucherTypeDTO held by reference. Serializing one type
		// therefore also writes every type reachable through these links.
		this.target = target;
	}

	/**
	 * @return Returns the table.
	 */
	public TableDTO getTable() {
		return table;
	}

	/**
	 * @param table
	 *            The table to set.
	 */
	public void setTable(TableDTO table) {
		this.table = table;
	}

	/**
	 * @return Returns the vchtypeid.
	 */
	public int getVchtypeid() {
		return vchtypeid;
	}

	/**
	 * @param vchtypeid
	 *            The vchtypeid to set.
	 */
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	/**
	 * @return Returns the bctype.
	 */
	public BctypeDTO getBctype() {
		return bctype;
	}

	/**
	 * @param bctype
	 *            The bctype to set.
	 */
	public void setBctype(BctypeDTO bctype) {
		this.bctype = bctype;
	}

	/**
	 * @return Returns the apptypeid.
	 */
	public int getApptypeid() {
		return apptypeid;
	}

	/**
	 * @param apptypeid
	 *            The apptypeid to set.
	 */
	public void setApptypeid(int apptypeid) {
		this.apptypeid = apptypeid;
	}

	/**
	 * @return the inandexp
	 */
	public int getInandexp() {
		return inandexp;
	}

	/**
	 * @param inandexp
	 *            the inandexp to set
	 */
	public void setInandexp(int inandexp) {
		// No range check is made, so values other than 0, 1 or 2 are stored as given.
		this.inandexp = inandexp;
	}

}
