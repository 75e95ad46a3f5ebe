package gov.calridor.fasp;

import gov.calridor.fasp.ca.user.UserDTO;

import java.util.HashMap;
import java.util.List;

/**
 * User, menu and data-right lookups. The menu methods take the resource type as a char, while
 * findMenuForUser takes a byte.
 */
public interface IUserRight {

    /**
     * 根据用户代码取得用户信息
     * 
     * @param loginCode
     * @return
     * @throws AppException
     */
    public UserDTO findUserByCode(String loginCode) throws AppException;

    /**
     * 判断某用户是否有菜单权限
     * @param userId 登录用户
     * @param funcId  菜单id
     * @param type 资源类型
     * @return String  none ：没有权限
     *                     --- 只有在有权限情况下才有意义
     *                 readonly ：查看     
     *                 modify   ：更新   
     *                 insert   ：添加      
     *                 del      ：删除
     * @throws AppException
     */
    public String findVaildDataRightByMenu(int userId, int funcId, char type) throws AppException;

    /**
     * Takes the same userId, funcId and char type as findVaildDataRightByMenu.
     */
    public String findDataRightByMenu(int userId, int funcId, char type) throws AppException;

    /**
     * The same menu-right lookup with an acctId added.
     */
    public String findAccDataRightByMenu(int userId, int acctId, int funcId, char type)
            throws AppException;

    /**
     * 查找用户有权限的功能ID表
     * 
     * @param userId
     * @return  itemId（String), -csdes,right(char, none、read、modify、insert、del)
     * @throws AppException
     */
    public List findVaildFuncByUser(int userId) throws AppException;

    /**
     * 通过角色ID查找菜单资源
     * @param roleId
     * @return  itemId（String), -csdes,right(char, none、read、modify、insert、del),app(接口必需setApp)
     * @throws AppException
     */
    public List findVaildFuncByRole(int roleId) throws AppException;

    /**
     * 查找用户可以访问的菜单功能列表（按照数据权限加滤）
     * @param userId
     * @return  itemId（String), -csdes,right(char, none、read、modify、insert、del),app(接口必需setApp)
     * @throws AppException
     */
    public List findFuncByUser(int userId) throws AppException;

    /**
     * 查找用户可以访问的菜单功能列表（按照数据权限加滤）
     * @param userId
     * @param acctId
     * @return - funcId (int),type(int) - -1 根目录，1 子目录，2为 可用的项目，3 为禁止的项目，4为禁止的目录， - name(String) - right(String)
     * @throws AppException
     */
    public List findAccFuncByUser(int userId, int acctId) throws AppException;

    /**
     * 查找用户可用菜单和目录
     * @param type  0 数据库 1 根据权限控制
     * @param userId  用户
     * @return - funcId (int),type(int) - -1 根目录，1 子目录，2为 可用的项目，  3为访问非法 - name(String) - right（当禁止时，有数值），在direction时，有意义，表示完全没有子目录
     * @throws AppException
     */
    public List findMenuForUser(byte type, int userId) throws AppException;

    /**
    * 获得用户在特定表的元素值范围
    * @param userId
    * @param modelID
    * @return   const String ELEMENT_OBJ = "element_obj"; 
    *                const String ELEMENT_COLUMN = "element_column"有数值时 例如gl_glrecord.acctid; 
    *                const String ELEMENT_LIST = "element_list"; 
    *                const String ELEMENT_BEGIN = "element_begin"; 
    *                const String ELEMENT_END = "element_end"; 
    * @throws AppException
    */
    public HashMap obtainUserDataRight(int userId, int modelID) throws AppException;

    /**
     * 
    * 获得用户在特定表的元素值范围
    * @param userId
    * @param modelID
    * @param tableID
    * @return  结果可能是： id List (elementtype 为3)
    *           字段delete，update，insert (值为0或者1 分别裹非法和合法)
    *           start 和stop（数值或者date型）(elementtype 为4)，当elementtype为1，值elementid字段为表字段，
    *                   当elementtype为2时，值为用户指定的数据范围  elementid字段直接可以在表中使用
    * 
    * @throws AppException
    */
    public List obtainUserElementDataRight(int userId, int modelID, String tableID)
            throws AppException;

    public List findFuncRightByUser(int userId) throws AppException;

    public String findUserDataRightByMenu(int userId, int funcId, char type) throws AppException;

    public boolean isMatch(int menuid, int userid, Object voucher, String tablename) throws AppException;
}
