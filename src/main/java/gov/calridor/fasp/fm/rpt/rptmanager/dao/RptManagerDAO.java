/*
 * Reads and writes the report-manager tables for reports, report types, parameter rows,
 * parameter-interface rows, controls and special-field rows. It mixes Hibernate queries inherited
 * from CommonHibernateDAOSupport with raw JDBC on the session's connection. Batch copy, batch
 * delete, logic-table and rule maintenance, and parameter copying are handed to database stored
 * procedures, whose failures are rethrown as AppException code 101006, or 101003 when closing the
 * statement fails. Report types and amount units live in the shared cache from getCache().
 * getRptType fills a String-keyed map lazily through loadFmRptType, and createReportType,
 * deleteReportType and updateReportType all go through updateFmRptCache, which evicts the cached
 * entry and, except on removal, reloads it.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ControllDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ParameterDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * <p>文件描述：报表管理模块DAO类</p>
 */
public class RptManagerDAO extends CommonHibernateDAOSupport implements IRptManagerDAO{
    /**
     * 方法描述：存放报表金额单位缓存key
     */
    private final String CACHE_RPTAMTUNIT_LIST = "rpt.amtunit.list";
    /**
     * 方法描述：存放报表类别的缓存key
     */
    private final String FM_CACHE_REPORTTYPE = "fm.cache.reporttype";

    /**
     * 方法描述：缓存更新标识常量
     */
    private final int FM_CACHE_UPDATE = 0;
    /**
     * 方法描述：缓存移除标识 常量
     */
    private final int FM_CACHE_REMOVE = 1;

    /**
     * Passes both id strings unchanged to BatchCopyReport; nothing here splits or checks them, so
     * any splitting of several ids happens inside the procedure.
     */
    public void batchCopyReport(String reportids, String acctsystypeids) throws AppException{
        //获取spring托管session
        Session session = this.getSession();

        Connection con = null;
        CallableStatement proc = null;
        String sql="{call PKG_RptBatchProc.BatchCopyReport(?,?) }";
        try {
            // The JDBC connection is taken from the Hibernate session instead of being opened
            // here, so the call runs on the session's connection and only the statement is closed
            // in finally.
            con = session.connection();

            proc = con.prepareCall(sql);
            proc.setString(1, reportids);
            proc.setString(2, acctsystypeids);

            proc.executeUpdate();

        } catch (Exception e) {
            // Any Exception, not only SQLException, ends up as code 101006 with the driver message
            // as the detail text.
            throw new AppException("101006", e.getMessage(),"存储过程执行失败");
        } finally {
            if (proc != null)
                try {
                    proc.close();
                } catch (SQLException e) {
                    // A close failure thrown from finally replaces any 101006 exception already
                    // leaving the try block, because Java drops the pending exception when finally
                    // throws.
                    throw new AppException("101003", e.getMessage(),"存储过程关闭操作错误");
                }
        }
    }

    /**
     * Same pattern as batchCopyReport, but calls BatchDeleteReport with the two id strings.
     */
    public void batchDeleteReport(String reportids, String acctsystypeids) throws AppException {
        Session session = this.getSession();

        Connection con = null;
        CallableStatement proc = null;
        String sql="{call PKG_RptBatchProc.BatchDeleteReport(?,?)}";
        try {
            con = session.connection();

            proc = con.prepareCall(sql);
            proc.setString(1, reportids);
            proc.setString(2, acctsystypeids);

            proc.executeUpdate();
        } catch (Exception e) {
            throw new AppException("101006", e.getMessage(),"存储过程执行失败");
        }finally {
            if (proc != null)
                try {
                    proc.close();
                } catch (SQLException e) {
                    throw new AppException("101003", e.getMessage(),"存储过程关闭操作错误");
                }
        }

    }

    /**
     * Counts reports in any report type of the given account system type whose code equals
     * reportCode, leaving out the report whose id is reportId; a result above zero means another
     * report already uses the code.
     */
    public Integer checkRecportCodeExist(final Integer acctSystypeId,final String reportCode,final Integer reportId) throws AppException{
        return (Integer)execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                int num = 0;
                StringBuffer sql = new StringBuffer("SELECT COUNT(1) FROM t_rpttype a, t_rptmanager b ");
                // The pair reportid > x OR reportid < x acts as a not-equal test that skips the
                // report being edited; for example, editing report 15 with code A01 while report
                // 22 also has A01 gives 1, and report 15 alone gives 0.
                sql.append(" WHERE a.reporttypeid = b.reporttypeid AND (b.reportid > :reportid OR b.reportid < :reportid) ")
                        .append("AND a.acctsystypeid = :acctsystypeid AND b.reportcode = :reportCode");
                // Plain JDBC is used inside the callback, so the :name markers are bound by
                // position, not by name; :reportid occurs twice and therefore takes indexes 1 and
                // 2.
                Connection con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql.toString());
                try{
                // A null reportId binds 0, which excludes nothing unless a report has id 0, so
                // every report with the code is counted.
                if(null != reportId){
                    ps.setInt(1, reportId.intValue());
                    ps.setInt(2, reportId.intValue());
                }else{
                    ps.setInt(1, 0);
                    ps.setInt(2, 0);
                }
                // acctSystypeId must not be null; unboxing it throws NullPointerException, which
                // leaves the callback before the query runs.
                ps.setInt(3, acctSystypeId.intValue());
                ps.setString(4, reportCode);
                ResultSet rs = ps.executeQuery();
                if(rs.next()){
                    num = rs.getInt(1);
                }
                rs.close();
                }finally{
                // Closing the statement also closes its ResultSet under JDBC rules, which covers
                // the path where an exception skips rs.close().
                ps.close();
                }
                return new Integer(num);
            }
        });
    }

    /**
     * Counts reports using reportCode whose type shares an account system type with the type
     * reportTypeId; t_rpttype is joined twice, b for each report's type and c for the given type,
     * so the account system type is found from the type id instead of being passed in.
     */
    public Integer checkRecportCodeExistByType(final Integer reportTypeId,final String reportCode,final Integer reportId) throws AppException {
        return (Integer)execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                int num = 0;
                StringBuffer sql = new StringBuffer("SELECT count(1) FROM t_rptmanager a, t_rpttype b, t_rpttype c");
                sql.append(" WHERE b.acctsystypeid = c.acctsystypeid AND a.reporttypeid = b.reporttypeid")
                        .append(" AND a.reportid <> :reportid AND a.reportcode = :reportCode AND c.reporttypeid = :typeid ");
                Connection con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql.toString());
                try{
                // A null reportId binds 0 for the <> test, so all reports with the code in that
                // account system type are counted.
                if(null != reportId){
                    ps.setInt(1, reportId.intValue());
                }else{
                    ps.setInt(1, 0);
                }

                ps.setString(2, reportCode);
                // reportTypeId is unboxed without a null check and throws NullPointerException
                // when null.
                ps.setInt(3, reportTypeId.intValue());

                ResultSet rs = ps.executeQuery();
                if(rs.next()){
                    num = rs.getInt(1);
                }
                rs.close();
                }finally{
                ps.close();
                }
                return new Integer(num);
            }
        });

    }

    /**
     * The report must carry a non-null id, read with intValue(); paramstr is forwarded unchanged
     * as the second procedure argument.
     */
    public void createLogicTable(ReportDTO report, String paramstr) throws AppException {
        Session session = getSession();
        Connection con = null;
        CallableStatement proc = null;
        String sql = "{call PKG_RptBatchProc.CreateLogicTable(?,?)}";
        try {
            con = session.connection();
            proc = con.prepareCall(sql);
            proc.setInt(1, report.getReportid().intValue());
            proc.setString(2, paramstr);
            proc.executeUpdate();
        } catch(Exception e){
            throw new AppException("101006", e.getMessage(),"存储过程执行失败");
        }finally{
            if(proc != null){
                try{
                    proc.close();
                }catch(SQLException e){
                    throw new AppException("101003", e.getMessage(),"存储过程关闭操作错误");
                }
            }
        }

    }
    public ReportDTO createReport(ReportDTO report) {
        save(report);
        return report;
    }
    public ReportTypeDTO createReportType(ReportTypeDTO reporttype){
        // getReporttypeid() is read right after save for the cache refresh, so the id must be set
        // by then; a null id throws NullPointerException after the row has been saved.
        save(reporttype);
        //更新缓存
        this.updateFmRptCache(reporttype.getReporttypeid().intValue(),FM_CACHE_UPDATE);
        return reporttype;
    }
    /**
     * Replaces the report's whole set of parameter-interface rows: the existing ones are loaded
     * and deleted, then each new row is saved, and the same list is returned.
     */
    public List createRptParamInterFace(List rptParamInterFaces, ReportDTO report) throws AppException {
        // The id is turned into text with +"", so a report with a null id looks up the string
        // "null".
        List list = this.findReportParamInterFaceByReportId(report.getReportid()+"");
        if(list!=null) this.deleteRptParamInterFace(list);
        // This return comes after the delete, so a null or empty list clears every interface row
        // of the report and yields null.
        if(rptParamInterFaces==null||rptParamInterFaces.isEmpty())
            return null;
        int i=1;
        for(Iterator it=rptParamInterFaces.iterator();it.hasNext();){
            RptParamInterFaceDTO rptParamInterFace=(RptParamInterFaceDTO)it.next();
            // Missing coaorderno values take the row's 1-based position, and i advances for every
            // row; with three rows where only the second has 7, the numbers become 1, 7 and 3.
            if(rptParamInterFace.getCoaorderno()==null)
                rptParamInterFace.setCoaorderno(new Integer(i+""));
            // Each row goes through the single-object overload, which saves it and returns it.
            this.createRptParamInterFace(rptParamInterFace);
            i++;
        }
        return rptParamInterFaces;
    }
    /**
     * A null list leaves existing controls untouched, while any non-null list, even an empty one,
     * first deletes every control of rptid, so an empty list clears them.
     */
    public void createRptControl(List rptControl, String rptid) throws AppException {
        if(rptControl!=null)
            deleteControl(rptid);
        else
            return;
        for(Iterator it=rptControl.iterator();it.hasNext();){
            ControllDTO controllDTO=(ControllDTO)it.next();
            // Each ControllDTO is saved as given; its reportid is not set here, so the caller must
            // fill it to match rptid.
            save(controllDTO);
        }
    }
    public void deleteControl(String rptid){
        // rptid is parsed with new Integer, so a null or non-numeric string throws
        // NumberFormatException before anything is deleted.
        this.delete("from ControllDTO c where c.reportid=?",new Integer(rptid),Hibernate.INTEGER);
    }
    public RptParamInterFaceDTO createRptParamInterFace(RptParamInterFaceDTO rptParamInterFace) throws AppException {
        save(rptParamInterFace);
        return rptParamInterFace;
    }
    public void deleteLogicTable(ReportDTO report) throws AppException {

        Session session = getSession();
        Connection con = null;
        CallableStatement proc = null;
        String sql = "{call PKG_RptBatchProc.DeleteLogicTable(?)}";
        try {
            con = session.connection();
            proc = con.prepareCall(sql);
            // The report id is unboxed without a check, so the report must already have one.
            proc.setInt(1, report.getReportid().intValue());
            proc.executeUpdate();
        } catch (Exception e) {
            throw new AppException("101006", e.getMessage(),"存储过程执行失败");
        }finally{
            if(proc != null){
                try{
                    proc.close();
                }catch(SQLException e){
                    throw new AppException("101003", e.getMessage(),"存储过程关闭操作错误");
                }
            }
        }

    }
    /**
     * Rows that point at the report are removed before the report itself: parameters matched on
     * rptid, parameter-interface rows and author rows; control rows are not deleted here.
     */
    public void deleteReport(ReportDTO report) {
        delete("from RptParameterDTO p where p.rptid=?", report.getReportid(), Hibernate.INTEGER);
        delete("from RptParamInterFaceDTO r where r.reportid=?", report.getReportid(), Hibernate.INTEGER);
        delete("from RptAuthorDTO a where a.reportid=?", report.getReportid(), Hibernate.INTEGER);
        delete(report);
    }
    /**
     * After the delete, the cache is refreshed with FM_CACHE_REMOVE so the type is only evicted,
     * not read back from the database.
     */
    public void deleteReportType(ReportTypeDTO reporttype){
        delete(reporttype);
        //更新缓存
        this.updateFmRptCache(reporttype.getReporttypeid().intValue(),FM_CACHE_REMOVE);
    }
    public void deleteRptParamInterFace(List rptParamInterFaces) throws AppException {
        deleteAll(rptParamInterFaces);
    }
    /**
     * isDelAll is passed as an int along with tablecode and params; how DeleteRule uses the flag
     * is up to the procedure.
     */
    public void deleteRule(String tablecode, String params, int isDelAll) throws AppException {
        Session session = getSession();
        Connection con = null;
        CallableStatement proc = null;
        String sql = "{call PKG_RptBatchProc.DeleteRule(?, ?, ?)}";
        try {
            con = session.connection();
            proc = con.prepareCall(sql);
            proc.setString(1, tablecode);
            proc.setString(2, params);
            proc.setInt(3, isDelAll);
            proc.executeUpdate();
        } catch (Exception e) {
            throw new AppException("101006", e.getMessage(),"存储过程执行失败");
        }finally{
            if(proc != null){
                try{
                    proc.close();
                }catch(SQLException e){
                    throw new AppException("101003", e.getMessage(),"存储过程关闭操作错误");
                }
            }
        }

    }

    /**
     * 方法描述：获取预算报表所有数据
     * @return List
     * @throws AppException
     */
    public List findAllReport() throws AppException {
        return find("from ReportDTO rpt order by rpt.reportid");
    }

    /**
     * 方法描述：获取报表金额单位，如无则加载到缓存中
     * @return List
     * @throws AppException
     * @see gov.calridor.fasp.fm.rpt.rptmanager.dao.IRptManagerDAO#findAllReportAmtUnit()
     */
    public List findAllReportAmtUnit() throws AppException {
        // On a cache miss, loadRptAmtUnit queries every RptAmtUnitDTO row and stores the list,
        // then the cache is read again so the loaded list is returned.
        List arrRptAmtUnit = (List)CommonHibernateDAOSupport.getCache().get(CACHE_RPTAMTUNIT_LIST);
        if( arrRptAmtUnit==null) {
            loadRptAmtUnit();
            arrRptAmtUnit = (List)CommonHibernateDAOSupport.getCache().get(CACHE_RPTAMTUNIT_LIST);
        }
        return arrRptAmtUnit;
    }



    /**
     * 通过模块系统代码查找所有关联的预算报表，并返回
     * return:where reporttype.reporttypeid=report.reporttypeid and  systemcode={systemcode}
     * */
    public List findAllReportBySystemCode(String systemcode) throws AppException {

        // The exists subquery keeps reports whose report type has the given systemcode and returns
        // only ReportDTO rows, not type columns.
        StringBuffer buffer = new StringBuffer();
        buffer.append("from ReportDTO rpt where");
        buffer.append(" exists (from ReportTypeDTO type where type.systemcode=:systemcode");
        buffer.append(" and rpt.reporttypeid = type.reporttypeid )");
        return findByNamedParam(buffer.toString(),"systemcode",systemcode);
    }
    /**
     * 查询所有的报表参数
     *
     * @return List
     * @throws AppException
     */
    public List findAllReportParameter() throws AppException {
        return find("from RptParameterDTO r order by r.parameterid");
    }


    /**
     * 加载结果报表参数界面定义表数据列表
     *
     * @return List
     * @throws AppException
     */
    public List findAllReportParamInterFace() throws AppException {
        return find("from RptParamInterFaceDTO r order by r.rptparamuiid");
    }

    /**
     * 方法描述：加载所有报表类别数据
     * @return List
     */
    public List findAllReportType() throws AppException {
        List rptTypes = find("from ReportTypeDTO type order by type.reporttypeid");
        return rptTypes;
    }

    public int findMenuid(String menucode) throws AppException {
        Session session = this.getSession();
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        int menuid = 0;
        // upper() on both sides makes the menu code match case-insensitive.
        String sql = "select menuid from t_pubmenu  where upper(code)=upper(?)";
        try {
            con = session.connection(); //得到数据库连接
            ps = con.prepareStatement(sql);
            ps.setString(1, menucode);
            rs = ps.executeQuery();
            // The first row's menuid is returned, or 0 when no menu matches; with duplicate codes,
            // whichever row the database returns first wins.
            if(rs.next()){
                menuid = rs.getInt("menuid");
            }
        } catch(Exception e){
            // Any failure becomes 210001 with a fixed message; the text of the caught exception is
            // not used.
            throw new AppException("210001", "数据库操作错误","数据库操作错误");
        }finally{
            try{
                // The nested try/finally closes ps even when closing rs throws; either close
                // failure becomes 210001.
                try{
                    if(rs != null)
                        rs.close();
                }finally{
                    if(ps != null)
                        ps.close();
                }
            }catch(SQLException e){
                throw new AppException("210001", "数据库关闭操作错误","数据库关闭操作错误");
            }
        }
        return menuid;
    }

    public List findReportByAcctAndMenu(String acctsyscode, String menucode) throws AppException {
        // Queries report-to-menu relation rows, adding the account system code condition only when
        // acctsyscode is non-null.
        StringBuffer buffer = new StringBuffer("from RptRelationDTO rpt where rpt.menucode = ");
        buffer.append(":menucode");
        if(acctsyscode!=null){
            buffer.append(" and rpt.sysaccttypecode = "+":acctsyscode");
            String[] parms={"menucode","acctsyscode"};
            // String.valueOf turns a null menucode into the text "null", so the query then looks
            // for that literal code instead of failing.
            Object[] values={String.valueOf(menucode),acctsyscode};
            return findByNamedParam(buffer.toString(), parms, values);
        }

        return findByNamedParam(buffer.toString(), "menucode", String.valueOf(menucode));
    }


    /**
     * 方法描述：根据系统参数表的值查找
     * @return List
     * @throws AppException
     */
    public List findReportByAcctSysType(Integer iAcctSysTypeId) throws AppException{
        StringBuffer buffer = new StringBuffer();
        // Only the two spellings ACCOUNTVCH and accountvch of otherid match; mixed-case values are
        // skipped.
        buffer.append("from ReportDTO rpt where (rpt.otherid = 'ACCOUNTVCH' or rpt.otherid = 'accountvch')");
        //从报表类别定义表里查询出与参数值匹配的预算报表
        buffer.append(" and exists (from ReportTypeDTO type where type.acctsystypeid=:acctsystypeid");
        buffer.append(" and rpt.reporttypeid = type.reporttypeid )");
        return findByNamedParam(buffer.toString(), "acctsystypeid", iAcctSysTypeId);
    }

    public List findReportByCode(Integer acctSysTypeId, String reportCode) throws AppException {
        StringBuffer buffer = new StringBuffer();
        // Returns the matching report entities within the account system type and excludes no id,
        // unlike the count in checkRecportCodeExist.
        buffer.append("from ReportDTO rpt where rpt.reportcode = :reportcode");
        //从报表类别定义表里查询出与参数值匹配的预算报表
        buffer.append(" and exists (from ReportTypeDTO type where type.acctsystypeid=:acctsystypeid");
        buffer.append(" and rpt.reporttypeid = type.reporttypeid )");
        String[] parms={"reportcode","acctsystypeid"};
        Object[] values={reportCode,acctSysTypeId};
        return findByNamedParam(buffer.toString(), parms,values);
    }

    public List findReportByOtherId(String otherId, String systemCode)
            throws AppException {

        StringBuffer buffer = new StringBuffer();
        buffer.append("from ReportDTO rpt where rpt.otherid = "+":otherid");
        buffer.append(" and exists (from ReportTypeDTO type where type.systemcode = "+":systemcode");
        buffer.append(" and rpt.reporttypeid = type.reporttypeid )");
        String[] parms={"otherid","systemcode"};
        // String.valueOf turns null otherId or systemCode into the text "null" instead of failing.
        Object[] values={String.valueOf(otherId),String.valueOf(systemCode)};
        return findByNamedParam(buffer.toString(), parms, values);
    }

    public List findReportByReportId(Integer reporttypeid) throws AppException {

        // Filters reports by report type id; null or 0 returns null rather than an empty list, so
        // callers must test for null.
        if(reporttypeid == null||reporttypeid.intValue() == 0)
            return null;
        StringBuffer buffer = new StringBuffer();
        buffer.append("from ReportDTO rpt ");
        buffer.append(" where  rpt.reporttypeid = :reporttypeid ");
        return findByNamedParam(buffer.toString(), "reporttypeid", reporttypeid);
    }
    /**
     * 方法描述：根据报表类别ID和报表编码查询预算报表
     * @param reportTypeId
     * @param reportCode
     * @return
     * @throws AppException
     */
    public List findReportByTypeAndCode(Integer reportTypeId, String reportCode) throws AppException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("from ReportDTO rpt where rpt.reportcode = :reportcode and rpt.reporttypeid = :reporttypeid");
        String[] parms={"reportcode","reporttypeid"};
        Object[] values={reportCode,reportTypeId};
        return findByNamedParam(buffer.toString(), parms,values);
    }

    public List findReportByTypeId(Integer iReportTypeId) throws AppException{
        StringBuffer buffer = new StringBuffer();
        buffer.append("from ReportDTO rpt  ");
        buffer.append(" where rpt.reporttypeid=:reporttypeid");

        // Same query as findReportByReportId but without the null or zero guard, so the id is
        // passed straight to the query.
        return findByNamedParam(buffer.toString(),"reporttypeid",iReportTypeId);
    }
    /**
     * 通过报表ID，查出该报表的预算报表参数
     * @param reportid
     * @return List
     * @throws AppException
     */
    public List findReportParameterByReportId(String reportid) throws AppException{
        return findByNamedParam("from RptParameterDTO r where r.rptid =:reportid","reportid",reportid);
    }
    public List findReportParamInterFaceByReportId(String reportid) throws AppException {
        // Rows are sorted by controltop and then controlleft; createRptParamInterFace uses this
        // method to find the rows it deletes.
        return findByNamedParam("from RptParamInterFaceDTO r where r.reportid =:reportid order by controltop,controlleft","reportid",reportid);
    }

    public List findRptControlsByReportId(String reportid) throws AppException {
        return findByNamedParam("from ControllDTO r where r.reportid =:reportid","reportid",reportid);
    }

    /**
     * 根据报表ID查询该报表相关的特种处理表
     * @param reportid 报表ID
     * @return ReportSpecFieldDTO 特种处理表
     * @throws AppException
     */
    public ReportSpecFieldDTO findReportSpecFieldByReportId(Integer reportid) throws AppException {
        // get loads by primary key, so the special-field row is looked up under the report's id as
        // its key.
        ReportSpecFieldDTO specfield = (ReportSpecFieldDTO)this.get(ReportSpecFieldDTO.class, reportid);
        return specfield;
    }
    public List findReporTypeDTOByAcctSysTypeId(Integer iAcctSysTypeId) throws AppException {
        // The Integer is passed as a String through String.valueOf, so a null id becomes the text
        // "null".
        return findByNamedParam("from ReportTypeDTO reportType where reportType.acctsystypeid=:acctsystypeid","acctsystypeid",String.valueOf(iAcctSysTypeId));
    }

    public RptParamInterFaceDTO findRptParamInterFaceById(String rptparamuiid) throws AppException{
        List list =  findByNamedParam("from RptParamInterFaceDTO f where f.rptparamuiid=:rptparamuiid","rptparamuiid",rptparamuiid);
        // Only the first match is returned; null means no row has that id.
        if(list!=null&&!list.isEmpty())
            return (RptParamInterFaceDTO)list.get(0);
        return null;
    }

    /**
     * Accepts any object whose toString() is a number; a non-numeric value throws
     * NumberFormatException, and null or 0 returns null before the cached lookup in getRptType.
     */
    public ReportTypeDTO findRptTypeById(Object rptTypeId) throws AppException{
        if(rptTypeId==null)
            return null;
        Integer iRptTypeid = Integer.valueOf(rptTypeId.toString());
        if(iRptTypeid.intValue()==0)
            return null;
        return this.getRptType(iRptTypeid);
    }

    /**
     * Runs the given SQL text as it is and maps each row's first three columns, read as strings,
     * into a ParameterDTO; a query with fewer than three columns fails in getString and surfaces
     * as 210001.
     */
    public List findValueInfoBySql(String sql) throws AppException {

        Session session = this.getSession();
        List list = new ArrayList();
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        ParameterDTO parameterDTO = null;

        try {
            con = session.connection(); //得到数据库连接
            ps = con.prepareStatement(sql);
            rs = ps.executeQuery();
            while(rs.next()){
                parameterDTO = new ParameterDTO();
                parameterDTO.setParameter1(rs.getString(1));
                parameterDTO.setParameter2(rs.getString(2));
                parameterDTO.setParameter3(rs.getString(3));
                list.add(parameterDTO);
            }
        } catch(Exception e){
            throw new AppException("210001", "数据库操作错误","数据库操作错误");
        }finally{
            try{
                try{
                    if(rs != null)
                        rs.close();
                }finally{
                    if(ps != null)
                        ps.close();
                }
            }catch(SQLException e){
                throw new AppException("210001", "数据库关闭操作错误","数据库关闭操作错误");
            }
        }
        // The list is created before the query, so an empty result gives an empty list, never
        // null.
        return list;
    }

    /**
     * Always copies report parameters from sourceId to targetid through COPYRPTPARAMTER; only flag
     * 1 also copies the parameter-interface rows through COPYRPTPARAINTERFACE, and any other flag
     * copies parameters only.
     */
    public void genParamsFromReport(int flag, int sourceId, int targetid)
            throws AppException {
        Session session = this.getSession();
        Connection con = null;
        CallableStatement proc = null;
        String sql = "{ call PKG_RPTFUNCTION.COPYRPTPARAMTER (?,?) }";
        try {
            con = session.connection();
            proc = con.prepareCall(sql);
            proc.setInt(1,sourceId);
            proc.setInt(2,targetid);
            proc.executeUpdate();
        } catch(Exception e){
            throw new AppException("101006", e.getMessage(),"存储过程执行失败");
        }finally{
            try{
                if(proc != null) proc.close();
            }catch(SQLException e){
                throw new AppException("101003", e.getMessage(),"数据库关闭操作错误");
            }
        }
        // The second call runs only after the first has finished on the same session connection,
        // so if it fails the parameter copy has already run.
        if(flag==1){
            sql = "{ call PKG_RPTFUNCTION.COPYRPTPARAINTERFACE (?,?) }";
            try {
                con = session.connection();
                proc = con.prepareCall(sql);
                proc.setInt(1,sourceId);
                proc.setInt(2,targetid);
                proc.executeUpdate();
            } catch(Exception e){
                throw new AppException("101006", e.getMessage(),"存储过程执行失败");
            }finally{
                try{
                    if(proc != null) proc.close();
                }catch(SQLException e){
                    throw new AppException("101003", e.getMessage(),"数据库关闭操作错误");
                }
            }
        }
    }

    /**
     * Returns an empty string when no type row matches; a null id is bound as 0.
     */
    public String getReportTypeName(final Integer reporttypeId) throws AppException {
        return (String)execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String rpttypename = "";
                StringBuffer sql = new StringBuffer("SELECT ReportTypeName FROM t_rpttype ");
                sql.append(" WHERE  reporttypeid = :reporttypeid");
                Connection con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql.toString());
                try{
                if(null != reporttypeId){
                    ps.setInt(1, reporttypeId.intValue());
                }else{
                    ps.setInt(1, 0);
                }
                ResultSet rs = ps.executeQuery();
                if(rs.next()){
                    rpttypename = rs.getString(1);
                }
                rs.close();
                }finally{
                ps.close();
                }
                return rpttypename;
            }
        });
    }

    /** 根据编号查找预算报表
     */
    public ReportDTO getRpt(Integer rptid) throws AppException {
        // Looks the report up by id and returns the first row, or null when nothing matches.
        List list =  findByNamedParam("from ReportDTO r where r.reportid=:reportid","reportid",rptid);
        if(list!=null&&!list.isEmpty())
            return (ReportDTO)list.get(0);
        return null;
    }
    /**
     * 方法描述：根据报表类别主键获取报表类别数据
     * @param rptTypeid
     * @return
     * @throws AppException
     * @see gov.calridor.fasp.fm.rpt.rptmanager.dao.IRptManagerDAO#getRptType(java.lang.Integer)
     */
    public ReportTypeDTO getRptType(Integer rptTypeid) throws AppException {
        // Returns null when ValidateFmVoucherUtil.isNullOrZero accepts the id, before the cache is
        // touched.
        if(ValidateFmVoucherUtil.isNullOrZero(rptTypeid))
            return null;
        int iRptTypeid = rptTypeid.intValue();
        //从缓存中获取预算报表类型
        ReportTypeDTO rptType = null;
        // The cache holds a single Map under FM_CACHE_REPORTTYPE, keyed by the type id as a String
        // such as "5", not one cache entry per type.
        Map hmCacheRptType = (Map)CommonHibernateDAOSupport.getCache().get(FM_CACHE_REPORTTYPE);
        // A missing or empty map and a missing entry both lead to loadFmRptType, which fetches
        // just this type and adds it, after which the map is read again; for example, with {"3"}
        // cached, asking for 5 misses, loads 5, and returns it from {"3","5"}.
        if(ValidateFmVoucherUtil.isNullOrEmpty(hmCacheRptType)){
            loadFmRptType(iRptTypeid);
            hmCacheRptType = (Map)CommonHibernateDAOSupport.getCache().get(FM_CACHE_REPORTTYPE);
            rptType = (ReportTypeDTO)hmCacheRptType.get(String.valueOf(iRptTypeid));
        }else {
            rptType = (ReportTypeDTO)hmCacheRptType.get(String.valueOf(iRptTypeid));
            if(rptType == null){
                loadFmRptType(iRptTypeid);
                hmCacheRptType = (Map)CommonHibernateDAOSupport.getCache().get(FM_CACHE_REPORTTYPE);
                rptType = (ReportTypeDTO)hmCacheRptType.get(String.valueOf(iRptTypeid));
            }
        }
        return rptType;
    }
    /**
     * 方法描述：放入缓存中
     * @param rpttypeid
     */
    private void loadFmRptType(int rpttypeid){
        // Id 0 is ignored, which makes updateFmRptCache's loadFmRptType(0) call on removal do
        // nothing.
        if(rpttypeid==0)
            return;
        Map map = (Map)CommonHibernateDAOSupport.getCache().get(FM_CACHE_REPORTTYPE);
        String sRptType = String.valueOf(rpttypeid);
        // An id already in the map is left alone, so refreshing an entry needs the caller to
        // remove it first, as updateFmRptCache does.
        if(!ValidateFmVoucherUtil.isNullOrEmpty(map)){
            ReportTypeDTO rptType = (ReportTypeDTO)map.get(sRptType);
            if(rptType != null)
                return;
        }

        // A new map is made only when none is cached; an existing empty map is reused, and the map
        // is put back into the cache after the entry is added.
        if(map==null)
            map = new HashMap();
        // The map stores whatever get returns for this primary key under the String form of the
        // id.
        ReportTypeDTO rptType = (ReportTypeDTO)this.get(ReportTypeDTO.class,new Integer(rpttypeid));
        map.put(sRptType, rptType);
        CommonHibernateDAOSupport.getCache().put(FM_CACHE_REPORTTYPE, map);
    }

    /**
     *
     * 放入缓存中
     */
    private void loadRptAmtUnit(){
        // Every amount-unit row is cached as one list, with no ordering clause.
        List arrRptAmtUnit = this.find("from RptAmtUnitDTO");
        CommonHibernateDAOSupport.getCache().put(CACHE_RPTAMTUNIT_LIST, arrRptAmtUnit);
    }
    /**
     * 方法描述：更新缓存
     * @param rpttypeid
     * @param type
     */
    private void updateFmRptCache(int rpttypeid,int type){
        // Evicts the type's cached entry and, for FM_CACHE_UPDATE, reloads it from the database so
        // the cache matches what was just saved; FM_CACHE_REMOVE and any other type value only
        // evict.
        Map map = (Map)CommonHibernateDAOSupport.getCache().get(FM_CACHE_REPORTTYPE);
        // With no cached map, the remove branch calls loadFmRptType(0), which returns at once,
        // while the update branch loads the entry, which is removed and loaded again below, so an
        // update on a cold cache reads the type twice.
        if(ValidateFmVoucherUtil.isNullOrEmpty(map)){
            if(FM_CACHE_REMOVE==type)
                loadFmRptType(0);
            else
                loadFmRptType(rpttypeid);
            map = (Map)CommonHibernateDAOSupport.getCache().get(FM_CACHE_REPORTTYPE);
        }
        String sRptType = String.valueOf(rpttypeid);
        // For type 5 with FM_CACHE_UPDATE and {"5"} cached, the stale "5" is removed here, then
        // loadFmRptType(5) misses and stores the freshly read row.
        if(!ValidateFmVoucherUtil.isNullOrEmpty(map))
            map.remove( sRptType);
        if(FM_CACHE_REMOVE==type)
            return;
        else if(FM_CACHE_UPDATE==type)
            loadFmRptType(rpttypeid);
    }
    public ReportDTO updateReport(ReportDTO report) {

        saveOrUpdate(report);
        // After the save, parameter rows with a null rptid are deleted across all reports, not
        // just this one.
        delete("from RptParameterDTO f where f.rptid is null");
        return report;
    }
    public void updateReportParameter(String reportid, List params) throws AppException{
        // The report's existing parameters are deleted first, with reportid bound as a string, so
        // the new list replaces them; a null or empty list leaves the report with no parameters.
        delete("from RptParameterDTO r where r.rptid=?",reportid,Hibernate.STRING);
        if(params == null||params.size()==0)
            return;
        saveAll(params);
    }
    /**
     * 更新或创建表头(列表)、表尾(列表)、表瓤(列表)、正文(列表)的特种处理
     * @param specs
     * @return
     * @throws AppException
     */
    public List updateReportSpecField(List specs) throws AppException {
        saveOrUpdateAll(specs);
        return specs;
    }
    /**
     * 更新或创建表头（表瓤、表尾）特种处理
     * @param spec
     * @return ReportSpecFieldDTO 表头（表瓤、表尾）特种处理
     * @throws AppException
     */
    public ReportSpecFieldDTO updateReportSpecField(ReportSpecFieldDTO spec)
            throws AppException {
        saveOrUpdate(spec);
        return spec;
    }
    /**
     * 方法描述：更新报表类别信息
     * @param reporttypeList
     * @return
     * @see gov.calridor.fasp.fm.rpt.rptmanager.dao.IRptManagerDAO#updateReportType(java.util.List)
     */
    public List updateReportType(List reporttypeList){
        // A null or empty list returns a new empty list instead of the argument.
        if(ValidateFmVoucherUtil.isNullOrEmpty(reporttypeList))
            return new ArrayList();
        Iterator it = reporttypeList.iterator();
        while(it.hasNext()){
            ReportTypeDTO rptType = (ReportTypeDTO)it.next();
            // The cache is refreshed for each row right after its saveOrUpdate, so a null
            // reporttypeid throws NullPointerException after that row has already been saved, and
            // later rows are not processed.
            this.saveOrUpdate(rptType);
            //更新缓存
            this.updateFmRptCache(rptType.getReporttypeid().intValue(),FM_CACHE_UPDATE);
        }
        return reporttypeList;
    }
}
