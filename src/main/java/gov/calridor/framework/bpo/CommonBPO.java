package gov.calridor.framework.bpo;

/**
 * 业务处理对象（BPO）的公共基类。
 */
public class CommonBPO {
}
