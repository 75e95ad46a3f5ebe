/*
 * Business logic for business-control types and their vouchers. Create and update load full
 * control accounts, check the type, then write through the DAO. Cascade delete first checks every
 * type for templates and references. applyCtrlLevel picks a control rule per voucher through scope
 * rules and sets the control level from the dictionary. matchLinkBctype tests a voucher against a
 * linked type's scope rule. Collaborators are injected through setters.
 */
package gov.calridor.fasp.bc.bctype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.bctype.dao.IBctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BcControlRuleDTO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BctypeBO {

    private IBctypeDAO theIBctypeDAO;
    private IDictionaryService dicService;
    private AcctSeqTPLBO acctSeqTPLBO;
    private ICtrlService ctrlService;
    /**
     * Scope rules are always evaluated against vouchers with the table name "T_GLRECORD".
     */
    private IScopeRule scopeRuleService;

    public List getBcTypeList(String subHQL) {
        return theIBctypeDAO.getBcTypeList(subHQL);
    }

    public List findBcTypes() {
        return theIBctypeDAO.findBctypes();
    }

    /**
     * loadCtrlAccount runs before the check, so the DTO written by the DAO carries the full
     * control account records.
     */
    public BctypeDTO createBcType(BctypeDTO bcType) throws AppException {
        //加载控制科目辅助项
        bcType = loadCtrlAccount(bcType);
        // 校验交易令
        checkBcType(bcType);
        bcType = theIBctypeDAO.createBcType(bcType);
        return bcType;
    }

    /**
     * Rejects a type whose absolute setting is AMT_EXACT while controltag is 1. The SQL built by
     * generateSQL, with ordersql, goes to the DAO first.
     */
    private void checkBcType(BctypeDTO bcType) throws AppException {
        // 检查SQL是否正确
        //检查业务主体规则
        checkSQL(bcType.generateSQL(), bcType.getOrdersql());

        //校验交易令来源受控，业务类型控制方式设置
        if (bcType.getAbsolute() == BctypeDTO.AMT_EXACT && bcType.getControltag() == 1)
            throw new AppException("0", "该交易令来源受控，业务类型不能设置为 '混合'！");
    }

    public BctypeDTO findBcTypeDTO(int id) {
        return theIBctypeDAO.findBcTypeDTO(id);
    }

    public List findBcProcess() {
        return theIBctypeDAO.findBcProcess();
    }

    /**
     * Every type is checked before anything is deleted, so one type with account sequence
     * templates (error 70044) or dictionary references stops the whole batch.
     */
    public void deleteBctypeCascade(List bctypeDTOs) throws AppException {
        Iterator it = bctypeDTOs.iterator();
        while (it.hasNext()) {
            BctypeDTO bcType = (BctypeDTO) it.next();
            
            List arrTPL = acctSeqTPLBO.findAcctSeqTPLs(bcType.getBctypeid());
            if (null != arrTPL && !arrTPL.isEmpty()) {
                throw new AppException("70044");
            }

            String tips = dicService.existRefDataTips("T_BCTYPE", bcType.getBctypeid());
            if (null != tips && !"".equals(tips)) {
                tips = "不能删除该交易令，原因是存在外键引用：" + tips;
                throw new AppException("1", tips, tips);
            }
        }

        theIBctypeDAO.deleteBctypeCascade(bctypeDTOs);
        
    }

    /**
     * References are checked only when deactivating, that is, when the incoming isused is 0 and
     * the stored one is 1.
     */
    public BctypeDTO updateBcType(BctypeDTO bcType) throws AppException {
        //停用业务类型，需要检查，如果有引用，则不允许停用。
        if( bcType.getIsused() == 0 ){
            BctypeDTO oldBcType = theIBctypeDAO.findBcTypeDTO(bcType.getBctypeid());
            if ( oldBcType.getIsused() == 1 ){
                //此业务类型已被引用，需释放后才能操作
                String tips = dicService.existRefDataTips("T_BCTYPE".toUpperCase(), "" + oldBcType.getBctypeid());
                if (null != tips && !tips.equals(""))
                {
                    HashMap map = new HashMap();
                    // Passes the text between the first ':' and the first '-' as "m", so "x:abc-y"
                    // gives "abc". If either character is missing or '-' comes first, substring
                    // throws StringIndexOutOfBoundsException.
                    map.put("m", tips.substring( tips.indexOf(":") + 1, tips.indexOf("-") ) );
                    throw new AppException("30029", map,"");
                }
            }
        }
        //加载控制科目辅助项
        bcType = loadCtrlAccount(bcType);
        checkBcType(bcType);
        theIBctypeDAO.updateBcType(bcType);
        return bcType;
    }

    /**
     * 检查SQL是否正确
     * @param sql
     * @param orderSQL
     */
    private void checkSQL(String sql, String orderSQL) throws AppException {
        
        theIBctypeDAO.checkSql(sql, orderSQL);
    }

    /**
     * 为数据源加载完整的控制科目
     * @param bcType
     */
    private BctypeDTO loadCtrlAccount(BctypeDTO bcType) {
        //设置辅助项
        if (null != bcType.getDatasourcelist()) {
        	// Replaces each datasource's control account, in place, with the full record fetched
        	// by its id. Each datasource must already hold a non-null ctrlaccount.
        	Iterator it = bcType.getDatasourcelist().iterator();
        	BcDatasourceDTO ds;
			while (it.hasNext()) {
                ds = (BcDatasourceDTO) it.next();
                int ctrlAcctId = ds.getCtrlaccount().getCtrlaccountid();
                CtrlAccountDTO ctrlAcct = ctrlService
                        .findCtrlAccountById(ctrlAcctId);
                ds.setCtrlaccount(ctrlAcct);
            }
        }
        return bcType;
    }

    /**
     * Does nothing for bctypeid 0 or below, or when the type has no control rules. Throws when the
     * type id is not found. Rules are applied to each detail voucher, or to the header when there
     * are no details.
     */
    @SuppressWarnings("unchecked")
	public void applyCtrlLevel(VoucherDTO voucher) throws AppException {

        if( voucher.getBctypeid() <= 0 ) return; //非业务类型的单据
        BctypeDTO bcType = theIBctypeDAO.findBcTypeDTO(voucher.getBctypeid());
        if( null == bcType )
            throw new AppException("0", "不存在此交易令，bctypeid=" + voucher.getBctypeid()) ;
        if ( CollectionUtils.isEmpty(bcType.getControlrulelist()) ) return;

        List arrVoucher = new ArrayList();
        if ( CollectionUtils.isNotEmpty(voucher.getDetails()) )
            arrVoucher.addAll(voucher.getDetails());
        else
            arrVoucher.add(voucher);

        VoucherDTO aVoucher;
        BcControlRuleDTO defaultCtrlRule = bcType.findDefaultRule();
        BcControlRuleDTO foundRule = null;
        BcControlRuleDTO aRule;
        for (int i = 0; i < arrVoucher.size(); i++) {
        	aVoucher = (VoucherDTO)arrVoucher.get(i);
	        // The first rule in list order whose scope rule matches wins; if none matches,
	        // findDefaultRule's rule is used. With rules A (scope 5, no match) and B (scope 6,
	        // match), B is chosen. A rule with a null scoperuleid is never picked in the loop.
	        foundRule = defaultCtrlRule;
	        Iterator  it = bcType.getControlrulelist().iterator();
	        Integer scoperuleid;
			while (it.hasNext()) {
	            aRule = (BcControlRuleDTO) it.next();
	            scoperuleid = aRule.getScoperuleid();
	            //找到了
	            if( scoperuleid != null && scopeRuleService.isMatchingEx(scoperuleid, aVoucher, "T_GLRECORD") ) {
	                foundRule = aRule;
	                break;
	            }
	        }//while
	        // The set holds at most the chosen rule's id, and it is empty when there is neither a
	        // match nor a default.
	        Set ctrlRules = new HashSet();
	        if( null != foundRule )  {
	        	loadCtrlLevel(aVoucher, foundRule);
	            ctrlRules.add(new Integer(foundRule.getRuleid()));
	        }
	        aVoucher.setCtrlRules(ctrlRules);
        }//for
        // When details were processed, the header's ctrlRules were not set above, so if they are
        // still empty the header takes the first detail's rules and level.
        if (CollectionUtils.isEmpty(voucher.getCtrlRules()) 
        		&& CollectionUtils.isNotEmpty(voucher.getDetails()) ) {
        	VoucherDTO sub = (VoucherDTO)voucher.getDetails().get(0);
        	voucher.setCtrlRules(sub.getCtrlRules());
        	voucher.setCtrlLevel(sub.getCtrlLevel());
        }
       
    }

    /**
     * 根据控制规则设置凭证的控制级别
     * @param voucher
     * @param bcCtrlRule
     * @throws AppException
     */
    private void loadCtrlLevel(VoucherDTO voucher,
            BcControlRuleDTO bcCtrlRule) throws AppException {
        //更新控制级别
        if ( null != bcCtrlRule && bcCtrlRule.getCtrllevel() != null) {
            // A null ctrllevel leaves the voucher's current level unchanged. An id not found in
            // CTRLLEVEL throws. itemid is parsed from its text, so that text must be an integer.
            int ctrlLevelId = bcCtrlRule.getCtrllevel();
            CommonElementDTO common = dicService.findElementInfo("CTRLLEVEL",
                    ctrlLevelId);
            if (null == common)
                throw new AppException("0", "控制级别ID错误，ID是" + ctrlLevelId);
            EnumItemDTO item = new EnumItemDTO();
            item.setItemid(Integer.parseInt(common.getItemid().toString()));
            item.setCode(common.getCode().toString());
            item.setName(common.getName());
            voucher.setCtrlLevel(item);
        }
    }

    /**
     * @param theIBctypeDAO
     *            The theIBctypeDAO to set.
     */
    public void setTheIBctypeDAO(IBctypeDAO theIBctypeDAO) {
        this.theIBctypeDAO = theIBctypeDAO;
    }

    /**
     * @param dicService
     *            The dicService to set.
     */
    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }
    
    /**
     * @param acctSeqTPLBO The acctSeqTPLBO to set.
     */
    public void setAcctSeqTPLBO(AcctSeqTPLBO acctSeqTPLBO) {
        this.acctSeqTPLBO = acctSeqTPLBO;
    }
    /**
     * @param ctrlService
     *            The ctrlService to set.
     */
    public void setCtrlService(ICtrlService ctrlService) {
        this.ctrlService = ctrlService;
    }

	public IScopeRule getScopeRuleService() {
		return scopeRuleService;
	}

	public void setScopeRuleService(IScopeRule scopeRuleService) {
		this.scopeRuleService = scopeRuleService;
	}
	
	 /**
     * 判断凭证是否符合关联交易令的范围规则，未设置规则时视为匹配
     * @return
     * @throws AppException
     */
    public boolean matchLinkBctype(BctypeDTO linkBcType, VoucherDTO voucher) throws AppException {
    	// A null or non-positive toruleid means the linked type applies to every voucher.
    	Integer ruleId = linkBcType.getToruleid();
    	if (ruleId != null && ruleId.intValue() > 0) {
    		return scopeRuleService.isMatchingEx(ruleId, voucher, "T_GLRECORD");
    	} else {
    		return true;
    	}
    }
}
