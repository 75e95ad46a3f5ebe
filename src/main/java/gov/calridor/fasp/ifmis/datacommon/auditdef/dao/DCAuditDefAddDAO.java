/*
 * Reads and writes audit rule definitions in T_DCAUDITDEF, together with the table catalog
 * (t_dctable, t_dccolumn) and the link table t_dcauditdeftable. All access goes through the
 * JdbcTemplate inherited from BaseDAO. Lookup methods return tables, their columns and one rule's
 * full record, while insertAuditDef and updateAuditDef persist a rule DTO. excSql and excCustomSql
 * trial-run SQL text to see whether it executes. The link-table methods store, clear and read the
 * list of table codes a rule applies to, keyed by the rule's billid.
 */
package gov.calridor.fasp.ifmis.datacommon.auditdef.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.auditdef.dto.DCAuditDefDTO;
import gov.calridor.fasp.ifmis.datacommon.auditdef.dto.DCAuditSelector;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class DCAuditDefAddDAO extends BaseDAO {
	/**
	 * 加载所有表
	 * @param product 所属产品，为空时显示全部
	 * @return
	 */
	public List loadTable(String product){
		// Each table is shaped as a leaf tree node: billid becomes itemid, every row gets isleaf 1
		// and superitemid 0, and tablecode is returned both as code and under its own name.
		String sqlString = "select billid as itemid,name,tablecode as code,1 as isleaf,0 as superitemid,tablecode from t_dctable ";
		// Only the empty string skips the product filter; any other value, null included, is bound
		// to the product placeholder. Both branches sort by ordernum.
		if(!"".equals(product)){
			sqlString = sqlString + " where product=?";
			sqlString = sqlString + " order by ordernum";
			return getJdbcTemplate().queryForList(sqlString, new Object[]{product});
		}
		sqlString = sqlString + " order by ordernum";
		return getJdbcTemplate().queryForList(sqlString);
	}
	public List loadFields(String modelId){
		// modelId is matched against tablecode, so callers pass a table code; each returned map
		// holds itemid, name, columncode and datatype.
		String sqlString = "select a.itemid,a.name,a.columncode,a.datatype from t_dccolumn a where a.tablecode = ? ";
		return getJdbcTemplate().queryForList(sqlString,new Object[]{modelId});
	}

	public List loadAuditDef(String billid){


		// The two scalar subqueries add the display names of the left and right tables by looking
		// up lform and rform in t_dctable; a code with no match yields null for that name. The
		// list is empty when no rule has that billid.
		String sqlString = "select a.*,(select b.name from t_dctable b where b.tablecode = a.lform) as lformname,(select b.name from t_dctable b where b.tablecode = a.rform) as rformname from t_dcauditdef a where a.billid = ?";
		 return getJdbcTemplate().query(sqlString,new Object[]{billid},new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				DCAuditDefDTO dto = new DCAuditDefDTO();
				dto.setBillid(rs.getString("billid"));
				dto.setExplain(rs.getString("explain"));
				dto.setGrouping(rs.getString("grouping"));
				dto.setInaccuracy(rs.getFloat("inaccuracy"));
				dto.setIsinoutaudit(rs.getBoolean("isinoutaudit"));
				dto.setLfield(rs.getString("lfield"));
				dto.setLform(rs.getString("lform"));
				dto.setLwhere(rs.getString("lwhere"));
				dto.setOperator(rs.getInt("operator"));
				dto.setRfield(rs.getString("rfield"));
				dto.setRform(rs.getString("rform"));
				dto.setRwhere(rs.getString("rwhere"));
				dto.setName(rs.getString("name"));
				dto.setSortIndex(rs.getInt("sortindex"));
				dto.setAgencyenabled(rs.getBoolean("agencyenabled"));
				dto.setBudgetenabled(rs.getBoolean("budgetenabled"));
				dto.setProjectabled(rs.getBoolean("projectabled"));
				dto.setScale(rs.getInt("scale"));
				// lformName and rformName read the subquery aliases lformname and rformname; JDBC
				// matches column labels case-insensitively.
				dto.setLformName(rs.getString("lformName"));
				dto.setRformName(rs.getString("rformName"));
				dto.setCentral(rs.getBoolean("central"));
				dto.setProvince(rs.getBoolean("province"));
				dto.setCity(rs.getBoolean("city"));
				dto.setCustomsql(rs.getString("customsql"));
				dto.setAudittype(rs.getInt("audittype"));
				dto.setAlarmlevels(rs.getInt("alarmlevels"));
				dto.setLevelno(rs.getInt("levelno"));
				return dto;
			}
		});
	}


	public int countSortIndex(int sortIndex) throws AppException {
		// Counts matching rows across every product, since no product condition is applied; a
		// result above zero means some rule already uses this sort index.
		String sql = "select count(*) from T_DCAUDITDEF where sortindex = ?";
		return getJdbcTemplate().queryForInt(sql, new Integer[]{new Integer(sortIndex)});
	}


	public List getAuditDefBySortIndex(final int sortindex, String product) throws AppException {
		 String sql = "select * from T_DCAUDITDEF where sortindex = ? and product = ?";
		 // Unlike loadAuditDef, this mapper fills only the core comparison fields, so
		 // projectabled, central, province, city, customsql and the level fields stay at the DTO's
		 // defaults.
		 return getJdbcTemplate().query(sql, new Object[]{new Integer(sortindex), product}, new RowMapper(){
			 public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				 DCAuditDefDTO dto = new DCAuditDefDTO();
				 dto.setBillid(rs.getString("billid"));
				 dto.setExplain(rs.getString("explain"));
				 dto.setGrouping(rs.getString("grouping"));
				 dto.setInaccuracy(rs.getFloat("inaccuracy"));
				 dto.setIsinoutaudit(rs.getBoolean("isinoutaudit"));
				 dto.setLfield(rs.getString("lfield"));
				 dto.setLform(rs.getString("lform"));
				 dto.setLwhere(rs.getString("lwhere"));
				 dto.setOperator(rs.getInt("operator"));
				 dto.setRfield(rs.getString("rfield"));
				 dto.setRform(rs.getString("rform"));
				 dto.setRwhere(rs.getString("rwhere"));
				 dto.setName(rs.getString("name"));
				 dto.setSortIndex(rs.getInt("sortindex"));
				 dto.setAgencyenabled(rs.getBoolean("agencyenabled"));
				 dto.setBudgetenabled(rs.getBoolean("budgetenabled"));
				 dto.setScale(rs.getInt("scale"));
				 return dto;
			}
		});

	}


	public String getLeftSql(DCAuditSelector selector)throws AppException{
		// Both helpers pass 0 straight through to the selector and return its SQL text unchanged.
		return selector.getLeftSql(0);
	}
	public String getRightSql(DCAuditSelector selector)throws AppException{
		return selector.getRightSql(0);
	}
		public boolean excSql(String sql) throws AppException{
		boolean res=true;
		try {
			// The rows are discarded, because the call only tests whether the SQL runs. Any
			// exception, database or otherwise, is printed and turned into false, so callers never
			// see the cause.
			getJdbcTemplate().queryForList(sql);
		} catch (Exception e) {
			e.printStackTrace();
			res=false;
		}
		return res;
	}



	public int insertAuditDef(DCAuditDefDTO auditDef) throws AppException {
		// The 29 column names and the 29 array values below must stay in the same order, because
		// JdbcTemplate binds them by position. isconnum is always written as false here, and
		// updateAuditDef never changes it or product afterwards. The return value is the row count
		// reported by update.
		String sql = "insert into T_DCAUDITDEF(billid,name,lform,lfield,lwhere,operator,rform,rfield,rwhere,grouping,inaccuracy,isinoutaudit,sortindex,explain,budgetenabled,agencyenabled,isconnum,PROJECTABLED,product,scale,lsql,rsql,customsql,central,province,city,audittype,levelno,alarmlevels) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";



		return getJdbcTemplate().update(sql, new Object[]{
				auditDef.getBillid(),
				auditDef.getName(),
				auditDef.getLform(),
				auditDef.getLfield(),
				auditDef.getLwhere(),
				new Integer(auditDef.getOperator()),
				auditDef.getRform(),
				auditDef.getRfield(),
				auditDef.getRwhere(),
				auditDef.getGrouping(),
				new Float(auditDef.getInaccuracy()),
				new Boolean(auditDef.isIsinoutaudit()),
				new Integer(auditDef.getSortIndex()),
				auditDef.getExplain(),
				new Boolean(auditDef.isBudgetenabled()),
				new Boolean(auditDef.isAgencyenabled()),
				new Boolean(false),
				new Boolean(auditDef.isProjectabled()),
				auditDef.getProduct(),
				new Integer(auditDef.getScale()),
				auditDef.getLsql(),
		        auditDef.getRsql(),
		        auditDef.getCustomsql(),
		        new Boolean(auditDef.isCentral()),
		        new Boolean(auditDef.isProvince()),
		        new Boolean(auditDef.isCity()),
		        new Integer(auditDef.getAudittype()),
		        new Integer(auditDef.getLevelno()),
		        new Integer(auditDef.getAlarmlevels())
				});
	}


	public int updateAuditDef(DCAuditDefDTO auditDef) throws AppException {
		// The 26 SET values follow the SET list order, and billid is the last placeholder and the
		// last array element. product and isconnum are absent, so an update keeps what insert
		// stored. Returns 0 when no row has the billid.
		String sql = "update T_DCAUDITDEF set name=?,lform=?,lfield=?,lwhere=?,operator=?,rform=?,rfield=?,rwhere=?," +
				"grouping=?,inaccuracy=?,isinoutaudit=?,sortindex=?,explain=?,budgetenabled=?,agencyenabled=?,projectabled=?,scale=?," +
				"lsql=?,rsql=?,customsql=?,central=?,province=?,city=?,audittype=?,levelno=?,alarmlevels=? "+
				" where billid=?";


		return getJdbcTemplate().update(sql, new Object[]{
				auditDef.getName(),
				auditDef.getLform(),
				auditDef.getLfield(),
				auditDef.getLwhere(),
				new Integer(auditDef.getOperator()),
				auditDef.getRform(),
				auditDef.getRfield(),
				auditDef.getRwhere(),
				auditDef.getGrouping(),
				new Float(auditDef.getInaccuracy()),
				new Boolean(auditDef.isIsinoutaudit()),
				new Integer(auditDef.getSortIndex()),
				auditDef.getExplain(),
				new Boolean(auditDef.isBudgetenabled()),
				new Boolean(auditDef.isAgencyenabled()),
				new Boolean(auditDef.isProjectabled()),
				new Integer(auditDef.getScale()),
				auditDef.getLsql(),
		        auditDef.getRsql(),
		        auditDef.getCustomsql(),
		        new Boolean(auditDef.isCentral()),
		        new Boolean(auditDef.isProvince()),
		        new Boolean(auditDef.isCity()),
		        new Integer(auditDef.getAudittype()),
		        new Integer(auditDef.getLevelno()),
		        new Integer(auditDef.getAlarmlevels()),
				auditDef.getBillid()
		});

	}


	public boolean excCustomSql(String sql) throws AppException{
		boolean res=true;
		try {
			// Unlike excSql, a failing statement is reported by throwing AppException with a fixed
			// message, so this method either returns true or throws and never returns false.
			getJdbcTemplate().queryForList(sql);
		} catch (Exception e) {
			res=false;
			e.printStackTrace();
			throw new AppException("自定义审核SQL执行报错!");
		}
		return res;

	}

	/**
	 * 删除审核与表关联信息
	 * @param billid
	 * @return
	 * @throws AppException
	 */
	public int deleteUserAudit(String billid) throws AppException {
		// Removes every link row of one rule and returns how many were deleted, 0 if it had none.
		String sql = "delete from t_dcauditdeftable where auditid=?";
			return getJdbcTemplate().update(sql, new Object[] { billid });

	}

	/**
	 * 子表-insert审核与表多条关联信息
	 * @param billid
	 * @param tables  ','分割的字符串
	 * @return
	 * @throws AppException
	 */
	public int[] insertUserAudit(final String billid, String tables) throws AppException {


			// Each comma-separated code becomes one row: "T1,T2" gives (billid,T1) and
			// (billid,T2). An empty string splits into one empty element and so inserts one row
			// with an empty tablecode; trailing empty parts are dropped by String.split. Existing
			// links are not removed here.
			final String[] tablesArr=tables.split(",");
			String sql = "insert into t_dcauditdeftable (auditid, tablecode) values (?,?)";
			return getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
				public void setValues(PreparedStatement ps, int n) throws SQLException {
					String _table=tablesArr[n];
					ps.setString(1, billid);
					ps.setString(2,_table);
				}
				public int getBatchSize() {
					// The batch size equals the split array's length, so setValues runs once for
					// each index from 0 to length-1 and the returned int[] holds one count per
					// code.
					return tablesArr.length;
				}
			});

	}


	/**
	 * 查询审核关联的业务表
	 * @param billid
	 * @return table 数组
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public String[] findUserTableByBillid(String billid) throws AppException {
		String sql = "select tablecode from t_dcauditdeftable where auditid=?";
		List res=getJdbcTemplate().queryForList(sql,new Object[]{billid});
		// The array is sized from the result list, so it has one entry per link row in query order
		// and is empty when the rule has no links.
		String[] tables=new String[res.size()];
		Map tMap;
		int n=res.size();
		for (int i=0;i<n;i++) {
			tMap=(Map)res.get(i);
			String _t=tMap.get("tablecode").toString();
			tables[i]=_t;
		}
		return tables;
	}

}
