/*
 * Domain helper for general-ledger voucher rows. Most of its methods forward straight to an
 * injected IGLVoucherDAO; the finance-manager service is used only to find the budget account
 * system type. findOldGLVoucher carries the one piece of its own logic: it loads every row for a
 * voucher through findGLVoucher and filters them with isBdgAcct and checks on each row. SQL
 * strings and filters are passed to the DAO unchanged, and both the DAO and fmService must be set
 * before use.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;

import java.util.List;

public class GLVoucherDomain {
	/**
	 * Backs every data method here and is also exposed through getTheVoucherDAO.
	 */
	private IGLVoucherDAO theVoucherDAO;
	
	/**
	 * Read only by isBdgAcct.
	 */
	private IFinanceManagerService fmService;

	/**
	 * 判断是否预算账套: true是预算账套,false非预算账套
	 * @param glVoucher
	 * @return
	 */
    public boolean isBdgAcct(GLVoucherDTO glVoucher){
    	// Queries fmService again on every call; with budget type id 3, a row of type 3 gives true
    	// and a row of type 5 gives false.
    	int bdgAcctSysId=fmService.findBudgetAcctSystemType().getAcctsystypeid(); 
		int glvAcctSysId=glVoucher.getAcctsystype();
    	if (glvAcctSysId == bdgAcctSysId)
    	{
			return true;			
		}
		return false;		
		
	}
	/**根据凭证找到原始的glVoucher 
	 * 参数:
	 * 1	voucher        ：   凭证
	 * 2	glVoucher      ：   传入的glVoucher值
	 * 返回值
	 * 	预算账套、正常冲销状态、科目节点和组号与传入值相同的最后一条记录; 找不到时返回 null
	 * @param voucher
	 * @param glVoucher
	 * @return
	 * @throws AppException 
	 */
	public GLVoucherDTO findOldGLVoucher(VoucherDTO voucher, GLVoucherDTO glVoucher) throws AppException {

		// When CollectionUtils reports this list as empty, the else branch returns null without
		// scanning.
		List arrGLVoucher=findGLVoucher(voucher);
		//每次查找的时候，存的值
		GLVoucherDTO oldglv = null;
		//存最终返回的值
		GLVoucherDTO returnOldglv = null;
		//当查找glv表中是否有相同的记录时
		if(CollectionUtils.isNotEmpty(arrGLVoucher)){

			// The scan goes through the whole list even after a hit, and each row costs one
			// fmService lookup through isBdgAcct.
			for (int i = 0; i < arrGLVoucher.size(); i++) 
		  {
			// A row qualifies only if it is in the budget account system, its charge-off state is
			// normal, glVoucher.compareAcctountNode accepts it, and its groupno equals the one
			// passed in.
			oldglv=(GLVoucherDTO)arrGLVoucher.get(i);
			//找表中的anyrecord与传入的anyrecord相同的记录
			if((isBdgAcct(oldglv) &&oldglv.chargeOffIsNORMAL() && glVoucher.compareAcctountNode(oldglv))&& oldglv.getGroupno()==glVoucher.getGroupno()){
			  //找到更改过的GLV值
				returnOldglv = oldglv;
			}
		   }
			
			return returnOldglv;
		}
		else{
			//找不到相同的记录时返回 null
			return returnOldglv;

		}

	}
	

	/*
	 * GLVoucher相关的方法
	 * */
	public void createGLVoucher(GLVoucherDTO glv) {
		theVoucherDAO.createGLVoucher(glv);
	}

	/**
	 * 删除总账信息至数据库中.
	 * @param glv
	 * GLVoucherDTO
	 * @throws AppException 
	 */
	public void deleteGLRecords(GLVoucherDTO glv) throws AppException {
       theVoucherDAO.deleteGLRecords(glv);		
	}

	/**
	 * 删除总帐信息至数据库中.
	 * @param glv
	 * GLVoucherDTO
	 */
	public void deleteGLVoucher(GLVoucherDTO glv) {
	  theVoucherDAO.deleteGLVoucher(glv);		
	}

	/**
	 * Takes a single bill id; the variant below takes billIds as one string and hands it to the
	 * DAO unchanged.
	 */
	public List findGlRecordByBillId(int vchTypeId, int billId) throws AppException {
		return theVoucherDAO.findGlRecordByBillId(vchTypeId,billId);
	}

	public List findGlRecordByBillIds(int vchTypeId, String billIds) throws AppException {
		return theVoucherDAO.findGlRecordByBillIds(vchTypeId, billIds);
	}

	/**
	 * 根据条件查询总账记录
	 * @param sql
	 * @param acctSysType
	 * @param queryType
	 * @return
	 * @throws AppException 
	 */
	public List findGlRecordsByQuery(String sql, FmAccountSystemTypeDTO acctSysType,
			QueryType queryType) throws AppException {
		return theVoucherDAO.findGlRecordsByQuery(sql, acctSysType, queryType);
	}

	public List findSourceGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen) throws AppException {
		return theVoucherDAO.findSourceGlRecordByCtrlId(ctrlid, isIncludeOpen);
	}

	public List findTargetGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen) throws AppException {
		return theVoucherDAO.findTargetGlRecordByCtrlId(ctrlid, isIncludeOpen);
	}

	/**
	 * @param voucher
	 * @return 
	 * @throws AppException 
	 * @description:find all of  GLVouchers in  the  database  by voucher
	 */
	public List findGLVoucher(VoucherDTO voucher) throws AppException 
	{
		return theVoucherDAO.findGLVoucher( voucher);
	}
	/**
	 * @param theVoucherDAO the theVoucherDAO to set
	 */
	public void setTheVoucherDAO(IGLVoucherDAO theVoucherDAO) {
		this.theVoucherDAO = theVoucherDAO;
	}
   	public void updateGLVoucher(GLVoucherDTO glv) {
	  theVoucherDAO.updateGLVoucher(glv);		
	}



	/**
	 * @param fmService the fmService to set
	 */
	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public IGLVoucherDAO getTheVoucherDAO() {
		return theVoucherDAO;
	}

	/**
	 * 保存多张凭证
	 */
	public void createGLVoucher(List glvs) {
		// Saves rows in list order through the single-row DAO call; an empty list does nothing,
		// and an element that is not a GLVoucherDTO stops the loop with ClassCastException after
		// the earlier rows have been passed on.
		for (int i = 0; i < glvs.size(); i++) {
			theVoucherDAO.createGLVoucher((GLVoucherDTO) glvs.get(i));
		}
	}

	public void revertGLByHistoryData(VoucherDTO voucher) throws AppException {
		theVoucherDAO.revertGLByHistoryData(voucher);
	}

	public BigDecimal findGlRecordAmount(String filter) throws AppException {
		return theVoucherDAO.findGlRecordAmount(filter);
	}

	/**
	 * The SQL text goes to the DAO as given; the overload below also passes a parameter list.
	 */
	public void executeUpdate(String sql) throws AppException {
		theVoucherDAO.executeUpdate(sql);
	}

	public void executeUpdate(String sql, List params) throws AppException {
		theVoucherDAO.executeUpdate(sql, params);
	}

	public int executeQueryCount(String sql) throws AppException {
		return theVoucherDAO.executeQueryCount(sql);
	}

	public void updateFmState(int vchTypeId, List billids, int fmstate) throws AppException {
		theVoucherDAO.updateFmState(vchTypeId, billids, fmstate);
	}

	public PaginationDTO findGLRecord(String sFilter, List sqldtos, PaginationDTO page, boolean isAll)
			throws AppException {
		return theVoucherDAO.findGLRecord(sFilter, sqldtos, page, isAll);
	}
}
