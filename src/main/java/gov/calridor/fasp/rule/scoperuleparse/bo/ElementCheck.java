/*
 * Answers membership and level tests on an element value: enumerated base-value membership, leaf
 * status, and tree level compared with a threshold. It also picks the current or next accounting
 * month. The DAO, metadata factory and system-setting service are injected through setters, and
 * each must be set before a method that uses it is called. Items and element records are fetched
 * fresh on every call.
 */
package gov.calridor.fasp.rule.scoperuleparse.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class ElementCheck{
	
	private MetaDataFactoryForDIC metaData;
	private IScopeRuleCfgDAO scopeRuleCfgDAO ;
	private ISystemSetService sysSetService;
	public void setScopeRuleCfgDAO(IScopeRuleCfgDAO scopeRuleCfgDAO) {
		this.scopeRuleCfgDAO = scopeRuleCfgDAO;
	}
	public void setMetaData(MetaDataFactoryForDIC metaData) {
		this.metaData = metaData;
	}
	public void setSysSetService(ISystemSetService sysSetService){
		this.sysSetService = sysSetService;
	}
			
	public  boolean isInThese(int voucherValue, int ScopeItemID){
		RuScopeItemDTO dto = null;
		//从数据库查询		
		dto = scopeRuleCfgDAO.findRuScopeItemById(ScopeItemID);
		if(dto == null){
			return false;
		}
		Collection valueDTOs = dto.getBasevalueset();
		if(valueDTOs==null || valueDTOs.size()==0){
			return false;
		}
		//判断传入值是否在范围项的基本值中
		Iterator  iter = valueDTOs.iterator();
		while(iter.hasNext()){
			RuBaseValueDTO element = (RuBaseValueDTO)iter.next();
			// Returns on the first base value equal to voucherValue, so duplicates in the set do
			// not change the result.
			if(element.getBasevalue()==voucherValue){
				return true;
			}
		}
		return false;
	}
	
	public  boolean isLeaf(String elementCode, int voucherValue)
	throws AppException{
		CommonElementDTO dto = null;
		//获得维度主键码表实体
		dto = metaData.getElementTableRecord(elementCode.toUpperCase(), voucherValue);
		return dto.isLeaf();
	}

	public  boolean isLevelMoreThan(String elementCode, int voucherValue, String BaseValue)
	throws AppException{
		CommonElementDTO dto = null;
		
		//获得维度主键码表实体
		dto = metaData.getElementTableRecord(elementCode.toUpperCase(), voucherValue);
		// BaseValue must parse as an int, or NumberFormatException is thrown; a record at level 3
		// with BaseValue "2" returns true.
		if(dto.levelNo() > Integer.parseInt(BaseValue)){
			return true;
		}
		return false;

	}
	public  boolean isLevelEquals(String elementCode, int voucherValue, String BaseValue)
	throws AppException{
		CommonElementDTO dto = null;
		//获得维度主键码表实体
		dto = metaData.getElementTableRecord(elementCode.toUpperCase(), voucherValue);
		if(dto.levelNo() == Integer.parseInt(BaseValue)){
			return true;
		}
		return false;

	}	
	public  boolean isLevelLessThan(String elementCode, int voucherValue, String BaseValue)
	throws AppException{
		CommonElementDTO dto = null;
		
		//获得维度主键码表实体
		dto = metaData.getElementTableRecord(elementCode.toUpperCase(), voucherValue);
		if(dto.levelNo() < Integer.parseInt(BaseValue)){
			return true;
		}
		return false;
	}

	
	public  String getSpecialMonth(String BaseValue){
		
		// The acctdate setting must be in yyyy-MM-dd form for the parse to succeed.
		String date = sysSetService.findSystemSetByCode("acctdate").getParamdata();

		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");

		Date now = sim.parse(date,new ParsePosition(0));
	
		// Date.getMonth is zero-based, hence the +1. For a December accounting date getMonth gives
		// 11, so the current month is "12" and the next is (11 + 1) % 12 + 1 = 1.
		String currentmonth = String.valueOf(now.getMonth() + 1);

		//十二月的下一个月为一月
		String nextmonth = String.valueOf((now.getMonth() + 1) % 12 + 1);

		// Only "1" selects the current month; any other BaseValue returns the next month.
		if(BaseValue.equals("1"))
			return currentmonth;
		
		return nextmonth;
	}
}
