/*
 * Both save methods share save and differ only in the sendtype value they store.
 * deleteSMSListTableByTime removes only rows with sendtype 2 whose sendflag is still '0'.
 * Immediate messages and timed ones whose flag has changed stay in place. Each map becomes its own
 * statement.
 */
package gov.calridor.fasp.ifmis.portal2.component.sms;

import java.sql.Timestamp;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 短信服务（bean smsService）：短信写入短信平台的发送表 t_portalsmslist，
 * sendtype 1 为立即发送、2 为定时发送，由短信平台按 sendflag 取走发送
 */
public class SmsService implements ISmsService {

	private JdbcTemplate jdbcTemplate;

	public void saveSMSListByReal(ArrayList smsList, String system) {
		save(smsList, system, 1);
	}

	public void saveSMSListTableByTime(ArrayList smsList, String system) throws IOException {
		save(smsList, system, 2);
	}

	public void deleteSMSListTableByTime(ArrayList smsList, String system) throws IOException {
		for (Iterator it = smsList.iterator(); it.hasNext();) {
			Map m = (Map) it.next();
			jdbcTemplate.update("delete from t_portalsmslist where smsid = ? and system = ? and sendtype = 2 and sendflag = '0'",
					new Object[] { m.get("smsid"), system });
		}
	}

	private void save(ArrayList smsList, String system, int sendtype) {
		for (Iterator it = smsList.iterator(); it.hasNext();) {
			Map m = (Map) it.next();
			// A missing createtime is filled with the current time, so callers may omit it.
			Object createtime = m.get("createtime") == null ? new Timestamp(System.currentTimeMillis()) : m.get("createtime");
			// Map key failNumber goes to column failnumber and user goes to smsuser. user is
			// stored as its toString text, e.g. Integer 7 becomes "7".
			jdbcTemplate.update("insert into t_portalsmslist (smsid, createtime, sendflag, failnumber, content, smsuser, phone, system, sendtype)"
					+ " values (?,?,?,?,?,?,?,?,?)", new Object[] { m.get("smsid"), createtime, m.get("sendflag"),
					m.get("failNumber"), m.get("content"), m.get("user") == null ? null : m.get("user").toString(),
					m.get("phone"), system, new Integer(sendtype) });
		}
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
}
