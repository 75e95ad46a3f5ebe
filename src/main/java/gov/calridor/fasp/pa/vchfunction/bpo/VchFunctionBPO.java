/*
 * Implements IVchFunctionBPO as a thin facade. Each method hands its arguments to the injected
 * VchFunctionBO and returns its result unchanged, so duplicate checks, logging and caching all
 * happen below this class.
 */
package gov.calridor.fasp.pa.vchfunction.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchfunction.bo.VchFunctionBO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

public class VchFunctionBPO implements IVchFunctionBPO {
	/**
	 * Set through setBo; every method dereferences it, so it must be injected before first use.
	 */
	VchFunctionBO bo;
	
	public VchFunctionBPO() {
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO#findFunctionList(gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO)
	 */
	public List findFunctionList(VoucherTypeDTO vouchertype) {
		return bo.findFunctionList(vouchertype);
	}
	/**批量保存业务凭证功能
	 * 
	 */
	public List saveAll(List functionlist) throws AppException {
		// The BO's saveAll reuses createFunctions, so functions that duplicate a voucher type and
		// operation type are rejected here too.
		return bo.saveAll(functionlist);
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO#createFunctions(java.util.List)
	 */
	public List createFunctions(List functionlist) throws AppException {
		return bo.createFunctions(functionlist);
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO#findFunction(int)
	 */
	public VchFunctionDTO findFunction(int functionid) {
		return bo.findFunction(functionid);
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO#updateFunctions(java.util.List)
	 */
	public List updateFunctions(List functionlist) throws AppException {
		// The BO checks that each function still exists by id before anything is saved, so an
		// AppException here means nothing was written.
		return bo.updateFunctions(functionlist);
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO#deleteFunctions(java.util.List)
	 */
	public void deleteFunctions(List functionidlist) throws AppException {
		// The DAO hands this list to deleteAll, which deletes the objects it holds, and then
		// rebuilds the function cache.
		bo.deleteFunctions(functionidlist);
	}
	/**
	 * Setter for property bo.
	 * @param bo The bo to set.
	 */
	public void setBo(VchFunctionBO bo) {
		this.bo = bo;
	}
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO#deleteFuntionsByVid(int)
	 */
	public void deleteFuntionsByVid(int vchtypeid) throws AppException {
		// Removes every function of the voucher type, then the DAO rebuilds its cache.
		bo.deleteFuntionsByVid(vchtypeid);

	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO#findFunctionList(int)
	 */
	public List findFunctionList(int vchtypeid) {
		return bo.findFunctionList(vchtypeid);
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO#findFunctionList()
	 */
	public List findFunctionList() {
		return bo.findFunctionList();
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO#findFunctionList(java.lang.String)
	 */
	public List findFunctionList(String query) {
		return bo.findFunctionList(query);
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO#findVchFunction(int)
	 */
	public VchFunctionDTO findVchFunction(int funcid) throws AppException {
		// Same cached lookup as findFunction, so an unknown id can give null.
		return bo.findFunction(funcid);
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO#findAllOperattype()
	 */
	public List findAllOperattype() throws AppException {
		return bo.findAllOperattype();
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO#findOperattype(int)
	 */
	public OperatTypeDTO findOperattype(int operattype) throws AppException {
		// Served from the cached operation type map, so an unknown value gives null.
		return bo.findOperattype(operattype);
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO#findFunctionByOperattype(int, int)
	 */
	public VchFunctionDTO findFunctionByOperattype(int vchtypeid, int operattype)
			throws AppException {
		// Returns the first function of the voucher type whose operation type matches, or null if
		// none does.
		return bo.findFunctionByOperattype(vchtypeid, operattype);
	}

}
