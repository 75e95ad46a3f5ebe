/*
 * Manages general-ledger vouchers and their records. It persists them through the inherited
 * Hibernate support and runs plain JDBC queries, updates and stored-procedure calls for voucher
 * numbering and status. Vouchers are read from T_GLVOUCHER, or from a history table whose name
 * comes from the account-system-type record. The maximum-number, number-exists, duplicate and
 * status-update methods work on both tables and combine the results. Several public methods take a
 * byCls flag: 1 sends the call to a private variant that also filters on vchclsid, and any other
 * value ignores the class. The JDBC work runs on the connection of the current Hibernate session,
 * either inside a HibernateCallback or through getSession().connection(), so it shares that
 * session's transaction.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dao.FmAccountSystemTypeDAO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.SQLParser;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * Declares no fields of its own, so each call works only on its arguments and on the session that
 * the inherited DAO support provides.
 */
public class FmVoucherDAO extends CommonHibernateDAOSupport implements IFmVoucherDAO {

    /**
     * Saves only the given voucher object through the inherited save. Whether its record list is
     * written as well depends on the Hibernate mapping, not on this method.
     */
    public void createGLVoucher(GLVoucherDTO glvoucher) {
        this.save(glvoucher);

    }

    public void updateGLVoucher(GLVoucherDTO glvoucher) {
        this.update(glvoucher);
    }

    public void deleteGLVoucher(GLVoucherDTO glvoucher) {
        this.delete(glvoucher);
    }

    /**
     * Tries the mapped voucher entity first, and fills its records with an HQL query when it is
     * found. Otherwise it reads the history voucher table and the history record table named by
     * acctsystypedto and maps each row into a DTO. It returns null only when neither the entity
     * query nor the history voucher table has a row with this id. acctsystypedto is read only on
     * that fallback path.
     */
    public GLVoucherDTO findGLVoucher(int vchid, FmAccountSystemTypeDTO acctsystypedto)
    {
        List list = null;
        GLVoucherDTO voucher = null;
        // The int id is bound as its String form, so 42 is passed as "42"; Hibernate and the
        // database then match it against the mapped vchid property.
        list = getHibernateTemplate().findByNamedParam(" FROM GLVoucherDTO WHERE vchid=:vchid", "vchid", vchid + "");
        if (list != null && !list.isEmpty())
        {
            voucher = (GLVoucherDTO) list.get(0);
            findGLRecords(voucher);
        }
        else
        {
            // The table name comes from the account-system-type DTO and is written into the SQL
            // text. vchid is an int, so only its decimal digits are appended.
            StringBuffer sql = new StringBuffer();
            List l = null;
            sql.append("SELECT * FROM ");
            sql.append(acctsystypedto.getHistoryvchtable());
            sql.append(" WHERE vchid=");
            sql.append(vchid);
            // executeQuery from the base class returns rows that this code casts to HashMap, one
            // map per row, keyed by column.
            l = executeQuery(sql.toString(), null);
            if (l != null && !l.isEmpty())
            {
                // Only the first row is used; DTOUtil copies its columns onto a new GLVoucherDTO.
                HashMap hashMap = (HashMap) l.get(0);
                voucher = (GLVoucherDTO) DTOUtil.HashMap2Object(hashMap, GLVoucherDTO.class);
            }
            else
                return null;
            // A new buffer is used so that the records query does not inherit the voucher query
            // text.
            sql = new StringBuffer();
            sql.append("SELECT * FROM ");
            sql.append(acctsystypedto.getHistoryrectable());
            sql.append(" WHERE vchid=");
            sql.append(vchid);
            l = executeQuery(sql.toString(), null);
            List recs = new ArrayList();
            if (l != null && !l.isEmpty())
            {
                Iterator it = l.iterator();
                while (it.hasNext())
                {
                    HashMap h = (HashMap) it.next();
                    recs.add((GLRecordDTO) DTOUtil.HashMap2Object(h, GLRecordDTO.class));
                }
                // Records are set only when the history record table has rows. With none, the
                // voucher keeps whatever records value the map conversion left on it.
                voucher.setRecords(recs);
            }
        }

        return voucher;
    }

    /**
     * Replaces the voucher's record list with every GLRecordDTO whose voucher association has the
     * same vchid. An empty result gives an empty list, not null.
     */
    private void findGLRecords(GLVoucherDTO voucher)
    {
        List records = getHibernateTemplate().findByNamedParam("FROM GLRecordDTO t WHERE t.voucher.vchid =:vchid", "vchid", voucher.getVchid() + "");
        voucher.setRecords(records);
    }

    /**
     * Deletes every record in the voucher's current list, then clears the reference so that the
     * voucher no longer points at deleted rows. The order matters: clearing the list first would
     * leave nothing for deleteAll to remove.
     */
    public void deleteGLRecords(GLVoucherDTO voucher) throws AppException
    {
        super.deleteAll(voucher.getRecords());
        voucher.setRecords(null);

    }

    /**
     * Reads the numbering row in T_GLVchNo for one account system, class, year and term. It
     * returns null when there is no such row and uses only the first row when there are several.
     * The parameters are final so that the anonymous callback can capture them.
     */
    private GLVchNoDTO findCurVchNo(final int acctsystypeid, final int acctyear, final int vchclsid, final int term)
            throws AppException
    {
        return (GLVchNoDTO) execute(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                String strSql = "select * from T_GLVchNo where acctsystypeid=? and vchclsid=? and acctyear=? and term=?";
                // The SQL passes through SQLParser.appendUserPrefix before it is prepared. The
                // class-free query in findCurrVchNo is prepared without this step.
                strSql = SQLParser.appendUserPrefix(strSql);
                ps = con.prepareStatement(strSql);
                // The bind order follows the placeholders in the SQL text (account system, class,
                // year, term), not the order of the method's parameters.
                ps.setInt(1, acctsystypeid);
                ps.setInt(2, vchclsid);
                ps.setInt(3, acctyear);
                ps.setInt(4, term);
                rs = ps.executeQuery();
                GLVchNoDTO vchNo = null;
                if (rs.next())
                {
                    vchNo = new GLVchNoDTO();
                    vchNo.setAcctsystypeid(rs.getInt("acctsystypeid"));
                    vchNo.setAcctyear(rs.getInt("acctyear"));
                    vchNo.setCurvchno(rs.getInt("curvchno"));
                    vchNo.setId(rs.getInt("id"));
                    vchNo.setTerm(rs.getInt("term"));
                    vchNo.setVchclsid(rs.getInt("vchclsid"));

                }
                // Only the result set and the statement are closed. The connection belongs to the
                // Hibernate session and stays open for the rest of the transaction.
                rs.close();
                ps.close();
                return vchNo;
            }

        });
    }

    /**
     * Uses the id to choose between insert and update. A row read through findCurrVchNo carries
     * its database id, which is greater than 0, so it is updated; a DTO whose id is 0 or negative
     * is saved as a new row.
     */
    public void saveCurrVchNo(GLVchNoDTO glvchnodto) throws AppException {
        if (glvchnodto.getId() > 0)
        {
            this.update(glvchnodto);
        }
        else
        {
            this.save(glvchnodto);
        }
    }

    /**
     * 查询当前凭证号
     * @param acctsystypeid 帐套
     * @param acctyear 会计年度
     * @param vchclsid 凭证类别
     * @param term 会计区间
     * @param byCls 是否凭证类别 0否 1是
     * @return 凭证号信息
     * @throws AppException
     */
    public GLVchNoDTO findCurrVchNo(final int acctsystypeid, final int acctyear, final int vchclsid, final int term, final int byCls) throws AppException
    {
        // Only the value 1 selects the per-class lookup. Any other value, such as 0 or 2, runs the
        // query below, and vchclsid is then ignored.
        if (byCls == 1)
        {
            return findCurVchNo(acctsystypeid, acctyear, vchclsid, term);
        }
        else
        {
            return (GLVchNoDTO) execute(new HibernateCallback() {

                public Object doInHibernate(Session session) throws HibernateException, SQLException
                {
                    Connection con = session.connection();
                    ResultSet rs = null;
                    PreparedStatement ps = null;
                    // Without a class filter, one row per vchclsid can match the same account
                    // system, year and term. rs.next() is called once, so the row returned is
                    // whichever one the database yields first.
                    String strSql = "select * from T_GLVchNo where acctsystypeid=? and acctyear=? and term=?";
                    ps = con.prepareStatement(strSql);
                    ps.setInt(1, acctsystypeid);
                    ps.setInt(2, acctyear);
                    ps.setInt(3, term);
                    rs = ps.executeQuery();
                    GLVchNoDTO vchNo = null;
                    // With no matching row, vchNo stays null and the caller receives null.
                    if (rs.next())
                    {
                        vchNo = new GLVchNoDTO();
                        vchNo.setAcctsystypeid(rs.getInt("acctsystypeid"));
                        vchNo.setAcctyear(rs.getInt("acctyear"));
                        vchNo.setCurvchno(rs.getInt("curvchno"));
                        vchNo.setId(rs.getInt("id"));
                        vchNo.setTerm(rs.getInt("term"));
                        vchNo.setVchclsid(rs.getInt("vchclsid"));
                    }
                    rs.close();
                    ps.close();
                    return vchNo;
                }
            });
        }
    }

    /**
     * Finds the highest voucher number for one account system, class, year and term across the
     * live table and the history table, and returns the larger of the two. For example, a live
     * maximum of 12 and a history maximum of 15 returns 15. When neither table has a matching row,
     * both aggregates are NULL, getInt reads 0, and the result is 0.
     */
    private int findMaxVchnoByCls(int acctsystypeid, int acctyear, int vchclsid, int term) throws AppException
    {
        try
        {
            Connection con = null;
            PreparedStatement ps = null;
            PreparedStatement ps1 = null;
            ResultSet rs = null;
            ResultSet rs1 = null;
            con = getSession().connection();
            // The history table name is looked up through a newly created FmAccountSystemTypeDAO,
            // using the account system id.
            String historyvchtable = new FmAccountSystemTypeDAO().find(acctsystypeid).getHistoryvchtable();
            String sql = "SELECT MAX(VCHNO) FROM T_GLVOUCHER  WHERE  acctsystype= ? " +
            		"and vchclsid = ? AND acctyear = ? and term = ?";
            // The history table name is written into the SQL text, while the filter values are
            // bound as parameters.
            String sql1 = "SELECT MAX(VCHNO) FROM "+historyvchtable+"  WHERE  acctsystype= ? " +
                    "and vchclsid = ? AND acctyear = ? and term = ?";
            ps = con.prepareStatement(sql);
            ps1 = con.prepareStatement(sql1);
            ps.setInt(1, acctsystypeid);
            ps.setInt(2, vchclsid);
            ps.setInt(3, acctyear);
            ps.setInt(4, term);
            ps1.setInt(1, acctsystypeid);
            ps1.setInt(2, vchclsid);
            ps1.setInt(3, acctyear);
            ps1.setInt(4, term);
            rs = ps.executeQuery();
            rs1 = ps1.executeQuery();
            int a = 0;
            int b = 0;
            // An aggregate query returns exactly one row, so the loop runs once. The value is read
            // by the label MAX(VCHNO), which is what the database names the unaliased aggregate;
            // adding an alias to the SQL would require the same change here.
            while(rs.next()){
                a = rs.getInt("MAX(VCHNO)");
            }
            while(rs1.next())
            {
                b = rs1.getInt("MAX(VCHNO)");
            }
            rs.close();
            rs1.close();
            ps.close();
            ps1.close();
            // When the two values are equal, the else branch returns a, which is the same number.
            if(a < b)
            {
                return b;
            }
            else
            {
                return a;
            }

        } catch (HibernateException e)
        {
            // A HibernateException can come from getSession().connection() and a SQLException from
            // any JDBC call. Both are printed and rethrown as AppException carrying only the
            // message.
            e.printStackTrace();
            throw new AppException(e.getLocalizedMessage());
        } catch (SQLException e)
        {
            e.printStackTrace();
            throw new AppException(e.getLocalizedMessage());
        }
    }

    /**
     * 查询最大凭证号，期末结账时使用
     * @param acctsystypeid 帐套id
     * @param acctyear 会计年度
     * @param vchclsid 凭证分类id
     * @param term 会计区间
     * @param byCls 是否按凭证分类编号 0否 1是
     * @return 最大凭证号
     * @throws AppException
     */
    public int findMaxVchno(int acctsystypeid, int acctyear, int vchclsid, int term, int byCls) throws AppException
    {
        // byCls 1 delegates to the per-class variant. Otherwise the maximum is taken over every
        // class of the account system, year and term, in both tables.
        if (byCls == 1)
        {
            return findMaxVchnoByCls(acctsystypeid, acctyear, vchclsid, term);
        }
        else
        {
            try
            {
                Connection con = null;
                PreparedStatement ps = null;
                PreparedStatement ps1 = null;
                ResultSet rs = null;
                ResultSet rs1 = null;
                con = this.getSession().connection();
                String historyvchtable = new FmAccountSystemTypeDAO().find(acctsystypeid).getHistoryvchtable();
                // Same query as the per-class variant but without vchclsid, so the placeholders
                // are account system, year and term, in that order.
                String sql = "SELECT MAX(VCHNO) FROM T_GLVOUCHER  WHERE  acctsystype= ? AND acctyear = ? and term = ?";
                String sql1 = "SELECT MAX(VCHNO) FROM " + historyvchtable + "  WHERE  acctsystype= ? AND acctyear = ? and term = ?";
                ps = con.prepareStatement(sql);
                ps1 = con.prepareStatement(sql1);
                ps.setInt(1, acctsystypeid);
                ps.setInt(2, acctyear);
                ps.setInt(3, term);
                ps1.setInt(1, acctsystypeid);
                ps1.setInt(2, acctyear);
                ps1.setInt(3, term);
                rs = ps.executeQuery();
                rs1 = ps1.executeQuery();
                int a = 0;
                int b = 0;
                while (rs.next())
                {
                    a = rs.getInt("MAX(VCHNO)");
                }
                while (rs1.next())
                {
                    b = rs1.getInt("MAX(VCHNO)");
                }
                rs.close();
                rs1.close();
                ps.close();
                ps1.close();
                // Keeps the larger of the live and history maxima. For example, a = 0 (no live
                // rows) and b = 7 returns 7.
                if (a < b)
                {
                    return b;
                }
                else
                {
                    return a;
                }

            } catch (HibernateException e)
            {
                e.printStackTrace();
                throw new AppException(e.getLocalizedMessage());
            } catch (SQLException e)
            {
                e.printStackTrace();
                throw new AppException(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Counts vouchers with the given number in the same account system, class, year and term, in
     * both the live and the history table. It returns 1 if either count is non-zero and 0
     * otherwise, as a flag rather than a count. For example, live 0 and history 1 returns 1.
     */
    private int findHaveVchnoByCls(int acctsystypeid, int acctyear, int vchclsid, int term, int vchno) throws AppException
    {
        try
        {
            Connection con = null;
            PreparedStatement ps = null;
            PreparedStatement ps1 = null;
            ResultSet rs = null;
            ResultSet rs1 = null;
            con = this.getSession().connection();
            String historyvchtable = new FmAccountSystemTypeDAO().find(acctsystypeid).getHistoryvchtable();
            // COUNT is aliased VCHNO, so getInt("VCHNO") below reads the count. COUNT on no rows
            // gives 0, not NULL.
            String sql = "SELECT COUNT(VCHNO) VCHNO FROM T_GLVOUCHER  WHERE  acctsystype= ? " +
            		"and vchclsid = ? AND acctyear = ? and term = ? and VCHNO = ?";
            String sql1 = "SELECT COUNT(VCHNO) VCHNO FROM "+historyvchtable+"  WHERE  acctsystype= ? " +
            		"and vchclsid = ? AND acctyear = ? and term = ? and VCHNO = ?";
            ps = con.prepareStatement(sql);
            ps1 = con.prepareStatement(sql1);
            ps.setInt(1, acctsystypeid);
            ps.setInt(2, vchclsid);
            ps.setInt(3, acctyear);
            ps.setInt(4, term);
            ps.setInt(5, vchno);
            ps1.setInt(1, acctsystypeid);
            ps1.setInt(2, vchclsid);
            ps1.setInt(3, acctyear);
            ps1.setInt(4, term);
            ps1.setInt(5, vchno);
            rs = ps.executeQuery();
            rs1 = ps1.executeQuery();
            int a = 0;
            int b = 0;
            if (rs.next())
            {
                a = rs.getInt("VCHNO");
            }
            if (rs1.next())
            {
                b = rs1.getInt("VCHNO");
            }
            rs.close();
            rs1.close();
            ps.close();
            ps1.close();
            // Two or more matches in one table still return 1.
            if (a != 0 || b != 0)
            {
                return 1;
            }
            else
            {
                return 0;
            }

        } catch (HibernateException e)
        {
            e.printStackTrace();
            throw new AppException(e.getLocalizedMessage());
        } catch (SQLException e)
        {
            e.printStackTrace();
            throw new AppException(e.getLocalizedMessage());
        }
    }

    /**
     * byCls 1 delegates to the per-class check. The branch below matches the number in every class
     * and applies the same 1-or-0 rule.
     */
    public int findHaveVchno(int acctsystypeid, int acctyear, int vchclsid, int term, int byCls, int vchno) throws AppException
    {
        if (byCls == 1)
        {
            return findHaveVchnoByCls(acctsystypeid, acctyear, vchclsid, term, vchno);
        }
        else
        {

            try
            {
                Connection con = null;
                PreparedStatement ps = null;
                PreparedStatement ps1 = null;
                ResultSet rs = null;
                ResultSet rs1 = null;
                con = this.getSession().connection();
                String historyvchtable = new FmAccountSystemTypeDAO().find(acctsystypeid).getHistoryvchtable();
                // The alias is lowercase vchno but is read as VCHNO; JDBC column-label lookup
                // ignores case.
                String sql = "SELECT COUNT(VCHNO) vchno FROM T_GLVOUCHER  WHERE  acctsystype= ? AND acctyear = ? and term = ? and VCHNO = ?";
                String sql1 = "SELECT COUNT(VCHNO) vchno FROM "+historyvchtable+"  WHERE  acctsystype= ? AND acctyear = ? and term = ? and VCHNO = ?";
                ps = con.prepareStatement(sql);
                ps.setInt(1, acctsystypeid);
                ps.setInt(2, acctyear);
                ps.setInt(3, term);
                ps.setInt(4, vchno);
                int a = 0;
                rs = ps.executeQuery();
                if (rs.next())
                {
                    a = rs.getInt("VCHNO");
                }
                rs.close();
                ps.close();
                // Unlike the per-class variant, this one finishes and closes the live-table query
                // before preparing the history query.
                ps1 = con.prepareStatement(sql1);
                ps1.setInt(1, acctsystypeid);
                ps1.setInt(2, acctyear);
                ps1.setInt(3, term);
                ps1.setInt(4, vchno);
                rs1 = ps1.executeQuery();
                int b = 0;
                if (rs1.next())
                {
                    b = rs1.getInt("VCHNO");
                }
                rs1.close();
                ps1.close();
                if (a != 0 || b != 0)
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            } catch (HibernateException e)
            {
                e.printStackTrace();
                throw new AppException(e.getLocalizedMessage());
            } catch (SQLException e)
            {
                e.printStackTrace();
                throw new AppException(e.getLocalizedMessage());
            }

        }

    }

    /**
     * Returns true when another voucher in the same account system, year, term and class already
     * has this voucher's number and has newvchid 0. The live entity is checked through HQL first
     * and returns early on a match; only then is the history table queried through SQL. The vchid
     * <> condition excludes the voucher itself, so re-saving voucher 7 with number 3 does not
     * count its own row. The class filter is always applied, whatever numbering mode the caller
     * uses.
     */
    public boolean checkDuplicateVchNo(GLVoucherDTO vchdto,FmAccountSystemTypeDTO acctsystypedto)
    {
        StringBuffer jpql = new StringBuffer();
        // This query is HQL over the mapped entity, passed to getHibernateTemplate().find.
        // Property values are written into the text instead of being bound.
        jpql.append(" SELECT t.vchno FROM GLVoucherDTO t");
        jpql.append(" WHERE t.acctsystype=" + vchdto.getAcctsystype());
        jpql.append(" AND t.acctyear =" + vchdto.getAcctyear());
        jpql.append(" AND t.term=" + vchdto.getTerm());
        jpql.append(" AND t.vchclsid=" + vchdto.getVchclsid());
        jpql.append(" AND t.newvchid=0 ");

        jpql.append(" AND t.vchid <>");
        jpql.append(vchdto.getVchid());
        jpql.append(" AND t.vchno=");
        jpql.append(vchdto.getVchno());
        List vchnos = this.getHibernateTemplate().find(jpql.toString());
        if (vchnos != null && !vchnos.isEmpty())
        {
            return true;
        }
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT t.vchno FROM ");
        // The history table is not mapped here, so this part is plain SQL built from the same
        // filters as the HQL above.
        sql.append(acctsystypedto.getHistoryvchtable()+" t ");
        sql.append(" WHERE t.acctsystype=" + vchdto.getAcctsystype());
        sql.append(" AND t.acctyear =" + vchdto.getAcctyear());
        sql.append(" AND t.term=" + vchdto.getTerm());
        sql.append(" AND t.vchclsid=" + vchdto.getVchclsid());
        sql.append(" AND t.newvchid=0 ");

        sql.append(" AND t.vchid <>");
        sql.append(vchdto.getVchid());
        sql.append(" AND t.vchno=");
        sql.append(vchdto.getVchno());
        // The callback returns Integer 1 when the first row exists and null otherwise; only the
        // null test below uses the result.
        Integer recordcount = (Integer) execute(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                // The prefix is applied to the history SQL but not to the HQL above, which
                // Hibernate translates itself.
                String vchno = SQLParser.appendUserPrefix(sql.toString());
                ps = con.prepareStatement(vchno);
                rs = ps.executeQuery();
                if (rs.next())
                {
                    rs.close();
                    ps.close();
                    return new Integer(1);
                }
                rs.close();
                ps.close();
                return null;
            }
        });
        if (recordcount != null)
        {
            return true;
        }

        return false;
    }

    /**
     * 调用存储过程 PKG_CHKVCHNO.continuumVchNo 进行凭证续号
     * @param acctSysTypeId 帐套id
     * @param vchId 凭证id
     * @param action 续号操作动作
     * @return 存储过程返回的结果
     * @throws AppException
     */
    public int continuumVchNo(final int acctSysTypeId, final int termno, final int isByVchCls, final int curVchNo , final int vchId,
            final int vchCls, final int action) throws AppException
    {
        // Calls PKG_CHKVCHNO.continuumVchNo with the seven int arguments in signature order and
        // returns its eighth, OUT parameter as an int. The OUT parameter may be registered before
        // the inputs are set; JDBC only requires both before execution.
        return ((Integer) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Connection con = session.connection();
                String sql = "{ call PKG_CHKVCHNO.continuumVchNo(?,?,?,?,?,?,?,?) }";
                int count = 0;
                CallableStatement cstmt = con.prepareCall(sql);
                // 参数列表
                cstmt.registerOutParameter(8, Types.NUMERIC);
                cstmt.setInt(1, acctSysTypeId);
                cstmt.setInt(2, termno);
                cstmt.setInt(3, isByVchCls);
                cstmt.setInt(4, curVchNo);
                cstmt.setInt(5, vchId);
                cstmt.setInt(6, vchCls);

                cstmt.setInt(7, action);
                cstmt.executeUpdate();
                // The NUMERIC OUT value is read with getInt, so any fractional part the procedure
                // returns is dropped.
                count = cstmt.getInt(8);
                cstmt.close();
                return new Integer(count);
            }
        })).intValue();
    }

    /**
     * 删除会计凭证
     */
    public void deleteFmVouchers(List vouchers) throws AppException
    {
        // Removes the given voucher entities through the inherited deleteAll; their records are
        // handled only as far as the mapping cascades.
        deleteAll(vouchers);
    }

    /**
     * synchronized allows one call at a time on this DAO instance inside this JVM. It does not
     * coordinate other instances or other processes that run the same procedure.
     */
    public synchronized void resetVoucherVchno(final int acctsystypeid, final int acctyear, final int vchclsid, final int term, final int type,
            final String svchid)
    {
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Connection con = session.connection();
                // Calls PKG_CHKVCHNO.reSetVchno with five ints and the svchid string, in the order
                // of the method's parameters, and reads no result back.
                String sql = "{ call PKG_CHKVCHNO.reSetVchno(?,?,?,?,?,?)}";
                CallableStatement cstmt = con.prepareCall(sql);
                cstmt.setInt(1, acctsystypeid);
                cstmt.setInt(2, acctyear);
                cstmt.setInt(3, vchclsid);
                cstmt.setInt(4, term);
                cstmt.setInt(5, type);
                cstmt.setString(6, svchid);
                cstmt.executeUpdate();
                cstmt.close();
                return null;
            }
        });
    }

    /**
     *  结转损益
     * 调用存储过程（包PKG_COA中的方法KeepAccountByVch）
     * @param acctsystypeid 帐套id
     * @param acctyear 会计年度
     * @param vchid 凭证id
     */
    public void createYearStareBal_BJ(final int acctsystypeid, final int acctyear, final int vchid,final int flag)
    {
        // Passes the account system, year, voucher id and flag unchanged to
        // PKG_COA.KeepAccountByVch. Any error from the procedure surfaces as the exception raised
        // by execute.
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Connection con = session.connection();
                String sql = "{call PKG_COA.KeepAccountByVch(?,?,?,?)}";
                CallableStatement cstmt = con.prepareCall(sql);
                cstmt.setInt(1, acctsystypeid);
                cstmt.setInt(2, acctyear);
                cstmt.setInt(3, vchid);
                cstmt.setInt(4, flag);
                cstmt.execute();
                cstmt.close();
                return null;
            }
        });
    }

    /*
    * 结转损益
    * 调用存储过程（包PKG_COA中的方法KeepAccountByBal）
    * @param acctsystypeid 帐套id
    * @param acctyear 会计年度
    */
    public void createYearStareBal_SC(final int acctsystypeid, final int acctyear)
    {
        // Calls PKG_COA.KeepAccountByBal with the account system and year. The third argument is
        // fixed at 1, so callers cannot choose it.
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Connection con = session.connection();
                String sql = "{ call PKG_COA.KeepAccountByBal(?,?,?)}";
                CallableStatement cstmt = con.prepareCall(sql);
                cstmt.setInt(1, acctsystypeid);
                cstmt.setInt(2, acctyear);
                cstmt.setInt(3, 1);
                cstmt.execute();
                cstmt.close();
                return null;
            }
        });
    }

    //凭证自动编号时，将大于当前凭证编号的凭证状态全部更新为已记账
    /**
     * 凭证自动编号时，将大于当前凭证编号的凭证状态全部更新为已记账,根据凭证分类编号来更新
     * @param acctsystypeid 帐套id
     * @param acctyear 会计年度
     * @param vchclsid 凭证分类id
     * @param term 会计区间
     * @param checkVchno 更新之前检查的凭证号
     * @throws AppException
     */
    public void updateStatusByCls(int acctsystypeid, int acctyear, int vchclsid, int term, int checkVchno) throws AppException
    {
        // Moves vouchers of one class with status 5 and a number strictly above checkVchno to
        // status 3, first in the live table and then in the history table. With checkVchno 10,
        // numbers 11 and 12 in status 5 change, and number 10 itself does not.
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                PreparedStatement ps1 = null;
                ResultSet rs1 = null;
                // The history table name is resolved inside the callback, on each call.
                String historyvchtable = new FmAccountSystemTypeDAO().find(acctsystypeid).getHistoryvchtable();
                String sql = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? " +
                		"and vchclsid = ? AND acctyear = ? and term = ? and status=5 AND vchno>?";
                String sql1 = "UPDATE " + historyvchtable + " SET status=3 WHERE  acctsystype= ? " +
                        "and vchclsid = ? AND acctyear = ? and term = ? and status=5 AND vchno>?";
                ps = con.prepareStatement(sql);
                ps.setInt(1, acctsystypeid);
                ps.setInt(2, vchclsid);
                ps.setInt(3, acctyear);
                ps.setInt(4, term);
                ps.setInt(5, checkVchno);
                // The UPDATE is sent through executeQuery, and the returned result sets are only
                // closed afterwards.
                rs = ps.executeQuery();
                ps1 = con.prepareStatement(sql1);
                ps1.setInt(1, acctsystypeid);
                ps1.setInt(2, vchclsid);
                ps1.setInt(3, acctyear);
                ps1.setInt(4, term);
                ps1.setInt(5, checkVchno);
                rs1 = ps1.executeQuery();
                rs.close();
                rs1.close();
                ps.close();
                ps1.close();
                return null;
            }
        });

    }

    //凭证自动编号时，将大于当前凭证编号的凭证状态全部更新为已记账
    /**
     * 凭证自动编号时，将大于当前凭证编号的凭证状态全部更新为已记账
     * @param acctsystypeid 帐套id
     * @param acctyear 会计年度
     * @param vchclsid 凭证分类id
     * @param term 会计区间
     * @param byCls 是否按凭证分类 0否 1是
     * @param checkVchno 判断当前凭证号是否更新为已记账
     * @throws AppException
     */
    public void updateStatus(final int acctsystypeid, final int acctyear, final int vchclsid, final int term, final int byCls, final int checkVchno)
            throws AppException
    {
        // byCls 1 limits the update to vchclsid. Otherwise the same status change and strict
        // number bound apply across all classes of the account system, year and term.
        if (byCls == 1)
        {
            updateStatusByCls(acctsystypeid, acctyear, vchclsid, term, checkVchno);
        }
        else
        {
            execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException
                {
                    Connection con = session.connection();
                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    PreparedStatement ps1 = null;
                    ResultSet rs1 = null;
                    String historyvchtable = new FmAccountSystemTypeDAO().find(acctsystypeid).getHistoryvchtable();
                    // Class-free form of the per-class update. Its four placeholders are account
                    // system, year, term and the lower number bound.
                    String sql = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? AND acctyear = ? and " +
                            "term = ? and status=5 AND vchno>?";
                    String sql1 = "UPDATE " + historyvchtable + " SET status=3 WHERE  acctsystype= ? AND acctyear = ? and term = ? and status=5 AND vchno>?";
                    ps = con.prepareStatement(sql);
                    ps.setInt(1, acctsystypeid);
                    ps.setInt(2, acctyear);
                    ps.setInt(3, term);
                    ps.setInt(4, checkVchno);
                    rs = ps.executeQuery();
                    ps1 = con.prepareStatement(sql1);
                    ps1.setInt(1, acctsystypeid);
                    ps1.setInt(2, acctyear);
                    ps1.setInt(3, term);
                    ps1.setInt(4, checkVchno);
                    rs1 = ps1.executeQuery();
                    rs.close();
                    rs1.close();
                    ps.close();
                    ps1.close();
                    return null;
                }
            });
        }

    }

    /**
     * 凭证修改时，将大于当前凭证编号的凭证状态全部更新为已记账,根据凭证分类编号来更新
     * @param acctsystypeid 帐套id
     * @param acctyear 会计年度
     * @param vchclsid 当前凭证分类编号
     * @param oldVchclsid 原凭证分类编号
     * @param term 会计区间
     * @param checkVchno 更新之前检查的凭证号
     * @param oldVcherNumber 原凭证号
     * @throws AppException
     */
    public void updateStatusByClsForUpdate(final int acctsystypeid, final int acctyear, final int vchclsid, final int oldVchclsid,
            final int term, final int checkVchno, final int oldVcherNumber) throws AppException
    {
        // Changes status 5 to status 3 for the vouchers touched by renumbering one voucher during
        // an edit, in both tables. When the class is unchanged, it covers the inclusive range
        // between the old number and checkVchno. When the class changes, it covers the old class
        // from the old number upward and the new class from checkVchno upward.
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                PreparedStatement ps1 = null;
                ResultSet rs1 = null;
                PreparedStatement ps2 = null;
                ResultSet rs2 = null;
                PreparedStatement ps3 = null;
                ResultSet rs3 = null;
                String historyvchtable = new FmAccountSystemTypeDAO().find(acctsystypeid).getHistoryvchtable();
                String sql = "";
                String sql1 = "";
                String sql2 = "";
                String sql3 = "";
                if (vchclsid == oldVchclsid)
                {//凭证分类不变
                    // Both SQL texts bind the old number to placeholder 5 and checkVchno to
                    // placeholder 6, so the comparison operators are swapped instead of the
                    // bindings. Old 4 and check 9 give vchno >= 4 and <= 9; old 9 and check 4 give
                    // vchno <= 9 and >= 4. Both cover numbers 4 to 9, and equal values cover only
                    // that one number.
                    if(oldVcherNumber<checkVchno)
                    {
                        sql = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? and vchclsid = ? AND acctyear = ? and " +
                        "term = ? and status=5 AND vchno>=? and vchno<=?";
                        sql1 = "UPDATE " + historyvchtable + " SET status=3 WHERE  acctsystype= ? and vchclsid = ? " +
                                "AND acctyear = ? and term = ? and status=5 AND vchno>=? and vchno<=?";
                    }
                    else
                    {
                        sql = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? and vchclsid = ? AND acctyear = ? " +
                        "and term = ? and status=5 AND vchno<=? and vchno>=?";
                        sql1 = "UPDATE " + historyvchtable + " SET status=3 WHERE  acctsystype= ? and vchclsid = ? " +
                                "AND acctyear = ? and term = ? and status=5 AND vchno<=? and vchno>=?";
                    }
                    ps = con.prepareStatement(sql);
                    ps.setInt(1, acctsystypeid);
                    ps.setInt(2, vchclsid);
                    ps.setInt(3, acctyear);
                    ps.setInt(4, term);
                    ps.setInt(5, oldVcherNumber);
                    ps.setInt(6, checkVchno);
                    rs = ps.executeQuery();
                    ps1 = con.prepareStatement(sql1);
                    ps1.setInt(1, acctsystypeid);
                    ps1.setInt(2, vchclsid);
                    ps1.setInt(3, acctyear);
                    ps1.setInt(4, term);
                    ps1.setInt(5, oldVcherNumber);
                    ps1.setInt(6, checkVchno);
                    rs1 = ps1.executeQuery();
                    rs.close();
                    rs1.close();
                    ps.close();
                    ps1.close();
                }
                else
                {//改变凭证分类
                    // sql2 and sql3 have the same text as sql and sql1. Only the bound class and
                    // starting number differ: old class and old number here, new class and
                    // checkVchno below.
                    sql = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? and vchclsid = ? AND acctyear = ? and " +
                    "term = ? and status=5 AND vchno>=?";
                    sql1 = "UPDATE " + historyvchtable + " SET status=3 WHERE  acctsystype= ? and vchclsid = ? " +
                            "AND acctyear = ? and term = ? and status=5 AND vchno>=?";
                    sql2 = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? and vchclsid = ? AND acctyear = ? and " +
                    "term = ? and status=5 AND vchno>=?";
                    sql3 = "UPDATE " + historyvchtable + " SET status=3 WHERE  acctsystype= ? and vchclsid = ? " +
                            "AND acctyear = ? and term = ? and status=5 AND vchno>=?";
                    // For example, moving a voucher from class 1, number 6, to class 2, number 3
                    // updates class 1 from number 6 upward and class 2 from number 3 upward.
                    ps = con.prepareStatement(sql);
                    ps.setInt(1, acctsystypeid);
                    ps.setInt(2, oldVchclsid);
                    ps.setInt(3, acctyear);
                    ps.setInt(4, term);
                    ps.setInt(5, oldVcherNumber);
                    rs = ps.executeQuery();
                    ps1 = con.prepareStatement(sql1);
                    ps1.setInt(1, acctsystypeid);
                    ps1.setInt(2, oldVchclsid);
                    ps1.setInt(3, acctyear);
                    ps1.setInt(4, term);
                    ps1.setInt(5, oldVcherNumber);
                    rs1 = ps1.executeQuery();

                    ps2 = con.prepareStatement(sql2);
                    ps2.setInt(1, acctsystypeid);
                    ps2.setInt(2, vchclsid);
                    ps2.setInt(3, acctyear);
                    ps2.setInt(4, term);
                    ps2.setInt(5, checkVchno);
                    rs2 = ps2.executeQuery();
                    ps3 = con.prepareStatement(sql3);
                    ps3.setInt(1, acctsystypeid);
                    ps3.setInt(2, vchclsid);
                    ps3.setInt(3, acctyear);
                    ps3.setInt(4, term);
                    ps3.setInt(5, checkVchno);
                    rs3 = ps3.executeQuery();

                    rs.close();
                    rs1.close();
                    rs2.close();
                    rs3.close();
                    ps.close();
                    ps1.close();
                    ps2.close();
                    ps3.close();
                }

                return null;
            }
        });

    }

    //凭证修改时，将大于当前凭证编号的凭证状态全部更新为已记账
    /**
     * 凭证修改时，将大于当前凭证编号的凭证状态全部更新为已记账
     * @param acctsystypeid 帐套
     * @param acctyear 会计年度
     * @param vchclsid 当前凭证类别
     * @param oldVchclsid 原凭证分类
     * @param term 会计区间
     * @param byCls 是否按凭证类别 0否 1是
     * @param checkVchno 判断当前凭证号是否更新状态为已记账
     * @param oldVcherNumber 原凭证号
     * @throws AppException
     */
    public void updateStatusForUpdate(final int acctsystypeid, final int acctyear, final int vchclsid, final int oldVchclsid,
            final int term, final int byCls, final int checkVchno, final int oldVcherNumber) throws AppException
    {
        // byCls 1 uses the class-aware variant. The branch below has no class-change case;
        // oldVchclsid and vchclsid are not used in its filter, and the range spans every class.
        if (byCls == 1)
        {
            updateStatusByClsForUpdate(acctsystypeid, acctyear, vchclsid, oldVchclsid, term, checkVchno, oldVcherNumber);
        }
        else
        {
            execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException
                {
                    Connection con = session.connection();
                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    PreparedStatement ps1 = null;
                    ResultSet rs1 = null;
                    String historyvchtable = new FmAccountSystemTypeDAO().find(acctsystypeid).getHistoryvchtable();
                    String sql = "";
                    String sql1 = "";
                    // Same operator swap as in the per-class variant: placeholder 4 is always the
                    // old number and placeholder 5 is checkVchno, so the range is inclusive
                    // between them in either order.
                    if (oldVcherNumber < checkVchno)
                    {
                        sql = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? AND acctyear = ? and term = ? and status=5 AND vchno>=? and vchno<=?";
                        sql1 = "UPDATE " + historyvchtable + " SET status=3 WHERE  acctsystype= ? AND acctyear = ? and term = ? and status=5 AND vchno>=? and vchno<=?";
                    }
                    else
                    {
                        sql = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? AND acctyear = ? and term = ? and status=5 AND vchno<=? and vchno>=?";
                        sql1 = "UPDATE " + historyvchtable + " SET status=3 WHERE  acctsystype= ? AND acctyear = ? and term = ? and status=5 AND vchno<=? and vchno>=?";
                    }
                    ps = con.prepareStatement(sql);
                    ps.setInt(1, acctsystypeid);
                    ps.setInt(2, acctyear);
                    ps.setInt(3, term);
                    ps.setInt(4, oldVcherNumber);
                    ps.setInt(5, checkVchno);
                    rs = ps.executeQuery();
                    ps1 = con.prepareStatement(sql1);
                    ps1.setInt(1, acctsystypeid);
                    ps1.setInt(2, acctyear);
                    ps1.setInt(3, term);
                    ps1.setInt(4, oldVcherNumber);
                    ps1.setInt(5, checkVchno);
                    rs1 = ps1.executeQuery();
                    rs.close();
                    rs1.close();
                    ps.close();
                    ps1.close();
                    return null;
                }
            });
        }

    }

    /**
     * 显示会计凭证记录号
     */
    public int findFmVoucherVchnoByVchid(final String hisVchTab, final int vchid)
    {
        // Looks up the voucher number in t_glvoucher first and falls back to the caller-supplied
        // history table. It returns 0 when the id is found in neither table, and also when the
        // column is NULL, because getInt gives 0 for NULL.
        return ((Integer) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                StringBuffer sql = new StringBuffer(100);
                sql.append("SELECT vchno FROM t_glvoucher WHERE vchid =?");
                PreparedStatement pstmt = session.connection().prepareStatement(sql.toString());
                pstmt.setInt(1, vchid);
                ResultSet rss = pstmt.executeQuery();
                if (rss.next())
                {
                    int vchno = rss.getInt("vchno");
                    rss.close();
                    pstmt.close();
                    return new Integer(vchno);
                }
                else
                {
                    sql = new StringBuffer(100);
                    sql.append("SELECT vchno FROM ");
                    sql.append(hisVchTab);
                    sql.append(" WHERE vchid =?");
                    // A second statement is prepared on the same session connection; the first one
                    // was not opened on this path beyond its query.
                    PreparedStatement pstmt1 = session.connection().prepareStatement(sql.toString());
                    pstmt1.setInt(1, vchid);
                    ResultSet rss1 = pstmt1.executeQuery();
                    int vchno = 0;
                    if (rss1.next())
                    {
                        vchno = rss1.getInt("vchno");
                    }
                    rss1.close();
                    pstmt1.close();
                    return new Integer(vchno);
                }
            }
        })).intValue();
    }

    /**
     * 保存凭证数据后，生成其凭证会计科目信息
     */
    public void createCOAAccount(final GLVoucherDTO glVch)
    {
        // Flushes first so that voucher rows the session has only queued are written before the
        // procedure runs on the same connection. Without the flush, the procedure would not see a
        // voucher saved earlier in this transaction.
        super.flush();
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                CallableStatement call = session.connection().prepareCall("{ call PKG_COA.BuildCOAAccount(?,?,?,?,?)}");
                call.setInt(1, glVch.getAcctsystype());
                call.setInt(2, glVch.getAcctyear());
                call.setInt(3, glVch.getVchid());
                // The last two procedure arguments are always 0 here; only the account system,
                // year and voucher id come from the DTO.
                call.setInt(4, 0);
                call.setInt(5, 0);
                call.execute();
                call.close();
                return null;
            }
        });
    }

    /**
     * 会计凭证上锁振功能
     */
    public void lockFmVoucher(final int acctsystypeid, final int acctyear, final int vchclsid, final int term)
    {
        // Selects every t_glvoucher row of the account system with FOR UPDATE, which holds row
        // locks until the surrounding transaction commits or rolls back, even after the statement
        // is closed. The year, class and term parameters are not part of the query, so the lock
        // covers all of that account system's live vouchers. Work that relies on the lock must run
        // in the same transaction.
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                StringBuffer sql = new StringBuffer(300);
                sql.append("SELECT * FROM t_glvoucher WHERE acctsystype=?");
                sql.append(" FOR UPDATE");
                PreparedStatement pstmt = session.connection().prepareStatement(sql.toString());
                pstmt.setInt(1, acctsystypeid);
                pstmt.execute();
                pstmt.close();
                return null;
            }
        });
    }

    /**
     * 根据凭证ID,查出票据信息
     */
    public String findGlVoucherBillids(final int vchid) throws AppException
    {
        // Joins the distinct billids values of a voucher's records into one comma-separated
        // string. For example, rows "A1" and "B2" build "A1,B2," and return "A1,B2". With no rows,
        // the result is the empty string.
        return (String) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                StringBuffer sql = new StringBuffer(300);
                sql.append("select distinct billids from t_glrecord where vchid =?");
                PreparedStatement pstmt = session.connection().prepareStatement(sql.toString());
                pstmt.setInt(1, vchid);
                String billids = "";
                ResultSet resultSet = pstmt.executeQuery();
                while (resultSet.next())
                {
                    // Each value is followed by a comma, so the string always ends with one extra
                    // comma that is removed below.
                    billids = billids + resultSet.getString("billids") + ",";
                }
                if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(billids))
                {
                    // The trim runs only when the string is non-empty, because substring(0, -1) on
                    // an empty string throws.
                    billids = billids.substring(0, billids.length() - 1);
                }
                resultSet.close();
                pstmt.close();
                return billids;
            }
        });
    }
}
