/*
 * Declares a Quartz job entry point, execute, alongside autoTransferPlan, which returns a List.
 */
package gov.calridor.fasp.bc;

import java.util.List;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 自动转预算计划
 */
public interface IBcAutoTransferPlan {

	public void execute(JobExecutionContext context) throws JobExecutionException;

	public List autoTransferPlan();
}
