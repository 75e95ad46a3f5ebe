/*
 * Declares the data access contract for voucher types. It covers cached lookups by id, by code and
 * of the full list, plus a cache reset, and Hibernate create, update, load and delete. It also has
 * free query helpers, lookups of a type's stored table code and of a BctypeDTO by id, and
 * reference checks that throw AppException while a type is still used elsewhere.
 */
package gov.calridor.fasp.pa.vouchertype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

public interface IVoucherTypeDAO {
    public void clearCachedVoucherTypes();
    
    public List findList( String plusSQL );
    
    public VoucherTypeDTO create(VoucherTypeDTO voucherDTO);

    public int voucherEntityNumber(VoucherTypeDTO voucherDTO) throws AppException;

    public void deleteVoucher(String id);

    public VoucherTypeDTO findById(String id);

    public VoucherTypeDTO update(VoucherTypeDTO voucherDTO);

    public VoucherTypeDTO findVchTypeByVchCode(String vchCode);
    
    public VoucherTypeDTO findVchType(VoucherTypeDTO vchType);

    public String checkVoucherTypeIsExitParent(VoucherTypeDTO voucherType);
    
    public List executeQuery(String sql, List param);
    
    public List find(String queryString);
    
    public String findVoucherType(int vchTypeId);
    
    public BctypeDTO findBcType(int bcTypeId);
    
    public void updateTableCodeCheckIsRef(VoucherTypeDTO voucherType) throws AppException;
    
    public void deleteCheckVoucherTypeIsRef(VoucherTypeDTO voucherType) throws AppException;
    
    public List findAllVchType() throws AppException;
    
    public List findVCHExisSerialRule() throws AppException;
}
