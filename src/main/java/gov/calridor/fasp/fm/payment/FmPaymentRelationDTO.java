/*
 * Serializable CommonDTO joining three int ids: vchattr_paymantid, vchattr_yearfundacctid and
 * paymentid. All three are primitives that default to 0, so an unset link reads as id 0;
 * IFmPaymentDAO.getPaymentRelation returns one of these for a given vchattr_yearfundacctid.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmPaymentRelationDTO extends CommonDTO implements Serializable {

	private int vchattr_paymantid;
	private int vchattr_yearfundacctid;
	private int paymentid;

	public int getVchattr_paymantid() {
		return vchattr_paymantid;
	}

	public void setVchattr_paymantid(int vchattr_paymantid) {
		this.vchattr_paymantid = vchattr_paymantid;
	}

	public int getVchattr_yearfundacctid() {
		return vchattr_yearfundacctid;
	}

	public void setVchattr_yearfundacctid(int vchattr_yearfundacctid) {
		this.vchattr_yearfundacctid = vchattr_yearfundacctid;
	}

	public int getPaymentid() {
		return paymentid;
	}

	public void setPaymentid(int paymentid) {
		this.paymentid = paymentid;
	}
}
