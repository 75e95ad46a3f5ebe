/*
 * Serializable CommonDTO with six int fields (acctsystypeid, bstypeid, pgid, caccount, daccount,
 * vchclsid) and a String remark, each with a plain getter and setter.
 * IFmPreGiveDAO.findFmPreGiveDefine returns one of these for a given acctsystypeid and bstypeid
 * pair.
 */
package gov.calridor.fasp.fm.pregive;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmPreGiveDefineDTO extends CommonDTO implements Serializable {

	private int acctsystypeid;
	private int bstypeid;
	private int pgid;
	private String remark;
	/**
	 * caccount and daccount are plain ints; nothing here checks that they differ or refer to
	 * existing accounts.
	 */
	private int caccount;
	private int daccount;
	private int vchclsid;

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public int getBstypeid() {
		return bstypeid;
	}

	public void setBstypeid(int bstypeid) {
		this.bstypeid = bstypeid;
	}

	public int getPgid() {
		return pgid;
	}

	public void setPgid(int pgid) {
		this.pgid = pgid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getCaccount() {
		return caccount;
	}

	public void setCaccount(int caccount) {
		this.caccount = caccount;
	}

	public int getDaccount() {
		return daccount;
	}

	public void setDaccount(int daccount) {
		this.daccount = daccount;
	}

	public int getVchclsid() {
		return vchclsid;
	}

	public void setVchclsid(int vchclsid) {
		this.vchclsid = vchclsid;
	}
}
