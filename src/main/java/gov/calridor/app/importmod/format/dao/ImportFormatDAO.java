/*
 * Stores ImportFormatDTO records through the Hibernate template supplied by
 * CommonHibernateDAOSupport. Saves and deletes act on whole lists, and lookups run HQL against the
 * ImportFormatDTO entity. Loading all formats resolves the entity class once and keeps it in a
 * static field for later calls.
 */
package gov.calridor.app.importmod.format.dao;

import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

import org.springframework.orm.hibernate.HibernateTemplate;

public class ImportFormatDAO extends CommonHibernateDAOSupport
    implements IImportFormatDAO
{
    public ImportFormatDAO()
    {
    }

    public List createImportFormat(List importformats)
    {
        // saveOrUpdateAll inserts new entities and updates existing ones; the same list is
        // returned, so any identifiers Hibernate assigns are visible on the caller's objects.
        getHibernateTemplate().saveOrUpdateAll(importformats);
        return importformats;
    }

    public void deleteImportFormat(List importformats)
    {
        getHibernateTemplate().deleteAll(importformats);
    }

    public ImportFormatDTO findImportFormatByPK(long billid)
    {
        List arr = null;
        String sQuery = "FROM ImportFormatDTO t WHERE t.billid =:billid";
        // The key is bound as text, for example billid 42 becomes "42".
        arr = getHibernateTemplate().findByNamedParam(sQuery, "billid", new StringBuffer().append(billid).toString());
        // An empty result throws IndexOutOfBoundsException, and if several rows match, only the
        // first is returned.
        return (ImportFormatDTO)arr.get(0);
    }

    // 缓存已加载的 ImportFormatDTO 类
    static Class importFormatDTOClass;
    public List findImportFormats()
    {
        HibernateTemplate ht = getHibernateTemplate();
        Class c = importFormatDTOClass;
        // Lazy lookup: the first call resolves the class by name, and later calls reuse the cached
        // value.
        if(c == null)
        {
            try
            {
                c = Class.forName("gov.calridor.app.importmod.format.dto.ImportFormatDTO");
            } catch (ClassNotFoundException e)
            {
                // Turns the checked exception into an Error so the method keeps its plain
                // signature.
                throw new NoClassDefFoundError(e.getMessage());
            }
            importFormatDTOClass = c;
        }
        return ht.loadAll(c);
    }

    //根据凭证类型编号查找导入格式
    public List findImportFormatByVchTypeID(int vchtypeid)
    {
        // The id is concatenated into the HQL, for example 7 gives "FROM ImportFormatDTO WHERE
        // tovchtypeid =7".
        String sqlstring = new StringBuffer("FROM ImportFormatDTO WHERE tovchtypeid =").append(vchtypeid).toString();
        return getHibernateTemplate().find(sqlstring);
    }
}
