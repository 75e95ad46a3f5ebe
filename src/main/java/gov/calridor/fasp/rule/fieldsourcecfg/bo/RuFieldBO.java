/*
 * Business logic for rule elements. Most methods pass straight to the injected DAO.
 * findDataRegistryFields combines the registered rule elements with table and element metadata to
 * describe a table's rule fields, and findElementsByTableCode turns dictionary elements into
 * rule-element DTOs. The DAO, metadata factory and dictionary service are injected through setters
 * and are not null-checked, so each must be set before any method that uses it is called.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.element.dto.ElementWithMaxLevelDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.dao.IRuFieldDAO;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementFieldDTO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RuFieldBO {
	private MetaDataFactoryForDIC metaData;
	private IRuFieldDAO ruFieldDAO;	
	private IDictionary dicService;

	public void setRuFieldDAO(IRuFieldDAO ruFieldDAO) {
	    this.ruFieldDAO = ruFieldDAO;
	  }
	
	public List findRuMatchType() {
		   
		    return ruFieldDAO.findRuMatchType();
		  } 
	
	public List findRuMatchType(int scopeid) {
		   
		    return ruFieldDAO.findRuMatchType(scopeid);
		  } 
	/**
	 * 查询数据库表中的所有元素
	 * @return 元素集合
	 * @throws AppException
	 */
    public List findAllApplyElements() throws AppException{
    	return ruFieldDAO.findAllApplyElements();    	
    }
    
    /**
     * 建立规则元素集
     * @param ruelements 元素表
     * @return 元素表
     * @throws AppException
     */
    public List createDataRegistry(List ruelements)throws AppException{
    	return ruFieldDAO.createDataRegistry(ruelements);
    }
    
    /**
     * 删除规则元素集
     * @param ruelements 元素表
     * @throws AppException
     */
    public void deleteDataRegistry(List ruelements)throws AppException{
    	ruFieldDAO.deleteDataRegistry(ruelements);
    }
    
    /**
     * 规则元素集查询
     * @return 元素表
     * @throws AppException
     */
    public List findDataRegistrys()throws AppException{
    	return ruFieldDAO.findDataRegistrys();    	
    }
    
    /**
     * 规则元素集显示可查询的
     * @return 元素表
     * @throws AppException
     */
    public List findCADataRegistrys()throws AppException{
    	return ruFieldDAO.findCADataRegistrys();
    }

    /**
     * 通过表查询元素注册表中的字段
     * @param tablecode 表编码
     * @return 字段列表
     * @throws AppException
     */
    public List findDataRegistryFields(String tablecode) throws AppException{
    	
    	// The registry is loaded once, before the column scan, and each column's check searches
    	// this whole list.
    	List rues=findDataRegistrys();
		List ruelements=new ArrayList();
		List ruelementfields=new ArrayList();
		ColumnDTO column=null;
		TableDTO table=null;	
		
		table =metaData.findTableByCode(tablecode);
		Set cols = table.getColumns();
		Iterator iter = cols.iterator();
		while (iter.hasNext()) {
			column = (ColumnDTO) iter.next();
			// A column is kept only if its source element is non-empty and matches a registered
			// rule element, ignoring case. For example, source element "abc" matches a registry
			// entry "ABC".
			if (column.getSourceelement()!=null && !column.getSourceelement().equals(""))
				if (isElementInThese(column.getSourceelement(),rues))					
				  ruelements.add(column);	
		}
		// When no column matched, a new empty list is returned and the max-level lookup is
		// skipped.
		if (ruelements.size()==0)			
		return new ArrayList();
		
		// The max-level list is fetched once for all kept columns; each column then searches it
		// linearly.
		List maxlevel=metaData.findElementWithMaxLevel();
		RuElementFieldDTO refd=null;
		iter=ruelements.iterator();
		while (iter.hasNext()){
		    ColumnDTO rucolumn=(ColumnDTO)iter.next();
		    ElementDTO element=metaData.findElementByCode(rucolumn.getSourceelement());
		    refd=new RuElementFieldDTO();
		    refd.setElementcode(element.getElementcode());
		    refd.setName(element.getName());
		    refd.setDatatype(element.getDatatype());
		    refd.setDatalength(element.getDatalength());
		    refd.setScale(element.getScale());		    
		    // Every column in ruelements already passed the same non-empty check above, so this
		    // branch sets hastable to true.
		    if (rucolumn.getSourceelement()!=null && !rucolumn.getSourceelement().equals(""))
		        refd.setHastable(true);
		    else
			    refd.setHastable(false);
		    
		    Iterator it=maxlevel.iterator();
		    ElementWithMaxLevelDTO maxelement=null;
		    while (it.hasNext()){
		    	maxelement=(ElementWithMaxLevelDTO) it.next();
		    	// The first case-insensitive code match sets the level and ends the search. If
		    	// nothing matches, maxlevel keeps whatever value a new RuElementFieldDTO starts
		    	// with.
		    	if (maxelement.getElementcode().equalsIgnoreCase(refd.getElementcode())) {
		    	  refd.setMaxlevel(maxelement.getMaxlevel());
		    	  break;
		    	}		    	      	    	
		    }
		    ruelementfields.add(refd);
		}
		return ruelementfields;
    }
    
    /**
     * Counts every case-insensitive match instead of stopping at the first, then reports whether
     * there was at least one. An empty registry list gives false.
     */
    private boolean isElementInThese(String elementcode, List ruelements){
    	int i=0;
    	Iterator iter=ruelements.iterator();
    	while (iter.hasNext()){
    		RuElementDTO ruelement=(RuElementDTO) iter.next();
    		if (ruelement.getElementcode().equalsIgnoreCase(elementcode)) i++;    		
    	}
    	if (i>0) return true;
    	return false;
    }

    public String elementToColumnForTable(String elementCode, String tableCode) throws AppException{
    	return ruFieldDAO.elementToColumnForTable(elementCode, tableCode);
    }

	public void setMetaData(MetaDataFactoryForDIC metaData) {
		this.metaData = metaData;
	}
	
	/**
	 * 根据表编码，查询数据表中的所有数据元素
	 * 
	 * @param tableCode 表编码
	 * @return List 查询的数据表中的所有数据元素表
	 */
	public List findElementsByTableCode(String tableCode) throws AppException {
		List elementDTOs = new ArrayList();
		List ruElementDTOs = new ArrayList();
		
		// Only the element code is copied into each RuElementDTO. An empty dictionary result
		// yields an empty list.
		elementDTOs = dicService.findElementsByTableCode(tableCode);
		if (!elementDTOs.isEmpty()){
			
			for(Iterator it = elementDTOs.iterator(); it.hasNext();){
				ElementDTO element = (ElementDTO)it.next();
				RuElementDTO ruElement = new RuElementDTO();
				ruElement.setElementcode(element.getElementcode());
				
				ruElementDTOs.add(ruElement);
			}
		}
		return ruElementDTOs;
		
	}

	public IDictionary getDicService() {
		return dicService;
	}

	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}

	
}
