/*
 * Attaches the plan records under a target account to an audited control record, then writes a
 * matching charge-off. onAudit calls findNoRelationPlan, which maps each source-account config to
 * the plans that have a positive current balance and no relations. For each config, onAudit calls
 * doConnect and, only if that posted a voucher, chargeOff. Both posting methods build one detail
 * voucher per plan, taking its amount from findSumPlan, and wrap the details in a header voucher.
 * That header is saved with account node "1" and then run with node "2". All collaborators are
 * injected through setters and must be set before onAudit.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bcservice.bpo.BcServiceBPO;
import gov.calridor.fasp.bc.process.PlanMatch;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLSourceAccountDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.stat.bpo.IStatCfgService;
import gov.calridor.fasp.gl.stat.dao.IStatDataDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class GLPlanConnectBO {

	/**
	 * Used by findNoRelationPlan to look up source-account configs by the audited record's
	 * account.
	 */
	IGLSourceAccountDAO srcAcctDAO;
	IGLVoucherDAO glvoucherDAO;
	/**
	 * Used to read control records, control types, filtered plan records and plan relations, and
	 * to get the control type of the main account in findSumPlan.
	 */
	ICtrlService ctrlService;
	PlanMatch planMatch;

	/**
	 * Saves each connect or charge-off voucher and then runs its action.
	 */
	BcServiceBPO bcService;

	/**
	 * Supplies the stat configs that tell findSumPlan which stat data column holds a plan's
	 * amount.
	 */
	IStatCfgService statCfgService;
	
	/**
	 * Loads the stat data row whose column findSumPlan reads.
	 */
	IStatDataDAO statDataDAO;
	/**
	 * Supplies the common rules bound to an account, or the flexible ones when the common lookup
	 * gives null.
	 */
	private ICtrlRuleCfgService ctrlRuleService;
	/**
	 * Picks the rule that matches the voucher built from the audited record.
	 */
	private RuleService ruleService;
	/**
	 * Turns the matched rule into a filter condition on t_glbdgctrl.
	 */
	private IComRuleService comService;
	
	/**
	 * 这个方法其实就是分录挂接处理。只不过要结合着自动冲销的规矩。
	 * 
	 * @param ctrlid
	 * @param ctrltypeid
	 * @throws AppException
	 */
	public void onAudit(int ctrlid, int ctrltypeid)
			throws AppException {

		// A null map means no rule matched, so nothing is connected. An empty map means no config
		// yielded plan records.
		Map planCtrlMap = findNoRelationPlan(ctrlid, ctrltypeid);
		// 没有匹配的规则时不做挂接
		if (planCtrlMap == null) {
			return;
		}

		for (Iterator it = planCtrlMap.keySet().iterator(); it.hasNext();) {
			GLSourceAccountDTO acctCfg = (GLSourceAccountDTO) it.next();
			List connList = (List) planCtrlMap.get(acctCfg);
			// The size is used only in the log line; doConnect walks the list itself.
			int size = connList != null ? connList.size() : 0;
			LogHelper.log("GL","\n[GL]查找到匹配["+
							"src="+acctCfg.getSourceAcctid()+
							",tag="+acctCfg.getTargetAcctid()+"]"+
							"的待挂接计划"+size+"条");

			// The charge-off depends on the connect. When no plan has a positive amount, doConnect
			// posts nothing and returns false, so no charge-off is written for this config. An
			// AppException from either call stops the remaining configs.
			boolean connectIsOK = doConnect(acctCfg, connList);
			
			if (connectIsOK) {
				chargeOff(acctCfg, connList);
			}
		}

	}
	/**
	 * 在连接完成后，自动处理冲销。
	 * 
	 * 这里其实就是根据设置的科目，重新取得数据重新做一次分录，并挂接冲销。
	 * 
	 * @param acctCfg
	 * @param ctrlList
	 * @throws AppException
	 */
	private void chargeOff(GLSourceAccountDTO acctCfg, List ctrlList) throws AppException {
		List details = new ArrayList();
			
		for (Iterator cit = ctrlList.iterator(); cit.hasNext();) {
			CtrlRecordDTO planCtrl = (CtrlRecordDTO) cit.next();

			VoucherDTO voucher = new VoucherDTO();

			int planCtrlId = planCtrl.getCtrlid();
			
			// Same amount lookup as doConnect: the plan's account is the main account and the
			// config's reference account is the sub-account.
			BigDecimal amt = findSumPlan(planCtrlId, planCtrl.getAccount(), acctCfg.getRefAccount());
			// Plans with no stat value, or with a value of zero or less, get no charge-off detail.
			if (amt==null || amt.compareTo(new BigDecimal("0"))<=0){
				LogHelper.log("GL","\n[GL]动态余额统计没有设置，或值为零。");
				continue;
			}
			
			voucher.setAmt(amt);

			double random = Math.random();
			int iRandom = (int)(random*100000000);
			// The bill id is the plan id, then "_ChargeOff", then a random int from 0 to
			// 99,999,999. For example, plan 42 with random 0.5 gives "42_ChargeOff50000000".
			voucher.setBillids(new StringBuffer().append(planCtrlId).append("_ChargeOff").append(iRandom).toString());
			voucher.setToctrlid(planCtrlId);
			voucher.setToctrltype(planCtrl.getCtrltypeid());
			
			voucher.setFrom(true);
			voucher.setTo(true);
			// Unlike a connect detail, a charge-off detail names the same plan on both the from
			// side and the to side.
			voucher.setFromctrlid(planCtrlId);
			voucher.setFromctrltype(planCtrl.getCtrltypeid());
			
			voucher.setBctypeid(acctCfg.getChargeOffBcTypeid());
			voucher.setVchtypeid(acctCfg.getVchtypeid());
			voucher.setBillcode("1");
			
			planCtrl.copyTo(voucher);
			details.add(voucher);
		}

		// The header carries the details. Its from and to flags are false, while each detail's
		// flags are true.
		VoucherDTO voucher = new VoucherDTO();
		voucher.setDetails(details);

		voucher.setBctypeid(acctCfg.getChargeOffBcTypeid());
		voucher.setVchtypeid(acctCfg.getVchtypeid());
		
		double random = Math.random();
		int iRandom = (int)(random*100000000);
		voucher.setBillids(new StringBuffer().append("ChargeOff").append(iRandom).toString());
		
		voucher.setBillcode("冲销处理");
		voucher.setFrom(false);
		voucher.setTo(false);
		
		// The save uses account node "1" and the action uses node "2", in that order. The same
		// voucher object is passed as both arguments of doAction. Nothing here catches exceptions,
		// so they reach the caller unchanged.
		voucher.setAccountnodeEx("1");
		bcService.saveGLVoucher(voucher);

		voucher.setAccountnodeEx("2");
		bcService.doAction(voucher, voucher);

	}

	/**
	 * Returns false when no plan has a positive amount. A failure of the save or the action is
	 * printed and rethrown as an AppException.
	 */
	private boolean doConnect(GLSourceAccountDTO acctCfg, List ctrlList) throws AppException {
		/**
		 * 将在要挂接的帐上全部计入额度。
		 */
		List details = new ArrayList();
			
		for (Iterator cit = ctrlList.iterator(); cit.hasNext();) {
			CtrlRecordDTO planCtrl = (CtrlRecordDTO) cit.next();
			int planCtrlID = planCtrl.getCtrlid();
			
			// An AppException from findSumPlan is raised outside the try block below, so it
			// reaches the caller without being wrapped.
			BigDecimal amt = findSumPlan(planCtrlID, planCtrl.getAccount(), acctCfg.getRefAccount());
			if (amt==null || amt.compareTo(new BigDecimal("0"))<=0){
				continue;
			}

			VoucherDTO voucher = new VoucherDTO();
			voucher.setAmt(amt);
			
			// The connect flag is set on every detail and also on the header.
			voucher.setConnect(true);
			
			double random = Math.random();
			int iRandom = (int)(random*100000000);
			voucher.setBillids(new StringBuffer().append(planCtrlID).append("_connect").append(iRandom).toString());
			voucher.setToctrlid(planCtrlID);
			voucher.setToctrltype(planCtrl.getCtrltypeid());
			
			voucher.setFrom(true);
			voucher.setTo(true);
			
			voucher.setBctypeid(acctCfg.getJoinBcTypeid());
			voucher.setVchtypeid(acctCfg.getVchtypeid());
			voucher.setBillcode("1");
			voucher.setMonth(planCtrl.getMonth());
			
			planCtrl.copyTo(voucher);
			details.add(voucher);
		}

		if (details.isEmpty()) {
			return false;
		}
		
		VoucherDTO voucher = new VoucherDTO();
		voucher.setConnect(true);
		voucher.setDetails(details);

		voucher.setBctypeid(acctCfg.getJoinBcTypeid());
		voucher.setVchtypeid(acctCfg.getVchtypeid());
		
		double random = Math.random();
		int iRandom = (int)(random*100000000);
		voucher.setBillids(new StringBuffer().append("Connect").append(iRandom).toString());

		//set Fasp 标准
		voucher.setBillcode("挂接处理");
		voucher.setFrom(false);
		voucher.setTo(false);
		
		// Any exception from either call, checked or not and including an AppException, is
		// rethrown as a new AppException that carries its message.
		try {
			voucher.setAccountnodeEx("1");
			bcService.saveGLVoucher(voucher);

			voucher.setAccountnodeEx("2");
			bcService.doAction(voucher, voucher);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("0", "挂接凭证保存或执行失败：" + e.getMessage());
		}
		
		return true;
	}

	/**
	 * 在这里把仅仅是为了使用规则而准备的VoucherDTO构造好。然后通过控制规则，先到计划对象集合里，查询
	 * 这个计划在主管科目下，用了哪些从属科目；再根据从属科目下剩下的计划经费，进行挂接。
	 * 
	 * @return 没有匹配的规则时返回null
	 */
	private Map findNoRelationPlan(int ctrlid,int ctrltypeid)
		throws AppException {

		CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(ctrlid, ctrltypeid, false);
			
		// Configs are found by the audited record's own account. Each config names a target
		// account whose plans are searched.
		List srcAcctList = srcAcctDAO.findBySrcAcct(ctrlRec.getAccount());

		Map map = new LinkedHashMap();
		if(CollectionUtils.isNotEmpty(srcAcctList))
		{
			// Configs are sorted by pri, and the LinkedHashMap above keeps that order. onAudit
			// therefore visits them by priority.
			SpComparator sc = new SpComparator("pri",1);
			Collections.sort(srcAcctList,sc);
			
		    for (Iterator it = srcAcctList.iterator(); it.hasNext();) {
	            List connList = new ArrayList();
	            GLSourceAccountDTO acctCfg = (GLSourceAccountDTO) it.next();
	            
	            VoucherDTO voucher = new VoucherDTO();
	            
	            String comFilter = null;
	            List matchColl = null;
	            
	            CtrlTypeDTO ctrltype = null;
	            PaginationDTO fPage = null;
	            
	            ctrlRec.copyTo(voucher);//只是为了规则 
	            voucher.setMonth(ctrlRec.getMonth());
	            // The rule lookup and match depend only on ctrlRec, not on acctCfg, so they give
	            // the same result for every config. An empty common list is not null and so is
	            // kept as it is. When both lookups give null, an AppException ends the whole
	            // audit.
	            List rules = ctrlRuleService.findComRuleByAcctID(ctrlRec.getAccount());//把绑定的公共合并度规则拿出来
	            if(rules==null)
	                rules = ctrlRuleService.findFlexRuleByAcctID(ctrlRec.getAccount());//把绑定的灵活合并度规则拿出来
	            if(rules==null)
	                throw new AppException("0","找不到需要的合并/松紧度规则。");	            
	            AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher,rules);//找到与该计划相匹配的规则 
	            // A null here makes onAudit skip every config, including any already put in the
	            // map.
	            if(matchRule==null) return null;
	            
	            //按照找到的公共规则，去查找符合过滤条件的记录。
	            VoucherDTO voucherCopy = new VoucherDTO();
	            voucher.copyTo(voucherCopy);//只是为了过滤sql的参照数据  
	            comFilter = comService.getMatchCondiction(matchRule.getComruleid(), voucherCopy, "t_glbdgctrl");
				matchColl =  MatchDTO.toMatch(comFilter);  				
	            // This is the control type of the target account. If it or the match list is null,
	            // fPage stays null and this config gets no map entry.
	            ctrltype = ctrlService.getCtrlType(acctCfg.getTargetAcctid());//带上目标科目
	            if(matchColl!=null && ctrltype!=null)
	            {
	    	        fPage = new PaginationDTO();
	    	        fPage.setAllflag(1);//[1:all]不分页
	    			// Restricts the search to the target account; for example, target 5101 gives "
	    			// ACCOUNT = 5101".
	    			String plusSQL = new StringBuffer(" ACCOUNT = ").append(acctCfg.getTargetAcctid()).toString();
	    	        fPage = ctrlService.findCtrlRecords(ctrltype.getCtrltypeid(), plusSQL, fPage,matchColl,null);//得到符合过滤条件的记录  
	            }
	            
				if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
				    
				  	for(Iterator pit = fPage.getResult().iterator();pit.hasNext();)
					{	
						CtrlRecordDTO planCtrlRec = (CtrlRecordDTO)pit.next();
						// Runs on the same record object before its relations are read below.
						ctrlService.findCtrlRelationRecord(planCtrlRec, ctrltype);
						// Only plans with no relations and a current balance above zero are kept.
						// For example, a plan with curbal 0, or one that already has relations, is
						// skipped.
						boolean hasBalance = planCtrlRec.getCurbal().compareTo(new BigDecimal("0"))>0;
						
						if (CollectionUtils.isEmpty(planCtrlRec.getRelations())&& hasBalance) {
							connList.add(planCtrlRec);
						}					
					}
					
					// An entry is added whenever the search returned rows, even if no plan
					// qualified, so onAudit may receive an empty list.
					map.put(acctCfg, connList);
					
				}
			}
		    
		}
		// The logged count covers all configs found, not only those put in the map.
		LogHelper.log("GL","\n[GL]科目："+ctrlRec.getAccount()+"的SourceAccount关系定义记录"+srcAcctList.size()+"条。");
		return map;
	}

	/**
	 * Throws when no stat config fits. Returns null when no stat data row exists, the column holds
	 * no value, or the property cannot be read.
	 */
	private BigDecimal findSumPlan(int ctrlId,int mainAcctId,int subAcctId) throws AppException {
		
		// The configs come from the plan's main account. The sub-account passed in is the
		// source-account config's reference account.
		List cfgs = statCfgService.findStatCfgByMainAccount(mainAcctId);
		
		String column = null;
		for (Iterator it = cfgs.iterator(); it.hasNext();) {
            GLStatCfgDTO cfg = (GLStatCfgDTO) it.next();
            
            // The first config in list order with this sub-account and type 4 or 2 wins; later
            // configs are not checked.
            boolean accountEquals = cfg.getSubacct()==subAcctId;
            boolean isExp = cfg.getStattype()==4;
            boolean isSum = cfg.getStattype()==2;
            
            /**
			 * 只有“表达式”、“累计数”两种类型，才可以为计划的实际消耗的值。
			 */
            if(accountEquals && (isExp || isSum)){
            	// Lower-casing gives the bean property name read from the stat data row. For
            	// example, a column code "AMT1" would be read as property "amt1".
            	column = cfg.getColumncode().toLowerCase();
            	break;
            }
            
        }
		
		if (column==null){
			throw new AppException("0","无法找到期望的动态余额设置。需要[累计数]或[表达式]类型的动态余额统计。");
		}
		
		// Stat data is keyed by the plan id and by the control type of the main account.
		GLStatDataDTO statData = statDataDAO.findStatDataByPK(ctrlId, ctrlService.getCtrlType(mainAcctId));
		
		BigDecimal amt = null;
		if (statData!=null){
			try {
				String value = BeanUtils.getProperty(statData, column);
				if (value != null) {
					// A value that is not numeric throws NumberFormatException, which none of the
					// catches below handle.
					amt = new BigDecimal(value);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		
		return amt;
	}

	public IGLSourceAccountDAO getSrcAcctDAO() {
		return srcAcctDAO;
	}

	public void setSrcAcctDAO(IGLSourceAccountDAO acctDAO) {
		this.srcAcctDAO = acctDAO;
	}

	public void setBcService(BcServiceBPO bcService) {
		this.bcService = bcService;
	}
	/**
	 * @param ctrlService the ctrlService to set
	 */
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;	
	}

	/**
	 * @param glvoucherDAO the glvoucherDAO to set
	 */
	public void setGlvoucherDAO(IGLVoucherDAO glvoucherDAO) {
		this.glvoucherDAO = glvoucherDAO;
	}
	/**
	 * @param planMatch the planMatch to set
	 */
	public void setPlanMatch(PlanMatch planMatch) {
		this.planMatch = planMatch;
	}
	/**
	 * @param statCfgService The statCfgService to set.
	 */
	public void setStatCfgService(IStatCfgService statCfgService) {
		this.statCfgService = statCfgService;
	}
	/**
	 * @param statDataDAO The statDataDAO to set.
	 */
	public void setStatDataDAO(IStatDataDAO statDataDAO) {
		this.statDataDAO = statDataDAO;
	}
	
	/**
	 * @param ctrlRuleService The ctrlRuleService to set.
	 */
	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}
	/**
	 * @param ruleService The ruleService to set.
	 */
	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
	}
	/**
	 * @param comService The comService to set.
	 */
	public void setComService(IComRuleService comService) {
		// comService is used only in findNoRelationPlan, to build the filter for plan records.
		this.comService = comService;
	}
}
