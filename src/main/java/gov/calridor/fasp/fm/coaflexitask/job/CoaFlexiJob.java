/*
 * Recalculates account balances for every coding-flexibility item linked to this Quartz job, using
 * each item's accounting system type and that type's current term. Each run reads the job's links,
 * resolves each link to its flexibility item, then calls the balance service once per item that
 * has a system type. Because the class implements StatefulJob, Quartz does not run two instances
 * of this job at the same time.
 */
package gov.calridor.fasp.fm.coaflexitask.job;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.coaflexitask.bpo.IFlexiTaskService;
import gov.calridor.fasp.fm.coaflexitask.dto.FlexiTaskDTO;
import gov.calridor.framework.util.DBUtil;

import java.util.Iterator;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Quartz creates the job itself with the no-argument constructor, so the balance service is
 * fetched from the application context here.
 */
public class CoaFlexiJob implements StatefulJob{

	IBalanceService balanceService;
	
	public CoaFlexiJob(){
		balanceService = (IBalanceService)DBUtil.getApplicationContext().getBean("fm.BalanceBPO");
	}

	/* (non-Javadoc)
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		//与本作业关联的科目柔性，逐个按其账套重算当前期间（已记账的凭证重新记入余额）
		IFlexiTaskService flexiTaskService = (IFlexiTaskService)DBUtil.getApplicationContext().getBean("fm.FlexiTaskBPO");
		IFlexInfoService flexInfoService = (IFlexInfoService)DBUtil.getApplicationContext().getBean("fm.FlexInfoBPO");
		try {
			// Links are matched on the job detail's name.
			List rels = flexiTaskService.findFlexiTaskRelByJob(context.getJobDetail().getName());
			for (Iterator it = rels.iterator(); it.hasNext();) {
				FlexiTaskDTO rel = (FlexiTaskDTO) it.next();
				FlexInfoDTO flexInfo = flexInfoService.findFlexInfoByFlexID(rel.getTaskrelflexiid());
				// A missing flexibility item, or one without an accounting system type, is skipped
				// rather than failing the run.
				if (flexInfo == null || flexInfo.getFmaccountsystemtype() == null)
					continue;
				FmAccountSystemTypeDTO acctSysType = flexInfo.getFmaccountsystemtype();
				// The first AppException ends the loop, so later links are not processed in this
				// run.
				balanceService.CacluBalance(acctSysType.getAcctsystypeid(), acctSysType.getCurrenttermno());
			}
		} catch (AppException e) {
			// Rethrowing as JobExecutionException reports the failure to Quartz.
			throw new JobExecutionException(e);
		}
	}

	

}
