package gov.calridor.fasp.fm;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.RootContext;

import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.fm.base.busstype.bpo.IBussTypeBPO;
import gov.calridor.fasp.fm.base.busstype.bpo.IBussTypeTypeBPO;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeDTO;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeTypeDTO;
import gov.calridor.fasp.fm.bankreturn.QueueSend;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo.IFmVoucherManageService;
import gov.calridor.fasp.fm.fmbusiness.accounttable.bpo.IAccountTableService;
import gov.calridor.fasp.fm.fmbusiness.accounttable.dto.AccountBalanceDTO;
import gov.calridor.fasp.fm.fmbusiness.accounttable.dto.AccountDetailDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.FmVoucherDAO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * 账务（009）：根容器带本部分的 bean 启动；会计期间从数据库读出；建账套、科目，凭证审核，日结；银行回单消息经 bankreturn 队列送到监听者。
 */
public class FundAccountingContextTest extends TestCase {

	private static final String OWN = "spring/fasp-009.xml";


	private static ApplicationContext context;

	private static ApplicationContext context() {
		if (context == null)
			context = RootContext.get();
		return context;
	}

	public void testEachBeanOfThisPartIsCreated() {
		DefaultListableBeanFactory own = new DefaultListableBeanFactory();
		new XmlBeanDefinitionReader(own).loadBeanDefinitions(new ClassPathResource(OWN));
		String[] names = own.getBeanDefinitionNames();
		assertTrue(names.length > 0);
		for (int i = 0; i < names.length; i++) {
			assertNotNull(names[i], context().getBean(names[i]));
		}
	}

	public void testTermsAreReadFromTheTable() throws Exception {
		FmTermBO termBO = (FmTermBO) context().getBean("fm.FmTermBO");
		List terms = termBO.findAllAccountTerm();
		assertEquals(12, terms.size());
		assertEquals(12, termBO.getTerm(12).getTermno());
		assertNull(termBO.getTerm(13));
	}

	public void testBankReturnMessageReachesTheListener() throws Exception {
		context();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			QueueSend.newInstance().send("201");
			for (int i = 0; i < 50 && printed.toString().indexOf("Message Received: 201") < 0; i++)
				Thread.sleep(100);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().indexOf("Message Received: 201") >= 0);
	}


	private FmAccountSystemTypeDTO createSet(String code) throws Exception {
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
		assertTrue(set.getAcctsystypeid() > 0);
		assertTrue(set.getHistoryvchtable().startsWith("T_GLVOUCHER_"));
		assertEquals("20100101", service.find(set.getAcctsystypeid()).getCurracctdate());
		FmAccountSystemTypeDTO budget = new FmAccountSystemTypeDTO();
		budget.setAccsystypecode("T2");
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
		assertEquals(5, service.findAccountClsByAcctSysTypeID(set.getAcctsystypeid()).size());
	}

	public void testDayCloseMovesTheAccountingDate() throws Exception {
		FmAccountSystemTypeDTO set = createSet("T4");
		IBalanceService balance = (IBalanceService) context().getBean("fm.BalanceBPOTx");
		IFmAccountSystemTypeService service = (IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx");
		balance.dayBalanceByAcctSysType(service.find(set.getAcctsystypeid()));
		assertEquals("20100102", service.find(set.getAcctsystypeid()).getCurracctdate());
	}

	public void testReceiptTypesAreFoundByTheSetOfTheirTemplate() throws Exception {
		BussTypeDTO template = new BussTypeDTO();
		template.setDatatablecode("HD01");
		template.setAcctsystypeid(new Integer(1));
		List templates = new ArrayList();
		templates.add(template);
		template = (BussTypeDTO) ((IBussTypeBPO) context().getBean("fm.BussTypeBPOTx")).createDate(templates).get(0);
		BussTypeTypeDTO type = new BussTypeTypeDTO();
		type.setBankreceiptid(template.getId().intValue());
		type.setCode("01");
		List types = new ArrayList();
		types.add(type);
		IBussTypeTypeBPO service = (IBussTypeTypeBPO) context().getBean("fm.BussTypeTypeBPOTx");
		service.createDate(types);
		assertEquals(1, service.findByAcctSystem(1).size());
	}

	private GLVoucherDTO saveVoucher(int creater) {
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
		assertEquals(2, service.auditFmVoucher(saveVoucher(99)).getStatus());
		try {
			service.auditFmVoucher(saveVoucher(SecureUtil.getCurrentUser().getUserid()));
			fail();
		} catch (AppException e) {
			assertEquals("70052", e.getCode());
		}
	}

	private List entry(int acctid, int dc, int amt) {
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

	/** 两张凭证（借 101、贷 201，金额 100 和 200）录入、审核（同一人审核由参数 gl_auditor 允许）、记账 */
	private void postTwoVouchers(int acctsystypeid, int debitAcct, int creditAcct) throws Exception {
		IFmVoucherManageService service = (IFmVoucherManageService) context().getBean("fm.FmVoucherManageBPOTx");
		for (int amt = 100; amt <= 200; amt += 100) {
			GLVoucherDTO voucher = new GLVoucherDTO();
			voucher.setAcctsystype(acctsystypeid);
			voucher.setTerm(1);
			voucher.setVchclsid(90001);
			voucher.setAcctdate("20100101");
			voucher.setVchattr(2);
			List subs = entry(debitAcct, 1, amt);
			subs.addAll(entry(creditAcct, -1, amt));
			voucher = (GLVoucherDTO) service.createFmVoucher(voucher, subs, new ArrayList()).get(GLVoucherDTO.class.getName());
			assertEquals(amt / 100, voucher.getVchno());
			voucher = service.auditFmVoucher(voucher);
			assertEquals(3, service.keepAccount(voucher).getStatus());
		}
	}

	public void testVouchersArePostedShownInTheBooksAndTheMonthIsClosed() throws Exception {
		FmAccountSystemTypeDTO set = createSet("T5");
		IFmAccountService accountService = (IFmAccountService) context().getBean("fm.FmAccountBPOTx");
		List accounts = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			FmAccountDTO account = new FmAccountDTO();
			account.setAcctcode(i + "01");
			account.setAcctname("科目" + i);
			account.setDc(i == 1 ? 1 : -1);
			account.setLevelno(1);
			account.setIsleaf(1);
			account.setAcctsystypeid(new Integer(set.getAcctsystypeid()));
			accounts.add(account);
		}
		accountService.saveFmAccount(accounts);
		List saved = accountService.findFmAccountByAcctSysTypeID(set.getAcctsystypeid());
		FmAccountDTO first = (FmAccountDTO) saved.get(0);
		int debitAcct = first.getAcctcode().equals("101") ? first.getAcctid() : ((FmAccountDTO) saved.get(1)).getAcctid();
		int creditAcct = first.getAcctid() + ((FmAccountDTO) saved.get(1)).getAcctid() - debitAcct;
		ISystemSetService systemSet = (ISystemSetService) context().getBean("fasp.systemset.systemSetBPO");
		SystemSetDTO auditor = systemSet.findSystemSetByCode("gl_auditor");
		String sameAuditor = auditor.getParamdata();
		auditor.setParamdata("1");
		List params = new ArrayList();
		params.add(auditor);
		systemSet.updateSystemSet(params);
		try {
			postTwoVouchers(set.getAcctsystypeid(), debitAcct, creditAcct);
		} finally {
			auditor.setParamdata(sameAuditor);
			systemSet.updateSystemSet(params);
		}
		List conds = new ArrayList();
		conds.add(SQLUtil.genSqlDTOSimple("acctterm", "Number", "1", "and"));
		((SQLDTO) conds.get(0)).setOperator("between");
		((SQLDTO) conds.get(0)).setMaxvalue("1");
		conds.add(SQLUtil.genSqlDTOSimple("acctyear", "Number", "2010", "and"));
		conds.add(SQLUtil.genSqlDTOSimple("acctsystypeid", "Number", String.valueOf(set.getAcctsystypeid()), "and"));
		conds.add(SQLUtil.genSqlDTOSimple("acctid", "Number", String.valueOf(debitAcct), null));
		IAccountTableService books = (IAccountTableService) context().getBean("fm.AccountTableBPOTx");
		List gl = books.queryAccountGL(conds);
		assertEquals(1, gl.size());
		assertEquals(0, new BigDecimal(300).compareTo(((AccountBalanceDTO) gl.get(0)).getEndbal()));
		List detail = books.queryAccountDetail(conds, "");
		assertEquals(2, detail.size());
		assertEquals(0, new BigDecimal(300).compareTo(((AccountDetailDTO) detail.get(1)).getEndbal()));
		IBalanceService balance = (IBalanceService) context().getBean("fm.BalanceBPOTx");
		IFmAccountSystemTypeService sets = (IFmAccountSystemTypeService) context().getBean("fm.FmAccountSystemTypeBPOTx");
		balance.monthBalance(sets.find(set.getAcctsystypeid()));
		assertEquals(2, sets.find(set.getAcctsystypeid()).getCurrenttermno());
		((SQLDTO) conds.get(0)).setMinvalue("2");
		((SQLDTO) conds.get(0)).setMaxvalue("2");
		gl = books.queryAccountGL(conds);
		assertEquals(0, new BigDecimal(300).compareTo(((AccountBalanceDTO) gl.get(0)).getStartbal()));
	}
}
