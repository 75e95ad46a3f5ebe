/*
 * Holds the four values that identify one document: year, unit, document number and document type.
 * It defines equality and hashing over them so instances can serve as map or set keys. equals
 * compares all four fields ignoring case, and aaz003 also matches when either side is null.
 * hashCode mixes only afi021 and afi020, so objects that differ only in afi035 or aaz003 get the
 * same hash.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import java.io.Serializable;

public class FI05DTO implements Serializable {

	private static final long serialVersionUID = -6004968858315988880L;

	//单据年度
	private String afi021;

	//单位ID
	private String afi020;

	//单据号
	private String afi035;

	//单据类型
	private String aaz003;

	public String getAaz003() {
		return aaz003;
	}

	public String getAfi020() {
		return afi020;
	}

	public String getAfi021() {
		return afi021;
	}

	public String getAfi035() {
		return afi035;
	}

	public void setAaz003(String aaz003) {
		this.aaz003 = aaz003;
	}

	public void setAfi020(String afi020) {
		this.afi020 = afi020;
	}

	public void setAfi021(String afi021) {
		this.afi021 = afi021;
	}

	public void setAfi035(String afi035) {
		this.afi035 = afi035;
	}

	/**
	 * Cached hash, where 0 means not yet computed. A computed hash that happens to be 0 is
	 * therefore recomputed on every call, and the setters never clear this cache.
	 */
	int hashValue = 0;

	public int hashCode() {
		if (hashValue == 0) {
			int rs = 17;
			int afi021id = this.afi021 == null ? 0 : caseInsensitiveHash(this.getAfi021());
			int afi020id = this.afi020 == null ? 0 : caseInsensitiveHash(this.getAfi020());
			// With both fields null the result is 17 * 37 = 629. With afi021 set to "a" or "A" and
			// afi020 null it is 629 + 97, and large sums wrap around in int arithmetic.
			hashValue = rs * 37 + afi021id + afi020id;
		}
		return hashValue;
	}

	private static int caseInsensitiveHash(String s) {
		int h = 0;
		for (int i = 0; i < s.length(); i++) {
			// Upper-casing and then lower-casing each char follows the per-char rule of
			// equalsIgnoreCase, so two strings that are equal ignoring case always get the same
			// hash.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (!(obj instanceof FI05DTO)) {
			return false;
		} else {
			int exist = 0;
			FI05DTO fi05 = (FI05DTO) obj;
			// afi021, afi020 and afi035 count as matching when both sides are null, or both are
			// non-null and equal ignoring case.
			if (fi05.getAfi021() == null ? this.getAfi021() == null
					: fi05.getAfi021().equalsIgnoreCase(this.getAfi021())) {
				exist++;
			}
			if (fi05.getAfi020() == null ? this.getAfi020() == null
					: fi05.getAfi020().equalsIgnoreCase(this.getAfi020())) {
				exist++;
			}
			if (fi05.getAfi035() == null ? this.getAfi035() == null
					: fi05.getAfi035().equalsIgnoreCase(this.getAfi035())) {
				exist++;
			}
			// A null aaz003 on either object counts as a match whatever the other object holds.
			if (fi05.getAaz003() != null && this.getAaz003() != null) {
				if (fi05.getAaz003().equalsIgnoreCase(this.getAaz003())) {
					exist++;
				}
			} else if (this.getAaz003() == null || fi05.getAaz003() == null) {
				exist++;
			}
			// exist counts the matching fields, so only a match on all four returns true.
			if (exist == 4) {
				return true;
			} else {
				return false;
			}
		}
	}
}
