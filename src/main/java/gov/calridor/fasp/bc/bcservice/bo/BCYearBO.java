/*
 * Wraps another IBCFront and moves vouchers flagged for next-year prepay into the next fiscal
 * year. Each operation reads the first voucher's prepay tag, and if it differs from
 * bcServiceBO.findPrepayNextYear(), the call goes straight to the wrapped front. Otherwise every
 * voucher gets the business type id converted to next year, the data source switches to the login
 * year plus one, the wrapped front runs, and the DAO is flushed and cleared. The finally block
 * resets the year even when the wrapped call throws.
 */
package gov.calridor.fasp.bc.bcservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dao.BctypeDAO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.CollectionUtils;

import java.util.List;

public class BCYearBO implements IBCFront {
	/**
	 * The front that does the real save, action or delete in whichever year is active.
	 */
	private IBCFront bcFrontBO;
	
	private BcServiceBO bcServiceBO;
	
	private IDictionaryService dicService;
	
	private BctypeDAO bctypeDAO;
	
	public void deleteGLVoucher(List vouchers) throws AppException {
		if (CollectionUtils.isEmpty(vouchers))
			return;
		VoucherDTO voucher = (VoucherDTO) vouchers.get(0);
		
		// Vouchers that are not next-year prepay are passed through with no conversion and no year
		// switch.
		if (bcServiceBO.findPrepayNextYear() != voucher.getPrepaytag()) {
			bcFrontBO.deleteGLVoucher(vouchers);
			return;
		}

		// convert bctypeid
		convertBcTypeId(vouchers, voucher);

		try {
			// change year
			MultiDataSource.changeYear(MultiDataSource.findLoginYear() + 1);

			// delete
			bcFrontBO.deleteGLVoucher(vouchers);
					
			// Flush and clear run while the next year is still active, before finally resets it.
			bctypeDAO.flush();
			bctypeDAO.clear();
		} finally {			
			// reset year
			MultiDataSource.resetYear();
		}
	}

	/**
	 * 将凭证的交易令ID转换为下一年度对应的ID。
	 */
	private void convertBcTypeId(List vouchers, VoucherDTO voucher)
			throws AppException {
		// One id is converted, from the first voucher, and written to every voucher, so a list
		// with mixed business types ends up with that single converted id.
		int bctypeid = dicService.convertIdToNextYear("BCTYPE", voucher
				.getBctypeid());
		for (int i = 0; i < vouchers.size(); i++) {
			voucher = (VoucherDTO) vouchers.get(i);
			voucher.setBctypeid(bctypeid);
		}
	}

	public List doAction(List oldVouchers, List newVouchers) throws AppException {
		// Needs a non-empty newVouchers list, and only newVouchers get the converted id;
		// oldVouchers keep theirs.
		VoucherDTO voucher = (VoucherDTO) newVouchers.get(0);
		if (bcServiceBO.findPrepayNextYear() != voucher.getPrepaytag()) {
			return bcFrontBO.doAction(oldVouchers, newVouchers);
		}

		// convert bctype
		convertBcTypeId(newVouchers, voucher);

		try {
			// change year
			MultiDataSource.changeYear(MultiDataSource.findLoginYear() + 1);
			
			// action
			List glVouchers = bcFrontBO.doAction(oldVouchers, newVouchers);
			
			bctypeDAO.flush();
			bctypeDAO.clear();
			
			return glVouchers;
		} finally {			
			// reset year
			MultiDataSource.resetYear();
		}
	}

	public IBCFront getBcFrontBO() {
		return bcFrontBO;
	}

	public void setBcFrontBO(IBCFront bcFrontBO) {
		this.bcFrontBO = bcFrontBO;
	}

	public BcServiceBO getBcServiceBO() {
		return bcServiceBO;
	}

	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	public void setBctypeDAO(BctypeDAO bctypeDAO) {
		this.bctypeDAO = bctypeDAO;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public List saveGLVoucher(List vouchers) throws AppException {
		// An empty or null list is returned as is, before the prepay tag is read.
		if (CollectionUtils.isEmpty(vouchers))
			return vouchers;
		VoucherDTO voucher = (VoucherDTO) vouchers.get(0);
		
		if (bcServiceBO.findPrepayNextYear() != voucher.getPrepaytag()) {
			return bcFrontBO.saveGLVoucher(vouchers);
		}

		// convert bctype
		convertBcTypeId(vouchers, voucher);

		try {
			// change year
			MultiDataSource.changeYear(MultiDataSource.findLoginYear() + 1);

			// save
			List result = bcFrontBO.saveGLVoucher(vouchers);
					
			bctypeDAO.flush();
			bctypeDAO.clear();
			return result;
		} finally {			
			// reset year
			MultiDataSource.resetYear();
		}
	}
}
