/*
 * Persists data elements through the Hibernate template and caches the active ones (status 0)
 * under two keys: a list and a map keyed by element code. loadData fills both keys together while
 * holding this instance's lock; findAllElement and findElementMap read the cache and fall back to
 * it. The write methods never touch the cache, so cached reads keep returning old data until
 * refreshCache clears both keys. updateColumnTable uses plain JDBC to copy an element's type,
 * length and scale onto the t_diccolumn rows sourced from it.
 */
package gov.calridor.fasp.dic.element.dao;

import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * <p>Description:提供与数据元相关的功能服务的DAO。 </p>
 *
 */
public class ElementDAO  extends CommonHibernateDAOSupport implements IElementDAO{
  /**
   * Cache 配置文件的关键字字符串
   */
  private static final String ELEMENT_CACHE_KEY_LIST =
        "dic.ElementDTO.List";
  /**
   * Cache 配置文件的关键字字符串
   */
  private static final String ELEMENT_CACHE_KEY_MAP =
        "dic.ElementDTO.Map";
  /**
   * 刷新缓冲
   */
  public void refreshCache() {
    // The list is read before its key is removed so that each cached element can first be evicted
    // from the Hibernate session.
    List list=(List)getCache().get(ELEMENT_CACHE_KEY_LIST);
    if (list!= null) {
      synchronized (this) {
        for (Iterator ir = list.iterator(); ir.hasNext(); ) {
          super.getHibernateTemplate().evict(ir.next());
        }
      }
    }
    // Both keys go together, so the next findAllElement or findElementMap call rebuilds them
    // through loadData.
    getCache().remove(ELEMENT_CACHE_KEY_LIST);
    getCache().remove(ELEMENT_CACHE_KEY_MAP);
    //删除物理表缓存
    Map cacheByTable =(Map) getCache().get("dic.ElementCode.ByTable");
    if (cacheByTable != null && !cacheByTable.isEmpty()) {
      cacheByTable.remove("T_DICELEMENT");
    }

  }

  public ElementDAO(){
  }


  /**
   * 持久化一批数据元
   * @param vo List
   * @return List
   */
  public List createElement(List vo) {
    super.saveAll(vo);
    return vo;
  }

  /**
   * 持久化一批数据元
   * @param vo List 需要持久化的数据元集合
   * @return List 返回需要持久化类型的数据元的集合
   */
  public List updateElement(List vo) {
    List retuLi = new ArrayList();
    // Clearing the session first avoids Hibernate rejecting an update of a DTO whose id matches an
    // instance already loaded in the session.
    super.getHibernateTemplate().clear();
    ElementDTO dto = null;
    for(int i = 0; i < vo.size(); i++) {
            dto = (ElementDTO)vo.get(i);
            super.getHibernateTemplate().update(dto);
            retuLi.add(dto);
        }
    return retuLi;
  }


  /**
   * 删除一个或一批数据元
   * @param vo List 需要删除数据元的集合
   * @return List 返回删除后的数据元集合
   */
  public List deleteElement(List vo){
    super.getHibernateTemplate().deleteAll(vo);
    return vo;
  }

  /**
   * 查询数据库中存在的所有数据元
   * @return List
   */
  public List findAllElement() {
    // This read is unlocked; on a miss, loadData checks the cache again under the lock, so
    // concurrent callers trigger one database load.
    List obj = (List)getCache().get(ELEMENT_CACHE_KEY_LIST);
    if (obj == null) {
      obj = loadData();
    }
    return obj;
  }


  /**
   * 加截数据元，并放入缓存
   * @return List
   */
  private synchronized List loadData() {
    ICache oscache = getCache();
    List arr = (List) oscache.get(ELEMENT_CACHE_KEY_LIST);
    // The early return needs both keys present; if only the list is cached, both the list and the
    // map are reloaded.
    if (arr != null && oscache.get(ELEMENT_CACHE_KEY_MAP)!=null) {
      return arr;
    }
    // Stopped elements (status 9, included by findAllElementIncludeStoped) are never cached.
    arr = super.getHibernateTemplate().find("from ElementDTO where status=0");
    CommonHibernateDAOSupport.getCache().put(ELEMENT_CACHE_KEY_LIST, arr);
    Map map = new HashMap();
    ElementDTO dto=null;
    for (int i = 0; i <arr.size(); i++) {
      dto=(ElementDTO)arr.get(i);
      // Codes are upper-cased by setElementcode; if two rows share a code, the later row wins the
      // map entry.
      map.put(dto.getElementcode(),dto);
    }
    CommonHibernateDAOSupport.getCache().put(ELEMENT_CACHE_KEY_MAP, map);
    return arr;
  }

  /**
   * 查询所用的数据元，包括停用的数据元，但不包括删除的数据元
   * @return List
   */
  public List findAllElementIncludeStoped() {
    // Goes straight to the database, bypassing the cache.
    return super.getHibernateTemplate().find("from ElementDTO where status=0 or status=9");
  }

  /**
   * 根据查询条件获取一批数据元
   * @param queryCondition String HQL条件表达式，追加在 "and " 之后
   * @return List 返回查询的结果集
   */
  public List findElementByCondition(String queryCondition) {
    // The condition is appended verbatim, so "elementtype = 1" yields "from ElementDTO where
    // status = 0 and elementtype = 1"; a null or blank condition returns all active elements.
    String HQL = "from ElementDTO where status = 0 ";;
    if (queryCondition != null && queryCondition.trim().length() > 0) {
      HQL += "and " + queryCondition;
    }

    return super.getHibernateTemplate().find(HQL);
  }

  /**
   * 查询一个用户拥有的数据权限的数据元
   * @param dataPopedom List 数据权限
   * @return List 始终返回null
   */
  public List findAllElementByDataPopedom(List dataPopedom) {
    return null;
  }


  /**
   * 停用数据元
   * @param element List 停用的数据元的集合
   * @return List 返回停用后的数据元集合
   */
  public List stopUsingElement(List element) {
    // Nothing here changes the status, so each DTO must already carry its new status.
    return updateElement(element);
  }

  /**
   * 按数据元的数据类型、长度和精度更新以其为来源的采集项。
   * @param elementDTO ElementDTO
   */
  public void updateColumnTable(final ElementDTO elementDTO) {

    //这个前提条件是不改变数据元的编码
    getHibernateTemplate().execute(
            new HibernateCallback() {
              public Object doInHibernate(Session session) throws
                  HibernateException, SQLException {
                // Every column whose sourceelement equals this element's code gets the new type,
                // length and scale, bound in that order.
                String sql =
                    "update t_diccolumn set datatype = ?, datalength = ?, scale = ? where sourceelement = ? ";
                Connection con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql);
                try {
                  ps.setString(1, elementDTO.getDatatype());
                  ps.setInt(2, elementDTO.getDatalength());
                  ps.setInt(3, elementDTO.getScale());
                  ps.setString(4, elementDTO.getElementcode());
                  ps.execute();
                }
                finally {
                  ps.close();
                }
                // The cached table list is nulled because its column details may now differ from
                // the database.
                CommonHibernateDAOSupport.getCache().put("dic.TableDTO.List", null);
                return null;
              }
            }
    );
  }

    /**
     * 得到数据元Map
     * @return Map
     */
    public Map findElementMap() {
        // A null map forces loadData to reload both keys, because its early return needs the map
        // present.
        Map map = (Map) getCache().get(ELEMENT_CACHE_KEY_MAP);
        if (null == map) {
            this.loadData();
            map = (Map) getCache().get(ELEMENT_CACHE_KEY_MAP);
        }
        return map;
    }
}
