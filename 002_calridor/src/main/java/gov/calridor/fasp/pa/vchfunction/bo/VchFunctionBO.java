/*
 * The business layer for voucher functions sits between the BPO facade and the DAO. Read methods
 * pass straight to the DAO, which answers most of them from a cached map. Create first checks each
 * function that has a nonzero operation type for a duplicate of its voucher type and operation
 * type, throwing AppException before anything is saved. Update first checks that each function
 * still exists by id. Every write or delete logs an operation message through LogHelper.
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
	/**
	 * Injected through setDao, and every method here delegates to it, so it must be set before
	 * first use.
	 */
	public IVchFunctionDAO dao;
    public IMenuBPO menubpo;
	public VchFunctionBO() {
	}
	/**
	 * Setter for property dao.
	 * 
	 * @param dao
	 *            The dao to set.
	 */
	public void setDao(IVchFunctionDAO dao) {
		this.dao = dao;
	}
	
	/**
	 * Setter for property menubpo.
	 * @param menubpo The menubpo to set.
	 */
	public void setMenubpo(IMenuBPO menubpo) {
		this.menubpo = menubpo;
	}
	/**
	 * 查找指定凭证类型的建立凭证业务功能
	 * 
	 * @param vouchertype
	 * @return
	 */
	public List findFunctionList(VoucherTypeDTO vouchertype) {
		return dao.findFunctionList(vouchertype);
	}
	/**查找指定凭证类型的建立凭证业务功能
	 * @param vchtypeid
	 * @return
	 */
	public List findFunctionList(int vchtypeid) {
		return dao.findFunctionList(vchtypeid);
	}
	/**查询所有建立凭证业务功能
	 * @return
	 */
	public List findFunctionList() {
		return dao.findFunctionList();
	}
	/**根据指定的条件查询业务凭证功能
	 * @param query
	 * @return
	 */
	public List findFunctionList(String query) {
		return dao.findFunctionList(query);
	}

	/**
	 * Every function is validated before the DAO is called, so one duplicate aborts the whole
	 * batch with nothing saved by this call. A null or zero operation type skips the check, so
	 * several such functions may sit under one voucher type.
	 */
	public List createFunctions(List functionlist)
			throws AppException {

		Iterator it = functionlist.iterator();
		while(it.hasNext()){
			VchFunctionDTO vchFunctionDTO = (VchFunctionDTO) it.next();
    		Integer operattype = vchFunctionDTO.getOperattype();
    		if(operattype==null || operattype.intValue()==0){
    			//不判断是否已存在
    		}else{
    			//判断是否已经存在
    			this.checkFunctionOperateIsExist(vchFunctionDTO);
    		}
    	}

    	// The DAO saves or updates the whole list and then rebuilds its function cache, so later
    	// reads through this class see the new rows.
    	List returnlist = dao.createFunctions(functionlist);
		LogHelper.log("交易凭证功能", "新增交易凭证功能!");
		return returnlist;
	}
	/**根据指定的主键寻找当前凭证业务功能
	 * @param functionid
	 * @return
	 */
	public VchFunctionDTO findFunction(int functionid) {
		return dao.findFunction(functionid);
	}

	public List saveAll(List functionlist) throws AppException {

		// Going through createFunctions applies the same duplicate checks, and the batch is logged
		// twice, once there and once below.
		functionlist = createFunctions(functionlist); 

		LogHelper.log("交易凭证功能", "批量新增交易凭证功能!");
		return functionlist;

	}

	/**
	 * 更新业务凭证功能
	 * @param functionlist
	 * @return
	 * @throws AppException
	 */
	public List updateFunctions(List functionlist) throws AppException {
		LogHelper.log("交易凭证功能", "修改交易凭证功能!");

		Iterator it = functionlist.iterator();
		while (it.hasNext()){
			VchFunctionDTO vchFunctionDTO = (VchFunctionDTO) it.next();
			// Throws AppException when a function's id has no row left in the table. This happens
			// before any save, so a stale list fails as a whole.
			this.dao.checkFunctionIsExist(vchFunctionDTO);
    		Integer operattype = vchFunctionDTO.getOperattype();
    		if(operattype!=null && operattype.intValue()==0){
    		}
    	}
    	List returnlist = dao.updateFunctions(functionlist);
		return returnlist;
	}

	private void checkFunctionOperateIsExist(VchFunctionDTO vchFunctionDTO) throws AppException {
		// A match on the same voucher type id and operation type counts as a duplicate. The
		// function's own id is not part of the query.
		boolean isExist = dao.checkFunctionOperateIsExist(vchFunctionDTO);
		if (isExist){
			throw new AppException("0","交易凭证功能："+vchFunctionDTO.getName()+"已存在!","");
		}
	}
	/**根据指定id 删除业务凭证功能
	 * @param functionidlist
	 * @throws AppException
	 */
	public void deleteFunctions(List functionidlist) throws AppException {
		LogHelper.log("交易凭证功能", "删除交易凭证功能!");

    	dao.deleteFunctions(functionidlist);

	}
	/**根据凭证类型id 删除业务凭证功能
	 * @param vchtypeid
	 * @throws AppException
	 */
	public void deleteFuntionsByVid(int vchtypeid) throws AppException {
		LogHelper.log("交易凭证功能", "删除交易凭证功能!");

		dao.deleteFuntionsByVid(vchtypeid);
	}
	/**查询所有业务凭证功能类型
	 * @return
	 */
	public List findAllOperattype() {
		return dao.findAllOperattype();
	}
	/**根据主键查询业务功能操作类型
	 * @param operattype
	 * @return
	 */
	public OperatTypeDTO findOperattype(int operattype) {
		return dao.findOperattype(operattype);
	}
	/**根据类型查询业务功能操作
	 * @param type
	 * @return
	 */
	public List findOperattypeByType(int type) {
		return dao.findOperateByType(type);
	}
	/**根据类型id、功能操作类型id查询属性值
	 * @param vchtypeid
	 * @param operattype
	 * @return
	 */
	public VchFunctionDTO findFunctionByOperattype(int vchtypeid, int operattype) {
		VchFunctionDTO functionDTO = null;
		// Scans the voucher type's functions in the cached map's iteration order and returns the
		// first whose operation type equals the argument. Functions with a null operation type
		// never match. For example, with vchtypeid 3 and operattype 2, the first function of type
		// 3 whose operation type is 2 is returned, and null if there is none.
		List functionDTOs = this.findFunctionList(vchtypeid);
		if(functionDTOs != null && !functionDTOs.isEmpty()){
			Iterator it = functionDTOs.iterator();
			while(it.hasNext()){
				functionDTO = (VchFunctionDTO) it.next();
				if(functionDTO.getOperattype()!=null && functionDTO.getOperattype().intValue()==operattype)
					return functionDTO;
			}
		}
		return null;
	}
}
