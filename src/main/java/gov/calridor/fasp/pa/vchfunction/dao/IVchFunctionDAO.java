/*
 * Declares the data access behind the voucher function service, with its lookups and list
 * operations declaring no checked exception on most methods. It adds findOperateByType and two
 * existence checks: checkFunctionOperateIsExist returns a boolean, while checkFunctionIsExist
 * returns nothing and can signal only through AppException.
 */
package gov.calridor.fasp.pa.vchfunction.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import java.util.List;

public interface IVchFunctionDAO {

	public List findFunctionList(VoucherTypeDTO vouchertype);

	public List findFunctionList(int vchtypeid);

	public List createFunctions(List functionlist);

	public VchFunctionDTO findFunction(int functionid);

	public List saveAll(List functionlist);

	public List updateFunctions(List functionlist);

	public void deleteFunctions(List functionlist);

	public void deleteFuntionsByVid(int vchtypeid);

	public List findFunctionList();

	public List findFunctionList(String query);

	public List findAllOperattype();

	public OperatTypeDTO findOperattype(int operattype);

	public List findOperateByType(final int type);

	public boolean checkFunctionOperateIsExist(final VchFunctionDTO vchFunction) throws AppException;

	public void checkFunctionIsExist(final VchFunctionDTO func) throws AppException;
}
