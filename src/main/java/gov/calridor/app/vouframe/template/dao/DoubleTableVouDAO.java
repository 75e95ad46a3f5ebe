/*
 * Persists two-table vouchers through an injected VouFrameDAO. Insert, update and delete convert
 * each AppVouDTO in the list to a HashMap with DTOUtil and pass the maps on one at a time, with
 * updates and deletes keyed on billid. Queries go either to VouFrameDAO, with the table name in a
 * map, or to the inherited findPageBySql, mapped onto DoubleTableVouDTO. updateData writes
 * T_BDGMAIN through a JDBC statement inside a Hibernate callback. setVouFrameDao must run before
 * any method that uses the field.
 */
package gov.calridor.app.vouframe.template.dao;

import gov.calridor.app.dto.AppVouDTO;
import gov.calridor.app.vouframe.dao.VouFrameDAO;
import gov.calridor.app.vouframe.template.dto.DoubleTableVouDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class DoubleTableVouDAO extends CommonHibernateDAOSupport implements
        IDoubleTableVouDAO {

    VouFrameDAO vouFrameDao = null;

    public DoubleTableVouDAO() {

    }

    /**
     * Rows go in list order and the same list is returned. An empty list inserts nothing. An
     * element that is not an AppVouDTO stops the loop with a ClassCastException after the earlier
     * rows were already passed on.
     */
    public List insertVou(List vouList) throws AppException {
    		AppVouDTO vouDTO = null;
        for (int i = 0; i < vouList.size(); i++) {
        	vouDTO = (AppVouDTO) vouList.get(i);
        	HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            vouFrameDao.insertData(hmVou);
        }
        return vouList;
    }

    public List updateVou(List vouList) throws AppException {
        // The single key column billid is handed to VouFrameDAO with every row map.
        String[] pkcolumn = {"billid"};
        for (int i = 0; i < vouList.size(); i++) {
        	AppVouDTO vouDTO = (AppVouDTO) vouList.get(i);
            HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            vouFrameDao.updateData(hmVou, pkcolumn);
        }
        return vouList;
    }

    public void deleteVou(List vouList) throws AppException {

        String[] pkcolumn = {"billid"};

        for (int i = 0; i < vouList.size(); i++) {
        	AppVouDTO vouDTO = (AppVouDTO) vouList.get(i);
            HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            vouFrameDao.deleteData(hmVou, pkcolumn);
        }
    }

    public PaginationDTO findAllVou(String tableName) {
        return null;
    }

    public List findVou(String tableName, String query) {
        HashMap hm = new HashMap();
        // The table name travels under the VouFrameDAO.table key, while the query string is passed
        // separately.
        hm.put(VouFrameDAO.table, tableName);
        return vouFrameDao.findAllVou(hm, query);
    }

    public DoubleTableVouDTO findByPK(int id) {
        return null;
    }

    /**
     *取表名对应的最大id+1
     *
     * @param tableName String
     *
     * @return int 最大id+1
     */
    public int getSequence(String tableName) {
        return vouFrameDao.getSequence(tableName);
    }


    public VouFrameDAO getVouFrameDao() {
        return vouFrameDao;
    }

    public void setVouFrameDao(VouFrameDAO vouFrameDao) {
        this.vouFrameDao = vouFrameDao;
    }

	/**
	 * Static cache of the DoubleTableVouDTO class, shared by all instances and filled on the first
	 * findVouPage call.
	 */
	static Class dtoClass = null;
	
	public PaginationDTO findVouPage(String tableName, String query, PaginationDTO page) {
		Class c = dtoClass;
		if (c == null) {
			try {
				c = Class.forName("gov.calridor.app.vouframe.template.dto.DoubleTableVouDTO");
			} catch (ClassNotFoundException e) {
				// Rethrown as an unchecked Error, so callers that catch only AppException do not
				// see it.
				throw new NoClassDefFoundError(e.getMessage());
			}
			dtoClass = c;
		}
		return super.findPageBySql(null, query, page, tableName, "", c);		
	}
	
	public void updateData(final int billid, final String wfstatus) throws AppException {
		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn= getSession().connection();
				// Only the statement is closed in the finally block. billid and wfstatus are final
				// so the anonymous callback can read them.
				PreparedStatement ps
				=conn.prepareStatement("UPDATE T_BDGMAIN T SET T.WFSTATUS=? WHERE T.BILLID=?");
				try {
					ps.setString(1, wfstatus);
					ps.setInt(2, billid);
					ps.execute();
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}

	


}
