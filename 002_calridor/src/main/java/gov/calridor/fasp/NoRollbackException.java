/*
 * Wraps every constructor of AppException, each forwarding its arguments unchanged to the matching
 * superclass constructor, except the last constructor, which builds one native message. A
 * returnValue field lets a result travel with the thrown exception: set it before throwing and
 * read it after catching.
 */
package gov.calridor.fasp;

import java.util.HashMap;

public class NoRollbackException extends AppException{
	private static final long serialVersionUID = -8541828512487065593L;

	public NoRollbackException(){
		
	}
	
	public NoRollbackException(String errorID,String message,String nativeMsg)
	{
		super(errorID,message,nativeMsg);
	}	
	
	public NoRollbackException(String errorID){
		super(errorID);
	}
	
	public NoRollbackException(String errorID,String message,String nativeMsg,String errorType)
	{
		super(errorID, message, nativeMsg, errorType);
	}
	
	public NoRollbackException(String errorID,String message)
	{
		// Two-string form passes null as the native message.
		super(errorID, message,null);
	}
	
	public NoRollbackException(String errorID,Exception e,String errorType){
		super(errorID, e, errorType);
	}
	
	public NoRollbackException(String errorID,HashMap paraMap,String errorType){
		super(errorID, paraMap, errorType);
	}
	
	public NoRollbackException(String errorID,HashMap paraMap){
		super(errorID, paraMap);
	}
	
	public NoRollbackException(String errorID,HashMap paraMap,Exception e,String errorType){
		super(errorID, paraMap, e, errorType);
	}
	
	public NoRollbackException(String errorID,HashMap paraMap,Exception e){
		super(errorID, paraMap, e);
	}
	
	public NoRollbackException(String errorID,String[] messages,String[] nativeMessages)
	{
		super(errorID, messages,nativeMessages);
	}
	
	/**
	 * String.valueOf turns a null _sysmsg into "null" before o_e's message is appended; a null o_e
	 * throws NullPointerException here.
	 */
	public NoRollbackException(String msg_id,String msg,String _sysmsg,Exception o_e) {
		super(msg_id,msg,new StringBuffer(String.valueOf(_sysmsg)).append(o_e.getMessage()).toString());		
	}
	
	/**
	 * Stays null unless setReturnValue is called.
	 */
	private Object returnValue;

	public Object getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(Object returnValue) {
		this.returnValue = returnValue;
	}

}
