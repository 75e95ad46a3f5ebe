/*
 * Stores and queries report data-source and database-driver records through the inherited
 * Hibernate support methods, and runs a caller-supplied callable statement on the session's JDBC
 * connection. Create, update and delete pass the DTO directly to save, update and delete. Lookups
 * by id go through get, using an entity class that is resolved by name once and cached in a static
 * field. The list queries are HQL strings over the mapped DTO class names.
 */
package gov.calridor.fasp.fm.rpt.environment.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.Session;

public class RptDataSourceDAO extends CommonHibernateDAOSupport implements
		IRptDataSourceDAO {

	public RptDataSourceDAO() {
	}

	public void createDataSource(RptDataSourceDTO rptDataSource)
			throws AppException {

		this.save(rptDataSource);
	}

	public void updateDataSource(RptDataSourceDTO rptDataSource)
			throws AppException {
		this.update(rptDataSource);

	}

	public void deleteDataSource(RptDataSourceDTO rptDataSource)
			throws AppException {
		this.delete(rptDataSource);

	}

	/**
	 * 
	 * @throws AppException
	 * @returns List[RptDataSourceDTO]
	 */
	public List findAllDataSource() throws AppException {
		// HQL over the mapped entity name, not a table name; with no where clause it returns every
		// data-source row.
		String qryRptDataSourceStr = "from RptDataSourceDTO ";
		List rptLdss = find(qryRptDataSourceStr);
		return rptLdss;
	}

	/**
	 * find data source by id
	 * 
	 * @param dataSourceId
	 * @return RptDataSourceDTO
	 * @throws AppException
	 */
	static Class dataSourceDTOClass;

	public RptDataSourceDTO findDataSourceById(Integer dataSourceId)
			throws AppException {
		// The class is resolved by name on the first call and kept in the static field for later
		// calls; a missing class surfaces as a NoClassDefFoundError rather than an AppException.
		if (dataSourceDTOClass == null)
			try {
				dataSourceDTOClass = Class
						.forName("gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		RptDataSourceDTO dataSource = (RptDataSourceDTO) get(
				dataSourceDTOClass, dataSourceId, null);
		return dataSource;
	}

	/**
	 * find dbdriver by data source type id
	 * 
	 * @param dataSourceTypeId
	 * @return RptDBDriverDTO
	 * @throws AppException
	 */

	static Class dbDriverDTOClass;

	public RptDBDriverDTO findDBDriverByDataSourceTypeId(Integer dataSourceTypeId)
			throws AppException {
		if (dbDriverDTOClass == null)
		try {
			dbDriverDTOClass = Class
					.forName("gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		// The data-source type id is passed as the driver entity's identifier, so a driver is
		// found only where its key equals that type id.
		RptDBDriverDTO dbDriver = (RptDBDriverDTO) get(dbDriverDTOClass,
				dataSourceTypeId, null);
		return dbDriver;
	}

	/**
	 * find all DBDriver
	 * 
	 * @return List[RptDBDriverDTO]
	 * @throws AppException
	 */
	public List findAllDBDrivers() throws AppException {
		String qrDBDriverStr = "from RptDBDriverDTO ";
		return find(qrDBDriverStr);
	}

	/**
	 * 
	 * 调用存储过程，采用session -> connection -> 调用
	 * 
	 * @throws AppException
	 */
	public void callCoaPackage(String sSql) throws AppException {
		Session session = this.getSession();
		Connection con = null;
		CallableStatement proc = null;
		try {
			con = session.connection();
			// sSql is passed to prepareCall unchanged, so it must already be in the driver's
			// callable syntax; the update count from executeUpdate is discarded.
			proc = con.prepareCall(sSql);
			proc.executeUpdate();
		} catch (Exception e) {
			// Any failure while getting the connection, preparing or executing is reported only as
			// code 101006; the original exception is not attached.
			throw new AppException("101006");
		} finally {
			try {
				if (proc != null)
					proc.close();
			} catch (SQLException e1) {
				// A failure to close throws 101003 from the finally block, which in Java replaces
				// a 101006 already being thrown; only the statement is closed here, not the
				// connection taken from the session.
				throw new AppException("101003");
			}
		}
	}

}
