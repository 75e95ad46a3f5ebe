/*
 * Spring throws advice that records exceptions leaving advised methods as ErrorLog entries. Spring
 * calls the afterThrowing overload closest to the thrown type. Each overload prints the stack
 * trace to standard output, builds the function name as targetClass.method, looks up the
 * user-facing text through the message handler and passes everything to log, which picks a log4j
 * level. RuntimeException and DataAccessException are turned into AppException and rethrown, so
 * callers above the advice see AppException.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.exceptions.ExceptionFormatter;
import gov.calridor.framework.message.IMessageHandler;
import gov.calridor.framework.message.Message;
import gov.calridor.framework.util.DBUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.aop.ThrowsAdvice;
import org.springframework.dao.DataAccessException;

/**
 * 用于处理所有当前已经被处理的异常的日志
 * <p>
 * 
 *
 */
public class LogErrorAdvice implements ThrowsAdvice {
    /**
     * Uses LogHelper's logger category, so these ErrorLog events reach the same appenders as the
     * business logs.
     */
    private Logger logger = Logger.getLogger(LogHelper.class);

	private IMessageHandler messageHandler;

	public void setLogHelper(LogHelper helper) {

	}
	
	public void setMessageHandler(IMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}
	
	/**
	 * 处理AppException异常
	 * @param m
	 * @param args
	 * @param target
	 * @param ae
	 * @throws AppException
	 */
	public void afterThrowing(Method m, Object[] args, Object target, AppException ae) throws AppException{
		// This overload returns normally, so Spring rethrows the original AppException unchanged;
		// the error type comes from the exception itself.
		printStackTrace(ae);
		log(getFunction(target, m), ae.getCode(), getMessage(ae), getSystemMessage(ae), ae.getErrortype());
    }
	
	/**
	 * 处理RuntimeException异常
	 * @param m
	 * @param args
	 * @param target
	 * @param re
	 */
	public void afterThrowing(Method m, Object[] args, Object target, RuntimeException re) throws AppException{
		printStackTrace(re);
		// Code "0" makes log record this as an error, and the system message is built from the
		// runtime exception itself, not from the wrapper.
		AppException ae = new AppException("0", re.getMessage());
		log(getFunction(target, m), ae.getCode(), getMessage(ae), new ExceptionFormatter(re).getStackMessage(), "E");
		throw ae;
	}
	
	/**
	 * 处理DataAccessException异常
	 * @param m
	 * @param args
	 * @param target
	 * @param dae
	 */
	public void afterThrowing(Method m, Object[] args, Object target, DataAccessException dae) throws AppException{
		printStackTrace(dae);
		// DBUtil maps the database failure to an AppException, and its code selects the message
		// text.
		AppException ae = DBUtil.convertException(dae);
		log(getFunction(target, m), ae.getCode(), getMessage(ae), getSystemMessage(ae), "E");
		throw ae;
	}
	
	/**
	 * 日志记录实现方法
	 * @param function
	 * @param code
	 * @param message
	 * @param systemMessage
	 */
	public void log(String function, String code, String message, String systemMessage, String type){
		long currentTime = System.currentTimeMillis();
			
		ErrorLog logMessage = new ErrorLog();
		logMessage.setUsername(getUser());
		logMessage.setFunctionname(function);
		logMessage.setCode(code);
		logMessage.setMessage(message);
		logMessage.setSystemmessage(systemMessage);
		Date date  = new Date(currentTime);
		SimpleDateFormat format  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr  = format.format(date);
		logMessage.setDatetime(dateStr);
		
		//错误编码为0或类型为E时记为错误，其余未知类型记为致命错误
		long lCode = Long.parseLong(code);
		if(type.equals("I")) {
			logger.info(logMessage);
		} else if(type.equals("W")) {
			logger.warn(logMessage);
		} else if(lCode == 0 || type.equals("E")) {
			logger.error(logMessage);
		} else {
			System.out.println("日志的代码取值错误，没有遵照规定的编码规则。");
			logger.fatal(logMessage);
		}		
	}

	/**
	 * 取得当前用户ID
	 */
	private String getUser() {
		return new StringBuffer(String.valueOf(SecureUtil.getCurrentUser().getUserid())).toString();
	}

	/**
	 * 取得异常的类名和方法名
	 */
	private String getFunction(Object target, Method m) {
		StringBuffer sb = new StringBuffer();
		sb.append(target.getClass().getName());
		sb.append(".");
		sb.append(m.getName());
		return sb.toString();
	}
	
	/**
	 * 根据异常信息返回异常描述
	 * @param ae
	 * @return
	 */
	private String getMessage(AppException ae){
	    Message message = messageHandler.getMessage(ae.getCode());
	    if(message != null) return message.getMessage();
	    // A code with no registered message still gets this fixed text, so log always receives a
	    // message.
	    return "未知异常: 未定义该异常";
	}
	
	/**
	 * 返回异常的系统描述
	 * @param ae
	 * @return
	 */
	private String getSystemMessage(AppException ae){
	    ExceptionFormatter ef = new ExceptionFormatter(ae);
	    return ef.getStackMessage();
	}
	
	private void printStackTrace(Exception e) {
		System.out.println("错误调试信息开始>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		e.printStackTrace();
		System.out.println("错误调试信息结束<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}
}
