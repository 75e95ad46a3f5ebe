package gov.calridor.fasp.ifmis.ex.bank;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.ifmis.ex.bank.face.CardQueryFactoryImp;
import gov.calridor.fasp.ifmis.ex.bank.face.ICardBPO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.ex.bank.job.CardConsumeRecordJob;
import gov.calridor.fasp.ifmis.ex.bank.job.CardVchJob;
import gov.calridor.fasp.ifmis.ex.bank.util.XJCardUtil;
import gov.calridor.fasp.ifmis.ex.bank.weihai.client.XJCardQuery;
import gov.calridor.fasp.ifmis.ex.bank.weihai.server.SocketServiceImpl;
import gov.calridor.fasp.ifmis.ex.bank.weihai.server.bpo.ICardService;
import gov.calridor.fasp.ifmis.ex.bank.weihai.server.dto.CardVchDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.bank.BankFrontEnd;

/**
 * 公务卡：各 bean 的创建，以及从（替身）银行取消费记录的定时任务。
 */
public class CardBankContextTest extends TestCase {

	/**
	 * Bean ids that testBeansCreated requires the root context to resolve; each id is also the
	 * assertion message, so a failure names the missing bean.
	 */
	private static final String[] BEANS = { "ifmis.card.socket.client", "ifmis.card.socket.commonDAO",
			"ifmis.card.repayment.dao.repayDAO", "ifmis.card.socket.service", "ifmis.card.socket.server",
			"ifmis.card.socket.cardBPOTx", "ifmis.card.scheduler" };

	/**
	 * Static, so the null check in setUp starts the bank and rewrites the client config only once
	 * per class load rather than once per test.
	 */
	private static ApplicationContext context;

	protected void setUp() throws Exception {
		if (context == null) {
			int port = startBank();
			context = RootContext.get();
			// 客户端按替身银行的端口重建（19001 可能被同一台机器上的另一次构建占用）
			ISystemSetService systemSet = (ISystemSetService) context.getBean("fasp.systemset.systemSetBPO");
			SystemSetDTO client = systemSet.findSystemSetByCode("card_socketClientConfig");
			client.setParamdata("default,localhost," + port + ",10000,10000,gbk");
			List params = new ArrayList();
			params.add(client);
			systemSet.updateSystemSet(params);
			((CardQueryFactoryImp) context.getBean("ifmis.card.socket.cardQueryFactory")).init();
		}
	}

	/** 替身银行起在空闲端口，返回该端口 */
	private static int startBank() throws Exception {
		File records = File.createTempFile("bank", ".txt");
		Writer w = new OutputStreamWriter(new FileOutputStream(records), "GBK");
		// This record is the one expected to be stored: its timestamp and second field form POSNO
		// "20101105093010123456", and 12550 fen becomes BUSIMONEY_YUAN 125.5.
		w.write("20101105093010\t123456\t6222000011112222\t张三\t12550\t济南路1号\t某餐厅\t102\t工行\t\t\t某餐厅\t6222999\t工行\t3710\tT0001\n");
		// This record's second field is 0, so the consume job is expected to skip it.
		w.write("20101106120000\t0\t6222000011112222\t张三\t300\t济南路1号\t某商店\t102\t工行\t\t\t某商店\t6222998\t工行\t3710\tT0002\n");
		w.close();
		final String path = records.getPath();
		// Binding port 0 lets the OS pick a free port, which is read and then released so
		// BankFrontEnd can bind it.
		ServerSocket free = new ServerSocket(0);
		final int port = free.getLocalPort();
		free.close();
		Thread bank = new Thread() {
			public void run() {
				try {
					BankFrontEnd.main(new String[] { String.valueOf(port), path });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Daemon, so the bank thread, which is never stopped, does not keep the JVM alive after
		// the tests finish.
		bank.setDaemon(true);
		bank.start();
		// Gives BankFrontEnd time to bind before the client is configured; nothing else checks
		// that the bank is ready.
		Thread.sleep(300);
		return port;
	}

	public void testBeansCreated() {
		for (int i = 0; i < BEANS.length; i++) {
			assertNotNull(BEANS[i], context.getBean(BEANS[i]));
		}
	}

	/** 定时任务取新消费记录，授权码为 0 的不保存，重复执行不重复保存 */
	public void testConsumeRecordJobStoresNewRecords() throws Exception {
		// The job runs twice with a null context so the assertions below can show that the second
		// pass adds no duplicate.
		new CardConsumeRecordJob().execute(null);
		new CardConsumeRecordJob().execute(null);
		JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) context.getBean("dataSource"));
		// Exactly one row: the zero-code record is dropped and the second job run stores nothing
		// new.
		assertEquals(1, jdbc.queryForInt("select count(*) from T_CARDCONSUME"));
		Map row = jdbc.queryForMap("select * from T_CARDCONSUME");
		assertEquals("20101105", row.get("BUSIDATE"));
		assertEquals("20101105093010123456", row.get("POSNO"));
		assertEquals("125.5", row.get("BUSIMONEY_YUAN"));
	}
	/** 银行回的返回码是错误码（99）时，取消费记录报错，不当作没有记录 */
	public void testBankErrorCodeIsNotTakenForNoRecords() throws Exception {
		// A one-shot fake bank on a free port; its thread serves a single connection and then
		// closes the listener.
		final ServerSocket listener = new ServerSocket(0);
		new Thread() {
			public void run() {
				try {
					Socket client = listener.accept();
					DataInputStream in = new DataInputStream(client.getInputStream());
					// The request starts with a 6-digit decimal length in GBK, so the body is read
					// in full before the reply is sent.
					byte[] head = new byte[6];
					in.readFully(head);
					in.readFully(new byte[Integer.parseInt(new String(head, "GBK"))]);
					// The reply follows the same framing: "000002" announces a 2-byte body, and
					// that body is the return code "99".
					client.getOutputStream().write("00000299".getBytes("GBK"));
					client.close();
					listener.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		try {
			new XJCardQuery("localhost", listener.getLocalPort()).queryCardConsumeRecord();
			fail("错误码被当作没有记录");
		} catch (AppException e) {
			// The AppException message must carry the bank's code, showing that the error was not
			// reported as an empty result.
			assertTrue(e.getMessage(), e.getMessage().indexOf("99") >= 0);
		}
	}

	/**
	 * 公务卡凭证回录(CardVchJob 的工作)：待查单据经银行查询接口找到的写入回录表并标 2，找不到的标 1；
	 * 没有待查单据时什么也不做
	 */
	public void testCardVchJobCopiesFoundVouchers() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) context.getBean("dataSource"));
		ICardBPO bpo = (ICardBPO) context.getBean("ifmis.card.socket.cardBPOTx");
		// Emptying the pending table first lets this call show that queryCardVch completes with
		// nothing to look up.
		jdbc.update("delete from T_EXBANKBILLID");
		bpo.queryCardVch();

		// Deleting before inserting lets the test run again against the same database.
		jdbc.update("delete from t_payvch where billid = 990001");
		jdbc.update("insert into t_payvch (billid, vchtypeid, billcode, bdgagency, amt, gatheringbankacctname, gatheringbankacctcode) "
				+ "values (990001, 1, 'GWK001', 2, 125.5, '某餐厅', '6222999')");
		jdbc.update("insert into T_EXBANKBILLID (billid, flag) values (990001, '0')");
		// 990002 has no t_payvch row, so its lookup fails and its flag should become 1, while
		// 990001 should be found and become 2.
		jdbc.update("insert into T_EXBANKBILLID (billid, flag) values (990002, '0')");
		bpo.queryCardVch();
		assertEquals("2", jdbc.queryForObject("select flag from T_EXBANKBILLID where billid = 990001", String.class));
		assertEquals("1", jdbc.queryForObject("select flag from T_EXBANKBILLID where billid = 990002", String.class));
		// The copied voucher is keyed by the source billcode, and the payee fields come from
		// gatheringbankacctname and gatheringbankacctcode.
		Map vch = jdbc.queryForMap("select * from T_EXBANKCARDPAYVCH where printid = 'GWK001'");
		assertEquals("某餐厅", vch.get("PAYEE"));
		assertEquals("6222999", vch.get("PAYEEBANKACCOUNT"));
	}

	/**
	 * 公务卡还款凭证经工作流新增、审核、发送（发送写入发送日期，未审核的不能发送）即记入待回录表；定时任务按明细回录，
	 * 银行取凭证(1102)时金额以分计
	 */
	public void testSentCardVoucherReachesBankInFen() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) context.getBean("dataSource"));
		IWfBPO wf = (IWfBPO) context.getBean("fasp.wf.WfBPO");
		jdbc.update("delete from T_EXBANKBILLID");
		PayVoucherDTO vou = new PayVoucherDTO();
		vou.setVchtypeid(110007);
		vou.setBdgagency(2);
		// The total is the sum of the two details built below: 125.5 + 34.75 = 160.25.
		vou.setAmt(new BigDecimal("160.25"));
		vou.setGatheringbankname("105001");
		vou.setGatheringbankacctname("李四");
		vou.setGatheringbankacctcode("6222111");
		List details = new ArrayList();
		details.add(cardDetail("125.5", "20101105093010", "G1"));
		details.add(cardDetail("34.75", "20101106120000", "G2"));
		vou.setDetails(details);
		List one = new ArrayList();
		one.add(vou);
		// Action 1 creates the voucher, and the saved copy is taken from the returned wfcontext so
		// later calls carry the assigned billid and billcode.
		vou = (PayVoucherDTO) ((WfContextDTO) ((List) wf.doAction2(1, false, 0, one).get("wfcontext")).get(0)).getVoucher();
		one.set(0, vou);
		// Sending before action 7 must be refused; indexOf > 0 also requires the refusal text not
		// to sit at the very start of errorinfo.
		String refused = String.valueOf(wf.doAction2(50, false, 0, one).get("errorinfo"));
		assertTrue(refused, refused.indexOf("不能执行发送操作") > 0);
		wf.doAction2(7, false, 0, one);
		// After action 7 alone nothing is queued; only the send step adds the row with flag 0.
		assertEquals(0, jdbc.queryForInt("select count(*) from T_EXBANKBILLID"));
		wf.doAction2(50, false, 0, one);
		assertEquals("004", jdbc.queryForObject("select wfstatus from t_payvch where billid = " + vou.getBillid(), String.class));
		assertEquals("0", jdbc.queryForObject("select flag from T_EXBANKBILLID where billid = " + vou.getBillid(), String.class));

		// The job moves flag 0 to 2 once the voucher is copied for the bank.
		new CardVchJob().execute(null);
		assertEquals("2", jdbc.queryForObject("select flag from T_EXBANKBILLID where billid = " + vou.getBillid(), String.class));
		// "105" is the start of the gatheringbankname 105001 set on the voucher above.
		CardVchDTO vch = ((ICardService) context.getBean("ifmis.card.socket.service")).findCardVchDTO("105", "", true);
		assertEquals(vou.getBillcode(), vch.getVchNo());
		// Amounts are read back in fen, 125.5 → 12550 and 34.75 → 3475; the order of the two
		// entries is not fixed, so both orders pass.
		String repay = vch.getCardPayInfoDTOs()[0].getBusimoneyFen() + "," + vch.getCardPayInfoDTOs()[1].getBusimoneyFen();
		assertTrue(repay, "12550,3475".equals(repay) || "3475,12550".equals(repay));
		String consume = vch.getCardPayDetailDTOs()[0].getBusimoneyFen() + "," + vch.getCardPayDetailDTOs()[1].getBusimoneyFen();
		assertTrue(consume, "12550,3475".equals(consume) || "3475,12550".equals(consume));
	}

	private static PayApplyDTO cardDetail(String amt, String consumedate, String billno) {
		PayApplyDTO sub = new PayApplyDTO();
		sub.setAmt(new BigDecimal(amt));
		sub.setCardno("6222000011112222");
		sub.setConsumeamt(new BigDecimal(amt));
		sub.setConsumedate(consumedate);
		sub.setBillno(billno);
		return sub;
	}

	/** 银行取凭证(1101)的请求分两段到达时，回录服务照常回复该凭证 */
	public void testCardServerAnswersRequestArrivingInPieces() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) context.getBean("dataSource"));
		jdbc.update("delete from T_EXBANKCARDPAYVCH where printid = 'GWK909'");
		// Seeds the voucher the server should return; its payeebankcode 909001 starts with the
		// "909" sent in the request.
		jdbc.update("insert into T_EXBANKCARDPAYVCH (printid, flag, payeebankcode, bdgagency, detailamt, payee, payeebankaccount) "
				+ "values ('GWK909', '0', '909001', '001', 12.5, '某餐厅', '6222909')");
		ServerSocket listener = new ServerSocket(0);
		// The connection is made before accept so accept returns at once, and the server then
		// handles that one socket on its own thread.
		Socket bank = new Socket("localhost", listener.getLocalPort());
		new Thread(new SocketServiceImpl(listener.accept(), "GBK")).start();
		listener.close();
		// A 10-second read timeout makes a missing reply fail the test instead of hanging it.
		bank.setSoTimeout(10000);
		OutputStream out = bank.getOutputStream();
		// The body is "1101" plus two 20-character fields, 4 + 20 + 20 = 44 bytes, which matches
		// the "000044" length placed after a 20-character blank prefix.
		String body = "1101" + XJCardUtil.getFormatStr("909", 20, false, " ", "GBK") + XJCardUtil.getFormatStr("", 20, false, " ", "GBK");
		byte[] request = (XJCardUtil.getFormatStr("", 20, false, " ", "GBK") + "000044" + body).getBytes("GBK");
		// The first 46 bytes are the 20-byte prefix, the 6-byte length and 20 body bytes; the rest
		// follows 300 ms later, so the server has to keep reading until the whole body has
		// arrived.
		out.write(request, 0, 46);
		out.flush();
		Thread.sleep(300);
		out.write(request, 46, request.length - 46);
		out.flush();
		DataInputStream in = new DataInputStream(bank.getInputStream());
		byte[] head = new byte[6];
		in.readFully(head);
		byte[] reply = new byte[Integer.parseInt(new String(head, "GBK"))];
		in.readFully(reply);
		bank.close();
		// The reply body starts with "00" followed by the printid of the seeded voucher.
		assertEquals("00GWK909", new String(reply, "GBK").substring(0, 8));
	}
}
