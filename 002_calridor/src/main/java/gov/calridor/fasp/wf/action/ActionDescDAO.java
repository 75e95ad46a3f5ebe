/*
 * Keeps every action definition in a WfCache held in the DAO's cache under the DTO class name; the
 * first call to loadAllActionDesc fills it with one HQL query over all actions. The cache keys are
 * the decimal string of actiondescid. create, update and delete write to the database through the
 * superclass first and then apply the same change to the cache. find reads the cache and falls
 * back to a single Hibernate get for ids it lacks. The two fulshActionCache methods update cached
 * objects in place after a step, user or role changes, while findAll and delete(String) go
 * straight to the database.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.fasp.wf.cache.WfCache;
import gov.calridor.fasp.wf.cache.WfCacheFactory;
import gov.calridor.fasp.wf.step.StepDescDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.orm.hibernate.HibernateTemplate;

public class ActionDescDAO extends WFHibernateDAOSupport implements IActionDescDAO {

	/**
	 * Key under which the action WfCache is stored in getCache(); it is the fully qualified name
	 * of ActionDescDTO.
	 */
	private final String CACHE_KEY = ActionDescDTO.class.getName();

	/**
	 * Synchronized on this DAO, so two threads making the first call on the same instance cannot
	 * both build and register a cache.
	 */
	private synchronized WfCache loadAllActionDesc() {
		WfCache actionCache = (WfCache) this.getCache().get(CACHE_KEY);

		if (actionCache == null) {
			actionCache = (WfCache) WfCacheFactory.getWfCache("action");
			// Clears anything the factory's "action" cache already holds, so after the load it
			// holds only the rows from this query.
			actionCache.removeAll();
			List actions = this.getHibernateTemplate().find("from ActionDescDTO");
			Iterator iter = actions.iterator();
			while (iter.hasNext()) {
				ActionDescDTO action = (ActionDescDTO) iter.next();
				// An id of 15 is stored under "15"; every other lookup must build its key with
				// String.valueOf in the same way.
				actionCache.put(String.valueOf(action.getActiondescid()), action);
			}
			// Once the cache is registered, later calls take the else branch and skip the query.
			this.getCache().put(CACHE_KEY, actionCache);
			return actionCache;
		} else
			return actionCache;
	}

	public void create(Object entity) {
		// The id is read after the save, so any id assigned during creation is the one used as the
		// cache key; if the save throws, the cache is left unchanged.
		super.create(entity);
		WfCache actionCache = (WfCache) loadAllActionDesc();
		actionCache.put(String.valueOf(((ActionDescDTO) entity).getActiondescid()),
			entity);
	}

	public void delete(Object entity) {
		super.delete(entity);
		WfCache actionCache = (WfCache) loadAllActionDesc();
		actionCache.remove(String.valueOf(((ActionDescDTO) entity).getActiondescid()));
	}

	public void update(Object entity) {
		super.update(entity);
		WfCache actionCache = (WfCache) loadAllActionDesc();
		actionCache.put(String.valueOf(((ActionDescDTO) entity).getActiondescid()),
			entity);
	}

	/**
	 * Handles cache misses: it tries the cache again under the lock, then loads one row by primary
	 * key.
	 */
	private synchronized ActionDescDTO loadActionDesc(int actiondescid) {

		WfCache actionCache = (WfCache) loadAllActionDesc();

		ActionDescDTO value = (ActionDescDTO) actionCache.get(String
			.valueOf(actiondescid));
		if (value != null)
			return value;
		HibernateTemplate hibernateTemplate = this.getHibernateTemplate();

		// resolve the entity class lazily and keep it for later lookups
		Class c = actionDescClass;
		// The Class object is resolved once and then kept in the static actionDescClass field for
		// every DAO instance.
		if (c == null) {
			try {
				c = Class.forName("gov.calridor.fasp.wf.action.ActionDescDTO");
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			actionDescClass = c;
		}

		value = (ActionDescDTO) hibernateTemplate
			.get(c, new Integer(actiondescid));

		// A null result is not cached, so each lookup of an id that does not exist goes to the
		// database again.
		if (value != null) {
			actionCache.put(String.valueOf(actiondescid), value);
		}
		return value;
	}

	public ActionDescDTO find(int id) {

		WfCache actionCache = (WfCache) loadAllActionDesc();

		ActionDescDTO value = (ActionDescDTO) actionCache.get(String.valueOf(id));
		if (value == null) {
			value = (ActionDescDTO) loadActionDesc(id);
		}

		// The returned object is the shared cached instance, so clearing cancel here also changes
		// it for every other holder of that action.
		if (value != null)
			value.setCancel(false);

		return value;
	}

	public List findPermission(int actiondescid) {

		ActionDescDTO action = find(actiondescid);

		// Returns a new list, so callers can change it without touching the action's set; an
		// unknown id gives an empty list.
		if (action != null) {
			Set permissions = action.getPermissions();
			return new ArrayList(permissions);
		}
		else {
			return new ArrayList();
		}
	}

	public List findCondition(int actiondescid) {
		ActionDescDTO action = find(actiondescid);

		if (action != null) {
			Set Conditions = action.getConditions();
			return new ArrayList(Conditions);
		}
		else {
			return new ArrayList();
		}
	}

	/**
	 * Reads from the database every time and neither reads nor updates the cache.
	 */
	public List findAll() {

		return this.getHibernateTemplate().find("from ActionDescDTO");
	}

	// Update action from stepdesc
	public synchronized void fulshActionCache(StepDescDTO stepdesc) {

		// Finds the ids of all actions in the step's workflow, passing the workflow id as a string
		// parameter, then points the matching srcstep or deststep of each cached action at the
		// given step object. Ids that are not in the cache are skipped.
		WfCache actionCache = (WfCache) loadAllActionDesc();

		String query = "select a.actiondescid from ActionDescDTO a where a.wfdescid = ?";

		Iterator iter = this.find(query, String.valueOf(stepdesc.getWfdescid()))
			.iterator();

		while (iter.hasNext()) {

			// toString turns each returned id into the same string form used as the cache key.
			String id = iter.next().toString();
			ActionDescDTO action = (ActionDescDTO) actionCache.get(id);
			if (action != null) {

				// Both ends can be replaced when an action starts and ends on the same step.
				if (action.getSrcstep() != null
					&& action.getSrcstep().getStepdescid() == stepdesc.getStepdescid()) {
					action.setSrcstep(stepdesc);
				}

				if (action.getDeststep() != null
					&& action.getDeststep().getStepdescid() == stepdesc.getStepdescid()) {

					action.setDeststep(stepdesc);
				}

			}
		}

	}

	// Update action from user or role
	public void fulshActionCache(UserDTO user, RoleDTO role) {

		// Walks every action id. For each cached action it refreshes code, name and userclsid on
		// the permissions that match the user by userid or the role by roleid, first on the action
		// itself and then on its source and destination steps. Role data is written into the
		// user-named fields.
		WfCache actionCache = (WfCache) loadAllActionDesc();

		String query = "select a.actiondescid from ActionDescDTO a";

		Iterator iter = this.find(query).iterator();

		while (iter.hasNext()) {

			String id = iter.next().toString();
			ActionDescDTO action = (ActionDescDTO) actionCache.get(id);
			if (action != null) {

				if (action.getPermissions().size() > 0) {

					Iterator ita = action.getPermissions().iterator();
					while (ita.hasNext()) {
						PermissionDescDTO p = (PermissionDescDTO) ita.next();
						if (user != null && p.getUserid() != null
							&& p.getUserid().intValue() == user.getUserid()) {

							p.setUsercode(user.getCode());
							p.setUsername(user.getName());
							p.setUserclsid(user.getUserclsid());
						}
						if (role != null && p.getRoleid() != null
							&& p.getRoleid().intValue() == role.getRoleid()) {

							p.setUsercode(role.getCode());
							p.setUsername(role.getName());
							p.setUserclsid(role.getUserclsid());

						}
					}

					// The step permissions are refreshed only for actions that have at least one
					// permission of their own, because this block sits inside that check.
					if (action.getSrcstep() != null
						&& action.getSrcstep().getPermissions().size() > 0) {

						Iterator its = action.getSrcstep().getPermissions().iterator();
						while (its.hasNext()) {
							PermissionDescDTO p = (PermissionDescDTO) its.next();
							if (user != null && p.getUserid() != null
								&& p.getUserid().intValue() == user.getUserid()) {
								p.setUsercode(user.getCode());
								p.setUsername(user.getName());
								p.setUserclsid(user.getUserclsid());
							}
							if (role != null && p.getRoleid() != null
								&& p.getRoleid().intValue() == role.getRoleid()) {
								p.setUsercode(role.getCode());
								p.setUsername(role.getName());
								p.setUserclsid(role.getUserclsid());
							}
						}
					}

					if (action.getDeststep() != null
						&& action.getDeststep().getPermissions().size() > 0) {

						Iterator itd = action.getDeststep().getPermissions().iterator();
						while (itd.hasNext()) {
							PermissionDescDTO p = (PermissionDescDTO) itd.next();
							if (user != null && p.getUserid() != null
								&& p.getUserid().intValue() == user.getUserid()) {
								p.setUsercode(user.getCode());
								p.setUsername(user.getName());
								p.setUserclsid(user.getUserclsid());
							}
							if (role != null && p.getRoleid() != null
								&& p.getRoleid().intValue() == role.getRoleid()) {
								p.setUsercode(role.getCode());
								p.setUsername(role.getName());
								p.setUserclsid(role.getUserclsid());

							}
						}
					}
				}

			}
		}

	}

	/**
	 * Bulk delete through HibernateTemplate that returns the number of deleted objects and does
	 * not remove anything from the cache.
	 */
	public int delete(String query) {

		return getHibernateTemplate().delete(query);
	}

	private static Class actionDescClass;

}
