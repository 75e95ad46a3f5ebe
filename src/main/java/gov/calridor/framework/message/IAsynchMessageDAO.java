package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.IDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 异步消息DAO
 * 
 */
public interface IAsynchMessageDAO extends IDAOSupport {

	/**
	 * The timer treats status 0 as pending and writes 3 on failure; it calls lock(), then
	 * delTempData() in its own transaction, before findByStatus(0).
	 */
	public AsynchMessage find(int msgid);

	/**
	 * 根据消息状态查找需要处理的消息
	 * 
	 * @param status
	 */
	public List findByStatus(int status);

	/**
	 * 锁表。
	 * 
	 */
	public void lock();

	/**
	 * 查询异步消息表，通过filter区分查询条件。
	 * 
	 * @param filter
	 * @param tableName
	 * @param orderColumn
	 * @param dtoClass
	 * @param page
	 */
	public PaginationDTO findAsyschMessagePage(String filter, String tableName,
			String orderColumn, Class dtoClass, PaginationDTO page)
			throws AppException;

	/**
	 * 根据消息ID判定是否所有关联的消息都被处理
	 * 
	 * @param vchtypeid
	 * @param billid
	 */
	public boolean isAllMessageInvoked(int vchtypeid, int billid);

	/** 删除已经完成的消息 */
	public void delFinishedMessage();
    
    /** 删除临时数据 */
    public void delTempData();
}
