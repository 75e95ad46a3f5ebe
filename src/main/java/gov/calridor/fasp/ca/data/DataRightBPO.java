/*
 * Serves as the business facade for data-right grants. It hands storage work to DataRightBO,
 * effective-right calculation to DataRightCalculateBO, element-level lookups to
 * ElementDataRightBO, and wraps grant and sub-grant writes in audit logging. Most grant writes
 * follow one sequence: snapshot the prior state through DataRightLogBO, write through dataBO, add
 * a system log entry, then log the written result. Methods that take an accuser read the current
 * user from SecureUtil and choose between the user's own rights and rights held on behalf of
 * another user. Collaborators arrive only through setters, and no method checks them for null, so
 * all must be set before any call.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataRightBPO implements IDataRightBPO {
	
	/**
	 * Handles all grant persistence, and also supplies the scope-rule service and the membership
	 * checks used by the two copy methods.
	 */
	private DataRightBO dataBO;
	
	private RoleBO roleBO;
	
	private UserBO userBO;
	
	private QueryDataRightLeakBO queryDataRightLeakBO;
	
	private DataRightCalculateBO dataRightCalculateBO;
	
	private DataRightViewBO dataRightViewBO;
	
	private ElementDataRightBO elementDataRightBO;
	
    /**
     * Used both before a write, to snapshot the stored state, and after it, to record the written
     * grants, so its calls must stay on both sides of the dataBO call.
     */
    private DataRightLogBO dataRightLogBO;
	
	
	/**
	 * Construct a <code>DataRightBPO</code>
	 */
	public DataRightBPO() {
	}
	
	/**
	 * 创建一个数据权限
	 */
	public DataRightDTO create(DataRightDTO entity) throws AppException {
	    // Runs before dataBO writes, so it sees the stored record as it was before the change. The
	    // same order holds in delete, update and the list variants. A grant without a user has no
	    // user to log; dataBO refuses it with 40401.
	    if (entity.getUserid() != null)
	    	dataRightLogBO.createInitUserLog(entity);
	    DataRightDTO dataRight = dataBO.create(entity);
        
        // Every grant write, including create and delete, records this same user-type update entry
        // with the same text and table.
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色用户关系", "T_CAUSER");
       
        // Logs the DTO returned by dataBO rather than the argument, so values filled in by the
        // write appear in the log.
        dataRightLogBO.createDataRightLog(dataRight,true);
		return dataRight;
	}

	/**
	 * 删除一个数据权限
	 */
	public void delete(DataRightDTO entity) throws AppException {
	    
        // Called without the userid check used in create and update, so the entity goes to the log
        // BO exactly as given.
        dataRightLogBO.createInitUserLog(entity);
		dataBO.delete(entity);
        
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色用户关系", "T_CAUSER");
       
        // dataBO.delete returns nothing, so the argument itself is logged after the delete.
        dataRightLogBO.createDataRightLog(entity,true);
	}

	/**
	 * 修改一个数据权限
	 */
	public DataRightDTO update(DataRightDTO entity) throws AppException {
	    
        if (entity.getUserid() != null)
        	dataRightLogBO.createInitUserLog(entity);
		DataRightDTO dataRight = dataBO.update(entity);
        
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色用户关系", "T_CAUSER");
        
        dataRightLogBO.createDataRightLog(dataRight,true);
		return dataRight;
	}

	/**
	 * 查询所有数据权限
	 */
	public List findAll() {
		LogHelper.log("ca", "查询所有数据权限");
		return dataBO.findAll();
	}

	/**
	 * 根据ID查找一个数据权限
	 */
	public DataRightDTO find(int id) {
		LogHelper.log("ca", "查询id=" + id + "的数据权限");
		return dataBO.find(id);
	}

	/**
	 * 根据用户和角色查询所有数据权限
	 */
	public List findAll(int userid, int roleid) {
		LogHelper.log("ca", "查询userid=" + userid + ",roleid=" + roleid
				+ "的数据权限");
		return dataBO.findAll(userid, roleid);
	}

	/**
	 * 根据用户、角色和被授权用户查询所有数据权限
	 */
	public List findAll(int userid, int roleid, int accreditid) {
		LogHelper.log("ca", "查询userid=" + userid + ",roleid=" + roleid
				+ ",accreditid=" + accreditid + "的数据权限");
		return dataBO.findAll(userid, roleid, accreditid);
	}

	/**
	 * 根据角色产生所有数据权限
	 */
	public List findAllByRole(int roleid) {
		LogHelper.log("ca", "查询roleid=" + roleid + "的数据权限");
		return dataBO.findAllByRole(roleid);
	}

	/**
	 * 根据用户产生所有数据权限
	 */
	public List findAllByUser(int userid) {
		LogHelper.log("ca", "查询userid=" + userid + "的数据权限");
		return dataBO.findAllByUser(userid);
	}

	/**
	 * 根据managerid查找在角色/用户里的数据权限
	 */
	public List findAllByManager(int managerid) {
		LogHelper.log("ca", "查询在managerid=" + managerid + "管理者管理下的数据权限");
		return dataBO.findAllByManager(managerid);
	}

	/**
	 * 根据被授权用户产生所有数据权限
	 */
	public List findAllByAccredit(int accreditid) {
		LogHelper.log("ca", "查询在accreditid=" + accreditid + "的数据权限");
		return dataBO.findAllByAccredit(accreditid);
	}

	/**
	 * 创建数据权限列表
	 */
	public List createList(List list) throws AppException {
	    // The whole list is snapshotted in one call, with no per-item userid filter as in create.
	    dataRightLogBO.createInitUserLog(list);
		List dataRightList = dataBO.createList(list);
        
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色用户关系", "T_CAUSER");
			
        dataRightLogBO.createDataRightLog(dataRightList,true);
        return dataRightList;
	}

	/**
	 * 删除数据权限列表
	 */
	public void deleteList(List list) throws AppException {
	    
        dataRightLogBO.createInitUserLog(list);
		dataBO.deleteList(list);
        
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色用户关系", "T_CAUSER");
  
        dataRightLogBO.createDataRightLog(list,true);
         
	}

	/**
	 * 修改数据权限列表
	 */
	public List updateList(List list) throws AppException {
        
        dataRightLogBO.createInitUserLog(list);
		List dataRightList = dataBO.updateList(list);
        
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色用户关系", "T_CAUSER");
       
        dataRightLogBO.createDataRightLog(dataRightList,true);
        return dataRightList;
	}

	/**
	 * 保存一个角色的数据权限规则
	 */
	public RoleDTO saveRoleDataRightRule(RoleDTO role, Set scopesubruleset,
			int datasourcetypeid) throws AppException {
		LogHelper.log("ca", "保存角色数据权限 roleid ="
				+ role.getRoleid());
		return null;
	}

	/**
	 * 保存一个用户数据权限的规则
	 */
	public DataRightDTO saveUserDataRightRule(DataRightDTO dataright,
			Set scopesubruleset, int datasourcetypeid) throws AppException {
		LogHelper.log("ca", "保存用户数据权限 datarightid = "
				+ dataright.getDatarightid());
		return null;
	}

	/**
	 * 查询用户相同角色下的非被授权的所有数据权限
	 */
	public List findnonAccDataRightByRole(int roleid) throws AppException {
		LogHelper.log("ca", "查询数据权限(非授权) 角色ID=" + roleid);
		return dataBO.findnonAccDataRightByRole(roleid);
	}

	/**
	 * 返回某一用户的非被授权的所有数据权限的
	 */
	public List findnonAccDataRightByUser(int userid) throws AppException {
		LogHelper.log("ca", "查询数据权限(非授权) 用户ID=" + userid);
		return dataBO.findnonAccDataRightByUser(userid);
	}

	/**
	 * 返回一个用户在某数据库视图里的数据权限
	 */
	public String findVaildDataRightByUser(int userid, char tablename,
			String tablecode) throws AppException {
		LogHelper.log("ca", "查询在userid=" + userid + "用户的有效数据权限");
		// Passes 0 as the menu id and turns the one-character table alias into a string, so 'a'
		// becomes "a"; findDataRight below makes the identical call.
		return dataRightCalculateBO.findDataRightByMenu(0, userid, String
				.valueOf(tablename), tablecode);
	}

	/**
	 * 返回一个用户在某功能里对某数据库视图的有效数据权限
	 */
	public String findVaildDataRightByMenu(int menuid, int userid,
			char tablename, String tablecode) throws AppException {
		LogHelper.log("ca", "查询在menuid=" + menuid + ",userid=" + userid
				+ "用户的有效数据权限");
		return dataRightCalculateBO.findDataRightByMenu(menuid, userid,
				String.valueOf(tablename), tablecode);
	}

	/**
	 * 返回一个用户在某功能里指定要素的有效数据权限
	 */
	public String findVaildDataRightByMenu(int menuid, int userid,
			String elementcode) throws AppException {
		LogHelper.log("ca", "查询在menuid=" + menuid + ",userid=" + userid
				+ "用户的有效数据权限(指定要素)");
		return dataRightCalculateBO.findDataRightByMenu(menuid, userid,
				elementcode);
	}

	/**
	 * 返回某一用户在某数据库视图里的数据权限
	 */
	public String findDataRight(int userid, char tablename, String tablecode)
			throws AppException {
		LogHelper.log("ca", "查询userid=" + userid + "用户的数据权限");
		return dataRightCalculateBO.findDataRightByMenu(0, userid, String
				.valueOf(tablename), tablecode);
	}

	/**
	 * 返回某一用户在某功能里对某数据库视图的数据权限
	 */
	public String findDataRightByMenu(int menuid, int userid, char tablename,
			String tablecode) throws AppException {
		LogHelper.log("ca", "查询在menuid=" + menuid + ",userid=" + userid
				+ "用户的数据权限");
		return dataRightCalculateBO.findDataRightByMenu(menuid, userid, String
				.valueOf(tablename), tablecode);
	}

	/**
	 * 对某一功能，根据给定的“授权用户”，返回其自己/被授权的数据权限
	 */
	public String findUserDataRightByMenu(int menuid, int accuser,
			char tablename, String tablecode) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		// Zero, or the current user's own id, selects the user's own rights. For example, with
		// current user 7, accuser 7 gives findDataRightByMenu(menuid, 7, ...), and accuser 12
		// gives findAccDataRightByMenu(menuid, 7, 12, ...).
		if (accuser == 0 || user.getUserid() == accuser)
			return dataRightCalculateBO.findDataRightByMenu(menuid, user
					.getUserid(), String.valueOf(tablename), tablecode);
		else
			return dataRightCalculateBO.findAccDataRightByMenu(menuid, user
					.getUserid(), accuser, String.valueOf(tablename), tablecode);
	}

	/**
	 * 返回某一用户/被授权用户在某数据库视图里的数据权限
	 */
	public String findAccDataRight(int userid, int accuserid, char tablename,
			String tablecode) throws AppException {
		LogHelper.log("ca", "查询在accuserid=" + accuserid + ",userid=" + userid
				+ "用户的被授权的数据权限");
		return dataRightCalculateBO.findAccDataRightByMenu(0, userid,
				accuserid, String.valueOf(tablename), tablecode);
	}

	/**
	 * 返回某一用户/被授权用户在某功能里对某数据库视图的有效数据权限
	 */
	public String findAccDataRightByMenu(int menuid, int userid,
			int accuserid, char tablename, String tablecode)
			throws AppException {
		LogHelper.log("ca", "查询在accuserid=" + accuserid + ",userid=" + userid
				+ "用户的被授权的数据权限");
		return dataRightCalculateBO.findAccDataRightByMenu(menuid, userid,
				accuserid, String.valueOf(tablename), tablecode);
	}

	/**
	 * 返回数据权限漏洞
	 */
	public List queryDataRightLeak(int userid, List roleids, List subroles)
			throws AppException {
		// Passed straight through, with no LogHelper entry unlike the other queries.
		return queryDataRightLeakBO.queryDataRightLeak(userid, roleids,
				subroles);
	}

	/**
	 * 返回一个用户的统一数据元素视图里的数据元素ID列表
	 */
	public List viewUserDataRightElementId(int userid) throws AppException {
		return dataRightViewBO.viewUserDataRightElementId(userid);
	}

	/**
	 * 返回一个用户在某功能里的所有数据元素权限
	 */
	public HashMap obtainUserDataRight(int accuser, int menuid)
			throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		// Same choice as findUserDataRightByMenu; here a second argument of 0 stands for the
		// user's own rights.
		if (accuser == 0 || user.getUserid() == accuser) {
			return elementDataRightBO.obtainUserDataRight(user.getUserid(), 0,
					menuid);
		} else {
			return elementDataRightBO.obtainUserDataRight(user.getUserid(),
					accuser, menuid);
		}
	}

	/**
	 * 返回某一用户在某数据元素下的数据权限集合
	 */
	public List obtainUserElementDataRight(int accuser, int menuid,
			String elementcode) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		if (accuser == 0 || user.getUserid() == accuser) {
			return elementDataRightBO.obtainUserElementDataRight(user
					.getUserid(), 0, menuid, elementcode);
		} else {
			return elementDataRightBO.obtainUserElementDataRight(user
					.getUserid(), accuser, menuid, elementcode);
		}
	}

	/**
	 * 根据用户\功能\基础资料名称\过滤条件返回满足条件的CODE
	 */
	public List getCodeByElementCodeAndFilter(int accuser, int menuid,
			String elementcode, String filter) throws AppException {
	    // Differs from getCodeByDataRight only in this flag, which is passed through as
	    // includeSuper.
	    boolean includeSuper=true;
	    return getCodeByElementCodeAndFilter(accuser, menuid,
				elementcode, filter,includeSuper);
	}
	

	/**
	 * Unlike the public accuser methods, this helper passes the accuser itself, not the current
	 * user's id, as the first argument to the paged element query.
	 */
	private List getCodeByElementCodeAndFilter(int accuser, int menuid,
			String elementcode, String filter,boolean includeSuper) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		int userid = user.getUserid();
		// An accuser equal to the current user is turned into 0, so passing your own id behaves
		// like passing 0; any other value is passed on unchanged.
		if (userid == accuser)
			accuser = 0;
		// A new page object carries the caller's filter; the caller never sees it, only its result
		// list.
		PaginationDTO pageDTO = new PaginationDTO();
		pageDTO.setFilter(filter);
		pageDTO.setAllflag(1);
		PaginationDTO result = elementDataRightBO.obtainUserElementDataRight(
				accuser, menuid, elementcode, pageDTO, true, false,includeSuper);
		List list=result.getResult();
		// The page result may be null; an empty list is returned instead, so callers can always
		// iterate.
		if(list==null){
			list=new ArrayList();
		}
		return list;
	}


	/**
	 * 增加规则要素基础资料
	 */
	public void addDataRightRule(int userid, int menuid, String elementName,
			List elementIds) throws AppException {
		LogHelper.log("ca", "增加规则要素基础资料:要素名=" + elementName);
		dataBO.addDataRightRule(userid, menuid, elementName, elementIds);
	}

	/**
	 * 删除规则要素基础资料
	 */
	public void delDataRightRule(String elementName, List elementIds)
			throws AppException {
		dataBO.delDataRightRule(elementName, elementIds);
	}

	/**
	 * 根据用户\功能\基础资料名称返回满足条件的ID
	 */
	public List obtainUserElementIdDataRight(int accuser, int menuid,
			String elementcode) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		if (accuser == 0 || user.getUserid() == accuser) {
			return elementDataRightBO.obtainUserElementIdDataRight(user
					.getUserid(), 0, menuid, elementcode);
		} else {
			return elementDataRightBO.obtainUserElementIdDataRight(user
					.getUserid(), accuser, menuid, elementcode);
		}
	}

	/**
	 * 返回一个用户在某功能里的所有数据元素权限（element_id形式）
	 */
	public HashMap obtainElementIdDataRight(int accuserid, int menuid)
			throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		HashMap result;
		if (accuserid == 0 || user.getUserid() == accuserid) {
			result = elementDataRightBO.obtainElementIdDataRight(
					user.getUserid(), 0, menuid);
		} else {
			result = elementDataRightBO.obtainElementIdDataRight(
					user.getUserid(), accuserid, menuid);
		}
		return result;
	}

	/**
	 * 根据用户\功能\基础资料名称\过滤条件返回满足条件的一页数据
	 */
	public PaginationDTO obtainUserElementDataRight(int accuserid, int menuid,
			String elementcode, PaginationDTO pageDTO) throws AppException {
		// Passes accuserid as given, with no normalisation against the current user;
		// getCodeByElementCodeInPage below makes the identical call.
		return elementDataRightBO.obtainUserElementDataRight(accuserid, menuid,
				elementcode, pageDTO, false, false,true);
	}

	/**
	 * 根据用户\功能\基础资料名称\过滤条件返回满足条件的一页数据
	 */
	public PaginationDTO getCodeByElementCodeInPage(int accuserid, int menuid,
			String elementcode, PaginationDTO pageDTO) throws AppException {
		return elementDataRightBO.obtainUserElementDataRight(accuserid, menuid,
				elementcode, pageDTO, false, false,true);
	}

	/**
	 * 根据用户\功能\基础资料名称返回满足条件的ID
	 */
	public Map obtainAllUserElementDataRight(int accuserid, int menuid,
			String[] elementcodes) throws AppException {
		// The final false asks for the non-ID form; obtainAllElementId passes true for the ID form
		// of the same query.
		return elementDataRightBO.obtainAllUserElementDataRight(accuserid,
				menuid, elementcodes, false);
	}




	/**
	 * 用户数据权限复制
	 */
	public void copyDataRightDTOByUser(int roleid, int fromuserid,
			List touseridList, int managerid) throws AppException {
		LogHelper.log("ca", "用户复制数据权限");
		// Holds every grant of every target user found in the loop; the scope rules are copied
		// only after all targets pass validation.
		List touser = new ArrayList();
		// Keeps the last source-user grant seen in any iteration; it stays null if the source user
		// has no grant in the role.
		DataRightDTO tempCopy = null;
		Iterator iter1 = touseridList.iterator();
		while (iter1.hasNext()) {
			String userid = (String) iter1.next();
			// Target ids arrive as strings, so a non-numeric entry throws NumberFormatException
			// before any check runs.
			int touserid = Integer.parseInt(userid);
			// The manager's user list is fetched again for every target, as are the role's grants
			// below.
			List userList = userBO.findAllByManager(managerid);
			if (userList == null) {
				throw new AppException("0", "管理用户" + managerid + "没有创建任何用户",
						"");
			}
			if (!dataBO.isInTheseUser(fromuserid, userList)) {
				throw new AppException("0", "来源用户" + fromuserid + "不属于管理者"
						+ managerid, "");
			}
			if (!dataBO.isInTheseUser(touserid, userList)) {
				throw new AppException("0", "目标用户" + touserid + "不属于管理者"
						+ managerid, "");
			}
			if (!userBO.checkUserInRole(fromuserid, roleid)) {
				throw new AppException("0", "来源用户" + fromuserid + "不在" + roleid
						+ "号角色里", "");
			}
			if (!userBO.checkUserInRole(touserid, roleid)) {
				throw new AppException("0", "目标用户" + touserid + "不在" + roleid
						+ "号角色里", "");
			}
			// Goes through this class's method, so each iteration also writes a LogHelper entry;
			// an empty list passes the null check and copies nothing.
			List dataRightList = findnonAccDataRightByRole(roleid);
			if (dataRightList == null) {
				throw new AppException("0", "来源用户" + fromuserid
						+ "还未定义数据权限", "");
			}
			Iterator iter = dataRightList.iterator();
			while (iter.hasNext()) {
				DataRightDTO element = (DataRightDTO) iter.next();
				if (element.getUserid().intValue() == fromuserid) {
					tempCopy = element;
				}
				if (element.getUserid().intValue() == touserid) {
					touser.add(element);
				}
			}
		}
		// Example: targets ["5","9"], and the role's grants belong to users 3, 5 and 9, with the
		// grant of user 3 on rule 40 and fromuserid 3. Then tempCopy is the grant of user 3 and
		// touser holds the grants of 5 and 9, and each of those gets its own new rule built from a
		// copy of rule 40.
		Iterator iter = touser.iterator();
		while (iter.hasNext()) {
			DataRightDTO datadto = (DataRightDTO) iter.next();
			// With no source grant, or a source grant without a rule, the targets are left
			// unchanged.
			if (tempCopy != null && tempCopy.getRuleid() != null) {

				// The subrules are copied afresh for each target, so no two targets share subrule
				// objects or a rule id.
				Collection subs = dataBO.getIscopeRuleCfgService()
						.copyScopeRule(tempCopy.getRuleid());

				RuScopeMainDTO rule = new RuScopeMainDTO();
				rule.setRuletypeid(1);
				HashSet sets = new HashSet();
				sets.addAll(subs);
				rule.setScopesubruleset(sets);
				datadto.setRuleid(new Integer(dataBO.getIscopeRuleCfgService()
						.createScopeRule(rule)));
				// Writes through dataBO directly, so none of the snapshot and audit logging done
				// by update() happens here.
				dataBO.update(datadto);
			}
		}
	}

	/**
	 * 角色复制数据权限
	 */
	public void copyDataRightDTOByRole(int fromroleid, List toroleidList,
			int managerid) throws AppException {
		LogHelper.log("ca", "角色复制数据权限");
		// Target roles are validated and updated one at a time inside the loop, so a later target
		// that fails its checks throws after earlier targets were already updated by this method.
		List torolelist = new ArrayList();
		// The source role is loaded once, before the loop, and its rule id is read for each
		// target.
		RoleDTO fromrole = roleBO.find(fromroleid);
		Iterator iter1 = toroleidList.iterator();
		while (iter1.hasNext()) {
			String roleid = (String) iter1.next();
			int toroleid = Integer.parseInt(roleid);
			RoleDTO torole = roleBO.find(toroleid);
			torolelist.add(torole);
			List roleList = roleBO.findAllbyManager(managerid);
			if (roleList == null) {
				throw new AppException("0", "管理用户" + managerid + "没有创建任何角色",
						"");
			}
			if (!dataBO.isInThese(fromroleid, roleList)) {
				throw new AppException("0", "来源角色" + fromroleid + "不属于管理者"
						+ managerid, "");
			}
			if (!dataBO.isInThese(toroleid, roleList)) {
				throw new AppException("0", "目标角色" + toroleid + "不属于管理者"
						+ managerid, "");
			}
			// A source role without a rule leaves all targets unchanged; otherwise each target
			// gets a new type-1 rule holding a fresh copy of the source's subrules.
			if (fromrole.getRuleid() != null) {
				Collection subs = dataBO.getIscopeRuleCfgService()
						.copyScopeRule(fromrole.getRuleid());
				RuScopeMainDTO rule = new RuScopeMainDTO();
				rule.setRuletypeid(1);
				HashSet sets = new HashSet();
				sets.addAll(subs);
				rule.setScopesubruleset(sets);
				torole.setRuleid(new Integer(dataBO.getIscopeRuleCfgService()
						.createScopeRule(rule)));
				roleBO.update(torole);
			}
		}
	}

	/**
	 * 功能的角色
	 */
	public int findMenuRole(int menuid, int accuser) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		// Uses the same own-or-delegated choice as the other accuser methods: zero or the caller's
		// own id selects findMenuRole.
		if (accuser == 0 || user.getUserid() == accuser)
			return dataRightCalculateBO.findMenuRole(menuid, user.getUserid());
		else
			return dataRightCalculateBO.findAccMenuRole(menuid, user
					.getUserid(), accuser);
	}

	public QueryDataRightLeakBO getQueryDataRightLeakBO() {
		return queryDataRightLeakBO;
	}

	public void setQueryDataRightLeakBO(QueryDataRightLeakBO rightLeakBO) {
		queryDataRightLeakBO = rightLeakBO;
	}

	public DataRightCalculateBO getDataRightCalculateBO() {
		return dataRightCalculateBO;
	}

	public void setDataRightCalculateBO(
			DataRightCalculateBO dataRightCalculateBO) {
		this.dataRightCalculateBO = dataRightCalculateBO;
	}

	public DataRightViewBO getDataRightViewBO() {
		return dataRightViewBO;
	}

	public void setDataRightViewBO(DataRightViewBO dataRightViewBO) {
		this.dataRightViewBO = dataRightViewBO;
	}

	public ElementDataRightBO getElementDataRightBO() {
		return elementDataRightBO;
	}

	public void setElementDataRightBO(ElementDataRightBO elementDataRightBO) {
		this.elementDataRightBO = elementDataRightBO;
	}

	public RoleBO getRoleBO() {
		return roleBO;
	}

	public UserBO getUserBO() {
		return userBO;
	}

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}

	public DataRightBO getDataBO() {
		return dataBO;
	}

	public void setDataBO(DataRightBO dataBO) {
		this.dataBO = dataBO;
	}

	public int saveDataRightRule(int ruleid, Set scopesubruleset, int clsid,
			String rulename, String tablecode) throws AppException {
		return dataBO.saveDataRightRule(ruleid, scopesubruleset, clsid,
				rulename, tablecode);
	}

	public void saveMinorDataRightRule(int roleid, int funcid, int ruleid)
			throws AppException {
		dataBO.saveMinorDataRightRule(roleid, funcid, ruleid);
	}

	public boolean isMatch(int menuid, int userid, Object voucher,
			String tablename) throws AppException {
		// A userid of 0 means the current user; the delegation argument passed on is always 0.
		if (userid == 0) {
			UserDTO user = SecureUtil.getCurrentUser();
			userid = user.getUserid();
		}
		return dataRightCalculateBO.isMatch(menuid, userid, 0, voucher,
				tablename);
	}

	/**
	 * Routes to the same dataBO method as saveMinorDataRightRule, with clsid in the third
	 * argument.
	 */
	public void saveDataRightRuleCls(int roleid, int funcid, int clsid)
			throws AppException {
		dataBO.saveMinorDataRightRule(roleid, funcid, clsid);
	}

	public void deleteScopeRule(int scoperuleid) throws AppException {
		dataBO.deleteScopeRule(scoperuleid);
	}

	/**
	 * 创建数据权限
	 */
	public DataRightSubDTO createSub(DataRightSubDTO entity)
			throws AppException {
		// No snapshot is taken first; the log records the DTO returned by the create.
		DataRightSubDTO drsDTO = dataBO.createSub(entity);
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT, SystemLog.OPERATETYPE_INSERT, "CA", "创建数据权限", "T_CADATARIGHTSUB");
		dataRightLogBO.createDataRightSubLog(drsDTO);
		return drsDTO;
	}

	/**
	 * 删除数据权限
	 */
	public void deleteSub(DataRightSubDTO entity) throws AppException {
		  // Deletes first, then logs the passed entity, since nothing is returned; no prior-state
		  // snapshot is taken.
		  dataBO.deleteSub(entity);
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT, SystemLog.OPERATETYPE_DELETE, "CA", "删除数据权限", "T_CADATARIGHTSUB");
        dataRightLogBO.createDataRightSubLog(entity);
	}

	/**
	 * 呈现所有数据权限信息
	 */
	public java.util.List findAllSub() throws AppException {
		return dataBO.findAllSub();
	}

	/**
	 * 依编号呈现数据权限
	 */
	public DataRightSubDTO findSub(int id) throws AppException {
		return dataBO.findSub(id);
	}

	/**
	 * 依roleid呈现数据权限对象列表
	 */
	public java.util.List findSubByRole(int roleid) throws AppException {
		return dataBO.findSubByRole(roleid);
	}

	/**
	 * 修改数据权限信息
	 */
	public DataRightSubDTO updateSub(DataRightSubDTO entity)
			throws AppException {
        // Snapshots the stored sub-grant by its id before the update changes it.
        dataRightLogBO.createInitSubLog(entity.getDrsid());
		DataRightSubDTO drsDTO=dataBO.updateSub(entity);
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT, SystemLog.OPERATETYPE_UPDATE, "CA", "修改数据权限", "T_CADATARIGHTSUB");
        dataRightLogBO.createDataRightSubLog(drsDTO);
		return drsDTO;
	}

	/**
	 * 删除数据权限列表
	 */
	public void deleteSubList(List list) throws AppException {
		dataBO.deleteSubList(list);
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT, SystemLog.OPERATETYPE_DELETE, "CA", "删除数据权限", "T_CADATARIGHTSUB");
        dataRightLogBO.createDataRightSubLog(list);
	}

	/**
	 * 修改数据权限列表
	 */
	public List updateSubList(List list) throws AppException {
        
		// List form of updateSub: the snapshot is taken for the whole list before updateSubList
		// runs.
		dataRightLogBO.createInitSubLog(list);
		List drsList =dataBO.updateSubList(list);
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT, SystemLog.OPERATETYPE_UPDATE, "CA", "修改数据权限", "T_CADATARIGHTSUB");
        dataRightLogBO.createDataRightSubLog(drsList);
		return drsList;
	}

	/**
	 * 创建数据权限列表
	 */
	public java.util.List createSubList(List list) throws AppException {
		// As with createSub, there is no prior-state snapshot; the returned list is logged.
		List drsList =dataBO.createSubList(list);
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT, SystemLog.OPERATETYPE_INSERT, "CA", "创建数据权限", "T_CADATARIGHTSUB");
        dataRightLogBO.createDataRightSubLog(drsList);
		return drsList;
	}

	/**
	 * 返回一个用户在某功能里对某数据库视图的数据权限
	 */
	public String findUserDataRightByMenu2(int menuid, int userid,
			String tablealias, String tablecode) throws AppException {
		LogHelper.log("ca", "查询在menuid=" + menuid + ",userid=" + userid
				+ "用户的数据权限");
		// Takes the table alias as a full string, unlike the char-based variants, and passes the
		// given userid instead of resolving the current user.
		return dataRightCalculateBO.findDataRightByMenu(menuid, userid,
				tablealias, tablecode);
	}

	/**
	 * 根据用户\功能\基础资料名称\过滤条件返回满足条件的一页数据
	 */
	public PaginationDTO findElementCodeByDataRight(int accuserid, int menuid,
			String elementcode, PaginationDTO pageDTO) throws AppException {
		return elementDataRightBO.findElementCodeByDataRight(accuserid, menuid,
				elementcode, pageDTO);
	}

	/**
	 * 数据权限中设置的所有注册的的要素
	 */
	public Set getDataRightElementCodes() throws AppException {
		return elementDataRightBO.getDataRightElementCodes();
	}

	/**
	 * 返回多个要素的ID形式数据权限
	 */
	public Map obtainAllElementId(int accuserid, int menuid, List elementcodes)
			throws AppException {
		// Copies the codes into an array; each entry must be a String, or the cast throws
		// ClassCastException, and an empty list gives an empty array.
		String[] arr = new String[elementcodes.size()];
		for (int i = 0; i < elementcodes.size(); i++) {
			arr[i] = (String) elementcodes.get(i);
		}
		// The final true selects the ID form; obtainAllUserElementDataRight passes false for the
		// same lookup.
		return elementDataRightBO.obtainAllUserElementDataRight(accuserid,
				menuid, arr, true);
	}

	/**
	 * 根据用户\功能\基础资料名称\过滤条件返回满足条件的CODE
	 */
	public List getCodeByDataRight(int accuser, int menuid,
			String elementcode, String filter) throws AppException {
	    // Same helper as getCodeByElementCodeAndFilter, with includeSuper false instead of true.
	    boolean includeSuper=false;
        return getCodeByElementCodeAndFilter(accuser, menuid,
				elementcode, filter,includeSuper);
	}

    public DataRightLogBO getDataRightLogBO() {
        return dataRightLogBO;
    }

    public void setDataRightLogBO(DataRightLogBO dataRightLogBO) {
        this.dataRightLogBO = dataRightLogBO;
    }
}
