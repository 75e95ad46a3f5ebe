package gov.calridor.fasp.gl.service.dto;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <em>打印DTO日志</em>
 * <p>
 * 为方便调试。系统实现加入使用Log4j的日志输出
 * </p>
 */
public class DTOLogger {
	/**
	 * 打印实现对象信息
	 * 
	 * @param obj
	 * @param classz 错误对象类名
	 */

	public static void log(Object obj, Class classz) {
		//$由系统日志统一处理
		log(obj, classz, null);
	}

	/**
	 * 打印凭证、分录信息
	 * 
	 * @param glvoucher 凭证DTO
	 * @param classz 错误对象类名
	 */

	public static void logAll(GLVoucherDTO glvoucher, Class classz) {
		logAll(glvoucher, classz, null);
	}

	/**
	 * 打印凭证、分录信息
	 * 
	 * @param glvoucher 凭证DTO
	 * @param classz 错误对象类名
	 * @param methodName 错误发生的方法名
	 */
	public static void logAll(GLVoucherDTO glvoucher, Class classz,
			String methodName) {
		// The voucher itself is logged first, then each of its records, all under the same
		// method-name prefix.
		log(glvoucher, classz, methodName);
		List records = glvoucher.getRecords();
		// With no record list, only the voucher line is logged.
		if (records == null) {
			return;
		}
		Iterator it = records.iterator();
		while (it.hasNext()) {
			// Every element must be a GLRecordDTO. Any other type fails the cast.
			GLRecordDTO glrec = (GLRecordDTO) it.next();
			log(glrec, classz, methodName);
		}
	}
    
    /**
     * 打印简单日志信息
     * @param function   方法名称
     * @param msg		错误信息
     * @param classz	类
     */
    public static void log(String function,String msg,Class classz){
        Logger logger = Logger.getLogger(classz);
        logger.info(msg);
    }

	/**
	 * 打印实现对象的debug信息
	 * 
	 * @param obj 输出对象
	 */
	public static void debug(Object obj, Class classz) {
		// Passes a null method name, so the message gets no prefix.
		debug(obj, classz, null);
	}

	/**
	 * 打印实现对象的debug信息
	 * 
	 * @param obj 输出对象
	 * @param classz	错误对象类名
	 * @param methodName	调用的方法名
	 */
	public static void debug(Object obj, Class classz, String methodName) {
		// A null object is skipped silently and nothing is logged.
		if (obj == null) {
			return;
		}
		Logger logger = Logger.getLogger(classz);
		// Logged at debug level, so it appears only when debug is enabled for the classz logger.
		logger.debug(getMethodName(methodName) + obj.toString());
	}

	/**
	 * 打印实现对象的debug信息
	 * 
	 * @param glvoucher 输出对象
	 * @param classz	错误对象类名
	 * @param methodName	调用的方法名
	 */
	public static void debugAll(GLVoucherDTO glvoucher, Class classz,
			String methodName) {
		debug(glvoucher, classz, methodName);
		List records = glvoucher.getRecords();
		if (records == null) {
			return;
		}
		Iterator it = records.iterator();
		while (it.hasNext()) {
			GLRecordDTO glrec = (GLRecordDTO) it.next();
			debug(glrec, classz, methodName);
		}
	}

	/**
	 * 打印实现对象信息
	 * 
	 * @param obj 输出对象
	 * @param classz 错误对象类名
	 * @param methodName 错误发生的方法名
	 */
	public static void log(Object obj, Class classz, String methodName) {
		// A null object is skipped silently and nothing is logged.
		if (obj == null) {
			return;
		}
		Logger logger = Logger.getLogger(classz);
		logger.info(getMethodName(methodName) + obj.toString());
	}

	/**
	 * 得到调用的方法名
	 * 
	 * @param methodName
	 * @return 日志前缀，方法名为null时返回空串
	 */
	private static String getMethodName(String methodName) {
		// There is no separator before "is": "save" gives "saveis call.  ", and null gives an
		// empty prefix.
		String isCall = (methodName != null) ? methodName + "is call.  " : "";
		return isCall;
	}
}
