package gov.calridor.framework.message;

/**
 * 异步消息处理类的最高级接口
 *
 */
public interface IAsynchProcess {
    /**
     * 异步处理的方法，具体的执行部分在该方法中实现
     * @param msg
     */
    public void asynchProcess(AsynchMessage msg);

    /**
     * 由定时任务主动运行，内部捕获异常并处理
     * @param msg
     */
    public void asynch(AsynchMessage msg);
}
