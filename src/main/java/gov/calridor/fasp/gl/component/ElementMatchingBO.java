/*
 * Finds budget control records that match a voucher or another business object. matching turns the
 * voucher's match rule into a filter string, while the four-argument findCtrlRecords overloads
 * build an AND-joined equality filter from the columns named in a system setting. Both paths end
 * in the three-argument findCtrlRecords, which calls the control service either by business type
 * (flexible mode) or by control type id. The four collaborators are injected through setters and
 * must be set before use.
 */
package gov.calridor.fasp.gl.component;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.depend.DicDepend;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.gl.depend.RuleDepend;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 要素匹配
 *
 */
public class ElementMatchingBO {
	private RuleDepend ruleDepend;
	private ICtrlService ctrlService;
	private FrameworkDepend frameworkDepend;
	private DicDepend dicDepend;

	/**
	 * 根据凭证、科目取匹配规则生成的条件查找预算控制记录
	 * @param matchVO 匹配参数
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO matching(ElementMatchingDTO matchVO) throws AppException {
		VoucherDTO voucher = matchVO.getVoucher();
		int acctID = matchVO.getAcctid();
		String comFilter = null;
		AbstractRuleDTO matchRule = ruleDepend.findMatchRuleByAcctId(voucher, acctID, matchVO.getRuleFlag());
		if(matchRule!=null){
			VoucherDTO voucherCopy = new VoucherDTO();
			voucher.copyTo(voucherCopy);
			// The filter is built from the rule's comruleid and the original voucher against table
			// t_glbdgctrl; when no rule is found, comFilter stays null and the search below
			// returns an empty page.
			comFilter = ruleDepend.getComRuleService().getMatchCondiction(matchRule.getComruleid(),voucher,"t_glbdgctrl");
		}
		// For acctID 12 this gives " ACCOUNT = 12"; for zero or a negative id no account
		// restriction is added.
		String plusSQL = acctID>0 ? " ACCOUNT = "+acctID : "";
		PaginationDTO fPage = findCtrlRecords(matchVO,plusSQL,comFilter);
		return fPage;
	}

	/**
	 * 根据匹配条件、控制表类型获取最匹配的预算控制记录
	 * @param matchSet 匹配参数，findtype=1时对象里包含的bctype为null则返回空分页
	 * @param plusSQL 附加sql，sql条件里不需要带where
	 * @param matchSQL 匹配条件，为null时返回空分页
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findCtrlRecords(ElementMatchingDTO matchSet,String plusSQL,String matchSQL) throws AppException{
		PaginationDTO fPage = new PaginationDTO();
		// Every early return below hands back this fresh page with allflag set to 1 and no
		// records.
		fPage.setAllflag(1);

		if(matchSet==null){
			return fPage;
		}

		// A null filter skips the search, but an empty string does not, so an empty condition
		// still runs the query.
		if(matchSQL!=null){
			List matchColl = MatchDTO.toMatch(matchSQL, 1, matchSet.getMatchStrategycfg());
			if(matchSet.isFlex()){
				if(matchSet.getBctype()==null){
					return fPage;
				}
				fPage = ctrlService.findCtrlRecordsByBctype(matchSet.getBctype(), plusSQL,fPage,matchColl,null);
			}else{
				// May write a control type id derived from acctid back into matchSet before the
				// search.
				checkCtrltype(matchSet);
				fPage = ctrlService.findCtrlRecords(matchSet.getCtrlTypeid(), plusSQL,fPage,matchColl,null);
			}
		}
		return fPage;
	}

	/**
	 * 根据凭证、控制表类型获取最匹配的预算控制记录
	 * @param matchSet 匹配参数
	 * @param plusSQL 附加sql，sql条件里不需要带where
	 * @param systemCode 系统参数
	 * @param base 取匹配数据项值的对象
	 * @return
	 * @throws AppException 系统参数中包含非法的数据项时抛出
	 */
	public PaginationDTO findCtrlRecords(ElementMatchingDTO matchSet,String plusSQL,String systemCode,BaseDTO base) throws AppException{
		// When systemCode is empty, the condition is "" rather than null, so findCtrlRecords still
		// searches without a matching condition.
		String matchSQL = getMatchingCondition(base,systemCode," AND ");
		return findCtrlRecords(matchSet,plusSQL,matchSQL);
	}

	/**
	 * 根据凭证、控制表类型获取最匹配的预算控制记录
	 * @param ctrltypeid 控制表类型Id
	 * @param plusSQL 附加sql，sql条件里不需要带where
	 * @param systemCode 系统参数
	 * @param base 取匹配数据项值的对象
	 * @return
	 * @throws AppException 系统参数中包含非法的数据项时抛出
	 */
	public PaginationDTO findCtrlRecords(int ctrltypeid,String plusSQL,String systemCode,BaseDTO base) throws AppException{
		// The single-argument constructor selects non-flexible mode and leaves acctid at 0, so a
		// ctrltypeid of 0 or less is resolved from account 0.
		return findCtrlRecords(new ElementMatchingDTO(ctrltypeid),plusSQL,systemCode,base);
	}

	/**
	 * 根据凭证、控制表类型获取最匹配的预算控制记录
	 * @param ctrltype 控制表类型
	 * @param plusSQL 附加sql，sql条件里不需要带where
	 * @param systemCode 系统参数
	 * @param base 取匹配数据项值的对象
	 * @return
	 * @throws AppException 系统参数中包含非法的数据项时抛出
	 */
	public PaginationDTO findCtrlRecords(CtrlTypeDTO ctrltype,String plusSQL,String systemCode,BaseDTO base) throws AppException{
		return findCtrlRecords(ctrltype.getCtrltypeid(),plusSQL,systemCode,base);
	}


	private void checkCtrltype(ElementMatchingDTO matchSet) throws AppException{
		// An id of 0 or less means none was given; the id of the account's control type is used
		// instead, and an unknown account raises an AppException.
		if(matchSet.getCtrlTypeid()<=0){
			CtrlTypeDTO ctrltype = ctrlService.getCtrlType(matchSet.getAcctid());
			if(ctrltype!=null){
				matchSet.setCtrlTypeid(ctrltype.getCtrltypeid());
			}else{
				throwExp("控制表类型不能为空。原因：无效科目参数["+matchSet.getAcctid()+"]");
			}
		}
	}

    public void setRuleDepend(RuleDepend ruleDepend) {
        this.ruleDepend = ruleDepend;
    }

    public void setCtrlService(ICtrlService ctrlService) {
        this.ctrlService = ctrlService;
    }

	/**
	 * An empty code gives an empty column list. Otherwise the setting holds comma-separated
	 * element codes, for example "CTYPECODE,ORGAGECODE", and each code is mapped to its column in
	 * T_GLBDGCTRL. One unknown code raises an AppException, so a list is returned only when every
	 * code resolves.
	 */
	private List getSystemSetByCode(String sysCode) throws AppException {
		List columns = new ArrayList();
		if(StringUtils.isEmpty(sysCode))return columns;
		//参数格式exp:CTYPECODE,ORGAGECODE,...
		String elements = frameworkDepend.findSystemSetByCode(sysCode).getParamdata();
		String[] arrElement = elements.split(",");
		String elementCode;
		ColumnDTO column;
		for (int i = 0; arrElement != null && i < arrElement.length; i++) {
			elementCode = arrElement[i];
			//从数据字典中获取字段
			column = dicDepend.getDicService().findColumnBySourceElement("T_GLBDGCTRL",elementCode);
			if(column==null){
				throwExp("系统参数gl_bdgswitch_matchelement中包含了非法的数据项CODE:"+elementCode);
			}
			columns.add(column);
		}
		return columns;
	}


	public String getMatchingCondition(BaseDTO base,String sysCode,String link) throws AppException {
		StringBuffer condition = new StringBuffer();
		String linkStr = "";
		List columns = getSystemSetByCode(sysCode);
		ColumnDTO column;
		for (Iterator it = columns.iterator(); it.hasNext();) {
			column = (ColumnDTO) it.next();
			// The link goes only between terms. For columns A and B with values x and o'k, the
			// result is "A='x' AND B='o''k'".
			if(condition.length()>0){
				linkStr = link;
			}
			condition.append(linkStr + column.getColumncode() + "='" + quoteLiteral(getValue(base, column.getColumncode())) + "'");
		}
		return condition.toString();
	}

	/**
	 * Doubles each single quote so that a value keeps its quotes inside a SQL string literal.
	 */
	private static String quoteLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replaceAll("'", "''");
	}

	private String getValue(Object dto, String field) throws AppException {
		String s = null;
		try {
			// The column code is lowercased to form the bean property name, and each reflection
			// failure maps to its own error code.
			s = BeanUtils.getProperty(dto, field.toLowerCase());
		} catch (IllegalAccessException e) {
			throw new AppException("90093");
		} catch (InvocationTargetException e) {
			throw new AppException("90094");
		} catch (NoSuchMethodException e) {
			throw new AppException("90095");
		}
		return s;
	}

	/**
	 * @param frameworkDepend The frameworkDepend to set.
	 */
	public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
		this.frameworkDepend = frameworkDepend;
	}

	public void setDicDepend(DicDepend dicDepend) {
		this.dicDepend = dicDepend;
	}

	/**
	 * Always throws, so callers can treat the code after the call as unreachable on that path.
	 */
	private static void throwExp(String msg) throws AppException{
		throw new AppException("0",msg);
	}
}
