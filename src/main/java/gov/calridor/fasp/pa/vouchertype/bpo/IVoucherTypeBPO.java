package gov.calridor.fasp.pa.vouchertype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

/**
 * 预算交易凭证类型接口BPO层
 */

public interface IVoucherTypeBPO {
	/**
	 * 查询非树的所有交易凭证类型
	 * 
	 */
	List findList(String plusSQL) throws AppException ;

	
	
	/*--------------------------------以下操作使用框架提供的TreeGrid控件进行操作-------------------*/
	/**
	 * 查询树的所有交易凭证类型
	 * 
	 */
	List findVchTypeList(String subHQL) throws AppException;
			
	/**
	 * 根据交易凭证编码获取交易凭证
	 * @param vchCode
	 * @return 
	 * @throws AppException
	 */
	VoucherTypeDTO findVchTypeByVchCode(String vchCode)throws AppException;

	  /**
   * 根据交易凭证ID获取交易凭证
   * @param vchTypeID 交易凭证ID
   * @return VoucherTypeDTO 交易凭证类型DTO对象
   * @throws AppException
   */
  VoucherTypeDTO findVchTypeByID(String vchTypeID)throws AppException;
	
	/**
	 * 创建一个交易凭证类型节点
	 * @param voucherDTO
	 * @return
	 * @throws AppException
	 */
	VoucherTypeDTO create(VoucherTypeDTO voucherDTO) throws AppException;

	/**
	 * 删除一个交易凭证类型类型节点
	 * @param id
	 * @throws AppException
	 */
	void delete(String id) throws AppException;
	
	/**
	 * 查找符合给定标识的交易凭证
	 * @param id 交易凭证类型的ID
	 * @return VoucherTypeDTO ，交易凭证类型
	 * @throws AppException
	 */
	VoucherTypeDTO findById(String id) throws AppException;

	/**
	 *修改一个交易凭证类型类型节点
	 * @param voucherDTO 交易凭证类型
	 * @return 修改后的交易凭证类型
	 * @throws AppException
	 */
	VoucherTypeDTO update(VoucherTypeDTO voucherDTO) throws AppException;
	
	/**
	 * 创建交易凭证类型集合
	 * @param vchTypeS
	 * @return
	 * @throws AppException
	 */
	List createVchType(List vchTypeS) throws AppException ;
	/**
	 * 更新交易凭证集合
	 * @param vchTypeS - 交易凭证集合 
	 * @return
	 * @throws AppException
	 */
	List updateVchType(List vchTypeS) throws AppException;
	/**
	 * 删除交易凭证集合
	 * @param vchTypeS  - 交易凭证集合
	 * @throws AppException
	 */
	void deleteVchType(List vchTypeS) throws AppException;
			/*--------------------------------以上操作使用框架提供的TreeGrid控件进行操作-------------------*/
	
	  public List findAllVchType() throws AppException;
	  
	  public List findVCHExisSerialRule() throws AppException;
}
