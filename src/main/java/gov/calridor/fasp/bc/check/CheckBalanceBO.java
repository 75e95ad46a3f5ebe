/*
 * Checks a batch of vouchers against control-table records and reports the outcome as a string.
 * checkBalance groups the vouchers, or their detail lines, by the id of the source account found
 * for each. For every account, checkByAccount runs that account's combination rules: a scope rule
 * filters the group, the combination rule splits the matches into sub-groups, bcServiceBO matches
 * each sub-group to one control record, and checkService performs the business check. Messages
 * from all accounts collect in one shared StringBuffer.
 */
package gov.calridor.fasp.bc.check;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IComRule;
import gov.calridor.fasp.IScopeRule;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckBalanceBO  {
	/**
	 * The six collaborators are only ever set through the setters below and are never created
	 * here, so each must be set before checkBalance reaches it.
	 */
	private IAcctSeqTPLBO acctSeqTPLBO;
    private ICtrlRuleCfgService ctrlRuleService ;
	private IScopeRule scopeRuleService;  	
	private IComRule comRuleService;		
	private BcServiceBO bcServiceBO;
    private ICheckService checkService;

    /**
     * Returns "ok" when nothing fails, otherwise "error" followed by the joined messages. An
     * AppException from a lookup, or from more than one matching control record, propagates
     * instead of being reported.
     */
    public String checkBalance(List vouchersIn) throws AppException {
    	
    	// Null or empty input counts as passing.
    	if(CollectionUtils.isEmpty(vouchersIn)){
    		return "ok";
    	}
    	Map mapGroup = new HashMap();
    	Map mapAccount = new HashMap();
    	//1、按来源科目的来源账户ID分组
    	
    	Iterator it = vouchersIn.iterator();
    	while(it.hasNext()){
    		Object obj = it.next();
    	    // An item that is not a VoucherDTO is logged and skipped rather than failing the call.
    	    if(obj instanceof VoucherDTO == false){
    	    	//校验接口参数错误。
    	    	DTOLogger.log("BC","校验接口参数错误。",checkBalanceBOClass == null ? (checkBalanceBOClass = loadClass("gov.calridor.fasp.bc.check.CheckBalanceBO")) : checkBalanceBOClass);continue;
    	    }
    		VoucherDTO voucher = (VoucherDTO)obj;
    		FmAccountDTO srcAcct = acctSeqTPLBO.findSourceAccountByTPL(voucher);
    		// A voucher whose source account cannot be resolved is logged and left out, so it is
    		// never checked.
    		if(null == srcAcct){
    			//校验接口参数警告：找不到来源科目。可能是交易令参数不正确，或其他原因。
    			DTOLogger.log("BC","校验接口参数警告：找不到来源科目。可能是交易令参数不正确，或其他原因。",checkBalanceBOClass == null ? (checkBalanceBOClass = loadClass("gov.calridor.fasp.bc.check.CheckBalanceBO")) : checkBalanceBOClass);continue;
    		}
    		Integer acctId = new Integer(srcAcct.getAcctid());
    		// Vouchers with the same account id overwrite this entry, so only one account object
    		// is kept per id, while the grouping below appends every voucher.
    		mapAccount.put(acctId, srcAcct);
    		
    		groupByAcctId(acctId,voucher,mapGroup);
    	}

    	//如果会计凭证都没有来源科目关联控制表的规则，则不校验

    	if(CollectionUtils.isEmpty(mapGroup.values()) || CollectionUtils.isEmpty(mapGroup.keySet())){
    		return "ok";
    	}
    	
    	StringBuffer buffer = new StringBuffer();
    	Iterator itAcctId = mapGroup.keySet().iterator();
    	while (itAcctId.hasNext()) {
			Integer acctId = (Integer) itAcctId.next();
	    	FmAccountDTO srcAcct = (FmAccountDTO)mapAccount.get(acctId);
	    	
			checkByAccount(srcAcct,(List)mapGroup.get(acctId),buffer);
		}

		// Any appended message turns the result into "error" plus that text; an empty buffer means
		// every group passed.
		if(buffer.length()>0){
			return new StringBuffer().append("error").append(buffer.toString()).toString();//错误信息
		}else{
			return "ok";
		}
    }
    
    /**
     * Adds to the list kept under key and creates the list on first use. A voucher without details
     * is added itself. Otherwise its details are added in its place, and each detail is given the
     * parent's bctypeid, accountnode and ctrlLevel, which changes the caller's detail objects. For
     * example, a voucher with two details adds two entries, not three.
     */
    public void groupByAcctId(Integer key,VoucherDTO voucher, Map map) {
    	List values = (List) map.get(key);
    	if ((values == null) ||  CollectionUtils.isEmpty(values)) {
    		values = new ArrayList();
    		map.put(key, values);
    	}
    	
    	//保存主控纪录
    	List details = voucher.getDetails();
    	if(CollectionUtils.isEmpty(details)){
    		values.add(voucher);
    	}else{
    		values.addAll(details);

    		//复制必要的属性信息
    		for(int i=0;i<details.size();i++){
    			VoucherDTO detail = (VoucherDTO)details.get(i);
    			detail.setBctypeid(voucher.getBctypeid());
    			detail.setAccountnode(voucher.getAccountnode());
    			detail.setCtrlLevel(voucher.getCtrlLevel());
    		}
    	}
	}
    
    //根据来源科目检查
	private void checkByAccount(FmAccountDTO srcAcct, List vouchers,StringBuffer buffer) throws AppException {

		// For each combination rule tied to the account, the scope rule first picks the matching
		// vouchers. A rule with no match is logged and skipped and adds nothing to the buffer.
		List arrComRule = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		for (int i = 0; i < arrComRule.size(); i++) {
			GlComRuleDTO glComRule = (GlComRuleDTO) arrComRule.get(i);
			int scopeRuleId = glComRule.getScoperuleid();
			List arrMatch = scopeRuleService.doFilterByScopeRuleEx(scopeRuleId,vouchers,"T_GLRECORD");
			if(CollectionUtils.isEmpty(arrMatch)){
				//校验接口参数错误：找不到符合来源科目的规则范围条件的凭证对象。
				DTOLogger.log("BC", new StringBuffer().append("校验接口参数错误：找不到符合来源科目的规则范围条件的凭证对象。[scopeRuleId=").append(scopeRuleId).append("]").toString(),checkBalanceBOClass == null ? (checkBalanceBOClass = loadClass("gov.calridor.fasp.bc.check.CheckBalanceBO")) : checkBalanceBOClass);
				continue;
			}
			int comruleid = glComRule.getComruleid();
			// The result of doUnite is read by position: its third element is taken as the list of
			// groups, and each group is read as a list of VoucherDTO.
			List comResult = comRuleService.doUnite(comruleid, arrMatch,voucherDTOClass == null ? (voucherDTOClass = loadClass("gov.calridor.fasp.gl.service.dto.VoucherDTO")) : voucherDTOClass,"T_GLRECORD");
			List groups = (List) comResult.get(2);			
			for (int j = 0; j < groups.size(); j++) {
				List aGroup = (List) groups.get(j);
				// The control record is looked up with only the group's first voucher, and the
				// match found for it is then applied to every voucher in the group.
				VoucherDTO aVoucher = ((VoucherDTO) aGroup.get(0));
				PaginationDTO page = new PaginationDTO();
				page.setAllflag(1);
				page = bcServiceBO.findMatchByAcctId(null,aVoucher,page,srcAcct.getAcctid(),false);
				//not found
				if(page.getResult().isEmpty()){
					Iterator itGroup = aGroup.iterator();
					while (itGroup.hasNext()) {
						VoucherDTO errVoucher = (VoucherDTO) itGroup.next();
						buffer.append("编号为");
						buffer.append(errVoucher.getBillcode());
						buffer.append("单据对应的");
						buffer.append(srcAcct.getAcctname());
						buffer.append("不存在");
						buffer.append("");
						buffer.append("");
					}
				}else{
					//校验控制表存在进一步做业务校验。
					if(page.getResult().size()>1){
						throw new AppException("0", "匹配到多个控制表记录，数据错误，请联系管理员！");
					}
					CtrlRecordDTO ctrl = (CtrlRecordDTO)page.getResult().get(0);
					
					// Each voucher is tied to the single control record's id and type before the
					// group is handed to checkService.
					for(int k =0;k<aGroup.size();k++){
						VoucherDTO voucher = (VoucherDTO)aGroup.get(k);
						voucher.setFromctrlid(ctrl.getCtrlid());		//关联控制表记录
						voucher.setFromctrltype(ctrl.getCtrltypeid());	//控制表类型
					}
					// A failure in the business check is recorded as a message, using the
					// exception text, or its toString when the text is null, so the remaining
					// groups are still checked.
					try {
						checkService.check(aGroup,buffer);				//业务查询校验
					}catch(Exception e){
						buffer.append(e.getMessage() != null ? e.getMessage() : e.toString());
					}
				}
			}
		}

	}

	//Getters and Setters
	public ICtrlRuleCfgService getCtrlRuleService() {
		return ctrlRuleService;
	}
	
	
	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}

	
	public IScopeRule getScopeRuleService() {
		return scopeRuleService;
	}

	
	public void setScopeRuleService(IScopeRule scopeRuleService) {
		this.scopeRuleService = scopeRuleService;
	}

	
	public IComRule getComRuleService() {
		return comRuleService;
	}

	
	public void setComRuleService(IComRule comRuleService) {
		this.comRuleService = comRuleService;
	}

	public BcServiceBO getBcServiceBO() {
		return bcServiceBO;
	}

	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	public ICheckService getCheckService() {
		return checkService;
	}

	public void setCheckService(ICheckService checkService) {
		this.checkService = checkService;
	}

	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}

	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	/**
	 * These Class objects are filled by loadClass on first use and then reused for logging and for
	 * doUnite.
	 */
	static Class checkBalanceBOClass;
	static Class voucherDTOClass;
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError and keeps the cause, so callers need no
	 * checked-exception handling.
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
    }
}
