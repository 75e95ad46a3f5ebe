/*
 * Exposes bank account rule operations by forwarding each one to the injected BankAccCalRuBO. The
 * query, create, update and delete methods first write a log entry under a fixed category, then
 * delegate. The calculation, rule execution and filtered lookup methods delegate without logging.
 * No method here checks arguments or catches exceptions, so an AppException from the BO reaches
 * the caller unchanged.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.bo.BankAccCalRuBO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Set;

/**
 * 查询、新增银行账户规则信息<br>
 *
 */
public class BankAccCalRuBPO implements IBankAccCalRuBPO {
	/**
	 * Injected by setter. Every method dereferences it, so it must be set before the first call.
	 */
	BankAccCalRuBO bkAccCalRuBO;

	public void setBkAccCalRuBO(BankAccCalRuBO bkAccCalRuBO) {
		this.bkAccCalRuBO = bkAccCalRuBO;
	}

	/**
	 * Each lookup without parameters passes null as the BO's one argument.
	 */
	public List findBankAccCalRu() throws AppException {
		LogHelper.log("交易凭证银行账户规则", "查询交易凭证规则");
		return bkAccCalRuBO.findBankAccCalRu(null);
	}

	/**
	 * The rule, its scope sub-rule set and the data source type id pass through unchanged, and the
	 * returned DTO is the BO's own result.
	 */
	public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO bkcalru, Set scopesubrules, int datasourcetypeid) throws AppException {
		LogHelper.log("交易凭证银行账户规则", "新增交易凭证规则");
		return bkAccCalRuBO.createBankAccCalRu(bkcalru, scopesubrules, datasourcetypeid);
	}

	public BankAccCalRuDTO updateBankAccCalRu(BankAccCalRuDTO bkcalru, Set scopesubrules, int datasourcetypeid) throws AppException {
		LogHelper.log("交易凭证银行账户规则", "修改交易凭证规则");
		return bkAccCalRuBO.updateBankAccCalRu(bkcalru, scopesubrules, datasourcetypeid);
	}

	public List findBankAccountType() throws AppException {
		LogHelper.log("交易凭证银行账户规则", "查询银行账户类型");
		return bkAccCalRuBO.findBankAccountType(null);
	}


	public List findPayType() throws AppException {
		LogHelper.log("交易凭证银行账户规则", "查询支付类型");
		return bkAccCalRuBO.findPayType(null);
	}


	public void deleteBankAccCalRu(BankAccCalRuDTO bkcalru) throws AppException {
		LogHelper.log("交易凭证银行账户规则", "删除交易凭证银行账户规则");
		bkAccCalRuBO.deleteBankAccCalRu(bkcalru);
	}

	public List findBankAccount(int vchTypeId,int incomexptype) throws AppException {
		LogHelper.log("交易凭证银行账户规则", "查询银行账户");
		return bkAccCalRuBO.findBankAccount(vchTypeId,incomexptype);
	}


	public List findBankAccCalRuType() throws AppException {
		LogHelper.log("交易凭证银行账户规则", "查询交易凭证银行账户规则类别");
		return bkAccCalRuBO.findBankAccCalRuType(null);
	}

	/**
	 * Returns nothing; the BO receives the voucher type and the list exactly as given.
	 */
	public void calculateBankAccount(VoucherTypeDTO vchType, List vouchers) throws AppException {
		bkAccCalRuBO.calculateBankAccount(vchType, vouchers);
	}

	public void applyBankAcctRule() throws AppException {
		bkAccCalRuBO.applyBankAcctRule();
	}

	public List findBankAccCalRuByType(int bacalrutypeid) throws AppException {
		return bkAccCalRuBO.findBankAccCalRuByType(bacalrutypeid);
	}
	
	public List findBankAccCalRuByBankacctno(int bankacctno) throws AppException{
		return bkAccCalRuBO.findBankAccCalRuByBankacctno(bankacctno);
	}

	public List findBankAccCalRuByDefaultRuCreate(int bacalrutypeid) throws AppException {
		return bkAccCalRuBO.findBankAccCalRuByDefaultRuCreate(bacalrutypeid);
	}

	/**
	 * Two overloads: one voucher in and one voucher out, or a list in and a list out, each the
	 * BO's own result.
	 */
	public VoucherDTO execBankAcctRule(VoucherDTO voucher) throws AppException {
		return bkAccCalRuBO.execBankAcctRule(voucher);
	}

	public List execBankAcctRule(List vouchers) throws AppException {
		return bkAccCalRuBO.execBankAcctRule(vouchers);
	}

}
