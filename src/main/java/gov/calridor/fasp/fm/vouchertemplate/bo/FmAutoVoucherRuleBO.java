/*
 * Reads and saves the automatic voucher-generation rules of a voucher template. Reading loads the
 * rules by template id from the template DAO and labels each one with the display name of its
 * column, taken from the data dictionary for the given receipt table. Saving compares the incoming
 * list with the stored rules and issues only the inserts and deletes that are needed. When one
 * side is empty it instead deletes everything or bulk-creates everything. Both collaborators are
 * injected through setters.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmAutoVoucherRuleDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FmAutoVoucherRuleBO{

	private IFmVoucherTemplateDAO theFmVoucherTemplateDAO;

	private IDictionaryService theDicService;

	public void setTheFmVoucherTemplateDAO(IFmVoucherTemplateDAO theFmVoucherTemplateDAO) {
		this.theFmVoucherTemplateDAO = theFmVoucherTemplateDAO;
	}
	
	public void setTheDicService(IDictionaryService theDicService)
	{
		this.theDicService = theDicService;
	}

	/**
	 * @Function FmAutoVoucherRuleBO.findFmAutoVoucherRules
	 * @Description 根据模版id查询自动生成凭证规则信息
	 *
	 * @param tempid 模版id
	 *
	 * @return List results自动生成凭证规则信息列表
	 */
	public List findFmAutoVoucherRules(int tempid,String receipttablecode)throws AppException{
		List list = theFmVoucherTemplateDAO.findFmAutoVoucherRules(tempid);
		// A template with no rules gets a fresh empty list, and the dictionary is not queried.
		if(ValidateFmVoucherUtil.isNullOrEmpty(list))
			return new ArrayList();
		Map columns = findReceiptColumnsByTablecode(receipttablecode);
		for (Iterator iter = list.iterator(); iter.hasNext();)
		{
			FmAutoVoucherRuleDTO dto = (FmAutoVoucherRuleDTO)iter.next();
			// A rule whose column code is missing from the dictionary map gets a null column name.
			dto.setColumnname((String)columns.get(dto.getColumncode()));			
		}
		return list;
	}

	/**
	 * @Function FmAutoVoucherRuleBO.saveFmAutoVoucherRules
	 * @Description 保存模板的生成凭证规则信息
	 *
	 * @param tempid 模版id
	 * @param list 自动生成凭证规则信息列表
	 */
	public void saveFmAutoVoucherRules(int tempid,List list,String receipttablecode)throws AppException{
		// When the incoming list is null or empty, all stored rules of the template are deleted
		// and nothing else happens.
		if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
			theFmVoucherTemplateDAO.deleteAllFmAutoVoucherRules(tempid);
			return;
		}
		List oldRules = findFmAutoVoucherRules(tempid,receipttablecode);
		Map map = null;
		// With no stored rules, the whole list is created against tempid in one call and the diff
		// is skipped.
		if(ValidateFmVoucherUtil.isNullOrEmpty(oldRules)){
			createFmAutoVoucherRules(tempid,list);
			return;
		}
		map = makeRules(oldRules,list);
		if(ValidateFmVoucherUtil.isNullOrEmpty(map))
			return;
	
		// Example: stored [A, B] and incoming [B, C] give add [C] and del [A], and B is left as it
		// is.
		List creates = (List)map.get("add");
		List deletes = (List)map.get("del");
		if(!CollectionUtils.isEmpty(creates)){
			// Inserts run before deletes, and the new rules are passed without tempid, unlike the
			// bulk create above.
			theFmVoucherTemplateDAO.saveFmAutoVoucherRules(creates);
		}
		if(!CollectionUtils.isEmpty(deletes)){
			theFmVoucherTemplateDAO.deleteFmAutoVoucherRules(tempid,deletes);
		}

	}
	/**
	 * Splits newRules into rules to add and rules to drop. A new rule found in oldRules is removed
	 * from that list; any other is collected as an add. Whatever remains in oldRules is returned
	 * under "del". Matching uses List.contains and remove, so it depends on
	 * FmAutoVoucherRuleDTO.equals, and oldRules is changed in place.
	 */
	private Map makeRules(List oldRules,List newRules){
		List creates = new ArrayList();
		FmAutoVoucherRuleDTO dto = null;
		for (Iterator iter = newRules.iterator(); iter.hasNext();) {
			dto = (FmAutoVoucherRuleDTO) iter.next();			
			String columnid = dto.getColumncode();
			if(oldRules.contains(dto)){
				oldRules.remove(dto);
				continue;
			}
			creates.add(dto);			
		}
		Map map = new HashMap();
		map.put("add",creates);
		map.put("del",oldRules);
		return map;
	}

	@SuppressWarnings("unchecked")
	private void createFmAutoVoucherRules(int tempid,List list)throws AppException {
		theFmVoucherTemplateDAO.createFmAutoVoucherRules(tempid,list);
	}

	/**
	 * @Function FmAutoVoucherRuleBO.updateFmAutoVoucherRules
	 * @Description 修改模板的生成凭证规则信息
	 *
	 * @param tempid 模版id
	 * @param list 自动生成凭证规则信息列表
	 */

	public void updateFmAutoVoucherRules(int tempid,List list)throws AppException
	{
		theFmVoucherTemplateDAO.updateFmAutoVoucherRules(tempid,list);
	}
	
	/**
	 * Builds a map from column code to column name for the receipt table. An empty dictionary
	 * result gives an empty map, and when a column code appears twice the last name seen wins.
	 */
	private Map findReceiptColumnsByTablecode(String receipttablecode)throws AppException
	{
		List list = theDicService.findColumnByTableCode(receipttablecode);
		if(ValidateFmVoucherUtil.isNullOrEmpty(list))
			return new HashMap();
		Map map = new HashMap();
		for (Iterator iter = list.iterator(); iter.hasNext();)
		{
			ColumnDTO dto = (ColumnDTO)iter.next();
			map.put(dto.getColumncode(),dto.getName());			
		}
		return map;
	}

}
