/*
 * Holds one exported non-tax base-info record through plain accessors, plus a clone helper. Its
 * fields match the columns that PKG_TAX.doSynBaseInfo writes to t_fmnontaxexportbaseinfo, where
 * user is stored as userid. params is an extra untyped list.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.List;

public class FmNontaxExportBaseInfoDTO extends CommonDTO implements Serializable {

	private int rid;
	private String element;
	/**
	 * In doSynBaseInfo, flowno holds the code table's itemid. Matching it against the current
	 * itemids decides whether a record is kept, deleted or added.
	 */
	private int flowno;
	private String code;
	private String name;
	private int status;
	private int superno;
	private int user;
	private String startdate;
	private String enddate;
	/**
	 * Stored as text, not a Date: doSynBaseInfo writes SYSDATE formatted as YYYY-MM-DD HH24:MI:SS.
	 */
	private String datetime;
	private List params;

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
	}

	public int getFlowno() {
		return flowno;
	}

	public void setFlowno(int flowno) {
		this.flowno = flowno;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSuperno() {
		return superno;
	}

	public void setSuperno(int superno) {
		this.superno = superno;
	}

	public int getUser() {
		return user;
	}

	public void setUser(int user) {
		this.user = user;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public List getParams() {
		return params;
	}

	public void setParams(List params) {
		this.params = params;
	}

	/**
	 * If the superclass clone throws CloneNotSupportedException, the trace is printed and null is
	 * returned, so callers must check the result.
	 */
	public FmNontaxExportBaseInfoDTO getClone() {
		FmNontaxExportBaseInfoDTO theClone = null;
		try {
			theClone = (FmNontaxExportBaseInfoDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return theClone;
	}
}
