package gov.calridor.fasp.ifmis.struts.action;

import gov.calridor.fasp.ifmis.common.action.IfmisMappingDispatchAction;

/**
 * 业务框架 Action 的基类（每个映射调用 parameter 指定的方法）
 */
public class BaseAction extends IfmisMappingDispatchAction {
}
