/*
 * Runs one indicator hand-over round trip on the same service bean, where each login call switches
 * the acting government. G93 sends inside a begin/commit pair, G9301 receives and confirms, and
 * G93 then finds the confirmed row. The users and any earlier transfers sent by G93 are removed
 * first, so the counts start from zero.
 */
package gov.calridor.fasp.ifmis;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.ifmis.indi.inditransferpay.face.IIndiTransferService;
import gov.calridor.fasp.sec.util.EncryptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 指标上下级交换（/remoting/indi/IndiTransferService）：上级登录后下发指标，下级登录取得并确认接收，
 * 上级再查到已确认的指标。
 */
public class IndiTransferServiceTest extends TestCase {

	public void testSentIndiIsReceivedConfirmedAndFound() throws Exception {
		ApplicationContext context = RootContext.get();
		JdbcTemplate jdbc = (JdbcTemplate) context.getBean("ifmis.common.JdbcTemplate");
		jdbc.update("delete from t_causer where userid in (9301, 9302)");
		jdbc.update("insert into t_causer (userid, code, name, password, state, type) values (9301, 'G93', '上级财政', ?, 1, 1)",
				new Object[] { EncryptUtil.hash("up") });
		jdbc.update("insert into t_causer (userid, code, name, password, state, type) values (9302, 'G9301', '下级财政', ?, 1, 1)",
				new Object[] { EncryptUtil.hash("low") });
		// Item rows are deleted before their parents because they are chosen through the parent's
		// receiveid.
		jdbc.update("delete from t_bdguplowlevelinditransferitem where receiveid in (select receiveid from t_bdguplowlevelinditransfer where sendgovcode = 'G93')");
		jdbc.update("delete from t_bdguplowlevelinditransfer where sendgovcode = 'G93'");
		IIndiTransferService service = (IIndiTransferService) context.getBean("ifmis.indi.IndiTransferServiceTx");

		// 上级下发一条指标给下级 G9301
		service.login("G93", "up");
		// begin returns the token that commit needs; sendIndi runs between the two calls.
		String transaction = service.begin();
		Map row = new HashMap();
		row.put("billid", "7001");
		row.put("govcode", "G9301");
		row.put("amt", "1500.00");
		List datas = new ArrayList();
		datas.add(row);
		service.sendIndi(datas);
		service.commit(transaction);
		// Nothing counts as confirmed until the receiver confirms.
		assertEquals(0, service.findConfirmIndiCount());

		// 下级取得并确认接收
		service.login("G9301", "low");
		List received = service.receiveIndi();
		assertEquals(1, received.size());
		Map got = (Map) received.get(0);
		assertEquals("1500.00", got.get("amt"));
		assertEquals("G93", got.get("sendgovcode"));
		service.confirmReceive(received);
		// Confirmed rows are no longer offered to the receiver.
		assertEquals(0, service.receiveIndi().size());

		// 上级查到已确认的指标
		service.login("G93", "up");
		assertEquals(1, service.findConfirmIndiCount());
		List confirmed = service.findConfirmIndi(10, 1);
		assertEquals(1, confirmed.size());
		assertEquals("7001", ((Map) confirmed.get(0)).get("billid"));
		// status "1" on the returned row is the confirmed mark the sender sees.
		assertEquals("1", ((Map) confirmed.get(0)).get("status"));
	}
}
