package gov.calridor.fasp.ifmis.portal2.component.message;

import java.util.ArrayList;

/**
 * 门户即时消息
 */
public interface IMsgService {

	/**
	 * 保存消息：每条为 Map（msid, senduser, acceptuser, createtime, linkname, content, type, validatetime）
	 */
	public void saveMessageList(ArrayList messages, String system);

	/**
	 * 删除消息：每条为含 msid 的 Map
	 */
	public void DeleteMessage(ArrayList messages, String system);
}
