/*
 * Data access for pay types: lists the types of one account set, inserts new ones, updates or
 * removes them, and keeps a per-type job number counter in T_FMPAYTYPE. Entities go through
 * Hibernate, while the counter is read and advanced with plain JDBC on the session's connection. A
 * caller gets the next number with findMaxJobNo and then stores it with updateMaxJobNo.
 */
package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmPayTypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * ClassName：FmPayTypeDAO Description：支付类型信息维护
 */
public class FmPayTypeDAO extends CommonHibernateDAOSupport implements IFmPayTypeDAO {

	/**
	 * Title： findPayTypesByAcctSysID Description：查询账套下的所有支付类型
	 */
	public List findPayTypesByAcctSysID(int acctsysid) throws AppException {
		return this.find("From FmPayTypeDTO t where t.acctsysid=" + acctsysid);
	}

	/**
	 * Title：saveFmPayType Description：新增支付类型
	 */
	public void saveFmPayType(FmPayTypeDTO dto) throws AppException {
		// Only an object whose paytypeid is 0 is inserted; any other id returns without saving and
		// without an error.
		if (dto.getPaytypeid() == 0) {
			super.save(dto);
		}
	}

	/**
	 * Title： removeFmPayType Description：删除支付类型
	 */
	public void removeFmPayType(FmPayTypeDTO payType) throws AppException {
		super.delete(payType);
	}

	/**
	 * Title： updateFmPayType Description：更新支付类型
	 */
	
	
	public void updateFmPayType(FmPayTypeDTO dto) throws AppException {
		super.saveOrUpdate(dto);
		
		// Runs after the save and passes a query for account link rows whose paytypeid is null to
		// delete, so links left without a pay type are removed.
		this.delete("from FmPayTypeAcctDTO where paytypeid is null");
	}
	public FmPayTypeDTO findFmPayType(int paytypeid) {
		return (FmPayTypeDTO) super.get(FmPayTypeDTO.class, new Integer(paytypeid));
	}

	public void deleteAllFmPaytypeAcct(Collection subList) {
		// A null or empty collection returns before any delete is attempted.
		if (subList == null || subList.isEmpty())
			return;

		super.deleteAll(subList);
	}
	
	/*
	 * 查询当前最大流水号，返回下一个流水号
	 */
	public int findMaxJobNo(final int payTypeId){
		return (Integer) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Stays 0 when no row matches or jobno is SQL NULL, giving 1; a stored jobno of 7
				// gives 8, and nothing is written here.
				int last=0;
				PreparedStatement pstmt=session.connection().prepareStatement("SELECT jobno FROM T_FMPAYTYPE WHERE payTypeId=?");
				try {
					pstmt.setInt(1, payTypeId);
					ResultSet rs=pstmt.executeQuery();
					try {
						if(rs.next()){
							last=rs.getInt("jobno");
						}
					} finally {
						rs.close();
					}
				} finally {
					pstmt.close();
				}
				return last+1;
			}
		});
	} 
	
	public void updateMaxJobNo(final int payTypeId){
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				PreparedStatement pstmt=session.connection().prepareStatement("update T_FMPAYTYPE  set jobno=jobno+1  WHERE payTypeId=?");
				try {
					pstmt.setInt(1, payTypeId);
					pstmt.executeUpdate();
				} finally {
					pstmt.close();
				}
				return null;
			}
		});
	}
}
