/*
 * Hibernate data access for ExportSchemeDTO rows, with batch save, delete and save-or-update that
 * return the same list they were given, plus queries for all schemes or one by id.
 */
package gov.calridor.fasp.dic.exportscheme;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

/**
 * @info
 * <ul>
 * <li>类型：DAO类</li> 
 * <li>功能描述：导出方案DAO类对象，封装hibernate对数据库的操作</li> 
 * </ul>
 *
 */
public class ExportSchemeDAO extends CommonHibernateDAOSupport implements
		IExportSchemeDAO {

    public List createExportScheme(List schemes) throws AppException {
        saveAll(schemes);
        return schemes;
    }

    public List deleteExportScheme(List schemes) throws AppException {
        deleteAll(schemes);
        return schemes;
    }

    public List findAllExportScheme() throws AppException {
        // The HQL names the mapped entity ExportSchemeDTO, not a table, so it depends on that
        // Hibernate mapping.
        return super.find("from ExportSchemeDTO");
    }

    public List updateExportScheme(List schemes) throws AppException {
        saveOrUpdateAll(schemes);
        return schemes;
    }

    public ExportSchemeDTO findExportSchemeByID(int schemeID) throws AppException {
        // The id is boxed as an Integer and bound to the named parameter ":id".
        List result = super.findByNamedParam("from ExportSchemeDTO t where t.schemeid= :id", 
                "id",new Integer(schemeID));
        // An unknown id raises AppException instead of returning null, and if several rows match,
        // the first is returned.
        if (result == null || result.size() == 0) {
            throw new AppException("0", "找不到指定的导出方案", "");
        }
        return (ExportSchemeDTO) result.get(0);
    }
}
