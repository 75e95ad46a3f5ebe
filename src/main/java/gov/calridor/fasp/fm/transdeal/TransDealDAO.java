/*
 * Runs one native SQL query through a Hibernate callback on the session's JDBC connection to list
 * ledger records with a positive period debit for leaf accounts of a given account system whose
 * name matches a fixed pattern. Each result row is mapped into a TransDealDTO.
 */
package gov.calridor.fasp.fm.transdeal;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 处理划款单业务相关
 */
public class TransDealDAO extends CommonHibernateDAOSupport implements
		ITransdealDAO {

	/**
	 * @see gov.calridor.fasp.fm.transdeal.ITransdealDAO#findCOATransDeal(int, int)
	 */
	public List findCOATransDeal(final int acctsystypeid, final int term)
			throws AppException {
		
		final StringBuffer sql = new StringBuffer(1000);
		
		// The constant -1 makes every returned DTO carry dc -1, whatever the account.
		sql.append("SELECT -1 AS DC,");
		sql.append(" T2.ACCTSYSTYPEID,");
		sql.append(" T2.ACCTID,");
		sql.append(" T1.COAACCOUNTCODE acctcode,");
		sql.append(" T1.COAACCOUNTSPEC acctname,");
		sql.append(" T1.ACCTTERM term,");
		sql.append(" T1.TERMDEBIT  AMT");
		sql.append("   FROM T_COAFLEXIRECORD T1,");
		sql.append(" (SELECT * FROM T_FMACCOUNT T2");
		sql.append(" WHERE");
		sql.append(" acctname like '%预算外收缴专户%' AND");
		sql.append(" T2.ISLEAF = 1 AND T2.ACCTSYSTYPEID = ?) T2");
		sql.append(" WHERE T1.COAACCOUNTCODE = T2.ACCTCODE AND EXISTS");
		sql.append(" (SELECT 'x'");
		sql.append(" FROM T_COAFLEXIBILITY T3");
		sql.append(" WHERE T1.FLEXIBILITYID = T3.FLEXIBILITYID");
		sql.append(" AND t3.acctsystypeid =?");
		sql.append(" AND T3.ISLEGAL = 1");
		// The EXISTS keeps only records whose flexibility entry is legal and belongs to the same
		// account system. ACCTTERM + 1 = ? selects the period before the one passed in: term 5
		// returns records with ACCTTERM 4.
		sql.append(" ) AND T1.TERMDEBIT > 0 AND T1.ACCTTERM + 1 = ?");
		
		List list = (List) this.execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						PreparedStatement pstmt = session.connection()
								.prepareStatement(sql.toString());
						// Placeholders are bound in text order: the first two both take the
						// account system type (inner account subquery, then EXISTS), and the third
						// takes the term.
						pstmt.setInt(1, acctsystypeid);
						pstmt.setInt(2, acctsystypeid);
						pstmt.setInt(3, term);

						// The nested finally blocks close the result set and statement even when
						// mapping a row throws; the connection belongs to the session and is left
						// open.
						try {
							ResultSet rs = pstmt.executeQuery();
							List list = new ArrayList();

							try {
								while (rs.next()) {
									list.add(newTransDealDTO(rs));
								}
							} finally {
								rs.close();
							}

							return list;
						} finally {
							pstmt.close();
						}
					}
				});

		return list;
	}
	
	/**
	 * Reads columns by the aliases in the select list; JDBC matches labels case-insensitively, so
	 * lower-case names find the upper-case columns, and the amount stays a BigDecimal.
	 */
	private TransDealDTO newTransDealDTO(ResultSet rs) throws SQLException{
		TransDealDTO dto = new TransDealDTO();
		dto.setAcctsystypeid(rs.getInt("acctsystypeid"));
		dto.setAcctid(rs.getInt("acctid"));
		dto.setAcctcode(rs.getString("acctcode"));
		dto.setAcctname(rs.getString("acctname"));
		dto.setDc(rs.getInt("dc"));
		dto.setTerm(rs.getInt("term"));
		dto.setAmt(rs.getBigDecimal("amt"));
		return dto;
	}
}
