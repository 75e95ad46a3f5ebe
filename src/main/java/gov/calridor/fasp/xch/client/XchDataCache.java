/*
 * Keeps client-side maps of application systems and data types keyed by their codes.
 * iniLoadAllCache fills them from the exchange service. The service must be set before that call,
 * and every lookup returns null until the call has run.
 */
package gov.calridor.fasp.xch.client;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DataTypeDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: 交换客户端缓存的应用系统和数据类型（登录后从交换服务取一次）</p>
 */
public class XchDataCache {

	private IExchangeService exchangeService;

	/** 应用系统编码 -> AppSystemDTO */
	private Map appSystems = new HashMap();

	/** 数据类型编码 -> DataTypeDTO */
	private Map dataTypes = new HashMap();

	public void setExchangeService(IExchangeService exchangeService) {
		this.exchangeService = exchangeService;
	}

	/**
	 * 从交换服务加载全部应用系统和数据类型
	 * @throws AppException
	 */
	public synchronized void iniLoadAllCache() throws AppException {
		// Both maps are built in full before the fields are replaced. A failure in either service
		// call therefore throws before any assignment and leaves the earlier maps in place.
		Map newAppSystems = new HashMap();
		List appSystemList = exchangeService.findAllAppSystem();
		for (Iterator it = appSystemList.iterator(); it.hasNext();) {
			AppSystemDTO appSystem = (AppSystemDTO) it.next();
			// If two systems share a code, the later one replaces the earlier one in the map.
			newAppSystems.put(appSystem.getAppsystemcode(), appSystem);
		}
		Map newDataTypes = new HashMap();
		List dataTypeList = exchangeService.findAllDataType();
		for (Iterator it = dataTypeList.iterator(); it.hasNext();) {
			DataTypeDTO dataType = (DataTypeDTO) it.next();
			newDataTypes.put(dataType.getDatatypecode(), dataType);
		}
		appSystems = newAppSystems;
		dataTypes = newDataTypes;
	}

	/**
	 * 按编码取应用系统，没有时返回 null
	 */
	public AppSystemDTO getAppSystemByCode(String appSystemCode) {
		return (AppSystemDTO) appSystems.get(appSystemCode);
	}

	/**
	 * 按编码取应用系统id，没有时返回 null
	 */
	public Integer getAppIdByCode(String appSystemCode) {
		AppSystemDTO appSystem = getAppSystemByCode(appSystemCode);
		// Returns null both when the code is unknown and when the cached system has no id.
		return appSystem == null ? null : appSystem.getAppsystemid();
	}

	/**
	 * 按编码取数据类型，没有时返回 null
	 */
	public DataTypeDTO getDataTypeByCode(String dataTypeCode) {
		return (DataTypeDTO) dataTypes.get(dataTypeCode);
	}
}
