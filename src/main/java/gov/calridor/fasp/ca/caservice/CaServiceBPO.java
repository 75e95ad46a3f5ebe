package gov.calridor.fasp.ca.caservice;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.accredit.AccreditBO;
import gov.calridor.fasp.ca.cls.UserClsBO;
import gov.calridor.fasp.ca.data.DataRightBO;
import gov.calridor.fasp.ca.data.DataRightCalculateBO;
import gov.calridor.fasp.ca.data.DataRightViewBO;
import gov.calridor.fasp.ca.data.ElementDataRightBO;
import gov.calridor.fasp.ca.data.QueryDataRightLeakBO;
import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.log.LogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * ca的对外提供的接口实现
 */
public class CaServiceBPO implements ICaService {
    
   	/**
   	 * All BO fields are filled through the setters below, and the methods call them without null
   	 * checks.
   	 */
   	private RoleBO roleBO;
    
	private UserBO userBO;

	private AccreditBO accreditBO;

	private UserClsBO userClsBO;
	
	private DataRightBO dataRightBO;
	
	private FuncRightBO funcRightBO;
	
	private MenuBO menuBO;
	
	private QueryDataRightLeakBO queryDataRightLeakBO;
	
	private DataRightCalculateBO dataRightCalculateBO;
	
	private DataRightViewBO dataRightViewBO;
	
	private ElementDataRightBO elementDataRightBO;
	
	/**
	 * Table code passed as the last argument to every data-right calculation in this class.
	 */
	private static final String gltablecode = "T_GLRECORD";

	/**
	 * 查询给定ID的用户
	 */
	public UserDTO findUser(int id) throws AppException {
		return this.userBO.find(id);
	}
	/**
	 * 查询给定代码的用户
	 */
	public UserDTO findUserByCode(String code) throws AppException {
		return this.userBO.findByCode(code);
	}
	
	/**
	 * 查询给定ID的用户所管理的用户集合
	 */
	public List findAllUserByManager(int managerid) throws AppException {
		return this.userBO.findAllByManager(managerid);
	}
	
	/**
	 * 查询给定ID的用户分类所管理的用户集合
	 */
	public List findAllUserByCls(int clsid) throws AppException {
		return this.userBO.findAllByCls(clsid);
	}
	
	/**
	 * 查询给定的ID角色
	 */
	public RoleDTO findRole(int id) throws AppException {
		return this.roleBO.find(id);
	}
	
	/**
	 * 查询给定管理人所管理的角色集合
	 */
	public List findAllRoleByManager(int managerid) throws AppException {
		return roleBO.findAllbyManager(managerid);
	}

	/**
	 * 根据指定的授权集合计算某个用户的菜单对应的数据权限集合，不进行保存
	 * @param menuid 菜单ID
	 * @param userid 计算数据权限的用户编号
	 * @param tablename 要计算的表名
	 * @return 返回符合条件例子（可以用在SQL语句where条件后直接使用）：
	 *      (['3212001021'] or ['3212001121'] or ['3212001122'] or ['3212001123' between '1234' and '5678'])
	 *      都是用适合要求的基本代码来表示
	 * 返回null表示没有任何数据权，返回""表示拥有所有权限
	 * @throws AppException
	 */
	public String findVaildDataRightByMenu(int menuid,int userid,char tablename)throws AppException{
		// The char table name becomes a one-character String; for example, 'A' becomes "A".
		return dataRightCalculateBO.findDataRightByMenu(menuid, userid, String.valueOf(tablename),gltablecode);
	}
	
	/**
	 * 根据指定的授权集合计算某个用户的菜单对应的数据权限集合，不进行保存
	 * @param menuid 菜单ID
	 * @param userid 计算数据权限的用户编号
	 * @param tablename 要计算的表名
	 * @return 返回符合条件例子（可以用在SQL语句where条件后直接使用）：
	 *      (['3212001021'] or ['3212001121'] or ['3212001122'] or ['3212001123' between '1234' and '5678'])
	 *      都是用适合要求的基本代码来表示
	 * 返回null表示没有任何数据权，返回""表示拥有所有权限
	 * @throws AppException
	 */
	public String findDataRightByMenu(int menuid,int userid,char tablename)throws AppException{
		// Makes the same call with the same arguments as findVaildDataRightByMenu, so both return
		// the same result.
		return dataRightCalculateBO.findDataRightByMenu(menuid, userid, String.valueOf(tablename),gltablecode);
	}
	
	/**
	 * 根据指定的授权集合计算某个用户的菜单对应的数据权限集合，不进行保存
	 * @param menuid 菜单ID
	 * @param userid 计算数据权限的用户编号
	 * @param accuserid 授权用户编号
	 * @param tablename 要计算的表名
	 * @return 返回符合条件例子（可以用在SQL语句where条件后直接使用）：
	 *      (['3212001021'] or ['3212001121'] or ['3212001122'] or ['3212001123' between '1234' and '5678'])
	 *      都是用适合要求的基本代码来表示
	 * 返回null表示没有任何数据权，返回""表示拥有所有权限
	 * @throws AppException
	 */
	public String findAccDataRightByMenu(int menuid,int userid,int accuserid,char tablename)throws AppException{
		return dataRightCalculateBO.findAccDataRightByMenu(menuid, userid,accuserid,String.valueOf(tablename),gltablecode);
	}
	
	/**
	 * 查询某个用户所有有效的权限的功能集合
	 */
	public List findVaildFuncByUser(int userid) throws AppException{
		return funcRightBO.findVaildFuncByUser(userid);
	}
	
	/**
	 * 查询某个角色的功能集合
	 */
	public List findVaildFuncByRole(int roleid) throws AppException{
		// The int roleid is boxed because findFuncByRole takes an Integer.
		return funcRightBO.findFuncByRole(new Integer(roleid));
	}
	
	/**
	 * 查询某个用户的功能集合
	 */
	public List findFuncByUser(int userid) throws AppException{
		return funcRightBO.findFuncByUser(userid);
	}
	
	/**
	 * 查询某个代理用户（AccUser）的功能集合
	 */
	public List findAccFuncByUser(int userid,int accuserid) throws AppException{
		return funcRightBO.findAccFuncByUser(userid,accuserid);
	}

	/**
	 * 查询当前用户（或其授权用户）可以看到的菜单集合
	 */
	public List findMenuForUser(byte appsystem, int accuserid) throws AppException {
		// The user comes from SecureUtil, not from a parameter. accuserid 0 selects the user's own
		// menus; any other value selects the menus granted by that accrediting user.
		UserDTO user = SecureUtil.getCurrentUser();
		if (accuserid == 0){
			return menuBO.findMenuForUser(user, appsystem);
		}else { 
			return menuBO.findAccMenuForUser(user, appsystem, accuserid);
		}
	}
	
    /**
	 * @param accreditBO The accreditBO to set.
	 */
	public void setAccreditBO(AccreditBO accreditBO) {
		this.accreditBO = accreditBO;
	}

	/**
	 * @param dataRightBO The dataRightBO to set.
	 */
	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}

	/**
	 * @param funcRightBO The funcRightBO to set.
	 */
	public void setFuncRightBO(FuncRightBO funcRightBO) {
		this.funcRightBO = funcRightBO;
	}

	/**
	 * @param menuBO The menuBO to set.
	 */
	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}

	/**
	 * @param roleBO The roleBO to set.
	 */
	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}

	/**
	 * @param userBO The userBO to set.
	 */
	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	/**
	 * @param userClsBO The userClsBO to set.
	 */
	public void setUserClsBO(UserClsBO userClsBO) {
		this.userClsBO = userClsBO;
	}
	/**
	 * <p>方法说明：查询指定用户的指定菜单的数据权限<p>
	 *
	 * @param accuser 授权人ID
	 * @param menuid 菜单ID
	 * @return 取指定要素的数据权限HashMap，key为要素名称，值为基本代码的String数组，代表用户所有有权限的代码。
	 * 如果返回的HashMap为null或者不包含key，则如果正常的情况下，表明该用户对相应的元素不具有控制权
	 */
	public HashMap obtainUserDataRight(int accuser, int menuid) throws AppException{
		// The message labels the accuser value as userid.
		LogHelper.log("ca", "查询在menuid="+menuid+",userid="+accuser+"用户的数据权限");
		
		UserDTO user = SecureUtil.getCurrentUser();
		// accuser 0 and accuser equal to the current user both read the user's own rights, so 0 is
		// passed as the accrediting id.
		if (accuser == 0 || user.getUserid() == accuser){			
			return elementDataRightBO.obtainUserDataRight(user.getUserid(), 0, menuid);
		}else{			
			return elementDataRightBO.obtainUserDataRight(user.getUserid(), accuser, menuid);
		}
	}
	
	/**
	 * <p>方法说明：查询指定用户的指定菜单的数据权限<p>
	 *
	 * @param accuser 授权人ID
	 * @param menuid 菜单ID
	 * @param elementCode 指定要求返回的要素名称
	 * @return 取指定要素的数据权限集合
	 */
	public List obtainUserElementDataRight(int accuser, int menuid, String elementCode) throws AppException{
		LogHelper.log("ca", "查询在menuid="+menuid+",userid="+accuser+"用户的数据权限(指定要素)");
		
		UserDTO user = SecureUtil.getCurrentUser();
		// Same rule as obtainUserDataRight: 0 or the current user's own id means no accrediting
		// user.
		if (accuser == 0 || user.getUserid() == accuser){
			return elementDataRightBO.obtainUserElementDataRight(user.getUserid(), 0, menuid, elementCode);
		}else{			
			return elementDataRightBO.obtainUserElementDataRight(user.getUserid(), accuser, menuid, elementCode);
		}
	}
	
	/**
	 * 查询给定ID的用户所拥有的角色集合
	 */
	public List findRolesByUser(int userid) throws AppException {
		return userBO.findRolesInUser(userid);
	}
	
	/**
	 * 查询给定ID的用户所拥有的功能权限集合
	 */
	public List findFuncRightByUser(int userid) throws AppException {
		UserDTO user = userBO.find(userid);
		// Lists the function menus for a user loaded by id, not for the current session user.
		List list = menuBO.findFuncMenuByUser(user,(byte) -1);
		//移除名称为null、"-"和空的数据
		for(Iterator iter = list.iterator(); iter.hasNext(); ){
			MenuDTO menu = (MenuDTO)iter.next();
			// Keeps menus whose name is non-null, not "-" and not empty. Other entries are removed
			// through the iterator, so the loop can change the list while walking it.
			if (menu.getName() != null && 
				(menu.getName() == null || (!menu.getName().equals("-") && !menu.getName().equals("")))) continue;
			
			iter.remove();
		}
		return list;
	}
	
	/**
	 * <p>方法说明：查询指定用户(包含授予用户)的指定菜单的数据权限<p>
	 *
	 * @param menuid 菜单ID
	 * @param accuser 授权人ID
	 * @param tablename 要计算的表名
	 * @return 取数据权限String串
	 */
	public String findUserDataRightByMenu(int menuid, int accuser, char tablename)throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		// Own rights go through findDataRightByMenu. A different accrediting user goes through
		// findAccDataRightByMenu with that user's id.
		if (accuser == 0 || user.getUserid() == accuser){			
			return dataRightCalculateBO.findDataRightByMenu(menuid, user.getUserid(), String.valueOf(tablename),gltablecode);
		}else{			
			return dataRightCalculateBO.findAccDataRightByMenu(menuid, user.getUserid(), accuser,String.valueOf(tablename),gltablecode);
		}
	}

	/**
	 * @return Returns the dataRightCalculateBO.
	 */
	public DataRightCalculateBO getDataRightCalculateBO() {
		return dataRightCalculateBO;
	}
	/**
	 * @param dataRightCalculateBO The dataRightCalculateBO to set.
	 */
	public void setDataRightCalculateBO(DataRightCalculateBO dataRightCalculateBO) {
		this.dataRightCalculateBO = dataRightCalculateBO;
	}
	/**
	 * @return Returns the dataRightViewBO.
	 */
	public DataRightViewBO getDataRightViewBO() {
		return dataRightViewBO;
	}
	/**
	 * @param dataRightViewBO The dataRightViewBO to set.
	 */
	public void setDataRightViewBO(DataRightViewBO dataRightViewBO) {
		this.dataRightViewBO = dataRightViewBO;
	}
	


    /**
     * 按要素统计当前用户（或授权用户）在指定菜单下的数据权限
     * @param accuserid 授权人ID，为0时表示当前用户自身
     * @param menuid 菜单ID
     */
    public HashMap obtainElementIdDataRight(int accuserid,int menuid)throws AppException{
		UserDTO user = SecureUtil.getCurrentUser();
		// accuserid 0, or the current user's own id, is passed on as 0.
		if (accuserid == 0 || user.getUserid() == accuserid){			
			return elementDataRightBO.obtainElementIdDataRight(user.getUserid(), 0, menuid);
		}else{			
			return elementDataRightBO.obtainElementIdDataRight(user.getUserid(), accuserid, menuid);
		}
    }
    /**
     * 根据要素数据权限来判断所需数据是否匹配(指定用户)
     * @param menuid 菜单
     * @param userid 用户ID，为0时使用当前用户
     * @param voucher 要判断的数据对像
     * @param tablename 表名
     * @return boolean
     */
    public boolean isMatch(int menuid, int userid, Object voucher, String tablename)throws AppException{
        // userid 0 is replaced by the current user's id. The accrediting id passed on is always 0,
        // so only the user's own rights are checked.
        if(userid ==0){
            UserDTO user = SecureUtil.getCurrentUser();
            userid =  user.getUserid();
        }
        return dataRightCalculateBO.isMatch(menuid,userid,0,voucher,tablename);
    }
    /**
	 * @return Returns the elementDataRightBO.
	 */
	public ElementDataRightBO getElementDataRightBO() {
		return elementDataRightBO;
	}
	/**
	 * @param elementDataRightBO The elementDataRightBO to set.
	 */
	public void setElementDataRightBO(ElementDataRightBO elementDataRightBO) {
		this.elementDataRightBO = elementDataRightBO;
	}
	/**
	 * @return Returns the queryDataRightLeakBO.
	 */
	public QueryDataRightLeakBO getQueryDataRightLeakBO() {
		return queryDataRightLeakBO;
	}
	/**
	 * @param queryDataRightLeakBO The queryDataRightLeakBO to set.
	 */
	public void setQueryDataRightLeakBO(QueryDataRightLeakBO queryDataRightLeakBO) {
		this.queryDataRightLeakBO = queryDataRightLeakBO;
	}
	/**
	 * @return the accreditBO
	 */
	public AccreditBO getAccreditBO() {
		return accreditBO;
	}
	/**
	 * @return the dataRightBO
	 */
	public DataRightBO getDataRightBO() {
		return dataRightBO;
	}
	/**
	 * @return the funcRightBO
	 */
	public FuncRightBO getFuncRightBO() {
		return funcRightBO;
	}
	/**
	 * @return the menuBO
	 */
	public MenuBO getMenuBO() {
		return menuBO;
	}
	/**
	 * @return the roleBO
	 */
	public RoleBO getRoleBO() {
		return roleBO;
	}
	/**
	 * @return the userBO
	 */
	public UserBO getUserBO() {
		return userBO;
	}
	/**
	 * @return the userClsBO
	 */
	public UserClsBO getUserClsBO() {
		return userClsBO;
	}

}
