/*
 * Base for message processors. asynch wraps the subclass's asynchProcess, moving the message to
 * status 1 and then to 2 or 3. It always saves the outcome through the DAO injected with
 * setAsynchdao.
 */
package gov.calridor.framework.message;

import java.util.Date;

/**
 * 异步消息抽象处理类，需要实现的只是asynchProcess(AsynchMessage msg)方法
 *
 */
public abstract class AsynchProcess implements IAsynchProcess {

    //设置保存异步信息的DAO
    private IAsynchMessageDAO asynchdao = null;

    /**
     * 设置用于保存异步信息的DAO
     * @param asynchdao
     */
    public void setAsynchdao(IAsynchMessageDAO asynchdao) {
        this.asynchdao = asynchdao;
    }

    public abstract void asynchProcess(AsynchMessage msg);

    public void asynch(AsynchMessage msg) {
        try {
            // 状态：1运行中，2完成，3出错
            msg.setStatus((byte) 1);
            //实现
            asynchProcess(msg);
            // Status 2 is set only if asynchProcess returns normally.
            msg.setStatus((byte) 2);

        } catch (Exception e) {
            e.printStackTrace();
            msg.setStatus((byte) 3);
            String errorMessage="未知错误";
            if (e.getMessage()!=null) {
                // The error text is capped at 255 characters. A 300-character message keeps its
                // first 255; one of 254 is kept whole.
                errorMessage = e.getMessage().length() < 255 ? e.getMessage() : e.getMessage().substring(0, 255);
            }
			msg.setString5(errorMessage);
        } finally {
			// This step runs on success and on failure, so every processed message gets an end
			// date, and its final status is written by update. An exception from update leaves
			// asynch.
			msg.setEnddate(new Date());
            asynchdao.update(msg);
        }
    }
}
