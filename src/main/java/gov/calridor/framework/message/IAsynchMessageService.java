package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 异步消息
 * 
 */
public interface IAsynchMessageService {

	/**
	 * 重做某个失败任务。
	 * 
	 * @param msgid
	 * @throws AppException
	 */
	public void asyschRedo(int msgid) throws AppException;

	/**
	 * 查询所有异步消息的信息
	 */
	public List findAsyschMessage();

	/**
	 * 分页显示异步消息的信息，通过filter区分查询条件。
	 * 
	 * @param filter
	 * @param page
	 * @throws AppException
	 */
	public PaginationDTO findAsyschMessagePage(String filter,
			PaginationDTO page) throws AppException;

	/**
	 * 根据状态查询异步消息的信息
	 * 
	 * @param state
	 */
	public List findAsyschMessageByState(int state);

	/** 异步执行消息 */
	public void asyschMessage(AsynchMessage asynch) throws AppException;
}
