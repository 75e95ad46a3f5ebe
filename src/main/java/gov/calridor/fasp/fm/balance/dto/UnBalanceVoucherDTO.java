/*
 * Holds one record of voucher, flexibility, account-term and COA code and name values as private
 * fields. Each field is read and written through a getter and setter pair that passes the value
 * through unchanged, with no validation, defaulting or conversion. Nothing in the class ties the
 * fields together, so callers fill whichever values their query supplies and the rest stay null.
 */
package gov.calridor.fasp.fm.balance.dto;

import gov.calridor.framework.dto.CommonDTO;

public class UnBalanceVoucherDTO extends CommonDTO {
	/**
	 * Java serialization compares this constant when reading an instance back, so changing it
	 * makes previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = -3270386327031820036L;

	/**
	 * The Integer fields start as null and their setters accept null, so code that unboxes a
	 * getter result into an int throws NullPointerException when the value was never set.
	 */
	private Integer vchid;

	/**
	 * Kept as an Integer, so a caller holding a voucher number as text must parse it before
	 * calling setVchno.
	 */
	private Integer vchno;

	private Integer flexibilityid;

	/**
	 * The date and term fields are plain Strings and no format is checked here, so any ordering
	 * done on them as Strings is textual, for example term "10" sorts before term "9".
	 */
	private String createdate;

	private String acctterm;

	private String acctdate;

	private Integer flexiruleid;

	private Integer recid;

	private Integer coavalue;

	private Integer unbalid;

	private String vchclsname;

	private String vchname;

	private String acctcode;

	private String acctname;

	private String coacompagesrule;

	private String coacompagesrulespec;

	private String coacode;

	private String coaname;

	private String coapatensourcecode;

	private String coapatensourcename;

	public String getAcctcode() {
		return acctcode;
	}

	public void setAcctcode(String acctcode) {
		this.acctcode = acctcode;
	}

	public String getAcctdate() {
		return acctdate;
	}

	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	public String getAcctname() {
		return acctname;
	}

	public void setAcctname(String acctname) {
		this.acctname = acctname;
	}

	public String getAcctterm() {
		return acctterm;
	}

	public void setAcctterm(String acctterm) {
		this.acctterm = acctterm;
	}

	public String getCoacode() {
		return coacode;
	}

	public void setCoacode(String coacode) {
		this.coacode = coacode;
	}

	public String getCoacompagesrule() {
		return coacompagesrule;
	}

	public void setCoacompagesrule(String coacompagesrule) {
		this.coacompagesrule = coacompagesrule;
	}

	public String getCoapatensourcecode() {
		return coapatensourcecode;
	}

	public void setCoapatensourcecode(String coapatensourcecode) {
		this.coapatensourcecode = coapatensourcecode;
	}

	public Integer getCoavalue() {
		return coavalue;
	}

	public void setCoavalue(Integer coavalue) {
		this.coavalue = coavalue;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public Integer getFlexibilityid() {
		return flexibilityid;
	}

	public void setFlexibilityid(Integer flexibilityid) {
		this.flexibilityid = flexibilityid;
	}

	public Integer getFlexiruleid() {
		return flexiruleid;
	}

	public void setFlexiruleid(Integer flexiruleid) {
		this.flexiruleid = flexiruleid;
	}

	public Integer getRecid() {
		return recid;
	}

	public void setRecid(Integer recid) {
		this.recid = recid;
	}

	public Integer getUnbalid() {
		return unbalid;
	}

	public void setUnbalid(Integer unbalid) {
		this.unbalid = unbalid;
	}

	public String getVchclsname() {
		return vchclsname;
	}

	public void setVchclsname(String vchclsname) {
		this.vchclsname = vchclsname;
	}

	public Integer getVchid() {
		return vchid;
	}

	public void setVchid(Integer vchid) {
		this.vchid = vchid;
	}

	public String getVchname() {
		return vchname;
	}

	public void setVchname(String vchname) {
		this.vchname = vchname;
	}

	public Integer getVchno() {
		return vchno;
	}

	public void setVchno(Integer vchno) {
		this.vchno = vchno;
	}

	/**
	 * Static accessor that returns the serialVersionUID constant and reads no instance state.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getCoacompagesrulespec() {
		return coacompagesrulespec;
	}

	public void setCoacompagesrulespec(String coacompagesrulespec) {
		this.coacompagesrulespec = coacompagesrulespec;
	}

	public String getCoaname() {
		return coaname;
	}

	public void setCoaname(String coaname) {
		this.coaname = coaname;
	}

	public String getCoapatensourcename() {
		return coapatensourcename;
	}

	public void setCoapatensourcename(String coapatensourcename) {
		this.coapatensourcename = coapatensourcename;
	}
}
