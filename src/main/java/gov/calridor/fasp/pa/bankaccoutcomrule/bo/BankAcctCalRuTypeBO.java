/*
 * Manages bank-account calculation rule types: it validates and saves a type together with an
 * optional default scope rule, then turns that default rule into calculation rules for each bank
 * account. create and update both run checkData and then dealDefaultRu before anything is
 * persisted, so the default rule id on the DTO is settled before the DAO sees it. update and
 * delete then reset a system setting and reapply account rules through updateBankAcctRule.
 * Per-account rules come from createBankAccCalRuByBankAccountAndType, which copies the type's
 * default rule with createRuByDefaultRu and resolves each match-type-44 item to a concrete item id
 * through getRuBasevalueLastValue.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeDAO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.VoucherTypeBankAcctCalRuTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 银行账户计算规则类型业务实现类
 * 
 */
public class BankAcctCalRuTypeBO {

    /**
     * Element code given to the dictionary service to load bank account records and to find their
     * physical table.
     */
    private static final String ELEMENT_BANKACCOUNT = "BANKACCOUNT";

    /**
     * DAO for rule-type rows; it also answers code lookups, conflict checks and the per-account
     * candidate-type query.
     */
    private IBankAcctCalRuTypeDAO bankAcctCalRuTypeDAO;
    /**
     * Creates, reads, updates and deletes the scope rules that serve as a type's default rule.
     */
    private IScopeRuleCfgService theScopeRuleService;
    /**
     * Dictionary lookups for element records, physical tables, table metadata and columns, used
     * when reading accounts and resolving field paths.
     */
    private IDictionaryService dicservice;
    /**
     * Owns the per-account calculation rules that are generated from types; it also reapplies bank
     * account rules.
     */
    private IBankAccCalRuBPO bankAccCalRuBPO;
    /**
     * Used only by updateBankAcctRule, to reset the rule-assembly setting.
     */
    private ISystemSetService sysSetService;
    
    /**
     * Code of the system setting whose paramdata is set to "0" after each update or delete of a
     * type.
     */
    private static final String PA_BANKACCT_RULE = "pa_bankacct_rule";

    /**
     * Setter method for property sysSetService.
     * 
     * @param sysSetService value to be assigned to property sysSetService
     */
    public void setSysSetService(ISystemSetService sysSetService) {
        this.sysSetService = sysSetService;
    }

    public void setBankAcctCalRuTypeDAO(IBankAcctCalRuTypeDAO bankAcctCalRuTypeDAO) {
        this.bankAcctCalRuTypeDAO = bankAcctCalRuTypeDAO;
    }

    public void setTheScopeRuleService(IScopeRuleCfgService theScopeRuleService) {
        this.theScopeRuleService = theScopeRuleService;
    }

    public void setBankAccCalRuBPO(IBankAccCalRuBPO bankAccCalRuBPO) {
        this.bankAccCalRuBPO = bankAccCalRuBPO;
    }

    public void setDicservice(IDictionaryService dicservice) {
        this.dicservice = dicservice;
    }

    /**
     * 创建
     * 
     * @param bankAccCalRuTypeDTO 要新增的DTO
     * @return 创建之后所指定的DTO
     * @throws AppException
     */
    public BankAccCalRuTypeDTO create(BankAccCalRuTypeDTO bankAccCalRuTypeDTO, Set scopeRu) throws AppException {
        // Validation runs first, so invalid input is rejected before dealDefaultRu writes any
        // scope rule.
        checkData(bankAccCalRuTypeDTO, scopeRu);
        dealDefaultRu(bankAccCalRuTypeDTO, scopeRu);

        // Codes must be unique: any stored type with the same code aborts creation with an
        // AppException.
        BankAccCalRuTypeDTO existing = bankAcctCalRuTypeDAO.findByCode(bankAccCalRuTypeDTO.getCode());
        if(existing != null){
            throw new AppException("0","编码必须唯一。");
        }
        // The same DTO instance is returned, now carrying the default rule id that dealDefaultRu
        // may have set.
        bankAcctCalRuTypeDAO.create(bankAccCalRuTypeDTO);
        return bankAccCalRuTypeDTO;
    }

    /**
     * Checks run in a fixed order and each one throws, so only the first failure is reported:
     * name, code and tablecode (blank after trim counts as empty), the group id, at least one
     * voucher type, the DAO conflict check, and then the scope items.
     */
    private void checkData(BankAccCalRuTypeDTO bankAccCalRuTypeDTO, Set scopeRu) throws AppException {
        if (bankAccCalRuTypeDTO.getName() == null || "".equals(bankAccCalRuTypeDTO.getName().trim())) {
            throw new AppException("0", "名称不能为空。");
        } else if(bankAccCalRuTypeDTO.getCode() == null || "".equals(bankAccCalRuTypeDTO.getCode().trim())){
            throw new AppException("0", "编码不能为空。");
        } else if(bankAccCalRuTypeDTO.getTablecode() == null || "".equals(bankAccCalRuTypeDTO.getTablecode().trim())) {
            throw new AppException("0", "tablecode不能为空。");
        } else if(bankAccCalRuTypeDTO.getBankacctcalrutypeclsid() == 0) {
            throw new AppException("0", "帐户规则组别不能为空。");
        } else {
            Set vchtypebacrtypelist = bankAccCalRuTypeDTO.getVchtypebacrtypelist();
            if(null == vchtypebacrtypelist || vchtypebacrtypelist.size() == 0 ){
                throw new AppException("0","必须至少选择一个交易凭证类型。");
            }

            // The conflict test is delegated to the DAO; the message says types conflict when the
            // data item and the bank account type are equal and they share a voucher type.
            if(bankAcctCalRuTypeDAO.checkConflict(bankAccCalRuTypeDTO)) {
                throw new AppException("0","与其它类型发生冲突，当数据项同银行帐户类型都相等并且有相同的交易凭证就会发生冲突。");
            }

            // A null scopeRu skips the item checks, so a type may be saved without any default
            // rule.
            if (null != scopeRu) {
            	Iterator subruleIt = scopeRu.iterator();
            	while (subruleIt.hasNext()) {
            		RuScopeSubDTO ruScopeSubDTO = (RuScopeSubDTO) subruleIt.next();

            		Set scopeitemset = ruScopeSubDTO.getScopeitemset();
            		Iterator scopeitemIt = scopeitemset.iterator();
            		while (scopeitemIt.hasNext()) {
            			RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) scopeitemIt.next();
            			
            			int matchtypeid = ruScopeItemDTO.getMatchtypeid();
            			// Match-type-44 items are later resolved by getRuBasevalueLastValue, which
            			// splits basevalue on commas and needs at least an element code and a
            			// column code; for example "E,C1" passes and "E" fails. Checking here
            			// rejects a bad path when the type is saved rather than when rules are
            			// generated.
            			if (matchtypeid == 44) {// 主账户等于字段
            				String elementCode = ruScopeItemDTO.getBasevalue();
            				if (elementCode.indexOf(",") == -1) {
            					throw new AppException("0", new StringBuffer()
            							.append("规则设置错误，").append(ruScopeItemDTO.getElementcode())
            							.append("等于的值必须要选择到字段！").toString());
            				}
            			}
            		}
            	}
            }
        }
    }


    /**
     * 删除
     * 
     * @param bankAccCalRuTypeDTO 要删除的DTO
     * @throws AppException
     */
    public void delete(BankAccCalRuTypeDTO bankAccCalRuTypeDTO) throws AppException {
    	// Order matters: the per-account rules of this type are removed first, then the type row,
    	// then its default scope rule, and finally the assembly flag is reset and the rules are
    	// reapplied.
    	List bankAccCalRuDTOs = this.bankAccCalRuBPO
    	        .findBankAccCalRuByType(bankAccCalRuTypeDTO.getBacalrutypeid());
    	Iterator it = bankAccCalRuDTOs.iterator();
        while (it.hasNext()) {
            BankAccCalRuDTO bankAccCalRuDTO = (BankAccCalRuDTO) it.next();
            bankAccCalRuBPO.deleteBankAccCalRu(bankAccCalRuDTO);
        }
        bankAcctCalRuTypeDAO.delete(bankAccCalRuTypeDTO);
        // The default rule id is read from the caller's DTO, not reloaded, so the DTO must carry
        // it for the scope rule to be removed.
        if (null != bankAccCalRuTypeDTO.getDefaultruid()) {
            theScopeRuleService.deleteScopeRule(bankAccCalRuTypeDTO.getDefaultruid());
        }
        updateBankAcctRule();
    }

    /**
     * 更新
     * 
     * @param bankAccCalRuTypeDTO 要更新的DTO
     * @return 更新之后的DTO
     * @throws AppException
     */
    public BankAccCalRuTypeDTO update(BankAccCalRuTypeDTO bankAccCalRuTypeDTO, Set scopeRu) throws AppException {
        // Same validation and default-rule handling as create, but the code is not checked for
        // uniqueness here.
        checkData(bankAccCalRuTypeDTO, scopeRu);
        dealDefaultRu(bankAccCalRuTypeDTO, scopeRu);

        // Each voucher-type link is pointed back at this DTO before the DAO update. checkData has
        // already guaranteed this set is non-null and non-empty.
        Iterator iter = bankAccCalRuTypeDTO.getVchtypebacrtypelist().iterator();
        while (iter.hasNext()) {
            VoucherTypeBankAcctCalRuTypeDTO acctCalRu = (VoucherTypeBankAcctCalRuTypeDTO) iter.next();
            acctCalRu.setBankacccalrutype(bankAccCalRuTypeDTO);
        }

        // Setting INIT marks the type as not yet generated; createBankAccCalRuByType sets INITED
        // after it generates the per-account rules.
        bankAccCalRuTypeDTO.setInitialize(BankAccCalRuTypeDTO.INIT);

        bankAcctCalRuTypeDAO.update(bankAccCalRuTypeDTO);
        updateBankAcctRule();
        return bankAccCalRuTypeDTO;
    }


	/**
	 * Loads the setting by code, sets paramdata to "0", saves it as a one-element list, then asks
	 * the rule BPO to apply bank account rules. The lookup result is used without a null check, so
	 * the setting row must exist.
	 */
	private void updateBankAcctRule() throws AppException {
		SystemSetDTO sysSet = this.sysSetService.findSystemSetByCode(PA_BANKACCT_RULE);
        sysSet.setParamdata("0");     // 更新为未组装状态
        List arrSysSet = new ArrayList();
        arrSysSet.add(sysSet);
        this.sysSetService.updateSystemSet(arrSysSet);
        // 更新帐户后更新帐户计算规则。
        this.bankAccCalRuBPO.applyBankAcctRule();
	}
    
    /**
     * Chooses between creating, updating and deleting the default scope rule. No id with a
     * non-empty scopeRu creates a rule; an existing id with a non-empty scopeRu updates it; an
     * existing id with a null or empty scopeRu deletes it; no id with an empty scopeRu does
     * nothing.
     */
    private void dealDefaultRu(BankAccCalRuTypeDTO bankAccCalRuTypeDTO, Set scopeRu)
        throws AppException {
        // An id of 0 is normalized to null so that it takes the same "no rule yet" path.
        if (null != bankAccCalRuTypeDTO.getDefaultruid()
                && bankAccCalRuTypeDTO.getDefaultruid().intValue() == 0) {
            bankAccCalRuTypeDTO.setDefaultruid(null);
        }
        if (null == bankAccCalRuTypeDTO.getDefaultruid()) { // 新更新

            if (null != scopeRu && scopeRu.size() > 0) {
                // New default rules are created as rule type 5 on the type's tablecode, with the
                // submitted sub-rules.
                RuScopeMainDTO scopeContextRule = new RuScopeMainDTO();
                scopeContextRule
                        .setRuletypeid(5);
                scopeContextRule.setTablecode(bankAccCalRuTypeDTO.getTablecode());
                scopeContextRule.setScopesubruleset(scopeRu);
                scopeContextRule.setRemark("银行帐户默认规则");
                int defaultruid = this.theScopeRuleService
                        .createScopeRule(scopeContextRule);
                // A non-positive id from createScopeRule leaves defaultruid null, so the type is
                // saved without a default rule.
                if (defaultruid > 0) {
                    bankAccCalRuTypeDTO.setDefaultruid(new Integer(defaultruid));
                }
            }
        } else { // 存在旧的
            if (null != scopeRu && scopeRu.size() > 0) { // 不为空更新
                // Only the rule type, the sub-rules and the existing rule id are set for the
                // in-place update.
                RuScopeMainDTO scopeContextRule = new RuScopeMainDTO();
                scopeContextRule
                        .setRuletypeid(5);
                scopeContextRule.setScopesubruleset(scopeRu);
                scopeContextRule.setScoperuleid(bankAccCalRuTypeDTO
                        .getDefaultruid());
                this.theScopeRuleService.updateScopeRule(scopeContextRule);
            } else { // 为空删除
                // Clearing the submitted rule set deletes the stored default rule and detaches it
                // from the type.
                this.theScopeRuleService.deleteScopeRule(bankAccCalRuTypeDTO
                        .getDefaultruid());
                bankAccCalRuTypeDTO.setDefaultruid(null);
            }
        }
    }


    /**
     * 根据主键检索
     * 
     * @param id ID
     * @return 主键所对应的数据对象
     */
    public BankAccCalRuTypeDTO find(int id) throws AppException {
        return bankAcctCalRuTypeDAO.find(id);
    }

    /**
     * 检索所有数据
     * 
     * @return 所有数据
     */
    public List findAll() throws AppException {
        return bankAcctCalRuTypeDAO.findAll();
    }
    
    public BankAccCalRuTypeDTO findByCode(String code) throws AppException {
    	return bankAcctCalRuTypeDAO.findByCode(code);
    }

    /**
     * 根据账户新增账户计算规则
     * 
     * @param itemid
     * @throws AppException
     */
    public void createBankAccCalRuByBankAccount(int itemid) throws AppException {
        // 取得指定银行账户
        CommonElementDTO bankAccount = this.dicservice.findElementInfo(
                ELEMENT_BANKACCOUNT, itemid);
        
        // 清理旧
        deleteBankAccCalRuByBankAccount(itemid);
        
        // An unknown item id gives a null element, so nothing is created; the earlier cleanup does
        // its own lookup and is also a no-op in that case.
        if (null != bankAccount) {
            // The account type is read as a string from the data map and parsed; a missing or
            // non-numeric value makes the Integer constructor throw.
            String type = (String) bankAccount.getDataMap().get("type");
            int bankaccttypeid = (new Integer(type)).intValue();

            // The item id is cast to String and parsed; this number is used as the account number
            // on the generated rules.
            int bankaccountno = (new Integer((String) bankAccount.getItemid()))
                    .intValue();

            // Candidate types come from the DAO, keyed by account number and account type, and
            // each gets a rule built from its default rule.
            List bankAccCalRuTypeDTOs = this.bankAcctCalRuTypeDAO
                    .findNoRuleTypeByBankAccountNo(bankaccountno, bankaccttypeid);

            Iterator it = bankAccCalRuTypeDTOs.iterator();
            while (it.hasNext()) {
                BankAccCalRuTypeDTO bankAccCalRuTypeDTO = (BankAccCalRuTypeDTO) it
                        .next();
                this.createBankAccCalRuByBankAccountAndType(bankAccount, bankAccCalRuTypeDTO);
            }
        }
    }

    /**
     * 根据流水号删除当前流水号的帐户计算规则
     * @param itemid
     * @throws AppException
     */
    public void deleteBankAccCalRuByBankAccount(int itemid) throws AppException {

        // 取得指定银行账户
        CommonElementDTO bankAccount = this.dicservice.findElementInfo(
                ELEMENT_BANKACCOUNT, itemid);
        
        // Each rule the BPO returns for this account number is deleted; an unknown item id leaves
        // everything untouched.
        if (null != bankAccount) {
            int bankaccountno = (new Integer((String) bankAccount.getItemid()))
                    .intValue();
            List bankAccCalRuDTOs = this.bankAccCalRuBPO
                    .findBankAccCalRuByBankacctno(bankaccountno);
            Iterator ruIt = bankAccCalRuDTOs.iterator();
            while (ruIt.hasNext()) {
                BankAccCalRuDTO bankAccCalRuDTO = (BankAccCalRuDTO) ruIt.next();
                bankAccCalRuBPO.deleteBankAccCalRu(bankAccCalRuDTO);
            }
        }
    }

    /**
     * 根据流水号更新帐户计算规则
     * 
     * @param itemid
     * @throws AppException
     */
    public void updateBankAccCalRuByBankAccount(int itemid) throws AppException {
        // 更新为先删除在创建
        deleteBankAccCalRuByBankAccount(itemid);
        // Deleting before creating means the account ends up holding only rules built from the
        // current candidate types.
        createBankAccCalRuByBankAccount(itemid);
    }

    /**
     * 根据帐户创建帐户计算规则
     * 
     * @param bankAccount
     * @param bankAccCalRuTypeDTO
     * @throws AppException
     */
    private void createBankAccCalRuByBankAccountAndType(
            CommonElementDTO bankAccount, BankAccCalRuTypeDTO bankAccCalRuTypeDTO)
            throws AppException {
        // The account item id must be a numeric String; for maps built by
        // MapConversionToCommonElementDTO, this is the key column value.
        int bankaccountno = (new Integer((String) bankAccount.getItemid()))
                .intValue();
        int bacalrutypeid = bankAccCalRuTypeDTO.getBacalrutypeid();

        Integer defaultruid = bankAccCalRuTypeDTO.getDefaultruid();
        // Types with no default rule, or a non-positive id, are skipped without error and get no
        // rule for this account.
        if (null != defaultruid && defaultruid.intValue() > 0) {
        	// 拷贝默认规则生成新规则
            RuScopeMainDTO defaultru = this.theScopeRuleService
                    .findOneScopeRule(defaultruid);
            // A fresh set is filled with copies, so the new rule never shares sub-rule or item
            // objects with the default rule.
            Set scopeRu = new HashSet();
            createRuByDefaultRu(defaultru, scopeRu, bankAccount);
            
            BankAccCalRuDTO bkcalru = new BankAccCalRuDTO();
            bkcalru.setBankacctno(bankaccountno);
            bkcalru.setBacalrutypeid(bacalrutypeid);
            // Generated rules are marked VINDICATEBYMAN_NOT and created with 0 as the third
            // argument.
            bkcalru.setVindicatebyman(BankAccCalRuDTO.VINDICATEBYMAN_NOT);
            bankAccCalRuBPO.createBankAccCalRu(bkcalru, scopeRu, 0);
        }
    }
    
    /**
     * 根据默认规则复制规则，并把主账户等于替换成字段等于相应的值
     * @param defaultru
     * @param scopeRu
     * @param bankAccount
     * @throws AppException
     */
    private void createRuByDefaultRu(RuScopeMainDTO defaultru, Set scopeRu, CommonElementDTO bankAccount) throws AppException {
    	// Deep-copies each sub-rule into new DTOs. Only name, sequence number and remark are
    	// copied for a sub-rule, and no ids, so the BPO receives them as new objects.
    	Iterator subruleIt = defaultru.getScopesubruleset().iterator();
    	while (subruleIt.hasNext()) {
    		RuScopeSubDTO ruScopeSubDTO = (RuScopeSubDTO) subruleIt.next();
    		//复制规则明细
    		RuScopeSubDTO newRuScopeSubDTO = new RuScopeSubDTO();
    		newRuScopeSubDTO.setScopesubname(ruScopeSubDTO.getScopesubname());
    		newRuScopeSubDTO.setSequenceno(ruScopeSubDTO.getSequenceno());
    		newRuScopeSubDTO.setRemark(ruScopeSubDTO.getRemark());
    		Set newScopeitemset = new HashSet();
    		newRuScopeSubDTO.setScopeitemset(newScopeitemset);
    		
    		Set scopeitemset = ruScopeSubDTO.getScopeitemset();
    		Iterator scopeitemIt = scopeitemset.iterator();
    		while (scopeitemIt.hasNext()) {
    			RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) scopeitemIt.next();
    			//复制规则条件
    			RuScopeItemDTO newRuScopeItemDTO = new RuScopeItemDTO();
    			newScopeitemset.add(newRuScopeItemDTO);
    			// Element code, sequence, condition, include flag and filter are copied for every
    			// item, whatever its match type.
    			newRuScopeItemDTO.setElementcode(ruScopeItemDTO.getElementcode());
    			newRuScopeItemDTO.setSequenceno(ruScopeItemDTO.getSequenceno());
    			newRuScopeItemDTO.setCondition(ruScopeItemDTO.getCondition());
    			newRuScopeItemDTO.setIsinclude(ruScopeItemDTO.getIsinclude());
    			newRuScopeItemDTO.setFilter(ruScopeItemDTO.getFilter());
    			Set newBasevalueset = new HashSet();
    			newRuScopeItemDTO.setBasevalueset(newBasevalueset);
    			
    			int matchtypeid = ruScopeItemDTO.getMatchtypeid();
    			// A match-type-44 item becomes a match-type-3 item whose only base value is the
    			// item id resolved from the account. The string basevalue is not copied in this
    			// branch.
    			if (matchtypeid == 44) {// 主账户等于字段
    				
    				newRuScopeItemDTO.setMatchtypeid(3);//等于
    				int itemid = getRuBasevalueLastValue(bankAccount,
    						ruScopeItemDTO);
    				RuBaseValueDTO ruBaseValueDTO = new RuBaseValueDTO();
    				ruBaseValueDTO.setBasevalue(itemid);
    				newBasevalueset.add(ruBaseValueDTO);
    				
    				
    			} else {
    				//复制规则值
    				newRuScopeItemDTO.setBasevalue(ruScopeItemDTO.getBasevalue());
    				newRuScopeItemDTO.setMatchtypeid(ruScopeItemDTO.getMatchtypeid());
    				
    				Set basevalueset = ruScopeItemDTO.getBasevalueset();
    				Iterator basevalueIt = basevalueset.iterator();
    				while (basevalueIt.hasNext()) {
    					RuBaseValueDTO ruBaseValueDTO = (RuBaseValueDTO) basevalueIt.next();
    					RuBaseValueDTO newRuBaseValueDTO = new RuBaseValueDTO();
    					newRuBaseValueDTO.setBasevalue(ruBaseValueDTO.getBasevalue());
    					
    					newBasevalueset.add(newRuBaseValueDTO);
    				}
    			}
    		}
    		scopeRu.add(newRuScopeSubDTO);
    	}
    }
    
    /**
     * 根据帐户及规则设置找到对应的流水号
     * 例如，规则设置为：某某字段,城市或某某字段,区县，账户根据其找到对应的城市，根据城市找到对应的区县，在返回区县的流水号，规则设置可以是多级嵌套
     * @param bankAccount
     * @param ruScopeItemDTO
     * @return
     * @throws AppException
     */
    private int getRuBasevalueLastValue(CommonElementDTO bankAccount,
    		RuScopeItemDTO ruScopeItemDTO) throws AppException {
    	// Basevalue is a comma-separated path. The first segment is an element code that locates a
    	// table, and the second is a column whose value is read from the account's data map. Each
    	// further segment is a column looked up in the previous column's source table; the record
    	// of that column's source element with the current id is loaded, and that column is read.
    	// Example "E,C1,C2": the account's c1 is "12"; C2 is found in C1's source table; element
    	// 12 of C2's source element is loaded, its c2 is "7", and 7 is returned.
    	String elementCode = ruScopeItemDTO.getBasevalue();
    	if (elementCode.indexOf(",") == -1) {
    		throw new AppException("0", new StringBuffer()
    				.append("规则设置错误，").append(ruScopeItemDTO.getElementcode())
    				.append("等于的值必须要选择到字段！").toString());
    	} else {
    		String[] elements = elementCode.split(",");
    		String sElementCode = elements[0];
    		// elements[0] is used only to find the table for the first column; its value is never
    		// read from the account.
    		String tablecode = this.dicservice.findPhysicalTable(sElementCode);
    		ColumnDTO column = this.dicservice.findColumnByColumnCode(tablecode,
    				elements[1]);
    		String sItemid = (String) bankAccount.getDataMap().get(
    				column.getColumncode().toLowerCase());
    		// A missing or empty first value throws with the table code and the account item id;
    		// an empty value later in the path throws with that table and that record's id.
    		if (null != sItemid && !"".equals(sItemid)) {// 只有不为空的情况
    			int itemid = new Integer(sItemid).intValue();
    			for (int i = 2; i < elements.length; i++) {
    				sElementCode = elements[i];
    				tablecode = column.getSourcetable();
    				column = this.dicservice.findColumnByColumnCode(tablecode,
    						sElementCode);
    				CommonElementDTO commonElementDTO = this.dicservice
    						.findElementInfo(column.getSourceelement(), itemid);
    				sItemid = (String) commonElementDTO.getDataMap().get(
    						column.getColumncode().toLowerCase());
    				if (null == sItemid || "".equals(sItemid)) {
    					throw new AppException(
    							"0",
    							new StringBuffer().append(tablecode)
    									.append("表中流水号为")
    									.append(commonElementDTO.getItemid())
    									.append("的记录").append(
    											column.getColumncode()).append(
    											"字段为空！").toString());
    				}
    				itemid = new Integer(sItemid).intValue();
    			}
    			// With exactly two segments the loop does not run, and the id read from the
    			// account itself is returned.
    			return itemid;
    		} else {
    			throw new AppException("0", new StringBuffer()
    					.append(tablecode).append("表中流水号为").append(
    							bankAccount.getItemid()).append("的记录").append(
    							column.getColumncode()).append("字段为空！")
    					.toString());
    		}
    	}
    }
    
    /**
     * 生成规则的时候按“默认的规则”复制一份来替换掉现在的“默认的规则”，并对其中的“主账户等于”进行实化
     * 重新生成之前，要删除之前生成的规则
     * @param bacalrutypeid
     * @throws AppException
     */
    public BankAccCalRuTypeDTO createBankAccCalRuByType(int bacalrutypeid) throws AppException {
    	// Regeneration: rules previously generated from this type's default rule are deleted, then
    	// accounts of the type's account type with no rule of this type get one generated, and the
    	// type is marked INITED and saved.
    	BankAccCalRuTypeDTO bankAccCalRuTypeDTO=this.find(bacalrutypeid);
    	
    	//清理掉之前已经生成的规则
    	List bankAccCalRuDTOs = this.bankAccCalRuBPO.findBankAccCalRuByDefaultRuCreate(bacalrutypeid);
    	Iterator bankAccCalRuDTOIt = bankAccCalRuDTOs.iterator();
    	while (bankAccCalRuDTOIt.hasNext()) {
    		BankAccCalRuDTO bankAccCalRuDTO = (BankAccCalRuDTO) bankAccCalRuDTOIt.next();
    		bankAccCalRuBPO.deleteBankAccCalRu(bankAccCalRuDTO);
		}
    	
        //提供组装规则所需要的一些数据。
        int bankaccttypeid = bankAccCalRuTypeDTO.getBankaccttypeid();
        // 根据bankaccttypeid找到尚无该类型计算规则的银行帐户，并为其生成银行账户计算规则
        StringBuffer query = new StringBuffer();
        // Where fragment passed to the dictionary query. For account type 3 and rule type 8 it
        // reads "type=3 and not exists(select * from t_pabankaccountcalru r where r.bankaccountno
        // = itemid and r.bacalrutypeid = 8)", so accounts that still hold a rule of this type
        // after the cleanup are excluded.
        query.append(new StringBuffer().append("type=")
                .append(bankaccttypeid).toString());
        query
                .append(new StringBuffer()
                        .append(" and not exists(select * from t_pabankaccountcalru r where r.bankaccountno = itemid and r.bacalrutypeid = ")
                        .append(bacalrutypeid).append(")").toString());
        List list = this.dicservice.findElementCodeByElement(ELEMENT_BANKACCOUNT,
                query.toString());
        String tableCode = this.dicservice
                .findPhysicalTable(ELEMENT_BANKACCOUNT);
        // Table metadata supplies the key, code, name and other column names needed to read each
        // row map.
        TableDTO tableDTO = this.dicservice.findTableByCode(tableCode);

        Iterator bankAccountIt = list.iterator();

        while (bankAccountIt.hasNext()) {
            Map map = (Map) bankAccountIt.next();
            CommonElementDTO bankAccount = this.MapConversionToCommonElementDTO(
                    tableDTO, map);
            this.createBankAccCalRuByBankAccountAndType(bankAccount, bankAccCalRuTypeDTO);
        }
        
        // INITED is saved only after every account has been processed; an exception partway leaves
        // the stored flag unchanged.
        bankAccCalRuTypeDTO.setInitialize(BankAccCalRuTypeDTO.INITED);
        bankAcctCalRuTypeDAO.update(bankAccCalRuTypeDTO);
        return bankAccCalRuTypeDTO;
    }
    
    /**
     * Builds an element DTO from a raw row, using the table's configured column names in lowercase
     * as map keys; absent values leave a field unset. Super id, leaf flag and level must be
     * Strings holding numbers, and the dates must be Date objects, or the casts fail.
     */
    private CommonElementDTO MapConversionToCommonElementDTO(TableDTO tableDTO,
            Map map) {
        CommonElementDTO commonDTO = new CommonElementDTO();
        Object value = map.get(getColumnName(tableDTO.getKeycolumn()));
        if (value != null) {
            commonDTO.setItemid(value);
        }

        value = map.get(getColumnName(tableDTO.getCodecolumn()));
        if (value != null) {
            commonDTO.setCode(value);
        }

        value = map.get(getColumnName(tableDTO.getNamecolumn()));
        if (value != null) {
            commonDTO.setName(value.toString());
        }

        value = map.get(getColumnName(tableDTO.getSupercolumn()));
        if (value != null) {
            commonDTO.setSuperid(new BigDecimal((String) value));
        }

        value = map.get(getColumnName(tableDTO.getIsleafcolumn()));
        if (value != null) {
            commonDTO.setIsleaf(new BigDecimal((String) value));
        }

        value = map.get(getColumnName(tableDTO.getLevelnocolumn()));
        if (value != null) {
            commonDTO.setLevelno(new BigDecimal((String) value));
        }

        value = map.get(getColumnName(tableDTO.getStartdatecolumn()));
        if (value != null) {
            commonDTO.setStartdate((Date) value);
        }

        value = map.get(getColumnName(tableDTO.getEnddatecolumn()));
        if (value != null) {
            commonDTO.setEnddate((Date) value);
        }

        // The code alias is read under the fixed key "codealias", not under a configured column
        // name.
        value = map.get("codealias".toLowerCase());
        if (value != null) {
            commonDTO.setCodealias(value.toString());
        }

        // The whole row is kept as the data map, which getRuBasevalueLastValue reads when it
        // resolves field paths.
        commonDTO.setDataMap(map);
        return commonDTO;
    }

    /**
     * Lowercases a configured column name so it matches the row keys; null stays null.
     */
    private String getColumnName(String columnName) {
        if (columnName != null) {
            return columnName.toLowerCase();
        }
        return null;
    }

    /**
     * 取账户计算规则类型信息
     * 
     * @param bankacctcalrutypeclsid 账户计算规则类型
     * @throws AppException
     */
	public List findByCls(int bankacctcalrutypeclsid) throws AppException {
		// The argument is the group id, which checkData requires to be non-zero on saved types.
		return this.bankAcctCalRuTypeDAO.findByCls(bankacctcalrutypeclsid);
	}
}
