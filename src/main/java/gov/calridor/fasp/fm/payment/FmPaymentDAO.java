/*
 * Builds payment detail lines from credit-side ledger records, loads payments with their details
 * and voucher relations, deletes payments together with the vouchers generated for them, lists
 * unpaid records, and reads or writes tax turn-in rows. Each raw query runs inside a
 * HibernateCallback on the session's JDBC connection. Comma-separated id strings pass through
 * splitIds and placeholders so that every id is bound as a parameter. Detail rows from
 * buildPaymentDetail go through group, which merges them first by function id and then by level
 * name, producing one DTO per function.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.SQLUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 业务凭证的收款凭证生成。
 */
@SuppressWarnings("rawtypes")
public class FmPaymentDAO extends CommonHibernateDAOSupport implements
		IFmPaymentDAO {

	/**
	 * Selects the credit-side (dc=1) t_glrecord rows of the given vouchers, outer-joined to their
	 * level name, and hands them to group. On no rows the result is null, not an empty list.
	 */
	public List buildPaymentDetail(final int acctSysTypeId, final String vouchids,final String historyRecTable) throws AppException {

		return group((List) execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						
						StringBuffer sql = new StringBuffer();						
						sql.append("select t1.vchid, t1.amt, t1.expfunc,t1.proporlevel, t2.name as levelname, t1.acctyear as year,t1.term as Month ");
						sql.append("from t_glrecord t1,t_pubproporlevel t2 ");
						sql.append("where t1.proporlevel=t2.itemid(+) ");
						// Each trimmed id gets its own placeholder and is bound as a string, so
						// "12, 15" becomes "in (?,?)" with "12" and "15" bound.
						String[] ids = splitIds(vouchids);
						sql.append("and t1.dc=1 and t1.vchid in (").append(placeholders(ids.length)).append(")");
						
						Connection conn = session.connection();
						PreparedStatement pstmt = conn.prepareStatement(sql.toString());
						for (int i = 0; i < ids.length; i++) {
							pstmt.setString(i + 1, ids[i]);
						}
						ResultSet rs = pstmt.executeQuery();

						List list = new ArrayList();
						while (rs.next()) {
							FmPaymentDetailDTO fpd = new FmPaymentDetailDTO();
							fpd.setAmt(rs.getBigDecimal("amt"));
							// getInt turns a SQL NULL function into 0, so such rows are grouped
							// together under key 0.
							fpd.setExpfuncid(rs.getInt("expfunc"));
							// The level name goes into expfuncname, and groupByLevel and
							// uniteLevel later key on and rewrite this field.
							fpd.setExpfuncname(rs.getString("levelname"));
							fpd.setYear(rs.getString("year"));
							fpd.setMonth(rs.getString("month"));
							list.add(fpd);
						}
						rs.close();
						pstmt.close();
						return list;
					}
				}));
	}

	public void saveDTO(Object dto) throws AppException {
		super.save(dto);
	}

	public FmPaymentDTO findPayment(final int paymentid) throws AppException {
		// When the view has no row, a DTO with default field values is still returned, and the
		// details and relations below are still attached to it.
		FmPaymentDTO sdto = (FmPaymentDTO) execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						Connection conn = session.connection();
						PreparedStatement p = conn
								.prepareStatement("select * from vw_fmpayment t where paymentid=?");
						p.setInt(1, paymentid);
						ResultSet rs = p.executeQuery();
						FmPaymentDTO dto = new FmPaymentDTO();
						if (rs.next()) {
							dto.setPaymentid(rs.getInt("paymentid"));
							dto.setVoucherclsid(rs.getInt("voucherclsid"));

							dto.setVoucherclsname(rs.getString("voucherclsname"));
							dto.setBankaccountid(rs.getInt("bankaccountid"));
							dto.setBankaccountcode(rs.getString("bankaccountcode"));
							dto.setbankaccountwholename(rs.getString("bankaccountwholename"));
							dto.setBankid(rs.getInt("bankid"));
							dto.setBankwholename(rs.getString("bankwholename"));
							dto.setDepartmentid(rs.getInt("departmentid"));
							dto.setDepartmentname(rs.getString("departmentname"));

							dto.setBgtlevelid(rs.getInt("BGTlevelid"));
							dto.setBgtlevelcord(rs.getString("BGTlevelcode"));
							dto.setBgtlevelname(rs.getString("BGTlevelname"));
							dto.setExchequeraccountid(rs.getInt("exchequeraccountid"));
							dto.setExchequeracctname(rs.getString("exchequeraccountwholename"));
							dto.setCreatedate(rs.getString("createdate"));
							dto.setPaymentdate(rs.getString("paymentdate"));

							dto.setRemark(rs.getString("remark"));
							dto.setUserid(rs.getInt("userid"));
							dto.setAcctsystypeid(rs.getInt("acctsystypeid"));
							dto.setWord(rs.getString("word"));
							dto.setNo(rs.getString("no"));
							dto.setSeq(rs.getString("seq"));
						}
						rs.close();
						p.close();
						return dto;
					}
				});
		List foutPlyDetail = this.findPaymentDetailByPaymentID(paymentid);
		sdto.setDetails(foutPlyDetail);
		List list = findPaymentRelationByPaymentID(paymentid);
		StringBuffer voucherid = new StringBuffer("");
		StringBuffer bankaccountid = new StringBuffer("");

		// Relations (101, 7) and (102, 8) give "101," and "7,", "102," and "8," in turn, ending as
		// "101,102" and "7,8" once the trailing comma is cut.
		for (Iterator i = list.iterator(); i.hasNext();) {
			FmPaymentRelationDTO pdDto = (FmPaymentRelationDTO) i.next();
			voucherid.append(pdDto.getVchattr_paymantid() + ",");
			bankaccountid.append(pdDto.getVchattr_yearfundacctid() + ",");

		}
		// The trailing comma is removed only when something was appended; with no relations both
		// setters are skipped and those fields keep their prior values.
		if (voucherid.length() > 0)
			sdto.setVchattr_paymantids(voucherid.deleteCharAt(
					voucherid.length() - 1).toString());
		if (bankaccountid.length() > 0)
			sdto.setVchattr_yearfundacctids(bankaccountid.deleteCharAt(
					bankaccountid.length() - 1).toString());
		return sdto;
	}

	public List findPaymentDetailByPaymentID(final int paymentid)
			throws AppException {
		return super.find("from FmPaymentDetailDTO t where t.paymentid="
				+ paymentid);
	}

	public List findPaymentRelationByPaymentID(final int paymentid)
			throws AppException {
		return super.find("from FmPaymentRelationDTO t where t.paymentid="
				+ paymentid);
	}
	public List getPaymentRelationList() throws AppException {
		return super.find("from FmPaymentRelationDTO");
	}

	public FmPaymentRelationDTO getPaymentRelation(int  vchattr_yearfundacctid) throws AppException {

		// Only the first matching relation is returned; further matches are ignored and no match
		// yields null.
		List list=super.find("from FmPaymentRelationDTO t where t.vchattr_yearfundacctid="+vchattr_yearfundacctid);
		if(list.size()>0){
			return (FmPaymentRelationDTO)list.get(0);
		}else{
			 return null;
		}
	}
	
	public List getFmPaymentRelationList() throws AppException {
		return super.find("from FmPaymentRelationDTO");
	}

	public List findFmPayment(final int acctSysTypeId, final List sqldtos)
			throws AppException {
		StringBuffer sb = new StringBuffer("from FmPaymentDTO");
		if (sqldtos != null) {
			// A null sqldtos loads every payment; otherwise SQLUtil turns the condition DTOs into
			// the HQL where clause.
			sb.append(" where " + SQLUtil.Collction2SQL(sqldtos));
		}
		List list = super.find(sb.toString());
		List ret = new ArrayList();
		// Each hit is reloaded through findPayment, which costs one view query plus detail and
		// relation queries per payment, so the returned DTOs carry details and joined id strings.
		for (Iterator i = list.iterator(); i.hasNext();) {
			FmPaymentDTO pdDto = (FmPaymentDTO) i.next();
			ret.add(findPayment(pdDto.getPaymentid()));

		}
		return ret;

	}

	public void deleteFmpayment(final String ids) throws AppException {
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				// Vouchers and records are deleted first because their subqueries read
				// t_fmpaymentrelation; deleting the relations earlier would leave those subqueries
				// empty and the generated vouchers in place.
				String[] sqls = {
						"delete t_glvoucher t where t.vchid in (select VCHATTR_PAYMANTID from t_fmpaymentrelation where PAYMENTID in (?))",
						"delete t_glrecord t where t.vchid in (select VCHATTR_PAYMANTID from t_fmpaymentrelation where PAYMENTID in (?))",
						"delete t_fmpayment where PAYMENTID in (?)",
						"delete t_fmpaymentrecord where PAYMENTID in (?)",
						"delete t_fmpaymentrelation where PAYMENTID in (?)" };

				String[] idArr = splitIds(ids);
				for (int i = 0; i < sqls.length; i++) {
					// Every "(?)" is widened to one placeholder per id, and the same ids are bound
					// again for each of the five statements.
					PreparedStatement smt = conn.prepareStatement(sqls[i].replace("(?)", "(" + placeholders(idArr.length) + ")"));
					for (int j = 0; j < idArr.length; j++) {
						smt.setString(j + 1, idArr[j]);
					}
					smt.executeUpdate();
					smt.close();
				}
				return null;
			}
		});
	}

	/**
	   * 对list进行分组统计。
	   * 规则：
	   * 1.以预算功能科目为组
	   * 2.每组将预算级次相同的金额汇总
	   * 3.将每个小组中预算级次相同的组合在一起
	   * eg:
	   *    <code>
	   *    expfunc1	proporlevel1	amt1
	   *    expfunc1	proporlevel1	amt2
	   *    expfunc1	proporlevel2	amt3
	   *    expfunc2	proporlevel3	amt4
	   *    <code>
	   *    result: (expfunc1,[(proporlevel1	amt1+amt2),(proporlevel2	amt3)])
	   *           ((expunc2,[(proporlevel3	amt4)])
	   */
	  public static List group(List list) {
	    // Empty or null input returns null. Output order follows HashMap iteration, not input
	    // order.
	    if(CollectionUtils.isEmpty(list)) return null;
	    List ret = new ArrayList();
	    List[] lists = groupByFunc(list);
	    for (int i = 0; i < lists.length; i++)
	    {
	      // Each function's rows are first reduced to one row per level, and those are then
	      // combined into one DTO for the function.
	      ret.add(calculateAfterUniteLevel(groupByLevel(lists[i])));
	    }

	    return ret;
	  }

	  /**
	   * Buckets rows by expfuncid. The buckets keep the input order of their rows, but the array
	   * order is whatever the map's key iteration gives.
	   */
	  private static List[] groupByFunc(List list)
	  {
	    Set functionCodes = new HashSet();
	    for (Iterator i = list.iterator(); i.hasNext();) {
	      FmPaymentDetailDTO s = (FmPaymentDetailDTO)i.next();
	      functionCodes.add(new Integer(s.getExpfuncid()));
	    }
	    Map map = new HashMap();
	    for (Iterator i = functionCodes.iterator(); i.hasNext();) {
	      map.put(i.next(), new ArrayList());
	    }
	    for (Iterator i = list.iterator(); i.hasNext();) {
	      FmPaymentDetailDTO s = (FmPaymentDetailDTO)i.next();
	      ((List)map.get(new Integer(s.getExpfuncid()))).add(s);
	    }
	    List[] ret = new ArrayList[map.size()];
	    int c = 0;
	    for (Iterator i = map.keySet().iterator(); i.hasNext(); ) {
	      ret[(c++)] = ((List)map.get(i.next()));
	    }
	    return ret;
	  }

	  /**
	   * Null or empty level names are pooled under the key "DEFAULT_LEVEL", so they sum into a
	   * single row.
	   */
	  private static List groupByLevel(List list) {
	    Set levels = new HashSet();
	    for (Iterator i = list.iterator(); i.hasNext();) {
	      FmPaymentDetailDTO s = (FmPaymentDetailDTO)i.next();
	      String level = s.getExpfuncname();
	      levels.add(StringUtils.isNotEmpty(level) ? level : "DEFAULT_LEVEL");
	    }
	    Map map = new HashMap();
	    for (Iterator i = levels.iterator(); i.hasNext();) {
	      map.put(i.next(), new ArrayList());
	    }
	    for (Iterator i = list.iterator(); i.hasNext(); ) {
	      FmPaymentDetailDTO s = (FmPaymentDetailDTO)i.next();
	      String level = s.getExpfuncname();
	      ((List)map.get(StringUtils.isNotEmpty(level) ? level : "DEFAULT_LEVEL")).add(s);
	    }

	    List ret = new ArrayList();
	    for (Iterator i = map.keySet().iterator(); i.hasNext();) {
	      Object key = i.next();
	      List levelDetails = (List)map.get(key);
	      BigDecimal totalAmt = getTotalAmt(levelDetails);
	      // The first DTO of each bucket is reused and its amt is overwritten with the bucket
	      // total, so input DTOs are modified and the other rows in the bucket are dropped.
	      FmPaymentDetailDTO s = (FmPaymentDetailDTO)levelDetails.get(0);
	      s.setAmt(totalAmt);
	      ret.add(s);
	    }
	    return ret;
	  }

	  private static FmPaymentDetailDTO calculateAfterUniteLevel(List list)
	  {
	    // The first level row stands for the whole function; its other fields, such as year, month
	    // and expfuncid, are kept as they are.
	    FmPaymentDetailDTO ret = (FmPaymentDetailDTO)list.get(0);
	    // The label must be built before the amount is replaced, because uniteLevel divides each
	    // row's amt by the total; setting the function total on this row first would inflate its
	    // share.
	    ret.setExpfuncname(uniteLevel(list));
	    ret.setAmt(getTotalAmt(list));
	    return ret;
	  }

	  private static String uniteLevel(List list)
	  {
	    if(CollectionUtils.isEmpty(list)) return " ";
	    BigDecimal totalAmt = getTotalAmt(list);
	    StringBuffer levelname = new StringBuffer();

	    // One level gives just its name. For several levels each name is followed by its
	    // whole-number share, e.g. A=30 and B=70 give "A30% B70% " with a trailing space.
	    if (list.size() == 1) {
	      levelname.append(((FmPaymentDetailDTO)list.get(0)).getExpfuncname());
	    } else {
	      for (Iterator i = list.iterator(); i.hasNext();) {
	        FmPaymentDetailDTO s = (FmPaymentDetailDTO)i.next();
	        levelname.append(s.getExpfuncname());
	        levelname.append(div(s.getAmt(), totalAmt)).append("% ");
	      }
	    }
	    return levelname.toString();
	  }

	  private static BigDecimal getTotalAmt(List list) {
	    // Starts from 0.00, so an empty list sums to zero. A null amt on any row makes add throw.
	    BigDecimal totalAmt = new BigDecimal("0.00");
	    for (Iterator i = list.iterator(); i.hasNext();) {
	      FmPaymentDetailDTO s = (FmPaymentDetailDTO)i.next();
	      totalAmt = totalAmt.add(s.getAmt());
	    }
	    return totalAmt;
	  }

	  private static int div(BigDecimal v1, BigDecimal v2) {
	    // A zero numerator or denominator yields 0, which also prevents division by zero.
	    if ((isZero(v1)) || (isZero(v2))) return 0;
	    // Mode 4 is ROUND_HALF_UP at two decimals, so 1/3 gives 0.33 and then 33. Shares can
	    // therefore total 99 or 101 instead of 100.
	    BigDecimal i = v1.divide(v2, 2, 4);
	    return i.movePointRight(2).intValue();
	  }

	  private static boolean isZero(BigDecimal vaule) {
	    // compareTo ignores scale, so 0.00 and 0 both count as zero.
	    return vaule.compareTo(new BigDecimal(0.0D)) == 0;
	  }

	  private static String[] splitIds(String ids) {
	    // Null gives no ids. An empty string still splits into one empty id.
	    if (ids == null) return new String[0];
	    String[] parts = ids.split(",");
	    for (int i = 0; i < parts.length; i++) {
	      parts[i] = parts[i].trim();
	    }
	    return parts;
	  }

	  /**
	   * A count of 3 gives "?,?,?" and a count of 0 gives "".
	   */
	  private static String placeholders(int count) {
	    StringBuffer sb = new StringBuffer();
	    for (int i = 0; i < count; i++) {
	      if (i > 0) sb.append(",");
	      sb.append("?");
	    }
	    return sb.toString();
	  }
	  
	  /**
	   * Empties t_fmpayment and t_fmpaymentrecord completely; t_fmpaymentrelation and the vouchers
	   * are left untouched.
	   */
	  public void clearPaymentTab() throws AppException {
			execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Connection conn = session.connection();
					Statement smt = conn.createStatement();
					smt.execute("delete from t_fmpayment");
					smt.execute("delete from t_fmpaymentrecord");
					smt.close();
					return null;
				}
			});
		}

	  public List getUnPayedInfo(final List sqldtos,final int acctSysTypeId,final String historyVchTable,final String historyRecTable) throws AppException {
			return (List) execute(new HibernateCallback() {
							public Object doInHibernate(Session session) throws HibernateException, SQLException {
								
								StringBuffer sql = new StringBuffer();
								// The union's first branch takes credit records from the history
								// tables that have no T_FMPAYINFO row yet. It keeps only accounts
								// whose code starts with 213 in this account system, voucher
								// status 3, type code 9998 and attribute 10, and it zero-fills the
								// amount columns. The second branch takes T_FMPAYINFO rows that
								// still have unpayamt > 0, joined to t_glrecord_01.
								sql.append("SELECT * FROM (");
								// The zero columns give both branches the same trailing columns,
								// which UNION ALL needs, so T1.* and tg.* must also match in
								// shape.
								sql.append("SELECT T1.*, 0 UNPAYAMT, 0 PAYEDAMT, 0 PayAmt, 0 inPayBankAccount ,0 outPayBankAccount ");
								sql.append("FROM ").append(historyRecTable).append(" t1 , ").append(historyVchTable).append(" t2 ");
								sql.append("WHERE t1.ACCOUNT in (select acctid from t_fmaccount ");
								sql.append("where acctcode like '213%' and acctsystypeid = ").append(acctSysTypeId).append(") ");
								sql.append("AND t2.status = ").append(3).append(" AND t1.vchid = t2.vchid ");
								sql.append("AND T2.VCHTYPEID = (SELECT VCHTYPEID FROM t_pavouchertype where vchcode = '").append("9998").append("') ");
								sql.append("AND t1.dc = 1 AND t2.VCHATTR = 10 ");
								sql.append("AND NOT EXISTS(SELECT 'X' FROM T_FMPAYINFO TP WHERE T1.RECID = TP.RECID) ");
								sql.append("UNION ALL ");
								sql.append("SELECT tg.* , tin.unpayamt, tin.payedamt, 0 payamt, 0 inPayBankAccount ,0 outPayBankAccount ");
								sql.append("FROM T_FMPAYINFO tin, t_glrecord_01 tg ");
								sql.append("where tin.recid = tg.recid and tin.unpayamt > 0");
								sql.append(")");
								// The optional filter is placed outside the wrapped union, so it
								// applies to rows from both branches.
								if (null != sqldtos && sqldtos.size() > 0) {
									sql.append(" Where ").append(SQLUtil.Collction2SQL(sqldtos));
								}

								PreparedStatement pstmt = session.connection().prepareStatement(sql.toString());
								ResultSet rs = pstmt.executeQuery();
								List list = new ArrayList();
								while (rs.next()) {
									// Each row becomes a map built by the inherited
									// getHashMapByReS.
									Map map = getHashMapByReS(rs);
									list.add(map);
								}

								rs.close();
								pstmt.close();
								return list;
							}
						});
	}
	  
	  public FmPayInfoDTO findFmPayInfoById(int recid) throws AppException{
		  // Only the first match is returned; no match gives null.
		  List list = this.findByNamedParam("from FmPayInfoDTO where recid=:recid", "recid", recid);
		  if(null != list && !list.isEmpty()){
			  return (FmPayInfoDTO)list.get(0);
		  }
		  return null;
	  }

	/**
	 * Works like buildPaymentDetail, but it matches on recid in the given history table, keeps
	 * recid on each DTO and returns the rows without grouping.
	 */
	public List buildPaymentDetail1(final String vouchids,final String historyrectable) throws AppException {
		return (List) execute(
				new HibernateCallback() {
					@SuppressWarnings("deprecation")
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer sql = new StringBuffer();
						sql.append("select t1.vchid, t1.recid, t1.amt, t1.expfunc,t1.proporlevel, t2.name as levelname, t1.acctyear as year,t1.term as Month ");
						sql.append("from ").append(historyrectable).append(" t1,t_pubproporlevel t2 ");
						sql.append("where t1.proporlevel=t2.itemid(+) ");
						String[] ids = splitIds(vouchids);
						sql.append("and t1.dc=1 and t1.recid in (").append(placeholders(ids.length)).append(")");
						
						Connection conn = session.connection();
						PreparedStatement pstmt = conn.prepareStatement(sql.toString());
						for (int i = 0; i < ids.length; i++) {
							pstmt.setString(i + 1, ids[i]);
						}
						ResultSet rs = pstmt.executeQuery();

						List list = new ArrayList();
						while (rs.next()) {
							FmPaymentDetailDTO fpd = new FmPaymentDetailDTO();
							fpd.setAmt(rs.getBigDecimal("amt"));
							fpd.setExpfuncid(rs.getInt("expfunc"));
							fpd.setExpfuncname(rs.getString("levelname"));
							fpd.setYear(rs.getString("year"));
							fpd.setMonth(rs.getString("month"));
							fpd.setRecid(rs.getInt("recid"));
							list.add(fpd);
						}
						rs.close();
						pstmt.close();
						return list;
					}
				});
	}

	/**
	 * 查询v_turnin视图数据
	 */
	public List findFmTurninDatas(final String where) {
		// The where text is appended verbatim after "where" unless
		// ValidateFmVoucherUtil.isNullOrEqualsEmpty accepts it; rows are mapped with
		// newFmTaxTrunin.
		return (List) execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						Connection conn = session.connection();
						StringBuffer sql = new StringBuffer(200);
						sql.append("SELECT * FROM v_turnin ");

						if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(where)) {
							sql.append(" where ").append(where);
						}

						PreparedStatement ps = conn.prepareStatement(sql
								.toString());
						ResultSet rs = ps.executeQuery();
						List list = new ArrayList();
						while (rs.next()) {
							list.add(newFmTaxTrunin(rs));
						}
						rs.close();
						ps.close();
						return list;
					}
				});
	}

	/**
	 * 新建FmTaxTurnin
	 */
	private FmTaxTurninDTO newFmTaxTrunin2(ResultSet rs) throws SQLException {
		// Maps a t_fmtaxturnininner row, including sno and createmonth; getInt turns NULL int
		// columns into 0.
		FmTaxTurninDTO dto = new FmTaxTurninDTO();
		dto.setAgency(rs.getInt("agency"));
		dto.setExpfunc(rs.getInt("expfunc"));
		dto.setProporlevel(rs.getInt("proporlevel"));
		dto.setAgentbank(rs.getInt("agentbank"));
		dto.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
		dto.setRid(rs.getInt("rid"));
		dto.setBillids(rs.getString("billids"));
		dto.setPaydate(rs.getString("paydate"));
		dto.setAmt(rs.getBigDecimal("amt"));
		dto.setOutbankacctid(rs.getInt("outbankacctid"));
		dto.setInbankacctid(rs.getInt("inbankacctid"));
		dto.setPrintnum(rs.getInt("printnum"));
		dto.setRemark(rs.getString("remark"));
		dto.setCreatedate(rs.getString("createdate"));
		dto.setSno(rs.getInt("sno"));
		dto.setSkgk(rs.getString("skgk"));
		dto.setCreatemonth(rs.getInt("createmonth"));
		return dto;
	}

	/**
	 * 数据查询
	 */
	public List findFmTurnin(final String where) {
		// Same pattern as findFmTurninDatas, but it reads t_fmtaxturnininner and maps rows with
		// newFmTaxTrunin2.
		return (List) execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						Connection conn = session.connection();
						StringBuffer sql = new StringBuffer(200);
						sql.append("SELECT * FROM t_fmtaxturnininner ");
						if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(where)) {
							sql.append(" where ").append(where);
						}

						PreparedStatement ps = conn.prepareStatement(sql
								.toString());
						ResultSet rs = ps.executeQuery();
						List list = new ArrayList();
						while (rs.next()) {
							list.add(newFmTaxTrunin2(rs));
						}
						rs.close();
						ps.close();
						return list;
					}
				});
	}

	public int findFmTurninSnoMax(final int month) {
		return ((Integer) execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				StringBuffer sql = new StringBuffer(200);
				// MAX always returns one row, which is NULL when the month has no rows, and getInt
				// turns that into 0.
				sql.append("SELECT MAX(sno) sno FROM t_fmtaxturnininner ");
				sql.append(" WHERE CREATEMONTH =?");
				PreparedStatement ps = conn.prepareStatement(sql.toString());
				ps.setInt(1, month);
				ResultSet rs = ps.executeQuery();
				int sno = 0;
				if(rs.next()){
					sno = rs.getInt("sno");
				}
				rs.close();
				ps.close();
				return new Integer(sno);
			}
		})).intValue();
	}

	/**
	 * 新建FmTaxTurnin
	 */
	private FmTaxTurninDTO newFmTaxTrunin(ResultSet rs) throws SQLException {
		// Maps v_turnin columns that differ from the field names: account becomes acctid and
		// bdgagency becomes agency.
		FmTaxTurninDTO tt = new FmTaxTurninDTO();
		tt.setAcctid(rs.getInt("account"));
		tt.setAgency(rs.getInt("bdgagency"));
		tt.setExpfunc(rs.getInt("expfunc"));
		tt.setProporlevel(rs.getInt("proporlevel"));
		tt.setTotalamt(rs.getBigDecimal("totalamt"));
		tt.setUndoamt(rs.getBigDecimal("undoamt"));
		tt.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
		return tt;
	}

	/**
	 * 保存
	 */
	public void createFmturmin(FmTaxTurninDTO turnin) {
		// Inserts through the inherited save.
		this.save(turnin);
	}

	/**
	 * 更新
	 */
	public void updateFmturmin(FmTaxTurninDTO turnin) {
		// Writes an existing row through the inherited update.
		this.update(turnin);
	}

}
