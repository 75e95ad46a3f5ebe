/*
 * Delegates both system-setting calls unchanged to the injected FmSystemSetBO; this class holds no
 * rules, so behaviour such as skipping empty saves comes from that object.
 */
package gov.calridor.fasp.fm.systemset;

import java.util.List;

/**
 * 系统设置的放入切面对象
 */
public class FmSystemSetBPO implements IFmSystemSetBPO {

	private FmSystemSetBO theFmSystemSetBO;
	
	/**
	 * 查找所有的系统设置信息
	 * 
	 * @return
	 */
	public List findSystemSets() {
		
		return theFmSystemSetBO.findSystemSets();
	}
	
	/**
	 * 保存所有的系统设置信息
	 * 
	 * @param list
	 */
	public void saveSystemSets(List list) {
		
		theFmSystemSetBO.saveSystemSets(list);
	}
	
	public void setTheFmSystemSetBO(FmSystemSetBO theFmSystemSetBO) {
		this.theFmSystemSetBO = theFmSystemSetBO;
	}
}
