/*
 * Implements ICaService as a facade that forwards user, role, function, menu and data-right
 * queries to business objects that its setters inject. Most data-right methods take the caller
 * from SecureUtil.getCurrentUser and decide whether to act for that user alone or on behalf of
 * another user id. An id of 0, or one equal to the caller's own, means the caller's own rights.
 * All three data-right calculators receive the fixed table code held in gltablecode. Each
 * collaborator is a plain field assigned only by its setter, so it has to be injected before any
 * method that uses it is called.
 */
package gov.calridor.fasp.ca.caservice;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.accredit.AccreditBO;
import gov.calridor.fasp.ca.cls.UserClsBO;
import gov.calridor.fasp.ca.data.AccDataRightCalculateBO;
import gov.calridor.fasp.ca.data.DataRightBO;
import gov.calridor.fasp.ca.data.DataRightCalculateBO;
import gov.calridor.fasp.ca.data.DataRightViewBO;
import gov.calridor.fasp.ca.data.ElementDataRightBO;
import gov.calridor.fasp.ca.data.QueryDataRightLeakBO;
import gov.calridor.fasp.ca.data.ValidDataRightCalculateBO;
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

public class CaServiceBPO implements ICaService {

	private RoleBO roleBO;

	private UserBO userBO;

	private AccreditBO accreditBO;
	
	private UserClsBO userClsBO;
	
	private DataRightBO dataRightBO;
	
	private FuncRightBO funcRightBO;
	
	private MenuBO menuBO;
	
	private QueryDataRightLeakBO queryDataRightLeakBO;
	
	private ValidDataRightCalculateBO validDataRightCalculateBO;
	
	private AccDataRightCalculateBO accDataRightCalculateBO;
	
	private DataRightCalculateBO dataRightCalculateBO;
	
	private DataRightViewBO dataRightViewBO;
	
	private ElementDataRightBO elementDataRightBO;

	public UserDTO findUser(int userid) throws AppException{
		return userBO.find(userid);
	}
	
	public UserDTO findUserByCode(String usercode) throws AppException{
		return userBO.findByCode(usercode);
	}
	

	public List findAllUserByManager(int managerid) throws AppException{
		return userBO.findAllByManager(managerid);
	}
	
	public List findAllUserByCls(int clsid) throws AppException{
		return userBO.findAllByCls(clsid);
	}
	
	
	public RoleDTO findRole(int roleid) throws AppException{
		return roleBO.find(roleid);
	}
	
	public List findAllRoleByManager(int managerid) throws AppException{
		return roleBO.findAllbyManager(managerid);
	}
	
	/**
	 * Passed as the last argument to the valid, plain and accredit data-right calculations alike.
	 */
	private final static String gltablecode="T_GLRECORD";
	
	/**
	 * The caller passes userid in directly; unlike findUserDataRightByMenu, this method does not
	 * consult the session user.
	 */
	public String findVaildDataRightByMenu(int muneid ,int userid,char tablename) throws AppException{
		return validDataRightCalculateBO.findVaildDataRightByMenu(muneid ,userid,tablename,gltablecode);
	}

	public String findDataRightByMenu(int muneid ,int userid,char tablename) throws AppException{
		return dataRightCalculateBO.findDataRightByMenu(muneid ,userid,tablename,gltablecode);
	}

	public String findAccDataRightByMenu(int muneid ,int userid,int accuserid,char tablename) throws AppException{
		return accDataRightCalculateBO.findAccDataRightByMenu(muneid ,userid,accuserid,tablename,gltablecode);
	}

	
	public List findVaildFuncByUser(int userid) throws AppException{
		return funcRightBO.findVaildFuncByUser(userid);
	}
	
	/**
	 * The RoleDTO is loaded first because funcRightBO.findFuncByRole takes the role object, not
	 * its id.
	 */
	public List findVaildFuncByRole(int roleid) throws AppException{
		RoleDTO role = roleBO.find(roleid);
		return funcRightBO.findFuncByRole(role);
	}
	
	public List findFuncByUser(int userid) throws AppException{
		return funcRightBO.findFuncByUser(userid);
	}
	
	public List findAccFuncByUser(int userid,int accuserid) throws AppException{
		return funcRightBO.findAccFuncByUser(userid,accuserid);
	}
	
	
	/**
	 * accuserid 0 returns the current user's own menus; any other value, even the current user's
	 * own id, goes to the accredit menu lookup for that id.
	 */
	public List findMenuForUser(byte appsystem, int accuserid) throws AppException{
		UserDTO user = SecureUtil.getCurrentUser();
		if(accuserid==0)
			return menuBO.findMenuForUser(user,appsystem);
		else
			return menuBO.findAccMenuForUser(user,appsystem,accuserid);
	}

	public void setAccreditBO(AccreditBO accreditBO) {
		this.accreditBO = accreditBO;
	}

	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}
	
	public void setFuncRightBO(FuncRightBO funcRightBO) {
		this.funcRightBO = funcRightBO;
	}

	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}

	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	public void setUserClsBO(UserClsBO userClsBO) {
		this.userClsBO = userClsBO;
	}
	
	/**
	 * When accuser is non-zero and differs from the current user, rights are computed for the
	 * current user acting for accuser; otherwise 0 is passed in its place. Example: with current
	 * user 7, accuser 7 gives (7, 0, menuid) and accuser 12 gives (7, 12, menuid).
	 */
	public HashMap obtainUserDataRight(int accuser,int menuid) throws AppException{
		// Logs the menu and accuser ids under the "ca" category before the lookup, so the entry is
		// written even if the lookup throws.
		LogHelper.log("ca", new StringBuffer("查询在menuid=").append(menuid).append(",userid=").append(accuser).append("用户的数据权限").toString());
		UserDTO user = SecureUtil.getCurrentUser();
		if(accuser!=0&&user.getUserid()!=accuser){
			return elementDataRightBO.obtainUserDataRight(user.getUserid(), accuser, menuid);
		}else{
			return elementDataRightBO.obtainUserDataRight(user.getUserid(), 0, menuid);
		}
	}
	
	/**
	 * Applies the same proxy rule as obtainUserDataRight, narrowed to the element that elementcode
	 * names.
	 */
	public List obtainUserElementDataRight(int accuser,int menuid,String elementcode) throws AppException{
		LogHelper.log("ca", new StringBuffer("查询在menuid=").append(menuid).append(",userid=").append(accuser).append("用户的数据权限(指定要素)").toString());
		UserDTO user = SecureUtil.getCurrentUser();
		if(accuser!=0&&user.getUserid()!=accuser){
			return elementDataRightBO.obtainUserElementDataRight(user.getUserid(), accuser, menuid,elementcode);
			}else{
			return elementDataRightBO.obtainUserElementDataRight(user.getUserid(), 0, menuid,elementcode);
		}
	}
	
	public List findRolesByUser(int userid) throws AppException{
		return userBO.findRolesInUser(userid);
	}
	/**
	 * Unlike the session-based methods, this one loads the user by the id it is given.
	 */
	public List findFuncRightByUser(int userid) throws AppException{
		
		UserDTO user =userBO.find(userid);
		List list= menuBO.findFuncMenuByUser(user, (byte)-1);
		// drop menu entries without a usable name (separators and blanks)
		for(Iterator iter=list.iterator();iter.hasNext();){
			MenuDTO menu = (MenuDTO)iter.next();
			// The null test runs first, so equals is never called on a null name; removal goes
			// through the iterator, so the list that menuBO returns must support Iterator.remove.
			if(menu.getName()==null
					||(menu.getName()!=null&&(menu.getName().equals("-")||menu.getName().equals("")))){
				iter.remove();
			}
		}
		return list;
	}
	
	/**
	 * Chooses the calculator by the proxy rule: a non-zero accuser other than the caller goes to
	 * the accredit calculator with both ids, and anything else goes to the plain calculator for
	 * the caller alone.
	 */
	public String findUserDataRightByMenu(int menuid,int accuser,char tablename) throws AppException{
		UserDTO user = SecureUtil.getCurrentUser();
		if(accuser!=0&&user.getUserid()!=accuser){
			return accDataRightCalculateBO.findAccDataRightByMenu(menuid ,user.getUserid(),accuser,tablename,gltablecode);
		}else{
			return dataRightCalculateBO.findDataRightByMenu(menuid ,user.getUserid(),tablename,gltablecode);
		}
	}
	
	/**
	 * The element-id counterpart of obtainUserDataRight, using the same rule for when to pass
	 * accuserid and when to pass 0.
	 */
	public HashMap obtainElementIdDataRight(int accuserid,int menuid) throws AppException{
		UserDTO user = SecureUtil.getCurrentUser();
		if(accuserid!=0&&user.getUserid()!=accuserid){
			return elementDataRightBO.obtainElementIdDataRight(user.getUserid(), accuserid, menuid);
		}else{
			return elementDataRightBO.obtainElementIdDataRight(user.getUserid(), 0, menuid);
		}
	}
	
	
	/**
	 * The accessors from here on return the injected collaborator itself; these setters are the
	 * only place the fields are assigned.
	 */
	public AccDataRightCalculateBO getAccDataRightCalculateBO() {
		return accDataRightCalculateBO;
	}

	public void setAccDataRightCalculateBO(
			AccDataRightCalculateBO accDataRightCalculateBO) {
		this.accDataRightCalculateBO = accDataRightCalculateBO;
	}

	public DataRightCalculateBO getDataRightCalculateBO() {
		return dataRightCalculateBO;
	}

	public void setDataRightCalculateBO(DataRightCalculateBO dataRightCalculateBO) {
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

	public void setElementDataRightBO(
			ElementDataRightBO elementDataRightBO) {
		this.elementDataRightBO = elementDataRightBO;
	}

	public QueryDataRightLeakBO getQueryDataRightLeakBO() {
		return queryDataRightLeakBO;
	}

	public void setQueryDataRightLeakBO(QueryDataRightLeakBO queryDataRightLeakBO) {
		this.queryDataRightLeakBO = queryDataRightLeakBO;
	}
	
	public ValidDataRightCalculateBO getValidDataRightCalculateBO() {
		return validDataRightCalculateBO;
	}

	public void setValidDataRightCalculateBO(
			ValidDataRightCalculateBO validDataRightCalculateBO) {
		this.validDataRightCalculateBO = validDataRightCalculateBO;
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
