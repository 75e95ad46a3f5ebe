/*
 * Serializable bean pairing a rule string and its spec text with an account, held both as an
 * Integer and a String code, an Integer id and a FlexInfoDTO reference; accessors only store and
 * return values.
 */
package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class CoaCompagesDTO extends CommonDTO implements Serializable {

	private String coacompagesrule;
	private String coacompagesrulespec;
	/**
	 * Boxed, so it is null until set, unlike a primitive int.
	 */
	private Integer account;
	private String coaaccountcode;
	private Integer coacompagesid;
	/**
	 * Held by reference, so changes to that FlexInfoDTO show through this object.
	 */
	private FlexInfoDTO flexibilitydto;

	public String getCoacompagesrule() {
		return coacompagesrule;
	}

	public void setCoacompagesrule(String coacompagesrule) {
		this.coacompagesrule = coacompagesrule;
	}

	public String getCoacompagesrulespec() {
		return coacompagesrulespec;
	}

	public void setCoacompagesrulespec(String coacompagesrulespec) {
		this.coacompagesrulespec = coacompagesrulespec;
	}

	public Integer getAccount() {
		return account;
	}

	public void setAccount(Integer account) {
		this.account = account;
	}

	public String getCoaaccountcode() {
		return coaaccountcode;
	}

	public void setCoaaccountcode(String coaaccountcode) {
		this.coaaccountcode = coaaccountcode;
	}

	public Integer getCoacompagesid() {
		return coacompagesid;
	}

	public void setCoacompagesid(Integer coacompagesid) {
		this.coacompagesid = coacompagesid;
	}

	public FlexInfoDTO getFlexibilitydto() {
		return flexibilitydto;
	}

	public void setFlexibilitydto(FlexInfoDTO flexibilitydto) {
		this.flexibilitydto = flexibilitydto;
	}
}
