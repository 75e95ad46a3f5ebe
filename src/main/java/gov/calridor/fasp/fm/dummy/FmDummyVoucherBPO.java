package gov.calridor.fasp.fm.dummy;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every call goes straight to theFmDummyVoucherBO, which must be set before use.
 */
public class FmDummyVoucherBPO implements IFmDummyVoucherBPO{

	private FmDummyVoucherBO theFmDummyVoucherBO;
	
	/**
	 * <pre>
	 * 生成假凭证
	 * 
	 * </pre>
	 * @param acctsystype_id
	 * @return
	 * @throws AppException
	 */
	public Map generatorFmDummyVoucher(int acctsystype_id) throws AppException{
		return theFmDummyVoucherBO.generatorFmDummyVoucher(acctsystype_id);
	}
	
	/**
	 * <pre>
	 * 根据ID查找凭证
	 * 
	 * </pre>
	 * @param acctsystypeId 账套ID
	 * @param vchno 凭证ID
	 * @return
	 * @throws AppException
	 */
	public Map findFmVoucher(int acctsystypeId,
			                              int vchno) throws AppException {
		return theFmDummyVoucherBO.findFmVoucher(acctsystypeId, vchno);
	}
	
	/**
	 * <pre>
	 * 根据条件查询凭证
	 * 
	 * </pre>
	 * @param acctsystypeId 账套id
	 * @param queryCriteria 条件
	 * @param page  分页
	 * @return
	 * @throws AppException
	 */
	public Map findAllFmVoucher(int acctsystypeId,
                                            List queryCriteria,
                                            PaginationDTO page) throws AppException {
		return theFmDummyVoucherBO.findAllFmVoucher(acctsystypeId, queryCriteria, page);
	}
	
	/**
	 * <pre>
	 * 更新凭证
	 * 
	 * </pre>
	 * @param theVoucherDTO 需要更新的凭证数据
	 * @param theRecordDTOs 分录List
	 * 
	 * @throws AppException
	 */
	public HashMap updateFmVoucher(GLVoucherDTO theVoucherDTO,
			                                 List theRecordDTOs,List deletedRecords) throws AppException {
		return theFmDummyVoucherBO.updateFmVoucher(theVoucherDTO, theRecordDTOs, deletedRecords);
	}
	
	/**
	 * <pre>
	 * 删除凭证
	 * </pre>
	 * @param glVoucherDTO 用来删除的凭证数据
	 * 
	 * @throws AppException
	 */
	public void deleteFmVoucher(GLVoucherDTO glVoucherDTO) throws AppException {
		theFmDummyVoucherBO.deleteFmVoucher(glVoucherDTO);
	}


	public void setTheFmDummyVoucherBO(FmDummyVoucherBO theFmDummyVoucherBO) {
		this.theFmDummyVoucherBO = theFmDummyVoucherBO;
	}
	
	
}
