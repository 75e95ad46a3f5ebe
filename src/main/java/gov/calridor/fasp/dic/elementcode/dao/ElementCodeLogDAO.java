/*
 * Writes and reads change logs for element value-set records. createElementCodeLog inserts one
 * header row into t_dicelementcodelog and then, in a second callback, one item row for each column
 * of type S, N, D, T or L into t_dicelementcodeitemlog. Each item row's value is read from the
 * DTO's data object by column code. The read methods page over a view that joins the business log
 * to the element-code log, list the item rows of one logsubid, find the latest logsubid for an
 * element and key, and list elements whose table has logtype 2.
 */
package gov.calridor.fasp.dic.elementcode.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.ElementCodeLogDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 数据元代码变更日志数据层接口实现,继承于CommonHibernateDAOSupport,实现IElementCodeLog
 */
public class ElementCodeLogDAO extends CommonHibernateDAOSupport implements
		IElementCodeLogDAO {

	/**
	 * Inline view used as the paging source; each row carries the business log's user, function,
	 * message, time and IP columns plus every element-code log column, matched on logid.
	 */
	private final static String SQL_ELEMENTCODELOGVIEW = "(select  l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,e.* from t_pubbusinesslog l,t_dicelementcodelog e where l.logid=e.logid)";

	private final static String INSERT_ELEMENTCODELOG = "insert into t_dicelementcodelog (logsubid, logid, prevlogid, elementcode, keyvalue, code, name, tablecode) values (?, ?, ?, ?, ?, ?, ?, ?)";

	private final static String INSERT_ELEMENTCODEITEMLOG = "insert into t_dicelementcodeitemlog (logitemid, logsubid, logid, columncode, value) values (?, ?, ?, ?, ?)";

	private final static String SQL_SELECT_ELEMENTCODEITEMLOG = "select * from t_dicelementcodeitemlog where logsubid=?";

	/**
	 * Over no matching rows, max returns one row with a null logsubid, which findPrevLogId turns
	 * into 0.
	 */
	private final static String SQL_SELECT_ELEMENTCODELOG_PREVLOGID = "select max(logsubid) logsubid from t_dicelementcodelog where elementcode=? and keyvalue=?";
	
	/**
	 * Only elements whose table is marked with logtype 2 are returned, together with the table's
	 * name.
	 */
	private final static String SQL_SELECT_ELEMENT_NEEDLOG = "select e.elementcode,e.name,e.tablecode,t.name as tablename from t_dicelement e,t_dictable t where e.tablecode=t.tablecode and t.logtype=2";

	/** 日期字段日期格式转换 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 新增数据元代码变更日志
	 * 
	 * @param ElementCodeLogDTO
	 *            log：数据元代码变更日志信息
	 *            @return
	 */
	public void createElementCodeLog(final ElementCodeLogDTO log)
	{
		// The header insert runs in its own callback, and placeholders 1 to 8 follow the column
		// order of INSERT_ELEMENTCODELOG.
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException
			{
				Connection conn = session.connection();
				PreparedStatement ps = conn
						.prepareStatement(INSERT_ELEMENTCODELOG);
				try
				{
				// 日志子流水号
				ps.setInt(1, log.getLogsubid());
				// 日志流水号
				ps.setInt(2, log.getLogid());
				// 上一日志流水号
				ps.setInt(3, log.getPrevlogid());
				// 数据元标识符
				ps.setString(4, log.getElementcode());
				// 数据元记录标识
				ps.setInt(5, log.getKeyvalue());
				// 数据元代码
				ps.setString(6, log.getCode());
				// 数据元名称
				ps.setString(7, log.getName());
				// 数据元所在数据项名称
				ps.setString(8, log.getTablecode());

				ps.executeUpdate();
				} finally
				{
				ps.close();
				}

				return null;
			}
		});
		// Item rows are written after the header, reusing the same logsubid and logid, so they
		// link back to it.
		createElementCodeItemLog(log);
	}

	/**
	 * 新增数据元代码变更日志项
	 * 
	 * @param ElementCodeLogDTO
	 *            log：数据元代码变更日志信息
	 * @return 
	 */
	private void createElementCodeItemLog(final ElementCodeLogDTO log)
	{
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException
			{
				Connection conn = session.connection();
				PreparedStatement ps = conn
						.prepareStatement(INSERT_ELEMENTCODEITEMLOG);
				try
				{
				// Columns come from the DTO's table definition, while the values come from
				// log.getData().
				Iterator iter = log.getTableDTO().getColumns().iterator();
				while (iter.hasNext())
				{
					ColumnDTO column = (ColumnDTO) iter.next();
					// 只记录S/N/D/T/L类型的列
					if (!"S".equals(column.getDatatype())
							&& !"N".equals(column.getDatatype())
							&& !"D".equals(column.getDatatype())
							&& !"T".equals(column.getDatatype())
							&& !"L".equals(column.getDatatype()))
						continue;

					// Each item row draws its own id from the system log sequence.
					ps.setInt(1, FaspSystemLogHelper.getLogSeq());
					ps.setInt(2, log.getLogsubid());
					ps.setInt(3, log.getLogid());
					ps.setString(4, column.getColumncode());
					// The value is converted according to the column's data type; see setSQLParam.
					setSQLParam(ps, 5, log.getData(), column
							.getDatatype(), column.getColumncode());
					ps.addBatch();
				}

				// All item rows go in one batch; if no column qualifies, the batch is empty.
				ps.executeBatch();
				} finally
				{
				ps.close();
				}

				return null;
			}
		});
	}

	/**
	 * 设置参数值
	 * 
	 * @param PreparedStatement
	 *            ps
	 * @param int
	 *            no
	 * @param Object
	 *            object
	 * @param String
	 *            dataType
	 * @param String
	 *            columnCode
	 * @return
	 */
	private void setSQLParam(PreparedStatement ps, int no, Object object,
			String dataType, String columnCode) throws SQLException
	{
		try
		{
			// The column code is used as the property name; an AppException from this lookup is
			// rethrown as an SQLException.
			Object value = PropertyAccessUtil.getPropValue(object, columnCode);
			// A missing value is stored as SQL NULL, whatever the column type.
			if (value == null)
				{ps.setObject(no, null); return;}

			String strValue = value.toString();

			if (dataType.equalsIgnoreCase("N"))
			{ // 数值
				// For numbers, an empty string is stored as 0 and "12.5" as BigDecimal 12.5; text
				// that is not numeric throws NumberFormatException.
				if (strValue.length() > 0)
					ps.setBigDecimal(no, new BigDecimal(value.toString()));
				else ps.setBigDecimal(no, new BigDecimal("0"));
			} else if (dataType.equalsIgnoreCase("D"))
			{ // 日期
				// Date objects are formatted as yyyy-MM-dd under a lock on the shared formatter,
				// since SimpleDateFormat is not thread-safe; other values are stored as their
				// text.
				if (value instanceof java.util.Date)
				{
					String dateValue;
					synchronized (dateFormat)
					{
						dateValue = dateFormat.format(value);
					}
					ps.setString(no, dateValue);
				} else
				{
					ps.setString(no, strValue);
				}
			}
			else
			{ // 字符
				// S, T and L values, like any other type, are stored as their toString text.
				ps.setString(no, value.toString());
			}
		} catch (AppException e)
		{
			throw new SQLException("记录日志时属性访问错误!");
		}
	}

	/**
	 * 查询数据元值集变更日志
	 * 
	 * @param String
	 *            filter
	 * @param PaginationDTO
	 *            page
	 * @return PaginationDTO
	 */
	public PaginationDTO findElementCodeLog(String filter, PaginationDTO page)
	{
		// Pages over the joined view with logsubid and an empty ElementCodeLogDTO passed to the
		// helper.
		return super.findPageBySqlWDto(null, filter, page,
				SQL_ELEMENTCODELOGVIEW, "logsubid", new ElementCodeLogDTO());
	}

	/**
	 * 查询数据元值集变更日志项
	 * 
	 * @param int logsubid
	 * @return List
	 */
	public List findElementCodeItemLog(int logsubid)
	{
		List params = new ArrayList();
		// The id is bound as a string parameter.
		params.add(logsubid + "");
		return this.executeQuery(SQL_SELECT_ELEMENTCODEITEMLOG, params);
	}

	/**
	 * 查询上一版本日志记录流水号
	 * @param String elementCode
	 * @param int keyvalue
	 * @return int
	 */
	public int findPrevLogId(String elementCode, int keyvalue)
	{
		List params = new ArrayList();
		params.add(elementCode);
		params.add(new Integer(keyvalue));
		List list = this.executeQuery(SQL_SELECT_ELEMENTCODELOG_PREVLOGID,
				params);
		if (list == null || list.size() == 0)
			return 0;
		HashMap hm = (HashMap) list.get(0);
		// The value read from the row map is cast to String, so a result of "41" is parsed to 41.
		String prev = (String) hm.get("logsubid");
		if (prev == null) return 0;
		return Integer.parseInt(prev);
	}
	
	public List findElement() throws AppException
	{
		// The query has no placeholders, so no parameter list is passed.
		return this.executeQuery(SQL_SELECT_ELEMENT_NEEDLOG, null);
	}

}
