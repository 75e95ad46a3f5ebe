/*
 * Stores asynchronous messages through Hibernate. Lookups by id, all rows and status are done with
 * HQL. create inserts a single row over raw JDBC, taking its id from a database sequence.
 * findAsyschMessagePage runs a paged SQL query, and each row is turned back into an AsynchMessage
 * by getObjByReS.
 */
package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 异步消息数据访问类
 *
 */
public class AsynchMessageDAO extends CommonHibernateDAOSupport implements IAsynchMessageDAO {

    /**
     * 获取异步消息类
     */
    public AsynchMessage find(int id) {
        // The id is matched against the msgid property. An empty result returns null; otherwise
        // only the first row is returned.
        Object[] param = { new Integer(id) };
        List list = find("From AsynchMessage am where am.msgid = ? ", param);
        if (list.size() <= 0) {
            return null;
        }
        return (AsynchMessage) list.get(0);
    }

    //查询所有记录,返回异步信息值列表
    public List findAll() {
        return find("From AsynchMessage");
    }
    
    //查询符合条件的记录,返回异步信息值列表
    public List findByStatus(int status) {
        Object[] param = { new Integer(status) };
        // The status codes are 0 new, 1 running, 2 done and 3 error, as set by the callers and by
        // AsynchProcess.
        return find("From AsynchMessage am where am.status = ? ", param);
    }
    
    public void create(Object entity) { 
        String sql=
            "insert into t_pubAsynchMessage (" +
            "id,beanid, enddate, billid, acctyear, status, userid, vchtypeid, message, string1, string2, string3, string4, string5, text, startdate) " +
            "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        final AsynchMessage msg = (AsynchMessage)entity;
        // executeQuery always returns a list of exactly one Integer: the next sequence value, or 0
        // if the query returns no row.
        List list=executeQuery("select s_pubAsynchMessage.nextval from dual ");
        final Integer id=(Integer)list.get(0);
        // The insert runs on the JDBC connection of the current Hibernate session, inside the
        // template's callback, so it shares that session.
        execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                //得到一个JDBC连接
                Connection conn = session.connection();
                //用JDBC连接创建Statement
                 PreparedStatement ps = conn.prepareStatement(
                    "insert into t_pubAsynchMessage (" +
                     "id,beanid, enddate, billid, acctyear, status, userid, vchtypeid, message, string1, string2, string3, string4, string5, text, startdate) " +
                    "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");                
                // The statement is closed in the finally block even if a parameter binding or the
                // update throws.
                try {
                ps.setInt(1, id);
                ps.setString(2, msg.getBeanid());
                // enddate is always inserted as NULL. AsynchProcess sets it when processing ends.
                ps.setDate(3, null);
                ps.setInt(4, msg.getBillid());
                ps.setInt(5, msg.getAcctyear());
                ps.setByte(6, msg.getStatus());
                ps.setInt(7, msg.getUserid());
                ps.setInt(8, msg.getVchtypeid());
                ps.setString(9, msg.getMessage());
                ps.setString(10, msg.getString1());
                ps.setString(11, msg.getString2());
                ps.setString(12, msg.getString3());
                ps.setString(13, msg.getString4());
                ps.setString(14, msg.getString5());
                ps.setString(15, msg.getText());
                // The start date must not be null, or getTime throws. asyschMessage in the BO and
                // in MessageUtil always sets it before calling create.
                ps.setDate(16, new Date(msg.getStartdate().getTime()));
                //执行
                ps.executeUpdate();
                } finally {
                    ps.close();
                }
                //ＯＫ不需要返回值这里返回null
                return null;
            }
        });
    }

    public void createAll(Collection entities) {
        // The flush pushes the batch to the database at once, instead of waiting for the session
        // to end.
        saveAll(entities);
        flush();
    }

    public void updateAll(Collection entities) {
           // As in createAll, the flush writes the updates immediately.
           super.updateAll(entities);
            flush();
    }
    /**
     * 以分页方式检索异步消息,在t_pubAsynchMessage中
     * @param tableName - 表名
     * @param orderColumn - 排序字段
     * @param dtoClass - 页面值类
     * @param page - 需要检索页面的页面描述
     * @param filter 
     * @return gov.calridor.framework.util.PaginationDTO - 页面数据
     * @throws AppException
     */
    public PaginationDTO findAsyschMessagePage(String filter,String tableName,String orderColumn,Class dtoClass,PaginationDTO page) 
    throws AppException{
        // The row mapping for this paged query comes from getObjByReS below.
        return super.findPageBySql(null,filter,page,tableName, orderColumn, dtoClass);
    }
    /**
     * 需要分页时必须重载此方法
     * @param rs - 从数据库取出的当前数据行
     * @param oBean - 页面显示需要的bean对象，空的需要填充数据
     * @return oBean - 返回填充数据后的对象
     */
    public Object getObjByReS(ResultSet rs,Object oBean){
        // Each column is copied by name into the empty bean it is given. The id column goes to
        // msgid. Any SQLException is converted through DBUtil.convertException and rethrown.
        try {
            AsynchMessage bean=(AsynchMessage)oBean;
            bean.setAcctyear(rs.getInt("acctyear"));
            bean.setBeanid(rs.getString("beanid"));
            bean.setBillid(rs.getInt("billid"));
            bean.setEnddate(rs.getDate("enddate"));
            bean.setMsgid(rs.getInt("id"));
            bean.setMessage(rs.getString("message"));
            bean.setStartdate(rs.getDate("startdate"));
            bean.setStatus(rs.getByte("status"));
            bean.setString1(rs.getString("string1"));
            bean.setString2(rs.getString("string2"));
            bean.setString3(rs.getString("string3"));
            bean.setString4(rs.getString("string4"));
            bean.setString5(rs.getString("string5"));
            bean.setText(rs.getString("text"));
            bean.setUserid(rs.getInt("userid"));
            bean.setVchtypeid(rs.getInt("vchtypeid"));
            return bean;
        } catch (SQLException e) {
            throw DBUtil.convertException(e);
        }
    }
    /**
     * 执行一条Query语句，返回数据List
     * 每行数据的结构为：将要得到的数据（目前仅支持int）
     */
    public List executeQuery(final String sql) {

        // Only the first column of the first row is read, as an int. For example, a sequence
        // returning 41 gives [41], and an empty result gives [0].
        return executeFind(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                //得到一个JDBC连接
                Connection conn = session.connection();
                //用JDBC连接创建Statement
                 PreparedStatement ps = conn.prepareStatement(sql);
                //执行
                 ResultSet rs=ps.executeQuery();
                //获取数据

                List result=new ArrayList();
                // Any later rows are ignored.
                if(rs.next())
                    result.add(new Integer(rs.getInt(1)));
                else result.add(new Integer(0));
                //close打扫卫生
                rs.close();
                // These closes are skipped if executeQuery or getInt throws.
                ps.close();
                //返回数据
                return result;
            }
        });
    }
}
