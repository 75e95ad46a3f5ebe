/*
 * Contract for the two data-exchange operations, receive and send, each returning a String or
 * failing with AppException.
 */
package gov.calridor.fasp.dic.datapacking.bpo;

import gov.calridor.fasp.AppException;

public interface IDataPackingService {

	//接受数据
	public String receiveData() throws AppException;
	//发送数据
	public String sendData() throws AppException ;
}
