/*
 * Tests the monitoring exchange beans against the database. The exchange BPO receives vouchers
 * into T_INSPECTFLOWCACHE with their details, deals them and cancels them, and the exserver BPO
 * converts external maps into DTOs, and back, through the T_EXINSPECTCOMPARE mapping rows. setUp
 * fetches the root context before each test, and each test builds fresh DTOs through vouchers. The
 * tests use separate billids (101, 202, 303) so their rows in the shared tables do not mix.
 */
package gov.calridor.fasp.ifmis.ltinspect;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.ifmis.ltinspect.exchange.bpo.IInspectExchangeBPO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.bpo.IInspectExserverBPO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.dto.InspectFlowCacheDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 动态监控交换：各 bean 的创建；本地交换的接收、处理、取消；外联数据转换。
 */
public class InspectExchangeContextTest extends TestCase {

	/**
	 * Bean ids that testBeansCreated requires the context to resolve, covering the BO, the plain
	 * BPO and the transactional BPO for both services.
	 */
	private static final String[] BEANS = { "ifmis.ltinspect.exchange.bo.InspectExchangeBO",
			"ifmis.ltinspect.exchange.bpo.InspectExchangeBPO", "ifmis.ltinspect.exchange.bpo.InspectExchangeBPOTx",
			"ifmis.ltinspect.exchange.bo.InspectExserverBO", "ifmis.ltinspect.exchange.bpo.InspectExserverBPO",
			"ifmis.ltinspect.exchange.bpo.InspectExserverBPOTx" };

	private static ApplicationContext context;

	protected void setUp() throws Exception {
		context = RootContext.get();
	}

	private IInspectExchangeBPO bpo() {
		// All calls go through the transactional bean so each BPO call writes under its
		// transaction.
		return (IInspectExchangeBPO) context.getBean("ifmis.ltinspect.exchange.bpo.InspectExchangeBPOTx");
	}

	private JdbcTemplate jdbc() {
		return new JdbcTemplate((DataSource) context.getBean("dataSource"));
	}

	/**
	 * Builds a one-voucher list with one detail whose billid is billid * 10 (101 → 1010); the old
	 * inspect result is set so receiving can be seen to clear it.
	 */
	private static List vouchers(int billid) {
		InspectFlowCacheDTO dto = new InspectFlowCacheDTO();
		dto.setBillid(billid);
		dto.setObjectcodecode(InspectFlowCacheDTO.OBJECTCODECODE_014);
		dto.setAmt(new BigDecimal("120.50"));
		dto.setInspectresult("旧结果");
		List details = new ArrayList();
		InspectFlowCacheDTO detail = new InspectFlowCacheDTO();
		detail.setBillid(billid * 10);
		detail.setAmt(new BigDecimal("120.50"));
		details.add(detail);
		dto.setDetails(details);
		List list = new ArrayList();
		list.add(dto);
		return list;
	}

	public void testBeansCreated() {
		for (int i = 0; i < BEANS.length; i++)
			assertNotNull(BEANS[i], context.getBean(BEANS[i]));
	}

	/** 接收后处理一次成功、再处理为已处理；接收时清掉旧的检查结果 */
	public void testReceiveThenDeal() throws Exception {
		List received = bpo().receiveBussinessData(vouchers(101), true);
		InspectFlowCacheDTO dto = (InspectFlowCacheDTO) received.get(0);
		assertEquals(IInspectExchangeBPO.SUCCESS, dto.getResultremark());
		// Receiving clears the old result and sets hasdetail to 1 because one detail was sent.
		assertNull(dto.getInspectresult());
		assertEquals(1, dto.getHasdetail());
		// A freshly received row has CACHESTATUS "0", and its detail is stored under MAINID 101.
		assertEquals("0", jdbc().queryForObject(
				"select CACHESTATUS from T_INSPECTFLOWCACHE where BILLID=101", String.class));
		assertEquals(1, jdbc().queryForInt("select count(*) from T_INSPECTFLOWCACHEDETAIL where MAINID=101"));

		List dealt = bpo().dealInspectData(vouchers(101), false);
		dto = (InspectFlowCacheDTO) dealt.get(0);
		assertEquals(IInspectExchangeBPO.SUCCESS, dto.getResultremark());
		Map row = jdbc().queryForMap("select CACHESTATUS, CONTROLTYPECODE from T_INSPECTFLOWCACHE where BILLID=101");
		// Dealing moves the row to CACHESTATUS "2" and sets CONTROLTYPECODE "1".
		assertEquals("2", row.get("CACHESTATUS"));
		assertEquals("1", row.get("CONTROLTYPECODE"));

		dto = (InspectFlowCacheDTO) bpo().dealInspectData(vouchers(101), true).get(0);
		// A second deal of the same bill reports ISDEALED instead of SUCCESS.
		assertEquals(IInspectExchangeBPO.ISDEALED, dto.getResultremark());
	}

	/** 重发的单据先取消旧记录；没有接收过的单据取消、处理时为不存在 */
	public void testResendCancelsOldRecord() throws Exception {
		bpo().receiveBussinessData(vouchers(202), false);
		bpo().receiveBussinessData(vouchers(202), false);
		// Resending keeps both rows: the count is 2, and exactly one of them, the old record, is
		// marked CACHESTATUS "9".
		assertEquals(2, jdbc().queryForInt("select count(*) from T_INSPECTFLOWCACHE where BILLID=202"));
		assertEquals(1, jdbc().queryForInt(
				"select count(*) from T_INSPECTFLOWCACHE where BILLID=202 and CACHESTATUS='9'"));

		// Bill 303 is never received, so both cancel and deal report NOTEXISTS.
		InspectFlowCacheDTO dto = (InspectFlowCacheDTO) bpo().cancelLTInspectData(vouchers(303)).get(0);
		assertEquals(IInspectExchangeBPO.NOTEXISTS, dto.getResultremark());
		dto = (InspectFlowCacheDTO) bpo().dealInspectData(vouchers(303), true).get(0);
		assertEquals(IInspectExchangeBPO.NOTEXISTS, dto.getResultremark());
	}

	/** 按对照表转换外部数据，回传时只带需要回传的字段 */
	public void testConvertAndRevertThroughCompareTable() throws Exception {
		// MERGE ... KEY (ITEMID) upserts the mapping rows, so reruns do not fail on duplicate
		// keys; DJID is mapped with ISRETURN 1 and DWDM with ISRETURN 0.
		jdbc().update("MERGE INTO T_EXINSPECTCOMPARE (ITEMID, EXFIELD, FASPFIELD, ISRETURN, ACTIONMETHOD) KEY (ITEMID) "
				+ "VALUES (9001, 'DJID', 'billid', 1, 'pay')");
		jdbc().update("MERGE INTO T_EXINSPECTCOMPARE (ITEMID, EXFIELD, FASPFIELD, ISRETURN, ACTIONMETHOD) KEY (ITEMID) "
				+ "VALUES (9002, 'DWDM', 'bdgagencycode', 0, 'pay')");
		IInspectExserverBPO exserver = (IInspectExserverBPO) context
				.getBean("ifmis.ltinspect.exchange.bpo.InspectExserverBPOTx");
		Map exData = new HashMap();
		exData.put("DJID", "77");
		exData.put("DWDM", "001001");
		List exList = new ArrayList();
		exList.add(exData);
		// Conversion maps DJID "77" to the int billid 77 and DWDM to bdgagencycode.
		InspectFlowCacheDTO dto = (InspectFlowCacheDTO) exserver.convert(exList, "pay").get(0);
		assertEquals(77, dto.getBillid());
		assertEquals("001001", dto.getBdgagencycode());

		Map back = (Map) exserver.revert(exserver.convert(exList, "pay"), "pay").get(0);
		// On the way back DJID comes out as Integer 77 rather than the original string, and DWDM
		// is left out because its ISRETURN is 0.
		assertEquals(new Integer(77), back.get("DJID"));
		assertFalse(back.containsKey("DWDM"));
	}
}
