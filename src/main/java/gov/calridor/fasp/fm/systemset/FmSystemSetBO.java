/*
 * Business object for system settings that passes reads and writes through to the injected
 * system-setting service, which must be set through the setter before either method is called.
 */
package gov.calridor.fasp.fm.systemset;

import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;

import java.util.List;

/**
 * 系统设置
 */
public class FmSystemSetBO {

	/**
	 * 系统设置
	 */
	private ISystemSetService theSystemSetService;
	
	/**
	 * 查找所有的系统设置信息
	 * 
	 * @return
	 */
	public List findSystemSets() {
		
		return theSystemSetService.findAllSystemSet();
	}
	
	/**
	 * 保存所有的系统设置信息
	 * 
	 * @param list
	 */
	public void saveSystemSets(List list) {
		
		// A null or empty list returns without touching the service, so no update is issued for an
		// empty batch.
		if (ValidateFmVoucherUtil.isNullOrEmpty(list))
			return;
		
		theSystemSetService.updateSystemSet(list);
	}
	
	public void setTheSystemSetService(ISystemSetService theSystemSetService) {
		this.theSystemSetService = theSystemSetService;
	}
}
