/*
 * 代用件：代替 WebLogic 管理接口 weblogic.management.RemoteMBeanServer（任何仓库都不提供）。
 * 只含 framework.util.PortRollingFileAppender 用到的成员；不在 WebLogic 中运行时 JNDI 查找就失败，不会调到这些方法。
 */
package weblogic.management;

public interface RemoteMBeanServer {

	public String getServerName();
}
