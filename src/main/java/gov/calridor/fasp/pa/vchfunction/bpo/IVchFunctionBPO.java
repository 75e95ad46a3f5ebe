/*
 * Declares the voucher function service. findFunctionList overloads select functions by voucher
 * type object, by voucher type id, by query text or with no filter. List-based create, update,
 * save and delete work on function lists, deleteFuntionsByVid clears a whole voucher type,
 * operation types are found singly or all at once, and findFunctionByOperattype picks one function
 * within a voucher type.
 */
package gov.calridor.fasp.pa.vchfunction.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import java.util.List;

/**
 * 凭证功能服务
 */
public interface IVchFunctionBPO {

	public List findFunctionList(VoucherTypeDTO vouchertype);

	public List saveAll(List functionlist) throws AppException;

	public List createFunctions(List functionlist) throws AppException;

	public VchFunctionDTO findFunction(int functionid);

	public List updateFunctions(List functionlist) throws AppException;

	public void deleteFunctions(List functionidlist) throws AppException;

	public void deleteFuntionsByVid(int vchtypeid) throws AppException;

	public List findFunctionList(int vchtypeid);

	public List findFunctionList();

	public List findFunctionList(String query);

	public VchFunctionDTO findVchFunction(int funcid) throws AppException;

	public List findAllOperattype() throws AppException;

	public OperatTypeDTO findOperattype(int operattype) throws AppException;

	public VchFunctionDTO findFunctionByOperattype(int vchtypeid, int operattype) throws AppException;
}
