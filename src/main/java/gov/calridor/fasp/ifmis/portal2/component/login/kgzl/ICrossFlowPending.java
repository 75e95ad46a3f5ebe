/*
 * Each method takes a menu id string and returns that menu's pending count.
 */
package gov.calridor.fasp.ifmis.portal2.component.login.kgzl;

/**
 * 跨流程（概括性流程）待办件数：按菜单统计授权清算、中央专项、直接支付的待办
 */
public interface ICrossFlowPending {

	public int cfaccredit(String menuid);

	public int cfcenterspecial(String menuid);

	public int cfdirectpay(String menuid);
}
