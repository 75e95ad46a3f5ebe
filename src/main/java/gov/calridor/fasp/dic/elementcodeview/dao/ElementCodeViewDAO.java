/*
 * Keeps element code view definitions and their filter rows in a shared cache and writes changes
 * back either through Hibernate or through hand-built JDBC statements run inside Hibernate
 * callbacks. Reads go through the cache, which holds a list of all views under one key and a map
 * from view code to DTO under another; loadData fills both together. Create, update and delete
 * each end by evicting the cached DTOs from the Hibernate session and removing both keys, so the
 * next read reloads from the database. An update works view by view: first the view row, then each
 * filter is inserted or updated, then the old filter ids no longer present are deleted. Most JDBC
 * writes first run a select-for-update on the target table.
 */
package gov.calridor.fasp.dic.elementcodeview.dao;

import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewFilterDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.IDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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

/**
 * 
 * ElementCodeViewDAO 数据库操作类
 */
public class ElementCodeViewDAO extends CommonHibernateDAOSupport implements
		IElementCodeViewDAO {

	/**
	 * Cache key for the list of every view; it is written and removed together with the map key
	 * below, and loadData reloads if either key is missing.
	 */
	private static final String ELEMENT_CODE_VIEW_CACHE_KEY = "dic.elementcodeview.list";
	/**
	 * Cache key for the map from view code to DTO, built from the same query result as the list.
	 */
	private static final String ELEMENT_CODE_VIEW_CACHE_MAP = "dic.elementcodeview.map";

    /**
     * 获得所有的业务表定义
     * @return
     */
	public List findAllElementCodeView() {
		return findAllCachedElementCodeView();
	}
    
    /**
     * 获得所有的业务表定义，使用了缓存
     * @return
     */
    public List findAllCachedElementCodeView() {
        // Unsynchronized fast path: a cached list is returned as is, and only a miss takes the
        // lock in loadData.
        List result = (List)getCache().get(ELEMENT_CODE_VIEW_CACHE_KEY);
        if (result == null) {
            result = loadData();
        }
        return result;
    }
    
    /**
     * 从数据库中读取数据
     * @return
     */
    private synchronized List loadData() {
        // Checked again under the lock because another thread may have loaded the data while this
        // one waited; both keys must be present, otherwise everything is reloaded.
        List arr = (List)getCache().get(ELEMENT_CODE_VIEW_CACHE_KEY);
        if (arr != null && getCache().get(ELEMENT_CODE_VIEW_CACHE_MAP) != null) {
            return arr;
        }
        // Loads every view in one HQL query; its result becomes the cached list.
        arr = getHibernateTemplate().find("from ElementCodeViewDTO");
        
        // 把所有对象放进缓存
        Map map = new HashMap();
        for (int i = 0; i < arr.size(); i++) {
        		ElementCodeViewDTO dto = (ElementCodeViewDTO)arr.get(i);
            // Keyed by view code; if two DTOs share a code, the later one wins in the map while
            // the list keeps both.
            map.put(dto.getViewcode(), dto);
        }
        // The map is put before the list, so by the time the list key that the fast path checks
        // appears, the map key has already been written.
        getCache().put(ELEMENT_CODE_VIEW_CACHE_MAP, map);
        getCache().put(ELEMENT_CODE_VIEW_CACHE_KEY, arr);
        return arr;
    }
    
    
    /**
     * 刷新所有对象
     */
    private synchronized void refreshCachedElementCodeView() {
    		/*获得已有缓存*/
        List list = (List)getCache().get(ELEMENT_CODE_VIEW_CACHE_KEY);
        // 清缓存
        if (list != null) {
        		/*清除 session 和 缓存数据的关联*/
        		Iterator ir = list.iterator();
        		while(ir.hasNext()) {
        			// Evicting detaches each cached DTO from the Hibernate session, so later loads
        			// build fresh instances instead of reusing the ones held by the old cache
        			// entry.
        			super.getHibernateTemplate().evict(ir.next());
        		}
        }
        
        // With both keys gone, the next read of either the list or the map goes through loadData.
        getCache().remove(ELEMENT_CODE_VIEW_CACHE_KEY);
        getCache().remove(ELEMENT_CODE_VIEW_CACHE_MAP);
    }

    /**
     * 创建业务表数据
     * @param elementCodeView
     * @return
     */
	public List createElementCodeView(List elementCodeView) {
		
		/* 设置 elementCodeView */
		for (int i = 0; i < elementCodeView.size(); i++) {
			// Each filter gets a back-reference to its view before saving so the owning view is
			// set on the filter; a view whose filter set is null would fail here.
			ElementCodeViewDTO dto = (ElementCodeViewDTO)elementCodeView.get(i);
			Set s = dto.getFilters();
			Iterator it = s.iterator();
			while (it.hasNext()) {     
				ElementCodeViewFilterDTO dtoFilter = (ElementCodeViewFilterDTO)it.next();
				dtoFilter.setElementCodeViewDTO(dto);
			}
		}
		
		// Saves the whole list through Hibernate, then clears the cache so the new views show up
		// on the next read.
		super.saveAll(elementCodeView);
		
		/* 修改缓存 */
		this.refreshCachedElementCodeView();
		
		// Returns the caller's own list, which now holds the saved DTOs.
		return elementCodeView;
	}
    
    /**
     * 修改对象 codeview
     * 直接通过JDBC执行SQL语句把数据写入数据库
     */
	private void updateCodeView (final ElementCodeViewDTO dto) {
		try {
			// Rewrites only the view row's own columns, keyed by view code; filters are handled
			// separately by updateElementCodeView.
			getHibernateTemplate().execute(new HibernateCallback() {
				
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					
					StringBuffer sbSQL = new StringBuffer();
					
					/* 拼写 sql */
					{
						sbSQL.append(" update T_DICELEMENTCODEVIEW ");
						
						sbSQL.append(" set name = ?, ");
						sbSQL.append(" remark = ?, ");
						sbSQL.append(" sourceelement = ? where viewcode = ?");
							
					}
					
					Connection con = session.connection();
					// Locks the view table before the update so concurrent writers of the same
					// table wait for this transaction.
					lockTable("T_DICELEMENTCODEVIEW");
					PreparedStatement ps = con.prepareStatement(sbSQL.toString());
					
					
					// Binding order must match the placeholders: name, remark and sourceelement
					// for the set clause, then viewcode for the where clause.
					int index = 1;
					{
						
						ps.setString(index ++, dto.getName());
						ps.setString(index ++, dto.getRemark());
						ps.setString(index ++, dto.getSourceelement());
						ps.setString(index ++, dto.getViewcode());
					}
					
					try {
						ps.execute();
					} finally {
						// Closed in finally so a failed execute does not leave the statement open.
						ps.close();
					}
					/* 修改缓存 */
					refreshCachedElementCodeView();
					
					// The callback has no result; the cache refresh above already ran inside it.
					return null;
				}
				
			});
		
		} 
		catch(Throwable e) {
			// Rethrows the original exception unchanged; the throw keyword tells the compiler this
			// path does not return.
			throw sneakyThrow(e);
		} 
	}
    
	/**
	 * 修改对象 filter
	 * @param dtoFilter
	 * @param viewCode
	 */
	private void updateFilterTODB(final ElementCodeViewFilterDTO dtoFilter, final String viewCode) {
		
		try {
			// Rewrites every column of one filter row, located by its id, including the view code
			// it belongs to.
			getHibernateTemplate().execute(new HibernateCallback() {
				
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					
					StringBuffer sbSQL = new StringBuffer();
					
					/* 拼写 sql */
					{
						sbSQL.append(" update T_DICELEMENTCODEVIEWFILTER ");
						
						sbSQL.append(" set viewcode = ?, ");
						sbSQL.append(" seqno = ?, ");
						sbSQL.append(" leftbracket = ?, ");
						sbSQL.append(" notsymbol = ?, ");
						sbSQL.append(" columncode = ?, ");
						sbSQL.append(" datatype = ?, ");
						sbSQL.append(" operator = ?, ");
						sbSQL.append(" minvalue = ?, ");
						sbSQL.append(" maxvalue = ?, ");
						sbSQL.append(" rightbracket = ?, ");
						sbSQL.append(" logicalsymbol = ? ");
						sbSQL.append(" where codeviewfilterid = ? ");
							
					}
					
					Connection con = session.connection();
					PreparedStatement ps = con.prepareStatement(sbSQL.toString());
					
					try {
						lockTable("T_DICELEMENTCODEVIEWFILTER");
						
						ps.setString(1, viewCode);
						// A null sequence number is stored as 0 rather than as SQL null.
						if (dtoFilter.getSeqno() != null) {
							ps.setShort(2, dtoFilter.getSeqno().shortValue());
						} else {
							ps.setShort(2, (short)0);
						}
						ps.setString(3, dtoFilter.getLeftbracket());
						ps.setString(4, dtoFilter.getNotsymbol());
						ps.setString(5, dtoFilter.getColumncode());
						ps.setString(6, dtoFilter.getDatatype());
						ps.setString(7, dtoFilter.getOperator());
						ps.setString(8, dtoFilter.getMinvalue());
						ps.setString(9, dtoFilter.getMaxvalue());
						ps.setString(10, dtoFilter.getRightbracket());
						ps.setString(11, dtoFilter.getLogicalsymbol());
						// The filter id is bound last, for the where clause.
						ps.setDouble(12, dtoFilter.getCodeviewfilterid());
						
							
						ps.execute();
					} finally {
						ps.close();
					}
					
					return null;
				}
				
			});
		
		} 
		catch(Throwable e) {
			throw sneakyThrow(e);
		} 
	}
	
	/**
	 * 保存filter到数据库
	 * @param dtoFilter
	 * @param viewcode
	 */
	private void saveFilterToDB(final ElementCodeViewFilterDTO dtoFilter, final String viewcode) {
		
		try {
			getHibernateTemplate().execute(new HibernateCallback() {
				
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					
					StringBuffer sbSQL = new StringBuffer();
					
					/* 拼写 sql */
					{
						sbSQL.append(" insert into T_DICELEMENTCODEVIEWFILTER ");
						sbSQL.append(" (viewcode, ");  	
						sbSQL.append(" seqno, ");      
						sbSQL.append(" leftbracket, "); 
						sbSQL.append(" notsymbol, ");    
						sbSQL.append(" columncode, ");    
						sbSQL.append(" datatype, ");     
						sbSQL.append(" operator, ");  
						sbSQL.append(" minvalue, ");  
						sbSQL.append(" maxvalue, ");  
						sbSQL.append(" rightbracket, ");    
						sbSQL.append(" logicalsymbol, "); 
						sbSQL.append(" codeviewfilterid)");  
						sbSQL.append(" values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
							
					}
					
					Connection con = session.connection();
					PreparedStatement ps = con.prepareStatement(sbSQL.toString());
					
					try {
						lockTable("T_DICELEMENTCODEVIEWFILTER");
						// Draws a new id from the generator on the same connection and stores it
						// on the DTO before the insert, so the caller's object carries the
						// database id afterwards.
						long id = IDGenerator.generate(con, "S_DICELEMENTCODEVIEWFILTER");
						dtoFilter.setCodeviewfilterid(id);
						
						ps.setString(1, viewcode);
						if (dtoFilter.getSeqno() != null) {
							ps.setShort(2, dtoFilter.getSeqno().shortValue());
						} else {
							ps.setShort(2, (short)0);
						}
						ps.setString(3, dtoFilter.getLeftbracket());
						ps.setString(4, dtoFilter.getNotsymbol());
						ps.setString(5, dtoFilter.getColumncode());
						ps.setString(6, dtoFilter.getDatatype());
						ps.setString(7, dtoFilter.getOperator());
						ps.setString(8, dtoFilter.getMinvalue());
						ps.setString(9, dtoFilter.getMaxvalue());
						ps.setString(10, dtoFilter.getRightbracket());
						ps.setString(11, dtoFilter.getLogicalsymbol());
						// The same generated id fills the codeviewfilterid column.
						ps.setDouble(12, id);
						
							
						ps.execute();
					} finally {
						ps.close();
					}
					
					return null;
				}
				
			});
		
		} 
		catch(Throwable e) {
			throw sneakyThrow(e);
		} 
	}
	
	/**
	 * 删除filter 
	 * @param id
	 */
	private void deleteFilterFromDB(final Set id) {
		
		try {
			getHibernateTemplate().execute(new HibernateCallback() {
				
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					
					StringBuffer sbSQL = new StringBuffer();
					
					/* 拼写 sql */
					{
						// One delete statement reused for each id in the set through batching.
						sbSQL.append(" Delete T_DICELEMENTCODEVIEWFILTER where codeviewfilterid = ?");
							
					}
					
					Connection con = session.connection();
					PreparedStatement ps = con.prepareStatement(sbSQL.toString());
					
					try {
						lockTable("T_DICELEMENTCODEVIEWFILTER");
						// Each element must be a Long; it is bound as an int and added to the
						// batch. An empty set gives an empty batch.
						Iterator it = id.iterator();
						while (it.hasNext()) {
							int id1 = ((Long)it.next()).intValue();
							ps.setInt(1, id1);
							ps.addBatch();
						}
						ps.executeBatch();
					} finally {
						ps.close();
					}
					return null;
				}
				
			});
		
		} 
		catch(Throwable e) {
			throw sneakyThrow(e);
		} 
	}
	
	/**
	 * 查询某一 视图所有的 filter id
	 * @param viewCode
	 * @return
	 */
	private Set findAllOldFilterByViewCode (final String viewCode) {
		
		try {
			return (Set)getHibernateTemplate().execute(new HibernateCallback() {
				
		        public Object doInHibernate(Session session) throws HibernateException, SQLException {
		            String sql = "select codeviewfilterid from t_dicelementcodeviewfilter where viewcode = ?";
		
		            Connection con = session.connection();
		            PreparedStatement ps = con.prepareStatement(sql);
		            try {
		                ps.setString(1, viewCode);
		                ResultSet rs = ps.executeQuery();
		                try {
		                    // Ids are read as int and boxed as Long, matching the Long keys that
		                    // updateElementCodeView removes from this set. Example: rows with ids
		                    // 5, 7 and 9 give {5L, 7L, 9L}.
		                    Set allFilterID = new HashSet();
		                    while (rs.next()) {
		                    	allFilterID.add(new Long(rs.getInt(1)));
		                    }
		                    return allFilterID;
		                } finally {
		                    rs.close();
		                }
		            } finally {
		                ps.close();
		            }
		        }
			});
		} 
		catch(Throwable e) {
			throw sneakyThrow(e);
		} 
	}

    /**
     * 更新业务表
     * @param elementCodeView
     * @return
     */
    public List updateElementCodeView(List elementCodeView) {
		
		List returnLi = new ArrayList();
		
		for (int i = 0; i < elementCodeView.size(); i++) {
			// Reset for every view; holds the id of the filter currently being handled.
			long newFilterID = 0;
			ElementCodeViewDTO dto = (ElementCodeViewDTO)elementCodeView.get(i);
			
			/* 先修改 codeview */
			updateCodeView (dto);
			
			/* 查出老的 filter 的 id */
			Set allOldFilterID = findAllOldFilterByViewCode (dto.getViewcode());
			
			/* 再修改 filter */
			Set allNewFilter = dto.getFilters();
			System.out.println(allNewFilter.size());
			Iterator it = allNewFilter.iterator();
			while (it.hasNext()) {     
				ElementCodeViewFilterDTO dtoFilter = (ElementCodeViewFilterDTO)it.next();
                
				/*
				 * codeviewfilterid 为 0 说明是新保存的 filter
				 * 不为 0 为老的 filter
				 */
				newFilterID = dtoFilter.getCodeviewfilterid();
				// An id of 0 marks a filter that has never been saved, so it is inserted and given
				// a generated id; any other id is updated in place.
				if (newFilterID == 0) {
					saveFilterToDB(dtoFilter, dto.getViewcode());
				}
				else {
					updateFilterTODB(dtoFilter, dto.getViewcode());
					// Removing matched ids leaves in the set only the filters the view no longer
					// has. Example: old {5, 7, 9}, new filters with ids 5, 9 and 0 give one
					// insert, updates to 5 and 9, and {7} left to delete.
					allOldFilterID.remove(new Long(newFilterID));
				}
				
			}
			// Deletes the leftover old filters; an empty set deletes nothing.
			deleteFilterFromDB (allOldFilterID);
			
			/* 修改缓存 */
			this.refreshCachedElementCodeView();
			
			// Runs after the cache is cleared, so the lookup reloads from the database and returns
			// the stored state; an unknown view code adds null.
			returnLi.add(findElementCodeViewByViewCode(dto.getViewcode()));
		}
		
		
		return returnLi;
    }
    
    /**
     * Runs a select-for-update over the whole table, locking its rows for the rest of the
     * transaction; the rows read are discarded.
     */
    private void lockTable(final String tableName) {
        try {
			getHibernateTemplate().execute(new HibernateCallback() {
				
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
				    
				    Statement st = session.connection().createStatement();
				    try {
				        st.execute(
				        new StringBuffer()
				        	.append("select * from ")
				        	.append(tableName)
				        	.append(" for update")
				        	.toString());
				    } finally {
				        st.close();
				    }
					return null;
				}
				
			});
		
		} 
		catch(Throwable e) {
			throw sneakyThrow(e);
		} 
    }
	
    
	/**
	 * 删除filter 
	 */
	private void clearFilterWithoutView() {
		
		try {
			getHibernateTemplate().execute(new HibernateCallback() {
				
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					
					StringBuffer sbSQL = new StringBuffer();
					
					/* 拼写 sql */
					{
						// Removes filter rows with no view code; deleteElementCodeView runs this
						// after Hibernate's deleteAll.
						sbSQL.append(" Delete T_DICELEMENTCODEVIEWFILTER where viewcode is null");
							
					}
					
					Connection con = session.connection();
					
					PreparedStatement ps = con.prepareStatement(sbSQL.toString());
					try {
						ps.executeUpdate();
					} finally {
						ps.close();
					}
					return null;
				}
				
			});
		
		} 
		catch(Throwable e) {
			throw sneakyThrow(e);
		} 
	}
	
    /**
     * 删除业务表
     * @param elementCodeView
     * @return
     */
    public List deleteElementCodeView(List elementCodeView) {
        /* 设置 elementCodeView */
		for (int i = 0; i < elementCodeView.size(); i++) {
			// Sets the same back-references as createElementCodeView before handing the views to
			// Hibernate for deletion.
			ElementCodeViewDTO dto = (ElementCodeViewDTO)elementCodeView.get(i);
			Set s = dto.getFilters();
			Iterator it = s.iterator();
			while (it.hasNext()) {     
				ElementCodeViewFilterDTO dtoFilter = (ElementCodeViewFilterDTO)it.next();
				dtoFilter.setElementCodeViewDTO(dto);
			}
		}
		// Deletes the views through Hibernate; filter rows that are left without a view code are
		// cleaned up next.
		super.getHibernateTemplate().deleteAll(elementCodeView);
		
		// delete the filter where viewcode is null
		clearFilterWithoutView();
		
		/* 修改缓存 */
		this.refreshCachedElementCodeView();
		
		// Returns the caller's list, whose DTOs no longer exist in the database.
		return elementCodeView;
    }
    
    /**
     * 按编号 查找单个业务表
     * @param viewCode
     * @return
     */
    public ElementCodeViewDTO findElementCodeViewByViewCode(final String viewCode) {
    		// Called only to make sure the cache is loaded; its result is ignored and the map is
    		// read instead.
    		this.findAllCachedElementCodeView();
        Map map = (Map)getCache().get(ELEMENT_CODE_VIEW_CACHE_MAP);
        // Returns null for a view code that is not in the map.
        return (ElementCodeViewDTO) map.get(viewCode);
    }
    
    /**
     * 检查引用  check reference
     * @param viewCode
     * @return
     */
    public List checkReference (String viewCode) {
        // Any ElementDTO whose tablecode equals the view code counts as a reference; an empty list
        // means none.
        return super.getHibernateTemplate().findByNamedParam("from ElementDTO where tablecode = :viewCode",
                "viewCode", viewCode);
    }
    
    /**
     * 查找数据字典中字段
     * @param viewCode
     * @return
     */
    public String findSourceElementCodeByViewCode(String viewCode) {
    		ElementCodeViewDTO view = this.findElementCodeViewByViewCode(viewCode);
    		// Returns null both for an unknown view code and for a view whose source element is
    		// null.
    		if(null != view) {
    			return view.getSourceelement();
    		}
    		else {
    			return null;
    		}
    }
    
    /**
     * Unlike findAllCachedElementCodeView, this checks the map key, so a missing map alone
     * triggers loadData.
     */
    public Map findElementCodeViewMap() {
    		Map map = (Map)getCache().get(ELEMENT_CODE_VIEW_CACHE_MAP);
    		if(null == map){
    			loadData();
    			map = (Map)getCache().get(ELEMENT_CODE_VIEW_CACHE_MAP);
    		}
    		return map;
    }

    /**
     * 原样抛出异常，不做包装
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so a checked exception passes through without
        // wrapping; the method never returns, and its return type only lets callers write throw.
        throw (T) thrown;
    }
}
