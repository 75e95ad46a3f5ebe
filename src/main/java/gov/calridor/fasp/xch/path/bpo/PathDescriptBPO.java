package gov.calridor.fasp.xch.path.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.path.bo.CompressTypeBO;
import gov.calridor.fasp.xch.path.bo.EncryptTypeBO;
import gov.calridor.fasp.xch.path.bo.PathDescriptBO;
import gov.calridor.fasp.xch.path.bo.ProtocolTypeBO;
import gov.calridor.fasp.xch.path.dto.PathDescriptDTO;
import gov.calridor.fasp.xch.path.dto.PathDescriptSimpleDTO;

import java.util.List;

/***************************************************************************
 * 
 * 路径描述业务控制类
 * 
 */
public class PathDescriptBPO implements IPathDescriptService {

	// 路径描述BO
	private PathDescriptBO pathDescriptBO;

	// 加密方式BO
	private EncryptTypeBO encryptTypeBO;

	// 压缩方式BO
	private CompressTypeBO compressTypeBO;

	// 网络协议BO
	private ProtocolTypeBO protocolTypeBO;

	/**
	 * 查找所有网络协议
	 * 
	 * @return protocolType list <code>ProtocolTypeDTO</code>
	 * @throws AppException
	 *             业务异常
	 */
	public List findAllProtocolType() throws AppException {
		// Each method here dereferences its BO, so an unset BO fails with NullPointerException on
		// first use.
		return protocolTypeBO.findAllProtocolType();
	}

	/**
	 * 查找所有加密方式
	 * 
	 * @return encryptType list <code>EncryptTypeDTO</code>
	 * @throws AppException
	 */
	public List findAllEncryptType() throws AppException {
		return encryptTypeBO.findAllEncryptType();
	}

	/**
	 * 查找所有压缩方式
	 * 
	 * @return compressType list
	 * @throws AppException
	 */
	public List findAllCompressType() throws AppException {
		return compressTypeBO.findAllCompressType();
	}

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
			throws AppException {
		// The duplicate check and the save both happen in the DAO. On a clash nothing is saved and
		// the AppException propagates unchanged.
		return pathDescriptBO.createPathDescript(pathDescript);
	}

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
			throws AppException {
		// Throws AppException when the id matches no stored path description.
		return pathDescriptBO.findPathDescriptById(pathDescriptId);
	}

	/**
	 * 根据ID查询简单路径描述
	 * 
	 * @param pathDescriptId
	 *            路径描述的ID
	 * @return <code>PathDescriptSimpleDTO</code>
	 * @throws AppException
	 */
	public PathDescriptSimpleDTO findPathDescriptByIdNotRel(int pathDescriptId)
			throws AppException {

		// A missing id does not throw here. The result is an empty PathDescriptSimpleDTO.
		return pathDescriptBO.findPathDescriptByIdNotRel(pathDescriptId);
	}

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
			throws AppException {
		// The DAO excludes the record's own id from the duplicate check, so keeping its current
		// code or name is allowed.
		return pathDescriptBO.updatePathDescript(pathDescript);
	}

	/**
	 * 查找所有路径描述
	 * 
	 * @return PathDescript list <code>PathDescriptDTO</code>
	 * @throws AppException
	 *             业务异常
	 */
	public List findAllPathDescript() throws AppException {
		return pathDescriptBO.findAllPathDescript();
	}

	/**
	 * Returns PathDescriptSimpleDTO rows, lighter than the full objects from findAllPathDescript.
	 */
	public List findAllSimplePathDescript() throws AppException {
		return pathDescriptBO.findAllSimplePathDescript();
	}

	/**
	 * 删除一系列路径描述
	 * 
	 * @param pathDescripts
	 *            list <code>PathDescriptDTO</code>
	 * @throws AppException
	 *             业务异常
	 */
	public void deletePathDescript(List pathDescripts) throws AppException {
		// Removes every entry in the list without checking data-unit references. Use
		// deletePathDescriptByDto where that check is needed.
		pathDescriptBO.deletePathDescript(pathDescripts);
	}

	/**
	 * 删除路径描述
	 * 
	 * @param pathDescriptdto
	 *            <code>PathDescriptDTO</code>
	 * @throws AppException
	 */
	public void deletePathDescriptByDto(PathDescriptDTO pathDescriptdto)
			throws AppException {
		// Throws AppException and deletes nothing if any data unit points at this path
		// description.
		pathDescriptBO.deletePathDescriptByDto(pathDescriptdto);
	}

	/**
	 * @param pathDescriptBO
	 *            <code>PathDescriptBO</code> The pathDescriptBO to set.
	 */
	public void setPathDescriptBO(PathDescriptBO pathDescriptBO) {
		// All four BOs must be injected through these setters before the service methods are
		// called.
		this.pathDescriptBO = pathDescriptBO;
	}

	/**
	 * @param compressTypeBO
	 *            The compressTypeBO to set.
	 */
	public void setCompressTypeBO(CompressTypeBO compressTypeBO) {
		this.compressTypeBO = compressTypeBO;
	}

	/**
	 * @param encryptTypeBO
	 *            <code>EncryptTypeBO</code>
	 */
	public void setEncryptTypeBO(EncryptTypeBO encryptTypeBO) {
		this.encryptTypeBO = encryptTypeBO;
	}

	/**
	 * @param protocolTypeBO
	 *            <code>ProtocolTypeBO</code>
	 */
	public void setProtocolTypeBO(ProtocolTypeBO protocolTypeBO) {
		this.protocolTypeBO = protocolTypeBO;
	}
}
