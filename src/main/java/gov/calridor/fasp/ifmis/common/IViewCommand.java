package gov.calridor.fasp.ifmis.common;

import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.util.Map;

/**
 * 单据之间、额度与单据之间的数据项拷贝。editForm 的键为页面上编辑的数据项。
 */
public interface IViewCommand {

	/**
	 * 额度记录拷贝到业务单据（页面编辑的数据项除外），返回目标单据
	 */
	public Object copyCtrilToApp(Object ctrlRecord, Object target, ConfigElement editForm);

	/**
	 * 源单据拷贝到目标单据（页面编辑的数据项除外），返回目标单据
	 */
	public Object copyFromSrcVoucher(Object source, Object target, ConfigElement editForm);

	/**
	 * 页面编辑的数据项从新单据拷贝到原单据，返回原单据
	 */
	public Object copyToVoucher(Object source, Object target, ConfigElement editForm);

	/**
	 * Map 中的值（键为属性名）写入单据
	 */
	public void copyFromMap(Object target, Map values);
}
