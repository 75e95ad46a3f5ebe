/*
 * Builds one rule element as text. The name, salience and no-loop="false" go in the opening tag,
 * followed by the parameter, condition and consequence fragments in that order. RuleSet joins
 * these strings into the full document.
 */
package gov.calridor.fasp.rule.scoperuleparse.dto;

public class Rule {
    private String ruleStart = "<rule name=\"";
    private String ruleName = "";
    private String salienceTag = "\" salience=\"";
    private String salience = "";
    private String tagEnd = "\" no-loop=\"false\">";
    private String parameter = "";
    private String condition = "";
    private String consequence = "";
    private String ruleEnd = "</rule>";

    public Rule(String ruleName) {
        super();
        this.ruleName = ruleName;
    }
    
    /**
     * Until this is called, salience prints as an empty attribute value, e.g. salience="".
     */
    public void setSalience(int salience) {
        this.salience = String.valueOf(salience);
    }

    /**
     * Each call replaces the earlier value, so a rule holds at most one parameter. addCondition
     * and setConsequence likewise keep only their last value.
     */
    public void addParameter(String param) {
        parameter = param;
    }

    public void addCondition(ConditionExpression condition) {
        this.condition = condition.toString();
    }
    
    public void setConsequence(ActionExpression action) {
        this.consequence = action.toString(); 
    }
    
    public String toString() {
        StringBuffer rule = new StringBuffer();
        rule.append(ruleStart);
        rule.append(ruleName);
        rule.append(salienceTag);
        rule.append(salience);
        rule.append(tagEnd);
        rule.append(parameter); 
        rule.append(condition);
        rule.append(consequence);
        rule.append(ruleEnd);
        return rule.toString();
    }

}
