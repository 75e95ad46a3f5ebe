/*
 * Quartz StatefulJob that runs the automatic year balance for each account system type returned by
 * findAllStartedAcctsystype. For each type it writes a record with operation type 3, automation 1,
 * and status 1 when the message is empty or 0 otherwise.
 */
package gov.calridor.fasp.fm.balance.job;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.fm.balance.util.OracleErrMsg;
import gov.calridor.framework.util.DBUtil;

import java.util.Iterator;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class YearBalanceJob implements StatefulJob {
	/**
	 * Looks up the fm.BalanceBPO bean, whereas the day and month jobs use fm.BalanceBPOTx.
	 */
	IBalanceService balanceService = (IBalanceService) DBUtil
			.getApplicationContext().getBean("fm.BalanceBPO");
	IDictionaryService dictionaryService = (IDictionaryService) DBUtil
			.getApplicationContext().getBean("fasp.dic.dictionaryService");

	public void execute(JobExecutionContext arg0) throws JobExecutionException {
		/*
		 * 查取所有已启用的帐套，逐个调用年结接口
		 */
		List sysTypes = null;
		try {
			sysTypes = this.balanceService.findAllStartedAcctsystype();
		} catch (Exception e) {
			throw new JobExecutionException(e);
		}
		if (null == sysTypes)
			return;
		// 特别处理oracle错误信息
		String message = "";
		FmAccountSystemTypeDTO sysTypeDTO = null;
		for (Iterator i = sysTypes.iterator(); i.hasNext();) {
			sysTypeDTO = (FmAccountSystemTypeDTO) i.next();
			// Reset for each type so a previous failure's text does not set this type's status to
			// 0.
			message = "";
			try {
				this.balanceService.autoYearBalanceByAcctSysType(sysTypeDTO);
			} catch (Exception e) {
				// 将发生的异常信息暂存到message
				message = OracleErrMsg.pickUpMessage(e);
			} finally {
				// 有异常 结果为"失败" 否则为"成功"
				try {
					this.balanceService.createBalanceRecord(sysTypeDTO, 3, 1,
							"".equalsIgnoreCase(message)?1:0, message);
				} catch (AppException e1) {
					e1.printStackTrace();
				}
			}
			// Called after every type with the full list, not once after the loop, so an empty
			// list produces no call.
			try {
				this.dictionaryService.createSyncVersionByElement(
						"ACCTSYSTYPE", sysTypes);
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}
}
