/*
 * Static helpers that parse and display the stored parts of an audit definition. html unescapes
 * page-escaped text, condition JSON becomes a validated list of DCAuditCondition, and ${field}
 * expressions, conditions and groupings are turned into text using field names from a
 * DCFormStructure. Parse errors, including JSON errors and bad brackets, connectors or operators,
 * surface as AppException.
 */
package gov.calridor.fasp.ifmis.datacommon.auditdef.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.dto.DCFormField;
import gov.calridor.fasp.ifmis.datacommon.common.dto.DCFormStructure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核定义的表达式工具
 * 表达式中的字段写作 ${字段}；条件定义为JSON数组
 * [{"logic":"AND","lbracket":"(","column":"字段","operator":"=","value":"值","rbracket":")"},...]
 */
public class DCAuditDefUtil {

	/**
	 * 还原页面转义的HTML字符(单引号等)
	 */
	public static String html(String str) {
		if (str == null) {
			return null;
		}
		// &amp; is replaced last so each entity is decoded only once: "&amp;lt;" becomes "&lt;",
		// not "<".
		return str.replaceAll("&#39;", "'").replaceAll("&quot;", "\"").replaceAll("&lt;", "<")
				.replaceAll("&gt;", ">").replaceAll("&amp;", "&");
	}

	/**
	 * 条件定义转为条件列表
	 */
	public static List whereExp2ConditionList(String whereExp) throws AppException {
		List list = new ArrayList();
		// Null or blank input gives an empty list, not an exception.
		if (whereExp == null || "".equals(whereExp.trim())) {
			return list;
		}
		try {
			JSONArray arr = new JSONArray(html(whereExp));
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				DCAuditCondition condition = new DCAuditCondition();
				// The first condition's connector is forced empty; later ones default to AND when
				// missing and are uppercased, so "or" is accepted as OR.
				String logic = i == 0 ? "" : obj.optString("logic", "AND").toUpperCase();
				if (i > 0 && !"AND".equals(logic) && !"OR".equals(logic)) {
					throw new AppException("0", new StringBuffer().append("条件连接符错误:").append(logic).toString());
				}
				// Lowercasing lets "LIKE" match the list; a missing operator or column key makes
				// getString throw JSONException, reported below as a definition error.
				String operator = obj.getString("operator").toLowerCase();
				if (!DCAuditCondition.OPERATORS.contains(operator)) {
					throw new AppException("0", new StringBuffer().append("条件运算符错误:").append(operator).toString());
				}
				condition.setLogic(logic);
				// Only runs of the expected bracket pass, e.g. "((" but not "(a"; an empty string
				// is allowed.
				condition.setLbracket(brackets(obj.optString("lbracket", ""), '('));
				condition.setColumnCode(obj.getString("column"));
				condition.setOperator(operator);
				condition.setValue(obj.optString("value", ""));
				condition.setRbracket(brackets(obj.optString("rbracket", ""), ')'));
				list.add(condition);
			}
		} catch (JSONException e) {
			throw new AppException("0", new StringBuffer().append("条件定义错误:").append(e.getMessage()).toString());
		}
		return list;
	}

	/**
	 * 括号只能由同一种括号字符组成
	 */
	private static String brackets(String str, char bracket) throws AppException {
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != bracket) {
				throw new AppException("0", new StringBuffer().append("条件括号错误:").append(str).toString());
			}
		}
		return str;
	}

	/**
	 * 表达式的显示文字：${字段} 换为 [字段名称]
	 */
	public static String getDisplayFields(String exp, DCFormStructure structure) throws AppException {
		if (exp == null) {
			return "";
		}
		// Non-greedy match over any character, newlines included, so "${a}+${b}" yields two
		// fields; an unknown code is kept as is, giving "[a]".
		Matcher matcher = Pattern.compile("\\$\\{([\\s\\S]+?)\\}").matcher(html(exp));
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			DCFormField field = structure.getField(matcher.group(1));
			String name = field == null ? matcher.group(1) : field.getName();
			// quoteReplacement keeps a $ or \ in a field name literal instead of reading it as a
			// group reference.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(new StringBuffer().append("[").append(name)
					.append("]").toString()));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 条件的显示文字
	 */
	public static String getDisplayWhere(String whereExp, DCFormStructure structure) throws AppException {
		StringBuffer sb = new StringBuffer();
		// Conditions are joined with single spaces; errors from whereExp2ConditionList propagate
		// unchanged.
		for (Iterator iter = whereExp2ConditionList(whereExp).iterator(); iter.hasNext();) {
			sb.append(((DCAuditCondition) iter.next()).toDisplay(structure));
			if (iter.hasNext()) {
				sb.append(" ");
			}
		}
		return sb.toString();
	}

	/**
	 * 分组的显示文字：左字段名称=右字段名称，以逗号分隔
	 */
	public static String getDisplayGrouping(String grouping, DCFormStructure lStructure, DCFormStructure rStructure)
			throws AppException {
		DCAuditGrouping group;
		try {
			group = new DCAuditGrouping(html(grouping));
		} catch (IllegalArgumentException e) {
			// The IllegalArgumentException from DCAuditGrouping is rethrown as AppException with
			// the same message.
			throw new AppException("0", e.getMessage());
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < group.getGroupCount(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			// Both arrays have the same length, so one index pairs them; each side falls back to
			// its code when the field is unknown, e.g. "a=b".
			DCFormField lField = lStructure.getField(group.getLeftGroups()[i]);
			DCFormField rField = rStructure.getField(group.getRightGroups()[i]);
			sb.append(lField == null ? group.getLeftGroups()[i] : lField.getName()).append("=");
			sb.append(rField == null ? group.getRightGroups()[i] : rField.getName());
		}
		return sb.toString();
	}
}
