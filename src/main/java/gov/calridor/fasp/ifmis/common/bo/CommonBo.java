package gov.calridor.fasp.ifmis.common.bo;

/**
 * 财政业务的公共业务对象（bean ifmis.common.bo.CommonBo），注入到支付类 BO 中
 */
public class CommonBo {
}
