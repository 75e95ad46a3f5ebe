/*
 * Data access for year-start balance records, their detail rows, master rows and temporary
 * adjustment rows, through the inherited Hibernate helpers, plus several stored-procedure calls
 * run on the session's own JDBC connection. Record lookups load details with a separate query and
 * attach them to the parent, and deleting records also purges detail rows whose parent id is 0.
 * findCOAFlexiRecords runs two queries: the first builds a column list from T_GLCOLUMN and the
 * second selects nonzero balances using that list. Checked exceptions from callbacks are passed on
 * unchanged through rethrow, and a data-source map is kept in the shared cache under one fixed
 * key.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 期初余额数据访问对象实现类
 */
public class FmBalYearInitRecDAO extends CommonHibernateDAOSupport implements IFmBalYearInitRecDAO{

	/**
	 * Fixed cache key: pubDatasourceToCache stores the map under it and getDatasourceToCache reads
	 * it back, so callers see the last map stored.
	 */
	private static final String CACHE_DATASOURCE_MAP = "fm.Datasource.map";

	/**
	 * 获取所有数据
	 */
	@SuppressWarnings("unchecked")
	public List findAllFmBalYearInitRecs(int acctsystype) {
		StringBuffer sb = new StringBuffer(100);		
		sb.append("from FmBalYearInitRecDTO where acctsystype =:acctsystype");
		sb.append(" order by balrecid");
		List list = findByNamedParam(sb.toString(), "acctsystype", acctsystype);
		// Callers get a new empty ArrayList rather than a null or empty result, so they can
		// iterate without a check.
		if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
			return new ArrayList();
		}	
		return list;
	}
	
	@SuppressWarnings("unchecked")
	public List findFmBalYearInitRecDetails(int balrecid){
		StringBuffer sb = new StringBuffer(100);
		sb.append("from FmBalYearInitRecDetailDTO d ");
		sb.append(" where d.balyearinitrec.balrecid=:balrecid");
		// Unlike findAllFmBalYearInitRecs, the result is returned as the query gives it, with no
		// empty-list replacement.
		return findByNamedParam(sb.toString(), "balrecid", balrecid);
	}
	
	@SuppressWarnings("unchecked")
	public List findFmBalYearInitRecDetailsByAcctsystypeid(int acctsystypeid){
		StringBuffer sb = new StringBuffer(100);
		sb.append("from FmBalYearInitRecDetailDTO d ");
		sb.append(" where d.acctsystype=:acctsystype");
		return findByNamedParam(sb.toString(), "acctsystype", acctsystypeid);
	}

	/**
	 * 根据主键balrecid查找并返回FmBalYearInitRecDTO
	 * @param balrecid 主键balrecid
	 * @return FmBalYearInitRecDTO 查找到的对象
	 */
	public FmBalYearInitRecDTO findFmBalYearInitRec(int balrecid) {
		// The Class is resolved once through loadClass and kept in a static field, so later calls
		// reuse it.
		FmBalYearInitRecDTO dto = (FmBalYearInitRecDTO) get(fmBalYearInitRecDTOClass == null ? (fmBalYearInitRecDTOClass = loadClass("gov.calridor.fasp.fm.balanceyearinit.FmBalYearInitRecDTO")) : fmBalYearInitRecDTOClass,
				new Integer(balrecid));
		// A missing id returns null before the detail query runs.
		if (dto == null) {
			return null;
		}
		
		StringBuffer sb = new StringBuffer(100);
		sb.append("from FmBalYearInitRecDetailDTO d1 where ");
		sb.append(" d1.balyearinitrec.balrecid =:balrecid");
		// The details come from a separate query and replace the record's list; there is no order
		// by, so they come back in database order.
		dto.setDetails(findByNamedParam(sb.toString(), "balrecid", balrecid));
		
		return dto;
	}

	/**
	 * 保存
	 * @param list
	 */
	public void saveFmBalYearInitRecs(List list) {
		saveOrUpdateAll(list);

	}
	
	/**
	 * 保存
	 * @param fmBalYearInitRecDTO
	 */
	public void saveFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRecDTO) {
		save(fmBalYearInitRecDTO);
	}

	/**
	 * 更新
	 * @param fmBalYearInitRecDTO
	 */
	public void updateFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRecDTO) {
		update(fmBalYearInitRecDTO);

	}

	/**
	 * 删除
	 * @param list
	 */
	public void deleteFmBalYearInitRecs(List list) {
		deleteAll(list);
		// After the listed records are gone, detail rows whose parent balrecid is 0 are also
		// deleted.
		clearDetails();
	}
	
	/**
	 * 删除
	 * @param fmBalYearInitRecDTO
	 */
	public void deleteFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRecDTO) {
		delete(fmBalYearInitRecDTO);
		clearDetails();
	}
	
	private void clearDetails(){
		// HQL bulk delete through the inherited delete(String); it affects only detail rows linked
		// to balrecid 0.
		delete("from FmBalYearInitRecDetailDTO d1 where d1.balyearinitrec.balrecid =0");
	}
	
	public void deleteFmBalYearInitRecDetails(FmBalYearInitRecDTO fmBalYearInitRecDTO){
		List list = fmBalYearInitRecDTO.getDetails();
		// A null or empty detail list leaves both the database and the record untouched.
		if(ValidateFmVoucherUtil.isNullOrEmpty(list)) return;
		deleteAll(list);
		// After this the record's getDetails() returns null rather than an empty list.
		fmBalYearInitRecDTO.setDetails(null);
	}

	public List findCOAFlexiRecords(int acctsystypeid) {
		
		try {
					// The callback returns a comma-separated list of column names. Example: COA
					// columns ACCOUNT and DEPT give "ACCOUNTCODE,DEPTCODE", and ACCTSYSTYPE and
					// VCHTYPEID are excluded.
					String selectsql = (String)execute(new HibernateCallback() {

								public Object doInHibernate(Session session)
										throws HibernateException, SQLException {
									Connection conn = session.connection();
									String columnsql="";
									PreparedStatement pstmt = conn.prepareStatement("select gc.columncode||'CODE' from T_GLCOLUMN  gc where gc.iscoa=1 and gc.columncode <> 'ACCTSYSTYPE' and gc.columncode <> 'VCHTYPEID'");
									try {
									ResultSet rs = pstmt.executeQuery();
									try {
									StringBuffer sb = new StringBuffer();
									
									//拼接列信息
									while(rs.next()){
										// The first value is appended as is; each later value is
										// preceded by a comma.
										if( sb.toString().equals("") ){
								    		sb.append(rs.getString(1));
								    	}else{
								    		sb.append(",");
								    		sb.append(rs.getString(1));
								    	}
									}
									
									columnsql=sb.toString();
									return columnsql;
									} finally {
										rs.close();
									}
									} finally {
										pstmt.close();
									}
								}
							});

					// The built column list is placed before t.*, so each result row holds the
					// code columns followed by every view column.
					StringBuffer sb = new StringBuffer(500);
					sb.append(" select ");
					sb.append(selectsql);
					sb.append(",  t.* ");
					sb.append(" FROM mv_coaacctendbal_month t, t_coaaccount a ");
					sb.append(" WHERE t.coaaccountid = a.coaaccountid ");
					sb.append(" AND t.endbal <> 0 ");
					sb.append(" AND a.acctsystypeid = ");
					sb.append(acctsystypeid);
					// Keeps only rows from terms flagged ISADJUST = 1 in T_FMTERM or from term 12.
					sb.append(" AND ( t.term IN (SELECT TERMNO FROM T_FMTERM WHERE ISADJUST = 1) ");
					sb.append(" OR t.term = 12)");
					List coaacctdatalist= executeQuery(sb.toString(), null);

					return coaacctdatalist;
				} catch (Throwable t) {
					throw rethrow(t);
		}
	}

	public void saveFmBalYearInitMaster(FmBalYearInitMasterDTO fmBalYearInitMasterDTO) {
				saveOrUpdate(fmBalYearInitMasterDTO);
	}
	
	public List findFmBalYearInitKeepAccount(int acctsystypeid) {
		StringBuffer sb = new StringBuffer(100);
		sb.append(" FROM FmBalYearInitMasterDTO a");
		sb.append(" WHERE a.acctsystypeid =:acctsystypeid");
		// The id is bound as a String, so the query compares acctsystypeid against text rather
		// than an Integer.
		return (List<FmBalYearInitMasterDTO>) findByNamedParam(sb.toString(), "acctsystypeid", acctsystypeid+"");

	}

	public FmBalYearInitMasterDTO findordFmBalYearInitKeepAccount(int acctsystypeid) {
		// Looks up the master row by acctsystypeid used as its primary key, with the Class cached
		// as in findFmBalYearInitRec.
		Object reObject = get(fmBalYearInitMasterDTOClass == null ? (fmBalYearInitMasterDTOClass = loadClass("gov.calridor.fasp.fm.balanceyearinit.FmBalYearInitMasterDTO"))
				: fmBalYearInitMasterDTOClass, acctsystypeid);
		return (FmBalYearInitMasterDTO) reObject;
	}
	
	
	public List saveFmBalYearInitMaster(List fmBalYearInitMasterDTOList) {
		// The same list object is returned after saveAll.
		saveAll(fmBalYearInitMasterDTOList);
		return fmBalYearInitMasterDTOList;
	}
	
	public void updateCOARecord(final int acctsystypeid,final int flag){	
		try {
			execute(new HibernateCallback() {

				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {			
					Connection conn = session.connection();
					CallableStatement cstmt = conn
							.prepareCall("{call pkg_coa.DOINITACCTTOTAL(?,0,?)}");
					try {

					cstmt.setInt(1, acctsystypeid);
					cstmt.setInt(2,flag);					
					cstmt.execute();
					} finally {
					cstmt.close();
					}

					return null;
				}
			});

		} catch (Throwable t) {
			throw rethrow(t);
		}
		
	}
	
	public void createYearStartBal_SC(final int acctsystypeid, final int acctyear,final int flag){	
		try {
			execute(new HibernateCallback() {

				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {			
					Connection conn = session.connection();
					CallableStatement cstmt = conn
							.prepareCall("{call pkg_coa.KeepAccountByBal(?,?,?)}");
					try {
					cstmt.setInt(1, acctsystypeid);
					cstmt.setInt(2, acctyear);
					cstmt.setInt(3,flag);					
					cstmt.execute();
					} finally {
					cstmt.close();
					}

					return null;
				}
			});

		} catch (Throwable t) {
			throw rethrow(t);
		}
		
}

	public void pubDatasourceToCache(Map datasourcemap) {
		getCache().put(CACHE_DATASOURCE_MAP, datasourcemap);
		
	}

	public Map getDatasourceToCache() {
		return (Map)getCache().get(CACHE_DATASOURCE_MAP);
	}

	public void saveFmBalYearInitRecDetailTemps(List fmBalYearInitRecDetailTempDTOs) {
		// Null or empty lists are skipped, so saveOrUpdateAll never receives them.
		if(!ValidateFmVoucherUtil.isNullOrEmpty(fmBalYearInitRecDetailTempDTOs)){
			saveOrUpdateAll(fmBalYearInitRecDetailTempDTOs);
		}
		
	}

	public void deleteChangedBalYearInitDatafromTempTable(List l) throws AppException {
		if(!ValidateFmVoucherUtil.isNullOrEmpty(l)){
			deleteAll(l);
		}
	}

	/**
	 * Two HQL bulk deletes: temp detail rows for this acctsystype, then prior-year detail rows
	 * whose curracctsystypeid matches. The int is appended directly, so there is no quoting.
	 */
	public void deleteBalYearInitRecDetailTemp(int acctsystype) {
		StringBuffer sb=new StringBuffer(200);
		sb.append("from FmBalYearInitRecDetailTempDTO dt where dt.acctsystype=");
		sb.append(acctsystype);
		delete(sb.toString());
		sb=new StringBuffer(200);
		sb.append("from FmPriorBalYearInitRecDetailDTO dt where dt.curracctsystypeid=");
		sb.append(acctsystype);
		delete(sb.toString());
		
	}

	public void saveFmYearInitFromTemp(final int acctsystype) {
		try {
			execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					// 刚存入临时表的明细先写入数据库，过程才读得到
					session.flush();
					// The procedure runs on the session's connection and so shares its transaction
					// with the flushed rows.
					Connection conn = session.connection();
					CallableStatement cstmt = conn.prepareCall("{call PKG_FM_INIT.MoveYearInit(?)}");
					try {
					cstmt.setInt(1, acctsystype);
					cstmt.execute();
					} finally {
					cstmt.close();
					}
					return null;
				}
			});

		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public void saveFmPriorBalYearInitRecDetails(List fmPriorBalYearInitRecDetailDTO) {
		if(!ValidateFmVoucherUtil.isNullOrEmpty(fmPriorBalYearInitRecDetailDTO)){
			saveOrUpdateAll(fmPriorBalYearInitRecDetailDTO);
		}
		
	}

	/**
	 * Returns 1 when temp rows match all three values, 2 when rows exist for the acctsystype but
	 * none match, and 0 when the acctsystype has no temp rows. Example: rows only for another year
	 * give 2.
	 */
	public int checkBalYearInitTempData(String selectYear, int curracctsystypeid, int acctsystype) {
		StringBuffer sb=new StringBuffer(100);
		sb.append("from FmBalYearInitRecDetailTempDTO where acctsystype =:acctsystype and prioracctsystypeid=:prioracctsystypeid and selectyear=:selectyear");
		sb.append(" order by balrecid");
		String[] paramNames={"acctsystype","prioracctsystypeid","selectyear"};
		// curracctsystypeid is bound to the prioracctsystypeid parameter.
		Object[] paramValues={new Integer(acctsystype),new Integer(curracctsystypeid),selectYear};
		List list=findByNamedParam(sb.toString(), paramNames, paramValues);
		if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
			StringBuffer selectAll=new StringBuffer(100);
			selectAll.append("from FmBalYearInitRecDetailTempDTO where acctsystype =:acctsystype");
			selectAll.append(" order by balrecid");
			List list2=findByNamedParam(selectAll.toString(),"acctsystype",new Integer(acctsystype));
			if(ValidateFmVoucherUtil.isNullOrEmpty(list2)){
				return 0;
			}else{
				return 2;
			}
		}else{
			return 1;
		}
	}

	/**
	 * 从期初余额调整表和往来方明细表中获取调整后的数据
	 * @param selectYear
	 * @param curracctsystypeid
	 * @param acctsystype
	 */
	public Map findChangedBalYearInitDataFromTemp4UI(String selectYear, int curracctsystypeid,int acctsystype) {
		// The result map is keyed by fully qualified DTO class names, and each value is that DTO's
		// list.
		Map map=new HashMap();
		StringBuffer sb=new StringBuffer(100);
		// Only temp rows with ismatch = 0 are returned.
		sb.append("from FmBalYearInitRecDetailTempDTO where acctsystype =:acctsystype and prioracctsystypeid=:prioracctsystypeid and selectyear=:selectyear and ismatch=0");
		sb.append(" order by balrecdetailid");
		String[] paramNames={"acctsystype","prioracctsystypeid","selectyear"};
		Object[] paramValues={new Integer(acctsystype),new Integer(curracctsystypeid),selectYear};
		List list1=findByNamedParam(sb.toString(), paramNames, paramValues);
		map.put("gov.calridor.fasp.fm.balanceyearinit.dto.FmBalYearInitRecDetailTempDTO", list1);
		StringBuffer sb2=new StringBuffer(100);
		sb2.append("from FmPriorBalYearInitRecDetailDTO where acctsystype =:acctsystype and curracctsystypeid=:curracctsystypeid and selectyear=:selectyear");
		sb2.append(" order by balrecdetailid");
		String[] paramNames2={"acctsystype","curracctsystypeid","selectyear"};
		Object[] paramValues2={new Integer(curracctsystypeid),new Integer(acctsystype),selectYear};
		List list2=findByNamedParam(sb2.toString(), paramNames2, paramValues2);
		map.put("gov.calridor.fasp.fm.balanceyearinit.dto.FmPriorBalYearInitRecDetailDTO", list2);
		return map;
	}
		
	static Class fmBalYearInitRecDTOClass;
	static Class fmBalYearInitMasterDTOClass;

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError with the cause kept, so callers need
	 * not handle a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * 将任意异常原样抛出，不需声明受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// T is inferred as RuntimeException at call sites, so a checked exception escapes with no
		// throws clause. The declared return type lets callers write throw rethrow(t), and the
		// method itself never returns.
		throw (T) t;
	}
	
}
