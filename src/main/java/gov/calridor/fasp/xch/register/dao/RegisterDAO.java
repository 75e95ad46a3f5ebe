/*
 * Registers application systems in a table through Hibernate and reads them back, with a few raw
 * JDBC queries on the session's own connection. createSystem and updateSystem first look for a
 * non-cancelled record that already uses the trimmed code or name, and throw AppException "210001"
 * before anything is written. The lookup methods detach the loaded system, its data units, their
 * schemas and parent units from the session, then blank schemainfo and the parent link, so the
 * caller gets a lighter graph whose edits are not flushed. Removal is logical: iscancel is set to
 * 1, or back to 0 on restore, and the row is updated. canCancelSystem counts tasks in listed
 * states that still point at the system.
 */
package gov.calridor.fasp.xch.register.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;
import gov.calridor.fasp.xch.register.dto.RegisteredSystemDTO;
import gov.calridor.fasp.xch.register.dto.SysDataUnitDTO;
import gov.calridor.fasp.xch.schema.dto.SchemaSimpleDTO;
import gov.calridor.fasp.xch.util.Util;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * executeQuery, find, update, getSession and getHibernateTemplate are inherited from
 * CommonHibernateDAOSupport, since none of them is declared in this class.
 */
public class RegisterDAO extends CommonHibernateDAOSupport implements
		IRegisterDAO {

	private static Log log = LogFactory.getLog(RegisterDAO.class);

	/**
	 * 创建注册系统，增加到T_XCHSYSTEM，检查注册系统编码重复以及注册系统名称存重复
	 */
	public RegisteredSystemDTO createSystem(RegisteredSystemDTO registeredSystem)
			throws AppException {
		// A null code or name fails here with NullPointerException before any query runs. The
		// queries use the trimmed values, but the error text shows the untrimmed getter value.
		String code = registeredSystem.getCode().trim();
		String name = registeredSystem.getName().trim();
		// 检查注册系统编码重复
		String sql = "SELECT count(*) as listcount FROM T_XCHSYSTEM T WHERE T.ISCANCEL<>1 AND T.CODE = ?";
		// The list is bound in order to the single ? placeholder.
		List list = new ArrayList();
		list.add(code);
		// Rows come back as maps keyed by column alias, so "listcount" must match the alias in the
		// SQL.
		List templist = executeQuery(sql, list);
		HashMap map;
		String temp;
		int count = 0;
		Iterator t = templist.iterator();
		// Only the first row is read. If no row comes back, count stays 0 and the check passes.
		if (t.hasNext()) {
			map = (HashMap) t.next();
			// The helper returns the count as a String. For example, "2" parses to 2 and the code
			// is rejected.
			temp = (String) map.get("listcount");
			count = Integer.parseInt(temp);
		}
		// Rows with ISCANCEL=1 are excluded by the query, so the code of a cancelled system can be
		// registered again.
		if (count > 0) {
			String errorMessage = new StringBuffer("注册应用系统的编码[").append(
					registeredSystem.getCode()).append("]重复").toString();
			log.error(errorMessage);
			// The same escaped message is passed as both message arrays of the exception.
			String errorMessages[] = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", errorMessages, errorMessages);
		}

		// 检查注册系统名称存重复
		String sql2 = "SELECT count(*) as listcount FROM T_XCHSYSTEM T WHERE T.ISCANCEL<>1 AND T.NAME =?";
		List list2 = new ArrayList();
		list2.add(name);
		// The name is matched against the column as stored, while updateSystem compares
		// lower-cased values.
		List templist2 = executeQuery(sql2, list2);
		HashMap map2;
		String temp2;
		int count2 = 0;
		Iterator t2 = templist2.iterator();
		if (t2.hasNext()) {
			map2 = (HashMap) t2.next();
			temp2 = (String) map2.get("listcount");
			count2 = Integer.parseInt(temp2);
		}
		if (count2 > 0) {
			String errorMessage = new StringBuffer("注册应用系统的名称[").append(
					registeredSystem.getName()).append("]重复").toString();
			log.error(errorMessage);
			String errorMessages[] = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", errorMessages, errorMessages);
		}
		// Saving happens only after both checks pass, so a duplicate leaves no row behind.
		getHibernateTemplate().save(registeredSystem);
		if (log.isDebugEnabled())
			log.debug(new StringBuffer("新增注册系统成功").append(registeredSystem)
					.toString());

		return registeredSystem;
	}

	/**
	 * 修改注册系统，检查编码和名称是否有重复
	 */
	public RegisteredSystemDTO updateSystem(RegisteredSystemDTO registeredSystem)
			throws AppException {
		String code = registeredSystem.getCode().trim();
		String name = registeredSystem.getName().trim();
		// systemid <> :id keeps the record from clashing with itself. lower() on both sides makes
		// the match case-insensitive, so "ABC" is rejected when another active system has "abc".
		String queryString = "from RegisteredSystemDTO regdto where regdto.iscancel<>1 and regdto.systemid <> :id and lower(regdto.code)=:code";
		String params[] = { "id", "code" };
		// The id is wrapped as Integer so the bound value matches the mapped id property.
		Object values[] = { new Integer(registeredSystem.getSystemid()), code.toLowerCase() };
		List sameCode = getHibernateTemplate()
				.findByNamedParam(queryString, params, values);
		if (sameCode.size() > 0) {
			String errorMessage = new StringBuffer("注册应用系统的编码[").append(
					registeredSystem.getCode()).append("]重复").toString();
			log.error(errorMessage);
			String errorMessages[] = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", errorMessages, errorMessages);
		}

		// 查询是否名称重复
		String queryString2 = "from RegisteredSystemDTO regdto where regdto.iscancel<>1 and regdto.systemid <> :id and lower(regdto.name)=:name";
		String params2[] = { "id", "name" };
		Object values2[] = { new Integer(registeredSystem.getSystemid()), name.toLowerCase() };
		List sameName = getHibernateTemplate().findByNamedParam(queryString2, params2,
				values2);
		if (sameName.size() > 0) {
			String errorMessage = new StringBuffer("注册应用系统的名称[").append(
					registeredSystem.getName()).append("]重复").toString();
			log.error(errorMessage);
			String errorMessages[] = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", errorMessages, errorMessages);
		}
		// The update is reached only when neither query found another active system with the same
		// code or name.
		getHibernateTemplate().update(registeredSystem);
		if (log.isDebugEnabled())
			log.debug(new StringBuffer("修改注册系统成功")
					.append(registeredSystem).toString());

		return registeredSystem;
	}

	/**
	 * 根据id查找注册系统
	 */
	public RegisteredSystemDTO findSystemById(String systemId)
			throws AppException {
		// The empty DTO is replaced by the first match. When nothing matches, an exception is
		// thrown instead, so callers never receive it.
		RegisteredSystemDTO dto = new RegisteredSystemDTO();
		String queryString = "from RegisteredSystemDTO regdto where regdto.systemid=:systemId";
		List list = getHibernateTemplate().findByNamedParam(queryString,
				"systemId", new StringBuffer(String.valueOf(systemId)).toString());
		if (list.size() != 0)
			dto = (RegisteredSystemDTO) list.get(0);
		else {
			// 查找不到
			String errorMessage = new StringBuffer("注册应用系统[systemid=").append(
					systemId).append("]不存在").toString();
			log.error(errorMessage);
			String errorMessages[] = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", errorMessages, errorMessages);
		}
		// The data-unit collection is walked while the session is still open, which loads it
		// before anything is evicted.
		Iterator t = dto.getDataunitdto().iterator();
		// Each object is evicted before its fields are nulled below, so that clearing schemainfo
		// and the parent link changes only the returned copy and is not flushed back to the
		// tables. The evictions happen for data units that have a schema or a parent link.
		Session session = getSession();
		while (t.hasNext()) {
			DataUnitDTO dataunitdto = (DataUnitDTO) t.next();
			if (dataunitdto.getSchemadto() != null) {
				try {
					session.evict(dataunitdto.getSchemadto());
					session.evict(dataunitdto);
					session.evict(dto);
				} catch (HibernateException e) {
					e.printStackTrace();
				}
				dataunitdto.getSchemadto().setSchemainfo(null);
			}
			// A parent unit's schema is blanked the same way. The child is then evicted before its
			// parent link is cleared, which also covers a unit that has a parent but no schema.
			if (dataunitdto.getParentdataunitdto() != null) {
				if (dataunitdto.getParentdataunitdto().getSchemadto() != null) {
					try {
						session.evict(dataunitdto.getParentdataunitdto()
								.getSchemadto());
						session.evict(dataunitdto.getParentdataunitdto());
						session.evict(dto);
					} catch (HibernateException e) {
						e.printStackTrace();
					}
					dataunitdto.getParentdataunitdto().getSchemadto()
							.setSchemainfo(null);
				}
				try {
					session.evict(dataunitdto);
				} catch (HibernateException e) {
					e.printStackTrace();
				}
				// Clearing the parent link limits the returned graph to one level of data units.
				dataunitdto.setParentdataunitdto(null);
			}
		}
		return dto;
	}

	/**
	 * 查找所有注册系统
	 */
	public List findAllSystem() {
		// No iscancel filter is applied, so cancelled systems are returned too.
		String queryString = "from RegisteredSystemDTO regdto";
		List list = find(queryString);
		Session session;
		Iterator t = list.iterator();
		while (t.hasNext()) {
			// Unlike findSystemById, only the schemas and data units are evicted here; the system
			// objects themselves stay attached.
			RegisteredSystemDTO dto = (RegisteredSystemDTO) t.next();
			// The session is fetched once for each system and then used for all of that system's
			// data units.
			session = getSession();
			Iterator t1 = dto.getDataunitdto().iterator();
			while (t1.hasNext()) {
				DataUnitDTO dataunitdto = (DataUnitDTO) t1.next();
				// The schema objects are evicted, so nulling schemainfo changes the returned
				// copies without writing them back; data units are evicted before their parent
				// link is cleared.
				if (dataunitdto.getSchemadto() != null) {
					try {
						session.evict(dataunitdto.getSchemadto());
					} catch (HibernateException e) {
						e.printStackTrace();
					}
					dataunitdto.getSchemadto().setSchemainfo(null);
				}
				if (dataunitdto.getParentdataunitdto() != null) {
					if (dataunitdto.getParentdataunitdto().getSchemadto() != null) {
						try {
							session.evict(dataunitdto.getParentdataunitdto()
									.getSchemadto());
						} catch (HibernateException e) {
							e.printStackTrace();
						}
						dataunitdto.getParentdataunitdto().getSchemadto()
								.setSchemainfo(null);
					}
					try {
						session.evict(dataunitdto);
					} catch (HibernateException e) {
						e.printStackTrace();
					}
					dataunitdto.setParentdataunitdto(null);
				}
			}
		}
		return list;
	}

	/**
	 * 删除注册系统，list为注册系统对象
	 */
	public void deleteSystem(List sysIds) {
		// Each element is cast to RegisteredSystemDTO, so the list must hold DTO objects, not
		// numeric ids. Each one is written back as its caller prepared it.
		Iterator t = sysIds.iterator();
		while (t.hasNext()) {
			RegisteredSystemDTO dto = (RegisteredSystemDTO) t.next();
			// 逻辑删除，仅更新
			getHibernateTemplate().update(dto);
		}
	}

	public void cancelSystem(int systemId) throws AppException{
		// get looks up the row by primary key and returns null when no row has that id, which
		// leads to the exception below.
		RegisteredSystemDTO registeredSystem = (RegisteredSystemDTO) getHibernateTemplate().get(RegisteredSystemDTO.class,new Integer(systemId));
		if (registeredSystem == null) {
			String errorMessage = new StringBuffer("注册应用系统[systemId=").append(
					systemId).append("]不存在").toString();
			log.error(errorMessage);
			String[] errorMessages = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", errorMessages, errorMessages);
		}
		// The row is kept and only flagged. The duplicate checks then ignore it, and
		// unDeleteSystemByDTO can set the flag back to 0.
		registeredSystem.setIscancel(1);
		update(registeredSystem);
	}
	
	/**
	 * 根据注册系统编码查找注册系统
	 */
	public RegisteredSystemDTO findSystemByCode(String systemCode)
			throws AppException {
		// The code is matched exactly and cancelled systems are included. If several rows match,
		// the first one is used.
		String queryString = "from RegisteredSystemDTO regdto where regdto.code=:systemCode";
		List list = getHibernateTemplate().findByNamedParam(queryString,
				"systemCode", new StringBuffer(String.valueOf(systemCode)).toString());
		if (list.size() == 0) {
			String errorMessage = new StringBuffer("注册应用系统[code=").append(
					systemCode).append("]不存在").toString();
			log.error(errorMessage);
			String[] errorMessages = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", errorMessages, errorMessages);
		}
		RegisteredSystemDTO dto = (RegisteredSystemDTO) list.get(0);
		Session session = getSession();
		try {
			// Here a HibernateException from evicting is wrapped in AppException "210001" and
			// thrown, rather than printed as in the other finders.
			session.evict(dto.getDataunitdto());
			session.evict(dto);
		} catch (HibernateException e) {
			String errorMessage = new StringBuffer("内部错误:").append(
					e.getMessage()).toString();
			log.error(errorMessage, e);
			String[] errorMessages = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", errorMessages, errorMessages);
		}
		Iterator t = dto.getDataunitdto().iterator();
		while (t.hasNext()) {
			DataUnitDTO dataunitDTO = (DataUnitDTO) t.next();
			SchemaSimpleDTO schemadto = dataunitDTO.getSchemadto();
			DataUnitDTO pDataUnitDTO = dataunitDTO.getParentdataunitdto();
			try {
				session.evict(schemadto);
				session.evict(dataunitDTO);
				session.evict(pDataUnitDTO);
			} catch (HibernateException he) {
				String errorMessage = new StringBuffer("内部错误:").append(
						he.getMessage()).toString();
				log.error(errorMessage, he);
				String[] errorMessages = { Util.escapeRegex(errorMessage) };
				throw new AppException("210001", errorMessages, errorMessages);
			}
			// The schema and parent unit may be null, so they are checked before schemainfo is
			// cleared.
			if (schemadto != null)
				schemadto.setSchemainfo(null);
			if (pDataUnitDTO != null) {
				SchemaSimpleDTO pschemaDTO = pDataUnitDTO.getSchemadto();
				try {
					session.evict(pschemaDTO);
				} catch (HibernateException e2) {
					e2.printStackTrace();
				}
				if (pschemaDTO != null)
					pschemaDTO.setSchemainfo(null);
			}
			// The parent link is cleared for every data unit, whether or not it had a parent.
			dataunitDTO.setParentdataunitdto(null);
		}
		return dto;
	}

	/**
	 * 根据sql语句查找系统中符合条件的条数，仅用于计算任务数
	 */
	public int countTaskBySql(String sqlstr) throws AppException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Session session = getSession();
		int count = 0;
		try {
			con = session.connection();
			// The statement runs exactly as given, with no bound parameters. It must return the
			// count in the first column of its first row.
			ps = con.prepareStatement(sqlstr);
			rs = ps.executeQuery();
			// The result of next() is not checked. An empty result makes getInt throw, which
			// surfaces as AppException "20003".
			rs.next();
			count = rs.getInt(1);
		} catch (Exception e) {
			throw new AppException("20003", "数据库操作错误", "数据库操作错误");
		} finally {
			// The result set and statement are closed in finally. The connection belongs to the
			// session and is not closed here.
			try {
				if (rs != null)
					rs.close();
				ps.close();
			} catch (Exception e) {
				throw new AppException("20003", "数据库关闭连接操作错误", "数据库关闭连接操作错误");
			}
		}
		return count;
	}

	/**
	 * 查找注册系统与业务单元关联表
	 */
	public List findAllSysDataUnit() throws AppException {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		List list = new ArrayList();
		Session session = getSession();
		try {
			// The whole link table is read, one SysDataUnitDTO per row with its system and
			// data-unit ids. An empty table gives an empty list.
			String sqlstr = "select * from t_xchsysdataunit";
			con = session.connection();
			ps = con.prepareStatement(sqlstr);
			rs = ps.executeQuery();
			while (rs.next()) {
				SysDataUnitDTO dto = new SysDataUnitDTO();
				dto.setSystemid(rs.getInt("SYSTEMID"));
				dto.setDataunitid(rs.getInt("DATAUNITID"));
				list.add(dto);
			}
		} catch (Exception e) {
			throw new AppException("20003", "数据库操作错误", "数据库操作错误");
		} finally {
			try {
				if (rs != null)
					rs.close();
				ps.close();
			} catch (Exception e) {
				throw new AppException("20003", "数据库关闭连接操作错误", "数据库关闭连接操作错误");
			}
		}
		return list;
	}

	/**
	 * 恢复已删除的注册系统
	 */
	public RegisteredSystemDTO unDeleteSystemByDTO(
			RegisteredSystemDTO registeredSystem) throws AppException {
		// Clearing the flag makes the system count again in the duplicate checks of createSystem
		// and updateSystem.
		registeredSystem.setIscancel(0);
		getHibernateTemplate().update(registeredSystem);
		return registeredSystem;
	}	
	
    public boolean canCancelSystem(int systemId){
        // The system may be either sender or receiver. Tasks with isneedfeedback=0 count in states
        // B0, B1 and C0. Tasks with isneedfeedback=1 also count in C1 and D0.
        String queryString = "select count(*) from TaskDTO task where (task.isneedfeedback=0 and task.state in ('B0', 'B1', 'C0') and task.fromSystemDTO.systemid=?) or " +
                                                                     "(task.isneedfeedback=0 and task.state in ('B0', 'B1', 'C0') and task.toSystemDTO.systemid=?) or " +
                                                                     "(task.isneedfeedback=1 and task.state in ('B0', 'B1', 'C0', 'C1', 'D0') and task.fromSystemDTO.systemid=?) or " +
                                                                     "(task.isneedfeedback=1 and task.state in ('B0', 'B1', 'C0', 'C1', 'D0') and task.toSystemDTO.systemid=?)";
        // The query has four positional placeholders, so systemId is added four times, in order.
        List values = new ArrayList();
        values.add(new Integer(systemId));
        values.add(new Integer(systemId));
        values.add(new Integer(systemId));
        values.add(new Integer(systemId));
        List countList = find(queryString,values.toArray());
        int count = 0;
        if (countList.size() != 0) {
            // The count comes back as an Integer. A missing row or a null value leaves count at 0.
            Integer countInteger = (Integer) countList.get(0);
            if (countInteger != null)
                count = countInteger.intValue();
        }
        // The result is true only when no task matches. For example, one feedback task in state C1
        // sent to this system makes count 1, and the method returns false.
        if (count == 0)
            return true;
        else
            return false;
    }
}
