package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 FmBaseInfoManaBPO 实现
 */
public interface IFmBaseInfoManaBPO {

	/**
	 * 查询科目核算维度
	 *
	 * @param acctSysTypeId
	 * @return @throws AppException
	 */
	public List findElementSuits(int acctSysTypeId) throws AppException;

	/**
	 * 新增，更新{@link FmDoElementDTO}对象方法
	 *
	 * @param infos
	 * @return
	 * @throws AppException
	 */
	public List saveFmBaseInfos(List infos) throws AppException;

	/**
	 * 删除核算维度{@link FmDoElementDTO}
	 *
	 * @param dto
	 * @throws AppException
	 */
	public void deleteFmBaseInfo(FmDoElementDTO dto) throws AppException;

	/**
	 * 根据核算维度对象{@link FmDoElementDTO}中账簿类别主键查询核算维度
	 *
	 * @param acctSysTypeId
	 * @return
	 * @throws AppException
	 */
	public List findFmBaseinfos(int acctSysTypeId) throws AppException;

	/**
	 * 根据账务系统类别和源要素代码取值
	 *
	 * @param acctSysTypeId
	 * @param sourceElement
	 * @return
	 * @throws AppException
	 */
	public List findElementInfos(int acctSysTypeId, String sourceElement) throws AppException;

	/**
	 * 新增要素
	 *
	 * @param elements
	 * @param sourceElement
	 * @return
	 * @throws AppException
	 */
	public List createElementInfos(List elements, String sourceElement) throws AppException;

	/**
	 * 更新要素
	 *
	 * @param elements
	 * @param sourceElement
	 * @return
	 * @throws AppException
	 */
	public List updateElementInfos(List elements, String sourceElement) throws AppException;

	/**
	 * 删除要素
	 *
	 * @param elements
	 * @param sourceElement
	 * @return
	 * @throws AppException
	 */
	public List deleteElementInfos(List elements, String sourceElement) throws AppException;

	/**
	 * 获取某个账务系统类别的可供维护的数据集
	 *
	 * @param acctSysTypeId
	 * @return
	 * @throws AppException
	 */
	public List findElementByAcctsystype(int acctSysTypeId) throws AppException;
}
