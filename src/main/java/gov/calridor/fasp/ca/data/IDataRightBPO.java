/*
 * Declares the business operations for data rights. It covers create, read, update and delete of
 * data-right records and of their scope-assignment sub-records, and lookups by user, role,
 * manager, delegation and menu. It also covers saving and copying rules, and the element-level
 * queries that return a user's permitted element values. Condition lookups come in plain and Acc
 * forms, the Acc forms adding a second user id, and in forms with and without a menu id.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IDataRightBPO {

    /**
     * Creates a data-right record and returns a DTO; update follows the same take-and-return
     * pattern.
     */
    public DataRightDTO create(DataRightDTO dataRightDTO)
        throws AppException;

    public void delete(DataRightDTO dataRightDTO)
        throws AppException;

    public DataRightDTO update(DataRightDTO dataRightDTO)
        throws AppException;

    public List findAll()
        throws AppException;

    public DataRightDTO find(int dataRightid)
        throws AppException;

    /**
     * Overloads of findAll narrow records by user and role, and the three-argument form also by
     * delegation id.
     */
    public List findAll(int userid, int roleid)
        throws AppException;

    public List findAll(int userid, int roleid, int accreditid)
        throws AppException;

    public List findAllByRole(int roleid)
        throws AppException;

    public List findAllByUser(int userid)
        throws AppException;

    public List findAllByManager(int managerid)
        throws AppException;

    public List findAllByAccredit(int accreditid)
        throws AppException;

    /**
     * Batch forms of create, delete and update, each taking a list of records.
     */
    public List createList(List dataRightSubs)
        throws AppException;

    public void deleteList(List dataRightSubs)
        throws AppException;

    public List updateList(List dataRightSubs)
        throws AppException;

    /**
     * Returns a condition string; the table name is passed as a single char beside the table code,
     * unlike findUserDataRightByMenu2, which takes a string table alias.
     */
    public String findVaildDataRightByUser(int userid, char tablename, String tablecode)
        throws AppException;

    public String findVaildDataRightByMenu(int menuid, int userid, char tablename, String tablecode)
        throws AppException;

    public String findVaildDataRightByMenu(int menuid, int userid, String elementcode)
        throws AppException;

    public String findDataRight(int userid, char tablename, String tablecode)
        throws AppException;

    public String findDataRightByMenu(int menuid, int userid, char tablename, String tablecode)
        throws AppException;

    /**
     * Acc forms take both the user id and the delegated user id, like the Acc lookups on
     * DataRightCalculateBO.
     */
    public String findAccDataRight(int userid, int accuserid, char tablename, String tablecode)
        throws AppException;

    public String findAccDataRightByMenu(int menuid, int userid, int accuserid, char tablename, String tablecode)
        throws AppException;

    public List findnonAccDataRightByRole(int roleid)
        throws AppException;

    public List findnonAccDataRightByUser(int userid)
        throws AppException;

    /**
     * Rule saves take a set of scope sub-rules and a data-source type id; the user form returns a
     * DataRightDTO, the role form a RoleDTO.
     */
    public DataRightDTO saveUserDataRightRule(DataRightDTO dataright, Set scopesubruleset, int datasourcetypeid)
        throws AppException;

    public RoleDTO saveRoleDataRightRule(RoleDTO role, Set scopesubruleset, int datasourcetypeid)
        throws AppException;

    public int saveDataRightRule(int ruleid, Set scopesubruleset, int clsid, String rulename,
                                 String tablecode)
        throws AppException;

    /**
     * 为当前用户代管选择权限
     *
     * @param roleid 角色ID
     * @param funcid 功能菜单ID
     * @param ruleid 数据权限规则ID
     * @throws AppException
     */
    public void saveMinorDataRightRule(int roleid, int funcid, int ruleid)
        throws AppException;

    /**
     * <p>方法说明：角色分类授权选择保存操作
     * <p>throws：AppException
     */
    public void saveDataRightRuleCls(int roleid, int funcid, int clsid)
        throws AppException;

    /**
     * Copies data-right records from one role, or from one user within a role, to each id in the
     * target list, with managerid passed along.
     */
    public void copyDataRightDTOByRole(int fromroleid, List toroleidList, int managerid)
        throws AppException;

    public void copyDataRightDTOByUser(int roleid, int fromuserid, List touseridList, int managerid)
        throws AppException;

    /**
     * Unlike ElementDataRightBO's methods of the same names, these element-level lookups take no
     * user id, only the delegated user and the menu.
     */
    public HashMap obtainUserDataRight(int accuser, int menuid)
        throws AppException;

    public List obtainUserElementDataRight(int accuser, int menuid, String elementcode)
        throws AppException;

    public List getCodeByElementCodeAndFilter(int accuser, int menuid, String elementcode, String filter)
        throws AppException;

    public List getCodeByDataRight(int accuser, int menuid, String elementcode, String filter)
        throws AppException;

    public void addDataRightRule(int userid, int menuid, String elementName, List elementIds)
        throws AppException;

    public void delDataRightRule(String elementName, List elementIds)
        throws AppException;

    public List viewUserDataRightElementId(int userid)
        throws AppException;

    public List obtainUserElementIdDataRight(int accuser, int menuid, String elementcode)
        throws AppException;

    public List queryDataRightLeak(int userid, List roleids, List subroles)
        throws AppException;

    public String findUserDataRightByMenu(int menuid, int accuser, char tablename, String tablecode)
        throws AppException;

    public String findUserDataRightByMenu2(int menuid, int userid, String tablealias, String tablecode)
        throws AppException;

    public HashMap obtainElementIdDataRight(int accuserid, int menuid)
        throws AppException;

    /**
     * Paged forms take and return a PaginationDTO, so a caller filter travels inside the page
     * object.
     */
    public PaginationDTO obtainUserElementDataRight(int accuserid, int menuid, String elementcode, PaginationDTO pageDTO) throws AppException;

    public PaginationDTO getCodeByElementCodeInPage(int accuserid, int menuid, String elementcode, PaginationDTO pageDTO) throws AppException;

    //根据角色id和业务id查找关联的菜单
    public int findMenuRole(int menuid,int accuser)
            throws AppException;
	/**
	 * <p>方法说明：获取所有要素权限
	 * <p>param：userid 用户id
	 * <p>param：menuid 菜单id
	 * <p>param：elementcodes 传入所有权限配置要素。
	 * <p>return：Map map key为要素代码，value为List
	 * <p>throws：AppException
	 */
	Map obtainAllUserElementDataRight(int accuserid, int menuid,
			String[] elementcodes) throws AppException;

	/**
	 * Takes the voucher as a plain Object, together with a table name, and returns a boolean for
	 * the given menu and user.
	 */
	boolean isMatch(int menuid, int userid, Object voucher, String tablename) throws AppException;
    
	/**
	 * Removes a scope rule by id; the Sub methods below handle sub-records with the same create,
	 * delete, update and find pattern as the main records.
	 */
	public void deleteScopeRule(int scoperuleid)
			throws AppException;

	/**
	 * 数据权限范围分配保存并返回新生成的表结构。
	 * @param	dataRightSub 角色数据权限范围分配DTO
	 * @return	新生成的角色数据权限范围分配DTO
	 * @throws AppException
	 */
	public DataRightSubDTO createSub(DataRightSubDTO dataRightSub) throws AppException;
    /**
     * 删除数据权限范围分配
     * @param	dataRightSub 需要被删除的数据权限范围分配DTO
     * @throws AppException
     */
	public void deleteSub(DataRightSubDTO dataRightSub) throws AppException;
    /**
     * 数据权限范围分配
     * @param	dataRightSub 更新使用的数据权限范围分配DTO
     * @return	更新后的数据权限范围分配DTO
     * @throws AppException
     */
	public DataRightSubDTO updateSub(DataRightSubDTO dataRightSub) throws AppException;
	/**
	 * 查找所有数据权限范围分配数据
	 * @return List 源数据列表
	 * @throws AppException
	 */
	public List findAllSub() throws AppException;

    /**
     * 根据主键获得单行数据
     * @return 数据权限范围分配DTO
     * @throws AppException
     */
	public DataRightSubDTO findSub(int idataright) throws AppException;
	/**
	 * 查找角色的权限范围分配
	 * @param iroleid 角色Id
	 * @return List 角色的权限范围分配列表
	 * @throws AppException
	 */
	public List findSubByRole(int iroleid) throws AppException;
	/**
	 * 删除数据权限范围分配
	 * @param	dataRightSubList 需要被删除的DTO列表
	 * @throws AppException
	 */
	public void deleteSubList(List dataRightSubList) throws AppException;
	/**
	 * 数据权限范围分配列表更新功能
	 * @param	dataRightSubList 更新使用的角色数据权限范围分配DTO集合
	 * @return	返回更新后的数据权限范围分配DTO集合
	 * @throws AppException
	 */
	public List updateSubList(List dataRightSubList) throws AppException;
	/**
	 * 数据权限范围分配列表保存功能
	 * @param	dataRightSubList 新增使用的数据权限范围分配DTO集合
	 * @return	返回新生成的数据权限范围分配DTO集合
	 * @throws AppException
	 */
	public List createSubList(List dataRightSubList) throws AppException;
	
	/**
	 * <p>方法说明：根据数据权限过滤要素数据
	 * <p>param：accuserid 代管人员id
	 * <p>param：menuid 菜单id
	 * <p>param：elementcode 要素代码
	 * <p>param：pageDTO 分页DTO
	 * <p>return：PaginationDTO 分页结果。
	 * <p>throws：AppException
	 */
	public PaginationDTO findElementCodeByDataRight(int accuserid,
			int menuid, String elementcode,PaginationDTO pageDTO) throws AppException;
	
	/**
	 * note: 获取启用数据权限的要素代码
	 */
	public Set getDataRightElementCodes() throws AppException;
	
	/**<p/>
	 * 方法说明：查询所有定义好的要素权限
	 * <p/>
	 * param：userid 用户ID
	 * <p/>
	 * param：menuid 当前的菜单ID
	 * <p/>
	 * param：elementcodes 要素代码
	 * <p/>
	 * return：Map map key为要素代码，value为List
	 * <p/>
	 * throws：AppException
	 */
	public Map obtainAllElementId(int accuserid, int menuid,List elementcodes)
		throws AppException;
}
