/*
 * Manages voucher-type functions and operation types through an IVchFunctionDAO and logs each
 * write. Before a create or update reaches the DAO, it asks the DAO whether a function's operation
 * already exists and throws if so. Lookups are forwarded to the DAO. findFunctionByOperattype
 * scans one voucher type's functions in memory.
 */
package gov.calridor.fasp.pa.vchfunction.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.pa.vchfunction.dao.IVchFunctionDAO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.Iterator;
import java.util.List;

public class VchFunctionBO {

	public IVchFunctionDAO dao = null;

	public IMenuBPO menubpo=null;

	public void setDao(IVchFunctionDAO dao) {
		this.dao = dao;
	}

	public void setMenubpo(IMenuBPO menubpo) {
		this.menubpo = menubpo;
	}

	public List findFunctionList(VoucherTypeDTO vouchertype) {
		return this.dao.findFunctionList(vouchertype);
	}

	public List findFunctionList(int vchtypeid) {
		return this.dao.findFunctionList(vchtypeid);
	}

	public List findFunctionList() {
		return this.dao.findFunctionList();
	}

	public List findFunctionList(String query) {
		return this.dao.findFunctionList(query);
	}

	/**
	 * Functions with a null or zero operattype skip the existence check. Any other function the
	 * DAO reports as existing stops the batch with code 0 and the function's name before anything
	 * is created. A null list fails at the iterator call.
	 */
	public List createFunctions(List functionlist) throws AppException {
		for (Iterator it = functionlist.iterator(); it.hasNext();) {
			VchFunctionDTO vchFunctionDTO = (VchFunctionDTO) it.next();
			Integer operattype = vchFunctionDTO.getOperattype();
			if (operattype != null && operattype.intValue() != 0) {
				this.checkFunctionOperateIsExist(vchFunctionDTO);
			}
		}
		List returnlist = this.dao.createFunctions(functionlist);
		LogHelper.log("交易凭证功能", "新增交易凭证功能!");
		return returnlist;
	}

	public VchFunctionDTO findFunction(int functionid) {
		return this.dao.findFunction(functionid);
	}

	/**
	 * Delegates to createFunctions, so the same checks apply and two log entries are written, one
	 * from each method.
	 */
	public List saveAll(List functionlist) throws AppException {
		functionlist = this.createFunctions(functionlist);
		LogHelper.log("交易凭证功能", "批量新增交易凭证功能!");
		return functionlist;
	}

	/**
	 * The log entry is written before any check, so it appears even when a check then throws. Each
	 * function goes through the DAO's own existence check, then through the same operattype check
	 * that createFunctions uses.
	 */
	public List updateFunctions(List functionlist) throws AppException {
		LogHelper.log("交易凭证功能", "修改交易凭证功能!");
		for (Iterator it = functionlist.iterator(); it.hasNext();) {
			VchFunctionDTO vchFunctionDTO = (VchFunctionDTO) it.next();
			// 检验功能是否存在
			this.dao.checkFunctionIsExist(vchFunctionDTO);
			Integer operattype = vchFunctionDTO.getOperattype();
			if (operattype != null && operattype.intValue() != 0) {
				this.checkFunctionOperateIsExist(vchFunctionDTO);
			}
		}
		return this.dao.updateFunctions(functionlist);
	}

	/**
	 * Turns the DAO's boolean into an exception; a false result lets the caller go on.
	 */
	private void checkFunctionOperateIsExist(VchFunctionDTO vchFunctionDTO)
			throws AppException {
		boolean isExist = this.dao.checkFunctionOperateIsExist(vchFunctionDTO);
		if (isExist) {
			throw new AppException("0", "交易凭证功能：" + vchFunctionDTO.getName()
					+ "已存在!", "");
		}
	}

	public void deleteFunctions(List functionidlist) throws AppException {
		LogHelper.log("交易凭证功能", "删除交易凭证功能!");
		this.dao.deleteFunctions(functionidlist);
	}

	public void deleteFuntionsByVid(int vchtypeid) throws AppException {
		LogHelper.log("交易凭证功能", "删除交易凭证功能!");
		this.dao.deleteFuntionsByVid(vchtypeid);
	}

	public List findAllOperattype() {
		return this.dao.findAllOperattype();
	}

	public OperatTypeDTO findOperattype(int operattype) {
		return this.dao.findOperattype(operattype);
	}
	
	public List findOperattypeByType(int type){
		return this.dao.findOperateByType(type);
	}

	/**
	 * Returns the first function of the voucher type whose operattype equals the given value; with
	 * operattype 2, functions with a null or other value are skipped. Returns null when the list
	 * is null or empty or nothing matches.
	 */
	public VchFunctionDTO findFunctionByOperattype(int vchtypeid,int operattype)
	{
		List functionDTOs=this.findFunctionList(vchtypeid);
		if(functionDTOs!=null&&!functionDTOs.isEmpty())
		{
			for (Iterator it = functionDTOs.iterator(); it.hasNext();) {
				VchFunctionDTO vchFunctionDTO = (VchFunctionDTO) it.next();
				if(null!=vchFunctionDTO.getOperattype()&&vchFunctionDTO.getOperattype().intValue()==operattype)
					return vchFunctionDTO;
			}
			return null;
		}
		return null;
	}
}
