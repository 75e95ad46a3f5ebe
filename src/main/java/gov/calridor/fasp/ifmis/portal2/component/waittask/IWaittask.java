package gov.calridor.fasp.ifmis.portal2.component.waittask;

import java.util.List;

/**
 * 各系统向门户提供待办事项的接口
 */
public interface IWaittask {

	/**
	 * 当前用户有权限的待办事项：每项为 Map（menuname 业务名称，totle 件数，
	 * detail 明细列表：opname 操作名称，count 件数，link 链接，Remark 菜单id）
	 */
	public List getPendingTaskForSystem();
}
