/*
 * Runs a SQL query and returns one case-insensitive map per result column, holding catalog,
 * schema, table, names, type, precision, scale and a composed DATATYPE string. The method first
 * runs the query through JdbcTemplate.query with MetaDataRowMapper, which reads the metadata from
 * the first row. If no row comes back, the mapper never runs, so the query is executed again
 * through a PreparedStatementCallback that reads the metadata from the statement itself. Both
 * paths build identical maps, so callers get the same keys either way.
 */
package gov.calridor.fasp.ifmis.datacommon.common.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.RowMapper;

/**
 * ResultSetMetaDate工具类，获取所有的Field的信息
 * 
 *
 */
public  final  class ResultSetMetaDataUtils {
	protected final static Logger LOGGER = Logger.getLogger(ResultSetMetaDataUtils.class);
	private ResultSetMetaDataUtils (){
		
	}
	
	/**
	 * 获取列的信息.
	 * @param dao JdbcTemplate
	 * @param sql String 原始sql
	 * @return List 每一列是一个map，保存该列的元数据(列名、类型、精度等)
	 */
	public static List   getMetaDataAllFields(JdbcTemplate dao,String sql){

		List newlist = null;
		// A null SQL or template returns null without touching the database.
		if(sql == null || dao == null){
			return null;
		}
		List list = null;
		if(sql != null){
			// The mapper returns the same column-map list for every row, so element 0 already
			// holds the full result.
			list = dao.query(sql,new MetaDataRowMapper());
			if(list != null && list.size() > 0){
				newlist = (List)list.get(0);
			}
		}
		// Reached when the query returned no rows; the query then runs a second time.
		if(newlist == null ){
			List list1 = (List)dao.execute(sql,new PreparedStatementCallback(){
				@SuppressWarnings("unchecked")
				public Object doInPreparedStatement(PreparedStatement pstm) throws SQLException {
					pstm.execute();   
					// The metadata comes from the statement, not a row, so it is available even
					// when the result set is empty; if the driver returns null, the method returns
					// null.
					ResultSetMetaData rsmdata = pstm.getMetaData();
					List theList = null;
					if (rsmdata != null && theList == null) {
						int count = rsmdata.getColumnCount();
						theList = new ArrayList();
						// JDBC column indexes start at 1, so the loop runs from 1 to count
						// inclusive.
						for (int i = 1; i <= count; i++) {
							CaseInsensitiveMap caseInsensitiveMap = new CaseInsensitiveMap();
							caseInsensitiveMap.put("CATALOGNAME", rsmdata.getCatalogName(i));
							caseInsensitiveMap.put("COLUMNCLASSNAME", rsmdata.getColumnClassName(i));
							caseInsensitiveMap.put("COLUMNLABEL", rsmdata.getColumnLabel(i));
							caseInsensitiveMap.put("COLUMNNAME", rsmdata.getColumnName(i));
							caseInsensitiveMap.put("COLUMNTYPENAME", rsmdata.getColumnTypeName(i));
							caseInsensitiveMap.put("SCHEMANAME", rsmdata.getSchemaName(i));
							caseInsensitiveMap.put("TABLENAME", rsmdata.getTableName(i));
							caseInsensitiveMap.put("PRECISION", new Integer(rsmdata.getPrecision(i)));
							caseInsensitiveMap.put("SCALE", new Integer(rsmdata.getScale(i)));
							StringBuffer dataType = new StringBuffer(rsmdata.getColumnTypeName(i));
							// DATATYPE examples: VARCHAR2 with precision 50 gives "VARCHAR2(50)",
							// NUMBER with precision 10 and scale 2 gives "NUMBER(10,2)", NUMBER
							// with precision 0 stays "NUMBER", and DATE stays "DATE"; the
							// "VARCHAR" prefix also matches VARCHAR2.
							if((rsmdata.getColumnTypeName(i).startsWith("VARCHAR") || 
									rsmdata.getColumnTypeName(i).startsWith("NUMBER")) && 
									rsmdata.getPrecision(i) != 0){//针对数据库对于number、varchar2类型
								dataType.append("(").append(rsmdata.getPrecision(i));
								if(rsmdata.getScale(i) != 0){
									dataType.append(",").append(rsmdata.getScale(i));
								}
								dataType.append(")");
							}

							caseInsensitiveMap.put("DATATYPE", dataType.toString());//数据库字段类型(precision,scale)
							theList.add(caseInsensitiveMap);							
						}
					}
					
					return theList;
				}
			});
			newlist = list1;
		}
		return newlist;
		
	}	
	
	private static class MetaDataRowMapper implements RowMapper{
		private ResultSetMetaData rsmdata = null;
		@SuppressWarnings("unchecked")
		private List theList = null;
		@SuppressWarnings("unchecked")
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			rsmdata = rs.getMetaData();
			if (rsmdata != null && theList == null) {
				int count = rsmdata.getColumnCount();
				theList = new ArrayList();
				for (int i = 1; i <= count; i++) {
					CaseInsensitiveMap caseInsensitiveMap = new CaseInsensitiveMap();
					caseInsensitiveMap.put("CATALOGNAME", rsmdata.getCatalogName(i));
					caseInsensitiveMap.put("COLUMNCLASSNAME", rsmdata.getColumnClassName(i));
					caseInsensitiveMap.put("COLUMNLABEL", rsmdata.getColumnLabel(i));
					caseInsensitiveMap.put("COLUMNNAME", rsmdata.getColumnName(i));
					caseInsensitiveMap.put("COLUMNTYPENAME", rsmdata.getColumnTypeName(i));
					caseInsensitiveMap.put("SCHEMANAME", rsmdata.getSchemaName(i));
					caseInsensitiveMap.put("TABLENAME", rsmdata.getTableName(i));
					caseInsensitiveMap.put("PRECISION", new Integer(rsmdata.getPrecision(i)));
					caseInsensitiveMap.put("SCALE", new Integer(rsmdata.getScale(i)));
					StringBuffer dataType = new StringBuffer(rsmdata.getColumnTypeName(i));
					if((rsmdata.getColumnTypeName(i).startsWith("VARCHAR") || 
							rsmdata.getColumnTypeName(i).startsWith("NUMBER")) && 
							rsmdata.getPrecision(i) != 0){//针对数据库对于number、varchar2类型
						dataType.append("(").append(rsmdata.getPrecision(i));
						if(rsmdata.getScale(i) != 0){
							dataType.append(",").append(rsmdata.getScale(i));
						}
						dataType.append(")");
					}

					caseInsensitiveMap.put("DATATYPE", dataType.toString());//数据库字段类型(precision,scale)
					theList.add(caseInsensitiveMap);							
				}
			}
			
			return theList;
		}
		
	}
}
