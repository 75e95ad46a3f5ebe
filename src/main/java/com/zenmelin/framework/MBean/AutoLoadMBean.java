package com.zenmelin.framework.MBean;

/**
 * Management interface for an auto load; getObjectName names what is loaded.
 */
public interface AutoLoadMBean {
 	/**
 	 * get load object name
 	 */
 	String getObjectName();	

 	void restart();

	/**
	 * init cache auto load
	 */
	void init();
}
