/*
 * Acts as the service facade for voucher templates and passes each call on to one of six
 * collaborators that are injected through setters. Template records, relations, scope rules, bill
 * data, feedback and template entries go to theFmVoucherTemplateBO. Single and unite rules go to
 * their own rule objects. Voucher generation and deletion go to theVoucherGenerator. COA template
 * rules and auto voucher rules go to theFmVoucherRuleBO and theFmAutoVoucherRuleBO.
 * deleteVchTempRelation is the only method that calls two collaborators in sequence. The only
 * state is the injected references, so every setter must run before any service call.
 */
package gov.calridor.fasp.fm.vouchertemplate.bpo;

import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateUniteRuleDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmAutoVoucherRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVchTmpSingleNoRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVchTmpUniteRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.GLVoucherGenerator;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmVoucherTemplateBPO implements IFmVoucherTemplateService {
	
	/**
	 * Target of most template, relation, scope rule, bill data, feedback and template entry calls;
	 * null until setTheFmVoucherTemplateBO stores it.
	 */
	private FmVoucherTemplateBO theFmVoucherTemplateBO;// 凭证模板数据维护
	/**
	 * Receives every voucher generation, browse, creation, lookup and deletion call in this class.
	 */
	private GLVoucherGenerator theVoucherGenerator;// 生成凭证
	/**
	 * Handles the methods named with FmVchTmpUniteRule and findUniteRuleByRelation; the similarly
	 * named FmVchTempUniteRule methods near the end go to theFmVoucherTemplateBO instead.
	 */
	private FmVchTmpUniteRuleBO theFmVchTmpUniteRuleBO;
	/**
	 * Used for single rule create and update, and by deleteVchTempRelation to remove the single
	 * rule a deleted relation points to.
	 */
	private FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO;// 单据规则凭证号
	/**
	 * Backs the COA template methods, findAcctElement and the voucher rule finders; its setter
	 * sits further down, apart from the other setters.
	 */
	private FmVoucherRuleBO theFmVoucherRuleBO;
	/**
	 * Only findFmAutoVoucherRules and saveFmAutoVoucherRules use it.
	 */
	private FmAutoVoucherRuleBO theFmAutoVoucherRuleBO;
	/**
	 * Each setter only stores the reference and performs no null check, so a missing injection
	 * shows up as a NullPointerException at the first delegated call.
	 */
	public void setTheFmVoucherTemplateBO(FmVoucherTemplateBO theFmVoucherTemplateBO) {
		this.theFmVoucherTemplateBO = theFmVoucherTemplateBO;
	}

	public void setTheVoucherGenerator(GLVoucherGenerator theVoucherGenerator) {
		this.theVoucherGenerator = theVoucherGenerator;
	}

	public void setTheFmVchTmpUniteRuleBO(FmVchTmpUniteRuleBO theFmVchTmpUniteRuleBO) {
		this.theFmVchTmpUniteRuleBO = theFmVchTmpUniteRuleBO;
	}
	
	public void setTheFmVchTmpSingleNoRuleBO(
			FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO) {
		this.theFmVchTmpSingleNoRuleBO = theFmVchTmpSingleNoRuleBO;
	}
	public void setTheFmAutoVoucherRuleBO(FmAutoVoucherRuleBO theFmAutoVoucherRuleBO) {
		this.theFmAutoVoucherRuleBO = theFmAutoVoucherRuleBO;
	}
	/**
	 * Leaves all six collaborators null, so no service method works until the matching setter has
	 * been called.
	 */
	public FmVoucherTemplateBPO(){	
	}
	
	/**
	 * 分页查询凭证模板
	 * @return List
	 */
	public List findAllVoucherTemplateByInfo(int pageIndex,int pageSize){
		// The log entry is written before delegation, so it is recorded even when the call below
		// throws.
		LogHelper.log("凭证模版","查询凭证模版");
		// Page index and size are forwarded unchanged; their base and limits are decided by
		// theFmVoucherTemplateBO.
		return theFmVoucherTemplateBO.findAllVoucherTemplateByInfo(pageIndex,pageSize);
	}

	/**
	 * 新增凭证模版
	 * @throws AppException
	 */
	public List createVoucherTemplate(List voucherTemplates) throws AppException{
		LogHelper.log("凭证模版","新增凭证模版");
		// Returns whatever list the BO produces; this layer neither validates nor inspects the
		// input list.
		return theFmVoucherTemplateBO.createVoucherTemplate(voucherTemplates);
	}

	/**
	 * 修改凭证模版
	 */
	public void updateVoucherTemplate(List voucherTemplates) throws AppException{
		LogHelper.log("凭证模版","修改凭证模版");
		theFmVoucherTemplateBO.updateVoucherTemplate(voucherTemplates);
	}

	/**
	 * 删除凭证模版
	 */
	public void deleteVoucherTemplate(List voucherTemplates){
		LogHelper.log("凭证模版","删除凭证模版");
		theFmVoucherTemplateBO.deleteVoucherTemplate(voucherTemplates);
	}
	
	/**
	 * Single-template lookup, create, update and delete forward the DTO and element set unchanged
	 * and, unlike the list-based methods above, write no log entry.
	 */
	public Map findFmVchTemplate(Integer templateId){
		return theFmVoucherTemplateBO.findFmVchTemplate(templateId);
	}
	
	public Map createFmVchTemplate(FmVoucherTemplateDTO voucherTemplateDTO,Set elements) throws AppException{
		return theFmVoucherTemplateBO.createFmVchTemplate(voucherTemplateDTO,elements);
	}
	
	public Map updateFmVchTemplate(FmVoucherTemplateDTO voucherTemplateDTO,Set elements) throws AppException{
		return theFmVoucherTemplateBO.updateFmVchTemplate(voucherTemplateDTO,elements);
	}
	
	public void deleteFmVchTemplate(FmVoucherTemplateDTO voucherTemplateDTO,Set elements) throws AppException{
		theFmVoucherTemplateBO.deleteFmVchTemplate(voucherTemplateDTO,elements);
	}
	
	/**
	 * Scope rules are kept by theFmVoucherTemplateBO, whereas single and unite rules have their
	 * own collaborators.
	 */
	public FmVchTemplateRelationDTO createVchTemplateScopeRule(FmVchTemplateRelationDTO vchRelationDTO,Set elements,int no) throws AppException{
		return  theFmVoucherTemplateBO.createVchTemplateScopeRule(vchRelationDTO,elements);
	}
	
	public void updateVchTemplateScopeRule(FmVchTemplateRelationDTO vchRelationDTO,Set elements,int no) throws AppException{
		theFmVoucherTemplateBO.updateVchTemplateScopeRule(vchRelationDTO,elements);
	}
	
	public void deleteVchTemplateScopeRule(FmVchTemplateRelationDTO vchRelationDTO) throws AppException{
		theFmVoucherTemplateBO.deleteVchTemplateScopeRule(vchRelationDTO);
	}

	/**
	 * A single rule pairs a template relation with a serial number rule; the returned map is built
	 * entirely by theFmVchTmpSingleNoRuleBO.
	 */
	public Map createVchTemplateSingleRule(FmVchTemplateRelationDTO vchRelationDTO,
			SerialRuleDTO snRuleDTO) throws AppException{
		return theFmVchTmpSingleNoRuleBO.createVchTemplateSingleRule(vchRelationDTO, snRuleDTO);
	}
	
	public Map updateVchTemplateSingleRule(FmVchTemplateRelationDTO vchRelationDTO,
			SerialRuleDTO snRuleDTO) throws AppException{
		return theFmVchTmpSingleNoRuleBO.updateVchTemplateSingleRule(vchRelationDTO, snRuleDTO);
	}
	
	/**
	 * Relation create and update touch only the relation itself; deleteVchTempRelation below is
	 * the only relation call that also removes a dependent rule.
	 */
	public FmVchTemplateRelationDTO createVchTempRelation(FmVchTemplateRelationDTO relationDTO){
		return theFmVoucherTemplateBO.createVchTempRelation(relationDTO);
	}
	
	public void updateVchTempRelation(FmVchTemplateRelationDTO relationDTO){
		theFmVoucherTemplateBO.updateVchTempRelation(relationDTO);
	}
	
	/**
	 * Deletes the relation first and then, if the relation referenced a single rule, deletes that
	 * rule; if the first delete throws AppException, the rule delete never runs.
	 */
	public void deleteVchTempRelation(FmVchTemplateRelationDTO relationDTO) throws AppException{
		theFmVoucherTemplateBO.deleteVchTempRelation(relationDTO);
		
		// Example: dataid 7 with datatype 1 deletes single rule 7; dataid 7 with datatype 2,
		// dataid 0, or a null dataid deletes only the relation.
		Integer dataid = relationDTO.getDataid();
		if(dataid != null && dataid.intValue() > 0){
			// Datatype is read only after dataid passes the check, and it must be non-null at that
			// point because intValue on null throws NullPointerException.
			if(relationDTO.getDatatype().intValue() == 1){
				//如果是单据规则，删除单据规则
				theFmVchTmpSingleNoRuleBO.deleteVchTemplateSingleRule(relationDTO.getDataid());
			}
		}
	}
	
	/**
	 * Takes a primitive template id, so callers cannot pass null here, unlike the Integer-keyed
	 * finders.
	 */
	public List findVchTemplateElement(int vchTempId) throws AppException{
		return theFmVoucherTemplateBO.findVchTemplateElement(vchTempId);
	}
	
	public Map findBsBillData(int billType, int vchType) throws AppException{
		return theFmVoucherTemplateBO.findBsBillData(billType, vchType);
	}
	
	/**根据业务单据类型ID返回业务单据表代码
	 * @param billType
	 * @return
	 */
	public String findBSBillTypeTableCode(int billType)throws AppException{
		return theFmVoucherTemplateBO.findBSBillTypeTableCode(billType);
	}
	
	/**根据业务单据类型ID返回相关的数据
	 * @param billType
	 * @return
	 */
	public List findBSBillTypeData(int billType) throws AppException{
		return theFmVoucherTemplateBO.findBSBillTypeData(billType);
	}
	
	/**
	 * Two scope rule element finders share the same accounting system id: this one returns
	 * accounting elements, and findAcctSysTypeElement4ScopeRule returns accounting system type
	 * elements.
	 */
	public List findAcctElement4ScopeRule(int acctSysId){
		return theFmVoucherTemplateBO.findAcctElement4ScopeRule(acctSysId);
	}
	
	/**
	 * All four filters are boxed Integers passed as given; how a null filter is treated is decided
	 * by the BO.
	 */
	public List findAllVchTemplateRelation(Integer acctSysId,Integer setOfBookId,Integer vchTempId,Integer dataType){
		return theFmVoucherTemplateBO.findAllVchTemplateRelation(acctSysId, setOfBookId, vchTempId, dataType);
	}
	
	public List findAcctSysTypeElement4ScopeRule(int acctSysId){
		return theFmVoucherTemplateBO.findAcctSysTypeElement4ScopeRule(acctSysId);
	}
	
	/**
	 * Create and update return the DTO handed back by the BO, and delete returns nothing.
	 */
	public BsBillFeedBackInfoDTO createBsBillFeedBack(BsBillFeedBackInfoDTO feedBackInfoDTO){
		return theFmVoucherTemplateBO.createBsBillFeedBack(feedBackInfoDTO);
	}
	
	public BsBillFeedBackInfoDTO updateBsBillFeedBack(BsBillFeedBackInfoDTO feedBackInfoDTO){
		return theFmVoucherTemplateBO.updateBsBillFeedBack(feedBackInfoDTO);
	}
	
	public void deleteBsBillFeedBack(BsBillFeedBackInfoDTO feedBackInfoDTO){
		theFmVoucherTemplateBO.deleteBsBillFeedBack(feedBackInfoDTO);
	}
	
	/**
	 * acctSysId is boxed and may be null, while templateId is primitive and cannot be.
	 */
	public List findBsBillDataByFlag(String userDetailId, Integer acctSysId, int templateId , List billFlags)  throws AppException{
		return theFmVoucherTemplateBO.findBsBillDataByFlag(userDetailId,acctSysId,templateId,billFlags);
	}
	
	// 空实现
	public void generateBsBillData(int acctSysId, String userDetailId, List billFlags) throws AppException{
	}
	
	// 删除凭证
	public void deleteVoucherAndFeedBacks(Integer acctSysId, Integer preVoucherId, Integer currentVoucherID) throws AppException{
		// Voucher deletion goes straight to theVoucherGenerator and does not touch any template
		// BO.
		theVoucherGenerator.deleteVoucherAndFeedBacks(acctSysId, preVoucherId, currentVoucherID);
	}
	
	/**
	 * These unite rules are keyed by a template relation plus an element set; compare
	 * createFmVchTempUniteRule further down, which takes a unite rule DTO and uses
	 * theFmVoucherTemplateBO.
	 */
	public Map createFmVchTmpUniteRule(FmVchTemplateRelationDTO vchRelationDTO, Set elements) throws AppException{
		return theFmVchTmpUniteRuleBO.createFmVchTmpUniteRule(vchRelationDTO, elements);
	}
	
	public Map updateFmVchTmpUniteRule(FmVchTemplateRelationDTO vchRelationDTO, Set elements) throws AppException{
		return theFmVchTmpUniteRuleBO.updateFmVchTmpUniteRule(vchRelationDTO, elements);
	}
	
	public void deleteFmVchTmpUniteRule(FmVchTemplateRelationDTO vchRelationDTO) throws AppException{
		theFmVchTmpUniteRuleBO.deleteFmVchTmpUniteRule(vchRelationDTO);
	}
	
	public Map findAllFmVchTmpUniteRule(Integer vchSetId, Integer acctSysId, Integer vchTmpId) throws AppException{
		return theFmVchTmpUniteRuleBO.findAllFmVchTmpUniteRule(vchSetId, acctSysId, vchTmpId);
	}
	
	public List findUniteRuleByRelation(FmVchTemplateRelationDTO vchRelationDTO) throws AppException{
		return theFmVchTmpUniteRuleBO.findUniteRuleByRelation(vchRelationDTO);
	}
	
	/**
	 * Generation results come back as maps built by theVoucherGenerator; this layer adds no
	 * logging, checks or transaction handling of its own.
	 */
	public Map geneVoucherByBsBillData(int vchType, String userDetailId,Map acctDataMap) throws AppException{
		return theVoucherGenerator.geneVoucherByBsBillData(vchType,userDetailId,acctDataMap);
	}
	
	public Map geneBrowseVoucher(Integer preVcId, GLVoucherDTO gLVoucherDTO,  List vchEntries) throws AppException{
		return theVoucherGenerator.geneBrowseVoucher(preVcId,gLVoucherDTO, vchEntries);
	}
	
	public Map createVoucherAndFeedBack(GLVoucherDTO gLVoucherDTO, List vcEntries, List bsBillDto,List delVcIds)throws AppException{
		return theVoucherGenerator.createVoucherAndFeedBack(gLVoucherDTO,vcEntries,bsBillDto,delVcIds);
	}
	
	
	public Map findVoucherBySourceData(Integer sourceVoucherId, Integer suid, Integer acctSysId)throws AppException{
		return theVoucherGenerator.findVoucherBySourceData(sourceVoucherId,suid,acctSysId);
	}
	
	/**
	 * Account templates have two sets of entry points: these three pass an element set to
	 * theFmVoucherTemplateBO, and the three rule-aware methods further down also take a rule list
	 * and use theFmVoucherRuleBO.
	 */
	public Map createAcctTemplate(FmVoucherTemplateDTO voucherTemplateDTO,Set elements)throws AppException{
		return theFmVoucherTemplateBO.createAcctTemplate(voucherTemplateDTO,elements);
	}

	public void deleteAcctVchTemplate(FmVoucherTemplateDTO voucherTemplateDTO,Set elements)throws AppException{
		theFmVoucherTemplateBO.deleteAcctVchTemplate(voucherTemplateDTO,elements);
	}
	
	public Map updateAcctVchTemplate(FmVoucherTemplateDTO voucherTemplateDTO,Set elements)throws AppException{
		return theFmVoucherTemplateBO.updateAcctVchTemplate(voucherTemplateDTO,elements);
	}
	
	public List findFmVoucherTemplate(Integer voucherTemplateId){
		return theFmVoucherTemplateBO.findFmVoucherTemplate(voucherTemplateId);
	}
	
	/**
	 * acctsysid is primitive and vctypeid is boxed; both reach the BO unchanged.
	 */
	public FmVchTemplateRelationDTO findTmpRelation(int acctsysid, Integer vctypeid)throws AppException{
		return theFmVoucherTemplateBO.findTmpRelation(acctsysid,vctypeid);
	}
	
	/**
	 * 拉取业务数据，生成凭证
	 * @return
	 */
	public Map geneVoucherByBsBillDataList(int acctSysId, String userDetailId, List billFlags) throws AppException{
		// Three list-driven generators exist: this one also takes an accounting system id, while
		// geneVoucherAndFeedBackByBsBillDataList and geneVoucherByBSDataList take only the user
		// and bill flags.
		return theVoucherGenerator.geneVoucherByBsBillDataList(acctSysId, userDetailId, billFlags);
	}
	
	public Map geneVoucherAndFeedBackByBsBillDataList(String userDetailId, List billFlags)throws AppException{
		return theVoucherGenerator.geneVoucherAndFeedBackByBsBillDataList(userDetailId,billFlags);
	}
	
    /**
     * 删除非实征凭证信息
     * @param userDetailId
     * @param preVoucherId
     * @throws AppException
     */
	public void deleteNontaxVoucherAndFeedBacks(String userDetailId, Integer preVoucherId)throws AppException{
		theVoucherGenerator.deleteNontaxVoucherAndFeedBacks(userDetailId,preVoucherId);
	}
	/**
	 * Declares NumberFormatException as well as AppException, and delegates to the plural
	 * findAcctElements.
	 */
	public List findAcctElement(int acctSetId,List arraylist) throws NumberFormatException, AppException{
		return theFmVoucherRuleBO.findAcctElements(acctSetId, arraylist);
	}
	
	/**
	 * Unlike createAcctTemplate, this path carries the rule list and calls the COA template
	 * methods of theFmVoucherRuleBO.
	 */
	public Map createAcctTemplateAndRules(FmVoucherTemplateDTO voucherTemplateDTO,Set elements,List rules) throws AppException{
		return theFmVoucherRuleBO.createFmCOATemplate(voucherTemplateDTO,elements,rules);
	}
	
	public Map updateAcctTemplate(FmVoucherTemplateDTO voucherTemplateDTO,Set elements,List rules) throws AppException{
		return theFmVoucherRuleBO.updateFmCOATemplate(voucherTemplateDTO,elements,rules);
	}
	
	public void deteleAcctTemplate(FmVoucherTemplateDTO voucherTemplateDTO,Set elements,List rules) throws AppException{
		theFmVoucherRuleBO.deleteFmCOATemplate(voucherTemplateDTO,elements,rules);
	}
	
	/**
	 * Must run before any COA template, findAcctElement or voucher rule method is used.
	 */
	public void setTheFmVoucherRuleBO(FmVoucherRuleBO theFmVoucherRuleBO) {
		this.theFmVoucherRuleBO = theFmVoucherRuleBO;
	}
	
	/**获取单据数据，自动生成凭证
	 * @param billFlags  多张单据条件的条件
	 * @return
	 * @throws AppException
	 */
	public Map geneVoucherByBSDataList(String userDetailId, List billFlags)throws AppException{
		return theVoucherGenerator.geneVoucherByBSDataList(userDetailId,billFlags);
	}
	/**
	 * Takes no filter, while findFmVoucherRule narrows the result by template id.
	 */
	public List findAllFmVoucherRule(){
		return theFmVoucherRuleBO.findAllFmVoucherRule();
	}
	public List findFmVoucherRule(int vouchertemplateid){
		return theFmVoucherRuleBO.findFmVoucherRule(vouchertemplateid);
	}
	public List findFmBsFeedbackBySQLs(List sqlList) throws AppException {
		return theFmVoucherTemplateBO.findFmBsFeedbackBySQLs(sqlList);
	}
	/**
	 * Auto voucher rules are read and saved under the same pair of voucher type and user id.
	 */
	public List findFmAutoVoucherRules(int vchType,String userDetailId)throws AppException{
		return theFmAutoVoucherRuleBO.findFmAutoVoucherRules(vchType,userDetailId);
	}
	public void saveFmAutoVoucherRules(int vchType,List rules,String userDetailId) throws AppException{
		 theFmAutoVoucherRuleBO.saveFmAutoVoucherRules(vchType,rules,userDetailId);
	}
	
	/**
	 * Takes prepared entries, feedbacks and a root bill flag, unlike the flag-only generators
	 * above.
	 */
	public Map geneVoucherByBsBillDataList2(int acctSysId, int templateId, String rootBsBillFlag, List vchEntries,
			List bsBillFeedBacks, String userDetailId) throws AppException{
		return theVoucherGenerator.geneVoucherByBsBillDataList2(acctSysId, templateId,rootBsBillFlag, vchEntries,
			bsBillFeedBacks, userDetailId);
	}	
	
	/**
	 * This method, createVoucherAndFeedBack2 and generatorBrowerAndCreateVoucher work on lists of
	 * vouchers or bill DTOs rather than on the single-voucher forms above.
	 */
	public Map geneBrowseVoucher3(Integer acctSysId, List vchSrlRules, List bsBillDto)throws AppException{
		return theVoucherGenerator.geneBrowseVoucher3(acctSysId,vchSrlRules,bsBillDto);
	}
	
	public Map createVoucherAndFeedBack2(List vouchers, List snList, List bsBillDto,List delVcIds)throws AppException{
		return theVoucherGenerator.createVoucherAndFeedBack2(vouchers, snList, bsBillDto, delVcIds);
	}
	
	public Map generatorBrowerAndCreateVoucher(Integer acctSysId, List bsDtos, List newVchIds) throws AppException{
		return theVoucherGenerator.generatorBrowerAndCreateVoucher(acctSysId, bsDtos, newVchIds);
	}

	public List findVchBillidByVchtype(int vouchertemplateid) {
		return theFmVoucherTemplateBO.findVchBillidByVchtype(vouchertemplateid);
	}
	
	/**
	 * The int result is returned as is; this layer does not interpret it.
	 */
	public int checkFmVchRefByVchtypeAndBillid(int fmVouchertemplateid,
			int bsBillType) {
		return theFmVoucherTemplateBO.checkFmVchRefByVchtypeAndBillid(fmVouchertemplateid, bsBillType);
	}

	/**
	 * Create and update both call saveFmVchTempUniteRule and differ only in log text, so whether a
	 * row is inserted or changed depends on the DTO and the BO.
	 */
	public FmVoucherTemplateUniteRuleDTO createFmVchTempUniteRule(FmVoucherTemplateUniteRuleDTO uniRule) {
		LogHelper.log("凭证模版", "创建模板联立规则");
		return theFmVoucherTemplateBO.saveFmVchTempUniteRule(uniRule);
	}

	public FmVoucherTemplateUniteRuleDTO updateFmVchTempUniteRule(FmVoucherTemplateUniteRuleDTO uniRule) {
		LogHelper.log("凭证模版", "修改模板联立规则");
		return theFmVoucherTemplateBO.saveFmVchTempUniteRule(uniRule);
	}

	public void deleteFmVchTempUniteRule(FmVoucherTemplateUniteRuleDTO uniRule) {
		LogHelper.log("凭证模版", "删除模板联立规则");
		theFmVoucherTemplateBO.deleteFmVchTempUniteRule(uniRule);
	}

	/**
	 * Lookup by accounting system type and records id, with no logging.
	 */
	public List findAllVchTempUniteRule(Integer acctSysTypeId, Integer recordsId) {
		return theFmVoucherTemplateBO.findAllVchTempUniteRule(acctSysTypeId, recordsId);
	}

	/**
	 * Entries and their element details follow the same log-then-delegate pattern; entries are
	 * found by template id and details by entry id.
	 */
	public List createFmMouldsubacct(List fmMouldsubacctList) throws AppException {
		LogHelper.log("凭证模版", "新增模板分录");
		return theFmVoucherTemplateBO.createFmMouldsubacct(fmMouldsubacctList);
	}

	public List updateFmMouldsubacct(List fmMouldsubacctList) throws AppException {
		LogHelper.log("凭证模版", "修改模板分录");
		return theFmVoucherTemplateBO.updateFmMouldsubacct(fmMouldsubacctList);
	}

	public void deleteFmMouldsubacct(List fmMouldsubacctList) throws AppException {
		LogHelper.log("凭证模版", "删除模板分录");
		theFmVoucherTemplateBO.deleteFmMouldsubacct(fmMouldsubacctList);
	}

	public List findFmMouldsubacctByVchMouldID(Integer iVchMouldID) throws AppException {
		return theFmVoucherTemplateBO.findFmMouldsubacctByVchMouldID(iVchMouldID);
	}

	public List createFmMouldsubdetails(List fmMouldsubdetailList) throws AppException {
		LogHelper.log("凭证模版", "新增模板分录要素");
		return theFmVoucherTemplateBO.createFmMouldsubdetails(fmMouldsubdetailList);
	}

	public List updateFmMouldsubdetails(List fmMouldsubdetailList) throws AppException {
		LogHelper.log("凭证模版", "修改模板分录要素");
		return theFmVoucherTemplateBO.updateFmMouldsubdetails(fmMouldsubdetailList);
	}

	public void deleteFmMouldsubdetails(List fmMouldsubdetailList) throws AppException {
		LogHelper.log("凭证模版", "删除模板分录要素");
		theFmVoucherTemplateBO.deleteFmMouldsubdetails(fmMouldsubdetailList);
	}

	/**
	 * Finds details by entry id and, like most finders here, writes no log entry.
	 */
	public List findFmMouldsubdetailByVchMouldsubID(Integer iVchMouldsubID) throws AppException {
		return theFmVoucherTemplateBO.findFmMouldsubdetailByVchMouldsubID(iVchMouldsubID);
	}
}
