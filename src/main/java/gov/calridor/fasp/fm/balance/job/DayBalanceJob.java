/*
 * Quartz StatefulJob that runs the automatic day balance over each account system type and logs
 * the result of each attempt. Types flagged STOP_FLAG, and those whose isyearover is not
 * ISYEAROVER_NO, are skipped with no record. The rest each get a record with operation type 1,
 * automation 1 and status 1 or 0. After the loop the whole list goes once to the dictionary
 * service to create an ACCTSYSTYPE sync version.
 */
package gov.calridor.fasp.fm.balance.job;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.fm.balance.util.OracleErrMsg;
import gov.calridor.framework.util.DBUtil;

import java.util.Iterator;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * 调度执行的按日记账
 */
public class DayBalanceJob implements StatefulJob {

	/**
	 * Services are looked up from the application context when each job instance is constructed,
	 * so these beans must exist before the scheduler creates the job.
	 */
	IBalanceService balanceService = (IBalanceService) DBUtil
			.getApplicationContext().getBean("fm.BalanceBPOTx");

	IBalanceService balanceRecordService = (IBalanceService) DBUtil
			.getApplicationContext().getBean("fm.BalanceBPOTx");
	IDictionaryService dictionaryService = (IDictionaryService) DBUtil
			.getApplicationContext().getBean("fasp.dic.dictionaryService");

	private FmTermBO theFmTermBO = (FmTermBO) DBUtil
			.getBeanByName("fm.FmTermBO");

	private FmAccountSystemTypeBO theFmAcctsystypeBO = (FmAccountSystemTypeBO) DBUtil
			.getBeanByName("fm.FmAccountSystemTypeBO");

	public void execute(JobExecutionContext arg0) throws JobExecutionException {
		/*
		 * 查取所有帐套的启用情况，逐个调用记账接口
		 */

		List sysTypes = null;
		try {

			// Any failure while reading the account systems ends the run with a
			// JobExecutionException, leaving no balance record.
			sysTypes = this.theFmAcctsystypeBO.findAllAccountSystemType();

		} catch (Exception e) {
			throw new JobExecutionException(e);
		}
		// A null or empty list returns here, so no sync version is created either.
		if (null == sysTypes || sysTypes.isEmpty())
			return;

		// 特别处理oracle错误信息
		String message = "";
		FmAccountSystemTypeDTO sysTypeDTO = null;
		for (Iterator i = sysTypes.iterator(); i.hasNext();) {
			sysTypeDTO = (FmAccountSystemTypeDTO) i.next();
			if (sysTypeDTO.getStartflag() == FmAccountSystemTypeDTO.STOP_FLAG)
				continue;
			if (sysTypeDTO.getIsyearover() == FmAccountSystemTypeDTO.ISYEAROVER_NO) {
				// Reset for each type so an earlier failure's text does not mark this type as
				// failed.
				message = "";
				// A continue out of this try still runs the finally block, so a non-budget type on
				// its term end date gets a status-1 record with an empty message even though no
				// balance ran.
				try {
					// 非预算帐套在期末日不做日记账
					if (sysTypeDTO.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_NO
							&& this.theFmTermBO.isEnddate(sysTypeDTO
									.getCurrenttermno(), sysTypeDTO
									.getCurracctdate()))
						continue;
					this.balanceService.autoDayBalanceByAcctSysType(sysTypeDTO);

				} catch (Exception e) {
					// 将发生的异常信息暂存到message
					message = OracleErrMsg.pickUpMessage(e);
				} finally {
					try {
						this.balanceService
								.createBalanceRecord(
										sysTypeDTO,
										1,
										1,
										"".equalsIgnoreCase(message) ? 1 : 0,
										message);
					} catch (AppException e1) {
						// A failed record write is only printed, and the loop moves on to the next
						// type.
						e1.printStackTrace();
					}
				}
			}
		}
		try {
			this.dictionaryService.createSyncVersionByElement("ACCTSYSTYPE",
					sysTypes);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

}
