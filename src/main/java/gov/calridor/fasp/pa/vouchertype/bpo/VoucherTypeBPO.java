/*
 * Implements IVoucherTypeBPO as a thin facade that forwards every call to an injected
 * VoucherTypeBO and adds no rules of its own. The BO has to be set through setTheVoucherTypeBO
 * before any call. Several interface methods share one BO method: findList and findVchTypeList
 * both reach the BO's findList, and findById and findVchTypeByID both reach its findById.
 */
package gov.calridor.fasp.pa.vouchertype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchertype.bo.VoucherTypeBO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

/**
 * 交易凭证类型BPO
 */
public class VoucherTypeBPO implements IVoucherTypeBPO {
	/**
	 * There is no fallback instance, so every method fails while this is unset.
	 */
	public VoucherTypeBO theVoucherTypeBO;

	/**
	 * getTheVoucherTypeBO:()VoucherTypeBO
	 * 
	 * @return
	 */
	public VoucherTypeBO getTheVoucherTypeBO() {
		return theVoucherTypeBO;
	}

	/**
	 * setTheVoucherTypeBO:(设置参数theVoucherTypeBO)
	 * 
	 * 
	 * @param_type: theVoucherTypeBO
	 **            VoucherTypeBO
	 * @return_type 无
	 */
	public void setTheVoucherTypeBO(VoucherTypeBO theVoucherTypeBO) {
		this.theVoucherTypeBO = theVoucherTypeBO;
	}

	public List findList(String plusSQL) throws AppException {

		return theVoucherTypeBO.findList(plusSQL);

	}

	public VoucherTypeDTO create(VoucherTypeDTO voucherDTO) throws AppException {
		
		return theVoucherTypeBO.create(voucherDTO);
	}

	public void delete(String id) throws AppException {
		theVoucherTypeBO.delete(id);
	}

	
	public VoucherTypeDTO findById(String id) throws AppException {
			
			return theVoucherTypeBO.findById(id);
	}
	
	public VoucherTypeDTO update(VoucherTypeDTO voucherDTO) throws AppException {
		return theVoucherTypeBO.update(voucherDTO);
	}

	/**
	 * The text goes to the same BO findList as findList, so despite its name it ends up as the
	 * DAO's findList condition.
	 */
	public List findVchTypeList(String subHQL) throws AppException {		
				
			return theVoucherTypeBO.findList(subHQL);		
				
	}

	public VoucherTypeDTO findVchTypeByVchCode(String vchCode)
			throws AppException {
		  return	theVoucherTypeBO.findVchTypeByVchCode(vchCode);
	}

   /**
    * Returns the caller's own list rather than the BO's result. Both are the same list whenever
    * the BO finishes.
    */
   public List createVchType(List vchTypeS) throws AppException {
      theVoucherTypeBO.createVchType(vchTypeS);
      return vchTypeS;
   }

   /**
    * Like createVchType, this hands back the list it was given after every item has been updated.
    */
   public List updateVchType(List vchTypeS) throws AppException {
      theVoucherTypeBO.updateVchType(vchTypeS);
      return vchTypeS;
   }

   public void deleteVchType(List vchTypeS) throws AppException {
      theVoucherTypeBO.deleteVchType(vchTypeS);
   }
   
   /**
    * Does the same lookup as findById and exists to satisfy the separate interface method.
    */
   public VoucherTypeDTO findVchTypeByID(String vchTypeID) throws AppException {
      return   theVoucherTypeBO.findById(vchTypeID);
   }  
   public List findAllVchType() throws AppException
   {
	   return theVoucherTypeBO.findAllVchType();
   }
   public List findVCHExisSerialRule() throws AppException
   {
	   return theVoucherTypeBO.findVCHExisSerialRule();
   }
   
  
}
