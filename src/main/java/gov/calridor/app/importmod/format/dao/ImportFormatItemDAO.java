/*
 * Reads import format items with a native SQL query and turns each returned row map into an
 * ImportFormatItemDTO. Saves and deletes go through the Hibernate template in batches.
 */
package gov.calridor.app.importmod.format.dao;

import gov.calridor.app.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class ImportFormatItemDAO extends CommonHibernateDAOSupport
    implements IImportFormatItemDAO
{
    public ImportFormatItemDAO()
    {
    }

    public List findImportFormatItemByFormat(long formatID)
    {
        // For formatID 5 the query ends "formatid =5 order by a.columnname", so items come back
        // sorted by that column.
        String sqlstring = new StringBuffer("select * from T_ImportFormatItem a where a.formatid =").append(formatID).append(" order by a.columnname").toString();
        // Rows arrive as HashMap objects, as the cast below requires, with no bound parameters.
        List itmeList = executeQuery(sqlstring, null);
        try {
			if(itmeList != null && itmeList.size() > 0){
				for(int i = 0; i<itmeList.size(); i++){
					ImportFormatItemDTO item = new ImportFormatItemDTO();
					HashMap hm = (HashMap)itmeList.get(i);
					// BeanUtils copies each map entry whose key matches a DTO property, converting
					// values to the property types.
					BeanUtils.populate(item,hm);
					// Overwrites the row map in place, so the returned list holds DTOs instead of
					// maps.
					itmeList.set(i,item);
				}
				
				return itmeList;
			}
		} catch (IllegalAccessException e) {
			// After a reflection failure the list is still returned: earlier rows are DTOs and the
			// failed and later rows remain maps.
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
        
        // A null or empty query result is returned as it is.
        return itmeList;
    }

    public List createImportFormatItems(List importformatitems)
    {
        getHibernateTemplate().saveOrUpdateAll(importformatitems);
        return importformatitems;
    }

    public void deleteImportFormatItems(List importformatitems)
    {
        getHibernateTemplate().deleteAll(importformatitems);
    }
}
