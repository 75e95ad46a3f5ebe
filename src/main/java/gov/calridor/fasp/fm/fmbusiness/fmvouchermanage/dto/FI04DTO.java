/*
 * Serializable data holder extending CommonDTO that carries two untyped Sets, five Strings, a
 * BigDecimal and an int, each behind a plain getter and setter with no checks. The setters store
 * the reference they are given, so later changes to a Set passed in show through its getter.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Set;

public class FI04DTO extends CommonDTO implements Serializable {

	/**
	 * Raw Set with no element type, so callers must cast whatever they take out of it; the same
	 * holds for fi03set.
	 */
	private Set fi05set;
	private String afi020;
	private Set fi03set;
	private String afi031;
	private String afi033;
	private String afi034;
	/**
	 * Starts as null rather than zero until a value is set.
	 */
	private BigDecimal afi036;
	/**
	 * Primitive int, so it reads 0 until set and can never be null, unlike the other fields.
	 */
	private int afi037;
	private String afi032;

	public Set getFi05set() {
		return fi05set;
	}

	public void setFi05set(Set fi05set) {
		this.fi05set = fi05set;
	}

	public String getAfi020() {
		return afi020;
	}

	public void setAfi020(String afi020) {
		this.afi020 = afi020;
	}

	public Set getFi03set() {
		return fi03set;
	}

	public void setFi03set(Set fi03set) {
		this.fi03set = fi03set;
	}

	public String getAfi031() {
		return afi031;
	}

	public void setAfi031(String afi031) {
		this.afi031 = afi031;
	}

	public String getAfi033() {
		return afi033;
	}

	public void setAfi033(String afi033) {
		this.afi033 = afi033;
	}

	public String getAfi034() {
		return afi034;
	}

	public void setAfi034(String afi034) {
		this.afi034 = afi034;
	}

	public BigDecimal getAfi036() {
		return afi036;
	}

	public void setAfi036(BigDecimal afi036) {
		this.afi036 = afi036;
	}

	public int getAfi037() {
		return afi037;
	}

	public void setAfi037(int afi037) {
		this.afi037 = afi037;
	}

	public String getAfi032() {
		return afi032;
	}

	public void setAfi032(String afi032) {
		this.afi032 = afi032;
	}
}
