/*
 * Loads every workflow action from the database, together with its permissions (joined to user or
 * role name and code), its conditions and its source and destination steps. It then arranges the
 * actions into five lookup maps kept under one entry of the shared cache. Reads go through a
 * per-request copy of the needed map, which is taken from that shared entry and built on first
 * use. Each write method (create, update, both deletes) writes through Hibernate and then calls
 * flushActionCache, which drops the shared entry and resets the request store. The next read
 * therefore rebuilds all maps from the database. stepDescDAO must be set before the first load,
 * because building the maps looks up each action's steps through it.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.fasp.wf.step.StepDescDAO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.cache.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Title: ActionDescDAO
 * </p>
 * <p>
 * Description: 　动作信息持久层
 * </p>
 */
public class ActionDescDAO extends WFHibernateDAOSupport implements
		IActionDescDAO {
	/** 保存动作的表名*/
	private static final String T_WFACTIONDESC = "T_WFACTIONDESC";
	
	/** 动作-工作流 缓存: 一个工作流的所有动作*/
	private static final String CACHE_WF_ACTION_BY_WFID = "CACHE_WF_ACTION_BY_WFID";
	
	/** 动作缓存的Key */
	private static final String CACHE_KEY_ACTION = "CACHE_KEY_ACTION";
	
	/**
	 * 表示需要获取的缓存名为开始动作的Map的别名
	 */
	public static final String ACTIONKEY_ALIAS_START = "actionStart";
	
	/**
	 * 表示需要获取的缓存名为源节点动作的Map的别名
	 */
	public static final String ACTIONKEY_ALIAS_SRC = "actionSrc";
	
	/**
	 * 表示需要获取的缓存名为目标节点动作的Map的别名
	 */
	public static final String ACTIONKEY_ALIAS_DESC = "actionDesc";
	/** 动作缓存MAP的Key */
	private static final String CACHE_KEY_ACTION_ALL = "CACHE_KEY_ACTION_ALL";

	/** 节点操作类：包含需要使用到的节点 */
	private StepDescDAO stepDescDAO;



	/**
	 * 根据键值从缓存中查找到动作缓存信息
	 * @param key 缓存名称
	 * @return 动作缓存MAP
	 */
	private Map findActionCacheByKey(String key){
		// A map stored in the request is reused for the rest of that request, until
		// flushActionCache clears it with the shared cache.
		Map cacheAction = (Map) Request.getProperty(key);
		if (null != cacheAction) {
			return cacheAction;
		}
		// On a request-level miss, the named map is taken from the shared all-actions structure,
		// which is built first if needed; a key that is not one of the five stored names yields
		// null.
		Map cacheActionAll = loadActionDescAll();
		cacheAction = (Map) cacheActionAll.get(key);
		Request.setProperty(key, cacheAction);
		return cacheAction;
	}
	private Map loadActionDescAll() {
		// The entry is checked once without a lock and again inside synchronized(this), so only
		// one thread per DAO instance builds the maps while others wait and then reuse the result.
		HashMap cacheActionAll = (HashMap) getCache().get(CACHE_KEY_ACTION_ALL);
		if (cacheActionAll == null) {
			synchronized (this) {
				cacheActionAll = (HashMap) getCache().get(CACHE_KEY_ACTION_ALL);
				
				if (cacheActionAll == null) {
					cacheActionAll = new HashMap();
					Map cacheAction = new HashMap();
					Map cacheActoinByWfId = new HashMap();
					Map cacheActionStart = new HashMap();
					Map cacheActionSrc = new HashMap();
					Map cacheActionDesc = new HashMap();
					
					String sqlAction = "select * from "+T_WFACTIONDESC;
					List actions = executeQuery(sqlAction, null,new ActionDescDTO());
					
					// T_WFPERMISSIONDESC 表连接 T_CAUSER 和 T_CAROLE
					String sqlPermissionDesc = "select t.*" +
								",nvl(u.name,r.name) username" +
								",nvl(u.code,r.code) usercode" +
								",nvl(u.userclsid,r.userclsid) userclsid" +
								" from t_wfPermissionDesc t,t_causer u,t_carole r where t.userid=u.userid(+) and t.roleid=r.roleid(+)" ;					
					// The (+) outer joins keep permission rows that have only a user or only a
					// role, and nvl takes the user's name, code and class first, falling back to
					// the role's.
					List permissionDescList = executeQuery(sqlPermissionDesc, null,new PermissionDescDTO());
					Map hmPermissionDesc = new HashMap();
					for (Iterator iter = permissionDescList.iterator(); iter.hasNext();) {
						PermissionDescDTO permissionDescDTO = (PermissionDescDTO) iter.next();
						// Permissions are grouped into one set per action, keyed by the Integer
						// action id; the lookup below uses new Integer(id), which matches by
						// value.
						if (hmPermissionDesc.get(permissionDescDTO.getActiondescid()) == null) {
							hmPermissionDesc.put(permissionDescDTO.getActiondescid(), new HashSet());
						}
						Set permissionsSet = (Set) hmPermissionDesc.get(permissionDescDTO.getActiondescid());
						permissionsSet.add(permissionDescDTO);
					}					
					String sqlConditionDesc = "select * from t_wfconditiondesc";
					List conditionDescList = executeQuery(sqlConditionDesc, null, new ConditionDescDTO());
					Map hmConditionDesc = new HashMap();
					for (Iterator iter = conditionDescList.iterator(); iter.hasNext();) {
						ConditionDescDTO conditionDescDTO = (ConditionDescDTO) iter.next();
						if (hmConditionDesc.get(conditionDescDTO.getActiondescid()) == null) {
							hmConditionDesc.put(conditionDescDTO.getActiondescid(), new HashSet());
						}
						Set conditionsSet = (Set) hmConditionDesc.get(conditionDescDTO.getActiondescid());
						conditionsSet.add(conditionDescDTO);
					}									
					for (Iterator iter = actions.iterator(); iter.hasNext();) {
						ActionDescDTO action = (ActionDescDTO) iter.next();
						// Actions with no permission or condition rows get an empty set rather
						// than null, so findPermission and findCondition can always copy the set
						// into a list.
						action.setPermissions(hmPermissionDesc.get(new Integer(action.getActiondescid()))==null?new HashSet():(Set)hmPermissionDesc.get(new Integer(action.getActiondescid())));
						action.setConditions(hmConditionDesc.get(new Integer(action.getActiondescid()))==null?new HashSet():(Set)hmConditionDesc.get(new Integer(action.getActiondescid())));
						// Step objects are resolved one action at a time through stepDescDAO, so
						// building the cache also reads the step data once per action.
						action.setSrcstep(stepDescDAO.find(action.getSrcstepid()));
						action.setDeststep(stepDescDAO.find(action.getDeststepid()));
					}
					for (Iterator iter = actions.iterator(); iter.hasNext();) {
						ActionDescDTO action = (ActionDescDTO) iter.next();
						// Every map is keyed by the String form of an id, for example action 7 is
						// stored under "7", so all lookups must use String.valueOf and never the
						// int or an Integer.
						cacheAction.put(String.valueOf(action.getActiondescid()), action);
						if (cacheActoinByWfId.get(String.valueOf(action.getWfdescid())) == null) {
							cacheActoinByWfId.put(String.valueOf(action.getWfdescid()), new ArrayList());
						}
						List actionByWfId = (List)cacheActoinByWfId.get(String.valueOf(action.getWfdescid()));
						actionByWfId.add(action);
						// Actions of type 2 are also indexed by workflow and function id joined
						// with a dash; workflow 5 with function 12 is stored under "5-12", and a
						// later action with the same pair replaces the earlier one.
						if (action.getType() == 2){
							// 按工作流：业务权限功能 组织开始动作
											String actionKey = new StringBuffer()
											.append(action.getWfdescid()).append("-")
											.append(action.getFuncid()).toString();
									cacheActionStart.put(actionKey, action);
						}
						// Each action is added to the list for its source step and to the list for
						// its destination step, so the same object appears in both maps and in its
						// workflow's list.
						if (cacheActionSrc.get(String.valueOf(action.getSrcstepid())) == null) {
							cacheActionSrc.put(String.valueOf(action.getSrcstepid()), new ArrayList());
						}
						((List)cacheActionSrc.get(String.valueOf(action.getSrcstepid()))).add(action);
						
						if (cacheActionDesc.get(String.valueOf(action.getDeststepid())) == null) {
							cacheActionDesc.put(String.valueOf(action.getDeststepid()), new ArrayList());
						}
						((List)cacheActionDesc.get(String.valueOf(action.getDeststepid()))).add(action);
					}
					//保存
					cacheActionAll.put(CACHE_KEY_ACTION, cacheAction);
					cacheActionAll.put(CACHE_WF_ACTION_BY_WFID, cacheActoinByWfId);
					// Alias keys are the prefix plus the alias, as in
					// "gov.calridor.fasp.wf.action.Action__actionSrc"; getActionsFromCache builds them
					// the same way.
					cacheActionAll.put(getActionCacheKeyNameByAlias(ACTIONKEY_ALIAS_START),
							cacheActionStart);
					cacheActionAll.put(getActionCacheKeyNameByAlias(ACTIONKEY_ALIAS_SRC),
							cacheActionSrc);
					cacheActionAll.put(getActionCacheKeyNameByAlias(ACTIONKEY_ALIAS_DESC),
							cacheActionDesc);
					
					
					// The structure is put into the shared cache only after all five maps are
					// filled, so other threads that read the entry after this put see the finished
					// maps.
					getCache().put(CACHE_KEY_ACTION_ALL, cacheActionAll);
				}
			}
		}
		return cacheActionAll;		
	}

	/**
	 * @see gov.calridor.fasp.wf.action.IActionDescDAO#create(java.lang.Object)
	 */
	public void create(Object entity) {
		// The row is written before the flush, so the reload on the next read already includes the
		// new action.
		super.create(entity);
		// 更新缓存
		flushActionCache();
	}

	/**
	 * @see gov.calridor.fasp.wf.action.IActionDescDAO#delete(java.lang.Object)
	 */
	public void delete(Object entity) {
		// The session is cleared and the entity re-read from the database before deletion; flush
		// then sends the delete SQL before the cache is dropped, so the next reload no longer
		// finds the action.
		super.clear();
		super.refresh(entity);
		super.delete(entity);
		super.flush();
		flushActionCache();
	}

	/**
	 * @see gov.calridor.fasp.wf.action.IActionDescDAO#update(java.lang.Object)
	 */
	public void update(Object entity) {
		// For an action that already has an id (non-zero), each permission is stamped with that id
		// so its rows point to this action.
		ActionDescDTO action = (ActionDescDTO) entity;
		Set permissions = action.getPermissions();
		if (0 != action.getActiondescid() && null != permissions) {
			Iterator it = permissions.iterator();
			while (it.hasNext()) {
				PermissionDescDTO permissionDescDTO = (PermissionDescDTO) it.next();
				permissionDescDTO.setActiondescid(new Integer(action.getActiondescid()));
			}
		}
		
		Set conset = action.getConditions();
		if (null != conset) {
			Iterator it = conset.iterator();
			while (it.hasNext()) {
				ConditionDescDTO condition = (ConditionDescDTO)it.next();
				// A condition is removed when param, custom condition and name are all null or
				// empty and ruleid is null; removal goes through the iterator so the set can
				// change while it is being walked.
				if((null==condition.getParam() || "".equals(condition.getParam())) && 
						(null==condition.getCustomcondition() ||"".equals(condition.getCustomcondition()))&&
						(null==condition.getName() ||"".equals(condition.getName()))&&
						(null==(condition.getRuleid()))){
					it.remove();
				}
			}
		}
		
		// The cleaned action is persisted through Hibernate, then the whole action cache is
		// dropped so the next read shows the change.
		getHibernateTemplate().saveOrUpdateCopy(action);
		flushActionCache();
	}

	/**
	 * 根据动作id获取动作信息
	 * @param actiondescid 动作id
	 * @return 动作对象
	 */
	private ActionDescDTO loadActionDesc(int actiondescid) {
		Map actionCache = findActionCacheByKey(CACHE_KEY_ACTION);
		return (ActionDescDTO) actionCache.get(String.valueOf(actiondescid));
	}

	/**
	 * @see gov.calridor.fasp.wf.action.IActionDescDAO#find(int)
	 */
	public ActionDescDTO find(int id) {
	
		Map actionCache = findActionCacheByKey(CACHE_KEY_ACTION);
		// The returned object is the shared cached instance, so resetting its cancel flag to false
		// changes it for every later reader until the cache is rebuilt.
		ActionDescDTO value = (ActionDescDTO) actionCache.get(String.valueOf(id));
		if (value == null) {
			value = loadActionDesc(id);
		}
		if (value != null) {
			value.setCancel(false);
		}
			
			return value;
	}

	/**
	 * @see gov.calridor.fasp.wf.action.IActionDescDAO#findPermission(int)
	 */
	public List findPermission(int actiondescid) {
		// The permission set is copied into a new list; an unknown id gives an empty list.
		ActionDescDTO action = find(actiondescid);
		if (action != null) {
			Set permissions = action.getPermissions();
			return new ArrayList(permissions);
		}
		return new ArrayList();
	}

	/**
	 * @see gov.calridor.fasp.wf.action.IActionDescDAO#findCondition(int)
	 */
	public List findCondition(int actiondescid) {
		ActionDescDTO action = find(actiondescid);
		if (action != null) {
			Set Conditions = action.getConditions();
			return new ArrayList(Conditions);
		}
		return new ArrayList();
	}

	/**
	 * @see gov.calridor.fasp.wf.action.IActionDescDAO#findAll()
	 */
	public List findAll() {
		// This HQL query reads Hibernate directly and does not use the action cache.
		String sql = "from ActionDescDTO ";
		return getHibernateTemplate().find(sql, null);
	}

	/**
	 * 更新动作缓存，此处的更新是通过清空缓存，由下次读取缓存动关更新的。保证一致性
	 * @see gov.calridor.fasp.wf.action.IActionDescDAO#flushActionCache(gov.calridor.fasp.wf.step.StepDescDTO)
	 */
	public synchronized void flushActionCache(StepDescDTO stepdesc) {
		// The step argument does not narrow the flush; the whole cache is cleared.
		flushActionCache();
	}

	/**
	 * 根据查询语句删除多个动作
	 * @param query 删除动作的查询语句
	 * @return 删除的记录数
	 */
	public int delete(String query) {
		// The count comes from Hibernate's bulk delete and is returned after the cache has been
		// flushed.
		int result = getHibernateTemplate().delete(query);
		flushActionCache();
		return result;
	}
	/**
	 * 动作缓存Key的开始部分
	 */
	private final String ACTION_CACHE_KEY= "gov.calridor.fasp.wf.action.Action__";
	/**
	 * 根据别名获取缓存动作名称
	 * @param alias 别名
	 * @return 缓存
	 */
	private String getActionCacheKeyNameByAlias(String alias){
		// Joins the fixed prefix and the alias, for example alias "actionStart" gives
		// "gov.calridor.fasp.wf.action.Action__actionStart".
		return new StringBuffer().append(ACTION_CACHE_KEY).append(alias).toString();
	}
	
	/** 
	 * @see gov.calridor.fasp.wf.action.IActionDescDAO#getActionsFromCache(java.lang.String)
	 * 
	 */
	public Map getActionsFromCache(String alias) {
		// Only the three ACTIONKEY_ALIAS_ constants name stored maps; start-map keys look like
		// "5-12", and source and destination map keys are step ids as strings.
		String key = getActionCacheKeyNameByAlias(alias);
		return findActionCacheByKey(key);
	}
	
	
	/**
	 * 更新动作缓存信息
	 */
	public void flushActionCache() {		
		// The shared entry is removed; the next read reloads every action, permission and
		// condition.
		getCache().remove(CACHE_KEY_ACTION_ALL);
		// 本请求已取过的动作表也作废，此后的读取重新载入
		Request.init();
	}

	/**
	 * 用户或角色变动后刷新动作缓存：缓存里的权限带着用户、角色的名称和编码，整体重新加载
	 */
	public void fulshActionCache(UserDTO user, RoleDTO role) {
		flushActionCache();
	}
	

	/**
	 * 实现接口，获取流程到达此节点后的流程状态
	 * 
	 * @param stepids
	 *            当前节点id列表
	 * @return 流程状态列表，不含91和92
	 * @throws AppException
	 *             查询错误时抛出异常
	 * 
	 * @see gov.calridor.fasp.wf.action.IActionDescDAO#findWfStatusByStep(java.util.List)
	 */
	public List findWfStatusByStep(List stepids) throws AppException {
	// Every cached action is checked against each given step id, so the cost grows with steps
	// times actions; null step ids and actions with no destination step are skipped.
	Map stepdescCache = findActionCacheByKey(CACHE_KEY_ACTION);

		List resultList=new ArrayList();	
		HashSet resultSet=new HashSet();
		for (Iterator stepidIt = stepids.iterator(); stepidIt.hasNext();) {
			Integer stepid = (Integer) stepidIt.next();
			for (Iterator iter = stepdescCache.keySet().iterator(); iter.hasNext();) {
				ActionDescDTO action = (ActionDescDTO) stepdescCache.get(iter.next());
				if (!"91".equals(action.getEndstatus()) && !"92".equals(action.getEndstatus()) &&
						stepid != null && action.getDeststep() != null && stepid.intValue() == action.getDeststep().getStepdescid()) {
					// A HashSet removes duplicates, so if steps 3 and 4 both receive actions
					// ending in status "10", the result holds "10" once; the order of the result
					// is not fixed.
					resultSet.add(action.getEndstatus());
				}
			}
		}
		resultList.addAll(resultSet);
		return resultList;
	}


	/**
	 * 根据源节点查找该节点所有主干动作。
	 * @param srctstep　源节点
	 * @return　主干动作列表,对象为ActionDescDTO
	 */
	public List findMainActionBySrcStep(StepDescDTO srctstep) {
		Map actionMap = findActionCacheByKey( getActionCacheKeyNameByAlias(ACTIONKEY_ALIAS_SRC));
		String objStepDescId = String.valueOf(srctstep.getStepdescid());
		// The list returned is the one held in the cache, not a copy, so changes made by a caller
		// show up in later lookups until the next flush.
		List result =(List) actionMap.get(objStepDescId);
		if(result == null){
			result = new ArrayList();
		}	
		return result;
	}
	/**
	 * 查找工作流下面的所有动作
	 * @param wfdescid 工作流id
	 * @return 该工作流下面的所有动作
	 */
	public List findActionByWf(int wfdescid) {
		Map actionMap = findActionCacheByKey(CACHE_WF_ACTION_BY_WFID);
		// A workflow with no actions gets a new empty list; otherwise the cached list itself is
		// returned.
		List result = (List) actionMap.get(String.valueOf(wfdescid));
		if (result == null) {
			result = new ArrayList();
		}
		return result;
	}
	/**
	 * 获取节点操作的类
	 * @return 节点操作的类
	 */	
	public StepDescDAO getStepDescDAO() {
		return stepDescDAO;
	}

	/**
	 * 设置节点操作的类
	 * @param stepDescDAO　节点操作的类
	 */
	public void setStepDescDAO(StepDescDAO stepDescDAO) {
		// Must be set before the first cache load, which looks up each action's source and
		// destination steps through this DAO.
		this.stepDescDAO = stepDescDAO;
	}
}
