/*
 * Declares the data access for general-ledger vouchers. Two findGLVoucher variants return lists,
 * and the int variant returns a single GLVoucherDTO. findGLRecords returns nothing and so can only
 * report its result through the DTO passed in. Create, update and delete each take one
 * GLVoucherDTO.
 */
package gov.calridor.fasp.fm.vch.vch.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

public interface IFmVoucherServerDAO{


	/**
	 * 获取凭证根据凭证主键
	 * @param theVoucherDTO
	 * @return
	 */
	public abstract List findGLVoucher(VoucherDTO theVoucherDTO) throws AppException;
	/**
	 * Returns void, so any records it loads can only come back through fields of the passed DTO.
	 */
	public void findGLRecords(GLVoucherDTO theGLVoucherDTO);
	
	public GLVoucherDTO findGLVoucher(int vchcls_vouchertag,FmAccountSystemTypeDTO theFmAccountSystemTypeDTO);
	
	public abstract List findGLVoucher(FmAccountSystemTypeDTO theFmAccountSystemTypeDTO, String strVchCls);
	
	public void createGLVoucher(GLVoucherDTO theGLVoucherDTO);
	
	public void updateGLVoucher(GLVoucherDTO theGLVoucherDTO);
	
	/**
	 * The only write method here that declares AppException.
	 */
	public void deleteGLVoucher(GLVoucherDTO theGLVoucherDTO) throws AppException;
	
}
