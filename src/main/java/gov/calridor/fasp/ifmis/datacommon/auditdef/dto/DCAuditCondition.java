/*
 * Models one audit condition and renders it as SQL or as display text against a form structure.
 * DCAuditDefUtil builds instances from JSON after checking logic, operator and brackets, and toSql
 * then quotes the value according to the column type.
 */
package gov.calridor.fasp.ifmis.datacommon.auditdef.dto;

import gov.calridor.fasp.ifmis.datacommon.common.dto.DCFormField;
import gov.calridor.fasp.ifmis.datacommon.common.dto.DCFormStructure;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * 审核条件：[连接符] [左括号] 字段 运算符 值 [右括号]
 */
public class DCAuditCondition {

	/** 允许的运算符 */
	public static final List OPERATORS = Arrays.asList(new String[] { "=", "<>", "!=", ">", ">=", "<", "<=", "like",
			"not like" });

	/**
	 * Empty for the first condition, so its SQL starts with blank space instead of AND or OR.
	 */
	private String logic = "";// 连接符 AND/OR，第一个条件为空

	private String lbracket = "";// 左括号

	private String columnCode;// 字段

	private String operator;// 运算符

	private String value;// 值

	private String rbracket = "";// 右括号

	/**
	 * 生成条件SQL，字段须在表结构中；数值型字段的值须是数字，其它类型的值加引号
	 */
	public String toSql(DCFormStructure structure) {
		DCFormField field = structure.getField(columnCode);
		if (field == null) {
			throw new IllegalArgumentException(new StringBuffer().append("条件字段不存在:").append(columnCode).toString());
		}
		StringBuffer sb = new StringBuffer(" ");
		sb.append(logic).append(" ").append(lbracket).append(columnCode).append(" ").append(operator).append(" ");
		// Numeric columns with a comparison operator get the value unquoted after a BigDecimal
		// round trip, e.g. " 12.50 " becomes 12.50; non-numeric text throws NumberFormatException.
		if ("N".equals(field.getType()) && operator.indexOf("like") == -1) {
			sb.append(new BigDecimal(value.trim()).toString());
		} else {
			// All other cases double single quotes and wrap the value in quotes; with like or not
			// like it is also wrapped in %, e.g. O'Brien gives '%O''Brien%'.
			String v = value == null ? "" : value.replaceAll("'", "''");
			if (operator.indexOf("like") != -1) {
				v = new StringBuffer().append("%").append(v).append("%").toString();
			}
			sb.append("'").append(v).append("'");
		}
		// Example: logic AND, lbracket (, column a, operator =, value x and rbracket ) give " AND
		// (a = 'x') ".
		sb.append(rbracket).append(" ");
		return sb.toString();
	}

	/**
	 * 条件的显示文字
	 */
	public String toDisplay(DCFormStructure structure) {
		DCFormField field = structure.getField(columnCode);
		String name = field == null ? columnCode : field.getName();
		return new StringBuffer().append(logic).append(" ").append(lbracket).append(name).append(" ").append(operator)
				.append(" ").append(value).append(rbracket).toString().trim();
	}

	public String getLogic() {
		return logic;
	}

	public void setLogic(String logic) {
		this.logic = logic;
	}

	public String getLbracket() {
		return lbracket;
	}

	public void setLbracket(String lbracket) {
		this.lbracket = lbracket;
	}

	public String getColumnCode() {
		return columnCode;
	}

	public void setColumnCode(String columnCode) {
		this.columnCode = columnCode;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRbracket() {
		return rbracket;
	}

	public void setRbracket(String rbracket) {
		this.rbracket = rbracket;
	}
}
