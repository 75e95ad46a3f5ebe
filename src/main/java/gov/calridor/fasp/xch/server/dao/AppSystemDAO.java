/*
 * Data access for AppSystem, built on the get, find, save, update and delete helpers of
 * CommonHibernateDAOSupport. Lookups by ID use get, and every other lookup is an HQL string with
 * positional ? parameters whose values are passed in the same order. The download and upload
 * queries join the system's downloadDataTypes or uploadDataTypes collection and keep only rows
 * where both the system and the data type are enabled, sorted by accountYear then appSystemCode.
 * Single-result lookups take the first row of the list, or return null when it is empty.
 */
package gov.calridor.fasp.xch.server.dao;

import gov.calridor.fasp.xch.server.dto.AppSystem;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 应用系统的数据访问对象
 * <p>
 * 
 * @see gov.calridor.fasp.xch.server.dto.AppSystem 应用系统
 * 
 */
public class AppSystemDAO extends CommonHibernateDAOSupport {
	/**
	 * 日志记录器
	 */
	private static Log log = LogFactory.getLog(AppSystemDAO.class);
	
	public AppSystemDAO() {
		
	}
	
	/**
	 * 根据ID查找应用系统
	 * 
	 * @param appSystemId
	 *            应用系统的ID
	 * @return 应用系统对象。
	 */
	public AppSystem findAppSystemById(Integer appSystemId) {
		// Returns whatever get yields for the ID; deleteAppSystem treats null as not found.
		AppSystem appSystem = (AppSystem) get(AppSystem.class, appSystemId);
		return appSystem;
	}

	/**
	 * 查找全部应用系统
	 * 
	 * @return 应用系统列表。
	 */
	public List findAllAppSystem() {
		// Systems are grouped by accountYear, then ordered by appSystemCode within each year.
		String queryString = "select appSystem from AppSystem appSystem order by appSystem.accountYear, appSystem.appSystemCode";
		List appSystemList = find(queryString);
		
		return appSystemList;
	}
	
	public List findAppSystemByAccountYear(int accountYear) {
		String queryString = "select appSystem from AppSystem appSystem where appSystem.accountYear=? order by appSystem.appSystemCode";
		// The int year is boxed because find takes Object parameter values.
		Object value = new Integer(accountYear); 
		List appSystemList = find(queryString, value);
		
		return appSystemList;
	}
	
	public AppSystem findAppSystemByAppSystemCodeAndAccountYear(String appSystemCode, int accountYear) {
		String queryString = "select appSystem from AppSystem appSystem where appSystem.appSystemCode=? and appSystem.accountYear=?";
		// Array order must match the ? order in the query: code first, then year.
		Object[] values = new Object[] { appSystemCode, new Integer(accountYear) };
		List appSystemList = find(queryString, values);
		
		AppSystem appSystem = null;
		// The query has no ordering, so if several rows match, the one returned depends on the
		// order the database gives them; no match gives null.
		if (appSystemList.size() > 0) {
			appSystem = (AppSystem)appSystemList.get(0);
		}
		
		return appSystem;
	}
	
	public AppSystem findAppSystemByAppSystemCode(String appSystemCode) {
		// No year is bound here, so a code used in several account years can match several rows,
		// and only the first is returned.
		String queryString = "select appSystem from AppSystem appSystem where appSystem.appSystemCode=?";
		Object[] values = new Object[] { appSystemCode };
		List appSystemList = find(queryString, values);
		
		AppSystem appSystem = null;
		if (appSystemList.size() > 0) {
			appSystem = (AppSystem)appSystemList.get(0);
		}
		
		return appSystem;
	}
	
	/**
	 * 根据下载数据类型查找应用系统
	 * 
	 * @param dataTypeId
	 *            下载数据类型ID
	 * @return 应用系统列表。
	 */
	public List findAppSystemByDownloadDataTypeId(Integer dataTypeId) {
		String queryString = "select appSystem from AppSystem appSystem join appSystem.downloadDataTypes dataType where appSystem.enabled=? and dataType.enabled=? and dataType.dataTypeId=? order by appSystem.accountYear, appSystem.appSystemCode";
		// Two Boolean.TRUE values fill the two enabled checks, then the ID fills
		// dataType.dataTypeId; for ID 5 the query keeps enabled systems whose download types
		// include an enabled type 5.
		Object[] values = new Object[] { Boolean.TRUE , Boolean.TRUE, dataTypeId };
		List appSystemList = find(queryString, values);

		return appSystemList;		
	}
	
    /**
     * 根据下载数据类型编号和预算单位类型查找应用系统
     * 
     * @param dataTypeId
     *            下载数据类型ID
     * @param deptType
     *            预算单位类型
     * @return 应用系统列表。
     */
    public List findAppSystemByDownloadDataTypeIdAndDeptType(Integer dataTypeId,
            int deptType) {
        String queryString = "select appSystem from AppSystem appSystem join appSystem.downloadDataTypes dataType where appSystem.enabled=? and dataType.enabled=? and dataType.dataTypeId=? and appSystem.deptType=? order by appSystem.accountYear, appSystem.appSystemCode";
        // This is the query above with appSystem.deptType bound as a fourth parameter.
        Object[] values = new Object[] { Boolean.TRUE, Boolean.TRUE, dataTypeId, new Integer(deptType) };
        List appSystemList = find(queryString, values);

        return appSystemList;
    }
    
    /**
     * 根据下载数据类型、预算单位类型和预算单位代码查找应用系统
     * 
     * @param dataTypeId
     *            下载数据类型ID
     * @param deptType
     *            预算单位类型
     * @param deptCode
     *            预算单位代码
     * @return 应用系统列表。
     */
    public List findAppSystemByDownloadDataTypeIdAndDeptTypeAndDeptCode(Integer dataTypeId,
            int deptType, String deptCode) {
        String queryString = "select appSystem from AppSystem appSystem join appSystem.downloadDataTypes dataType where appSystem.enabled=? and dataType.enabled=? and dataType.dataTypeId=? and appSystem.deptType=? and appSystem.deptCode=? order by appSystem.accountYear, appSystem.appSystemCode";
        // deptCode is bound last, after deptType, matching the order of the ? markers.
        Object[] values = new Object[] { Boolean.TRUE, Boolean.TRUE, dataTypeId, new Integer(deptType), deptCode };
        List appSystemList = find(queryString, values);

        return appSystemList;
    }

	public List findAppSystemByUploadDataTypeId(Integer dataTypeId) {
		// Mirrors the download lookup but joins uploadDataTypes instead.
		String queryString = "select appSystem from AppSystem appSystem join appSystem.uploadDataTypes dataType where appSystem.enabled=? and dataType.enabled=? and dataType.dataTypeId=? order by appSystem.accountYear, appSystem.appSystemCode";
		Object[] values = new Object[] { Boolean.TRUE , Boolean.TRUE, dataTypeId };
		List appSystemList = find(queryString, values);

		return appSystemList;		
	}
	
	/**
	 * 添加应用系统。<br/>
	 * 
	 * @param appSystem
	 *            应用系统对象
	 * @return 应用系统ID
	 */
	public Integer addAppSystem(AppSystem appSystem) {
		// The returned ID is read from the entity after save, so it is whatever save has set on
		// it.
		save(appSystem);
		return appSystem.getAppSystemId();
	}

	/**
	 * 更新应用系统。
	 * 
	 * @param appSystem
	 *            应用系统对象
	 */
	public void updateAppSystem(AppSystem appSystem) {
		update(appSystem);
	}

	/**
	 * 删除应用系统
	 * 
	 * @param appSystemId
	 *            应用系统ID
	 */
	public void deleteAppSystem(Integer appSystemId) {
		// A missing ID is ignored rather than reported, because delete is only called on a loaded
		// entity.
		AppSystem appSystem = findAppSystemById(appSystemId);
		if (appSystem != null) {
			delete(appSystem);
		}
	}

}
