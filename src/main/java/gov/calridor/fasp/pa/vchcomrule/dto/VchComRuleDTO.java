/*
 * Serializable row of a voucher combination rule with getters, setters and copyTo, which moves its
 * data onto another instance.
 */
package gov.calridor.fasp.pa.vchcomrule.dto;

import java.io.Serializable;

/**
 * 凭证合并规则（t_pacomrule）
 */
public class VchComRuleDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int comid;
	/**
	 * comruleid and scoperuleid are Integers and may be null; comid, comruletypeid and isdefault
	 * are ints that read 0 until set.
	 */
	private Integer comruleid;
	private String comrulename;
	private int comruletypeid;
	private Integer scoperuleid;
	private int isdefault;

	/**
	 * 把本规则的数据复制到 target（主键除外）
	 */
	public void copyTo(VchComRuleDTO target) {
		// Every field except comid is copied, so afterwards target matches this rule in everything
		// but its key; target must not be null.
		target.setComruleid(comruleid);
		target.setComrulename(comrulename);
		target.setComruletypeid(comruletypeid);
		target.setScoperuleid(scoperuleid);
		target.setIsdefault(isdefault);
	}

	public int getComid() {
		return comid;
	}

	public void setComid(int comid) {
		this.comid = comid;
	}

	public Integer getComruleid() {
		return comruleid;
	}

	public void setComruleid(Integer comruleid) {
		this.comruleid = comruleid;
	}

	public String getComrulename() {
		return comrulename;
	}

	public void setComrulename(String comrulename) {
		this.comrulename = comrulename;
	}

	public int getComruletypeid() {
		return comruletypeid;
	}

	public void setComruletypeid(int comruletypeid) {
		this.comruletypeid = comruletypeid;
	}

	public Integer getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(Integer scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	public int getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}
}
