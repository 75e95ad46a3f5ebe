/*
 * A Hibernate DAO for ColumnDTO rows that also keeps two entries in the inherited cache: the full
 * CustomDataRefDTO list and a per-table map from source element to column. Every write path clears
 * both entries, so later reads reload from the database. updateColumn copies incoming properties
 * onto the loaded persistent column but keeps the stored version. When the column's table has
 * tabletype 3, it then pushes the change to every column whose templatetable names that table.
 * doCustomCheck and checkPhysicalTable first flush and clear the session, then run plain JDBC on
 * the session's connection.
 */
package gov.calridor.fasp.dic.column.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.orm.hibernate.HibernateCallback;

public class ColumnDAO extends CommonHibernateDAOSupport implements IColumnDAO {

	/**
	 * Cache key for a map from "length:tableCode+sourceElement" to the matching ColumnDTO, or to
	 * null when nothing matched.
	 */
	private static final String DIC_COLUMN_BY_TABLE_ELEMENT = "DIC_COLUMN_BY_TABLE_ELEMENT";

	public ColumnDAO() {
		super();
	}

	/**
	 * Removes both cached entries; each write calls it so the next read rebuilds them.
	 */
	private void clearCache(){
		getCache().remove(CUSTOMDATAREF_KEY);
		getCache().remove(DIC_COLUMN_BY_TABLE_ELEMENT);
	}

	/**
	 * Matches the associated table's tablecode exactly, with no upper-casing, unlike the template
	 * queries below.
	 */
	public List findColumnByTableCode(String tableCode) {
		return super.getHibernateTemplate()
				.findByNamedParam(
						"from ColumnDTO as column where column.table.tablecode = :"
								+ "ftablecode", "ftablecode", tableCode);
	}

	/**
	 * Each column's table is refreshed from the database and set back before the save. The same
	 * list instance is returned. An empty list saves nothing but still clears the cache.
	 */
	public List createColumn(List columns) {

		for (int i = 0; i < columns.size(); i++) {
			ColumnDTO col = (ColumnDTO) columns.get(i);

			TableDTO table = col.getTable();
			getHibernateTemplate().refresh(table);
			col.setTable(table);
			super.getHibernateTemplate().save(col);
		}
		clearCache();
		return columns;

	}

	/**
	 * Refreshes and returns the table of the first column only; an empty list throws
	 * IndexOutOfBoundsException.
	 */
	public TableDTO loadTableDTO(List columns) {
			ColumnDTO col = (ColumnDTO) columns.get(0);
			TableDTO table = col.getTable();
			getHibernateTemplate().refresh(table);
			return table;
	}

	/**
	 * Each column is loaded by its id and deleted. The loaded objects are returned in input order.
	 */
	public List deleteColumn(List columns) {
		List returnList=new ArrayList();
		for (int i = 0; i < columns.size(); i++) {
			ColumnDTO col = (ColumnDTO) columns.get(i);
			
			ColumnDTO org = (ColumnDTO) getHibernateTemplate()
					.load(ColumnDTO.class, new Integer(col.getColumnid()));
			returnList.add(org);
			super.getHibernateTemplate().delete(org);
		}
		clearCache();
		return returnList;
	}

	public List updateColumn(List columns) throws AppException {

		List returnList=new ArrayList();
		
		for (int i = 0; i < columns.size(); i++) {
			ColumnDTO col = (ColumnDTO) columns.get(i);
		    
			//取出原来的对象，把修改后的属性复制到原来的对象中	
			ColumnDTO org = (ColumnDTO) getHibernateTemplate()
					.load(ColumnDTO.class, new Integer(col.getColumnid()));
			
			//目的是为了获取乐观锁的版本号 
			int version = org.getVersion();
			//目的是为了对模板表字段进行处理
			TableDTO tableDTO = org.getTable();
			// Read before the property copy, because copying col can replace org's table with the
			// one col carries.
			int tabletype = tableDTO.getTabletype();
			
			try {
				// BeanUtils copies every readable property of col onto org, version included, so
				// the stored version is put back below.
				BeanUtils.copyProperties(org, col);
			} catch (Exception e) {
				throw new AppException("0", "属性复制失败", "");
			}
			// The loaded version replaces the one copied from col.
			org.setVersion(version);
			super.getHibernateTemplate().update(org);		
			returnList.add(org);
			
			//如果是模板表，同步更新关联表的字段
			if(tabletype==3)
			  updateOtherColumn(org);	
		}
		clearCache();
		return returnList;
	}

	/**
	 * 根据模板表和字段编码找出关联表中匹配的字段
	 * @param templateTable
	 * @param columnCode
	 * @return
	 */
	private List findColumnByTemplateColumn(String templateTable, String columnCode) {
		String[] args = { "fcolumncode", "ftablecode" };
		String[] values = { columnCode.toUpperCase(), templateTable.toUpperCase() };
		// Both sides are upper-cased, so columncode "Amt" in template "t_a" matches a stored "AMT"
		// with templatetable "T_A".
		return super.getHibernateTemplate().findByNamedParam("from ColumnDTO where upper(columncode) = :fcolumncode and upper(templatetable) = :ftablecode",
				args, values);

	}
	
	/**
	 * Copies the template column onto each related column, then restores that column's id, table,
	 * systempretag, used, defaulttype, defaultvalue and templatetable. For example, a related
	 * default value "1" survives a template default of "0". Other properties, version among them,
	 * come from the template. The cache is cleared even when nothing matches.
	 */
	public void updateOtherColumn(ColumnDTO templateColumnDTO) throws AppException {
		//同步更新关联表中的对应字段
		List allCorrelationColumn = findColumnByTemplateColumn(templateColumnDTO.getTable().getTablecode(),templateColumnDTO.getColumncode());
		
		for (int i = 0; i < allCorrelationColumn.size(); i++) {
			
			ColumnDTO correlationColumn = (ColumnDTO) allCorrelationColumn.get(i);
			
			int id=correlationColumn.getColumnid();
			TableDTO table=correlationColumn.getTable();
			short systempretag=correlationColumn.getSystempretag();
			short used=correlationColumn.getUsed();
			short defaultType=correlationColumn.getDefaulttype();
			String defaultValue=correlationColumn.getDefaultvalue();
			String templateTable=correlationColumn.getTemplatetable();
			
			try {
				BeanUtils.copyProperties(correlationColumn,
						templateColumnDTO);
			} catch (Exception e) {
				throw new AppException("0", "属性复制失败", "");
			}
			correlationColumn.setColumnid(id);
			correlationColumn.setTable(table);
			correlationColumn.setSystempretag(systempretag);
			correlationColumn.setUsed(used);
			correlationColumn.setDefaulttype(defaultType);
			correlationColumn.setDefaultvalue(defaultValue);
			correlationColumn.setTemplatetable(templateTable);
		}	
	    clearCache();
		// All related columns are saved in one call after the loop, so a copy failure partway
		// through saves none of them.
		super.getHibernateTemplate().saveOrUpdateAll(allCorrelationColumn);
	}
	
	/**
	 * 查找以指定表为模板、字段编码相同的第一个字段，没有则返回null。
	 * @param columnCode
	 * @param tableCode
	 * @return
	 */
	public ColumnDTO verifyColumns(String columnCode ,String tableCode){
		
		String[] args = { "fcolumncode","ftablecode" };
		String[] values = { columnCode.toUpperCase(),tableCode.toUpperCase()};
		// Only the parameters are upper-cased here, so a stored code that is not already upper
		// case never matches.
		List singleSubColumn = super.getHibernateTemplate().findByNamedParam("from ColumnDTO where columncode = :fcolumncode and templatetable = :ftablecode",
				args, values);
		ColumnDTO findResultDTO = null;
		// No match gives null; several matches give the first one the query returns.
		if (singleSubColumn != null && singleSubColumn.size() > 0) {
			findResultDTO = (ColumnDTO) singleSubColumn.get(0);
		}
		return findResultDTO;
	}
	
	public boolean doCustomCheck(final String checkSql, final List params) {
		// The flush sends pending session changes to the database first, so the SQL sees them.
		super.flush();
		super.clear();
		Boolean result = (Boolean) getHibernateTemplate().execute( new HibernateCallback(){  
				public Object doInHibernate(  Session session) throws HibernateException, SQLException {  
					Connection conn = session.connection();
					PreparedStatement ps = conn.prepareStatement(checkSql);
					try{
						putParams(ps, params);
						ResultSet rs = ps.executeQuery();
						try{
							// A single row means the check failed (false); no rows means it passed
							// (true).
							if (rs.next()) return Boolean.FALSE;
							else return Boolean.TRUE;
						}finally{
							rs.close();
						}
					}catch(SQLException e){
						// Any SQL error is rethrown as a new SQLException whose message is the SQL
						// text.
						throw new SQLException(checkSql);
					}finally{
						ps.close();
					}
				}
			});
		return result.booleanValue();
	}

	/**
	 * Cache key for the list of all CustomDataRefDTO rows.
	 */
	private static String CUSTOMDATAREF_KEY = "dic.customdataref"; 
	
	/**
	 * The key is checked without a lock, then again inside a lock on this DAO, so only one thread
	 * runs the query when the entry is empty. Every caller gets the same list object until
	 * clearCache removes it.
	 */
	public List findAllCustomDataRef(){
		Object obj = this.getCache().get(CUSTOMDATAREF_KEY);
		if(null==obj){
			synchronized(this){
				obj = this.getCache().get(CUSTOMDATAREF_KEY);
				if(null==obj){
					obj=super.getHibernateTemplate().find("from CustomDataRefDTO");
					this.getCache().put(CUSTOMDATAREF_KEY, obj);
				}
			}
		}
		return (List)obj;
	}

	public ColumnDTO findColumnBySourceElement(String tableCode,
			String sourceElement) throws AppException {
		ICache cache = this.getCache();
		Map columnHm=(Map)cache.get(DIC_COLUMN_BY_TABLE_ELEMENT);
		if (columnHm == null){
			// The map is created and registered on first use, then filled one key at a time below.
			columnHm=ProxyMap.instance();
			cache.put(DIC_COLUMN_BY_TABLE_ELEMENT, columnHm);
		}
		// The length prefix keeps pairs apart: "AB" with "C" gives "2:ABC", while "A" with "BC"
		// gives "1:ABC".
		String strKey=tableCode.length() + ":" + tableCode + sourceElement;
		// containsKey, not a null check, so a cached "no match" also returns at once as null.
		if (columnHm.containsKey(strKey)){
			return (ColumnDTO)columnHm.get(strKey);
		}
		
		List columns=this.findColumnByTableCode(tableCode);
		if (columns==null && columns.size()==0){
			return null;
		}
		
		ColumnDTO result =null;
		ColumnDTO dto =null;
		// Null or empty sourceelement values are skipped, and matching ignores case. A second
		// match throws, and in that case nothing is cached for the key.
		for(int i=0;i<columns.size();i++){
			dto=(ColumnDTO)columns.get(i);
			if (dto.getSourceelement()!=null && !dto.getSourceelement().equals("")){
				if (sourceElement.equalsIgnoreCase(dto.getSourceelement())){
					if (result==null){
						result=dto;
					}else{
						throw new AppException("0","配置错误：一个来源数据元对应到了多个字段","");
					}
				}
			}
		}
		// The result is cached even when it is null.
		columnHm.put(strKey, result);
		return result;
		
	}

	/**
	 * Looks the name up in Oracle's USER_TABLES view for the connected schema, with no change of
	 * case. It returns true if a row exists.
	 */
	public boolean checkPhysicalTable(final String tablecode) {
		super.flush();
		super.clear();
		Boolean result = (Boolean) getHibernateTemplate().execute( new HibernateCallback(){  
			public Object doInHibernate(  Session session) throws HibernateException, SQLException {  
				Connection conn = session.connection();
				String checkSql="select 1 from User_Tables where table_name = ?";
				PreparedStatement ps = null;
				try {
					ps = conn.prepareStatement(checkSql);
					ps.setString(1, tablecode);
					ResultSet rs = ps.executeQuery();
					try{
						if (rs.next()) return Boolean.TRUE;
						else return Boolean.FALSE;
					}finally{
						if (rs != null) {
							rs.close();
						}
						if (ps != null) {
							ps.close();
						}
					}
				}catch(SQLException e){
					// The rethrown message carries the SQL and the table code, joined by ";".
					throw new SQLException(checkSql+";"+tablecode);
				}finally{
					if (ps != null) {
						ps.close();
					}
				}
			}
		});
		return result.booleanValue();
	}



}
