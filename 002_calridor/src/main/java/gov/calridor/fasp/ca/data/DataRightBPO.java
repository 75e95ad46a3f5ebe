/*
 * Service facade for the data-access rights of users and roles. Most lookups write a log entry
 * under the "ca" category and then pass the call on unchanged to one of the business objects
 * injected through the setters. Each of those objects must be set before any method that uses it
 * is called. Methods that take an accredited-user id read the current user from SecureUtil and
 * choose between that user's own rights and rights granted by another user. The two copy methods
 * do the most work: they check that the source and each target sit under a given manager, then
 * give each target a fresh scope rule built from the source's rule.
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
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DataRightBPO
    implements IDataRightBPO {
  /**
   * 业务实现
   */
  private DataRightBO dataBO;
  /**
   * 角色业务实现
   */
  private RoleBO roleBO;

  /**
   * Used only by copyDataRightDTOByUser, to list the users under a manager and to check that a
   * user holds a role.
   */
  private UserBO userBO;

  /**
   * Answers queryDataRightLeak, which reports which data elements a user, its roles and sub-roles
   * have.
   */
  private QueryDataRightLeakBO queryDataRightLeakBO;

  /**
   * Computes effective rights for both findVaildDataRightByMenu overloads and for
   * findVaildDataRightByUser.
   */
  private ValidDataRightCalculateBO validDataRightCalculateBO;

  /**
   * Computes rights granted by another user; used by the findAcc methods, and by
   * findUserDataRightByMenu when the accredited id is neither 0 nor the current user.
   */
  private AccDataRightCalculateBO accDataRightCalculateBO;

  /**
   * Computes a user's own rights for findDataRight, findDataRightByMenu and the own-rights branch
   * of findUserDataRightByMenu.
   */
  private DataRightCalculateBO dataRightCalculateBO;

  private DataRightViewBO dataRightViewBO;

  /**
   * Serves every obtain method; there an accredited id of 0 asks for the current user's own
   * rights.
   */
  private ElementDataRightBO elementDataRightBO;

  /**
   * Saves rule settings for users and roles, and supplies the scope service that both copy methods
   * use to copy sub-rules and create new scope rules.
   */
  private DataRightRuleCfgBO dataRightRuleCfgBO;

  /**
   * 创建用户/角色数据权限
   * @param entity DataRightDTO 用户/角色数据权限信息
   * @throws AppException
   * @return DataRightDTO
   */
  public DataRightDTO create(DataRightDTO entity) throws AppException {
    // Create, delete and update pass straight through with no log entry, unlike the lookups below.
    return dataBO.create(entity);
  }

  /**
   * 删除用户/角色数据权限
   * @param entity DataRightDTO 用户/角色数据权限
   * @throws AppException
   */
  public void delete(DataRightDTO entity) throws AppException {
    dataBO.delete(entity);
  }

  /**
   * 更新用户/角色数据权限
   * @param entity DataRightDTO
   * @throws AppException
   * @return DataRightDTO
   */
  public DataRightDTO update(DataRightDTO entity) throws AppException {
    return dataBO.update(entity);
  }

  /**
   * 返回所有用户/组数据权限
   * @return List
   */
  public List findAll() {
    LogHelper.log("ca", "查询所有数据权限");
    return dataBO.findAll();
  }

  /**
   * 查询用户/组数据权限
   * @param id int 用户/组数据权限ID
   * @return DataRightDTO
   */
  public DataRightDTO find(int id) {
    // The entry is logged before the lookup, so it is written even when no record has this id.
    LogHelper.log("ca", new StringBuffer("查询id=").append(id).append("的数据权限").
                  toString());
    return dataBO.find(id);
  }

  /**
   * 返回用户自定义数据权限
   * @param userid int 用户ID
   * @param roleid int 角色ID
   * @return List
   */
  public List findAll(int userid, int roleid) {
    LogHelper.log("ca",
                  new StringBuffer("查询userid=").append(userid).append(",roleid=").
                  append(roleid).append("的数据权限").
                  toString());
    return dataBO.findAll(userid, roleid);

  }
  /**
   * 返回用户自定义数据权限
   * @param userid int 用户ID
   * @param roleid int 角色ID
   * @param accreditid int 授权者
   * @return List
   */
  public List findAll(int userid, int roleid, int accreditid) {
    LogHelper.log("ca",
                  new StringBuffer("查询userid=").append(userid).append(",roleid=").
                  append(roleid).append(",accreditid=").append(accreditid).append(
        "的数据权限").
                  toString());
    // Same as the two-argument overload, with the granting user added as a third filter.
    return dataBO.findAll(userid, roleid, accreditid);
  }

  /**
   * 查询在角色中的所有角色数据权限
   * @param roleid int 角色ID
   * @return List
   */
  public List findAllByRole(int roleid) {
    LogHelper.log("ca", new StringBuffer("查询roleid=").append(roleid).append("的数据权限").
                  toString());
    return dataBO.findAllByRole(roleid);
  }

  /**
   * 查询在用户中的所有角色数据权限
   * @param userid int 用户ID
   * @return List
   */
  public List findAllByUser(int userid) {
    LogHelper.log("ca", new StringBuffer("查询userid=").append(userid).append("的数据权限").
                  toString());
    return dataBO.findAllByUser(userid);
  }

  /**
   * 查询在管理者指定下的数据权限
   * @param managerid int 管理者ID
   * @return List
   */
  public List findAllByManager(int managerid) {
    LogHelper.log("ca",
                  new StringBuffer("查询在managerid=").append(managerid).append(
        "管理者管理下的数据权限").
                  toString());
    return dataBO.findAllByManager(managerid);
  }

  /**
   * 查询在指定授权用户下的数据权限
   * @param accreditid int 授权者ID
   * @return List
   */
  public List findAllByAccredit(int accreditid) {
    LogHelper.log("ca",
                  new StringBuffer("查询在accreditid=").append(accreditid).append(
        "的数据权限").
                  toString());
    return dataBO.findAllByAccredit(accreditid);
  }

  /**
   * 批量创建用户数据权限
   * @param list List
   * @throws AppException
   * @return List
   */
  public List createList(List list) throws AppException {
    // The whole list goes to DataRightBO in one call; this class adds no per-item checks.
    return dataBO.createList(list);
  }

  /**
   * 批量删除用户数据权限
   * @param list List
   */
  public void deleteList(List list) {
    dataBO.deleteList(list);
  }

  /**
   * 批量更新用户数据权限
   * @param list List
   * @throws AppException
   * @return List
   */
  public List updateList(List list) throws AppException {
    return dataBO.updateList(list);
  }

  public RoleDTO saveRoleDataRightRule(RoleDTO role, Set scopesubruleset,
                                       int datasourcetypeid) throws AppException {
    // role.getRoleid() is read for the log entry, so a null role fails before the save is
    // attempted.
    LogHelper.
        log("ca",
            new StringBuffer("保存角色数据权限 roleid =").append(role.getRoleid()).toString());
    return dataRightRuleCfgBO.saveRoleDataRightRule(role, scopesubruleset,
        datasourcetypeid);
  }

  public DataRightDTO saveUserDataRightRule(DataRightDTO dataright,
                                            Set scopesubruleset, int datasourcetypeid) throws
      AppException {
    // As in saveRoleDataRightRule, dataright is dereferenced for the log entry first, so it must
    // not be null.
    LogHelper.
        log("ca",
            new StringBuffer("保存用户数据权限 datarightid = ").append(dataright.
        getDatarightid()).
            toString());
    return dataRightRuleCfgBO.saveUserDataRightRule(dataright, scopesubruleset,
        datasourcetypeid);
  }

  /**
   * 根据角色ID取得该角色的数据权限(非授权)列表
   * @param roleid int
   * @throws AppException
   * @return List
   */
  public List findnonAccDataRightByRole(int roleid) throws AppException {
    LogHelper.
        log("ca",
            new StringBuffer("查询数据权限(非授权) 角色ID=").append(roleid).toString());
    // Non-accredited rights are the role's own records; copyDataRightDTOByUser relies on this list
    // to find source and target records.
    return dataBO.findnonAccDataRightByRole(roleid);
  }

  /**
   * 根据用户ID取得该用户的数据权限(非授权)列表
   * @param userid int
   * @throws AppException
   * @return List
   */
  public List findnonAccDataRightByUser(int userid) throws AppException {
    LogHelper.
        log("ca",
            new StringBuffer("查询数据权限(非授权) 用户ID=").append(userid).toString());
    return dataBO.findnonAccDataRightByUser(userid);
  }

  /**
   * 查询在用户指下的权限
   * @param userid int 用户ID
   * @throws AppException
   * @return String
   */
  public String findVaildDataRightByUser(int userid, char tablename,
                                         String tablecode) throws AppException {
    LogHelper.log("ca",
                  new StringBuffer("查询在userid=").append(userid).append(
        "用户的有效数据权限").
                  toString());
    // Passes menu id 0 and is otherwise the same call as findVaildDataRightByMenu below.
    return validDataRightCalculateBO.findVaildDataRightByMenu(0, userid,
        tablename, tablecode);
  }

  /**
   * 查询在用户指下的权限
   * @param menuid int 菜单ID
   * @param userid int 用户ID
   * @throws AppException
   * @return String
   */
  public String findVaildDataRightByMenu(int menuid, int userid, char tablename,
                                         String tablecode) throws AppException {
    LogHelper.
        log("ca",
            new StringBuffer("查询在menuid=").append(menuid).append(",userid=").
            append(userid).append("用户的有效数据权限").
            toString());
    return validDataRightCalculateBO.findVaildDataRightByMenu(menuid, userid,
        tablename, tablecode);
  }

  /**
   * 查询在用户指下的权限
   * @param menuid int 菜单ID
   * @param userid int 用户ID
   * @param elementcode String 元素
   * @throws AppException
   * @return String
   */
  public String findVaildDataRightByMenu(int menuid, int userid,
                                         String elementcode) throws AppException {
    LogHelper.
        log("ca",
            new StringBuffer("查询在menuid=").append(menuid).append(",userid=").
            append(userid).append("用户的有效数据权限(指定要素)").
            toString());
    // The element-code overload goes to a separate method of the same calculator and takes no
    // table name or code.
    return validDataRightCalculateBO.findVaildDataRightByMenu(menuid, userid,
        elementcode);
  }

  /**
   * 查询在用户指定下的权限
   * @param userid int 用户ID
   * @param tablename char 数据字典表英文名
   * @param tablecode String 数据字典项代码
   * @return String
   * @throws AppException
   */
  public String findDataRight(int userid, char tablename, String tablecode) throws
      AppException {
    LogHelper.log("ca",
                  new StringBuffer("查询userid=").append(userid).append("用户的数据权限").
                  toString());
    // Passes menu id 0; findDataRightByMenu below is the same call with a caller-chosen menu.
    return dataRightCalculateBO.findDataRightByMenu(0, userid, tablename,
                                                  tablecode);
  }

  /**
   * 查询在用户指定下的权限
   * @param menuid int 菜单ID
   * @param userid int 用户ID
   * @param tablename char 数据字典表英文名
   * @param tablecode String 数据字典项代码
   * @return String
   * @throws AppException
   */
  public String findDataRightByMenu(int menuid, int userid, char tablename,
                                    String tablecode) throws AppException {
    LogHelper.
        log("ca",
            new StringBuffer("查询在menuid=").append(menuid).append(",userid=").
            append(userid).append("用户的数据权限").
            toString());
    return dataRightCalculateBO.findDataRightByMenu(menuid, userid, tablename,
                                                 tablecode);
  }

  public String findUserDataRightByMenu(int menuid,int accuser,char tablename,String tablecode) throws
      AppException {
    // The caller's id is never a parameter; it is taken from the current user. Example: with
    // current user 7, accuser 0 or 7 gives user 7's own rights, while accuser 9 gives the rights
    // user 9 granted to user 7.
    UserDTO user = SecureUtil.getCurrentUser();
    //没有accuser时，按自己查数据权限
    if (accuser == 0 || user.getUserid() == accuser)
      return dataRightCalculateBO.findDataRightByMenu(menuid, user.getUserid(),
          tablename, tablecode);
    else
      return accDataRightCalculateBO.findAccDataRightByMenu(menuid, user.getUserid(),accuser,
          tablename, tablecode);
  }

  /**
   * 查询在用户指定下的被授权权限
   * @param userid int 用户ID
   * @param accuserid int　授权用户ID
   * @param tablename char 数据字典表英文名
   * @param tablecode String 数据字典项代码
   * @return String
   * @throws AppException
   */
  public String findAccDataRight(int userid, int accuserid, char tablename,
                                 String tablecode) throws AppException {
    LogHelper.
        log("ca",
            new StringBuffer("查询在accuserid=").append(accuserid).append(",userid=").
            append(userid).append("用户的被授权的数据权限").
            toString());
    // Passes menu id 0; findAccDataRightByMenu below forwards the menu id it is given.
    return accDataRightCalculateBO.findAccDataRightByMenu(0, userid, accuserid,
        tablename, tablecode);
  }

  /**
   * 查询在用户指定下的被授权权限
   * @param menuid int 菜单ID
   * @param userid int 用户ID
   * @param accuserid int　授权用户ID
   * @param tablename char 数据字典表英文名
   * @param tablecode String
   * @return String
   * @throws AppException
   */
  public String findAccDataRightByMenu(int menuid, int userid, int accuserid,
                                       char tablename, String tablecode) throws
      AppException {
    LogHelper.
        log("ca",
            new StringBuffer("查询在accuserid=").append(accuserid).append(",userid=").
            append(userid).append("用户的被授权的数据权限").
            toString());
    return accDataRightCalculateBO.findAccDataRightByMenu(menuid, userid,
        accuserid, tablename, tablecode);
  }

  /**
   * 查询用户是否具有那些数据元素
   * @param userid int
   * @param roleids List
   * @param subroles List
   * @throws AppException
   * @return List
   */
  public List queryDataRightLeak(int userid, List roleids, List subroles) throws
      AppException {
    // roleids and subroles go to the leak query unchanged; the user id is not replaced by the
    // current user here.
    return queryDataRightLeakBO.queryDataRightLeak(userid, roleids, subroles);
  }

  /**
   * 显式用户数据权限
   * @param userid int
   * @throws AppException
   * @return List
   */
  public List viewUserDataRightElementId(int userid) throws AppException {
    return dataRightViewBO.viewUserDataRightElementId(userid);
  }

  public HashMap obtainUserDataRight(int accuser,int menuid) throws AppException {
    // Both branches call the same method. Own rights are requested by passing 0, so a caller that
    // passes its own id gets the same result as one that passes 0.
    UserDTO user = SecureUtil.getCurrentUser();
    //没有accuser时，按自己查数据权限
    if (accuser == 0 || user.getUserid() == accuser)
      return elementDataRightBO.obtainUserDataRight(user.getUserid(), 0, menuid);
    else
      return elementDataRightBO.obtainUserDataRight(user.getUserid(), accuser, menuid);
  }

  public List obtainUserElementDataRight(int accuser,int menuid, String elementcode) throws
      AppException {
    // Same current-user rule as obtainUserDataRight, narrowed to a single element code.
    UserDTO user = SecureUtil.getCurrentUser();
    //没有accuser时，按自己查数据权限
    if (accuser == 0 || user.getUserid() == accuser)
      return elementDataRightBO.obtainUserElementDataRight(user.getUserid(), 0,menuid,
          elementcode);
    else
      return elementDataRightBO.obtainUserElementDataRight(user.getUserid(), accuser,menuid,
          elementcode);

  }

  public void addDataRightRule(int userid, int menuid, String elementName,
                               List elementIds) throws AppException {
    LogHelper.
        log("ca", new StringBuffer("增加规则要素基础资料:要素名=").append(elementName).toString());
    // Only the element name is logged; the user, menu and id list go to DataRightBO unlogged.
    dataBO.addDataRightRule(userid, menuid, elementName, elementIds);
  }

  public void delDataRightRule(String elementName, List elementIds) throws
      AppException {
    // Unlike addDataRightRule, removal writes no log entry and takes no user or menu.
    dataBO.delDataRightRule(elementName, elementIds);
  }

  public List obtainUserElementIdDataRight(int accuser,int menuid, String elementcode) throws
      AppException {
    // Same current-user rule as the other obtain methods; this one asks for element ids rather
    // than element records.
    UserDTO user = SecureUtil.getCurrentUser();
    //没有accuser时，按自己查数据权限
    if (accuser == 0 || user.getUserid() == accuser)
      return elementDataRightBO.obtainUserElementIdDataRight(user.getUserid(), 0, menuid,
          elementcode);
    else
      return elementDataRightBO.obtainUserElementIdDataRight(user.getUserid(), accuser, menuid,
          elementcode);
  }

  public HashMap obtainElementIdDataRight(int accuserid,int menuid) throws AppException {
    // Returns a map for all elements of the menu, choosing own or granted rights by the same
    // accredited-id test.
    UserDTO user = SecureUtil.getCurrentUser();
    //没有accuser时，按自己查数据权限
    if (accuserid == 0 || user.getUserid() == accuserid)
      return elementDataRightBO.obtainElementIdDataRight(user.getUserid(), 0, menuid);
    else
      return elementDataRightBO.obtainElementIdDataRight(user.getUserid(), accuserid, menuid);
  }

  public PaginationDTO obtainUserElementDataRight(int accuserid,int menuid,
                                                  String elementcode,
                                                  PaginationDTO pageDTO) throws
      AppException {
    // Paged form of obtainUserElementDataRight; pageDTO goes through unchanged and the result
    // comes back in a PaginationDTO.
    UserDTO user = SecureUtil.getCurrentUser();
    //没有accuser时，按自己查数据权限
    if (accuserid == 0 || user.getUserid() == accuserid)
      return elementDataRightBO.obtainUserElementDataRight(user.getUserid(), 0,menuid,
          elementcode, pageDTO);
    else
      return elementDataRightBO.obtainUserElementDataRight(user.getUserid(), accuserid,menuid,
              elementcode, pageDTO);
  }

  /**
   * 用户复制数据权限
   * 管理者将自己的某个用户的数据权限定义拷贝到其他的用户中
   * @param roleid int 管理者的角色ID
   * @param fromuserid int　源用户ID
   * @param touseridList List 要拷贝到的目标用户ID 数组形式 如{"123","243"}
   * @param managerid int 管理用户ID
   * @throws AppException
   */
  public void copyDataRightDTOByUser(int roleid, int fromuserid, List
                                     touseridList, int managerid) throws
      AppException {
    LogHelper.log("ca", "用户复制数据权限");
    // Collects the target users' records across every pass of the loop. No update happens until
    // every target has passed the checks, so any failed check leaves all targets unchanged.
    List touser = new ArrayList();
    // Source record to copy from. It is set inside the loop and read after it, so it ends as the
    // last record matching fromuserid in the last pass. If the role holds no record for the source
    // user, it stays null and no target is updated.
    DataRightDTO tempCopy = null;

    // Each entry must be a String of decimal digits; otherwise the cast or Integer.parseInt throws
    // before any update.
    for (Iterator iter1 = touseridList.iterator(); iter1.hasNext(); ) {
      String userid = (String) iter1.next();
      int touserid = Integer.parseInt(userid);
      //找到该管理者管理下的所有用户
      List userList = userBO.findAllByManager(managerid);
      // The manager's user list is fetched again for every target. A null list means the manager
      // has created no users and aborts the whole copy.
      if (userList == null) {
        throw new AppException("0", new StringBuffer("管理用户").append(managerid)
                               .append("没有创建任何用户").toString(), "");
      }
      //源用户与目标用户是否属于管理者
      if (!dataBO.isInTheseUser(fromuserid, userList)) {
        // The source is checked again for every target; the first user outside the manager's list
        // aborts the copy with an AppException naming that user.
        throw new AppException("0", new StringBuffer("来源用户")
                               .append(fromuserid)
                               .append("不属于管理者").append(managerid).toString(), "");
      }
      if (!dataBO.isInTheseUser(touserid, userList)) {
        throw new AppException("0", new StringBuffer("目标用户")
                               .append(touserid)
                               .append("不属于管理者").append(managerid).toString(), "");
      }
      //源用户与目标用户是否属于管理者下的同一角色
      if (!userBO.checkUserInRole(fromuserid, roleid)) {
        // Both users must hold roleid, the role whose records are then searched for the source and
        // target.
        throw new AppException("0", new StringBuffer("来源用户").append(fromuserid).append(
            "不在").append(roleid).append("号角色里").toString(), "");
      }
      if (!userBO.checkUserInRole(touserid, roleid)) {
        throw new AppException("0", new StringBuffer("目标用户").append(touserid).append(
            "不在").append(roleid).append("号角色里").toString(), "");
      }
      //取得该角色下的数据权限
      List dataRightList = this.findnonAccDataRightByRole(roleid);
      // A null list aborts the copy. An empty list passes, adds no target and leaves tempCopy as
      // it was.
      if (dataRightList == null) {
        throw new AppException("0", new StringBuffer("来源用户").append(fromuserid).append(
            "还未定义数据权限").toString(), "");
      }
      DataRightDTO element;

      for (Iterator iter = dataRightList.iterator(); iter.hasNext(); ) {

        // Records are matched on their user id, so getUserid() must not be null. Example: with
        // fromuserid 5 and targets 6 and 8, the record for user 5 becomes tempCopy and the records
        // for users 6 and 8 are queued. A target with no record in the role is skipped. A target
        // listed twice is queued twice and gets two new rules, and the second one wins.
        element = (DataRightDTO) iter.next();
        if (element.getUserid().intValue() == fromuserid) {
          tempCopy = element;
        }
        if (element.getUserid().intValue() == touserid) {
          touser.add(element);
        }
      }
    }

    //一个元素代表一个目标用户
    for (Iterator iter = touser.iterator(); iter.hasNext(); ) {
      DataRightDTO datadto = (DataRightDTO) iter.next(); //目标用户
      //复制源用户的规则并更新到目标用户
      if (tempCopy != null && tempCopy.getRuleid() != null) {
        // Each target gets its own new scope rule. The source rule's sub-rules are copied, placed
        // in a HashSet (equal entries collapse), wrapped in a rule of type 1 and created, and the
        // returned id replaces the target's rule id.
        Collection subs = dataRightRuleCfgBO.getScopeService().
            copyScopeRule(tempCopy.getRuleid());
        RuScopeMainDTO rule = new RuScopeMainDTO();
        rule.setRuletypeid(1);
        HashSet sets = new HashSet();
        sets.addAll(subs);
        rule.setScopesubruleset(sets);
        datadto.setRuleid(new Integer(dataRightRuleCfgBO.getScopeService().
            createScopeRule(rule)));
        // Records are saved one by one, so a failure here leaves the earlier targets already
        // updated.
        dataBO.update(datadto);
      }
    }
  }

  /**
   * 角色复制数据权限
   * 管理者将某个角色的数据权限定义拷贝到其他的角色中
   * @param fromroleid int 源角色ID
   * @param toroleidList List 目标角色IDList 数据
   * @param managerid int 管理用户ID
   * @throws AppException
   */
  public void copyDataRightDTOByRole(int fromroleid,
                                     List toroleidList,
                                     int managerid) throws
      AppException {
    LogHelper.log("ca", "角色复制数据权限");
    List torolelist = new ArrayList();
    // The source role is loaded once before the loop, and its rule id alone decides whether any
    // target changes.
    RoleDTO fromrole = roleBO.find(fromroleid);

    for (Iterator iter1 = toroleidList.iterator(); iter1.hasNext(); ) {
      String roleid = (String) iter1.next();
      // Each entry must be a numeric String, as in copyDataRightDTOByUser.
      int toroleid = Integer.parseInt(roleid);
      RoleDTO torole = roleBO.find(toroleid);
      torolelist.add(torole);

      //找到该管理者管理下的所有角色
      List roleList = roleBO.findAllbyManager(managerid);
      // Unlike the user copy, checks and updates alternate for each target. If a later target
      // fails a check, the targets before it keep their new rules.
      if (roleList == null) {
        throw new AppException("0", new StringBuffer("管理用户").append(managerid)
                               .append("没有创建任何角色").toString(), "");
      }
      //源角色与目标角色是否属于管理者
      if (!dataBO.isInThese(fromroleid, roleList)) {
        // Source and target must both appear in the manager's role list; the source is checked
        // again for every target.
        throw new AppException("0", new StringBuffer("来源角色")
                               .append(fromroleid)
                               .append("不属于管理者").append(managerid).toString(), "");
      }
      if (!dataBO.isInThese(toroleid, roleList)) {
        throw new AppException("0", new StringBuffer("目标角色")
                               .append(toroleid)
                               .append("不属于管理者").append(managerid).toString(), "");
      }
      //复制数据权限
      if (fromrole.getRuleid() != null) {
        // Same rule copying as in copyDataRightDTOByUser, with a fresh rule for each target. When
        // the source role has no rule id, targets are still checked but left unchanged.
        Collection subs = dataRightRuleCfgBO.getScopeService().
            copyScopeRule(fromrole.getRuleid());
        RuScopeMainDTO rule = new RuScopeMainDTO();
        rule.setRuletypeid(1);
        HashSet sets = new HashSet();
        sets.addAll(subs);
        rule.setScopesubruleset(sets);
        torole.setRuleid(new Integer(dataRightRuleCfgBO.getScopeService().
                                     createScopeRule(rule)));
        // The updated target role is saved before the next target is checked.
        roleBO.update(torole);
      }
    }
  }

  /*********************************** get & set method ************************/

  public QueryDataRightLeakBO getQueryDataRightLeakBO() {
    return queryDataRightLeakBO;
  }

  public void setQueryDataRightLeakBO(QueryDataRightLeakBO
                                      queryDataRightLeakBO) {
    this.queryDataRightLeakBO = queryDataRightLeakBO;
  }

  public AccDataRightCalculateBO getAccDataRightCalculateBO() {
    return accDataRightCalculateBO;
  }

  public void setAccDataRightCalculateBO(AccDataRightCalculateBO
                                         accDataRightCalculateBO) {
    this.accDataRightCalculateBO = accDataRightCalculateBO;
  }

  public DataRightCalculateBO getDataRightCalculateBO() {
    return dataRightCalculateBO;
  }

  public void setDataRightCalculateBO(DataRightCalculateBO
                                      dataRightCalculateBO) {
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

  public ValidDataRightCalculateBO getValidDataRightCalculateBO() {
    return validDataRightCalculateBO;
  }

  public void setValidDataRightCalculateBO(ValidDataRightCalculateBO
                                           validDataRightCalculateBO) {
    this.validDataRightCalculateBO = validDataRightCalculateBO;
  }

  /**
   * 取得角色业务
   * @return RoleBO
   */
  public RoleBO getRoleBO() {
    return roleBO;
  }

  public UserBO getUserBO() {
    return userBO;
  }

  public void setUserBO(UserBO userBO) {
    this.userBO = userBO;
  }

  /**
   * 设置角色业务
   * @param roleBO RoleBO
   */
  public void setRoleBO(RoleBO roleBO) {
    this.roleBO = roleBO;
  }

  /**
   * 取得业务
   * @return DataRightBO
   */
  public DataRightBO getDataBO() {
    return dataBO;
  }

  /**
   * 设置业务
   * @param dataBO DataRightBO
   */
  public void setDataBO(DataRightBO dataBO) {
    this.dataBO = dataBO;
  }

  public DataRightRuleCfgBO getDataRightRuleCfgBO() {
    return dataRightRuleCfgBO;
  }

  public void setDataRightRuleCfgBO(DataRightRuleCfgBO dataRightRuleCfgBO) {
    // Required by both save-rule methods and both copy methods, which reach the scope service
    // through this object.
    this.dataRightRuleCfgBO = dataRightRuleCfgBO;
  }

}
