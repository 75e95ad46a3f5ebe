/*
 * Payment service facade that forwards every call to the injected FmPaymentBO and holds no other
 * state. That reference must be set through setThefmpaymentbo before any call, or the call fails.
 * Results and exceptions pass through unchanged.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * <p>MIS-业务凭证的收款凭证生成</p>
 */

public class FmPaymentServerBPO implements IPaymentServer {

	private FmPaymentBO thefmpaymentbo;

	public Map findGLVoucherAndSub(int acctSysTypeId,int  vchattr_yearfundacctid, List sqldtos,
			PaginationDTO page) throws AppException {
		// The business object takes acctSysTypeId last, so the arguments are reordered here.
		return thefmpaymentbo.findGLVoucherAndSub(vchattr_yearfundacctid,
				sqldtos, page, acctSysTypeId);
	}

	public List buildPaymentDetail(int acctSysTypeId, String vouchids)
			throws AppException {
		return thefmpaymentbo.buildPaymentDetail(acctSysTypeId, vouchids);
	}

	public FmPaymentDTO savePayment(int acctSysTypeId, String vchids,
			FmPaymentDTO pDTO, List reDTO) throws AppException {
		// vchids, the payment DTO and the relation list pass straight through; whatever the
		// business object returns is handed back.
		return thefmpaymentbo.savePayment(acctSysTypeId, vchids, pDTO, reDTO);
	}

	public FmPaymentDTO findFmPaymentDTO(int paymentid) throws AppException {
		return thefmpaymentbo.findFmPaymentDTO(paymentid);
	}

	public FmPaymentBO getThefmpaymentbo() {
		return thefmpaymentbo;
	}

	public void setThefmpaymentbo(FmPaymentBO thefmpaymentbo) {
		this.thefmpaymentbo = thefmpaymentbo;
	}

	public FmPaymentDTO getFmPaymentDTOByNontaxVcherID(int id)
			throws AppException {
		return thefmpaymentbo.getFmPaymentDTOByNontaxVcherID(id);
	}

	public List getFmPaymentRelationList() throws AppException {
		return thefmpaymentbo.getFmPaymentRelationList();
	}

	public List findFmPayment(int acctSysTypeId, List list)
			throws AppException {
		return thefmpaymentbo.findFmPayment(acctSysTypeId, list);
	}

	public void deleteFmpayment(String ids) throws AppException {
		// The comma-separated id string is forwarded as it is.
		thefmpaymentbo.deleteFmpayment(ids);

	}

	public List getUnPayedInfo(int acctSysTypeId, List list)
			throws AppException {
		return thefmpaymentbo.getUnPayedInfo(acctSysTypeId, list);
	}

	public void savePayInfo(List list) throws AppException {
		thefmpaymentbo.savePayInfo(list);
	}

	public List buildPaymentDetail1(int acctSysTypeId, String vouchids)
			throws AppException {
		return thefmpaymentbo.buildPaymentDetail1(acctSysTypeId, vouchids);
	}
	
	public List getFmPayInfo(int acctSysTypeId, int acctTypeId, List list) throws AppException {
		// Here acctTypeId moves after the condition list to match the business object's parameter
		// order.
		return thefmpaymentbo.getFmPayInfo(acctSysTypeId, list, acctTypeId);
	}

	public List findFmTurninDatas(List sqldtos) {
		// The condition list goes unchanged to the business object.
		return thefmpaymentbo.findFmTurninDatas(sqldtos);
	}
	
	/**
	 * 查询
	 */
	public List findFmTurnin(List listSql) {
		return thefmpaymentbo.findFmTurnin(listSql);
	}
	
	/**
	 * 存储
	 */
	public void saveFmTaxTurnins(List turnins){
		// The whole list of turn-in rows is forwarded in one call.
		thefmpaymentbo.saveFmTaxTurnins(turnins);
	}
}
