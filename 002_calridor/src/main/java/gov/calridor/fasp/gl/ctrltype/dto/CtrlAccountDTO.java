/*
 * Holds one account entry of a control type: the control type, the linked finance account, a
 * record id, the account code and name, and two int flags. Code and name are filled by the
 * two-argument constructor, by their own setters, or as a side effect of setAccount.
 */
package gov.calridor.fasp.gl.ctrltype.dto;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.framework.dto.CommonDTO;

public class CtrlAccountDTO extends CommonDTO {
	private static final long serialVersionUID = 7233314555654420414L;

	private CtrlTypeDTO ctrltype;

	private FmAccountDTO account;

	private int ctrlaccountid;

	private String acctcode;

	private String acctname;
	
	private int iscom;
	private int isflexctrl;
	
	/**
	 * Copies account, control type and both flags onto target, and leaves ctrlaccountid on target
	 * as it is. Because setAccount is used, target's code and name are overwritten only when
	 * account is non-null.
	 */
	public void copyTo(CtrlAccountDTO target){
		target.setAccount(account);
		target.setCtrltype(ctrltype);
		target.setIscom(iscom);
		target.setIsflexctrl(isflexctrl);
	}

	public int getIscom() {
		return iscom;
	}

	public void setIscom(int iscom) {
		this.iscom = iscom;
	}

	public int getIsflexctrl() {
		return isflexctrl;
	}

	public void setIsflexctrl(int isflexctrl) {
		this.isflexctrl = isflexctrl;
	}

	public CtrlAccountDTO(String acctcode , String acctname){
        this.acctcode = acctcode;
        this.acctname = acctname;
	}
	
	public CtrlAccountDTO(){
		super();
	}

	public CtrlTypeDTO getCtrltype() {
		return ctrltype;
	}

	public FmAccountDTO getAccount() {
		return account;
	}

	public void setCtrltype(CtrlTypeDTO ctrltype) {
		this.ctrltype = ctrltype;
	}

	/**
	 * A null account clears the link but keeps the current code and name.
	 */
	public void setAccount(FmAccountDTO account) {
		this.account = account;
		if(account != null){
			this.acctcode = account.getAcctcode();
			this.acctname = account.getAcctname();
		}
	}

	public int getCtrlaccountid() {
		return ctrlaccountid;
	}

	public void setCtrlaccountid(int ctrlaccountid) {
		this.ctrlaccountid = ctrlaccountid;
	}
	
	public String getAcctcode() {
		return acctcode;
	}

	public String getAcctname() {
		return acctname;
	}

	public void setAcctcode(String acctcode) {
		this.acctcode = acctcode;
	}

	public void setAcctname(String acctname) {
		this.acctname = acctname;
	}
}
