/*
 * Selects start-of-year control records that can be switched, marks given records as written off
 * by changing their budget version, and starts a stored recalculation of the statistics amounts.
 * Budget version ids are looked up in the BDGVERSION dictionary by alias on every call. bcService
 * and dicSevice are injected through setters and must be set before any method runs.
 */
package gov.calridor.fasp.dm.bdgswitch.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class GLSwitchChargeDAO extends CommonHibernateDAOSupport {

	private IBcService bcService;

	private IDictionaryService dicSevice ;

	public void setDicSevice(IDictionaryService dicSevice) {
		this.dicSevice = dicSevice;
	}

	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}

	/**
	 * 查询可用于进行切换的科目
	 * @param sqlDTOs
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findYearCtrl(	List sqlDTOs, PaginationDTO page) throws AppException  {
		// The caller's filter DTOs become an SQL fragment; every condition added below starts with
		// AND so it can follow that fragment.
		String plusSQL = SQLUtil.Collction2SQL(sqlDTOs);

		StringBuffer filterBuffer = new StringBuffer();
		String acctAlias = "可执行指标";

		// Resolves the start-of-year budget version id by its dictionary alias; the id is numeric,
		// so it is appended unquoted.
		int bdgversion = getBdgVersionIDByAlias("年初控制数");
		String versionFilter = new StringBuffer().append(" bdgversion = ").append(bdgversion).toString();

		filterBuffer.append(" AND ").append(versionFilter);
		//加入过滤，控制数是否统计表中差异基数
		filterBuffer.append(" AND ");
		// Keeps only records whose current balance equals amt15 of a t_glstatdata row with the
		// same ctrlid; the alias t must be the table that bcService's outer query uses.
		filterBuffer.append(" EXISTS (")
				.append("SELECT 1 FROM t_glstatdata b ")
				.append("WHERE t.ctrlid = b.ctrlid ")
				.append("AND t.curbal = b.amt15)");
		plusSQL = new StringBuffer().append(plusSQL).append(filterBuffer.toString()).toString();
		// The account alias picks which account's control table is searched; the combined filter
		// and the page are passed through unchanged.
		return bcService.findMatchByAcctAlias(acctAlias,plusSQL,null,page);
	}


	/**
	 * 核销年初控制数与自动切换对象一致
	 * @param ctrlRecs
	 * @throws AppException
	 */
	public void chargeYearCtrl(List ctrlRecs) throws AppException{

		// A null or empty list does nothing.
		if(CollectionUtils.isNotEmpty(ctrlRecs)){
			Iterator iter = ctrlRecs.iterator();
			while(iter.hasNext()){
				Map rec = (Map)iter.next();
				// Each map needs ctrlid and ctrltypeid entries; a missing key throws
				// NullPointerException and a non-numeric value NumberFormatException, and records
				// earlier in the list stay updated.
				int ctrlid = Integer.parseInt(rec.get("ctrlid").toString());
				int ctrltypeid = Integer.parseInt(rec.get("ctrltypeid").toString());
				CtrlRecordDTO ctrlRec = bcService.findCtrlRecord(ctrlid,ctrltypeid);
				// The written-off version id is looked up again in the dictionary on every
				// iteration.
				ctrlRec.setBdgversion(getBdgVersionIDByAlias("已核销年初控制数"));
				bcService.updateCtrlRecord(ctrlRec);
			}
		}
	}


	private int getBdgVersionIDByAlias(String alias) throws AppException {
		return	dicSevice.getIDByAlias("BDGVERSION",alias);
	}

	/**
	 * 重算统计表中金额基数
	 * @param acctid 科目ID
	 * @param sFilter sql过滤条件
	 */
	public void reCalStatDataByFilter(final int acctid, final String sFilter)throws AppException{
	        // The filter string is bound as a procedure argument, so the procedure, not this code,
	        // decides how it is applied.
	        super.execute(
	        		new HibernateCallback(){
                        public Object doInHibernate(Session session)throws HibernateException, SQLException {
                            String sql = "{call PKG_GL_STATVALIDATE.p_reCalByFilter(?,?)}";
                            CallableStatement cs = null;
                            try{
                                // The statement is closed in finally; the session's connection is
                                // left open.
                                cs  = session.connection().prepareCall(sql);
                                cs.setInt(1,acctid);
                                cs.setString(2,sFilter);
                                cs.execute();
                            }finally{
                                if(null != cs){
                                    cs.close();
                                }
                            }
                          return null;
                        }
	        	}
	        );



	}



}
