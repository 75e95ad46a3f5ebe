/*
 * Hibernate data access for match types, registered rule elements and element-to-column mapping.
 * It uses the find, get, saveAll and deleteAll helpers of CommonHibernateDAOSupport with HQL over
 * mapped DTOs. Deletion first checks every requested element against scope items and rule
 * combination configs, and removes nothing if any element is in use. metaData must be set before
 * elementToColumnForTable receives an upper-case code.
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

public class RuFieldDAO
  extends CommonHibernateDAOSupport
  implements IRuFieldDAO
{
  Logger log = Logger.getLogger(getClass().getName());
	private MetaDataFactoryForDIC metaData;
  public List findRuMatchType()
  {
  
	StringBuffer sql=new StringBuffer("from RuMatchTypeDTO ");
    return super.find(sql.toString());
  }
  public List findRuMatchType(int scopeid)
  {
  
	// The scope id is appended as an int, so only a number ever reaches the query text.
	StringBuffer sql=new StringBuffer("from RuMatchTypeDTO where matchtypeappscope=");
	 sql.append(scopeid);
    return super.find(sql.toString());
  }
  /**
   * 查询所有元素
   * 
   * @return 所有元素
   * @throws AppException
   */
  public List findAllApplyElements() throws AppException {
	      // Selects elements that are bound to a table, have data type 'N', or are WFSTATUS.
	      String queryHQL = "from ElementDTO t where (t.tablecode is not null or t.datatype='N' or t.elementcode = 'WFSTATUS')";
	    
	      
    	 List es=super.find(queryHQL);
    	 // MONTH and ELEMENTCODE are fetched separately so they are included even if the first
    	 // query skipped them.
    	 String tquery = "from ElementDTO t5 where t5.elementcode='MONTH'or t5.elementcode='ELEMENTCODE'";
    	 List tes=super.find(tquery);
    	 es.addAll(tes);
    	 // The HashSet removes elements returned by both queries, based on ElementDTO's equals and
    	 // hashCode. The returned list does not keep query order.
    	 Set rest=new HashSet();
    	 rest.addAll(es);
    	 List re=new ArrayList();
    	 re.addAll(rest);
    	return re;    	
    }
  
  public List createDataRegistry(List ruelements)
    throws AppException
  {
    // The list passed in is returned after saveAll.
    saveAll(ruelements);
    return ruelements;
  }
  
  public void deleteDataRegistry(List ruelements)
    throws AppException
  {
    // Collects the persisted entities loaded by id rather than the DTOs passed in. Ids with no
    // stored row are skipped.
    List elements=new ArrayList();
    RuElementDTO ruelement=null;
    Iterator iter= ruelements.iterator();
    while (iter.hasNext()){
    	RuElementDTO element=(RuElementDTO) iter.next();
         ruelement = findOneDataRegistry(element.getElementid());
         if (ruelement!=null) {
         	// Throws on the first element in use, before deleteAll runs, so one in-use element
         	// blocks the whole batch.
         	if (findElementInUsed(ruelement.getElementcode()))
         		throw new AppException("0","数据元"+ruelement.getElementcode()+"已被规则项使用，无法删除！","");
           elements.add(ruelement);
         }
    }
    // When no id matched, deleteAll receives an empty list.
    deleteAll(elements);

  }
  public List findDataRegistrys()
    throws AppException
  {
    String queryHQL = "from RuElementDTO t";
    return find(queryHQL);
  }
  
  /**
   *  查询出有数据表的规则元素
   * @return 规则元素
   * @throws AppException
   */
public List findCADataRegistrys() throws AppException {
	   // Keeps only registry entries whose element has a non-null tablecode.
	   String queryHQL = "from RuElementDTO t where exists (select a.elementcode from ElementDTO a where t.elementcode=a.elementcode and a.tablecode is not null)";
    return find(queryHQL);
}

/**
 * 根据元素编号查找规则元素
 * @param elementId 元素编号
 * @return RuElementDTO 元素对象
 */
public RuElementDTO findOneDataRegistry(int elementId) throws AppException {
	 return (RuElementDTO)get(RuElementDTO.class, new Integer(elementId), null);


}

public String elementToColumnForTable(String elementCode, String tableCode) throws AppException{
	//非大写编码为通用的逻辑名，直接返回传入的值
	if(!InputFirewall.isUpperCase(elementCode))
		  return elementCode;
	// For upper-case codes, returns the column of the given table whose source element is this
	// code.
	return metaData.findColumnBySourceElement(tableCode, elementCode.toUpperCase());
}
/**
 * 查询一个数据元是否在使用中
 * @param elementCode
 * @return
 */
private boolean findElementInUsed(String elementCode){
	// Both checks use bound parameters. An element is in use if a scope item references it or if
	// it is the fromelementcode of a rule combination config.
	String queryHQL="from RuScopeItemDTO as t where t.elementcode = ?";
	Object[] columnValue={elementCode};
    Type[] columnType={Hibernate.STRING};
    List Item = find(queryHQL,columnValue,columnType);
	
    String queryHQL1="from RuleComCfgDTO as t where t.fromelementcode = ?";
	Object[] columnValue1={elementCode};
    Type[] columnType1={Hibernate.STRING};
    List Item1 = find(queryHQL1,columnValue1,columnType1);	
    
    if (Item.size()==0&&Item1.size()==0){
    	    return false;
    } else {
    	    return true;
    }
}
public void setMetaData(MetaDataFactoryForDIC metaData) {
	this.metaData = metaData;
}
}
