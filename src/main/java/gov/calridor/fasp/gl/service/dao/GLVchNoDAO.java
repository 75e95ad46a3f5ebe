/*
 * Reads and writes the current voucher-number rows of T_GLVchNo. Lookups run plain JDBC inside a
 * Hibernate callback on the session's connection, matching on account system type, year and term.
 * They also match on voucher class only when numbering is by class. Updates go back through
 * Hibernate saveOrUpdate.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.SQLParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * <p>Description: 账本 凭证号DAO</p>
 */
public class GLVchNoDAO extends CommonHibernateDAOSupport implements
        IGLVchNoDAO {

    /**
     * 按账套类型、凭证子类、年度和期间获得当前凭证号
     * @param glVchNoDTO  GLVchNoDTO
     * @exception AppException
     * @return GLVchNoDTO 未找到时为null
     */
    public GLVchNoDTO findCurVchNo(final GLVchNoDTO glVchNoDTO) throws
            AppException {
        // Only the first matching row is mapped; when no row matches, the callback returns null,
        // which becomes the method's result.
        GLVchNoDTO vchNo = (GLVchNoDTO) this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                    SQLException {

                // The connection comes from the session, so only the statement and result set are
                // closed in the finally block.
                Connection con = session.connection();

                PreparedStatement ps = null;
                ResultSet rs = null;

                String query =
                        "select * from T_GLVchNo where "
                        + "acctsystypeid=? and vchclsid=? and "
                        + "acctyear=? and term=?";
                try {
                // The query passes through SQLParser.appendUserPrefix before it is prepared;
                // parameters bind in the order acctsystypeid, vchclsid, acctyear, term.
                ps = con.prepareStatement(SQLParser.appendUserPrefix(query));

                ps.setInt(1, glVchNoDTO.getAcctsystypeid());
                ps.setInt(2, glVchNoDTO.getVchclsid());
                ps.setInt(3, glVchNoDTO.getAcctyear());
                ps.setInt(4, glVchNoDTO.getTerm());
                rs = ps.executeQuery();
                GLVchNoDTO glVchNo = null;
                if (rs.next()) {
                    glVchNo = new GLVchNoDTO();

                    glVchNo.setAcctsystypeid(rs.getInt("acctsystypeid"));
                    glVchNo.setAcctyear(rs.getInt("acctyear"));
                    glVchNo.setCurvchno(rs.getInt("curvchno"));
                    glVchNo.setId(rs.getInt("id"));
                    glVchNo.setTerm(rs.getInt("term"));
                    glVchNo.setVchclsid(rs.getInt("vchclsid"));
                }
                return glVchNo;
                } finally {
                    if (rs != null) rs.close();
                    if (ps != null) ps.close();
                }

            }
        });
        return vchNo;
    }

    /**
     * 更新当前凭证号
     *
     * @param glVchNoDTO GLVchNoDTO
     * @exception AppException
     */
    public void updateCurVchNo(GLVchNoDTO glVchNoDTO) throws
            AppException {
        // Hibernate chooses insert or update from the DTO's identifier, so a DTO returned by the
        // find methods, which carries the row id, updates that row.
        this.saveOrUpdate(glVchNoDTO);
    }

    /**
     * An isByVchCls of 1 also matches on voucher class; any other value drops that condition.
     */
    public GLVchNoDTO findCurrVchNo(final GLVchNoDTO vchNo, final int isByVchCls) throws AppException {
        GLVchNoDTO result;
        if (isByVchCls == 1) // 按凭证子类查询
            result = this.findCurVchNo(vchNo);
        else {
            result = (GLVchNoDTO) this.execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException,
                        SQLException {

                    Connection con = session.connection();

                    PreparedStatement ps = null;
                    ResultSet rs = null;

                    // Without the class filter several rows can match, and the first one returned
                    // is used with its own vchclsid copied. For example, a request for class 5 can
                    // come back as class 3.
                    String query =
                            "select * from T_GLVchNo where "
                            + "acctsystypeid=? and "
                            + "acctyear=? and term=?";
                    try {
                    ps = con.prepareStatement(SQLParser.appendUserPrefix(query));

                    ps.setInt(1, vchNo.getAcctsystypeid());
                    ps.setInt(2, vchNo.getAcctyear());
                    ps.setInt(3, vchNo.getTerm());
                    rs = ps.executeQuery();
                    GLVchNoDTO glVchNo = null;
                    if (rs.next()) {
                        glVchNo = new GLVchNoDTO();
                        glVchNo.setAcctsystypeid(rs.getInt("acctsystypeid"));
                        glVchNo.setAcctyear(rs.getInt("acctyear"));
                        glVchNo.setCurvchno(rs.getInt("curvchno"));
                        glVchNo.setId(rs.getInt("id"));
                        glVchNo.setTerm(rs.getInt("term"));
                        glVchNo.setVchclsid(rs.getInt("vchclsid"));
                    }
                    return glVchNo;
                    } finally {
                        if (rs != null) rs.close();
                        if (ps != null) ps.close();
                    }
                }
            });
        }
        return result;
    }
}
