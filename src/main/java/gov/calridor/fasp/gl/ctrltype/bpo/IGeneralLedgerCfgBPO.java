package gov.calridor.fasp.gl.ctrltype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;

import java.util.List;
import java.util.Map;

/**
 * <p>Description: 总账控制表类型、控制表科目及控制字段的配置服务接口 </p>
 *
 */
public interface IGeneralLedgerCfgBPO {
	/**
	 * 查询所有控制表类型
	 * @return java.util.List
	 * @throws AppException
	 */
	public List getAllControlTypes() throws AppException;
	/**
	 * 更新控制表类型
	 * @param controlTypes
	 * @return java.util.List
	 * @throws AppException
	 */
	public List updateControlType(List controlTypes) throws AppException;
	/**
	 * 保存控制表税目
	 * @param ctrlAccount
	 * @return java.util.List
	 * @throws AppException
	 */
	public List saveCtrlAccounts(List ctrlAccount) throws
			AppException;

	/**
	 * 据控制表获取控制表字段列表
	 * @param ctrlTypeDTO
	 * @return java.util.List
	 * @throws AppException
	 */
	public List findColumnByControlTable(CtrlTypeDTO ctrlTypeDTO) throws AppException;

	/**
	 * 更新控制表字段的定义（增加、删除和更新）
	 * @param columns：controlcolumn和glcolumn
	 * & ctrlTypeDTO(字段所在的控制表类型)
	 * 前台显示的时候可以从ctrlTypeDTO.getCtrlColumns()获得控制字段对象
	 * 如果想同时显示出无效的辅助字段，那么需要从总账字段表中获取该数据
	 * @return java.util.List
	 * @throws AppException
	 */
	public abstract List updateControlTableColumns(List columns, CtrlTypeDTO ctrlType)
			throws AppException;

	/**
	 * 获取控制表科目对应的数据：
	 * 1.所有部门科目<FmAccountDTO>;
	 * 2.所有已设置控制表科目的部门<CtrlAccountDTO>；
	 * 3.所有可用的控制表类型<CtrlTypeDTO>；
	 * @return java.util.Map
	 * @throws AppException
	 */
	public Map getCtrlAccountData() throws AppException;

	/**
	 * 更新总账控制字段
	 * @param glColumns
	 * @return java.util.List
	 * @throws AppException
	 */
	public List updateGLColumn(List glColumns) throws AppException;

	/**
	 * 获取所有总账控制字段
	 * @return java.util.List
	 * @throws AppException
	 */
	public List getAllGLColumns() throws AppException;
	/**
	 * 获取部门的设置的受松紧度控制的控制表科目
	 * @return java.util.Map
	 * @throws AppException
	 */
	public Map getCtrlAcctFlex() throws AppException;
	/**
	 * 获取部门设置的受合并控制的科目
	 * @return java.util.Map
	 * @throws AppException
	 */
	public Map getCtrlAcctCom() throws AppException;
}
