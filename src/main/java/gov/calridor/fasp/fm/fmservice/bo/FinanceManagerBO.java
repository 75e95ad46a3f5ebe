/*
 * Gathers financial setup data from four business objects (account, account system type, term and
 * voucher), each of which is set through its setter before any lookup runs. Voucher digests pass
 * straight through to the voucher object. The setup lookup sends each type name in a list to the
 * business object that serves it and collects the returned lists into one map keyed by full type
 * name.
 */
package gov.calridor.fasp.fm.fmservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FinanceManagerBO {
	private FmAccountSystemTypeBO theAccountSystemTypeBO;
	private FmAccountBO theFmAccountBO;
	private FmTermBO theFmTermBO;
	private FmVoucherBaseBO theFmVoucherBaseBO;

	public Boolean findFinanceManagerIsUse(String fmid, String ibsFunctionName,
			String ibsParamName) {
		return null;
	}

	/**
	 * Delegates unchanged, so the list and any AppException come from the voucher business object.
	 */
	public List findVoucherDigestByAcctSysTypeID(int acctSysTypeID)
			throws AppException {
		return this.theFmVoucherBaseBO
				.findVoucherDigestByAcctSysTypeID(acctSysTypeID);
	}

	/**
	 * Maps each recognised short DTO name to a full list stored under a fully qualified name, e.g.
	 * "FmTermDTO" to key "gov.calridor.fasp.fm.acctterm.dto.FmTermDTO". Unknown names are skipped, an
	 * empty list gives an empty map, and a null list throws NullPointerException.
	 */
	public HashMap findFmSetupService(List dtoTypeNames) throws AppException {
		HashMap result = new HashMap();
		// Names are handled in list order. A repeated name calls its business object again, and
		// the later list replaces the earlier one under the same key.
		Iterator iter = dtoTypeNames.iterator();
		while (iter.hasNext()) {
			// Each element is cast to String, so a non-String element throws ClassCastException. A
			// null element matches no branch and is skipped.
			String dtoTypeName = (String) iter.next();
			if ("FmAccountSystemTypeDTO".equals(dtoTypeName)) {
				result
						.put(
								"gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO",
								theAccountSystemTypeBO
										.findAllAccountSystemType());
			} else if ("FmVoucherClsDTO".equals(dtoTypeName)) {
				result
						.put("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO",
								theFmVoucherBaseBO.findAllVoucherCls());
			} else if ("FmCurrencyDTO".equals(dtoTypeName)) {
				result.put("gov.calridor.fasp.fm.account.dto.FmCurrencyDTO",
						theFmAccountBO.findAllCurrency());
			} else if ("FmTermDTO".equals(dtoTypeName)) {
				result.put("gov.calridor.fasp.fm.acctterm.dto.FmTermDTO", theFmTermBO
						.findAllAccountTerm());
			} else if ("FmAccountClsDTO".equals(dtoTypeName)) {
				result
						.put("gov.calridor.fasp.fm.account.dto.FmAccountClsDTO",
								theFmAccountBO.findFmAccountCls());
			} else if ("FmManageElementDTO".equals(dtoTypeName)) {
				// The manage-element list comes from the account system type object. It is stored
				// under the same acctsystype key that
				// FinanceManagerBPO.findCOAElementByAcctsystypeid uses for its per-system element
				// map, so both results are read alike.
				result
						.put(
								"gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO",
								theAccountSystemTypeBO.findCoaManageElement());
			} else if ("FmExRateDTO".equals(dtoTypeName)) {
				result.put("gov.calridor.fasp.fm.account.dto.FmExRateDTO",
						theFmAccountBO.findAllRate());
			}
		}
		// The map holds at most seven entries, one per recognised name, e.g. a list of "FmTermDTO"
		// and "Other" yields one entry.
		return result;
	}

	public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
		return theAccountSystemTypeBO;
	}

	public void setTheAccountSystemTypeBO(
			FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	public FmAccountBO getTheFmAccountBO() {
		return theFmAccountBO;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public FmTermBO getTheFmTermBO() {
		return theFmTermBO;
	}

	public void setTheFmTermBO(FmTermBO theFmTermBO) {
		this.theFmTermBO = theFmTermBO;
	}

	public FmVoucherBaseBO getTheFmVoucherBaseBO() {
		return theFmVoucherBaseBO;
	}

	public void setTheFmVoucherBaseBO(FmVoucherBaseBO theFmVoucherBaseBO) {
		this.theFmVoucherBaseBO = theFmVoucherBaseBO;
	}
}
