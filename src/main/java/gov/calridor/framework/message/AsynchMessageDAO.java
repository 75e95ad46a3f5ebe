/*
 * Stores asynch messages in t_pubAsynchMessage, mostly through Hibernate callbacks that run JDBC
 * on the session's connection. create takes a new id from the s_pubAsynchMessage sequence and
 * inserts every column. update rewrites every column of the row matching msgid. Rows read by
 * status are mapped through getObjByReS. Other methods count a bill's messages that are not at
 * status 2, delete status-2 rows, empty a temp table and lock a row of t_pubsystemset.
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * manage the asynchronous messages
 * 
 */
public class AsynchMessageDAO extends CommonHibernateDAOSupport implements IAsynchMessageDAO {

	/**
	 * find asynchronous messsage from "id" property (message id).
	 * 
	 * @param id
	 *            int message id.
	 * @return AsynchMessage object.
	 */
	public AsynchMessage find(int id) {
		Object values[] = new Object[] { new Integer(id) };
		// Matches on the msgid property; only the first match is returned, or null when there is
		// none.
		List list = find("From AsynchMessage am where am.msgid = ? ", values);
		if (list.size() <= 0) {
			return null;
		}

		return (AsynchMessage) list.get(0);

	}

	/**
	 * lock the 'init' row of t_pubsystemset without waiting
	 * 
	 */
	public void lock() {
		executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// The row lock lasts until the transaction ends; with nowait the database reports
				// an error at once if another transaction holds it, instead of waiting.
				final String lockSQL = "select 1 from t_pubsystemset a where a.paramcode = 'init' for update nowait";
				final Connection con = session.connection();
				Statement st = con.createStatement();
				try {
				st.execute(lockSQL);
				} finally {
					// The statement is closed even when the lock attempt fails.
					st.close();
				}
				return null;
			}
		});
	}

	/**
	 * find all asynchronous messages
	 * 
	 * @return All AsynchMessage from "From AsynchMessage"
	 */
	public List findAll() {
		return find("From AsynchMessage");
	}

	/**
	 * find asynchronous messages from a status. the classes are still
	 * AsynchMessage
	 * 
	 * @param status
	 *            the status of the asynchronous messages.
	 * @return all AsynchMessage of the status, ordered by id
	 */
	public List findByStatus(int status) {
		List params = new ArrayList();
		params.add(new Integer(status));
		// Ascending id order is the order in which AsynchJob processes the messages.
		String sql = "SELECT /*+RULE*/ a.* FROM t_pubAsynchMessage a WHERE a.status=? order by a.id ";
		// Each row's columns are copied onto the bean by getObjByReS below.
		return this.executeQuery(sql, params, new AsynchMessage());
	}

	/**
	 * create one object to DB
	 * 
	 * @param entity
	 *            object for save.
	 */
	public void create(Object entity) {
		try {

			final AsynchMessage msg = (AsynchMessage) entity;
			// Goes through the single-value executeQuery below, which returns the sequence value
			// as an Integer.
			List list = executeQuery("select s_pubAsynchMessage.nextval from dual ");
			final Integer id = (Integer) list.get(0);
			execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					String sql = "insert into t_pubAsynchMessage (id,beanid, enddate, billid, acctyear, status, userid, vchtypeid, message, string1, string2, string3, string4, string5, text, startdate) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
					Connection conn = session.connection();
					PreparedStatement ps = conn.prepareStatement(sql);
					try {
					ps.setInt(1, id.intValue());
					ps.setString(2, msg.getBeanid());
					// enddate is always inserted as null, whatever the message holds.
					ps.setDate(3, null);
					ps.setInt(4, msg.getBillid());
					ps.setInt(5, msg.getAcctyear());
					// The status is written as given; asyschMessage sets it to 0 before calling
					// here.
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
					// startdate must be set, or a NullPointerException is thrown before the insert
					// runs.
					ps.setDate(16, new java.sql.Date(msg.getStartdate().getTime()));
					ps.executeUpdate();
					} finally {
						ps.close();
					}
					return null;
				}
			});

		} finally {
		}
	}

	/**
	 * update one object in DB
	 * 
	 * @param entity
	 *            object for update.
	 */
	public void update(Object entity) {
		try {

			// Pending Hibernate session changes are written first, so they reach the database
			// before this JDBC statement runs on the same connection.
			super.flush();

			String sql = "update t_pubAsynchMessage set beanid=?, enddate=?, billid=?, acctyear=?, status=?, userid=?, vchtypeid=?, message=?, string1=?, string2=?, string3=?, string4=?, string5=?, text=?, startdate=? where id=?";

			final AsynchMessage msg = (AsynchMessage) entity;
			execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					String sql = "update t_pubAsynchMessage set beanid=?, enddate=?, billid=?, acctyear=?, status=?, userid=?, vchtypeid=?, message=?, string1=?, string2=?, string3=?, string4=?, string5=?, text=?, startdate=? where id=?";
					Connection conn = session.connection();
					PreparedStatement ps = conn.prepareStatement(sql);
					try {
					ps.setString(1, msg.getBeanid());
					// enddate is written as a Timestamp, keeping the time of day; a null end date
					// clears the column.
					ps.setTimestamp(2, msg.getEnddate() == null ? null : new java.sql.Timestamp(msg.getEnddate().getTime()));
					ps.setInt(3, msg.getBillid());
					ps.setInt(4, msg.getAcctyear());
					ps.setByte(5, msg.getStatus());
					ps.setInt(6, msg.getUserid());
					ps.setInt(7, msg.getVchtypeid());
					ps.setString(8, msg.getMessage());
					ps.setString(9, msg.getString1());
					ps.setString(10, msg.getString2());
					ps.setString(11, msg.getString3());
					ps.setString(12, msg.getString4());
					ps.setString(13, msg.getString5());
					ps.setString(14, msg.getText());
					// As in create, startdate must be non-null here.
					ps.setDate(15, new java.sql.Date(msg.getStartdate().getTime()));
					// msgid picks the row; getObjByReS fills it from the id column.
					ps.setLong(16, msg.getMsgid());
					ps.executeUpdate();
					} finally {
						ps.close();
					}
					return null;
				}
			});
		} finally {
		}
	}

	/**
	 * save all objects to DB
	 * 
	 * @param entities
	 *            Collection of objects for save.
	 */
	public void createAll(Collection entities) {
		saveAll(entities);
		// Flushing at once makes the saved rows visible to later JDBC statements on this
		// connection.
		flush();
	}

	public void updateAll(Collection entities) {
		super.updateAll(entities);
		flush();
	}

	public PaginationDTO findAsyschMessagePage(String filter, String tableName, String orderColumn, Class dtoClass, PaginationDTO page) throws AppException {
		// The table, order column and row class come from the caller; AsynchMessageBO passes
		// t_pubasynchmessage, id and AsynchMessage.
		return findPageBySql(null, filter, page, tableName, orderColumn, dtoClass);
	}

	/**
	 * Columns are read by name into the bean passed in, and the same bean is returned; an
	 * SQLException is converted by DBUtil.
	 */
	public Object getObjByReS(ResultSet rs, Object oBean) {
		try {
			AsynchMessage bean = (AsynchMessage) oBean;
			bean.setAcctyear(rs.getInt("acctyear"));
			bean.setBeanid(rs.getString("beanid"));
			bean.setBillid(rs.getInt("billid"));
			// Both dates are read as timestamps, so they keep their time of day.
			bean.setEnddate(rs.getTimestamp("enddate"));
			bean.setMsgid(rs.getInt("id"));
			bean.setMessage(rs.getString("message"));
			bean.setStartdate(rs.getTimestamp("startdate"));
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
	 * runs a single-value query
	 * 
	 * @param sql
	 * @return a list holding the first column of the first row as Integer, or 0 when there is no row
	 */
	public List executeQuery(final String sql) {
		// Returns a one-element list: the first column of the first row as an Integer, or 0 when
		// the query returns no row.
		List result = executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql);
				ResultSet rs = ps.executeQuery();
				ArrayList result = new ArrayList();
				if (rs.next()) {
					result.add(new Integer(rs.getInt(1)));
				} else {
					result.add(new Integer(0));
				}
				rs.close();
				ps.close();
				return result;
			}
		});
		return result;
	}

	public void delFinishedMessage() {

		// Flushes first so that status changes still held in the session are in the database
		// before the delete.
		this.flush();
		// Removes every message with status 2, the status AsynchProcess sets after a successful
		// run.
		this.executeUpdate("delete t_pubasynchmessage where status=2", null);
	}

	/**
	 * 判断是否所有的消息都已经被调用
	 * 
	 * @param vchtypeid
	 * @param billid
	 * @return
	 */
	public boolean isAllMessageInvoked(final int vchtypeid, final int billid) {
		String sql = "select count(*) from t_pubAsynchMessage where status != 2 and vchtypeid = ? and billid = ?";

		List list = executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				// Counts the bill's messages not at status 2, so statuses 0 and 3 both count. For
				// example, a bill with statuses 2, 2 and 3 gives 1, and the method returns false.
				PreparedStatement ps = conn.prepareStatement("select count(*) from t_pubAsynchMessage where status != 2 and vchtypeid = ? and billid = ?");
				ps.setInt(1, vchtypeid);
				ps.setInt(2, billid);
				ResultSet rs = ps.executeQuery();
				ArrayList result = new ArrayList();
				if (rs.next()) {
					result.add(new Integer(rs.getInt(1)));
				}
				rs.close();
				ps.close();
				return result;
			}
		});
		// count(*) always yields one row, so the list holds exactly one Integer.
		Integer count = (Integer) list.get(0);
		if (count.intValue() == 0)
			return true;
		else
			return false;
	}
	
	public void delTempData() {
		// Empties the whole TMP_GLRECALSTATCTRLDATA table.
		String sql = "DELETE TMP_GLRECALSTATCTRLDATA";
		this.executeUpdate(sql, null);
	}

}
