/*
 * Reads and writes general-ledger stat-data rows in t_glstatdata and joins them with the
 * per-control-type balance table that a CtrlTypeDTO names. Plain create, update and delete go
 * through Hibernate. Single-row reads run raw JDBC on the Hibernate session's connection, then
 * attach the control type through ctrlDAO. Paged listings wrap a control table and the stat table
 * in a derived table, with a next-year schema prefix taken from sysSetService when asked.
 * Recalculation runs caller-supplied SQL or a database procedure fed from a temp table, so ctrlDAO
 * must be injected before any find or initRecord call.
 */
package gov.calridor.fasp.gl.stat.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLParser;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 动态表DAO.
 */

public class StatDataDAO extends CommonHibernateDAOSupport implements IStatDataDAO {

	/**
	 * Balance value used for curbal, endbal and originalbal when a control has no row in its
	 * control table.
	 */
	private final static BigDecimal BIG_DECIMAL_ZERO = new BigDecimal("0");
	/**
	 * Injected through setCtrlDAO and used to turn a stored ctrltypeid into a CtrlTypeDTO, which
	 * supplies the control table name.
	 */
	IControlTypeDAO ctrlDAO;
    /**
     * Consulted only by findStatDataByCtrlTable, and only when year is 1.
     */
    ISystemSetService sysSetService;

	/**
	 * 新增数据.
	 *
	 * @param statData
	 */
	public void createStatData(GLStatDataDTO statData) {
		super.save(statData);
	}

	/**
	 * 更新数据.
	 *
	 * @param statData
	 */
	public void updateStatData(GLStatDataDTO statData) {
		super.update(statData);
	}

	/**
	 * 删除数据.
	 *
	 * @param statData
	 */
	public void deleteStatData(GLStatDataDTO statData) {
		super.delete(statData);
	}

	/**
	 * 根据指定的参数条件删除动态表记录
	 *
	 * @param ctrlId 控件ID
	 */
	public void deleteStatData(int ctrlId) {
		DTOLogger.log("GL", "StatDataDAO.deleteStatData() is call for delete: "
				+ "ctrlid=" + ctrlId, this);
		// The id is concatenated into the HQL, so every stat row with that ctrlid is removed in
		// one call.
		super.delete("from GLStatDataDTO where ctrlid=" + ctrlId);
	}

	/**
	 * 根据主键获取动态表数据
	 *
	 * @param ctrlId the statdata ctrlid
	 * @return GLStatDataDTO the instance
	 */
	public GLStatDataDTO findStatDataByPK(int ctrlId,
										  gov.calridor.fasp.gl.ctrltype.dto   .CtrlTypeDTO ctrlType) {
		StringBuffer buffer = new StringBuffer();
		// The control table name comes from ctrlType. Because of the inner join, a control with no
		// stat row, or a stat row with no control row, yields nothing.
		buffer.append("select t.*, c.curbal, c.endbal, c.originalbal from t_glstatdata t, ")
				.append(ctrlType.getCtrltable())
				.append(" c WHERE t.ctrlid = c.ctrlid ")
				.append(" AND t.ctrlid=:ctrlid ");
		List paramsList = new ArrayList();
		paramsList.add(new Integer(ctrlId));
		List arr = super.executeQuery(buffer.toString(), paramsList, new GLStatDataDTO(true));
		// Only the first matching row is returned, and null when there is none.
		if (null != arr && !arr.isEmpty() && arr.size() != 0)
		{
			GLStatDataDTO statData = (GLStatDataDTO) arr.get(0);
			// The query loads only columns, so the control type passed in is attached here.
			statData.setCtrltype(ctrlType);
			return statData;
		} else {
			return null;
		}


	}

	/**
	 * 根据临时表ID 查询数据
	 *
	 * @param groupid 临时表ID
	 * @return GLStatDataDTO
	 */
	public GLStatDataDTO findStatDataByTmp(int groupid) {
		String sql = "SELECT * FROM T_Tmpstatdata t WHERE t.ctrlid = :groupid";
		// findByJDBC binds groupid to the single placeholder and also resolves the row's control
		// type.
		return this.findByJDBC(sql, groupid);

	}

	/**
	 * 根据控件ID 、控件类型ID（用于控件数据不存在,获取新的动态表DTO）、当前年 查询数据
	 *
	 * @param ctrlId     控件ID
	 * @param ctrlTypeId 控件类型ID
	 * @param year       当前年
	 * @return GLStatDataDTO
	 */
	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId,
												 int year) {
		String sql = "SELECT * FROM T_GlStatData t where t.ctrlid=:ctrlid";
		GLStatDataDTO statData = this.findByJDBC(sql,
				ctrlId);
		// With no stat row, a fresh unsaved DTO carrying the given ids is used, so callers never
		// receive null.
		if (null == statData) {
			statData = new GLStatDataDTO();
			statData.setCtrlid(ctrlId);
			statData.setCtrltypeid(ctrlTypeId);
		}
		// A ctrltypeid of 0 skips the balance lookup, so a new DTO built with ctrlTypeId 0 comes
		// back with ids only and null balances.
		if (statData.getCtrltypeid() != 0) {
			statData.setCtrltype(ctrlDAO.findCtrlTypeByPK(statData
					.getCtrltypeid()));
			sql = "select t.* from " + statData.getCtrltype().getCtrltable()
					+ " t where t.ctrlid=:ctrlid";
			List paramsList = new ArrayList();
			paramsList.add(new Integer(ctrlId));
			List arr = super.executeQuery(sql, paramsList, statData.getCtrltype().createCtrlRecord());
			if (arr != null && arr.size() != 0) {
				CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) arr.get(0);
				statData.setCurbal(ctrlRecord.getCurbal());
				statData.setEndbal(ctrlRecord.getEndbal());
				statData.setOriginalbal(ctrlRecord.getOriginalbal());
				// Balances are copied first, and copyTo then carries the record's other fields
				// into the stat DTO.
				ctrlRecord.copyTo(statData);
			} else {
				// No control row gives zero balances rather than nulls.
				statData.setCurbal(BIG_DECIMAL_ZERO);
				statData.setEndbal(BIG_DECIMAL_ZERO);
				statData.setOriginalbal(BIG_DECIMAL_ZERO);
			}
		}
		return statData;
	}

	/**
	 * 根据控件类型表名查询相关控件数据
	 *
	 * @param ctrltable 控件类型名称
	 * @param plusSQL   附加条件
	 * @param page      分页DTO
	 * @param year      当前年份 如果为1表示下年 为0表示本年
	 * @param orderSQL  排序SQL
	 * @return 分页DTO
	 * @throws AppException
	 */
	public PaginationDTO findStatDataByCtrlTable(final String ctrltable,
            									 final String plusSQL, final PaginationDTO page, final int year, 
												 final String orderSQL)  throws AppException {
		// 获取下年
		String user = null;
		// Only year 1 sets a schema user, the next-year value; any other year leaves user null and
		// queries the unprefixed tables.
		if (year == 1) {
			user = sysSetService.findNextYear();
		}
		String tableName = getTableName(ctrltable, user);
		Class genClass = genClass("GLStatDataDTO");
		PaginationDTO result = findPageBySql(null, plusSQL, page,
				tableName, orderSQL, false, genClass);
		// An empty page is logged with the filter but still returned.
		if (CollectionUtils.isEmpty(result.getResult())) {
			DTOLogger.log("GL", "StatDataDAO.findStatDataByCtrlTable()"
					+ "查询结果为空。[sql=" + plusSQL + "]", this);
		}
		return result;
	}

	/**
	 * Lower-cases the filter; null or empty input gives an empty string.
	 */
	public String getSFilter(String plusSQL) {
		String sFilter = "";
		if (null != plusSQL && !"".equals(plusSQL))
			sFilter = plusSQL.toLowerCase();
		return sFilter;
	}

	/**
	 * With ctrltable "x" and user "u" this returns "(SELECT <columns> FROM u.x b LEFT JOIN
	 * u.t_glstatdata a ON a.ctrlid=b.ctrlid) t ". A null or empty ctrltable gives "".
	 */
	public String getTableName(String ctrltable, String user) {
		if (null != ctrltable && !"".equals(ctrltable)) {
			String statTable = "t_glstatdata";

			if (null != user) {
				ctrltable = user + "." + ctrltable;
				statTable = user + "." + statTable;
			}
			StringBuffer tableName = null;

			// The left join keeps every control row even when it has no stat row.
			// StringUtils.format fills {0} with the column list and {1} with the control table.
			String tableNamePattern = "(SELECT {0} FROM {1} b LEFT JOIN "
					+ statTable + " a ON a.ctrlid=b.ctrlid) t ";

			tableName = new StringBuffer(StringUtils.format(tableNamePattern,
					buildColumns(), ctrltable));
			return tableName.toString();
		} else {
			return "";
		}
	}

	/**
	 * The stat ctrlid is aliased actrlid so it does not clash with b.ctrlid from b.*. nvl turns
	 * the amounts amt01 to amt50 into 0 for controls that have no stat row.
	 */
	public static String buildColumns() {
		StringBuffer sb = new StringBuffer();
		sb.append(" a.ctrlid as actrlid,  a.ctrltypeid,");
		sb.append(" nvl(a.amt01, 0) amt01, nvl(a.amt02, 0) amt02, nvl(a.amt03, 0) amt03, nvl(a.amt04, 0) amt04, nvl(a.amt05, 0) amt05, nvl(a.amt06, 0) amt06, nvl(a.amt07, 0) amt07, nvl(a.amt08, 0) amt08, nvl(a.amt09, 0) amt09, nvl(a.amt10, 0) amt10,");
		sb.append(" nvl(a.amt11, 0) amt11, nvl(a.amt12, 0) amt12, nvl(a.amt13, 0) amt13, nvl(a.amt14, 0) amt14, nvl(a.amt15, 0) amt15, nvl(a.amt16, 0) amt16, nvl(a.amt17, 0) amt17, nvl(a.amt18, 0) amt18, nvl(a.amt19, 0) amt19, nvl(a.amt20, 0) amt20,");
		sb.append(" nvl(a.amt21, 0) amt21, nvl(a.amt22, 0) amt22, nvl(a.amt23, 0) amt23, nvl(a.amt24, 0) amt24, nvl(a.amt25, 0) amt25, nvl(a.amt26, 0) amt26, nvl(a.amt27, 0) amt27, nvl(a.amt28, 0) amt28, nvl(a.amt29, 0) amt29, nvl(a.amt30, 0) amt30,");
		sb.append(" nvl(a.amt31, 0) amt31, nvl(a.amt32, 0) amt32, nvl(a.amt33, 0) amt33, nvl(a.amt34, 0) amt34, nvl(a.amt35, 0) amt35, nvl(a.amt36, 0) amt36, nvl(a.amt37, 0) amt37, nvl(a.amt38, 0) amt38, nvl(a.amt39, 0) amt39, nvl(a.amt40, 0) amt40,");
		sb.append(" nvl(a.amt41, 0) amt41, nvl(a.amt42, 0) amt42, nvl(a.amt43, 0) amt43, nvl(a.amt44, 0) amt44, nvl(a.amt45, 0) amt45, nvl(a.amt46, 0) amt46, nvl(a.amt47, 0) amt47, nvl(a.amt48, 0) amt48, nvl(a.amt49, 0) amt49, nvl(a.amt50, 0) amt50,");
		sb.append(" b.* ");
		return sb.toString();
	}

	/**
	 * 类反射.
	 *
	 * @param sClassName
	 * @return
	 */
	private Class genClass(String sClassName) {
		Class cls = null;
		try {
			// Only classes in the stat dto package can be resolved this way.
			String classname = "gov.calridor.fasp.gl.stat.dto." + sClassName;
			cls = Class.forName(classname);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			// A missing class becomes an unchecked AppRuntimeException naming the full class.
			throw new AppRuntimeException("找不到类：" + "gov.calridor.fasp.gl.stat.dto."
					+ sClassName);
		}
		return cls;
	}

	/**
	 * 初始化数据.
	 *
	 * @param ctrlId     控件ID
	 * @param ctrlTypeId 控件类型ID
	 */
	public void initRecord(int ctrlId, int ctrlTypeId) {
		// A row is created only when none exists for ctrlId, so a second call for the same id
		// finds it and saves nothing.
		String hql = "SELECT * FROM T_GLStatData t where t.ctrlid=:ctrlid";
		GLStatDataDTO statData = this.findByJDBC(hql,
				ctrlId);
		if (null == statData) {
			statData = new GLStatDataDTO();
			statData.setCtrlid(ctrlId);

			CtrlTypeDTO ctrlType = ctrlDAO.findCtrlTypeByPK(ctrlTypeId);
			statData.setCtrltype(ctrlType);

			super.save(statData);
		}
	}

	/**
	 * 重算动态表数据.
	 *
	 * @param sql    重算动态余额SQL
	 * @param ctrlid 控件ID
	 */
	public void updateStatData2(final String sql, final int ctrlid) {
		// Flushing lets the raw SQL see pending session changes. Clearing drops cached entities
		// that the update would otherwise leave stale.
		flush();
		clear();
        execute( 
			new HibernateCallback() {
					public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Connection con = session.connection();
					// The SQL must have exactly two positional parameters, and both are bound to
					// ctrlid.
					PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
					ps.setInt(1, ctrlid);
					ps.setInt(2, ctrlid);
					try {
						ps.execute();
					} finally {
						ps.close();
					}
					return null;
				}
			});
	}

	public void setCtrlDAO(IControlTypeDAO ctrlDAO) {
		this.ctrlDAO = ctrlDAO;
	}

	/**
	 * 根据SQL查询获得控件记录
	 *
	 * @param sql
	 * @return
	 */
	private GLStatDataDTO findByJDBC(final String sql, final int pk) {
		// Flushing first makes the JDBC query see changes still held in the session.
		super.flush();
        List arr = executeFind(     
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						List statData = null;
						Connection con = session.connection();
						PreparedStatement ps = null;
						ResultSet rs = null;
						// The callers' single ":name" placeholder is bound by position 1, so the
						// SQL must contain exactly one.
						ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
						try {
							ps.setInt(1, pk);
							rs = ps.executeQuery();
							// All rows are mapped, but only the first is used below.
							statData = new GLStatDataDTO().getListByRs(rs);
							rs.close();
						} finally {
							ps.close();
						}
						return statData;
					}
				});
		GLStatDataDTO glStatDataDTO = null;
		if (arr != null && !arr.isEmpty() ) 
		{
			glStatDataDTO = (GLStatDataDTO) arr.get(0);
			// The control type is looked up from the stored ctrltypeid, which makes a configured
			// ctrlDAO mandatory here.
			CtrlTypeDTO ctrlType = ctrlDAO.findCtrlTypeByPK(glStatDataDTO.getCtrltypeid());
			glStatDataDTO.setCtrltype(ctrlType);
		}
		return glStatDataDTO;
	}

	/**
	 * Queues the control named in an asynchronous message and recalculates through a database
	 * procedure, optionally relaying that procedure's debug output to the log.
	 */
	public void reCalStatData(final AsynchMessage msg) throws AppException {
        execute(
			new HibernateCallback() {
				public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
					PreparedStatement ps = null;
					CallableStatement cs = null;
					ResultSet rs = null;
					CallableStatement csEnable = null;
					CallableStatement csDisable = null;
					CallableStatement csOutput = null;
					try {
						Connection conn = session.connection();
						// Turning off auto-commit makes the queue insert and the procedure call
						// share one transaction.
						conn.setAutoCommit(false);
						// The message columns STRING2 to STRING5 become account system type,
						// account, control type id and control id, with CALTAG 0. NOT EXISTS skips
						// controls already queued, so repeated messages for one control add a
						// single row.
						String sql = "INSERT INTO TMP_GLRECALSTATCTRLDATA (ACCTSYSTYPE, ACCOUNT,CTRLTYPEID,CTRLID,CALTAG)" +
								" SELECT M.STRING2,M.STRING3,M.STRING4,M.STRING5,0 " +
								" FROM T_PUBASYNCHMESSAGE M " +
								" WHERE NOT EXISTS (SELECT 1 FROM TMP_GLRECALSTATCTRLDATA T WHERE M.STRING5=T.CTRLID) AND M.ID=? ";
						ps = conn.prepareStatement(sql);
						ps.setLong(1, msg.getMsgid());
						ps.execute();

						//开启数据库调试
						if(Globals.DBMS_OUTPUT)
						{
							// The server output buffer is enabled with Globals.OUTPUT_SIZE before
							// the procedure runs, so its messages can be read back.
							csEnable = conn.prepareCall("begin dbms_output.enable(:1); end;");
							csEnable.setInt(1,Globals.OUTPUT_SIZE);
							csEnable.execute();
						}

						// The procedure takes its work from the rows queued in
						// TMP_GLRECALSTATCTRLDATA above.
						String s = "{call PKG_GL_STATVALIDATE.p_reCalByTempTable()}";
						cs = conn.prepareCall(s);
						cs.execute();

						//获取数据库信息
						if(Globals.DBMS_OUTPUT)
						{
							int finish = 0;
							csOutput = conn.prepareCall("{call PKG_GL_STATVALIDATE.getOutput(?, ?)}");
							csOutput.registerOutParameter(1, Types.VARCHAR);
							csOutput.registerOutParameter(2, Types.NUMERIC);
							// Reads one output chunk per call and logs it at debug level, stopping
							// once the second out parameter is non-zero.
							while (finish == 0) {
								csOutput.execute();
								String msg1 = csOutput.getString(1);
								finish = csOutput.getInt(2);
								LogHelper.debug(msg1, StatDataDAO.class, "重算动态额度");
							}

							// Output is disabled only after the buffer has been drained.
							csDisable = conn.prepareCall("begin dbms_output.disable; end;");
							csDisable.execute();
						}
					} finally {
						// Closes every statement that was opened, whether or not a call failed.
						if (null != rs) rs.close();
						if (null != cs) cs.close();
						if (null != ps) ps.close();
						if (null != csEnable) csEnable.close();
						if (null != csDisable) csDisable.close();
						if (null != csOutput) csOutput.close();
					}
					return null;
				}
			});
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}
}
