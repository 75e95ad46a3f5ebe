/*
 * Logs under the "bc" category and delegates each call to AcctSeqTPLBO. Create and update are
 * synchronized, so on one instance they run one at a time and exclude each other.
 */
package gov.calridor.fasp.bc.acctseqtpl.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 策略类，提供交易令会计分录模板的操作
 * 
 * @see gov.calridor.fasp.bc.acctseqtpl.bpo
 */
public class AcctSeqTPLBPO implements IAcctSeqTPLBPO {

	/**
	 * Every method dereferences it, so it must be set before any call.
	 */
	public AcctSeqTPLBO theAcctSeqTPLBO;

	/**
	 * 查询符合要求的交易令会计分录模板列表
	 * 
	 * @see gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO#findAcctSeqTPLs(int)
	 */
	public List findAcctSeqTPLs(int bctypeId) throws AppException {
		LogHelper.log("bc", "查询某个交易令的会计分录模板列表");
		return theAcctSeqTPLBO.findAcctSeqTPLs(bctypeId);
	}


	/**
	 * 删除交易令会计分路模板列表
	 */
	public void deleteAcctSeqTPLs(List acctRecDTOList) throws AppException {
		// A null or empty list deletes nothing but is still logged. Otherwise each element is cast
		// to AcctSeqTPLDTO and deleted in list order; an exception ends the loop after the earlier
		// deletions.
		if (acctRecDTOList != null && acctRecDTOList.size() > 0) {
			for (int i = 0; i < acctRecDTOList.size(); i++) {
				theAcctSeqTPLBO.deleteAcctSeqTPLs((AcctSeqTPLDTO) acctRecDTOList.get(i));
			}
		}
		LogHelper.log("bc", "删除交易令会计分路模板列表");
	}

	/**
	 * 创建交易令会计分录模板,级联保存特定交易令的会计分录模板明细
	 * 
	 */
	public synchronized Map createAcctSeqTPLCascade(AcctSeqTPLDTO acctseqDTO, List acctseqTPLDetials, int datasourcetypeid)
			throws AppException {
		LogHelper.log("bc", "保存会计分录");
		return theAcctSeqTPLBO.createAcctSeqTPLCascade(acctseqDTO, acctseqTPLDetials, datasourcetypeid);
	}

	/**
	 * 查询单个交易会计分路模板
	 * 
	 * @see gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO#findAcctSeqTPLDTO(int)
	 */
	public AcctSeqTPLDTO findAcctSeqTPLDTO(int id) throws AppException {
		LogHelper.log("bc", "查找单个交易令会计分录模板");
		return theAcctSeqTPLBO.findAcctSeqTPLDTO(id);
	}

	/**
	 * 修改交易令会计分录模板,级联保存特定交易令的会计分录
	 * 
	 */
	public synchronized Map updateAcctSeqTPLCascade(AcctSeqTPLDTO acctseqDTO, List acctseqTPLDetials, int datasourcetypeid)
			throws AppException {
		LogHelper.log("bc", "修改会计分录模板");
		// Forwards to the business layer's updateAcctRecCascadeObject.
		return theAcctSeqTPLBO.updateAcctRecCascadeObject(acctseqDTO, acctseqTPLDetials, datasourcetypeid);
	}

	public AcctSeqTPLBO getTheAcctSeqTPLBO() {
		return theAcctSeqTPLBO;
	}

	public void setTheAcctSeqTPLBO(AcctSeqTPLBO theAcctSeqTPLBO) {
		this.theAcctSeqTPLBO = theAcctSeqTPLBO;
	}

	/**
	 * The only lookup here that writes no log entry.
	 */
	public Map findAcctSeqTPLsByBcTypeId(int bctypeId) throws AppException {
		return theAcctSeqTPLBO.findAcctSeqTPLsByBcTypeId(bctypeId);
	}

}
