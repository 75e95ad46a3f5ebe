/*
 * Forwards element-code create, delete, update and query calls to the year's exchange service.
 * Each call carries a UserDTO built from the caller's user code, an empty password and the year as
 * text. Versions and sync go through the DataSyncBO bean. queryElementVersion returns a map from
 * element code to version. syncElementCode takes such a map back, turns each entry into a row, and
 * asks for the codes changed since. The local-store and voucher sync operations throw
 * UnsupportedOperationException.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.ex.remote.IExService;
import gov.calridor.fasp.service.ElementService;
import gov.calridor.fasp.service.dto.UserDTO;
import gov.calridor.fasp.service.util.FaspRemotingFactory;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据元代码服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.ElementServiceImpl）。
 * 由平台的交换服务 IExService（ExServiceBPO：数据元代码的增删改查与版本）完成。
 * 数据元代码为 List(Map)，elementCode 为数据元编码。调用者只给出用户编码，不带密码，所以不切换登录用户。
 * 版本与同步由数据同步 DataSyncBO（findSyncVersionByElementCode、syncElementCodeByCode：
 * 基础资料表的同步版本 t_dicsynctableversion）完成。
 */
public class ElementServiceImpl implements ElementService {

	public ElementServiceImpl() {
	}

	private IExService getExService(int year) {
		return FaspRemotingFactory.getExService(year);
	}

	private UserDTO getUser(String userCode, int year) {
		// A null user code becomes an empty string, and the password is always empty. The year is
		// passed as its decimal string.
		return new UserDTO(userCode == null ? "" : userCode, "", String.valueOf(year));
	}

	public List createElementCode(String userCode, String elementCode, int year, List elements) throws Exception {
		return getExService(year).createElementCode(getUser(userCode, year), elementCode, elements);
	}

	public List deleteElementCode(String userCode, String elementCode, int year, List elements) throws Exception {
		return getExService(year).deleteElementCode(getUser(userCode, year), elementCode, elements);
	}

	public List updateElementCode(String userCode, String elementCode, int year, List elements) throws Exception {
		return getExService(year).updateElementCode(getUser(userCode, year), elementCode, elements);
	}

	public List queryAllElementCode(String userCode, String elementCode, int year) throws Exception {
		return getExService(year).findAllElementCode(getUser(userCode, year), elementCode);
	}

	private DataSyncBO getDataSyncBO() {
		return (DataSyncBO) ServiceBeans.getBean("fasp.dic.datasync.dataSyncBO");
	}

	/**
	 * 各数据元代码所在基础资料表的同步版本号：Map(数据元编码, 版本号)
	 */
	public Map queryElementVersion(String userCode, int year, List elementCodes) throws Exception {
		Map result = new HashMap();
		// Each returned row is a map with the keys elementcode and version.
		List versions = getDataSyncBO().findSyncVersionByElementCode(elementCodes);
		for (Iterator it = versions.iterator(); it.hasNext();) {
			Map version = (Map) it.next();
			// When two rows share an element code, the later row overwrites the earlier one in the
			// result.
			result.put(version.get("elementcode"), version.get("version"));
		}
		return result;
	}

	/**
	 * 按调用方已有的版本（Map(数据元编码, 版本号)，见 queryElementVersion）取各数据元此后变更的代码
	 */
	public List syncElementCode(String userCode, int year, Map versions) throws Exception {
		List elementVersions = new ArrayList();
		// An empty versions map sends an empty row list to syncElementCodeByCode.
		for (Iterator it = versions.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Map row = new HashMap();
			row.put("elementcode", entry.getKey());
			// Versions are sent as strings, so an Integer 7 becomes "7", while null stays null.
			row.put("version", entry.getValue() == null ? null : entry.getValue().toString());
			elementVersions.add(row);
		}
		return getDataSyncBO().syncElementCodeByCode(elementVersions);
	}

	public boolean isExistElementData(String elementCode, int year) {
		try {
			// Looks up the codes with an empty user code.
			List codes = getExService(year).findAllElementCode(getUser("", year), elementCode);
			// Returns true only when the service gives back a non-null, non-empty list.
			return codes != null && !codes.isEmpty();
		} catch (Exception e) {
			// The checked exception is rethrown as AppRuntimeException with its cause kept,
			// because this method declares no checked exceptions.
			throw new AppRuntimeException("查询数据元" + elementCode + "的代码失败：" + e.getMessage(), e);
		}
	}

	/**
	 * 以下为外部系统本地库与平台之间的同步，由外部系统自己完成，平台没有对应的服务
	 */
	public List saveElementDataLocal(String userCode, String elementCode, int year, List elements) throws Exception {
		throw new UnsupportedOperationException("saveElementDataLocal：平台没有外部系统本地库的服务");
	}

	public void returnControl(String userCode, int year, List elements) throws Exception {
		throw new UnsupportedOperationException("returnControl：平台没有对应的服务");
	}

	public List syncaddElementCode(String userCode, String elementCode, int year, List elements) throws Exception {
		throw new UnsupportedOperationException("syncaddElementCode：平台没有外部系统本地库的服务");
	}

	public void syncElementCodeForVoucher() {
		throw new UnsupportedOperationException("syncElementCodeForVoucher：平台没有外部系统本地库的服务");
	}

	public void syncElementByCode(String elementCode, int year) {
		throw new UnsupportedOperationException("syncElementByCode：平台没有外部系统本地库的服务");
	}
}
