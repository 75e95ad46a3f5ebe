/*
 * Serializable holder for four string values: action type, bill id, operation time and voucher
 * type id. Each is exposed through a plain getter and setter pair, with no validation or
 * conversion.
 */
package gov.calridor.fasp.ifmis.pay.bank.face.dto;

import java.io.Serializable;

public class BankFaceResultDTO implements Serializable{
	private static final long serialVersionUID = 957293443241882402L;
	private String actiontype;
	private String billid;
	private String operationTime;
	private String vchtypeid;
	
	public String getActiontype() {
		return actiontype;
	}
	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}
	public String getBillid() {
		return billid;
	}
	public void setBillid(String billid) {
		this.billid = billid;
	}
	public String getOperationTime() {
		return operationTime;
	}
	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}
	public String getVchtypeid() {
		return vchtypeid;
	}
	public void setVchtypeid(String vchtypeid) {
		this.vchtypeid = vchtypeid;
	}
	
	

}
