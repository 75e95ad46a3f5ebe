/*
 * Reads and writes the relevance configuration tables through Spring's JdbcTemplate on an Oracle
 * schema. t_dcrelevanceelement holds one row per configuration, and t_dcreleelementdetital holds
 * that configuration's control-to-controlled pairs, linked by elementid to the main itemid.
 * saveReleElement returns the sequence id that insertElementDetail then takes as elementid.
 * insertElementDetail only adds rows, so to replace an existing configuration's pairs, call
 * deleteElementDetail first. Batch methods pass any failure through rethrow so it reaches the
 * caller unchanged.
 */
package gov.calridor.fasp.ifmis.datacommon.relevance.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public class RelevanceElementDAO extends BaseDAO   {

	
    /**
     * 获得元素信息
     * @return
     * @throws AppException 
     */
    public List findProductsTableForMap()throws AppException {
     	// The <> test also drops elements whose tablecode is null, because a comparison with null
     	// is never true in SQL.
     	String sql = "select name ,elementcode  from t_dicelement where tablecode <> 'T_BUDGETENUMITEM'  "; 
     	return this.getJdbcTemplate().queryForList(sql);
    }
    
    /**
     * 加载关联关系配置主表
     * @return
     */
    public List loadElementDataTable() throws AppException{
    	String sql = "select  *  from  t_dcrelevanceelement t order by  itemid ";
    	return this.getJdbcTemplate().queryForList(sql);
    }
    
    /**
     * 根据关联关系主表ID和控制元素获得关联从表数据
     * @return
     * @throws AppException 
     */
    public List getElementRelevanceData(String itemId, String ctrlId)
			throws AppException {
    	// Both keys are bound as strings, and only pairs whose ctrlid equals ctrlId come back; for
    	// example "12" and "A01" give the rows of configuration 12 controlled by A01.
    	String sql = "select  *  from  t_dcreleelementdetital t where t.elementid=? and ctrlid=? ";
		return this.getJdbcTemplate().queryForList(sql,new Object[]{itemId,ctrlId});
	}
    /**
     * 根据关联关系主表ID获得关联从表数据
     * @return
     * @throws AppException 
     */
    public List getElementRelevanceData(String itemId)
			throws AppException {
    	String sql = "select  *  from  t_dcreleelementdetital t where t.elementid=?  ";
		return this.getJdbcTemplate().queryForList(sql,new Object[]{itemId});
	}
    
    public int saveReleElement(Map argMap)throws AppException {
    	// The id is drawn from the sequence before the insert so the same value can be written and
    	// returned to the caller.
    	int itemid = this.getDtoManager().getSequenceByName("S_DCRELEVANCEELEMENT");
    	String sql = "insert into t_dcrelevanceelement (itemid ,configname ,product ,ctrlcol ,ctrledcol ,ctrltype ,relecol ,state ,mark) values(?,?,?,?,?,?,?,?,?) ";
    	// Keys absent from argMap give null values, and state always starts at 0. The map keys
    	// ctrlCode, ctrledCode and relevanceCol feed the columns ctrlcol, ctrledcol and relecol.
    	this.getJdbcTemplate().update(sql, new Object[]{
				new Integer(itemid),
				argMap.get("configName"),
				argMap.get("product"),
				argMap.get("ctrlCode"),
				argMap.get("ctrledCode"),
				argMap.get("ctrlType"),
				argMap.get("relevanceCol"),
				new Integer("0"),
				argMap.get("mark")
				
		});
    	return itemid;
    }
    
    public void deleteElementDetail(String elementId)throws AppException {
    	String sql = " delete  from  t_dcreleelementdetital  t  where    t.elementid=?";
    	// elementId is parsed with new Integer, so a non-numeric id throws NumberFormatException
    	// before any delete runs.
    	this.getJdbcTemplate().update(sql, new Object[]{new Integer(elementId)});
    }
    /**
     * 每项格式为 "控制ID-被控ID"
     */
    public void insertElementDetail (final int elementId, final String[] itemids)throws AppException {
    	try {
    		// Detail ids come from the sequence inside the statement, so only elementid and the
    		// two halves of each entry are bound.
    		String sql = "  insert into t_dcreleelementdetital (itemid ,elementid ,ctrlid ,ctrledid ) values (S_DCRELEELEMENTDETITAL.nextval,?,?,?)";
    		this.getJdbcTemplate().batchUpdate(sql, new org.springframework.jdbc.core.BatchPreparedStatementSetter() {
                public void setValues(PreparedStatement ps, int size) throws SQLException {
                	// The parameter named size is the batch row index. Each entry is split at its
                	// first hyphen: "A01-B02" gives ctrlid A01 and ctrledid B02, and "1-2-3" gives
                	// 1 and 2-3. An entry with no hyphen makes indexOf return -1, substring then
                	// throws StringIndexOutOfBoundsException, and the batch fails.
                	String str = itemids[size] ;
                	int index = str.indexOf("-");
					ps.setInt(1, elementId);
					ps.setString(2, str.substring(0, index));
					ps.setString(3, str.substring(index+1));
                }

               
                public int getBatchSize() {
                    return itemids.length;
                }
            });
		} catch (Throwable e) {
			// rethrow throws e itself, so callers see the original exception type, checked or not.
			throw rethrow(e);
		}
    }
    
    /**
     * 更新关联关系配置表
     * @param argMap
     * @throws AppException 
     */
    public void updateReleElement (Map argMap) throws AppException{
    	// On every update state is reset to 0, whatever it held before, and itemId selects the
    	// row.
    	String sql = "update  t_dcrelevanceelement set  configname=? , product=? ,ctrlcol=? ,ctrledcol=? ,ctrltype=? ,relecol=? ,state=?,mark=? where itemid=?";
    	this.getJdbcTemplate().update(sql, new Object[]{
    				argMap.get("configName"),
    				argMap.get("product"),
    				argMap.get("ctrlCode"),
    				argMap.get("ctrledCode"),
    				argMap.get("ctrlType"),
    				argMap.get("relevanceCol"),
    				new Integer("0"),
    				argMap.get("mark"),
    				argMap.get("itemId") 
    				
			});
    	    	
    }
    /**
     * 根据关联关系配置ID来删除主表数据
     * @param itemIds
     * @throws AppException 
     */
    public void deleteElementRele(final String[] itemIds) throws AppException{
    	try {
      		// Only main-table rows are removed; detail rows for the same ids are handled by
      		// deleteElementReleDetail.
      		String sql = "delete  from  t_dcrelevanceelement  where  itemid=?";
      		this.getJdbcTemplate().batchUpdate(sql,new org.springframework.jdbc.core.BatchPreparedStatementSetter(){
                public void setValues(PreparedStatement ps, int i) throws SQLException{
                     String itemId = itemIds[i];
				     ps.setString(1, itemId);         
                 }
                public int getBatchSize() {
                 return itemIds.length;
                } 
           	});
  		} catch (Throwable e) {
  			throw rethrow(e);
  		}		
    }
    
    /**
     * 根据关联关系配置ID来删除从表中数据
     * @param itemIds
     * @throws AppException 
     */
    public void deleteElementReleDetail(final String[] itemIds)throws AppException {
    	try {
      		String sql = " delete  from  t_dcreleelementdetital  where  elementid=?";
      		this.getJdbcTemplate().batchUpdate(sql,new org.springframework.jdbc.core.BatchPreparedStatementSetter(){
                public void setValues(PreparedStatement ps, int i) throws SQLException{
                     String itemId = itemIds[i];
				     ps.setString(1, itemId);         
                 }
                public int getBatchSize() {
                 return itemIds.length;
                } 
           	});
  		} catch (Throwable e) {
  			throw rethrow(e);
  		}	
    }

	public void updateElementState(final List itemIds)throws AppException  {
		try {
      		String sql = "update   t_dcrelevanceelement set state=?   where  itemid=?";
      		this.getJdbcTemplate().batchUpdate(sql,new org.springframework.jdbc.core.BatchPreparedStatementSetter(){
                public void setValues(PreparedStatement ps, int i) throws SQLException{
                     // Each entry must carry an itemid key, because a missing one throws
                     // NullPointerException on toString. For example, {state "0", itemid 5} sets
                     // state 1 on row 5, and {state "1", itemid 6} sets state 0 on row 6.
                     Map itemId = (Map)itemIds.get(i);
                     // 切换状态：0 变为 1，其余变为 0
                     if(null != itemId.get("state") && itemId.get("state").toString().equals("0")){
                     	ps.setString(1, "1");
                     }else{
                     	ps.setString(1, "0");
                     }
                     
				     ps.setString(2, itemId.get("itemid").toString());         
                 }
                public int getBatchSize() {
                 return itemIds.size();
                } 
           	});
  		} catch (Throwable e) {
  			throw rethrow(e);
  		}		
		
	}
    /**
     * 加载产品所关联的表
     * @return
     * @throws AppException 
     */
   
    public List findComputeTable() throws AppException  {    	
     	String sql = "select t.name ,t.tablecode  from   t_dctable  t  "; 
     	return this.getJdbcTemplate().queryForList(sql);
    } 
        
    /**
     * 根据表Code获得其下所对应的字段
     * @param tableCode
     * @return
     * @throws AppException 
     */
   public List findComputeColumn(String tableCode)throws AppException{
    	// Reads Oracle's user_tab_columns for the connected schema, and table_name is compared
    	// exactly, so tableCode must match the stored name's case.
    	String sql = "select  t.column_name from user_tab_columns t where  t.table_name=?";
    	return this.getJdbcTemplate().queryForList(sql,new Object[]{tableCode});

   }
   
   /**
    * 根据元素取得其对应的表代码
    * @param elementCode
    * @throws AppException 
    */
   public String findElementTableCode(String elementCode) throws AppException{
    	String sql = "select  t.tablecode  from  t_dicelement  t where t.elementcode=?";
    	// queryForMap expects exactly one matching row and throws
    	// IncorrectResultSizeDataAccessException for zero or several.
    	Map tabMap = this.getJdbcTemplate().queryForMap(sql, new Object[]{elementCode});
    	if(null != tabMap){
    		// The key is upper-case TABLECODE because the database returns unquoted column labels
    		// in upper case.
    		return (String) tabMap.get("TABLECODE");
    	}
    	return null;
    	
    }
   
   public List findElementColumnCode(String elementTable,String elementCode) throws AppException{
   		String sql = "select  t.columncode ,t.name   from  t_diccolumn t where t.sourcetable=?   and t.sourceelement=? ";
   		return this.getJdbcTemplate().queryForList(sql,new Object[]{elementTable,elementCode});
   }
 
   public List findProductsTable(String product)throws AppException {
   	 	// The left join keeps a configured element code even with no matching t_dicelement row,
   	 	// and elementcode and name then come back null.
   	 	String sql = "select el.elementcode ,el.name  ,ep.products  from  t_dcproductstoconfig ep  left  join  t_dicelement  el    on  ep.elementcode=el.elementcode where  ep.products=?";
        return this.getJdbcTemplate().queryForList(sql, new Object[]{
		product
		});
   }
   /**
    * 查询配置名是否已经存在
	* @param argMap
	* @return
	* @throws AppException
	*/
    public int findConfigName(Map argMap)throws AppException {
    	String sql="";
    	// Without itemId every configuration is counted. With itemId that row is excluded, so
    	// keeping a configuration's current name while editing it counts 0. For example, with name
    	// "X" stored on item 7, a new entry named "X" gives 1 and editing item 7 gives 0.
    	if(null == argMap.get("itemId")){
			sql = "select count(*)  from  t_dcrelevanceelement ep where ep.configname=?   ";
			return this.getJdbcTemplate().queryForInt(sql, new Object[]{
			argMap.get("configName")
			});
		}else{
			sql = "select count(*)  from  t_dcrelevanceelement ep where ep.configname=?  and ep.itemid<>?  ";
        	return this.getJdbcTemplate().queryForInt(sql, new Object[]{
			argMap.get("configName"),
			argMap.get("itemId")
			});
		}	
    }
    /**
     * 获得产品关联的元素信息
     * @return
     * @throws AppException 
     */
    public List findProductsTable()throws AppException {
     	String sql = "select el.elementcode ,el.name  ,ep.products  from  t_dcproductstoconfig ep  left  join  t_dicelement  el  on  ep.elementcode=el.elementcode  "; 
     	return this.getJdbcTemplate().queryForList(sql);
    }

    /**
     * 原样抛出任意异常，不需声明受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    	// The unchecked cast to T lets a checked exception escape without being declared or
    	// wrapped; the method always throws and never actually returns.
    	throw (T) thrown;
    }
}
