/*
 * Serializable bean on CommonDTO holding a status, codes, a view name and two dates; each accessor
 * reads or writes its field directly, with no checks.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;

public class FmBankDataShareDTO extends CommonDTO implements Serializable {

	/**
	 * status and rid are primitive ints and read 0 until set, while the String and Date fields
	 * read null.
	 */
	private int status;
	private String bstypecode;
	private int rid;
	private String viewname;
	private String billtype;
	/**
	 * The setters keep the caller's Date objects and the getters return them, so changing a
	 * returned Date changes this bean's value too.
	 */
	private Date createdate;
	private Date donedate;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getBstypecode() {
		return bstypecode;
	}

	public void setBstypecode(String bstypecode) {
		this.bstypecode = bstypecode;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public String getViewname() {
		return viewname;
	}

	public void setViewname(String viewname) {
		this.viewname = viewname;
	}

	public String getBilltype() {
		return billtype;
	}

	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public Date getDonedate() {
		return donedate;
	}

	public void setDonedate(Date donedate) {
		this.donedate = donedate;
	}
}
