/*
 * Runs the life cycle of general-ledger vouchers: saving (a fresh create, an in-place rewrite, or
 * a reversal followed by a new voucher), auditing, undoing an audit and deleting, plus record
 * lookups passed straight to GLVoucherDomain. Each operation loads vouchers through the domain
 * object and checks their status (0 open, 3 posted, 4 locked). It then moves control-data balances
 * through IGLControlBO, taking balance when a voucher is created and giving it back when one is
 * removed or replaced, saves through the domain, and notifies IStatBPO. The field _instanceStatus
 * is shared by all operations on an instance and reports the outcome of the last save or delete to
 * the caller.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.ctrltype.bo.IControlColumnBO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.stat.bpo.IStatBPO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GLVoucherBO {

	/**
	 * Stays -1 until an operation sets it. Audit and delete reset it to 0, and delete then adds 1
	 * for each voucher it removes. Save sets 1, then leaves it there for a plain create, or sets 3
	 * for an in-place rewrite or 2 for a reversal. Undoing an audit leaves it unchanged.
	 */
	private int _instanceStatus = -1;
	private GLBalanceBO balanceBO;
	private IControlColumnBO ctrlColumnBO;
	private IDictionaryService dicService;
	private IFinanceManagerService fmService;
	private IStatBPO statBPO;
	private ISystemSetService sysSetService;
	private IGLControlBO theControlBO;
	private GLVoucherDomain glvchDomain;
	private RuleEngineBO ruleEngineBO;
	
	
	public void auditVoucher(VoucherDTO voucher) throws AppException {
		_instanceStatus = 0;
		// An empty result returns at once, so statBPO.onAudit is not called either.
		List arrGLVoucher = findGLVoucher(voucher); // 按审核参数（VoucherDTO）查找总账凭证组
		
		if (CollectionUtils.isEmpty(arrGLVoucher)) {
			return;
		}
		
		List newArrGLVoucher = new ArrayList();
		for (int i = 0; i < arrGLVoucher.size(); i++) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) arrGLVoucher.get(i); // 第i张总账凭证
			glVoucher.setConnect(voucher.isConnect());
			// The lock check comes first, so a locked voucher reports 70037 rather than a status
			// error. Any failure throws mid-loop, after vouchers earlier in the list have already
			// been updated.
			rejectIfGLVoucherIsLocked(glVoucher);
			rejectIfGLVoucherIsNotOpenOnAudit(glVoucher);
			// Vouchers that fail this test still had to pass both checks above. They are left
			// unchanged but are still handed to statBPO.onAudit below, because that call receives
			// the full list.
			if (glvchDomain.isBdgAcct(glVoucher) && glVoucher.compareBdgAcctNode(voucher)) { // 总账凭证，以审核参数（VoucherDTO）的结点id为准
				glVoucher = auditControlRec(glVoucher);
				// Runs after the control audit, so the request records ids from the records as the
				// audit left them.
				voucher.setCtrlID(glVoucher);
				updateGLVoucher(glVoucher);	// 修改第i张总账凭证状态、修改第i张总账凭证明细状态
				newArrGLVoucher.add(glVoucher);
				balanceBO.extraProcess(glVoucher); // 同步业务余额表
			}
		}
		// Receives only the vouchers audited here, after their update and balance sync have run.
		setLinkCtrlId(newArrGLVoucher); // 为新增控制数据设置连控数据
		statBPO.onAudit(arrGLVoucher); // 使用原参数，准备审核过账
	}

	/**
	 * Marks the voucher posted (status 3) and sets both auditor and poster to the current user.
	 * Both times are set to the account system's current accounting date. Only normal charge-off
	 * vouchers have their records audited by the control object.
	 */
	private GLVoucherDTO auditControlRec(GLVoucherDTO glVoucher) throws AppException {
		glVoucher.setStatus(3);
		glVoucher.setAuditor(getCurUserId());
		glVoucher.setAudittime(getAcctDate(glVoucher));
		glVoucher.setPoster(getCurUserId());
		glVoucher.setPosttime(getAcctDate(glVoucher));
		if (glVoucher.chargeOffIsNORMAL()) {
			for (int j = 0; j < glVoucher.getRecords().size(); j++) { // 审核该总账凭证的控制数据
				GLRecordDTO glRecord = (GLRecordDTO) glVoucher.getRecords().get(j);
				theControlBO.audit(glRecord);
			}
			return glVoucher;
		}
		return glVoucher;
	}

	private List findGLVoucher(VoucherDTO voucher) throws AppException {
		return glvchDomain.findGLVoucher(voucher);
	}

	private GLVoucherDTO createGLVoucher(GLVoucherDTO glVoucher, CtrlContext ctrlContext) throws AppException {
		// Fills the header before anything is saved. Each getAcctDate call looks up the account
		// system type again, so acctdate and createtime both get its current accounting date
		// string.
		debugPerfTestThread();
		
		glVoucher.setAcctdate(getAcctDate(glVoucher));
		glVoucher.setAcctyear(getAcctYear(glVoucher));
		glVoucher.setTerm(getTerm(glVoucher));
		glVoucher.setCreater(getCurUserId());
		glVoucher.setCreatetime(getAcctDate(glVoucher));
		glVoucher.setVchno(0);
		glVoucher.setStatus(0);
		glVoucher.setVchattr(0);
		// A charge-off value of 1 skips taking balance. Every other value, including the 2 set on
		// replaced vouchers, takes it.
		if (glVoucher.getChargeoff() != 1)
			decreaseCurBal(glVoucher, ctrlContext);
		glVoucher.initRecords();

		createGLVoucher(glVoucher);

		// Copied only after the domain create call, so autovchno gets whatever vchid that call
		// left on the DTO.
		glVoucher.setAutovchno(glVoucher.getVchid());
		statBPO.onCreate(glVoucher); // 处理这张总账凭证的数据状态
		return glVoucher;
	}

	private void createGLVoucher(GLVoucherDTO glVoucher) {
		glvchDomain.createGLVoucher(glVoucher);
	}

	private void decreaseCurBal(GLVoucherDTO glVoucher, CtrlContext ctrlContext) throws AppException {
		// The context must point at this voucher before any record is passed to the control
		// object.
		ctrlContext.setGlvoucher(glVoucher);
		Iterator it = glVoucher.getRecords().iterator();
		while (it.hasNext()) {
			GLRecordDTO glRecord = (GLRecordDTO) it.next();
			theControlBO.decreaseCurBal(glRecord, ctrlContext);
		}
	}

	public void deleteGLVoucher(VoucherDTO voucher, boolean actionIsBdg) throws AppException {
		_instanceStatus = 0;
		GLVoucherDTO oldVoucher;
		// Bill ids are validated before the lookup. An empty result is not rejected: nothing is
		// deleted and _instanceStatus stays 0.
		voucher.validBillids();
		List arrGLVoucher = findGLVoucher(voucher); // 按删除参数（VoucherDTO）查找总账凭证组

		for (int i = 0; i < arrGLVoucher.size(); i++) {
			oldVoucher = (GLVoucherDTO) arrGLVoucher.get(i); // 第i张用于删除的总账凭证
			rejectIfGLVoucherIsLocked(oldVoucher);
			rejectIfGLVoucherIsNotOpen(oldVoucher);
			boolean glvIsBdgAcct = glvchDomain.isBdgAcct(oldVoucher);
			// The voucher's budget-account flag must equal actionIsBdg, and only budget vouchers
			// must also match the request's node. Example: actionIsBdg=false with a non-budget
			// voucher deletes it; actionIsBdg=true with a non-budget voucher skips it.
			if (glvIsBdgAcct == actionIsBdg && (!glvIsBdgAcct || oldVoucher.compareBdgAcctNode(voucher))) {
				if (oldVoucher.chargeOffIsNORMAL()) {
					increaseCurBal(oldVoucher); // 回退控制数据余额
				}
				// The stat object is told before the voucher is removed, while the voucher and its
				// records still exist.
				statBPO.onDelete(oldVoucher);
				deleteGLVoucher(oldVoucher);
				_instanceStatus += 1;
			}
		}
	}

	/**
	 * Works in two passes over the audited group. The first pass maps each new-control record's
	 * objectids to its ctrl id, control type and account, and throws 70058 if two new-control
	 * records share objectids. The second pass links records that have neither a ctrl id nor a
	 * link ctrl id to the entry for their objectids. Example: voucher A has a new-control record
	 * with objectids "X" and ctrlid 101. A record in voucher B with objectids "X", ctrlid 0 and
	 * linkctrlid 0 then gets linkctrlid 101.
	 */
	private void setLinkCtrlId(List arrGLVoucher) throws AppException {
		Map newRecCache = new HashMap();
		for (int i = 0; i < arrGLVoucher.size(); i++) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) arrGLVoucher.get(i);
			Iterator it = glVoucher.getRecords().iterator();
			GLRecordDTO glRecord;
			String errParaAcct = null;
			while (it.hasNext()) { // 按往来对象缓存新增控制数据的明细
				glRecord = (GLRecordDTO) it.next();
				if (!glRecord.isNewCtrl())
					continue;
				String objectids = glRecord.getObjectids();
				if (newRecCache.get(objectids) != null) {
					errParaAcct = new StringBuffer().append(glRecord.getAccount()).toString(); // 同一往来对象重复新增控制数据
					// The break ends the scan of this voucher. The error is raised once the loop
					// exits, carrying the account of the second duplicate.
					break;
				}
				Map newCtrlMap = new HashMap();
				newCtrlMap.put("ctrlId", new Integer(glRecord.getCtrlid()));
				newCtrlMap.put("ctrlTypeId", new Integer(glRecord.getCtrltypeid()));
				newCtrlMap.put("acctId", new Integer(glRecord.getAccount()));
				newRecCache.put(objectids, newCtrlMap);
			}
			if (errParaAcct != null) { // 源/目标往冲参数匹配错误
				// Dumps every record of every voucher in the group before throwing, so the log
				// shows all candidates for the clash.
				logging(arrGLVoucher);
				HashMap errMap = new HashMap();
				errMap.put("account", errParaAcct);
				throw new AppException("70058", errMap, "");
			}

		}
		for (int i = 0; i < arrGLVoucher.size(); i++) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) arrGLVoucher.get(i);
			Iterator it = glVoucher.getRecords().iterator();
			GLRecordDTO glRec;
			while (it.hasNext()) { // 遍历本次审核的总账凭证
				glRec = (GLRecordDTO) it.next();
				if (glRec.getCtrlid() == 0 && glRec.getLinkctrlid() == 0) { // 既无控制数据也无连控数据的明细
					// HashMap accepts a null key, so records whose objectids is null are matched
					// with each other as well.
					Map newCtrlMap = (HashMap) newRecCache.get(glRec.getObjectids());
					if (newCtrlMap != null) { // 同一往来对象有新增控制数据时建立连控关系
						glRec.setLinkctrlid(((Integer) newCtrlMap.get("ctrlId")).intValue());
						glRec.setCtrltypeid(((Integer) newCtrlMap.get("ctrlTypeId")).intValue());
						glRec.setLinkaccount(((Integer) newCtrlMap.get("acctId")).intValue());
					}
				}
			}
		}
	}

	private static void logging(List arrGLVoucher) {
		LogHelper.log("GL", "\n[GL]错误70058,所在的总账凭证组详细数据：");
		Iterator it = arrGLVoucher.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glv = (GLVoucherDTO) it.next();
			Iterator itrec = glv.getRecords().iterator();
			while (itrec.hasNext()) {
				GLRecordDTO glr = (GLRecordDTO) itrec.next();
				// The placeholders {0} to {4} are filled in argument order: account, ctrlid,
				// newctrl, objectid, billids.
				String pattern = "\n[GL][account={0},ctrlid={1},newctrl={2},objectid={3},billids={4}]";
				String msg = StringUtils.format(pattern, //
				new StringBuffer().append(glr.getAccount()).toString(), //
				new StringBuffer().append(glr.getCtrlid()).toString(), //
				new StringBuffer().append(glr.getNewctrl()).toString(), //
				new StringBuffer().append(glr.getObjectid()).toString(), //
				glr.getBillids()//
				);
				LogHelper.log("GL", msg);
			}
		}

	}

	/**
	 * These lookups add nothing to the domain calls they wrap.
	 */
	public List findGlRecordByBillId(int vchTypeId, int billId) throws AppException {
		return glvchDomain.findGlRecordByBillId(vchTypeId, billId);
	}

	public List findGlRecordByBillIds(int vchTypeId, String billIds) throws AppException {
		return glvchDomain.findGlRecordByBillIds(vchTypeId, billIds);
	}

	public List findGlRecordsByQuery(String sql, FmAccountSystemTypeDTO acctSysType, QueryType queryType) throws AppException {
		return glvchDomain.findGlRecordsByQuery(sql, acctSysType, queryType);
	}

	public List findSourceGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen) throws AppException {
		return glvchDomain.findSourceGlRecordByCtrlId(ctrlid, isIncludeOpen);
	}

	public List findTargetGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen) throws AppException {
		return glvchDomain.findTargetGlRecordByCtrlId(ctrlid, isIncludeOpen);
	}

	public int get_instanceStatus() {
		return _instanceStatus;
	}

	private String getAcctDate(GLVoucherDTO glVoucher) {
		// Queried afresh on every call. The returned date string is also what getTerm parses as
		// yyyyMMdd.
		FmAccountSystemTypeDTO acctSystem = this.fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());
		return acctSystem.getCurracctdate();
	}

	private int getAcctYear(GLVoucherDTO glVoucher) {
		FmAccountSystemTypeDTO acctSystem = this.fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());
		return acctSystem.getCurracctyear();
	}

	public IControlColumnBO getCtrlColumnBO() {
		return ctrlColumnBO;
	}

	private int getCurUserId() {
		// Relies on a user being bound to the current call by SecureUtil.
		UserDTO user = SecureUtil.getCurrentUser();
		return user.getUserid();
	}

	private int getTerm(GLVoucherDTO glVoucher) throws AppException {
		FmTermDTO term = null;
		Date currentDate = null;

		// The accounting date is parsed to the start of its day. A string the pattern rejects
		// raises 70051, with that string under the key "m".
		DateFormat formater = new SimpleDateFormat("yyyyMMdd");
		try {
			currentDate = formater.parse(getAcctDate(glVoucher));
		} catch (ParseException e) {
			HashMap errMap = new HashMap();
			errMap.put("m", getAcctDate(glVoucher));
			throw new AppException("70051", errMap, "");
		}

		List params = new ArrayList();
		params.add("FmTermDTO");
		// The setup service is asked for "FmTermDTO" and answers with a map keyed by the full
		// class name. A missing or empty list raises 70049.
		HashMap map = this.fmService.findFmSetupService(params);
		List fmTerns = (List) map.get("gov.calridor.fasp.fm.acctterm.dto.FmTermDTO");
		if (CollectionUtils.isEmpty(fmTerns))
			throw new AppException("70049");

		for (Iterator it = fmTerns.iterator(); it.hasNext();) {
			term = (FmTermDTO) it.next();
			// Adjustment terms are skipped, so a date falling only inside an adjustment term ends
			// in 70050.
			if (term.getIsadjust() == FmTermDTO.FMTERM_ADJUST)
				continue;
			// 会计日期落在期间起止日期（含两端）之内时返回该期间
			boolean isBehindStartdate = currentDate.compareTo(term.getStartdate()) >= 0;
			boolean isBeforeEnddate = currentDate.compareTo(term.getEnddate()) <= 0;
			// Both ends are inclusive, so a date equal to a term's end date still belongs to that
			// term. The first term in list order that matches wins.
			if (isBehindStartdate && isBeforeEnddate)
				return term.getTermno();
		}
		throw new AppException("70050");
	}

	/**
	 * 回退总账凭证各明细所占用的控制数据余额。
	 * @throws AppException
	 */
	private void increaseCurBal(GLVoucherDTO glVoucher) throws AppException {
		for (int j = 0; j < glVoucher.getRecords().size(); j++) {
			GLRecordDTO glRecord = (GLRecordDTO) glVoucher.getRecords().get(j);
			theControlBO.increaseCurBal(glRecord);
		}
	}

	private boolean isChargeOff() {
		// True only when the "chargeoff" setting's data is exactly "是". Any other value means
		// false, so saveGLVoucher always rewrites in place.
		SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("chargeoff");
		return "是".equals(systemSetDTO.getParamdata());
	}

	/**
	 * 总账明细中科目所需的会计要素值未填（<=0）时拒绝
	 * 
	 * @param glVoucher
	 * @throws AppException 
	 */
	@SuppressWarnings("unchecked")
	private void rejectIfGLVoucherIsInvalid(GLVoucherDTO glVoucher) throws AppException {
		List records = glVoucher.getRecords();

		for (int i = 0; i < records.size(); i++) {
			GLRecordDTO rec = (GLRecordDTO) records.get(i);
			int accountid = rec.getAccount();
			// The account's element set lists the element codes a record on that account must
			// fill. Each is read from the record by the lower-cased code as a property name.
			FmAccountDTO objAcct = fmService.findFmAccountByID(accountid);
			Set acctelmentSet = objAcct.getElementset();

			StringBuffer errStrs = new StringBuffer();
			// Fetched again for each record.
			Map columnMap = ctrlColumnBO.findGLColumnsMap();
			for (Iterator it = acctelmentSet.iterator(); it.hasNext();) {
				FmAcctElementDTO acctelement = (FmAcctElementDTO) it.next();
				String fcode = acctelement.getElementcode();
				int fvalue = DTOUtil.getInt(rec, fcode.toLowerCase());
				if (fvalue <= 0) {
					GLColumnDTO glColumn = (GLColumnDTO) columnMap.get(fcode);
					// The display name comes from the column's source element, then its dictionary
					// name, and falls back to the raw code at each missing step.
					String srcCode = (glColumn != null ? glColumn.getSourceelement() : fcode);
					ElementDTO element = dicService.findElementByCode(srcCode);
					String emtName = element != null ? element.getName() : fcode;
					errStrs.append(new StringBuffer().append(emtName).append(",").toString());
				}
			}

			if (errStrs != null && errStrs.length() > 0) {
				HashMap errParams = new HashMap();
				// Names are joined with commas and the last comma is cut. Example: missing "A" and
				// "B" builds "A,B," and gives "A,B". The first record with any gap throws.
				errParams.put("<name>",	errStrs.substring(0, errStrs.length() - 1));
				throw new AppException("70056", errParams, "");
			}

		}
	}

	public GLVoucherDTO saveGLVoucher(VoucherDTO voucher, GLVoucherDTO glVoucher, Set ruleIDs)
			throws AppException {
		_instanceStatus = 1;
		CtrlContext ctrlContext = new CtrlContext();
		ctrlContext.setRuleIDs(ruleIDs);
		ctrlContext.setCtrlLevel(voucher.getCtrlLevel());
		// The rule check runs first, so a failing rule leaves nothing saved.
		ruleEngineBO.check(glVoucher, ctrlContext);
		if (glVoucher.isNewrecord()) {
			return createGLVoucher(glVoucher, ctrlContext);
		}
		GLVoucherDTO oldGLVoucher = null;
		// Only budget-account vouchers look for an earlier version. Non-budget ones, and those
		// with no earlier version, are created fresh.
		if (glvchDomain.isBdgAcct(glVoucher))
			oldGLVoucher = glvchDomain.findOldGLVoucher(voucher, glVoucher);
		if (oldGLVoucher == null) {
			return createGLVoucher(glVoucher, ctrlContext);
		}
		rejectIfGLVoucherIsLocked(oldGLVoucher);

		int curUserId = getCurUserId();
		// Example: with the setting "是" and a different user than the creator, the reversal branch
		// runs. With the setting off, any user rewrites in place.
		if (!isChargeOff() || curUserId == oldGLVoucher.getCreater()) {
			// The stat object and the balance rollback must see the old records before they are
			// deleted.
			statBPO.onDelete(oldGLVoucher); // 先按原控制数据处理控制数据回退状态
			increaseCurBal(oldGLVoucher); // 回退余额 (必须在deleteGLRecords之前)

			deleteGLRecords(oldGLVoucher); // 删除当前总账凭证所有明细

			// The old header (id, creator, number) is kept while the records are replaced, so the
			// voucher keeps its identity.
			oldGLVoucher.setRecords(glVoucher.getRecords());
			oldGLVoucher.initRecords();
			updateGLVoucher(oldGLVoucher);
			decreaseCurBal(oldGLVoucher, ctrlContext); // 占用余额 (必须在onCreate前)
			statBPO.onCreate(oldGLVoucher);

			_instanceStatus = 3;
			return oldGLVoucher;
		} else {
			_instanceStatus = 2; // 红字冲销
			// The old voucher is marked 2 and its balance released before it is saved. The
			// reversal voucher is then built from it and created with the same context.
			oldGLVoucher.setChargeoff(2);
			GLVoucherDTO newglv = oldGLVoucher.createChargeOffVoucher(); // 生成红字冲销凭证
			increaseCurBal(oldGLVoucher);
			updateGLVoucher(oldGLVoucher);
			createGLVoucher(newglv, ctrlContext);
			// Both creates share the one context; decreaseCurBal points it at each voucher in
			// turn. The caller receives the new voucher, not the reversal.
			return createGLVoucher(glVoucher, ctrlContext); // 生成蓝字
		}
	}

	private void updateGLVoucher(GLVoucherDTO oldGLVoucher) {
		glvchDomain.updateGLVoucher(oldGLVoucher);
	}

	private void deleteGLRecords(GLVoucherDTO oldGLVoucher) throws AppException {
		glvchDomain.deleteGLRecords(oldGLVoucher);
	}

	private void deleteGLVoucher(GLVoucherDTO oldGLVoucher) throws AppException {
		glvchDomain.deleteGLVoucher(oldGLVoucher);
	}

	public void set_instanceStatus(int status) {
		_instanceStatus = status;
	}

	/**
	 * Each collaborator must be set before the operations that use it run.
	 */
	public void setBalanceBO(GLBalanceBO balanceBO) {
		this.balanceBO = balanceBO;
	}

	public void setCtrlColumnBO(IControlColumnBO ctrlColumnBO) {
		this.ctrlColumnBO = ctrlColumnBO;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public void setStatBPO(IStatBPO statBPO) {
		this.statBPO = statBPO;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public void setTheControlBO(IGLControlBO theControlBO) {
		this.theControlBO = theControlBO;
	}

	public void undoAuditVoucher(VoucherDTO voucher) throws AppException {
		// An empty result changes nothing, since every loop below runs zero times.
		List arrGLVoucher = findGLVoucher(voucher); // 按取消审核参数（VoucherDTO）查找总账凭证组
		List newCtrlIDs = new ArrayList();
		List arrGLVoucherBK = new ArrayList();
		List glvs = new ArrayList();//需要回退的总账凭证组
		// First pass only checks and collects, so a locked or non-posted voucher throws before any
		// voucher is changed.
		for (int i = 0; i < arrGLVoucher.size(); i++) {

			GLVoucherDTO glVoucher = (GLVoucherDTO) arrGLVoucher.get(i); // 第i张总账凭证
			rejectIfGLVoucherIsLocked(glVoucher);    
			// The clone is taken before any change, so the stat object later sees each voucher as
			// it was before the undo.
			GLVoucherDTO cloneGLV = glVoucher.cloneVoucherAll();
			arrGLVoucherBK.add(cloneGLV);
			//判断总账凭证是否可以回退
			if (glvchDomain.isBdgAcct(glVoucher) && glVoucher.compareBdgAcctNode(voucher)) {
				rejectIfGLVoucherStatusIsNotKeepAccount(glVoucher); // 不是已过账状态
				glvs.add(glVoucher);

				List glrecords = glVoucher.getRecords();
				for (int j = 0; j < glrecords.size(); j++) {
					GLRecordDTO glRecord = (GLRecordDTO) glrecords.get(j);
					if (glRecord.isNewCtrl()) {
						// New control ids are gathered across the whole group, so a link set on
						// any voucher in the group can be cleared below.
						newCtrlIDs.add(new Integer(glRecord.getCtrlid()));
					}
				}
			}
		}
		// Second pass resets each matched voucher to open and clears its audit and post fields.
		for(int i = 0; i < glvs.size(); i++){
			GLVoucherDTO glVoucher = (GLVoucherDTO) glvs.get(i);
			glVoucher.setStatus(0);
			glVoucher.setAuditor(0);
			glVoucher.setAudittime(null);
			glVoucher.setPoster(0);
			glVoucher.setPosttime(null);

			if (glVoucher.chargeOffIsNORMAL()) {
				List glrecords = glVoucher.getRecords();
				voucher.clearCtrlID(glVoucher);
				for (int j = 0; j < glrecords.size(); j++) {
					GLRecordDTO glRecord = (GLRecordDTO) glrecords.get(j);
					// 控制数据冲回
					if (glRecord.getCtrlid() > 0) {
						// Only records bound to control data are reversed.
						theControlBO.undoAudit(glRecord);
					}
					// 清除新控制数据的关联
					Iterator it = newCtrlIDs.iterator();
					int newCtrlid;
					while (it.hasNext()) {
						newCtrlid = ((Integer) it.next()).intValue();
						// Reverses the link set by setLinkCtrlId for any record that points at a
						// control record created in this group.
						if (glRecord.getLinkctrlid() == newCtrlid) {
							glRecord.setLinkctrlid(0);
							glRecord.setCtrltypeid(0);
						}
					}
				}
			}
			updateGLVoucher(glVoucher);// 包括控制明细的修改
			balanceBO.undoExtraProcess(glVoucher); // 取消同步业务余额表信息
		}
		// Clones of every voucher found, matched or not, are sent to the stat object.
		for (int i = 0; i < arrGLVoucherBK.size(); i++) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) arrGLVoucherBK.get(i);
			statBPO.onUndoAudit(glVoucher); // 使用原参数，准备取消审核脱账
		}
	}

	private static void debugPerfTestThread() {
		// When the debug flag is 1, each thread name is printed only the first time that thread
		// enters createGLVoucher.
		if (PerformanceTest.Debug_PerfTest == 1) {
			if(PerformanceTest.MuliThread_1.containsKey(Thread.currentThread().getName()) == false) {
				PerformanceTest.MuliThread_1.put(Thread.currentThread().getName(), Thread.currentThread().getName());
				System.out.println(new StringBuffer(">>>>>>>>>>>>>>>>>>>>>>>>>>进入createGLVoucher的线程有：").append(Thread.currentThread().getName()).toString());
			}
		}
	}

	

	/**
	 * 找不到匹配的总账凭证时记录日志并抛出异常
	 * @param arrGLVoucher
	 * @param voucher
	 * @throws AppException
	 */
	private static void rejectIfGLVoucherIsNull(List arrGLVoucher, VoucherDTO voucher) throws AppException {
		if (CollectionUtils.isEmpty(arrGLVoucher)) {
			// The log records the bill type, bill ids and voucher type of the request that found
			// nothing.
			String msg = new StringBuffer("bctypeid=").append(voucher.getBctypeid())
					.append(",billids=").append(voucher.getBillids()).append(",vchtypeid=").append(voucher.getVchtypeid()).toString();
			String msglog = new StringBuffer("\n[GL]删除/取消时，查找不到匹配的总账凭证。[").append(msg).append("]").toString();
			LogHelper.log("GL", msglog);
			throw new AppException("70016");
		}
	}

	/**
	 * 该总账凭证不是已过账凭证时拒绝
	 * @param glVoucher
	 * @throws AppException
	 */
	private static void rejectIfGLVoucherStatusIsNotKeepAccount(GLVoucherDTO glVoucher) throws AppException {
		// Only status 3 passes.
		if (glVoucher.getStatus() != 3) {
			throw new AppException("70020");
		}
	}

	private static void rejectIfGLVoucherIsNotOpenOnAudit(GLVoucherDTO glVoucher) throws AppException {
		if (glVoucher.getStatus() != 0) { // 只有开放状态的总账凭证可以审核
			// The voucher id, bill ids and actual status are logged before 70018 is thrown.
			LogHelper.log("GL", new StringBuffer("\n[GL]非OPEN状态的总账凭证不能审核。[vchid=").append(glVoucher.getVchid())
					.append(",billids=").append(glVoucher.getBillids()).append(",status=").append(glVoucher.getStatus()).append("]")
					.toString());
			throw new AppException("70018");
		}
	}

	private static void rejectIfGLVoucherIsNotOpen(GLVoucherDTO oldVoucher) throws AppException {
		// Same open-status rule as auditing, but reported as 70019 and without logging.
		if (oldVoucher.getStatus() != 0)
			throw new AppException("70019");
	}

	private static void rejectIfGLVoucherIsLocked(GLVoucherDTO glVoucher) throws AppException {
		// Status 4 marks a locked voucher. Every operation checks this before its other status
		// checks.
		if (glVoucher.getStatus() == 4)
		{
			throw new AppException("70037");
		}
	}

	public GLVoucherDomain getGlvchDomain() {
		return glvchDomain;
	}

	public void setGlvchDomain(GLVoucherDomain glvchDomain) {
		this.glvchDomain = glvchDomain;
	}

	public void setRuleEngineBO(RuleEngineBO ruleEngineBO) {
		this.ruleEngineBO = ruleEngineBO;
	}

}
