/*
 * Flattens one bank account together with its agency and its bank into one record. It holds ids,
 * codes and names for each, the agency's parent id, leaf flag and level, the bank's city and
 * province, and a type. It has plain accessors only, with no checks and no derived values.
 */
package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmBankInfoDTO extends CommonDTO implements Serializable {

	private int bankaccountid;
	private String bankaccountcode;
	private String bankaccountname;
	/**
	 * The int ids start at 0 when unset, so an unset id cannot be told from a real id of 0. The
	 * String fields start as null.
	 */
	private int agencyid;
	private String agencycode;
	private String agencyname;
	private int superagencyid;
	/**
	 * agencyisleaf is an int, not a boolean, so nothing limits it to two values.
	 */
	private int agencyisleaf;
	private int agencylevelno;
	private int bankid;
	private String bankcode;
	private String bankname;
	/**
	 * city and province are free text with no format rule.
	 */
	private String city;
	private String province;
	/**
	 * type is an int with no range check, and its values are set by callers.
	 */
	private int type;

	public int getBankaccountid() {
		return bankaccountid;
	}

	public void setBankaccountid(int bankaccountid) {
		this.bankaccountid = bankaccountid;
	}

	public String getBankaccountcode() {
		return bankaccountcode;
	}

	public void setBankaccountcode(String bankaccountcode) {
		this.bankaccountcode = bankaccountcode;
	}

	public String getBankaccountname() {
		return bankaccountname;
	}

	public void setBankaccountname(String bankaccountname) {
		this.bankaccountname = bankaccountname;
	}

	public int getAgencyid() {
		return agencyid;
	}

	public void setAgencyid(int agencyid) {
		this.agencyid = agencyid;
	}

	public String getAgencycode() {
		return agencycode;
	}

	public void setAgencycode(String agencycode) {
		this.agencycode = agencycode;
	}

	public String getAgencyname() {
		return agencyname;
	}

	public void setAgencyname(String agencyname) {
		this.agencyname = agencyname;
	}

	public int getSuperagencyid() {
		return superagencyid;
	}

	public void setSuperagencyid(int superagencyid) {
		this.superagencyid = superagencyid;
	}

	public int getAgencyisleaf() {
		return agencyisleaf;
	}

	public void setAgencyisleaf(int agencyisleaf) {
		this.agencyisleaf = agencyisleaf;
	}

	public int getAgencylevelno() {
		return agencylevelno;
	}

	public void setAgencylevelno(int agencylevelno) {
		this.agencylevelno = agencylevelno;
	}

	public int getBankid() {
		return bankid;
	}

	public void setBankid(int bankid) {
		this.bankid = bankid;
	}

	public String getBankcode() {
		return bankcode;
	}

	public void setBankcode(String bankcode) {
		this.bankcode = bankcode;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
