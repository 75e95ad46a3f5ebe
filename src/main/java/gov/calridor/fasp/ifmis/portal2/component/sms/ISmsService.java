package gov.calridor.fasp.ifmis.portal2.component.sms;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 短信服务：短信提交到短信平台的发送表
 */
public interface ISmsService {

	/**
	 * 立即发送：每条为 Map（smsid, createtime, sendflag, failNumber, content, user, phone, system）
	 */
	public void saveSMSListByReal(ArrayList smsList, String system);

	/**
	 * 定时发送
	 */
	public void saveSMSListTableByTime(ArrayList smsList, String system) throws IOException;

	/**
	 * 撤销定时发送的短信：每条为含 smsid 的 Map
	 */
	public void deleteSMSListTableByTime(ArrayList smsList, String system) throws IOException;
}
