/*
 * Resolves the target and source control records of a plan-reduction voucher. matchToAndFrom runs
 * appendVoucherToCtrlId and then appendVoucherFromCtrlId on the same voucher. If the first returns
 * null because no account-sequence template was found, the chain stops. The target step takes the
 * first matching record as toctrlid. The source step spreads the voucher amount over matching
 * records in curbal order, and ctrlMap carries the reduced balances across calls. All
 * collaborators are injected through setters and must be set before either step runs.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 计划调减中用到的来源转折处理，
 * 
 */
public class VoucherPreProcess{

	private BctypeBO bctypeBO;
	private AcctSeqTPLBO acctSeqTPLBO; 
	private ICtrlRuleCfgService ctrlRuleService; 
	private IComRuleService comService;
	private ICtrlService ctrlService;
	private BcServiceBO bcServiceBO;
	private RuleService ruleService;
	private IControlTypeDAO ctrlTypeDAO;
	
	public VoucherDTO appendVoucherToCtrlId(VoucherDTO nVou) throws AppException {
		// The to flag is set even when a target id already exists or no template is found.
		nVou.setTo(true);
		if(nVou.getToctrlid() > 0){
			return nVou;
		}else{
			AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(nVou, true, null);			
			if(tpl == null){
				// A null result tells matchToAndFrom to stop.
				return null;
			}
			String flexFilter = null;
			String comFilter = null;
			List matchColl = null;
			PaginationDTO fPage = null;
			CtrlTypeDTO ctrltype = null;
			
			//取控制记录来源
			AcctSeqTPLDetailDTO tplDetail = null;
			FmAccountDTO srcAcct = null;
			CtrlAccountDTO ctrlaccount = null;
			Iterator ite = tpl.getDetailcoll().iterator();
			while(ite.hasNext()){
				tplDetail = (AcctSeqTPLDetailDTO)ite.next();
				// Only details flagged as to are examined. The loop stops at the first one whose
				// account has a control account, so srcAcct and ctrlaccount come from that detail.
				if(!tplDetail.isTo()){
					continue;
				}else{
					srcAcct = tplDetail.getAccount();
					ctrlaccount = this.ctrlTypeDAO.findCtrlAccountByAcctid(srcAcct.getAcctid());
					if(null == ctrlaccount){
						continue;
					}					
					break;
				}
			}
			if(null == ctrlaccount){
				// If no account qualifies, the voucher is returned without a toctrlid.
				return nVou;
			}
			
			//生成计划调减过滤条件
			List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
			AbstractRuleDTO matchRule = ruleService.isMatchingEx(nVou, comRules);			
			if(matchRule != null){
				VoucherDTO vcopy = new VoucherDTO();
				nVou.copyTo(vcopy);				
				comFilter = comService.getMatchCondiction(matchRule.getComruleid(),nVou, "t_glbdgctrl");
				// The filter is built against t_glbdgctrl from the matched com rule and converted
				// with mode 1, while the source step uses mode 0.
				matchColl = MatchDTO.toMatch(comFilter, 1);	
				ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());				
			}
			
			//按过滤条件，取录入的对象。
			if(matchColl != null && ctrltype != null){
				fPage = new PaginationDTO();
				fPage.setAllflag(1);
				// The extra clause limits the records to the source account's id.
				String clause = " ACCOUNT = "+srcAcct.getAcctid();
				fPage = ctrlService.findCtrlRecords(ctrltype.getCtrltypeid(), clause, fPage, matchColl, null);
			}
			
			//将计划过滤的取出的单据体对应到计划调减的单据头
			if(fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())){
				// Only the first returned record is used. If nothing matches, toctrlid stays unset
				// and no error is raised.
				CtrlRecordDTO planCtrlRec = (CtrlRecordDTO)fPage.getResult().get(0);
				nVou.setToctrlid(planCtrlRec.getCtrlid());
				nVou.setToctrltype(planCtrlRec.getCtrltypeid());
			}
			
		}
		return nVou;
	}

	public VoucherDTO appendVoucherFromCtrlId(VoucherDTO nVou, Map ctrlMap) throws AppException {
		nVou.setFrom(true);
		// A positive fromctrlid means the source is already fixed, so there is no lookup and no
		// splitting.
		if (nVou.getFromctrlid() > 0) {
			return nVou;
		} else {
			AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(nVou, true, null);
			
			if (tpl == null) {
				return null;
			}
			
			String flexFilter = null;
			String comFilter = null;
			List matchColl = null;
			PaginationDTO fPage = null;
			CtrlTypeDTO ctrltype = null;		
			FmAccountDTO srcAcct = tpl.getSrcAccount();	
			// A template without a source account leaves the voucher unchanged.
			if(null == srcAcct) return nVou;
			//指定过滤出的账户属性的松紧度集合
			List flexRules = ctrlRuleService.findFlexRuleByAcctID(srcAcct.getAcctid());
			//先匹配松紧度规则，找不到时再匹配定值规则。
			AbstractRuleDTO matchRule = ruleService.isMatchingEx(nVou, flexRules);
			
			
			if(matchRule == null){
				List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
				matchRule = ruleService.isMatchingEx(nVou, comRules);
			}
			
			if(matchRule != null){
				VoucherDTO vcopy = new VoucherDTO();
				nVou.copyTo(vcopy);
				flexFilter = comService.getMatchCondiction(matchRule.getComruleid(), vcopy, "t_glbdgctrl");
				matchColl = MatchDTO.toMatch(flexFilter, 0);
				ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());				
				
				if(matchColl != null && ctrltype != null){
					fPage = new PaginationDTO();
					fPage.setAllflag(1);
					String clause = " ACCOUNT = "+srcAcct.getAcctid();	
					// Records are fetched through bcServiceBO, keyed by the voucher's bctypeid.
					// The target step instead uses ctrlService with the control type id.
					fPage = bcServiceBO.findCtrlRecords(nVou.getBctypeid(),clause, fPage, matchColl, null);
				}
				if(fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())){
					List result = fPage.getResult();				
					// The allocation below follows this curbal ordering.
					SpComparator comparator = new SpComparator("curbal", 1);
					Collections.sort(result, comparator);
					
					ArrayList details = new ArrayList();
					BigDecimal zero = new BigDecimal("0"); 
					BigDecimal amtRemain = nVou.getAmt();
					int idx = 1;
					String oldBillCode = nVou.getBillids();
					VoucherDTO subVch;
					// Stops when the remainder reaches zero or the records run out. For example,
					// with amt 150, balances 100, 80 and 30 in sorted order, and an empty ctrlMap:
					// the first record takes 100 and leaves 50, and the second takes 50 and leaves
					// 0. This gives two details, with 0 and 30 stored in ctrlMap.
					for (int i = 0; i < result.size() && amtRemain.compareTo(zero) != 0; i++) {

						CtrlRecordDTO ctrlRec = (CtrlRecordDTO) result.get(i);
						// A balance already in ctrlMap, keyed by the ctrlid string, overrides the
						// stored curbal. This way, amounts drawn earlier through the same map are
						// counted.
						BigDecimal ctrlCurbal = (BigDecimal)ctrlMap.get(ctrlRec.getCtrlid()+"");
						if(ctrlCurbal == null) ctrlCurbal = ctrlRec.getCurbal();
						
						BigDecimal thisAmt = null;
						// The last record takes whatever remains, whatever its balance, so the
						// whole amount is allocated once the loop reaches it. The stored balance
						// can then fall below zero.
						if(i == result.size() -1){
							thisAmt = amtRemain;							
						}else if(ctrlCurbal.compareTo(zero) > 0){
							thisAmt = ctrlCurbal.compareTo(amtRemain) < 0 ? ctrlCurbal : amtRemain;
						}else{
							// Earlier records with zero or negative balance are skipped and
							// produce no detail.
							continue;
						}

						amtRemain = amtRemain.subtract(thisAmt);
						//记录该控制记录扣减后的余额
						ctrlMap.put(ctrlRec.getCtrlid()+"",ctrlCurbal.subtract(thisAmt));
						
						subVch = new VoucherDTO();
	
						// The sub-voucher starts as a copy of the control record's fields, and
						// then its amount, flags, ids and bill fields are overwritten.
						ctrlRec.copyTo(subVch);
	
						subVch.setBctypeid(nVou.getBctypeid());						
						subVch.setAmt(thisAmt);
						subVch.setFrom(true);
						subVch.setTo(false);
						subVch.setFromctrlid(ctrlRec.getCtrlid());
						subVch.setFromctrltype(ctrlRec.getCtrltypeid());
						subVch.setBillcode(ctrlRec.getBillcode());
						//每个Vch的单号明细应该要有区别，需要在原来的基础上加后缀。
						subVch.setBillids(oldBillCode + "_" + idx ++);
						details.add(subVch);						
					}
					
					// A single allocation is folded into the header instead of adding details. Its
					// amount equals the original amt, because any single allocation covers the
					// whole remainder.
					if (details.size() == 1) {
						VoucherDTO subv = (VoucherDTO)details.get(0);
						nVou.setFrom(subv.isFrom());
						nVou.setFromctrlid(subv.getFromctrlid());
						nVou.setFromctrltype(subv.getFromctrltype());
						nVou.setAmt(subv.getAmt());
						nVou.setBillcode(subv.getBillcode());
						
					} else {
						// Several allocations become details of the header, the form that
						// getSubVoucher in BcProcessSub expands. A zero amount also lands here,
						// giving an empty detail list.
						nVou.setFrom(false);
						nVou.setDetails(details);
					}
					
				}else{
					// A rule matched but returned no records, which is an error. A missing rule
					// raises the error below.
					throw new AppException("0","找不到匹配的来源控制记录");
				}
			}else{
				throw new AppException("0","找不到需要的松紧度规则，请先设置松紧度规则。");
			}
		}
		return nVou;
	}
	
	
	public VoucherDTO matchToAndFrom(VoucherDTO nVou,Map ctrlMap) throws AppException{
		// The target is resolved first. Passing the same ctrlMap for several vouchers lets them
		// draw down shared balances.
		nVou = this.appendVoucherToCtrlId(nVou);
		if(nVou == null){
			return null;
		}
		//生成包括隶属明细的VoucherDTO对象。
		nVou = this.appendVoucherFromCtrlId(nVou, ctrlMap);
		return nVou;
	}
	
	public void setAcctSeqTPLBO(AcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}
	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}
	public void setBctypeBO(BctypeBO bctypeBO) {
		this.bctypeBO = bctypeBO;
	}
	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}
	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}
	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
	}
	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}

}
