package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every finder takes a CtrlTypeDTO, which supplies the class and table names to query.
 */
public interface IGLControlDAO
{
    /**
     * When lock is true, the record is loaded with an UPGRADE row lock. The result carries
     * ctrltypeid and its relation rows.
     */
    public CtrlRecordDTO findCtrlRecord(int ctrlId, CtrlTypeDTO ctrlType, boolean lock);

    /**
     * 分页查找.
     * 
     * @param ctrltype
     * @param sFilter
     * @param page
     * @param sqlColl
     * @return
     * @throws AppException
     */
    public PaginationDTO findCtrlRecords(CtrlTypeDTO ctrltype, String sFilter,
            PaginationDTO page, Collection sqlColl, String vouhcerWhere) throws AppException;

    /**
     * 根据上级ctrlId ， 获得下级记录
     * 
     * @param ctrlId
     * @param account
     * @return
     */
    public List findTargetCtrlRecordsByAccount(int ctrlId, int account,
            String plusSQL);

    /**
     * 根据下级ctrlId ，获得上级记录
     * 
     * @param ctrlId
     * @param account
     * @param plusSQL
     * @return
     */
    public List findSourceCtrlRecordsByAccount(int ctrlId, int account,
            String plusSQL);

    /**
     * 根据ctrlId ， 获得最上级的记录
     * 
     * @param ctrlId
     * @param plusSQL
     */
    public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSQL);

    /**
     * 根据上级ctrlId ，凭证类别，查找此条件下的所有末级凭证
     * 
     * @param ctrlId
     * @param vchtypeid
     * @param plusSQL
     * @return
     */
    public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid,
            String plusSQL);

    /**
     * 根据末级ctrlId ,凭证类别.，查找此条件下的所有上级凭证
     * 
     * @param ctrlId
     * @param vchTypeId
     * @param plusSQL
     * @return
     */
    public List findSourceGlRecordsByVchType(int ctrlId, int vchTypeId,
            String plusSQL);

    /**
     * 查找一个显示树必须的记录
     * 
     * @param ctrlId
     * @return
     */
    public List findSourceAndTargetCtrlRecord(int ctrlId) throws AppException;

    /**
     * 查找该核算维度的借贷方数据
     */
    public Map findSourceAndTargetCtrlRecord(int ctrlId, int ctrlTypeId) throws AppException;
    
    
    /**
     * 新增控件记录
     * 
     * @param ctrlRecord
     * @exception AppException
     */
    public void createCtrlRecord(CtrlRecordDTO ctrlRecord, CtrlTypeDTO ctrlType)
    throws AppException;
    
    /**
     * 修改控件记录
     * 
     * @param ctrlRecord
     * @exception AppException
     */
    public void updateCtrlRecord(CtrlRecordDTO ctrlRecord, CtrlTypeDTO ctrlType)
    throws AppException;

    /**
     * 删除控件记录.
     * 
     * @param ctrlRecord
     * @exception AppException
     */
    public void deleteCtrlRecord(CtrlRecordDTO ctrlRecord, CtrlTypeDTO ctrlType)
            throws AppException;

    /**
     * Stores every relation in the list. The order and contents are those given by the caller.
     */
    public void createCtrlRelation(List ctrlRelations, CtrlTypeDTO ctrlType)
    throws AppException;

    /**
     * 查找上级ctrlId下的所有子记录
     * 
     * @param superId
     * @param ctrlType
     * @return
     */
    public List findSubRecords(int superId, CtrlTypeDTO ctrlType)
    throws AppException;
    
    /**
     * 查找上级ctrlId下的所有子记录.
     * 
     * @param superId
     * @param ctrlType
     * @param acctType
     * @return
     * @throws AppException
     */
    public List findSubRecords(int superId, CtrlTypeDTO ctrlType, int acctType)
    throws AppException;
    
    /**
     * 查找统计表结构数据内容
     * @param tableName
     * @param hisVchTable
     * @param hisRecTable
     * @param currentMonth
     * @param toMonth
     * @param plusSQL
     * @param page
     */
    public void findStatDataOfCurMonth(String tableName, String hisVchTable, String hisRecTable, int currentMonth,
            int toMonth, String plusSQL, PaginationDTO page);

	/**
	 * Fills the caller's rList instead of returning a list, so the caller must pass a non-null,
	 * modifiable list.
	 */
	public void findStatDataOfCurMonth(int ctrlId, String tableName,
			String hisVchTable, String hisRecTable, int currentMonth,
			int toMonth, List rList);
	
	/**
     * 查询辅助表记录并放入控件记录
     * 
     * @param ctrlRecordDTO
     * @param ctrlType
     */
    public void findCtrlRelationRecord(CtrlRecordDTO ctrlRecordDTO, CtrlTypeDTO ctrlType);

    /**
     * 锁定科目下指定预算版本的控制数
     */
    public void lockControlBdg(int acctid, int bdgversion) throws AppException;

	public CtrlRecordDTO findCtrlRecord2(int ctrlid, CtrlTypeDTO ctrlType, boolean isForUpdate);

	public List findCtrlRecordIDs(CtrlTypeDTO ctrltype, String filter) throws AppException;

	public int findCtrlRecordId(CtrlTypeDTO ctrlType, String sFilter) throws AppException;

	public List findSubCtrlRecordBySuperId(int superid) throws AppException;

	public void lockTable(String tableName) throws AppException;

	public void lockCtrlAccount(int acctId);

	public List findCtrlRelationBySuperId(int superid, CtrlTypeDTO ctrlType);

	public void deleteRelation(int ctrlid, CtrlTypeDTO ctrlType);

	public Map findCtrlRecords(Set ctrlIDs, CtrlTypeDTO ctrlType, boolean isForUpdate);

	public void updateBal(List ctrlRecords, CtrlTypeDTO ctrlType);

	public Map findCtrlRecordMap(Collection ctrlIds, CtrlTypeDTO ctrlType);

	/**
	 * 更新实体(如控制记录关联的分录)
	 */
	public void update(Object entity);
}
