/*
 * Drives the fund-accounting beans of the root context against the database. It covers account
 * sets and accounts, rules, flexibilities, templates, vouchers from entry to posting, month and
 * year close, settlement reports, payments and bank-return messages. Most tests make a fresh set
 * with createSet, give it accounts 101 and 201 with saveAccounts, and enter or post vouchers
 * through enterVoucher and postTwoVouchers. Results are read back through another service or SQL.
 * All tests share one static container and database, so counts are often taken before acting, and
 * some tests clear their set in finally.
 */
package gov.calridor.fasp.fm;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.PlatformB1JobsTest;
import gov.calridor.fasp.dic.column.bpo.IColumnService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.fm.balance.dto.BalanceRecordDTO;
import gov.calridor.fasp.fm.balanceyearinit.FmBalYearInitRecDTO;
import gov.calridor.fasp.fm.balanceyearinit.IFmBalYearInitRecBPO;
import gov.calridor.fasp.fm.balanceyearinit.IFmYearInitManagerBPO;
import gov.calridor.fasp.fm.pay.IPayServer;
import gov.calridor.fasp.fm.payment.FmPaymentDetailDTO;
import gov.calridor.fasp.fm.payment.IPaymentServer;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailDTO;
import gov.calridor.fasp.fm.balanceyearinit.dto.FmBalYearInitRecDetailTempDTO;
import gov.calridor.fasp.fm.balance.job.MonthBalanceJob;
import gov.calridor.fasp.fm.balance.job.YearBalanceJob;
import gov.calridor.fasp.fm.base.busstype.bpo.IBussTypeBPO;
import gov.calridor.fasp.fm.base.busstype.bpo.IBussTypeTypeBPO;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeDTO;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeTypeDTO;
import gov.calridor.fasp.fm.bankreturn.QueueSend;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService;
import gov.calridor.fasp.fm.coapaternity.dto.PaternityFathDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySonDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySpiltDTO;
import gov.calridor.fasp.fm.vouchertemplate.bpo.IFmVoucherTemplateService;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubacctDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmCoaVchTmpGeneratorBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo.IFmVoucherManageService;
import gov.calridor.fasp.fm.fmbusiness.accounttable.bpo.IAccountTableService;
import gov.calridor.fasp.fm.fmbusiness.accounttable.dto.AccountBalanceDTO;
import gov.calridor.fasp.fm.fmbusiness.accounttable.dto.AccountDetailDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.FmVoucherDAO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.fmbusiness.settleaccount.bpo.ISettleAccountService;
import gov.calridor.fasp.fm.fmbusiness.settleaccount.dto.SettleReportDTO;
import gov.calridor.fasp.fm.vchuniterule.bpo.IFmVchUniteRuleService;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.fm.baseinfomana.FmDoEleDefaultValDTO;
import gov.calridor.fasp.fm.baseinfomana.FmDoElementDTO;
import gov.calridor.fasp.fm.baseinfomana.IFmBaseInfoManaBPO;
import gov.calridor.fasp.fm.fmtool.acctRule.bpo.IFmAcctRule;
import gov.calridor.fasp.fm.fmtool.acctRule.bpo.IFmAcctRuleEl;
import gov.calridor.fasp.fm.fmtool.acctRule.dto.FmAccountRuleDTO;
import gov.calridor.fasp.fm.fmtool.acctRule.dto.FmAccountRuleElDTO;
import gov.calridor.fasp.fm.fmtool.coaaccount.bpo.IFmCoaAccount;
import gov.calridor.fasp.fm.importdata.FinanceManaInitDTO;
import gov.calridor.fasp.fm.importdata.IFinanceManaInitService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLUtil;
import gov.calridor.fasp.fm.vch.vch.bpo.IFmVoucherServerBPO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.List;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 账务（009）：根容器带本部分的 bean 启动；会计期间从数据库读出；建账套、科目，凭证审核，日结；银行回单消息经 bankreturn 队列送到监听者。
 */
public class FundAccountingContextTest extends TestCase {

	/**
	 * Bean definitions of this part alone; the bean test reads names from this file and builds
	 * each bean in the full root context.
	 */
	private static final String OWN = "spring/fasp-009.xml";


	private static ApplicationContext context;

	/**
	 * Fetches the root context lazily; every test and static helper goes through this method, so
	 * the first call in a run starts the container.
	 */
	private static ApplicationContext context() {
		if (context == null)
			context = RootContext.get();
		return context;
	}

	public void testEachBeanOfThisPartIsCreated() {
		// A bare bean factory only parses the XML and creates no beans; it is used here just to
		// list the names.
		DefaultListableBeanFactory own = new DefaultListableBeanFactory();
		new XmlBeanDefinitionReader(own).loadBeanDefinitions(new ClassPathResource(OWN));
		String[] names = own.getBeanDefinitionNames();
		assertTrue(names.length > 0);
		for (int i = 0; i < names.length; i++) {
			// Each name is instantiated in the root context, so a bean that cannot be built fails
			// here with its name as the message.
			assertNotNull(names[i], context().getBean(names[i]));
		}
	}

	public void testTermsAreReadFromTheTable() throws Exception {
		FmTermBO termBO = (FmTermBO) context().getBean("fm.FmTermBO");
		List terms = termBO.findAllAccountTerm();
		// Twelve terms come from the table, and getTerm(13) returns null because 13 is outside
		// them.
		assertEquals(12, terms.size());
		assertEquals(12, termBO.getTerm(12).getTermno());
		assertNull(termBO.getTerm(13));
	}

	public void testTermsAreListedInTheirOrder() throws Exception {
		FmTermBO termBO = (FmTermBO) context().getBean("fm.FmTermBO");
		List terms = termBO.findAllAccountTerm();
		// Term i of the list must have number i + 1, so the list must come back sorted from 1 to
		// 12.
		for (int i = 0; i < terms.size(); i++)
			assertEquals(i + 1, ((FmTermDTO) terms.get(i)).getTermno());
	}

	/** 凭证只在备份表 t_glvoucherbdg 中（当前表有别的凭证）：按业务单据查询先把凭证和分录复制回当前表，再查到它 */
	public void testAVoucherOnlyInTheBackupTableIsRestoredAndFound() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context().getBean("dataSource"));
		// The current table holds another voucher of type 9939 (bill BDG-0). The wanted voucher
		// 99392 (bill BDG-39) and its one record exist only in the backup tables.
		jdbc.update("insert into t_glvoucher (vchid, vchtypeid, billids, accountnode) values (99391, 9939, 'BDG-0', 3104)");
		jdbc.update("insert into t_glvoucherbdg (vchid, vchtypeid, billids, accountnode) values (99392, 9939, 'BDG-39', 3104)");
		jdbc.update("insert into t_glrecordbdg (recid, vchid, vchtypeid, billids) values (99393, 99392, 9939, 'BDG-39')");
		try {
			gov.calridor.fasp.gl.service.dto.VoucherDTO voucher = new gov.calridor.fasp.gl.service.dto.VoucherDTO();
			voucher.setVchtypeid(9939);
			voucher.setBillids("BDG-39");
			// A lookup by type 9939 and bill BDG-39 must return voucher 99392 with its one record.
			// The finally block deletes from both the current and backup tables, since the lookup
			// copies the voucher and record into the current ones.
			List found = ((gov.calridor.fasp.fm.vch.vch.dao.FmVoucherServerDAO) context().getBean("fm.FmVoucherServerDAO")).findGLVoucher(voucher);
			assertEquals(1, found.size());
			assertEquals(99392, ((GLVoucherDTO) found.get(0)).getVchid());
			assertEquals(1, ((GLVoucherDTO) found.get(0)).getRecords().size());
		} finally {
			jdbc.update("delete from t_glrecord where recid = 99393");
			jdbc.update("delete from t_glrecordbdg where recid = 99393");
			jdbc.update("delete from t_glvoucher where vchid in (99391, 99392)");
			jdbc.update("delete from t_glvoucherbdg where vchid = 99392");
		}
	}

	/** 凭证模板范围规则对照同账套、同业务类型的其他关联的规则校验：有一个关联（单位 5）时校验照常跑完 */
	public void testAScopeRuleIsValidatedAgainstTheOtherRelationsOfItsType() throws Exception {
		// Scope set on element AGENCY with value 5, built by the helper of PlatformB1JobsTest.
		Set scopes = gov.calridor.fasp.PlatformB1JobsTest.subs("AGENCY", 3, null, new int[] { 5 });
		IFmVoucherTemplateService service = (IFmVoucherTemplateService) context().getBean("fm.FmVoucherTemplateBPOTx");
		gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO relation = new gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO();
		relation.setAcctsystypeid(new Integer(1));
		relation.setApptype(new Integer(90040));
		relation.setName("单位5甲");
		// The saved relation uses set 1 and app type 90040. An unsaved relation of the same set
		// and type is then validated against it with a rule on t_glrecord covering the same scope.
		relation = service.createVchTemplateScopeRule(relation, scopes, 0);
		gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO other = new gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO();
		other.setAcctsystypeid(new Integer(1));
		other.setApptype(new Integer(90040));
		gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO rule = new gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO();
		rule.setRuletypeid(4);
		rule.setTablecode("t_glrecord");
		rule.setScopesubruleset(scopes);
		try {
			((gov.calridor.fasp.fm.vouchertemplate.bo.FmVchTmpScopeRuleBO) context().getBean("fm.FmVchTmpScopeRuleBO")).doValidateByScopeRule(other, rule);
		} finally {
			// The test passes if validation returns without throwing. The saved relation is
			// removed whatever happens, so a rerun starts without it.
			service.deleteVchTemplateScopeRule(relation);
		}
	}

	/** 每张回单凭证都再开始监听、再建发送者：上一次的连接先关掉，代理上的连接数不变，消息照样送到监听者 */
	public void testListeningAndSendingAgainKeepTheBrokersConnections() throws Exception {
		context();
		// The embedded broker registered as "fasp" is looked up so its client connections can be
		// counted.
		org.apache.activemq.broker.Broker broker = org.apache.activemq.broker.BrokerRegistry.getInstance().lookup("fasp").getBroker();
		// Closes any sender an earlier test left open, so the baseline count excludes it.
		QueueSend.newInstance().close();
		int connections = broker.getClients().length;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Redirects System.out because receipt is detected by the printed line "Message Received:
		// <text>". Autoflush makes that line visible to the polling loop.
		System.setOut(new PrintStream(printed, true));
		try {
			// Listening and the sender are each started twice. While both run, exactly one
			// connection more than the baseline may be open, so each restart must close the
			// previous connection.
			gov.calridor.fasp.fm.bankreturn.QueueReceive.addListening();
			gov.calridor.fasp.fm.bankreturn.QueueReceive.addListening();
			QueueSend.newInstance();
			QueueSend.newInstance().send("301");
			// Polls at most 50 times at 100 ms, about five seconds, and stops as soon as the line
			// appears.
			for (int i = 0; i < 50 && printed.toString().indexOf("Message Received: 301") < 0; i++)
				Thread.sleep(100);
			assertEquals(connections + 1, broker.getClients().length);
			// Closing the sender brings the count back to the baseline; that is checked after
			// stdout is restored.
			QueueSend.newInstance().close();
		} finally {
			System.setOut(out);
		}
		assertEquals(connections, broker.getClients().length);
		assertTrue(printed.toString(), printed.toString().indexOf("Message Received: 301") >= 0);
	}

	/** 同一事务中从备份表恢复凭证后，仍用会话的连接查出凭证 */
	public void testAVoucherRestoredInsideATransactionIsFound() throws Exception {
		final JdbcTemplate jdbc = new JdbcTemplate((DataSource) context().getBean("dataSource"));
		// Voucher 99394 (bill BDG-40) exists only in the backup table.
		jdbc.update("insert into t_glvoucherbdg (vchid, vchtypeid, billids, accountnode) values (99394, 9939, 'BDG-40', 3104)");
		try {
			// The lookup runs inside a transaction of the "transactionManager" bean, so the
			// restore and the query share one connection. findGLVoucher's checked exception is
			// wrapped because doInTransaction cannot throw it.
			List found = (List) new TransactionTemplate((PlatformTransactionManager) context().getBean("transactionManager"))
					.execute(new TransactionCallback() {
						public Object doInTransaction(TransactionStatus status) {
							gov.calridor.fasp.gl.service.dto.VoucherDTO voucher = new gov.calridor.fasp.gl.service.dto.VoucherDTO();
							voucher.setVchtypeid(9939);
							voucher.setBillids("BDG-40");
							try {
								return ((gov.calridor.fasp.fm.vch.vch.dao.FmVoucherServerDAO) context().getBean("fm.FmVoucherServerDAO")).findGLVoucher(voucher);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}
					});
			assertEquals(1, found.size());
		} finally {
			// Both tables are cleaned because the lookup is expected to have copied the voucher
			// into t_glvoucher.
			jdbc.update("delete from t_glvoucher where vchid = 99394");
			jdbc.update("delete from t_glvoucherbdg where vchid = 99394");
		}
	}

	public void testBankReturnMessageReachesTheListener() throws Exception {
		context();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// Sends "201" through the bank-return queue and waits for the listener's printed line
			// as above. stdout is restored before asserting, so a failure message prints normally.
			QueueSend.newInstance().send("201");
			for (int i = 0; i < 50 && printed.toString().indexOf("Message Received: 201") < 0; i++)
				Thread.sleep(100);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().indexOf("Message Received: 201") >= 0);
	}


	/**
	 * Creates a started set with the given code, terms 1 to 12 and current term 1. The service
	 * takes and returns lists, and the first returned DTO carries the new id.
	 */
	static FmAccountSystemTypeDTO createSet(String code) throws Exception {
		IFmAccountSystemTypeService service = (IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx");
		FmAccountSystemTypeDTO set = new FmAccountSystemTypeDTO();
		set.setAccsystypecode(code);
		set.setAccsystypespec("账套" + code);
		set.setStarttermno(1);
		set.setEndtermno(12);
		set.setCurrenttermno(1);
		set.setStartflag(1);
		List sets = new ArrayList();
		sets.add(set);
		return (FmAccountSystemTypeDTO) service.createAccountSystemType(sets, new ArrayList()).get(0);
	}

	public void testAccountSetIsCreatedAndASecondBudgetSetRefused() throws Exception {
		IFmAccountSystemTypeService service = (IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx");
		int count = service.findAllAccountSystemType().size();
		FmAccountSystemTypeDTO set = createSet("T1");
		// A new set gets a positive id, a history voucher table named with prefix T_GLVOUCHER_,
		// and current accounting date 20100101.
		assertTrue(set.getAcctsystypeid() > 0);
		assertTrue(set.getHistoryvchtable().startsWith("T_GLVOUCHER_"));
		assertEquals("20100101", service.find(set.getAcctsystypeid()).getCurracctdate());
		FmAccountSystemTypeDTO budget = new FmAccountSystemTypeDTO();
		budget.setAccsystypecode("T2");
		// A budget set (isbudget 1) is refused with code 60601. The set count then shows only T1
		// was added.
		budget.setIsbudget(1);
		budget.setStarttermno(1);
		List sets = new ArrayList();
		sets.add(budget);
		try {
			service.createAccountSystemType(sets, new ArrayList());
			fail();
		} catch (AppException e) {
			assertEquals("60601", e.getCode());
		}
		assertEquals(count + 1, service.findAllAccountSystemType().size());
	}

	public void testAccountsAreSavedUnderTheirSet() throws Exception {
		FmAccountSystemTypeDTO set = createSet("T3");
		IFmAccountService service = (IFmAccountService) context().getBean("fm.FmAccountBPOTx");
		List accounts = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			FmAccountDTO account = new FmAccountDTO();
			account.setAcctcode("10" + i);
			account.setAcctname("科目" + i);
			account.setDc(1);
			account.setLevelno(1);
			account.setIsleaf(1);
			account.setAcctsystypeid(new Integer(set.getAcctsystypeid()));
			accounts.add(account);
		}
		service.saveFmAccount(accounts);
		assertEquals(2, service.findFmAccountByAcctSysTypeID(set.getAcctsystypeid()).size());
		// The set lists five account classes while holding only the two accounts just saved.
		assertEquals(5, service.findAccountClsByAcctSysTypeID(set.getAcctsystypeid()).size());
	}

	/** 账套的科目读出后改名再修改（未设科目类别的科目也能更新）：数据库和科目列表都是新名称 */
	public void testAccountsReadBackAreRenamed() throws Exception {
		FmAccountSystemTypeDTO set = createSet("TR");
		saveAccounts(set.getAcctsystypeid());
		IFmAccountService service = (IFmAccountService) context().getBean("fm.FmAccountBPOTx");
		// Accounts are read back and renamed "改名" + code. They have no account class set, and the
		// whole list is then updated at once.
		List accounts = service.findFmAccountByAcctSysTypeID(set.getAcctsystypeid());
		for (int i = 0; i < accounts.size(); i++) {
			FmAccountDTO account = (FmAccountDTO) accounts.get(i);
			account.setAcctname("改名" + account.getAcctcode());
		}
		service.updateFmAccount(accounts);
		List back = service.findFmAccountByAcctSysTypeID(set.getAcctsystypeid());
		assertEquals(2, back.size());
		for (int i = 0; i < back.size(); i++) {
			FmAccountDTO account = (FmAccountDTO) back.get(i);
			assertEquals("改名" + account.getAcctcode(), account.getAcctname());
			// Both the list and a single lookup by id must show the new name.
			assertEquals(account.getAcctname(), service.findFmAccountByID(account.getAcctid()).getAcctname());
		}
	}

	public void testAccountRulesAndCoaAccountsAreBuiltFromTheAccounts() throws Exception {
		FmAccountSystemTypeDTO set = createSet("T6");
		saveAccounts(set.getAcctsystypeid());
		IFmAcctRule rules = (IFmAcctRule) context().getBean("fm.FmAcctRuleBPOTx");
		// Building rule data from two accounts yields two default rules. Building COA data
		// afterwards also yields two entries.
		rules.createAcctRuleData(set.getAcctsystypeid());
		assertEquals(2, rules.findDataDefault0(set.getAcctsystypeid()).size());
		IFmCoaAccount coa = (IFmCoaAccount) context().getBean("fm.FmCoaAccountBPOTx");
		coa.createCoaAccountData(set.getAcctsystypeid());
		assertEquals(2, coa.findData(set.getAcctsystypeid()).size());
	}

	/** 科目规则的要素按账套查：只有本账套（987002）规则的要素，别的账套查不到它 */
	public void testRuleElementsAreFoundUnderTheirOwnSet() throws Exception {
		// Rule 987002 belongs to set 987002. An element saved under it is found by
		// findData(987002) and not by findData(987003).
		new JdbcTemplate((DataSource) context().getBean("dataSource")).update(
				"insert into t_fmaccountrule (acctruleid, acctsystypeid, acctid, isdefault, isdisplay) values (987002, 987002, 0, 0, 0)");
		FmAccountRuleDTO rule = new FmAccountRuleDTO();
		rule.setAcctruleid(987002);
		FmAccountRuleElDTO element = new FmAccountRuleElDTO();
		element.setFmacctrule(rule);
		element.setElementcode("AGENCY");
		List elements = new ArrayList();
		elements.add(element);
		IFmAcctRuleEl service = (IFmAcctRuleEl) context().getBean("fm.FmAcctRuleElBPOTx");
		service.updateData(elements);
		assertEquals(1, service.findData(987002).size());
		assertEquals(0, service.findData(987003).size());
	}

	public void testASetIsCopiedFromItsTemplateAndCleared() throws Exception {
		FmAccountSystemTypeDTO set = createSet("T7");
		saveAccounts(set.getAcctsystypeid());
		IFmAccountSystemTypeService sets = (IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx");
		int count = sets.findAllAccountSystemType().size();
		IFinanceManaInitService init = (IFinanceManaInitService) context().getBean("fm.FinanceManaInitServiceTx");
		FinanceManaInitDTO item = new FinanceManaInitDTO();
		// The item names the DTO class to copy, which selects copying of the set itself from the
		// template.
		item.setName(FmAccountSystemTypeDTO.class.getName());
		List items = new ArrayList();
		items.add(item);
		// The outcome is reported in the item's message, not by an exception or return value.
		init.copyFinanceManaInitDataSet(set.getAcctsystypeid(), items);
		assertEquals("会计账套复制成功！", item.getMsg());
		List all = sets.findAllAccountSystemType();
		assertEquals(count + 1, all.size());
		// The copy's id is taken as the largest set id, so the copy is expected to get an id
		// higher than every existing set.
		int copy = 0;
		for (int i = 0; i < all.size(); i++)
			copy = Math.max(copy, ((FmAccountSystemTypeDTO) all.get(i)).getAcctsystypeid());
		IFmAccountService accounts = (IFmAccountService) context().getBean("fm.FmAccountBPOTx");
		assertEquals(2, accounts.findFmAccountByAcctSysTypeID(copy).size());
		IFmCoaAccount coa = (IFmCoaAccount) context().getBean("fm.FmCoaAccountBPOTx");
		coa.createCoaAccountData(copy);
		assertEquals(2, coa.findData(copy).size());
		// Clearing removes the copy's COA data, its accounts and the set itself, so the set count
		// falls back to the one taken before copying.
		init.clearFmAccountsystypeDataset(copy);
		assertEquals(0, coa.findData(copy).size());
		assertEquals(count, sets.findAllAccountSystemType().size());
		assertEquals(0, accounts.findFmAccountByAcctSysTypeID(copy).size());
		// Copying from id -1 fails, and the failure comes back as the item's message rather than
		// an exception.
		init.copyFinanceManaInitDataSet(-1, items);
		assertEquals("会计账套复制出现异常，请查看模板账套配置！", item.getMsg());
	}

	static void saveAccounts(int acctsystypeid) throws Exception {
		// Two top-level accounts with conbal 0.
		saveAccounts(acctsystypeid, 0);
	}

	static void saveAccounts(int acctsystypeid, int conbal) throws Exception {
		// Two accounts with the given conbal and no parent.
		saveAccounts(acctsystypeid, conbal, null);
	}

	/** 两个末级科目 101（借方）、201（贷方），conbal 为期结平标志；给了上级则是它下面的两个二级科目（上级编码加 01、02） */
	static void saveAccounts(int acctsystypeid, int conbal, FmAccountDTO parent) throws Exception {
		List accounts = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			FmAccountDTO account = new FmAccountDTO();
			// Top-level codes are "101" and "201". Under a parent with code 101, they become
			// "10101" and "10102".
			account.setAcctcode(parent == null ? i + "01" : parent.getAcctcode() + "0" + i);
			account.setAcctname("科目" + i);
			// The first account is debit (dc 1), the second credit (-1).
			account.setDc(i == 1 ? 1 : -1);
			account.setLevelno(parent == null ? 1 : 2);
			account.setIsleaf(1);
			account.setConbal(conbal);
			// superid 0 stands for no parent; children point at the parent's acctid.
			account.setSuperid(parent == null ? 0 : parent.getAcctid());
			account.setAcctsystypeid(new Integer(acctsystypeid));
			accounts.add(account);
		}
		((IFmAccountService) context().getBean("fm.FmAccountBPOTx")).saveFmAccount(accounts);
	}

	/**
	 * 一级科目下存两个下级科目（saveFmAccount 先查上级是否被凭证引用）：都存入，上级不再是末级；
	 * 再把两个一级科目连同下级一起改名（第三个参数 1：更新下级科目），有下级的在前：后一个也改了名
	 */
	public void testChildAccountsAreSavedUnderTheirParent() throws Exception {
		FmAccountSystemTypeDTO set = createSet("TW");
		saveAccounts(set.getAcctsystypeid());
		IFmAccountService service = (IFmAccountService) context().getBean("fm.FmAccountBPOTx");
		// The first account read back becomes the parent. Adding two level-2 children gives four
		// accounts and turns the parent's isleaf to 0.
		FmAccountDTO parent = (FmAccountDTO) service.findFmAccountByAcctSysTypeID(set.getAcctsystypeid()).get(0);
		saveAccounts(set.getAcctsystypeid(), 0, parent);
		List saved = service.findFmAccountByAcctSysTypeID(set.getAcctsystypeid());
		assertEquals(4, saved.size());
		assertEquals(0, service.findFmAccountByID(parent.getAcctid()).getIsleaf());
		List accounts = new ArrayList();
		for (int i = 0; i < saved.size(); i++) {
			FmAccountDTO account = (FmAccountDTO) saved.get(i);
			account.setAcctname("改名" + account.getAcctcode());
			// Only level-1 accounts go into the update list. The one with children (isleaf 0) is
			// inserted at index 0 and the leaf is appended, so the list reads parent then leaf
			// whatever order they were read in.
			if (account.getLevelno() == 1)
				accounts.add(account.getIsleaf() == 0 ? 0 : accounts.size(), account);
		}
		service.updateFmAccountAndFmAcctElement(accounts, new ArrayList(), 1);
		// If 101 has the children, the list is [101, 201]. Index 1 is then 201, which must carry
		// its new name after the update.
		assertEquals("改名201", service.findFmAccountByID(((FmAccountDTO) accounts.get(1)).getAcctid()).getAcctname());
	}

	public void testAnAccountTemplateIsSaved() throws Exception {
		FmVoucherTemplateDTO template = new FmVoucherTemplateDTO();
		template.setVchmouldcode("T01");
		template.setVchmouldname("相关账户模板");
		template.setAcctsystypeid(1);
		template.setVchclsid(90001);
		FmMouldsubacctDTO acct = new FmMouldsubacctDTO();
		acct.setAcctid(new Integer(1));
		acct.setDcflag(1);
		Set accts = new HashSet();
		accts.add(acct);
		IFmVoucherTemplateService service = (IFmVoucherTemplateService) context().getBean("fm.FmVoucherTemplateBPOTx");
		// The service returns a map keyed by class name, with the saved template under
		// FmVoucherTemplateDTO. The sub-account in the set gets its own id filled in.
		template = (FmVoucherTemplateDTO) service.createAcctTemplate(template, accts).get(FmVoucherTemplateDTO.class.getName());
		assertTrue(template.getVchmouldid() > 0);
		assertTrue(acct.getVchmouldsubid().intValue() > 0);
	}

	public void testFlexibilitiesAreCreatedOnTablesOfTheRightFrameAndEnabled() throws Exception {
		IFmAccountSystemTypeService sets = (IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx");
		FmAccountSystemTypeDTO set = createSet("TA");
		saveAccounts(set.getAcctsystypeid());
		((IFmCoaAccount) context().getBean("fm.FmCoaAccountBPOTx")).createCoaAccountData(set.getAcctsystypeid());
		IFlexInfoService service = (IFlexInfoService) context().getBean("fm.FlexInfoBPOTx");
		List flexes = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			FlexInfoDTO flex = new FlexInfoDTO();
			flex.setFlexibilitycode("F" + i);
			flex.setFlexibilityname("柔性" + i);
			flex.setFmaccountsystemtype(sets.find(set.getAcctsystypeid()));
			flex.setDatatablename("T_COAFLEXIRECORD");
			flex.setTogltablename("T_COAFLEXITOGL");
			flex.setIsdisenable(new Integer(0));
			flexes.add(flex);
		}
		// Two flexibilities are created on T_COAFLEXIRECORD with link table T_COAFLEXITOGL, both
		// disabled (0).
		service.createCoaFlexibility(flexes);
		assertEquals(2, service.findCoaFlexInfoByAcctSysID(new Integer(set.getAcctsystypeid())).size());
		FlexInfoDTO flex = (FlexInfoDTO) flexes.get(0);
		CoaFlexiRuleDTO rule = new CoaFlexiRuleDTO();
		rule.setFlexinfo(flex);
		rule.setAccount("101");
		service.createCoaFlexiRule(rule);
		// Enabling after adding a rule on account 101 sets isdisenable to 1. Enabling again fails
		// with code 101007.
		service.enableFlexibility(flex);
		assertEquals(1, service.findFlexInfoByFlexID(flex.getFlexibilityid()).getIsdisenable().intValue());
		try {
			service.enableFlexibility(flex);
			fail();
		} catch (AppException e) {
			assertEquals("101007", e.getCode());
		}
		flex = new FlexInfoDTO();
		flex.setFlexibilitycode("F9");
		flex.setFmaccountsystemtype(sets.find(createSet("T9").getAcctsystypeid()));
		flex.setDatatablename("T_COAFLEXIRECORD");
		// A link table of T_NONE makes creation fail with code 101009, on a separate set T9.
		flex.setTogltablename("T_NONE");
		List bad = new ArrayList();
		bad.add(flex);
		try {
			service.createCoaFlexibility(bad);
			fail();
		} catch (AppException e) {
			assertEquals("101009", e.getCode());
		}
	}

	/** 父子关系（弹性不属任何账套）：一个父级存着的两个下级改名后一起修改，仍是这两个下级，名称是新的 */
	public void testTheSonsOfAFatherAreUpdatedTogether() throws Exception {
		// Flexibility 9035 is inserted directly and belongs to no set.
		new JdbcTemplate((DataSource) context().getBean("dataSource")).update(
				"insert into t_coaflexibility (flexibilityid, flexibilitycode) values (9035, 'FP')");
		IPaternityService service = (IPaternityService) context().getBean("fm.PaternityBPOTx");
		FlexInfoDTO flex = new FlexInfoDTO();
		flex.setFlexibilityid(new Integer(9035));
		PaternitySpiltDTO spilt = new PaternitySpiltDTO();
		spilt.setFlexibilitydto(flex);
		spilt.setPaternitycode("FP");
		spilt.setSourceelement("AGENCY");
		List list = new ArrayList();
		list.add(spilt);
		// Each level is created before the next refers to it: the split, then a father pointing at
		// the split, then two sons pointing at the father. The one list is reused for each call.
		service.createPaternitySpilt(list);
		PaternityFathDTO father = new PaternityFathDTO();
		father.setPaternityspiltdto(spilt);
		list.set(0, father);
		service.createPaternityFaths(list);
		list.clear();
		for (int i = 1; i <= 2; i++) {
			PaternitySonDTO son = new PaternitySonDTO();
			son.setPaternityfathdto(father);
			son.setElementid(new Integer(i));
			son.setCode("00" + i);
			son.setName("下级" + i);
			list.add(son);
		}
		service.createPaternitySons(list);
		// Sons are read back, renamed "改名" + code and updated together. A re-read must still give
		// two sons with the new names.
		List sons = service.findElementsByPaternityFathId(father.getPaternityfathid());
		for (int i = 0; i < sons.size(); i++)
			((PaternitySonDTO) sons.get(i)).setName("改名" + ((PaternitySonDTO) sons.get(i)).getCode());
		service.updatePaternitySons(sons);
		sons = service.findElementsByPaternityFathId(father.getPaternityfathid());
		assertEquals(2, sons.size());
		for (int i = 0; i < sons.size(); i++)
			assertEquals("改名" + ((PaternitySonDTO) sons.get(i)).getCode(), ((PaternitySonDTO) sons.get(i)).getName());
	}

	public void testRuleWithoutElementValuesIsDeleted() throws Exception {
		IFmAccountSystemTypeService sets = (IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx");
		IFlexInfoService service = (IFlexInfoService) context().getBean("fm.FlexInfoBPOTx");
		FlexInfoDTO flex = new FlexInfoDTO();
		flex.setFlexibilitycode("FD");
		flex.setFlexibilityname("删除规则");
		// Uses set 2. A rule on account 101 with no element values is deleted with its sub items,
		// leaving the flexibility with no rule.
		flex.setFmaccountsystemtype(sets.find(2));
		flex.setDatatablename("T_COAFLEXIRECORD");
		flex.setTogltablename("T_COAFLEXITOGL");
		flex.setIsdisenable(new Integer(0));
		List flexes = new ArrayList();
		flexes.add(flex);
		service.createCoaFlexibility(flexes);
		CoaFlexiRuleDTO rule = new CoaFlexiRuleDTO();
		rule.setFlexinfo(flex);
		rule.setAccount("101");
		rule = service.createCoaFlexiRule(rule);
		service.deleteCoaFlexiRuleAndSubItem(rule.getFlexiruleid());
		assertTrue(service.findCoaFlexiRuleByFlexId(flex.getFlexibilityid()).isEmpty());
	}

	public void testDayCloseMovesTheAccountingDate() throws Exception {
		FmAccountSystemTypeDTO set = createSet("T4");
		IBalanceService balance = (IBalanceService) context().getBean("fm.BalanceBPOTx");
		IFmAccountSystemTypeService service = (IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx");
		// A day close on a set dated 20100101 must move its date to 20100102.
		balance.dayBalanceByAcctSysType(service.find(set.getAcctsystypeid()));
		assertEquals("20100102", service.find(set.getAcctsystypeid()).getCurracctdate());
	}

	public void testReceiptTypesAreFoundByTheSetOfTheirTemplate() throws Exception {
		BussTypeDTO template = new BussTypeDTO();
		template.setDatatablecode("HD01");
		template.setAcctsystypeid(new Integer(1));
		List templates = new ArrayList();
		templates.add(template);
		// The saved template's id links the new type through bankreceiptid; listing by set 1 then
		// finds one more type than before.
		template = (BussTypeDTO) ((IBussTypeBPO) context().getBean("fm.BussTypeBPOTx")).createDate(templates).get(0);
		BussTypeTypeDTO type = new BussTypeTypeDTO();
		type.setBankreceiptid(template.getId().intValue());
		type.setCode("01");
		List types = new ArrayList();
		types.add(type);
		IBussTypeTypeBPO service = (IBussTypeTypeBPO) context().getBean("fm.BussTypeTypeBPOTx");
		int count = service.findByAcctSystem(1).size();
		service.createDate(types);
		assertEquals(count + 1, service.findByAcctSystem(1).size());
	}

	public void testTemplateWithFeedbackRecordsIsNotDeleted() throws Exception {
		BussTypeDTO template = new BussTypeDTO();
		template.setDatatablecode("HD02");
		template.setAcctsystypeid(new Integer(1));
		List templates = new ArrayList();
		templates.add(template);
		IBussTypeBPO service = (IBussTypeBPO) context().getBean("fm.BussTypeBPOTx");
		template = (BussTypeDTO) service.createDate(templates).get(0);
		// A feedback row pointing at the template makes deleteData throw AppException, and the
		// template row stays in t_fmrceiptimporttable.
		new JdbcTemplate((DataSource) context().getBean("dataSource")).update(
				"insert into t_fmbsbillfeedback (feedbackid, bstypeid, acctsystypeid) values (s_fmbsbillfeedback.nextval, ?, 1)",
				new Object[] { template.getId() });
		try {
			service.deleteData(templates);
			fail();
		} catch (AppException e) {
		}
		assertEquals(1, new JdbcTemplate((DataSource) context().getBean("dataSource")).queryForInt(
				"select count(*) from t_fmrceiptimporttable where id = ?", new Object[] { template.getId() }));
	}

	/** 银行收入模板（9001）的两条类型对应删去一条：删去的正是它，另一条留下 */
	public void testAMappingOfATemplateIsDeleted() throws Exception {
		IBussTypeTypeBPO service = (IBussTypeTypeBPO) context().getBean("fm.BussTypeTypeBPOTx");
		// A count is taken first because template 9001 may already have mappings. D1 and D2 are
		// created and only D2 is deleted, so one more remains, and D1 is expected at index count.
		int count = service.findByBussType(9001).size();
		List types = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			BussTypeTypeDTO type = new BussTypeTypeDTO();
			type.setBankreceiptid(9001);
			type.setCode("D" + i);
			types.add(type);
		}
		service.createDate(types);
		service.deleteData(types.subList(1, 2));
		List left = service.findByBussType(9001);
		assertEquals(count + 1, left.size());
		assertEquals("D1", ((BussTypeTypeDTO) left.get(count)).getCode());
	}

	/** 导入模板的副本也是导入模板，内容相同 */
	public void testATemplateIsClonedAsATemplate() {
		BussTypeDTO template = new BussTypeDTO();
		template.setDatatablecode("HD03");
		// getClone must return a BussTypeDTO carrying the same table code.
		Object copy = template.getClone();
		assertTrue(copy instanceof BussTypeDTO);
		assertEquals("HD03", ((BussTypeDTO) copy).getDatatablecode());
	}

	/** 科目凭证（9998）两条定值的范围分别为账套 1、账套 2：每个账套类型只取到自己那条定值的数据元 */
	public void testEachSetTypeGetsTheElementsOfItsOwnSetValues() throws Exception {
		IColumnService columns = (IColumnService) context().getBean("fasp.dic.column.columnBPOTx");
		List column = new ArrayList();
		// Picks the ACCTSYSTYPE column of T_GLVOUCHER and gives it source element ACCTSYSTYPE, so
		// set values can be scoped by set type. The finally block sets it back to null.
		for (Iterator it = columns.findColumnByTableCode("T_GLVOUCHER").iterator(); it.hasNext();) {
			ColumnDTO c = (ColumnDTO) it.next();
			if (c.getColumncode().equalsIgnoreCase("ACCTSYSTYPE"))
				column.add(c);
		}
		((ColumnDTO) column.get(0)).setSourceelement("ACCTSYSTYPE");
		columns.updateColumn(column);
		IVoucherTypeBPO types = (IVoucherTypeBPO) context().getBean("fasp.pa.vouchertype.VoucherTypeBPOTx");
		VoucherTypeDTO type = new VoucherTypeDTO();
		type.setVchcode("9998");
		type.setName("科目凭证");
		type.setTable(new TableDTO());
		type.getTable().setTablecode("T_GLVOUCHER");
		types.create(type);
		ISetRuleBPO rules = (ISetRuleBPO) context().getBean("fasp.pa.setrule.SetRuleBPOTx");
		String[] elements = { "vchclsid", "accountnode" };
		List vals = new ArrayList();
		try {
			for (int i = 0; i < elements.length; i++) {
				SetValDTO val = new SetValDTO();
				val.setVchtypeid(type.getVchtypeid());
				val.setElementcode(elements[i]);
				val.setItemlist(new HashSet());
				// Value i is scoped to set type i + 1: vchclsid for type 1 and accountnode for
				// type 2.
				vals.add(rules.createSetVal(val, PlatformB1JobsTest.subs("ACCTSYSTYPE", 3, null, new int[] { i + 1 })));
			}
			IFmVoucherManageService service = (IFmVoucherManageService) context().getBean("fm.FmVoucherManageBPOTx");
			// Each set type must return only the element of its own set value, shown in the
			// list-of-maps toString form.
			assertEquals("[{elementcode=vchclsid}]", service.findCurrAcctSysTypeScopeElement(1).toString());
			assertEquals("[{elementcode=accountnode}]", service.findCurrAcctSysTypeScopeElement(2).toString());
		} finally {
			// Cleanup runs in reverse dependency order: the set values, then voucher type 9998,
			// then the column's source element.
			for (int i = 0; i < vals.size(); i++)
				rules.deleteSetVal((SetValDTO) vals.get(i));
			types.delete(String.valueOf(type.getVchtypeid()));
			((ColumnDTO) column.get(0)).setSourceelement(null);
			columns.updateColumn(column);
		}
	}

	static GLVoucherDTO saveVoucher(int creater) {
		// Writes a voucher straight through the DAO: set 1, year 2010, term 1, class 90001, no
		// records, with the given creator.
		GLVoucherDTO voucher = new GLVoucherDTO();
		voucher.setAcctsystype(1);
		voucher.setAcctyear(2010);
		voucher.setTerm(1);
		voucher.setVchclsid(90001);
		voucher.setAcctdate("20100101");
		voucher.setVchattr(2);
		voucher.setCreater(creater);
		voucher.setRecords(new ArrayList());
		((FmVoucherDAO) context().getBean("fm.FmVoucherDAO")).createGLVoucher(voucher);
		return voucher;
	}

	public void testVoucherIsAuditedButNotByItsCreator() throws Exception {
		IFmVoucherManageService service = (IFmVoucherManageService) context().getBean("fm.FmVoucherManageBPOTx");
		// A voucher made by user 99 is audited to status 2. One made by the current user fails
		// with code 70052.
		assertEquals(2, service.auditFmVoucher(saveVoucher(99)).getStatus());
		try {
			service.auditFmVoucher(saveVoucher(SecureUtil.getCurrentUser().getUserid()));
			fail();
		} catch (AppException e) {
			assertEquals("70052", e.getCode());
		}
	}

	/** 水利基金模板生成的凭证带上所给的期间 */
	public void testAnIrrigationVoucherIsSavedWithItsTerm() throws Exception {
		FmCoaVchTmpGeneratorBO generator = (FmCoaVchTmpGeneratorBO) context().getBean("fm.FmCoaVchTmpGeneratorBO");
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context().getBean("dataSource"));
		// Template 99401 has one sub account 101. Voucher type 99403 with code 9998 is added for
		// the generated voucher.
		jdbc.update("insert into t_fmirrvchtemp (vchmouldid, mouldtype, acctsystypeid, vchclsid, vchmouldname) values (99401, 1, 1, 90001, '水利基金')");
		jdbc.update("insert into t_fmirrvchtempsub (vchmouldsubid, vchmouldid, acctid, acctseq) values (99402, 99401, 101, 1)");
		jdbc.update("insert into t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) values (99403, '9998', '账务凭证', 'FM', 0, 1, 'T_GLVOUCHER', 0, DATE '2010-01-01')");
		try {
			// Generates for term 2 and reads the voucher from the map keyed by class name. The
			// stored term must be 2.
			int vchid = ((GLVoucherDTO) generator.generatorIrrVoucher(new Integer(99401), 2).get(GLVoucherDTO.class.getName())).getVchid();
			assertEquals(2, jdbc.queryForInt("select term from t_glvoucher where vchid = ?", new Object[] { new Integer(vchid) }));
		} finally {
			jdbc.update("delete from t_fmirrvchtempsub where vchmouldid = 99401");
			jdbc.update("delete from t_fmirrvchtemp where vchmouldid = 99401");
			jdbc.update("delete from t_pavouchertype where vchtypeid = 99403");
			// Removes the vouchers of set 1 with vchattr 8, the kind the generator is expected to
			// write.
			jdbc.update("delete from t_glvoucher where acctsystype = 1 and vchattr = 8");
		}
	}

	private List entry(int acctid, int dc, int amt) {
		// One voucher line. A debit gets sequence 1 and a debit amount; a credit gets sequence 2
		// and a credit amount. The remark is "摘要" + amt.
		VoucherSubDTO sub = new VoucherSubDTO();
		sub.setAcctid(acctid);
		sub.setDcflag(dc);
		sub.setAcctseq(dc == 1 ? 1 : 2);
		sub.setRemark("摘要" + amt);
		if (dc == 1)
			sub.setDebitamt(new BigDecimal(amt));
		else
			sub.setCreditamt(new BigDecimal(amt));
		List subs = new ArrayList();
		subs.add(sub);
		return subs;
	}

	/** 录入一张凭证：借 debitAcct、贷 creditAcct，金额 amt，records 为带要素值的分录 */
	private GLVoucherDTO enterVoucher(int acctsystypeid, int debitAcct, int creditAcct, int amt, List records) throws Exception {
		// The voucher is in term 1, dated 20100101, class 90001. Debit and credit lines carry the
		// same amount, so it balances.
		IFmVoucherManageService service = (IFmVoucherManageService) context().getBean("fm.FmVoucherManageBPOTx");
		GLVoucherDTO voucher = new GLVoucherDTO();
		voucher.setAcctsystype(acctsystypeid);
		voucher.setTerm(1);
		voucher.setVchclsid(90001);
		voucher.setAcctdate("20100101");
		voucher.setVchattr(2);
		List subs = entry(debitAcct, 1, amt);
		subs.addAll(entry(creditAcct, -1, amt));
		return (GLVoucherDTO) service.createFmVoucher(voucher, subs, records).get(GLVoucherDTO.class.getName());
	}

	/** 两张凭证（借 101、贷 201，金额 100 和 200）录入、审核（同一人审核由参数 gl_auditor 允许）、记账 */
	private void postTwoVouchers(int acctsystypeid, int debitAcct, int creditAcct) throws Exception {
		IFmVoucherManageService service = (IFmVoucherManageService) context().getBean("fm.FmVoucherManageBPOTx");
		// Saves the old parameter value and restores it in finally, so a failed assertion does not
		// leave same-person auditing on.
		String sameAuditor = setAuditor("1");
		try {
			for (int amt = 100; amt <= 200; amt += 100) {
				GLVoucherDTO voucher = enterVoucher(acctsystypeid, debitAcct, creditAcct, amt, new ArrayList());
				// In a fresh set, amounts 100 and 200 get voucher numbers 1 and 2, that is amt /
				// 100.
				assertEquals(amt / 100, voucher.getVchno());
				voucher = service.auditFmVoucher(voucher);
				// Posting must give status 3.
				assertEquals(3, service.keepAccount(voucher).getStatus());
			}
		} finally {
			setAuditor(sameAuditor);
		}
	}

	/** 按类别编号的账套：凭证改到另一类别后，原类别的下一张凭证接着原类别的号 */
	public void testAVoucherMovedToAnotherClassLeavesItsOldClassNumberingGoingOn() throws Exception {
		IFmAccountSystemTypeService sets = (IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx");
		// The set is re-read with find so the update sends its full state; numbering per class is
		// turned on with code format "3".
		FmAccountSystemTypeDTO set = sets.find(createSet("TV").getAcctsystypeid());
		try {
			set.setVchnobycls(1);
			set.setCodeformat("3");
			List list = new ArrayList();
			list.add(set);
			sets.updateAccountSystemType(list, new ArrayList());
			saveAccounts(set.getAcctsystypeid());
			List saved = ((IFmAccountService) context().getBean("fm.FmAccountBPOTx")).findFmAccountByAcctSysTypeID(set.getAcctsystypeid());
			int debitAcct = ((FmAccountDTO) saved.get(0)).getAcctid();
			int creditAcct = ((FmAccountDTO) saved.get(1)).getAcctid();
			enterVoucher(set.getAcctsystypeid(), debitAcct, creditAcct, 100, new ArrayList());
			GLVoucherDTO moved = enterVoucher(set.getAcctsystypeid(), debitAcct, creditAcct, 200, new ArrayList());
			// The second voucher is number 2 in class 90001; it is then moved to class 90002 as
			// number 1. The next voucher in 90001 must get 2 again, following the remaining number
			// 1, not 3.
			assertEquals(2, moved.getVchno());
			moved.setVchclsid(90002);
			moved.setVchno(1);
			List subs = entry(debitAcct, 1, 200);
			subs.addAll(entry(creditAcct, -1, 200));
			((IFmVoucherManageService) context().getBean("fm.FmVoucherManageBPOTx")).updateFmVoucher(moved, subs, new ArrayList());
			assertEquals(2, enterVoucher(set.getAcctsystypeid(), debitAcct, creditAcct, 300, new ArrayList()).getVchno());
		} finally {
			// 账套的历史凭证表只有那么几张：用完清除
			((IFinanceManaInitService) context().getBean("fm.FinanceManaInitServiceTx")).clearFmAccountsystypeDataset(set.getAcctsystypeid());
		}
	}

	/** 参数 gl_auditor 改为 value（"1" 允许同一人审核），答原值 */
	static String setAuditor(String value) throws Exception {
		// Reads gl_auditor, writes the new value through the system-set service, and returns the
		// old one.
		ISystemSetService systemSet = (ISystemSetService) context().getBean("fasp.systemset.systemSetBPO");
		SystemSetDTO auditor = systemSet.findSystemSetByCode("gl_auditor");
		String old = auditor.getParamdata();
		auditor.setParamdata(value);
		List params = new ArrayList();
		params.add(auditor);
		systemSet.updateSystemSet(params);
		return old;
	}

	public void testTheSettlementReportListsAnUnpostedVoucher() throws Exception {
		FmAccountSystemTypeDTO set = createSet("T8");
		saveAccounts(set.getAcctsystypeid());
		List saved = ((IFmAccountService) context().getBean("fm.FmAccountBPOTx")).findFmAccountByAcctSysTypeID(set.getAcctsystypeid());
		enterVoucher(set.getAcctsystypeid(), ((FmAccountDTO) saved.get(0)).getAcctid(), ((FmAccountDTO) saved.get(1)).getAcctid(), 50, new ArrayList());
		List report = ((ISettleAccountService) context().getBean("fm.SettleAccountBPOTx")).findSettleReport();
		// Keeps the report row of this set only. With one unposted voucher entered, the row reads
		// type name plus "记账凭证-1".
		String unposted = null;
		for (int i = 0; i < report.size(); i++)
			if (((SettleReportDTO) report.get(i)).getAcctsystypeid() == set.getAcctsystypeid())
				unposted = ((SettleReportDTO) report.get(i)).getTypename() + " " + ((SettleReportDTO) report.get(i)).getValue();
		assertEquals("未记账初始化凭证 记账凭证-1", unposted);
	}

	/** 结账检查：两个账套各有一张未记账凭证（按分录各列一行），每个账套只列本账套的那张；已记账的（TU 的 1、2 号）不列 */
	public void testTheSettlementReportListsOnlyTheUnpostedVouchersOfItsOwnSet() throws Exception {
		// Set TU gets two posted vouchers first, so its unposted one is number 3; TV's unposted
		// voucher is number 1.
		FmAccountSystemTypeDTO[] sets = { createSet("TU"), createSet("TV") };
		for (int i = 0; i < sets.length; i++) {
			saveAccounts(sets[i].getAcctsystypeid());
			List saved = ((IFmAccountService) context().getBean("fm.FmAccountBPOTx")).findFmAccountByAcctSysTypeID(sets[i].getAcctsystypeid());
			int debitAcct = ((FmAccountDTO) saved.get(0)).getAcctid(), creditAcct = ((FmAccountDTO) saved.get(1)).getAcctid();
			if (i == 0)
				postTwoVouchers(sets[i].getAcctsystypeid(), debitAcct, creditAcct);
			enterVoucher(sets[i].getAcctsystypeid(), debitAcct, creditAcct, 50, new ArrayList());
		}
		List report = ((ISettleAccountService) context().getBean("fm.SettleAccountBPOTx")).findSettleReport();
		// Rows of type 2 are gathered per set. Rows for each record of the same voucher fold into
		// one value.
		Set[] unposted = { new HashSet(), new HashSet() };
		for (int i = 0; i < report.size(); i++) {
			SettleReportDTO row = (SettleReportDTO) report.get(i);
			for (int s = 0; s < sets.length; s++)
				if (row.getAcctsystypeid() == sets[s].getAcctsystypeid() && row.getType() == 2)
					unposted[s].add(row.getValue());
		}
		assertEquals("[记账凭证-3]", unposted[0].toString());
		assertEquals("[记账凭证-1]", unposted[1].toString());
	}

	/** 结账检查：期结平科目记账后当前期间期末余额不为 0 的列出（余额取自账套月余额表） */
	public void testTheSettlementReportListsPeriodBalancedAccountsLeftWithABalance() throws Exception {
		FmAccountSystemTypeDTO set = createSet("TB");
		// conbal 2 marks both accounts as period-balanced. After posting 300 to each, both must be
		// listed as "code-name".
		saveAccounts(set.getAcctsystypeid(), 2);
		List saved = ((IFmAccountService) context().getBean("fm.FmAccountBPOTx")).findFmAccountByAcctSysTypeID(set.getAcctsystypeid());
		postTwoVouchers(set.getAcctsystypeid(), ((FmAccountDTO) saved.get(0)).getAcctid(), ((FmAccountDTO) saved.get(1)).getAcctid());
		Set open = periodBalancedInReport(set.getAcctsystypeid());
		assertEquals(2, open.size());
		assertTrue(open.toString(), open.contains("101-科目1") && open.contains("201-科目2"));
	}

	/** 结账检查中账套列出的期结平科目（type 4） */
	private Set periodBalancedInReport(int acctsystypeid) throws Exception {
		// Collects the type 4 values of one set from the settlement report.
		List report = ((ISettleAccountService) context().getBean("fm.SettleAccountBPOTx")).findSettleReport();
		Set open = new HashSet();
		for (int i = 0; i < report.size(); i++)
			if (((SettleReportDTO) report.get(i)).getAcctsystypeid() == acctsystypeid && ((SettleReportDTO) report.get(i)).getType() == 4)
				open.add(((SettleReportDTO) report.get(i)).getValue());
		return open;
	}

	/** 未设科目类别的科目读出后改为期结平再修改（类别仍为空），记账后结账检查列出 */
	public void testAccountsMadePeriodBalancedByAnUpdateAreInTheSettlementReport() throws Exception {
		FmAccountSystemTypeDTO set = createSet("TC");
		saveAccounts(set.getAcctsystypeid());
		IFmAccountService service = (IFmAccountService) context().getBean("fm.FmAccountBPOTx");
		List saved = service.findFmAccountByAcctSysTypeID(set.getAcctsystypeid());
		// conbal is changed on the read-back accounts, whose class is still empty, before the
		// update.
		for (int i = 0; i < saved.size(); i++)
			((FmAccountDTO) saved.get(i)).setConbal(2);
		service.updateFmAccount(saved);
		postTwoVouchers(set.getAcctsystypeid(), ((FmAccountDTO) saved.get(0)).getAcctid(), ((FmAccountDTO) saved.get(1)).getAcctid());
		assertEquals(2, periodBalancedInReport(set.getAcctsystypeid()).size());
	}

	/** 结账、取消结账（客户端送来的账套副本）后，账套的当前期间从 find 读出新值 */
	public void testSettlementAndItsUndoMoveTheTermOfTheSet() throws Exception {
		IFmAccountSystemTypeService sets = (IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx");
		ISettleAccountService service = (ISettleAccountService) context().getBean("fm.SettleAccountBPOTx");
		int id = createSet("TE").getAcctsystypeid();
		List list = new ArrayList();
		// Clones of the set are passed, as a client would send them. The term is re-read with find
		// each time: 1 becomes 2 after settling, and returns to 1 after undoing.
		list.add(sets.find(id).getClone());
		service.settleAccount(list);
		assertEquals(2, sets.find(id).getCurrenttermno());
		list.set(0, sets.find(id).getClone());
		service.undoSettleAccount(list);
		assertEquals(1, sets.find(id).getCurrenttermno());
	}

	/** 分成级次（数据元 PROPORLEVEL）的新代码，答其 itemid */
	private int createLevel(String code, String name) throws Exception {
		// Adds the code to element PROPORLEVEL and returns the itemid from the first returned map.
		Map item = new HashMap();
		item.put("code", code);
		item.put("name", name);
		List codes = new ArrayList();
		codes.add(item);
		IElementCodeService elementCodes = (IElementCodeService) context().getBean("fasp.dic.elementcode.elementCodeBPOTx");
		return ((Number) ((Map) elementCodes.createElementCode("PROPORLEVEL", codes).get(0)).get("itemid")).intValue();
	}

	/** 新账套中每个金额录入一张凭证（借方分录：功能分类 2，级次 levels[i]），答这些凭证的拨款明细 */
	private List paymentDetails(String setCode, int[] levels, int[] amts) throws Exception {
		FmAccountSystemTypeDTO set = createSet(setCode);
		saveAccounts(set.getAcctsystypeid());
		List saved = ((IFmAccountService) context().getBean("fm.FmAccountBPOTx")).findFmAccountByAcctSysTypeID(set.getAcctsystypeid());
		// Voucher ids are joined with a trailing comma, for example "12,13,".
		StringBuffer vchids = new StringBuffer();
		for (int i = 0; i < amts.length; i++) {
			GLRecordDTO record = new GLRecordDTO();
			record.setAcctseq(1);
			record.setCyamt(new BigDecimal(amts[i]));
			record.setAmt(new BigDecimal(amts[i]));
			record.setExpfunc(2);
			record.setProporlevel(levels[i]);
			List records = new ArrayList();
			records.add(record);
			// The extra record per voucher has function 2, level levels[i] and the voucher's
			// amount.
			vchids.append(enterVoucher(set.getAcctsystypeid(), ((FmAccountDTO) saved.get(0)).getAcctid(), ((FmAccountDTO) saved.get(1)).getAcctid(), amts[i], records).getVchid()).append(",");
		}
		return ((IPaymentServer) context().getBean("fm.FmPaymentServerBPOTx")).buildPaymentDetail(set.getAcctsystypeid(), vchids.toString());
	}

	/** 拨款明细：凭证的借方分录按支出功能分类合计，级次名称取自分成级次（数据元 PROPORLEVEL）的代码 */
	public void testPaymentDetailsSumTheDebitsOfAFunctionWithTheirLevelName() throws Exception {
		int level = createLevel("TL1", "市级");
		// The same level twice with 100 and 200 gives one row: function 2, name "市级", amount 300.
		List details = paymentDetails("TL", new int[] { level, level }, new int[] { 100, 200 });
		assertEquals(1, details.size());
		FmPaymentDetailDTO detail = (FmPaymentDetailDTO) details.get(0);
		assertEquals(2, detail.getExpfuncid());
		assertEquals("市级", detail.getExpfuncname());
		assertEquals(0, new BigDecimal(300).compareTo(detail.getAmt()));
	}

	/** 拨款明细：同一功能分类两个级次（60、40）并为一行，名称带各级比例，金额为两级之和 */
	public void testPaymentDetailsOfTwoLevelsCarryTheirSum() throws Exception {
		// Levels with 60 and 40 give shares 60 / 100 = 60% and 40%, named in the one row, whose
		// amount is 100.
		List details = paymentDetails("TK", new int[] { createLevel("TL2", "省级"), createLevel("TL3", "县级") }, new int[] { 60, 40 });
		assertEquals(1, details.size());
		FmPaymentDetailDTO detail = (FmPaymentDetailDTO) details.get(0);
		assertTrue(detail.getExpfuncname(), detail.getExpfuncname().indexOf("省级60%") >= 0 && detail.getExpfuncname().indexOf("县级40%") >= 0);
		assertEquals(0, new BigDecimal(100).compareTo(detail.getAmt()));
	}

	public void testPeriodsMergeRulesAndAccountingItemsAreSaved() throws Exception {
		// 修改期间前先取总账用到的最大期间（各账套的历史凭证表，预算账套也有）
		assertTrue(((FmTermBO) context().getBean("fm.FmTermBO")).getMaxTermNo() > 0);
		List list;
		IFmVchUniteRuleService unite = (IFmVchUniteRuleService) context().getBean("fm.FmVchUniteRuleBPOTx");
		FmVchUniteRuleDTO rule = new FmVchUniteRuleDTO();
		rule.setUniterulename("合并规则");
		rule.setVouchercls(new Integer(90001));
		RuleComCfgDTO item = new RuleComCfgDTO();
		item.setFromelementcode("BDGAGENCY");
		item.setToelementcode("BDGAGENCY");
		List rules = new ArrayList();
		rules.add(rule);
		List items = new ArrayList();
		items.add(item);
		unite.createVchUniteRule(rules, items);
		// After creating one rule with one item, the item list from findAllVchUniteRule is not
		// empty.
		assertFalse(((List) unite.findAllVchUniteRule().get(RuleComCfgDTO.class.getName())).isEmpty());
		IFmBaseInfoManaBPO infos = (IFmBaseInfoManaBPO) context().getBean("fm.FmBaseInfoManaBPOTx");
		FmDoElementDTO info = new FmDoElementDTO();
		info.setAcctsystypeid(2);
		info.setElementcode("AGENCY");
		FmDoEleDefaultValDTO value = new FmDoEleDefaultValDTO();
		value.setColumncode("CODE");
		value.setDefaultval("001");
		List values = new ArrayList();
		values.add(value);
		info.setSubordinations(values);
		list = new ArrayList();
		list.add(info);
		// AGENCY for set 2 with default value 001 on CODE. The first info read back must hold that
		// one value.
		infos.saveFmBaseInfos(list);
		assertEquals(1, ((FmDoElementDTO) infos.findFmBaseinfos(2).get(0)).getSubordinations().size());
	}

	public void testMergeRulesUpdatedTogetherKeepTheirOwnItems() throws Exception {
		IFmVchUniteRuleService unite = (IFmVchUniteRuleService) context().getBean("fm.FmVchUniteRuleBPOTx");
		FmVchUniteRuleDTO first = createUniteRule(unite, "合并规则一", 90002, "BDGAGENCY");
		FmVchUniteRuleDTO second = createUniteRule(unite, "合并规则二", 90003, "PAYTYPE");
		List items = new ArrayList();
		// Only the items of the two new rules are kept, one each. Both rules are then updated with
		// both items in one call, and each must still own exactly one.
		List found = (List) unite.findAllVchUniteRule().get(RuleComCfgDTO.class.getName());
		for (int i = 0; i < found.size(); i++) {
			RuleComCfgDTO item = (RuleComCfgDTO) found.get(i);
			if (first.getRuleid().equals(item.getComruleid()) || second.getRuleid().equals(item.getComruleid()))
				items.add(item);
		}
		assertEquals(2, items.size());
		List rules = new ArrayList();
		rules.add(first);
		rules.add(second);
		unite.updateVchUniteRule(rules, items);
		assertEquals(1, countUniteItems(unite, first.getRuleid()));
		assertEquals(1, countUniteItems(unite, second.getRuleid()));
	}

	/** 一次新建两条合并规则和一个比较子项：每条规则各存一份子项，不都挂到最后一条规则上 */
	public void testMergeRulesCreatedTogetherEachKeepTheItems() throws Exception {
		IFmVchUniteRuleService unite = (IFmVchUniteRuleService) context().getBean("fm.FmVchUniteRuleBPOTx");
		List rules = new ArrayList();
		for (int i = 0; i < 2; i++) {
			FmVchUniteRuleDTO rule = new FmVchUniteRuleDTO();
			rule.setUniterulename("同建合并规则" + i);
			rule.setVouchercls(new Integer(90004 + i));
			rules.add(rule);
		}
		RuleComCfgDTO item = new RuleComCfgDTO();
		item.setFromelementcode("BDGAGENCY");
		item.setToelementcode("BDGAGENCY");
		List items = new ArrayList();
		items.add(item);
		unite.createVchUniteRule(rules, items);
		// Two rules created with one shared item must each get their own copy.
		assertEquals(1, countUniteItems(unite, ((FmVchUniteRuleDTO) rules.get(0)).getRuleid()));
		assertEquals(1, countUniteItems(unite, ((FmVchUniteRuleDTO) rules.get(1)).getRuleid()));
	}

	/**
	 * Creates one rule with one item that compares the same element on both sides, and returns the
	 * saved rule from the result map.
	 */
	private static FmVchUniteRuleDTO createUniteRule(IFmVchUniteRuleService unite, String name, int vouchercls,
			String element) throws Exception {
		FmVchUniteRuleDTO rule = new FmVchUniteRuleDTO();
		rule.setUniterulename(name);
		rule.setVouchercls(new Integer(vouchercls));
		RuleComCfgDTO item = new RuleComCfgDTO();
		item.setFromelementcode(element);
		item.setToelementcode(element);
		List rules = new ArrayList();
		rules.add(rule);
		List items = new ArrayList();
		items.add(item);
		return (FmVchUniteRuleDTO) ((List) unite.createVchUniteRule(rules, items).get(FmVchUniteRuleDTO.class.getName()))
				.get(0);
	}

	/**
	 * Counts the items whose comruleid equals the rule's id.
	 */
	private static int countUniteItems(IFmVchUniteRuleService unite, Integer ruleid) throws Exception {
		List found = (List) unite.findAllVchUniteRule().get(RuleComCfgDTO.class.getName());
		int count = 0;
		for (int i = 0; i < found.size(); i++) {
			if (ruleid.equals(((RuleComCfgDTO) found.get(i)).getComruleid()))
				count++;
		}
		return count;
	}

	public void testVouchersArePostedShownInTheBooksAndTheMonthIsClosed() throws Exception {
		FmAccountSystemTypeDTO set = createSet("T5");
		saveAccounts(set.getAcctsystypeid());
		IFmAccountService accountService = (IFmAccountService) context().getBean("fm.FmAccountBPOTx");
		List saved = accountService.findFmAccountByAcctSysTypeID(set.getAcctsystypeid());
		FmAccountDTO first = (FmAccountDTO) saved.get(0);
		// Picks account 101 as debit. The credit is the other id, found as sum minus debit: ids 7
		// and 8 with debit 8 give 7 + 8 − 8 = 7.
		int debitAcct = first.getAcctcode().equals("101") ? first.getAcctid() : ((FmAccountDTO) saved.get(1)).getAcctid();
		int creditAcct = first.getAcctid() + ((FmAccountDTO) saved.get(1)).getAcctid() - debitAcct;
		postTwoVouchers(set.getAcctsystypeid(), debitAcct, creditAcct);
		PaginationDTO page = new PaginationDTO();
		page.setRows(10);
		// The paged query (10 rows) must return both vouchers, and the second must hold its two
		// lines.
		List vouchers = ((IFmVoucherServerBPO) context().getBean("fm.FmVoucherServerBPOTx")).findGLVoucher4FM(
				((IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx")).find(set.getAcctsystypeid()), new ArrayList(), page);
		assertEquals(2, vouchers.size());
		assertEquals(2, ((GLVoucherDTO) vouchers.get(1)).getRecords().size());
		// 凭证管理不带条件地查全部凭证：本账套的两张都在
		List all = (List) ((IFmVoucherManageService) context().getBean("fm.FmVoucherManageBPOTx")).findAllFmVoucher(
				set.getAcctsystypeid(), new ArrayList(), null).get(GLVoucherDTO.class.getName());
		int own = 0;
		for (int i = 0; i < all.size(); i++)
			if (((GLVoucherDTO) all.get(i)).getAcctsystype() == set.getAcctsystypeid())
				own++;
		assertEquals(2, own);
		List conds = new ArrayList();
		// Conditions: term between 1 and 1, year 2010, this set and the debit account; the last
		// one has no connector.
		conds.add(SQLUtil.genSqlDTOSimple("acctterm", "Number", "1", "and"));
		((SQLDTO) conds.get(0)).setOperator("between");
		((SQLDTO) conds.get(0)).setMaxvalue("1");
		conds.add(SQLUtil.genSqlDTOSimple("acctyear", "Number", "2010", "and"));
		conds.add(SQLUtil.genSqlDTOSimple("acctsystypeid", "Number", String.valueOf(set.getAcctsystypeid()), "and"));
		conds.add(SQLUtil.genSqlDTOSimple("acctid", "Number", String.valueOf(debitAcct), null));
		IAccountTableService books = (IAccountTableService) context().getBean("fm.AccountTableBPOTx");
		List gl = books.queryAccountGL(conds);
		assertEquals(1, gl.size());
		// The debit account ends at 100 + 200 = 300. The detail has two rows, and the second ends
		// at 300.
		assertEquals(0, new BigDecimal(300).compareTo(((AccountBalanceDTO) gl.get(0)).getEndbal()));
		List detail = books.queryAccountDetail(conds, "");
		assertEquals(2, detail.size());
		assertEquals(0, new BigDecimal(300).compareTo(((AccountDetailDTO) detail.get(1)).getEndbal()));
		IBalanceService balance = (IBalanceService) context().getBean("fm.BalanceBPOTx");
		IFmAccountSystemTypeService sets = (IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx");
		// A month close moves the set to term 2. The same conditions moved to term 2 must show an
		// opening balance of 300.
		balance.monthBalance(sets.find(set.getAcctsystypeid()));
		assertEquals(2, sets.find(set.getAcctsystypeid()).getCurrenttermno());
		((SQLDTO) conds.get(0)).setMinvalue("2");
		((SQLDTO) conds.get(0)).setMaxvalue("2");
		gl = books.queryAccountGL(conds);
		assertEquals(0, new BigDecimal(300).compareTo(((AccountBalanceDTO) gl.get(0)).getStartbal()));
	}

	/** 已月结的期间重新记账（还账）后，下一期间的期初余额不把该期间的凭证再算一遍 */
	public void testRecalculatingAClosedPeriodKeepsTheNextPeriodsOpeningBalance() throws Exception {
		FmAccountSystemTypeDTO set = createSet("TK");
		try {
			saveAccounts(set.getAcctsystypeid());
			List saved = ((IFmAccountService) context().getBean("fm.FmAccountBPOTx")).findFmAccountByAcctSysTypeID(set.getAcctsystypeid());
			FmAccountDTO first = (FmAccountDTO) saved.get(0);
			int debitAcct = first.getAcctcode().equals("101") ? first.getAcctid() : ((FmAccountDTO) saved.get(1)).getAcctid();
			postTwoVouchers(set.getAcctsystypeid(), debitAcct, first.getAcctid() + ((FmAccountDTO) saved.get(1)).getAcctid() - debitAcct);
			IBalanceService balance = (IBalanceService) context().getBean("fm.BalanceBPOTx");
			balance.monthBalance(((IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx")).find(set.getAcctsystypeid()));
			// Term 1 is recalculated after its close. Term 2's opening must stay 300, not 600 from
			// counting both vouchers again.
			balance.CacluBalance(set.getAcctsystypeid(), 1);
			List conds = new ArrayList();
			conds.add(SQLUtil.genSqlDTOSimple("acctterm", "Number", "2", "and"));
			((SQLDTO) conds.get(0)).setOperator("between");
			((SQLDTO) conds.get(0)).setMaxvalue("2");
			conds.add(SQLUtil.genSqlDTOSimple("acctyear", "Number", "2010", "and"));
			conds.add(SQLUtil.genSqlDTOSimple("acctsystypeid", "Number", String.valueOf(set.getAcctsystypeid()), "and"));
			conds.add(SQLUtil.genSqlDTOSimple("acctid", "Number", String.valueOf(debitAcct), null));
			List gl = ((IAccountTableService) context().getBean("fm.AccountTableBPOTx")).queryAccountGL(conds);
			assertEquals(0, new BigDecimal(300).compareTo(((AccountBalanceDTO) gl.get(0)).getStartbal()));
		} finally {
			((IFinanceManaInitService) context().getBean("fm.FinanceManaInitServiceTx")).clearFmAccountsystypeDataset(set.getAcctsystypeid());
		}
	}

	/** 账套的月结（balanceType 2）或年结（3）记录：是否成功和所记的错误 */
	private String balanceResult(int acctsystypeid, int balanceType) throws Exception {
		// Exactly one record is expected. The result reads "issucceed execmessage", for example "1
		// null" on success.
		List records = ((IBalanceService) context().getBean("fm.BalanceBPOTx")).findBalanceRecord(new Integer(acctsystypeid), null, null, null, new Integer(balanceType));
		assertEquals(1, records.size());
		BalanceRecordDTO record = (BalanceRecordDTO) records.get(0);
		return record.getIssucceed() + " " + record.getExecmessage();
	}

	public void testTheMonthAndYearCloseJobsCloseEachStartedSet() throws Exception {
		IFmAccountSystemTypeService sets = (IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx");
		FmAccountSystemTypeDTO month = createSet("TM");
		FmAccountSystemTypeDTO year = createSet("TY");
		// TY's last term is set to 1, so it already sits at its final term. The month job refuses
		// TY with the message shown, while TM moves to term 2.
		year = sets.find(year.getAcctsystypeid());
		year.setEndtermno(1);
		year.setCodeformat("3");
		List list = new ArrayList();
		list.add(year);
		sets.updateAccountSystemType(list, new ArrayList());
		new MonthBalanceJob().execute(null);
		assertEquals(2, sets.find(month.getAcctsystypeid()).getCurrenttermno());
		assertEquals("1 null", balanceResult(month.getAcctsystypeid(), 2));
		assertEquals("0 结账时出现异常:当前期间达到账套最大期间，不能月结！", balanceResult(year.getAcctsystypeid(), 2));
		// The year job marks TY as year-over (1) and refuses TM, which is not at its last term.
		new YearBalanceJob().execute(null);
		assertEquals(1, sets.find(year.getAcctsystypeid()).getIsyearover());
		assertEquals("0 结账时出现异常:账套未达到最大期间,不能年结!", balanceResult(month.getAcctsystypeid(), 3));
	}

	/** 账套由不控制改为细粒度权限控制：账套报表的参数随之受权限控制 */
	public void testReportsOfASetTurnedToRightControlAreControlled() throws Exception {
		FmAccountSystemTypeDTO set = createSet("TQ");
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context().getBean("dataSource"));
		// A report in a type of set TQ has a parameter with isctrlright 0. Turning the set to
		// isctrlright 1 must raise the parameter to 1.
		jdbc.update("INSERT INTO t_rpttype (reporttypeid, reporttypename, acctsystypeid) VALUES (9601, '权限控制', ?)",
				new Object[] { new Integer(set.getAcctsystypeid()) });
		jdbc.update("INSERT INTO t_rptmanager (reportid, reporttypeid) VALUES (9601, 9601)");
		jdbc.update("INSERT INTO t_rptparameter (parameterid, rptid, isctrlright) VALUES (9601, 9601, 0)");
		IFmAccountSystemTypeService sets = (IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx");
		FmAccountSystemTypeDTO changed = new FmAccountSystemTypeDTO();
		// Values are copied into a new DTO, and only code format and right control change.
		sets.find(set.getAcctsystypeid()).copyTo(changed);
		changed.setCodeformat("3");
		changed.setIsctrlright(1);
		List list = new ArrayList();
		list.add(changed);
		sets.updateAccountSystemType(list, new ArrayList());
		assertEquals(1, jdbc.queryForInt("SELECT isctrlright FROM t_rptparameter WHERE parameterid = 9601"));
		// 账套的历史表有数，删去报表和账套，让出它的历史表
		jdbc.update("DELETE FROM t_rptparameter WHERE parameterid = 9601");
		jdbc.update("DELETE FROM t_rptmanager WHERE reportid = 9601");
		jdbc.update("DELETE FROM t_rpttype WHERE reporttypeid = 9601");
		sets.deleteAccountSystemType(list);
	}

	/** 账套数据规则（预算单位为 5）新建：规则与账套的对应存入 */
	public void testASetsDataRuleIsSavedWithTheSet() throws Exception {
		FmAccountSystemTypeDTO set = createSet("TJ");
		IFmAccountSystemTypeService sets = (IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx");
		RuBaseValueDTO value = new RuBaseValueDTO();
		// The scope includes AGENCY with base value 5 and match type 3. The rule's id must be
		// stored against the set in t_fmacctsystyperule.
		value.setBasevalue(5);
		RuScopeItemDTO item = new RuScopeItemDTO();
		item.setElementcode("AGENCY");
		item.setIsinclude(1);
		item.setSequenceno(1);
		item.setMatchtypeid(3);
		item.setBasevalueset(new HashSet());
		item.getBasevalueset().add(value);
		RuScopeSubDTO scope = new RuScopeSubDTO();
		scope.setScopesubname("AGENCY");
		scope.setSequenceno(1);
		scope.setScopeitemset(new HashSet());
		scope.getScopeitemset().add(item);
		Set scopes = new HashSet();
		scopes.add(scope);
		FmAcctSysTypeDataRuleDTO rule = new FmAcctSysTypeDataRuleDTO();
		rule.setAcctsystype(sets.find(set.getAcctsystypeid()));
		rule.setRulename("单位5");
		sets.createAcctSysTypeDataRule(rule, scopes, 0);
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context().getBean("dataSource"));
		assertEquals(rule.getRuleid(), jdbc.queryForInt("SELECT ruleid FROM t_fmacctsystyperule WHERE acctsystypeid = " + set.getAcctsystypeid()));
		// 账套的历史表有数，删去规则和账套，让出它的历史表
		sets.deleteAcctSysTypeDataRule(rule);
		List list = new ArrayList();
		list.add(set);
		sets.deleteAccountSystemType(list);
	}

	public void testOpeningBalancesArePostedIntoTheBooksAndTakenBack() throws Exception {
		FmAccountSystemTypeDTO set = createSet("TO");
		saveAccounts(set.getAcctsystypeid());
		FmAccountDTO account = (FmAccountDTO) ((IFmAccountService) context().getBean("fm.FmAccountBPOTx")).findFmAccountByAcctSysTypeID(set.getAcctsystypeid()).get(0);
		// 上年余额（两条明细）转入本年期初，再期初建账
		moveOpeningBalances(set.getAcctsystypeid(), account.getAcctid(), new int[] { 200, 300 });
		IFmBalYearInitRecBPO service = (IFmBalYearInitRecBPO) context().getBean("fm.FmBalYearInitRecBPOTx");
		List recs = service.findAllFmBalYearInitRecs(set.getAcctsystypeid());
		assertEquals(1, recs.size());
		// Details 200 and 300 must merge into one record with opening balance 500.
		assertEquals(0, new BigDecimal(500).compareTo(((FmBalYearInitRecDTO) recs.get(0)).getStartbal()));
		// Posting the openings shows 500 as both start and end of term 1. Undoing brings the end
		// back to 0.
		service.keepAccount(set.getAcctsystypeid());
		List conds = new ArrayList();
		conds.add(SQLUtil.genSqlDTOSimple("acctterm", "Number", "1", "and"));
		((SQLDTO) conds.get(0)).setOperator("between");
		((SQLDTO) conds.get(0)).setMaxvalue("1");
		conds.add(SQLUtil.genSqlDTOSimple("acctyear", "Number", "2010", "and"));
		conds.add(SQLUtil.genSqlDTOSimple("acctsystypeid", "Number", String.valueOf(set.getAcctsystypeid()), "and"));
		conds.add(SQLUtil.genSqlDTOSimple("acctid", "Number", String.valueOf(account.getAcctid()), null));
		IAccountTableService books = (IAccountTableService) context().getBean("fm.AccountTableBPOTx");
		AccountBalanceDTO gl = (AccountBalanceDTO) books.queryAccountGL(conds).get(0);
		assertEquals(0, new BigDecimal(500).compareTo(gl.getStartbal()));
		assertEquals(0, new BigDecimal(500).compareTo(gl.getEndbal()));
		service.undoKeepAccount(set.getAcctsystypeid());
		gl = (AccountBalanceDTO) books.queryAccountGL(conds).get(0);
		assertEquals(0, new BigDecimal(0).compareTo(gl.getEndbal()));
	}

	/** 上年余额（每个金额一条明细）转入本年期初 */
	private void moveOpeningBalances(int acctsystypeid, int acctid, int[] amts) throws Exception {
		List details = new ArrayList();
		// One detail per amount for year 2010, each with the given account.
		for (int i = 0; i < amts.length; i++) {
			FmBalYearInitRecDetailTempDTO detail = new FmBalYearInitRecDetailTempDTO();
			detail.setAcctsystype(acctsystypeid);
			detail.setAccount(acctid);
			detail.setAcctyear(2010);
			detail.setStartbal(new BigDecimal(amts[i]));
			details.add(detail);
		}
		((IFmYearInitManagerBPO) context().getBean("fm.FmYearInitManagerBPOTx")).saveBalYearInitData(acctsystypeid, details);
	}

	/** 科目连同核算要素修改：未被使用的 201 加上要素，有期初余额的 101 要素不变 */
	public void testElementsAreChangedOnlyOnAccountsWithoutOpeningBalances() throws Exception {
		FmAccountSystemTypeDTO set = createSet("TN");
		saveAccounts(set.getAcctsystypeid());
		IFmAccountService service = (IFmAccountService) context().getBean("fm.FmAccountBPOTx");
		List saved = service.findFmAccountByAcctSysTypeID(set.getAcctsystypeid());
		// Only the first account gets an opening balance (100). Each account is then updated alone
		// with EXPFUNC, so the first keeps 0 elements and the second gets 1; i equals the expected
		// count.
		moveOpeningBalances(set.getAcctsystypeid(), ((FmAccountDTO) saved.get(0)).getAcctid(), new int[] { 100 });
		FmAcctElementDTO element = new FmAcctElementDTO();
		element.setElementcode("EXPFUNC");
		List elements = new ArrayList();
		elements.add(element);
		for (int i = 0; i < saved.size(); i++) {
			List accounts = new ArrayList();
			accounts.add(saved.get(i));
			service.updateFmAccountAndFmAcctElement(accounts, elements);
			assertEquals(i, service.findFmAcctElementDTOs(set.getAcctsystypeid(), ((FmAccountDTO) saved.get(i)).getAcctid()).size());
		}
	}

	public void testPayBillsAreRenumberedAfterADelete() throws Exception {
		FmAccountSystemTypeDTO set = createSet("TP");
		IPayServer service = (IPayServer) context().getBean("fm.FmPayServerBPOTx");
		List bills = new ArrayList();
		for (int i = 1; i <= 3; i++) {
			FmPayBillDetailDTO bill = new FmPayBillDetailDTO();
			bill.setAcctsysid(set.getAcctsystypeid());
			bill.setAmt(new BigDecimal(i * 100));
			bills.add(bill);
		}
		service.addFmPayBillDetails(bills);
		// Bills of 100, 200 and 300 get the eight-digit numbers 00000001 to 00000003. Once the
		// first is removed, the other two are renumbered 00000001 and 00000002.
		assertEquals("00000003", ((FmPayBillDetailDTO) bills.get(2)).getBillids());
		service.removeFmPayBillDetail(((FmPayBillDetailDTO) bills.get(0)).getRid());
		assertEquals("00000001", service.getFmPayBillDetail(((FmPayBillDetailDTO) bills.get(1)).getRid()).getBillids());
		assertEquals("00000002", service.getFmPayBillDetail(((FmPayBillDetailDTO) bills.get(2)).getRid()).getBillids());
	}

	/** 付款单类回单（attribute1 为 03）的反馈对应的付款单记为已记账（状态 2） */
	public void testPayBillsOfAFeedbackAreMarkedAccounted() throws Exception {
		BussTypeDTO type = new BussTypeDTO();
		type.setDatatablecode("PB01");
		// attribute1 "03" marks a pay-bill receipt type. A feedback naming the bill's rid must set
		// the bill's status to 2.
		type.setAttribute1("03");
		type.setAcctsystypeid(new Integer(1));
		List types = new ArrayList();
		types.add(type);
		type = (BussTypeDTO) ((IBussTypeBPO) context().getBean("fm.BussTypeBPOTx")).createDate(types).get(0);
		IPayServer service = (IPayServer) context().getBean("fm.FmPayServerBPOTx");
		FmPayBillDetailDTO bill = new FmPayBillDetailDTO();
		bill.setAcctsysid(1);
		bill.setAmt(new BigDecimal(100));
		List bills = new ArrayList();
		bills.add(bill);
		service.addFmPayBillDetails(bills);
		BsBillFeedBackInfoDTO feedback = new BsBillFeedBackInfoDTO();
		feedback.setBstypeid(type.getId());
		feedback.setAcctsystypeid(new Integer(1));
		feedback.setBsbillid(String.valueOf(bill.getRid()));
		feedback.setVchid(new Integer(1));
		List feedbacks = new ArrayList();
		feedbacks.add(feedback);
		service.UpdateAccountStatusAdd(feedbacks);
		assertEquals(2, service.getFmPayBillDetail(bill.getRid()).getStatus());
	}

	/** 付款单已由结转到历史表（T_GLVOUCHER_01）的凭证记账：再次反馈时报出该凭证的凭证号 */
	public void testPayBillOfACarriedOverVoucherIsReportedWithItsNumber() throws Exception {
		BussTypeDTO type = new BussTypeDTO();
		type.setDatatablecode("PB02");
		type.setAttribute1("03");
		type.setAcctsystypeid(new Integer(1));
		List types = new ArrayList();
		types.add(type);
		type = (BussTypeDTO) ((IBussTypeBPO) context().getBean("fm.BussTypeBPOTx")).createDate(types).get(0);
		IPayServer service = (IPayServer) context().getBean("fm.FmPayServerBPOTx");
		FmPayBillDetailDTO bill = new FmPayBillDetailDTO();
		bill.setAcctsysid(1);
		bill.setAmt(new BigDecimal(100));
		List bills = new ArrayList();
		bills.add(bill);
		service.addFmPayBillDetails(bills);
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context().getBean("dataSource"));
		// Voucher 987001, number 77, sits in history table T_GLVOUCHER_01, and a feedback links
		// the bill to it. A new feedback for the same bill must fail, naming number 77.
		jdbc.update("insert into t_glvoucher_01 (vchid, acctsystype, vchno) values (987001, 1, 77)");
		jdbc.update("insert into t_fmbsbillfeedback (feedbackid, bstypeid, acctsystypeid, bsbillid, vchid) values (987001, ?, 1, ?, 987001)",
				new Object[] { type.getId(), String.valueOf(bill.getRid()) });
		try {
			BsBillFeedBackInfoDTO feedback = new BsBillFeedBackInfoDTO();
			feedback.setBstypeid(type.getId());
			feedback.setAcctsystypeid(new Integer(1));
			feedback.setBsbillid(String.valueOf(bill.getRid()));
			feedback.setVchid(new Integer(2));
			List feedbacks = new ArrayList();
			feedbacks.add(feedback);
			service.UpdateAccountStatusAdd(feedbacks);
			fail("已记账的付款单又被记账");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("单据77为已产生凭证单据") >= 0);
		} finally {
			jdbc.update("delete from t_fmbsbillfeedback where feedbackid = 987001");
			jdbc.update("delete from t_glvoucher_01 where vchid = 987001");
		}
	}
}
