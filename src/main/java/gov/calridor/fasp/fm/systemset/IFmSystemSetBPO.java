package gov.calridor.fasp.fm.systemset;

import java.util.List;

/**
 * 由 FmSystemSetBPO 实现
 */
public interface IFmSystemSetBPO {

	/**
	 * 查找所有的系统设置信息
	 *
	 * @return
	 */
	public List findSystemSets();

	/**
	 * 保存所有的系统设置信息
	 *
	 * @param list
	 */
	public void saveSystemSets(List list);
}
