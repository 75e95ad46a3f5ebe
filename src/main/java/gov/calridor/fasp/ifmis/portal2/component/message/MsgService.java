/*
 * Inserts and deletes portal messages in t_portalmessage with one JDBC statement per map and no
 * batching. Every inserted row is tagged with the system argument. Deletion matches msid and
 * system together, so another system's message with the same msid is kept.
 */
package gov.calridor.fasp.ifmis.portal2.component.message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 门户即时消息（bean rightnowmessage）：消息存于 t_portalmessage，由门户页面读取显示
 */
public class MsgService implements IMsgService {

	private JdbcTemplate jdbcTemplate;

	public void saveMessageList(ArrayList messages, String system) {
		for (Iterator it = messages.iterator(); it.hasNext();) {
			Map m = (Map) it.next();
			// Keys missing from a message map bind as null.
			jdbcTemplate.update("insert into t_portalmessage (msid, senduser, acceptuser, createtime, linkname, content, type, validatetime, system)"
					+ " values (?,?,?,?,?,?,?,?,?)", new Object[] { m.get("msid"), m.get("senduser"),
					m.get("acceptuser"), m.get("createtime"), m.get("linkname"), m.get("content"), m.get("type"),
					m.get("validatetime"), system });
		}
	}

	public void DeleteMessage(ArrayList messages, String system) {
		for (Iterator it = messages.iterator(); it.hasNext();) {
			Map m = (Map) it.next();
			// Maps without msid delete nothing, since msid = null never matches.
			jdbcTemplate.update("delete from t_portalmessage where msid = ? and system = ?", new Object[] { m.get("msid"),
					system });
		}
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
}
