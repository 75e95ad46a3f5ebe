/*
 * Thin layer over the voucher template DAO for bank data share records. Records are looked up by
 * type and share type, listed by type, and created, updated or deleted in batches, with every
 * argument passed through unchanged. It also maps a receipt table code to that table's pay-system
 * bill type through ReceiptBaseInfoBO, which must be injected by its setter first.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.receiptimport.ReceiptBaseInfoBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmBankDataShareDTO;

import java.util.List;

public class FmBankDataShareBO
{
	private IFmVoucherTemplateDAO theFmVoucherTemplateDAO;
	
	private ReceiptBaseInfoBO theReceiptBaseInfoBO;
	
	public FmBankDataShareDTO findFmBankDataShare(String type,int sharetype)throws AppException
	{
		 return theFmVoucherTemplateDAO.findFmBankDataShare(type,sharetype);
	}
	
	public List findFmBankDataByType(String type)
	{
		return theFmVoucherTemplateDAO.findFmBankDataByType(type);
	}
	
	public void createFmBankDataShare(List paytypes)
	{
		theFmVoucherTemplateDAO.createFmBankDataShare(paytypes);
	}
	
	public void updateFmBankDataShare(String paybilltype,int libtype,int paytype)
	{
		theFmVoucherTemplateDAO.updateFmBankDataShare(paybilltype, libtype, paytype);
	}
	
	public void deleteFmBankDataShare(List paytypes)
	{
		theFmVoucherTemplateDAO.deleteFmBankDataShare(paytypes);
	}

	public void setTheFmVoucherTemplateDAO(
			IFmVoucherTemplateDAO theFmVoucherTemplateDAO)
	{
		this.theFmVoucherTemplateDAO = theFmVoucherTemplateDAO;
	}

	/**
	 * Returns an empty string, not null, when no receipt table has the given code, so callers can
	 * compare the result without a null check.
	 */
	public String tranlateBillPayType(String paybilltabletype) throws AppException
	{
		ReceiptTableDTO table = theReceiptBaseInfoBO.findReceiptTablesByCode(paybilltabletype);
		if(table!=null){
			return table.getPaysysbilltype();
		}
		return "";
	}
	
	public void setTheReceiptBaseInfoBO(ReceiptBaseInfoBO receiptBaseInfoBO)
	{
		theReceiptBaseInfoBO = receiptBaseInfoBO;
	}
	

}
