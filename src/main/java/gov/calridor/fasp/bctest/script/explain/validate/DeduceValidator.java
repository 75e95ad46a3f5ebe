/*
 * Checks a deduction script of the form term => expected result. The left side is resolved to one
 * table record, and the right side is parsed into a map of expected field values. Each expected
 * key is then compared with the record's value for that key, and the result is a text report with
 * one success or failure entry per key.
 */
package gov.calridor.fasp.bctest.script.explain.validate;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.core.ScriptTranslation;
import gov.calridor.fasp.bctest.script.explain.Validate;

import java.util.Iterator;
import java.util.Map;

/**
 * 
 * 用来验证演绎类的脚本
 * 
 */
public class DeduceValidator extends Validate {
	/** 被演绎式 */
	private String term;
	/** 演绎结果 */
	private String result;

	/**
	 * 
	 * @param oriScript
	 *            原始脚本
	 */
	public DeduceValidator(String oriScript) {
		super(oriScript);
	}

	/**
	 * 将脚本的字符串转成Map
	 * 
	 * @param result
	 * @return
	 * @throws AppException
	 */
	public static Map getResult(String result) throws AppException {
		Map r = ScriptTranslation.translate2Map(result);// 转成Map
		return r;
	}

	/**
	 * 校验是否成功,返回每个字段的校验结果
	 * 
	 * @return
	 * @throws AppException
	 */
	public String validate() throws AppException {
		String script = this.getLine();
		// Text before the first "=>" is the term and text after it is the result, e.g. "t_x:id=5
		// => name=a" gives "t_x:id=5" and "name=a"; a script without "=>" throws
		// ArrayIndexOutOfBoundsException at scripts[1].
		String scripts[] = script.split("=>");
		term = scripts[0].trim();
		result = scripts[1].trim();
		Map t = ScriptTranslation.translate2TableUniqueEntity(term);
		Map r = getResult(result);

		StringBuffer validateResult = new StringBuffer();
		validateResult.append("[校验结果]");
		// 开始校验
		for (Iterator iter = r.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			// Only keys present in the expected map are checked. String.valueOf turns a null into
			// the text "null", so a key the record lacks passes only if its expected value is also
			// null.
			String r_val = String.valueOf(r.get(key));
			String t_val = String.valueOf(t.get(key));
			if (!r_val.equals(t_val)) {
				validateResult.append("失败:").append(key).append(
						"[预期值=" + r_val + ",实际值=" + t_val + "]\n\r");
				continue;
			}
			validateResult.append("成功:").append(key).append(" = " + r_val);
		}
		return validateResult.toString();
	}
}
