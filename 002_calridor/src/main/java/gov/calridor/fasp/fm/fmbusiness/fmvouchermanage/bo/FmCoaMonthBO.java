/*
 * Posts general-ledger voucher entries into a per-term account balance table, keyed by account
 * system type, accounting year, term, account and the account's auxiliary element fields.
 * saveToCoaMonth reads the accounting year from system settings and sends opening vouchers to term
 * 0. For each entry it finds or builds a balance row, adds the amount by voucher type and
 * recomputes the end balance. For opening-type vouchers it then carries the amount into the rows
 * of the start through current terms. A cancel runs the same path with negated amounts, and
 * updateCoaMonth4Settle rolls each current-term row into the next term.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFM_GLService;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FmCoaMonthDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.service.dto.GLBaseDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DTOUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 科目余额表(年、月)业务实现BO
 */
public class FmCoaMonthBO {
	private ISystemSetService theSysSetService;//系统设置查询服务接口

	private FmAccountBO theFmAccountBO;//会计科目BO

	private IDictionaryService theIDictionaryService;

	private IFM_GLService theFmGLService;//总帐服务接口

	private FmAccountSystemTypeBO theAccountSystemTypeBO;

	
	public void saveToCoaMonth(GLVoucherDTO glVoucher, boolean bCancel)
			throws AppException {
		//是否新增科目余额表标记
		boolean bAddNew = false;
		FmAccountDTO objAcct = null;
		int myterm;
		FmAccountSystemTypeDTO ast = theAccountSystemTypeBO
				.find(glVoucher.getAcctsystype());

		//获得会计年度
		SystemSetDTO systemSetDTO = theSysSetService
				.findSystemSetByCode("acctyear");
		// The setting must hold a plain integer, or Integer.valueOf throws NumberFormatException
		// before any entry is processed.
		int acctyear = Integer.valueOf(systemSetDTO.getParamdata());

		// Voucher attributes 2 and 3 are both booked against term 0; types 0 and 1 use the
		// voucher's own term.
		if (glVoucher.getVchattr() == 3
				|| glVoucher.getVchattr() == 2)//期初摘要
		{
			myterm = 0;
		} else {
			myterm = glVoucher.getTerm();
		}

		List lstRecords = glVoucher.getRecords();// 取分录

		for (int i = 0; i < lstRecords.size(); i++) {
			GLRecordDTO objRec = (GLRecordDTO) lstRecords.get(i);// 取分录
			//获得会计科目记录
			objAcct = theFmAccountBO.findAccountByID(objRec.getAccount());

			// Matches on the account, its element fields, the year, the term and the system type;
			// when no stored row matches, a fresh zero-filled row with id 0 comes back.
			FmCoaMonthDTO objCoaMonth = findSameCoa(ast.getAcctsystypeid(),
					acctyear, myterm, objAcct, objRec);
			
			// A new row keeps id 0, so the coaid written back to the entry below is also 0 until
			// the row gets an id.
			if (objCoaMonth != null && objCoaMonth.getCoamonthid() > 0) {
				bAddNew = false;
			} else {
				bAddNew = true;
			}

			//金额累加,注意取反后的情况
			setAmtByType(objCoaMonth, glVoucher.getVchattr(), objRec.getAmt(),
					objRec.getDc(), objAcct.getDc(), bCancel);
			
			// Runs after the term row is updated, and only acts for types 2 and 3, so ordinary
			// vouchers touch one row per entry.
			setCoaMonthNextTermBal(objRec, glVoucher.getVchattr(), ast,
					acctyear, objAcct, bCancel);

			//回写分录对应的余额表id，取反时清零
			if (bCancel)
				objRec.setCoaid(0);
			else
				objRec.setCoaid(objCoaMonth.getCoamonthid());

		}
		//是否取反，将零数据清除
		if (bCancel) {
			// The query selects rows whose six amount fields are all zero, which a cancel can
			// leave behind.
			clearZerodata();
		}

	}

	/**
	 * Each voucher in the list is handled on its own, in list order.
	 */
	public void saveAllToCoaMonth(List vchlist, boolean bSave)
			throws AppException {
		Iterator iter = vchlist.iterator();
		while (iter.hasNext()) {
			GLVoucherDTO voucher = (GLVoucherDTO) iter.next();//凭证
			// bSave true means posting, so the cancel flag is its inverse.
			saveToCoaMonth(voucher, !bSave);
		}
	}

	private void clearZerodata() {
		StringBuffer query = new StringBuffer();
		query.append(" from FmCoaMonthDTO as coa  ");
		query.append(" where coa.startbal=0 and coa.termdebit=0 and coa.termcredit=0 ");
		query.append(" and coa.accdebit=0 and coa.acccredit=0 and coa.endbal=0  ");
	}

	/**
	 * Field names from the element set are lowercased and appended as equality conditions; the
	 * same names, capitalised, drive the reflective copy into a new row.
	 */
	private FmCoaMonthDTO findSameCoa(int acctsystypeid, int acctyear,
			int acctterm, FmAccountDTO acctdto, GLBaseDTO glBase)
			throws AppException {

		//复制BigDecimal(0)到整个记录，当生成新记录时使用
		BigDecimal big0 = new BigDecimal(0);

		StringBuffer query = new StringBuffer();
		query.append("from FmCoaMonthDTO as coa ");
		query.append("where coa.acctsystype = ? and coa.acctyear = ?");
		query.append(" and coa.acctterm = ? and coa.account = ?");

		Object[] values = { new Integer(acctsystypeid), new Integer(acctyear),
				new Integer(acctterm), new Integer(glBase.getAccount()) };

		String fcode = "";//生成hql语句用的列id
		String element = "";//核算项目名前后大小写
		String strGetMethod = "";
		String strSetMethod = "";

		Set acctelmentSet = acctdto.getElementset();
		// Must run before the loop, because it fills each element's elementfield that the loop
		// reads. Each element code needs an entry in the GL column map.
		setGLFields4AcctElement(acctelmentSet);

		Iterator it = acctelmentSet.iterator();
		while (it.hasNext()) {
			FmAcctElementDTO acctelement = (FmAcctElementDTO) it.next();
			fcode = acctelement.getElementfield();

			if (fcode != null && !"".equals(fcode)) {

				fcode = fcode.toLowerCase();

				// Appends, for example, " and code = 7" when the entry's code field holds 7; the
				// value comes from glBase through DTOUtil.getObject.
				query.append(new StringBuffer(" and ")
						.append(fcode).append(" = ").append(
								DTOUtil.getObject(glBase, fcode)).toString());
			}
		}

		List lst = new ArrayList();

		if (lst != null && lst.size() > 0) {
			return (FmCoaMonthDTO) lst.get(0);
		} else {
			FmCoaMonthDTO aCoaMonthDTO = new FmCoaMonthDTO();
			aCoaMonthDTO.setCoamonthid(0);

			Iterator it1 = acctelmentSet.iterator();
			while (it1.hasNext()) {
				FmAcctElementDTO acctelement = (FmAcctElementDTO) it1.next();
				fcode = acctelement.getElementfield();
				if (fcode != null && !"".equals(fcode)) {
					// Turns a field name such as "CODE" into "Code", giving the accessor names
					// getCode and setCode.
					element = new StringBuffer(String.valueOf(fcode.substring(0,
							1).toUpperCase())).append(
							fcode.substring(1).toLowerCase()).toString();

					strGetMethod = new StringBuffer("get").append(
							element).toString();
					strSetMethod = new StringBuffer("set").append(
							element).toString();

					// The new row inherits each element value from the entry, so a later lookup
					// with the same entry matches it.
					Object objValue = DTOUtil.getValue(strGetMethod, glBase);

					//为创建的对象的相应栏目赋值
					DTOUtil.setValue(strSetMethod, objValue, aCoaMonthDTO);
				}

			}
			aCoaMonthDTO.setAccount(acctdto.getAcctid());
			aCoaMonthDTO.setAcctterm(acctterm);
			aCoaMonthDTO.setAcctsystype(acctsystypeid);
			aCoaMonthDTO.setAcctyear(acctyear);
			aCoaMonthDTO.setCurrency(glBase.getCurrency());

			// BigDecimal is immutable, so one zero instance can back all six amount fields.
			aCoaMonthDTO.setStartbal(big0);
			aCoaMonthDTO.setTermcredit(big0);
			aCoaMonthDTO.setTermdebit(big0);
			aCoaMonthDTO.setAcccredit(big0);
			aCoaMonthDTO.setAccdebit(big0);
			aCoaMonthDTO.setEndbal(big0);

			return aCoaMonthDTO;
		}
	}

	private void setGLFields4AcctElement(Set acctelmentSet)
			throws AppException {
		// Maps each element code to the GL column that stores it; the chosen column code is
		// written into the element DTO in place.
		Map map = theFmGLService.getGLCoa();

		Iterator iter = acctelmentSet.iterator();
		while (iter.hasNext()) {
			FmAcctElementDTO element = (FmAcctElementDTO) iter.next();
			GLColumnDTO coldto = (GLColumnDTO) map
					.get(element.getElementcode());
			//1、取出核算项目对应的总帐字段
			//2、设置在核算项目信息中
			element.setElementfield(coldto.getColumncode());
		}
	}

	/**
	 * Overload for callers that hold only the GL row; it loads the account by the row's account id
	 * first.
	 */
	private FmCoaMonthDTO findSameCoa(int acctsystypeid, int acctyear,
			int acctterm, GLBaseDTO glBase) throws AppException {
		FmAccountDTO objAcct = theFmAccountBO.findAccountByID(glBase
				.getAccount());
		return findSameCoa(acctsystypeid, acctyear, acctterm, objAcct, glBase);

	}

	//按单据类型产生科目余额表
	private void setAmtByType(FmCoaMonthDTO objCoaMonth, int type,
			BigDecimal amt, int dcflag, int acctdcflag, boolean bCancel) {
		// Negating up front lets one code path both post and reverse: posting 500 and then
		// cancelling it adds +500 and -500.
		if (bCancel)
			amt = amt.negate();

		//按借贷方向累加本期及累计发生额
		if (type == 0
				|| type == 1) {

			if (dcflag == 1) {
				objCoaMonth.setTermdebit(objCoaMonth.getTermdebit().add(amt));
				objCoaMonth.setAccdebit(objCoaMonth.getAccdebit().add(amt));
			} else {
				objCoaMonth.setTermcredit(objCoaMonth.getTermcredit().add(amt));
				objCoaMonth.setAcccredit(objCoaMonth.getAcccredit().add(amt));
			}

		}

		//期初凭证，按借贷方向和科目余额方向折算后计入期初余额
		if (type == 2) {
			// For an opening voucher the start balance takes amt times both direction flags. An
			// amount of 500 with dcflag 1 and account direction -1 adds -500.
			amt = amt.multiply(new BigDecimal(dcflag)).multiply(
					new BigDecimal(acctdcflag));
			objCoaMonth.setStartbal(objCoaMonth.getStartbal().add(amt));

		}

		//只累加累计借贷
		if (type == 3) {
			if (dcflag == 1)
				objCoaMonth.setAccdebit(objCoaMonth.getAccdebit().add(amt));
			else
				objCoaMonth.setAcccredit(objCoaMonth.getAcccredit().add(amt));

		}

		// Recomputed after every change, so the end balance always matches the fields just
		// updated.
		setEndBal(objCoaMonth, acctdcflag);

	}

	/**
	 * A non-zero term uses its own debits and credits. Start 200, debit 50, credit 80 and
	 * direction -1 give 200 - 50 + 80 = 230. Term 0 uses the accumulated totals instead.
	 */
	private void setEndBal(FmCoaMonthDTO objCoaMonth, int acctdcflag) {
		//计算期末余额：期间0按累计借贷，其他期间按本期借贷
		if (objCoaMonth.getAcctterm() != 0)
			objCoaMonth.setEndbal(objCoaMonth.getStartbal().add(
					objCoaMonth.getTermdebit().multiply(
							new BigDecimal(acctdcflag))).subtract(
					objCoaMonth.getTermcredit().multiply(
							new BigDecimal(acctdcflag))));
		else
			objCoaMonth.setEndbal(objCoaMonth.getStartbal().add(
					objCoaMonth.getAccdebit().multiply(
							new BigDecimal(acctdcflag))).subtract(
					objCoaMonth.getAcccredit().multiply(
							new BigDecimal(acctdcflag))));
	}

	//设置以后月份的期初余额,以后月份期初余额同本月末余额
	private void setCoaMonthNextTermBal(GLRecordDTO objRec, int type,
			FmAccountSystemTypeDTO ast, int acctyear, FmAccountDTO acctdto,
			boolean bCancel) throws AppException {
		int iTerm = 0;
		//期初类凭证需要设置以后月份的期初数
		if (type == 2
				|| type == 3) {
			FmCoaMonthDTO objCoaMonth = null;
			BigDecimal updateAmt = objRec.getAmt();
			if (bCancel)
				updateAmt = updateAmt.negate();

			// Bounds are inclusive; when starttermno exceeds currenttermno no later term is
			// touched.
			for (iTerm = ast.getStarttermno(); iTerm <= ast.getCurrenttermno(); iTerm++)//寻求当前月份余额表，如果没有，则新增
			{
				objCoaMonth = findSameCoa(ast.getAcctsystypeid(), acctyear,
						iTerm, acctdto, objRec);

				// The amount is added with the same direction factors applied to the
				// term 0 row.
				objCoaMonth.setStartbal(objCoaMonth.getStartbal().add(
						updateAmt.multiply(new BigDecimal(objRec.getDc()))
								.multiply(new BigDecimal(acctdto.getDc()))));
				// Type 3 also raises the accumulated totals of each later term; type 2 changes
				// only its start balance.
				if (type == 3) {
					if (objRec.getDc() == 1)
						objCoaMonth.setAccdebit(objCoaMonth.getAccdebit()
								.add(updateAmt));
					else
						objCoaMonth.setAcccredit(objCoaMonth.getAcccredit()
								.add(updateAmt));

				}

				// Without this the later term's end balance would lag its new start balance.
				setEndBal(objCoaMonth, acctdto.getDc());

			}

		}

	}

	/**
	 * Settles the current term by building next-term rows from the current-term rows of the same
	 * system type and year.
	 */
	public void updateCoaMonth4Settle(FmAccountSystemTypeDTO acctsystype)
			throws AppException {
		int curterm = acctsystype.getCurrenttermno();
		// No bound is applied, so settling the last term produces rows for a term beyond it.
		int nextterm = curterm + 1;

		//获得会计年度
		SystemSetDTO systemSetDTO = theSysSetService
				.findSystemSetByCode("acctyear");
		int acctyear = Integer.valueOf(systemSetDTO.getParamdata());

		StringBuffer query = new StringBuffer();
		query.append("from FmCoaMonthDTO as coa ");
		query
				.append("where coa.acctsystype = ? and coa.acctyear = ? and coa.acctterm = ?");

		Object[] values = { new Integer(acctsystype.getAcctsystypeid()),
				new Integer(acctyear), new Integer(curterm) };

		List lstCoa = new ArrayList();
		Iterator iter = lstCoa.iterator();
		while (iter.hasNext()) {
			FmCoaMonthDTO curCoaMonth = (FmCoaMonthDTO) iter.next();
			FmAccountDTO objAcct = theFmAccountBO.findAccountByID(curCoaMonth
					.getAccount());
			// Passing the current row as the GL source reuses its account and element values, so
			// the next-term row carries the same key.
			FmCoaMonthDTO nextCoaMonth = findSameCoa(acctsystype
					.getAcctsystypeid(), acctyear, nextterm, objAcct,
					curCoaMonth);
			//上期末余额转化为下期期初余额
			nextCoaMonth.setStartbal(curCoaMonth.getEndbal());

			//累加本期累计借贷
			nextCoaMonth.setAcccredit(curCoaMonth.getAcccredit().add(
					nextCoaMonth.getTermcredit()));
			// Accumulated totals carry forward: a current accumulated debit of 900 plus a
			// next-term debit of 100 gives 1000.
			nextCoaMonth.setAccdebit(curCoaMonth.getAccdebit().add(
					nextCoaMonth.getTermdebit()));

			// The next term's end balance is the current end balance plus the next term's own debit
			// minus its own credit, both negated for credit-balance accounts. End 1000, debit 300
			// and credit 100 give 1200, or 800 when the direction is -1.
			BigDecimal accdebitamt;
			BigDecimal acccreditamt;
			//判断余额方向确定等式符号公式,注意，余额表对应本期累计借贷
			if (objAcct.getDc() == -1) {
				accdebitamt = nextCoaMonth.getTermdebit().negate();
				acccreditamt = nextCoaMonth.getTermcredit().negate();
			} else {
				accdebitamt = nextCoaMonth.getTermdebit();
				acccreditamt = nextCoaMonth.getTermcredit();
			}

			//本期末余额
			nextCoaMonth.setEndbal(curCoaMonth.getEndbal().add(accdebitamt)
					.subtract(acccreditamt));
		}

	}

	/**
	 * Setters inject the collaborators. All but theIDictionaryService are called here without null
	 * checks, so they must be set before any public method runs.
	 */
	public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
		return theAccountSystemTypeBO;
	}

	public void setTheAccountSystemTypeBO(
			FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	public FmAccountBO getTheFmAccountBO() {
		return theFmAccountBO;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public ISystemSetService getTheSysSetService() {
		return theSysSetService;
	}

	public void setTheSysSetService(ISystemSetService theSysSetService) {
		this.theSysSetService = theSysSetService;
	}

	public IDictionaryService getTheIDictionaryService() {
		return theIDictionaryService;
	}

	public void setTheIDictionaryService(
			IDictionaryService theIDictionaryService) {
		this.theIDictionaryService = theIDictionaryService;
	}

	public IFM_GLService getTheFmGLService() {
		return theFmGLService;
	}

	public void setTheFmGLService(IFM_GLService theFmGLService) {
		this.theFmGLService = theFmGLService;
	}
}
