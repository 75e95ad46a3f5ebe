/*
 * Contract for sending a typed string message to all clients.
 */
package gov.calridor.fasp.xch;

/**
 * 提供发送消息给所有客户机的接口
 */
public interface IDataService {
	abstract public void sendData(String typeString,String str);
}
