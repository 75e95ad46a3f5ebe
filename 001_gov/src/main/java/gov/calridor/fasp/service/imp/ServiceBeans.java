package gov.calridor.fasp.service.imp;

import gov.calridor.framework.util.DBUtil;

/**
 * RPC 服务对象由 RPCServlet 按类名建立，不经 Spring；它们所用的平台服务从根容器取：
 * 有事务代理（名称加 Tx）时取事务代理。
 */
class ServiceBeans {

	static Object getBean(String name) {
		if (DBUtil.getApplicationContext() != null && DBUtil.getApplicationContext().containsBean(name + "Tx")) {
			return DBUtil.getBeanByName(name + "Tx");
		}
		return DBUtil.getBeanByName(name);
	}
}
