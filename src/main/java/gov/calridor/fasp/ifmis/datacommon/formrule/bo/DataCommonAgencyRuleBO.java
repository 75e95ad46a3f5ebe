/*
 * Supplies the agency-based form rule screens. It builds the tree of budget-management divisions
 * with their users and the list of budget agencies the signed-in user may see, both from data
 * rights held by ElementDataRightBO. Every form-permission group operation goes straight to
 * DataCommonAgencyRuleDAO. Both tree builders use the account user when one is set, otherwise the
 * current user. The DAO must be injected through the setter before any delegating method runs.
 */
package gov.calridor.fasp.ifmis.datacommon.formrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.ElementDataRightBO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.ifmis.datacommon.formrule.dao.DataCommonAgencyRuleDAO;
import gov.calridor.fasp.ifmis.struts.bo.BaseBO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 按部门定规则
 * 
 */
public class DataCommonAgencyRuleBO extends BaseBO {

	/**
	 * The DAO that all group reads and writes go to; it is null until setDcAgencyRuleDAO is
	 * called.
	 */
	private DataCommonAgencyRuleDAO dcAgencyRuleDAO;
	
	/**
	 * @return the dcAgencyRuleDAO
	 */
	public DataCommonAgencyRuleDAO getDcAgencyRuleDAO() {
		return dcAgencyRuleDAO;
	}
	/**
	 * @param dcAgencyRuleDAO the dcAgencyRuleDAO to set
	 */
	public void setDcAgencyRuleDAO(DataCommonAgencyRuleDAO dcAgencyRuleDAO) {
		this.dcAgencyRuleDAO = dcAgencyRuleDAO;
	}
	
	/**
	 * 取得当前业务用户所辖的部门
	 * @param menuId 菜单Id
	 * @return 用户列表
	 * @throws AppException
	 */
	public List getBdgmanageUser(int menuId) throws AppException {
		int userid = 0;
		// A nonzero account user id takes precedence over the logged-in user's own id, so data
		// rights follow the account user.
		if(SecureUtil.getAuthUser().getAccuserid() != 0) {
			userid = SecureUtil.getAuthUser().getAccuserid();
		} else {
			userid = SecureUtil.getCurrentUser().getUserid();
		}

		List list = new ArrayList(); 
		ElementDataRightBO elementDataRightBO = (ElementDataRightBO)FramestrutsFactory.getBean("fasp.ca.ElementDataRightBO");
		// Division rows the user holds rights to for this menu; each row is cast to HashMap below
		// and read by its itemid.
		list = elementDataRightBO.obtainUserElementDataRight(userid, 0, menuId, "BDGMANAGEDIVISION");
		
		IDictionaryService dictionary = (IDictionaryService)FramestrutsFactory.getBean("fasp.dic.dictionaryService");
		
		List userList = new ArrayList();
		Iterator iter = list.iterator();
		while(iter.hasNext()) {
			HashMap map = (HashMap)iter.next();

			String useridString = (String)map.get("itemid");
			// Marks the division as a branch node; this changes the map inside the rights list
			// itself.
			map.put("isleaf","0");

			List user = dictionary.findElementCodeByElement("USERID", "organtype='BDGMANAGEDIVISION' and organid ='"+useridString+"'");
			
			// A division is kept only when at least one user belongs to it, and it is added before
			// its users, so each parent precedes its children; e.g. division D1 with users U1 and
			// U2 yields D1, U1, U2.
			if(user.size()>0){
				userList.add(map);
			}
			
			Iterator iterUser = user.iterator();
			while (iterUser.hasNext()){
				HashMap mapUser = (HashMap)iterUser.next();
				Map userHashMap = new HashMap();
				userHashMap.put("itemid",mapUser.get("userid"));
				// Every user row needs non-null code and name, or toString throws a
				// NullPointerException.
				userHashMap.put("code",mapUser.get("code").toString());
				userHashMap.put("name",mapUser.get("name").toString());	
				// Links each user leaf to its division through the division's itemid.
				userHashMap.put("superitemid",useridString);
				userHashMap.put("isleaf","1");
				userList.add(userHashMap);
			}
			
		}
		return userList;
	}	
	
	/**
	 * 取得当前业务用户所辖的预算单位
	 * 
	 * @param menuId 菜单id
	 * @return 预算单位列表
	 * @throws AppException
	 */
	public List getUserBdgagency(int menuId) throws AppException {
		
		String showoffice = null;
		int userId = 0;
		ElementDataRightBO elementDataRightBO = (ElementDataRightBO)FramestrutsFactory.getBean("fasp.ca.ElementDataRightBO");
		
		List agencyList = new ArrayList();

		// Any failure reading the budget_showoffice setting, including a null DTO from the lookup,
		// surfaces as an AppException with a configuration message.
		try {
			ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");

			SystemSetDTO SystemSetDTO1=systemSetService.findSystemSetByCode("budget_showoffice"); 
			showoffice = SystemSetDTO1.getParamdata();
		} catch(Exception e) {
			throw new AppException("0","系统参数表缺少budget_showoffice参数的配置!");
		}

		
		if (SecureUtil.getAuthUser().getAccuserid() != 0) {
			userId = SecureUtil.getAuthUser().getAccuserid();
		} else {
			userId = SecureUtil.getCurrentUser().getUserid();
		}

		// Agency rows come straight from the user's BUDGETBDGAGENCY data rights for this menu and
		// already carry the tree fields copied below.
		List list = elementDataRightBO.obtainUserElementDataRight(userId, 0, menuId, "BUDGETBDGAGENCY");
		
		Iterator iter = list.iterator();
		while(iter.hasNext()) {
			HashMap map = (HashMap)iter.next();

			// Copies only the tree fields into a new map, so the caller gets fresh rows rather
			// than the rights maps themselves.
			Map refmap = new HashMap<Object,Object>();

			refmap.put("itemid",map.get("itemid"));
			refmap.put("code",map.get("code"));
			refmap.put("name",map.get("name"));
			refmap.put("isleaf",map.get("isleaf"));
			refmap.put("superitemid",map.get("superitemid"));
			
			// levelno is renamed to level in the returned row.
			refmap.put("level",map.get("levelno"));
	
			agencyList.add(refmap);
			
		}
		return agencyList;
	}
	
	/**
	 * Lists each form table with perm fixed at 1, without regard to any group.
	 */
	public List getFormModelMainPermSet() throws AppException{
		return dcAgencyRuleDAO.getFormModelMainPermSet();
	}
	
	public List getConsoleGroup() throws AppException{
		return dcAgencyRuleDAO.getConsoleGroup();
	}
	
	public List getFromSubData(String consoleCode,String formid) throws Exception{
		return dcAgencyRuleDAO.getFromSubData(consoleCode,formid);
	}
	
	/**
	 * Status 0 creates a new group under a fresh code; any other status replaces the rows already
	 * stored under code.
	 */
	public void saveConsoleGroup(String name,List mainList,List subList,String code,int status) throws Exception {
		
		dcAgencyRuleDAO.saveConsoleGroup(name, mainList, subList, code,status);
	}
	
	/**
	 * userString holds comma-separated agency ids; rows matching those agencies are removed before
	 * the new links are written.
	 */
	public void saveUserAndConsoleGroup(String consoleCode,String userString) throws Exception{
		dcAgencyRuleDAO.saveUserAndConsoleGroup(consoleCode, userString);
	}
	
	public List getFromData(String consoleCode) throws Exception{
		return dcAgencyRuleDAO.getFromData(consoleCode);
	}
	
	public List getFromDataByAgency(String bdgagency) throws Exception{
		return dcAgencyRuleDAO.getFromDataByAgency(bdgagency);
	}
	
	
	/**
	 * The count covers one main row per form, so a group holding three forms counts as 3, not 1.
	 */
	public int getConsoleDataByName(String consoleName) throws Exception{
		return dcAgencyRuleDAO.getConsoleDataByName(consoleName);
	}
	
	/**
	 * Removes the group's column rules, form rules and agency links.
	 */
	public void deleteConsoleGroup(String consoleCode) throws Exception {
		dcAgencyRuleDAO.deleteConsoleGroup(consoleCode);
	}
}
