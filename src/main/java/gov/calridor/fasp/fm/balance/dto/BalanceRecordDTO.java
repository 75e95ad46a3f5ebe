/*
 * Carries one balance-processing record for an account-system type as plain properties with no
 * behaviour. No serialVersionUID is declared, so the JVM derives one from the class shape and any
 * field change alters it.
 */
package gov.calridor.fasp.fm.balance.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;

public class BalanceRecordDTO extends CommonDTO implements Serializable {

	private int acctsystypeid;
	/**
	 * Kept as a String while execdate below is a Date, so comparing the two needs a conversion.
	 */
	private String currdate;
	private int currtermno;
	private int baltype;
	private int isauto;
	private String execmessage;
	private int issucceed;
	private Date execdate;
	/**
	 * An int, so a record not yet given an id reads 0.
	 */
	private int recid;

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public String getCurrdate() {
		return currdate;
	}

	public void setCurrdate(String currdate) {
		this.currdate = currdate;
	}

	public int getCurrtermno() {
		return currtermno;
	}

	public void setCurrtermno(int currtermno) {
		this.currtermno = currtermno;
	}

	public int getBaltype() {
		return baltype;
	}

	public void setBaltype(int baltype) {
		this.baltype = baltype;
	}

	public int getIsauto() {
		return isauto;
	}

	public void setIsauto(int isauto) {
		this.isauto = isauto;
	}

	public String getExecmessage() {
		return execmessage;
	}

	public void setExecmessage(String execmessage) {
		this.execmessage = execmessage;
	}

	public int getIssucceed() {
		return issucceed;
	}

	public void setIssucceed(int issucceed) {
		this.issucceed = issucceed;
	}

	public Date getExecdate() {
		return execdate;
	}

	public void setExecdate(Date execdate) {
		this.execdate = execdate;
	}

	public int getRecid() {
		return recid;
	}

	public void setRecid(int recid) {
		this.recid = recid;
	}
}
