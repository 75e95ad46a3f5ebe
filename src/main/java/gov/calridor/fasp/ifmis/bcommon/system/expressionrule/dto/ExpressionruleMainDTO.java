/*
 * Carries one expression rule's header row: its code and name, the linked document-definition and
 * action ids with their codes and names, the expression text and a raw parameter list, stored in
 * the table held in tableName. Setting the expression also builds an ExpressionParser and converts
 * the text to postfix at once. A caller therefore gets a ready parser from getExpressionParser,
 * and unmatched parentheses surface as AppException from the setter itself.
 */
package gov.calridor.fasp.ifmis.bcommon.system.expressionrule.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.system.expressionrule.parser.ExpressionParser;

import java.util.List;

public class ExpressionruleMainDTO {

    /**
     * 表名称
     */
    public static String TABLE_NAME = "T_EXPRESSIONRULEMAIN";

    /**
     * 表名称
     */
    public static String SUB_TABLE_NAME = "T_EXPRESSIONRULESUB";

    /**
     * 主键：主键(*)，不会为空！
     */
    public static final String[] TABLE_PK = { "itemid" };

    /**
     * 表名称，可以被重新设置！
     */
    private String tableName = TABLE_NAME;

    /**
     * 主关键字
     */
    private int itemid;

    /**
     * 规则编号
     */
    private String code;

    /**
     * 规则名称
     */
    private String name;

    /**
     * 单据定义ID
     */
    private int wfdescid;

    /**
     * 单据定义ID编码
     */
    private String wfdescid_code;

    /**
     * 单据定义ID名称
     */
    private String wfdescid_name;

    /**
     * 关联动作ID
     */
    private int actiondescid;

    /**
     * 关联动作ID编码
     */
    private String actiondescid_code;

    /**
     * 关联动作ID名称
     */
    private String actiondescid_name;

    /**
     * 表达式
     */
    private String expression;

    /**
     * 表达式参数
     */
    private List parameters;

    /**
     * Stays null until setExpression receives non-blank text; nothing else in this class assigns
     * it.
     */
    private ExpressionParser expressionParser;



    public int getItemid() {
        return itemid;
    }

    /**
     * 设置主键 ：主键(*)，不会为空！
     *
     * @param itemid 主键
     */
    public void setItemid(final int itemid) {
        this.itemid = itemid;
    }

    public String getCode() {
        return code;
    }

    /**
     * 设置 规则编号
     *
     * @param code 规则编号
     */
    public void setCode(final String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    /**
     * 设置 规则名称
     *
     * @param name 规则名称
     */
    public void setName(final String name) {
        this.name = name;
    }

    public List getParameters() {
        return parameters;
    }

    public void setParameters(List parameters) {
        this.parameters = parameters;
    }

    public String getExpression() {
        return expression;
    }

    /**
     * 设置表达式
     *
     * @param expression 表达式
     */
    public void setExpression(final String expression) throws AppException {
        // Null or whitespace-only input is ignored, leaving the earlier expression and parser in
        // place.
        if (null != expression && !"".equals(expression.trim())){
            // Trimming and upper-casing normalise the text, e.g. " a + b " becomes "A + B", so
            // operand tokens are upper-case like the names ExpressionruleSubDTO collects from its
            // value.
            this.expression = expression.trim().toUpperCase();
            expressionParser = new ExpressionParser(this.expression);
            // If conversion throws, expression and expressionParser already hold the new text and
            // its unconverted parser.
            expressionParser.convertToPostfix();
        }
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * 设置表名称
     *
     * @param tableName 表名称
     */
    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }


    public int getWfdescid() {
        return wfdescid;
    }

    public void setWfdescid(int wfdescid) {
        this.wfdescid = wfdescid;
    }

    public String getWfdescid_code() {
        return wfdescid_code;
    }

    public void setWfdescid_code(String wfdescid_code) {
        this.wfdescid_code = wfdescid_code;
    }

    public String getWfdescid_name() {
        return wfdescid_name;
    }

    public void setWfdescid_name(String wfdescid_name) {
        this.wfdescid_name = wfdescid_name;
    }

    public int getActiondescid() {
        return actiondescid;
    }

    public void setActiondescid(int actiondescid) {
        this.actiondescid = actiondescid;
    }

    public String getActiondescid_code() {
        return actiondescid_code;
    }

    public void setActiondescid_code(String actiondescid_code) {
        this.actiondescid_code = actiondescid_code;
    }

    public String getActiondescid_name() {
        return actiondescid_name;
    }

    public void setActiondescid_name(String actiondescid_name) {
        this.actiondescid_name = actiondescid_name;
    }

    /**
     * Evaluating with numberCalculate needs the postfix that setExpression builds; before a
     * non-blank expression is set this returns null.
     */
    public ExpressionParser getExpressionParser() {
        return expressionParser;
    }
}
