/*
 * Static lookups of three portal beans by registered name through ServiceFactory. Each result is
 * cast, so a name bound to another type fails with ClassCastException.
 */
package gov.calridor.fasp.ifmis.portal.portalmanage.userprogramset.util;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.portal.login.PortalTemplateBo;
import gov.calridor.fasp.ifmis.portal.login.WaitTaskBO;
import gov.calridor.fasp.ifmis.portal2.component.login.kgzl.IAddkgzlPending;

/**
 * 门户服务的取得点
 */
public class PortalServiceFactory {

	public static PortalTemplateBo getPortalTemplateBo() {
		return (PortalTemplateBo) ServiceFactory.getBean("portal.login.PortalTemplateBo");
	}

	public static WaitTaskBO getWaitTaskBO() {
		return (WaitTaskBO) ServiceFactory.getBean("portal.login.WaitTaskBO");
	}

	public static IAddkgzlPending getAddkgzlPengin() {
		return (IAddkgzlPending) ServiceFactory.getBean("portal2.login.kgzl.AddkgzlPending");
	}
}
