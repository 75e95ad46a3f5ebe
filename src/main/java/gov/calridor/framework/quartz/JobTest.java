/*
 * A Quartz job that writes two framework log entries each time it fires: one tagged with this job
 * instance and one tagged with the BcServiceBPO class.
 */
package gov.calridor.framework.quartz;

import gov.calridor.fasp.bc.bcservice.bpo.BcServiceBPO;
import gov.calridor.framework.log.LogHelper;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class JobTest implements Job{

    public void execute(JobExecutionContext context)
        throws JobExecutionException {
        LogHelper.log("Framework","JobTest is call.",  this);
        LogHelper.log("Framework","JobTest is call for BcServiceBPO", BcServiceBPO.class);
    }

}
