/*
 * Persists and queries data unit records through Hibernate, treating a row as live only while its
 * iscancel column is not 1. Deletion is a soft delete that sets iscancel to 1 with raw SQL over
 * the session's JDBC connection, and unDeleteUnitByDTO reverses it by clearing the flag and
 * running the full update path. Create and update first reject a code or name already held by
 * another live unit, ignoring case, then make sure a backup directory exists under the unit's file
 * path before writing. The finders evict the returned units and their schemas from the session
 * before clearing schemainfo, so callers get detached objects whose cleared field is never written
 * back. Failures are logged and rethrown as AppException with a message code.
 */
package gov.calridor.fasp.xch.dataunit.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;
import gov.calridor.fasp.xch.util.Util;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate.support.HibernateDaoSupport;

/**
 * <p>Title:DataUnitDAO </p>
 * <p>Description: DataUnitDAO的实现</p>
 */
public class DataUnitDAO extends HibernateDaoSupport implements IDataUnitDAO {
	/**
	 * Shared by all methods; debug messages are built only when debug is enabled, because they
	 * concatenate whole DTOs or lists.
	 */
	private static Log log = LogFactory.getLog(DataUnitDAO.class);

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.xch.dataunit.dao.IDataUnitDAO#findAllDataUnit()
	 */
	public List findAllDataUnit() throws AppException {
        // Cancelled units (iscancel = 1) are left out, so the list holds only live units.
        final String hql = "from DataUnitDTO dataunit where dataunit.iscancel<>1";
        List dataUnitList = getHibernateTemplate().find(hql); 
        Iterator t = dataUnitList.iterator();        
        // The same session is used for every evict below, so all returned objects end up detached
        // from it.
        Session session = this.getSession();
        while(t.hasNext()){
            DataUnitDTO dataUnit = (DataUnitDTO)t.next();
            try {
                    // The schema and the unit are evicted before schemainfo is cleared at the next
                    // step; without the evict, the null set on a still-attached schema could be
                    // flushed to the database.
                    session.evict(dataUnit.getSchemadto());
                    session.evict(dataUnit);        		
                }catch(HibernateException e){
                    String errorMessage = "内部错误:" + e.getMessage();
                    log.error(errorMessage, e);
                    String[] messages = {Util.escapeRegex(errorMessage)};
                    throw new AppException("210001", messages, messages);
                }
                if(dataUnit.getSchemadto() != null)
                    dataUnit.getSchemadto().setSchemainfo(null);
                // The parent is detached and stripped only when both the parent and its schema
                // exist; a parent without a schema is returned as loaded.
                if(dataUnit.getParentdataunitdto()!=null && dataUnit.getParentdataunitdto().getSchemadto()!=null){
                try {
                    session.evict(dataUnit.getParentdataunitdto().getSchemadto());
                    session.evict(dataUnit.getParentdataunitdto());        		
                }catch(HibernateException he){
                       String errorMessage = "内部错误:" + he.getMessage();
                       log.error(errorMessage, he);
                       String[] messages = {Util.escapeRegex(errorMessage)};
                       throw new AppException("210001", messages, messages);
                }
                dataUnit.getParentdataunitdto().getSchemadto().setSchemainfo(null);
                }    
             }	
        if (log.isDebugEnabled())
            log.debug("查询所有数据单元成功" + dataUnitList);        	
        return dataUnitList;        
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.xch.dataunit.dao.IDataUnitDAO#createDataUnit(gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO)
	 */
	public DataUnitDTO createDataUnit(DataUnitDTO dataUnit) throws AppException {
		//必须比较编码相同
		final String code = dataUnit.getCode().trim().toLowerCase();
		//同时比较名称
		final String name = dataUnit.getName().trim().toLowerCase();
               
		// The trimmed, lower-cased input is compared with lower(code), so " Abc " matches a stored
		// "ABC"; cancelled units are ignored, so their codes can be reused.
		final String hql = "from DataUnitDTO dataUnit where dataUnit.iscancel<>1 and lower(dataUnit.code)=:code";
		final String[] params = {"code"};
		final Object[] objs = {code};

		List list = getHibernateTemplate().findByNamedParam(hql, params, objs); 
		// The code is checked first, then the name, and only then is the directory made and the
		// row saved, so a duplicate leaves nothing created on disk or in the database.
		if(list.size() != 0) {
			String errorMessage = "数据单元类型编码[" + dataUnit.getCode() + "]重复";
			log.error(errorMessage);
			String[] messages = {Util.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}
		final String hql2 = "from DataUnitDTO dataUnit where dataUnit.iscancel<>1 and lower(dataUnit.name)=:name";
		final String[] params2 = {"name"};
		final Object[] objs2 = {name};

		// Same rule as the code check, applied to the name; a null code or name fails earlier with
		// a NullPointerException from trim.
		List list2 = getHibernateTemplate().findByNamedParam(hql2, params2, objs2); 
		if(list2.size() != 0) {
			String errorMessage = "数据单元类型名称[" + dataUnit.getName() + "]重复";
			log.error(errorMessage);
			String[] messages = {Util.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}
		// 检查或创建服务端存放方法的备份路径
		createFilePathBackup(dataUnit.getFilepath());
		
		// 保存数据单元
		getHibernateTemplate().save(dataUnit);
		if (log.isDebugEnabled())
			log.debug("新建数据单元类型成功" + dataUnit);
		return dataUnit;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.xch.dataunit.dao.IDataUnitDAO#updateDataUnit(gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO)
	 */
	public DataUnitDTO updateDataUnit(DataUnitDTO dataUnit) throws AppException {
      	//必须比较编码相同
		final String code = dataUnit.getCode().trim().toLowerCase();
		//同时比较名称
		final String name = dataUnit.getName().trim().toLowerCase();
		
		// The unit's own id is excluded, so saving unit 5 with its unchanged code "A01" finds only
		// itself and passes.
		final String hql = "from DataUnitDTO dataUnit where dataUnit.dataunitid <> :id and dataUnit.iscancel<>1 and lower(dataUnit.code)=:code";
		final String[] params = {"id", "code"};
		// Named parameters take objects, so the int id is boxed to match the dataunitid property.
		final Object[] objs = {new Integer(dataUnit.getDataunitid()),code};

		List list = getHibernateTemplate().findByNamedParam(hql, params, objs); 
		if(list.size() > 0) {
			String errorMessage = "数据单元类型编码[" + dataUnit.getCode() + "]重复";
			log.error(errorMessage);
			String[] messages = {Util.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}
		final String hql2 = "from DataUnitDTO dataUnit where dataUnit.dataunitid <> :id and dataUnit.iscancel<>1 and lower(dataUnit.name)=:name";
		final String[] params2 = {"id", "name"};
		final Object[] objs2 = {new Integer(dataUnit.getDataunitid()), name};
		
		// The name must be unique among the other live units, under the same id exclusion and case
		// rule as the code.
		List list2 = getHibernateTemplate().findByNamedParam(hql2, params2, objs2); 
		if(list2.size() > 0) {
			String errorMessage = "数据单元类型名称[" + dataUnit.getName() + "]重复";
			log.error(errorMessage);
			String[] messages = {Util.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}
		// 检查或创建服务端存放方法的备份路径
		createFilePathBackup(dataUnit.getFilepath());
		// 更新数据单元
		getHibernateTemplate().update(dataUnit);
        if (log.isDebugEnabled())
			log.debug("修改数据单元类型成功" + dataUnit);
		return dataUnit;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.xch.dataunit.dao.IDataUnitDAO#deleteDataUnit(java.util.List)
	 */
	public void deleteDataUnit(List dataUnits) throws AppException {
        //拼接sql语句并执行
        String sql = "update t_xchdataunit dataunit set dataunit.iscancel=1 where dataunit.dataunitid in (";

        // Builds the id list by appending "id,"; ids 3 and 7 give "... in (3,7," before the
        // trailing comma is cut.
        Iterator t = dataUnits.iterator();
        while (t.hasNext()) {
            DataUnitDTO dto = (DataUnitDTO) t.next();
            sql += dto.getDataunitid() + ",";
        }
        //截掉结尾的","并加上")"
        int len = sql.length();

        // Drops the last character and closes the list, so "(3,7," becomes "(3,7)"; this relies on
        // the list holding at least one unit.
        String sqlstr = sql.substring(0, len - 1) + ")";

        //连接到数据库执行之
        Session session = getSession();
        Connection con = null;
        PreparedStatement ps = null;

        try {
            // The statement runs on the connection behind the current Hibernate session, not
            // through the Hibernate API.
            con = session.connection();
            ps = con.prepareStatement(sqlstr);
            ps.execute();
        } catch (HibernateException e) {
            String errorMessage = "数据库操作异常";
            log.error(errorMessage, e);
            String[] messages = {Util.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);

        } catch (SQLException e) {
            String errorMessage = "数据库操作异常";
            log.error(errorMessage, e);
            String[] messages = {Util.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        } finally {
            // Only the statement is closed here; an AppException thrown on close replaces any
            // exception already leaving the try block.
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    String errorMessage = "数据库关闭操作异常";
                    log.error(errorMessage, e);
                    String[] messages = {Util.escapeRegex(errorMessage)};
                    throw new AppException("210001", messages, messages);
                }
            }

        }
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.xch.dataunit.dao.IDataUnitDAO#findDataUnitsBySysId(int)
	 */
	public List findDataUnitsBySysId(int systemId) throws AppException {
        //先查找数据类型
        final String hql = "select elements(sysDTO.dataUnitDTO) from RegisteredSystemDTO sysDTO " +
            "where sysDTO.systemid=:sysId";
        // The system id is bound as a String, and elements() returns the data units held in that
        // system's dataUnitDTO collection.
        List list =
            getHibernateTemplate().findByNamedParam(hql, "sysId",
                String.valueOf(systemId));
        // A system with no data units is an error, not an empty result.
        if (list.size() == 0) {
            String errorMessage = "找不到注册系统[" + systemId + "]的数据类型";
            log.error(errorMessage);
            String[] messages = {Util.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        // Only the first data unit is used; any others returned by the query are dropped from the
        // result.
        DataUnitDTO dto = (DataUnitDTO) list.get(0);
        Session session = this.getSession();
        // Unlike findAllDataUnit, the unit itself is evicted only when it has a schema.
        if(dto.getSchemadto()!=null){
            try {
                session.evict(dto.getSchemadto());
                session.evict(dto);
            } catch (HibernateException e) {
                String errorMessage = "内部错误:" + e.getMessage();
                log.error(errorMessage, e);
                String[] messages = {Util.escapeRegex(errorMessage)};
                throw new AppException("210001", messages, messages);
            }
            dto.getSchemadto().setSchemainfo(null);
        }
        if(dto.getParentdataunitdto()!=null && dto.getParentdataunitdto().getSchemadto()!=null){
            try {
                session.evict(dto.getParentdataunitdto().getSchemadto());
                session.evict(dto.getParentdataunitdto());       		
            } catch (HibernateException e) {
                String errorMessage = "内部错误:" + e.getMessage();
                log.error(errorMessage, e);
                String[] messages = {Util.escapeRegex(errorMessage)};
                throw new AppException("210001", messages, messages);
            }
            dto.getParentdataunitdto().getSchemadto().setSchemainfo(null);
        }
        // The single unit is wrapped in a new one-element list to keep the List return type.
        List  listDataUnit= new ArrayList();
        listDataUnit.add(dto);
        return listDataUnit;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.xch.dataunit.dao.IDataUnitDAO#findDataUnitByCode(java.lang.String)
	 */
	public DataUnitDTO findDataUnitByCode(String dataUnitCode)
	throws AppException {
        // Matches code exactly, case-sensitive and untrimmed, unlike the lower-cased duplicate
        // checks in create and update.
        final String hql = "from DataUnitDTO dataUnit where dataUnit.iscancel<>1 and dataUnit.code=:dataUnitCode";
        List list =
            getHibernateTemplate().findByNamedParam(hql, "dataUnitCode",
                dataUnitCode);
        if (list.size() == 0) {
            String errorMessage = "数据类型[code=" + dataUnitCode + "]不存在";
            log.error(errorMessage);
            String[] messages = {Util.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }

        // If several live units share the code, the first one returned wins.
        DataUnitDTO dto = (DataUnitDTO) list.get(0);
        Session session = this.getSession();
        if(dto.getSchemadto()!=null){
            try {
                session.evict(dto.getSchemadto());
                session.evict(dto);
            } catch (HibernateException e) {
                String errorMessage = "内部错误:" + e.getMessage();
                log.error(errorMessage, e);
                String[] messages = {Util.escapeRegex(errorMessage)};
                throw new AppException("210001", messages, messages);
            }
            dto.getSchemadto().setSchemainfo(null);
        }
        if(dto.getParentdataunitdto()!=null && dto.getParentdataunitdto().getSchemadto()!=null){
            try {
                // Here the parent is evicted before its schema, the reverse of the other finders;
                // both are detached before schemainfo is cleared.
                session.evict(dto.getParentdataunitdto());
                session.evict(dto.getParentdataunitdto().getSchemadto());       		
            } catch (HibernateException e) {
                String errorMessage = "内部错误:" + e.getMessage();
                log.error(errorMessage, e);
                String[] messages = {Util.escapeRegex(errorMessage)};
                throw new AppException("210001", messages, messages);
            }
            dto.getParentdataunitdto().getSchemadto().setSchemainfo(null);      	
        }           
        return dto;	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.xch.dataunit.dao.IDataUnitDAO#findDataUnitById(int)
	 */
    public DataUnitDTO findDataUnitById(int dataUnitId) throws AppException {
        // Stays null unless load returns, which the null check below relies on.
        DataUnitDTO dto = null;
        try {
            // Spring's getSession can fail with DataAccessResourceFailureException or
            // IllegalStateException, and load with HibernateException; each path ends in the same
            // AppException.
            Session session = this.getSession();
            dto =
                    (DataUnitDTO) session.load(DataUnitDTO.class, new Integer(dataUnitId));
        }catch (DataAccessResourceFailureException e) {
            e.printStackTrace();
            String errorMessage = "按数据单元ID[" + dataUnitId + "]查找失败:" +
                                  e.getMessage();
            log.error(errorMessage);
            String[] messages = { Util.escapeRegex(errorMessage) };
            throw new AppException("210001", messages, messages);
        }      
        catch (HibernateException e) {
            e.printStackTrace();
            String errorMessage = "按数据单元ID[" + dataUnitId + "]查找失败:" +
                                  e.getMessage();
            log.error(errorMessage);
            String[] messages = { Util.escapeRegex(errorMessage) };
            throw new AppException("210001", messages, messages);
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            String errorMessage = "按数据单元ID[" + dataUnitId + "]查找失败:" +
                                  e.getMessage();
            log.error(errorMessage);
            String[] messages = { Util.escapeRegex(errorMessage) };
            throw new AppException("210001", messages, messages);
        }
        // A null result is reported as a missing unit, with the same error code as the other
        // lookup failures.
        if (dto == null) {
            String errorMessage = "数据类型[dataunitid=" + dataUnitId + "]不存在";
            log.error(errorMessage);
            String[] messages = { Util.escapeRegex(errorMessage) };
            throw new AppException("210001", messages, messages);
        }
        
        return dto;
    }

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.xch.dataunit.dao.IDataUnitDAO#deleteDataUnitByDTO(gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO)
	 */
    public void deleteDataUnitByDTO(DataUnitDTO dataunitdto) {
        //调用hibernate的api进行更新
        getHibernateTemplate().update(dataunitdto);
    }

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.xch.dataunit.dao.IDataUnitDAO#countTaskBySql(java.lang.String)
	 */
	public int countTaskBySql(String sqlstr) throws AppException {
		//连接到数据库执行之
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// The count query runs over the session's JDBC connection, like the soft delete.
		Session session = getSession();
		int count = 0;

		try {
			con = session.connection();
			ps = con.prepareStatement(sqlstr);
			rs = ps.executeQuery();
			// The query must return at least one row; only the first row is read.
			rs.next();
			// Reads column 1 as an int, so the SQL should return a single number, such as select
			// count(*).
			count = rs.getInt(1);
		} catch (HibernateException e) {
			String errorMessage = "数据库操作异常";
			log.error(errorMessage, e);
			String[] messages = {Util.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);

		} catch (SQLException e) {
			String errorMessage = "数据库操作异常";
			log.error(errorMessage, e);
			String[] messages = {Util.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		} finally {
			// The result set is closed before its statement; as in deleteDataUnit, a close failure
			// becomes an AppException.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {	
					String errorMessage = "数据库关闭操作异常";
					log.error(errorMessage, e);
					String[] messages = {Util.escapeRegex(errorMessage)};
					throw new AppException("210001", messages, messages);
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					String errorMessage = "数据库关闭操作异常";
					log.error(errorMessage, e);
					String[] messages = {Util.escapeRegex(errorMessage)};
					throw new AppException("210001", messages, messages);
				}
			}
		}
		// Stays 0 only if the read above never ran; every such path has already thrown.
		return count;
	}

	/**
	 * 检查或创建服务端存放方法的备份路径
	 * @param filepath 服务端存放方法的路径
	 * @throws AppException
	 */
	private void createFilePathBackup(String filepath) throws AppException {
		// 构造服务端存放方法的备份路径
		String backupPathName = null;
		// Avoids a doubled separator: on Unix, "/data/m" and "/data/m/" both become
		// "/data/m/backup". A null filepath fails here with a NullPointerException.
		if (filepath.endsWith(File.separator)) {
			backupPathName = filepath + BACKUP_PATH;
		} else {
			backupPathName = filepath + File.separator + BACKUP_PATH;
		}
		// BACKUP_PATH comes from IDataUnitDAO and names a subdirectory of the unit's file path.
		File filePathBackup = new File(backupPathName);

		// 路径不存在则新建路径
		if (!filePathBackup.exists()) {
			// mkdirs also creates missing parent directories; if it returns false, creation failed
			// and error code 210115 is raised.
			if (!filePathBackup.mkdirs()) {
				log.error("创建服务端存放路径的备份路径[" + backupPathName + "]失败");
				String[] params = { Util.escapeRegex(backupPathName) };
				throw new AppException("210115", params, params);
			}
		}
		// 服务端存放方法的备份路径已经存在并且是否目录
		if (!filePathBackup.isDirectory()) {
			// Runs even after a successful mkdirs, and catches an existing plain file at that path
			// (code 210112).
			log.error("服务端存放路径的备份路径[" + backupPathName + "]不是目录");
			String[] params = { Util.escapeRegex(backupPathName) };
			throw new AppException("210112", params, params);
		}

		// 检查服务端存放方法的备份路径是否可读
		if (!filePathBackup.canRead()) {
			// Read and write access are checked in that order, raising 210113 and 210114
			// respectively.
			log.error("服务端存放路径的备份路径[" + backupPathName + "]不可读");
			String[] params = { Util.escapeRegex(backupPathName) };
			throw new AppException("210113", params, params);
		}
		// 是否可写
		if (!filePathBackup.canWrite()) {
			log.error("服务端存放路径的备份路径[" + backupPathName + "]不可写");
			String[] params = { Util.escapeRegex(backupPathName) };
			throw new AppException("210114", params, params);
		}
	}
    /* (non-Javadoc)
     * @see gov.calridor.fasp.xch.dataunit.dao.IDataUnitDAO#unDeleteUnitByDTO(gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO)
     */
    public DataUnitDTO unDeleteUnitByDTO(DataUnitDTO dataUnitDTO)
            throws AppException {        
          // Restores the unit by clearing the cancel flag before the full update path runs.
          dataUnitDTO.setIscancel(0);          
          // Goes through updateDataUnit, so the restore fails if another live unit now has the
          // same code or name, and it re-checks or recreates the backup directory.
          updateDataUnit(dataUnitDTO);
          // Returns the caller's own object, now holding iscancel 0.
          return dataUnitDTO;
    
    }

}
