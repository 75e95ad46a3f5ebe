package gov.calridor.framework.jms;

/**
 * Callers use isRunning to tell whether start has run without a later stop.
 */
public interface Lifecycle
{
	/**
	 * 启动容器
	 */
	public void start();

	/**
	 * 退出容器
	 */
	public void stop();

	/**
	 * 判断容器当前状态
	 * @return 判断容器当前是否运行着，如果是则为true，否则为false。
	 */
	public boolean isRunning();
}
