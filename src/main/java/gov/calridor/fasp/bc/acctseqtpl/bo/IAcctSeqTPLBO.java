/*
 * Declares the business operations on accounting-entry templates: lookups by business type, by id
 * and by scope flag, creation and update of a template together with its detail list, and
 * resolution from a voucher of a template, a source or target account and a next business-type id.
 * Implementations receive the template DAO and the rule, finance, dictionary, serial-rule, control
 * and business-type collaborators through the setters.
 */
package gov.calridor.fasp.bc.acctseqtpl.bo;


import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.dao.IAcctSeqTPLDAO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.bctype.dao.BctypeDAO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.IScopeRuleService;

import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 业务层接口，提供交易令会计分录模板的操作
 * 
 * @see gov.calridor.fasp.bc.acctseqtpl.bo
 */
public interface IAcctSeqTPLBO {
	
	List findAcctSeqTPLs(int bctypeId) throws AppException;
	
	Map findAcctSeqTPLsByBcTypeId(int bctypeId) throws AppException;
	
	/**
	 * Resolves one template for a voucher from a debit flag and a map of candidate templates
	 * passed in by the caller.
	 */
	AcctSeqTPLDTO findAppropriateAcctSeqTPL(VoucherDTO voucherDTO, boolean debitflag,
			Map acctseqtplmap) throws AppException;

	/**
	 * 删除交易令会计分录模板
	 *
	 * @param acctSeqTPLDTO 待删除对象
	 * @throws gov.calridor.fasp.AppException 删除过程出现异常
	 */
	void deleteAcctSeqTPLs(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException;

	/**
	 * 创建交易令会计分录模板,级联保存特定交易令的会计分录模板明细
	 * 
	 * @param acctSeqTPLDTO 待创建对象
	 */
	public Map createAcctSeqTPLCascade(AcctSeqTPLDTO acctSeqTPLDTO, List acctSeqTPLDetails, int datasourceTypeId)
			throws AppException;

	/**
	 *修改交易令会计分录模板
	 * 
	 * @param acctseqDTO 会计分录模板对象DTO
	 * @param acctseqTPLDetials 会计分录模板的明细的列表
	 * @param datasourcetypeid BPO层的扩展参数
	 * @exception AppException
	 */
	public Map updateAcctRecCascadeObject(AcctSeqTPLDTO acctseqDTO, List acctseqTPLDetials, int datasourcetypeid)
			throws AppException;

	/**
	 * 查找出一个会计分录模板对象DTO
	 * 
	 * @param id 会计记录模板的PK值
	 * @return 返回该会计模板对应的DTO
	 * @throws AppException
	 */
	public AcctSeqTPLDTO findAcctSeqTPLDTO(int id) throws AppException;
	
	/**
	 * Each collaborator comes in through its own setter.
	 */
	void setTheIAcctSeqTPLDAO(IAcctSeqTPLDAO theAcctSeqTPLDAO);
	
	void setRuleService(IScopeRuleService ruleService);
	
	void setRuConflict(IScopeRuleConflictTest ruConflict);
	
	void setScopeCfg(IScopeRuleCfgService scopeCfg);
	
	void setFmService(IFinanceManagerService fmService);
	
	void setDicService(IDictionaryService dicService);


	void setSerialRuleBPO(IVchSerialRuleBPO serialRuleBPO);
	
	void setCtrlService(ICtrlService ctrlService);

	void setBctypeDAO(BctypeDAO bctypeDAO);
	/**
	 * Expose the conflict tester and scope configuration given to the matching setters.
	 */
	IScopeRuleConflictTest getRuConflict();
	IScopeRuleCfgService getScopeCfg();
	
	/**
	 * Narrows a business type's templates by a scope flag given as an enumeration item.
	 */
	List findFundAcctSeqTPLByBcTypeID(int bctypeId, EnumItemDTO scopeflag) throws AppException;

	public FmAccountDTO findTargetAccountByTPL(VoucherDTO voucher) throws AppException;

	public FmAccountDTO findSourceAccountByTPL(VoucherDTO voucher) throws AppException;

	/**
	 * Returns a primitive int, so there is no null to signal the absence of an id.
	 */
	public int findNextBcTypeId(VoucherDTO voucher) throws AppException;
}
