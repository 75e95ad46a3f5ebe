/*
 * Turns a business voucher into balanced GL vouchers, one per group of an accounting-sequence
 * template. The public generate methods choose budget or non-budget mode and call
 * generateGLVouchers. For each template detail of a group, it makes one GL record per matching
 * from or to sub-object, resolving control records, accounts and amounts through setGLRecord and
 * getCyAmt. setCrossGLRecord then pairs debits with credits, and the balance is checked. Every
 * failed check throws an AppException carrying a numeric code. getAcctsystype assigns non-budget
 * account system types by rule, and the non-budget path reads that type from the first to object.
 */
package gov.calridor.fasp.bc.bcservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IScopeRuleService;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Builds GL vouchers from business vouchers.
 */
public class GlVoucherFactory {

	/**
	 * Collaborators are injected through the setters below, and none of them is checked for null
	 * before use.
	 */
	private ICtrlService ctrlService;
	private IDictionaryService dicService;
	private IFmAccountSystemTypeService fmAcctSysTypeService;
	private IFinanceManagerService fmService;
	private IScopeRuleService ruleService;
	private AcctSeqTPLBO theAcctSeqTPLBO;
	private IBusinessVoucher paService; 
	private IControlTypeDAO ctrlTypeDAO;
	
	/**
	 * Generates the GL vouchers of the budget account system.
	 * 
	 * @param voucherDTO
	 *            VoucherDTO
	 * @param ctrlMap
	 *            Map
	 * @return List
	 * @throws AppException
	 */
	public List generateBdgGLVoucher(VoucherDTO voucherDTO, Map ctrlMap) throws AppException {
		// Budget mode. ctrlMap may be null; when given, it maps Integer control ids to
		// CtrlRecordDTO and replaces the service lookup, but only for from objects.
		return generateGLVouchers(voucherDTO, true, ctrlMap);
	}

	/**
	 * Generates the GL vouchers of a non-budget account system.
	 * 
	 * @param voucherDTO
	 *            VoucherDTO
	 * @return List
	 * @throws AppException
	 */
	public List generateFundGLVoucher(VoucherDTO voucherDTO) throws AppException {
		// Both checks run before any template lookup: code 30001 when no budget system exists,
		// 30017 when the voucher's own account system type id equals the budget one.
		FmAccountSystemTypeDTO bdgAcctSys = fmService.findBudgetAcctSystemType();
		rejectIfBdgAcctSysIsEmpty(bdgAcctSys);
		rejectIfVchIsBdgAcctSys(voucherDTO, bdgAcctSys);
		
		return generateGLVouchers(voucherDTO, false, null);
	}

	/**
	 * Generates one GL voucher per template group.
	 * 
	 * @param voucherDTO
	 *            voucher
	 * @return List, or null when no template applies
	 * @throws AppException
	 */
	private List generateGLVouchers(VoucherDTO voucherDTO, boolean isBdgAcct, Map ctrlMap)
			throws AppException {
		AcctSeqTPLDTO tpl = theAcctSeqTPLBO.findAppropriateAcctSeqTPL(voucherDTO, isBdgAcct, ctrlMap);

		// A missing template makes the caller get null rather than an empty list, so callers must
		// tell the two apart.
		if (tpl == null) {
			return null;
		}
		List voucherList = new ArrayList();

		List groupList = tpl.grouping();

		int acctSysType = 0;
		// In budget mode the type comes from the template; either way it is later written on every
		// record and on the voucher itself.
		if (isBdgAcct) {
			acctSysType = tpl.getAccountsystemtype().getAcctsystypeid();
		} else {
			// non-budget: take the account system type of the first "to" object
			VoucherDTO vchTO = voucherDTO.findFirstObject(false);
			acctSysType = vchTO.getAcctsystype();
		}

		// Read once and reused for every from record; a null or empty list skips the description
		// copy.
		List descList = ctrlTypeDAO.findDescriptionColumns();
		
		int groupListSize = groupList.size();
		for (int i = 0; i < groupListSize; i++) {
			List tplDetailList = (List) groupList.get(i);

			// seqCounter restarts for each group and counts records across all details of the
			// group: a from detail over 3 from objects followed by a to detail over 2 to objects
			// numbers the records 1 to 5.
			int seqCounter = 0;
			List arrGlrec = new ArrayList();
			int tplDetailListSize = tplDetailList.size();
			for (int j = 0; j < tplDetailListSize; j++) {
				AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) tplDetailList.get(j);
				boolean tplIsFrom = tplDetail.isFrom();
				// Each detail expands to one record per sub-object on its side, so a side with no
				// objects adds nothing for that detail.
				List subObjects = voucherDTO.findObjectsEx(tplIsFrom);
				int subObjectsSize = subObjects.size();
				for (int m = 0; m < subObjectsSize; m++) {
					VoucherDTO subVoucher = (VoucherDTO) subObjects.get(m);
					GLRecordDTO glR = new GLRecordDTO();
					if (tplIsFrom) {
						// In budget mode a from object must carry fromctrlid greater than 0,
						// otherwise code 30020.
						rejectIfFromSettingInvalid(isBdgAcct, subVoucher);
						CtrlRecordDTO ctrlRec = null;
						int fromCtrlID = subVoucher.getFromctrlid();
						int fromctrltype = subVoucher.getFromctrltype();
						// prefer the control records prepared by the caller
						if (ctrlMap != null) {
							ctrlRec = (CtrlRecordDTO) ctrlMap.get(new Integer(fromCtrlID));
						}
						// Falls back to the service when there is no map or the map has no entry
						// for this id; a null from both lookups fails with 30003.
						if (null == ctrlRec) {
							ctrlRec = ctrlService.getCtrlRecord(fromCtrlID, fromctrltype, true);
						}
						rejectIfCtrlRecIsNull(ctrlRec, fromCtrlID, fromctrltype);

						// An object that is also a to object takes its fields from the control
						// record; otherwise it takes them from itself.
						if (subVoucher.isTo()) {
							ctrlRec.copyTo(glR);
						} else {
							subVoucher.copyTo(glR);
						}
						if (descList != null && !descList.isEmpty()) {
							resetDescriptionField(descList, subVoucher, glR);
						}
						glR.setCtrltypeid(fromctrltype);

						glR.setAccount(tplDetail.getAccount().getAcctid());
						
						// same account: direct control; otherwise only a link to it
						if (glR.getAccount() == ctrlRec.getAccount()) {
							glR.setCtrlid(fromCtrlID);
						} else {
							// Linking is allowed in budget mode only when no control type is found
							// for the template account; otherwise code 70040.
							rejectIfExistDoubleCtrlRec(isBdgAcct, ctrlService.getCtrlType(glR.getAccount()), voucherDTO);
						
							glR.setLinkctrlid(fromCtrlID);
							glR.setLinkaccount(ctrlRec.getAccount());
						}
					} else {
						// To objects always copy their own fields. Control resolution here ignores
						// ctrlMap and takes ctrltypeid and ctrlid from the returned record, not
						// from the sub-voucher.
						subVoucher.copyTo(glR);

						int subtoCtrlID = subVoucher.getToctrlid();
						// When toctrlid is 0 or below, no control record is looked up and no
						// template account, ctrl type or control id is set on this branch.
						if (subtoCtrlID > 0) {
							CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(subtoCtrlID, subVoucher.getToctrltype(), true);

							rejectIfCtrlRecIsNull(ctrlRec, subtoCtrlID, subVoucher.getToctrltype());
							glR.setCtrltypeid(ctrlRec.getCtrltypeid());
							glR.setAccount(tplDetail.getAccount().getAcctid());
							
							if (glR.getAccount()== ctrlRec.getAccount()) {
								glR.setCtrlid(ctrlRec.getCtrlid());
							} else {
								rejectIfExistDoubleCtrlRec(isBdgAcct, ctrlService.getCtrlType(glR.getAccount()), voucherDTO);
								glR.setLinkctrlid(ctrlRec.getCtrlid());
								glR.setLinkaccount(ctrlRec.getAccount());
								
							}
						}
						
					}

					// setGLRecord overwrites acctsystype with the sub-voucher's value, so the
					// group-wide type must be set after it, as below.
					glR = setGLRecord(glR, tplDetail, voucherDTO, subVoucher);
					seqCounter++;
					glR.setAcctseq(seqCounter);
					glR.setAcctseqsub(seqCounter);
					
					glR.setAcctsystype(acctSysType);
					// detailaccount copies the account only after every branch has finished
					// setting it.
					glR.setDetailaccount(glR.getAccount());
					
					glR.setSourcetag(voucherDTO.getSourcetag());
					
					arrGlrec.add(glR);
				}
			}
			// Pairing may reorder the records, so the acctseq values set above need not be
			// ascending in the result.
			List glRecList = setCrossGLRecord(arrGlrec, isBdgAcct, tplDetailList);
			rejectIfGLRecIsEmpty(glRecList);
			
			GLVoucherDTO glVoucher = new GLVoucherDTO();
			glVoucher.addRecords(glRecList);
			// The balance check runs on the paired records before any header field is set, failing
			// with 30002.
			rejectIfBalanceInvalid(glVoucher, voucherDTO);
			
			glVoucher.setVchtypeid(voucherDTO.getVchtypeid());
			
			glVoucher.setBctypeid(voucherDTO.getBctypeid());
			glVoucher.setBillid(voucherDTO.getBillid());
			glVoucher.setBillids(voucherDTO.getBillids());			
			
			glVoucher.setVchclsid(tpl.getVouchercls().getVchclsid());
			// tplDetailList is not empty here, because an empty group yields no records and
			// already failed with 30019 in setCrossGLRecord.
			glVoucher.setGroupno(((AcctSeqTPLDetailDTO) tplDetailList.get(0)).getGroupno());

			glVoucher.setAcctsystype(acctSysType);
			// an on-way audit undo is booked on the fixed account node "3"
			if(voucherDTO.getAccountnodeEx().isOnwayAuditUndo())	
				glVoucher.setAcctnode(findElementInfoByAlias());
			else 
				glVoucher.setAcctnode(voucherDTO.getAccountnode());
			// Each GL voucher keeps a reference to the source voucher it was built from.
			glVoucher.setVoucher(voucherDTO);
			voucherList.add(glVoucher);			
			DTOLogger.debugAll(glVoucher, GlVoucherFactory.class,"GlVoucherFactory.generateGLVouchers() ");			
		}
		return voucherList;
	}

	/**
	 * Copies each description column by bean property name, using the column code in lower case;
	 * code ABC becomes property abc. Each code must therefore match a readable property on
	 * VoucherDTO and a writable one on GLRecordDTO. BeanUtils reads the value as a String and
	 * converts it on write. Each of the three reflective failures becomes an AppException naming
	 * the field.
	 */
	private void resetDescriptionField(List descList, VoucherDTO subVoucher, GLRecordDTO glR) throws AppException {
		for (Iterator it = descList.iterator(); it.hasNext();) {
			GLColumnDTO column = (GLColumnDTO) it.next();
			String field = column.getColumncode().toLowerCase();
			try {
				// copy the voucher's description field to the GL record
				BeanUtils.setProperty(glR, field, BeanUtils.getProperty(subVoucher,field));
			} catch (IllegalAccessException e) {
				throw new AppException("\u53d6\u63cf\u8ff0\u5b57\u6bb5 "+field+" \u6570\u636e\u7c7b\u578b\u8f6c\u6362\u5f02\u5e38");
			} catch (InvocationTargetException e) {
				throw new AppException("\u53d6\u63cf\u8ff0\u5b57\u6bb5 "+field+" \u4e0d\u5b58\u5728");
			} catch (NoSuchMethodException e) {
				throw new AppException("\u53d6\u63cf\u8ff0\u5b57\u6bb5 "+field+" get\u65b9\u6cd5\u4e0d\u5b58\u5728");
			}
		}
	}

	/**
	 * Sets the template and voucher properties of a GL record.
	 * 
	 * @param glRec
	 * @param tplDetail
	 * @param voucherDTO
	 * @param subVoucher
	 * @return the same record
	 * @throws AppException
	 */
	private GLRecordDTO setGLRecord(GLRecordDTO glRec, AcctSeqTPLDetailDTO tplDetail, VoucherDTO voucherDTO, VoucherDTO subVoucher)
			throws AppException {
		// The template supplies the account object and the debit/credit sign; setCrossGLRecord
		// later reads dc, with -1 as credit and 1 as debit.
		glRec.setFmAccount(tplDetail.getAccount());	
		glRec.setDc(tplDetail.getDebitorcredit());

		Integer serialRuleId = tplDetail.getSerialruleid();
		
		if (serialRuleId != null) {
			// The remark lookup is given the sub-voucher, so the parent's voucher type is copied
			// onto it first, which changes the sub-voucher itself.
			subVoucher.setVchtypeid(voucherDTO.getVchtypeid());

			String remark = paService.getVocherRemarkBySerialRuleID(subVoucher, serialRuleId);
			glRec.setRemark(remark);
		}
		
		glRec.setDigest(voucherDTO.getDigest());		
		glRec.setVchtypeid(voucherDTO.getVchtypeid());
		glRec.setBillid(voucherDTO.getBillid());
		glRec.setBillcode(voucherDTO.getBillcode());
		glRec.setBillids(voucherDTO.getBillidsValid());
		
		glRec.setCyamt(getCyAmt(tplDetail,subVoucher));
		// The rate is fixed at 1.0, so amt equals cyamt in value but has one more decimal place: a
		// cyamt of 120.50 gives an amt of 120.500.
		glRec.setRate(new BigDecimal("1.0"));
		glRec.setAmt(glRec.getCyamt().multiply(glRec.getRate()));
		
		// Overwritten later by generateGLVouchers with the group-wide type; objectid and objectids
		// below are what setCrossGLRecord pairs on.
		glRec.setAcctsystype(subVoucher.getAcctsystype());
		glRec.setObjectid(subVoucher.getBillid());
		glRec.setObjectids(subVoucher.getBillidsValid());
		
		return glRec;
	}

	private BigDecimal getCyAmt(AcctSeqTPLDetailDTO tplDetail, VoucherDTO voucher) {
		BigDecimal cyamt = voucher.getAmt();
		// The sign rule comes from the business type reached through the detail's template, so
		// every detail of one template applies the same rule.
		int amtType =tplDetail.getAcctseqtpl().getBctype().getAbsolute();
		// Example with amt -120.50: amtType 0 gives 120.50, amtType 1 gives -120.50, and any other amtType
		// keeps -120.50.
		if (amtType == BctypeDTO.AMT_POSITIVE) {// absolute value
			return cyamt.abs();
		} else if (amtType == BctypeDTO.AMT_NEGATIVE) {// negative absolute value
			return cyamt.abs().negate();
		}
		return cyamt;
	}

	/**
	 * Sets the cross references between debit and credit records.
	 * 
	 * @param arrGlrec
	 *            List
	 * @throws AppException
	 * @return List
	 */
	private List setCrossGLRecord(List arrGlrec, boolean isBdgAction, List tplDetailList)
			throws AppException {
		// Pairs each debit (dc 1) with the credit (dc -1) that has equal objectids, copying budget
		// agency, function and program both ways in budget mode. It also sets refaccount on every
		// record to the opposite side's template account.
		rejectIfGLRecIsEmpty(arrGlrec);

		int creditAccount = 0;
		int debitAccount = 0;
		int tplDetailListSize = tplDetailList.size();
		// When a group has several details of one sign, the last one's account wins; any dc other
		// than -1 counts as debit here.
		for (int j = 0; j < tplDetailListSize; j++)
		{
			AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) tplDetailList.get(j);
			if(tplDetail.getDebitorcredit() == -1)
				creditAccount = tplDetail.getAccount().getAcctid();
			else
				debitAccount = tplDetail.getAccount().getAcctid();
		}
		
		List glRecList = new ArrayList();
		HashMap glrecCTs = new HashMap();
		List creditRecs = new ArrayList();
		int arrGlrecSize = arrGlrec.size();

		GLRecordDTO  recordCt;
		// credit records keyed by objectids, to pair them with the debit records
		for (int i = 0; i < arrGlrecSize; i++) {
			GLRecordDTO glRecord = (GLRecordDTO) arrGlrec.get(i);
			if (glRecord.getDc() == -1) {
				glRecord.setRefaccount(debitAccount);
				// Credits with equal objectids overwrite each other in the map, so a debit pairs
				// with the last such credit, while every credit still stays in creditRecs.
				glrecCTs.put(glRecord.getObjectids(), glRecord);
				creditRecs.add(glRecord);
			} else {
				glRecord.setRefaccount(creditAccount);
			}
		}
		for (int j = 0; j < arrGlrecSize; j++) {
			GLRecordDTO recordDt = (GLRecordDTO) arrGlrec.get(j);
			if (recordDt.getDc() == 1) {
				recordCt = (GLRecordDTO) glrecCTs.get(recordDt.getObjectids());
				// A debit without a matching credit ends pairing at once: the input list is
				// returned in its input order, with refaccount set on all records but ref fields
				// set only on debits paired so far.
				if(recordCt == null){
					return arrGlrec;
				}
				if(isBdgAction)
				{
					recordDt.setRefbdgagency(recordCt.getBdgagency());
					recordDt.setRefexpfunc(recordCt.getExpfunc());
					recordDt.setRefprogram(recordCt.getProgram());
					recordCt.setRefbdgagency(recordDt.getBdgagency());
					recordCt.setRefexpfunc(recordDt.getExpfunc());
					recordCt.setRefprogram(recordDt.getProgram());
				}
				glRecList.add(recordDt);
			}
		}
		// Result order is the debit records in input order, then the credit records in input
		// order.
		glRecList.addAll(creditRecs);
		return glRecList;
	}

	/**
	 * Looks up the account node with alias code "3".
	 */
	private EnumItemDTO findElementInfoByAlias() throws AppException {
		// Only itemid and code are carried into the returned item, and the text of itemid must
		// parse as an int.
		CommonElementDTO commonDTO = dicService.findElementInfoByAlias(
				"ACCOUNTNODE", "3");

		EnumItemDTO enumDTO = new EnumItemDTO();
		enumDTO.setItemid(Integer.parseInt(commonDTO.getItemid().toString()));
		enumDTO.setCode(commonDTO.getCode().toString());

		return enumDTO;
	}
	
	/**
	 * Sets the account system type of the first "to" object of each voucher
	 * by running the non-budget account system rules of the given direction.
	 */
	public void getAcctsystype(List voucherList, int inAndExp) throws AppException{
		// Rules are fetched first, then each voucher's first to object is collected. A voucher
		// without one fails with 30025, passing its billids under key m, before the rule list is
		// even checked.
		List fundAcctRules = fmAcctSysTypeService.findAllAcctSysTypeRU();
		VoucherDTO toVoucher = null;
		
		List toList = new ArrayList();
		int voucherListSize = voucherList.size();
		for (int i = 0; i < voucherListSize; i++) {
			VoucherDTO voucher = (VoucherDTO) voucherList.get(i);
			toVoucher = voucher.findFirstObject(false);
			if(toVoucher == null){
				HashMap map = new HashMap();
				map.put("m",voucher.getBillids()+"");
				DTOLogger.debugAll(voucher, getClass(),"getAcctsystype");
				throw new AppException("30025",map,"");
			}
			toList.add(toVoucher);
		}
		

		FmAcctSysTypeDataRuleDTO fmAcctRuleDTO = null;

		List ruleidList = new ArrayList();

		if(fundAcctRules==null){
			throw new AppException("30021");
		}
		
		// Keeps the rules whose inandexp equals the requested direction and whose account system
		// is not a budget one. Ids pass through String and back to int for the rule call.
		int fundAcctRulesSize = fundAcctRules.size();
		for(int i=0;i<fundAcctRulesSize;i++){
			fmAcctRuleDTO = (FmAcctSysTypeDataRuleDTO)fundAcctRules.get(i);
			if(fmAcctRuleDTO.getInandexp() == inAndExp)
				if(fmAcctRuleDTO.getAcctsystype().getIsbudget()!=FmAccountSystemTypeDTO.ISBUDGET_YES)
					ruleidList.add(fmAcctRuleDTO.getRuleid()+"");
		}
		
		if(ruleidList!=null && !ruleidList.isEmpty()) {
			int ruleidListSize = ruleidList.size();
			int[] rules = new int[ruleidListSize];
			for (int i = 0; i < ruleidListSize; i++) {
				rules[i] = Integer.parseInt(ruleidList.get(i) + "");
			}
			// The check below reads acctsystype from the same objects given to makeDecisionEx, so
			// a 0 left on any of them fails the whole batch with 30021.
			ruleService.makeDecisionEx(rules, toList, "T_GLRECORD");  

			// every object must have been given an account system type
			for (int i = 0; i < toList.size(); i++) { 
				VoucherDTO v = (VoucherDTO) toList.get(i);
				if (v.getAcctsystype() == 0) {
					throw new AppException("30021");
				}
			}
		}else{
			// Finding no applicable rule fails with the same code as a null rule list.
			throw new AppException("30021");
		}
			
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setFmAcctSysTypeService(IFmAccountSystemTypeService fmAcctSysTypeService) {
		this.fmAcctSysTypeService = fmAcctSysTypeService;
	}

	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public void setRuleService(IScopeRuleService ruleService) {
		this.ruleService = ruleService;
	}

	public void setTheAcctSeqTPLBO(AcctSeqTPLBO theAcctSeqTPLBO) {
		this.theAcctSeqTPLBO = theAcctSeqTPLBO;
	}
	
	// ----------------------------------------------------------------------------
	// private
	// ----------------------------------------------------------------------------
	private static void rejectIfBalanceInvalid(GLVoucherDTO glVoucherDTO, VoucherDTO voucher) throws AppException {
		// The source voucher and the unbalanced GL voucher are both logged before the exception is
		// thrown.
		if (!glVoucherDTO.checkBalance()) {
			DTOLogger.debugAll(voucher, GlVoucherFactory.class, "rejectIfBalanceInvalid");
			DTOLogger.logAll(glVoucherDTO, GlVoucherFactory.class);
			
			throw new AppException("30002");
		}
	}
	
	private static void rejectIfBdgAcctSysIsEmpty(FmAccountSystemTypeDTO bdgAcctSys) throws AppException {
		if (bdgAcctSys == null) {
			throw new AppException("30001");
		}

	}
	
	private static void rejectIfCtrlRecIsNull(CtrlRecordDTO ctrlRec, int ctrlid, int ctrltypeid) throws AppException{
		if (ctrlRec == null) {
			// The log text carries the control id and control type id, while the exception carries
			// only the code.
			DTOLogger.log("gl", "(30003)\u627e\u4e0d\u5230\u8981\u6c42\u7684\u6765\u6e90\u63a7\u5236\u8868\u8bb0\u5f55\u3002[ctrlid=" + ctrlid + ",ctrltypeid=" + ctrltypeid + "]", GlVoucherFactory.class);
			throw new AppException("30003");
		}
	}
	
	private static void rejectIfExistDoubleCtrlRec(boolean isBdgAcct, CtrlTypeDTO ctrlType, VoucherDTO voucher) throws AppException{
		// Only budget mode rejects, and only when a control type was found for the account.
		if(isBdgAcct && ctrlType != null) { 
			DTOLogger.debugAll(voucher, GlVoucherFactory.class, "rejectIfExistDoubleCtrlRec");
				throw new AppException("70040"); 
		}
	}

	
	private static void rejectIfFromSettingInvalid(boolean isBdgAcct,VoucherDTO voucherDTO) throws AppException{
		if (isBdgAcct && voucherDTO.getFromctrlid() <= 0) {
			DTOLogger.debugAll(voucherDTO, GlVoucherFactory.class, "rejectIfFromSettingInvalid");
			
				throw new AppException("30020");
			
		}
	}
	
	private static void rejectIfGLRecIsEmpty(List glRecList) throws AppException{
		int size  = glRecList.size();
		if(glRecList == null || size == 0) {
			throw new AppException("30019");
		}
	}

	private static void rejectIfVchIsBdgAcctSys(VoucherDTO voucherDTO, FmAccountSystemTypeDTO bdgAcctSys) throws AppException{
		// Compares account system type ids, so a voucher whose own type is the budget system
		// cannot go through non-budget generation.
		if (voucherDTO.getAcctsystype() == bdgAcctSys.getAcctsystypeid()) {
			throw new AppException("30017");
		}
	}

	public IBusinessVoucher getPaService() {
		return paService;
	}

	public void setPaService(IBusinessVoucher paService) {
		this.paService = paService;
	}

	/**
	 * @return the ctrlTypeDAO
	 */
	public IControlTypeDAO getCtrlTypeDAO() {
		return ctrlTypeDAO;
	}

	/**
	 * @param ctrlTypeDAO the ctrlTypeDAO to set
	 */
	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}
}
