/*
 * Collects every form definition with its related metadata and row data, and bundles them into one
 * map per table for export. exportTableInfo first loads six lookups, one query each, all keyed by
 * table code: forms, heads, columns, rules, table definitions and table correspondences. It then
 * walks the form lookup and builds each table's map from the in-memory lookups, the system level
 * number and that table's rows, which are queried per table. Progress fills the first 60% of the
 * console bar, and DataFileUtil continues from 0.6 when it writes the zip. Each finder uses a
 * RowMapper that returns null and fills a captured map instead, so JdbcTemplate's own result list
 * is ignored.
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.util;

import com.zenmelin.framework.portal.termial.RCPConsole;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.sql.Sql2DTOUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormHeadDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormRuleDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormSQL;
import gov.calridor.fasp.ifmis.datacommon.tablesdefine.dto.TablesColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.tablesdefine.dto.TablesDefineDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * 数据导出
 * 
 * 导出内容：表、表头、表字段、填报规则、表关联、字段关联及表数据
 */

public class DataExport {
	
	/**
	 * Share of the console progress bar (0 to 1) this class fills; each form advances it by NUM
	 * divided by the number of forms.
	 */
	private static final double NUM = 0.6;
	/**
	 * Fetches the DataUtil bean from the framework factory on every call rather than keeping a
	 * reference.
	 */
	private DataUtil getDataUtil() {
		return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
	}
	
	private void setConsoleMsg(double process,String msg,RCPConsole console){
		// Rounds to three decimals before reporting, since a step such as 0.6/3 is not exactly 0.2
		// in binary; rounding turns it into 0.200.
		BigDecimal bd = new BigDecimal(String.valueOf(process)).setScale(3,BigDecimal.ROUND_HALF_DOWN);
		console.setProcess(Double.parseDouble(bd.toString()));
		console.println(Double.parseDouble(bd.toString())*100 + "/100: " + msg);
		bd  = null;
	}
	
	/**
	 * 查询所有采集表的定义及数据，每张表组装为一个Map
	 */
	public List exportTableInfo(RCPConsole console) throws AppException {
		Map table = findTable();
		Map head = findHead();
		Map column = findColumn();
		Map rule = findRule();
		Map tablesdfine = findTablesdfine();
		Map tablescorrespond = findTablescorrespond();
		// The current level number is stamped into every table map; DataImport compares it with
		// its own level to choose the import direction.
		String levelno = getDataUtil().getSystemSet("dc_levelno");
		
		// With an empty t_dctable this divides by zero and gives Infinity, but the loop never runs
		// and an empty list is returned.
		double sumForm = NUM/table.size();
		int i=0;
		List result = new ArrayList();
		// Iteration follows HashMap order, so tables come out in no particular order.
		Iterator it = table.keySet().iterator();
		while(it.hasNext()) {
			String key = (String)it.next();
			FormDTO form = (FormDTO)table.get(key);
			// Progress is reported before the table's rows are read, so the last form shows 0.6
			// while its data is still loading.
			setConsoleMsg(sumForm*(i+1),new StringBuffer().append("正在查询采集表<").append(form.getName()).append(">数据").toString(),console);
			Map info = new HashMap();
			info.put("tableCode", key); // 表代码
			info.put("levelno", levelno); // 当前级次
			info.put("name", form.getName());
			info.put("form", form);
			// head, column and rule are lists of DTOs for this table, or null when it has none,
			// because the lookups create entries only for codes that occur.
			info.put("head", head.get(key));
			info.put("column", column.get(key));
			info.put("rule", rule.get(key));
			// 数据导出
			List dataList = getDataUtil().findAllFromTable(key,true);
			info.put("data", dataList);
			// These two lookups are keyed by the definition's tagtable, so a form gets entries
			// only where it is the target table.
			info.put("tablesdfine", tablesdfine.get(key));
			info.put("tablescorrespond", tablescorrespond.get(key));
			info.put("audit", ""); // 审核表导出对象
			result.add(info);
			i++;
		}
		return result;
	}

	/**
	 * Maps each table code to its FormDTO; if a code repeats, the last row read wins.
	 */
	private Map findTable() throws AppException {
		String sql = "select * from t_dctable ";
		final Map map = new HashMap();
		getDataUtil().getJdbcTemplate().query(sql, new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				FormDTO form = FormSQL.getFormDTO(rs);
				map.put(form.getTablecode(), form);
				return null;
			}
		});
		return map;
	}
	
	/**
	 * Groups header rows into one list per table code, keeping query order within each list.
	 */
	private Map findHead() throws AppException {
		String sql = "select * from t_dchead ";
		final Map map = new HashMap();
		getDataUtil().getJdbcTemplate().query(sql, new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				FormHeadDTO head = FormSQL.getFormHeadDTO(rs);
				if(map.get(head.getTablecode()) == null) {
					map.put(head.getTablecode(), new ArrayList()); 
				}
				List list = (List)map.get(head.getTablecode());
				list.add(head);
				map.put(head.getTablecode(), list);
				return null;
			}
		});
		return map;
	}
	
	/**
	 * Same grouping as findHead, applied to column definitions.
	 */
	private Map findColumn() throws AppException {
		String sql = "select * from t_dccolumn ";
		final Map map = new HashMap();
		getDataUtil().getJdbcTemplate().query(sql, new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				FormColumnDTO column = FormSQL.getFormColumnDTO(rs);
				if(map.get(column.getTablecode()) == null) {
					map.put(column.getTablecode(), new ArrayList()); 
				}
				List list = (List)map.get(column.getTablecode());
				list.add(column);
				map.put(column.getTablecode(), list);
				return null;
			}
		});
		return map;
	}
	
	/**
	 * Same grouping as findHead, applied to fill-in rules.
	 */
	private Map findRule() throws AppException {
		String sql = "select * from t_dcrule ";
		final Map map = new HashMap();
		getDataUtil().getJdbcTemplate().query(sql, new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				FormRuleDTO rule = FormSQL.getFormRuleDTO(rs);
				if(map.get(rule.getTablecode()) == null) {
					map.put(rule.getTablecode(), new ArrayList()); 
				}
				List list = (List)map.get(rule.getTablecode());
				list.add(rule);
				map.put(rule.getTablecode(), list);
				return null;
			}
		});
		return map;
	}
	
	/**
	 * Groups table definitions by tagtable, with Sql2DTOUtil mapping each row to a
	 * TablesDefineDTO.
	 */
	private Map findTablesdfine() throws AppException {
		String sql = "select * from t_dctablesdefine";
		final Map map = new HashMap();
		final Sql2DTOUtil sqlDTO = new Sql2DTOUtil(TablesDefineDTO.class);
		getDataUtil().getJdbcTemplate().query(sql, new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				TablesDefineDTO td = (TablesDefineDTO)sqlDTO.row2dto(rs);
				
				if(map.get(td.getTagtable()) == null) {
					map.put(td.getTagtable(), new ArrayList());
				}
				List list = (List)map.get(td.getTagtable());
				list.add(td);
				map.put(td.getTagtable(), list);
				return null;
			}
		});
		return map;
	}
	
	private Map findTablescorrespond() throws AppException {
		// Joins each correspondence row to its definition only to obtain the definition's tagtable
		// as the grouping key; the rest of the row is mapped to TablesColumnDTO.
		String sql = "select t1.tagtable,t2.* from t_Dc"
			+ "tablesdefine t1 join t_Dctablescorrespond t2 "
			+ "on t1.itemid=t2.defineid";
		final Map map = new HashMap();
		final Sql2DTOUtil sqlDTO = new Sql2DTOUtil(TablesColumnDTO.class);
		getDataUtil().getJdbcTemplate().query(sql, new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				TablesColumnDTO tc = (TablesColumnDTO)sqlDTO.row2dto(rs);
				String tagTable = rs.getString("tagtable");
				if(map.get(tagTable) == null) {
					map.put(tagTable, new ArrayList());
				}
				List list = (List)map.get(tagTable);
				list.add(tc);
				map.put(tagTable, list);
				return null;
			}
		});
		return map;
	}
}
