package gov.calridor.fasp.xch.path.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.path.dao.IPathDescriptDAO;
import gov.calridor.fasp.xch.path.dto.PathDescriptDTO;
import gov.calridor.fasp.xch.path.dto.PathDescriptSimpleDTO;

import java.util.List;

/**
 * 路径描述BO类
 * 
 */
public class PathDescriptBO {

	/**
	 * 路径描述DAO类
	 */
	private IPathDescriptDAO pathDescriptDAO;

	/**
	 * 创建路径描述
	 * 
	 * @param pathDescript
	 *            需要持久的路径描述 <code>PathDescript</code> 对象
	 * 
	 * @return 持久成功的路径描述 <code>PathDescript</code> 对象
	 * 
	 */
	public PathDescriptDTO createPathDescript(PathDescriptDTO pathDescript)
			throws AppException {
		// The DAO rejects a code or name that is already taken, comparing trimmed and lower-cased,
		// and throws AppException; this method adds no checks of its own.
		return pathDescriptDAO.createPathDescript(pathDescript);
	}

	/**
	 * 根据路径描述ID查询路径描述
	 * 
	 * @param pathDescriptId
	 *            输入的路径描述的ID
	 * 
	 * @return 查询出来的路径描述 <code>PathDescript</code> 对象
	 * 
	 */
	public PathDescriptDTO findPathDescriptById(int pathDescriptId)
			throws AppException {
		return pathDescriptDAO.findPathDescriptById(pathDescriptId);
	}

	/**
	 * 根据ID查询简单路径描述
	 * 
	 * @param pathDescriptId
	 *            路径描述的ID
	 * @return <code>PathDescriptSimpleDTO</code>
	 */
	public PathDescriptSimpleDTO findPathDescriptByIdNotRel(int pathDescriptId) {
		// This lookup declares no exception. A missing id yields an empty PathDescriptSimpleDTO
		// rather than an error.
		return pathDescriptDAO.findPathDescriptByIdNotRel(pathDescriptId);
	}

	/**
	 * 更新路径描述
	 * 
	 * @param pathDescript
	 *            输入的路径描述 <code>PathDescript</code> 对象
	 * 
	 * @return 更新后的路径描述 <code>PathDescript</code> 对象
	 * 
	 */
	public PathDescriptDTO updatePathDescript(PathDescriptDTO pathDescript)
			throws AppException {
		return pathDescriptDAO.updatePathDescript(pathDescript);
	}

	/**
	 * 查找所有路径描述
	 * 
	 * @return PathDescript list
	 */
	public List findAllPathDescript() {
		return pathDescriptDAO.findAllPathDescript();
	}

	/**
	 * 删除一系列路径描述
	 * 
	 * @param pathDescripts
	 *            list <code>PathDescriptDTO</code>
	 */
	public void deletePathDescript(List pathDescripts) {
		// The whole list is deleted without the data-unit reference check that
		// deletePathDescriptByDto performs.
		pathDescriptDAO.deletePathDescript(pathDescripts);
	}

	/**
	 * 始终返回true
	 * 
	 * @param pathDescriptionId
	 * @return true
	 */
	public boolean isUsing(String pathDescriptionId) {
		return true;
	}
	
	

	

	/**
	 * @param pathDescriptDAO
	 *            The pathDescriptDAO to set.
	 */
	public void setPathDescriptDAO(IPathDescriptDAO pathDescriptDAO) {
		this.pathDescriptDAO = pathDescriptDAO;
	}

	/**
	 * Returns the PathDescriptSimpleDTO rows instead of full PathDescriptDTO objects.
	 */
	public List findAllSimplePathDescript() {
		return pathDescriptDAO.findAllSimplePathDescript();
	}

	public void deletePathDescriptByDto(PathDescriptDTO pathDescriptdto)
			throws AppException {
		// Throws AppException and deletes nothing if any data unit still refers to this path
		// description.
		pathDescriptDAO.deletePathDescriptByDto(pathDescriptdto);
	}

}
