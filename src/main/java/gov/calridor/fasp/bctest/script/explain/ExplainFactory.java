/*
 * Turns script names into objects. Command and parameter names are looked up case-insensitively in
 * two static maps, and the mapped simple class name is appended to a package prefix and
 * instantiated reflectively, so each call returns a fresh instance. A parameter name may carry a
 * "$table" suffix, which becomes that parameter's table code. Names with no mapping fall back to a
 * plain string parameter. Validators are chosen by searching the script text for a token.
 */
package gov.calridor.fasp.bctest.script.explain;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.command.Save;
import gov.calridor.fasp.bctest.script.explain.param.Bctype;
import gov.calridor.fasp.bctest.script.explain.param.StringParam;
import gov.calridor.fasp.bctest.script.explain.validate.DeduceValidator;

import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

public class ExplainFactory {
	public static final String SEPARATOR_TOKEN_PARAM = ";";	// 参数之间的分隔符
	public static final String SEPARATOR_TOKEN_PROPERTY = ",";// 用户名、密码、年度的分隔符
	public static final String COMMAND_UPDATE = "update";
	public static final String COMMAND_DELETE = "delete";
	public static final String COMMAND_SAVE = "save";
	public static final String COMMAND_CLEARUP = "clearup";
	public static final String COMMAND_LOGIN = "login";
	public static final String COMMAND_SQLEXEC = "sql";
	
	public static final String PARAM_BCTYPE = "bctype";
	public static final String PARAM_VOUCHER = "voucher";
	public static final String PARAM_CTRLLEVEL = "ctrllevel";
	public static final String PARAM_ACCTNODE = "acctnode";
	public static final String PARAM_BILLID = "billid";
	public static final String PARAM_VCHTYPECODE = "vchcode";
	public static final String PARAM_VCHSUB = "vchsub"; 
	
	public static String VALIDATE_TOKEN_DEDUCE = "=>";//凭证扣变验证器
	/**
	 * The path is turned into a package prefix with a trailing dot, for example
	 * "gov.calridor.fasp.bctest.script.explain.command.", so a simple class name can be appended.
	 */
	private static final String SCRIPT_EXPLAIN_COMMAND_CLASSROOT = ClassUtils.addResourcePathToPackagePath(Save.class, "").replaceAll("/",".");
	/**
	 * Same derivation, rooted at the package of Bctype, so every class named in the params map
	 * must sit in that package.
	 */
	private static final String SCRIPT_EXPLAIN_PARAM_CLASSROOT = ClassUtils.addResourcePathToPackagePath(Bctype.class, "").replaceAll("/",".");
	
	/**
	 * Case-insensitive, so "SAVE" and "save" both resolve to "Save"; a new command needs both a
	 * class in the command package and a mapping here.
	 */
	private static Map commands = new CaseInsensitiveMap();
	private static Map params = new CaseInsensitiveMap();
	static{
		commands.put(COMMAND_SAVE,"Save");
		commands.put(COMMAND_DELETE,"Delete");
		commands.put(COMMAND_UPDATE,"Update");
		commands.put(COMMAND_CLEARUP,"Clearup");
		commands.put(COMMAND_LOGIN,"Login");
		commands.put(COMMAND_SQLEXEC,"SQLExecutor");
		
		
		params.put(PARAM_ACCTNODE,"Acctnode");
		params.put(PARAM_CTRLLEVEL,"Ctrllevel");
		params.put(PARAM_VOUCHER,"Voucher");
		params.put(PARAM_BCTYPE,"Bctype");
		params.put(PARAM_BILLID,"Billid");
		params.put(PARAM_VCHTYPECODE,"Vchcode");
		params.put(PARAM_VCHSUB,"Vchsub");	
	}
	/**
	 * An unmapped name fails in Assert.notNull with an IllegalArgumentException rather than an
	 * AppException. Any reflection failure, such as a missing class or no public no-argument
	 * constructor, is rethrown as an AppException with code "0" and the cause's message.
	 */
	public static Command getCommand(String name) throws AppException{
		String cmd = (String)commands.get(name);
		Assert.notNull(cmd, "找不到命令:"+name);
		String className = SCRIPT_EXPLAIN_COMMAND_CLASSROOT + cmd;
		try {
			return (Command)Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new AppException("0",e.getMessage());
		}
	}
	
	public static Param getParam(String name) throws AppException{
		name = name.trim(); 
		// Example: " vchcode$tbl " is trimmed and split at the first "$", giving name "vchcode"
		// and table code "tbl"; without a "$" the table code stays null.
		int idSeqchar = name.indexOf("$");
		String tableCode = null;
		if(idSeqchar!=-1){
			tableCode = name.substring(idSeqchar+1, name.length());
			name = name.substring(0, idSeqchar);
		}
		String paramName = (String)params.get(name);			
		if(paramName==null){//对于未定义参数名称的参数，一律作字符型处理
			// The fallback StringParam gets no table code, even when a "$" suffix was given.
			StringParam p = new StringParam();
			p.setName(name);
			return p;
		}
		Assert.notNull(paramName, "找不到命令参数:"+name);
		String className = SCRIPT_EXPLAIN_PARAM_CLASSROOT + paramName;
		try {
			Param param =(Param)Class.forName(className).newInstance();
			param.setTableCode(tableCode);
			return param;
		} catch (Exception e) {
			throw new AppException("0",e.getMessage());
		}
	}
	
	/**
	 * Any script that contains "=>" anywhere is handed whole to DeduceValidator; every other
	 * script is rejected with an AppException.
	 */
	public static Validate getValidate(String script) throws AppException{
		if(script.indexOf(VALIDATE_TOKEN_DEDUCE)!=-1)
			return new DeduceValidator(script);
		else
			throw new AppException("0","脚本验证器不支持:"+script);
	}
}
