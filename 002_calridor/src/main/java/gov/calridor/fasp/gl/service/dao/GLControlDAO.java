/*
 * Reads and writes control records whose entity class, table, relation class and relation table
 * all come from a CtrlTypeDTO, so one set of methods serves every control type by building HQL or
 * native SQL from those names. Records are linked through relation rows that carry a ctrlid and a
 * superid. Lookups attach those rows to the record, and findSubRecords finds children by matching
 * superid in the relation table. The procedure-based lookups call Oracle packages over the
 * Hibernate session's JDBC connection inside executeFind callbacks. They read the returned ref
 * cursor and turn each row into a DTO chosen by an int type code in getCtrlRecordByRS, collecting
 * results in captured lists or in a PaginationDTO rather than in the callback's return value.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.TempRelationDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.LockMode;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

import oracle.jdbc.OracleTypes;

import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate.HibernateCallback;

/**
 * Holds no per-instance state of its own; the only fields are the static type codes that choose
 * how cursor rows are mapped.
 */
public class GLControlDAO extends CommonHibernateDAOSupport implements
        IGLControlDAO
{

    /**
     * Queries the entity named by getDtoclass and returns the first record with this ctrlid, or
     * null when no row exists. Hibernate and session failures are printed and thrown on.
     */
    public CtrlRecordDTO findCtrlRecord2(int ctrlID, CtrlTypeDTO ctrlType,
            boolean lock)
    {
        CtrlRecordDTO ctrlRecord = null;
        // The alias t named here is the alias that setLockMode refers to, so the two must change
        // together.
        String sQuery = new StringBuffer("from ").append(
                ctrlType.getDtoclass())
                .append(" t WHERE t.ctrlid=:ctrlID").toString();
        List arr = null;
        try
        {
            Query query = getSession().createQuery(sQuery);
            query.setInteger("ctrlID", ctrlID);
            // LockMode.UPGRADE makes Hibernate select the row for update, so the row stays locked
            // until the surrounding transaction ends.
            if (lock)
                query.setLockMode("t", LockMode.UPGRADE);
            arr = query.list();
        } catch (DataAccessResourceFailureException e)
        {
            e.printStackTrace();
            throw e;
        } catch (HibernateException e)
        {
            e.printStackTrace();
            throw DBUtil.convertException(e);
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
            throw e;
        }
        // If several rows share the ctrlid, every row after the first is ignored.
        if ((arr != null) && (!arr.isEmpty()))
        {
            ctrlRecord = (CtrlRecordDTO)arr.get(0);
            // The type id is set before the relation lookup, and the record is returned with its
            // relations already attached.
            ctrlRecord.setCtrltypeid(ctrlType.getCtrltypeid());
            // 查询辅助表记录
            this.findCtrlRelationRecord(ctrlRecord, ctrlType);
            return ctrlRecord;
        }
        return null;
    }

    /**
     * Replaces the record's relations with every relation-entity row whose ctrlid equals the
     * record's, which may be an empty list.
     */
    public void findCtrlRelationRecord(CtrlRecordDTO ctrlRecordDTO,
            CtrlTypeDTO ctrlType)
    {
        List arr = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(new StringBuffer(" FROM ").append(
                ctrlType.getRelationclass()).toString());
        buffer.append(" WHERE ctrlid =:ctrlid");
        
        // The ctrlid is bound as its decimal text, so 42 is passed as "42".
        arr = this.getHibernateTemplate().findByNamedParam(buffer.toString(),
                "ctrlid", new StringBuffer().append(ctrlRecordDTO.getCtrlid()).toString());
        ctrlRecordDTO.setRelations(arr);
    }

    /**
     * 查找ctrlId下的一条记录，通过指定的dto.
     * 
     * @param ctrlId
     * @param ctrlType
     * @param lock
     * @return
     */
    public CtrlRecordDTO findCtrlRecord(final int ctrlId,
            final CtrlTypeDTO ctrlType, boolean lock)
    {
    	
        // Loads by primary key through the inherited load, taking an UPGRADE lock when lock is
        // true, and then fetches the relation rows with plain JDBC instead of HQL.
        CtrlRecordDTO ctrlRecord = null;
        if(lock){
            ctrlRecord = (CtrlRecordDTO)super.load(
                    ctrlType.getCtrlTypeClass(), new Integer(ctrlId),LockMode.UPGRADE);
        }else{
            ctrlRecord = (CtrlRecordDTO)super.load(
                    ctrlType.getCtrlTypeClass(), new Integer(ctrlId));
        }

        // 查询辅助表记录
        List arrCtrlRelation = executeFind(new HibernateCallback()
        {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException
            {
                // The connection belongs to the session and is not closed here; only the statement
                // and the result set are.
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                String sQuery = (new StringBuffer("SELECT * FROM "))
                        .append(ctrlType.getRelationtable())
                        .append(" t WHERE t.ctrlid =?").toString();
                // The statement is prepared before the try, so a failed prepare leaves nothing to
                // close.
                ps = con.prepareStatement(sQuery);
                try {
                ps.setInt(1, ctrlId);
                rs = ps.executeQuery();
                List result = new ArrayList();
                while (rs.next())
                {
                    // A plain CtrlRelationDTO is created first and is kept if reflective creation
                    // fails, because those exceptions are only printed.
                    CtrlRelationDTO ctrlRelation = new CtrlRelationDTO();
                    try
                    {
                        // The class name is getRelationclass appended to the package
                        // gov.calridor.fasp.gl.service.dto.sub., so that class needs a public
                        // no-argument constructor and must be a CtrlRelationDTO, or the cast
                        // fails.
                        ctrlRelation = (CtrlRelationDTO) Class
                                .forName(
                                        new StringBuffer(
                                                "gov.calridor.fasp.gl.service.dto.sub.")
                                                .append(
                                                        ctrlType
                                                                .getRelationclass())
                                                .toString()).newInstance();
                    } catch (InstantiationException e)
                    {
                        e.printStackTrace();
                    } catch (IllegalAccessException e)
                    {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    // Only these four columns are copied; any other column of the relation table
                    // stays unset on the DTO.
                    ctrlRelation.setRelationid(rs.getInt("relationid"));
                    ctrlRelation.setCtrlid(rs.getInt("ctrlid"));
                    ctrlRelation.setSuperid(rs.getInt("superid"));
                    ctrlRelation.setCtrltypeid(rs.getInt("ctrltypeid"));
                    result.add(ctrlRelation);
                }
                return result;
                } finally {
                if (rs != null) rs.close();
                ps.close();
                }
            }
        });

        // ctrltypeid and relations are set on the loaded entity only after the callback has
        // returned.
        ctrlRecord.setCtrltypeid(ctrlType.getCtrltypeid());
        ctrlRecord.setRelations(arrCtrlRelation);
        return ctrlRecord;
    }

    /**
     * 查找上级ctrlId下的所有子记录
     * 
     * @param superId
     * @param ctrlType
     * @return
     */
    public List findSubRecords(int superId, CtrlTypeDTO ctrlType)
    {
        StringBuffer buffer = new StringBuffer();
        // In this native SQL, {a.*} and {a} let Hibernate map the control table's columns onto
        // genDtoClass under alias a.
        buffer.append(new StringBuffer(" SELECT {a.*} FROM ").append(
                ctrlType.getCtrltable()).append(" {a}").toString());
        // EXISTS returns each record once even when several of its relation rows match; two
        // relation rows with superid 10 still give one record for superId 10.
        buffer.append(" WHERE EXISTS (");
        buffer
                .append(new StringBuffer("       SELECT * FROM ").append(
                        ctrlType.getRelationtable()).append(" b").toString());
        buffer.append("       WHERE b.ctrlid=a.ctrlid");
        // superId is appended as an int literal rather than bound as a parameter.
        buffer.append(new StringBuffer("       AND b.superid=").append(superId)
                .append(")").toString());
        String sql = buffer.toString();
        Query query = getSession().createSQLQuery(sql, "a",
                ctrlType.genDtoClass());
        List arr = null;
        try
        {
            arr = (List) query.list();
        } catch (HibernateException e)
        {
            e.printStackTrace();
            throw DBUtil.convertException(e);
        }

        // Every mapped record is given the control type's id.
        Iterator it = arr.iterator();
        while (it.hasNext())
        {
            CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) it.next();
            ctrlRecord.setCtrltypeid(ctrlType.getCtrltypeid());
        }
        return arr;
    }

    /**
     * 查找上级ctrlId下的所有子记录
     * @param ctrlId
     * @param ctrlType
     * @param acctId
     * @return
     */
    public List findSubRecords(int ctrlId, CtrlTypeDTO ctrlType, int acctId) throws AppException
    {
        
        StringBuffer buffer = new StringBuffer();
        
        buffer.append(new StringBuffer(" SELECT {a.*} FROM ")
                .append(ctrlType.getCtrltable())
                .append(" {a}").toString()
                );
        // Narrows the two-argument lookup to records whose account column equals acctId, using the
        // same EXISTS test on superid.
        buffer.append(new StringBuffer(" WHERE account=")
                .append(acctId).toString());
        buffer.append(" AND EXISTS (");
        buffer
                .append(new StringBuffer("       SELECT * FROM ").append(
                        ctrlType.getRelationtable()).append(" b").toString());
        buffer.append("       WHERE b.ctrlid=a.ctrlid");
        buffer.append(new StringBuffer("       AND b.superid=").append(ctrlId)
                .append(")").toString());
        
       
        String sql = buffer.toString();
        Query query = getSession().createSQLQuery(sql, "a",
                ctrlType.genDtoClass());
        List arr = null;
        try
        {
            arr = (List) query.list();
        } catch (HibernateException e)
        {
            e.printStackTrace();
            throw DBUtil.convertException(e);
        }
        return arr;
    }

    /**
     * 新增控件记录.
     */
    public void createCtrlRecord(CtrlRecordDTO ctrlRecord, CtrlTypeDTO ctrlType)
            throws AppException
    {
        // Saves only the record itself; relation rows are saved separately through
        // createCtrlRelation.
        this.getHibernateTemplate().save(ctrlRecord);
    }

    public void createCtrlRelation(List ctrlRelations, CtrlTypeDTO ctrlType)
            throws AppException
    {
        // Saves every relation in the list through the inherited saveAll.
        this.saveAll(ctrlRelations);
    }

    /**
     * 修改控件记录.
     */
    public void updateCtrlRecord(CtrlRecordDTO ctrlRecord, CtrlTypeDTO ctrlType)
    throws AppException
    {
        // Updates only the record row; relation rows are left as they are.
        this.getHibernateTemplate().update(ctrlRecord);
    }

    /**
     * 删除控件记录.
     */
    public void deleteCtrlRecord(CtrlRecordDTO ctrlRecord, CtrlTypeDTO ctrlType)
            throws AppException
    {
        // 删除控件数据表
        this.getHibernateTemplate().delete(ctrlRecord);
        // After the record is deleted, HibernateTemplate.delete(String) loads every relation
        // entity matching this HQL and deletes each one.
        String sQuery = new StringBuffer("from ").append(
                ctrlType.getRelationclass()).append(" t WHERE t.ctrlid=")
                .append(ctrlRecord.getCtrlid()).toString();
        // 删除辅助数据表
        this.getHibernateTemplate().delete(sQuery);
    }

    public PaginationDTO findCtrlRecords(CtrlTypeDTO ctrltype, String sFilter,
            PaginationDTO page, Collection sqlColl) throws AppException
    {
        // The inherited flush runs before any SQL is issued for the page.
        flush();
        Class dtoClass = ctrltype.genDtoClass();
        // A blank or whitespace-only filter becomes null, so findPageBySql gets either real filter
        // text or null.
        if (StringUtils.isEmptyTrim(sFilter))
            sFilter = null;
        // The trailing alias t lets the filter text refer to columns as t.column; String.valueOf
        // turns a null table name into the text "null".
        String tableName = new StringBuffer(String.valueOf(ctrltype.getCtrltable()))
                .append(" t ").toString();

        PaginationDTO result = this.findPageBySql(sqlColl, sFilter, page,
                tableName, null, dtoClass);
        // 放ctrltypeid
        Iterator it = result.getResult().iterator();
        // Each record on the returned page is given the control type's id.
        while (it.hasNext())
        {
            CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) it.next();
            ctrlRecord.setCtrltypeid(ctrltype.getCtrltypeid());
        }
        return result;
    }

    /**
     * 根据上级核算维度ID， 获得下级核算维度下的科目核算维度ID
     * 
     * @param ctrlId
     * @param account
     * @return
     */
    public List findTargetCtrlRecordsByAccount(int ctrlId, int account,
            String plusSQL)
    {
        // The order ctrlId, then account, fixes their positions 1 and 2 in the call; plusSQL goes
        // to position 3 and the cursor to position 4.
        int[] params = new int[]
        {
                ctrlId, account
        };
        List ctrlList = new ArrayList();
        // CTRLRECORD maps each cursor row to a CtrlRecordDTO.
        this.findCtrlByProcedure(CTRLRECORD, ctrlList,
                "PKG_GL_CTRLQUERY.P_FindTargetByAccount", params, plusSQL);
        return ctrlList;
    }

    /**
     * 根据下级核算维度ID ，获得上级核算维度下的核算维度ID
     * 
     * @param ctrlId
     * @param account
     * @param plusSQL
     * @return
     */
    public List findSourceCtrlRecordsByAccount(int ctrlId, int account,
            String plusSQL)
    {
        int[] params = new int[]
        {
                ctrlId, account
        };
        List ctrlList = new ArrayList();
        this.findCtrlByProcedure(CTRLRECORD, ctrlList,
                "PKG_GL_CTRLQUERY.P_FindSourceByAccount", params, plusSQL);
        return ctrlList;
    }

    /**
     * 根据核算维度ID， 获得 最上级核算维度的记录
     * 
     * @param ctrlId
     * @param plusSQL
     */
    public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSQL)
    {
        // With a single int, the call text becomes P_FindSourceByCtrlId(?,?,?) for ctrlId, plusSQL
        // and the cursor.
        int[] params = new int[]
        {
            ctrlId
        };
        List ctrlList = new ArrayList();
        this.findCtrlByProcedure(CTRLRECORD, ctrlList,
                "PKG_GL_CTRLQUERY.P_FindSourceByCtrlId", params, plusSQL);
        return ctrlList;
    }

    /**
     * 根据上级ctrlId ，凭证类别，查找此条件下的所有末级凭证
     * 
     * @param ctrlId
     * @param vchtypeid
     * @param plusSQL
     * @return
     */
    public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid,
            String plusSQL)
    {
        int[] params = new int[]
        {
                ctrlId, vchtypeid
        };
        List recordList = new ArrayList();
        // GLRECORD maps each cursor row to a GLRecordDTO.
        this.findCtrlByProcedure(GLRECORD, recordList,
                "PKG_GL_CTRLQUERY.P_FindTargetRecordsByCtrlId", params,
                plusSQL);
        return recordList;
    }

    /**
     * 根据末级ctrlId ,凭证类别.，查找此条件下的所有上级凭证
     */
    public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid,
            String plusSQL)
    {
        int[] params = new int[]
        {
                ctrlId, vchtypeid
        };
        List recordList = new ArrayList();
        this.findCtrlByProcedure(GLRECORD, recordList,
                "PKG_GL_CTRLQUERY.P_FindSourceRecordsByCtrlId", params,
                plusSQL);
        return recordList;
    }

    /**
     * 查找一个显示树必须的记录
     */
    public List findSourceAndTargetCtrlRecord(final int ctrlId)
            throws AppException
    {
        // The value returned by executeFind is ignored; rows are collected in this final list,
        // which the callback captures.
        final List rList = new ArrayList();
        executeFind(new HibernateCallback()
        {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException
            {
                Connection con = session.connection();
                ResultSet rs = null;
                String s = "{call PKG_GL_CTRLQUERY.P_FindSourceAndTargetByCtrlId(?,?)}";
                CallableStatement cs = con.prepareCall(s);
                try {
                cs.setInt(1, ctrlId);
                // Position 2 is an Oracle ref cursor, which is read back as a ResultSet after
                // execute.
                cs.registerOutParameter(2, OracleTypes.CURSOR);
                cs.execute();
                rs = (ResultSet) cs.getObject(2);
                while (rs.next())
                {
                    // STATTABLE maps each row to a GLStatDataDTO.
                    rList.add(getCtrlRecordByRS(STATTABLE, rs));
                }
                } finally {
                if (rs != null) rs.close();
                cs.close();
                }
                return null;
            }
        });
        return rList;
    }

    /*
     * 查找核算维度的借贷方数据
     */
    public Map findSourceAndTargetCtrlRecord(final int ctrlId,
            final int ctrlTypeId) throws AppException
    {
        // Returns a map in which key "E" holds the rows of the first cursor and key "R" the rows
        // of the second; either list may be empty.
        final Map ret = new HashMap();
        final List rList = new ArrayList();
        final List rListEx = new ArrayList();
        executeFind(new HibernateCallback()
        {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException
            {
                Connection con = session.connection();
                ResultSet rs = null;
                ResultSet rsEx = null;
                String s = "{call PKG_GL_CTRLQUERY.P_FindSrcAndTargetByCtrlIdEx(?,?,?,?)}";
                CallableStatement cs = con.prepareCall(s);
                try {
                cs.setInt(1, ctrlId);
                cs.setInt(2, ctrlTypeId);
                cs.registerOutParameter(3, OracleTypes.CURSOR);
                cs.registerOutParameter(4, OracleTypes.CURSOR);
                cs.execute();
                rs = (ResultSet) cs.getObject(3);
                rsEx = (ResultSet) cs.getObject(4);
                while (rs.next())
                {
                    // Rows of cursor 3 become GLStatDataDTO through STATTABLE_REPORT.
                    rList.add(getCtrlRecordByRS(STATTABLE_REPORT, rs));
                }
                while (rsEx.next())
                {
                    // The code 6 matches none of the named branches in getCtrlRecordByRS, so these
                    // rows fall through to TempRelationDTO.
                    rListEx.add(getCtrlRecordByRS(6, rsEx));
                }
                } finally {
                // Each cursor has its own null check, so a failure before the second cursor is
                // read still closes the first.
                if (rs != null) rs.close();
                if (rsEx != null) rsEx.close();
                cs.close();
                }
                return null;
            }
        });
        ret.put("E", rList);
        ret.put("R", rListEx);
        return ret;
    }

    /**
     * Calls a procedure whose arguments are the given ints, then plusSQL, then an out ref cursor,
     * and appends one DTO per cursor row to rList, with the DTO chosen by type.
     */
    private void findCtrlByProcedure(final int type, final List rList,
            final String procedureName, final int[] params, final String plusSQL)
    {
        executeFind(new HibernateCallback()
        {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException
            {
                Connection con = session.connection();
                ResultSet rs = null;
                StringBuffer sb = new StringBuffer(80);
                sb.append("{call ");
                sb.append(procedureName);
                sb.append("(");
                // The call text gets one placeholder per int plus two more; with two params it
                // becomes {call NAME(?,?,?,?)}.
                int paramLength = params.length;
                for (int i = 0; i < paramLength; i++)
                {
                    sb.append("?,");
                }
                sb.append("?,?)}");
                CallableStatement cs = con.prepareCall(sb.toString());
                try {

                for (int i = 0; i < paramLength; i++)
                {
                    cs.setInt(i + 1, params[i]);
                }
                // plusSQL follows the ints, and the cursor sits at paramLength + 2; with two ints
                // these are positions 3 and 4.
                cs.setString(paramLength + 1, plusSQL);
                cs.registerOutParameter(paramLength + 2, OracleTypes.CURSOR);
                cs.execute();
                rs = (ResultSet) cs.getObject(paramLength + 2);
                while (rs.next())
                {
                    rList.add(getCtrlRecordByRS(type, rs));
                }
                } finally {
                if (rs != null) rs.close();
                cs.close();
                }
                return null;
            }
        });
    }

    /**
     * 查找统计数据表结构数据内容
     */
    public void findStatDataOfCurMonth(final String tableName,
            final String hisVchTable, final String hisRecTable,
            final int currentMonth, final int toMonth, final String plusSQL,
            final PaginationDTO page)
    {
        // Runs PKG_STATFORPLAN.findStatForPlan and writes the rows, the total page count and the
        // total row count into page instead of returning them.
        executeFind(new HibernateCallback()
        {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException
            {
                Connection con = session.connection();
                ResultSet rs = null;
                String s = "{call PKG_STATFORPLAN.findStatForPlan(?,?,?,?,?,?,?,?,?)}";
                CallableStatement cs = con.prepareCall(s);
                try {

                cs.setString(1, tableName);
                cs.setString(2, hisVchTable);
                cs.setString(3, hisRecTable);
                cs.setInt(4, currentMonth);
                cs.setInt(5, toMonth);
                cs.setString(6, plusSQL);
                // When allflag is 1, 0 is sent as the row count; otherwise page.getRows() is sent,
                // with page.getCurrpage() at position 8.
                cs.setInt(7, ((page.getAllflag() == 1) ? 0 : page.getRows()));
                cs.setInt(8, page.getCurrpage());
                cs.registerOutParameter(9, OracleTypes.CURSOR);
                cs.execute();

                rs = (ResultSet) cs.getObject(9);
                List rList = new ArrayList();
                int totalPages = 0;
                int totalRows = 0;
                while (rs.next())
                {
                    GLStatDataDTO dto = new GLStatDataDTO();
                    dto.setCurbal(rs.getBigDecimal(1));
                    dto.setAmt01(rs.getBigDecimal(2));
                    dto.setAmt02(rs.getBigDecimal(3));
                    dto.setAmt03(rs.getBigDecimal(4));
                    dto.setAmt04(rs.getBigDecimal(5));
                    dto.setAmt05(rs.getBigDecimal(6));
                    // Every row carries the totals in columns 7 and 8, and the values from the
                    // last row read are kept; with no rows, both stay 0.
                    totalPages = rs.getInt(7);
                    totalRows = rs.getInt(8);
                    rList.add(dto);
                }
                page.setTotalpages(totalPages);
                page.setTotalrows(totalRows);
                // The page's result is replaced by the new list even when that list is empty.
                page.setResult(rList);
                } finally {
                if (rs != null) rs.close();
                cs.close();
                }
                return null;
            }
        });
    }

    public void findStatDataOfCurMonth(final int ctrlId,
            final String tableName, final String hisVchTable,
            final String hisRecTable, final int currentMonth,
            final int toMonth, final List rList)
    {
        // Reads the same six amount columns for a single ctrlId without paging and appends them to
        // the caller's rList.
        executeFind(new HibernateCallback()
        {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException
            {
                Connection con = session.connection();
                ResultSet rs = null;
                String s = "{call PKG_STATFORPLAN.findStatForPlanByCtrlId(?,?,?,?,?,?,?)}";
                CallableStatement cs = con.prepareCall(s);
                try {
                cs.setInt(1, ctrlId);
                cs.setString(2, tableName);
                cs.setString(3, hisVchTable);
                cs.setString(4, hisRecTable);
                cs.setInt(5, currentMonth);
                cs.setInt(6, toMonth);
                cs.registerOutParameter(7, OracleTypes.CURSOR);
                cs.execute();

                rs = (ResultSet) cs.getObject(7);
                while (rs.next())
                {
                    GLStatDataDTO statDTO = new GLStatDataDTO();
                    statDTO.setCurbal(rs.getBigDecimal(1));
                    statDTO.setAmt01(rs.getBigDecimal(2));
                    statDTO.setAmt02(rs.getBigDecimal(3));
                    statDTO.setAmt03(rs.getBigDecimal(4));
                    statDTO.setAmt04(rs.getBigDecimal(5));
                    statDTO.setAmt05(rs.getBigDecimal(6));
                    rList.add(statDTO);
                }
                } finally {
                if (rs != null) rs.close();
                cs.close();
                }
                return null;
            }
        });
    }

    /**
     * Type codes for getCtrlRecordByRS; elsewhere in this class 4 and 6 appear only as bare
     * literals.
     */
    private static final int CTRLRECORD = 1;
    private static final int GLRECORD = 2;
    private static final int STATTABLE = 3;
    private static final int STATTABLE_REPORT = 5;

    /**
     * Fills a new DTO from the current cursor row through the inherited getObjByReS. Codes 3, 4
     * and 5 all produce a GLStatDataDTO, and any code not listed, such as 6, produces a
     * TempRelationDTO.
     */
    private Object getCtrlRecordByRS(int type, ResultSet rs)
    {
        if  (type == CTRLRECORD)
        {
            CtrlRecordDTO dto = new CtrlRecordDTO();
            super.getObjByReS(rs, dto);
            return dto;
        }
        else if (type == GLRECORD)
        {
            GLRecordDTO dto = new GLRecordDTO();
            super.getObjByReS(rs, dto);
            return dto;
        }
        else if (type == STATTABLE)
        {
            GLStatDataDTO dto = new GLStatDataDTO();
            super.getObjByReS(rs, dto);
            return dto;
        }
        else if (type == 4)
        {
            GLStatDataDTO dto = new GLStatDataDTO();
            super.getObjByReS(rs, dto);
            return dto;
        }
        else if (type == STATTABLE_REPORT)
        {
            GLStatDataDTO dto = new GLStatDataDTO();
            super.getObjByReS(rs, dto);
            return dto;
        }
        else
        {
            TempRelationDTO dto = new TempRelationDTO();
            super.getObjByReS(rs, dto);
            return dto;
        }
    }
}
