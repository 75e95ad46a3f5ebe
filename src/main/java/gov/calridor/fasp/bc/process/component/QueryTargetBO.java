/*
 * Looks up control-table records for the target account of a voucher, either by a configured SQL
 * filter (find) or by a matching strategy (findByRule). Both paths resolve the account from the
 * voucher's template through bcprocessBO, fetch that account's control type, and hand the work to
 * the element-matching component. The returned page is passed to log, which warns when more than
 * one record matched. configBO and bcprocessBO are set through the setters and must be set before
 * either query method runs.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.component.ElementMatchingDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

public class QueryTargetBO extends Process implements IQuery {

	private ConfigBO configBO;
	private BcProcessBO bcprocessBO;
	
	public PaginationDTO find(QueryDTO query) throws AppException {
		VoucherDTO voucher = query.getVoucher();
		int targetAcctid = bcprocessBO.findTargetAcctByTpl(voucher);
		// The configured fragment is appended as-is after "and", so it must be a complete boolean
		// condition; for target account 42 the filter reads " ACCOUNT = 42 and " followed by that
		// fragment.
		String plusSQL = new StringBuffer().append(" ACCOUNT = ").append(targetAcctid).append(" and ").append(configBO.get(query.getCfgType()).getTargetsql()).toString();
		CtrlTypeDTO ctrltype = bcprocessBO.getGlDepend().getCtrlService().getCtrlType(targetAcctid);
		PaginationDTO page = bcprocessBO.getGlDepend().getElementMatchingBO().findCtrlRecords(ctrltype, plusSQL, query.getSysCode(), voucher);
		log(query, voucher, targetAcctid, page);
		return page;
	}

	public PaginationDTO findByRule(QueryDTO query) throws AppException {
		VoucherDTO voucher = query.getVoucher();
		int targetAcctid = bcprocessBO.findTargetAcctByTpl(voucher);
		CtrlTypeDTO ctrltype = bcprocessBO.getGlDepend().getCtrlService().getCtrlType(targetAcctid);
		ElementMatchingDTO elementMatchingDTO = new ElementMatchingDTO(voucher, targetAcctid,
				ctrltype.getCtrltypeid());
		// The strategy carried by the query is set on the matching DTO before matching runs.
		elementMatchingDTO.setMatchStrategycfg(query.getStrategy());
		PaginationDTO page = bcprocessBO.getGlDepend().getElementMatchingBO().matching(elementMatchingDTO);
		log(query, voucher, targetAcctid, page);
		return page;
	}

	private void log(QueryDTO query, VoucherDTO voucher, int targetAcctid, PaginationDTO page) throws AppException {
		// A null page, a null result list, or a list of zero or one record produces no log; the
		// page is returned unchanged either way.
		if (page != null && page.getResult() != null && page.getResult().size() > 1){
			BcProcessBO.log(new StringBuffer().append("指定的条件匹配到多个控制表记录[acct=").append(targetAcctid).append(" ]。").toString());
			DTOLogger.log(voucher, this.getClass());
		}
	}

	public void setConfigBO(ConfigBO configBO) {
		this.configBO = configBO;
	}

	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}

}
