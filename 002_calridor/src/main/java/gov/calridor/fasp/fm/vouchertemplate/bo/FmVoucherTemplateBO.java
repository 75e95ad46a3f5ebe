/*
 * Business layer for voucher templates. It forwards every call, with its arguments unchanged, to
 * the injected IFmVoucherTemplateDAO and returns the DAO's result. It adds no checks or logging of
 * its own. The DAO reference set through setTheIFmVoucherTemplateDAO is its only state and must be
 * present before any call.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;

import java.util.List;

/**
 * @文件: FmVoucherTemplateBO.java
 * 记账凭证模板定义业务类
 */
public class FmVoucherTemplateBO {
	// getters and setters
	private IFmVoucherTemplateDAO theIFmVoucherTemplateDAO;

	public IFmVoucherTemplateDAO getTheIFmVoucherTemplateDAO() {
		return theIFmVoucherTemplateDAO;
	}

	public void setTheIFmVoucherTemplateDAO(
			IFmVoucherTemplateDAO theIFmVoucherTemplateDAO) {
		this.theIFmVoucherTemplateDAO = theIFmVoucherTemplateDAO;
	}

	public List findAllVoucherTemplateByInfo(int acctsystypeid,int mouldType){
		return theIFmVoucherTemplateDAO
				.findAllVoucherTemplateByInfo(acctsystypeid,mouldType);
	}

	public List createVoucherTemplate(List list) throws AppException  {
		return theIFmVoucherTemplateDAO.createVoucherTemplate(list);
	}

	public void updateVoucherTemplate(List list) throws AppException {
		theIFmVoucherTemplateDAO.updateVoucherTemplate(list);
	}

	/**
	 * Declares no AppException, unlike create and update, matching the DAO method it calls.
	 */
	public void deleteVoucherTemplate(List list) {
		theIFmVoucherTemplateDAO.deleteVoucherTemplate(list);
	}

}
