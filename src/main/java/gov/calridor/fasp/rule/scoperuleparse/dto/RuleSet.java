package gov.calridor.fasp.rule.scoperuleparse.dto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * 规则集合的信息<br>
 * <B>说明:</B><br>
 * 规则集合，即范围规则内容，
 * 其xml内容由头部、规则开始部分、规则引用部分、规则应用部分、规则内容部分、规则结束部分组成
 * 其中规则内容部分是具体的规则集合
 */
public class RuleSet {
	/**头部*/
	private String header = "<?xml version=\"1.0\"?>";
	/**开始部分*/
	private String ruleSetStart = "<rule-set name=\"";
	/**规则名称*/
	private String ruleSetName = "";
	/**规则配置的xsd*/
	private String xsdLocate = "\" xmlns=\"http://drools.org/rules\" xmlns:java=\"http://drools.org/semantics/java\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\" xs:schemaLocation=\"http://drools.org/rules rules.xsd http://drools.org/semantics/java java.xsd\">";	 
	/**规则引用的类型*/
	private String importType1 = "<java:import>java.lang.Object</java:import>";
	/**
	 * BigDecimal must stay imported because NumberCell emits "new BigDecimal(...)" inside rule
	 * conditions; BeanUtil because BeanUtil.getDynaPropertySyntax emits "BeanUtil.toDecimal(...)".
	 */
	private String importType2 = "<java:import>java.lang.Integer</java:import>" +
			" <java:import>java.util.HashMap</java:import> <java:import>java.lang.String</java:import> " +
			"<java:import>java.math.BigDecimal</java:import> <java:import>gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil</java:import>";
	/**规则应用的类*/
	private String applicationData = "<application-data identifier=\"check\">" +
			"gov.calridor.fasp.rule.scoperuleparse.bo.ElementCheck</application-data>";
	/**规则列表*/
	private Collection ruleList = null;
	/**结束部分*/
	private String ruleSetEnd = "</rule-set>";
	
	
	/**
	 * 构造函数
	 * @param ruleSetName String  规则名称
	 */
	public RuleSet(String ruleSetName){
		// Each rule set owns a fresh list; rules render in the order they were added.
		this.ruleSetName = ruleSetName;
		ruleList = new ArrayList();
	}

	
	/**
	 * 将一条规则加入到ruleList中<br>
	 * 了解一条规则的内容参见<code>Rule</code>
	 * @param rule Rule
	 */
	public void addRule(Rule rule){
		ruleList.add(rule);
	}
	
	/**
	 * With no rules added the output still has header, imports, application data and the closing
	 * tag.
	 */
	public String toString(){
		StringBuffer ruleSet = new StringBuffer();
		//加入头部
		ruleSet.append(header);
		
		//加入开始部分
		ruleSet.append(ruleSetStart);
		// The name sits between the opening quote in ruleSetStart and the closing quote that
		// begins xsdLocate.
		ruleSet.append(ruleSetName);
		ruleSet.append(xsdLocate);
		
		//加入规则引用部分
		ruleSet.append(importType1);
		ruleSet.append(importType2);
		
		//加入规则应用部分
		ruleSet.append(applicationData);
		
		//规则列表
		Iterator iter = ruleList.iterator();
		while(iter.hasNext()){
			// The list must hold only Rule objects; anything else throws a ClassCastException
			// here.
			Rule element = (Rule)iter.next();
			ruleSet.append(element.toString());
		}
		
		//加入结束部分
		ruleSet.append(ruleSetEnd);
		
		return ruleSet.toString();
	}
}
