package gov.calridor.fasp.xch.path.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.path.dto.PathDescriptDTO;
import gov.calridor.fasp.xch.path.dto.PathDescriptSimpleDTO;

import java.util.List;

/**
 * Persistence contract for path descriptions. In PathDescriptDAO, create and update reject a code
 * or name already used by another record, compared trimmed and lower-cased.
 * findPathDescriptByIdNotRel returns an empty DTO when no record matches. deletePathDescriptByDto
 * refuses deletion while a data unit refers to the record.
 */
public interface IPathDescriptDAO {

	/**
	 * 创建路径描述
	 * 
	 * @param pathDescript
	 *            需要持久的路径描述 <code>PathDescript</code> 对象
	 * 
	 * @return 持久成功的路径描述 <code>PathDescript</code> 对象
	 */
	public PathDescriptDTO createPathDescript(PathDescriptDTO pathDescript)
			throws AppException;

	/**
	 * 根据路径描述ID查询路径描述
	 * 
	 * @param pathDescriptId
	 *            输入的路径描述的ID
	 * 
	 * @return 查询出来的路径描述 <code>PathDescript</code> 对象
	 */
	public PathDescriptDTO findPathDescriptById(int pathDescriptId)
			throws AppException;

	/**
	 * 根据ID查询路径描述
	 * 
	 * @param pathDescriptId
	 * @return <code>PathDescriptSimpleDTO</code>
	 */
	public PathDescriptSimpleDTO findPathDescriptByIdNotRel(int pathDescriptId);

	/**
	 * 更新路径描述
	 * 
	 * @param pathDescript
	 *            输入的路径描述 <code>PathDescript</code> 对象
	 * 
	 * @return 更新后的路径描述 <code>PathDescript</code> 对象
	 */
	public PathDescriptDTO updatePathDescript(PathDescriptDTO pathDescript)
			throws AppException;

	/**
	 * 查找所有路径描述
	 * 
	 * @return PathDescript list <code>PathDescriptDTO</code>
	 */
	public List findAllPathDescript();

	/**
	 * 根据pathDescript集合删除
	 * 
	 * @param pathDescripts
	 *            集合对象
	 */
	public void deletePathDescript(List pathDescripts);

	/**
	 * 查找所有简化路径描述
	 * 
	 * @return List<code>PathDescriptSimpleDTO</code>
	 */
	public List findAllSimplePathDescript();

	/**
	 * 根据pathDescriptDTO删除路径描述
	 * 
	 * @param pathDescriptdto
	 * @throws AppException
	 */
	public void deletePathDescriptByDto(PathDescriptDTO pathDescriptdto)
			throws AppException;
}
