/*
 * Static helpers that raise AppException or write BC log entries. The require methods fill a map
 * with upper-case keys and throw a numbered error code, so the message text is looked up from that
 * code. exp throws code "0" with the raw text. The log overloads take the caller object only to
 * pass its class to DTOLogger. Some of them first format the message with one or two arguments.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.StringUtils;

import java.util.HashMap;

/**
 * <p>Title: ExpLog.java</p> 
 * <p>Description: 异常处理、日志工具类</p> 
 *
 */
public class ExpLog {

	public static final String requireTPL = "找不到合适的会计分录模板，请检查交易令配置及交易凭证的信息项值。";
	public static final String requireFrom = "非法参数。需要一个包括来源对象的VoucherDTO。";
	/**
	 * The {0} and {1} placeholders match the two-argument log overload, which fills them through
	 * StringUtils.format.
	 */
	public static final String requireCtrlrec = "找不到匹配的来源控制记录。过滤条件={0},srcAccount={1}";
	public static final String PlanMatchCom = "计划调减时，定值规则运算结果无效。请检查规则定义、要素值是否正确。";

	public static void exp(String s) throws AppException{
		throw new AppException("0", s);
	}
	public static void requireRule(FmAccountDTO acct) throws AppException{
		HashMap map = new HashMap();		
		map.put("ACCTNAME", acct.getAcctname());		
		throw new AppException("30052", map);
	}

	/**
	 * 对账户没有可接收的控制记录的异常处理。
	 * @param acct
	 * @param vou
	 * @param fit
	 */
	public static void requireCtrlrecord(FmAccountDTO acct, VoucherDTO vou, String fit) throws AppException{
		HashMap map = new HashMap();
		map.put("ACCTNAME", acct.getAcctname());
		map.put("BILLCODE", vou.getBillcode());
		map.put("BILLIDS", vou.getBillids());
		// bctypeid is concatenated with "" so that it is stored as a String.
		map.put("BCTYPEID", vou.getBctypeid() + "");		
		throw new AppException("30053", map);
	}
	
	/**
	 * 没有找到合适的模板。
	 * @param bctypeid
	 * @throws AppException
	 */
	public static void requireTPL(int bctypeid) throws AppException{
		HashMap map = new HashMap();
		map.put("BCTYPEID", bctypeid + "");		
		throw new AppException("30054", map);
	}

	public static void log(String s, Object obj){
		// obj must be non-null, since its class is read to tag the entry.
		DTOLogger.log("BC", s, obj.getClass()); 
	}
	public static void log(Object args, Object obj){
		// This overload passes args through as they are, with no "BC" category and a null third
		// argument.
		DTOLogger.log(args, obj.getClass(), null); 
	}	
	
	public static void log(String s, String args, Object obj){
		// The formatted text replaces s before logging. For example, a template "a={0}" with args
		// "5" gives "a=5".
		s = StringUtils.format(s, args);
		DTOLogger.log("BC", s, obj.getClass());
	}
	public static void log(String s, String args1, String args2, Object obj){
		s = StringUtils.format(s, args1, args2);
		DTOLogger.log("BC", s, obj.getClass());
	}	

}
