/*
 * Mutable serializable bean on CommonDTO with ids, two Set collections and several flags and
 * codes; every accessor passes its value straight through, with no validation or defaults.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Set;

public class FmMouldsubacctDTO extends CommonDTO implements Serializable {

	private Integer vchmouldid;
	/**
	 * The setter stores the caller's Set itself and the getter hands that same Set back, so
	 * elements added or removed through either reference show up in this bean; listcommsubdetai
	 * behaves the same way.
	 */
	private Set listmouldsubdetai;
	private Integer vchmouldsubid;
	private Integer acctid;
	private Integer digest;
	private Integer dealmode;
	private Set listcommsubdetai;
	/**
	 * dcflag and months are primitive ints that read 0 when never set, whereas the Integer fields
	 * beside them read null, so callers unboxing getAcctid, getDigest or getTransferway must allow
	 * for null.
	 */
	private int dcflag;
	private String groupno;
	private Integer transferway;
	private int months;
	private String remark;

	public Integer getVchmouldid() {
		return vchmouldid;
	}

	public void setVchmouldid(Integer vchmouldid) {
		this.vchmouldid = vchmouldid;
	}

	public Set getListmouldsubdetai() {
		return listmouldsubdetai;
	}

	public void setListmouldsubdetai(Set listmouldsubdetai) {
		this.listmouldsubdetai = listmouldsubdetai;
	}

	public Integer getVchmouldsubid() {
		return vchmouldsubid;
	}

	public void setVchmouldsubid(Integer vchmouldsubid) {
		this.vchmouldsubid = vchmouldsubid;
	}

	public Integer getAcctid() {
		return acctid;
	}

	public void setAcctid(Integer acctid) {
		this.acctid = acctid;
	}

	public Integer getDigest() {
		return digest;
	}

	public void setDigest(Integer digest) {
		this.digest = digest;
	}

	public Integer getDealmode() {
		return dealmode;
	}

	public void setDealmode(Integer dealmode) {
		this.dealmode = dealmode;
	}

	public Set getListcommsubdetai() {
		return listcommsubdetai;
	}

	public void setListcommsubdetai(Set listcommsubdetai) {
		this.listcommsubdetai = listcommsubdetai;
	}

	public int getDcflag() {
		return dcflag;
	}

	public void setDcflag(int dcflag) {
		this.dcflag = dcflag;
	}

	public String getGroupno() {
		return groupno;
	}

	public void setGroupno(String groupno) {
		this.groupno = groupno;
	}

	public Integer getTransferway() {
		return transferway;
	}

	public void setTransferway(Integer transferway) {
		this.transferway = transferway;
	}

	public int getMonths() {
		return months;
	}

	public void setMonths(int months) {
		this.months = months;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
