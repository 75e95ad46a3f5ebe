/*
 * Builds an SQL condition string that limits which rows a user may see when acting for a
 * delegating user. For each active delegation that links one of the user's data rights to a role,
 * it gathers up to four rule fragments, ANDs them in parentheses and ORs the groups together.
 * Fragments come from DataRightBO, from DataRightCalculateBO when the role's manager has type 1,
 * and from a recursive walk up the delegation chain. The two public overloads mirror each other:
 * one renders rules against a table name and code, the other against an element code. All four
 * collaborators must be injected before use.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.accredit.AccreditDTO;
import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.Iterator;
import java.util.List;

public class AccDataRightCalculateBO {
	
	/**
	 * Runs every HQL query here: data rights joined to delegations and roles, and role managers.
	 */
	private IDataRightDAO dataDAO;
	
	private FuncRightBO funcRightBO;
	
	private DataRightBO dataRightBO;
	
	private DataRightCalculateBO dataRightCalculateBO;

	/**
	 * 获取用户委托菜单的数据权限
	 * @param menuid 菜单ID
	 * @param userid 当前用户ID
	 * @param accuserid 委托人ID
	 * @param tablename 表名
	 * @throws AppException 应用异常
	 */
	public String findAccDataRightByMenu(int menuid, int userid, int accuserid,char tablename,String tablecode) throws AppException {
		// Collects the OR of all per-delegation groups. It stays empty when no delegation's role
		// grants the menu.
		StringBuffer right = new StringBuffer();
		//计算所有委托对用户权限的]有
		
		StringBuffer query = new StringBuffer();
		query.append("select distinct dr,acc,role from ");
		query.append(" DataRightDTO dr,AccreditDTO acc,RoleDTO role");
		query.append(" where dr.accreditid = acc.accreditid");
		query.append(" and dr.roleid = role.roleid ");
		query.append(" and dr.userid = ?");
		query.append(" and acc.managerid = ?");
		query.append(" and acc.state = 1");
		
		Object[] param = {new Integer(userid),new Integer(accuserid)};

		// Each row is an Object array holding a data right, its delegation and its role, in that
		// order.
		List list = dataDAO.find(query.toString(),param);
		
		// With no active delegation, the result is a condition that matches no rows.
		if (list.size() == 0 ) {
			right.append("( 1!=1 )");
			return right.toString();
		}
	
		// Finds the user recorded as the role's manager. That user decides below whether rule1 is
		// added.
		String querym = "select user from UserDTO user, RoleDTO role where user.userid = role.managerid and role.roleid = ?";
		
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			
			String rule1 = null,rule2 = null,rule3 = null,rule4 = null;
			Object[] obj = (Object[]) iter.next();
			DataRightDTO dr = (DataRightDTO) obj[0];//sysUserDataRight
			AccreditDTO acc = (AccreditDTO) obj[1]; // accredit
			RoleDTO role = (RoleDTO) obj[2]; 
			boolean exist = true;
			
			// A menuid of zero or less skips the menu check, so every returned row contributes.
			if(menuid>0){
				//查询该功能ID的菜单是否在角色上
				exist = funcRightBO.checkFuncInRole(role,menuid);
			}
			
			if (exist) {//角色上有该功能，则计算
				int ruleid2 = 0;
				int ruleid3 = 0;
				//1、查找委托人对该受托用户分配的一级数据权限
				if(dr.getRuleid() != null){
					ruleid2 = dr.getRuleid();
					rule2 = this.dataRightBO.executeRule(ruleid2,tablecode,tablename);
				}
				
				//3、查找受托用户扮演角色上的一级数据权限
				if(role.getRuleid() != null){
					ruleid3 = role.getRuleid();
					rule3 = this.dataRightBO.executeRule(ruleid3,tablecode,tablename);
				}
				
				//4、角色上有manager的数据权限设置，则扩展委托人的审核权力到该委托中
				rule4 = this.calculateAccManagerDataRight(acc,role.getRoleid(),tablename,tablecode);
				
				// Only the first manager returned is examined. When that user's type is 1, that
				// user's own menu data rights become rule1.
				Iterator ituser = this.dataDAO.find(querym,dr.getRoleid()).iterator();
				if(ituser.hasNext()){
					UserDTO user = (UserDTO)ituser.next();
					if(user.getType() == 1){//用户属于系统管理类别，则计算该受托人的被委托权限
						rule1 = this.dataRightCalculateBO.findDataRightByMenu(menuid, user.getUserid(),tablename,tablecode);
					}
				}
				
				//5、计算该用户的数据权限and
				this.andString(right,rule1,rule2,rule3,rule4);
			}
		}
		// Wraps the whole disjunction once. For example, groups A and B end up as ( (A) or (B) ).
		if(right.length()>0){
			right.insert(0," ( ").append(" ) ");
		}
		// An empty string comes back when rows exist but none pass the menu check, unlike the
		// no-row case above.
		return right.toString();
	}
	
	/**
	 * 将四个规则的and条件放入right中，中间使用or关联
	 * @param right
	 * @param rule1 委托人
	 * @param rule2 用户委托数据权限
	 * @param rule3 角色数据权限
	 * @param rule4 委托人上级的数据权限
	 */
	private void andString(StringBuffer right,String rule1,String rule2,
			 String rule3,String rule4){
		// Builds one AND group. rule1 goes in bare, and each of rules 2 to 4 goes in as " and
		// (rule) ". Null and empty rules are both skipped.
		StringBuffer andsb = new StringBuffer();
		if(rule1!=null&&rule1.length()>0){
			andsb.append(rule1);
		}
		if(rule2!=null&&rule2.length()>0){
			andsb.append(" and (").append(rule2).append(") ");
		}
		if(rule3!=null&&rule3.length()>0){
			andsb.append(" and (").append(rule3).append(") ");
		}
		if(rule4!=null&&rule4.length()>0){
			andsb.append(" and (").append(rule4).append(") ");
		}
		// If all four rules are empty, this delegation adds no group and does not widen the OR.
		if(andsb.length()==0){
			return;
		}
		// When rule1 is absent, the leading " and" is cut. For example, null, x=1, y=2 first gives
		// " and (x=1) and (y=2)", is trimmed to " (x=1) and (y=2)", and is then wrapped to roughly
		// ((x=1) and (y=2)).
		if(andsb.indexOf(" and")==0){
			andsb.delete(0,4);
		}
		andsb.insert(0," (").append(") ");
		// The " or " separator goes only between groups, never before the first.
		if(right.length()>0){
			right.append(" or ");
		}
		right.append(andsb);
	}
	
	/**
	 * 委托关系下，该委托人，在该功能上所拥有的数据权限
	 * 1、递归向上查找是否可进行权限继承，查找到上级的数据权限
	 * 2、在委托人上面都查找不到任何权限，则返回的查询为空，即按照用户委托的权限访问、查询
	 * @param acc 用户委托关系，该用户表示向上查找该用户的被委托关系是否是权限继承的 
	 * @param roleid 委托人角色ID
	 * @param tablename 表名
	 */
	private String calculateAccManagerDataRight(AccreditDTO acc,int roleid,
			char tablename,String tablecode) throws AppException{
		StringBuffer right = new StringBuffer();
		Integer role = new Integer(roleid);
		// When the delegation allows re-delegation, the code looks up the data right that the
		// parent delegation (acc.getSupperid()) gave this delegation's manager for the same role.
		// If that parent also allows re-delegation, the code recurses into it: the recursion
		// supplies rule1 and the parent data right's rule supplies rule2.
		if(acc.isAccreditagain()){//是否存在被委托关系并且允许继承
			StringBuffer query = new StringBuffer();
		    query.append("select dr,acc from AccreditDTO acc,DataRightDTO dr");
		    query.append(" where acc.accreditid = dr.accreditid ");
		    query.append(" and acc.state = 1");
		    query.append(" and dr.accreditid = ?");
		    query.append(" and dr.roleid = ?");
		    query.append(" and dr.userid = ?");
		    
		    // Parameters bind in query order: parent delegation id, role id, manager id.
		    Object[] param = {acc.getSupperid(),role,acc.getManagerid()};
			Iterator iter = this.dataDAO.find(query.toString(),param).iterator();
			// Only the first matching row is used. The walk stops at a delegation that forbids
			// re-delegation or has no matching parent row.
			if(iter.hasNext()){
				String rule1 = null,rule2 = null;
				Object[] obj = (Object[]) iter.next();
				DataRightDTO dr = (DataRightDTO) obj[0];//sysUserDataRight
				AccreditDTO accred = (AccreditDTO) obj[1];
				if(accred.isAccreditagain()){//是否仍然可以向上进行继承
					// The role id passed up equals role, because the query filtered dr.roleid on
					// it.
					rule1 = this.calculateAccManagerDataRight(accred,
							dr.getRoleid().intValue(),tablename, tablecode);
				}
				if(dr.getRuleid() != null){
					rule2 = this.dataRightBO.executeRule(dr.getRuleid(),tablecode,tablename);
				}
				
				// Writes straight into right, which then holds the wrapped group of rule1 and
				// rule2.
				this.andString(right,rule1,rule2);
			}
		}else{//委托只可本级使用
			// Without re-delegation, the manager's data right on this role is used whatever its
			// delegation id, and only the first row counts.
			StringBuffer query = new StringBuffer();
			query.append("from DataRightDTO dr");
			query.append(" where dr.roleid = ?");
			query.append(" and dr.userid = ?");
			Object[] param = {role,acc.getManagerid()};
			Iterator iter = this.dataDAO.find(query.toString(),param).iterator();
			if(iter.hasNext()){
				String rule2 = null;
				DataRightDTO dr = (DataRightDTO) iter.next();
				if(dr.getRuleid() != null){
					rule2 = this.dataRightBO.executeRule(dr.getRuleid(),tablecode,tablename);
					// andString runs only when a rule id exists, and a rule that renders as empty
					// leaves right empty.
					this.andString(right,null,rule2);
				}
			}
		}
		// Null signals that the manager chain adds no restriction, and the caller's andString then
		// skips rule4.
		if(right.length() == 0){
			return null;
		}else{
			return right.toString();
		}
	}
	
	/**
	 * Writes into andsb itself, which callers pass empty. It uses the same bare-rule1 and trimmed
	 * " and" logic as the four-rule version, with no OR joining.
	 */
	private void andString(StringBuffer andsb,String rule1,String rule2){
		if(rule1!=null&&rule1.length()>0){
			andsb.append(rule1);
		}
		if(rule2!=null&&rule2.length()>0){
			andsb.append(" and (").append(rule2).append(") ");
		}
		if(andsb.length()==0){
			return;
		}
		if(andsb.indexOf(" and")==0){
			andsb.delete(0,4);
		}
		andsb.insert(0," (").append(") ");
	}
	
	/**
	 * 获取用户委托菜单的数据权限
	 * @param menuid 菜单ID
	 * @param userid 当前用户ID
	 * @param accuserid 委托人ID
	 * @param elementCode 要素代码 
	 * @throws AppException 应用异常
	 */
	public String findAccDataRightByMenu(int menuid, int userid, int accuserid,String elementCode) throws AppException {
		// Follows the same steps as the table-based overload. Here, though, rules are rendered
		// with executeElementCodeRule against elementCode, and rule1 comes from the element-code
		// form of findDataRightByMenu.
		StringBuffer right = new StringBuffer();
		//计算所有委托对用户权限的]有		
		StringBuffer query = new StringBuffer();
		query.append("select distinct dr,acc,role from ");
		query.append(" DataRightDTO dr,AccreditDTO acc,RoleDTO role");
		query.append(" where dr.accreditid = acc.accreditid");
		query.append(" and dr.roleid = role.roleid ");
		query.append(" and dr.userid = ?");
		query.append(" and acc.managerid = ?");
		query.append(" and acc.state = 1");
		
		Object[] param = {new Integer(userid),new Integer(accuserid)};

		List list = dataDAO.find(query.toString(),param);
		
		// No active delegation yields the same always-false condition here too.
		if (list.size() == 0 ) {
			right.append("( 1!=1 )");
			return right.toString();
		}
	
		String querym = "select user from UserDTO user, RoleDTO role where user.userid = role.managerid and role.roleid = ?";
		
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			
			String rule1 = null,rule2 = null,rule3 = null,rule4 = null;
			Object[] obj = (Object[]) iter.next();
			DataRightDTO dr = (DataRightDTO) obj[0];//sysUserDataRight
			AccreditDTO acc = (AccreditDTO) obj[1]; // accredit
			RoleDTO role = (RoleDTO) obj[2]; 
			boolean exist = true;
			
			// As above, a menuid of zero or less skips the menu check on the role.
			if(menuid>0){
				//查询该功能ID的菜单是否在角色上
				exist = funcRightBO.checkFuncInRole(role,menuid);
			}
			
			if (exist) {//角色上有该功能，则计算
				int ruleid2 = 0;
				int ruleid3 = 0;
				//1、查找委托人对该受托用户分配的一级数据权限
				if(dr.getRuleid() != null){
					ruleid2 = dr.getRuleid();
					rule2 = this.dataRightBO.executeElementCodeRule(ruleid2,elementCode);
				}
				
				//3、查找受托用户扮演角色上的一级数据权限
				if(role.getRuleid() != null){
					ruleid3 = role.getRuleid();
					rule3 = this.dataRightBO.executeElementCodeRule(ruleid3,elementCode);
				}
				
				//4、角色上有manager的数据权限设置，则扩展委托人的审核权力到该委托中
				rule4 = this.calculateAccManagerDataRight(acc,role.getRoleid(),elementCode);
				
				// Only the first manager of the data right's role is examined, and only when that
				// manager's type is 1.
				Iterator ituser = this.dataDAO.find(querym,dr.getRoleid()).iterator();
				if(ituser.hasNext()){
					UserDTO user = (UserDTO)ituser.next();
					if(user.getType() == 1){//用户属于系统管理类别，则计算该受托人的被委托权限
						rule1 = this.dataRightCalculateBO.findDataRightByMenu(menuid, user.getUserid(),elementCode);
					}
				}
				
				//5、计算该用户的数据权限and
				this.andString(right,rule1,rule2,rule3,rule4);
			}
		}
		// Wraps the OR of all groups once, as in the other overload.
		if(right.length()>0){
			right.insert(0," ( ").append(" ) ");
		}
		return right.toString();
	}
	
	/**
	 * 委托关系下，该委托人，在该功能上所拥有的数据权限
	 * 1、递归向上查找是否可进行权限继承，查找到上级的数据权限
	 * 2、在委托人上面都查找不到任何权限，则返回的查询为空，即按照用户委托的权限访问、查询
	 * @param acc 用户委托关系，该用户表示向上查找该用户的被委托关系是否是权限继承的 
	 * @param roleid 委托人角色ID
	 * @param elementCode 要素代码
	 */
	private String calculateAccManagerDataRight(AccreditDTO acc,int roleid,
			String elementCode) throws AppException{
		StringBuffer right = new StringBuffer();
		Integer role = new Integer(roleid);
		// Mirrors the table-based recursion step for step. Only the rule rendering differs.
		if(acc.isAccreditagain()){//是否存在被委托关系并且允许继承
			StringBuffer query = new StringBuffer();
		    query.append("select dr,acc from AccreditDTO acc,DataRightDTO dr");
		    query.append(" where acc.accreditid = dr.accreditid ");
		    query.append(" and acc.state = 1");
		    query.append(" and dr.accreditid = ?");
		    query.append(" and dr.roleid = ?");
		    query.append(" and dr.userid = ?");
		    
		    // Parameters bind in query order: parent delegation id, role id, manager id.
		    Object[] param = {acc.getSupperid(),role,acc.getManagerid()};
			Iterator iter = this.dataDAO.find(query.toString(),param).iterator();
			if(iter.hasNext()){
				String rule1 = null,rule2 = null;
				Object[] obj = (Object[]) iter.next();
				DataRightDTO dr = (DataRightDTO) obj[0];//sysUserDataRight
				AccreditDTO accred = (AccreditDTO) obj[1];
				if(accred.isAccreditagain()){//是否仍然可以向上进行继承
					rule1 = this.calculateAccManagerDataRight(accred,
							dr.getRoleid().intValue(),elementCode);
				}
				if(dr.getRuleid() != null){
					rule2 = this.dataRightBO.executeElementCodeRule(dr.getRuleid(),elementCode);
				}
				
				this.andString(right,rule1,rule2);
			}
		}else{//委托只可本级使用
			// Without re-delegation, the first data right of the manager on this role is used,
			// whatever delegation it belongs to.
			StringBuffer query = new StringBuffer();
			query.append("from DataRightDTO dr");
			query.append(" where dr.roleid = ?");
			query.append(" and dr.userid = ?");
			Object[] param = {role,acc.getManagerid()};
			Iterator iter = this.dataDAO.find(query.toString(),param).iterator();
			if(iter.hasNext()){
				String rule2 = null;
				DataRightDTO dr = (DataRightDTO) iter.next();
				if(dr.getRuleid() != null){
					rule2 = this.dataRightBO.executeElementCodeRule(dr.getRuleid(),elementCode);
					this.andString(right,null,rule2);
				}
			}
		}
		// Null tells the caller that the manager chain adds no restriction.
		if(right.length() == 0){
			return null;
		}else{
			return right.toString();
		}
	}

	
	public IDataRightDAO getDataDAO() {
		return dataDAO;
	}

	public void setDataDAO(IDataRightDAO dataDAO) {
		this.dataDAO = dataDAO;
	}

	public DataRightBO getDataRightBO() {
		return dataRightBO;
	}

	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}

	public DataRightCalculateBO getDataRightCalculateBO() {
		return dataRightCalculateBO;
	}

	public void setDataRightCalculateBO(DataRightCalculateBO dataRightCalculateBO) {
		this.dataRightCalculateBO = dataRightCalculateBO;
	}

	public FuncRightBO getFuncRightBO() {
		return funcRightBO;
	}

	public void setFuncRightBO(FuncRightBO funcRightBO) {
		this.funcRightBO = funcRightBO;
	}

}
