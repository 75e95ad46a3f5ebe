/*
 * Maintains the voucher rules (FmvouchruleDTO) attached to account voucher templates and collects
 * account elements for selection. The create, update and delete methods wrap the matching
 * FmVoucherTemplateBO template operation and write or remove the rules through the template DAO,
 * tagging each rule with the template id. An update replaces the rules wholesale: every rule
 * stored for the template id is deleted, then the passed list is saved. The three collaborators
 * are package-private fields that are filled through the setters.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmvouchruleDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*******************************************************************************
 * 可调入可调出联合制单规则 FmVoucherRuleBO.java
 */
public class FmVoucherRuleBO {

	/**
	 * Each entry of elementType must be a numeric string, because parseInt throws
	 * NumberFormatException otherwise. A null or empty input gives an empty list.
	 */
	public List findAcctElements(int fiscalYear, List elementType)
			throws NumberFormatException, AppException {

		List acctElements = new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(elementType))
			return acctElements;

		List elementList = new ArrayList();
		for (Iterator it = elementType.iterator(); it.hasNext();) {
			String elementTypeNum = (String) it.next();
			elementList.addAll(findCurrAcctElements(fiscalYear, Integer
					.parseInt(elementTypeNum)));
		}

		if (ValidateFmVoucherUtil.isNullOrEmpty(elementList))
			return acctElements;

		// Elements are deduplicated by elementcode and the first occurrence wins. For example, if
		// types "1" and "2" both return code 101, only the element from type "1" is kept. A null
		// code is kept once, since HashSet accepts null.
		Set elementCodes = new HashSet();
		for (Iterator it = elementList.iterator(); it.hasNext();) {
			FmAcctElementDTO wDTO = (FmAcctElementDTO) it.next();
			String elementcode = wDTO.getElementcode();
			if (elementCodes.contains(elementcode))
				continue;
			elementCodes.add(elementcode);
			acctElements.add(wDTO);
		}
		return acctElements;
	}

	public Map createFmCOATemplate(FmVoucherTemplateDTO acctVch, Set cfgs,
			List rules) throws AppException {
		Map returnMap = theFmVoucherTemplateBO.createAcctTemplate(acctVch, cfgs);
		if (!ValidateFmVoucherUtil.isNullOrEmpty(rules)) {
			// The template id is read after createAcctTemplate returns and is stamped on every
			// rule.
			int vchmouldid = acctVch.getVchmouldid();
			saveorupdateFmVoucherRules(rules, vchmouldid);
		}
		// The rules list is stored under this key, next to whatever createAcctTemplate put into
		// the map.
		returnMap.put("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherTemplateDTO",
				rules);
		return returnMap;
	}

	public Map updateFmCOATemplate(FmVoucherTemplateDTO acctVch, Set cfgs,
			List rules) throws AppException {

		Map returnMap = theFmVoucherTemplateBO.updateAcctVchTemplate(acctVch,
				cfgs);

		int vchmouldid = acctVch.getVchmouldid();

		// 先删除后保存
		theFmVoucherTemplateDAO.deleteFmVoucherRulesByvchmouldid(vchmouldid);
		if (!ValidateFmVoucherUtil.isNullOrEmpty(rules)) {
			saveorupdateFmVoucherRules(rules, vchmouldid);
		}
		returnMap.put("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherTemplateDTO",
				rules);
		return returnMap;
	}

	public void deleteFmCOATemplate(FmVoucherTemplateDTO acctVch, Set cfgs,
			List rules) throws AppException {

		// The rules are removed before the template itself.
		if (!ValidateFmVoucherUtil.isNullOrEmpty(rules)) {
			deleteFmVoucherRules(rules);
		}
		theFmVoucherTemplateBO.deleteAcctVchTemplate(acctVch, cfgs);
	}

	private List saveorupdateFmVoucherRules(List rules, int vchmouldid)
			throws AppException {
		for (Iterator it = rules.iterator(); it.hasNext();) {
			FmvouchruleDTO wDTO = (FmvouchruleDTO) it.next();
			// Each rule gets the template id, and its vchruleid is cleared before it is passed to
			// saveOrUpdate.
			wDTO.setVchmouldid(vchmouldid);
			wDTO.setVchruleid(null);
			theFmVoucherTemplateDAO.saveOrUpdateFmVoucherRules(wDTO);
		}
		// The rules for the template are read back from the DAO after saving.
		return findFmVoucherRule(vchmouldid);
	}

	private void deleteFmVoucherRules(List rules) throws AppException {
		for (Iterator it = rules.iterator(); it.hasNext();) {
			FmvouchruleDTO wDTO = (FmvouchruleDTO) it.next();
			theFmVoucherTemplateDAO.deleteFmVoucherRules(wDTO);
		}
	}

	private List findCurrAcctElements(int fiscalYear, int elementType)
			throws AppException {
		// Called once per element type by findAcctElements, which merges the results.
		return theFmAccountService.findFmAcctElementDTOs(fiscalYear,
				elementType);
	}

	public void setTheFmAccountService(IFmAccountService theFmAccountService) {
		this.theFmAccountService = theFmAccountService;
	}

	public void setTheFmVoucherTemplateBO(
			FmVoucherTemplateBO theFmVoucherTemplateBO) {
		this.theFmVoucherTemplateBO = theFmVoucherTemplateBO;
	}

	public void setTheFmVoucherTemplateDAO(
			IFmVoucherTemplateDAO theFmVoucherTemplateDAO) {
		this.theFmVoucherTemplateDAO = theFmVoucherTemplateDAO;
	}

	public List findAllFmVoucherRule() {
		return theFmVoucherTemplateDAO.findAllFmVoucherRule();
	}

	public List findFmVoucherRule(int vchmouldid) {
		return theFmVoucherTemplateDAO.findFmVoucherRule(vchmouldid);
	}

	IFmAccountService theFmAccountService;

	FmVoucherTemplateBO theFmVoucherTemplateBO;

	IFmVoucherTemplateDAO theFmVoucherTemplateDAO;
}
