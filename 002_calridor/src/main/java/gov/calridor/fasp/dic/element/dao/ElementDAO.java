/*
 * Reads and writes ElementDTO records through Hibernate and keeps the list of active elements
 * (status 0) under one shared cache key. findAllElement fills that entry on first use, and
 * refreshCache detaches the cached objects from the session and empties the entry. None of the
 * create, update or delete methods touch the cache, so callers must call refreshCache after a
 * change for findAllElement to show it. updateColumnTable copies an element's type, length and
 * scale onto matching t_diccolumn rows over JDBC, then clears the table-list cache entry.
 */
package gov.calridor.fasp.dic.element.dao;

import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class ElementDAO extends CommonHibernateDAOSupport implements
		IElementDAO {
	/**
	 * Written by findAllElement and cleared by refreshCache.
	 */
	private final String ELEMENT_CACHE_KEY_LIST = "dic.ElementDTO.List";

	/** 清除Cache中的数据 */
	public void refreshCache() {
		// The first read is outside the lock; if nothing is cached, there is nothing to evict.
		List list = (List) getCache().get(ELEMENT_CACHE_KEY_LIST);
		if (list != null) {
			synchronized (this) {
				Iterator ir = list.iterator();
				while (ir.hasNext()) {
					// Detaches each cached entity so the Hibernate session no longer holds it.
					super.getHibernateTemplate().evict(ir.next());
				}
				// Storing null makes the next findAllElement call query the database again.
				getCache().put(ELEMENT_CACHE_KEY_LIST, null);
			}
		}
	}

	/**
	 * 保存新的数据项
	 */
	public List createElement(List element) {
		super.saveAll(element);
		return element;
	}

	/**
	 * 修改数据项
	 */
	public List updateElement(List element) {
		ElementDTO curElement;

		List retuLi = new ArrayList();
		// Clearing the session first stops update() from clashing with an instance of the same id
		// already loaded in it.
		super.getHibernateTemplate().clear();
		for (int i = 0; i < element.size(); i++) {
			curElement = (ElementDTO) element.get(i);
			this.getHibernateTemplate().update(curElement);
			// The result holds the same objects in the same order as the input.
			retuLi.add(curElement);
		}

		return retuLi;
	}

	/**
	 * 删除数据项集合
	 */
	public List deleteElement(List element) {
		super.getHibernateTemplate().deleteAll(element);
		return element;
	}

	public List findAllElement() {
		Object obj = getCache().get(ELEMENT_CACHE_KEY_LIST);
		
		if (obj == null) {
			synchronized (this) {
				// Checked again under the lock so that only one thread runs the query when several
				// miss at once.
				obj = getCache().get(ELEMENT_CACHE_KEY_LIST);

				if (obj == null) {
					obj = super.getHibernateTemplate().find("from ElementDTO where status=0");
					super.getCache().put(ELEMENT_CACHE_KEY_LIST, obj);
				}
			}
		}

		return (List) obj;
	}

	public List findAllElementIncludeStoped() {
		// Not cached, and includes stopped elements of any status.
		return super.getHibernateTemplate().find("from ElementDTO");
	}

	/**
	 * 根据条件查询数据项
	 * 
	 * @param queryCondition
	 *            条件
	 * @return 数据项
	 */
	public List findElementByCondition(String queryCondition) {
		String HQL = "from ElementDTO where status = 0 ";
		// The condition is appended as raw HQL, so "code='A'" gives "from ElementDTO where status
		// = 0 and code='A'". A null or blank condition returns all active elements.
		if (queryCondition != null && queryCondition.trim().length() > 0)
			HQL += "and " + queryCondition;
		return super.getHibernateTemplate().find(HQL);
	}

	public List findAllElementByDataPopedom(List dataPopedom) {
		return null;
	}

	/**
	 * 停用集合中的数据项
	 * 
	 * @param element
	 * @return 被停用的数据项集合
	 */
	public List stopUsingElement(List element) {
		// Does not change status itself; callers must set it on each DTO before calling.
		return updateElement(element);
	}

	// 更新TableColumn中与当前编辑数据项相关的栏位
	public void updateColumnTable(final ElementDTO elementDTO) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				String sql  = 
				  "update t_diccolumn " +
				  "set datatype = ?, datalength = ?, scale = ? " +
				  "where sourceelement = ? ";
				
				// Uses the session's own connection rather than opening a new one.
				Connection con = session.connection();
	            PreparedStatement ps = con.prepareStatement(sql);
	            
				try {
					ps.setString(1, elementDTO.getDatatype());
					ps.setInt(2, elementDTO.getDatalength());
					ps.setInt(3, elementDTO.getScale());
					// Matches on sourceelement, so every column sourced from this element code is
					// updated.
					ps.setString(4, elementDTO.getElementcode());
					
	            	ps.execute();							
					
				} finally {
	                // Closes the statement even when execute throws.
	                ps.close();
				}
				
				// Reached only if the update succeeds; on failure the table-list cache is left as
				// it was.
				getCache().put("dic.TableDTO.List", null);
				
				return null;
			}
		});
	}
}
