package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;

/**
 * asynch runs in its own transaction; a RuntimeException marks the message status 3.
 */
public interface IAsynchProcess {

	/**
	 * 应用程序的处理接口，独立的事务中进行
	 * 
	 * @param asynch
	 * @throws AppException
	 */
	public void asynchProcess(AsynchMessage asynch) throws AppException;

	/**
	 * 框架的处理接口，由定时任务调用以处理该消息。
	 * 
	 * @param asynch
	 */
	public void asynch(AsynchMessage asynch);
}
