package gov.calridor.framework.message;

/**
 * Message class
 * 
 */
public class Message {
	/**
	 * code is the key MessageHandler indexes messages by. If two rows share a code, only the last
	 * one loaded is kept.
	 */
	private String code;
	private String message;
	private String type;

	/**
	 * returns the code.
	 * 
	 * @return String
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * sets the code.
	 * 
	 * @param fcode
	 *            The code to set
	 */
	public void setCode(String fcode) {
		this.code = fcode;
	}

	/**
	 * returns the message.
	 * 
	 * @return String
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * sets the message.
	 * 
	 * @param fmessage
	 *            The message to set
	 */
	public void setMessage(String fmessage) {
		this.message = fmessage;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
