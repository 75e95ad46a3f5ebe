/*
 * Persists and queries voucher rows for a single table by turning each AppVouDTO into a HashMap
 * and handing it to the injected VouFrameDAO. Updates and deletes match rows on the "billid"
 * column. Paged queries go through the Hibernate support superclass and map rows to
 * SingleTableVouDTO, while the workflow-status update runs its own SQL inside a Hibernate
 * callback. vouFrameDao starts null, so setVouFrameDao must run before any method that uses it.
 */
package gov.calridor.app.vouframe.template.dao;

import gov.calridor.app.dto.AppVouDTO;
import gov.calridor.app.vouframe.dao.VouFrameDAO;
import gov.calridor.app.vouframe.template.dto.SingleTableVouDTO;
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

public class SingleTableVouDAO extends CommonHibernateDAOSupport implements ISingleTableVouDAO {
	VouFrameDAO vouFrameDao = null;

	/**
	 * Rows are written in list order, one insertData call per element, and the same list object is
	 * returned to the caller.
	 */
	public List insertVou(List vouList) throws AppException {
		for (int i = 0; i < vouList.size(); i++) {
			AppVouDTO vouDTO = (AppVouDTO) vouList.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			vouFrameDao.insertData(hmVou);
		}
		return vouList;
	}

	public List updateVou(List vouList) throws AppException {
		// "billid" names the key column the frame DAO matches each row on; deleteVou uses the same
		// key.
		String[] pkcolumn = { "billid" };
		for (int i = 0; i < vouList.size(); i++) {
			AppVouDTO vouDTO = (AppVouDTO) vouList.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			vouFrameDao.updateData(hmVou, pkcolumn);
		}
		return vouList;
	}

	public void deleteVou(List vouList) throws AppException {
		String[] pkcolumn = { "billid" };
		for (int i = 0; i < vouList.size(); i++) {
			AppVouDTO vouDTO = (AppVouDTO) vouList.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			vouFrameDao.deleteData(hmVou, pkcolumn);
		}

	}

	public List findAllVou(String tableName) {
		return null;
	}

	public List findVou(String tableName, String query) {
		HashMap hm = new HashMap();
		hm.put(VouFrameDAO.table, tableName);
		return vouFrameDao.findAllVou(hm, query);
	}
	
	/**
	 * Holds the SingleTableVouDTO class; it is filled on the first findVouPage call and reused on
	 * later calls.
	 */
	static Class singleTableVouDTOClass; 
	/**
	 * 分页查询
	 */
	public PaginationDTO findVouPage(String tableName, String query, PaginationDTO page) {
		HashMap hm = new HashMap();
		hm.put(VouFrameDAO.table, tableName);

		Class c = singleTableVouDTOClass;
		if (c == null) {
			try {
				// If the class cannot be found, the failure surfaces as NoClassDefFoundError, an
				// Error rather than an AppException.
				c = Class.forName("gov.calridor.app.vouframe.template.dto.SingleTableVouDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}		
			singleTableVouDTOClass = c;
		}		
				
		return super.findPageBySql(null, query, page, tableName,"",c);
	}

	public void updateData(final int billid,final  String wfstatus) throws AppException {
		super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn=getSession().connection();
				
				// The statement is closed in finally even if execute throws; only the statement is
				// closed here, because the connection belongs to the Hibernate session.
				PreparedStatement ps=conn.prepareStatement("UPDATE T_BDGMAIN T SET T.WFSTATUS=? WHERE T.BILLID=?") ;
				try {
					ps.setString(1, wfstatus);
					ps.setInt(2, billid);
					ps.execute();
				} finally {
					ps.close() ;
				}
				return null;
			}
		});
	}

	public SingleTableVouDTO findByPK(int id) {
		return null;
	}

	public int getSequence(String tableName) {
		return vouFrameDao.getSequence(tableName);
	}

	public VouFrameDAO getVouFrameDao() {
		return vouFrameDao;
	}

	public void setVouFrameDao(VouFrameDAO frameDao) {
		vouFrameDao = frameDao;
	}

}
