/*
 * Timer job that on each run first updates the history and current-node work records, then
 * automatically finishes workflow nodes that have no handler, and logs the run time.
 */
package gov.calridor.fasp.wf;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.Date;
import java.util.TimerTask;

public class WfTask extends TimerTask {

	private IWfDescBPO wfDescBPO;
	private IWfBPO wfBPO;

	public void run() {
		try{
			/**更新历史工作记录和当前处理结点工作记录*/
			wfDescBPO.updateState();
			/**自动跳过空办理人结点*/
			wfBPO.autoFinishWf();
			LogHelper.log("自动运行工作流任务" , new Date().toString());
		}catch(AppException e){
			// An AppException only prints its trace and ends this run; if updateState throws,
			// autoFinishWf and the log are skipped until the next run.
			e.printStackTrace();
		}
	}

	public void setWfDescBPO(IWfDescBPO wfDescBPO) {
		this.wfDescBPO = wfDescBPO;
	}

	public void setWfBPO(IWfBPO wfBPO) {
		this.wfBPO = wfBPO;
	}
}
