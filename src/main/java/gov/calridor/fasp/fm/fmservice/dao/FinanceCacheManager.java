/*
 * Preloads finance data at startup by calling a series of DAO finders. Their return values are
 * discarded, except the system-type list and the receipt-table list, which drive per-item
 * follow-up queries. The order is terms, system types, currency and rate, account classes, then
 * accounts and templates per system type, then receipt tables and columns, then auto voucher rules
 * per table. initCache dereferences all five DAOs, so each must be set through its setter first.
 */
package gov.calridor.fasp.fm.fmservice.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dao.IFmAccountDAO;
import gov.calridor.fasp.fm.acctsystype.dao.IFmAccountSystemTypeDAO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dao.IFmTermDAO;
import gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetDAO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

public class FinanceCacheManager extends CommonHibernateDAOSupport {
	private IFmAccountSystemTypeDAO theFmAcctSysTypeDAO = null;

	private IFmTermDAO theFmTermDAO = null;

	private IFmAccountDAO theFmAccountDAO = null;

	private IFmVoucherTemplateDAO theFmVoucherTemplateDAO = null;

	private IReceiptBaseSetDAO theReceiptBaseSetDAO = null;

	/**
	 * 启动时装载各种信息到缓存
	 * 
	 * @throws AppException
	 */
	public void initCache() throws AppException {
		// 获取所有FmTerm
		this.findAllFmTerms();

		// 获取所有AccountSystemType
		List acctTypes = this.findAllFmAcctsysTypes();

		// 获取货币、汇率
		findAllFmCurrencyAndRate();

		// 获取所有科目类别
		findAllFmAcctCls();

		// 获取科目体系下的科目
		if (!ValidateFmVoucherUtil.isNullOrEmpty(acctTypes)) {
			// Accounts, voucher templates and template relations are loaded only when
			// ValidateFmVoucherUtil.isNullOrEmpty rejects the type list. Otherwise both per-type
			// loops are skipped.
			findAllFmAccounts(acctTypes);
			// 对每一种科目体系，加载其下所有凭证类型及凭证类别的关系
			findAllTmpAndRelations(acctTypes);
		}

		// 获取所有ReceiptTables和ReceiptTableColumns
		List receiptTables = findAllReceiptTablesAndColumns();
		// Auto voucher rules are queried by receipt table id, so they load only after the tables,
		// and not at all when the table list is judged null or empty.
		if (!ValidateFmVoucherUtil.isNullOrEmpty(receiptTables)) {
			// 获取FmAutoVoucherRule及其下的AutoVoucherRuleDetail
			findAllFmAutoVoucherRule(receiptTables);
		}
	}

	/**
	 * 获取所有FmTerm
	 */
	private void findAllFmTerms() {
		// The result is not kept. initCache relies on the call itself, not on the returned terms.
		this.theFmTermDAO.findAllFmTerm();
	}

	/**
	 * 获取所有FmAccountSystemType
	 */
	private List findAllFmAcctsysTypes() {
		return this.theFmAcctSysTypeDAO.findAllAcctSysType();
	}

	/**
	 * 获取AccountSystemType下的Account
	 */
	private void findAllFmAccounts(List fmAcctSysTypes) {
		FmAccountSystemTypeDTO fmAcctSysType = null;
		for (Iterator iter = fmAcctSysTypes.iterator(); iter.hasNext();) {
			fmAcctSysType = (FmAccountSystemTypeDTO) iter.next();
			// One query is made per system type, and each returned account list is discarded.
			this.theFmAccountDAO.findFmAccountsByAcctSysID(fmAcctSysType
					.getAcctsystypeid());
		}
	}

	/**
	 * 获取所有FmCurrency和FmExRate
	 */
	private void findAllFmCurrencyAndRate() {
		// Rates are fetched before currencies, and neither result is kept.
		this.theFmAccountDAO.findAllRate();
		this.theFmAccountDAO.findAllFmCurrency();
	}

	/**
	 * 获取所有科目类别
	 */
	private void findAllFmAcctCls() {
		this.theFmAccountDAO.findAllFmAcctCls();
	}

	/**
	 * 获取accoutSystemType下的所有VoucherTemplate以及FmTmpRelation
	 */
	private void findAllTmpAndRelations(List acctTypes) {
		FmAccountSystemTypeDTO fmAcctSysType = null;
		for (Iterator iter = acctTypes.iterator(); iter.hasNext();) {
			fmAcctSysType = (FmAccountSystemTypeDTO) iter.next();
			// The id is read once and used for both calls: boxed as an Integer for findVchTemplate
			// and passed as an int for findFmTmpRelations.
			int acctSysTypeID = fmAcctSysType.getAcctsystypeid();
			this.theFmVoucherTemplateDAO
					.findVchTemplate(new Integer(acctSysTypeID));
			this.theFmVoucherTemplateDAO.findFmTmpRelations(acctSysTypeID);
		}
	}

	/**
	 * 获取所有ReceiptTables和ReceiptTableColumns
	 */
	private List findAllReceiptTablesAndColumns() throws AppException {

		// Columns are fetched whatever the table count. Only the table list is returned, and the
		// column result is discarded.
		List rtables = this.theReceiptBaseSetDAO.findAllReceiptTables();
		this.theReceiptBaseSetDAO.findAllColumns();
		return rtables;
	}

	/**
	 * 获取FmAutoVoucherRule及其下的AutoVoucherRuleDetail
	 */
	private void findAllFmAutoVoucherRule(List receiptTables)
			throws AppException {
		ReceiptTableDTO receiptTable = null;
		for (int i = 0; i < receiptTables.size(); i++) {
			// Each element is cast to ReceiptTableDTO, so an element of any other type throws
			// ClassCastException and stops the rest of initCache.
			receiptTable = (ReceiptTableDTO) receiptTables.get(i);
			this.theFmVoucherTemplateDAO.findFmAutoVoucherRules(receiptTable
					.getId());
		}
	}

	/**
	 * @param fmAccountDAO
	 *            The fmAccountDAO to set.
	 */
	public void setTheFmAccountDAO(IFmAccountDAO fmAccountDAO) {
		this.theFmAccountDAO = fmAccountDAO;
	}

	/**
	 * @param fmAcctSysTypeDAO
	 *            The fmAcctSysTypeDAO to set.
	 */
	public void setTheFmAcctSysTypeDAO(IFmAccountSystemTypeDAO fmAcctSysTypeDAO) {
		this.theFmAcctSysTypeDAO = fmAcctSysTypeDAO;
	}

	/**
	 * @param fmTermDAO
	 *            The fmTermDAO to set.
	 */
	public void setTheFmTermDAO(IFmTermDAO fmTermDAO) {
		this.theFmTermDAO = fmTermDAO;
	}

	/**
	 * @param fmVoucherTemplateDAO
	 *            The fmVoucherTemplateDAO to set.
	 */
	public void setTheFmVoucherTemplateDAO(
			IFmVoucherTemplateDAO fmVoucherTemplateDAO) {
		this.theFmVoucherTemplateDAO = fmVoucherTemplateDAO;
	}

	/**
	 * @param receiptBaseSetDAO
	 *            The receiptBaseSetDAO to set.
	 */
	public void setTheReceiptBaseSetDAO(IReceiptBaseSetDAO receiptBaseSetDAO) {
		this.theReceiptBaseSetDAO = receiptBaseSetDAO;
	}
}
