package gov.calridor.fasp.bc.dto;

import java.io.Serializable;

/**
 * 自动生成凭证条件参数。
 *
 */
public class ParamDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int bctypeid;		

	private int vchtypeid;			

	private int accountnode;		

	private int ctrllevelid;

	private int startnum;

	private int endnum;	
	/**
	 * @return 返回 accountnode。
	 */
	public int getAccountnode() {
		return accountnode;
	}
	/**
	 * @param accountnode 要设置的 accountnode。
	 */
	public void setAccountnode(int accountnode) {
		this.accountnode = accountnode;
	}
	/**
	 * @return 返回 bctypeid。
	 */
	public int getBctypeid() {
		return bctypeid;
	}
	/**
	 * @param bctypeid 要设置的 bctypeid。
	 */
	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}
	/**
	 * @return 返回 ctrllevelid。
	 */
	public int getCtrllevelid() {
		return ctrllevelid;
	}
	/**
	 * @param ctrllevelid 要设置的 ctrllevelid。
	 */
	public void setCtrllevelid(int ctrllevelid) {
		this.ctrllevelid = ctrllevelid;
	}
	/**
	 * @return 返回 endnum。
	 */
	public int getEndnum() {
		return endnum;
	}
	/**
	 * @param endnum 要设置的 endnum。
	 */
	public void setEndnum(int endnum) {
		this.endnum = endnum;
	}
	/**
	 * @return 返回 startnum。
	 */
	public int getStartnum() {
		return startnum;
	}
	/**
	 * @param startnum 要设置的 startnum。
	 */
	public void setStartnum(int startnum) {
		this.startnum = startnum;
	}
	/**
	 * @return 返回 vchtypeid。
	 */
	public int getVchtypeid() {
		return vchtypeid;
	}
	/**
	 * @param vchtypeid 要设置的 vchtypeid。
	 */
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}
}
