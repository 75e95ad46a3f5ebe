/*
 * Builds the SQL for one audit formula that compares a left form with a right form, then turns
 * each result row into a DCAuditResult. getLeftSql and getRightSql each build one aggregate query
 * per form, putting the value in LEFTVAL or RIGHTVAL and 0 in the other, with LG/RG group columns
 * and agency columns. getMergeSql joins the two with UNION ALL and sums per agency and group.
 * row2dto reads a merged row, rounds it to the formula's scale and decides pass through isPass.
 * The grouping parsed in the constructor is shared by all three builders.
 */
package gov.calridor.fasp.ifmis.datacommon.auditdef.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.dto.DCFormStructure;
import gov.calridor.fasp.ifmis.datacommon.common.dto.DCJoinTable;
import gov.calridor.fasp.ifmis.datacommon.common.dto.RefDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DCAuditSelector {
	
	public static final Log log = LogFactory.getLog(DCAuditSelector.class);

	/**
	 * 公式定义
	 */
	private DCAuditDefDTO auditDef;

	private DCFormStructure leftStructure;
	private DCFormStructure rightStructure;

	/**
	 * 分组
	 */
	private DCAuditGrouping grouping;
	
	/**
	 * The select text goes through DCAuditDefUtil.html before parsing; the where text is parsed as
	 * stored.
	 */
	public String getLeftSql(int bdgAgency) throws AppException {
		return getLeftSql(leftStructure, new DCAuditSelectExp(DCAuditDefUtil.html(auditDef.getLfield()),leftStructure), 
				new DCAuditWhereExp(auditDef.getLwhere(),leftStructure),grouping.getLeftGroups(),bdgAgency);
	}

	public String getRightSql(int bdgAgency) throws AppException {
		return getRightSql(rightStructure, new DCAuditSelectExp(DCAuditDefUtil.html(auditDef.getRfield()),rightStructure), 
				new DCAuditWhereExp(auditDef.getRwhere(),rightStructure),grouping.getRightGroups(),bdgAgency);
	}
	
	public DCAuditSelector(DCAuditDefDTO auditDef, DCFormStructure leftStructure, DCFormStructure rightStructure) {
		this.auditDef=auditDef;
		this.leftStructure=leftStructure;
		this.rightStructure=rightStructure;
		// The left and right group lists feed both side queries and getGroupCount feeds the merge,
		// so the UNION ALL columns line up only when both lists have the same length.
		this.grouping=new DCAuditGrouping(auditDef.getGrouping());
	}
	
	/**
	 * 根据选择表达式及where表达式返回该SQL中包含的联生表对象
	 * @param fieldCodeList
	 * @param structure
	 * @return
	 */
	protected List parseJoinTables(List fieldCodeList, DCFormStructure structure){
		// Keyed by the text before the first dot, so each join table is added once, in first-seen
		// order; codes without a dot are the form's own columns and need no join. Example:
		// [BDGAGENCY.ITEMID, AMT, PRJ.CODE, PRJ.NAME] yields at most two joins, BDGAGENCY and PRJ.
		Map map=new LinkedHashMap();
        Iterator iter = fieldCodeList.iterator();
        while(iter.hasNext()){
        	String fieldCode=(String)iter.next();
        	if (fieldCode.indexOf(".")==-1) continue;
        	String field = fieldCode.substring(0,fieldCode.indexOf("."));
        	if (map.containsKey(field)) continue;
        	DCJoinTable joinTable = structure.getJoinTable(field);
			// Prefixes the structure does not know are dropped, so no join is written for them.
			if (joinTable != null) {	
	        	 map.put(field, joinTable);
			}
        }
        List joinList=new ArrayList();
        joinList.addAll(map.values());
		return joinList;
	}
		
	
	/**
	 * 创建左侧的SQL
	 * @return
	 * @throws AppException 
	 */
	protected String getLeftSql(DCFormStructure structure,DCAuditSelectExp selectedExp,DCAuditWhereExp whereExp,String[] groupFields,int bdgAgency) throws AppException{
		StringBuffer sb=new StringBuffer();

		//联生字段与where字段
		List fieldCodeList=new ArrayList();
		// Always added so the BDGAGENCY join is requested, because the select list and GROUP BY
		// below use BDGAGENCY.CODE and BDGAGENCY.NAME.
		fieldCodeList.add("BDGAGENCY.ITEMID");
		fieldCodeList.addAll(selectedExp.getFieldCodeList());
		fieldCodeList.addAll(whereExp.getFieldCodeList());
		for(int i=0;i<groupFields.length;i++){	
			fieldCodeList.add(groupFields[i]);
		}
		//根据选择表达式及where表达式返回该SQL中包含的联生表对象
		List joinList=parseJoinTables(fieldCodeList, structure);
		
		String sql=selectedExp.getSql();
		
		sb.append("SELECT ").append(sql).append(" LEFTVAL");
		// The other side is a constant 0, so after UNION ALL the outer SUM adds only this query's
		// value into LEFTVAL.
		sb.append(" , 0 as RIGHTVAL ");
		for(int i=0;i<groupFields.length;i++){	
			// Each group field is emitted twice, as LGi and RGi, the same layout getRightSql
			// produces; the merge query compares LGi with RGi.
			sb.append(",").append(qualify(groupFields[i], "LEFTTABLE")).append(" LG").append(i);
			sb.append(",").append(qualify(groupFields[i], "LEFTTABLE")).append(" RG").append(i);
		}
		sb.append(",'1' operator ");
		sb.append(" ,BDGAGENCY AUDITAGENCY,BDGAGENCY.CODE CODEAGENCY ,BDGAGENCY.NAME NAMEAGENCY ");

		String tableCode=structure.getTableCode();
		//如果是BudgetOutPayDetailForm，使用虚拟表V_BUDGETOUTPAYDETAILFORMRATIO
		if (tableCode.equals("V_BUDGETOUTPAYDETAILFORM")){
			tableCode="V_BUDGETOUTPAYDETAILFORMRATIO";
		}			
		// qualify and toJoinString both refer to this LEFTTABLE alias.
		sb.append(" FROM ").append(tableCode).append(" LEFTTABLE");


        Iterator iter = joinList.iterator();
        while(iter.hasNext()){
        	DCJoinTable joinTable = (DCJoinTable)iter.next();
        	sb.append(joinTable.toJoinString("LEFTTABLE"));
        }
        

        // hasWhere decides whether the agency filter opens the clause with WHERE or extends it
        // with AND.
        boolean hasWhere = false;
        //用户自定义条件
		String where = whereExp.getSql();				
		if (where!=null && !where.equals("")){
			if (!hasWhere){
				sb.append(" WHERE ");
				hasWhere = true;
			}
			// The parentheses keep any OR inside the user condition from binding with the agency
			// filter appended after it.
			sb.append(new StringBuffer().append("(").append(where).append(")").toString());
		}
		
		//指定单位时按单位过滤
		if(bdgAgency!=0){
			if (!hasWhere){
				sb.append(" WHERE ");
				hasWhere = true;
			}else{
				sb.append(" AND ");
			}			
			sb.append(" BDGAGENCY = ").append(bdgAgency);
		}

		// Group fields come first, then the agency columns. Example: groups [DEPT, PRJ.CODE] give
		// GROUP BY LEFTTABLE.DEPT,PRJ.CODE , BDGAGENCY,BDGAGENCY.CODE,BDGAGENCY.NAME; with no
		// groups only the agency columns remain.
		sb.append(" GROUP BY ");
		for(int i=0;i<groupFields.length;i++){
			if (i>0){sb.append(",");}
			sb.append(qualify(groupFields[i], "LEFTTABLE"));
		}
		if (groupFields.length!=0){
			sb.append(" , ");
		}
		sb.append(" BDGAGENCY,BDGAGENCY.CODE,BDGAGENCY.NAME ");
		return sb.toString();
	}
	
	/**
	 * 分组字段：表单自己的字段（不带表名）加上表单的别名，联生表的字段（表名.字段）不变
	 */
	private static String qualify(String groupField, String tableAlias) {
		// Example: DEPT becomes LEFTTABLE.DEPT, while PRJ.CODE is kept as it is because a dotted
		// code already names its join table.
		return groupField.indexOf(".") == -1 ? tableAlias + "." + groupField : groupField;
	}

	/**
	 * 创建右侧的SQL
	 * @param bdgAgency 单位，非0时按单位过滤
	 * @return
	 * @throws AppException 
	 */
	protected String getRightSql(DCFormStructure structure,DCAuditSelectExp selectedExp,DCAuditWhereExp whereExp,String[] groupFields,int bdgAgency) throws AppException{
		StringBuffer sb=new StringBuffer();

		//联生字段与where字段
		List fieldCodeList=new ArrayList();
		fieldCodeList.add("BDGAGENCY.ITEMID");
		fieldCodeList.addAll(selectedExp.getFieldCodeList());
		fieldCodeList.addAll(whereExp.getFieldCodeList());
		for(int i=0;i<groupFields.length;i++){	
			fieldCodeList.add(groupFields[i]);
		}
		//根据选择表达式及where表达式返回该SQL中包含的联生表对象
		List joinList=parseJoinTables(fieldCodeList, structure);
		
		String sql=selectedExp.getSql();
		
		// Mirrors getLeftSql with LEFTVAL fixed at 0. The column order must stay the same as in
		// the left query because UNION ALL matches columns by position.
		sb.append("SELECT 0 as LEFTVAL,").append(sql).append(" RIGHTVAL");
		for(int i=0;i<groupFields.length;i++){	
			sb.append(",").append(qualify(groupFields[i], "RIGHTTABLE")).append(" LG").append(i);
			sb.append(",").append(qualify(groupFields[i], "RIGHTTABLE")).append(" RG").append(i);
		}
		sb.append(",'1' operator ");
		sb.append(" ,BDGAGENCY AUDITAGENCY,BDGAGENCY.CODE CODEAGENCY ,BDGAGENCY.NAME NAMEAGENCY ");

		String tableCode=structure.getTableCode();
		//如果是BdmsOutPayDetailForm，使用虚拟表V_BDMSOUTPAYDETAILFORMRATIO
		if (tableCode.equals("V_BDMSOUTPAYDETAILFORM")){
			tableCode="V_BDMSOUTPAYDETAILFORMRATIO";
		}
		sb.append(" FROM ").append(tableCode).append(" RIGHTTABLE");


        Iterator iter = joinList.iterator();
        while(iter.hasNext()){
        	DCJoinTable joinTable = (DCJoinTable)iter.next();
        	sb.append(joinTable.toJoinString("RIGHTTABLE"));
        }
        

        boolean hasWhere = false;
        //用户自定义条件
		String where = whereExp.getSql();				
		if (where!=null && !where.equals("")){
			if (!hasWhere){
				sb.append(" WHERE ");
				hasWhere = true;
			}
			sb.append(new StringBuffer().append("(").append(where).append(")").toString());
		}


		//指定单位时按单位过滤
		if(bdgAgency!=0){
			if (!hasWhere){
				sb.append(" WHERE ");
				hasWhere = true;
			}else{
				sb.append(" AND ");
			}
			sb.append(" BDGAGENCY = ").append(bdgAgency);
		}

		sb.append(" GROUP BY ");
		for(int i=0;i<groupFields.length;i++){
			if (i>0){sb.append(",");}
			sb.append(qualify(groupFields[i], "RIGHTTABLE"));
		}

		if (groupFields.length!=0){
			sb.append(" , ");
		}				
		sb.append(" BDGAGENCY,BDGAGENCY.CODE,BDGAGENCY.NAME ");
		return sb.toString();
	}

	/**
	 * 判断是否符合公式设置
	 * 运算符 1:等于(允许误差) 2:大于 3:大于等于 4:小于 5:小于等于 6:不等于
	 * @param leftVal
	 * @param rightVal
	 * @return
	 */
	public boolean isPass(double leftVal, double rightVal,int operator,float inaccuracy) {
		// Any operator outside 1 to 6 leaves pass false. Only operator 1 uses the tolerance, taken
		// as an absolute value: left 10.00, right 10.03 and inaccuracy 0.05 pass, since 0.03 <=
		// 0.05. Operator 6 compares exactly.
		boolean pass=false;
		if (operator==1){
			pass=Math.abs(leftVal-rightVal)<=Math.abs(inaccuracy);
		}else if(operator==4){
			pass=(leftVal-rightVal)<0;
		}else if(operator==5){
			pass=(leftVal-rightVal)<=0;
		}else if(operator==6){
			pass=leftVal != rightVal;
		}else if(operator==2){
			pass=(leftVal-rightVal)>0;
		}else if(operator==3){
			pass=(leftVal-rightVal)>=0;
		}
		return pass;
	}
	
	/**
	 * 将值转换为审计对象
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	public Object row2dto(ResultSet rs) throws SQLException {
		// The first two columns are read by position, matching the merged query where LEFTVAL and
		// RIGHTVAL come first; the agency columns are read by name.
		int index=1;
		DCAuditResult result = new DCAuditResult();
		result.setLeftValue(rs.getDouble(index++));
		result.setRightValue(rs.getDouble(index++));
		result.setAuditagency(rs.getInt("auditagency"));
		//规则code与name
		result.setExplain(auditDef.getExplain());
		result.setLeftModelID(auditDef.getLform());
		result.setRightModelId(auditDef.getRform());
		result.setAuditName(auditDef.getName());
		RefDTO agencyDTO=new RefDTO();
		agencyDTO.setId(rs.getString("auditagency"));
		agencyDTO.setCode(rs.getString("codeagency"));
		agencyDTO.setName(rs.getString("nameagency"));
		result.setAgencyDTO(agencyDTO);
		
        //取公式保留几位小数点
        int scale=auditDef.getScale();
        // Rounded half up before the difference and the check, so isPass sees rounded values; with
        // scale 2, 3.14159 becomes 3.14.
        result.setLeftValue(new BigDecimal(result.getLeftValue()).setScale(scale,BigDecimal.ROUND_HALF_UP).doubleValue());
        result.setRightValue(new BigDecimal(result.getRightValue()).setScale(scale,BigDecimal.ROUND_HALF_UP).doubleValue());
        
        result.setPoor(sub(result.getLeftValue(), result.getRightValue()));

		boolean pass=isPass(result.getLeftValue(),result.getRightValue(), auditDef.getOperator(), auditDef.getInaccuracy());
		result.setPass(pass);
		return result;
	}
	
	public double getMul(double v1, int v2) {
		// Building from Double.toString uses the decimal text of each value, not its binary
		// expansion.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	public double sub(double v1, double v2) {
		// Example: sub(0.3, 0.1) gives 0.2, whereas plain double subtraction gives
		// 0.19999999999999998.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}
	
	
	public DCAuditDefDTO getAuditDef() {
		return auditDef;
	}

	/**
	 * 合并左右两侧的SQL
	 * @return
	 */
	public String getMergeSql(String lsql,String rsql,int bdgAgency,String whereBdg,String taskId) throws AppException{
		// Each union row carries 0 on the other side, so SUM yields the left and right totals side
		// by side per agency and group. The WHERE clause is the group equalities joined by AND,
		// then either the agency filter or whereBdg, so whereBdg has to be a complete condition
		// when bdgAgency is 0.
		StringBuffer sb=new StringBuffer();
		
		sb.append("SELECT SUM(NVL(LEFTVAL,0)) LEFTVAL,SUM(NVL(RIGHTVAL,0)) RIGHTVAL");
		for(int i=0;i<grouping.getGroupCount();i++){
			sb.append(",LG").append(i);
		}
		sb.append(", AUDITAGENCY,CODEAGENCY,NAMEAGENCY ");
		sb.append(" FROM ");
		sb.append("( (").append(lsql).append(") ");
		sb.append("  UNION ALL");
		sb.append("(").append(rsql).append(") )");
		sb.append(" WHERE ");
		
		for(int i=0;i<grouping.getGroupCount();i++){
			if (i>0) sb.append(" AND ");
			sb.append("LG").append(i).append("=").append("RG").append(i);
		}
		if(grouping.getGroupCount()!=0) sb.append(" AND ");
		if(bdgAgency!=0) sb.append(" AUDITAGENCY= ").append(bdgAgency);
		else sb.append(whereBdg);

		
		sb.append(" group by AUDITAGENCY ");
		for(int i=0;i<grouping.getGroupCount();i++){
			sb.append(" , LG").append(i);
			sb.append(" , RG").append(i);
		}
		sb.append(",CODEAGENCY,NAMEAGENCY ");
		
		String sql=sb.toString();
		//替换任务占位符，单引号转义
		String safeTaskId=String.valueOf(taskId).replace("'", "''");
		sql=sql.replace("$TASKID$", new StringBuffer().append(" taskid= '").append(safeTaskId).append("'").toString());
		log.info(new StringBuffer().append("审核最终语句:").append(sql).toString());
		return sql;
	}

}
