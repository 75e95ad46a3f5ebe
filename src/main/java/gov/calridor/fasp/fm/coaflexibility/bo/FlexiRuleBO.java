/*
 * Validates, saves, deletes and queries chart-of-accounts flexibility rules, with their element
 * items, grouped item values and detail values, plus the compages rows tied to them. Storage goes
 * through an IFlexInfoDAO, and lookups go through element, account, dictionary and paternity
 * services injected by setters. createCoaFlexiRuleAndSubItem first runs checkCoaCompageRule. That
 * check rejects a "-1" account, a second rule for one account under an islegal-1 flexibility, a
 * duplicate item set, and value groups that overlap on every checked item. It then deletes any
 * rule with the same id and inserts the rule, items, item values and detail values in that order,
 * while deleteCoaFlexiRuleAndSubItem reads all children before removing them child-first. Several
 * methods assemble SQL text for the DAO, doubling single quotes in string values, and
 * findTermEndBal sums DAO balances per condition map for the first non-legal flexibility of a
 * table type.
 */
package gov.calridor.fasp.fm.coaflexibility.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.coaflexibility.dao.IFlexInfoDAO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaCompagesDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleEItemMutiValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 科目补齐与科目上收BO
 */
public class FlexiRuleBO {
	
	
	
	/**
	 * 字典查询接口
	 */
	private IDictionary dicservice;
	/**
	 * 字典查询接口得get，set方法
	 * @param dicservice 字典查询接口
	 */
	public void setDicservice(IDictionary dicservice) {
		this.dicservice = dicservice;
	}

/**
 * 元素Bpo操作接口
 */
	private IElementService elementBPO;
	/**
	 * 元素Bpo操作接口 get，set方法
	 * @param elementBPO 元素Bpo操作接口
	 */
	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}
	/**
	 * 专款账户bpo接口
	 */
	private IFmAccountService theFmAccountBPO;
	/**
	 * 专款账户bpo接口的get，set方法
	 * @param theFmAccountBPO 专款账户bpo接口
	 */
	public void setTheFmAccountBPO(IFmAccountService theFmAccountBPO) {
		this.theFmAccountBPO = theFmAccountBPO;
	}
	/**
	 * 元素值bpo方法
	 */
	private IElementCodeService elementCodeBPO;
	/**
	 * 元素值bpo方法的get，set方法
	 * @param elementCodeBPO 元素值bpo方法
	 */
	public void setElementCodeBPO(IElementCodeService elementCodeBPO) {
		this.elementCodeBPO = elementCodeBPO;
	}
	/**
	 * 灵活性信息DAO接口
	 */
	private IFlexInfoDAO flexInfoDAO;
	/**
	 * 灵活性信息DAO接口的set，get方法
	 * @param flexInfoDAO 灵活性信息DAO接口
	 */
	public void setFlexInfoDAO(IFlexInfoDAO flexInfoDAO) {
		this.flexInfoDAO = flexInfoDAO;
	}
	/** 科目异名BPO */
	private IPaternityService paternityBPO;
	/**
	 * Injected like the other services; checkCoaCompageRule uses it to swap a paternity item's
	 * code for its source element before building the duplicate-rule condition.
	 */
	public void setPaternityBPO(IPaternityService paternityBPO) {
		this.paternityBPO = paternityBPO;
	}
	
	
	/**
     * 判断现用科目是否在灵活性补齐记录中被引用.
     * @param srcAccountDTO 被修改的账户
     * @param destAccountDTO 修改后的账户对象.
     * @return true ：表示被引用，false 表示没有被引用
     * @throws AppException 操作失败时抛出的异常对象
     */
    public boolean checkAccountReferedByFlexibility(FmAccountDTO srcAccountDTO, FmAccountDTO destAccountDTO) throws AppException {
    	// With either account missing there is nothing to compare, so the method reports the
    	// account as not referenced.
    	if ((null == srcAccountDTO) || (null == destAccountDTO)) {
    		return false;
    	}
    	
    	Integer srcDataModel = srcAccountDTO.getBuilddatamodel();
    	Integer destDataModel = destAccountDTO.getBuilddatamodel();
    	// The source account id drives both DAO lookups below, so only rules tied to the account
    	// as it was before the edit are considered.
    	Integer srcAcctid = new Integer(srcAccountDTO.getAcctid());
    	
    	// If either build data model is null, neither branch runs and the method falls through to
    	// false.
    	if ((null != srcDataModel) && (null != destDataModel)) {
    		// A changed build data model counts as a reference as soon as any rule uses the source
    		// account, since the DAO returns a count and anything above zero means referenced.
    		if (!srcDataModel.equals(destDataModel)) {
    			if (this.findCoaFlexiRuleByAccount(srcAcctid) > 0) {
    				return true;
    			}    			
    		} else {
    			// 先找出在源专款账户中新增加的元素
    			Iterator srcAcctElementIt = srcAccountDTO.getElementset().iterator();
    			// The destination elements are copied to an array once so that the array can be
    			// rescanned in full for every source element.
    			Object[] destAcctEleItemArray = destAccountDTO.getElementset().toArray();
    			
    			while (srcAcctElementIt.hasNext()) {
    				int eleFoundCounter = 0;
    				FmAcctElementDTO srcAcctEleItem = (FmAcctElementDTO)srcAcctElementIt.next();
    				for (int i = 0; i < destAcctEleItemArray.length; i++) {
    					FmAcctElementDTO destAcctEleItem =(FmAcctElementDTO)destAcctEleItemArray[i];
    					// Elements are matched by acctelementid, and only whether the counter
    					// stays at zero matters, not how many matches were found.
    					if (destAcctEleItem.getAcctelementid() == srcAcctEleItem.getAcctelementid()) {
    						eleFoundCounter++;
    					}
    				}
    				
    				// A source element absent from the destination returns true when any rule uses
    				// this account with that element code, and the first such hit ends the scan.
    				// For example, with source {A, B} and destination {A}, only B is looked up.
    				if (eleFoundCounter == 0) {
    					if (this.findCoaFlexiRuleByAcctAndElement(srcAcctid, srcAcctEleItem.getElementcode()) > 0) {
    						return true;
    					}
    				}
    			}
    		}
    	}
    	
    	return false;
    }

	
	
	
	
	/**
	 * Validation run before saving a rule; it returns normally when no conflict exists and throws
	 * AppException at the first conflict found. It needs ruleDTO to carry a flexinfo whose
	 * flexibilityid the DAO can resolve, because flexInfoDTO is read without a null check. The
	 * item and value checks only run when both lists are non-null and non-empty.
	 */
	public void checkCoaCompageRule(CoaFlexiRuleDTO ruleDTO, List elementItems, List elementItemValues, List multiValues) throws AppException {
		//检查现用科目，如果不为空是否有冲突
		String account = ruleDTO.getAccount();
		// Collects one condition per element item; the conditions are joined with OR and trimmed
		// into CoatypeSql for the duplicate-rule check.
		StringBuffer sql = new StringBuffer();
		String CoatypeSql = "";
		Integer flexID = ruleDTO.getFlexinfo().getFlexibilityid();
        // The flexibility is reloaded by id so that its islegal flag, not the copy held in
        // ruleDTO, decides the one-rule-per-account check.
        FlexInfoDTO flexInfoDTO = this.flexInfoDAO.findFlexInfoByFlexID(flexID);
        //不能定义账户规则"-1"
        if (null != account && !"".equalsIgnoreCase(account)) {
        	// Only the trimmed text "-1" is rejected; a null or empty account skips this check.
        	if ("-1".equalsIgnoreCase(account.trim())) {
        		throw new AppException("101033");
        	}
        }
        //legal的灵活性下同一账户只能有一条规则
        if (flexInfoDTO.getIslegal() == 1) {
        	// Only the first rule found for the account is compared, and saving the same rule id
        	// again passes, so editing an existing rule is not treated as a second rule.
        	List flexiRuleList = this.findCoaFlexiRuleByAccount(flexInfoDTO.getFlexibilityid(), account);
        	if (null != flexiRuleList && !flexiRuleList.isEmpty()) {
        		if (!((CoaFlexiRuleDTO) flexiRuleList.get(0)).getFlexiruleid().equals(ruleDTO.getFlexiruleid())) {
        			throw new AppException("101031");
        		}
        	}        		
        }
        
        //检查元素与元素值看是否有冲突
        if (null != elementItems && null != elementItemValues) {
        	// If either list is empty, no item or group checks run at all.
        	if (!elementItems.isEmpty() && !elementItemValues.isEmpty()) {
        		// Items are keyed by their original coacode before any paternity substitution, and
        		// a later item with the same code replaces an earlier one;
        		// checkCoaCompageRuleForGroup iterates this map.
        		Map maps = new HashMap();
        		int itemsize = elementItems.size();

        		for(int k = 0; k < itemsize; k++)
        		{
        			CoaFlexiRuleElementItemDTO tmpItemDTO = (CoaFlexiRuleElementItemDTO)elementItems.get(k);
        			String tmpCOACode = tmpItemDTO.getCoacode();
        			
        			maps.put(tmpCOACode, tmpItemDTO);
        			
        			//对于异名科目，取其来源元素
        			if(tmpItemDTO.getCoatype().intValue() == CoaFlexiRuleElementItemDTO.COATYPE_PARENT)
        			{
        			        // From here on tmpCOACode holds the source element, so the SQL below
        			        // compares the stored item against the source element and not the
        			        // paternity code itself.
        			        tmpCOACode = this.paternityBPO.findSourceElementByPaternCode(tmpCOACode, flexID);

        			}
        			
        	        // Each item adds "coasort = n AND (a non-paternity row with this code OR a
        	        // paternity row whose split maps to this source element) OR". The code is
        	        // quoted with single quotes doubled.
        	        sql.append(" t.coasort = ").append(tmpItemDTO.getCoasort())
        	        .append(" AND (t.coatype <> 1 AND t.coacode = '")
        	        .append(String.valueOf(tmpCOACode).replace("'", "''")).append("' OR t.coatype = 1 AND EXISTS")
        	        .append("(SELECT 3 FROM t_coapaternityspilt p WHERE p.paternitycode = t.coacode")
        	        .append(" AND p.flexibilityid = ").append(flexID)
        	        .append(" AND p.sourceelement = '").append(String.valueOf(tmpCOACode).replace("'", "''")).append("')) OR");
        		}
        		CoatypeSql = sql.toString();
        		// Cuts at the last "OR" to drop the trailing connector. For example, "c1 OR c2 OR"
        		// becomes "c1 OR c2 ".
        		if (CoatypeSql.trim().length() > 0) {
        			CoatypeSql = CoatypeSql.substring(0, CoatypeSql.lastIndexOf("OR"));
        		}               
	        	// The duplicate-rule check runs before any group comparison, so a rule repeating
	        	// an existing item set is rejected first.
	        	this.checkRuleItems(flexID, account, ruleDTO.getFlexiruleid(), itemsize, CoatypeSql);
        		// Values are grouped by groupno and then by coacode within each group. A later
        		// value with the same group and code replaces the earlier one.
        		Map elementItemValueMaps = new HashMap();
        		CoaFlexiRuleElementItemValueDTO elementItemValueDTO = null;
        		
        		for (int i = 0; i < elementItemValues.size(); i ++) {
        			elementItemValueDTO = (CoaFlexiRuleElementItemValueDTO)elementItemValues.get(i);
        			// The first value seen for a group number creates that group's inner map;
        			// later values reuse it.
        			if (null == elementItemValueMaps.get(elementItemValueDTO.getGroupno())) {
    					Map map = new HashMap();
    					map.put(elementItemValueDTO.getCoacode(), elementItemValueDTO);
    					elementItemValueMaps.put(elementItemValueDTO.getGroupno(), map);
    				} else {
    					((HashMap)elementItemValueMaps.get(elementItemValueDTO.getGroupno())).put(elementItemValueDTO.getCoacode(), elementItemValueDTO);
    				}  				
        		}
        		// Compares the collected groups pairwise against each other using the item map
        		// built above.
        		this.checkCoaCompageRuleForGroup(elementItemValueMaps, multiValues, maps);
	        }
        }
    }

    /**
     * 校验规则项是否与已有规则重复
     * @param desFlexInfoDTO 灵活性ID
     * @param account 账户
     * @param ruleId 规则ID
     * @param elementSize 规则元素个数
     * @param CoatypeSql 元素条件SQL
     * @throws AppException 存在重复规则时抛出的异常对象
     */
    private void checkRuleItems(Integer desFlexInfoDTO, String account,
        Integer ruleId, int elementSize, String CoatypeSql)
        throws AppException {
        // The DAO signals a match by returning a non-blank message, which is placed in the error
        // parameters under "<coacompagesrule>". A null or blank result passes.
        String msg = this.flexInfoDAO.checkRuleItems(desFlexInfoDTO, account, ruleId, elementSize, CoatypeSql);
        if (null != msg && !"".equalsIgnoreCase(msg.trim())) {
            HashMap serMap = new HashMap();
            serMap.put("<coacompagesrule>", msg);
            throw new AppException("101032", serMap, "E");
        }
    }
    
    /**
     * Checks every pair of groups once (i < j); three groups give pairs (0,1), (0,2) and (1,2). A
     * pair passes as soon as one checked item has values that do not share any code. If every
     * checked item overlaps, an AppException is thrown.
     */
    private void checkCoaCompageRuleForGroup(Map groupDatas, List multiValues, Map items) throws AppException {
    	Map group1 = null;
    	Map group2 = null;
    	List keys = null;
    	CoaFlexiRuleElementItemValueDTO group1Data = null;
    	CoaFlexiRuleElementItemValueDTO group2Data = null;
    	
    	int isPass = 1;//分组之间是否存在冲突
    	
    	int overlap = 1;
    	Iterator it = null;
		CoaFlexiRuleElementItemDTO tmpDTO = null;

    	keys = new ArrayList(groupDatas.keySet());
    	int groupSize = keys.size();
    	
    	for (int i = 0; i < groupSize; i++) {
    		group1 = (HashMap)groupDatas.get(keys.get(i));
    		
    		for (int j = i + 1; j < groupSize; j++) {
    			group2 = (HashMap)groupDatas.get(keys.get(j));
    			// overlap is reset to 1 for each pair, so a pair with no item of coatype above 1
    			// ends up counted as conflicting.
    			overlap = 1;
    			it = items.keySet().iterator();
    			//判断这两个组是否存在没有冲突的
				while (it.hasNext()) {
					tmpDTO = (CoaFlexiRuleElementItemDTO)items.get(it.next());
					// Items with coatype 0 or 1 take no part in the group comparison.
					if(tmpDTO.getCoatype().intValue() <= 1){
						continue;
					}
					String coacode = tmpDTO.getCoacode();

					// Both groups are looked up by the same coacode, so the two values passed on
					// always belong to the same element.
					group1Data = (CoaFlexiRuleElementItemValueDTO)group1.get(coacode);
					group2Data = (CoaFlexiRuleElementItemValueDTO)group2.get(coacode);

					overlap = this.checkCoaCompageRuleForItemValue(group1Data, group2Data, multiValues);
					// One non-overlapping item is enough to separate the two groups, so the
					// remaining items are not checked.
					if (overlap == 0) { 
						break;
					}
				}
				// Reaching this point with overlap above zero means every checked item overlapped,
				// so the two groups cover the same combinations.
				if (overlap > 0) {
					throw new AppException("101030");
				}
    		}
    	}
    }
        
    /**
     * 比较科目项目值下面是否定义同样的值
     * @param elementItemValue1
     * @param elementItemValue2
     * @return 1：有同样的值，0：没有同样的值
     * @throws AppException
     */
    private int checkCoaCompageRuleForItemValue(CoaFlexiRuleElementItemValueDTO elementItemValue1, CoaFlexiRuleElementItemValueDTO elementItemValue2, List multiValues) throws AppException {
    	// If either value type is 0, the product is 0 and the pair is treated as overlapping
    	// without any query. For example, 0 × 2 = 0 returns 1.
    	if (1 * elementItemValue1.getValuetype().intValue() * elementItemValue2.getValuetype().intValue() == 0) {
    		return 1;
    	}
 
    	List elementCommonValues = null;
    	// The physical table is taken from the first value's code; the caller guarantees both
    	// values share that code.
    	String elementcode = this.elementBPO.findPhysicalTable(elementItemValue1.getCoacode());
		String sql1 = this.getRuleItemSql(elementcode, elementItemValue1, multiValues);
		String sql2 = this.getRuleItemSql(elementcode, elementItemValue2, multiValues);
		StringBuffer tmpSql = new StringBuffer();
		// The two conditions are ANDed, so the DAO returns only codes that satisfy both values.
		// Any row found means the values overlap and 1 is returned.
		tmpSql.append(" (").append(sql1).append(") and (").append(sql2).append(") ");
		elementCommonValues = this.flexInfoDAO.findRepeatCodes(elementcode, tmpSql.toString());
		//如果有共同元素，说明补齐规则和上收规则是冲突的
    	if (null != elementCommonValues && !elementCommonValues.isEmpty()) {
    		return 1;
    	}
    	
    	return 0;
    }
    
    
    /**
     * 根据补齐规则里面的元素项值拼出SQL
     * @param elementcode 元素物理表名
     * @param elementItemValueDTO 元素项值
     * @param multiValues 元素项值的详细信息
     * @return 条件SQL
     * @throws AppException
     */
    private String getRuleItemSql(String elementcode, CoaFlexiRuleElementItemValueDTO elementItemValueDTO, List multiValues) throws AppException {
    	// Turns one item value into a WHERE fragment on t.itemid or t.levelno according to
    	// valuetype. Value types 1 and 2 fill param1 directly, while the level types only fill
    	// sql, which is copied afterwards.
    	StringBuffer sql = new StringBuffer();
    	String param1 = "";
    	Iterator mutiValueIt = null;
    	CoaFlexiRuleEItemMutiValueDTO multiValueDTO = null;
    	
    	switch (elementItemValueDTO.getValuetype().intValue()) {
    		//按明细
    		case 1:
    			// For detail values, multiValues must be non-null; entries are picked by matching
    			// flexiruleitemvalueid.
    			mutiValueIt = multiValues.iterator();
    			int flexiRuleEleItemId = elementItemValueDTO.getFlexiruleitemvalueid().intValue();
    			
    			while (mutiValueIt.hasNext()) {
    				multiValueDTO = (CoaFlexiRuleEItemMutiValueDTO)(mutiValueIt.next());
    				if (multiValueDTO.getFlexiruleitemvalueid().intValue() == flexiRuleEleItemId) {
    					// Each matching detail adds an equality joined by "or". For example,
    					// values 11 and 12 give " t.itemid = 11 or  t.itemid = 12 or ".
    					sql.append(" t.itemid = ").append(multiValueDTO.getItemvalue()).append(" or ");
    				}
    			}	
    			param1 = sql.toString();
    			int pos = param1.lastIndexOf("or");
    			// Drops the trailing "or"; when nothing matched, param1 stays empty.
    			if (pos > 0) {
    				param1 = param1.substring(0, pos);
    			}
    			break;
    		//范围
    		case 2:
    			// The range is inclusive at both ends.
    			sql.append(" t.itemid >= ").append(elementItemValueDTO.getValuestart())
    				.append(" and t.itemid <= ").append(elementItemValueDTO.getValueend());
    			param1 = sql.toString();
    			break;
    		case 3:
    			// Type 3 selects rows at the deepest level present in the element's physical
    			// table.
    			sql.append(" t.levelno = (select max(levelno) from ").append(elementcode).append(")");
    			break;
    		case 4:
    			sql.append(" t.levelno = ").append(elementItemValueDTO.getLevelno());
    			break;
    		case 5 :
    			sql.append(" t.levelno > ").append(elementItemValueDTO.getLevelno());
    			break;
    		case 6 :
    			sql.append(" t.levelno >= ").append(elementItemValueDTO.getLevelno());
    			break;
    		case 7 :
    			sql.append(" t.levelno < ").append(elementItemValueDTO.getLevelno());
    			break;
    		default :
    			 // Any value type not listed above is treated as "level less than or equal".
    			 sql.append(" t.levelno <= ").append(elementItemValueDTO.getLevelno());
    	}
    	// The level cases leave param1 empty, so their condition is taken from sql here.
    	if (param1.length() == 0) {
    		param1 = sql.toString();
    	}
    	
		// A groupdirect of 0 negates the condition. For example, range 10..20 becomes " not (
		// t.itemid >= 10 and t.itemid <= 20 ) ".
		if (elementItemValueDTO.getGroupdirect().intValue() == 0) {
			param1 = new StringBuffer().append(" not (").append(param1).append(" ) ").toString();
		}
		
    	return param1;
    }
    
	
    /**
     * 创建一个科目补齐规则
     * @param ruleDTO 科目补齐规则
     * @return 新增的科目补齐规则对象
     * @throws AppException
     */
    public CoaFlexiRuleDTO createCoaFlexiRule(CoaFlexiRuleDTO ruleDTO) throws AppException{
    	// Every rule created here is flagged with isupdate 1. The DTO returned by the DAO, not the
    	// argument, supplies the id used by createCoaFlexiRuleAndSubItem.
    	Integer tmpValue = new Integer(1);
    	ruleDTO.setIsupdate(tmpValue);
        return this.flexInfoDAO.createCoaFlexiRule(ruleDTO);
    }
    
    /**
     * 创建一个科目补齐规则以及它的子项
     * @param ruleDTO 科目补齐规则
     * @param elementItems 规则里面的元素对象
     * @param elementItemValues 规则里面的元素项值对象
     * @param multiValues 规则里面的元素项值的详细信息
     * @return 新增的科目补齐规则对象的id
     * @throws AppException
     */
    public Integer createCoaFlexiRuleAndSubItem(CoaFlexiRuleDTO ruleDTO, List elementItems, List elementItemValues, List multiValues) throws AppException{
        ruleDTO.getAccount();

        // Validation runs before any delete or insert, so a conflicting rule leaves the stored
        // data untouched.
        this.checkCoaCompageRule(ruleDTO, elementItems, elementItemValues, multiValues);

        // Saving under an id that already exists removes the old rule, its children, its compages
        // rows and its data-table rows first, so an edit is a delete followed by a fresh insert.
        CoaFlexiRuleDTO existsCoaFlexiRuleDTO = this.findCoaFlexiRuleById(ruleDTO.getFlexiruleid());
        if (null != existsCoaFlexiRuleDTO) { //说明原来有一个相同的科目补齐规则，现在只需要删除就可以了
            this.deleteCoaFlexiRuleAndSubItem(existsCoaFlexiRuleDTO.getFlexiruleid());
        }
        
        // Children are linked to the id returned by this insert, not to the id carried in ruleDTO.
        CoaFlexiRuleDTO coaFlexiRuleDTO = this.createCoaFlexiRule(ruleDTO);
        Integer flexiRuleId = coaFlexiRuleDTO.getFlexiruleid();
        
        int tmpValue = 0;
        CoaFlexiRuleElementItemDTO elementItemDTO = null;
        CoaFlexiRuleElementItemValueDTO elementItemValueDTO = null;
    	// elementItems and elementItemValues are dereferenced without null checks here, unlike in
    	// checkCoaCompageRule.
    	int itemSIze = elementItems.size();
        for (int i = 0; i < itemSIze; i ++) {
        	elementItemDTO = (CoaFlexiRuleElementItemDTO)elementItems.get(i);
        	elementItemDTO.setCoaflexirule(coaFlexiRuleDTO);//将elementItemDTO的ruleID设置为coaFlexiRuleDTO
        	this.flexInfoDAO.createCoaFlexiRuleElementItem(elementItemDTO);//增加到数据库中去
            
            // Values are matched to items by coacode, so the values from every group for that code
            // are attached to this item.
            for (int j = 0; j < elementItemValues.size(); j ++) {
            	elementItemValueDTO = (CoaFlexiRuleElementItemValueDTO)elementItemValues.get(j);
            	if (elementItemDTO.getCoacode().equals(elementItemValueDTO.getCoacode())) {
	            	 // The incoming value id is kept before it is cleared; detail values still
	            	 // point at this old id and are relinked through it.
	            	 tmpValue = elementItemValueDTO.getFlexiruleitemvalueid();
	            	 elementItemValueDTO.setFlexiruleid(flexiRuleId);
	            	 elementItemValueDTO.setCoaflexiruleelementitem(elementItemDTO);
	            	 //clear flexiruleitemvalueid
	            	 elementItemValueDTO.setFlexiruleitemvalueid(null);
	            	 // Detail values are relinked by reading flexiruleitemvalueid back from this
	            	 // same DTO after the insert.
	            	 this.flexInfoDAO.createCoaFlexiRuleElementItemValue(elementItemValueDTO);
            		 if (null != multiValues && multiValues.size() > 0) {
            			 for (int k = 0; k < multiValues.size(); k ++) {
            				 CoaFlexiRuleEItemMutiValueDTO eItemMutiValueDTO = (CoaFlexiRuleEItemMutiValueDTO)multiValues.get(k);
            				 // Only details that point at the old value id are given the new id
            				 // and inserted. For example, details pointing at 7 move to whatever
            				 // id the value gets from this insert.
            				 if (eItemMutiValueDTO.getFlexiruleitemvalueid().intValue() == tmpValue) {
            					 eItemMutiValueDTO.setFlexiruleitemvalueid(elementItemValueDTO.getFlexiruleitemvalueid());
            					 this.flexInfoDAO.createCoaFlexiRuleEItemMutiValue(eItemMutiValueDTO);
            				 }
            			 }        				                                                                            			 
            		 }                                                                           			 
            	 }
            }            
        }

        return flexiRuleId;
    }

	/**
	 * 判断元素是否被某一账户引用
	 * @param srcAcctId 账户ID
	 * @param elementItemDTO 字典表元素
	 * @throws AppException 操作失败时抛出的异常对象
	 */
	private void checkElementRefered(String srcAcctId, CoaFlexiRuleElementItemDTO elementItemDTO) throws AppException{
		// A null item passes without any check. Otherwise the account is loaded by parsing
		// srcAcctId as an Integer.
		if (null != elementItemDTO) {
			String srcAcctCode = elementItemDTO.getCoacode();
			
			Set AcctSet = this.theFmAccountBPO.findFmAccountByID(new Integer(srcAcctId)).getElementset();
			
			Iterator it = AcctSet.iterator();
			FmAcctElementDTO fmAcctEleDTO = null;
			while (it.hasNext()) {
				fmAcctEleDTO = (FmAcctElementDTO)it.next();
				// A match ignores case and surrounding spaces on both codes. When no element of
				// the account matches, an error carrying the item name is thrown.
				if (fmAcctEleDTO.getElementcode().trim().equalsIgnoreCase(srcAcctCode.trim())) {
					return;
				}
			}
			
			HashMap tmpMap = new HashMap();
			tmpMap.put("<elementName>", elementItemDTO.getCoaname());
			throw new AppException("101028", tmpMap, "E");				
		}
    }
	
	/**
	 * 校验补齐科目是否存规则行数
	 * @param coaFlexiRuleDTO 科目补齐规则
	 * @throws AppException 操作失败时抛出的异常对象
	 */
	public void checkCoaRuleAccount(CoaFlexiRuleDTO coaFlexiRuleDTO)
	    throws AppException {
	    // Any rejection comes from the DAO; nothing is checked here.
	    this.flexInfoDAO.checkCoaRuleAccount(coaFlexiRuleDTO);
	}
	
    /**
     * 创建科目补齐规则里面的元素项值详细信息
     * @param itemValues 科目补齐规则里面的元素项值详细信息的列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public void createCoaFlexiRuleEItemMutiValue(List itemValues) throws AppException{
    	// Inserts in list order, one DAO call per entry; each entry must be a
    	// CoaFlexiRuleEItemMutiValueDTO.
    	Iterator it = itemValues.iterator();
    	while (it.hasNext()) {
    		this.flexInfoDAO.createCoaFlexiRuleEItemMutiValue((CoaFlexiRuleEItemMutiValueDTO)it.next());
    	}
    }
    
    /**
     * 创建科目元素对象
     * @param elementItems 科目元素的列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public void createCoaFlexiRuleElementItem(List elementItems) throws AppException{
    	// Inserts items one at a time in list order; the item-value and detail rows are written by
    	// their own methods.
    	Iterator it = elementItems.iterator();
    	while (it.hasNext()) {
    		this.flexInfoDAO.createCoaFlexiRuleElementItem((CoaFlexiRuleElementItemDTO)it.next());
    	}
    }
    
    /**
     * 创建科目元素项值
     * @param itemValues 科目元素项值的列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public void createCoaFlexiRuleElementItemValue(List itemValues) throws AppException{
    	// Inserts item values one at a time in list order.
    	Iterator it = itemValues.iterator();
    	while (it.hasNext()) {
    		this.flexInfoDAO.createCoaFlexiRuleElementItemValue((CoaFlexiRuleElementItemValueDTO)it.next());
    	}
    }
    
    /**
     * 创建科目上收规则
     * @param coaValues 科目上收规则的列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public void createCoaValues(List coaValues) throws AppException{
    	// The whole list goes to the DAO in a single call, unlike the per-entry create methods
    	// above.
    	this.flexInfoDAO.createCoaValues(coaValues);
    }
	
    /**
	 * 删除表值
	 * @param flexRecord 灵活性补齐记录
	 * @param ruleId 规则ID
	 * @throws AppException 操作失败时抛出的异常对象
	 */
	public void deleteCoaFlexiRecord(String flexRecord, Integer ruleId) throws AppException {
		// The table name and rule id are written into the SQL as given;
		// deleteCoaFlexiRuleAndSubItem passes the flexibility's data table name.
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM " );
		sb.append(flexRecord);
		sb.append(" WHERE flexiRuleid = " );		
		sb.append(ruleId);		
		this.flexInfoDAO.executesql(sb.toString());		
	}
	
    /**
     * 删除一个科目补齐规则
     * @param coaFlexiRuleDTO 科目补齐规则
     * @throws AppException 操作失败时抛出的异常对象
     */
    public void deleteCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRuleDTO) throws AppException{
        this.flexInfoDAO.deleteCoaFlexiRule(coaFlexiRuleDTO);
    }
    
    /**
     * 删除一个科目补齐规则以及它的子项
     * @param flexiRuleId 规则ID
     * @throws AppException 操作失败时抛出的异常对象
     */
    public void deleteCoaFlexiRuleAndSubItem(Integer flexiRuleId) throws AppException{
    	//首先查询规则项
    	List elementItems = this.findCoaFlexiRuleElementItemByRuleId(flexiRuleId);
    	//查询出规则
    	CoaFlexiRuleDTO ruleDTO = this.findCoaFlexiRuleById(flexiRuleId);
    	//查询规则项的详细值
        List eItemMutiValues = this.findCoaFlexiRuleEItemMutiValueByRuleId(flexiRuleId);
        //查询规则项的定义值
        List elementItemValues = this.findCoaFlexiRuleElementItemValueByRuleId(flexiRuleId);
        //删除规则项的详细值
        if (null != eItemMutiValues) {
            // All reads happen before the deletes, because the detail lookup goes through item
            // values that must still exist. The order is details, values, items, compages rows,
            // rule, then data-table rows. A null detail list, returned when the rule has no item
            // values, is skipped.
            this.deleteCoaFlexiRuleEItemMutiValue(eItemMutiValues);
        }
        //删除规则项的定义值
        this.deleteCoaFlexiRuleElementItemValue(elementItemValues);
        //删除规则项
        this.deleteCoaFlexiRuleElementItem(elementItems);
        //删除相应的科目补齐规则项
        this.deleteCoaValuesByRuleId(ruleDTO.getFlexiruleid());
        // 删除科目补齐规则对象
        this.deleteCoaFlexiRule(ruleDTO);
        //删除表值
        this.deleteCoaFlexiRecord(ruleDTO.getFlexinfo().getDatatablename(), flexiRuleId);
    }
    
    /**
     * 删除科目补齐规则里面的元素项值详细信息
     * @param itemValues 科目补齐规则里面的元素项值详细信息的列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public void deleteCoaFlexiRuleEItemMutiValue(List itemValues) throws AppException{
    	// Deletes each detail value with its own DAO call in list order.
    	Iterator it = itemValues.iterator();
    	while (it.hasNext()) {
    		this.flexInfoDAO.deleteCoaFlexiRuleEItemMutiValue((CoaFlexiRuleEItemMutiValueDTO)it.next());
    	}
    }
    
    /**
     * 删除科目补齐规则里面的元素项
     * @param elementItems 科目补齐规则里面的元素项列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public void deleteCoaFlexiRuleElementItem(List elementItems) throws AppException{
    	// Deletes each element item with its own DAO call in list order.
    	Iterator it = elementItems.iterator();
    	while (it.hasNext()) {
    		this.flexInfoDAO.deleteCoaFlexiRuleElementItem((CoaFlexiRuleElementItemDTO)it.next());
    	}
    }
    
    /**
     * 删除科目补齐规则里面的元素项值
     * @param elementItemValues 科目补齐规则里面的元素项值列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public void deleteCoaFlexiRuleElementItemValue(List elementItemValues) throws AppException{
    	// Deletes each item value with its own DAO call in list order.
    	Iterator it = elementItemValues.iterator();
    	while (it.hasNext()) {
    		this.flexInfoDAO.deleteCoaFlexiRuleElementItemValue((CoaFlexiRuleElementItemValueDTO)it.next());
    	}
    }
    
    /**
     * 删除科目上收记录
     * @param coaValues 科目上收记录列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public void deleteCoaValues(List coaValues) throws AppException{
    	// Deletes each compages row with its own DAO call; deleteCoaValuesByRuleId instead removes
    	// a rule's rows in one statement.
    	Iterator it = coaValues.iterator();
    	while (it.hasNext()) {
    		this.flexInfoDAO.deleteCoaValues((CoaCompagesDTO)it.next());
    	}
    }
    
    /**
     * 按灵活性、账户及上收规则删除科目上收记录
     * @param flexibilityId 灵活性ID
     * @param account 账户
     * @param coaCompagesRule 科目上收规则
     * @throws AppException 操作失败时抛出的异常对象
     */
    public void deleteCoaValuesByFlexIdAndAccountAndRule(Integer flexibilityId, String account, String coaCompagesRule) throws AppException{
    	StringBuffer sb = new StringBuffer();
    	sb.append("DELETE FROM t_coacompages ");
    	sb.append("WHERE flexibilityid = ").append(flexibilityId);
    	// 转义单引号，避免拼接的字符串值破坏SQL
    	sb.append(" AND ACCOUNT = '").append(String.valueOf(account).replace("'", "''")).append("'");
    	// With a null or empty rule, every compages row for the flexibility and account is
    	// deleted.
    	if (null != coaCompagesRule && !"".equals(coaCompagesRule)) {
    		sb.append(" AND coacompagesrule = '").append(coaCompagesRule.replace("'", "''")).append("'");
    	}
    	this.flexInfoDAO.executesql(sb.toString());
    }
    
    /**
     * 根据规则id删除科目上收规则
     * @param ruleId 规则ID
     * @throws AppException 操作失败时抛出的异常对象
     */
    public void deleteCoaValuesByRuleId(Integer ruleId) throws AppException{
    	// Removes every compages row of the rule in one statement.
    	StringBuffer sb = new StringBuffer();
    	sb.append("DELETE FROM t_coacompages ");
    	sb.append(" WHERE flexiruleid = ").append(ruleId);
    	this.flexInfoDAO.executesql(sb.toString());
    }
    
    /**
     * 查询全部的科目
     * @return 科目列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findAllCoaElement() throws AppException{
        return this.flexInfoDAO.findAllCoaElement();
    }
    
    /**
     * 查询规则对应的账户
     * @param flexiRuleId 规则ID
     * @return 始终返回null
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findAccountForRule(Integer flexiRuleId) throws AppException{
        return null;
    }
    
    /**
     * 特定灵活性、账户、规则中的科目
     * @param flexId 灵活性ID
     * @param accountId 账户ID
     * @param accountCodes 账户编码
     * @return 科目对象的列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findCoaAccount(Integer flexId, String accountId, String accountCodes) throws AppException{
    	// With no account code, the DAO is called without a code filter.
    	if ( null == accountCodes) {
    		return this.flexInfoDAO.findCoaAccount(flexId, accountId, null);
    	} 
    	
    	int startPos = 0;
    	int endPos = 0;    		
    	// Builds a quoted list of every dot-separated prefix of the code. For example, "101.02.03"
    	// gives "'101','101.02','101.02.03'".
    	StringBuffer sb = new StringBuffer("");
    	
    	// 依次取出编码的各级前缀（以"."分隔）
    	do {
    		String tmpAccountCode = null;
    		endPos = accountCodes.indexOf(".", startPos);
    		
    		// While a dot remains, the prefix ends before it; after the last dot, the whole code
    		// is used.
    		if (endPos > 0) {
    			tmpAccountCode = accountCodes.substring(0, endPos);
    		} else {
    			tmpAccountCode = accountCodes;
    		}
    		
    		if (sb.length() > 0) {
    			sb = sb.append(",");
    		}
    		sb.append("'");
    		sb.append(tmpAccountCode.replace("'", "''"));
    		sb.append("'");
    		// Once indexOf returns -1, startPos becomes 0 and the loop ends. A code without dots
    		// therefore yields just itself.
    		startPos = endPos + 1;
    	} while (startPos > 0);

    	return this.flexInfoDAO.findCoaAccount(flexId, accountId, sb.toString());
    }

    /**
     * 科目上收分页查询，带查询条件的
     * @param flexId 灵活性ID
     * @param accountId 账户ID
     * @param ruleId 科目上收规则
     * @param srcFieldCode 穿透值公式左侧
     * @param resultPagination 传入的分页对象，可以包括相关查询条件
     * @return 分页信息
     * @throws AppException 操作失败时抛出的异常对象
     */
    public PaginationDTO findCoacompages(Integer flexId, String accountId, Integer ruleId, 
        String srcFieldCode, PaginationDTO resultPagination) throws AppException{
    	// A null pagination is replaced by a default one, so the DAO always receives a pagination
    	// object.
    	if(null == resultPagination){
    		resultPagination = new PaginationDTO();   		
    	}
    	// Any positive allflag is normalized to 2; zero or negative values are passed on
    	// unchanged.
    	if(resultPagination.getAllflag() > 0){
    		resultPagination.setAllflag(2);
    	}
    	return this.flexInfoDAO.findCoacompages(flexId, accountId, ruleId, srcFieldCode, resultPagination);
    }
    
    /**
     * 查询补齐科目列表
     * @param flexId 灵活性ID
     * @param coaCode 科目上收规则
     * @param paragraph 规则条文
     * @param pagination 分页对象,用于分页的
     * @return 列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findCoacompagesByFilexIdAndAccountAndCompagesRule(Integer flexId, String coaCode, String paragraph, PaginationDTO pagination) throws AppException{
        return this.flexInfoDAO.findCoacompagesByFilexIdAndAccountAndCompagesRule(flexId, coaCode, paragraph, pagination);
    }
    
    /**
     * 查询科目上收列表
     * @param tableType 数据表类型
     * @param flexId 灵活性ID
     * @param coaCode 科目编码
     * @param ruleId 规则ID
     * @param paragraph 规则类型
     * @param pagination 分页对象,用于分页的
     * @return 列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public PaginationDTO findCoacompagesByParams6(Integer tableType, Integer flexId, String coaCode, Integer ruleId, String paragraph, PaginationDTO pagination) throws AppException {
        
        // Forwards coaCode as the account and paragraph as the source field code.
        return this.findCoacompages(flexId, coaCode, ruleId, paragraph, pagination);
    }

    /**
     * 特定的账户是否被灵活性补齐规则引用
     * @param accountId 账户ID
     * @return 引用该账户的规则数，大于0表示被引用
     * @throws AppException 操作失败时抛出的异常对象
     */
    private int findCoaFlexiRuleByAccount(Integer accountId)throws AppException{
       // Returns a count; checkAccountReferedByFlexibility treats any value above zero as
       // referenced.
       return this.flexInfoDAO.findCoaFlexiRuleByAccountId(accountId);
    }
    
    /**
     * 查询是否有补齐的科目
     * @param flexId 灵活性ID
     * @param account 账户
     * @return 列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findCoaFlexiRuleByAccount(Integer flexId, String account)throws AppException{
        // checkCoaCompageRule reads only the first entry of this list when enforcing one rule per
        // account.
        return this.flexInfoDAO.findCoaFlexiRuleByAccount(flexId, account);
    }
    
    /**
     * 某一科目是否被t_coaflexirule.account引用
     * @param accountId 账户ID
     * @param coaCode 科目编码
     * @return 是否被t_coaflexirule.account引用
     * @throws AppException 操作失败时抛出的异常对象
     */
    private int findCoaFlexiRuleByAcctAndElement(Integer accountId, String coaCode)throws AppException{
       // Returns a count of rules using this account together with this element code; above zero
       // means referenced.
       return this.flexInfoDAO.findCoaFlexiRuleByAcctAndElement(accountId, coaCode);
    }
    
    /**
     * 查询某灵活性的所有规则
     * @param flexId 灵活性ID
     * @return 规则列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findCoaFlexiRuleByFlexId(Integer flexId) throws AppException{
    	return this.flexInfoDAO.findCoaFlexiRuleByFlexId(flexId);
    }

    /**
     * 根据ID来查询科目上收规则
     * @param flexiruleid 灵活性补齐规则ID
     * @return 科目上收规则
     * @throws AppException 操作失败时抛出的异常对象
     */
    public CoaFlexiRuleDTO findCoaFlexiRuleById(Integer flexiruleid) throws AppException {
        return this.flexInfoDAO.findCoaFlexiRuleById(flexiruleid);
    }
    
    /**
     * 根据规则ID来查询对应的科目上收规则项值的详细信息
     * @param flexiruleid 规则ID
     * @return 概念上收规则项值的详细信息列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findCoaFlexiRuleEItemMutiValueByRuleId(Integer flexiruleid) throws AppException{
    	// Detail values are found through the rule's item values and concatenated in item-value
    	// order.
    	List cfreivDTOs = this.findCoaFlexiRuleElementItemValueByRuleId(flexiruleid);
    	
    	if (cfreivDTOs.isEmpty() || cfreivDTOs.size() == 0) {
    		// Returns null instead of an empty list when the rule has no item values;
    		// deleteCoaFlexiRuleAndSubItem checks for this null.
    		return null;
    	}

    	List tmpValues = new ArrayList();
    	for (int i = 0; i < cfreivDTOs.size(); i ++) {
    		tmpValues.addAll(this.findCoaFlexiRuleEItemMutiValueByRuleItemValueId(((CoaFlexiRuleElementItemValueDTO)cfreivDTOs.get(i)).getFlexiruleitemvalueid()));
    	}    	
    	
    	return tmpValues;
    }
    
    /**
     * 根据规则项值ID来查询对应的科目上收规则项值的详细信息
     * @param flexinfoid 规则项值ID
     * @return 规则项值的详细信息列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findCoaFlexiRuleEItemMutiValueByRuleItemValueId(Integer flexinfoid)
    	throws AppException {    	
    	return this.flexInfoDAO.findCoaFlexiRuleEItemMutiValueByRuleItemValueId(flexinfoid);
    }
    
    /**
     * 根据ID来查询科目上收规则项
     * @param flexiruleitemid 科目上收规则项
     * @return 科目上收规则项，属于t_element的继承类
     * @throws AppException 操作失败时抛出的异常对象
     */
    public CoaFlexiRuleElementItemDTO findCoaFlexiRuleElementItemById(Integer flexiruleitemid)
        throws AppException {
        
        return this.flexInfoDAO.findCoaFlexiRuleElementItemById(flexiruleitemid);

    }
    
    /**
     * 根据规则ID来查询科目上收规则项
     * @param flexiruleid 上收規則ID
     * @return 科目上收规则项列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findCoaFlexiRuleElementItemByRuleId(Integer flexiruleid) throws AppException{    	
    	return this.flexInfoDAO.findCoaFlexiRuleElementItemByRuleId(flexiruleid);
    }
    
    /**
     * 根据ID来查询科目上收规则项值
     * @param flexiruleitemvalueid 科目上收规则ID值
     * @return 科目上收规则项值
     * @throws AppException 操作失败时抛出的异常对象
     */
    public CoaFlexiRuleElementItemValueDTO findCoaFlexiRuleElementItemValueById(Integer flexiruleitemvalueid) throws AppException {
    	return this.flexInfoDAO.findCoaFlexiRuleElementItemValueById(flexiruleitemvalueid);    	
    }
    
    /**
     * 根据规则ID来查询科目上收规则项值
     * @param flexiruleid 规则ID
     * @return 科目上收规则项值列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findCoaFlexiRuleElementItemValueByRuleId(Integer flexiruleid) throws AppException{
    	return this.flexInfoDAO.findCoaFlexiRuleElementItemValueByRuleId(flexiruleid);    	
    }
    
    /**
     * 根据科目的Code来查询科目
     * @param code 科目代码
     * @return 科目
     * @throws AppException 操作失败时抛出的异常对象
     */
    public ElementDTO findCoaSamdwichByElementCode(String code) throws AppException{
    	// The lookup goes through the element service instead of the flexibility DAO.
    	return this.elementBPO.findElementByCode(code);
    }
    
    /**
     * 查拿下的科目
     * @param flexID
     * @return 根据特定的灵活性查询某一账户的科目上收信息
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findCoaValueByFlexID(Integer flexID) throws AppException{
       return this.flexInfoDAO.findCoaValueByFlexID(flexID);
    }
    
    /**
     * 根据特定的灵活性及账户查询科目上收规则
     * @param flexID
     * @param account
     * @return 科目上收规则列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findCoaValuesByFlexIdAndAccount(Integer flexID, String account) throws AppException{
        return this.flexInfoDAO.findCoaValuesByFlexIdAndAccount(flexID, account);
    }

    /**
     * 查询某一页数据库
     * @param flexID 灵活性ID
     * @param account 账户ID
     * @param pageIndex 页数
     * @param pageSize 每页记录数
     * @return 根据特定的灵活性及账户查询科目上收规则
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findCoaValuesPageByFlexIdAndAccount(Integer flexID, String account, Integer pageIndex, Integer pageSize)
    	throws AppException{
    	return this.flexInfoDAO.findCoaValuesPageByFlexIdAndAccount(flexID, account, pageIndex, pageSize);
    }
        
    /**
     * 根据灵活性以及账户查询专款上收规则
     * @param flexID 灵活性ID
     * @param account 账户ID
     * @return 特定的灵活性及账户查询科目上收规则
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findCompagesRuleByFlexAndAccount (Integer flexID, String account,
        String compageRule)
        throws AppException {
        // Returns the same list as the two-argument form for flexID and account.
        return this.findCompagesRuleByFlexIdAndAccount(flexID, account);
    }
    
    /**
     * 通过灵活性以及账户查询上收字段列表
     * @param flexID 灵活性ID
     * @param account 账户ID
     * @return 上收字段列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findCompagesRuleByFlexIdAndAccount (Integer flexID, String account) throws AppException{
    	// Grouping makes each (rule, spec) pair appear once. flexID must be non-null, and a null
    	// or empty account lists all accounts.
    	StringBuffer sql = new StringBuffer();
    	sql.append("SELECT T.COACOMPAGESRULE, T.COACOMPAGESRULESPEC ");
    	sql.append(" FROM T_COACOMPAGES T ");
    	sql.append("WHERE T.FLEXIBILITYID = ").append(flexID.intValue());
    	if (null != account && !"".equals(account)) {
    	sql.append(" AND T.ACCOUNT = '").append(account.replace("'", "''")).append("'");
       }
    	sql.append(" GROUP BY T.COACOMPAGESRULE, T.COACOMPAGESRULESPEC");
    	return this.flexInfoDAO.findCompagesRuleBySql(sql.toString());
    }
    
    /**
     * 根据账户ID查询其元素
     * @param accountId 账户ID
     * @return 元素列表
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findElementInfoByAcctId (Integer accountId) throws AppException{
    	// The account's element set is copied into a list, which the DAO resolves to element
    	// information.
    	FmAccountDTO fmAccountDTO = this.theFmAccountBPO.findFmAccountByID(accountId);
        List elementCodeList = new ArrayList();
        elementCodeList.addAll(fmAccountDTO.getElementset());
        
    	return this.flexInfoDAO.findElementInfos(elementCodeList);
    }
    
    
    /**
     * 特定灵活性、账户中上收补齐记录的条数
     * @param flexID 灵活性ID
     * @param account 账户ID
     * @return 条数
     * @throws AppException 操作失败时抛出的异常对象
     */
    public int getCoaValuesCount(Integer flexID, String account) throws AppException {
    	// Counts compages rows for the flexibility and account through the DAO.
    	return this.flexInfoDAO.getCoaValuesCount(flexID, account);
    }
    
    /**
     * 特定灵活性、账户以及规则项中补齐记录的条数
     * @param flexID 灵活性ID
     * @param account 账户ID
     * @param tagFiedlCode 规则ID
     * @return 条数
     * @throws AppException 操作失败时抛出的异常对象
     */
    public int getRuleCoaValuesCount(Integer flexID, String account, String tagFiedlCode) throws AppException {
    	// Same count as getCoaValuesCount, narrowed to one target field code.
    	return this.flexInfoDAO.getRuleCoaValuesCount(flexID, account, tagFiedlCode);
    }
    
    /**
     * 查询匹配的记录数
     * @param flexibilityid 灵活性ID
     * @param flexiruleid 规则ID
     * @param accountid 账户ID
     * @return 匹配的条数
     * @throws AppException 操作失败时抛出的异常对象
     */
    public List findMatchedCoaCompages(Integer flexibilityid, Integer flexiruleid, Integer accountid,
        Integer flexiRuleItemValueId, String compagesrule, String compagesrulespec, String paragraph) 
        throws AppException{
        // All filters are handed to the DAO unchanged.
        return this.flexInfoDAO.findMatchedCoaCompages(flexibilityid, flexiruleid, accountid, 
            flexiRuleItemValueId, compagesrule, compagesrulespec, paragraph);
    }
    
    /**
     * Builds two condition maps, each from element code to item id, and calls findTermEndBal with
     * fixed table type and period arguments.
     */
    protected void test() throws AppException
    {
    	int tableType = 50;
    	int startPeriod = 585;
    	int endPeriod = 1;
    	
    	List conditions = new ArrayList();
    	HashMap mapItem = new HashMap();
    	HashMap mapItem2 = new HashMap();
    	
    	mapItem.put("PAYTYPE", new Integer(1003));
    	mapItem.put("FUNC", new Integer(10205));
    	
    	mapItem2.put("PAYTYPE", new Integer(1004));
    	mapItem2.put("FUNC", new Integer(10205));
    	
    	conditions.add(mapItem);
    	conditions.add(mapItem2);
    	
    	this.findTermEndBal(tableType, startPeriod, endPeriod, conditions);
    }
    
    
    /**
     * 账户百分比处理
     * @param tableType 数据类别
     * @param startPeriod 年度
     * @param endPeriod 期間
     * @param conditions 账户仓库
     * @return 若是无法获取对应的灵活性，则返回0
     * @throws AppException 操作失败时抛出的异常对象
     */
    public BigDecimal findTermEndBal(int tableType, int startPeriod, int endPeriod, List conditions) throws AppException {
    	
    	// The sum starts at zero and is returned unchanged when no suitable flexibility exists or
    	// conditions is null.
    	BigDecimal tmpBigDecimal = new BigDecimal("0");
    	FlexInfoDTO flexInfoDTO = null;
    	// Keeps the first flexibility with islegal 0. If every entry has another islegal value,
    	// flexInfoDTO ends up null, and an empty or null list leaves it null as well.
    	List flexinfoDTOList = this.flexInfoDAO.findFlexInfoByFmAccountSystemTypeDTO(tableType);
        if (null != flexinfoDTOList && !flexinfoDTOList.isEmpty()) {
        	Iterator it = flexinfoDTOList.iterator();
        	while (it.hasNext()) {
                flexInfoDTO = (FlexInfoDTO)it.next();
                if (flexInfoDTO.getIslegal() == 0) {
                    break; //找到唯一一条
                } else {
                    flexInfoDTO = null;
                }
            }
    		
    	}
    	if (null == conditions || null == flexInfoDTO) {
    		return tmpBigDecimal;
    	}
    	
    	// The flexibility's data table name is passed to the DAO for every condition map.
    	String tmpBigString = flexInfoDTO.getDatatablename();
    	StringBuffer sbSql = null;
    	StringBuffer orderSql = null;
    	String tmpElementCode = "";
    	String elementPhysicalName = "";
    	Iterator it = conditions.iterator();
    	ColumnDTO columnDTO = null;
    	
    	// This map is shared across all condition maps, so later DAO calls also receive the names
    	// recorded for earlier maps.
    	HashMap elementPhysicalNames = new HashMap();
    	while (it.hasNext()) {
    		sbSql = new StringBuffer();
    		StringBuffer sbFlexiSql = new StringBuffer();
    		// Rows are ordered by account date descending, followed by each used column
    		// descending.
    		orderSql = new StringBuffer(" order by t.acctdate desc");
    		HashMap item = (HashMap)it.next();
    		int sqlNum = 0;

    		//如果根本就没有条件，就不需要在往这里走了
    		if (!item.isEmpty()) {
    			// Each key is an element code and its value is the item id to match.
    			Iterator mapIt = item.keySet().iterator();

    			while (mapIt.hasNext()) {
    				tmpElementCode = mapIt.next().toString();
    				elementPhysicalName = this.elementBPO.findPhysicalTable(tmpElementCode);
    				
    				// The name is recorded before the column and empty-name checks, so even
    				// skipped codes appear in the shared map.
    				elementPhysicalNames.put(tmpElementCode, elementPhysicalName );

    				// Codes with no column in the GL record table are skipped and add no filter.
    				columnDTO = this.dicservice.findColumnBySourceElement(FmVoucherEnum.GLRECORD_TABLECODE, tmpElementCode);
    				
    				//找不到对应的内容就跳过，不参与运算
    				if (null == columnDTO) {
    					continue;
    				}

    				String columnCode = columnDTO.getColumncode();
    				if (null == elementPhysicalName || "".equalsIgnoreCase(elementPhysicalName)) {
    					continue;
    				}
    				// sbSql requires the compages rule to contain the upper-cased code. sbFlexiSql
    				// requires the row's column to start with the item's code, so the item and any
    				// code extending it match; for example, item id 5 gives "e.itemid = 5 AND
    				// t.col LIKE e.code || '%'".
    				sbSql.append(" AND Instr(t.coacompagesrule,UPPER('").append(tmpElementCode).append("')) > 0 ");
    				sbFlexiSql.append("AND EXISTS (SELECT 2 FROM ").append(elementPhysicalName).append(" e ")
    					.append("WHERE e.itemid = ").append(item.get(tmpElementCode))
    					.append(" AND t.").append(columnCode).append(" LIKE e.code || '%' )");
    				orderSql.append(", t.").append(columnCode).append(" desc");

    				// sqlNum counts only the keys that actually added filters, and is passed to
    				// the DAO with them.
    				sqlNum ++;
    			}
    		}

    		// A condition map with no usable key adds nothing to the total.
    		if (null != sbSql && sbSql.length() > 0) {
    			sbFlexiSql.append(orderSql.toString());
    			// Each condition map's balance is added to the running total. For example, maps
    			// yielding 100 and 50 return 150.
    			tmpBigDecimal = tmpBigDecimal.add(this.flexInfoDAO.findTermEndBal(tableType, flexInfoDTO.getFlexibilityid().intValue(),
    				tmpBigString, startPeriod, endPeriod, sqlNum, item, elementPhysicalNames,sbSql.toString(), sbFlexiSql.toString()));
    		}
    		
     		
    	}
    	
    	return tmpBigDecimal;
    }    
}
