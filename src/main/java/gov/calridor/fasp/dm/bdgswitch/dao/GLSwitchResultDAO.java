/*
 * Reports the outcome of budget control switching. It finds the eligible start-of-year records and
 * counts switched against unswitched records for a configuration. It pages the pending and
 * switched records, together with their switch results and the matching written-off records. It
 * also lists merged-control records with their t_glswitchcom rows, and offers basic CRUD on
 * GLSwitchResultDTO. A switch configuration, fetched by code through glSwitchCfgBO, supplies the
 * target and source accounts and the old and new budget versions that the filters use.
 * Collaborators arrive through setters and must be set before use.
 */
package gov.calridor.fasp.dm.bdgswitch.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchCfgBO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchResultDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLUtil;
import gov.calridor.framework.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 *
 * 控制数切换结果查询DAO
 *
 */
public class GLSwitchResultDAO extends CommonHibernateDAOSupport {

	private IBcService bcService;

	private IDictionaryService dicSevice ;

	private GLSwitchCfgBO glSwitchCfgBO;

	private GLServiceDepend glDepend;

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
		// Same flow as the charge DAO's findYearCtrl, except that the EXISTS below only requires a
		// t_glstatdata row for the record and does not compare balances.
		String plusSQL = SQLUtil.Collction2SQL(sqlDTOs);

		StringBuffer filterBuffer = new StringBuffer();
		String acctAlias = "可执行指标";

		int bdgversion = getBdgVersionIDByAlias("年初控制数");
		String versionFilter = new StringBuffer().append(" bdgversion = ").append(bdgversion).toString();

		filterBuffer.append(" AND ").append(versionFilter);
		//加入过滤，控制数是否统计表中差异基数
		filterBuffer.append(" AND ");
		filterBuffer.append(" EXISTS (")
				.append("SELECT 1 FROM t_glstatdata b ")
				.append("WHERE t.ctrlid = b.ctrlid ")
				.append(")");
		plusSQL = new StringBuffer().append(plusSQL).append(filterBuffer.toString()).toString();
		return bcService.findMatchByAcctAlias(acctAlias,plusSQL,null,page);
	}

	/**
	 * Returns the first match when several results share a ctrlid and null when there is none;
	 * callers such as findSwitchDetail pass that null on.
	 */
	public GLSwitchResultDTO getResultByYearCtrl(int ctrlid){
		List list = find(new StringBuffer().append("from GLSwitchResultDTO where ctrlid = ").append(ctrlid).toString());
		if(CollectionUtils.isNotEmpty(list)){
			return (GLSwitchResultDTO)list.get(0);
		}
		return null;
	}

	/**
	 * Counts records of the CONTROLBDGSWITCH configuration's target account in the new (switched)
	 * and the old (unswitched) budget version. For example, 30 and 70 give total 100; records in
	 * any other version are not counted.
	 */
	public Map findSwitchResult(String plusSQL) throws AppException {
		GLSwitchCfgDTO config = glSwitchCfgBO.getUnique("CONTROLBDGSWITCH");
		int acctid = config.getTargetacctid();
		// The table to count in comes from the control type of the target account.
		CtrlTypeDTO ctrlType = glDepend.getCtrlService().getCtrlType(acctid);
		StringBuffer buffer = new StringBuffer();
		buffer.append("select count(1) as total from ").append(ctrlType.getCtrltable());
		buffer.append(" where account=").append(acctid);
		buffer.append(" and bdgversion=").append(config.getBdgversionnew());	//已核销年初控制数

		// plusSQL is inserted verbatim but wrapped in parentheses, so an OR inside it cannot
		// escape the account and version conditions.
		if(StringUtils.isNotEmpty(plusSQL)){
			buffer.append(" AND (").append(plusSQL).append(")");
		}

		List arr = super.executeQuery(buffer.toString(), null);

		// A count query yields exactly one row, read through its total alias.
		Map row = (Map)arr.get(0);
		int switchedCount = Integer.parseInt(row.get("total").toString());
		buffer = new StringBuffer();
		buffer.append("select count(1) as total from ").append(ctrlType.getCtrltable());
		buffer.append(" where account=").append(acctid);
		buffer.append(" and bdgversion=").append(config.getBdgversionold());	//年初控制数
		if(StringUtils.isNotEmpty(plusSQL)){
			buffer.append(" AND (").append(plusSQL).append(")");
		}
		arr = super.executeQuery(buffer.toString(), null);
		row = (Map)arr.get(0);
		int unswitchedCount = Integer.parseInt(row.get("total").toString());
		int totalCount = unswitchedCount + switchedCount;
		Map map = new HashMap();
		map.put("total", new Integer(totalCount));
		map.put("switched", new Integer(switchedCount));
		map.put("unswitched", new Integer(unswitchedCount));
		return map;
	}


	/**
	 * Returns the pending records, meaning those of the target account still in the old budget
	 * version, with an optional extra filter from the caller.
	 */
	public PaginationDTO findCtrlRecordBySwitch(String type , String plusSql , PaginationDTO page) throws AppException{

		GLSwitchCfgDTO config = glSwitchCfgBO.getUnique(type);

		String plusSQL = new StringBuffer().append(" ACCOUNT = ").append(config.getTargetacctid()).append(" and BDGVERSION=").append(config.getBdgversionold()).toString();

		// Unlike in findSwitchDetail, the caller's filter is appended without parentheses, so an
		// OR in it binds across the account and version conditions.
		if(org.apache.commons.lang.StringUtils.isNotBlank(plusSql)){
			plusSQL = new StringBuffer().append(plusSQL).append(" and ").append(plusSql).toString();
		}



		// The control type is resolved from the source account, although the filter selects the
		// target account.
		CtrlTypeDTO ctrltype = glDepend.getCtrlService().getCtrlType(config.getSourceacctid());

		// All matches are fetched without paging; the page below gets the whole list and its size,
		// not a slice.
		List result = glDepend.getElementMatchingBO().findCtrlRecords(ctrltype, plusSQL, null, null).getResult();
		//待切换（原预算版本）的控制记录放入分页结果
		List records = new ArrayList();
		if(CollectionUtils.isNotEmpty(result)){
			Iterator iter = result.iterator();
			while(iter.hasNext()){
				records.add((CtrlRecordDTO)iter.next());
			}
		}
		if(page == null)
			page = new PaginationDTO();
		page.setResult(records);
		page.setTotalrows(records.size());
		return page;

	}

	public Map findSwitchDetail(String type,String plusSql,PaginationDTO page) throws AppException{

		GLSwitchCfgDTO config = glSwitchCfgBO.getUnique(type);
		//该切换类型已切换（新预算版本）的控制记录，再加调用方的过滤条件
		StringBuffer filter = new StringBuffer().append(" ACCOUNT = ").append(config.getTargetacctid()).append(" and BDGVERSION=").append(config.getBdgversionnew()).append(" and");
		if(org.apache.commons.lang.StringUtils.isNotBlank(plusSql)){
			filter.append(" (").append(plusSql).append(") and");
		}

		// Pages t_glbdgctrl rows of the target account in the new version that have a
		// t_glswitchresult row.
		PaginationDTO yearctrl = super.findPageBySql(null
				,new StringBuffer().append(filter).append(" EXISTS ( ").append("SELECT 1 FROM t_glswitchresult a WHERE t.ctrlid = a.ctrlid ").append(")").toString()
				,page,"t_glbdgctrl",null,CtrlRecordDTO.class);

		int ctrlAccount = 0;
		int ctrltypeid = 0;
		List switchResults = new ArrayList();
		List yearctrls = yearctrl.getResult();
		if(CollectionUtils.isNotEmpty(yearctrls)){
			Iterator iter = yearctrls.iterator();
			while(iter.hasNext()){
				CtrlRecordDTO ctrl = (CtrlRecordDTO)iter.next();
				// One entry per page record, possibly null, so switchResults stays aligned by
				// index with the page's records.
				switchResults.add(getResultByYearCtrl(ctrl.getCtrlid()));
				// Every record shares the target account because of the filter, so the first
				// record's account serves for all.
				if(ctrlAccount == 0)
					ctrlAccount = ctrl.getAccount();
			}
		}
		List offbdgs = new ArrayList();
		if(CollectionUtils.isNotEmpty(switchResults)){
			Iterator iter = switchResults.iterator();
			while(iter.hasNext()){
				GLSwitchResultDTO result = (GLSwitchResultDTO)iter.next();
				// Null results are skipped, so officialbdg is not index-aligned with switchresult.
				if(result == null)
					continue;
				// The control type id is looked up once, on the first non-null result, and reused.
				if(ctrltypeid == 0)
					 ctrltypeid = glDepend.getCtrlTypeBO().getCtrlType(ctrlAccount).getCtrltypeid();
				// Loads the written-off counterpart through the result's switchctrlid.
				CtrlRecordDTO offbdg = bcService.findCtrlRecord(result.getSwitchctrlid(), ctrltypeid);
				offbdgs.add(offbdg);
			}
		}

		Map map =  new HashMap();
		map.put("yearctrl", yearctrl);
		map.put("switchresult", switchResults);
		map.put("officialbdg", offbdgs);

		return map;


	}


	public Map findComctrlResult(int acctid , List sqldtos , PaginationDTO page){

		// Selects the account's records that have at least one t_glswitchcom row.
		String sql = new StringBuffer().append(" account = ").append(acctid).append("  and exists ( select 1 from t_glswitchcom a where a.ctrlid = t.ctrlid )").toString();

		page = super.findPageBySql(sqldtos, sql, page, "t_glbdgctrl", null, CtrlRecordDTO.class);
		Map result = new HashMap();
		result.put("comctrl", page);

		// Assumes the returned page carries a non-null result list.
		List ctrls = page.getResult();

		List comRecslist = new ArrayList();
		Iterator iter = ctrls.iterator();
		while(iter.hasNext()){
			CtrlRecordDTO ctrl = (CtrlRecordDTO)iter.next();
			int ctrlid = ctrl.getCtrlid();
			// All merge rows of every record on the page are flattened into one list, so it can
			// hold more entries than the page has records.
			List coms = findComRecs(ctrlid);
			comRecslist.addAll(coms);
		}

		result.put("glswitchcom", comRecslist);

		return result;
	}


	/**
	 * Reads every t_glswitchcom row for one ctrlid into a map of ctrlid, comctrlid, account and
	 * comdate. An SQLException is rethrown as HibernateException, while errors while closing are
	 * printed and swallowed.
	 */
	private List findComRecs(final int ctrlid){

		return (List)execute(
		        new HibernateCallback(){
		            public Object doInHibernate(Session session) throws HibernateException{

		        		List result = new ArrayList();

		        		String sql = "select * from t_glswitchcom t where ctrlid=?";

		        		Connection conn = null;
		        		PreparedStatement ps = null;
		        		ResultSet rs = null;

		        		conn = session.connection();

		        		try {
		        			ps = conn.prepareStatement(sql);
		        			ps.setInt(1, ctrlid);
		        			rs = ps.executeQuery();
		        			while(rs.next()){
		        				Map entity = new HashMap();
		        				entity.put("ctrlid", new Integer(rs.getInt("CTRLID")));
		        				entity.put("comctrlid", new Integer(rs.getInt("COMCTRLID")));
		        				entity.put("account", new Integer(rs.getInt("ACCOUNT")));
		        				// comdate is read as a string, not converted to a date.
		        				entity.put("comdate", rs.getString("COMDATE"));
		        				result.add(entity);
		        			}
		        		} catch (SQLException e) {
		        			throw new HibernateException(e);
		        		} finally {
		        			try {
		        				if(rs != null)
		        					rs.close();
		        			} catch (SQLException e) {
		        				e.printStackTrace();
		        			}
		        			try {
		        				if(ps != null)
		        					ps.close();
		        			} catch (SQLException e) {
		        				e.printStackTrace();
		        			}
		        		}

		                return result;
		            }
		        },true
		);

	}

	private int getBdgVersionIDByAlias(String alias) throws AppException {
		return	dicSevice.getIDByAlias("BDGVERSION",alias);
	}


	public void saveOrUpdateResult(GLSwitchResultDTO val){
		super.saveOrUpdate(val);
	}

	public void removeResult(int id){
		// Loads the result by primary key first and then deletes the loaded object.
		super.delete(getResult(id));
	}

	public GLSwitchResultDTO getResult(int id ){
		// Looks the result up by its Integer primary key.
		return (GLSwitchResultDTO)super.get(GLSwitchResultDTO.class, new Integer(id));
	}



	public void setGlSwitchCfgBO(GLSwitchCfgBO glSwitchCfgBO) {
		this.glSwitchCfgBO = glSwitchCfgBO;
	}

	public GLServiceDepend getGlDepend() {
		return glDepend;
	}

	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}

	public IBcService getBcService() {
		return bcService;
	}

	public IDictionaryService getDicSevice() {
		return dicSevice;
	}

	public GLSwitchCfgBO getGlSwitchCfgBO() {
		return glSwitchCfgBO;
	}


}
