/*
 * Backs the office-based form rule screens. It builds the tree of budget-management divisions with
 * their users from the signed-in user's data rights and reads the whole agency table. It also
 * hands form-permission groups, user groups and user-to-group links to DataCommonOfficeRuleDAO.
 * Only getUserAndConsoleGroupByUser reshapes its input, turning a list of user ids into a
 * condition before the DAO sees it; the other group methods pass their arguments through
 * unchanged. The DAO has to be set before any of these methods runs.
 */
package gov.calridor.fasp.ifmis.datacommon.formrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.ElementDataRightBO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataForInUtil;
import gov.calridor.fasp.ifmis.datacommon.formrule.dao.DataCommonOfficeRuleDAO;
import gov.calridor.fasp.ifmis.struts.bo.BaseBO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataCommonOfficeRuleBO extends BaseBO {

	/**
	 * The DAO that every group method delegates to; getUserBdgagency also queries through its
	 * JdbcTemplate directly.
	 */
	public DataCommonOfficeRuleDAO dcOfficeRuleDAO;

	/**
	 * @return the dcOfficeRuleDAO
	 */
	public DataCommonOfficeRuleDAO getDcOfficeRuleDAO() {
		return dcOfficeRuleDAO;
	}

	/**
	 * @param dcOfficeRuleDAO
	 *            the dcOfficeRuleDAO to set
	 */
	public void setDcOfficeRuleDAO(DataCommonOfficeRuleDAO dcOfficeRuleDAO) {
		this.dcOfficeRuleDAO = dcOfficeRuleDAO;
	}

	

	/**
	 * 取得当前业务用户所辖的部门
	 * 
	 * @param menuId
	 *            菜单Id
	 * @return 用户列表
	 * @throws AppException
	 */
	public List getBdgmanageUser(int menuId) throws AppException {
		int userid = 0;
		// An account user id other than 0 wins over the logged-in user's own id.
		if (SecureUtil.getAuthUser().getAccuserid() != 0) {
			userid = SecureUtil.getAuthUser().getAccuserid();
		} else {
			userid = SecureUtil.getCurrentUser().getUserid();
		}

		List list = new ArrayList();
		ElementDataRightBO elementDataRightBO = (ElementDataRightBO)FramestrutsFactory.getBean("fasp.ca.ElementDataRightBO");
		
		list = elementDataRightBO.obtainUserElementDataRight(userid, 0, menuId,"BDGMANAGEDIVISION");
		
		IDictionaryService dictionary = (IDictionaryService) FramestrutsFactory
				.getBean("fasp.dic.dictionaryService");

		List userList = new ArrayList();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			HashMap map = (HashMap) iter.next();

			String useridString = (String) map.get("itemid");
			// Division nodes are flagged as branches in place, inside the list the rights call
			// returned.
			map.put("isleaf", "0");

			List user = dictionary.findElementCodeByElement("USERID",
					"organtype='BDGMANAGEDIVISION' and organid ='"
							+ useridString + "'");

			// Divisions with no users are left out; a kept division is followed by its users, e.g.
			// D1 with users U1 and U2 gives D1, U1, U2, with both users pointing to D1 through
			// superitemid.
			if (user.size() > 0) {
				userList.add(map);
			}

			Iterator iterUser = user.iterator();
			while (iterUser.hasNext()) {
				HashMap mapUser = (HashMap) iterUser.next();
				Map userHashMap = new HashMap();
				userHashMap.put("itemid", mapUser.get("userid"));
				// Each user row needs non-null code and name, or toString throws a
				// NullPointerException.
				userHashMap.put("code", mapUser.get("code").toString());
				userHashMap.put("name", mapUser.get("name").toString());
				userHashMap.put("superitemid", useridString);
				userHashMap.put("isleaf", "1");
				userList.add(userHashMap);
			}

		}
		return userList;
	}

	/**
	 * 取得所有预算单位
	 * 
	 * @param menuId
	 *            菜单id
	 * @return 预算单位列表
	 * @throws AppException
	 */
	public List getUserBdgagency(int menuId, int userId) throws AppException {


		List list = new ArrayList();
		
		StringBuffer sBuffer =  new StringBuffer();
		// Reads every row of t_pubagency with no filter, so the result does not depend on the
		// user's data rights.
		sBuffer.append(" select itemid,code,name,isleaf,levelno,mofdepmanager,superitemid from t_pubagency ");
		
		// Rows come back sorted by code in ascending order.
		sBuffer.append(" order by code asc");
		
		// Each returned row is a map keyed by the selected column names as the driver reports
		// them.
		list = dcOfficeRuleDAO.getJdbcTemplate().queryForList(sBuffer.toString());
		
		return list;
	}
	
	/**
	 * The product value reaches the DAO query unchanged.
	 */
	public List getFormModelMainPermSet(String product) throws AppException {
		return dcOfficeRuleDAO.getFormModelMainPermSet(product);
	}
	public List getUserGroup() throws AppException {
		return dcOfficeRuleDAO.getUserGroup();
	}
	
	public List getConsoleGroup() throws AppException {
		return dcOfficeRuleDAO.getConsoleGroup();
	}
	
	public void saveUserGroup(String billids,String username,String userCode,int status) throws AppException {
		dcOfficeRuleDAO.saveUserGroup(billids, username, userCode,status);
	}
	
	public List getFromSubData(String consoleCode,String formid) throws Exception{
		return dcOfficeRuleDAO.getFromSubData(consoleCode,formid);
	}
	
	public void saveConsoleGroup(String name,List mainList,List subList,String code,int status) throws Exception {
		
		dcOfficeRuleDAO.saveConsoleGroup(name, mainList, subList, code,status);
	}
	
	public List getUserAndConsoleGroupByUser(String user) throws Exception{
		// Replaces the raw user list with the condition DataForInUtil.buildDataForIN builds over
		// column a.userid, so the DAO receives SQL condition text rather than ids.
		user = DataForInUtil.buildDataForIN(user, "a.userid");
		return dcOfficeRuleDAO.getUserAndConsoleGroupByUser(user);
	}
	
	/**
	 * Unlike the agency variant, a user-group code travels with the console code and the user
	 * list.
	 */
	public void saveUserAndConsoleGroup(String consoleCode,String userString,String userCode) throws Exception{
		dcOfficeRuleDAO.saveUserAndConsoleGroup(consoleCode, userString,userCode);
	}
	
	public List getBdgagencyByUserCode(String userCode) throws Exception{
		return dcOfficeRuleDAO.getBdgagencyByUserCode(userCode);
	}
	
	public List getFromData(String consoleCode) throws Exception{
		return dcOfficeRuleDAO.getFromData(consoleCode);
	}
	
	
	public List getUserAndConsoleGroup(String userid) throws Exception{
		return dcOfficeRuleDAO.getUserAndConsoleGroup(userid);
	}
	
	public int getUserDataByName(String userName) throws Exception{
		return dcOfficeRuleDAO.getUserDataByName(userName);
	}
	
	public int getConsoleDataByName(String consoleName) throws Exception{
		return dcOfficeRuleDAO.getConsoleDataByName(consoleName);
	}
	
	public void deleteConsoleGroup(String consoleCode) throws Exception {
		dcOfficeRuleDAO.deleteConsoleGroup(consoleCode);
	}

	public void deleteUserGroup(String userCode) throws Exception {
		dcOfficeRuleDAO.deleteUserGroup(userCode);
	}
}
