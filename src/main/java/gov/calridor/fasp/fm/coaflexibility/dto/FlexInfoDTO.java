/*
 * Serializable bean describing one flexible setup: code and name, the account system type it
 * points to, two table names, several flags and a procedure name. Accessors only store and return
 * values, with no checks.
 */
package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FlexInfoDTO extends CommonDTO implements Serializable {

	/**
	 * A primitive int, so it reads 0 when never set, while the boxed flags below read null; code
	 * testing these must treat the two kinds differently.
	 */
	private int islegal;
	private Integer flexibilityid;
	private String datatablename;
	/**
	 * Kept by reference to the shared FmAccountSystemTypeDTO, not a copy.
	 */
	private FmAccountSystemTypeDTO fmaccountsystemtype;
	private String togltablename;
	private Integer isdisenable;
	private String flexibilitycode;
	private String flexibilityname;
	/**
	 * Also primitive and 0 by default, like islegal.
	 */
	private int isbuilddaydata;
	/**
	 * This and the Integer flags after it can be null, so unboxing them without a check throws
	 * NullPointerException.
	 */
	private Integer balanceeven;
	private Integer isrealtime;
	private Integer issettle;
	private Integer istype;
	/** 日结存储过程名 */
	private String procedurename;

	public int getIslegal() {
		return islegal;
	}

	public void setIslegal(int islegal) {
		this.islegal = islegal;
	}

	public Integer getFlexibilityid() {
		return flexibilityid;
	}

	public void setFlexibilityid(Integer flexibilityid) {
		this.flexibilityid = flexibilityid;
	}

	public String getDatatablename() {
		return datatablename;
	}

	public void setDatatablename(String datatablename) {
		this.datatablename = datatablename;
	}

	public FmAccountSystemTypeDTO getFmaccountsystemtype() {
		return fmaccountsystemtype;
	}

	public void setFmaccountsystemtype(FmAccountSystemTypeDTO fmaccountsystemtype) {
		this.fmaccountsystemtype = fmaccountsystemtype;
	}

	public String getTogltablename() {
		return togltablename;
	}

	public void setTogltablename(String togltablename) {
		this.togltablename = togltablename;
	}

	public Integer getIsdisenable() {
		return isdisenable;
	}

	public void setIsdisenable(Integer isdisenable) {
		this.isdisenable = isdisenable;
	}

	public String getFlexibilitycode() {
		return flexibilitycode;
	}

	public void setFlexibilitycode(String flexibilitycode) {
		this.flexibilitycode = flexibilitycode;
	}

	public String getFlexibilityname() {
		return flexibilityname;
	}

	public void setFlexibilityname(String flexibilityname) {
		this.flexibilityname = flexibilityname;
	}

	public int getIsbuilddaydata() {
		return isbuilddaydata;
	}

	public void setIsbuilddaydata(int isbuilddaydata) {
		this.isbuilddaydata = isbuilddaydata;
	}

	public Integer getBalanceeven() {
		return balanceeven;
	}

	public void setBalanceeven(Integer balanceeven) {
		this.balanceeven = balanceeven;
	}

	public Integer getIsrealtime() {
		return isrealtime;
	}

	public void setIsrealtime(Integer isrealtime) {
		this.isrealtime = isrealtime;
	}

	public Integer getIssettle() {
		return issettle;
	}

	public void setIssettle(Integer issettle) {
		this.issettle = issettle;
	}

	public Integer getIstype() {
		return istype;
	}

	public void setIstype(Integer istype) {
		this.istype = istype;
	}

	public String getProcedurename() {
		return procedurename;
	}

	public void setProcedurename(String procedurename) {
		this.procedurename = procedurename;
	}
}
