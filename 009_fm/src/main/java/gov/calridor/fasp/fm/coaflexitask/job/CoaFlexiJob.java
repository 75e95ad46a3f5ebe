package gov.calridor.fasp.fm.coaflexitask.job;

import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.framework.util.DBUtil;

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
		
		
	}

	

}
