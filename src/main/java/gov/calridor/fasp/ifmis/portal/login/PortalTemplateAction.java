package gov.calridor.fasp.ifmis.portal.login;

import org.apache.struts.actions.MappingDispatchAction;

/**
 * 门户页面 Action 的基类（每个映射调用 parameter 指定的方法）
 */
public class PortalTemplateAction extends MappingDispatchAction {
}
