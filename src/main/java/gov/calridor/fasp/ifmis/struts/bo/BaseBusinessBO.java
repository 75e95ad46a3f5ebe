package gov.calridor.fasp.ifmis.struts.bo;

/**
 * 业务框架中处理单据（动态单据 DynamicMainDTO）的 BO 的基类
 */
public class BaseBusinessBO extends BaseBO {
}
