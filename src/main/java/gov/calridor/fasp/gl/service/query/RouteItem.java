/*
 * Holds one entry of a route as returned by PKG_GL_CTRLQUERY.P_FindCtrlGraph, one field per cursor
 * column. Two items sharing a groupkey make one route, and the one with direction -1 is the
 * outflow end.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

/**
 * 路由条目:PKG_GL_CTRLQUERY.P_FindCtrlGraph 返回的一条借或贷,同一 groupkey 的两条构成一条路由
 */
public class RouteItem extends CommonDTO {

	private static final long serialVersionUID = 3640157016751806436L;

	/** 借贷配对键 */
	private String groupkey;

	/** 控制记录ID */
	private int ctrlid;

	/** 方向:-1 为流出端 */
	private int direction;

	/**
	 * Raw entry amount as stored; the flow's side is carried by direction, not by this sign.
	 */
	private BigDecimal amt;

	private int recid;

	private int vchid;

	private int vchtypeid;

	private String objectids;

	/**
	 * Both spellings return the same field, so property lookups by groupKey or groupkey both work.
	 */
	public String getGroupKey() {
		return groupkey;
	}

	public String getGroupkey() {
		return groupkey;
	}

	public void setGroupkey(String groupkey) {
		this.groupkey = groupkey;
	}

	public int getCtrlid() {
		return ctrlid;
	}

	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	public int getRecid() {
		return recid;
	}

	public void setRecid(int recid) {
		this.recid = recid;
	}

	public int getVchid() {
		return vchid;
	}

	public void setVchid(int vchid) {
		this.vchid = vchid;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public String getObjectids() {
		return objectids;
	}

	public void setObjectids(String objectids) {
		this.objectids = objectids;
	}
}
