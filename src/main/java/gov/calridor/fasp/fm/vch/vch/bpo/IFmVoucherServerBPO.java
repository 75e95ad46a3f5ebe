package gov.calridor.fasp.fm.vch.vch.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * Contract for voucher server operations; FmVoucherServerBPO implements every method by forwarding
 * to FmVoucherServerBO. Methods such as findGLVoucher4FM and findVoucherAndVchSub declare no
 * AppException, so a failure in them can only surface as an unchecked exception.
 */
public interface IFmVoucherServerBPO {
	
	/**
	 * 处理核算主体滚动信息处理(单据信息)
	 * @param theFmAccountSystemTypeDTO
	 * @throws AppException
	 */
	  public Map checkBalance(FmAccountSystemTypeDTO theFmAccountSystemTypeDTO) throws AppException;
	
	  
	  /**
	   * Returns nothing and may throw AppException; the account system type DTO is its only input.
	   */
	  public void arrangeVchNo(FmAccountSystemTypeDTO theFmAccountSystemTypeDTO)throws AppException;

	  /**
	   * 获取符合条件的凭证，用于凭证列表的打印单页面（注记、二次编辑、装订）
	   * @param theFmAccountSystemTypeDTO
	   * @param queryBeanList
	   * @param theQueryBean
	   * @return
	   */
	public abstract List findGLVoucher4FM(FmAccountSystemTypeDTO theFmAccountSystemTypeDTO,
			List queryBeanList, PaginationDTO theQueryBean);
	
	
	/**
     * 获取单据
     */
    public GLVoucherDTO findGLVoucher(int vchcls_vouchertag,FmAccountSystemTypeDTO theFmAccountSystemTypeDTO);

    /**
     * 获取子表的值
     * @param theGLVoucherDTO
     * @throws AppException
     */
    public void findGLRecords(GLVoucherDTO theGLVoucherDTO) throws AppException;

	/**
	 * 注记番号
	 * @param theGLVoucherDTO
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO keepAccount(GLVoucherDTO theGLVoucherDTO) throws AppException;
	/**
	 * 取消注记番号
	 * @param theGLVoucherDTO
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO undoKeepAccount(GLVoucherDTO theGLVoucherDTO) throws AppException;
	/**
	 * 合并
	 * @param theGLVoucherDTO
	 * @param glVoucherList 前端合并的单据集合  包括本单
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO uniteVoucher(GLVoucherDTO theGLVoucherDTO,List glVoucherList)throws AppException;
	/**
	 * 取消合并
	 * @param theGLVoucherDTO
	 * @return
	 * @throws AppException
	 */
    public GLVoucherDTO unUniteVoucher(GLVoucherDTO theGLVoucherDTO)throws AppException;

	/**
	 * 查询没有合并的凭证
	 * @return
	 * @throws AppException
	 */
	public List findNoUniteVouchers()throws AppException;

	/**
	 * 
	 * @param theFmAccountSystemTypeDTO
	 * @param strVchCls
	 * @return
	 */
	public List findGLVoucher(FmAccountSystemTypeDTO theFmAccountSystemTypeDTO,
			String strVchCls) throws AppException;
	/**
	 * 获取合并同事需要使用的合并之前凭证信息
	 * @param vouchertag
	 * @param imfagencyid
	 * @return
	 */
	public Map findVoucherAndVchSub(int vouchertag,String imfagencyid);
	
	
	/**
	 * 根据核算主体获得凭证号
	 * @param theFmAccountSystemTypeDTO
	 * @return
	 */
	public List getNoSeriesVchNo(FmAccountSystemTypeDTO theFmAccountSystemTypeDTO, int vchCls)throws AppException;
	
	/**
	 * 注记单据后，删除打印单信息
	 * @param theGLVoucherDTO
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO undoDeliverGLVoucher(GLVoucherDTO theGLVoucherDTO) throws AppException;
}
