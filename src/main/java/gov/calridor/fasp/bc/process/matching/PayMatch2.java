/*
 * Finds the single receiving control record for a payment voucher, starting from the control
 * account of the first data source of its transaction type. It clears both control ids and marks
 * the voucher as receiving only. It then picks a common rule for that account and turns the rule's
 * condition into match criteria. It queries control records limited to that account and copies the
 * id and type of the one record found onto the voucher. The services it calls and
 * rejectIfRecordNotUnique are inherited from PayMatch.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bc.process.ExpLog;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PayMatch2 extends PayMatch {
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap)
			throws AppException {
		// Both ids start at 0, so an earlier match never survives; when nothing is found the
		// voucher is returned with toctrlid 0.
		voucher.setFromctrlid(0);
		voucher.setToctrlid(0);
		BctypeDTO bcType = bctypeBO.findBcTypeDTO(voucher.getBctypeid());
		// Only the first data source counts; on an empty list next() throws
		// NoSuchElementException.
		Iterator itDataSource = bcType.getDatasourcelist().iterator();
		BcDatasourceDTO bcDatasourceDTO = (BcDatasourceDTO) itDataSource
				.next();
		FmAccountDTO srcAcct = bcDatasourceDTO.getCtrlaccount().getAccount();
		voucher.setFrom(false);
		voucher.setTo(true);
		
		String comFilter = null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;
		String errMsg = null;
		List comRules;
		AbstractRuleDTO matchRule;
		
		comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		matchRule = ruleService.isMatchingEx(voucher, comRules);
		if (matchRule != null) {
			// The rule's condition is built from a separate VoucherDTO filled by copyTo, not from
			// the voucher passed in.
			VoucherDTO voucherCopy = new VoucherDTO();
			voucher.copyTo(voucherCopy);
			comFilter = comService.getMatchCondiction(matchRule.getComruleid(),
					voucherCopy, "t_glbdgctrl");
			errMsg = comFilter;
			matchColl = MatchDTO.toMatch(comFilter, MatchDTO.INCLUDE_SUPER);
			ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
		} else {
			// Without a matching rule, matchColl and ctrltype stay null, so if requireRule
			// returns, no query runs and toctrlid stays 0.
			ExpLog.requireRule(srcAcct);
		}
		if (matchColl != null && ctrltype != null) {
			fPage = new PaginationDTO();
			fPage.setAllflag(1);
			// Limits the query to records of the source account, for example " ACCOUNT = 101".
			String plusSQL = new StringBuffer().append(" ACCOUNT = ").append(
					srcAcct.getAcctid()).toString();
			errMsg = new StringBuffer().append(errMsg).append(plusSQL).append(
					",交易令=").append(voucher.getBctypeid()).toString();
			fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(), plusSQL,
					fPage, matchColl, null);
		}
		
		if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
			// More than one hit throws, so get(0) below is the only record.
			rejectIfRecordNotUnique(fPage);
			CtrlRecordDTO planCtrlRec = (CtrlRecordDTO) fPage.getResult().get(0);
			voucher.setToctrlid(planCtrlRec.getCtrlid());
			voucher.setToctrltype(planCtrlRec.getCtrltypeid());
		}
		return voucher;
	}
	
}
