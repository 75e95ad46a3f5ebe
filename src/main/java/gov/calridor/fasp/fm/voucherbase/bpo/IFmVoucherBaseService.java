/*
 * Declares the service for voucher classes and voucher digests, each with find-all, create, update
 * and delete calls over Lists. Only the create calls return a List; update and delete return
 * nothing.
 */
package gov.calridor.fasp.fm.voucherbase.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import java.util.List;

/**
 * 由 FmVoucherBaseBPO 实现
 */
public interface IFmVoucherBaseService {

	public List findAllVoucherCls() throws AppException;

	public List createVoucherCls(List voucherClsList) throws AppException;

	public void updateVoucherCls(List voucherClsList) throws AppException;

	public void deleteVoucherCls(List voucherClsList) throws AppException;

	public List findAllVoucherDigest() throws AppException;

	public List createVoucherDigest(List voucherDigestList) throws AppException;

	public void updateVoucherDigest(List voucherDigestList) throws AppException;

	public void deleteVoucherDigest(List voucherDigestList) throws AppException;

	/**
	 * Narrows the digests to one account-system type, whereas findAllVoucherDigest applies no
	 * filter.
	 */
	public List findVoucherDigestByAcctSysTypeID(int acctsystypeid) throws AppException;

	public FmVoucherClsDTO findVoucherClsByID(int voucherclstypeid) throws AppException;
}
