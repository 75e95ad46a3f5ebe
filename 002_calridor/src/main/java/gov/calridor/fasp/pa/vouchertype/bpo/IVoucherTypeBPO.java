/*
 * Declares the business operations for voucher types: filtered list lookups, lookup by voucher
 * code or id, single-record create, update and delete, and batch create, update and delete over
 * lists. Every operation can fail with an AppException.
 */
package gov.calridor.fasp.pa.vouchertype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;


public interface IVoucherTypeBPO 
{
    public List findList(String plusSQL)
        throws AppException;

    public List findVchTypeList(String subHQL) throws AppException;

    public VoucherTypeDTO findVchTypeByVchCode(String vchCode) throws AppException;
    

    public VoucherTypeDTO findVchTypeByID(String vchTypeID) throws AppException;
    
    public VoucherTypeDTO create(VoucherTypeDTO voucherDTO) throws AppException;
    
    public void delete(String id) throws AppException;
    
    public VoucherTypeDTO findById(String id) throws AppException;
    
    public VoucherTypeDTO update(VoucherTypeDTO voucherDTO) throws AppException;
    
	public List createVchType(List vchTypeS) throws AppException;

	public List updateVchType(List vchTypeS) throws AppException;

	public void deleteVchType(List vchTypeS) throws AppException;

}
