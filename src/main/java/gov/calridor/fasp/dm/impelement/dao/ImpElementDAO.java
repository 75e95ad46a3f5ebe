/*
 * Persists import schemes through Hibernate and clears the data a scheme imports into. deleteData
 * looks up the scheme, then uses its table or element code to either run raw delete statements
 * through deleteTable or remove element codes through the dictionary service. findUserCls keeps a
 * name-keyed map of user groups in the shared cache, and updateCache drops that map when user
 * groups change so the next call rebuilds it.
 */
package gov.calridor.fasp.dm.impelement.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.dm.impelement.dto.ImpSchemeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.hibernate.HibernateCallback;

public class ImpElementDAO extends CommonHibernateDAOSupport implements ImpElementDAOService, ICacheListener{
    private IDictionary dicService;
    
    /**
     * Takes the first matching row; with no match, get(0) on the empty result throws
     * IndexOutOfBoundsException, which deleteImpScheme and deleteData pass on.
     */
    public ImpSchemeDTO findImpSchemeById(Integer schemeId) {
        return (ImpSchemeDTO) getHibernateTemplate()
            .findByNamedParam("from ImpSchemeDTO as scheme where scheme.schemeid = :iSchemeId",
                "iSchemeId", schemeId).get(0);
    }

    public void createImpScheme(ImpSchemeDTO impScheme) {
        save(impScheme);
    }

    public void deleteImpScheme(Integer schemeId) {
        ImpSchemeDTO scheme = findImpSchemeById(schemeId);       
        delete(scheme);
    }

    public List findAllImpScheme() {
        return getHibernateTemplate().find("from ImpSchemeDTO t order by t.schemename");
    }

    public void updateImpScheme(ImpSchemeDTO impScheme) {
        update(impScheme);
    }

	public void deleteData(Integer impSchemeID) throws AppException {
        ImpSchemeDTO scheme = findImpSchemeById(impSchemeID);
        // Table codes are compared case-insensitively, so 't_causer' takes this branch too.
        if(scheme.getTablecode().equalsIgnoreCase("T_CAUSER"))
        {
        	// data rights go together with the users; the ADMIN account is kept
        	deleteTable("T_CADATARIGHT",null);
        	deleteTable("T_CAUSER"," code != 'ADMIN' ");
        } 
        else if(scheme.getTablecode().equalsIgnoreCase("T_CADATARIGHT"))
        {
        	deleteTable("T_CADATARIGHT",null);
        } 
        else if(StringUtils.isNotBlank(scheme.getElementcode()))
        {
    		// The lookup uses the upper-cased code, but deleteElementCode below receives the code
    		// as stored on the scheme.
    		String elementCode = scheme.getElementcode().toUpperCase();
    		PaginationDTO page = new PaginationDTO();
    		page.setAllflag(1);
            page = dicService.findElementCodeIncludeSuper(elementCode, "1=1", page, true);
            List elementCodeList = page.getResult();
            // With no codes found, nothing is deleted and the method returns quietly.
            if(CollectionUtils.isEmpty(elementCodeList))
            {
            	return;
            }
            dicService.deleteElementCode(scheme.getElementcode(), elementCodeList);        	
        }
        else
        {
        	deleteTable(scheme.getTablecode(),null);
        }
	}
	
	/**
	 * Builds the statement by plain concatenation, so deleteTable("T_CAUSER", " code != 'ADMIN' ")
	 * yields "delete from T_CAUSER where  code != 'ADMIN' ", while a null or blank filter deletes
	 * every row.
	 */
	private void deleteTable(final String tableName,final String filter)
	{
        getHibernateTemplate().execute(new HibernateCallback() {
			@SuppressWarnings("deprecation")
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {  
		    	 String sql = new StringBuffer().append("delete from ")
	             	 .append(tableName).toString();
			    if (StringUtils.isNotBlank(filter))
			    { 
			        sql = new StringBuffer().append(sql).append(" where ")
			                .append(filter).toString();	    	
			    }
				// Runs on the session's own JDBC connection inside the template callback, and the
				// statement is closed in finally even when execute throws.
				Connection con = session.connection();
				PreparedStatement ps = con.prepareCall(sql);
				try {
					ps.execute();
				} finally {
					ps.close();
				}
				return null;
            }
        });		
	}

	public Map findUserCls() {
		Map result = (Map)getCache().get("UserClsDTO.map");
		// An empty cached map counts as a miss, and the groups are loaded again.
		if(null!=result&&!result.isEmpty())
		{
			return result;
		}
		result = new HashMap();
		// Only groups of type 0 are kept, and a later group with the same name replaces the
		// earlier one in the map.
		List arr = super.find("from UserClsDTO t where t.type=0");
		for(int i=0;i<arr.size();i++)
		{
			UserClsDTO cls = (UserClsDTO) arr.get(i);
			result.put(cls.getName(), cls);
		}
		getCache().put("UserClsDTO.map", result);
		return result;
	}

	/** 用户组有变化时丢弃按名称缓存的用户组 */
	public void updateCache(Class clazz, int actionType) {
		if (clazz == UserClsDTO.class)
			getCache().remove("UserClsDTO.map");
	}

	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}
}
