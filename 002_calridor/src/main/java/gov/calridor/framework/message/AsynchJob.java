/*
 * Quartz stateful job that runs every message in status 0 (new). It looks up each message's
 * processor bean by the bean id stored in the message and hands the message to it. Quartz does not
 * run two executions of a stateful job at the same time. A failure on one message is logged with
 * its id and text, and the loop goes on to the next message.
 */
package gov.calridor.framework.message;

import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.DBUtil;

import java.util.Iterator;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * 自动运行异步消息任务类
 *
 */
public class AsynchJob implements StatefulJob {

    /**
     * The DAO is looked up once, when Quartz creates the job instance, and not on each execution.
     */
    private IAsynchMessageDAO asynchdao = (IAsynchMessageDAO) DBUtil.getBeanByName("frame.AsynchMessageDAO");

    public AsynchJob() {
    }

    public void execute(JobExecutionContext context) throws JobExecutionException {
        LogHelper.log("系统", "开始自动运行异步消息任务");
        // 状态0：新建的消息
        List result = asynchdao.findByStatus(0);
        Iterator it = result.iterator();
        while (it.hasNext()) {
            AsynchMessage msg = (AsynchMessage) it.next();
            try {
                // The bean id saved in the message selects the processor. A bean that is not an
                // IAsynchProcess fails the cast, which the catch below logs.
                IAsynchProcess process = (IAsynchProcess) DBUtil.getBeanByName(msg.getBeanid());
                process.asynch(msg);
            } catch (Exception e) {
                LogHelper.log("系统", "自动运行异步消息任务发生错误：" + "id=" + msg.getMsgid() + ",message=" + msg.getMessage() + ",error=" + e.getMessage());
            }
        }
    }
}
