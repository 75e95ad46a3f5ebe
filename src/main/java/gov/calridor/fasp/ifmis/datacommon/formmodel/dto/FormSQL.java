/*
 * Maps the current row of a JDBC ResultSet onto one of four form-model DTOs, copying each named
 * column into its matching setter. Each static method reads only the row the cursor already points
 * at. Callers must call rs.next() first and do their own looping, because nothing here advances or
 * closes the set. Every column label used must appear in the query's select list, or the driver
 * throws SQLException.
 */
package gov.calridor.fasp.ifmis.datacommon.formmodel.dto;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FormSQL {
	
	/**
	 * Integer columns read with getInt come back as 0 when the database value is NULL, so a NULL
	 * formtype, ordernum or isgather looks the same as a stored 0. String columns such as
	 * gathersql or primarykey keep NULL as null.
	 */
	public static FormDTO getFormDTO(ResultSet rs) throws SQLException{
		FormDTO form = new FormDTO();
		form.setBillid(rs.getString("billid"));
		form.setName(rs.getString("name"));
		form.setTitle(rs.getString("title"));
		form.setFormtype(rs.getInt("formtype"));
		form.setOrdernum(rs.getInt("ordernum"));
		form.setRemark(rs.getString("remark"));
		form.setTablecode(rs.getString("tablecode"));
		form.setAmtunit(rs.getInt("amtunit"));
		form.setTotalrow(rs.getInt("totalrow"));
		form.setProduct(rs.getString("product"));	
		form.setIsincrement(rs.getInt("isincrement"));
		form.setGathersql(rs.getString("gathersql"));
		form.setIsgather(rs.getInt("isgather"));	
		form.setClassify(rs.getInt("classify"));
		form.setLevelno(rs.getInt("levelno"));
		form.setPrimarykey(rs.getString("primarykey"));
		return form;
	}
	
	/**
	 * The length limits maxlength and minlength are read as strings and keep NULL as null. The
	 * value bounds maxvalue and minvalue use getInt, so a NULL bound arrives as 0, and code
	 * reading them sees 0 both for an unset bound and for a stored zero.
	 */
	public static  FormColumnDTO getFormColumnDTO(ResultSet rs)throws SQLException{
		FormColumnDTO col = new FormColumnDTO();
		col.setItemid(rs.getString("itemid"));
		col.setIskey(rs.getInt("iskey"));
		col.setName(rs.getString("name"));
		col.setColumncode(rs.getString("columncode"));
		col.setDatatype(rs.getString("datatype"));
		col.setMaxlength(rs.getString("maxlength"));
		col.setMinlength(rs.getString("minlength"));
		col.setRegexp(rs.getString("regexp"));
		
		col.setFormat(rs.getString("format"));
		col.setDefaultval(rs.getString("defaultval"));
		col.setMaxvalue(rs.getInt("maxvalue"));
		col.setMinvalue(rs.getInt("minvalue"));
		col.setThousand(rs.getString("thousand"));
		col.setDecimalvalue(rs.getString("decimalvalue"));
		
		col.setSourceelement(rs.getString("sourceelement"));
		col.setSourcetable(rs.getString("sourcetable"));
		col.setTablecode(rs.getString("tablecode"));
		col.setElementtype(rs.getString("elementtype"));
		col.setIsadddetail(rs.getInt("isadddetail"));
		col.setStyle(rs.getString("style"));
		col.setDefaultrule(rs.getString("defaultrule"));
		col.setIsdefaultcol(rs.getInt("isdefaultcol"));
		
		col.setElementitemid(rs.getString("elementitemid"));
		col.setElementcode(rs.getString("elementcode"));
		col.setElementname(rs.getString("elementname"));
		return col;
	}
	
	/**
	 * Flags such as required, ishide, isleaf and isedit are read as ints, so a NULL flag turns
	 * into 0. The parent link superitemid stays a string and is null for a NULL value.
	 */
	public static FormHeadDTO getFormHeadDTO(ResultSet rs)throws SQLException{
		FormHeadDTO head = new FormHeadDTO();
		head.setItemid(rs.getString("itemid"));
		head.setName(rs.getString("name"));
		head.setColumncode(rs.getString("columncode"));
		head.setWidth(rs.getInt("width"));
		head.setGrade(rs.getInt("grade"));
		head.setLevelno(rs.getInt("levelno"));
		head.setColumnvalue(rs.getString("columnvalue"));
		head.setYear(rs.getString("year"));
		head.setIsaddedit(rs.getInt("isaddedit"));
		head.setTablecode(rs.getString("tablecode"));
		head.setRequired(rs.getInt("required"));
		head.setIshide(rs.getInt("ishide"));
		head.setIsrelevance(rs.getInt("isrelevance"));

		head.setIsmust(rs.getInt("ismust"));
		head.setSysyear(rs.getString("sysyear"));
		head.setUserobj(rs.getString("userobj"));
		head.setIsedit(rs.getInt("isedit"));
		head.setIstotal(rs.getInt("istotal"));


		head.setIsleaf(rs.getInt("isleaf"));
		head.setSuperitemid(rs.getString("superitemid"));
		head.setIsorder(rs.getInt("isorder"));
		head.setOrdernum(rs.getInt("ordernum"));
		return head;
	}
	
	/**
	 * Here defaultrule is read with getInt, whereas getFormColumnDTO reads its defaultrule column
	 * with getString, so the two DTOs carry that value in different types. A NULL exptype or
	 * isusing becomes 0.
	 */
	public static FormRuleDTO getFormRuleDTO(ResultSet rs)throws SQLException{
		FormRuleDTO rule = new FormRuleDTO();
		rule.setBillid(rs.getString("billid"));
		rule.setName(rs.getString("name"));
		rule.setTablecode(rs.getString("tablecode"));
		rule.setColumncode(rs.getString("columncode"));
		rule.setExptype(rs.getInt("exptype"));
		rule.setInnerexpression(rs.getString("innerexpression"));
		
		
		rule.setOutterexpression(rs.getString("outterexpression"));
		rule.setUserinner(rs.getString("userinner"));
		rule.setInnersql(rs.getString("innersql"));
		rule.setOuttersql(rs.getString("outtersql"));
		rule.setDefaultrule(rs.getInt("defaultrule"));
		rule.setUseroutter(rs.getString("useroutter"));
		rule.setInnercondition(rs.getString("innercondition"));
		rule.setOuttercondition(rs.getString("outtercondition"));

		rule.setIsusing(rs.getInt("isusing"));
		rule.setOrdernum(rs.getInt("ordernum"));
		return rule;
	}
	

}
