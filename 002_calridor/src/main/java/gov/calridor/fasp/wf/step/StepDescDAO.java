/*
 * Hibernate DAO for workflow step definitions that keeps steps in a WfCache keyed by the step id
 * as a string. loadAllStepDesc fills that cache from the database on first use and registers it in
 * the shared cache under CACHE_KEY. create, update and delete write to the database first and then
 * mirror the change into the cache. Lookups read the cache and fall back to a single-row Hibernate
 * get, while findAll always queries the database.
 */
package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.fasp.wf.cache.WfCache;
import gov.calridor.fasp.wf.cache.WfCacheFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.orm.hibernate.HibernateTemplate;

/**
 * gov.calridor.fasp.wf.step.StepDescDAO.java <br>
 * <p>
 * Description:工作流节点DAO实现类<br>
 *
 */
public class StepDescDAO extends WFHibernateDAOSupport implements IStepDescDAO {
    //节点缓存
	
	private final String CACHE_KEY = "gov.calridor.fasp.wf.step.StepDescDTO";
    
	/**
	 * 载入所有节点缓存,返回缓存对象
	 * @return
	 */
	private synchronized WfCache loadAllStepDesc(){
		// Synchronized so that two threads on this DAO that both find the slot empty do not each
		// build and register a cache.
		WfCache stepdescCache = (WfCache)this.getCache().get(CACHE_KEY); 
		if(stepdescCache == null){
			stepdescCache = WfCacheFactory.getWfCache("step");
			// Clears anything the factory's "step" cache already holds, so it contains only the
			// rows loaded below.
			stepdescCache.removeAll();
			List steps = this.getHibernateTemplate().find("from StepDescDTO");
			Iterator iter = steps.iterator();
			while(iter.hasNext()){
				StepDescDTO stepdesc = (StepDescDTO)iter.next();
				stepdescCache.put(String.valueOf(stepdesc.getStepdescid()),stepdesc);
			}
			// Once registered under CACHE_KEY, the cache is returned by later calls without
			// another query.
			this.getCache().put(CACHE_KEY,stepdescCache);	
			return stepdescCache;
		} else {
			return stepdescCache;
		}
	}
    public void create(Object entity) {
       // The database write comes first, so if it throws, the cache is left unchanged; the key is
       // whatever id the entity holds after super.create returns.
       super.create(entity);
       WfCache stepdescCache = this.loadAllStepDesc();
       stepdescCache.put(String.valueOf(((StepDescDTO)entity).getStepdescid()),entity);      
    }
    public void delete(Object entity) {
       super.delete(entity);
       WfCache stepdescCache = this.loadAllStepDesc();
       stepdescCache.remove(String.valueOf(((StepDescDTO)entity).getStepdescid()));     
    }
    public void update(Object entity) {
       super.update(entity);
       WfCache stepdescCache = this.loadAllStepDesc();
       stepdescCache.put(String.valueOf(((StepDescDTO)entity).getStepdescid()),entity);       
    }
	/*
	 * 从数据库中得到某个节点的信息
	 */
	static Class stepDescDTOClass;
	private synchronized StepDescDTO loadStepDesc(int id) {
		WfCache stepdescCache = this.loadAllStepDesc();
		StepDescDTO value = (StepDescDTO) stepdescCache.get(String.valueOf(id));
		if (value != null) return value;
		HibernateTemplate hibernateTemplate = this.getHibernateTemplate();
		// The Class object is resolved by name once and then kept in the static field for later
		// calls.
		Class clazz = stepDescDTOClass;
		if (clazz == null) {
			try {
				clazz = Class.forName("gov.calridor.fasp.wf.step.StepDescDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			stepDescDTOClass = clazz;
		}
		value = (StepDescDTO) hibernateTemplate.get(clazz, new Integer(id));
		// Only rows that are found get cached, so a missing id queries the database again on every
		// call.
		if (value != null) {
			stepdescCache.put(String.valueOf(id),value);
		}
		return value;
	}
    /*
     * 返回一个节点的信息，如果不存在，返回null
     */
    public StepDescDTO find(int id) {
    	WfCache stepdescCache = this.loadAllStepDesc();
    	StepDescDTO value = (StepDescDTO) stepdescCache.get(String.valueOf(id));
      	// loadStepDesc checks the cache again under the lock before it goes to the database.
      	if (value == null){
			value = this.loadStepDesc(id);
		}
		return value;
   }
    /*
     * 返回所有节点的信息
     */
    public List findAll() {
    	// Bypasses the cache, so every call runs a fresh query.
    	return this.getHibernateTemplate().find("from StepDescDTO");
    }
    
    /*
     * 返回节点的权限，节点不存在时返回空列表
     */
    public List findPermission(int stepdescid) {
       StepDescDTO stepdesc = this.find(stepdescid);
       if (stepdesc != null) {
           Set permissions = stepdesc.getPermissions();
           // The set is copied into a new list, so changes to the returned list do not alter the
           // step's permissions.
           return new ArrayList(permissions);
       }
       return new ArrayList();
    }
    /*
     * 刷新某一个权限在目标的节点的缓存中
     * 
     */
    public void fulshStepDescCache(UserDTO user,RoleDTO role){
    	WfCache stepdescCache = this.loadAllStepDesc();
    	String query = "select s.stepdescid from StepDescDTO s";
    	// Only the ids come from the database; each step is then taken from the cache, and ids
    	// missing there are skipped.
    	List l = this.find(query);
    	Iterator iter = l.iterator();
    	while(iter.hasNext()){
    		String id = iter.next().toString();
    		StepDescDTO stepdesc = (StepDescDTO)stepdescCache.get(id);
    		if(stepdesc != null&&stepdesc.getPermissions().size()>0){
    			Iterator it = stepdesc.getPermissions().iterator();
    			while(it.hasNext()){
    				PermissionDescDTO p = (PermissionDescDTO) it.next();
    				// A matching user id copies the user's code, name and class id into the
    				// permission; if the role also matches, the block below overwrites them with
    				// the role's values.
    				if (user != null && p.getUserid()!=null && p.getUserid().intValue() == user.getUserid()){
    					p.setUsercode(user.getCode());
    					p.setUsername(user.getName());
    					p.setUserclsid(user.getUserclsid());
    				}
    				if (role != null && p.getRoleid()!=null && p.getRoleid().intValue() == role.getRoleid()){
    					p.setUsercode(role.getCode());
    					p.setUsername(role.getName());
    					p.setUserclsid(role.getUserclsid());
    				}
    			}
    		} 
    	}
    }
}
