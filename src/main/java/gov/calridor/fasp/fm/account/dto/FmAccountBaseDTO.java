package gov.calridor.fasp.fm.account.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 表名：FmAccount.java
 * 
 * 表描述：科目
 * 
 * 备注： TRANS_TABLE_NAME = "FM_ACCOUNT"; TRANS_FK_COLUMN_NAME = "ACCTID";
 * TRANS_AU_STATUS_COLUMN_NAME = "STATUS";
 */
public class FmAccountBaseDTO extends CommonDTO implements Cloneable {

	// ==========================
	// Common Members
	// ==========================
	private static final long serialVersionUID = 2008962674729612960L;

	/* 科目流水号 */
	private int acctid;
	/* 科目代码 */
	private String acctcode;
	/* 科目名称 */
	private String acctname;
	/* 科目全称 */
	private String wholename;
	/* 科目属性 */
	private int typeitemno;
	/* 余额方向 */
	private int dc;
	/* 结平控制 */
	private int conbal;
	/* 能否为负值 */
	private int isnegative;
	/* 启用日期 */
	private Date startdate;
	/* 该项的级次 */
	private int levelno;
	/* 是否最末级 */
	private int isleaf;
	/* 注销日期 */
	private Date enddate;
	/* 上级流水号 */
	private int superid;
	/* 状态 */
	private int status;
	/* guid */
	private String guid;
	/* 数据模型 */
	private Integer builddatamodel;
	/** 所属账套ID */
	private Integer acctsystypeid;
	/** 所属币种ID */
	private Integer cyid;
	/** 所属科目类别ID */
	private Integer fmacctclsid;

	// element set
	private Set elementset = new HashSet();

	/**
	 * @return Returns the elementset.
	 */
	public Set getElementset() {
		// Returns the stored set itself, so adding or removing elements here changes this DTO. It
		// starts as an empty HashSet and is null only after setElementset(null).
		return elementset;
	}

	/**
	 * @param elementset
	 *            The elementset to set.
	 */
	public void setElementset(Set elementset) {
		// Keeps the given reference without copying. Null is accepted, and copyProperties in
		// FmAccountDTO replaces a null set with a new HashSet.
		this.elementset = elementset;
	}

	/**
	 * Covers only the fields below. guid, builddatamodel, acctsystypeid, cyid, fmacctclsid and
	 * elementset are not printed.
	 */
	public String toString() {
		return new StringBuffer().append("科目流水号 : < ").append(acctid)
				.append(" > 科目代码 : < ").append(acctcode).append(" > 科目名称 : < ")
				.append(acctname).append(" > 科目全称 : < ").append(wholename)
				.append(" > 余额方向 : < ").append(dc).append(" > 结平控制 : < ")
				.append(conbal).append(" > 启用日期 : < ").append(startdate)
				.append(" > 该项的级次 : < ").append(levelno)
				.append(" > 是否最末级 : < ").append(isleaf).append(" > 科目属性 : < ")
				.append(typeitemno).append(" > 注销日期 : < ").append(enddate)
				.append(" > 状态 : < ").append(status).append(" > 能否为负值 : < ")
				.append(isnegative).append(" > 上级流水号 : < ").append(superid).append(" > ")
				.toString();
	}

	/**
	 * @return Returns the acctcode.
	 */
	public String getAcctcode() {
		return this.acctcode;
	}

	/**
	 * @param acctcode
	 *            The acctcode to set.
	 */
	public void setAcctcode(String acctcode) {
		this.acctcode = acctcode;
	}

	/**
	 * @return Returns the acctid.
	 */
	public int getAcctid() {
		// Primitive int, so an unset ID reads as 0 and not null, unlike the Integer IDs at the end
		// of the class.
		return this.acctid;
	}

	/**
	 * @param acctid
	 *            The acctid to set.
	 */
	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	/**
	 * @return Returns the acctname.
	 */
	public String getAcctname() {
		return this.acctname;
	}

	/**
	 * @param acctname
	 *            The acctname to set.
	 */
	public void setAcctname(String acctname) {
		this.acctname = acctname;
	}

	public Integer getBuilddatamodel() {
		return this.builddatamodel;
	}

	public void setBuilddatamodel(Integer builddatamodel) {
		this.builddatamodel = builddatamodel;
	}

	/**
	 * @return Returns the conbal.
	 */
	public int getConbal() {
		return this.conbal;
	}

	/**
	 * @param conbal
	 *            The conbal to set.
	 */
	public void setConbal(int conbal) {
		this.conbal = conbal;
	}

	/**
	 * @return Returns the dc.
	 */
	public int getDc() {
		// DC_DEBIT (1) and DC_CREDIT (-1) are the direction values defined below. A new DTO holds
		// 0, which matches neither.
		return this.dc;
	}

	/**
	 * @param dc
	 *            The dc to set.
	 */
	public void setDc(int dc) {
		this.dc = dc;
	}

	/**
	 * @return Returns the enddate.
	 */
	public Date getEnddate() {
		// Date fields are stored and returned by reference, so changing the returned Date changes
		// this DTO too.
		return this.enddate;
	}

	/**
	 * @param enddate
	 *            The enddate to set.
	 */
	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	/**
	 * @return Returns the guid.
	 */
	public String getGuid() {
		return this.guid;
	}

	/**
	 * @param guid
	 *            The guid to set.
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * @return Returns the isleaf.
	 */
	public int getIsleaf() {
		return this.isleaf;
	}

	/**
	 * @param isleaf
	 *            The isleaf to set.
	 */
	public void setIsleaf(int isleaf) {
		this.isleaf = isleaf;
	}

	/**
	 * @return Returns the isnegative.
	 */
	public int getIsnegative() {
		return this.isnegative;
	}

	/**
	 * @param isnegative
	 *            The isnegative to set.
	 */
	public void setIsnegative(int isnegative) {
		this.isnegative = isnegative;
	}

	/**
	 * @return Returns the levelno.
	 */
	public int getLevelno() {
		// checkPorperties in FmAccountDTO requires equal levelno, typeitemno, dc, conbal and
		// isnegative between two accounts.
		return this.levelno;
	}

	/**
	 * @param levelno
	 *            The levelno to set.
	 */
	public void setLevelno(int levelno) {
		this.levelno = levelno;
	}

	/**
	 * @return Returns the startdate.
	 */
	public Date getStartdate() {
		return this.startdate;
	}

	/**
	 * @param startdate
	 *            The startdate to set.
	 */
	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	/**
	 * @return Returns the status.
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * @param status
	 *            The status to set.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return Returns the superid.
	 */
	public int getSuperid() {
		return this.superid;
	}

	/**
	 * @param superid
	 *            The superid to set.
	 */
	public void setSuperid(int superid) {
		this.superid = superid;
	}

	/**
	 * @return Returns the typeitemno.
	 */
	public int getTypeitemno() {
		return this.typeitemno;
	}

	/**
	 * @param typeitemno
	 *            The typeitemno to set.
	 */
	public void setTypeitemno(int typeitemno) {
		this.typeitemno = typeitemno;
	}

	/**
	 * @return Returns the wholename.
	 */
	public String getWholename() {
		return this.wholename;
	}

	/**
	 * @param wholename
	 *            The wholename to set.
	 */
	public void setWholename(String wholename) {
		this.wholename = wholename;
	}

	/**
	 * 余额方向（借方）
	 */
	public final static int DC_DEBIT = 1;

	/**
	 * 余额方向（贷方）
	 */
	public final static int DC_CREDIT = -1;

	/**
	 * The Integer IDs can be null when unset. Callers must check before unboxing, as
	 * checkPorperties does for cyid.
	 */
	public Integer getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(Integer acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public Integer getCyid() {
		return cyid;
	}

	public void setCyid(Integer cyid) {
		this.cyid = cyid;
	}

	public Integer getFmacctclsid() {
		return fmacctclsid;
	}

	public void setFmacctclsid(Integer fmacctclsid) {
		this.fmacctclsid = fmacctclsid;
	}
}
