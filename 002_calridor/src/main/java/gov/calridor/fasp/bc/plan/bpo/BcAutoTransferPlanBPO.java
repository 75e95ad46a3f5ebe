/*
 * Runs the budget auto-transfer either as a Quartz job or as a direct task call, both delegating
 * to the BO's autoTransferPlan. The job path fetches the BO from the application context when none
 * was injected, while the task path relies on the injected field alone.
 */
package gov.calridor.fasp.bc.plan.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcAutoTransferPlan;
import gov.calridor.fasp.bc.plan.bo.BcAutoTransferPlanBO;
import gov.calridor.framework.util.DBUtil;

import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class BcAutoTransferPlanBPO implements StatefulJob, IBcAutoTransferPlan {

	BcAutoTransferPlanBO autoTranBO;
	/**
	 * 年初预算自动进入执行期(执行QUARTZ)
	 */
	public void execute(JobExecutionContext jobexecutioncontext)
			throws JobExecutionException {
		if(autoTranBO==null){
			autoTranBO=(BcAutoTransferPlanBO)DBUtil.getApplicationContext().getBean("bc.plan.BcAutoTransferPlanBO");
		}
		List glvoucherList=null;
		try{
			glvoucherList=autoTranBO.autoTransferPlan();
			if(glvoucherList!=null){
				System.out.println("glvoucherList.size():"+glvoucherList.size());
			}else{
				System.out.println("glvoucherList.size():"+0);
			}
		}catch(AppException e){
			e.printStackTrace();
			// Wrapping in JobExecutionException lets Quartz see this run as failed.
			throw new JobExecutionException(e);
		}
	}
	
	/**
	 * 年初预算自动进入执行期(执行TASK)
	 */
	public List autoTransferPlan(){
		List glvoucherList=null;
		try{
			// No context lookup happens here, so setAutoTranBO must have been called first.
			glvoucherList=autoTranBO.autoTransferPlan();
		}catch(AppException e){
			e.printStackTrace();
		}
		
		// This is null after an AppException, since the catch only prints it.
		return glvoucherList;
	}

	public BcAutoTransferPlanBO getAutoTranBO() {
		return autoTranBO;
	}

	public void setAutoTranBO(BcAutoTransferPlanBO autoTranBO) {
		this.autoTranBO = autoTranBO;
	}

}
