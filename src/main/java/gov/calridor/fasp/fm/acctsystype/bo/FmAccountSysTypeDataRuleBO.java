/*
 * Builds the list of element descriptions shown for an account set and year. It looks up the data
 * rule row for that set and year and loads the scope rule named by the row's rule id. It then
 * flattens every sub-rule, item and base value into element code and base value pairs, and
 * resolves each pair through the dictionary service into a UI object. The DAO, scope rule service
 * and dictionary service are injected through the setters and must be set before any lookup. A
 * missing rule, an incomplete rule or an empty pair list yields an empty list rather than null.
 */
package gov.calridor.fasp.fm.acctsystype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.acctsystype.dao.IFmAccountSystemTypeDAO;
import gov.calridor.fasp.fm.acctsystype.dto.BaseElementInfo4UI;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FmAccountSysTypeDataRuleBO {
	
	/**
	 * Read by findFmAcctSysTypeDataRule; stays null until its setter runs.
	 */
	IFmAccountSystemTypeDAO theFmAccountSysTypeDataRuleDAO = null;

	IScopeRuleCfgService theScopeRuleCfgService = null;
	IDictionaryService theDictionaryService = null;
	
	public void setTheDictionaryService(IDictionaryService dictionaryService) {
		this.theDictionaryService = dictionaryService;
	}
	
	public void setTheFmAccountSysTypeDataRuleDAO(IFmAccountSystemTypeDAO fmAccountSysTypeDataRuleDAO) {
		this.theFmAccountSysTypeDataRuleDAO = fmAccountSysTypeDataRuleDAO;
	}

	public void setTheScopeRuleCfgService(IScopeRuleCfgService scopeRuleCfgService) {
		this.theScopeRuleCfgService = scopeRuleCfgService;
	}

	/**
	 * Returns one UI object per pair the dictionary can resolve, so the result can be shorter than
	 * the pair list. For example, items A with base values 1 and 2 and B with value 3, where the
	 * dictionary has no entry for B and 3, give two entries.
	 */
	public List findBaseElementInfo4UI(int aAcctSet, int aAcctYear)
			throws AppException {
 
		List lBaseElementsUIList = new ArrayList();
		
		List lAssistantBeanList = findAssistantBean(aAcctSet, aAcctYear);
		
		if(null == lAssistantBeanList || lAssistantBeanList.isEmpty())
			return lBaseElementsUIList;
		
		// One blank template is cloned for each pair, so every result starts from the same empty
		// state and no two entries share an instance.
		BaseElementInfo4UI lBaseElementInfo4UI = new BaseElementInfo4UI();
		BaseElementInfo4UI lBaseElementInfo4UI_Add = null;
		AssistantBean lAssistantBean = null;
		for(Iterator itt=lAssistantBeanList.iterator();itt.hasNext();){
			lAssistantBean = (AssistantBean)itt.next();
			lBaseElementInfo4UI_Add = setBaseElementInfo4UI(lAssistantBean,lBaseElementInfo4UI);
			if(lBaseElementInfo4UI_Add != null){
				lBaseElementsUIList.add(lBaseElementInfo4UI_Add);
			}
		}
		return lBaseElementsUIList;
	}
	
	/**
	 * elementcode is set after copyProperties, so the code from the rule wins over any code copied
	 * from the dictionary element. A null return means the dictionary has no element for this code
	 * and base value, and the caller skips it.
	 */
	private BaseElementInfo4UI setBaseElementInfo4UI(AssistantBean aAssistantBean, BaseElementInfo4UI aBaseElementInfo4UI) throws AppException{
		BaseElementInfo4UI lBaseElementInfo4UI = aBaseElementInfo4UI.getClone();
		String elementcode = aAssistantBean.getElementcode();
		CommonElementDTO ele = theDictionaryService.findElementInfo(elementcode,aAssistantBean.getFlowno());
		if(ele == null){
			return null;
		}
		lBaseElementInfo4UI.copyProperties(ele);
		lBaseElementInfo4UI.setElementcode(elementcode);
		return lBaseElementInfo4UI;
	}
	
	/**
	 * Yields an empty list when no data rule row exists for the set and year.
	 */
	private List findAssistantBean(int aAcctSet, int aAcctYear)
	throws AppException {
		
		FmAcctSysTypeDataRuleDTO lFmAcctSysTypeDataRuleDTO = findFmAcctSysTypeDataRule(aAcctSet, aAcctYear);
		
		if(null == lFmAcctSysTypeDataRuleDTO)
			return new ArrayList();
		
		int lRuleid = lFmAcctSysTypeDataRuleDTO.getRuleid();
		
		return setAssistantBean(lRuleid);
	}
	/**
	 * Emits one pair per base value, nested under sub-rule and item, so output order follows the
	 * iteration order of those sets.
	 */
	private List setAssistantBean(int aRuleid) throws AppException {
		
		List lAssistantBeanList = new ArrayList();
		
		RuScopeMainDTO lRuScopeMainDTO = theScopeRuleCfgService.findOneScopeRule(aRuleid);
		
		// One null or empty set anywhere in the rule makes the whole rule yield nothing, not just
		// that branch. This also keeps the loops below from iterating a null set.
		if(checkNull(lRuScopeMainDTO))
			return lAssistantBeanList;
		AssistantBean lAssistantBean = new AssistantBean();
		AssistantBean lAssistantBean_Add = null;
		for(Iterator itt = lRuScopeMainDTO.getScopesubruleset().iterator();itt.hasNext();){
			RuScopeSubDTO lRuScopeSubDTO = (RuScopeSubDTO)itt.next();
			for(Iterator itt_1 = lRuScopeSubDTO.getScopeitemset().iterator();itt_1.hasNext();){
				RuScopeItemDTO lRuScopeItemDTO = (RuScopeItemDTO)itt_1.next();
				for(Iterator itt_2 = lRuScopeItemDTO.getBasevalueset().iterator();itt_2.hasNext();){
					RuBaseValueDTO lRuBaseValueDTO = (RuBaseValueDTO)itt_2.next();
					// A fresh clone per base value gives each list entry its own bean; reusing one
					// instance would leave every entry holding the last values set.
					lAssistantBean_Add = lAssistantBean.getClone();
					lAssistantBean_Add.setFlowno(lRuBaseValueDTO.getBasevalue());
					lAssistantBean_Add.setElementcode(lRuScopeItemDTO.getElementcode());
					lAssistantBeanList.add(lAssistantBean_Add);
				}
			}
		}
		return lAssistantBeanList;
	}
	
	/**
	 * 范围规则的子规则、规则项或基础值集合任一为空时返回 true
	 */
	private boolean checkNull(Object obj) throws AppException{
		
		// Null gives true. Any other argument that is not a RuScopeMainDTO gives false.
		if(obj == null || obj instanceof RuScopeMainDTO){
			// This only runs for null or a RuScopeMainDTO, so the cast holds; null is handled on
			// the next line.
			RuScopeMainDTO lRuScopeMainDTO = (RuScopeMainDTO)obj; 
			if(null == lRuScopeMainDTO)return true;
			Set lScopesubruleset = lRuScopeMainDTO.getScopesubruleset();
			if(null == lScopesubruleset || lScopesubruleset.isEmpty())return true;
			for(Iterator itt_0 = lScopesubruleset.iterator();itt_0.hasNext();){
				RuScopeSubDTO lRuScopeSubDTO = (RuScopeSubDTO)itt_0.next();
				Set lScopeitemset = lRuScopeSubDTO.getScopeitemset();
				// Returns on the first empty set found. With two sub-rules where only the second
				// has no items, the result is still true.
				if(null == lScopeitemset || lScopeitemset.isEmpty())return true;
				for(Iterator itt_00 = lScopeitemset.iterator();itt_00.hasNext();){
					RuScopeItemDTO lRuScopeItemDTO = (RuScopeItemDTO)itt_00.next();
					Set lBasevalueset = lRuScopeItemDTO.getBasevalueset();
					if(null == lBasevalueset || lBasevalueset.isEmpty())return true;
				}
			}
		}
		
		return false;
	}	
	
	/**
	 * Takes the first row the DAO returns for the set and year and ignores any further rows;
	 * returns null when there are none.
	 */
	public FmAcctSysTypeDataRuleDTO findFmAcctSysTypeDataRule(int aAcctSet, int aAcctYear){
		
		List lFmAcctSysTypeDataRuleDTOList = theFmAccountSysTypeDataRuleDAO.findFmAcctSysTypeDataRule(aAcctSet,aAcctYear);
		
		if(ValidateFmVoucherUtil.isNullOrEmpty(lFmAcctSysTypeDataRuleDTOList))
			return null;
		
		return (FmAcctSysTypeDataRuleDTO)lFmAcctSysTypeDataRuleDTOList.get(0);
	}
	
	/**
	 * Holds one element code and base value pair taken from a scope rule item.
	 */
	class AssistantBean implements Cloneable{
		//基础值
		int flowno;
		
		//要素
		String elementcode;
		
		/**
		 * @return 返回 elementcode。
		 */
		public String getElementcode() {
			return elementcode;
		}
		/**
		 * @param elementcode 设置 elementcode。
		 */
		public void setElementcode(String elementcode) {
			this.elementcode = elementcode;
		}
		/**
		 * @return 返回 flowno。
		 */
		public int getFlowno() {
			return flowno;
		}
		/**
		 * @param flowno 设置 flowno。
		 */
		public void setFlowno(int flowno) {
			this.flowno = flowno;
		}
		
		public String toString(){
			// With flowno 5 and element code "AB" this gives "String[5.AB]".
			return new StringBuffer().append("String[").append(getFlowno())
					.append(".").append(getElementcode()).append("")
					.append("]").toString();
		}
		
		/**
		 * Object.clone does a field copy here, which is enough because the fields are an int and
		 * an immutable String. Since the class implements Cloneable, the catch branch and its null
		 * result are not reached.
		 */
		public AssistantBean getClone(){
			AssistantBean lAssistantBean = null;
			try {
				lAssistantBean = (AssistantBean)this.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return lAssistantBean;
		}
		AssistantBean(){}
		
		AssistantBean(int aFlowno,String aElementCode){
			this.setFlowno(aFlowno);
			this.setElementcode(aElementCode);
		}
	}

}
