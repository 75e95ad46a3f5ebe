/*
 * Builds a complete Drools XML rule-set document as one string. It writes the XML declaration, the
 * namespace and schema attributes, the imports and an application-data declaration, then each
 * added Rule's text in the order added, then the closing tag.
 */
package gov.calridor.fasp.rule.scoperuleparse.dto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class RuleSet {
    private String header = "<?xml version=\"1.0\"?>";
    
    private String ruleSetStart = "<rule-set name=\"";
    private String ruleSetName = "";
    private String xsdLocate = 
        "\" xmlns=\"http://drools.org/rules\" xmlns:java=\"http://drools.org/semantics/java\" " +
        "xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\" xs:schemaLocation=" +
        "\"http://drools.org/rules rules.xsd http://drools.org/semantics/java java.xsd\">";
    
    private String importType1 = "<import>java.lang.Object</import>";
    private String importType2 = 
        "<import>java.lang.Integer</import> " +
        "<import>java.lang.String</import> " +
        "<import>java.math.BigDecimal</import>";
    /**
     * Binds the ElementCheck class as application data under the identifier "check", so rule code
     * can refer to check.
     */
    private String applicationData = 
        "<application-data identifier=\"check\">gov.calridor.fasp.rule.scoperuleparse.bo.ElementCheck</application-data>";    

    private Collection ruleList = null;

    private String ruleSetEnd = "</rule-set>";

    public RuleSet(String ruleSetName) {
        super();
        this.ruleSetName = ruleSetName;
        ruleList = new ArrayList();
    }
    
    public void addRule(Rule rule) {
        ruleList.add(rule);
    }

    /**
     * With no rules added, the output still contains the header, imports and application data,
     * followed directly by </rule-set>. The rule-set name goes into the name attribute exactly as
     * given.
     */
    public String toString() {
        StringBuffer ruleSet = new StringBuffer();
        ruleSet.append(header);
        ruleSet.append(ruleSetStart);
        ruleSet.append(ruleSetName);
        ruleSet.append(xsdLocate); 
        ruleSet.append(importType1);
        ruleSet.append(importType2);
        ruleSet.append(applicationData);
        for (Iterator iter = ruleList.iterator(); iter.hasNext();) {
            Rule element = (Rule) iter.next();
            ruleSet.append(element.toString());
        }
        ruleSet.append(ruleSetEnd);
        return ruleSet.toString();
    }
}
