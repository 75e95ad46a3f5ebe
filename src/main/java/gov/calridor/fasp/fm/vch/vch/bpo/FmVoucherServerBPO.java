/*
 * Passes every voucher call straight to the FmVoucherServerBO injected through
 * setTheFmVoucherServerBO and adds no logic of its own. Each method returns exactly what the BO
 * returns, and any AppException the BO throws reaches the caller unchanged. The setter has to run
 * before any other method; until then the field is null and every call fails with a
 * NullPointerException.
 */
package gov.calridor.fasp.fm.vch.vch.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.vch.vch.bo.FmVoucherServerBO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public class FmVoucherServerBPO implements IFmVoucherServerBPO {
	/**
	 * 凭证核心BO
	 */
	private FmVoucherServerBO theFmVoucherServerBO;
	public Map checkBalance(FmAccountSystemTypeDTO theFmAccountSystemTypeDTO) throws AppException{
		return this.theFmVoucherServerBO.checkBalance(theFmAccountSystemTypeDTO);
	}
	public void arrangeVchNo(FmAccountSystemTypeDTO theFmAccountSystemTypeDTO)throws AppException{
		this.theFmVoucherServerBO.arrangeVchNo(theFmAccountSystemTypeDTO);
	}
    public void findGLRecords(GLVoucherDTO theGLVoucherDTO) throws AppException{
		this.theFmVoucherServerBO.findGLRecords(theGLVoucherDTO);
    }

    /**
     * 获取单据
     */
    public GLVoucherDTO findGLVoucher(int imfagencyid,FmAccountSystemTypeDTO theFmAccountSystemTypeDTO){
    	// imfagencyid goes to the BO as the first argument of its int overload, which returns a
    	// single voucher instead of a list.
    	return this.theFmVoucherServerBO.findGLVoucher(imfagencyid, theFmAccountSystemTypeDTO);
    }
    
    /**
     * 获取需要递增的单据
     */
	public List findGLVoucher(FmAccountSystemTypeDTO theFmAccountSystemTypeDTO,String strVchCls) {
		return this.theFmVoucherServerBO.findGLVoucher(theFmAccountSystemTypeDTO, strVchCls);
	}
	
	/**
	 * 获取符合条件的凭证
	 */
	public List findGLVoucher4FM(FmAccountSystemTypeDTO theFmAccountSystemTypeDTO,List acctSubjArray,PaginationDTO queryBean){
		// The account subject list and the pagination bean are passed on as given; paging, if any,
		// is applied inside the BO.
		return this.theFmVoucherServerBO.findGLVoucher4FM(theFmAccountSystemTypeDTO,acctSubjArray, queryBean);
	}
    public GLVoucherDTO keepAccount(GLVoucherDTO theGLVoucherDTO) throws AppException{
    	return this.theFmVoucherServerBO.keepAccount(theGLVoucherDTO);
    }
    public GLVoucherDTO unUniteVoucher(GLVoucherDTO theGLVoucherDTO) throws AppException{
    	return this.theFmVoucherServerBO.unUniteVoucher(theGLVoucherDTO);
		
    }
    
    /**
     * 注记凭证后，删除打印单信息
     * @param theGLVoucherDTO
     * @return
     */
    public GLVoucherDTO undoDeliverGLVoucher(GLVoucherDTO theGLVoucherDTO) throws AppException{
    	return this.theFmVoucherServerBO.undoDeliverGLVoucher(theGLVoucherDTO);
    }
    
    public GLVoucherDTO undoKeepAccount(GLVoucherDTO theGLVoucherDTO) throws AppException{
    	return this.theFmVoucherServerBO.undoKeepAccount(theGLVoucherDTO);
    }
    public GLVoucherDTO uniteVoucher(GLVoucherDTO theGLVoucherDTO,List glVoucherList)throws AppException{
    	return this.theFmVoucherServerBO.uniteVoucher(theGLVoucherDTO,glVoucherList);		
    }
    
    
    public List findNoUniteVouchers() throws AppException{
    	return this.theFmVoucherServerBO.findNoUniteVouchers();
    }

	/**
	 * Has to be called during wiring, before any delegating method is used.
	 */
	public void setTheFmVoucherServerBO(FmVoucherServerBO theFmVoucherServerBO) {
		this.theFmVoucherServerBO = theFmVoucherServerBO;
	}
	
	public Map findVoucherAndVchSub(int vouchertag,String imfagencyid){
		return this.theFmVoucherServerBO.findVoucherAndVchSub(vouchertag, imfagencyid);
	}
	
	public List getNoSeriesVchNo(FmAccountSystemTypeDTO theFmAccountSystemTypeDTO, int vchCls)
			throws AppException {
		return this.theFmVoucherServerBO.getNoSeriesVchNo(theFmAccountSystemTypeDTO, vchCls);
	}

}
