/*
 * Wraps Java condition text in a java:condition element inside a CDATA section, producing the
 * condition part that Rule places between its parameter and consequence.
 */
package gov.calridor.fasp.rule.scoperuleparse.dto;

public class ConditionExpression {
    private String conditionStart = "<java:condition><![CDATA[";
    private String JavaCondition = "";
    private String conditionEnd = "]]></java:condition>";

    public ConditionExpression(String javaCondition) {
        super();
        JavaCondition = javaCondition;
    }
    
    public String toString() {
        StringBuffer Condition = new StringBuffer();
        Condition.append(conditionStart);
        Condition.append(JavaCondition); 
        Condition.append(conditionEnd);
        return Condition.toString();
    }
}
