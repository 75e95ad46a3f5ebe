/*
 * Stores one statistic row per control code and fills its balances from that code's control
 * record. Lookups first load the row by ctrlid, take an entity name from its control type's
 * dtoclass, then query that entity by the same ctrlid and copy curbal and endbal across.
 * findStatDataByCtrlTable pages a view built by getTableName, which left-joins the stat table onto
 * a control table using the columns from buildColumns. ctrlDAO must be set through setCtrlDAO
 * before findStatDataByIdAndType or initRecord meets a missing row. updateStatData2 syncs the
 * session before running raw SQL.
 */
package gov.calridor.fasp.gl.stat.dao;

import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 控制码统计数据DAO的实现
 * 
 *
 */
public class StatDataDAO extends CommonHibernateDAOSupport implements IStatDataDAO {

	//控制类型数据访问接口
	IControlTypeDAO ctrlDAO;
	
	/**
	 * 创建统计记录
	 */
	public void createStatData(GLStatDataDTO statData) {
		super.save(statData);
	}

	/**
	 * 修改统计记录
	 */
	public void updateStatData(GLStatDataDTO statData) {
		super.update(statData);
	}

	/**
	 * 删除统计记录
	 */
	public void deleteStatData(GLStatDataDTO statData) {
		super.delete(statData);
	}

	/**
	 * 删除统计记录
	 * @param ctrlId 控制码
	 */
	public void deleteStatData(int ctrlId) {
		// HQL delete of every stat row with this ctrlid; the int is appended as a plain number.
		super.delete(new StringBuffer("from GLStatDataDTO where ctrlid=").append(ctrlId).toString());
	}

	/**
	 * 按主键取回统计数据
	 * @param ctrlId 控制码
	 * @return 一个统计数据对象
	 */
	public GLStatDataDTO findStatDataByPK(int ctrlId) {
		
		//取回
		String hql = "from GLStatDataDTO t where t.ctrlid=:ctrlid";
		// Only the first row is used if several rows share the ctrlid.
		List arr = super.findByNamedParam(hql, "ctrlid", new Integer(ctrlId));
		
		GLStatDataDTO statData = null;
		String dtoClass = null;
		if(arr != null && !arr.isEmpty()) {
			statData = (GLStatDataDTO)arr.get(0);
			
			//先填充与控制类型的关系
			dtoClass = statData.getCtrltype().getDtoclass();
			
			//根据控制码、控制类型，找到对应的表，取出执行余额、调整后执行余额
			hql = new StringBuffer("from ")
				.append(dtoClass)
				.append(" t where t.ctrlid=:ctrlid")
				.toString();
			arr = super.findByNamedParam(hql, "ctrlid", new Integer(ctrlId));
			// With no control record, the balances stay as stored in the stat row.
			if(arr.size() > 0) {
				CtrlRecordDTO ctrlRecord = (CtrlRecordDTO)arr.get(0);					
				statData.setCurbal(ctrlRecord.getCurbal());
				statData.setEndbal(ctrlRecord.getEndbal());
			}
		} else {
			return null;
		}
		
		return statData;
		
	}

	/**
	 * 按外键取回统计数据
	 */
	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId) {
		
		//取回
		String hql = "from GLStatDataDTO t where t.ctrlid=:ctrlid";
		List arr = super.findByNamedParam(hql, "ctrlid", new Integer(ctrlId));
		
		GLStatDataDTO statData = null;
		if(arr != null && !arr.isEmpty()) {
			statData = (GLStatDataDTO)arr.get(0);
		} else {
			//构造一个
			statData = new GLStatDataDTO();
			CtrlTypeDTO ctrlType = ctrlDAO.findCtrlTypeByPK(ctrlTypeId);
			statData.setCtrltype(ctrlType);
		}
		
		//先填充与控制类型的关系
		String ctrlDTOClass = statData.getCtrltype().getDtoclass();
		
		//根据控制码、控制类型，找到对应的表，取出执行余额、调整后执行余额
		hql = new StringBuffer("from ")
			.append(ctrlDTOClass)
			.append(" t where t.ctrlid=:ctrlid")
			.toString();
		arr = super.findByNamedParam(hql, "ctrlid", new Integer(ctrlId));
		if(arr != null && !arr.isEmpty()) {
			CtrlRecordDTO ctrlRecord = (CtrlRecordDTO)arr.get(0);	
			statData.setCurbal(ctrlRecord.getCurbal());
			statData.setEndbal(ctrlRecord.getEndbal());
			// copyTo runs after the two setters, so anything it writes into statData takes effect
			// last.
			ctrlRecord.copyTo(statData);
		}	
		
		return statData;
		
	}

	/**
	 * 取回报表控制码对应表的统计数据
	 */
	public PaginationDTO findStatDataByCtrlTable(String ctrltable, String plusSQL,
			PaginationDTO page) {
		//构造SQL
		String sFilter = plusSQL;	//先不必处理null的情况
		// A null or empty ctrltable gives an empty table expression.
		String tableName = getTableName(ctrltable);
		Class genClass = genClass("GLStatDataDTO");
		
		//执行
		PaginationDTO result = findPageBySql(null, sFilter, page, tableName, null, genClass);
		
		return result;
		
	}
	
	/**
	 * 获取过滤条件
	 * @param plusSQL
	 * @return
	 */
	public String getSFilter(String plusSQL){
		String sFilter = "";
		if (plusSQL != null && !"".equals(plusSQL)) {
			// The whole filter is lower-cased, literals too: "CTRLID=5 AND NAME='AB'" becomes
			// "ctrlid=5 and name='ab'"; null or empty gives "".
			sFilter = plusSQL.toLowerCase();
		}
		return sFilter;
	}
	
	/**
	 * 获取表名
	 * @param ctrltable
	 * @return
	 */
	public String getTableName(String ctrltable) {
		if (ctrltable != null && !"".equals(ctrltable)) {
			// The pattern's {0} and {1} take the column list and the table name. Because the join
			// starts from the control table b, every control row is kept, even one with no stat
			// row; ctrltable t_x gives a view "FROM t_x b LEFT JOIN t_glstatdata a ON
			// a.ctrlid=b.ctrlid" named t.
			String tableNamePattern = "(SELECT {0} FROM {1} b LEFT JOIN t_glstatdata a ON a.ctrlid=b.ctrlid) t ";
			String tableName = StringUtils.format(tableNamePattern, buildColumns(), ctrltable);
			return tableName.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * 构造查询列：统计表的amt01至amt50（空值取0）及控制表的全部列
 	 * @return
	 */
	public static String buildColumns() {
		
		StringBuffer sb = new StringBuffer();
		
		// a.ctrlid is renamed actrlid so it does not clash with b.ctrlid from b.*; it is null for
		// control rows that have no stat row.
		sb.append(" a.ctrlid as actrlid,  a.ctrltypeid,");
		
		// nvl turns the amounts of missing stat rows into 0 instead of null.
		sb.append(" nvl(a.amt01, 0) amt01, nvl(a.amt02, 0) amt02, nvl(a.amt03, 0) amt03, nvl(a.amt04, 0) amt04, nvl(a.amt05, 0) amt05,");
		sb.append(" nvl(a.amt06, 0) amt06, nvl(a.amt07, 0) amt07, nvl(a.amt08, 0) amt08, nvl(a.amt09, 0) amt09, nvl(a.amt10, 0) amt10,");
		sb.append(" nvl(a.amt11, 0) amt11, nvl(a.amt12, 0) amt12, nvl(a.amt13, 0) amt13, nvl(a.amt14, 0) amt14, nvl(a.amt15, 0) amt15,");
		sb.append(" nvl(a.amt16, 0) amt16, nvl(a.amt17, 0) amt17, nvl(a.amt18, 0) amt18, nvl(a.amt19, 0) amt19, nvl(a.amt20, 0) amt20,");
		sb.append(" nvl(a.amt21, 0) amt21, nvl(a.amt22, 0) amt22, nvl(a.amt23, 0) amt23, nvl(a.amt24, 0) amt24, nvl(a.amt25, 0) amt25,");
		sb.append(" nvl(a.amt26, 0) amt26, nvl(a.amt27, 0) amt27, nvl(a.amt28, 0) amt28, nvl(a.amt29, 0) amt29, nvl(a.amt30, 0) amt30,");
		sb.append(" nvl(a.amt31, 0) amt31, nvl(a.amt32, 0) amt32, nvl(a.amt33, 0) amt33, nvl(a.amt34, 0) amt34, nvl(a.amt35, 0) amt35,");
		sb.append(" nvl(a.amt36, 0) amt36, nvl(a.amt37, 0) amt37, nvl(a.amt38, 0) amt38, nvl(a.amt39, 0) amt39, nvl(a.amt40, 0) amt40,");
		sb.append(" nvl(a.amt41, 0) amt41, nvl(a.amt42, 0) amt42, nvl(a.amt43, 0) amt43, nvl(a.amt44, 0) amt44, nvl(a.amt45, 0) amt45,");
		sb.append(" nvl(a.amt46, 0) amt46, nvl(a.amt47, 0) amt47, nvl(a.amt48, 0) amt48, nvl(a.amt49, 0) amt49, nvl(a.amt50, 0) amt50,");
		
		// The last amount line ends with a comma, so b.* closes the column list.
		sb.append(" b.* ");
		
		return sb.toString();
	}
	
	/**
	 * 根据类名构造类
	 * @param sClassName
	 * @return Class
	 */
	private Class genClass(String sClassName) {
		Class cls = null;
		
		try {
			// The name is resolved only inside the stat dto package; an unknown name prints the
			// trace and raises AppRuntimeException.
			cls = Class.forName(
						new StringBuffer("gov.calridor.fasp.gl.stat.dto.")
							.append(sClassName)
							.toString()
					);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new AppRuntimeException(
					new StringBuffer("找不到类：gov.calridor.fasp.gl.stat.dto.")
						.append(sClassName)
						.toString()
					);
		}

		return cls;
	}

	/**
	 * @see gov.calridor.fasp.gl.stat.dao.IStatDataDAO#initRecord(int, int)
	 */
	public void initRecord(int ctrlId, int ctrlTypeId) {
		//取出，如果不存在，则初始化一条相关信息
		String hql = "from GLStatDataDTO t where t.ctrlid=:ctrlid";
		List arr = super.findByNamedParam(hql, "ctrlid", new Integer(ctrlId));

		GLStatDataDTO statData = null;
		// Inserts only when no row exists, so a second call for the same ctrlId finds that row and
		// does nothing.
		if(arr == null || arr.isEmpty()) {
			statData = new GLStatDataDTO();					
			statData.setCtrlid(ctrlId);

			//根据控制类型编号找到控制类型
			CtrlTypeDTO ctrlType = ctrlDAO.findCtrlTypeByPK(ctrlTypeId);					
			statData.setCtrltype(ctrlType);

			//立即保存，占一位
			super.save(statData);				
		}
	}
	
	public void setCtrlDAO(IControlTypeDAO ctrlDAO) {
		this.ctrlDAO = ctrlDAO;
	}

	/**
	 * 更新统计记录
	 */
	public void updateStatData2(final String sql){
		//先同步并清空会话，使之后的查询得到更新后的结果
		flush();
		// flush sends pending changes before the raw SQL runs, and clear drops loaded entities so
		// that later reads fetch what the SQL changed.
		clear();

		//系统重新计算统计表数据，用同连接
		executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				
				// The SQL runs as given on the session's connection, in the same transaction as
				// the flushed changes.
				ps = con.prepareStatement(sql);
				
				try {
					ps.execute();
				} finally {
					ps.close();
				}
				
				return null;
			}
		});
	}
	
}
