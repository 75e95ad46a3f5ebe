package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * asynch message service delegating to the asynch message bo.
 * 
 */
public class AsynchMessageBPO implements IAsynchMessageService {

	// asynch message bo
	AsynchMessageBO asynchMessageBO;

	public AsynchMessageBPO() {

	}

	/**
	 * recall the asynch message
	 * 
	 */
	public void asyschRedo(int id) throws AppException {
		asynchMessageBO.asyschRedo(id);
	}

	/**
	 * find all asynch messages from asynchmessagebo
	 */
	public List findAsyschMessage() {
		return asynchMessageBO.findAsyschMessage();
	}

	/**
	 * find asynch msg from status
	 * 
	 * @param status
	 *            messageState
	 */
	public List findAsyschMessageByState(int status) {
		return asynchMessageBO.findAsyschMessage(status);
	}

	public void asyschMessage(AsynchMessage msg) throws AppException {
		asynchMessageBO.asyschMessage(msg);
	}

	/**
	 * set bo of AsynchMessageBO.
	 * 
	 * @param asynchMessageBO
	 *            AsynchMessageBO
	 */
	public void setAsynchMessageBO(AsynchMessageBO asynchMessageBO) {
		this.asynchMessageBO = asynchMessageBO;
	}

	public PaginationDTO findAsyschMessagePage(String filter, PaginationDTO page) throws AppException {
		return asynchMessageBO.findAsyschMessagePage(filter, page);
	}

}
