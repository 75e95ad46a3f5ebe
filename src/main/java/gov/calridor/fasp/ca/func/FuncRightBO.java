/*
 * Saves, updates and deletes FuncRightDTO records through the DAO, and answers lookups by role,
 * user, manager and delegation. After each change it flushes the DAO cache and writes a log line.
 * The user lookups first collect role ids, from direct assignments and from active delegation
 * records. They then expand each role id with findFuncByRole and merge the results in a HashSet,
 * so each id appears once. All collaborators are injected through the setters and must be set
 * before use.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.accredit.AccreditDAO;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FuncRightBO {
	private IFuncRightDAO funcDAO;
	private RoleBO roleBO;
	private IScopeRuleCfgService iscopeRuleCfgService;
	LogHelper logger = new LogHelper(this.getClass().getName());
	private AccreditDAO accreditDAO;
	

	/**
	 * Reads the rule id and minor flag of the stored right with the same funcrightid and uses only
	 * the first row, so an id with no stored row makes next() throw NoSuchElementException. A
	 * minor right ends the method. Otherwise, if the stored rule is non-null, non-zero and differs
	 * from the incoming rule id, every minor right bound to that stored rule has its rule class
	 * and rule id set to 0.
	 */
	private void checkFuncRight(FuncRightDTO func ,int flag ) throws AppException{
		
		StringBuffer querysb = new StringBuffer();
		querysb.append("select distinct fr.ruleid,fr.minor from FuncRightDTO fr where fr.funcrightid = ")
		.append(func.getFuncrightid());
		List ret = funcDAO.find(querysb.toString());
		Object[] obj = (Object[])ret.iterator().next();
		Integer rule = (Integer)(obj[0]);
		Boolean minor = (Boolean)obj[1];
		if(minor){//如果权限是从权限无需继续进行
			return;
		}
		if(rule != null && !rule.equals(new Integer(0)) &&
				!rule.equals(func.getRuleid())){//如果有规则ID,则将从权限的规则置为0
			
			querysb  = new StringBuffer();
			querysb.append("update t_caFuncRight set ruleclsid=0 ,ruleid=0 ");
			querysb.append("  where minor=1 and ruleid = ").append(rule);
			funcDAO.executeUpdate(querysb.toString(),null);
			return;
		}

	}
	/**
	 * Returns the first right stored for the role, or null when the role has none.
	 */
	private FuncRightDTO checkLogicFuncRight(int roleID)throws AppException{
		StringBuffer query = new StringBuffer();
		query.append(" from FuncRightDTO fr where fr.roleid = ");
		query.append(roleID);
		List lst = funcDAO.find(query.toString());
		if(lst.size()>0){
			return (FuncRightDTO)lst.iterator().next();
		}
		return null;
	}
	/**
	 * Flushing the DAO cache right after the insert lets later reads through the same DAO see the
	 * new right.
	 */
	public FuncRightDTO create(FuncRightDTO func) throws AppException {
			

			funcDAO.create(func);
			funcDAO.flushCache();
			LogHelper.log("功能权限",new StringBuffer().append("增加功能权限").append(func.getFuncrightid()).toString());
			return func;
	}
	
	public void removeLogicFuncRight(int roleID ,Integer userID)throws AppException{
		
	}
	
	
	/**
	 * Removes the t_caDataRightSub rows for the same role and function before deleting the right
	 * itself. This leaves no sub data rights for a role and function pair that no longer has a
	 * function right.
	 */
	public void delete(FuncRightDTO func) throws AppException {


			StringBuffer querysb = new StringBuffer();
			querysb.append("delete t_caDataRightSub d where d.roleid = ")
				.append(func.getRoleid())
				.append(" and d.funcid=").append(func.getFuncid());

			funcDAO.executeUpdate(querysb.toString(),null);

			funcDAO.delete(func);
			funcDAO.flushCache();			
			LogHelper.log("功能权限",new StringBuffer().append("删除功能权限").append(func.getFuncrightid()).toString());

	}

	public FuncRightDTO update(FuncRightDTO func) throws AppException {
			funcDAO.update(func);
			funcDAO.flushCache();			
			LogHelper.log("功能权限",new StringBuffer().append("修改功能权限").append(func.getFuncrightid()).toString());
			return func;
	}

	public FuncRightDTO find(int id) {
		return funcDAO.find(id);
	}

	public List findAll() {
		return funcDAO.findAll();
	}

	public List findAllByRole(int roleid) {
		String query = "from FuncRightDTO fr where fr.roleid = ?";
		return funcDAO.find(query, new Integer(roleid));

	}

	public List findAllByUser(int userid) {
		// Reaches rights through the user's DataRightDTO rows, so a role assigned to the user more
		// than once can return its rights once per assignment.
		String query = "select fr from FuncRightDTO fr,DataRightDTO dr where fr.roleid = dr.roleid and dr.userid = ?";
		return funcDAO.find(query, new Integer(userid));
	}

	public List findAllByManager(int managerid) {
		String query = "select fr from FuncRightDTO fr,RoleDTO role where fr.roleid=role.roleid and role.managerid = ?";
		return funcDAO.find(query, new Integer(managerid));

	}

	public FuncRightDTO findFuncRightByRole(int roleid) {
		FuncRightDTO funcright = null;
		String query = "from FuncRightDTO fr where fr.roleid = ?";
		List list = funcDAO.find(query, new Integer(roleid));
		if (list != null && list.size() > 0)
			funcright = (FuncRightDTO) list.get(0);
		return funcright;
	}

	/**
	 * Starts from the roles assigned to the user. Only when the accredit DAO lists the user as
	 * delegated, it adds roles that reach the user through a delegation record, keeping those
	 * whose role and delegation both have state 1. Each role id is expanded with findFuncByRole
	 * and merged in a HashSet, so the result has no duplicates and no fixed order; for example,
	 * roles yielding [4,5] and [5,6] give 4, 5 and 6 once each.
	 */
	public List findVaildFuncByUser(int userid) {
		ArrayList listadd = new ArrayList();
		ArrayList list = new ArrayList();
		list.addAll(roleBO.getDataRightBO().findAssignedRoleIdByUser(userid));//角色拥有者是用户

		Set userids = accreditDAO.findAccreditUserids();
		if (!userids.contains(new Integer(userid))) {//如果知道这个没有被授权
			// Adds nothing, so a user without delegation keeps only the directly assigned roles.
			list.addAll(new ArrayList(1));
		} else {
			StringBuffer query2 = new StringBuffer();
			query2.append("select distinct role.roleid ");
			query2.append("from DataRightDTO dr,RoleDTO role,AccreditDTO accredit ");
			query2.append("where dr.roleid = role.roleid and dr.userid = ? ");
			query2.append("and role.state = 1 and ");
			query2.append("dr.accreditid = accredit.accreditid and accredit.state = 1");
			list.addAll(funcDAO.find(query2.toString(), new Integer(userid)));
		}

		HashSet set = new HashSet();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Integer role = (Integer) iter.next();

			List listr = findFuncByRole(role);
			if (null != listr) {
				set.addAll(listr);
			}
		}
		listadd.addAll(set);
		return listadd;
	}


	
	/**
	 * Linear scan of the ids findFuncByRole yields for the role; a null or empty list gives false.
	 */
	public boolean checkFuncInRole(int role,int funcid){
		boolean exist = false;
		List func = findFuncByRole(new Integer(role));
		if(null!=func&&!func.isEmpty()){
			Iterator iter = func.iterator();
			while(iter.hasNext()){
				if(funcid==((Integer)iter.next()).intValue()){
					exist = true;
					break;
				}
			}
		}
		return exist;
	}

	/**
	 * Same merge as findVaildFuncByUser, but over directly assigned roles only, with no delegated
	 * roles.
	 */
	public List findFuncByUser(int userid) {
		ArrayList listadd = new ArrayList();
		List list = roleBO.getDataRightBO().findAssignedRoleIdByUser(userid);//角色拥有者是用户
		HashSet set = new HashSet();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Integer role = (Integer) iter.next();
			List listr = findFuncByRole(role);
			if (null != listr) {
				set.addAll(listr);
			}
		}
		listadd.addAll(set);
		return listadd;

	}
	
	
	/**
	 * Collects the roles the user holds through delegation records whose manager is accuserid,
	 * with role and delegation both in state 1. It then merges each role's ids into one list
	 * without duplicates.
	 */
	public List findAccFuncByUser(int userid,int accuserid){
		ArrayList listadd = new ArrayList();
		StringBuffer query = new StringBuffer();
		query.append("select distinct role.roleid from DataRightDTO dr,");
		query.append(" RoleDTO role,AccreditDTO accredit ");
		query.append(" where dr.roleid = role.roleid ");
		query.append(" and dr.userid = ? and role.state = 1 ");
		query.append(" and dr.accreditid = accredit.accreditid ");	
		query.append(" and accredit.state = 1 ");
		query.append(" and accredit.managerid = ?");
		
		// Binds to the two placeholders in order: the user first, the delegating manager second.
		Object[] value = {new Integer(userid),new Integer(accuserid)};
		List list = funcDAO.find(query.toString(), value);
		
		HashSet set = new HashSet();
		Iterator iter = list.iterator();
		while(iter.hasNext()){
			Integer role = (Integer)iter.next();
			List listr = findFuncByRole(role);
			if(null!=listr){
				set.addAll(listr);
			}
		}
		listadd.addAll(set);
		return listadd;
	}	

	/**
	 * A type 1 role is not looked up in the DAO. Its result is the ids parsed from its own
	 * sub-role field, with duplicates dropped through a HashSet. Any other type returns the DAO's
	 * list for the role id, which callers check for null.
	 */
	public List findFuncByRole(Integer roleid) {
		RoleDTO role = roleBO.find(roleid.intValue());
		List listfunc = null;
		if (role.getType().intValue() == 1) {
			HashSet funcSet = new HashSet();
			List subroleids = role.parseSubRoleId();
			int size = subroleids.size();
			for (int i = 0; i < size; i++) {
				Integer subroleid = (Integer) subroleids.get(i);
				funcSet.add(subroleid);
			}
			listfunc = new ArrayList();
			listfunc.addAll(funcSet);
		} else {
			listfunc = funcDAO.findByRoleId(roleid);
		}
		return listfunc;
	}

	/**
	 * Only tokens that parse as integers reach the query text, so the id list holds digits and
	 * commas only; for example, " 3, x,7" becomes "3,7". Null, empty or all-invalid input returns
	 * an empty buffer without querying.
	 */
	public StringBuffer calcSubrole(String subroleid) {
		StringBuffer ret = new StringBuffer();
		if (subroleid == null || subroleid.length() == 0)
			return ret;
		// only numeric role ids go into the query
		StringBuffer ids = new StringBuffer();
		String[] tokens = subroleid.split(",");
		for (int i = 0; i < tokens.length; i++) {
			try {
				int id = Integer.parseInt(tokens[i].trim());
				if (ids.length() > 0)
					ids.append(",");
				ids.append(id);
			} catch (NumberFormatException e) {
				// entries that are not role ids are skipped
			}
		}
		if (ids.length() == 0)
			return ret;
		StringBuffer query = new StringBuffer();
		query.append("select distinct role from RoleDTO role where role.roleid in (");
		query.append(ids).append(")");
		List roles = funcDAO.find(query.toString());
		RoleDTO role;
		Iterator iterator = roles.iterator();
		// Skips type 1 roles and appends each other id followed by a comma, so roles 3 and 7 give
		// "3,7,". The order follows the query result.
		while (iterator.hasNext()) {
			role = (RoleDTO) iterator.next();
			if (role.getType().intValue() == 1)
				continue;
			ret.append(role.getRoleid()).append(",");
		}
		return ret;
	}

	public boolean isInThese(int roleid, List roleList) {
		Iterator iter = roleList.iterator();
		while (iter.hasNext()) {
			RoleDTO element = (RoleDTO) iter.next();
			if (element.getRoleid() == roleid)
				return true;
		}
		return false;
	}

	public List findAllByRole(List roleList) {
		return funcDAO.findAllByRole(roleList);
	}

	public void setFuncDAO(IFuncRightDAO funcDAO) {
		this.funcDAO = funcDAO;
	}
	public IFuncRightDAO getFuncDAO() {
		return funcDAO;
	}
	public RoleBO getRoleBO() {
		return roleBO;
	}
	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}
	public IScopeRuleCfgService getIscopeRuleCfgService() {
		return iscopeRuleCfgService;
	}
	public void setIscopeRuleCfgService(
			IScopeRuleCfgService iscopeRuleCfgService) {
		this.iscopeRuleCfgService = iscopeRuleCfgService;
	}
	public AccreditDAO getAccreditDAO() {
		return accreditDAO;
	}
	public void setAccreditDAO(AccreditDAO accreditDAO) {
		this.accreditDAO = accreditDAO;
	}

}
