/*
 * Reads source-account configuration rows through Hibernate. findAll and findBySrcAcct query the
 * table on every call, while findByType answers from a type-keyed map that is built once and kept
 * in the inherited cache.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * 
 * 元数据的查询
 * 
 * 
 */
public class GLSourceAccountDAO extends CommonHibernateDAOSupport implements
        IGLSourceAccountDAO {
    
    /**
     * Cache key under which the type-to-entity map is stored.
     */
    private static final String CACHE_KEY_GL_SOURCEACCOUNT = "gl.GLSourceAccountDTO";

    public List findAll() throws AppException {
        return this.find("FROM GLSourceAccountDTO");

    }
    
    public List findBySrcAcct(int srcAcctID) throws AppException {

    	// Loads every row and filters by source account id in memory; no match gives an empty
    	// list.
    	List cfgs = findAll();
    	
    	List srcAcctList = new ArrayList();
    	for( Iterator it = cfgs.iterator() ; it.hasNext() ;  ) {
    		GLSourceAccountDTO acctCfg = (GLSourceAccountDTO)it.next();
    		if( acctCfg.getSourceAcctid() == srcAcctID ) {
    			srcAcctList.add(acctCfg);
    		}
    	}
    	return srcAcctList;
    }

    public GLSourceAccountDTO findByType(String type) throws AppException {
        return (GLSourceAccountDTO)getGLSourceAccountByCache().get(type);
    }
    
    private Map getGLSourceAccountByCache(){
        // The map is built on first use only. An empty table still stores an empty map, so the
        // table is not queried again and findByType returns null.
        if( getCache().get(CACHE_KEY_GL_SOURCEACCOUNT) == null ){ 
                getCache().put(CACHE_KEY_GL_SOURCEACCOUNT,getGLSourceAccountFromDB() );
        }  
        return (Map)getCache().get(CACHE_KEY_GL_SOURCEACCOUNT);
    }
    
    private Map getGLSourceAccountFromDB(){
        String hql = "From GLSourceAccountDTO";
        List<GLSourceAccountDTO> result = this.find(hql);
        
        Map glSourceAccounts = new HashMap();
        if(CollectionUtils.isEmpty(result)) 
            return glSourceAccounts;
        
        GLSourceAccountDTO entity;
        for(Iterator iter = result.iterator(); iter.hasNext();){
            entity = (GLSourceAccountDTO)iter.next();
            // Rows sharing a type overwrite one another, so the last row returned for that type is
            // kept.
            glSourceAccounts.put(entity.getType(), entity);
        }
        
        return glSourceAccounts;
    }
}
