/*
 * Quartz job that, on each run, looks up the card business bean by its configured name and asks it
 * to query card vouchers, rethrowing its AppException as JobExecutionException so the scheduler
 * sees the failure.
 */
package gov.calridor.fasp.ifmis.ex.bank.job;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.ex.bank.constant.CardConstant;
import gov.calridor.fasp.ifmis.ex.bank.face.ICardBPO;
import gov.calridor.framework.util.DBUtil;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 定时申请打印凭证
 */
public class CardVchJob implements Job {

    /**
     * 请求打印
     * 
     * @param arg0 参数 
     * 
     * @throws JobExecutionException 异常
     */
    public void execute(JobExecutionContext arg0) throws JobExecutionException {
        ICardBPO cardBPO = (ICardBPO) DBUtil.getBeanByName(CardConstant.cardBpoBeanName);
        try {
            cardBPO.queryCardVch();
        } catch (AppException e) {
            throw new JobExecutionException(e);
        }
    }
}
