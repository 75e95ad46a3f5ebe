/*
 * Manages user accounts: validates and writes them, moves the users and roles a manager owns to
 * another manager, and tears down a user's rights when the user is removed. Single-user create and
 * update run checkUser and then the DAO write, and log the change. The batch versions loop over
 * the single-user calls and then record one dictionary sync version for the whole list. Delete
 * checks for references, then removes data rights, accredit entries, workflow permissions and
 * finally the user row. The remaining methods are read queries over users, roles and data rights.
 * The only state is the injected collaborators, which must all be set through the setters before
 * use.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.accredit.AccreditBO;
import gov.calridor.fasp.ca.accredit.AccreditDTO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.data.DataRightBO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.framework.log.LogHelper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * None of the injected collaborators is checked for null, so a method fails if the setter for a
 * collaborator it uses was not called first.
 */
public class UserBO {
    /**
     * Used both for UserDTO reads and writes and for ad-hoc count and select queries over UserDTO,
     * RoleDTO, DataRightDTO, AccreditDTO and workflow types; count results are cast to Integer
     * throughout.
     */
    private IUserDAO userDAO;
    private AccreditBO accreditBO;
    private DataRightBO dataRightBO;
    private IDictionaryService dictionaryService;
    private StepDescBO stepDescBO;
    private ActionDescBO actionDescBO;
    /**
     * Supplies the "acctdate" and "ca_organtype" parameter strings read by updateforReclaimUser
     * and getOrganTypeParam.
     */
    private ISystemSetService sysSetService;
    /**
     * 记录系统日志BO
     */
    LogHelper logger = new LogHelper(getClass().getName());

    /**
     * 创建用户
     */
    public UserDTO create(UserDTO user) throws AppException {
        //检查
        checkUser(user, 0);
        // checkUser has already run with flag 0, so an invalid user throws before the creation
        // date is set or anything reaches the DAO.
        user.setCreatedate(new java.util.Date());
        // Codes are stored upper-cased; because checkCode compares with upper() on both sides,
        // creating "abc" fails when "ABC" already exists.
        user.setCode(user.getCode().toUpperCase());
        this.userDAO.create(user);
		//记录系统日志
		LogHelper.log("用户", new StringBuffer("增加用户").append(user.getCode()).toString());

        return user;
    }

    /**
     * 按照manger来进行用户数据权限控制
     * 创建用户
     */
    public UserDTO create(UserDTO user, int managerid) throws AppException {
        // The manager id is set before create so that checkUser loads and validates this manager;
        // the same object is returned after create fills it in.
        user.setManagerid(new Integer(managerid));
        this.create(user);
        return user;
    }

    /**
     * 批量创建用户
     */
    public List createAll(List list) throws AppException {
        // A null or empty list returns a new empty list and writes no sync version.
        if (list == null || list.isEmpty()) { return new ArrayList(); }
        //创建用户
        Iterator it = list.iterator();
        // Each user goes through the full create, so one invalid user throws out of the loop and
        // the sync version below is never written for the batch.
        while (it.hasNext()) {
            UserDTO user = (UserDTO) it.next();
            this.create(user);
        }
        //加入到数据字典同步表中
        dictionaryService.createSyncVersion("T_CAUSER", list);
        return list;
    }

    /**
     * 根据用户ID,获得用户实体
     */
    public UserDTO find(int id) {
        return (UserDTO) this.userDAO.find(id);
    }

    /**
     * 判断该用户是否已经存在
     */
    private void checkUserExist(UserDTO user) throws AppException {
        // Counts rows with this userid; a count of zero throws 40220, so update never proceeds for
        // an id that is not stored.
        StringBuffer buf = new StringBuffer();
        buf.append("select count(u.userid) from UserDTO  u where u.userid = ");
        buf.append(user.getUserid());
        if (((Integer) userDAO.find(buf.toString()).iterator().next()).intValue() == 0) { throw new AppException("40220"); }
    }

    /**
     * 修改用户实体
     */
    public UserDTO update(UserDTO user) throws AppException {
        //作一次检查是否存在
        this.checkUserExist(user);
        //检查
        this.checkUser(user, 1);

        // Order matters: the existence check, then checkUser with flag 1 so the user's own row is
        // excluded from the duplicate-code check, then checkDegradeUser; all run before any write.
        checkDegradeUser(user);
        user.setUpdatedate(new java.util.Date());
        // A state of 0 freezes the user: every accredit entry this user manages is set to state 0
        // and saved one by one before the user row itself is written.
        if (user.getState() == 0)//状态冻结
        {
            //冻结该用户管理的所有分录
            List list = accreditBO.findAllByManager(user.getUserid());
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                AccreditDTO acc = (AccreditDTO) iter.next();
                acc.setState((byte) 0);
                accreditBO.update(acc);
            }
        }
        //更改用户信息
        user.setCode(user.getCode().toUpperCase());
        // The code is upper-cased again after validation, matching create, so stored codes stay
        // upper-case.
        this.userDAO.update(user);
        //刷新工作流对象缓存
        this.actionDescBO.fulshActionCache(user, null);
        this.stepDescBO.fulshStepDescCache(user, null);
		//记录系统日志
		LogHelper.log("用户", new StringBuffer("修改用户").append(user.getCode()).toString());

        return user;
    }

    /**
     * 管理员降级或冻结时，检查其是否仍管理用户或角色
     */
    private void checkDegradeUser(UserDTO user) throws AppException {
        // Decides whether the user is losing manager powers; only in that case must the user no
        // longer own any users or roles.
        boolean flag = false;
        // For a new type of 0, the stored row is queried because the passed object already holds
        // the new type; a stored type of 1 or 2 means a demotion, e.g. stored 1 and new 0 gives a
        // count of 1 and sets the flag.
        if (user.getType() == 0) {
            StringBuffer query = new StringBuffer();
            query.append("select count(*) from UserDTO user");
            query.append(" where (user.type = 1 or user.type = 2)");
            query.append(" and user.userid = ").append(user.getUserid());
            if (((Integer) userDAO.find(query.toString()).iterator().next()).intValue() > 0) {
                flag = true;
            }
        } else if ((user.getType() == 2 || user.getType() == 1) && user.getState() == 0) {
            // A user who stays type 1 or 2 but is being frozen (state 0) is treated like a
            // demotion.
            flag = true;
        }

        if (flag) {
            // Owned users are checked before owned roles, so a manager owning both gets 40217, not
            // 40218.
            String queryu = new StringBuffer("select count(*) from UserDTO user where user.managerid = ").append(user.getUserid()).toString();
            if (((Integer) (userDAO.find(queryu).iterator().next())).intValue() > 0)
                throw new AppException("40217");
            String queryr = new StringBuffer("select count(*) from RoleDTO role where role.managerid = ").append(user.getUserid()).toString();
            if (((Integer) (userDAO.find(queryr).iterator().next())).intValue() > 0)
                throw new AppException("40218");
            return;
        }
    }

    /**
     * 按照manger来进行用户数据权限控制
     * 修改用户
     */
    public UserDTO update(UserDTO user, int managerid) throws AppException {
        // Sets the manager before update so that checkUser validates against this manager.
        user.setManagerid(new Integer(managerid));
        this.update(user);
        return user;
    }

    /**
     * 批量修改用户
     */
    public List updateAll(List list) throws AppException {
        // Same pattern as createAll: nothing is synced for empty input, and the first failing
        // update stops the batch before the sync call.
        if (list == null || list.isEmpty()) { return new ArrayList(); }
        //修改用户
        Iterator it = list.iterator();
        while (it.hasNext()) {
            UserDTO user = (UserDTO) it.next();
            this.update(user);
        }
        //加入到数据字典同步表中
        dictionaryService.createSyncVersion("T_CAUSER", list);
        return list;
    }

    /**
     * 更改归属管理员
     */
    public UserDTO updateManager(UserDTO manager, int newmanagerid) throws AppException {
        // The new manager must exist (40211), and the old manager's stored type, read from the
        // database rather than from the passed object, must equal the new manager's type (40212).
        UserDTO newmanager = (UserDTO) this.userDAO.find(newmanagerid);
        if (newmanager == null) { throw new AppException("40211"); }
        String querytype = new StringBuffer("select u.type from UserDTO u where u.userid = ").append(manager.getUserid()).toString();
        List list = userDAO.find(querytype);
        if (list.size() == 0) { throw new AppException("40211"); }
        // The type column comes back boxed as a Byte, so the cast is to Byte before comparing with
        // the byte getter.
        if (((Byte) list.get(0)).byteValue() != newmanager.getType()) { throw new AppException("40212"); }
        // changeManager runs before update, so the users and roles are already reassigned when
        // update validates and saves the manager.
        this.changeManager(manager.getUserid(), newmanagerid);
        return this.update(manager);
    }

    /**
     * Throws on the first reference found, in this order: workflow permission rows (40213), then
     * step callers or workflow owners (both 40214), then dictionary references.
     */
    public void checkUserBeRefered(int userid) throws AppException {
        //检查引用
        String querywfp = new StringBuffer("select count(*) from PermissionDescDTO p where p.userid = ").append(userid).toString();
        if (((Integer) userDAO.find(querywfp).iterator().next()).intValue() > 0) { throw new AppException("40213"); }
        String querywfs = new StringBuffer("select count(*) from StepDTO s where s.caller = ").append(userid).toString();
        if (((Integer) userDAO.find(querywfs).iterator().next()).intValue() > 0) { throw new AppException("40214"); }
        String querywfw = new StringBuffer("select count(*) from WfDTO w where w.owner = ").append(userid).toString();
        if (((Integer) userDAO.find(querywfw).iterator().next()).intValue() > 0) { throw new AppException("40214"); }
        //检查数据字典中的引用

        String refMessage = dictionaryService.existRefDataTips("T_CAUSER", userid);
        // When the dictionary service returns tip text, it is appended after a fixed prefix and
        // thrown under code "0" so the caller sees the referencing items.
        if (!refMessage.equals("")) {
            String returnMsg = new StringBuffer("删除失败,用户被引用: \n").append(refMessage).toString();
            throw new AppException("0", returnMsg, "");
        }
    }

    /**
     * 删除用户
     */
    public void delete(UserDTO user) throws AppException {
        //超级管理员ADMIN不能删除
        if (user.getType() == 2&&user.getCode().equals("ADMIN"))
            throw new AppException("40201");

        // Checks run before any removal: the ADMIN guard, online status, references, then (for
        // managers) owned users and roles; the cleanup steps below run only once all of these
        // pass.
        if (SecureUtil.checkOnlineUser(user))
            throw new AppException("40208");
        checkUserBeRefered(user.getUserid());

        // Boxed once and reused as the parameter for the three parameterised queries below.
        Integer userid = new Integer(user.getUserid());
        // Only types 1 and 2 can own users or roles, so only they are checked for owned users
        // (40215) and owned roles (40216).
        if ((user.getType() == 2) || (user.getType() == 1)) {
            String queryu = new StringBuffer("select count(*) from UserDTO user where user.managerid = ").append(user.getUserid()).toString();
            if (((Integer) (userDAO.find(queryu).iterator().next())).intValue() > 0)
                throw new AppException("40215");
            String queryr = new StringBuffer("select count(*) from RoleDTO role where role.managerid = ").append(user.getUserid()).toString();
            if (((Integer) (userDAO.find(queryr).iterator().next())).intValue() > 0)
                throw new AppException("40216");
        }

        //1对每个该用户相关的授权记录，做以下处理
        String querydr = "from DataRightDTO dr where dr.userid = ?";
        // Each data right of this user is handled separately: a right with no accredit id, or an
        // id of 0 or less, is deleted at once, while an accredit-based right leads to a check on
        // its accredit entry.
        Iterator iterdr = userDAO.find(querydr, userid).iterator();
        while (iterdr.hasNext()) {
            DataRightDTO dr = (DataRightDTO) iterdr.next();
            if (dr.getAccreditid() == null || dr.getAccreditid().intValue() <= 0)//不是分录授权，直接删除
            {
                this.dataRightBO.delete(dr);
                continue;
            }
            //如果该分录没有被其他用户的授权记录使用，则删除该分录
            StringBuffer str = new StringBuffer();
            str.append("select count(*) from DataRightDTO dr where ");
            str.append(" dr.accreditid = ").append(dr.getAccreditid().intValue());
            str.append(" and dr.userid != ").append(userid);
            // The accredit entry is deleted only when no other user's right still points to it;
            // e.g. if accredit 7 is also used by user 9, the count is 1 and the entry is kept.
            if (((Integer) (this.userDAO.find(str.toString()).iterator().next())).intValue() == 0) {
                AccreditDTO acc = (AccreditDTO) accreditBO.find(dr.getAccreditid());
                if (acc != null)
                    this.accreditBO.delete(acc);//删除用户分录分配关系
            }
        }
        //2删除该用户管理的授权分录
        String queryac = "from AccreditDTO acc where acc.managerid = ?";
        // Accredit entries owned by this user as manager are removed in one batch call, which is
        // skipped when there are none.
        List listac = this.userDAO.find(queryac, userid);
        if (listac.size() > 0)
            this.accreditBO.deleteAll(listac);
        //3删除工作流权限分配关系
        String querywf = "from PermissionDescDTO per where per.userid = ?";
        // Workflow permission rows are removed through the user DAO before the user row, so no
        // permission row is left pointing at the deleted id.
        List listwf = this.userDAO.find(querywf, userid);
        if (listwf.size() > 0)
            this.userDAO.deleteAll(listwf);
        //4删除用户
        this.userDAO.delete(user);

        //记录系统日志
		LogHelper.log("用户", new StringBuffer("删除用户").append(user.getCode()).toString());
    }

    /**
     * 按照manger来进行用户数据权限控制
     * 删除用户
     */
    public void delete(UserDTO user, int managerid) throws AppException {
        //是否存在对象数据权限
        if (user.getManagerid().intValue() != managerid) { throw new AppException("40202"); }
        // Ownership is checked on the manager id the passed object holds, which must be non-null;
        // a mismatch throws 40202 before any delete check runs.
        this.delete(user);
    }

    /**
     * 批量删除用户
     */
    public void deleteAll(List list) throws AppException {
        // Each user is fully deleted in turn; the sync version for the list is written only after
        // every delete succeeds.
        if (list != null && !list.isEmpty()) {
            //删除用户
            Iterator it = list.iterator();
            while (it.hasNext()) {
                UserDTO user = (UserDTO) it.next();
                this.delete(user);
            }
            //加入到数据字典同步表中
            dictionaryService.createSyncVersion("T_CAUSER", list);
        }
    }

    /**
     * 将该管理员管理的用户和角色转交给另一管理员后，删除该管理员
     */
    public void deleteManager(UserDTO manager, int newmanagerid) throws AppException {
        // Unlike updateManager, the type compared here is the one on the passed object, not the
        // stored one.
        UserDTO newmanager = (UserDTO) this.userDAO.find(newmanagerid);
        if (newmanager == null) { throw new AppException("40211"); }
        if (manager.getType() != newmanager.getType()) { throw new AppException("40212"); }
        // Ownership moves first, so the owned-user and owned-role counts in delete find nothing
        // left and the manager can be removed.
        this.changeManager(manager.getUserid(), newmanagerid);
        this.delete(manager);
    }

    /**
     * 查询所有用户
     */
    public List findAll() {
        return (List) userDAO.findAll();
    }


    /**
     * 查询所有可用用户
     */
    public List findAllValid() {
        // State 1 is the usable state; rows in state 0 (frozen) or 2 (reclaimed) are left out.
        String query = "from UserDTO where state=1";
        return (List) userDAO.find(query);
    }

    /**
     * 查询某管理员管理的所有用户
     */
    public List findAllByManager(int managerid) {
        // Loads the manager entity only to hand its userid to the entity overload.
        UserDTO manager = (UserDTO) this.userDAO.find(managerid);
        return this.findAllByManager(manager);
    }

    /**
     * 查询某管理员管理的所有可用用户
     */
    public List findAllValidByManager(int managerid) {
        // Filters on state 1 and queries by id directly, without loading the manager first.
        String query = "from UserDTO where state=1 and managerid = ?";
        return this.userDAO.find(query, new Integer(managerid));
    }

    /**
     * 查询某管理员管理的所有用户
     */
    public List findAllByManager(UserDTO manager) {
        String query = "from UserDTO as user where user.managerid = ?";
        return (List) userDAO.find(query, new Integer(manager.getUserid()));
    }

    /**
     * 查询某用户分类下的所有用户
     */
    public List findAllByCls(int clsid) throws AppException {
        String query = "from UserDTO  where userclsid = ?";
        return this.userDAO.find(query, new Integer(clsid));
    }

    /**
     * 查询用户已分配的角色列表(含通过有效分录授权的)
     */
    public List findRolesInUser(int userid) {
        // Merges two queries into one list: enabled roles granted directly (no accredit id) and
        // enabled roles granted through an accredit entry in state 1.
        List listadd = new ArrayList();

        StringBuffer query1 = new StringBuffer();
        query1.append("select role from RoleDTO role,DataRightDTO dr ");
        query1.append(" where dr.userid = ").append(userid);
        query1.append(" and dr.roleid = role.roleid ");
        query1.append(" and role.state = 1");
        query1.append(" and dr.accreditid is null");
        List list1 = userDAO.find(query1.toString());
        listadd.addAll(list1);

        // No duplicates are removed, so a role granted both directly and through an active
        // accredit entry appears twice in the result.
        StringBuffer query2 = new StringBuffer();
        query2.append("select role from RoleDTO role,DataRightDTO dr,AccreditDTO acc");
        query2.append(" where dr.userid = ").append(userid);
        query2.append(" and dr.roleid = role.roleid ");
        query2.append(" and role.state = 1");
        query2.append(" and dr.accreditid = acc.accreditid");
        query2.append(" and acc.state = 1");
        List list2 = userDAO.find(query2.toString());
        listadd.addAll(list2);

        return listadd;
    }

    /**
     * 查询用户已分配的可用的角色列表
     */
    public List findValidRolesInUser(int userid) {
        // Matches only the first half of findRolesInUser: direct grants of enabled roles, with no
        // accredit-based grants.
        StringBuffer query = new StringBuffer();
        query.append("select role from RoleDTO role,DataRightDTO dr ");
        query.append(" where dr.userid = ?");
        query.append(" and dr.roleid = role.roleid ");
        query.append(" and role.state = 1");
        query.append(" and dr.accreditid is null");
        return this.userDAO.find(query.toString(), new Integer(userid));
    }

    /**
     * 查询用户已分配的已启用的角色ID列表，用于生成权限分配树
     */
    public List findAssignedRoleIdByUser(int userid) {
        // Same filter as findValidRolesInUser, but it returns only the roleid values.
        StringBuffer query = new StringBuffer();
        query.append("select role.roleid from RoleDTO role,DataRightDTO dr ");
        query.append(" where dr.userid = ?");
        query.append(" and dr.roleid = role.roleid ");
        query.append(" and role.state = 1");
        query.append(" and dr.accreditid is null");
        return this.userDAO.find(query.toString(), new Integer(userid));
    }

    /**
     * 查询用户已分配的已启用的角色实体列表，用于生成权限分配树并且提交用户权限——角色
     */
    public List findAssignedRoleByUser(int userid) {
        // Runs the same query as findValidRolesInUser and returns role entities.
        StringBuffer query = new StringBuffer();
        query.append("select role from RoleDTO role,DataRightDTO dr ");
        query.append(" where dr.userid = ?");
        query.append(" and dr.roleid = role.roleid ");
        query.append(" and role.state = 1");
        query.append(" and dr.accreditid is null");
        return this.userDAO.find(query.toString(), new Integer(userid));
    }

    /**
     * 查询用户是否具有角色
     */
    public boolean checkUserInRole(int userid, int roleid) {
        // One count covers both grant paths: a direct right (null accredit id) or a right whose
        // accredit entry has state 1, and in either case the role must be enabled.
        StringBuffer query = new StringBuffer();
        query.append("select count(*) from DataRightDTO as dr,RoleDTO role ");
        query.append(" where dr.userid = ? and dr.roleid = ? and ");
        query.append(" dr.roleid = role.roleid and role.state = 1 and ");
        query.append(" (dr.accreditid is null or dr.accreditid in (select accredit.accreditid ");
        query.append(" from AccreditDTO accredit where accredit.state = 1 ))");

        Object[] values = {new Integer(userid), new Integer(roleid)};
        // Any count above zero means the user holds the role; e.g. a role granted only through an
        // accredit entry in state 0 counts 0 and returns false.
        if (((Integer) (userDAO.find(query.toString(), values).iterator().next())).intValue() > 0) { return true; }
        return false;
    }

    /**
     * 查询用户是否具有角色
     */
    public boolean checkUserInRole(UserDTO user, RoleDTO role) {
        // Delegates with the two ids, so both arguments must be non-null.
        return this.checkUserInRole(user.getUserid(), role.getRoleid());
    }

    /**
     * 查询指定管理员管了些内容（包括用户和角色）
     * 如果该管理员没有管理其他内容，则返回false，否则返回true
     */
    public boolean checkManagerHasUserRole(int managerid) {
        // 检查管理的用户
        String queryu = new StringBuffer("select count(*) from UserDTO user where user.managerid = ").append(managerid).toString();
        // Owned users are checked first, and the method returns true without running the role
        // query when any exist.
        if (((Integer) (userDAO.find(queryu).iterator().next())).intValue() > 0)
            return true;
        // 检查管理的角色
        String queryr = new StringBuffer("select count(*) from RoleDTO role where role.managerid = ").append(managerid).toString();
        if (((Integer) (userDAO.find(queryr).iterator().next())).intValue() > 0)
            return true;
        return false;
    }

    /**
     * 将某管理员权限全部转交另一管理员，包括管理用户和角色
     */
    public void changeManager(int oldManager, int newManager) throws AppException {
        // The new manager must have state 1, otherwise 40219 is thrown with its code as the
        // message argument, before anything is reassigned.
        Integer newm = new Integer(newManager);
        Integer oldm = new Integer(oldManager);
        UserDTO manager = find(newManager);
        if (manager.getState() != 1)
            throw new AppException("40219", new String[]{manager.getCode()}, null);
        //更改用户所有权
        String queryu = "from UserDTO user where user.managerid = ?";
        // Owned users get the new manager id in memory, are saved in one batch, and only then is a
        // T_CAUSER sync version recorded; none of them goes through checkUser.
        List listu = userDAO.find(queryu, oldm);
        if (listu.size() > 0) {
            Iterator iteru = listu.iterator();
            while (iteru.hasNext()) {
                UserDTO user = (UserDTO) iteru.next();
                user.setManagerid(newm);
            }
            this.userDAO.updateAll(listu);
            //加入到数据字典同步表中
            dictionaryService.createSyncVersion("T_CAUSER", listu);
        }
        // 更改角色所有权
        String queryr = "from RoleDTO role where role.managerid = ?";
        // Roles follow the same pattern and are synced under T_CAROLE, so a manager with no roles
        // writes no role sync version.
        List listr = userDAO.find(queryr, oldm);
        if (listr.size() > 0) {
            Iterator iterrole = listr.iterator();
            while (iterrole.hasNext()) {
                RoleDTO role = (RoleDTO) iterrole.next();
                role.setManagerid(newm);
            }
            this.userDAO.updateAll(listr);
            //加入到数据字典同步表中
            dictionaryService.createSyncVersion("T_CAROLE", listr);
        }
    }

    /**
    * 回收超过日结时间状态有效的用户
    */
    public void updateforReclaimUser() {
        //查询出来日结的时间
        String str = sysSetService.findSystemSetByCode("acctdate").getParamdata();
        // The "acctdate" setting is parsed as a year-month-day text; parsing with a ParsePosition
        // returns a result without throwing a ParseException.
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sim.parse(str, new java.text.ParsePosition(0));
        String query = "from UserDTO user where user.state = 1 and " + " user.overduedate <= ?";
        // Each user still in state 1 whose overdue date is on or before that date moves to state 2
        // and is saved one by one; nothing is logged or synced here.
        Iterator iter = this.userDAO.find(query, date).iterator();
        while (iter.hasNext()) {
            UserDTO user = (UserDTO) iter.next();
            user.setState((byte) 2);
            this.userDAO.update(user);
        }
        return;
    }

    /**
     * 通过用户编号查询
     */
    public UserDTO findByCode(String code) {
        // The argument is upper-cased to match how create and update store codes, so the lookup is
        // in effect case-insensitive; only the first match is returned, or null if none.
        String query = "from UserDTO user where user.code = ?";
        List list = userDAO.find(query, code.toUpperCase());
        if (list.size() > 0)
            return (UserDTO) list.get(0);
        return null;
    }

    /**
     * 校验状态值是否在有效范围内
     */
    private boolean checkState(byte state) {
        // Accepts only 0, 1 and 2; elsewhere 0 is the frozen state, 1 the usable state and 2 the
        // state set by updateforReclaimUser.
        if ((state != 0 && state != 1 && state != 2))
            return false;
        return true;
    }

    /**
     * 校验用户类型值是否在有效范围内
     */
    private boolean checkType(byte type) {
        // Accepts only 0, 1 and 2; checkUser treats 1 and 2 as manager types and 2 as the type
        // only another type-2 manager may assign.
        if ((type != 0 && type != 1 && type != 2))
            return false;
        return true;
    }

    /**
     * 校验用户分类是否存在且类型为0
     */
    private void checkUsercls(Integer userclsid) throws AppException {
        // The class must exist (otherwise 40210) and have type 0 (otherwise 40209); only the first
        // row returned is checked.
        String queryCls = "from UserClsDTO cls where cls.userclsid = ?";
        List list = userDAO.find(queryCls, userclsid);
        if (list.size() > 0) {
            UserClsDTO usercls = (UserClsDTO) list.get(0);
            if (usercls.getType() != 0)
                throw new AppException("40209");
        } else {
            throw new AppException("40210");
        }
    }

    /**
     * 校验用户编号是否已经存在
     *
     * @param user 完整的用户信息，包括用户编号
     * @param flag 0：新增时校验，存在相同编号即不通过
     *             1：修改时校验，存在相同编号且非当前修改的用户即不通过
     */
    private boolean checkCode(UserDTO user, int flag) throws AppException {
        // Returns true when the code is free, comparing case-insensitively.
        StringBuffer buf = new StringBuffer();
        buf.append("select count(*) from UserDTO as user where upper(user.code) = upper(?)");
        //update check
        if (flag == 1) {
            // On update the user's own row is excluded, so saving a user with an unchanged code
            // does not count as a duplicate.
            buf.append(" and user.userid != ").append(user.getUserid());
        }

        if (((Integer) userDAO.find(buf.toString(), user.getCode()).iterator().next()).intValue() == 0) { return true; }
        return false;
    }

    /**
     * 对用户实体进行检查
     */
    private void checkUser(UserDTO user, int flag) throws AppException {
        // Required fields and the manager are checked first; the manager is loaded from the
        // manager id, so a null manager id fails before the 40203 check.
        String code = user.getCode();
        UserDTO manager = (UserDTO) this.userDAO.find(user.getManagerid().intValue());
        if (code == null || user.getName() == null || manager == null) { throw new AppException("40203"); }
        // Any casing of ADMIN is rejected, for new users and for updates alike.
        if (code.equalsIgnoreCase("ADMIN")) {
            throw new AppException("0", "用户编号不能与系统ADMIN相似", "");
        }
        //登记人(即管理员)必须是管理员
        if (manager.getType() != 1 && manager.getType() != 2)
            throw new AppException("40204");

        //只有系统管理员可以设置其他系统管理员
        if (user.getType() == 2 && manager.getType() != 2) { throw new AppException("40207"); }

        // Out-of-range state or type throws 40205 before the code and class checks run, so a range
        // error is reported ahead of a duplicate code.
        if (checkState(user.getState()) && checkType(user.getType())) {
            //校验用户编号是否已经存在
            if (!this.checkCode(user, flag))
                throw new AppException("40206");

            this.checkUsercls(user.getUserclsid());
            return;
        }
        throw new AppException("40205");
    }

    /**
     * 查询机构维度的维度详细内容
     */
    public List getOrganTypeParam() {
        // The "ca_organtype" setting is split on commas, with one map per element under key
        // "elementcode"; e.g. "a,b" gives two maps, while String.split drops trailing empty items.
        String str = sysSetService.findSystemSetByCode("ca_organtype").getParamdata();
        String[] rs = str.split(",");
        List list = new ArrayList();
        if (rs != null && rs.length > 0) {
            for (int i = 0; i < rs.length; i++) {
                HashMap map = new HashMap();
                map.put("elementcode", rs[i]);
                list.add(map);
            }
            return list;
        } else
            return list;

    }


    public IUserDAO getUserDAO() {
        return userDAO;
    }

    public void setUserDAO(IUserDAO userDAO) {
        this.userDAO = userDAO;
    }

    /**
     * These collaborators are supplied only through setters and have no getters.
     */
    public void setAccreditBO(AccreditBO accreditBO) {
        this.accreditBO = accreditBO;
    }

    public void setDataRightBO(DataRightBO dataRightBO) {
        this.dataRightBO = dataRightBO;
    }

    public void setDictionaryService(IDictionaryService dictionaryService) {
        this.dictionaryService = dictionaryService;
    }


    public ISystemSetService getSysSetService() {
        return sysSetService;
    }

    public void setSysSetService(ISystemSetService sysSetService) {
        this.sysSetService = sysSetService;
    }

    public ActionDescBO getActionDescBO() {
        return actionDescBO;
    }

    public void setActionDescBO(ActionDescBO actionDescBO) {
        this.actionDescBO = actionDescBO;
    }

    public StepDescBO getStepDescBO() {
        return stepDescBO;
    }

    public void setStepDescBO(StepDescBO stepDescBO) {
        this.stepDescBO = stepDescBO;
    }

}
