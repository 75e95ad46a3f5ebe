package gov.calridor.fasp.ifmis.struts.bo;

/**
 * 业务框架 BO 的基类
 */
public class BaseBO {
}
