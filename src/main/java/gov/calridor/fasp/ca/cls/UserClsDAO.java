/*
 * Hibernate-backed DAO for user categories. It lets the superclass do each write and then
 * announces a cache refresh. It also lists a category's hierarchy with a native Oracle CONNECT BY
 * query.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;

public class UserClsDAO extends CAHibernateDAOSupport implements IUserClsDAO {
	
	/*
	* 查找所有用户类别信息
	*/
	public List findAll(){
		return getHibernateTemplate().find("from UserClsDTO");
	}
	
	/** 用户类别有变化时通知缓存监听者（如导入用户时按名称取用户组的缓存） */
	public void create(Object entity) {
		super.create(entity);
		// The notification runs only after super.create returns, so a failed insert announces
		// nothing.
		notifyCacheRefresh(UserClsDTO.class, 1);
	}

	public void update(Object entity) {
		super.update(entity);
		notifyCacheRefresh(UserClsDTO.class, 2);
	}

	public void delete(Object entity) {
		super.delete(entity);
		notifyCacheRefresh(UserClsDTO.class, 3);
	}

	public UserClsDTO find(int id){
		return (UserClsDTO)getHibernateTemplate().get(UserClsDTO.class,new Integer(id));
	}
	
	public List findAll(int rootid){
    	// Since prior supperid matches the next row's userclsid, the walk goes upward. For
    	// example, rootid 7 with parent 3, whose parent is 1, yields rows 1, 3 and 7 in id order.
    	String queryStr = "select {t.*} from t_caUserCls {t} start with t.userclsid = "+ rootid+
	                     " connect by prior t.supperid = t.userclsid order by t.userclsid";
        Query query = getSession().createSQLQuery(queryStr,"t",UserClsDTO.class);
        List list = new ArrayList();
        // If the query fails, an unchecked exception is thrown instead of returning a list.
        try {
            list = query.list();            
        } catch (HibernateException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return list;		
	}		
}
