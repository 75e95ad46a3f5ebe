package gov.calridor.fasp.ifmis.template;

/**
 * 支付模板业务对象（bean ifmis.template.TemplateBo），注入到支付凭证接口 PayVCHBO
 */
public class TemplateBo {
}
