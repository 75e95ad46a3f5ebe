/*
 * Reads step definitions and keeps them in a shared cache under three keys: id string to step,
 * wfdescid string to that workflow's list of steps, and Integer wfdescid to start step. Create,
 * update and delete all clear the three keys, so the next read rebuilds them from t_wfstepdesc.
 * The id and workflow maps are always built together by loadAllStepDesc, while the start-step map
 * is filled one entry at a time on demand.
 */
package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dto.CommonDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StepDescDAO extends WFHibernateDAOSupport implements  IStepDescDAO{

	//以wfdescid分组的节点列表的缓存键
	private final static String CACHE_KEY_BY_WF = "CACHE_KEY_BY_WF";
	private final static String T_WFSTEP = "T_WFSTEP";
	//保存所有的工作流开始节点的缓存键
	private final static String CACHE_KEY_START_STEP = "CACHE_KEY_START_STEP";

	private final String CACHE_KEY = "gov.calridor.fasp.wf.step.StepDescDTO";   
	
	
	 /**
	  * Loads a workflow's steps by SQL, then fills each step's permissions with an outer-join
	  * query that takes the name, code and class from the user or, failing that, the role. Ids are
	  * bound as strings.
	  */
	 public List find(int id,CommonDTO commdto) {
		 String query="select t.* from t_wfstepdesc t where t.wfdescid=?";
		 List list = new ArrayList();
		 list.add(0, id+"");
		 List lt = super.executeQuery(query, list, commdto);
		 query =" select t.*,nvl(u.name,r.name) username,nvl(u.code,r.code) usercode," +
		 		"nvl(u.userclsid,r.userclsid) userclsid " +
		 		"from t_wfPermissionDesc t,t_causer u,t_carole r " +
		 		"where t.userid=u.userid(+) and t.roleid=r.roleid(+) and t.stepdescid=?";
		 for(int i=0 ; i< lt.size(); i++){
			 StepDescDTO stepDto = (StepDescDTO) lt.get(i);
			 List params = new ArrayList();
			 params.add(0, stepDto.getStepdescid()+"");
			 stepDto.setPermissions(this.executeQuery(query, params, new PermissionDescDTO()));
			 lt.set(i, stepDto);
		 }
	      return lt;
	}
	 
	/**
	 * 获取StepDesc节点缓存的内存对象
	 * @return
	 */
	private synchronized HashMap loadAllStepDesc(){
		HashMap stepdescCache = (HashMap)this.getCache().get(CACHE_KEY);
		if( null!= stepdescCache && null != this.getCache().get(CACHE_KEY_BY_WF)){
			return stepdescCache;
		}
		
		stepdescCache = new HashMap();
		//读取所有工作流节点
        List steps = findAll();
        
        //按工作流分类，获取流程节点 记录
        HashMap hmByWf = new HashMap();
        
        Iterator iter = steps.iterator();
        while(iter.hasNext()){
        	StepDescDTO stepdesc =(StepDescDTO)iter.next();
        	stepdescCache.put(String.valueOf(stepdesc.getStepdescid()), stepdesc);
        	
        	String wfdescid = String.valueOf(stepdesc.getWfdescid());
        	List wfstepdesc = (List)hmByWf.get(wfdescid);
        	if( null == wfstepdesc){
        		wfstepdesc = new ArrayList();
        		 hmByWf.put(wfdescid,wfstepdesc);
        	}
        	wfstepdesc.add(stepdesc);
        }
		this.getCache().put(CACHE_KEY,stepdescCache);
		this.getCache().put(CACHE_KEY_BY_WF,hmByWf);
		return stepdescCache;
	}
	
	/**
	 * Persist the given transient instance, first assigning a generated identifier.
	 * @param entity A transient instance of a persistent class 
	 */
	public void create(Object entity){
		super.create(entity);
		//创建成功后，清除stepdesc缓存信息
		this.flushStepDescCache();
	}
	/**
   * Remove a persistent instance from the datastore. The argument may be an instance associated
   * with the receiving Session or a transient instance with an identifier associated with existing
   * persistent state.
	 * @param entity 被删除的对象
	 */
	public void delete(Object entity){
		// Clearing the session drops other loaded copies, and refresh reloads the entity before it
		// is deleted. The flush sends the delete before the cache is cleared.
		super.clear();
		super.refresh(entity);
		super.delete(entity);
		super.flush();
		this.flushStepDescCache();
	}
	
	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if 
	 * there is a persistent instance with the same identifier in the current session.
	 * @param entity 被更新的节点对象
	 */
	public void update(Object entity){
		// saveOrUpdateCopy copies the state onto the session's instance with this id, so a
		// detached step does not clash with one already loaded.
		super.saveOrUpdateCopy(entity);
		this.flushStepDescCache();
	}
	
	/**
	 * Get persistent instance by id
	 * @param id 节点定义ID
	 */
	public StepDescDTO find(int id){
		//从缓存中获取对应的StepDesc信息
		HashMap stepdescCache = getStepDescCache();
		
		// Keys are id strings, so the int is converted the same way; an unknown id gives null.
		return (StepDescDTO)stepdescCache.get(String.valueOf(id));
	}

	/**
	 * 获取节点内存对象
	 * @return
	 */
	private HashMap getStepDescCache(){
		// Only the id map is checked here; loadAllStepDesc also rebuilds the workflow map when
		// that map is gone.
		HashMap stepdescCache = (HashMap)this.getCache().get(CACHE_KEY);
		if( null== stepdescCache ){
			stepdescCache = loadAllStepDesc();
		}
		return  stepdescCache;
	}
	/**
	 * 读取全部StepDesc对象
	 */
	public List findAll(){
		String sql = "select * from t_wfstepdesc";
		return this.executeQuery(sql, null, new StepDescDTO());
	}

	/**
	 * 读取指定节点的权限设置
	 */
	public List findPermission(int stepdescid) {
		//从缓存中获取对应的StepDesc信息
		StepDescDTO stepdesc = find(stepdescid);
		if(stepdesc != null){
			  Set permissions = stepdesc.getPermissions();
			  // Returns a new list, so adding or removing entries does not change the cached set;
			  // the elements are still the cached objects.
			  return new ArrayList(permissions);
		}
		return new ArrayList();
	}
	
	public void fulshStepDescCache(UserDTO user,RoleDTO role){
		
		// Walks every stored step id, looks each one up in the cache, and overwrites the code,
		// name and class of permissions whose userid or roleid matches. Either argument may be
		// null, which skips that match.
		HashMap stepdescCache = loadAllStepDesc();
		String query    = "select s.stepdescid from StepDescDTO s  ";

		Iterator iter =this.find(query,null).iterator();
		while(iter.hasNext()){
			String id = iter.next().toString();
			StepDescDTO stepdesc=(StepDescDTO)stepdescCache.get(id);
			if(stepdesc!=null&&stepdesc.getPermissions().size()>0){
				Iterator it=stepdesc.getPermissions().iterator();
				while(it.hasNext()){
					PermissionDescDTO p=(PermissionDescDTO)it.next();
					if(user!=null&&p.getUserid()!=null
					&&p.getUserid().intValue()==user.getUserid()){
						p.setUsercode(user.getCode());
						p.setUsername(user.getName());
						p.setUserclsid(user.getUserclsid());
					}
					if(role!=null&&p.getRoleid()!=null
					&&p.getRoleid().intValue()==role.getRoleid()){
						p.setUsercode(role.getCode());
						p.setUsername(role.getName());
						p.setUserclsid(role.getUserclsid());
					}
				}
			}
		}
	}


	/**
	 * 查找开始节点，注意平时需要启用缓存
	 * @param wfdescid 工作流ID
	 * @return 开始节点
	 */
	public StepDescDTO findStartStep(int wfdescid){
		// Cached by Integer wfdescid. On a miss, the first type-3 step found by HQL is cached; a
		// workflow with no start step is not cached and is queried again on each call.
		Map startStepMap = this.getStartSteps();
		Integer wfid = new Integer(wfdescid);
		StepDescDTO step = ((StepDescDTO)startStepMap.get(wfid));
		if(null != step){
			return step;
		}
		
		String hql = "from StepDescDTO s where s.type=3 and s.wfdescid= :wfid";
		List arrSteps = this.findByNamedParam(hql, "wfid", wfid);
		if( null != arrSteps && arrSteps.size()>0){
			step = (StepDescDTO)arrSteps.get(0);
			startStepMap.put(wfid,step);
		}
		return step;
	}
	
	/**
	 * Double-checked creation under the lock, so concurrent callers share one start-step map.
	 */
	private Map getStartSteps(){
		Map startSteps = (Map)this.getCache().get(CACHE_KEY_START_STEP);
		
		if(null == startSteps ){
			synchronized(this){
				startSteps = (Map)this.getCache().get(CACHE_KEY_START_STEP);
				if(null == startSteps ){
					startSteps = ProxyMap.instance();
					this.getCache().put(CACHE_KEY_START_STEP,startSteps);
				}
			}
		}
		return startSteps;
	}
	
	/**
	 * Removes all three keys, so the next lookup reloads them from the database.
	 */
	public void flushStepDescCache() {
		this.getCache().remove(CACHE_KEY);
		this.getCache().remove(CACHE_KEY_START_STEP);
		this.getCache().remove(CACHE_KEY_BY_WF);
	}
	
	
	/**
	 * 查询指定工作流包含的节点
	 * @param wfdescid 工作流ID
	 * @return List 工作流节点列表
	 */
	public List findAllByWf(int wfdescid){
		
		Map cacheMap = (Map)this.getCache().get(CACHE_KEY_BY_WF);
		
		if( null == cacheMap){
			this.loadAllStepDesc();
			cacheMap = (Map)this.getCache().get(CACHE_KEY_BY_WF);
		}
		
		// Returns the cached list itself, or null when the workflow has no steps.
		return (List)cacheMap.get(String.valueOf(wfdescid));
	}
}
