/*
 * Hibernate DAO for FuncRightDTO: lookup by id through get, which returns null when absent, plus a
 * load of all rows.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.List;

public class FuncRightDAO extends CAHibernateDAOSupport implements
		IFuncRightDAO {
    
	
    public FuncRightDTO find(int id){
    	
		return (FuncRightDTO) this.getHibernateTemplate().get(FuncRightDTO.class, new Integer(id));		
		
	}
    
	public List findAll(){
		
		return getHibernateTemplate().find("from FuncRightDTO");		
		
	}
	

}
