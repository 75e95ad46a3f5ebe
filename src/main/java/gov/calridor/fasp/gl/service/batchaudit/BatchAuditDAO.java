/*
 * Runs the database side of a batch audit and finds the account that a voucher's GL records are
 * controlled by. batchAudit stages each BatchDTO in the T_TMPGL_BATCHAUDIT work table and calls
 * the PKG_GL_BATCH.batchAudit stored procedure. It then copies each returned control id and type
 * onto the matching voucher. findTargetAcctId queries T_GLRECORD directly, and both methods work
 * inside HibernateCallback blocks on the session's JDBC connection.
 */
package gov.calridor.fasp.gl.service.batchaudit;

import gov.calridor.fasp.Globals;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.log.LogHelper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import oracle.jdbc.OracleTypes;

import org.springframework.orm.hibernate.HibernateCallback;

public class BatchAuditDAO extends CommonHibernateDAOSupport
    implements IBatchAuditDAO
{

    public BatchAuditDAO()
    {
    }

    /**
     * The returned list is created empty and nothing here adds to it. Results reach the caller
     * only through the vouchers, which are updated in place.
     */
    public List batchAudit(List arrBatchDTO, CtrlTypeDTO ctrlType)
    {
        List arrCtrlRecord = new ArrayList();
        super.execute(new HibernateCallback() {

            public Object doInHibernate(Session session)
                throws HibernateException, SQLException
            {
                PreparedStatement ps = null;
                CallableStatement cs = null;
                ResultSet rs = null;
                Statement stmt = null;
                CallableStatement csEnable = null;
                CallableStatement csDisable = null;
                CallableStatement csOutput = null;
                try
                {
                    Connection conn = session.connection();
                    // Auto-commit is turned off so the delete, the inserts and the procedure call
                    // share one transaction; no commit is issued in this method.
                    conn.setAutoCommit(false);
                    String delTmp = "DELETE FROM t_tmpgl_batchaudit";
                    stmt = conn.createStatement();
                    // Clears rows left from any earlier run so the procedure sees only this batch.
                    stmt.executeUpdate(delTmp);
                    String sql = "INSERT INTO T_TMPGL_BATCHAUDIT (objectids, vchtypeid, glcomruleid, flexruleid, orderid)  VALUES(?, ?, ?, ?, ?)";
                    ps = conn.prepareStatement(sql);
                    int size = arrBatchDTO.size();
                    for(int i = 0; i < size; i++)
                    {
                        BatchDTO batchDTO = (BatchDTO)arrBatchDTO.get(i);
                        VoucherDTO voucher = batchDTO.getVoucher();
                        ps.setString(1, voucher.getBillids());
                        ps.setInt(2, voucher.getVchtypeid());
                        ps.setInt(3, batchDTO.getGlComRuleId());
                        ps.setInt(4, batchDTO.getFlexRuleId());
                        // orderid records each entry's list position. The cursor rows read below
                        // are paired with entries by that same position.
                        ps.setInt(5, i);
                        ps.addBatch();
                    }

                    ps.executeBatch();
                    // When enabled, opens a server output buffer of Globals.OUTPUT_SIZE before the
                    // call so the procedure's messages can be read back afterwards.
                    if(Globals.DBMS_OUTPUT)
                    {
                        csEnable = conn.prepareCall("begin dbms_output.enable(:1); end;");
                        csEnable.setInt(1, Globals.OUTPUT_SIZE);
                        csEnable.execute();
                    }
                    String s = "{call PKG_GL_BATCH.batchAudit(?,?)}";
                    cs = conn.prepareCall(s);
                    cs.registerOutParameter(1, OracleTypes.CURSOR);
                    // The second argument is the current user's id; the first returns the result
                    // cursor.
                    cs.setInt(2, SecureUtil.getCurrentUser().getUserid());
                    try
                    {
                        cs.execute();
                    }
                    finally
                    {
                        // Reading the output inside finally means the messages are logged even
                        // when the procedure raises an error.
                        if(Globals.DBMS_OUTPUT)
                        {
                            // Drain the procedure's dbms_output lines into the debug log
                            int finish = 0;
                            csOutput = conn.prepareCall("{call PKG_GL_BATCH.getOutput(?, ?)}");
                            csOutput.registerOutParameter(1, Types.VARCHAR);
                            csOutput.registerOutParameter(2, Types.NUMERIC);
                            do
                            {
                                // getOutput returns one message and a finish flag. The loop stops
                                // on the first nonzero flag, after it has logged the message that
                                // came with that flag.
                                if(finish != 0)
                                    break;
                                csOutput.execute();
                                String msg = csOutput.getString(1);
                                finish = csOutput.getInt(2);
                                LogHelper.debug(msg, BatchAuditDAO.class, "\u6279\u91CF\u7EC8\u5BA1");
                            } while(true);
                            // Turns the output buffer off again for the rest of the connection's
                            // use.
                            csDisable = conn.prepareCall("begin dbms_output.disable; end;");
                            csDisable.execute();
                        }
                    }
                    rs = (ResultSet)cs.getObject(1);
                    // Row i updates entry i, so the cursor must return rows in orderid order and
                    // no more rows than there are entries.
                    for(int i = 0; rs.next(); i++)
                    {
                        BatchDTO batchDTO = (BatchDTO)arrBatchDTO.get(i);
                        VoucherDTO voucher = batchDTO.getVoucher();
                        voucher.setToctrlid(rs.getInt("ctrlid"));
                        voucher.setToctrltype(rs.getInt("ctrltypeid"));
                    }

                }
                finally
                {
                    if(null != stmt)
                        stmt.close();
                    if(null != rs)
                        rs.close();
                    if(null != cs)
                        cs.close();
                    if(null != ps)
                        ps.close();
                    if(null != csEnable)
                        csEnable.close();
                    if(null != csDisable)
                        csDisable.close();
                    if(null != csOutput)
                        csOutput.close();
                }
                return null;
            }

        });
        return arrCtrlRecord;
    }

    /**
     * Flushes and clears the session first, so pending Hibernate changes to T_GLRECORD are written
     * before the raw SQL reads it. Returns the first account found, or 0 when neither query finds
     * one.
     */
    public int findTargetAcctId(String objectids, int vchtypeid)
    {
        super.flush();
        super.clear();
        Integer targetAcctId = (Integer)super.execute(new HibernateCallback() {

            public Object doInHibernate(Session session)
                throws HibernateException, SQLException
            {
                Connection conn = session.connection();
                // First choice is a controlled account (one present in t_glctrlaccount) where a.dc
                // * t.dc * t.amt is positive; for example, dc 1, dc 1 and amount 200 give 200.
                String sql = "SELECT t.account FROM T_GLRECORD t WHERE EXISTS(SELECT 1 FROM t_fmaccount a, t_glctrlaccount b  WHERE a.acctid=b.acctid and a.acctid=t.account and (a.dc * t.dc * t.amt) > 0 ) AND t.objectids=? AND t.vchtypeid=?";
                PreparedStatement ps = null;
                ResultSet rs = null;
                try
                {
                    ps = conn.prepareStatement(sql);
                    ps.setString(1, objectids);
                    ps.setInt(2, vchtypeid);
                    rs = ps.executeQuery();
                    if(rs.next())
                    {
                        int account = rs.getInt(1);
                        return new Integer(account);
                    }
                    // Closes the first query's handles before the variables are reused, because
                    // the finally block only closes the last ones assigned.
                    rs.close();
                    ps.close();
                    // As a fallback, applies the same account check with a negative product, such
                    // as 1 * -1 * 100 = -100, limited to records whose ctrlid is still 0.
                    sql = "SELECT t.account FROM T_GLRECORD t WHERE EXISTS(SELECT 1 FROM t_fmaccount a, t_glctrlaccount b  WHERE a.acctid=b.acctid and a.acctid=t.account and (a.dc * t.dc * t.amt) < 0 ) AND t.ctrlid = 0 AND t.objectids=? AND t.vchtypeid=?";
                    ps = conn.prepareStatement(sql);
                    ps.setString(1, objectids);
                    ps.setInt(2, vchtypeid);
                    rs = ps.executeQuery();
                    if(rs.next())
                    {
                        int account = rs.getInt(1);
                        return new Integer(account);
                    }
                }
                finally
                {
                    if(null != rs)
                        rs.close();
                    if(null != ps)
                        ps.close();
                }
                return null;
            }

        });
        if(null == targetAcctId)
            return 0;
        else
            return targetAcctId.intValue();
    }

}
