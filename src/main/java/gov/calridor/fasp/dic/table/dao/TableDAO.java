/*
 * Keeps the dictionary's table definitions (t_dictable) and their columns (t_diccolumn) in a
 * shared cache and answers lookups from it, while writes go through Hibernate. loadData fills
 * three cache entries in one synchronized pass: the table list, a map from table code to table,
 * and a map from "TABLECODE.COLUMNCODE" to column, with each column linked back to its table.
 * findAllCachedTable, findTableByCode and findColumnsMap trigger that load when their entry is
 * missing. refreshCache drops all three entries so the next lookup reloads them, while
 * refreshTable patches only the cached list. findAllTable and findTableMap read the database
 * directly and never use the cache.
 */
package gov.calridor.fasp.dic.table.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class TableDAO extends CommonHibernateDAOSupport implements ITableDAO {

    //用于缓存所有表的数据, 是一个MAP类型,key是TABLECODE, value是一个TableDTO对象.
    private static final String TABLE_CACHE_KEY_MAP = "TABLE_CACHE_KEY_MAP";

    /**
     * Cache key of the table list; it and the two map keys are filled together only by loadData
     * and removed together by refreshCache.
     */
    private static final String TABLE_CACHE_KEY_LIST = "dic.TableDTO.List";

    //用于缓存所有表字段的数据, 是一个MAP类型,key是表名和字段名的组合("TABLECODE.COLUMNCODE"), value是一个ColumnDTO对象.
    private static final String COLUMN_CACHE_KEY_MAP = "COLUMN_CACHE_KEY_MAP";


    /**
     * 初始化表缓存
     * @throws AppException
     */
    public void initCache() throws AppException {
        // Eager load through the same synchronized path, so later lookups find all three entries
        // present.
        this.loadData();
    }

    /**
     * 清空缓存(不立即重新加载）
     */
    public void refreshCache() {
        // The list is read before taking the lock. Each cached table object is evicted from the
        // Hibernate session, then all three entries are removed. Nothing is reloaded here; the
        // next cached lookup calls loadData.
        List list = (List) getCache().get(TABLE_CACHE_KEY_LIST);
        synchronized (this) {
            if (list != null) {
                Iterator ir = list.iterator();
                while (ir.hasNext()) {
                    super.getHibernateTemplate().evict(ir.next());
                }
            }
            this.getCache().remove(TABLE_CACHE_KEY_LIST);
            this.getCache().remove(TABLE_CACHE_KEY_MAP);
            this.getCache().remove(COLUMN_CACHE_KEY_MAP);
        }
    }

    /**
     * 查找所有的表
     * @return
     */
    public List findAllTable() {
        // Clearing the session first makes the query return rows read from the database rather
        // than objects the session already holds.
        super.clear();
        return super.getHibernateTemplate().find("from TableDTO t order by t.tablecode asc");
    }

    public List findAllCachedTable() {
        // This fast path is unsynchronized; on a miss, loadData checks the cache again under the
        // lock before querying.
        List arrTables = (List) getCache().get(TABLE_CACHE_KEY_LIST);
        if (arrTables == null) {
            arrTables = this.loadData();
        }
        return arrTables;
    }

    /**
     * 同时加载表和表字段的缓存
     * 
     * @return
     */
    private synchronized List loadData() {
        ICache oscache = getCache();
        List arrTables = (List) oscache.get(TABLE_CACHE_KEY_LIST);
        // All three entries must be present to reuse the cache; if any one is missing, all are
        // rebuilt, so a partly removed cache is never served.
        if (arrTables != null && oscache.get(TABLE_CACHE_KEY_MAP) != null
            && oscache.get(COLUMN_CACHE_KEY_MAP) != null) {
            //多线程同步, 当缓存加载好后, 其他线程才可访问缓存
            return arrTables;
        }
        // Raw SQL rows are mapped into new TableDTO objects; the null condition passed next makes
        // findColumnMap read every column.
        arrTables =
            this.executeQuery("select * from t_dictable", null,
                new TableDTO());

        Map hmColumnByTable = this.findColumnMap(null);

        //加载到新建的表缓存
        oscache.put(TABLE_CACHE_KEY_LIST, arrTables);

        HashMap hmTable = new HashMap();
        HashMap hmColumn = new HashMap();
        for (int i = 0; i < arrTables.size(); i++) {
            TableDTO aTable = (TableDTO) arrTables.get(i);
            // Columns are grouped under the upper-cased table code, so the lookup uppercases too.
            // A table with no columns gets an empty set, never null, so the loop below and later
            // callers can iterate without a check.
            Set columns = (Set) hmColumnByTable.get(aTable.getTablecode().toUpperCase());
            //没有字段的表设置为空集合
            if (columns == null) {
                aTable.setColumns(new HashSet());
            } else {
                aTable.setColumns(columns);
            }
            // The key is the code as stored, while findTableByCode uppercases its argument, so
            // only codes stored in upper case are found there.
            hmTable.put(aTable.getTablecode(), aTable);
            Iterator it = aTable.getColumns().iterator();
            while (it.hasNext()) {
                ColumnDTO column = (ColumnDTO) it.next();
                // The back-reference lets a column taken from the column map reach its table. For
                // example, table fin_a with column ID gives the key FIN_A.ID.
                column.setTable(aTable);
                String key =
                    column.getTablecode() + "." + column.getColumncode();
                key = key.toUpperCase();
                hmColumn.put(key, column);
            }
        }
        //加载到新建的表缓存
        oscache.put(TABLE_CACHE_KEY_MAP, hmTable);
        //加载到新建的表字段的缓存
        oscache.put(COLUMN_CACHE_KEY_MAP, hmColumn);
        return arrTables;
    }

    public Map findTableMap(Set tableCodes) {
        StringBuffer sql = new StringBuffer("select * from t_dictable ");
        StringBuffer condition = new StringBuffer("");
        // A null or empty set adds no where clause, so every table is read, and the empty
        // condition also makes findColumnMap read every column.
        if (tableCodes != null && tableCodes.size() > 0) {
            sql.append(" where ");
            //以一个占位值开头, 后面的表名都以逗号拼接
            condition.append(" tablecode in('＃￥％￥＃'");
            Iterator iter = tableCodes.iterator();
            while (iter.hasNext()) {
                String tableCode = (String) iter.next();
                condition.append(",");
                condition.append("'" + String.valueOf(tableCode).replace("'", "''") + "'");
            }
            condition.append(")");
        }
        List arrTables =
            this.executeQuery(sql.append(condition).toString(), null,
                new TableDTO());

        // The same condition text filters t_diccolumn by its own tablecode column, so only columns
        // of the requested tables are read.
        Map hmColumnByTable = this.findColumnMap(condition.toString());

        HashMap hmTable = new HashMap();
        for (int i = 0; i < arrTables.size(); i++) {
            TableDTO aTable = (TableDTO) arrTables.get(i);
            Set columns = (Set) hmColumnByTable.get(aTable.getTablecode().toUpperCase());
            //没有字段的表设置为空集合
            if (columns == null) {
                aTable.setColumns(new HashSet());
            } else {
                aTable.setColumns(columns);
            }
            // The result is built fresh on each call and not cached; its keys keep the code's
            // stored case.
            hmTable.put(aTable.getTablecode(), aTable);
        }
        return hmTable;
    }


    /**
     * Groups columns into sets keyed by upper-cased table code. The condition is appended as raw
     * SQL after where, and a null or empty condition reads every column.
     */
    private Map findColumnMap(String condition) {
        StringBuffer sql = new StringBuffer( "select * from t_diccolumn ");
        if(condition != null && !condition.equals("")){
            sql.append(" where ");
            sql.append(condition);
        }
        
        Map result = new HashMap();
        
        List arrColumns = executeQuery(sql.toString(), null, new ColumnDTO());
        
        Iterator iter = arrColumns.iterator();
        
        while(iter.hasNext()) {
            ColumnDTO columnDTO = (ColumnDTO)iter.next();
            if(result.get(columnDTO.getTablecode().toUpperCase()) == null){
                result.put(columnDTO.getTablecode().toUpperCase(), new HashSet());
            } 
            ((Set)result.get(columnDTO.getTablecode().toUpperCase())).add(columnDTO);
        }
        return result;
    }
    
    public List findTableByTableClass(int tableClass) {

        List returnList = new ArrayList();
        TableDTO findResultDTO = null;
        // Filters the cached list in its order and returns a new, possibly empty list holding the
        // same cached TableDTO objects.
        List allTable = this.findAllCachedTable();
        int iSize = allTable.size();
        for (int i = 0; i < iSize; i++) {
            findResultDTO = (TableDTO) allTable.get(i);
            /***
             * 表的类型不符合,跳过这次循环
             */
            if (findResultDTO.getTableclass() != tableClass) {
                continue;
            }
            returnList.add(findResultDTO);
        }

        return returnList;
    }

    /**
     * 新增表
     * @param tables 
     * @return
     */
    public List createTable(List tables) {
        // The session is cleared before saving, then flushed so the inserts reach the database
        // within this call. The cache is untouched, so cached lookups miss new tables until
        // refreshCache or refreshTable runs.
        super.clear();
        super.saveAll(tables);
        super.getHibernateTemplate().flush();
        return tables;
    }
    
    public List updateTable(List tables){
    	List retuLi = new ArrayList();
    	int iSize = tables.size();
    	// Each DTO is updated and flushed one at a time, so a failure on one element comes after
    	// the earlier ones were sent to the database. The returned list holds the same objects in
    	// input order.
    	super.getHibernateTemplate().clear();
    	for(int i =0;i<iSize;i++){
    		TableDTO dto = (TableDTO)tables.get(i);
    		super.getHibernateTemplate().update(dto);
    		super.getHibernateTemplate().flush();
    		retuLi.add(dto);
    	}
    	
    	return retuLi;
    }
    

    /**
     * 修改表
     * @param tableDTO
     */
    public TableDTO updateTable(TableDTO tableDTO) {
        final TableDTO table = tableDTO;
        try {
        	//只更新表的同步优先级
            return (TableDTO) this.getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session)
                        throws HibernateException, SQLException {
                    	
                    	Connection con = session.connection();
                    
                		// Only syncpriority is written, through JDBC on the session's connection;
                		// its value is joined into the SQL text while tablecode is bound as a
                		// parameter. The input object is returned as is.
                		String sql = "update t_dictable set syncpriority = " +  table.getSyncpriority() +" where tablecode = ?";
                
                		PreparedStatement st = con.prepareStatement(sql);
                		st.setString(1, table.getTablecode());
                		st.executeUpdate();
                		st.close();
                		
                        return table;
                    }
                });

        } catch (Throwable e) {
            // Any throwable from the callback, checked or not, is rethrown unchanged. The throw
            // keyword only satisfies the compiler, because sneakyThrow never returns.
            throw sneakyThrow(e);
        }
    }

    /**
     * 删除表
     * @param tables
     */
    public List deleteTable(List tables) {
        // The session is cleared and flushed before the given objects are deleted; the cache is
        // not updated here.
        super.clear();
        super.getHibernateTemplate().flush();
        super.getHibernateTemplate().deleteAll(tables);
        return tables;
    }

    /**
     * 查找指定的表
     * @param tableCode
     * @return
     */
    public TableDTO findTableByCode(String tableCode) {
        /*
         * 当传入参数为空时,返回null.
         */
        if (tableCode == null || tableCode.length() == 0) {
            return null;
        }

        /*
         * 从缓存中获取数据
         */
        HashMap hmTable = (HashMap) getCache().get(TABLE_CACHE_KEY_MAP);
        // When the map is missing, findAllCachedTable runs loadData, which fills the map, and the
        // map is then read again.
        if (null == hmTable) {
            //缓存未被初始化,则初始化缓存并取得表MAP的指针
            this.findAllCachedTable();
            hmTable = (HashMap) this.getCache().get(TABLE_CACHE_KEY_MAP);
        }
        // The argument is uppercased, so fin_a looks up FIN_A; the result is null when no entry
        // exists.
        return (TableDTO) hmTable.get(tableCode.toUpperCase());
    }
    
    /**
     * 查找指定的表的元数据表的属性
     * @param tableCode
     * @return
     */
    public ElementColumnInfoDTO findElementColumnInfoDTOByTableCode(String tableCode) {
        // Case-insensitive linear scan of the cached list in which the first match wins. A null or
        // unknown code returns null, since equalsIgnoreCase(null) is false.
        List allTable = this.findAllCachedTable();
        TableDTO findResultDTO = null;
        int iSize = allTable.size();
        for (int i = 0; i < iSize; i++) {
            findResultDTO = (TableDTO) allTable.get(i);
            if(findResultDTO.getTablecode().equalsIgnoreCase(tableCode)){
                return new ElementColumnInfoDTO(
                        findResultDTO.getTablecode(),
                        findResultDTO.getKeycolumn(),
                        findResultDTO.getCodecolumn(),
                        findResultDTO.getNamecolumn(),
                        findResultDTO.getSupercolumn(),
                        findResultDTO.getIsleafcolumn(),
                        findResultDTO.getLevelnocolumn(),
                        findResultDTO.getStatuscolumn(),
                        findResultDTO.getStartdatecolumn(),
                        findResultDTO.getEnddatecolumn()
                        );
            }
        }
        return null;
    }
      
    /**
     * 更新指定的表缓存
     * @param tableCode
     */
    public void refreshTable(String tableCode) {
        // Reads the row fresh through Hibernate. If no row exists, the cache is left as it is, so
        // a deleted table stays cached.
        List list = super.getHibernateTemplate().findByNamedParam(
            "from TableDTO t where t.tablecode= :tableCode", "tableCode", tableCode);
        if (list != null && list.size() > 0) {
            TableDTO updateTableDTO = (TableDTO)list.get(0);
            List allTables = this.findAllCachedTable();
            
            Iterator ir = allTables.iterator();
            while(ir.hasNext()){
                TableDTO tableDTO = (TableDTO)ir.next();
                if(tableDTO.getTablecode().equalsIgnoreCase(updateTableDTO.getTablecode())){
                    // Only the first case-insensitive match is removed, then the fresh DTO is
                    // appended, so the table moves to the end of the cached list. The two cached
                    // maps still hold the old object.
                    ir.remove();
                    break;
                }
            }
            
            allTables.add(updateTableDTO);
        }
    }

    public Map findColumnsMap() {
        // Loads everything on a miss; the map returned is the cached instance itself, not a copy
        // made here.
        Map map = (Map)getCache().get(COLUMN_CACHE_KEY_MAP);
        if(null == map) {
            this.loadData() ;
            map = (Map)getCache().get(COLUMN_CACHE_KEY_MAP);
        }
        return map;
    }

    //原样抛出捕获到的异常, 无需声明受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any throwable passes through without being
        // wrapped or declared.
        throw (T) thrown;
    }
}
