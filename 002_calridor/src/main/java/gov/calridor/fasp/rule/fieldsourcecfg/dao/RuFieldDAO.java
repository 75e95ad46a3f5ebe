/*
 * Reads rule match types, candidate elements and registered rule elements through Hibernate, and
 * saves or deletes registered elements. A registered element is deleted only after checking that
 * no rule scope item or merge detail still uses its code. Column lookup goes through the injected
 * metadata factory, so setMetaData must be called before elementToColumnForTable.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.InputFirewall;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.type.Type;

/**
 * 数取项
 */

@SuppressWarnings("unchecked")
public class RuFieldDAO extends CommonHibernateDAOSupport implements IRuFieldDAO {
	Logger log = Logger.getLogger(this.getClass().getName());
	private MetaDataFactoryForDIC metaData;
	
	public void setMetaData(MetaDataFactoryForDIC metaData) {
		this.metaData = metaData;
	}
	/**
	 *查询所有数取类型
	 */
	public List findRuMatchType() {

		StringBuffer sql = new StringBuffer("from RuMatchTypeDTO ");
		return super.find(sql.toString());
	}
	
	/**
	 * 按适用范围查询数取类型
	 */
	public List findRuMatchType(int scopeid) {
		// The int scope id is appended as text into the HQL, so only match types with exactly that
		// scope are returned.
		StringBuffer sql = new StringBuffer("from RuMatchTypeDTO where matchtypeappscope=");
		sql.append(scopeid);
		return super.find(sql.toString());
	}
	
	/**
	 * 查询所有数值类数据元
	 */
	public List findAllApplyElements() throws AppException{
		// In HQL "and" binds tighter than "or", so this selects elements that have a table code
		// and datatype 'N', plus any element with scale above zero, even one with no table code.
		String queryHQL = "from ElementDTO t where (t.tablecode is not null and t.datatype='N' or t.scale>0)";
		List es = this.find(queryHQL);
		String tquery = "from ElementDTO t5 where t5.elementcode='MONTH'or t5.elementcode='ELEMENTCODE'";
		List tes = this.find(tquery);
		es.addAll(tes);
		// The MONTH or ELEMENTCODE element may also match the first query; passing the list
		// through a HashSet drops such duplicates by ElementDTO equality, but the result order is
		// not kept.
		Set rest = new HashSet();
        rest.addAll(es);
        List re = new ArrayList();
        re.addAll(rest);
		return re;
	}
	
	public List createDataRegistry(List ruelements) throws AppException {
		// The same list is returned after saving, so any keys Hibernate assigns on save show up in
		// the caller's objects.
		saveAll(ruelements);
		return ruelements;
	}
	public void deleteDataRegistry(List ruelements) throws AppException {
		
		List elements = new ArrayList();
		RuElementDTO ruelement = null;
		
		// Each incoming DTO is used only for its id; ids with no stored row are skipped. If any
		// found element is still in use, the exception leaves the method before deleteAll, so
		// nothing from this call is deleted.
		for (Iterator iter = ruelements.iterator(); iter.hasNext();) {

			RuElementDTO element = (RuElementDTO) iter.next();
			ruelement = this.findOneDataRegistry(element.getElementid());
			
			if(ruelement != null){
				if(this.findElementInUsed(ruelement.getElementcode()))
						throw new AppException("0","数据元" + ruelement.getElementcode() + "已被规则项使用，无法删除！","");
						// Reached only when the element is not in use, because the throw above
						// exits the method.
						elements.add(ruelement);
			}
		}
		deleteAll(elements);
	}

	public List findDataRegistrys() throws AppException{
		String queryHQL = "from RuElementDTO t";
		return this.find(queryHQL);
	}
	
	public List findCADataRegistrys() throws AppException {
		// Returns every registered element except the AMT and MONTH codes.
		String queryHQL = "from RuElementDTO t where t.elementcode<>'AMT' and t.elementcode<>'MONTH'";
		return this.find(queryHQL);
	}
	
	public RuElementDTO findOneDataRegistry(int elementId) throws AppException{
		return (RuElementDTO) get(RuElementDTO.class, new Integer(elementId), null);
	}
	
	public String elementToColumnForTable(String elementCode ,String tableCode) throws AppException {
		
		// A code that fails the InputFirewall check is returned unchanged, with no metadata
		// lookup.
		if (!InputFirewall.isUpperCase(elementCode))
			return elementCode;
		
		String columncode = null;
		columncode = metaData.findColumnBySourceElement(tableCode,elementCode.toUpperCase());
		return columncode;
	}
	
	/**
	 * Returns true if the code is used as an element code in any RuScopeItemDTO or as a
	 * fromelementcode in any RuleComCfgDTO. The code is bound as a string parameter in both
	 * queries.
	 */
	private boolean findElementInUsed(String elementCode){
		//查询该数据元是否在规则区间中使用
		String queryHQL = "from RuScopeItemDTO as t where t.elementcode = ?";
		Object[] columnValue = { elementCode };
		Type[] columnType = { Hibernate.STRING };
		List Item = this.find(queryHQL, columnValue, columnType);//查询
		//查询该数据元是否在规则合并明细中使用
		String queryHQL1 = "from RuleComCfgDTO as t where t.fromelementcode = ?";
		Object[] columnValue1 = { elementCode };
		Type[] columnType1 = { Hibernate.STRING };
		List Item1 = this.find(queryHQL1, columnValue1, columnType1);//查询
		if(Item.size() != 0 || Item1.size() != 0){
			return true;
			}else{
			return false;
			}
	}
	
}
