/*
 * Turns an exception from a balance operation into a short Chinese message for display.
 * SQLException text is lowercased and searched for an Oracle error code or for connection
 * keywords. Any other exception gets its own message after a fixed prefix.
 */
package gov.calridor.fasp.fm.balance.util;

import java.sql.SQLException;

/**
 *
 * 处理Oracle数据库中出现的错误信息的工具类
 */
public final class OracleErrMsg {
	/**
	 * 从SQLException中截取错误信息中ORA-异常号位置到ORA-异常号+5的内容（即标准的异常号），然后进行
	 * 一定的转换生成规范化的异常信息。 如果异常号在本方法中没有适配的规范化异常信息，则
	 * 返回通用的存储过程执行异常信息。
	 * 非SQLException时返回带有原始异常信息的结账异常提示。
	 *
	 * @param e
	 *            Exception
	 * @return String 规范化的异常信息
	 *
	 */
	public static String pickUpMessage(Exception e) {
		// Null input, and a SQLException with a blank message, both yield this empty string.
		String result = "";
		if (e == null){
			return result;
		}
		
		if( e instanceof SQLException){
		    String sourceMessage = e.getMessage(); // 异常信息，含内部错误标志符，如ORA-00931
		    if(null == sourceMessage || "".equalsIgnoreCase(sourceMessage.trim()))  {
		    	return result;
		    }
	
		    String errCode = "";
		    // Lowercasing lets one search match "ORA-" as well as the keyword phrases below.
		    sourceMessage = sourceMessage.toLowerCase();
		    int index = sourceMessage.indexOf("ora-");
		    if (index >= 0) {
		    	// Needs five characters after "ora-". For "ORA-00904: invalid identifier", index
		    	// is 0 and substring(4, 9) is "00904". A shorter tail leaves errCode empty, which
		    	// falls to the generic message.
		    	if (sourceMessage.length() > index + 8) {
		                errCode = sourceMessage.substring(index + 4, index + 9);
		        }
				 
		    	
				if (errCode.equals("00903")) {
				    result = "存储过程执行异常：无效的表名！";
				} else if (errCode.equals("00904")) {
				    result = "存储过程执行异常：无效的字段名！";
				} else if (errCode.equals("04068")) {
				    result = "存储过程异常：存储过程所在的包不是可用状态！";
				} else {
				    result = "存储过程执行异常！";
				}
		    }else{
		    	if (sourceMessage.indexOf("socket closed") >= 0) {
		    	    result = "数据连结关闭！";
		    	}else if (sourceMessage.indexOf("timed out") >= 0) {
		    	    result = "数据库操作超时！";
		    	} else {
		    	    result = "数据操作异常！";
		    	}
		    }
		}else{
	    	// A null exception message is appended as the text "null".
	    	result = new StringBuffer().append("结账时出现异常:").append(e.getMessage()).toString();
	    }
		return result;
	}
}
