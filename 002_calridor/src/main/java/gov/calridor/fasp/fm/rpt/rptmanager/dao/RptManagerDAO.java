/*
 * Data access for report definitions, report types, report parameters and parameter-interface
 * rows, built on the Hibernate support class it extends. Most methods run one HQL query or one
 * save, update or delete and hand the result back. Spec fields and amount units are read into the
 * shared cache from getCache() on first use and served from there afterwards. Only the two
 * spec-field update methods rebuild the spec-field entries after writing, and nothing here clears
 * the amount-unit list. Deleting a report removes its parameter, interface and author rows before
 * the report itself.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ParameterDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.Session;

public class RptManagerDAO extends CommonHibernateDAOSupport implements
		IRptManagerDAO {

	/**
	 * Cache keys shared by the loader, refresh and lookup methods below; the spec-field list and
	 * map are always written together, so both stay null or both hold data from the same query.
	 */
	private final String CACHE_RPTAMTUNIT_LIST = "rpt.amtunit.list";
	private final String CACHE_RPTSPECFIELD_MAP = "rpt.rptspecfield.map";
	private final String CACHE_RPTSPECFIELD_LIST = "rpt.rptspecfield.list";

	/**
	 * Loads every amount-unit row into the cache; called only when the cached list is still null.
	 */
	private void loadRptAmtUnit() {
		List arrRptAmtUnit = this.find("from RptAmtUnitDTO");
		getCache().put(CACHE_RPTAMTUNIT_LIST, arrRptAmtUnit);
	}

	private void loadRptSpecfield() {
		List specs = this
				.find("from ReportSpecFieldDTO s order by s.reportid");

		// On a null or empty result both spec-field keys are set to null, so each later lookup
		// reloads from the database until at least one row exists.
		if (specs != null && (!specs.isEmpty())) {
			Map hmRptSpec = new HashMap();

			Iterator ite = specs.iterator();

			while (ite.hasNext()) {
				ReportSpecFieldDTO rpt = (ReportSpecFieldDTO) ite.next();
				// Keys by the report id as a string, so lookups must use String.valueOf as well;
				// rows come ordered by report id and a later row with the same id replaces the
				// earlier one.
				hmRptSpec.put(String.valueOf(rpt.getReportid()), rpt);
			}
			getCache().put(CACHE_RPTSPECFIELD_LIST, specs);
			getCache().put(CACHE_RPTSPECFIELD_MAP, hmRptSpec);

		} else {
			getCache().put(CACHE_RPTSPECFIELD_LIST, null);
			getCache().put(CACHE_RPTSPECFIELD_MAP, null);
		}
	}

	/**
	 * Clears and reloads both spec-field entries so lookups see rows just written by
	 * updateReportSpecField.
	 */
	private void refreshRptSpecfield() {
		getCache().put(CACHE_RPTSPECFIELD_LIST, null);
		getCache().put(CACHE_RPTSPECFIELD_MAP, null);

		loadRptSpecfield();
	}

	/**
	 * Lazy load: a null cache entry triggers one query, then the list is read back from the cache.
	 */
	public List findAllReportAmtUnit() throws AppException {
		List arrRptAmtUnit = (List) getCache().get(CACHE_RPTAMTUNIT_LIST);
		if (arrRptAmtUnit == null) {
			loadRptAmtUnit();
			arrRptAmtUnit = (List) getCache().get(CACHE_RPTAMTUNIT_LIST);
		}
		return arrRptAmtUnit;
	}

	public ReportSpecFieldDTO findReportSpecFieldByReportId(Integer reportid)
			throws AppException {
		Map hmRptSpec = (Map) getCache().get(CACHE_RPTSPECFIELD_MAP);

		// A null map means either nothing was loaded yet or the last load found no rows; either
		// way one reload is tried before giving up.
		if (hmRptSpec == null) {
			loadRptSpecfield();

			hmRptSpec = (Map) getCache().get(CACHE_RPTSPECFIELD_MAP);
		}

		// no spec fields are defined at all
		if (hmRptSpec == null)
			return null;

		// For example reportid 12 is looked up under the key "12"; a report with no spec field
		// gives null.
		ReportSpecFieldDTO specfield = (ReportSpecFieldDTO) hmRptSpec
				.get(String.valueOf(reportid));
		return specfield;
	}

	public List findAllReport() throws AppException {
		return this.find("from ReportDTO rpt order by rpt.reportid");
	}

	public List findAllReportType() throws AppException {

		return this.find("from ReportTypeDTO type order by type.reporttypeid");
	}

	public List findAllReportParameter() throws AppException {

		return this.find("from RptParameterDTO r order by r.parameterid");
	}

	public List findAllReportParamInterFace() throws AppException {

		return this
				.find("from RptParamInterFaceDTO r order by r.rptparamuiid");
	}

	/**
	 * Returns the first matching row, or null when the id matches nothing.
	 */
	public ReportDTO getRpt(Integer rptid) throws AppException {
		List list = this.findByNamedParam("from ReportDTO r "
				+ "where r.reportid=:reportid", "reportid", rptid);
		if (list != null && !list.isEmpty())
			return (ReportDTO) list.get(0);
		else
			return null;
	}

	public ReportTypeDTO getRptType(Integer rptTypeid) throws AppException {

		List list = this.findByNamedParam("from ReportTypeDTO t"
				+ " where t.reporttypeid=:rpttypeid", "rpttypeid", rptTypeid);
		if (list != null && !list.isEmpty())
			return (ReportTypeDTO) list.get(0);
		else
			return null;
	}

	public RptParamInterFaceDTO findRptParamInterFaceById(String rptparamuiid)
			throws AppException {
		List list = this.findByNamedParam("from RptParamInterFaceDTO f"
				+ " where f.rptparamuiid=:rptparamuiid", "rptparamuiid",
				rptparamuiid);
		if (list != null && !list.isEmpty())
			return (RptParamInterFaceDTO) list.get(0);
		else
			return null;
	}

	public ReportDTO createReport(ReportDTO report) {
		this.save(report);
		return report;
	}

	public ReportTypeDTO createReportType(ReportTypeDTO reporttype) {
		this.save(reporttype);
		return reporttype;
	}

	public ReportDTO updateReport(ReportDTO report) {

		// After saving, removes every parameter row whose report id is null, which includes rows
		// left detached from any report.
		this.saveOrUpdate(report);

		// 删除未关联报表的参数
		delete("from RptParameterDTO f where f.rptid is null");

		return report;
	}

	public List updateReportType(List reporttypeList) {
		this.saveOrUpdateAll(reporttypeList);
		return reporttypeList;
	}

	/**
	 * Child rows are deleted first, each matched on the report id bound as an integer, and the
	 * report row goes last.
	 */
	public void deleteReport(ReportDTO report) {
		this.delete("from RptParameterDTO p where p.rptid=?", report
				.getReportid(), Hibernate.INTEGER);

		this.delete("from RptParamInterFaceDTO r where r.reportid=?", report
				.getReportid(), Hibernate.INTEGER);
		this.delete("from RptAuthorDTO a where a.reportid=?", report
				.getReportid(), Hibernate.INTEGER);
		this.delete(report);
	}

	public void deleteReportType(ReportTypeDTO reporttype) {
		this.delete(reporttype);
	}

	/**
	 * Runs the given SQL on the session's JDBC connection and copies columns 1 to 3 of each row,
	 * as strings, into a ParameterDTO; the query must return at least three columns.
	 */
	public List findValueInfoBySql(String sql) throws AppException {
		Session session = this.getSession();

		List list = new ArrayList();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		ParameterDTO parameterDTO = null;
		try {

			con = session.connection();
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {

				parameterDTO = new ParameterDTO();
				parameterDTO.setParameter1(rs.getString(1));
				parameterDTO.setParameter2(rs.getString(2));
				parameterDTO.setParameter3(rs.getString(3));
				list.add(parameterDTO);
			}
		} catch (Exception e) {
			// Any failure while preparing, running or reading the query is reported as an
			// AppException with code 210001.
			throw new AppException("210001", "数据库操作错误", "数据库操作错误");
		} finally {
			// The nested finally closes the statement even when closing the result set throws; the
			// connection is not closed here because it belongs to the session.
			try {
				try {
					if (rs != null)
						rs.close();
				} finally {
					if (ps != null)
						ps.close();
				}
			} catch (SQLException e1) {
				throw new AppException("210001", "数据库关闭操作错误", "数据库关闭操作错误");
			}
		}
		return list;
	}

	public List findReporTypeDTOByAcctSysTypeId(Integer iAcctSysTypeId)
			throws AppException {
		return this
				.findByNamedParam(
						"from ReportTypeDTO reportType where reportType.acctsystypeid=:acctsystypeid",
						"acctsystypeid", String.valueOf(iAcctSysTypeId));
	}

	/**
	 * Keeps only reports that match otherId and whose type has the given system code, found
	 * through two queries joined in memory.
	 */
	public List findReportByOtherId(String otherId, String systemCode)
			throws AppException {
		List types = this.findByNamedParam(
				"from ReportTypeDTO type where type.systemcode = :systemcode",
				"systemcode", String.valueOf(systemCode));
		Set typeIds = new HashSet();
		if (types != null) {
			Iterator typeIt = types.iterator();
			while (typeIt.hasNext()) {
				ReportTypeDTO type = (ReportTypeDTO) typeIt.next();
				typeIds.add(type.getReporttypeid());
			}
		}

		List reports = this.findByNamedParam(
				"from ReportDTO rpt where rpt.otherid = :otherid", "otherid",
				String.valueOf(otherId));
		List result = new ArrayList();
		if (reports != null) {
			Iterator rptIt = reports.iterator();
			while (rptIt.hasNext()) {
				ReportDTO rpt = (ReportDTO) rptIt.next();
				// For example, type ids {3, 7} and reports of types 3, 9 and null keep only the
				// type-3 report; a report without a type id is always dropped.
				if (rpt.getReporttypeid() != null
						&& typeIds.contains(rpt.getReporttypeid()))
					result.add(rpt);
			}
		}
		return result;
	}

	public RptParamInterFaceDTO createRptParamInterFace(
			RptParamInterFaceDTO rptParamInterFace) throws AppException {
		this.save(rptParamInterFace);
		return rptParamInterFace;
	}

	public List createRptParamInterFace(List rptParamInterFaces,
			ReportDTO report) throws AppException {

		// Replaces the report's interface rows: the existing ones are deleted first, so an empty
		// or null list leaves the report with none and returns null.
		List list = findReportParamInterFaceByReportId(new StringBuffer().append(report.getReportid()).toString());
		if (list != null) {
			deleteRptParamInterFace(list);
		}

		if (rptParamInterFaces == null || rptParamInterFaces.isEmpty())
			return null;
		else {

			Iterator it = rptParamInterFaces.iterator();
			while (it.hasNext()) {
				RptParamInterFaceDTO rptParamInterFace = (RptParamInterFaceDTO) it
						.next();
				this.createRptParamInterFace(rptParamInterFace);

			}
			return rptParamInterFaces;
		}
	}

	public List findReportParameterByReportId(String reportid)
			throws AppException {

		return this.findByNamedParam("from RptParameterDTO r "
				+ "where r.rptid =:reportid", "reportid", reportid);
	}

	public List findReportParamInterFaceByReportId(String reportid)
			throws AppException {
		// Rows come ordered by their top and then left control position, so callers get them in
		// screen order.
		return this
				.findByNamedParam(
						"from RptParamInterFaceDTO r where r.reportid =:reportid order by controltop,controlleft",
						"reportid", reportid);
	}

	public List findReportByAcctSysType(Integer iAcctSysTypeId)
			throws AppException {

		// Matches otherid ACCOUNTVCH in upper or lower case only, and needs a report type with the
		// given account-system type id.
		StringBuffer buffer = new StringBuffer();
		buffer
				.append("from ReportDTO rpt where (rpt.otherid = 'ACCOUNTVCH' or rpt.otherid = 'accountvch')");
		buffer
				.append(" and exists (from ReportTypeDTO type where type.acctsystypeid=:acctsystypeid");
		buffer.append(" and rpt.reporttypeid = type.reporttypeid )");
		return this.findByNamedParam(buffer.toString(), "acctsystypeid",
				iAcctSysTypeId);
	}

	public ReportTypeDTO findRptTypeById(Object rptTypeId) throws AppException {

		List list = this
				.findByNamedParam(
						"from ReportTypeDTO reportType where reportType.reporttypeid=:reporttypeid",
						"reporttypeid", rptTypeId);
		if (list == null || list.size() == 0)
			return null;
		else
			return (ReportTypeDTO) list.get(0);

	}

	public void deleteRptParamInterFace(List rptParamInterFaces)
			throws AppException {
		this.deleteAll(rptParamInterFaces);
	}

	/**
	 * 根据系统编号查找报表
	 */
	public List findAllReportBySystemCode(String systemcode)
			throws AppException {
		// The exists subquery keeps a report only when its type row carries the given system code.
		StringBuffer buffer = new StringBuffer();
		buffer.append("from ReportDTO rpt where");
		buffer
				.append(" exists (from ReportTypeDTO type where type.systemcode=:systemcode");
		buffer.append(" and rpt.reporttypeid = type.reporttypeid )");
		return this.findByNamedParam(buffer.toString(), "systemcode",
				systemcode);
	}

	/**
	 * Refreshing after the save keeps the cached spec-field map in step with the database.
	 */
	public List updateReportSpecField(List specs) throws AppException {
		this.saveOrUpdateAll(specs);

		refreshRptSpecfield();
		return specs;
	}

	public ReportSpecFieldDTO updateReportSpecField(ReportSpecFieldDTO spec)
			throws AppException {
		this.saveOrUpdate(spec);

		refreshRptSpecfield();
		return spec;
	}

	/**
	 * 更新报表参数
	 */
	public void updateReportParameter(String reportid, List params)
			throws AppException {
		// Old parameters are always deleted, with the id bound as a string, so a null or empty
		// list simply clears the report's parameters.
		this.delete("from RptParameterDTO r where r.rptid=?", reportid,
				Hibernate.STRING);

		if (params == null || params.size() == 0)
			return;

		this.saveAll(params);
	}

}
