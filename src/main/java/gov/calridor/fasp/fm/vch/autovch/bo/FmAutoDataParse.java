/*
 * Turns raw business rows into general-ledger vouchers by matching them against the account set's
 * voucher template through the rule engine. Rows enter at createAutoVoucher as maps or at
 * createAutoVoucher4Rec as GLRecordDTO objects. A call locks the voucher table for the account
 * set, validates the rows, optionally splits them into groups by rule columns, and builds one
 * voucher per group. For each voucher, parseVoucher4Rec finds the template, matchByRule pairs each
 * row with a debit and a credit template line, updateGLRecords expands each row into two entries,
 * and gatherRecs may net entries per account. The voucher and its bill feedback rows are then
 * saved and the ledger service is told which bills now have vouchers; glVchnos is instance state
 * that createAutoVoucher4Rec resets at its start and saves at its end.
 */
package gov.calridor.fasp.fm.vch.autovch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vch.autovch.dao.IFmAutoVchDAO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmAutoVoucherRuleDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.systemset.bpo.SystemSetBPO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DTOUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 生成自动凭证主要的工具类
 */
public class FmAutoDataParse {
	/**
	 * 票据表BO
	 */
	private ReceiptTableBO theReceiptTableBO = null;

	/**
	 * 凭证模板
	 */
	private FmVoucherTemplateBO theFmVoucherTemplateBO = null;

	/**
	 * 规则引擎
	 */
	private IScopeRuleService ruleService = null;
	
	/**
	 * 凭证服务
	 */
	private IBusinessVoucher theBusinessVoucher = null;

	/**
	 * 科目
	 */
	private FmAccountBO theFmAccountBO = null;

	/**
	 * 凭证序号服务变量
	 */
	private IVchSerialRuleBPO theVchSerialRuleBPO = null;

	/**
	 * 系统参数
	 */
	private SystemSetBPO theSystemSetBPO = null;

	/**
	 * 账套Service
	 */
	private IFmAccountSystemTypeService theFmSysTypeService = null;

	/**
	 * 制证Bo
	 */
	private FmVoucherManageBO theFmVoucherManaBO = null;
	
	/**
	 * Data access used only by lockTable, to lock the voucher table for one account set.
	 */
	private IFmAutoVchDAO theFmAutoVchDAO = null ;

	/**
	 * 总账服务
	 */
	private IGLService theGLService = null;
	
	/**
	 * 凭证字号数据
	 */
	private List glVchnos = null ;
	
	/**
	 * 根据原始数据生成凭证<br>
	 * @param acctsystypeid 账套主键
	 * @param receipId 票据编码
	 * @param acctdate 记账日期
	 * @param billList  原始数据
	 * @param billidRule 分组规则（FmAutoVoucherRuleDTO列表），为空时所有数据生成一张凭证
	 * @return 生成的凭证列表
	 * @throws AppException 异常
	 */
	public List createAutoVoucher(int acctsystypeid, String receipId,
			String acctdate, List billList, List billidRule)
			throws AppException {

		// 业务处理
		if (acctsystypeid == 0)
			return new ArrayList();
		// Each guard returns an empty list instead of throwing, so a zero account set id, a null
		// or empty receipt code, or no rows yields no vouchers and takes no lock.
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(receipId))
			return new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(billList))
			return new ArrayList();
		
		// Rows are converted first, and the conversion throws on a missing rid or amt or on a rid
		// that is not an integer, so such rows fail before any table lock is taken.
		List newBillList =newGLRecords(acctdate,billList);
		return createAutoVoucher4Rec(acctsystypeid,receipId,acctdate,newBillList,billidRule) ;
	}
	
	
	/**
	 * 根据原始数据生成凭证<br>
	 * @param acctsystypeid 账套主键
	 * @param receipId 票据编码
	 * @param acctdate 记账日期
	 * @param glRecs  原始数据
	 * @param billidRule 分组规则（FmAutoVoucherRuleDTO列表），为空时所有数据生成一张凭证
	 * @return 生成的凭证列表
	 * @throws AppException 异常
	 */
	public List createAutoVoucher4Rec(int acctsystypeid, String receipId,
			String acctdate, List glRecs, List billidRule)
			throws AppException {
		// 业务处理
		if (acctsystypeid == 0)
			return new ArrayList();
		// The same guards apply here for callers that pass GLRecordDTO rows directly, skipping the
		// map conversion.
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(receipId))
			return new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(glRecs))
			return new ArrayList();
		// Resets the voucher-number cache for this run; getGLVchno reads it in createAutoDatas and
		// saveGLVchnos stores it at the end, so it must be reset before any voucher is built.
		glVchnos = new ArrayList() ;		
		// Locks the voucher table for this account set through the DAO with a where clause such as
		// acctsystype=3; validation runs after this, so a bad record fails with the lock already
		// taken.
		lockTable(FmVoucherEnum.GLVOUCHER_TABLECODE, "acctsystype=" + acctsystypeid);
		// Every record must carry non-empty billids and a non-null amount, or the whole batch
		// fails before any voucher is built.
		checkValue4Parse(glRecs);   

		List voucherList = new ArrayList();
		// The receipt code selects the receipt table; its id chooses the template (compared with
		// apptype) and tags the feedback rows, while its voucher type id only decides whether bill
		// ids are reported to the ledger.
		ReceiptTableDTO receiptTableDTO = theReceiptTableBO
				.findReceiptTablesByCode(receipId);
		int receiptTableId = receiptTableDTO.getId();
		String vchTypeId = receiptTableDTO.getVchtypeid();
		// Without grouping rules all records go into one voucher; with rules each distinct key
		// from tidy4BusDataRec gets its own voucher, in HashMap key order, which need not match
		// the input order.
		if (ValidateFmVoucherUtil.isNullOrEmpty(billidRule)) {
			// 未找到解析规则
			GLVoucherDTO voucherDTO = createAutoDatas(acctsystypeid, acctdate,
					receiptTableId, vchTypeId, glRecs);
			voucherList.add(voucherDTO);
		} else {
			// 找到解析规则-分组
			Map groupBy4glRec = tidy4BusDataRec(glRecs, billidRule);
			for (Iterator iter = groupBy4glRec.keySet().iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				List groupRecList = (List) groupBy4glRec.get(key);
				GLVoucherDTO voucherDTO = createAutoDatas(acctsystypeid,
						acctdate, receiptTableId, vchTypeId, groupRecList);
				voucherList.add(voucherDTO);
			}
		}
		// Stores the voucher-number entries held in glVchnos once every voucher of the batch has
		// been built and saved.
		theFmVoucherManaBO.saveGLVchnos(glVchnos) ;		
		return voucherList;
	}

	
	/**
	 * Builds, numbers and saves one voucher from one group of records, then writes its feedback
	 * rows and notifies the ledger. Feedback rows are derived before the save, and saveFeedBacks
	 * later overwrites each row's vchid with the id read from the voucher after saveGLVoucher.
	 */
	private GLVoucherDTO createAutoDatas(int acctsystypeid, String acctdate,
			int receiptTableId, String vchTypeId, List glRecs)
			throws AppException {
		// 解析凭证
		GLVoucherDTO voucherDTO = parseVoucher4Rec(acctsystypeid,
				receiptTableId, acctdate, glRecs);
		// 生成回扩数据
		List feedBackList = newFeedBacks(acctsystypeid, receiptTableId,
				voucherDTO.getRecords());
		// 查询当前凭证字号
		FmAccountSystemTypeDTO sysType = findFmAcctsystype(acctsystypeid);
		// The number lookup uses the account set, its current year and term, and also the voucher
		// class when vchnobycls is 1.
		int acctyear = sysType.getCurracctyear();
		int vchclsid = voucherDTO.getVchclsid();
		int currterm = sysType.getCurrenttermno();
		int vchnobycls = sysType.getVchnobycls();
		GLVchNoDTO curvchno = getGLVchno(acctsystypeid, acctyear, vchclsid,
				currterm, glVchnos, vchnobycls);// 读缓存
		// An entry found in glVchnos is used first; only when none matches is the current number
		// read from the store.
		if (curvchno == null) {
			curvchno = findCurrVchno(acctsystypeid, acctyear, currterm,
					vchclsid, vchnobycls);// 读库
		}
		// Advances the current number on that entry by one, so a current number of 41 becomes 42.
		curvchno.setCurvchno(curvchno.getCurvchno() + 1);
		// 保存凭证
		theFmVoucherManaBO.saveGLVoucher(voucherDTO);
		saveFeedBacks(voucherDTO.getVchid(), feedBackList);
		// Type 0 is passed straight through to the ledger's updateFmState call.
		createGlCtrlVoucher(vchTypeId, feedBackList, 0);
		return voucherDTO;
	}

	/**
	 * 分组-分组原则同规则名称
	 * 
	 * @param glRecs
	 *            原始数据
	 * @param billidRule
	 *            分组规则
	 * @return 分组键到分录列表的映射
	 * @throws AppException
	 */
	private Map tidy4BusDataRec(List glRecs, List billidRule)
			throws AppException {
		// 分组
		Map map = new HashMap();
		// Builds a key per record by appending, for each rule in order, the record's property
		// named by the lower-cased column code followed by a dot. With rules on two columns whose
		// values are X and 7, the key is X.7., and records with equal keys share one list in input
		// order.
		for (Iterator iter = glRecs.iterator(); iter.hasNext();) {
			GLRecordDTO old = (GLRecordDTO) iter.next();
			StringBuffer rid = new StringBuffer(200);
			for (Iterator iter1 = billidRule.iterator(); iter1.hasNext();) {
				// 加载规则
				FmAutoVoucherRuleDTO ruleDef = (FmAutoVoucherRuleDTO) iter1
						.next();
				rid.append(FmUtil.getPropery(old, ruleDef.getColumncode()
						.toLowerCase()));
				rid.append(".");
			}
			List list = (List) map.get(rid.toString());
			// An absent key starts a new list; stored lists are never empty, so this check is true
			// only for a key not seen before.
			if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
				list = new ArrayList();
				list.add(old);
				map.put(rid.toString(), list);
			} else {
				list.add(old);
			}
		}
		return map;
	}

	/**
	 * 单条数据的判断
	 * @throws AppException
	 */
	private void checkValue4Parse(List glRecs) throws AppException {
		// Checks every record before anything is built, so one bad record rejects the whole batch;
		// a blank billids and a null amount get separate messages.
		for (Iterator iter = glRecs.iterator(); iter.hasNext();) {
			GLRecordDTO glRec = (GLRecordDTO) iter.next();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(glRec.getBillids())) {
				throw new AppException("0", "未找到RID，请配置RID字段！", "");
			}
			if (glRec.getAmt() == null) {
				throw new AppException("0", "未找到AMT，请配置AMT字段！", "");
			}
		}
	}

	/**
	 * 生成本系统数据入口
	 * @param acctdate
	 * @param billList
	 * @return 分录列表
	 * @throws AppException
	 */
	private List newGLRecords(String acctdate, List billList)
			throws AppException {
		List glRecords = new ArrayList();
		// Each element must be a HashMap whose rid and amt entries are non-empty strings; amt is
		// cast to String, so a value of another type fails with a ClassCastException.
		for (int i = 0; i < billList.size(); i++) {
			HashMap old = (HashMap) billList.get(i);
			String newbillid = (String) old.get("rid");
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(newbillid)) {
				throw new AppException("0", "未找到RID，请配置RID字段！", "");
			}
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty((String) old
					.get("amt"))) {
				throw new AppException("0", "未找到AMT，请配置AMT字段！", "");
			}
			// DTOUtil.HashMap2Object fills a GLRecordDTO from the map entries, and a non-empty
			// acctdate argument then replaces the row's own date.
			GLRecordDTO parseOld = (GLRecordDTO) DTOUtil.HashMap2Object(old,
					GLRecordDTO.class);
			if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctdate))
				parseOld.setAcctdate(acctdate);
			// rid must parse as an int, otherwise Integer.parseInt throws NumberFormatException;
			// billcode is copied from whatever billids the map supplied.
			parseOld.setBillid(Integer.parseInt(newbillid));
			parseOld.setBillcode(parseOld.getBillids());
			glRecords.add(parseOld);
		}
		return glRecords;
	}

	
	/**
	 * Produces one unsaved voucher for one record group. It finds the template whose apptype
	 * equals the receipt table id, pairs the records with template lines (passing 0, so records
	 * matching nothing are skipped), expands them into entries, and replaces those entries with
	 * netted ones when gatherRecs returns any.
	 */
	private GLVoucherDTO parseVoucher4Rec(int acctsystypeid,
			int billidcode, String acctdate, List glRecords)
			throws AppException {
		FmVoucherTemplateDTO temp = findVoucherTemplate(acctsystypeid,
				billidcode);
		if (temp == null)
			throw new AppException("0", "未查询到当前类型模板，请与管理员联系！", "");
		MatchRecTemplate matchRec = matchTemplate(acctsystypeid, billidcode,
				glRecords, 0, temp);
		// ident 0 and flowno 1 reach newGLVoucher as its flowno 0 and appEnum 1, which gives
		// voucher attribute 6 and appenum 1.
		GLVoucherDTO voucherDTO = buildGLVoucher(acctsystypeid, 0, matchRec, 1,
				acctdate);
		List afertSumList = gatherRecs(acctsystypeid, temp, voucherDTO
				.getRecords());
		// gatherRecs returns null when the template does not consolidate entries, and an empty
		// result is treated the same way, so the expanded entries stay as built.
		if (!ValidateFmVoucherUtil.isNullOrEmpty(afertSumList)) {
			voucherDTO.getRecords().clear();
			voucherDTO.addRecords(afertSumList);
		}
		return voucherDTO;
	}

	/**
	 * 从模板表中获取模板
	 * 
	 * @param acctsystypeid
	 *            账套类型
	 * @param receiptTableId
	 *            凭证类型
	 * @return 匹配的凭证模板
	 * @throws AppException
	 */
	private FmVoucherTemplateDTO findVoucherTemplate(int acctsystypeid,
			int receiptTableId) throws AppException {
		// 找到对应主模板
		List mainTemplates = theFmVoucherTemplateBO
				.findFmVoucherTemplate(new Integer(acctsystypeid));
		FmVoucherTemplateDTO temp = null;
		if (ValidateFmVoucherUtil.isNullOrEmpty(mainTemplates)) {
			throw new AppException("0", "当前账套未设置模板！", "");
		} else {
			// Takes the first template in returned order whose apptype is set and equals the
			// receipt table id; templates with a null or zero apptype never match, and no match
			// raises an error instead of returning null.
			for (Iterator it = mainTemplates.iterator(); it.hasNext();) {
				FmVoucherTemplateDTO dto = (FmVoucherTemplateDTO) it.next();
				Integer appType = dto.getApptype();
				if (!ValidateFmVoucherUtil.isNullOrZero(appType)) {
					if (appType.intValue() == receiptTableId) {
						temp = dto;
						break;
					}
				}
			}
		}
		if (temp == null)
			throw new AppException("0", "当前账套未设置当前业务类型凭证模板！", "");
		return temp;
	}

	/**
	 * 找到模板对应的数据
	 * 
	 * @param acctsystypeid
	 * @param billType
	 * @param glRecords
	 * @param i
	 * @param temp
	 * @return 匹配结果
	 * @throws AppException
	 */
	private MatchRecTemplate matchTemplate(int acctsystypeid, int billType,
			List glRecords, int i, FmVoucherTemplateDTO temp)
			throws AppException {
		List usableRels = null;// 分录
		int vchclsid = temp.getVchclsid();// 凭证类别
		MatchRecTemplate matchRecTemplate = new MatchRecTemplate();
		matchRecTemplate.setAbsolute(temp.getAbsolute());
		matchRecTemplate.setConsacct(temp.getConsacct());
		matchRecTemplate.setTplid(temp.getVchmouldid());
		matchRecTemplate.setAcctsystypeid(acctsystypeid);
		matchRecTemplate.setVchclsid(vchclsid);
		// 计算借贷的匹配情况
		usableRels = getUsableFmVoucherTemplate(glRecords, 0 == i, temp);
		// An empty match list aborts the voucher, including the case where every record was
		// skipped.
		if (ValidateFmVoucherUtil.isNullOrEmpty(usableRels))
			throw new AppException("0", "没有相匹配的模板,请修改模板或手工编辑凭证！", "");
		matchRecTemplate.setMatchs(usableRels);
		return matchRecTemplate;
	}

	/**
	 * 找到可能采用的模板<br>
	 * 1.计算借贷分别对应的分录 2.若借贷对应的数量不相等，则有错误，抛出异常<br>
	 * 3.若按关系规则计算的分录匹配情况与实际情况不符，则抛出异常
	 * 
	 * @param vchRecss
	 * @param d
	 * @param temp
	 * @return 分录与模板分录的对应列表
	 * @throws AppException
	 */
	private List getUsableFmVoucherTemplate(List vchRecss, boolean d,
			FmVoucherTemplateDTO temp) throws AppException {
		List usableRels = new ArrayList();
		// Works on a clone of the template and splits its lines into the two lists from
		// groupingDebitAndCredit; index 0 is matched with dc 1 and index 1 with dc -1.
		FmVoucherTemplateDTO cloned = temp.cloneFmVchTemplate();
		List[] dcTpls = cloned.groupingDebitAndCredit();
		List bTpls = dcTpls[0];
		List sTpls = dcTpls[1];

		// 匹配借方
		List bListTpls = matchByRule(bTpls, vchRecss, cloned, 1);
		// matchByRule must yield one slot per record, null where nothing matched, so slot i lines
		// up with record i; any other length aborts the batch.
		if (bListTpls.size() != vchRecss.size())
			throw new AppException("0", "批量处理异常：借方模板匹配错误！", "");
		// 匹配贷方
		List sListTpls = matchByRule(sTpls, vchRecss, cloned, -1);
		if (sListTpls.size() != vchRecss.size())
			throw new AppException("0", "批量处理异常：借方模板匹配错误！", "");

		for (int i = 0; i < vchRecss.size(); i++) {
			GLRecordDTO vchrecs = (GLRecordDTO) vchRecss.get(i);
			FmVoucherTemplateSubDTO b = (FmVoucherTemplateSubDTO) bListTpls
					.get(i);
			FmVoucherTemplateSubDTO s = (FmVoucherTemplateSubDTO) sListTpls
					.get(i);
			// With d true, a record matching neither side is dropped, while a record matching only
			// one side throws with its objectids and amount. With d false every record must match
			// both sides; for example, a matched debit with a null credit gives the credit error.
			if (b != null || s != null || !d) {
				if (b == null) {
					throw new AppException("0", new StringBuffer()
							.append("数据异常：未匹配到借方模板！单号=").append(vchrecs.getObjectids())
							.append(", amt=").append(vchrecs.getAmt()).toString(), "");
				} else if (s == null)
					throw new AppException("0", new StringBuffer()
							.append("数据异常：未匹配到贷方模板！单号=").append(vchrecs.getObjectids())
							.append(", amt=").append(vchrecs.getAmt()).toString(), "");
				// The pair list holds the debit line first and the credit line second, which is
				// the order in which updateGLRecords expands them into two entries.
				List l = new ArrayList();
				l.add(b);
				l.add(s);
				// Each record that is kept gets the template's account set id.
				vchrecs.setAcctsystype(temp.getAcctsystypeid());// 为增加
				// 的科目体系对应
				GLRecAndTplSub rr = new GLRecAndTplSub();
				rr.setGlrec(vchrecs);
				rr.setSubs(l);
				usableRels.add(rr);
			}
		}

		return usableRels;
	}

	// 根据规则判断关系
	private List matchByRule(List tpl, List vchRecss,
			FmVoucherTemplateDTO temp, int dc) throws AppException {
		HashMap fmtids = new HashMap();
		HashMap fmids = new HashMap();
		List fmtidList = new ArrayList(100);
		// Collects the rule ids of every detail line on this side by looking up each detail's
		// scope rule relation. Each id maps back to its template line and its detail; a repeated
		// id keeps the last line and detail in the maps but stays twice in the list.
		for (Iterator it = tpl.iterator(); it.hasNext();) {
			FmVoucherTemplateSubDTO e = (FmVoucherTemplateSubDTO) it.next();
			Set detailSet = e.getDetails();

			for (Iterator iterator = detailSet.iterator(); iterator.hasNext();) {
				FmVoucherTemplateDetailDTO dd = (FmVoucherTemplateDetailDTO) iterator
						.next();
				FmVchTemplateRelationDTO frd = findFmTmpRelation(dd
						.getScoperuleid());
				Integer fmrid = frd.getDataid();
				fmtids.put(fmrid, e);
				fmids.put(fmrid, dd);
				fmtidList.add(fmrid);
			}
		}

		// The rule category names the template and the side, for example fm_12_-1 for the credit
		// side of template 12.
		String dctype = new StringBuffer().append("fm_").append(
				temp.getVchmouldid()).append("_").append(dc).toString();
		// A side with no detail lines has no rule ids and aborts with an error.
		if (fmtidList.isEmpty()) {
			throw new AppException("0", "不存在规则！");
		}
		// The returned array is read position by position against the T_GLRECORD records; a 0 at a
		// position means no rule matched there and becomes a null slot.
		int[] matchedFmtId = this.ruleService.matchRuleIds(fmtidList, vchRecss,
				"T_GLRECORD", dctype);
		List rlist = new ArrayList();
		try {
			for (int i = 0; i < matchedFmtId.length; i++) {
				int fmtId = matchedFmtId[i];
				if (fmtId == 0) {
					rlist.add(null);
					continue;
				}

				// A matched slot gets a clone of its template line whose details are cut down to
				// the single cloned detail behind the matched rule, so later steps read exactly
				// one account from it and the shared template objects stay unchanged.
				Integer fmtidKey = new Integer(fmtId);
				FmVoucherTemplateSubDTO s = (FmVoucherTemplateSubDTO) ((FmVoucherTemplateSubDTO) fmtids
						.get(fmtidKey)).clone();

				// 平衡只取一个分录
				FmVoucherTemplateDetailDTO md = (FmVoucherTemplateDetailDTO) ((FmVoucherTemplateDetailDTO) fmids
						.get(fmtidKey)).clone();
				Set ds = new HashSet();
				ds.add(md);
				s.setDetails(ds);
				rlist.add(s);
			};
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return rlist;
	}

	/**
	 * Resolves a scope rule or digest rule id to its template relation; callers use the relation's
	 * dataid as the rule id.
	 */
	private FmVchTemplateRelationDTO findFmTmpRelation(int i)
			throws AppException {
		return theFmVoucherTemplateBO.findTmpRelation(new Integer(i));
	}

	private GLVoucherDTO buildGLVoucher(int acctsystypeid, int ident,
			MatchRecTemplate matchRec, int flowno, String acctdate)
			throws AppException {

		// olds holds the expanded entries, the template's voucher class, and the accounting date
		// of the last entry built.
		Object[] olds = updateGLRecords(matchRec);
		List newRecords = (List) olds[0];
		// 账户处理DetailAccount、Account
		FmUtil.settleAcctSeq(newRecords, getInputAccountType());
		Integer vchClsId = (Integer) olds[1];
		// With no date given, the last entry's accounting date is used; if that is empty as well,
		// newGLVoucher falls back to the account set's current date.
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctdate))
			acctdate = olds[2].toString();
		// Arguments are passed by position: the voucher class becomes newGLVoucher's ident, this
		// method's ident becomes its flowno, and this flowno becomes its appEnum.
		return newGLVoucher(acctsystypeid, vchClsId.intValue(), ident,
				newRecords, flowno, acctdate);
	}

	/**
	 * 分录信息汇总
	 * 
	 * @param matchRec
	 * @return 分录列表、凭证类别、记账日期
	 * @throws AppException
	 */
	private Object[] updateGLRecords(MatchRecTemplate matchRec)
			throws AppException {
		// 生成分录
		List newRecords = new ArrayList();
		Integer summary = new Integer(0);
		String acctDate = "";

		int acctsystypeid = matchRec.getAcctsystypeid();
		Integer vchclsid = new Integer(matchRec.getVchclsid());
		int absolute = matchRec.getAbsolute();
		// Each matched record yields one cloned entry per template line, debit first and then
		// credit, so n matched records give 2n entries.
		for (Iterator iter = matchRec.getMatchs().iterator(); iter.hasNext();) {
			GLRecAndTplSub rTel = (GLRecAndTplSub) iter.next();
			GLRecordDTO glRec = rTel.getGlrec();
			for (Iterator subIter = rTel.getSubs().iterator(); subIter
					.hasNext();) {
				FmVoucherTemplateSubDTO sub = (FmVoucherTemplateSubDTO) subIter
						.next();
				GLRecordDTO glRecord1 = null;
				BigDecimal amt = null;
				glRecord1 = glRec.cloneRecord();
				amt = glRecord1.getAmt();
				// With absolute 0, a negative amount flips the template direction and is made
				// positive; for example, amount -50 on a line with dcflag 1 becomes dc -1 with
				// amount 50. Otherwise the line's direction is used and the amount keeps its sign.
				if (absolute == 0) {
					// 计算借贷方向
					if (amt.signum() < 0) {
						// 原始数据为负
						glRecord1.setDc(sub.getDcflag() * -1);
						amt = amt.abs();
						glRecord1.setAmt(amt);
					} else {
						// 原始为正
						glRecord1.setDc(sub.getDcflag());
					}
				} else {
					glRecord1.setDc(sub.getDcflag());
				}
				// The rate is fixed at 1.0, so the currency amount equals the amount.
				glRecord1.setRate(new BigDecimal("1.0"));
				glRecord1.setCyamt(amt);				
				setVchTypeId(glRecord1);

				// 从对应的模板取得科目和货币
				Set details = sub.getDetails();
				if (ValidateFmVoucherUtil.isNullOrEmpty(details)) {
					throw new AppException("0", "模板明细为空！", "");
				}
				// matchByRule left a single detail on the line, so the first detail gives the
				// account; it becomes the detail account, and also the account when the record has
				// none (0).
				FmVoucherTemplateDetailDTO d = (FmVoucherTemplateDetailDTO) details
						.iterator().next();
				int acctid = d.getAcctid();
				glRecord1.setDetailaccount(acctid);// 对方科目

				if (glRecord1.getAccount() == 0)
					glRecord1.setAccount(acctid);

				// The currency comes from the account's currency, or from the default currency
				// when that is missing or has id 0.
				glRecord1.setCurrency(findFmCurrency(findAccount(
						acctsystypeid, acctid).getFmcurrency()));

				// 摘要处理
				String digest = glRecord1.getRemark();
				// The remark is the record's own remark, or empty if it has none, with the text of
				// the line's digest rule appended when that rule is set and yields text.
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(digest)) {
					digest = "";// 原摘要
				}
				Integer tRuleId = sub.getDigestrule();
				if (!ValidateFmVoucherUtil.isNullOrZero(tRuleId)) {
					String t = getDigest(glRecord1, findFmTmpRelation(
							tRuleId.intValue()).getDataid());
					if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(t)) {
						digest = new StringBuffer().append(digest).append(t)
								.toString();// 规则摘要
					}
				}

				glRecord1.setRemark(digest);
				String remark = digest;
				// The digest starts from the record's own digest. A detail-level single rule
				// appends its text and always sets the result, while without that rule an empty
				// digest is replaced by the remark just built.
				digest = glRecord1.getDigest();
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(digest)) {
					digest = "";// 原备注
				}
				Integer rRuleId = d.getSingleruleid();
				if (!ValidateFmVoucherUtil.isNullOrZero(rRuleId)) {
					String r = getDigest(glRecord1, findFmTmpRelation(
							rRuleId.intValue()).getDataid());
					if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(r)) {
						digest = new StringBuffer().append(digest).append(r)
								.toString();// 规则备注
					}
					glRecord1.setDigest(digest);
				} else {
					// 如果规则为空那么用摘要作为备注
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(digest)) {
						glRecord1.setDigest(remark);// 摘要
					}
				}
				// element20 receives the base account that theFmAccountBO finds for the detail
				// account.
				glRecord1.setElement20(findBaseAccount(acctsystypeid, acctid));

				// Only the last entry's date survives into the returned array.
				acctDate = glRecord1.getAcctdate();
				newRecords.add(glRecord1);
			}
		}
		return new Object[] { newRecords, vchclsid, acctDate };
	}

	private void setVchTypeId(Object obj) throws AppException {
		// A null object returns before any lookup. Otherwise each call looks up the voucher type
		// with code 9998 again and throws if it is absent, and only GLVoucherDTO and GLRecordDTO
		// objects receive its id.
		if (obj == null)
			return;
		VoucherTypeDTO voucherType = findVoucherType();
		if(voucherType==null)
			throw new AppException("0", "请检查是否设置9001交易凭证类型！", "");
		if (obj instanceof GLVoucherDTO)
			((GLVoucherDTO) obj).setVchtypeid(voucherType.getVchtypeid());
		if (obj instanceof GLRecordDTO)
			((GLRecordDTO) obj).setVchtypeid(voucherType.getVchtypeid());
	}

	private VoucherTypeDTO findVoucherType() throws AppException {
		return theBusinessVoucher
				.findVchTypeByVchCode("9998");
	}

	private int findBaseAccount(int accsystypeId, int detailAccount) {
		return theFmAccountBO.findBaseAccount(accsystypeId, detailAccount);
	}
	
	private FmAccountDTO findAccount(int accsystypeId, int acctid) {
		return theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(acctid,
				accsystypeId);
	}

	private int findFmCurrency(FmCurrencyDTO curr) throws AppException {
		FmCurrencyDTO currency = curr;
		// A null currency, or one with id 0, falls back to the default currency looked up with
		// argument 1.
		if (currency == null || currency.getCyid() == 0) {
			currency = theFmAccountBO.findDefaultCurr(1);
		}
		return currency.getCyid();
	}

	/*
	 * 从规则中提取摘要信息
	 */
	private String getDigest(GLRecordDTO vchRecord, int rd) throws AppException {
		// Copies the entry into a VoucherDTO, carrying its digest and voucher type over
		// explicitly, and asks the serial rule service for the text that rule rd produces from it.
		VoucherDTO voucherDTO = new VoucherDTO();
		vchRecord.copyTo(voucherDTO);
		if (null != vchRecord.getDigest()) { // 如果凭证分录的备注不空，则在其基础上进行抽提
			voucherDTO.setDigest(vchRecord.getDigest());
		}	
		voucherDTO.setVchtypeid(vchRecord.getVchtypeid()) ;	
		return theVchSerialRuleBPO.getVocherRemarkBySerialRuleID(
				voucherDTO, rd);
	}

	/**
	 * 0=非核算到最末级； 1=核算到最末级（系统参数fm_rootaccount为"是"）
	 */
	private int getInputAccountType() throws AppException {
		// A missing setting or an empty value counts as 0; only the exact value 是 gives 1.
		String s = findSystemSet();
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(s))
			return 0;
		if (s.equals("是"))
			return 1;
		else
			return 0;
	}

	private String findSystemSet() throws AppException {
		SystemSetDTO SystemSetDTO = theSystemSetBPO
				.findSystemSetByCode("fm_rootaccount");
		// A missing setting returns the empty string rather than null.
		if (SystemSetDTO == null)
			return "";
		return SystemSetDTO.getParamdata();
	}

	private GLVoucherDTO newGLVoucher(int acctsystypeid, int ident, int flowno,
			List glRecords, int appEnum, String acctDate) throws AppException {
		// An empty entry list yields null instead of a voucher.
		if (ValidateFmVoucherUtil.isNullOrEmpty(glRecords))
			return null;
		FmAccountSystemTypeDTO sysType = findFmAcctsystype(acctsystypeid);
		GLVoucherDTO voucherDTO = new GLVoucherDTO();
		// flowno 0 maps to voucher attribute 6; any other value is stored as it is.
		if (flowno == 0) {
			voucherDTO.setVchattr(6);
		} else {
			voucherDTO.setVchattr(flowno);
		}
		voucherDTO.setVchclsid(ident);
		voucherDTO.setAcctsystype(acctsystypeid);

		// 账套期间和年度
		voucherDTO.setTerm(sysType.getCurrenttermno());
		voucherDTO.setAcctyear(sysType.getCurracctyear());
		// 制证方式
		if (appEnum > 0) {
			voucherDTO.setAppenum(appEnum);
		} else {
			voucherDTO.setAppenum(1);
		}
		// 凭证类型
		setVchTypeId(voucherDTO);

		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctDate)) {
			voucherDTO.setAcctdate(sysType.getCurracctdate());// 账套当前日期
		} else {
			voucherDTO.setAcctdate(acctDate);
		}
		String billId = "";

		// The voucher's type, date, account set, term and year are copied onto every entry,
		// replacing what updateGLRecords set, so all entries of one voucher share them.
		for (Iterator iter = glRecords.iterator(); iter.hasNext();) {
			GLRecordDTO record = (GLRecordDTO) iter.next();
			record.setVchtypeid(voucherDTO.getVchtypeid());
			record.setAcctdate(voucherDTO.getAcctdate());
			record.setAcctsystype(voucherDTO.getAcctsystype());
			record.setTerm(voucherDTO.getTerm());
			record.setAcctyear(voucherDTO.getAcctyear());
			if (billId == "") {
				billId = record.getBillids();
			}
		}
		voucherDTO.setRecords(glRecords);
		return voucherDTO;

	}

	private FmAccountSystemTypeDTO findFmAcctsystype(int acctsystypeid)
			throws AppException {
		return theFmSysTypeService.find(acctsystypeid);
	}

	private List newFeedBacks(int acctsystypeid, int receiptTableId,
			List glRecords) {
		List feedBackList = new ArrayList();
		Set pre = new HashSet();
		// Creates one feedback row per distinct billid, in first-seen order, comparing billids by
		// their string form; the two entries expanded from one record share a billid and so give a
		// single row.
		for (int i = 0; i < glRecords.size(); i++) {
			GLRecordDTO record = (GLRecordDTO) glRecords.get(i);
			String billids = String.valueOf(record.getBillid());
			if (!pre.contains(billids)) {
				pre.add(billids);
				BsBillFeedBackInfoDTO feedBackDTO = new BsBillFeedBackInfoDTO();
				feedBackDTO.setAcctsystypeid(new Integer(acctsystypeid));
				feedBackDTO.setBstypeid(new Integer(receiptTableId));
				feedBackDTO.setBsbillid(billids);
				// The vchid copied here is replaced by saveFeedBacks once the voucher has been
				// saved.
				feedBackDTO.setVchid(new Integer(record.getVchid()));
				feedBackList.add(feedBackDTO);
			}
		}
		return feedBackList;
	}

	private List gatherRecs(int acctsystypeid, FmVoucherTemplateDTO temp,
			List glRecords) throws AppException {
		// 是否合并分录
		if (temp.getConsacct() == FmVoucherTemplateDTO.CONSACCT_FALSE)
			return null;
		Map map = new HashMap();
		for (int i = 0; i < glRecords.size(); i++) {
			GLRecordDTO record = (GLRecordDTO) glRecords.get(i);
			int account = record.getAccount();
			// The key starts with the account, e.g. account:1001;, and for an account with
			// accounting elements it adds each element code with the entry's value for it, in the
			// element set's iteration order, e.g. account:1001;dept:5;. Entries therefore merge
			// only when the account and all element values agree.
			FmAccountDTO old = findAccount(acctsystypeid, account);
			Set elementList = old.getElementset();
			StringBuffer key = new StringBuffer(200);
			key.append("account").append(":").append(account).append(";");
			if (ValidateFmVoucherUtil.isNullOrEmpty(elementList)) {
				// 未找到核算项
				List list = (List) map.get(key.toString());
				if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
					list = new ArrayList();
					list.add(record);
					map.put(key.toString(), list);
				} else {
					list.add(record);
				}
			} else {
				// 存在核算项
				key = new StringBuffer(400);
				key.append("account").append(":").append(account).append(";");
				for (Iterator iter = elementList.iterator(); iter.hasNext();) {
					FmAcctElementDTO dto = (FmAcctElementDTO) iter.next();
					String elementcode = dto.getElementcode().toLowerCase();
					String property = FmUtil.getPropery(record, elementcode);
					key.append(elementcode).append(":");
					key.append(property).append(";");
				}
				List list = (List) map.get(key.toString());
				if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
					list = new ArrayList();
					list.add(record);
					map.put(key.toString(), list);
				} else {
					list.add(record);
				}
			}
		}
		// sumRecAmt nets the entries under each key into at most one entry.
		return sumRecAmt(map);
	}

	/**
	 * 金额汇总
	 * 
	 * @param map
	 * @return 汇总后的分录列表
	 */
	private List sumRecAmt(Map map) {
		List recordsLists = new ArrayList();
		for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
			String keys = (String) iter.next();
			List rrList = (List) map.get(keys);
			// Splits the group into entries with dc -1 and entries with any other non-zero dc;
			// entries with dc 0 fall into neither list and are dropped.
			List[] dcList = groupGLRecByDC(rrList);
			List b = dcList[0];
			List s = dcList[1];
			BigDecimal b_amt = getRecAmt(b);
			BigDecimal s_amt = getRecAmt(s);

			// The side with the larger total keeps its first entry, whose amount and currency
			// amount are overwritten with the difference. For example, dc -1 entries of 100 and 30
			// against one other entry of 50 leave the first dc -1 entry with 80.
			if (ValidateFmVoucherUtil.isNullOrEmpty(b)
					&& !ValidateFmVoucherUtil.isNullOrEmpty(s)) {
				// 有贷为负
				GLRecordDTO rd = (GLRecordDTO) s.get(0);
				BigDecimal newAmt = s_amt.subtract(b_amt);
				rd.setAmt(newAmt);
				rd.setCyamt(newAmt);
				recordsLists.add(rd);
			} else if (!ValidateFmVoucherUtil.isNullOrEmpty(b)
					&& ValidateFmVoucherUtil.isNullOrEmpty(s)) {
				// 有借为正
				GLRecordDTO rd = (GLRecordDTO) b.get(0);
				BigDecimal newAmt = b_amt.subtract(s_amt);
				rd.setAmt(newAmt);
				rd.setCyamt(newAmt);
				recordsLists.add(rd);
			} else if (!ValidateFmVoucherUtil.isNullOrEmpty(b)
					&& !ValidateFmVoucherUtil
							.isNullOrEmpty(s)) {
				// Equal totals net to zero and the group produces no entry; BigDecimal.compareTo
				// returns only -1, 0 or 1.
				int i = b_amt.compareTo(s_amt);
				if (i == -1) {
					// 贷方为正
					GLRecordDTO rd = (GLRecordDTO) s.get(0);
					BigDecimal newAmt = s_amt.subtract(b_amt);
					rd.setAmt(newAmt);
					rd.setCyamt(newAmt);
					recordsLists.add(rd);
				} else if (i == 1) {
					// 借方为正
					GLRecordDTO rd = (GLRecordDTO) b.get(0);
					BigDecimal newAmt = b_amt.subtract(s_amt);
					rd.setAmt(newAmt);
					rd.setCyamt(newAmt);
					recordsLists.add(rd);
				}
			}
		}
		// The result follows HashMap key order, so merged entries can come out in a different
		// order from the input.
		return recordsLists;
	}

	/**
	 * 借贷分录汇总
	 * 
	 * @param records
	 * @return 按借贷方向分组的分录
	 */
	public List[] groupGLRecByDC(List records) {
		// Element 0 collects entries with dc -1 and element 1 collects entries with any other
		// non-zero dc; entries with dc 0 carry no direction and are skipped.
		List b = new ArrayList();
		List s = new ArrayList();
		for (Iterator iter = records.iterator(); iter.hasNext();) {
			GLRecordDTO record = (GLRecordDTO) iter.next();
			// dc无 是数量
			if (record.getDc() == 0) {
				continue;
			} else if (record.getDc() == -1) {
				b.add(record);
			} else {
				s.add(record);
			}

		}
		List[] re = new List[2];
		re[0] = b;
		re[1] = s;
		return re;
	}

	private BigDecimal getRecAmt(List recs) {
		// Sums amounts starting from zero and skips entries with dc 0; a null or empty list gives
		// zero.
		BigDecimal amt = new BigDecimal(0.0);
		if (ValidateFmVoucherUtil.isNullOrEmpty(recs))
			return amt;
		for (Iterator iter = recs.iterator(); iter.hasNext();) {
			GLRecordDTO record = (GLRecordDTO) iter.next();
			// dc无 是数量
			if (record.getDc() == 0) {
				continue;
			}
			amt = amt.add(record.getAmt());
		}
		return amt;
	}

	/**
	 * 取得凭证编号
	 * 
	 * @param acctsystypeid
	 * @param accyear
	 * @param vchclsid
	 * @param term
	 * @param vchnos
	 * @param vchnobyclz
	 *            按凭证类别区分为1，否则为0
	 * @return 缓存中的凭证字号，未找到返回null
	 */
	public GLVchNoDTO getGLVchno(int acctsystypeid, int accyear, int vchclsid,
			int term, List vchnos,
			int vchnobyclz) {
		// Returns the first entry with the same account set, year and term, also requiring the
		// same voucher class only when vchnobyclz is 1; a null or empty list, or no match, gives
		// null.
		if (ValidateFmVoucherUtil.isNullOrEmpty(vchnos))
			return null;

		// 缓存中是否有凭证字号
		for (Iterator iterator = vchnos.iterator(); iterator.hasNext();) {
			GLVchNoDTO vchno = (GLVchNoDTO) iterator.next();
			if (vchno.getAcctsystypeid() == acctsystypeid && vchno.getAcctyear() == accyear) {
				if (vchnobyclz == 1) {
					if (vchno.getVchclsid() != vchclsid)
						continue;
				}
				if (vchno.getTerm() != term)
					continue;
				return vchno;
			}
		}
		return null;
	}

	private GLVchNoDTO findCurrVchno(int acctsystypeid, int accyear, int term,
			int vchclsid, int vchnobyclz) throws AppException {
		// Note the argument order: term and vchclsid swap places when passed on to
		// findCurrGLVchno.
		return theFmVoucherManaBO.findCurrGLVchno(acctsystypeid,
				accyear, vchclsid, term, vchnobyclz);
	}

	private List saveFeedBacks(int vchid, List vchFl) {
		// An empty list returns a new empty list; otherwise every row gets the saved voucher id
		// and is created through the template BO, and the same list is returned.
		if (ValidateFmVoucherUtil.isNullOrEmpty(vchFl))
			return new ArrayList();
		for (Iterator iter = vchFl.iterator(); iter.hasNext();) {
			BsBillFeedBackInfoDTO bill = (BsBillFeedBackInfoDTO) iter.next();
			bill.setVchid(new Integer(vchid));
			theFmVoucherTemplateBO.createBsBillFeedBack(bill);
		}
		return vchFl;
	}

	/**
	 * Public wrapper over the DAO lock; createAutoVoucher4Rec calls it with the voucher table code
	 * and an acctsystype condition.
	 */
	public void lockTable(String tableName, String where) throws AppException {
		theFmAutoVchDAO.lockTable(tableName, where);
	}

	/**
	 * 通知总账更新业务单据的制证状态
	 */
	private void createGlCtrlVoucher(String vchTypeId, List feedBackList, int type)
			throws AppException {
		List bsObjectIds = new ArrayList();
		// Bill ids are collected only when vchTypeId is not null; the ledger update with state 1
		// runs either way, with an empty list when vchTypeId is null or there are no rows.
		for (Iterator iterator = feedBackList.iterator(); iterator.hasNext();) {
			BsBillFeedBackInfoDTO  bill= (BsBillFeedBackInfoDTO) iterator.next();
			if(vchTypeId!=null)
				bsObjectIds.add(bill.getBsbillid());
		}
		theGLService.updateFmState(1, bsObjectIds, type);
	}

	/**
	 * Collaborators are injected through these setters, and each stays null until its setter runs.
	 */
	public void setRuleService(IScopeRuleService ruleService) {
		this.ruleService = ruleService;
	}

	public void setTheBusinessVoucher(IBusinessVoucher theBusinessVoucher) {
		this.theBusinessVoucher = theBusinessVoucher;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public void setTheFmAutoVchDAO(IFmAutoVchDAO theFmAutoVchDAO) {
		this.theFmAutoVchDAO = theFmAutoVchDAO;
	}

	public void setTheFmSysTypeService(IFmAccountSystemTypeService theFmSysTypeService) {
		this.theFmSysTypeService = theFmSysTypeService;
	}

	public void setTheFmVoucherManaBO(FmVoucherManageBO theFmVoucherManaBO) {
		this.theFmVoucherManaBO = theFmVoucherManaBO;
	}


	public void setTheFmVoucherTemplateBO(
			FmVoucherTemplateBO theFmVoucherTemplateBO) {
		this.theFmVoucherTemplateBO = theFmVoucherTemplateBO;
	}

	public void setTheGLService(IGLService theGLService) {
		this.theGLService = theGLService;
	}
	

	public void setTheReceiptTableBO(ReceiptTableBO theReceiptTableBO) {
		this.theReceiptTableBO = theReceiptTableBO;
	}

	public void setTheSystemSetBPO(SystemSetBPO theSystemSetBPO) {
		this.theSystemSetBPO = theSystemSetBPO;
	}

	public void setTheVchSerialRuleBPO(IVchSerialRuleBPO theVchSerialRuleBPO) {
		this.theVchSerialRuleBPO = theVchSerialRuleBPO;
	}

	/**
	 * Pairs one source record with its two matched template lines, debit at index 0 and credit at
	 * index 1, as built by getUsableFmVoucherTemplate.
	 */
	private class GLRecAndTplSub {
		GLRecordDTO glrec;
		List subs = new ArrayList();

		public GLRecordDTO getGlrec() {
			return glrec;
		}

		public void setGlrec(GLRecordDTO glrec) {
			this.glrec = glrec;
		}

		public List getSubs() {
			return subs;
		}

		public void setSubs(List subs) {
			this.subs = subs;
		}
	}

	/**
	 * Carries the template settings that updateGLRecords reads, such as absolute, the account set
	 * and the voucher class, together with the record-and-line pairs for one voucher.
	 */
	private class MatchRecTemplate {
		private int tplid;
		private int acctsystypeid;
		private int vchclsid;
		private int absolute;
		private int consacct;
		private List matchs;// 相匹配的分录

		public int getAbsolute() {
			return absolute;
		}

		public void setAbsolute(int absolute) {
			this.absolute = absolute;
		}

		public int getAcctsystypeid() {
			return acctsystypeid;
		}

		public void setAcctsystypeid(int acctsystypeid) {
			this.acctsystypeid = acctsystypeid;
		}

		public int getConsacct() {
			return consacct;
		}

		public void setConsacct(int consacct) {
			this.consacct = consacct;
		}

		public List getMatchs() {
			return matchs;
		}

		public void setMatchs(List matchs) {
			this.matchs = matchs;
		}

		public int getTplid() {
			return tplid;
		}

		public void setTplid(int tplid) {
			this.tplid = tplid;
		}

		public int getVchclsid() {
			return vchclsid;
		}

		public void setVchclsid(int vchclsid) {
			this.vchclsid = vchclsid;
		}
	}
}
