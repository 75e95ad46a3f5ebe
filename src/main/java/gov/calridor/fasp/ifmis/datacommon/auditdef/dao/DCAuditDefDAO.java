/*
 * Lists, filters and deletes audit rule definitions in t_dcauditdef, and runs rules against data.
 * findBudgetAuditDef picks the rules linked to a table through t_dcauditdeftable. doAudit turns
 * one rule into a single merged SQL via DCAuditSelector and keeps only failing rows, while
 * doAuditCustom treats any row returned by a rule's own SQL as a failure. Both audit methods run
 * on a JdbcTemplate supplied by the caller rather than the inherited one.
 */
package gov.calridor.fasp.ifmis.datacommon.auditdef.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.auditdef.dto.DCAuditDefDTO;
import gov.calridor.fasp.ifmis.datacommon.auditdef.dto.DCAuditResult;
import gov.calridor.fasp.ifmis.datacommon.auditdef.dto.DCAuditSelector;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class DCAuditDefDAO extends BaseDAO {
	public List loadData(String product){
		StringBuffer sb=new StringBuffer();
		sb.append("select billid,name,lform,rform,budgetenabled,agencyenabled,scale,levelno,customsql,explain from t_dcauditdef");
		// Null and the empty string both return every rule; results come as column maps ordered by
		// sortindex.
		if(product!=null&&!"".equals(product)){
			sb.append(" where product=?");
			sb.append(" order by sortindex ");
			return getJdbcTemplate().queryForList(sb.toString(), new Object[]{product});
		}
		sb.append(" order by sortindex ");
		return getJdbcTemplate().queryForList(sb.toString());
	}
	public void delData(String billid){
		// Only the rule row is removed; its link rows in t_dcauditdeftable are not touched here.
		String delString = "delete from t_dcauditdef a where a.billid = ?";
		getJdbcTemplate().update(delString,new Object[]{billid});
	}

	public List loadAuditDefineData(String product) {
		String sqlString = "select * from t_dcauditdef";
		if(null!= product&&!"".equals(product)){
			sqlString = "select * from t_dcauditdef where product = ? ";
			return getJdbcTemplate().queryForList(sqlString, new Object[]{product});
		}
		return getJdbcTemplate().queryForList(sqlString);
	}

	/**
	 * 查询业务表相关的审核定义-预算
	 * @param tableCode 表编码
	 * @return
	 * @throws AppException
	 */
	public List findBudgetAuditDef(String tableCode) throws AppException {
		// The IN subquery selects rules linked to tableCode, so a rule linked twice still appears
		// once; results are ordered by sortindex.
		String sql = "select t.* from t_dcauditdef t where t.billid in (select auditid from t_dcauditdeftable where tablecode=?) order by t.sortindex";

		return getJdbcTemplate().query(sql, new Object[]{tableCode}, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				DCAuditDefDTO dto = new DCAuditDefDTO();
				dto.setBillid(rs.getString("billid"));
				dto.setName(rs.getString("name"));
				dto.setLform(rs.getString("lform"));
				dto.setLfield(rs.getString("lfield"));
				dto.setLwhere(rs.getString("lwhere"));
				dto.setOperator(rs.getInt("operator"));
				dto.setRfield(rs.getString("rfield"));
				dto.setRform(rs.getString("rform"));
				dto.setRwhere(rs.getString("rwhere"));
				dto.setGrouping(rs.getString("grouping"));
				dto.setInaccuracy(rs.getFloat("inaccuracy"));
				dto.setIsinoutaudit(rs.getBoolean("isinoutaudit"));
				dto.setSortIndex(rs.getInt("sortindex"));
				dto.setExplain(rs.getString("explain"));
				dto.setBudgetenabled(rs.getBoolean("budgetenabled"));
				dto.setAgencyenabled(rs.getBoolean("agencyenabled"));
				dto.setAudittype(rs.getInt("audittype"));
				dto.setCustomsql(rs.getString("customsql"));
				dto.setScale(rs.getInt("scale"));
				dto.setLsql(rs.getString("lsql"));
				dto.setRsql(rs.getString("rsql"));
				dto.setAlarmlevels(rs.getInt("alarmlevels"));
				return dto;
			}
		});
	}



	/**
	 * 审核操作调用
	 * @param selector 审核SelectorDTO
	 * @param auditDef 审核规则
	 * @return
	 * @throws AppException
	 */
	public List doAudit(final DCAuditSelector selector, DCAuditDefDTO auditDef, int bdgAgency, String whereBdg, JdbcTemplate jdbcTemplate, String taskId) throws AppException {
		// A missing or empty stored left or right SQL is generated from the selector and written
		// back into auditDef, so the caller's DTO keeps the generated text after this call.
		if (auditDef.getLsql() == null || "".equals(auditDef.getLsql())) {
			auditDef.setLsql(selector.getLeftSql(0));
		}
		if (auditDef.getRsql() == null || "".equals(auditDef.getRsql())) {
			auditDef.setRsql(selector.getRightSql(0));
		}
		// bdgAgency, whereBdg and taskId go straight to getMergeSql, which builds the single query
		// run below.
		String sql = selector.getMergeSql(auditDef.getLsql(), auditDef.getRsql(), bdgAgency, whereBdg, taskId);

		return (List) jdbcTemplate.query(sql, new ResultSetExtractor() {

			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				List list = new ArrayList();
				while (rs.next()) {
					// row2dto converts the current row, and only results whose isPass() is false
					// are collected, so an empty list means the rule passed for every row.
					DCAuditResult result = (DCAuditResult) selector.row2dto(rs);
					// 不通过
					if (!result.isPass()) {
						list.add(result);
					}
				}
				return list;
			}
		});


	}




	public List doAuditCustom(DCAuditDefDTO auditDef, JdbcTemplate jdbcTemplate) throws AppException{
		String sql=auditDef.getCustomsql();
		// Any row from the custom SQL marks failure, and the outcome is one result regardless of
		// row count: three rows still give a list of one entry, and zero rows give an empty list.
		List dataList = jdbcTemplate.queryForList(sql);
		List resList=new ArrayList();
		if(!dataList.isEmpty()){
			DCAuditResult result = new DCAuditResult();
			result.setAuditName(auditDef.getName());
			result.setExplain(auditDef.getExplain());
			result.setCustomAudit(true);
			result.setAlarmlevels(auditDef.getAlarmlevels());
			resList.add(result);
		}
		return resList;
	}

	// 查询过滤
	public List searchDataByCondition(String product,String name, String ltable,
			String rtable) throws AppException {
		StringBuffer sb = new StringBuffer();
		List params = new ArrayList();
		sb.append("select t1.* from t_dcauditdef t1 ");
		// The joins are added only when the matching table filter is given, because the t2 and t3
		// conditions below refer to them.
		if (!"".equals(ltable)) {
			sb.append(" left join t_dctable t2 on t1.lform=t2.tablecode ");
		}
		if (!"".equals(rtable)) {
			sb.append(" left join t_dctable t3 on t1.rform=t3.tablecode ");
		}
		// where 1=1 lets each optional condition start with and.
		sb.append(" where 1=1 ");

		// Each filter is skipped only for the empty string. Parameters are added in the same order
		// as their placeholders, and a name of "tax" becomes %tax%, matching any name containing
		// it.
		if (!"".equals(name)) {
			sb.append(" and t1.name like ? ");
			params.add("%" + name + "%");
		}
		if (!"".equals(ltable)) {
			sb.append(" and t2.tablecode like ? ");
			params.add("%" + ltable + "%");
		}
		if (!"".equals(rtable)) {
			sb.append(" and t3.tablecode like ? ");
			params.add("%" + rtable + "%");
		}
		if (!"".equals(product)) {
			sb.append(" and t1.product=?");
			params.add(product);
		}

		sb.append(" order by t1.sortindex ");


		return getJdbcTemplate().queryForList(sb.toString(), params.toArray());

	}



}
