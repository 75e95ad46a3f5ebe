/*
 * Declares a management interface, through AutoLoadMBean, to create GUIDs, read or set a pool
 * size, read a count, and start or stop.
 */
package com.zenmelin.framework.util;

import com.zenmelin.framework.MBean.AutoLoadMBean;

public interface RandomGUIDMBean extends AutoLoadMBean{

	public String createGUID();
	
	public long getGUIDPoolSize();
	
	public void setGUIDPoolSize(long poolSize);
	
	public long getGUIDCount();
	
	public void stop();
	
	public void start();
	
}
