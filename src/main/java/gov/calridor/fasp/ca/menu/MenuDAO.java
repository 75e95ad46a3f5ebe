/*
 * Hibernate DAO for menus that keeps the full list, ordered by menuorder, in a shared cache under
 * one key. findAll fills the cache on a miss; create, update, updateAll, executeUpdate and
 * delete(String) each remove the key after writing, so the next read queries again.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.Collection;
import java.util.List;

/**
 * <p>Description: see MenuDTO</p>
 */
public class MenuDAO extends CAHibernateDAOSupport implements IMenuDAO {

  private static final String CACHE_KEY_ALL_MENU = "CACHE_KEY_ALL_MENU";

  public MenuDAO() {
  }

  public MenuDTO find(int id) {
    return (MenuDTO) (this.getHibernateTemplate().get(MenuDTO.class,
        new Integer(id)));
  }

  /**
   * 全部菜单缓存于此，新增、修改、删除或执行更新时清空缓存。
   */
  public List findAll() {
    // Lock-free path: a cache hit returns without synchronizing.
    List menus = (List) getCache().get(CACHE_KEY_ALL_MENU);
    if (null != menus) {
      return menus;
    }

    menus = loadAll();

    return menus;
  }

  private synchronized List loadAll() {
    // Checked again under the lock so threads that missed together run the query once.
    List menus = (List) getCache().get(CACHE_KEY_ALL_MENU);
    if (null != menus) {
      return menus;
    }

    menus = getHibernateTemplate().find("from MenuDTO a order by a.menuorder");

    getCache().put(CACHE_KEY_ALL_MENU, menus);

    return menus;
  }

  public int delete(String queryString) {
    int result = this.getHibernateTemplate().delete(queryString);

    clearCache();

    return result;
  }

  private void clearCache() {
    getCache().remove(CACHE_KEY_ALL_MENU);
  }

  public void create(Object entity) {
    super.create(entity);
    clearCache();
  }

  public void update(Object entity) {
    super.update(entity);
    clearCache();
  }

  public void updateAll(Collection entities) {
    super.updateAll(entities);
    clearCache();
  }

  public void executeUpdate(String toString, Object object) {
    // object must be a List, or the cast throws ClassCastException.
    super.executeUpdate(toString, (List) object);

    clearCache();
  }
}
