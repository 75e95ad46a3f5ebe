/*
 * Holds a where expression, parsed into a list of DCAuditCondition objects, together with the form
 * structure they refer to. getSql concatenates each condition's toSql output in list order, and
 * getFieldCodeList gives each condition's column code so the selector can add the joins those
 * columns need.
 */
package gov.calridor.fasp.ifmis.datacommon.auditdef.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.dto.DCFormStructure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DCAuditWhereExp {
	
	public DCAuditWhereExp(String whereExp, DCFormStructure structure) throws AppException{
		conditionList=DCAuditDefUtil.whereExp2ConditionList(whereExp);
		this.structure=structure;
	}
	
	public String getSql(){
		StringBuffer sb=new StringBuffer();
        Iterator iter = conditionList.iterator();
        while(iter.hasNext()){
        	DCAuditCondition condition = (DCAuditCondition)iter.next();
        	// Nothing is inserted between conditions, so any AND/OR linking has to come from each
        	// condition's own toSql text.
        	sb.append(condition.toSql(structure));
        }
        // An empty list gives an empty string, which the selector treats as having no user
        // condition.
        return sb.toString();
	}

	/**
	 * 条件列表
	 */
	private List conditionList;
	
	/**
	 * 语句中的表结构
	 */
	private DCFormStructure structure;

	public List getConditionList() {
		return conditionList;
	}

	public void setConditionList(List conditionList) {
		this.conditionList = conditionList;
	}

	public DCFormStructure getStructure() {
		return structure;
	}

	public void setStructure(DCFormStructure structure) {
		this.structure = structure;
	}
	
	/**
	 * 返回条件表达式中包含的字段
	 * @return
	 */
	public List getFieldCodeList(){
		List codeList=new ArrayList();
        Iterator iter = conditionList.iterator();
        while(iter.hasNext()){
        	DCAuditCondition condition = (DCAuditCondition)iter.next();
        	// One entry per condition, duplicates included; parseJoinTables skips the repeats.
        	codeList.add(condition.getColumnCode());
        }
        return codeList;
	}
	
}
