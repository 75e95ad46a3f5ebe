/*
 * A directed edge between two control ids in the flow graph. It carries the voucher identity, the
 * amount as text, and a recid. GLGraphQueryDAO fills it from a route-item pair, and GLQueryBO
 * sorts routes by recid, renumbers them and attaches voucher data.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Map;

/**
 * 凭证查询路由信息数据的DTO
 */
public class Route extends CommonDTO {

	private String objectids;
	
	private int vchtypeid;
	
	private int vchid;
	
	/**
	 * Holds the amount of the first route item, converted to a string.
	 */
	private String text;
	
	private int from;
	
	private int to;
	/**
	 * 单据代理（gl.VchQuery）集合，路由找单据时使用
	 */
	private Map vchDataMap;
	
	/**
	 * Starts as the route item's recid and is used for sorting, then is replaced by the 1-based
	 * order.
	 */
	private int recid;

	private static final long serialVersionUID = -959775401000779995L;
	
	public Route() {
		super();
	}
	
	public int getRecid() {
		return recid;
	}

	public void setRecid(int recid) {
		this.recid = recid;
	}

	public Map getVchDataMap() {
		return vchDataMap;
	}

	public void setVchDataMap(Map vchDataMap) {
		this.vchDataMap = vchDataMap;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public String getObjectids() {
		return objectids;
	}

	public void setObjectids(String objectids) {
		this.objectids = objectids;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public int getVchid() {
		return vchid;
	}

	public void setVchid(int vchid) {
		this.vchid = vchid;
	}
	
	/**
	 * True when at least one end is non-zero. buildRoutes drops a route from 0 to 0.
	 */
	public boolean isValidate(){
		return ((to!=0) || (from!=0));
	}

	/**
	 * Ends with a newline, so a list of routes prints one per line.
	 */
	public String toString() {
		 StringBuffer buf = new StringBuffer();
		 buf.append("objectids=").append(objectids)
		 .append(" vchid=").append(vchid)
		 .append(" vchtypeid=").append(vchtypeid);
		 buf.append(" text=").append(text); 
		 buf.append(" from=").append(from)
		 .append(" to=").append(to)
		 .append("\n");
		 return buf.toString();
	}
}
