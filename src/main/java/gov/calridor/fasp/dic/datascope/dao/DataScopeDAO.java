/*
 * Reads and writes the data scope of external systems. HQL queries through the Hibernate template
 * load ExternalSystemDTO records, while inserts, updates and deletes run plain JDBC statements on
 * the session's connection inside HibernateCallback blocks. updateDataScope is the main write
 * path: it claims a per-system busy flag in t_dicexternalsystem through lockStatus and canModify,
 * inserts each element row with saveScopeElement and each of its code rows with saveCodeScope,
 * then clears the flag in a finally block. The system of type 3 is treated as the main system by
 * findMainSysDataScope and findDataScopeElementByCode.
 */
package gov.calridor.fasp.dic.datascope.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datascope.dto.DataScopeCodeDTO;
import gov.calridor.fasp.dic.datascope.dto.DataScopeElementDTO;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.IDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class DataScopeDAO extends CommonHibernateDAOSupport implements IDataScopeDAO {

	/**
	 * 查找所有的外围系统，包括编排系统
	 * @return List
	 */
	public List findAllDataScope() {
		// No filter is applied, so the system of type 3 is included.
		return super.getHibernateTemplate().find("from ExternalSystemDTO ");
	}
	
	/**
	 * 查找指定外围系统的数据范围
	 * @return ExternalSystemDTO
	 */
	public ExternalSystemDTO findDataScopeBySysId(int sysId) {
		// sysId is wrapped in an Integer for the named parameter; the first matching row is
		// returned, and no match gives null.
		List list = super.getHibernateTemplate().findByNamedParam("from ExternalSystemDTO sys where sys.sysid = :sysId", "sysId", new Integer(sysId));
		if (list != null && list.size() > 0) {
			return (ExternalSystemDTO)list.get(0);
		}
		return null;
	}
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.dic.datascope.dao.IDataScopeDAO#findMainSysDataScope()
     */
    public ExternalSystemDTO findMainSysDataScope() {
		// If more than one row has type 3, the first row the query returns is used.
		List list = super.getHibernateTemplate().find("from ExternalSystemDTO sys where sys.systype = 3");
		if (list != null && list.size() > 0) {
			return (ExternalSystemDTO)list.get(0);
		}
		return null;
	}
	
	/**
	 * 更新外围系统的数据范围
	 * @param externalSystem
	 */
	public void updateDataScope(ExternalSystemDTO externalSystem) throws AppException {
		String noPersistDate = "0";
		Set elementSet = null;
		DataScopeElementDTO eledto = null;
		DataScopeCodeDTO codedto = null;
		Iterator itElement = null;
		Iterator itElementCode = null;
		Set elementCodeSet = null;
		
		// lockStatus sets the flag to 'Y' only when it is not already 'Y'. One updated row means
		// this call took the lock, so canModi becomes "N". With zero rows, canModify reads the
		// current flag. For example, a flag of 'y' fails the upper() test, gets no update, and
		// then matches "Y" here, so the update is refused. If no row has this sysid, canModify
		// returns its default "N" and the update goes on.
		String canModi = lockStatus(externalSystem.getSysid()) > 0 ? "N" : canModify(externalSystem.getSysid());
		// The refusal is thrown before the try block, so the finally below never clears a flag
		// that another caller holds.
		if (canModi != null && canModi.equalsIgnoreCase("Y")) {
			//若已经有用户在对指定的外围系统的数据范围进行设置，则不能进行更新。
			throw new AppException(noPersistDate, "已经有用户在对 " + externalSystem.getName() + " 的数据范围进行设置,稍候再试..","");
		}
		
		//将状态更新为已锁住
		setStatus(externalSystem.getSysid(),"Y");
		// Holds the id generated for the current element, so each code row saved in the inner loop
		// links to its own element.
		int dataScopeID = 0;
		// All inserts run inside this try, so the flag returns to "N" even when an insert throws.
		// This method only inserts rows and deletes nothing.
		try {
			elementSet = externalSystem.getDatascopeelements();
			// A null element set, or a null code set, is skipped, so a system with no elements
			// only toggles the flag.
			if (elementSet != null) {
				itElement = elementSet.iterator();
				while (itElement.hasNext()) {
					eledto = (DataScopeElementDTO) itElement.next();
					//保存数据元
					dataScopeID = this.saveScopeElement(eledto, externalSystem.getSysid());
					//取出该数据元相应的代码范围
					elementCodeSet = eledto.getDatascopecodes();
					if (elementCodeSet != null) {
						itElementCode = elementCodeSet.iterator();
						while (itElementCode.hasNext()) {
							codedto = (DataScopeCodeDTO) itElementCode.next();
							//保存代码范围
							this.saveCodeScope(codedto,dataScopeID);
						}
					}
				}
			}
		}finally{
			//将状态还原为正常
			setStatus(externalSystem.getSysid(),"N");
		}
	}
	
	/**
		* 功能：保存数据元
		* @param eledto
		* @param sysid 
		*/
	private Integer saveScopeElement(final DataScopeElementDTO eledto, final int sysid) {
		// The callback's Integer result is the id generated for the new element row.
		Integer result = (Integer)getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sbSQL = new StringBuffer();
				sbSQL.append(" insert into t_dicdatascopeelement ");
				sbSQL.append(" (DATASCOPEID, ");
				sbSQL.append(" SYSID, ");
				sbSQL.append(" ELEMENTCODE, ");
				sbSQL.append(" INCLUDE, ");
				sbSQL.append(" LOWESTMAINTENCELEVEL, ");
				sbSQL.append(" HIGHESTMAINTENCELEVEL, ");
				sbSQL.append(" LOWESTEXPANDLEVEL, ");
				sbSQL.append(" HIGHESTEXPANDLEVEL, ");
				sbSQL.append(" UPLOADLEVEL )");
				sbSQL.append(" values(?, ?, ?, ?, ?, ?, ?, ?, ?) ");

				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(sbSQL.toString());
				try {
					// The key is drawn from the generator named S_DICDATASCOPEELEMENT on the same
					// connection, so the same value is both stored and returned.
					int elementID = IDGenerator.generate(con, "S_DICDATASCOPEELEMENT");

					ps.setInt(1, elementID);
					ps.setInt(2, sysid);
					ps.setString(3, eledto.getElementcode());
					ps.setShort(4, eledto.getInclude());
					ps.setShort(5, eledto.getLowestmaintencelevel());
					ps.setShort(6, eledto.getHighestmaintencelevel());
					ps.setShort(7, eledto.getLowestexpandlevel());
					ps.setShort(8, eledto.getHighestexpandlevel());
					ps.setShort(9, eledto.getUploadlevel());
					ps.execute();
					return new Integer(elementID);
				} finally {
					// Closing in finally releases the statement even when binding or execution
					// throws.
					ps.close();
				}
			}
		});
		return result;
	}
	
	/**
	 * 设置正在更新标志，表示这个时候用户有操作并开始更新数据
	 * @param sysid
	 * @param status
	 */
	private void setStatus(final int sysid, final String status) {
		// Unlike lockStatus, this overwrites the flag without checking it; updateDataScope uses it
		// to set "Y" and later restore "N".
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sbSQL = new StringBuffer();
				sbSQL.append(" update t_dicexternalsystem set SIMULTANESIMULTANE = ? where sysid = ? ");

				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(sbSQL.toString());
				try {
					ps.setString(1, status);
					ps.setInt(2, sysid);
					
					ps.execute();
				} finally {
					ps.close();
				}
				return null;
			}
		});
		
	}
	
	/**
	 * Sets the flag to 'Y' in one statement only when it is not already 'Y'.
	 * @param sysid
	 * @return number of rows updated
	 */
	private int lockStatus(final int sysid) {
		Integer result = (Integer)getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				// The null test is needed because a comparison with NULL is never true in SQL;
				// upper() makes a lowercase 'y' count as already locked.
				PreparedStatement ps = con.prepareStatement(" update t_dicexternalsystem set SIMULTANESIMULTANE = 'Y' where sysid = ? and (SIMULTANESIMULTANE is null or upper(SIMULTANESIMULTANE) <> 'Y') ");
				try {
					ps.setInt(1, sysid);
					return new Integer(ps.executeUpdate());
				} finally {
					ps.close();
				}
			}
		});
		// Zero means either the flag was already 'Y' or no row has this sysid.
		return result.intValue();
	}
	
	/**
	 * 判断该外围系统的数据范围是否可以修改
	 * @param sysid
	 */
	private String canModify(final int sysid) {
		String result = (String)getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// "N" is returned when no row matches. A NULL column comes back as null from
				// getString, which the caller treats as not locked.
				String canMi = "N";
				StringBuffer sbSQL = new StringBuffer();
				sbSQL.append(" select SIMULTANESIMULTANE from t_dicexternalsystem where sysid = ? ");

				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(sbSQL.toString());
				try {
					ps.setInt(1, sysid);
					
					ResultSet rs = ps.executeQuery();
					try{
						if (rs.next()) {
							canMi = rs.getString(1);
						}
					}finally{
						rs.close();
					}
				} finally {
					ps.close();
				}
				return canMi;
			}
		});
		return result;
	}
	
	/**
	 * 功能：保存代码范围
	 * @param codeScopedto
	 * @param scopeID
	 */
	private void saveCodeScope(final DataScopeCodeDTO codeScopedto,final int scopeID) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sbSQL = new StringBuffer();
				sbSQL.append(" insert into t_dicdatascopecode ");
				sbSQL.append(" (DATASCOPEID, ");
				sbSQL.append(" MATCHRULEID, ");
				sbSQL.append(" KEYCOLUMN, ");
				sbSQL.append(" KEYVALUE, ");
				sbSQL.append(" ID) ");
				sbSQL.append(" values(?, ?, ?, ?, ?) ");

				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(sbSQL.toString());
				try {
					// Each code row gets its own generated id, while column 1 links it to the
					// element id returned by saveScopeElement.
					int id = IDGenerator.generate(con, "S_DICDATASCOPECODE");

					ps.setInt(1, scopeID);
					ps.setInt(2, codeScopedto.getMatchruleid());
					ps.setString(3, codeScopedto.getKeycolumn());
					// For match rule 3 an empty string is stored in place of whatever key value
					// the DTO holds.
					if (codeScopedto.getMatchruleid() == 3 ){
						ps.setString(4, "");
					} else {
						ps.setString(4, codeScopedto.getKeyvalue());
					}
					

					ps.setInt(5, id);
					ps.execute();
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}

	/**
	 * 根据外围系统ID和数据元代码删除数据范围数据元及其代码范围
	 * @param dataScopeElement
	 */
	public void deleteDataScopeElement(final DataScopeElementDTO dataScopeElement) {
		getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                                                        SQLException {
                DataScopeElementDTO dataScopeElementDTO = null;
                String sql1 = "delete from t_dicdatascopeelement where sysid = ? and elementcode = ?";
                
                // This subquery finds code rows through their element rows, which is why codes
                // must go first: once the elements are deleted, their codes could no longer be
                // matched.
                String sql2 = "delete from t_dicdatascopecode where datascopeid  in (select datascopeid from t_dicdatascopeelement where sysid = ? and elementcode = ?)";

                // The DTO must carry its ExternalSystemDTO; every row matching the sysid and
                // element code is deleted, not just one.
                int sysid = dataScopeElement.getExternalSystemDTO().getSysid();
                String elementCode = dataScopeElement.getElementcode();

                Connection con = session.connection();
                //先删除代码范围，再删除数据元
                PreparedStatement ps = con.prepareStatement(sql2);
                try{
                	ps.setInt(1, sysid);
                	ps.setString(2, elementCode);
                	ps.executeUpdate();
                } finally {
					ps.close();
				}
                ps = con.prepareStatement(sql1);
                try{
                	ps.setInt(1, sysid);
                	ps.setString(2, elementCode);
                	ps.executeUpdate();
                } finally {
					ps.close();
				}
                return dataScopeElementDTO;
            }
        });		
	}

	/**
	 * 更新数据范围数据元
	 * @param elements
	 */
	public void updateDataScopeElement(List elements) throws AppException {
		// Passes the list unchanged to the inherited saveAll.
		super.saveAll(elements);
	}	
	
	/**
	 * 更新数据范围代码元
	 * @param dataScopeCodes
	 */
	public void updateDataScopeCode(Set dataScopeCodes) throws AppException {
		super.saveAll(dataScopeCodes);	
	}
	

	//根据数据元代码，查询主系统的数据元范围。
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.dic.datascope.dao.IDataScopeDAO#findDataScopeElementByCode(java.lang.String)
	 */
	public DataScopeElementDTO findDataScopeElementByCode(final String elementCode) {

        DataScopeElementDTO result = (DataScopeElementDTO)getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                                                        SQLException {
                DataScopeElementDTO dataScopeElementDTO = null;
                // The row is read by column position below. Column 1 is the scope id, column 3 the
                // element code, and columns 4 to 9 the fields in the order saveScopeElement
                // inserts them. Column 2 (sysid) is skipped.
                String sql = "select * from t_dicdatascopeelement where sysid = (select sysid from t_dicexternalsystem where systype = 3) and elementcode = ?";

                Connection con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql);
                try{

                    ps.setString(1, elementCode);

                    ResultSet rs = ps.executeQuery();
                    try{

                        // Only the first matching row is read; with no match the result stays
                        // null.
                        if (rs.next()) {
                            dataScopeElementDTO = new DataScopeElementDTO();
                            dataScopeElementDTO.setDatascopeid(rs.getInt(1));
                            dataScopeElementDTO.setElementcode(rs.getString(3));
                            dataScopeElementDTO.setInclude(rs.getShort(4));
                            dataScopeElementDTO.setLowestmaintencelevel(rs.getShort(5));
                            dataScopeElementDTO.setHighestmaintencelevel(rs.getShort(6));
                            dataScopeElementDTO.setLowestexpandlevel(rs.getShort(7));
                            dataScopeElementDTO.setHighestexpandlevel(rs.getShort(8));
                            dataScopeElementDTO.setUploadlevel(rs.getShort(9));
                        }
                    } finally {
                        rs.close();
                    }

                }
                finally{
                    ps.close();
                }

                return dataScopeElementDTO;
            }
        });

        return result;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.dic.datascope.dao.IDataScopeDAO#evictObject(java.lang.Object)
	 */
	public void evictObject(Object obj) {
		// Detaches the object from the current Hibernate session, so later changes to it are no
		// longer tracked.
		super.getHibernateTemplate().evict(obj);
	}
}
