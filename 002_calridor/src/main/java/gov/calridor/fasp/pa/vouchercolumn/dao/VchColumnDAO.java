/*
 * Reads dictionary columns together with their voucher column settings, and rewrites those
 * settings for a set of columns. findList runs native SQL that left-joins t_diccolumn to
 * t_pavchcolumn and maps the aliases c and vc to ColumnDTO and VchColumnDTO, so each result row
 * pairs a column with its voucher setting, or with null when none exists. update deletes the
 * voucher column records for the given columns, saves the new ones, and then calls the private
 * findList to re-read the columns of the first column's table. The other finders run HQL over
 * ColumnDTO through the Hibernate template.
 */
package gov.calridor.fasp.pa.vouchercolumn.dao;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.pa.vouchercolumn.dto.VchColumnDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

/**
 * 凭证列DAO（范围：凭证）。
 */
public class VchColumnDAO extends CommonHibernateDAOSupport implements IVchColumnDAO {

    /**
     * Shared by all instances: null until the first findList call loads the class by name, then
     * reused.
     */
    static Class columnDTOClass;

    static Class vchColumnDTOClass;

    /**
     * 查询凭证字段列表，注意，所有字段是来自科目字段表。
     * 
     * @param plusSQL sql语句的附加条件
     * @see gov.calridor.fasp.pa.vouchercolumn.dao.IVchColumnDAO#findList(java.lang.String)
     */
    public List findList(String plusSQL) {
        // No table code is passed, so no :tablecode parameter is bound, and plusSQL must not refer
        // to one.
        return findList(plusSQL, null);
    }

    /**
     * 查询凭证字段列表，可按表代码绑定参数 :tablecode。
     * 
     * @param plusSQL sql语句的附加条件
     * @param tableCode 表代码参数值，为null时不绑定
     */
    private List findList(String plusSQL, String tableCode) {
        Session session = null;
        try {
            session = getSession();
            Session currentSession = session;
            // The "where 1=1" lets plusSQL always start with " and ..."; an empty plusSQL returns
            // every dictionary column.
            String sql = new StringBuffer("select {c.*},{vc.*} from   t_diccolumn {c} left outer join " +
            		"t_pavchcolumn {vc} on c.columnid = vc.columnid where  1=1 ")
            		.append(plusSQL).toString();
            // The order of the aliases must match the order of classes: {c.*} fills classes[0] and
            // {vc.*} fills classes[1].
            String[] aliases = new String[] { "c", "vc"};
            Class[] classes = new Class[2];
            Class columnClass = columnDTOClass;
            // The class is loaded by name on first use and cached in the static field. A missing
            // class is rethrown as NoClassDefFoundError.
            if (columnClass == null) {
                try {
                    columnClass = Class.forName("gov.calridor.fasp.dic.column.dto.ColumnDTO");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                columnDTOClass = columnClass;
            }
            classes[0] = columnClass;

            Class vchColumnClass = vchColumnDTOClass;
            if (vchColumnClass == null) {
                try {
                    vchColumnClass = Class.forName("gov.calridor.fasp.pa.vouchercolumn.dto.VchColumnDTO");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                vchColumnDTOClass = vchColumnClass;
            }
            classes[1] = vchColumnClass;

            Query query = currentSession.createSQLQuery(sql, aliases, classes);
            // The parameter is bound only when a table code was given; only update supplies one,
            // together with the matching " and c.tablecode=:tablecode" clause.
            if (tableCode != null) {
                query.setString("tablecode", tableCode);
            }
            return query.list();
        } catch (HibernateException he) {
            // Wraps the checked HibernateException in an unchecked exception, so callers need not
            // declare it.
            throw new RuntimeException(he.getMessage(), he);
        }
    }

    /**
     * @see gov.calridor.fasp.pa.vouchercolumn.dao.IVchColumnDAO#findById(java.lang.String)
     */
    public VchColumnDTO findById(String id) {
        return null;
    }

    /**
     * @see gov.calridor.fasp.pa.vouchercolumn.dao.IVchColumnDAO#update(java.util.List, java.util.List)
     */
    public List update(List columnList, List vchColumnList) {

        StringBuffer plusSQL = new StringBuffer("");
        String tableCode = null;
        if (columnList != null && columnList.size() != 0) {
            ColumnDTO column = null;
            for (int i = 0; i < columnList.size(); i++) {
                column = (ColumnDTO) columnList.get(i);
                // Only the first column adds the filter and sets tableCode. For columns [A, B]
                // from table code 5, the re-query returns all columns of table 5.
                if (i == 0) {
                    plusSQL.append(" and c.tablecode=:tablecode  ");
                    tableCode = String.valueOf(column.getTable().getTablecode());
                }
                // A fresh VchColumnDTO that carries only the column id is passed to delete,
                // without loading the stored record.
                VchColumnDTO vchColumn = new VchColumnDTO();
                vchColumn.setColumnid(column.getColumnid());
                this.getHibernateTemplate().delete(vchColumn);
            }
        }
        // The new records are written after every delete, so a column that appears in both lists
        // ends up with its new record.
        if (vchColumnList != null && vchColumnList.size() > 0) {
            this.getHibernateTemplate().saveOrUpdateAll(vchColumnList);
        }
        // If columnList is null or empty, plusSQL stays empty and tableCode null, so the whole
        // join is returned.
        return this.findList(plusSQL.toString(), tableCode);
    }

    /**
     * @see gov.calridor.fasp.pa.vouchercolumn.dao.IVchColumnDAO#findVchColumnList(java.lang.String)
     */
    public List findVchColumnList(String subHQL) {
        // subHQL is appended after "where 1=1" as HQL over ColumnDTO, so it must use the alias c
        // and entity property names, not table columns.
        String hql = new StringBuffer("from ColumnDTO c where 1=1 ").append(subHQL).toString();
        return this.getHibernateTemplate().find(hql);
    }

    /**
     * @see gov.calridor.fasp.pa.vouchercolumn.dao.IVchColumnDAO#findColumnListByTableCode(java.lang.String)
     */
    public List findColumnListByTableCode(String tableCode) {
        return this.getHibernateTemplate().findByNamedParam("from ColumnDTO c where c.table.tablecode =:tablecode ",
                "tablecode", tableCode);
    }

    /**
     * @see gov.calridor.fasp.pa.vouchercolumn.dao.IVchColumnDAO#findRuFieldByTableCode(java.lang.String)
     */
    public List findRuFieldByTableCode(String tableCode) {
        // A column is kept only when it is used (used=1), belongs to the given table, and its
        // sourceelement names an element with category 1 and a non-null tablecode.
        String hql = "select c from ColumnDTO as c, ElementDTO as e where c.sourceelement=e.elementcode and e.tablecode is not null and c.used=1 and e.elementcategory=1 and c.table.tablecode=:tablecode";
        return this.getHibernateTemplate().findByNamedParam(hql, "tablecode", tableCode);
    }
}
