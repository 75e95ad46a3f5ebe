/*
 * java.util.Timer task that does the same status-0 scan as AsynchJob. Here the DAO is injected
 * through setAsynchdao instead of being looked up.
 */
package gov.calridor.framework.message;

import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.DBUtil;

import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

/**
 * 自动运行异步消息任务类
 *  
 */
public class AsynchTimerTask extends TimerTask {

	/**
	 * Must be set before the timer first calls run.
	 */
	private IAsynchMessageDAO asynchdao;

	public void run() {
		LogHelper.log("系统", "开始自动运行异步消息任务");
		// 状态0：新建的消息
		List result = asynchdao.findByStatus(0);
		Iterator it = result.iterator();
		while (it.hasNext()) {
			AsynchMessage msg = (AsynchMessage) it.next();
			try {
				IAsynchProcess process =
					(IAsynchProcess) DBUtil.getBeanByName(msg.getBeanid());
				// A lookup, cast or processing failure is logged with the message id, and the loop
				// moves on to the next message.
				process.asynch(msg);
			} catch (Exception e) {
				LogHelper.log(
					"系统",
					"自动运行异步消息任务发生错误："
						+ "id="
						+ msg.getMsgid()
						+ ",message="
						+ msg.getMessage()
						+ ",error="
						+ e.getMessage());
			}
		}
	}

	public IAsynchMessageDAO getAsynchdao() {
		return asynchdao;
	}

	public void setAsynchdao(IAsynchMessageDAO asynchdao) {
		this.asynchdao = asynchdao;
	}

}
