/*
 * A Quartz stateful job that runs the stored asynch messages with status 0, in id order, each
 * through the bean named by its beanid. It does nothing while any message has status 3. The first
 * message whose bean throws is set to status 3, given an end date and a shortened error text in
 * string5, and saved. The run then stops, so every later run is skipped until that message leaves
 * status 3.
 */
package gov.calridor.framework.message;

import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.DBUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;
import org.springframework.util.CollectionUtils;

/*
 * Processes the pending asynch messages; stops when an erroneous message exists.
 * */
public class AsynchJob implements StatefulJob {
    private IAsynchMessageDAO asynchdao = null;

    public AsynchJob() {
        // Quartz builds the job through this no-argument constructor, so the DAO is fetched by
        // bean name here rather than injected.
        asynchdao = (IAsynchMessageDAO) DBUtil.getBeanByName("frame.AsynchMessageDAO");
    }

    public void execute(JobExecutionContext context) throws JobExecutionException {
        LogHelper.log("系统", "开始自动运行异步消息任务");
        List errors = asynchdao.findByStatus(3);
        if (!CollectionUtils.isEmpty(errors)) {
            System.out.println("任务被取消，存在错误的异步消息。");
            return;
        }
        List result = asynchdao.findByStatus(0);
        for (Iterator it = result.iterator(); it.hasNext();) {
            AsynchMessage msg = (AsynchMessage) it.next();
            try {
                IAsynchProcess process = (IAsynchProcess) DBUtil.getBeanByName(msg.getBeanid());
                process.asynch(msg);
            } catch (Exception e) {
                e.printStackTrace();
                msg.setStatus((byte) 3);
                String errorMessage = "未知错误";
                if (e.getMessage() != null) {
                    // Error text is capped at 255 characters, so a 300-character message keeps its
                    // first 255 and a 254-character message is kept whole.
                    errorMessage = e.getMessage().length() < 255 ? e.getMessage() : e.getMessage().substring(0, 255);
                }
                msg.setString5(errorMessage);
                msg.setEnddate(new Date());

                asynchdao.update(msg);
                // The remaining status-0 messages stay untouched, and the next run stops at the
                // status-3 check above.
                return;
            }
        }
    }

}
