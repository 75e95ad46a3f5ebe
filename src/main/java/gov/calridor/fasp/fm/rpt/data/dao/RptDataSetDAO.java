/*
 * Rebuilds rows in tmp_fmvoucherpost_export for the bills that match the given filters.
 * updateFmVoucherPoste assembles one SELECT of bill id, current time text and an empty remark over
 * joined payment, feedback, voucher and reference tables. It then uses that SELECT twice inside a
 * Hibernate callback, first to delete matching export rows and then to insert the selection. The
 * filter arguments are SQL fragments already built by the caller and are concatenated as given.
 */
package gov.calridor.fasp.fm.rpt.data.dao;

import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class RptDataSetDAO extends CommonHibernateDAOSupport implements IRptDataSetDAO {
    /**
     * 数据库处理(Hibernate 写法)
     */
    public void updateFmVoucherPoste(final String begindate, final String enddate, final String fundtype, final String contag, final String paytype, final String back, final String export) {
        StringBuffer sql = new StringBuffer(1000);
        sql.append("SELECT t.billid,");
        sql.append("       to_char(Sysdate,'yyyy-mm-dd hh24:mi:ss'),");
        // The three selected columns line up with BILLID, exportTIME and remark in the INSERT
        // below. exportTIME is the current database time as text.
        sql.append("       ''");
        sql.append("  FROM T_PAYAPP           T,");
        sql.append("       T_FMBSBILLFEEDBACK V,");
        sql.append("       T_GLVOUCHER_01     V1,");
        sql.append("       T_PUBFUNC          B,");
        sql.append("       T_PUBEXPECONORMIC  I,");
        sql.append("       T_PUBAGENCY        E,");
        sql.append("       T_PUBFUNDTYPE      M1,");
        sql.append("       T_PUBFUNDTYPE      M,");
        sql.append("       T_PUBBANK          BANK,");
        sql.append("       T_PUBAGENCY        D,");
        sql.append("       T_PUBAGENCY        DE,");
        sql.append("       T_PUBPAYTYPE       P,");
        sql.append("       T_DICENUMITEM      TD");
        sql.append(" WHERE T.BILLID = V.BSBILLID");
        sql.append(" AND V.VCHID = V1.VCHID");
        // Only vouchers with status 3 or above are selected.
        sql.append("   AND V1.STATUS >= 3");
        // Each optional fragment starts with AND and is skipped when null or empty, so the query
        // stays valid without it.
        if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(fundtype)) {
            sql.append(" ").append(fundtype);
        }
        if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(paytype)) {
            sql.append(" ").append(paytype);
        }
        if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(contag)) {
            sql.append(" ").append(contag);
        }
        if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(back)) {
            sql.append(" ").append(back);
        }
        // Dates are compared as quoted strings, so both bounds must share the stored format. They
        // are written even when empty.
        sql.append("   AND V1.ACCTDATE BETWEEN '");
        sql.append(begindate).append("' AND '").append(enddate).append("'");
        sql.append("   AND T.EXPFUNC = B.ITEMID AND T.EXPECONORMIC = I.ITEMID");
        sql.append("   AND T.DEPARTMENTDIVISION = D.ITEMID ");
        sql.append("   AND T.BDGAGENCY = E.ITEMID AND T.FUNDTYPE = M1.ITEMID");
        sql.append("   AND SUBSTR(M1.CODE, 1, 2) = M.CODE AND T.ELEMENT07 = BANK.ITEMID");
        sql.append("   AND SUBSTR(E.CODE, 1, 3) = DE.CODE AND T.PAYTYPE = P.ITEMID ");
        sql.append("   AND T.ELEMENT04 = TD.ITEMID");
        // The export fragment comes last and begins with spaces, so it needs no separator. It
        // tests the export table under the alias tmp against t.billid.
        if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(export)) {
            sql.append(export);
        }
        final String tmpSQL = sql.toString();

        execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer tSQL = new StringBuffer(2000);
                PreparedStatement pstmt = null;
                tSQL.append("  DELETE FROM ");
                // The whole selection becomes a correlated EXISTS test on each export row tmp1.
                // The added billid condition ties the test to the same bill, so only export rows
                // for selected bills are deleted.
                tSQL.append("  (SELECT * FROM tmp_fmvoucherpost_export tmp1 WHERE EXISTS");
                tSQL.append("(");
                tSQL.append(tmpSQL);
                tSQL.append("  AND t.billid =tmp1.billid");
                tSQL.append(" ))");
                try {
                    // The delete runs before the insert on the session's JDBC connection. Any
                    // export fragment in the insert is therefore checked against the table as this
                    // delete leaves it.
                    pstmt = session.connection().prepareStatement(tSQL.toString());
                    pstmt.executeUpdate();
                    pstmt.close();
                    tSQL = new StringBuffer(2000);
                    // INSERT ... SELECT adds one export row for each row of the selection.
                    tSQL.append("INSERT INTO tmp_fmvoucherpost_export(BILLID,exportTIME,remark)");
                    tSQL.append(tmpSQL);
                    pstmt = session.connection().prepareStatement(tSQL.toString());
                    pstmt.executeUpdate();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    // Closes whichever statement is still referenced: the insert statement, or the
                    // delete statement if its update failed. Errors on close are ignored.
                    try {
                        if (pstmt != null) {
                            pstmt.close();
                        }
                    } catch (Exception ep) {
                    }
                }
                return null;
            }
        });
    }
}
