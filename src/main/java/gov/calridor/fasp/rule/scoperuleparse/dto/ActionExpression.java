/*
 * Wraps Java consequence text in a java:consequence element inside a CDATA section, so characters
 * such as < and & need no XML escaping when Rule embeds it.
 */
package gov.calridor.fasp.rule.scoperuleparse.dto;

public class ActionExpression {
    private String actionStart = "<java:consequence><![CDATA[";
    private String JavaAction = "";
    private String actionEnd = "]]></java:consequence>";

    public ActionExpression(String javaAction) {
        super();
        JavaAction = javaAction;
    }
    
    public String toString() {
        StringBuffer Action = new StringBuffer();
        Action.append(actionStart);
        Action.append(JavaAction); 
        Action.append(actionEnd);
        return Action.toString();
    }

}
