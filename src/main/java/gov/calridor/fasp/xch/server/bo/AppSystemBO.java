/*
 * Business rules for application-system records, built on an injected AppSystemDAO. Lookups pass
 * straight to the DAO and only add a debug log line. Adds and updates first run checkAppSystem for
 * required fields, then treat the application-system code plus account year as a unique key before
 * writing. The batch add and update methods loop over the single-record methods and re-read each
 * record by id. The department-code lookup splits a comma-separated list and joins the DAO results
 * for each code.
 */
package gov.calridor.fasp.xch.server.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dao.AppSystemDAO;
import gov.calridor.fasp.xch.server.dto.AppSystem;
import gov.calridor.fasp.xch.server.util.ExchUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 资源库应用系统的业务类。
 */
public class AppSystemBO {
	private static final Log log = LogFactory.getLog(AppSystemBO.class); // 记录器对象
	/**
	 * Set through setAppSystemDAO; every method uses it, so it must be injected before the first
	 * call or the call fails with a NullPointerException.
	 */
	private AppSystemDAO	appSystemDAO;
	
	public AppSystemBO() {
	}
	
	/** 设置应用系统DAO的接口类。
	 * 
	 * @param appSystemDAO 应用系统DAO的接口类。
	 */
	public void setAppSystemDAO(AppSystemDAO appSystemDAO) {
		this.appSystemDAO = appSystemDAO;
	}
	
	/** 根据应用系统ID，获取应用系统。
	 * 
	 * @param appSystemId 应用系统ID。
	 * @return 应用系统ID为appSystemId的应用系统。
	 * @throws AppException
	 */
	public AppSystem findAppSystemById(Integer appSystemId) throws AppException {
		AppSystem appSystem = appSystemDAO.findAppSystemById(appSystemId);
		if (log.isDebugEnabled()) {
			log.debug("结束调用findAppSystemById(): appSystem=" + appSystem);
		}
		return appSystem;
	}
	
	/** 获取所有应用系统。
	 * 
	 * @return 所有应用系统的列表。
	 * @throws AppException
	 */
	public List findAllAppSystem() throws AppException {
		List appSystemList = appSystemDAO.findAllAppSystem();
		if (log.isDebugEnabled()) {
			log.debug("结束调用findAllAppSystem()");
		}
		return appSystemList;
	}
	
	/** 根据财政年度，获取应用系统。
	 * 
	 * @param accountYear 财政年度。
	 * @return accountYear指定财政年度的应用系统列表。
	 * @throws AppException
	 */
	public List findAppSystemByAccountYear(int accountYear) throws AppException {
		List appSystemList = appSystemDAO.findAppSystemByAccountYear(accountYear);
		if (log.isDebugEnabled()) {
			log.debug("结束调用findAppSystemByAccountYear()");
		}
		return appSystemList;
	}
	
	/** 根据应用系统编码和财政年度，获取应用系统。
	 * 
	 * @param appSystemCode 应用系统编码。
	 * @param accountYear 财政年度。
	 * @return 应用系统编码是appSystemCode，并且财政年度是accountYear的应用系统。
	 * @throws AppException
	 */
	public AppSystem findAppSystemByAppSystemCodeAndAccountYear(String appSystemCode, int accountYear) throws AppException {
		AppSystem appSystem = appSystemDAO.findAppSystemByAppSystemCodeAndAccountYear(appSystemCode, accountYear);
		if (log.isDebugEnabled()) {
			log.debug("结束调用findAppSystemByAppSystemCodeAndAccountYear(): appSystem=" + appSystem);
		}
		return appSystem;
	}
	
	/** 根据可下载数据类型ID，获取应用系统。
	 * 
	 * @param dataTypeId 数据类型ID。
	 * @return 可下载数据类型ID为dataTypeId的应用系统列表。
	 * @throws AppException
	 */
	public List findAppSystemByDownloadDataTypeId(Integer dataTypeId) throws AppException {
		List appSystemList = appSystemDAO.findAppSystemByDownloadDataTypeId(dataTypeId);
		if (log.isDebugEnabled()) {
			log.debug("结束调用findAppSystemByDownloadDataTypeId()");
		}
		return appSystemList;
	}
	
	/** 根据可下载数据类型ID和预算单位类型，获取应用系统。
	 * 
	 * @param dataTypeId 数据类型ID。
	 * @param deptType 预算单位类型。
	 * @return 可下载数据类型ID为dataTypeId并且预算单位类型是deptType的应用系统列表。
	 * @throws AppException
	 */
	public List findAppSystemByDownloadDataTypeIdAndDeptType(Integer dataTypeId, int deptType) throws AppException {
		List appSystemList = appSystemDAO.findAppSystemByDownloadDataTypeIdAndDeptType(dataTypeId, deptType);
		if (log.isDebugEnabled()) {
			log.debug("结束调用findAppSystemByDownloadDataTypeIdAndDeptType()");
		}
		return appSystemList;
	}
	
	/** 根据可下载数据类型ID、预算单位类别和预算单位代码，获取应用系统。
	 * 
	 * @param dataTypeId 数据类型ID。
	 * @param deptType 预算单位类别。
	 * @param deptCode 预算单位代码。
	 * @return 可下载数据类型ID为dataTypeId，预算单位类别为deptType，并且预算单位代码包含
	 * 在deptCode中的所有应用系统的列表。
	 * @throws AppException
	 */
	public List findAppSystemByDownloadDataTypeIdAndDeptTypeAndDeptCode(Integer dataTypeId, int deptType, String deptCode) throws AppException {
		// A null or whitespace-only code is rejected before any splitting, so an empty request
		// never reaches the DAO; the escaped message fills both message arrays of the AppException
		// with code 210001.
		if (deptCode == null || deptCode.trim().length() == 0) {
			// 如果参数机构编码是空值，则产生业务逻辑异常
			String errorMessage = "内部错误：参数机构编码[deptCode]是空值";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}
		deptCode = deptCode.trim();
		// The keyword is compared after trimming and ignoring case, so " ALL " or "All" widen the
		// search to every department of the given type through the two-argument lookup.
		if (deptCode.equalsIgnoreCase("all")) { 
			// 机构编码为全部"all"：返回所有应用系统
			return findAppSystemByDownloadDataTypeIdAndDeptType(dataTypeId, deptType);
		}
		// 把机构编码以逗号分隔，分割成机构编码的数组
		List appSystemList = new ArrayList();
		// For example "001, 002,,003" splits into "001", " 002", "" and "003"; the empty piece is
		// skipped and " 002" is trimmed, giving three DAO queries whose results are appended in
		// that order.
		String[] splitedDeptCode = deptCode.split(",");
		for (int i=0; i<splitedDeptCode.length; i++) {
			String tmpDeptCode = splitedDeptCode[i];
			if (tmpDeptCode == null || tmpDeptCode.trim().length() == 0) {
				continue;
			}
			tmpDeptCode = tmpDeptCode.trim();
			// 逐个查询数组中的机构编码的应用系统列表，然后都把这些应用系统返回到appSystemList中
			List tmpAppSystemList = appSystemDAO.findAppSystemByDownloadDataTypeIdAndDeptTypeAndDeptCode(dataTypeId, deptType, tmpDeptCode);
			// Results are concatenated without removing duplicates, so a code listed twice, or a
			// system matched by several codes, appears more than once.
			appSystemList.addAll(tmpAppSystemList);
		}
		
		if (log.isDebugEnabled()) {
			log.debug("结束调用findAppSystemByDownloadDataTypeIdAndDeptTypeAndDeptCode()");
		}
		return appSystemList;
	}
	
	/** 根据可上传数据类型ID，获取应用系统。
	 * 
	 * @param dataTypeId 数据类型ID。
	 * @return 可上传数据类型ID为dataTypeId的应用系统列表。
	 * @throws AppException
	 */
	public List findAppSystemByUploadDataTypeId(Integer dataTypeId) throws AppException {
		List appSystemList = appSystemDAO.findAppSystemByUploadDataTypeId(dataTypeId);
		if (log.isDebugEnabled()) {
			log.debug("结束调用findAppSystemByUploadDataTypeId()");
		}
		return appSystemList;
	}
	
	/** 添加应用系统。
	 * 
	 * @param appSystem 需要添加的应用系统。
	 * @return 添加应用系统appSystem成功后，返回应用系统的标识ID。 
	 * @throws AppException
	 */
	public Integer addAppSystem(AppSystem appSystem) throws AppException {
		// 校验数据完整性与合法性
		checkAppSystem(appSystem, 0);

		// Field checks run first, so this lookup never runs with a blank code; any stored record
		// with the same code and year blocks the insert.
		String appSystemCode = appSystem.getAppSystemCode();
		int accountYear = appSystem.getAccountYear();
		// 校验数据的唯一性：根据参数的应用系统编码和会计年度，检查是否数据已经存在
		AppSystem oldAppSystem = appSystemDAO.findAppSystemByAppSystemCodeAndAccountYear(appSystemCode, accountYear);
		if (oldAppSystem != null) {
			// 如果数据存在，则产生业务逻辑异常
			String errorMessage = "应用系统已经存在[appSystem=" + oldAppSystem + "]";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}
		// 添加应用系统到数据库中
		Integer appSystemId = appSystemDAO.addAppSystem(appSystem);
		if (log.isDebugEnabled()) {
			log.debug("结束调用addAppSystem(): appSystem=" + appSystem);
		}
		return appSystemId;
	}
	
	/** 一次提交添加多个应用系统。
	 * 
	 * @param appSystemList 需要添加的应用系统的列表。
	 * @return 添加appSystemList中所有应用系统成功后，返回已经添加的所有应用系统的列表。
	 *         列表中应用系统的顺序与appSystemList列表中应用系统顺序相同。
	 * @throws AppException
	 */
	public List addAllAppSystem(List appSystemList) throws AppException {
		List newAppSystemList = new ArrayList();
		// Each element goes through the full single add and is then re-read by its new id, so the
		// result holds stored records in input order; the loop stops at the first element that
		// throws, and elements before it have already been passed to the DAO.
		for (int i=0; i<appSystemList.size(); i++) {
			AppSystem appSystem = (AppSystem)appSystemList.get(i);
			Integer appSystemId = addAppSystem(appSystem);
			newAppSystemList.add(findAppSystemById(appSystemId));
		}
		return newAppSystemList;
	}
	
	/** 更新应用系统。
	 * 
	 * @param appSystem 需要更新的应用系统。
	 * @throws AppException
	 */
	public void updateAppSystem(AppSystem appSystem) throws AppException {
		// 校验数据完整性与合法性
		checkAppSystem(appSystem, 1);

		Integer appSystemId = appSystem.getAppSystemId();

		// 校验数据是否存在：根据应用系统ID，查询数据库是否数据存在。
		AppSystem oldAppSystem = appSystemDAO.findAppSystemById(appSystemId);
		if (oldAppSystem == null) {
			//　更新的应用系统在数据库中不存在，产生业务逻辑异常
			String errorMessage = "找不到应用系统[appSystemId=" + appSystemId + "]";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}

		String appSystemCode = appSystem.getAppSystemCode();
		int accountYear = appSystem.getAccountYear();
		// 校验数据的唯一性：根据参数的应用系统编码和会计年度，检查是否数据已经存在
		AppSystem oldAppSystem2 = appSystemDAO.findAppSystemByAppSystemCodeAndAccountYear(appSystemCode, accountYear);
		// A match is allowed when it is the record being updated, so saving without changing code
		// or year passes; e.g. updating id 5 when the pair belongs to id 5 passes, but if it
		// belongs to id 7 the update throws.
		if (oldAppSystem2 != null && !oldAppSystem2.getAppSystemId().equals(appSystemId)) {
			// 如果数据存在并且应用系统ID与修改的应用系统不相同，则产生逻辑异常
			String errorMessage = "修改的应用系统的编码和财政年度与已经存在数据重复[appSystemCode=" + appSystemCode + ", accountYear=" + accountYear + "]";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}

		// 更新应用系统的属性
		ExchUtils.copyProperties(oldAppSystem, appSystem);
		appSystemDAO.updateAppSystem(oldAppSystem);
		if (log.isDebugEnabled()) {
			log.debug("结束调用uploadAppSystem(): appSystem=" + oldAppSystem);
		}
	}
	
	/** 一次提交更新多个应用系统。
	 * 
	 * @param appSystemList 需要更新的应用系统的列表。
	 * @throws AppException
	 */
	public List updateAllAppSystem(List appSystemList) throws AppException {
		List newAppSystemList = new ArrayList();
		// Same pattern as addAllAppSystem: each record is updated, then re-read by its id in list
		// order, and the first failure ends the loop with earlier updates already passed to the
		// DAO.
		for (int i=0; i<appSystemList.size(); i++) {
			AppSystem appSystem = (AppSystem)appSystemList.get(i);
			updateAppSystem(appSystem);
			newAppSystemList.add(findAppSystemById(appSystem.getAppSystemId()));
		}
		return newAppSystemList;
	}
	
	/** 删除应用系统。
	 * 
	 * @param appSystemId 需要删除的应用系统ID。
	 */	
	public void deleteAppSystem(Integer appSystemId) {
		// No validation or existence check happens here; the id goes straight to the DAO.
		appSystemDAO.deleteAppSystem(appSystemId);
		if (log.isDebugEnabled()) {
			log.debug("结束调用deleteAppSystem(): appSystemId=" + appSystemId);
		}
	}
	
	/** 一次提交删除多个应用系统。
	 * 
	 * @param appSystemIdList 需要删除的应用系统ID的列表。
	 */	
	public void deleteAllAppSystem(List appSystemIdList) {
		// Ids are deleted one at a time in list order; each element must be an Integer, or the
		// cast throws ClassCastException.
		for (int i=0; i<appSystemIdList.size(); i++) {
			appSystemDAO.deleteAppSystem((Integer)appSystemIdList.get(i));
		}
	}
	
	/** 校验应用系统数据的完整性和合法性。
	 * 
	 * @param appSystem 需要校验数据的应用系统。
	 * @param checkType 校验类型：0-添加应用系统时的校验；1-更新应用系统时的校验。
	 */
	private void checkAppSystem(AppSystem appSystem, int checkType) throws AppException {
		// Checks run in the order code, name, account year, and the first failure throws, so one
		// call reports at most one problem.
		String appSystemCode = appSystem.getAppSystemCode();
		String appSystemName = appSystem.getAppSystemName();
		int accountYear = appSystem.getAccountYear();
		appSystem.getAdmDivCode();
		appSystem.getDeptCode();
		
		// 应用系统编码不能是null或空字符串
		if (appSystemCode == null || appSystemCode.trim().length() == 0) {
			// 添加的应用系统编码是空值，则产生业务逻辑异常
			String errorMessage = "应用系统编码[appSystemCode]是空值";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}

		// 应用系统名称不能是null或空字符串
		if (appSystemName == null || appSystemName.trim().length() == 0) {
			// 添加的应用系统名称是空值，则产生业务逻辑异常
			String errorMessage = "应用系统名称[appSystemName]是空值";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}

		// 应用系统的财政年度必须是正整数
		if (accountYear <= 0) {
			String errorMessage = "财政年度[accountYear=" + accountYear + "]非法";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}
	}
}
