/*
 * Builds a flat list of UI element descriptors for an account set type from its scope rules. The
 * DAO supplies the data rules for the type and the inAndExp value. Each rule id is resolved
 * through the scope rule service into a main rule, and its subrule, item and base value sets are
 * walked into AssistantBean pairs of element code and base value. Each pair is looked up in the
 * dictionary service and copied into a clone of a blank BaseElementInfo4UI. The three services
 * live in fields filled only by the setters, and all three must be set before
 * findBaseElementInfo4UI runs.
 */
package gov.calridor.fasp.fm.acctsystype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.acctsystype.dao.IFmAccountSystemTypeDAO;
import gov.calridor.fasp.fm.acctsystype.dto.BaseElementInfo4UI;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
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
	 * Dereferenced without a null check in findAssistantBean, as the other two services are in the
	 * methods that use them.
	 */
	IFmAccountSystemTypeDAO theFmAccountSysTypeDataRuleDAO = null;
	IScopeRuleCfgService theScopeRuleCfgService = null;
	IDictionaryService theDictionaryService = null;

	/**
	 * @param theDictionaryService
	 *            the theDictionaryService to set
	 */
	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

	public void setTheFmAccountSysTypeDataRuleDAO(
			IFmAccountSystemTypeDAO theFmAccountSysTypeDataRuleDAO) {
		this.theFmAccountSysTypeDataRuleDAO = theFmAccountSysTypeDataRuleDAO;
	}

	public void setTheScopeRuleCfgService(
			IScopeRuleCfgService theScopeRuleCfgService) {
		this.theScopeRuleCfgService = theScopeRuleCfgService;
	}

	/**
	 * 根据账套类别辅助范围规则
	 *
	 * @param acctSysTypeId
	 * @param inAndExp
	 * @return List(BaseElementInfo4UI,BaseElementInfo4UI,...)
	 * @throws AppException
	 */
	public List findBaseElementInfo4UI(int acctSysTypeId, int inAndExp)
			throws AppException {
		// Empty input at any stage yields this empty list, never null, so callers can iterate the
		// result directly.
		List baseElementInfo4UIs = new ArrayList();
		List assistantBeans = findAssistantBean(acctSysTypeId, inAndExp);
		if (assistantBeans == null || assistantBeans.isEmpty()) {
			return baseElementInfo4UIs;
		}
		// One blank template per call is cloned for every bean, so each returned element is a
		// distinct object. Output order follows the DAO's rule order, then each rule's set
		// iteration order.
		BaseElementInfo4UI newObj = new BaseElementInfo4UI();
		for (Iterator it = assistantBeans.iterator(); it.hasNext();) {
			AssistantBean assi = (AssistantBean) it.next();
			// 设置基本要素信息
			BaseElementInfo4UI baseElement4UI = setBaseElementInfo4UI(assi,
					newObj);
			baseElementInfo4UIs.add(baseElement4UI);
		}
		return baseElementInfo4UIs;
	}

	private BaseElementInfo4UI setBaseElementInfo4UI(AssistantBean assi,
			BaseElementInfo4UI newObj) throws AppException {
		BaseElementInfo4UI baseElementInfo4UI = (BaseElementInfo4UI) newObj
				.getClone();
		// 设置基本要素信息
		String elementcode = assi.getElementcode();
		// The lookup key is the bean's element code plus its base value, which is stored in
		// flowno.
		CommonElementDTO commonElementDTO = theDictionaryService
				.findElementInfo(elementcode, assi.getFlowno());
		// copyProperties runs before setElementcode, so the bean's element code replaces any code
		// the dictionary DTO carried.
		baseElementInfo4UI.copyProperties(commonElementDTO);
		baseElementInfo4UI.setElementcode(elementcode);
		return baseElementInfo4UI;
	}

	private List findAssistantBean(int acctSysTypeId, int inAndExp)
			throws AppException {
		List assistantBeans = new ArrayList();
		List fmAcctSysTypeDataRuleDTOs = theFmAccountSysTypeDataRuleDAO
				.findFmAcctSysTypeDataRule(acctSysTypeId, inAndExp);
		// When the DAO finds no rules, the scope rule and dictionary services are never called.
		if (fmAcctSysTypeDataRuleDTOs == null
				|| fmAcctSysTypeDataRuleDTOs.isEmpty()) {
			return assistantBeans;
		}
		for (Iterator it = fmAcctSysTypeDataRuleDTOs.iterator(); it.hasNext();) {
			FmAcctSysTypeDataRuleDTO fmDataRule = (FmAcctSysTypeDataRuleDTO) it
					.next();
			// Results are appended without de-duplication: two rules sharing an element code and
			// base value give two identical beans and two UI entries.
			List tmpAssistantBeans = setAssistantBean(fmDataRule.getRuleid());
			assistantBeans.addAll(tmpAssistantBeans);
		}
		return assistantBeans;
	}

	/**
	 * 设置AssistantBean对象数组
	 *
	 * @param scopeRuleId
	 *            rule id
	 * @return 一个范围规则对应多个附加信息对象
	 * @throws AppException
	 *             页面错误信息
	 */
	private List setAssistantBean(int scopeRuleId) throws AppException {
		List assistantBeans = new ArrayList();
		RuScopeMainDTO ruScopeMainDTO = theScopeRuleCfgService
				.findOneScopeRule(scopeRuleId);
		// If checkNull finds any empty level, the whole rule is rejected. A rule with one empty
		// item among valid ones therefore contributes no beans at all, not a partial list.
		boolean isNull = checkNull(ruScopeMainDTO);
		if (isNull) {
			return assistantBeans;
		}
		AssistantBean assiBean = new AssistantBean();
		Set hsScopeSubRule = ruScopeMainDTO.getScopesubruleset();
		for (Iterator it = hsScopeSubRule.iterator(); it.hasNext();) {
			RuScopeSubDTO ruScopeSubDTO = (RuScopeSubDTO) it.next();
			Set hsScopeItems = ruScopeSubDTO.getScopeitemset();
			for (Iterator ite = hsScopeItems.iterator(); ite.hasNext();) {
				RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) ite.next();
				Set hsScopeBaseVal = ruScopeItemDTO.getBasevalueset();
				for (Iterator iter = hsScopeBaseVal.iterator(); iter.hasNext();) {
					RuBaseValueDTO ruBaseValueDTO = (RuBaseValueDTO) iter
							.next();
					// This produces one bean per base value. For example, one subrule with two
					// items holding three and two base values gives five beans, each carrying its
					// own item's element code.
					AssistantBean assistantBean = (AssistantBean) assiBean
							.getClone();
					assistantBean.setFlowno(ruBaseValueDTO.getBasevalue());
					assistantBean.setElementcode(ruScopeItemDTO
							.getElementcode());
					assistantBeans.add(assistantBean);
				}
			}
		}
		return assistantBeans;
	}

	/**
	 * 检查RuScopeMainDTO对象是否完整
	 *
	 * @param obj
	 * @return true:null or false:not null 表示对象是空的就返回真
	 * @throws AppException
	 */
	private boolean checkNull(Object obj) throws AppException {
		// Only RuScopeMainDTO instances are inspected. Null gives true. Any other argument gives false.
		if (obj == null || obj instanceof RuScopeMainDTO) {
			RuScopeMainDTO ruScopeMainDTO = (RuScopeMainDTO) obj;
			if (ruScopeMainDTO == null) {
				return true;
			}
			Set hsScopeSubs = ruScopeMainDTO.getScopesubruleset();
			if (hsScopeSubs == null || hsScopeSubs.isEmpty()) {
				return true;
			}
			// Returns true at the first subrule with no items or the first item with no base
			// values. It returns false only when every level under every subrule is non-empty.
			for (Iterator it = hsScopeSubs.iterator(); it.hasNext();) {
				RuScopeSubDTO scopeSubDTO = (RuScopeSubDTO) it.next();
				Set hsScopeItems = scopeSubDTO.getScopeitemset();
				if (hsScopeItems == null || hsScopeItems.isEmpty()) {
					return true;
				}
				for (Iterator ite = hsScopeItems.iterator(); ite.hasNext();) {
					RuScopeItemDTO scopeItemDTO = (RuScopeItemDTO) ite.next();
					Set hsBaseValues = scopeItemDTO.getBasevalueset();
					if (hsBaseValues == null || hsBaseValues.isEmpty()) {
						return true;
					}
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * 为了方便提供附加对象辅助信息
	 *
	 */
	class AssistantBean implements Cloneable {
		/**
		 * Holds the value taken from RuBaseValueDTO.getBasevalue, which becomes the second
		 * argument of the dictionary lookup.
		 */
		int flowno; // 流水id
		String elementcode; // 要素编码

		public String getElementcode() {
			return elementcode;
		}

		public void setElementcode(String elementcode) {
			this.elementcode = elementcode;
		}

		/**
		 * @return the flowno
		 */
		public int getFlowno() {
			return flowno;
		}

		/**
		 * @param flowno
		 *            the flowno to set
		 */
		public void setFlowno(int flowno) {
			this.flowno = flowno;
		}

		/**
		 * For example, flowno 7 and element code "AB" print as "String[7.AB]".
		 */
		public String toString() {
			return new StringBuffer("String[").append(getFlowno()).append(".")
					.append(getElementcode()).append("]").toString();
		}

		public AssistantBean getClone() {
			AssistantBean newObj = null;
			try {
				// Shallow field copy; the class implements Cloneable, so Object.clone does not
				// throw here.
				newObj = (AssistantBean) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return newObj;
		}

		AssistantBean() {
		}

		/**
		 * Fills both fields through the setters.
		 */
		AssistantBean(int flowno, String elementcode) {
			setFlowno(flowno);
			setElementcode(elementcode);
		}
	}
}
