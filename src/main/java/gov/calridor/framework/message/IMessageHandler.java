package gov.calridor.framework.message;

/**
 * Looks up a system Message by its code.
 */
public interface IMessageHandler {

	/**
	 * get the message 
	 * 
	 * @param code message code
	 * @return the message 
	 */
	public Message getMessage(String code);
}
