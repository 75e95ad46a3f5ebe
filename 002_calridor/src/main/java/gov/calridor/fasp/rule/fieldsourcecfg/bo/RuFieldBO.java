/*
 * Wraps a field-source rule DAO and a dictionary metadata factory. Most methods pass straight
 * through to the DAO. findDataRegistryFields combines both sources: it keeps the columns of one
 * table whose source element is registered, and turns each into a field descriptor carrying its
 * element's type data and maximum level. Both collaborators are set through setters and must be in
 * place before the methods that use them are called.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.bo;

import gov.calridor.fasp.AppException;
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

/**
 * 基础数据
 *  业务实体。<br>
 * 
 */
public class RuFieldBO {
	private MetaDataFactoryForDIC metaData;
	private IRuFieldDAO ruFieldDAO;

	public void setRuFieldDAO(IRuFieldDAO ruFieldDAO) {
		this.ruFieldDAO = ruFieldDAO;
	}

	public List findRuMatchType() {
		  
		return this.ruFieldDAO.findRuMatchType();
	}
	
	public List findRuMatchType(int scopeid) {
		 
		return this.ruFieldDAO.findRuMatchType( scopeid);
	}

	public List findAllApplyElements() throws AppException{
		List list = this.ruFieldDAO.findAllApplyElements();
		return list;
	}

	public List createDataRegistry(List ruelements) throws AppException {
		return this.ruFieldDAO.createDataRegistry(ruelements);
	}

	public void deleteDataRegistry(List ruelements) throws AppException {
		this.ruFieldDAO.deleteDataRegistry( ruelements);
	}
	
	public List findDataRegistrys() throws AppException{
		List list = this.ruFieldDAO.findDataRegistrys();
		return list;
	}
	
	public List findCADataRegistrys() throws AppException{
		List list = this.ruFieldDAO.findCADataRegistrys();
		return list;
	}
	
	/**
	 * Result order follows the table's column order, and two columns sharing one registered source
	 * element yield two entries. Example: columns with source elements "ab", "" and "CD", checked
	 * against a registry holding only "cd", keep just the "CD" column.
	 */
	public List findDataRegistryFields(String tablecode) throws AppException{
		List rues=this.findDataRegistrys();
		List ruelements = new ArrayList();
		List ruelementfields = new ArrayList();
		TableDTO table = null;
		// Assumes the code names a known table, since the result is dereferenced at once.
		table = metaData.findTableByCode(tablecode);
		for (Iterator iter = table.getColumns().iterator(); iter.hasNext();) {
			ColumnDTO column = (ColumnDTO)iter.next();
			if (column.getSourceelement() != null
					&& !column.getSourceelement().equals("")){
				if(isElementInThese(column.getSourceelement(), rues)){
					 
					ruelements.add(column);
				}
			}
		}

		// With no registered columns, the element and max-level lookups below are skipped.
		if (ruelements.size() == 0) {
			return new ArrayList();
		}
		List maxlevel=this.metaData.findElementWithMaxLevel();
		for (Iterator iter = ruelements.iterator(); iter.hasNext();) {
			ColumnDTO rucolumn = (ColumnDTO)iter.next();
			ElementDTO element = metaData.findElementByCode(rucolumn
					.getSourceelement());
			RuElementFieldDTO refd = new RuElementFieldDTO();
			refd.setElementcode(element.getElementcode());
			refd.setName(element.getName());
			refd.setDatatype(element.getDatatype());
			refd.setDatalength(element.getDatalength());
			refd.setScale(element.getScale());

			if (rucolumn.getSourceelement() != null
					&& !rucolumn.getSourceelement().equals("")) {
				refd.setHastable(true);
			}else{
				refd.setHastable(false);
			}
			// The first case-insensitive code match wins; with no match, maxlevel stays at
			// whatever the descriptor holds by default.
			for (Iterator iterator = maxlevel.iterator(); iterator.hasNext();) {
				ElementWithMaxLevelDTO maxelement = (ElementWithMaxLevelDTO) iterator.next();
				if(maxelement.getElementcode().equalsIgnoreCase(refd.getElementcode())){
					refd.setMaxlevel(maxelement.getMaxlevel());
					break;
				}
				
			}
			ruelementfields.add(refd);	
		}
		return ruelementfields;
	} 
			
	/**
	 * Counts case-insensitive matches of the code against each registry entry's element code and
	 * reports true for one or more. Every entry's code is dereferenced, so each entry needs a
	 * non-null code.
	 */
	private boolean isElementInThese(String elementcode,List ruelements){   
		int i=0;
		RuElementDTO ruelement ;
		for (Iterator iter = ruelements.iterator(); iter.hasNext();) {
			ruelement = (RuElementDTO)iter.next();
			if(ruelement.getElementcode().equalsIgnoreCase(elementcode))
				i++;
		}
		if(i>0)
			return true;
		return false;
	}
	
	public String elementToColumnForTable(String elementCode, String tableCode) throws AppException {
		return this.ruFieldDAO.elementToColumnForTable(elementCode, tableCode);
	}

	public void setMetaData(MetaDataFactoryForDIC metaData) {
		this.metaData = metaData;
	}
	 

}
