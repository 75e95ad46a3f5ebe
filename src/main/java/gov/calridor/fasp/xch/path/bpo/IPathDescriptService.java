package gov.calridor.fasp.xch.path.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.path.dto.PathDescriptDTO;
import gov.calridor.fasp.xch.path.dto.PathDescriptSimpleDTO;

import java.util.List;

/**
 * Service facade over the path description, protocol, encryption and compression BOs.
 * PathDescriptBPO implements it by plain delegation. Every method declares AppException, so
 * callers handle not-found and duplicate errors in one way. Create and update refuse a code or
 * name that matches another record once both are trimmed and lower-cased. Deleting by DTO is
 * refused while any data unit still uses the record.
 */
public interface IPathDescriptService {
	/**
	 * 查找所有网络协议
	 * 
	 * @return protocolType list <code>ProtocolTypeDTO</code>
	 * @throws AppException
	 *             业务异常
	 */
	public List findAllProtocolType() throws AppException;

	/**
	 * 查找所有加密方式
	 * 
	 * @return encryptType list <code>EncryptTypeDTO</code>
	 * @throws AppException
	 */
	public List findAllEncryptType() throws AppException;

	/**
	 * 查找所有压缩方式
	 * 
	 * @return compressType list
	 * @throws AppException
	 */
	public List findAllCompressType() throws AppException;

	/**
	 * 创建路径描述
	 * 
	 * @param pathDescript
	 *            需要持久的路径描述 <code>PathDescript</code> 对象
	 * 
	 * @return 持久成功的路径描述 <code>PathDescript</code> 对象
	 * @throws AppException
	 *             业务异常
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
	 * @throws AppException
	 *             业务异常
	 */
	public PathDescriptDTO findPathDescriptById(int pathDescriptId)
			throws AppException;

	/**
	 * 根据ID查询简单路径描述
	 * 
	 * @param pathDescriptId
	 *            路径描述的ID
	 * @return <code>PathDescriptSimpleDTO</code>
	 * @throws AppException
	 */
	public PathDescriptSimpleDTO findPathDescriptByIdNotRel(int pathDescriptId)
			throws AppException;

	/**
	 * 更新路径描述
	 * 
	 * @param pathDescript
	 *            输入的路径描述 <code>PathDescript</code> 对象
	 * 
	 * @return 更新后的路径描述 <code>PathDescript</code> 对象
	 * @throws AppException
	 *             业务异常
	 */
	public PathDescriptDTO updatePathDescript(PathDescriptDTO pathDescript)
			throws AppException;

	/**
	 * 查找所有路径描述
	 * 
	 * @return PathDescript list <code>PathDescriptDTO</code>
	 * @throws AppException
	 *             业务异常
	 */
	public List findAllPathDescript() throws AppException;

	/**
	 * 删除一系列路径描述
	 * 
	 * @param pathDescripts
	 *            list <code>PathDescriptDTO</code>
	 * @throws AppException
	 *             业务异常
	 */
	public void deletePathDescript(List pathDescripts) throws AppException;

	/**
	 * 删除路径描述
	 * 
	 * @param pathDescriptdto
	 *            <code>PathDescriptDTO</code>
	 * @throws AppException
	 */
	public void deletePathDescriptByDto(PathDescriptDTO pathDescriptdto)
			throws AppException;

	/**
	 * 查找所有的简单路径描述
	 * 
	 * @return List<code>PathDescriptSimpleDTO</code>
	 * @throws AppException
	 */
	public List findAllSimplePathDescript() throws AppException;
}
