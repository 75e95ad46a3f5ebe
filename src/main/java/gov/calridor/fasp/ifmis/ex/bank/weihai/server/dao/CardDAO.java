/*
 * Reads and updates bank card payment voucher tables through the Spring JDBC template that
 * JdbcDaoSupport supplies. Each query returns rows as maps keyed by column name. Rows picked by
 * listOneVchByBank all have flag '0', and updateVchFlag sets a row's flag to '1', which takes it
 * out of that query's results.
 */
package gov.calridor.fasp.ifmis.ex.bank.weihai.server.dao;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class CardDAO extends JdbcDaoSupport {
	/** 
	 * 查询未向支付平台查询的凭证，每次1000张
	 **/
	public List listNoQueryVch() {
		String sql = "select t.BILLID from T_EXBANKBILLID t where t.FLAG='0' and rownum <1001";
		// queryForList returns one map per row, holding only the BILLID column; rownum below 1001
		// caps the list at 1000 rows.
		return this.getJdbcTemplate().queryForList(sql);
	}
	/** 
	 * 加载需要的三户信息
	 **/
	public List loadThreeColumnConfig(String payBillType){
		String sql = new StringBuffer().append("select * from T_EXBANKPAYCOMPARE t where t.paybilltype in('").append(payBillType).append("')").toString();
		List rs = this.getJdbcTemplate().query(sql,new RowMapper(){
			// Columns are read from last down to first, each value as a string. If two columns
			// share a name, the lower-indexed one is written last and wins. The case-insensitive
			// map lets callers look up "PAYBILLTYPE" or "paybilltype" alike.
			public Object mapRow(ResultSet rs,int index) throws SQLException {
				ResultSetMetaData metaData = rs.getMetaData();
		        int columnCount = metaData.getColumnCount();
		        Map rowData = new CaseInsensitiveMap();
		        for(;columnCount>0;columnCount--){
		        	rowData.put(metaData.getColumnName(columnCount), rs.getString(columnCount));
		        }
				return rowData;
			}
		});
		return rs;
	}
	public void updateVchFlag(String printid){
		String sql = "update T_EXBANKCARDPAYVCH set flag='1' where PRINTID=?";
		this.getJdbcTemplate().update(sql, new Object[]{printid});
	}
	/**
	 * A compareType of 2 matches on the payee bank code, and any other value matches on the payer
	 * bank code. bankcode is matched as a prefix, so "102" matches "102100". The inner query sorts
	 * by printid before rownum=1 is applied, so the lowest printid among unflagged rows is chosen.
	 * Without that nesting, rownum would be applied before sorting. The list is empty when no row
	 * matches.
	 */
	public List listOneVchByBank(String bankcode,int compareType){
		String column = "t1.paybankcode";
		if(compareType == 2){//2表示收款人行号列
			column = "t1.payeebankcode";
		}
		String subsql = new StringBuffer().append("select t2.printid from (select t1.printid from T_EXBANKCARDPAYVCH t1 where t1.flag='0' and ")
		.append(column).append(" like ? order by t1.printid)t2 where rownum=1").toString();
		String sql = new StringBuffer().append("select * from T_EXBANKCARDPAYVCH t where t.printid=(").append(subsql).append(")").toString();
		return this.getJdbcTemplate().queryForList(sql, new Object[]{bankcode + "%"});
	}
}
