package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmElementMappingDTO;
import java.util.Collection;
import java.util.List;

/**
 * 由 FmElementMappingDAO 实现
 */
public interface IFmElementMappingDAO {

	/**
	 * 根据方案ID和科目类型获取科目映射信息。
	 * @param acctsysid 方案ID
	 * @param type 要素映射类型（科目类型）
	 * @return List
	 * @throws AppException
	 */
	public List getElementMappingList(int acctsysid, int type) throws AppException;

	/**
	 * 保存科目映射信息集合。
	 * @param eleMappingList 科目映射信息集合
	 * @throws AppException
	 */
	public void saveElementMappingList(List eleMappingList) throws AppException;

	/**
	 * 保存单条科目映射信息。
	 * @param eleMappingDTO 科目映射信息对象
	 * @throws AppException
	 */
	public void saveElementMapping(FmElementMappingDTO eleMappingDTO) throws AppException;

	/**
	 * 根据科目映射信息集合删除科目映射信息。
	 * @param eleMappingList 科目映射信息集合
	 * @throws AppException
	 */
	public void removeElementMappings(List eleMappingList) throws AppException;

	/**
	 *  根据科目映射信息删除科目映射信息。
	 * @param eleMappingDTO 科目映射信息对象
	 */
	public void removeElementMapping(FmElementMappingDTO eleMappingDTO) throws AppException;

	/**
	 * 更新科目对照信息缓存
	 * @param ids 方案ID集合
	 */
	public void updateCacheElementMappings(Collection ids);

	public List getElementMappingListBySourceCord(String paramString,int paramInt) throws AppException;
}
