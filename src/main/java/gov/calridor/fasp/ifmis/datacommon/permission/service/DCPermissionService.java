/*
 * Serves task classification permissions: loadComponent builds a tree of budget divisions and
 * their users, queryPermission lists one user's permission for each classification, and
 * savePermission replaces that user's permissions. The itemid parameter of the last two carries a
 * user id, which matches USERID in the DAO. Both of those handlers catch failures and return them
 * under the error key instead of throwing.
 */
package gov.calridor.fasp.ifmis.datacommon.permission.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.ca.data.ElementDataRightBO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultRequestReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.datacommon.permission.bo.DCPermissionBo;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DCPermissionService extends AbstractComponentService {
	private DCPermissionBo getDCPermissionBo() {
		return (DCPermissionBo) FramestrutsFactory
				.getBean("datacommon.DCPermissionBoTx");
	}

	protected DataUtil getDataUtil() {
		return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
	}

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		DefaultRequestReader reqReader = new DefaultRequestReader(request);
		// The dc_levelno system setting must hold integer text, or parseInt throws before anything
		// else is built.
		int levelno = Integer.parseInt(getDataUtil().getSystemSet(
				"dc_levelno"));
		config.put("clevelno", new Integer(levelno));
		int menuId = reqReader.readInt("submenu");
		int userid = 0;
		// A nonzero accuserid on the authenticated user takes precedence; otherwise the current
		// user's own userid drives the data-right lookup.
		if (SecureUtil.getAuthUser().getAccuserid() != 0) {
			userid = SecureUtil.getAuthUser().getAccuserid();
		} else {
			userid = SecureUtil.getCurrentUser().getUserid();
		}
		List list = new ArrayList();
		ElementDataRightBO elementDataRightBO =
	            (ElementDataRightBO) FramestrutsFactory.getBean("fasp.ca.ElementDataRightBO");
		list = elementDataRightBO.obtainUserElementDataRight(userid, 0, menuId, "BDGMANAGEDIVISION");
        IDictionaryService dictionary = (IDictionaryService) FramestrutsFactory.getBean("fasp.dic.dictionaryService");
        List userList = new ArrayList();
        Iterator iter=list.iterator();
        while(iter.hasNext()) {
        	// Each entry is a division node. It is marked as not a leaf and kept only when at
        	// least one user belongs to it, and its users follow it directly as leaf nodes whose
        	// superitemid is the division itemid. For example, division D with users U1 and U2
        	// yields D, U1, U2 in that order, while a division with no users is dropped.
        	HashMap map = (HashMap)iter.next();
        	String useridString = (String)map.get("itemid");
        	map.put("isleaf", "0");
        	List user= dictionary.findElementCodeByElement("USERID", "organtype='BDGMANAGEDIVISION' and organid ='"+useridString+"'");
    		if (user.size()>0)
    			userList.add(map);
    		Iterator iterUser=user.iterator();
        	while (iterUser.hasNext()) {
        		HashMap mapUser = (HashMap)iterUser.next();
    			Map userHashMap =new HashMap();
    			userHashMap.put("itemid",mapUser.get("userid"));
    			userHashMap.put("code",mapUser.get("code").toString());
    			userHashMap.put("name",mapUser.get("name").toString());
    			userHashMap.put("superitemid",useridString);
    			userHashMap.put("isleaf","1");
    			userList.add(userHashMap);
    		}        	
        }
		config.put("userlist", userList);
		return config;
	}

	public Map queryPermission(HashMap params) throws Exception {
		Map config = new HashMap();
		try {
			String itemid = params.get("itemid").toString();
			List permission = getDCPermissionBo().queryPermission(itemid);
			// Column names are lowercased so the client reads itemid, name and permission in a
			// fixed case.
			RecordSet rs = new RecordSet(permission, false);
			rs.setLowerColumnName(true);
			config.put("permission", rs);
		} catch (Exception e) {
			e.printStackTrace();
			String error = e.getMessage();
			// A null exception message is replaced by a fixed coded fallback text.
			if (error == null)
				error = "PFM2067-\u672a\u77e5\u9519\u8bef,\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458!";
			config.put("error", error);
		}
		return config;
	}

	public Map savePermission(HashMap params) throws Exception {
		Map config = new HashMap();
		try {
			List inputjson = (List) params.get("rsjason"); 
			String itemid = params.get("itemid").toString();
			// Deleting before inserting means the saved list replaces the user's existing
			// permission rows instead of merging with them.
			getDCPermissionBo().delPermission(itemid);
			getDCPermissionBo().savePermission(inputjson, itemid);
		} catch (Exception e) {
			e.printStackTrace();
			String error = e.getMessage();
			if (error == null)
				error = "PFM2067-\u672a\u77e5\u9519\u8bef,\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458!";
			config.put("error", error);
		}
		return config;
	}
}
