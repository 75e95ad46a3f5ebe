/*
 * Gives static, name-based access to Spring beans for the finance modules. Spring calls
 * setApplicationContext when this class is loaded as a bean, and it stores the context in a static
 * field shared by every caller and subclass. If a lookup comes before that, getBean fills the
 * field from DBUtil's application context instead. Each typed getter looks up one fixed bean name
 * through getBean and casts the result, so a bean of another type under that name fails with
 * ClassCastException.
 */
package gov.calridor.fasp.ifmis.common;

import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.ifmis.common.bo.AuditInfoBO;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.system.evoucher.EvoucherService;
import gov.calridor.fasp.ifmis.system.ui.dao.UIConfigCacheDAO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.framework.util.DBUtil;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 财政业务各模块取得服务（Spring bean）的入口。作为 bean（ifmis.common.ServiceFactory）
 * 加载时取得根容器；子类按 bean 名称从 ctx 取各自的服务。
 */
public class ServiceFactory implements ApplicationContextAware {

	/** 根容器 */
	protected static ApplicationContext ctx;

	/**
	 * Spring calls this after creating the bean. It overwrites the static context, so it replaces
	 * any context that getBean had already taken from DBUtil.
	 */
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		ctx = context;
	}

	/**
	 * 按名称取 bean；本类尚未作为 bean 加载时取框架的根容器
	 */
	public static Object getBean(String name) {
		// This is the fallback for lookups made before Spring injects the context. The DBUtil
		// context is cached here and used by every later call until Spring sets its own.
		if (ctx == null) {
			ctx = DBUtil.getApplicationContext();
		}
		// An unknown name makes the Spring context throw rather than return null.
		return ctx.getBean(name);
	}

	/** 代码平台 */
	public static IDictionaryService getDicService() {
		return (IDictionaryService) getBean("fasp.dic.dictionaryService");
	}

	/** 单据说明（代码转名称）工具 */
	public static VoucherUtil getVoucherUtil() {
		return (VoucherUtil) getBean("ifmis.common.bo.VoucherUtil");
	}

	/** 界面配置缓存 */
	public static UIConfigCacheDAO getUIConfigCacheDAO() {
		return (UIConfigCacheDAO) getBean("ifmis.system.ui.UIConfigCacheDAO");
	}

	/** 单据类型 */
	public static IVoucherTypeBPO getVoucherTypeBPO() {
		return (IVoucherTypeBPO) getBean("fasp.pa.vouchertype.VoucherTypeBPO");
	}

	/** 核算服务 */
	public static IBcService getBcService() {
		return (IBcService) getBean("fasp.bc.BcServiceBPO");
	}

	/** 审核信息 */
	public static AuditInfoBO getAuditInfoBO() {
		return (AuditInfoBO) getBean("ifmis.common.bo.AuditInfoBO");
	}

	/** 电子凭证平台 */
	public static EvoucherService getEvoucherService() {
		return (EvoucherService) getBean("ifmis.system.evoucher.EvoucherService");
	}

	/** 单据DAO */
	public static VouDAO getVouDAO() {
		return (VouDAO) getBean("ifmis.common.dao.VouDAO");
	}
}
