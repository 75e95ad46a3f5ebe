/*
 * Runs the automatic plan transfer either as a Quartz job or by a direct call. Both paths hand the
 * work to an IBcAutoTransferPlanBO; the job prints the size of the resulting voucher list, and the
 * direct call returns the list.
 */
package gov.calridor.fasp.bc.plan.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcAutoTransferPlan;
import gov.calridor.fasp.bc.plan.bo.IBcAutoTransferPlanBO;
import gov.calridor.framework.util.DBUtil;

import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class BcAutoTransferPlanBPO implements StatefulJob, IBcAutoTransferPlan {
	IBcAutoTransferPlanBO autoTranBO;	//自动计划转化

	//执行自动计划转化
	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		// When nothing was injected, the BO is fetched from the application context by bean name
		// on the first run. It is then kept for later runs and for autoTransferPlan.
		if (autoTranBO == null) {
			autoTranBO = (IBcAutoTransferPlanBO)DBUtil.getApplicationContext().getBean("bc.plan.BcAutoTransferPlanBOTx");
		}
		try {
			List glvoucherList=autoTranBO.autoTransferPlan();
			if(glvoucherList!=null){
				System.out.println("glvoucherList.size():"+glvoucherList.size());
			}else{
				System.out.println("glvoucherList.size():0");
			}
		} catch (AppException e) {
			e.printStackTrace();
			// The error is rethrown as JobExecutionException so that Quartz records the run as
			// failed; a null result is printed as size 0.
			throw new JobExecutionException(e.getMessage() );
		}
	}
	//执行计划转化
	@Override
	public List autoTransferPlan()  {
		// Unlike execute, this path does no lookup, so autoTranBO must already be set by the
		// setter or by an earlier execute. An AppException becomes an unchecked RuntimeException
		// that keeps the cause.
		List glvoucherList=null;
		try {
			glvoucherList = autoTranBO.autoTransferPlan();
		} catch (AppException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}
		return glvoucherList;
	}

	public IBcAutoTransferPlanBO getAutoTranBO() {
		return autoTranBO;
	}
	public void setAutoTranBO(IBcAutoTransferPlanBO autoTranBO) {
		this.autoTranBO = autoTranBO;
	}

}
