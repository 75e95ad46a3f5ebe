/*
 * Turns a formula select expression into SQL: each ${code} placeholder is replaced by the bare
 * column code, or by NVL(code,0) when the form structure gives that field type "N". Every code
 * found is kept in fieldCodeList in order of appearance. The constructor does all the work, so
 * exp, sql and fieldCodeList agree only until a setter changes one of them.
 */
package gov.calridor.fasp.ifmis.datacommon.auditdef.dto;

import gov.calridor.fasp.ifmis.datacommon.common.dto.DCFormField;
import gov.calridor.fasp.ifmis.datacommon.common.dto.DCFormStructure;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DCAuditSelectExp {
	
	public DCAuditSelectExp(String exp, DCFormStructure structure){
		this.exp=exp;
		
		//解析表达式中的变量，替换为sql
		Pattern expReg = Pattern.compile("\\$\\{([\\s\\S]+?)\\}");//[\\s\\S]匹配所有,+?表示非贪婪
		Matcher matcher = expReg.matcher(exp);    
		StringBuffer sb = new StringBuffer();
		while(matcher.find()) {     
		    String fieldCode=matcher.group(1);
		    fieldCodeList.add(fieldCode);
		    DCFormField field = structure.getField(fieldCode);
		    // Example: with A numeric and B not, ${A}-${B} becomes NVL(A,0)-B, so a null numeric
		    // value counts as zero in the arithmetic.
		    if ("N".equals(field.getType())){
		    	matcher.appendReplacement(sb, new StringBuffer().append("NVL(").append(fieldCode).append(",0)").toString());
		    }else{
		    	matcher.appendReplacement(sb, fieldCode);
		    }
		               
		}    
		matcher.appendTail(sb); 
		
		this.sql = sb.toString();
	}
	
	/**
	 * 表达式
	 */
	private String exp;
	
	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * 表达式中包含的列编码
	 */
	private List fieldCodeList=new ArrayList();

	/**
	 * 对应的SQL
	 */
	private String sql;
	
	public List getFieldCodeList() {
		return fieldCodeList;
	}

	public void setFieldCodeList(List fieldCodeList) {
		this.fieldCodeList = fieldCodeList;
	}
}
