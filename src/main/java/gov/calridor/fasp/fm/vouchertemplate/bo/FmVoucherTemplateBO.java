/*
 * Manages voucher templates and the data around them, on top of a template DAO, a scope-rule
 * configuration service and conflict tester, the data dictionary, the general-ledger service and
 * the receipt and pregive helpers. Template saves follow a fixed order: the sub lines' scope rules
 * are conflict-checked per debit and credit side, or the mould type's required children are
 * checked; then the main record is saved through the DAO; then any child whose parent id is null
 * or zero is linked to the saved ids. Relation records that point at scope rules create, update or
 * delete that rule through the rule service and keep its id as their data id. Business-bill
 * queries resolve a receipt's inner table code and key column, then pass extra SQL conditions
 * built from the pregive column to the DAO. Each collaborator is injected through a setter and
 * must be set before the methods that use it are called.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateUniteRuleDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.fm.IFM_GLService;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO;
import gov.calridor.fasp.fm.pregive.FmPreGiveManaBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptImportBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubacctDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubdetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchtmpRecordDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.SQLDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>模块名称: 凭证模板</p>
 * <p>类描述: 业务实现类</p>
 */
public class FmVoucherTemplateBO {

	/**
	 * Every read and write of templates, relations, feedback and bill data goes through this DAO.
	 */
	private IFmVoucherTemplateDAO theIFmVoucherTemplateDAO;

	/**
	 * Creates, updates, deletes and loads the scope rules that relation records point at through
	 * their data id.
	 */
	private IScopeRuleCfgService theScopeRuleService;

	/**
	 * Compares one main scope rule with an array of rule ids; callers treat a positive result as a
	 * conflict.
	 */
	private IScopeRuleConflictTest theScopeRuleTestService;

	private IDictionaryService theDictionService;

	private IFM_GLService theFmGLService;

	private FmPreGiveManaBO theFmPreGiveManaBO;

	private ReceiptImportBO theReceiptImportBO;

	/**
	 * Scope-rule cache. It is flushed under a template's CKey and DKey after a template is updated
	 * or deleted.
	 */
	private IScopeRule theIScopeRule;

	/**
	 * Used here only to look up a receipt table's field types, from which the key column name is
	 * read.
	 */
	private GLVoucherGenerator theGLVoucherGenerator;

	/**
	 * Receives each receipt table id handed to saveToTempTable.
	 */
	private FmVoucherManageBO theFmVoucherManageBO;

	public FmVoucherTemplateBO() {

	}

	public void setTheFmPreGiveManaBO(FmPreGiveManaBO theFmPreGiveManaBO) {
		this.theFmPreGiveManaBO = theFmPreGiveManaBO;
	}

	public void setTheIFmVoucherTemplateDAO(IFmVoucherTemplateDAO theIFmVoucherTemplateDAO) {
		this.theIFmVoucherTemplateDAO = theIFmVoucherTemplateDAO;
	}

	public void setTheScopeRuleService(IScopeRuleCfgService theScopeRuleService) {
		this.theScopeRuleService = theScopeRuleService;
	}

	public void setTheScopeRuleTestService(IScopeRuleConflictTest theScopeRuleTestService) {
		this.theScopeRuleTestService = theScopeRuleTestService;
	}

	public void setTheDictionService(IDictionaryService theDictionService) {
		this.theDictionService = theDictionService;
	}

	public void setTheFmGLService(IFM_GLService theFmGLService) {
		this.theFmGLService = theFmGLService;
	}

	public void setTheReceiptImportBO(ReceiptImportBO theReceiptImportBO) {
		this.theReceiptImportBO = theReceiptImportBO;
	}

	/**
	 * first and max are passed to the DAO unchanged, so any paging meaning comes from the DAO.
	 */
	public List findAllVoucherTemplateByInfo(final int first, final int max) {
		return theIFmVoucherTemplateDAO.findAllVoucherTemplateByInfo(first, max);
	}

	public List createVoucherTemplate(List list) throws AppException {
		return theIFmVoucherTemplateDAO.createVoucherTemplate(list);
	}

	public void updateVoucherTemplate(List list) throws AppException {
		theIFmVoucherTemplateDAO.updateVoucherTemplate(list);
	}

	public void deleteVoucherTemplate(List list) {
		theIFmVoucherTemplateDAO.deleteVoucherTemplate(list);
	}

	public List findVchTemplateByAppType(Integer appType) {
		return theIFmVoucherTemplateDAO.findVchTemplateByAppType(appType);
	}

	public FmVoucherTemplateDTO findVoucherTemplateByVchTmpId(final Integer vchTmpId) {
		return theIFmVoucherTemplateDAO.findVoucherTemplateByVchTmpId(vchTmpId);
	}

	/** 查询凭证模板----------------------------------------------------------- */

	/**
	 * 查询机构下所有凭证模板，区分单据类型
	 * @param acctSysTypeId
	 * @return
	 */
	public Map findFmVchTemplate(final Integer acctSysTypeId) {
		// The map is keyed by the DTO class names, and the same keys are used by the create and
		// update methods. With no templates, an empty map is returned and neither key is present.
		Map hm = new HashMap();
		List listtmp = findFmVoucherTemplate(acctSysTypeId);
		if (listtmp == null || listtmp.isEmpty()) // 未找到，返回hash
			return hm;

		List listsub = new ArrayList(), listtmpcopy = new ArrayList();
		FmVoucherTemplateDTO tmp, tmpcopy;
		Iterator itertmp = listtmp.iterator();
		while (itertmp.hasNext()) {
			tmp = (FmVoucherTemplateDTO) itertmp.next();
			// The sub lines of every cloned template are gathered into one flat list and then
			// cleared from the clone. The map therefore carries templates and sub lines as two
			// separate lists, not nested.
			tmpcopy = tmp.cloneFmVchTemplate();
			listsub.addAll(tmpcopy.getListsub());
			tmpcopy.getListsub().clear();
			listtmpcopy.add(tmpcopy);
		}

		hm
				.put(
						"gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO",
						listtmpcopy);
		hm.put(
				"gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO",
				listsub);
		return hm;
	}

	public List findFmVoucherTemplate(final Integer acctSysTypeId) {
		return theIFmVoucherTemplateDAO.findVchTemplate(acctSysTypeId);
	}

	/**
	 * 查询模板，根据单据类型和账套
	 * 
	 * @param acctSysTypeId
	 *            账套ID
	 * @param appType
	 *            单据类型
	 * @return 凭证模板
	 */
	public FmVoucherTemplateDTO findVoucherTemplate(final int acctSysTypeId,
			final int appType) throws AppException {

		// A missing template is turned into an AppException, so callers never receive null from
		// this method.
		final FmVoucherTemplateDTO tmp = theIFmVoucherTemplateDAO
				.findVoucherTemplate(acctSysTypeId, appType);
		if (tmp == null) {

			throw new AppException("0", "模板为空，请刷新缓存或与管理员联系！", "");

		}
		return tmp;
	}

	/**
	 * 创建实体：主子表级联保存
	 * 
	 * @param tmp
	 * @param reqSet
	 * @return
	 */
	public Map createFmVchTemplate(final FmVoucherTemplateDTO tmp,
			final Set reqSet) throws AppException {

		// 检测是否存在相同类型的模板
		if (checkTmpBySameApptype(tmp.getAcctsystypeid(), tmp.getApptype()) >= 1)
			throw new AppException("0", "已存在相同单据类型的模板！", "");

		// Runs before the save, so a rule conflict throws before saveFmVchTemplate is reached. The
		// validation itself already passes every detail to the DAO's detail update.
		doValidateTmpScopeByDC(reqSet);

		// The sub lines must be attached before the save so that the DAO and setsubRefMainId both
		// see them.
		tmp.setListsub(reqSet);
		saveFmVchTemplate(tmp);

		// Fills missing parent ids using the template's vchmouldid as it stands after the save.
		setsubRefMainId(tmp);

		Map hm = new HashMap();
		hm.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO", tmp);
		hm.put(
				"gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO",
				reqSet);

		return hm;
	}

	/**
	 * Unlike createFmVchTemplate, this path does not check for another template with the same bill
	 * type. It does run checkModleSub once the sub lines are attached.
	 */
	public Map updateFmVchTemplate(final FmVoucherTemplateDTO modificatedTmp,
			final Set reqSet) throws AppException {

		doValidateTmpScopeByDC(reqSet);
		modificatedTmp.setListsub(reqSet);
		checkModleSub(modificatedTmp);

		saveFmVchTemplate(modificatedTmp);

		setsubRefMainId(modificatedTmp);

		Map hm = new HashMap();
		hm.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO",
				modificatedTmp);
		hm.put(
				"gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO",
				reqSet);
		// Flushes the cached scope-rule entries under both keys, so later lookups do not keep
		// serving rules from before the update.
		theIScopeRule.flushCacheByKey(modificatedTmp.getCKey());
		theIScopeRule.flushCacheByKey(modificatedTmp.getDKey());

		return hm;
	}

	/**
	 * Links children to their parents without touching ids that are already set. A sub line whose
	 * vouchertempid is null or 0 gets the template's vchmouldid, and a detail whose vchmouldsubid
	 * is null or 0 gets its sub line's vchmouldsubid. Example: template 15 holds a sub line with
	 * id 0 and vchmouldsubid 40, and that sub line holds a detail with id 0. The sub line becomes
	 * 15 and the detail becomes 40.
	 */
	private void setsubRefMainId(final FmVoucherTemplateDTO modificatedTmp) {

		final Set listsub = modificatedTmp.getListsub();
		if (listsub == null || listsub.isEmpty())
			return;
		FmVoucherTemplateSubDTO subtmp;
		FmVoucherTemplateDetailDTO detailtmp;
		Set listdet = null;
		Iterator itersub = listsub.iterator(), iterdet = null;
		while (itersub.hasNext()) {

			subtmp = (FmVoucherTemplateSubDTO) itersub.next();
			Integer vouchertempid = subtmp.getVouchertempid();
			if (vouchertempid == null || vouchertempid.intValue() == 0)
				subtmp.setVouchertempid(new Integer(modificatedTmp
						.getVchmouldid()));

			listdet = subtmp.getDetails();
			if (listdet == null || listdet.isEmpty())
				continue;

			iterdet = listdet.iterator();
			while (iterdet.hasNext()) {

				detailtmp = (FmVoucherTemplateDetailDTO) iterdet.next();

				Integer vchmouldsubid = detailtmp.getVchmouldsubid();
				if (vchmouldsubid == null || vchmouldsubid.intValue() == 0)
					detailtmp.setVchmouldsubid(new Integer(subtmp
							.getVchmouldsubid()));

			}

		}
	}

	/**
	 * Attaches the given sub lines, then uses the shared delete, which also flushes the scope-rule
	 * cache.
	 */
	public void deleteFmVchTemplate(FmVoucherTemplateDTO tmp, Set listsub)
			throws AppException {

		tmp.setListsub(listsub);

		deleteFmVchTemplate(tmp);
	}

	/**
	 * Mould type decides which child set is required. The auto type needs sub lines, or error
	 * 60101 is thrown. Year-end, 0 and COA-month need sub-account entries, or error 60103 is
	 * thrown. Any other mould type passes without a check.
	 */
	private void checkModleSub(FmVoucherTemplateDTO temp) throws AppException {
		int mouldtype = temp.getMouldtype();
		if (mouldtype == FmVoucherEnum.FMVCHTMP_MOULDTYPE_AUTO) {

			if (ValidateFmVoucherUtil.isNullOrEmpty(temp.getListsub()))
				throw new AppException("60101");

		} else if (mouldtype == FmVoucherEnum.FMVCHTMP_MOULDTYPE_YEAR_END
				|| mouldtype == 0
				|| mouldtype == FmVoucherEnum.FMVCHTMP_MOULDTYPE_COAMONTH) {

			if (ValidateFmVoucherUtil.isNullOrEmpty(temp.getListmouldsubacct()))
				throw new AppException("60103");

		}
	}

	/**
	 * Details are split by their sub line's dcflag: -1 goes to one list and 1 to the other.
	 * Details under any other flag are still sent to the DAO update but are never rule-checked. A
	 * null or empty set returns at once, with no DAO calls.
	 */
	private void doValidateTmpScopeByDC(final Set reqSet)
			throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(reqSet))
			return;
		FmVoucherTemplateSubDTO subtmp;
		FmVoucherTemplateDetailDTO detailtmp;
		Set listdet;
		// 借贷方标志
		int dc = 0;
		List listSubDet = new ArrayList();
		List listSubDetCre = new ArrayList();
		for (Iterator iter = reqSet.iterator(); iter.hasNext();) {
			subtmp = (FmVoucherTemplateSubDTO) iter.next();
			listdet = subtmp.getDetails();
			if (ValidateFmVoucherUtil.isNullOrEmpty(listdet))
				continue;
			dc = subtmp.getDcflag();
			for (Iterator iterdet = listdet.iterator(); iterdet.hasNext();) {
				detailtmp = (FmVoucherTemplateDetailDTO) iterdet.next();
				// Each detail of every sub line that has details is written through the DAO here,
				// whatever its side.
				theIFmVoucherTemplateDAO.updateFmVoucherTemplateDetail(detailtmp);
				if (dc == -1)
					listSubDet.add(detailtmp);
				else if (dc == 1)
					listSubDetCre.add(detailtmp);
			}
		}
		// The two sides are validated separately, so rules are only compared with others on the
		// same side.
		doValidateScoperule(listSubDet, -1);

		doValidateScoperule(listSubDetCre, 1);
	}

	/**
	 * Only details whose scoperuleid leads to a relation with datatype 2 and a non-zero dataid
	 * take part. The detail at position 0 supplies the main rule, loaded by that dataid.
	 * Qualifying details at later positions put their dataid into the array at their own index.
	 * Example: details [A with rule 7, B without a rule, C with rule 9] give main rule 7 and the
	 * array [0, 0, 9]. If the first detail does not qualify, mainDto stays null and no check is
	 * made.
	 */
	private void doValidateScoperule(List details, final int dc)
			throws AppException {
		RuScopeMainDTO mainDto = null;
		int i = 0;
		// The array is sized to all details, so slots for details that do not qualify keep the
		// value 0.
		int scopeRuleIds[] = new int[details.size()];
		for (Iterator iterator = details.iterator(); iterator.hasNext(); i++) {
			FmVoucherTemplateDetailDTO detailDTO = (FmVoucherTemplateDetailDTO) iterator
					.next();
			Integer scopeRuleId = detailDTO.getScoperuleid();
			if (!ValidateFmVoucherUtil.isNullOrZero(scopeRuleId)) {
				FmVchTemplateRelationDTO relDTO = findTmpRelation(scopeRuleId);
				int scopeRuldType;
				int refKey;
				Integer sType = null;
				Integer sId = null;
				if (relDTO != null) {
					sType = relDTO.getDatatype();
					sId = relDTO.getDataid();
				}
				if (!ValidateFmVoucherUtil.isNullOrZero(sType)
						&& !ValidateFmVoucherUtil.isNullOrZero(sId)) {
					scopeRuldType = sType.intValue();
					refKey = sId.intValue();
					if (scopeRuldType == 2) {
						if (i == 0)
							mainDto = theScopeRuleService.findOneScopeRule(refKey);
						else
							scopeRuleIds[i] = refKey;
					}
				}
			}
		}
		// 首核检测非空
		if (mainDto == null)
			return;
		// 其他项检测
		int res = theScopeRuleTestService.doValidationForUIAndBusiness(
				mainDto, scopeRuleIds);
		// A positive result from the tester means a conflict. The message thrown is chosen by the
		// dc value passed in.
		if (res > 0) {
			if (dc == -1)
				throw new AppException("0", "设置贷方模板科目对应关系规则冲突，请修改后重新保存！", "");
			else if (dc == 1)
				throw new AppException("0", "设置借方模板科目对应关系规则冲突，请修改后重新保存！", "");
		}
	}

	/**
	 * 相关账户信息设置新增
	 * @param tmp
	 * @param reqSet
	 * @return
	 */
	public Map createAcctTemplate(final FmVoucherTemplateDTO tmp, final Set reqSet)
			throws AppException {

		// Sub-account entries are attached and checked against the mould type before saving. No
		// scope-rule validation or duplicate bill-type check runs on this path.
		tmp.setListmouldsubacct(reqSet);
		checkModleSub(tmp);

		saveFmVchTemplate(tmp);

		// Runs after the save so the template's vchmouldid can be copied into new sub-account
		// entries.
		setsubRefMainId2(tmp);

		Map hm = new HashMap();
		hm.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO", tmp);
		hm.put(
				"gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubacctDTO",
				reqSet);
		return hm;
	}
	/**
	 * 相关账户信息设置修改
	 * @param tmp
	 * @param reqset
	 * @return
	 */
	public Map updateAcctVchTemplate(final FmVoucherTemplateDTO tmp,
			final Set reqset) throws AppException {

		// Same sequence as createAcctTemplate. Only the sub-account set is replaced, and the sub
		// lines are left as they are on the DTO.
		tmp.setListmouldsubacct(reqset);
		checkModleSub(tmp);

		saveFmVchTemplate(tmp);

		setsubRefMainId2(tmp);

		Map hm = new HashMap();
		hm.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO", tmp);
		hm.put(
				"gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubacctDTO",
				reqset);
		return hm;
	}

	public void deleteAcctVchTemplate(FmVoucherTemplateDTO tmp, Set reqSet)
			throws AppException {

		// The sub-account set is attached so that the DAO delete sees it; the scope-rule cache is
		// then flushed as well.
		tmp.setListmouldsubacct(reqSet);
		deleteFmVchTemplate(tmp);
	}

	/**
	 * Same linking rule as setsubRefMainId, for the sub-account side. An entry with a null or 0
	 * vchmouldid gets the template's id. Its detail set may mix FmMouldsubdetailDTO and
	 * FmVchtmpRecordDTO objects, and both kinds get the entry's vchmouldsubid when theirs is null
	 * or 0. Elements of any other type are passed over.
	 */
	private void setsubRefMainId2(final FmVoucherTemplateDTO modificatedTmp) {
		final Set listmouldsubacct = modificatedTmp.getListmouldsubacct();
		if (listmouldsubacct == null || listmouldsubacct.isEmpty()) 
			return;
		FmMouldsubacctDTO subtmp;
		FmMouldsubdetailDTO detailtmp;
		FmVchtmpRecordDTO recoder;
		Set listdet = null;
		Iterator itersub = listmouldsubacct.iterator(), iterdet = null;
		while (itersub.hasNext()) {

			subtmp = (FmMouldsubacctDTO) itersub.next();
			Integer vchmouldid = subtmp.getVchmouldid();
			if (vchmouldid == null || vchmouldid.intValue() == 0)
				subtmp.setVchmouldid(new Integer(modificatedTmp.getVchmouldid()));

			listdet = subtmp.getListmouldsubdetai();
			if (listdet == null || listdet.isEmpty())
				continue;

			iterdet = listdet.iterator();
			while (iterdet.hasNext()) {
				Object obj = iterdet.next();
				if (obj instanceof FmMouldsubdetailDTO) {
					detailtmp = (FmMouldsubdetailDTO) obj;
					Integer vchmouldsubid = detailtmp.getVchmouldsubid();
					if (vchmouldsubid == null || vchmouldsubid.intValue() == 0)
						detailtmp.setVchmouldsubid(subtmp.getVchmouldsubid());
				}
				if (obj instanceof FmVchtmpRecordDTO) {
					recoder = (FmVchtmpRecordDTO) obj;
					Integer vchmouldsubid = recoder.getVchmouldsubid();
					if (vchmouldsubid == null || vchmouldsubid.intValue() == 0) {
						recoder.setVchmouldsubid(subtmp.getVchmouldsubid());
					}
				}
			}

		}
	}

	public void saveFmVchTemplate(FmVoucherTemplateDTO tmp) {
		theIFmVoucherTemplateDAO.saveFmVchTemplate(tmp);
	}

	/**
	 * Shared delete for both the sub-line and the sub-account variants. The cache flush comes
	 * after the DAO delete.
	 */
	public void deleteFmVchTemplate(FmVoucherTemplateDTO tmp)
			throws AppException {

		theIFmVoucherTemplateDAO.deleteFmVchTemplate(tmp);
		theIScopeRule.flushCacheByKey(tmp.getCKey());
		theIScopeRule.flushCacheByKey(tmp.getDKey());
	}

	/** 查询凭证账户规则关系------------------------------------------------------- */

	public FmVchTemplateRelationDTO createVchTempRelation(
			FmVchTemplateRelationDTO relationDTO) {
		// Saved through the DAO's save-or-update, and the same DTO object is returned to the
		// caller.
		saveFmVchTempRelation(relationDTO);
		return relationDTO;
	}

	public void updateVchTempRelation(FmVchTemplateRelationDTO relationDTO) {
		saveFmVchTempRelation(relationDTO);
	}

	public void deleteVchTempRelation(FmVchTemplateRelationDTO relationDTO)
			throws AppException {

		Integer id = relationDTO.getRelationid();

		// A relation that the DAO reports as referenced cannot be deleted, and the error names it.
		if (theIFmVoucherTemplateDAO.checkIsRef(id))
			throw new AppException("0", new StringBuffer().append("数据").append(
					relationDTO.getName()).append("已经被引用，不允许删除！")
					.toString(), "");

		// For data type 1, use by a digest rule also blocks the delete, with the same message.
		if (relationDTO.getDatatype().intValue() == 1
				&& theIFmVoucherTemplateDAO.checkDegestRule(id)) // 摘要
			throw new AppException("0", new StringBuffer().append("数据").append(
					relationDTO.getName()).append("已经被引用，不允许删除！")
					.toString(), "");

		theIFmVoucherTemplateDAO.deleteFmVchTempRelation(relationDTO);
	}

	public FmVchTemplateRelationDTO createVchTemplateScopeRule(
			final FmVchTemplateRelationDTO relationDTO, final Set scopeRuleSet)
			throws AppException {
		// The scope rule is created first so that its id can become the relation's dataid before
		// the relation is saved. An empty or null set stores a null dataid.
		relationDTO.setDataid(saveScopeRule(scopeRuleSet, relationDTO));
		saveFmVchTempRelation(relationDTO);
		return relationDTO;
	}

	public void updateVchTemplateScopeRule(
			final FmVchTemplateRelationDTO relationDTO, final Set scopeRuleSet)
			throws AppException {
		// Updating the rule may set or clear dataid, so the relation is saved only afterwards.
		updateScopeRule(scopeRuleSet, relationDTO);
		saveFmVchTempRelation(relationDTO);
	}

	public void deleteVchTemplateScopeRule(
			final FmVchTemplateRelationDTO relationDTO) throws AppException {
		if (theIFmVoucherTemplateDAO.checkIsRef(relationDTO.getRelationid()))
			throw new AppException("0", new StringBuffer().append("数据").append(
					relationDTO.getName()).append("已经被引用，不允许删除！")
					.toString(), "");
		// The relation row is removed before the scope rule it points at. Only a positive dataid
		// leads to a rule delete.
		theIFmVoucherTemplateDAO.deleteFmVchTempRelation(relationDTO);

		Integer scopeRuleId = relationDTO.getDataid();
		if (scopeRuleId != null && scopeRuleId.intValue() > 0)
			// 范围规则
			deleteScopeRule(scopeRuleId);
	}

	/**
	 * Builds a main rule of type 4 on table t_glrecord that holds the given sub-rules, and returns
	 * the id the service assigns. Null or empty input creates nothing and returns null.
	 */
	private Integer saveScopeRule(final Set scopeRuleSet,
			FmVchTemplateRelationDTO relationDTO) throws AppException {
		if (scopeRuleSet == null || scopeRuleSet.size() == 0)
			return null;

		RuScopeMainDTO mainRuleDTO = new RuScopeMainDTO();
		mainRuleDTO.setRuletypeid(4);
		mainRuleDTO.setTablecode("t_glrecord");
		mainRuleDTO.setScopesubruleset(scopeRuleSet);
		mainRuleDTO.setRemark("凭证模版范围规则");
		int id = theScopeRuleService.createScopeRule(mainRuleDTO);

		return new Integer(id);
	}

	/**
	 * There are three cases. An empty or null set with an existing rule deletes that rule and
	 * clears dataid. A null or 0 dataid creates a new rule and stores its id. Otherwise the
	 * existing rule is updated under its own id. An empty set with no existing rule falls through
	 * to the create branch.
	 */
	private void updateScopeRule(final Set scopeRuleSet,
			final FmVchTemplateRelationDTO relationDTO) throws AppException {
		Integer scopeRuleId = relationDTO.getDataid();

		// 规则集为空且已有规则，则删除
		if ((scopeRuleSet == null || scopeRuleSet.size() == 0)
				&& scopeRuleId != null && scopeRuleId.intValue() > 0) {
			deleteScopeRule(scopeRuleId);
			relationDTO.setDataid(null);
			return;
		}

		RuScopeMainDTO mainRuleDTO = new RuScopeMainDTO();
		mainRuleDTO.setRuletypeid(4);
		mainRuleDTO.setTablecode("t_glrecord");
		mainRuleDTO.setScopesubruleset(scopeRuleSet);
		mainRuleDTO.setRemark("凭证模版范围规则");
		if (scopeRuleId == null || scopeRuleId.intValue() == 0) { // 未作设置规则 新增
			mainRuleDTO.setScoperuleid(0);
			int id = theScopeRuleService.createScopeRule(mainRuleDTO);
			relationDTO.setDataid(new Integer(id));
		} else {
			mainRuleDTO.setScoperuleid(scopeRuleId);
			theScopeRuleService.updateScopeRule(mainRuleDTO);
		}
	}

	private void deleteScopeRule(int scopeRuleId) throws AppException {
		theScopeRuleService.deleteScopeRule(scopeRuleId);
	}

	/**
	 * Gathers the dataid of every relation with the same account set, bill type, data type and
	 * account, plus a map from dataid to name. A positive tester result is looked up in that map,
	 * and the name found is passed as the <name> parameter of error 61015. Null dataids are
	 * skipped, which leaves zeros at the end: dataids 5, null and 8 give the array [5, 8, 0].
	 */
	public void doValidateByScopeRule(
			final FmVchTemplateRelationDTO temprelation,
			final RuScopeMainDTO mainRuleDTO) throws AppException {
		int i = 0;
		Map hm = new HashMap();
		List list = findVchTmpRelations(temprelation.getAcctsystypeid(),
				temprelation.getApptype(), temprelation.getDatatype(),
				temprelation.getAcctid());
		int[] array = new int[list.size()];
		Iterator iter = list.iterator();
		while (iter.hasNext()) { // 转array
			FmVchTemplateRelationDTO dto = (FmVchTemplateRelationDTO) iter.next();
			Integer temp = dto.getDataid();
			if (temp == null)
				continue;
			array[i++] = temp.intValue();
			hm.put(temp, dto.getName());
		}

		int res = theScopeRuleTestService.doValidationForUIAndBusiness(
				mainRuleDTO, array);
		if (res > 0) {
			String name = (String) hm
					.get(new Integer(res));
			hm.clear();
			hm = null;
			HashMap paras = new HashMap();
			paras.put("<name>", name);
			throw new AppException("61015", paras, "");
		}
	}

	/** 此处为数据字典设置================================== */

	private void saveFmVchTempRelation(
			FmVchTemplateRelationDTO relationDTO) {
		theIFmVoucherTemplateDAO.saveOrUpdateFmVchTempRelation(relationDTO);
	}
	/**
	 * 得到业务数据的数据项
	 * @param ddname
	 * @return
	 * @throws AppException
	 */
	public List findVchTemplateElement(int ddname) throws AppException {
		// Builds one map per usable element, with the keys iscoa, elementcode, elementname and
		// codetype. The two fixed PAYNO and CLEARDATE entries come first. After them come the
		// table's columns whose source element is non-empty and is found in the general-ledger
		// attribute map. When the dictionary returns no columns for the table, an AppException is
		// thrown instead.
		String tmp_tableCode = findBSBillTypeTableCode(ddname);

		List lscolumn = theDictionService.findColumnByTableCode(tmp_tableCode);
		if (lscolumn != null && !lscolumn.isEmpty()){
			Iterator iter = null;
			List list = new ArrayList();
			iter = lscolumn.iterator();
			Map map = new HashMap();
			//对于智能处理的支付令字段和支付日期由于数据源并没有这两个字段，为了使得规则元素能通过验证而加入。
			map.put("iscoa",new Integer("0"));
			map.put("elementcode","payno".toUpperCase());
			map.put("elementname","支付令");
			map.put("codetype",new Integer("0"));
			list.add(map);
			Map map2 = new HashMap();
			map2.put("iscoa",new Integer("0"));
			map2.put("elementcode","cleardate".toUpperCase());
			map2.put("elementname","清算日期");
			map2.put("codetype",new Integer("0"));
			list.add(map2);
			// Fetched once before the loop and keyed by source element code. It throws when the
			// ledger has no attributes registered.
			Map hmcoa = getGLCOA();
			while (iter.hasNext()) {
				ColumnDTO col = (ColumnDTO) iter.next();
				String columncode = col.getSourceelement();
				if (columncode == null || columncode.equals(""))
					continue;
				GLColumnDTO gl = (GLColumnDTO) hmcoa.get(columncode);
				if(gl == null) // 此处过滤未维护CTRL的单据列。
					continue;
				map = new HashMap();
				map.put("iscoa",new Integer(gl.getIscoa()));
				map.put("elementcode",columncode);
				// Both the name and the code type come from the dictionary element registered
				// under the column's source element.
				map.put("elementname",findElementByCode(columncode).getName());
				ElementDTO edto = findElementByCode(columncode);
				map.put("codetype", new Integer(edto.getCodetype()));
				list.add(map);
			}
			return list;
		}else {
			throw new AppException("0","业务单据数据源未在数据字典注册，请与管理员联系！","");
		}
	}
	
	private ElementDTO findElementByCode(String columncode) throws AppException {
		return theDictionService.findElementByCode(columncode);
	}

	/**
	 * 获取总账属性域
	 * 
	 * @return
	 * @throws AppException
	 */
	private Map getGLCOA() throws AppException {
		// A null or empty map from the ledger service is treated as unregistered and throws.
		Map map = theFmGLService.getGLCoa();
		if (ValidateFmVoucherUtil.isNullOrEmpty(map))
			throw new AppException("0", "未注册总账属性域，请与管理员联系！", "");
		return map;
	}
	
	
	private ReceiptTableDTO findReceiptTable(int receiptTableId) throws AppException {
		// An unknown receipt id throws here, so findBSBillTypeData and findBsBillData never go on
		// with a null receipt.
		ReceiptTableDTO dto = theReceiptImportBO.findReceiptTableById(receiptTableId);
		if (dto == null)
			throw new AppException("0", "当前选择回单未注册，请刷新缓存或重新注册业务单据！", "");
		return dto;
	}

	/**
	 * Resolves a receipt id to the inner business table code that the bill-data queries run
	 * against.
	 */
	public String findBSBillTypeTableCode(int bsBillTypeId) throws AppException {
		ReceiptTableDTO dto = findReceiptTable(bsBillTypeId);
		if (dto == null)
			throw new AppException("0", "当前回单未注册业务数据表，请刷新缓存或与管理员联系！", "");
		return dto.getTablecodeinner();
	}

	/**
	 * 
	 * @param ddname
	 * @param rid
	 * @return
	 * @throws AppException
	 */
	public Map findBsBillData(int ddname, int rid) throws AppException {
		// Uses the table's dictionary key column with rid as its value, and returns only the first
		// row.
		String tableCode = findBSBillTypeTableCode(ddname);
		List result = findDataByTableAndPk(tableCode, findPkColumnByTable(tableCode), rid, null, null);
		return (Map)result.get(0);
	}
	 
	public List findBSBillTypeData(int ddname) throws AppException {
		// Same table lookup as findBsBillData, but with no key column, no conditions and no
		// receipt filter; the DAO's whole result list is returned.
		return findDataByTableAndPk(findBSBillTypeTableCode(ddname), null,0,null,null);
	}

	public List findAcctElement4ScopeRule(int acctSysTypeId) {
		return theIFmVoucherTemplateDAO.findAcctElement4ScopeRule(acctSysTypeId);
	}

	public List findAllVchTemplateRelation(Integer acctsystypeid, Integer apptype,Integer datatype,Integer acctid) {
		return findVchTmpRelations(acctsystypeid, apptype, datatype, acctid);
	}

	private List findVchTmpRelations(Integer acctsystypeid, Integer apptype,Integer datatype,Integer acctid) {
		return theIFmVoucherTemplateDAO.findVchTemplationRelations(acctsystypeid, apptype, datatype, acctid);
	}

	public List findAcctSysTypeElement4ScopeRule(int acctSysTypeId) {
		return theIFmVoucherTemplateDAO.findAcctSysTypeElement4ScopeRule(acctSysTypeId);
	}

	public BsBillFeedBackInfoDTO createBsBillFeedBack(
			BsBillFeedBackInfoDTO bsFM) {
		return theIFmVoucherTemplateDAO.saveOrUpdateBsBillFeedBack(bsFM);
    }

	public BsBillFeedBackInfoDTO updateBsBillFeedBack(
			BsBillFeedBackInfoDTO bsFM) {
		return theIFmVoucherTemplateDAO.saveOrUpdateBsBillFeedBack(bsFM);
	}

	public void deleteBsBillFeedBack(BsBillFeedBackInfoDTO feedback) {
		theIFmVoucherTemplateDAO.deleteBsBillFeedBack(feedback);
	}

	/**
	 * 如果vchid相同删除所有以此为vchid的回单反馈信息
	 * @param vchId 凭证ID
	 */
	public void deleteBSBillFeedBackByVchId(Integer vchId) {
		theIFmVoucherTemplateDAO.deleteBSBillFeedBackByVchId(vchId);
	}

	public void deleteBsBillFeedBack(Integer bsbillid, Integer billtypeid) {
		theIFmVoucherTemplateDAO.deleteBsBillFeedBack(bsbillid, billtypeid);
	}

	public List findBsBillFeedBackInfo(Integer vchid) {
		return theIFmVoucherTemplateDAO.findBsBillFeedBackInfo(vchid);
	}

	public BsBillFeedBackInfoDTO findBsBillFeedBack(Integer bsbillid,Integer bstypeid,Integer vchid) {
		return theIFmVoucherTemplateDAO.findBsBillFeedBack(bsbillid, bstypeid, vchid);
	}
	/**
	 * 根据传入的参数构建条件，然后执行查询
	 * @param tableCode
	 * @param receiptTableId
	 * @param flag 0-未制单 1-已制单 2-全部
	 * @param filter 过滤条件
	 * @return
	 * @throws AppException
	 */
	public List findBsBillDataByFlag(String tableCode,Integer receiptTableId ,int flag,List filter)throws AppException{
		// Holds the pregive condition, or is empty when the receipt has no pregive column.
		List list = makeSql4BSData(receiptTableId);
		// A null or empty filter is replaced with a new list. Otherwise the extra conditions are
		// appended to the caller's own list, its last condition joining them with "and".
		if(ValidateFmVoucherUtil.isNullOrEmpty(filter))
			filter = new ArrayList();
		// Example: a caller filter of [a, b] becomes [a, b, pregive], with b's logical set to
		// "and". A null or empty filter becomes just [pregive].
		if(!ValidateFmVoucherUtil.isNullOrEmpty(list)){
			if(!filter.isEmpty())
				((SQLDTO) filter.get(filter.size() - 1)).setLogical("and");
			filter.addAll(list);
		}
		
		// The receipt is looked up by id for its own filter string and table code. That table code
		// is used for field types, while the query runs on the tableCode argument.
		ReceiptTableDTO receiptTableDTO = findReceiptTable(receiptTableId);
		String filterString = receiptTableDTO.getFilter();
		Map finder = theGLVoucherGenerator.findFieldtype(receiptTableDTO.getTablecode());
        // The field-type map's entry under key 1 is read as the key column name.
        String pkColumn = (String) finder.get(new Integer(1));
        // 若无主键则默认主键名字为rid
        if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(pkColumn)){
        	pkColumn = "rid";
        }
		List result = null;
		// flag 0 selects bills that have no voucher yet, 1 selects bills that already have one,
		// and 2 selects all. Any other flag leaves the result null. The table code gets the alias
		// t, for example "T_BILL" becomes "T_BILL t ".
		switch(flag){
		case 0:
			result = findDataByTableAndPkUnAcct
			(tableCode + " "+ "t" + " ", null, 0,
					filter,filterString,pkColumn,receiptTableDTO.getId());
			break;
		case 1:
			result = findDataByTableAndPkAcct
		(tableCode + " "+ "t" + " ", null, 0,
				filter,filterString,pkColumn,receiptTableDTO.getId());
			break;
		case 2:
			result = findDataByTableAndPk
			(tableCode + " "+ "t" + " ", null, 0,
					filter,filterString);
			break;
		}
		return result;
	}
	

	public FmVchTemplateRelationDTO findTmpRelation(Integer id) {
		return theIFmVoucherTemplateDAO.findTmpRelation(id);
	}

	public FmVchTemplateRelationDTO findTmpRelation(int acctSysTypeId,Integer id) throws AppException {
		FmVchTemplateRelationDTO fr = theIFmVoucherTemplateDAO.findTmpRelation(acctSysTypeId,id);
		if (fr == null)
			throw new AppException("0", new StringBuffer().append("不存在id为")
					.append(id).append("的规则对应关系！").toString(), "");
		return fr;
	}

	/**
	 * Returns the first matching relation, or null when none match. Unlike the id-based overload
	 * above it, this one never throws.
	 */
	public FmVchTemplateRelationDTO findTmpRelation(Integer acctSysTypeId,
			Integer appType, Integer dataType, Integer acctId) {
		List list = theIFmVoucherTemplateDAO.findVchTemplationRelations(acctSysTypeId, appType, dataType, acctId);
		if (ValidateFmVoucherUtil.isNullOrEmpty(list))
			return null;
		return (FmVchTemplateRelationDTO) list.get(0);
	}

	public VoucherTypeDTO findVoucherType(final String code)
			throws AppException {

		VoucherTypeDTO vtypeDTO = theIFmVoucherTemplateDAO.findVoucherType(code);
		if (vtypeDTO == null)
			throw new AppException("0", new StringBuffer().append("不存在code为")
					.append(code).append("交易凭证类型！").toString(), "");
		return vtypeDTO;
	}

	public List findBankReceiptData(int bankReceiptPk) throws AppException {
		// The bank receipt table code comes from the dictionary element BANKRECEIPTTYPE, and its
		// rows are read by that table's key column.
		String tmp_tableCode = findDicElementByCode("BANKRECEIPTTYPE")
				.getTablecode();
		List list = findDataByTableAndPk(tmp_tableCode,
				findPkColumnByTable(tmp_tableCode), bankReceiptPk,null,null);
		// An empty result is turned into an error, so callers always get at least one row.
		if (list == null || list.isEmpty())
			throw new AppException("0", "银行回单数据不存在，请与管理员联系！", "");
		return list;
	}

	/**
	 * 按表及主键取回单数据，不区分是否已制单
	 * @param tableCode
	 * @param pkColumn
	 * @param pk
	 * @param sqlCondition
	 * @param receiptTableDTOFilter
	 * @return
	 */
	public List findDataByTableAndPk(final String tableCode,final String pkColumn,final int pk,final List sqlCondition,final String receiptTableDTOFilter) {
		return theIFmVoucherTemplateDAO.findDataByTableAndPK(tableCode, pkColumn, pk, sqlCondition,receiptTableDTOFilter);
	}
	/**
	 * 取回单下未制单的数据
	 */
	public List findDataByTableAndPkUnAcct(final String tableCode,final String pkColumn,final int pk,final List sqlCondition,final String receiptTableDTOFilter,final String pkName,final int receiptTableId) {
		return theIFmVoucherTemplateDAO.findDataByTableAndPKUnAcct(tableCode, pkColumn, pk, sqlCondition,receiptTableDTOFilter,pkName,receiptTableId);
	}
	/**
	 * 取回单下已经制单的信息
	 * @param tableCode
	 * @param pkColumn
	 * @param pk
	 * @param sqlCondition
	 * @param receiptTableDTOFilter
	 * @param pkName
	 * @param receiptTableId
	 * @return
	 */
	public List findDataByTableAndPkAcct(final String tableCode,final String pkColumn,final int pk,final List sqlCondition,final String receiptTableDTOFilter,final String pkName,final int receiptTableId) {
		return theIFmVoucherTemplateDAO.findDataByTableAndPKAcct(tableCode, pkColumn, pk, sqlCondition,receiptTableDTOFilter,pkName,receiptTableId);
	}
	public ElementDTO findDicElementByCode(String msg) throws AppException {
		ElementDTO edto = theDictionService.findElementByCode(msg); 
		if (edto == null)
			throw new AppException("0", new StringBuffer().append("银数据项")
					.append(msg).append("未在数据字典注册，请与管理员联系！")
					.toString(), "");
		return edto;
	}

	/**
	 * 返回表的主键名，如表未注册则抛错
	 * 
	 * @param tableCode
	 * @return
	 * @throws AppException
	 */
	public String findPkColumnByTable(String tableCode) throws AppException {
		// Throws through findDicTable when the table is not registered in the dictionary.
		return findDicTable(tableCode).getKeycolumn();
	}

	public TableDTO findDicTable(String tableCode) throws AppException {
		TableDTO tdto = theDictionService.findTableByCode(tableCode);
		if (tdto == null)
			throw new AppException("0", new StringBuffer().append("表")
					.append(tableCode)
					.append("未在数据字典注册，请刷新缓存或与管理员联系！").toString(), "");
		return tdto;
	}

	public List findFmBsFeedBack(final int acctSysTypeId,
			final List feedBack) throws AppException {
		return theIFmVoucherTemplateDAO.findFmBsFeedBack(acctSysTypeId,
				feedBack);
	}

	/**
	 * 检测是否存在相同的单据类型模板
	 * @param acctSysTypeId
	 * @param appType
	 * @return 0-不存在
	 */
	public int checkTmpBySameApptype(final int acctSysTypeId, final int appType) {
		
		// Counts the account set's templates whose non-zero apptype equals appType; templates with
		// a null or 0 apptype are never counted. Example: apptypes [3, 0, 3, null] with appType 3
		// give 2. createFmVchTemplate rejects any count of 1 or more.
		List listtmp = findFmVoucherTemplate(new Integer(acctSysTypeId));
		if(ValidateFmVoucherUtil.isNullOrEmpty(listtmp))
			return 0;
		Iterator itertmp = listtmp.iterator();
		FmVoucherTemplateDTO tmp;
		Integer apptypeObj;
		int count = 0;
		while (itertmp.hasNext()) {
			
			tmp = (FmVoucherTemplateDTO) itertmp.next();
			apptypeObj = tmp.getApptype();
			if(apptypeObj == null || apptypeObj.intValue() == 0)
				continue;
			if(apptypeObj.intValue() == appType)
				count++;
			
		}
		return count;
	}
	
	/**
	 * Returns an empty list when the receipt has no pregive column. Otherwise it returns one
	 * string-typed condition: the pregive column <> the pregive flow number.
	 */
	private List makeSql4BSData(int receiptTableId) throws AppException{
		List list  = new ArrayList();
		String pregive = findPregiveColumn(receiptTableId);
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(pregive))
			return list;
		String zero = findPregiveFlowno();
		SQLDTO sql = new SQLDTO();
		sql.setItem(pregive);
		sql.setOperator("<>");
		sql.setMinvalue(zero);
		sql.setDatatype("S");
		list.add(sql);
		return list;
	}
	
	private String findPregiveColumn(int receiptTableId) throws AppException {
		return theFmPreGiveManaBO.findPregiveColumn(receiptTableId, 0);
	}
	
	private String findPregiveFlowno() throws AppException {
		return theFmPreGiveManaBO.findPregiveFlowno();
	}
	public List findFmBsFeedbackBySQLs(List result) throws AppException {
		return theIFmVoucherTemplateDAO.findFmBsFeedbackBySQLs(result);		
	}

	/**
	 * 根据凭证分类查找凭证ID
	 * @param vchtype
	 * @return
	 */
	public List findVchBillidByVchtype(int vchtype) {
		// A non-positive vchtype returns an empty list without querying.
		if(vchtype <= 0)
			return new ArrayList();
		return theIFmVoucherTemplateDAO.findVchBillidByVchtype(vchtype);
	}

	/**
	 * 检测凭证分类是否被凭证引用
	 * @param vchtype
	 * @param template
	 * @return
	 */
	public int checkFmVchRefByVchtypeAndBillid(int vchtype, int template) {
		// Any non-positive argument returns 0 without querying.
		if(vchtype <= 0 || template <= 0)
			return 0;
		return theIFmVoucherTemplateDAO.checkFmVchRefByVchtypeAndBillid(vchtype,template);
	}

	public void saveToTempTable(final List ruleBeans) {
		for(Iterator it = ruleBeans.iterator();it.hasNext();){
			// Each element of ruleBeans must be an Integer receipt table id, or the cast fails.
			Integer receiptTableId = (Integer)it.next();
			theFmVoucherManageBO.saveToTempTable(receiptTableId);
		}
	}
	/**
	 * 将查询到的支付令的记账状态重置为0。
	 * @throws AppException
	 */
	public void UpdateAccountStatusDel()throws AppException {
		// Nothing is updated when the DAO finds no pay ids.
		List payidList = theIFmVoucherTemplateDAO.findPayid();
		if(!ValidateFmVoucherUtil.isNullOrEmpty(payidList)){
			theIFmVoucherTemplateDAO.UpdateAccountStatus(payidList,0);
		}
	}
	/**
	 * 将回单反馈对应单据的记账状态置为1，单据已产生凭证时报错。
	 * @param list
	 * @throws AppException
	 */
	public void UpdateAccountStatusAdd(List list)throws AppException {
		// Bill type and account set are read from the first element only. When the DAO says the
		// list is not a pay bill, the method returns without changes. An empty list passes 0 for
		// both values. Every bsbillid must parse as an int, or Integer.parseInt throws
		// NumberFormatException. The ids are joined with commas, for example "101,102,105", to ask
		// which of them are already referenced by vouchers.
		if(list == null)
			return;
		List payIdList = new ArrayList();
		List vchIdList = new ArrayList();
		StringBuffer strBsBillId = new StringBuffer();
		int acctSysTypeId = 0;
		int bstypeid = 0;
		for(Iterator itl = list.iterator();itl.hasNext();){
			BsBillFeedBackInfoDTO bsbillFeedbackDTO = (BsBillFeedBackInfoDTO)itl.next();
			bstypeid = bsbillFeedbackDTO.getBstypeid();
			acctSysTypeId = bsbillFeedbackDTO.getAcctsystypeid();
			break;
		}
		boolean bl = theIFmVoucherTemplateDAO.ifIsPayBill(bstypeid,acctSysTypeId);
		if(!bl)
			return;
		for(int i = 0;i<list.size();i++){
			BsBillFeedBackInfoDTO bsbillFeedbackDTO = (BsBillFeedBackInfoDTO)list.get(i);
			payIdList.add(new Integer(Integer.parseInt(bsbillFeedbackDTO.getBsbillid())));
			vchIdList.add(bsbillFeedbackDTO.getVchid());
			if(i == 0){
				acctSysTypeId = bsbillFeedbackDTO.getAcctsystypeid();
				strBsBillId.append(bsbillFeedbackDTO.getBsbillid());
			}else{
				strBsBillId.append(",");
				strBsBillId.append(bsbillFeedbackDTO.getBsbillid());
			}
		}
		
		// An empty reference list means no bill has a voucher yet, so all pay ids are set to
		// status 1 together.
		List list2=theIFmVoucherTemplateDAO.ifIsRef(acctSysTypeId, strBsBillId);
		if(ValidateFmVoucherUtil.isNullOrEmpty(list2)){
			try {
				// The exception is printed and then rethrown unchanged, so the caller still sees
				// the failure.
				theIFmVoucherTemplateDAO.UpdateAccountStatus(payIdList,1);
			} catch (AppException e) {
				e.printStackTrace();
				throw e;
			}
		}else {
			// The referenced voucher ids are turned into voucher numbers and joined with commas
			// for the error message.
			List vchnos = theIFmVoucherTemplateDAO.findVchnoFromVchid(list2);
			int i = 0;
			StringBuffer strBuffer = new StringBuffer();
			for(Iterator itl = vchnos.iterator();itl.hasNext();){
				Object obj = itl.next();
				if(i == 0)
					strBuffer.append(obj);
				else{
					strBuffer.append(",");
					strBuffer.append(obj);
				}
				i++;
			}
		    throw new AppException("0","单据"+strBuffer.toString()+"为已产生凭证单据");
		}
		
	}
	
	public void deleteFeedBackByTempTable() {
		theIFmVoucherTemplateDAO.deleteFeedBackByTempTable();	
	}

	public void setTheIScopeRule(IScopeRule theIScopeRule) {
		this.theIScopeRule = theIScopeRule;
	}

	public void setTheGLVoucherGenerator(GLVoucherGenerator theGLVoucherGenerator) {
		this.theGLVoucherGenerator = theGLVoucherGenerator;
	}

	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
		this.theFmVoucherManageBO = theFmVoucherManageBO;
	}

	/**
	 * The sub-account and sub-detail methods from here on pass their lists straight to the DAO.
	 * Unlike setsubRefMainId2, they fill in no parent ids.
	 */
	public List createFmMouldsubacct(List fmMouldsubacctList) throws AppException {
		return theIFmVoucherTemplateDAO.saveFmMouldsubacct(fmMouldsubacctList);
	}

	public List updateFmMouldsubacct(List fmMouldsubacctList) throws AppException {
		return theIFmVoucherTemplateDAO.updateFmMouldsubacct(fmMouldsubacctList);
	}

	public void deleteFmMouldsubacct(List fmMouldsubacctList) throws AppException {
		theIFmVoucherTemplateDAO.deleteFmMouldsubacct(fmMouldsubacctList);
	}

	public List findFmMouldsubacctByVchMouldID(Integer iVchMouldID) throws AppException {
		return theIFmVoucherTemplateDAO.findFmMouldsubacctByVchMouldID(iVchMouldID);
	}

	public List createFmMouldsubdetails(List fmMouldsubdetailList) throws AppException {
		return theIFmVoucherTemplateDAO.saveFmMouldsubdetails(fmMouldsubdetailList);
	}

	public List updateFmMouldsubdetails(List fmMouldsubdetailList) throws AppException {
		return theIFmVoucherTemplateDAO.updateFmMouldsubdetails(fmMouldsubdetailList);
	}

	public void deleteFmMouldsubdetails(List fmMouldsubdetailList) throws AppException {
		theIFmVoucherTemplateDAO.deleteFmMouldsubdetails(fmMouldsubdetailList);
	}

	public List findFmMouldsubdetailByVchMouldsubID(Integer iVchMouldsubID) throws AppException {
		return theIFmVoucherTemplateDAO.findFmMouldsubdetailByVchMouldsubID(iVchMouldsubID);
	}

	/**
	 * Goes through the DAO's save-or-update, and returns what the DAO gives back.
	 */
	public FmVoucherTemplateUniteRuleDTO saveFmVchTempUniteRule(FmVoucherTemplateUniteRuleDTO uniRule) {
		return theIFmVoucherTemplateDAO.saveOrUpdateFmVchTempUniteRule(uniRule);
	}

	public void deleteFmVchTempUniteRule(FmVoucherTemplateUniteRuleDTO uniRule) {
		theIFmVoucherTemplateDAO.deleteFmVchTempUniteRule(uniRule);
	}

	public List findAllVchTempUniteRule(Integer acctSysTypeId, Integer recordsId) {
		return theIFmVoucherTemplateDAO.findAllVchTempUniteRule(acctSysTypeId, recordsId);
	}
}
