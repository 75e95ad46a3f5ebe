/*
 * Keeps each external system's data scope: a set of elements, each holding code rules, which are
 * turned into SQL conditions and used to record sync versions. An update first loads the stored
 * scope into oldExternalSystem, deletes its elements and saves the new scope. It then strips the
 * code rules that the old and new scopes share and records versions for the codes gained or lost.
 * getSqlScope and getScopeSqlByTable build WHERE fragments from rule 1 (exact key match) and rule
 * 2 (prefix match through a subquery). The private update steps read oldExternalSystem, so they
 * depend on updateDataScope having set it first.
 */
package gov.calridor.fasp.dic.datascope.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datascope.dao.IDataScopeDAO;
import gov.calridor.fasp.dic.datascope.dto.DataScopeCodeDTO;
import gov.calridor.fasp.dic.datascope.dto.DataScopeElementDTO;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.systemset.bo.SystemSetBO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class DataScopeBO
{
	/**
	 * Written by updateDataScope and read by FilterSameDataScope and recordSyncVersion.
	 */
	private ExternalSystemDTO oldExternalSystem = null; //更新前的外围系统数据范围
	
	private TableBO tableBO;
	private ElementCodeBO elementCodeBO;
	private IDataScopeDAO dataScopeDAO;
    private DataSyncBO dataSyncBO;
    private SystemSetBO systemSetBO;
    
    private ElementBO elementBO;
    
    

    public ElementBO getElementBO() {
        return elementBO;
    }

    public void setElementBO(ElementBO elementBO) {
        this.elementBO = elementBO;
    }

    public TableBO getTableBO()
    {
        return tableBO;
    }

    public void setTableBO(TableBO tableBO)
    {
        this.tableBO = tableBO;
    }

    public IDataScopeDAO getDataScopeDAO()
    {
        return dataScopeDAO;
    }

    public void setDataScopeDAO(IDataScopeDAO dataScopeDAO)
    {
        this.dataScopeDAO = dataScopeDAO;
    }

	public List findAllDataScope()
	{
		return dataScopeDAO.findAllDataScope();
	}
	
	public ExternalSystemDTO findDataScopeBySysId(int sysId)
	{
		return getDataScopeDAO().findDataScopeBySysId(sysId);
	}
	
	/**
	 * 查询主系统的数据范围
	 * @return：Hashmap的List,其中字段包括：elementcode,highestexpandlevel,highest
            maintencelevel,lowestexpandlevel,lowestmaintencelevel,uploadlevel
	 */
	public List findMainSysElementScope(){
	    ExternalSystemDTO systemDTO = this.findMainSysDataScope();
	    
	    // Returns null rather than an empty list when the main system has no scope or no elements,
	    // so callers must check for null.
	    if(systemDTO == null || systemDTO.getDatascopeelements() == null
	            || systemDTO.getDatascopeelements().size() == 0){
	        return null;
	    }
	    
	    List result = new ArrayList();
	    // Only when setting ele_limit equals "1" is the main system limited to its own scope
	    // elements with their stored levels. A missing setting, null data or any other value takes
	    // the all-elements branch.
	    SystemSetDTO systemSetDTO = this.getSystemSetBO().findSystemSetByCode("ele_limit");       
	    if(systemSetDTO != null && systemSetDTO.getParamdata() != null 
                && systemSetDTO.getParamdata().equals("1")){//如果限制主系统的可以利用要素
    	    Iterator ir = systemDTO.getDatascopeelements().iterator();
    	    while(ir.hasNext()){
    		    DataScopeElementDTO scopeElementDTO = (DataScopeElementDTO)ir.next();
    	    	HashMap row = new HashMap();
    	    	row.put("elementcode",scopeElementDTO.getElementcode());
    	    	row.put("highestexpandlevel",Short.toString(scopeElementDTO.getHighestexpandlevel()));
    	    	row.put("highestmaintencelevel",Short.toString(scopeElementDTO.getHighestmaintencelevel()));
    	    	row.put("lowestexpandlevel",Short.toString(scopeElementDTO.getLowestexpandlevel()));
    	    	row.put("lowestmaintencelevel",Short.toString(scopeElementDTO.getLowestmaintencelevel()));
    	    	row.put("uploadlevel",Short.toString(scopeElementDTO.getUploadlevel()));
    	    	result.add(row);
    	    }
	    }else{ //主系统可以利用所有的要素
	    	// Every physical element is listed with fixed levels 99 and 1. No uploadlevel key is
	    	// put in this branch.
	    	List list = elementBO.findPhysicalElementWithTable();
	    	Iterator ir = list.iterator();
	    	while (ir.hasNext()){
	    	    ElementDTO elementDTO = (ElementDTO)ir.next();
	    	    HashMap row = new HashMap();
	    	    row.put("elementcode",elementDTO.getElementcode());
	    	    row.put("highestexpandlevel","99");
	    	    row.put("highestmaintencelevel","99");
	    	    row.put("lowestexpandlevel","1");
	    	    row.put("lowestmaintencelevel","1");
	    	    result.add(row);
	    }
	    }
	    return result;
	}
	
	public ExternalSystemDTO findMainSysDataScope(){
	    return getDataScopeDAO().findMainSysDataScope();
	}
	
	/**
	 * 更新数据范围
	 * @param externalSystem：要更新的外围系统数据范围
	 */
	public void updateDataScope(ExternalSystemDTO externalSystem) throws AppException
	{
		// The stored scope must be loaded before anything changes, because the delete and save
		// replace it while the later steps still need the old rules.
		oldExternalSystem = findDataScopeBySysId(externalSystem.getSysid());
		
		// Old element rows are deleted before the new scope is saved, so the element set is
		// replaced outright.
		deleteDataScope(oldExternalSystem);
		getDataScopeDAO().updateDataScope(externalSystem);
		
		// Removes code rules that appear in both scopes from both sets. For example, old {rule 1
		// 'A', rule 1 'B'} and new {rule 1 'B', rule 1 'C'} leave old {A} and new {C}, so the
		// version step sees only dropped and added rules.
		FilterSameDataScope(externalSystem);
		recodeElementSyncVersion(externalSystem);
		recordSyncVersion(externalSystem);
	}
	
	
	/**
	 * 收集外围系统数据范围中的全部要素
	 * @param externalSystem：要更新的外围系统数据范围
	 */
	private void recodeElementSyncVersion(ExternalSystemDTO externalSystem) throws AppException{
		Set allElement = externalSystem.getDatascopeelements();
		List allElementList = new ArrayList();
		if(allElement!=null){
			Iterator it = allElement.iterator();
			while(it.hasNext()){
				allElementList.add(it.next());
			}
		}
	}
	
	/**
	 * 记录更新后的数据范围的版本记录
	 * @param externalSystem：要更新的外围系统数据范围
	 */
	private void recordSyncVersion(ExternalSystemDTO externalSystem) throws AppException
	{
		Set dataScopeElements = externalSystem.getDatascopeelements();
		if(dataScopeElements != null)
		{
			// Only elements in the new scope are visited, so an element that exists only in the
			// old scope records no version here.
			Iterator ir = dataScopeElements.iterator();
			while(ir.hasNext())
			{
				DataScopeElementDTO dataScopeElement = (DataScopeElementDTO)ir.next();
				String elementCode = dataScopeElement.getElementcode();
				String tablecode = elementBO.findPhysicalTable(elementCode);
				
				//如果是相减，记录相减的版本
				DataScopeElementDTO oldDataScopeElement = findSameDataScopeElement(oldExternalSystem.getDatascopeelements(), elementCode);
				// The old element's codes were already filtered, so oldSql covers only the rules
				// this element dropped.
				String oldSql = oldDataScopeElement!= null ? getSqlScope(oldDataScopeElement) : "";
				String newSql = getSqlScope(dataScopeElement);
				
				// When rules were dropped, the version covers codes the new rules match and the
				// old ones did not. For example, newSql "CODE = 'C'" and oldSql "CODE = 'A'" give
				// "(CODE = 'C') And (not (CODE = 'A'))". With no new rules the condition becomes
				// "(not (CODE = 'A'))", so codes that left the scope are recorded too.
				if(oldSql != null && oldSql.length() > 0){
					if (!newSql.trim().equals("")){
						newSql =  "(" + newSql + ") And (not (" + oldSql + "))";
					}else{
						newSql = "(not (" + oldSql + "))";
					}
				}
				// An element with neither dropped nor added rules gives an empty condition and
				// records no version.
				if(newSql != null && newSql.length() > 0)
				{
					// Looks up the element codes that satisfy the condition and records them as a
					// sync version against the element's physical table.
					List elementCodes = getElementCodeBO().findCodeByElementCode(elementCode, newSql);
		            dataSyncBO.createSyncVersion(tablecode, elementCodes);
				}
			}
		}   
	
	}
	
	/**
	 * 获得DataScopeElementDTO对象的SQL条件
	 * @param dataScopeElement
	 * @return
	 */
	public String getSqlScope(DataScopeElementDTO dataScopeElement) throws AppException
	{
		Set scopeCodes = dataScopeElement.getDatascopecodes();
		// An element without code rules yields an empty string, which recordSyncVersion and
		// getScopeSqlByTable treat as nothing to add.
		if(scopeCodes == null || scopeCodes.size() == 0)
			return "";
		
		String tablecode = "";
		DataScopeCodeDTO dataScopeCodeDTO = null;
		StringBuffer result = new StringBuffer("");
		TableDTO subTableDTO = null;
		
		tablecode = elementBO.findPhysicalTable(dataScopeElement.getElementcode());
		// The table definition supplies the code column and table name for rule 2 subqueries.
		subTableDTO = tableBO.findTableByCode(tablecode);
		Iterator ir = scopeCodes.iterator();
		while (ir.hasNext())
		{
			dataScopeCodeDTO = (DataScopeCodeDTO) ir.next();
			// Rule 1 compares the key column exactly: keycolumn CODE with value 01 appends " CODE
			// = '01' or ".
			if(dataScopeCodeDTO.getMatchruleid() == 1){
		        result.append(" "+dataScopeCodeDTO.getKeycolumn() + " = '" + escapeLiteral(dataScopeCodeDTO.getKeyvalue()) + "' ");
		        result.append("or ");
			}else if(dataScopeCodeDTO.getMatchruleid() == 2){
				result.append(" ");
				result.append(subTableDTO.getCodecolumn() + " like ");
				result.append(" (select "+subTableDTO.getCodecolumn() + "||'%' ");
				result.append( " from " + subTableDTO.getTablecode());
				result.append( " where " + dataScopeCodeDTO.getKeycolumn() + " = '" +escapeLiteral(dataScopeCodeDTO.getKeyvalue())+"')  ");
				result.append("or ");
			}
		}
		// Cuts the three-character "or " left after the last rule. If no code had rule 1 or 2, the
		// buffer stays empty.
		if(result.length() > 3){
	        result.replace(result.length() - 3 , result.length(),"");
		}
		
		return result.toString();
	}
	
	/**
	 * Doubles each single quote so the value stays inside an SQL string literal, so a'b becomes
	 * a''b. A null value turns into the text "null" through String.valueOf.
	 */
	private static String escapeLiteral(String value)
	{
		String s = String.valueOf(value);
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'')
				buf.append('\'');
			buf.append(c);
		}
		return buf.toString();
	}
	
	/**
	 * 某一系统的某表的sql查询条件
	 * @param system：某一系统
	 * @param tableCode：表
	 * @return
	 */
	public String getScopeSqlByTable(ExternalSystemDTO system,String tableCode) throws AppException{
		  // With no elements the result is 1=2, a condition that matches no rows.
		  Set elements = system.getDatascopeelements();
	      if(elements == null || elements.size() == 0){
	        return "1=2";
	      }
	      
	      StringBuffer result = new StringBuffer(100);
	      boolean found = false;
	      Iterator ir = elements.iterator();
	      while (ir.hasNext()){
	  	      DataScopeElementDTO element = (DataScopeElementDTO)ir.next();
	  	      // Only elements whose physical table equals tableCode, ignoring case, contribute,
	  	      // and their conditions are joined with or.
	  	      if (tableCode.equalsIgnoreCase(elementBO.findPhysicalTable(element.getElementcode()))){
	  	    	  found = true;
	  	    	  String sql = getSqlScope(element);
	  	    	  if(sql.length() > 0){
	  	    		  result.append(sql); 
	  	    		  result.append(" or ");
	  	    	  }
	  	      }
	      }	   
	      
		  // Removes the last three characters of the trailing " or " separator.
		  if(result.length() > 4){
		        result.replace(result.length() - 3 , result.length(),"");
		  }
		  
		  // If no element maps to the table the result is 1=2. If elements map but none has rules,
		  // the result is an empty string.
		  if(found == false){
		  	return "1=2";
		  }

		  return result.toString();
	}
	
	private void deleteDataScope(ExternalSystemDTO externalSystem)
	{
		// Copies the set to a list and walks the iterator to the end first, so elements are
		// deleted in reverse of the set's iteration order.
		ListIterator ir = SetToList(externalSystem.getDatascopeelements()).listIterator();
		
		while (ir.hasNext())
			ir.next();
		while (ir.hasPrevious())
		{
			DataScopeElementDTO dataScopeElementDTO = (DataScopeElementDTO) ir.previous();
			getDataScopeDAO().deleteDataScopeElement(dataScopeElementDTO);
		}
	}
	
	private void FilterSameDataScope(ExternalSystemDTO externalSystem)
	{
		// An empty or null old scope leaves the new scope untouched.
		Set oldDataScope = oldExternalSystem.getDatascopeelements();
		if(oldDataScope == null || oldDataScope.size() == 0)
			return;
		
		DataScopeElementDTO oldDataScopeElement = null , newDataScopeElement=null;
		Iterator ir = oldDataScope.iterator();
		while (ir.hasNext())
		{
			oldDataScopeElement = (DataScopeElementDTO) ir.next();
			// Elements are paired by element code, ignoring case.
			newDataScopeElement = findSameDataScopeElement(externalSystem.getDatascopeelements(), oldDataScopeElement.getElementcode());
			if(newDataScopeElement != null)
			{
				removeSameDataScope(oldDataScopeElement.getDatascopecodes(), newDataScopeElement.getDatascopecodes());
			}
		}
	}
	
	private DataScopeElementDTO findSameDataScopeElement(Set dataScopeElements, String elementCode)
	{
		if(dataScopeElements == null)
			return null;
		
		Iterator ir = dataScopeElements.iterator();
		while (ir.hasNext())
		{
			DataScopeElementDTO dataScopeElement = (DataScopeElementDTO) ir.next();
			if (elementCode.equalsIgnoreCase(dataScopeElement.getElementcode()))
				return dataScopeElement;
		}
		return null;
	}
	
	private void removeSameDataScope(Set oldScopeCodes, Set newScopeCodes)
	{
		Iterator ir = oldScopeCodes.iterator();
		DataScopeCodeDTO oldScopeCode, newScopeCode;
		while(ir.hasNext())
		{
			oldScopeCode = (DataScopeCodeDTO)ir.next();
			newScopeCode = findSameDataScopeCode(newScopeCodes, oldScopeCode);
			if (newScopeCode != null)
			{
				// Both sets are changed. A matched new code is removed at once, so it cannot pair
				// with a later old code.
				ir.remove();
				newScopeCodes.remove(newScopeCode);
			}
		}
	}
	
	private DataScopeCodeDTO findSameDataScopeCode(Set dataScopeCodes, DataScopeCodeDTO dataScopeCode)
	{
		DataScopeCodeDTO newCode , oldCode = dataScopeCode;
		String oldValue , newValue;
		Iterator ir = dataScopeCodes.iterator();
		while(ir.hasNext())
		{
			newCode = (DataScopeCodeDTO)ir.next();
			
			oldValue = oldCode.getKeyvalue();
			newValue = newCode.getKeyvalue();
			if (oldValue == null) oldValue = "";
			if(newValue == null) newValue = "";
			// Codes match on equal rule id and key value compared ignoring case, with null values
			// treated as empty. The key column is not compared.
			if (newCode.getMatchruleid() == oldCode.getMatchruleid()
			 && newValue.equalsIgnoreCase(oldValue))
				return newCode;
		}
		
		return null;
	}

	public ElementCodeBO getElementCodeBO() {
		return elementCodeBO;
	}

	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO = elementCodeBO;
	}
	
	/**
	 * A null set throws NullPointerException at set.iterator().
	 */
	private static List SetToList(Set set){
		Iterator it = set.iterator();
		List returnList = new ArrayList();
		while (it.hasNext()) {
			returnList.add(it.next());	
		}
		return returnList;
	}

	public DataScopeElementDTO findDataScopeElementByCode(String elementCode)
    {
        return dataScopeDAO.findDataScopeElementByCode(elementCode);
    }
	
	/**
	 * The source scope is read afresh for each destination and detached with its elements, given
	 * that destination's sysid, and passed through updateDataScope once per destination.
	 */
	public void copyDataScope(int srcSysId, List destSys) throws AppException
	{
		ExternalSystemDTO sys = findDataScopeBySysId(srcSysId);
		dataScopeDAO.evictObject(sys);
		// A missing source scope raises an AppException that names the source sysid.
		if(sys == null)
			throw new AppException("0",new StringBuffer().append("找不到外围系统: ").append(srcSysId).append("的数据范围!").toString(),"");
		
		Iterator ir = destSys.iterator();
		while(ir.hasNext())
		{
			ExternalSystemDTO dest = (ExternalSystemDTO) ir.next();
			// The scope is re-read on every pass because updateDataScope's filtering removes
			// shared codes from the sets it receives, so each destination needs its own copy.
			sys = findDataScopeBySysId(srcSysId);
			// Evicting the system and each element detaches them from the Hibernate session, so
			// the sysid change below is not flushed onto the source's stored record.
			dataScopeDAO.evictObject(sys);
			Iterator irElement = sys.getDatascopeelements().iterator();
			while(irElement.hasNext())
				dataScopeDAO.evictObject(irElement.next());
			sys.setSysid(dest.getSysid());
			updateDataScope(sys);
		}
	}

    public DataSyncBO getDataSyncBO()
    {
        return dataSyncBO;
    }

    public void setDataSyncBO(DataSyncBO dataSyncBO)
    {
        this.dataSyncBO = dataSyncBO;
    }

    public SystemSetBO getSystemSetBO()
    {
        return systemSetBO;
    }

    public void setSystemSetBO(SystemSetBO systemSetBO)
    {
        this.systemSetBO = systemSetBO;
    }
}
