/*
 * Declares the contract for control types, control accounts and control records. It covers type
 * and account lookups, filtered and paged record searches, and tracing of source and target
 * records by account, voucher type, GL record or control record. It also covers record updates, GL
 * column maps, monthly statistics and parent-child relations between records. Many queries take a
 * caller-built SQL filter string with separate parameter collections. Four take a PaginationDTO,
 * and three of those also return one.
 */
package gov.calridor.fasp.gl;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;

public interface ICtrlService {
    //得到所有启用的往来单位
	public List getEnabledCtrlTypes()throws AppException;  
    /**
     * 根据编号找往来单位类型
     * @param ctrlTypeId
     * @return
     * @throws AppException
     */
    public CtrlTypeDTO  getCtrlType(int ctrlTypeId)throws AppException;
    /**
     * 找往来单位类型对应的往来账户
     * @param ctrlTypeId
     * @return
     * @throws AppException
     */
    public List getCtrlAccounts(int ctrlTypeId)throws AppException;
    
    /**
     * Unlike most neighbouring methods, declares no checked AppException.
     */
    public CtrlAccountDTO findCtrlAccountById(int ctrlAccountID);
    
    /**
     * 查找往来明细
     * @param ctrlTypeId
     * @param acctSysTypeId
     * @param withRuleResult
     * @return
     * @throws AppException
     */
    public CtrlRecordDTO getCtrlRecord(int ctrlTypeId,int acctSysTypeId,boolean withRuleResult)
            throws AppException;
   /**
    * 按分类查找往来明细
    * @param ctrlTypeId
    * @param cond
    * @param page
    * @param items
    * @return
    * @throws AppException
    */
    public PaginationDTO getCtrlRecords(int ctrlTypeId,String cond,PaginationDTO page,Collection items)
            throws AppException;
    /**
     * 查找目标往来明细by往来账户
     * @param acctSysTypeId
     * @param ctrlAcctId
     * @param cond
     * @return
     * @throws AppException
     */
    public List findTargetCtrlRecordsByAccount(int acctSysTypeId,int ctrlAcctId,String cond)
            throws AppException;
    /**
     * Source-side counterpart of findTargetCtrlRecordsByAccount, with the same parameters.
     */
    public List findSourceCtrlRecordsByAccount(int acctSysTypeId,int ctrlAcctId,String cond)
            throws AppException;
    //根据源头往来单位查找往来明细
    public List findSourceCtrlRecordsBySourceCtrl(int sourceCtrlID,String cond)
            throws AppException;

    //根据凭证类别查找目标往来明细
    public List findTargetGlRecordsByVchType(int acctSysTypeId,
            int vchTypeId,String cond)
            throws AppException;
    //根据凭证类别查找源头往来明细
    public List findSourceGlRecordsByVchType(int acctSysTypeId,
            int vchTypeId,String cond)
            throws AppException;
    /**
     * Keyed by a GL record id and returns a List. The overload below is keyed by account system
     * and control record id and returns a Map.
     */
    public List findSourceAndTargetCtrlRecord(int glRecordId)throws AppException;
    public Map findSourceAndTargetCtrlRecord(int acctSysTypeId,int ctrlRecordId)throws AppException;
    public void updateCtrlRecord(CtrlRecordDTO record) throws AppException;
    public List getGLColumns()throws AppException;
    
    /**
     * Children are looked up by parent record id within one account system.
     */
    public List findSubRecords(int recordParentId,int acctSysTypeId)throws AppException;

    
	/**
	 * Overload that adds a separate collection of ordering columns to the filter, pagination and
	 * parameters.
	 */
	public PaginationDTO findCtrlRecords(int ctrlTypeId, String ctrlRecordSql,
			PaginationDTO pagination, Collection params,Collection orderCols)
			throws AppException;

	/**
	 * Returns nothing. Of its arguments, only the pagination object can carry results back to the
	 * caller. Ids arrive both as strings and as the int ctrlTypeIdInt.
	 */
	public void findStatDataOfCurMonth(String orgCode, String ctrlTypeId,
			String ctrlRecordId, int curMonth, int ctrlTypeIdInt,
			String searchCol, PaginationDTO pagination) throws AppException;

	/**
	 * 计算台账统计信息
	 * 
	 * @param ctrlTypeId
	 * @param orgCode
	 * @param ctrlRecordId
	 * @param curMonth
	 * @param curYear
	 * @param ctrlBalSet
	 * @return 余额，本月发生
	 */
	public List findStatDataOfCurMonth(int ctrlId, String tableName, String hisVchTable,
			String hisRecTable, int currentMonth, int toMonth) throws AppException;
	/**
	 * 查找明细台账表关联信息
	 * @param child
	 * @param balanceSheet
	 */
	public void findCtrlRelationRecord(CtrlRecordDTO child,CtrlTypeDTO balanceSheet);
	
	/**
     * 根据编号找往来单位类型
     * @param ctrlTypeId
     * @return
     * @throws AppException
     */
    public CtrlTypeDTO  findCtrltypeByID(int ctrlTypeId)throws AppException;
    
    /**
     * 按账户查找与业务对象匹配的控制记录，找不到返回null
     * @param acctid
     * @param baseObj
     * @return
     * @throws AppException
     */
    public CtrlRecordDTO findMatchCtrlRecord(int acctid, BaseDTO baseObj) throws AppException;

	/**
	 * Looks up by account id rather than control-account id, and declares no checked exception.
	 */
	public CtrlAccountDTO findCtrlAccountByAcctid(int acctid);

	/**
	 * Overload of getCtrlRecords that takes ordering as an SQL string instead of a collection.
	 */
	public PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter, PaginationDTO page, Collection sqlColl, String orderSQL) throws AppException;

	/**
	 * Returns a CtrlRecordDTO, while updateCtrlRecord returns nothing.
	 */
	public CtrlRecordDTO updateCtrlRecordElement(CtrlRecordDTO ctrlRecord) throws AppException;

	/**
	 * Of this pair of GL column maps, only the second declares AppException.
	 */
	public Map findGLColumnsMapElementKey();

	public Map findGLColumnsMapColumnKey() throws AppException;

	/**
	 * Keeps match values (matchColl) apart from SQL parameters (sqlColl).
	 */
	public PaginationDTO findCtrlRecords(int ctrlTypeID, String plusSQL, PaginationDTO page, Collection matchColl, Collection sqlColl, String orderSQL) throws AppException;

	/**
	 * Takes the same filter inputs as findCtrlRecords but has no paging and returns only ids.
	 */
	public List findCtrlRecordIDs(int ctrlTypeID, String plusSQL, Collection matchColl) throws AppException;

	/**
	 * Selects records by a BctypeDTO instead of a control type id.
	 */
	public PaginationDTO findCtrlRecordsByBctype(BctypeDTO bcTypeDTO, String plusSQL, PaginationDTO page, Collection matchColl, Collection sqlColl) throws AppException;

	public List findSubCtrlRecordBySuperId(int iSuperId) throws AppException;

	/**
	 * Unlike findSubCtrlRecordBySuperId, it also needs the control type and declares no checked
	 * exception.
	 */
	public List findCtrlRelationBySuperId(int superid, CtrlTypeDTO ctrlType);

	/**
	 * Takes a collection of ids within one control type and returns a Map.
	 */
	public Map findCtrlRecordMap(Collection ctrlIds, int ctrlTypeId);
}
