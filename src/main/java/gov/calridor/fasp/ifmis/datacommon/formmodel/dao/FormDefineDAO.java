/*
 * Reads and writes form (report) model definitions through the Spring JdbcTemplate that BaseDAO
 * provides: the form master rows in t_dctable, column definitions in t_dccolumn, head rows in
 * t_dchead, table and column attribute mappings, backup records and menu entries in t_pubmenu. The
 * batch insert methods take an isSeq flag that decides whether the database makes each row id with
 * sys_guid() or the id on the DTO is bound. Methods that use a batch setter or row mapper catch
 * every Throwable and pass it on unchanged through rethrow. The istotal and totalrow updaters read
 * their codes through parseValueList, so they accept quoted, comma-separated text.
 */
package gov.calridor.fasp.ifmis.datacommon.formmodel.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.DataCommon;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormHeadDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormSQL;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * <p>
 * Title: 报表模型定义 dao类
 * </p>
 */
public class FormDefineDAO extends BaseDAO {
    /*
     * 查询报表基础信息
     */
    public List findFormAll(String product) throws AppException{
        StringBuffer sb = new StringBuffer();
        // args starts empty so the unfiltered query binds nothing; it is replaced only when a
        // product is given, e.g. "P1" gives "... from t_dctable where product=? order by ordernum"
        // with args [P1], while null or "" returns every form.
        Object[] args = new Object[0];
        sb.append("select billid,name,title,formtype,issysform,ordernum,remark,tablecode,amtunit,levelno ");
        sb.append(" from t_dctable ");
        if(product!=null&&!"".equals(product)){
            sb.append(" where product=?");
            args = new Object[] { product };
        }
        sb.append(" order by ordernum ");
        // queryForList returns one Map per row, keyed by column name.
        return getJdbcTemplate().queryForList(sb.toString(), args);
    }

    /*
     * 查询报表基础信息
     */
    public List findFormAll(String name, int formtype, String product)
            throws AppException {
        StringBuffer sb = new StringBuffer();
        List args = new ArrayList();
        sb.append("select * from t_dctable ");
        // Unlike the one-argument overload, product is always bound, so a null product binds NULL,
        // and product=NULL matches no row in SQL.
        sb.append("where product=?").append(" and ");
        args.add(product);

        // Each optional filter writes either its condition or "1=1", so the fixed " and " joins
        // stay valid, e.g. no name and formtype 0 give "where product=? and 1=1 and 1=1 order by
        // ordernum".
        if (name != null && !"".equals(name)) {
            sb.append("name like ?");
            // The % wildcards on both sides make this a substring match, so "tax" matches a form
            // named "land tax report".
            args.add("%" + name + "%");
        } else {
            sb.append("1=1");
        }
        sb.append(" and ");
        // A formtype of 0 means no type filter; any other value is written into the SQL as a
        // quoted literal, e.g. 3 becomes formtype = '3'.
        if (formtype != 0) {
            sb.append("formtype = ").append("'" + formtype + "'");
        } else {
            sb.append("1=1");
        }
        sb.append(" order by ordernum ");
        return getJdbcTemplate().queryForList(sb.toString(), args.toArray());
    }

    /**
     * 根据所属系统取报表树（产品树）
     * @param product
     * @return
     * @throws AppException
     */
    public List findQtreeFormByProduct(String product) throws AppException {
        // The aliases turn each form into a tree node: tablecode serves as both itemid and code,
        // isleaf is fixed at 1 and superitemid at 0, so the result is a flat, one-level list of
        // leaves under node 0.
        String sql = "select tablecode as itemid,name,tablecode as code,1 as isleaf,0 as superitemid from t_dctable where product=?";
        return getJdbcTemplate().queryForList(sql, new Object[] { product });
    }

    /**
     * 自动生成名字
     *
     * @return String
     */
    public String createFormName() {
        // The name is DataCommon.TABLE_DYNAMIC_PREFIX followed by the sequence value, e.g. a value
        // of 57 yields the prefix followed by "57".
        int billid = this.getDtoManager().getSequenceByName(
                "S_DCFORM_DYNAMIC");
        return DataCommon.TABLE_DYNAMIC_PREFIX + billid;
    }


    /**
     * 加载数据
     * @param product String
     * @return List
     */
    public List loadFormDefineData(String product) {
        String sqlString = "select * from t_dctable";
        // Without a product every form is returned; neither branch orders the rows, unlike
        // findFormAll.
        if (null != product && !"".equals(product)) {
            sqlString = "select * from t_dctable where product = ? ";
            return getJdbcTemplate().queryForList(sqlString, new Object[]{product});
        } else {
            return getJdbcTemplate().queryForList(sqlString);
        }
    }

    /**
     * 批量增加表单
     * @param formList
     * @throws AppException
     */
    public void batchInsertForm(final List formList, final boolean isSeq) throws AppException {
        try {
            // With isSeq the billid comes from Oracle's sys_guid() inside the SQL and its
            // placeholder disappears, so every later parameter shifts down by one; setValues skips
            // the DTO billid in that case to stay aligned.
            String sql = new StringBuffer()
                    .append("insert into t_dctable ")
                    .append(
                            "(billid,name,title,formtype,issysform,ordernum,remark,tablecode,amtunit,totalrow,product,levelno) ")
                    .append("values (")
                    .append(isSeq ? "sys_guid()" : "?")
                    .append(",?,?,?,?,?,?,?,?,?,?,?)")
                    .toString();
            // batchUpdate asks getBatchSize for the count and then calls setValues once for each n
            // from 0 to size-1.
            getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
                    public int getBatchSize() {
                        return formList.size();
                    }

                    public void setValues(PreparedStatement ps, int n) throws SQLException {
                        // Each element must be a FormDTO; any other type fails with
                        // ClassCastException, which rethrow passes on.
                        FormDTO form = (FormDTO) formList.get(n);
                        // index advances with each set call, so the order of the calls below must
                        // match the column list in the INSERT.
                        int index = 1;
                        if (!isSeq) {
                            ps.setString(index++, form.getBillid());
                        }
                        ps.setString(index++, form.getName());
                        ps.setString(index++, form.getTitle());
                        ps.setInt(index++, form.getFormtype());
                        ps.setInt(index++, form.getIssysform());
                        ps.setInt(index++, form.getOrdernum());
                        ps.setString(index++, form.getRemark());
                        ps.setString(index++, form.getTablecode());
                        ps.setInt(index++, form.getAmtunit());
                        ps.setInt(index++, form.getTotalrow());
                        ps.setString(index++, form.getProduct());
                        ps.setInt(index++, form.getLevelno());
                    }
                });
        } catch (Throwable e) {
            // rethrow throws e itself; the throw keyword only tells the compiler the method ends
            // here.
            throw rethrow( e);
        }
    }

    /**
     * 更新
     * @param form
     * @throws AppException
     */
    public void updateForm(FormDTO form) throws AppException{
        // Rows are matched by billid; tablecode, product and levelno are left as they are.
        String sql = "update t_dctable set name=?,title=?,formtype=?,issysform=?,ordernum=?,remark=?,amtunit=?,totalrow=? where billid=?";
        // The int getters are boxed because the argument array holds objects; the order matches
        // the placeholders, with billid last for the WHERE clause.
        getJdbcTemplate().update(sql, new Object[] {
                form.getName(),
                form.getTitle(),
                new Integer(form.getFormtype()),
                new Integer(form.getIssysform()),
                new Integer(form.getOrdernum()),
                form.getRemark(),
                new Integer(form.getAmtunit()),
                new Integer(form.getTotalrow()),
                form.getBillid()
        });
    }

    /**
     * 根据billid删除表单
     * @param billid
     * @throws AppException
     */
    public void deleteForm(String billid) throws AppException{
        String sql = "delete from t_dctable where billid=?";
        getJdbcTemplate().update(sql, new Object[] { billid });
    }

    /**
     * 根据表编号查询表单
     * @param tablecode
     * @return
     * @throws AppException
     */
    public Map getFormByTablecode(String tablecode) throws AppException{
        String sql = "select * from t_dctable where tablecode=?";
        // queryForMap expects exactly one row; Spring throws
        // IncorrectResultSizeDataAccessException when no form or more than one has this tablecode.
        return getJdbcTemplate().queryForMap(sql, new Object[] { tablecode});
    }

    /**
     * 依据类型查询默认字段
     * @param formType
     * @return
     * @throws AppException
     */
    public List findDefaultColumn(int formType) throws AppException{
        try {
            // Reads the default column templates kept for a form type in t_dcformtypetocol.
            String sql = "select name,columncode,datatype,maxlength,format,defaultvalue,thousand," +
                    "decimalvalue,sourceelement,elementtype,style,isdefaultcol,sourcetable from t_dcformtypetocol where formtype=?";
            // The mapper reads columns by position, so the SELECT list order must match the setter
            // order below; e.g. the twelfth column, isdefaultcol, is read as an int.
            return getJdbcTemplate().query(sql, new Object[] { new Integer(formType) }, new RowMapper() {
                public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                    // Each row becomes a FormColumnDTO rather than a Map; DTO fields not in the
                    // SELECT, such as itemid or tablecode, are not set here.
                    FormColumnDTO col = new FormColumnDTO();
                    int n = 1;
                    col.setName(rs.getString(n++));
                    col.setColumncode(rs.getString(n++));
                    col.setDatatype(rs.getString(n++));
                    col.setMaxlength(rs.getString(n++));
                    col.setFormat(rs.getString(n++));
                    col.setDefaultval(rs.getString(n++));
                    col.setThousand(rs.getString(n++));
                    col.setDecimalvalue(rs.getString(n++));
                    col.setSourceelement(rs.getString(n++));
                    col.setElementtype(rs.getString(n++));
                    col.setStyle(rs.getString(n++));
                    col.setIsdefaultcol(rs.getInt(n++));
                    col.setSourcetable(rs.getString(n++));
                    return col;
                }
            });
        } catch (Throwable e) {
            throw rethrow( e);
        }
    }

    /**
     * 增加列定义
     * @param formColumnList
     * @throws AppException
     */
    public void insertFormColumn(final List formColumnList, final boolean isSeq) throws AppException {
        try {
            // Uses the same isSeq scheme as batchInsertForm: with isSeq, itemid comes from
            // sys_guid() and the DTO itemid is skipped.
            String sql = new StringBuffer()
                    .append(
                            "insert into t_dccolumn (itemid,iskey,name,columncode,datatype,maxlength,minlength,regexp,format, ")
                    .append(
                            "defaultval,maxvalue,minvalue,thousand,decimalvalue,sourceelement,sourcetable,tablecode,elementtype, ")
                    .append(
                            "isadddetail,style,defaultrule,isdefaultcol,elementitemid,elementcode,elementname,elementisleaf,elementsuperitemid) values (")
                    .append(isSeq ? "sys_guid()" : "?")
                    .append(",?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ")
                    .toString();
            getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
                    public int getBatchSize() {
                        return formColumnList.size();
                    }

                    public void setValues(PreparedStatement ps, int n) throws SQLException {
                        FormColumnDTO col = (FormColumnDTO) formColumnList.get(n);
                        // The calls below follow the column list from iskey to elementsuperitemid;
                        // iskey, maxvalue, minvalue, isadddetail and isdefaultcol are bound as
                        // ints, the rest as strings.
                        int i = 1;
                        if (!isSeq) {
                            ps.setString(i++, col.getItemid());
                        }
                        ps.setInt(i++, col.getIskey());
                        ps.setString(i++, col.getName());
                        ps.setString(i++, col.getColumncode());
                        ps.setString(i++, col.getDatatype());
                        ps.setString(i++, col.getMaxlength());
                        ps.setString(i++, col.getMinlength());
                        ps.setString(i++, col.getRegexp());
                        ps.setString(i++, col.getFormat());
                        ps.setString(i++, col.getDefaultval());
                        ps.setInt(i++, col.getMaxvalue());
                        ps.setInt(i++, col.getMinvalue());
                        ps.setString(i++, col.getThousand());
                        ps.setString(i++, col.getDecimalvalue());
                        ps.setString(i++, col.getSourceelement());
                        ps.setString(i++, col.getSourcetable());
                        ps.setString(i++, col.getTablecode());
                        ps.setString(i++, col.getElementtype());
                        ps.setInt(i++, col.getIsadddetail());
                        ps.setString(i++, col.getStyle());
                        ps.setString(i++, col.getDefaultrule());
                        ps.setInt(i++, col.getIsdefaultcol());
                        ps.setString(i++, col.getElementitemid());
                        ps.setString(i++, col.getElementcode());
                        ps.setString(i++, col.getElementname());
                        ps.setString(i++, col.getElementisleaf());
                        ps.setString(i++, col.getElementsuperitemid());
                    }
                });
        } catch (Throwable e) {
            throw rethrow( e);
        }
    }

    /**
     * 删除列定义
     * @param tablecode
     * @throws AppException
     */
    public void deleteColumn(String tablecode) throws AppException{
        // Removes every column definition of the form; the overload below removes just one column.
        String sql = "delete from t_dccolumn where tablecode=?";
        getJdbcTemplate().update(sql, new Object[] { tablecode });
    }

    /**
     * 删除列定义
     * @param tablecode
     * @param columncode
     * @throws AppException
     */
    public void deleteColumn(String tablecode,String columncode) throws AppException{
        String sql = "delete from t_dccolumn where tablecode=? and columncode=?";
        getJdbcTemplate().update(sql, new Object[] { tablecode,columncode });
    }

    /**
     * 删除定维
     * @param tablecode
     * @throws AppException
     */
    public void deleteHead(String tablecode) throws AppException{
        // Only touches t_dchead; column definitions in t_dccolumn are removed by deleteColumn.
        String sql = "delete from t_dchead where tablecode=?";
        getJdbcTemplate().update(sql, new Object[] { tablecode });
    }

    /**
     * 删除定维
     * @param tablecode
     * @param columncode
     * @throws AppException
     */
    public void deleteHead(String tablecode, String columncode)
            throws AppException {
        String sql = "delete from t_dchead where tablecode=? and columncode=?";
        getJdbcTemplate().update(sql, new Object[] { tablecode, columncode });
    }

    /**
     * 增加定维
     * @param headList
     * @throws AppException
     */
    public void insertFormHead(final List headList, final boolean isSeq) throws AppException {
        try {
            // With isSeq, itemid comes from sys_guid() and the DTO itemid is skipped, as in the
            // other batch inserts.
            String sql = new StringBuffer()
                    .append(
                            "insert into t_dchead (itemid,name,columncode,width,grade,levelno,columnvalue,year,isaddedit,tablecode,required, ")
                    .append(
                            "ishide,isrelevance,ismust,sysyear,userobj,isedit,istotal,isleaf,superitemid) ")
                    .append(" values (")
                    .append(isSeq ? "sys_guid()" : "?")
                    .append(",?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                    .toString();
            getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
                    public int getBatchSize() {
                        return headList.size();
                    }

                    public void setValues(PreparedStatement ps, int n) throws SQLException {
                        FormHeadDTO head = (FormHeadDTO) headList.get(n);
                        // The set calls must keep the column order of the INSERT, from name
                        // through superitemid.
                        int i = 1;
                        if (!isSeq) {
                            ps.setString(i++, head.getItemid());
                        }
                        ps.setString(i++, head.getName());
                        ps.setString(i++, head.getColumncode());
                        ps.setInt(i++, head.getWidth());
                        ps.setInt(i++, head.getGrade());
                        ps.setInt(i++, head.getLevelno());
                        ps.setString(i++, head.getColumnvalue());
                        ps.setString(i++, head.getYear());
                        ps.setInt(i++, head.getIsaddedit());
                        ps.setString(i++, head.getTablecode());
                        ps.setInt(i++, head.getRequired());
                        ps.setInt(i++, head.getIshide());
                        ps.setInt(i++, head.getIsrelevance());
                        ps.setInt(i++, head.getIsmust());
                        ps.setString(i++, head.getSysyear());
                        ps.setString(i++, head.getUserobj());
                        ps.setInt(i++, head.getIsedit());
                        ps.setInt(i++, head.getIstotal());
                        ps.setInt(i++, head.getIsleaf());
                        ps.setString(i++, head.getSuperitemid());
                    }
                });
        } catch (Throwable e) {
            throw rethrow( e);
        }
    }

    /**
     * 更新定维
     * @param head
     * @throws AppException
     */
    public void updateFormHead(FormHeadDTO head) throws AppException{
        // Rows are matched by tablecode and columncode rather than itemid; grade, levelno, isleaf
        // and superitemid are not changed, while isorder is set here although the insert does not
        // write it.
        String sql = new StringBuffer()
                .append(
                        "update t_dchead set name=?,width=?,columnvalue=?,year=?,isaddedit=?,required=?, ")
                .append(
                        "ishide=?,isrelevance=?,ismust=?,sysyear=?,userobj=?,isedit=?,istotal=?,isorder=? ")
                .append("where tablecode=? and columncode=?").toString();
        getJdbcTemplate().update(sql, new Object[] {
            head.getName(),
            new Integer(head.getWidth()),
            head.getColumnvalue(),
            head.getYear(),
            new Integer(head.getIsaddedit()),
            new Integer(head.getRequired()),
            new Integer(head.getIshide()),
            new Integer(head.getIsrelevance()),
            new Integer(head.getIsmust()),
            head.getSysyear(),
            head.getUserobj(),
            new Integer(head.getIsedit()),
            new Integer(head.getIstotal()),
            new Integer(head.getIsorder()),
            head.getTablecode(),
            head.getColumncode()
        });
    }

    /**
     * 更新定维可编辑标志
     * @param list
     * @param edit
     * @throws AppException
     */
    public void batchUpdateFormHead(final List list, final int edit)
        throws AppException {
        try {
            String sql = "update t_dchead set isedit=? where tablecode=? and columncode=?";
            // Every listed head gets the same edit value.
            getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
                public int getBatchSize() {
                    return list.size();
                }

                public void setValues(PreparedStatement ps, int n) throws SQLException {
                    Map map = (Map) list.get(n);
                    ps.setInt(1, edit);
                    // Each map needs the lowercase keys "tablecode" and "columncode"; a missing
                    // key makes toString() throw NullPointerException, which rethrow passes on.
                    ps.setString(2, map.get("tablecode").toString());
                    ps.setString(3, map.get("columncode").toString());
                }
            });
        } catch (Throwable e) {
            throw rethrow( e);
        }
    }

    /**
     * 更新列定义
     * @param column
     * @throws AppException
     */
    public void updateFormColumn(FormColumnDTO column) throws AppException{
        // Matched by tablecode and columncode; those two, defaultrule and isdefaultcol are not
        // changed.
        String sql = new StringBuffer()
                .append(
                        "update t_dccolumn set iskey=?,name=?,datatype=?,maxlength=?,minlength=?,regexp=?,format=?, ")
                .append(
                        "defaultval=?,maxvalue=?,minvalue=?,thousand=?,decimalvalue=?,sourceelement=?,sourcetable=?,elementtype=?, ")
                .append(
                        "isadddetail=?,style=?,elementitemid=?,elementcode=?,elementname=?,elementisleaf=?,elementsuperitemid=? where tablecode=? and columncode=?")
                .toString();
        getJdbcTemplate()
            .update(sql, new Object[] {
                new Integer(column.getIskey()),
                column.getName(),
                column.getDatatype(),
                column.getMaxlength(),
                column.getMinlength(),
                column.getRegexp(),
                column.getFormat(),
                column.getDefaultval(),
                new Integer(column.getMaxvalue()),
                new Integer(column.getMinvalue()),
                column.getThousand(),
                column.getDecimalvalue(),
                column.getSourceelement(),
                column.getSourcetable(),
                column.getElementtype(),
                new Integer(column.getIsadddetail()),
                column.getStyle(),
                column.getElementitemid(),
                column.getElementcode(),
                column.getElementname(),
                column.getElementisleaf(),
                column.getElementsuperitemid(),
                column.getTablecode(),
                column.getColumncode()
            });
    }

    /**
     * 根据tablecode查询表单字段，where为另外添加的条件如"iskey=1"
     * @param tablecode
     * @param where
     * @return
     */
    public List getFormColumns(String tablecode, String where)
            throws AppException {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(
                    "select a.* from t_dccolumn a,t_dchead b where  a.tablecode=b.tablecode and a.columncode=b.columncode");
            sql.append(" and a.tablecode=? and b.isleaf=1 ");
            if (where != null && !"".equals(where)) {
                // where is appended as given after " and ", so it must be an SQL condition over
                // the aliases a or b, e.g. "a.iskey=1".
                sql.append(" and ").append(where);
            }
            // Ordering by the head's grade returns the columns in head order.
            sql.append(" order by b.grade asc ");

            return getJdbcTemplate().query(sql.toString(), new Object[] { tablecode },new RowMapper() {
                public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                    // FormSQL.getFormColumnDTO builds the DTO from the full a.* row.
                    return FormSQL.getFormColumnDTO(rs);
                }
            });
        } catch (Throwable e) {
            throw rethrow( e);
        }
    }

    /**
     * 根据type查询扩展属性
     * @param type
     * @return
     * @throws AppException
     */
    public List findExtendAttr(int type) throws AppException {
        // Ordering by attrid keeps the attribute list in a stable order.
        String sql = "select * from t_dcextendattr where type=? order by attrid";
        return getJdbcTemplate().queryForList(sql, new Object[] { new Integer(type) });
    }

    /**
     * 根据表单编号取扩展属性
     * @param tableCode
     * @return
     * @throws AppException
     */
    public List getAttrTableMapper(String tableCode) throws AppException {
        String sql = "select * from t_dcattrtablemapper where tablecode=?";
        return getJdbcTemplate().queryForList(sql, new Object[] { tableCode });
    }

    /**
     * 根据表单编号，字段编号取扩展属性
     * @param tableCode
     * @param columnCode
     * @return
     * @throws AppException
     */
    public List getAttrColumnMapper(String tableCode, String columnCode)
            throws AppException {
        String sql = "select * from t_dcattrcolumnmapper where tablecode=? and columncode=?";
        return getJdbcTemplate().queryForList(sql, new Object[] { tableCode, columnCode });
    }

    /**
     * 删除表单属性映射
     * @param tableCode
     * @throws AppException
     */
    public void deleteTableAttrMapper(String tableCode) throws AppException{
        String sql = "delete from t_dcattrtablemapper where tablecode=?";
        getJdbcTemplate().update(sql, new Object[] { tableCode});
    }

    /**
     * 批量增加表单属性映射
     * @param list
     * @throws AppException
     */
    public void batchInsertTableAttrMapper(final List list)
            throws AppException {
        try {
            String sql = "insert into t_dcattrtablemapper (tablecode,attrid) values (?,?)";
            getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
                    public int getBatchSize() {
                        return list.size();
                    }

                    public void setValues(PreparedStatement ps, int n)
                        throws SQLException {
                        Map map = (Map) list.get(n);
                        // Keys here are camel case, "tableCode" and "attrId", unlike
                        // batchUpdateFormHead; attrId may be a String or a Number because it is
                        // parsed from toString(), and non-numeric text throws
                        // NumberFormatException.
                        ps.setString(1, map.get("tableCode").toString());
                        ps.setInt(2,
                                Integer.parseInt(
                                        map.get("attrId").toString()));
                    }
                });
        } catch (Throwable e) {
            throw rethrow( e);
        }
    }

    /**
     * 删除字段的属性映射
     * @param tableCode
     * @param columnCode
     * @throws AppException
     */
    public void deleteColumnAttrMapper(String tableCode,String columnCode) throws AppException{
        String sql = "delete from t_dcattrcolumnmapper where tablecode=? and columncode=?";
        getJdbcTemplate().update(sql, new Object[] { tableCode,columnCode});
    }

    /**
     * 批量增加字段属性映射
     * @param list
     * @throws AppException
     */
    public void batchInsertColumnAttrMapper(final List list) throws AppException {
        try {
            String sql = "insert into t_dcattrcolumnmapper (tablecode,columncode,attrid) values (?,?,?)";
            getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
                    public int getBatchSize() {
                        return list.size();
                    }

                    public void setValues(PreparedStatement ps, int n) throws SQLException {
                        Map map = (Map) list.get(n);
                        // Same camel-case keys as the table mapper plus "columnCode"; attrId is
                        // parsed the same way.
                        ps.setString(1, map.get("tableCode").toString());
                        ps.setString(2, map.get("columnCode").toString());
                        ps.setInt(3, Integer.parseInt(map.get("attrId").toString())
                        );
                    }
                });
        } catch (Throwable e) {
            throw rethrow( e);
        }
    }

    /**
     * 把columncode更新为合及计算字段
     * @param tablecode
     * @param columncode
     * @throws AppException
     */
    public void upDcheadForm(String tablecode, String columncode) throws AppException{
        // columncode may be a quoted, comma-separated list such as "'c1','c2'", which becomes one
        // bound value per code.
        List args = parseValueList(columncode);
        StringBuffer sb = new StringBuffer().append("update t_dchead set istotal=1 where columncode in (");
        // One placeholder per value; parseValueList never returns an empty list, so "in ()" is
        // never produced. E.g. "'c1','c2'" with "'T1'" gives "in (?,?) and tablecode=?" and args
        // [c1, c2, T1].
        for (int i = 0; i < args.size(); i++) {
            sb.append(i > 0 ? ",?" : "?");
        }
        sb.append(") and tablecode=?");
        // Only the first parsed value of tablecode is used, so "'T1'" binds T1 and a null
        // tablecode binds null.
        args.add(parseValueList(tablecode).get(0));
        getJdbcTemplate().update(sb.toString(), args.toArray());
    }

    /**
     * 把columncode取消合及计算
     * @param tablecode
     * @throws AppException
     */
    public void upDcheadForm(String tablecode) throws AppException{
        String sql = "update t_dchead set istotal=0 where tablecode=?";
        // Clears the total flag on every head of the form; tablecode is unquoted the same way as
        // above.
        getJdbcTemplate().update(sql, new Object[] { parseValueList(tablecode).get(0) });
    }

    /**
     * 更新总行数
     * @param tablecode
     * @param totalRow
     * @throws AppException
     */
    public void upDctableForm(String tablecode, int totalRow) throws AppException{
        String sql = "update t_dctable set totalrow=? where tablecode=?";
        // tablecode goes through parseValueList as in upDcheadForm, so both T1 and 'T1' match the
        // same row.
        getJdbcTemplate().update(sql, new Object[] { new Integer(totalRow), parseValueList(tablecode).get(0) });
    }

    /**
     * 把表单所有的定维的排序号更新为零
     * @param tableCode 表单编号
     * @throws AppException
     */
    public void updateHeadOrderNum(String tableCode) throws AppException{
        // Resets every head of the form to order number 0.
        String sql = "update t_dchead set ordernum=0 where tablecode=?";
        getJdbcTemplate().update(sql, new Object[] { tableCode});
    }

    /**
     * 批量更新定维的排序号
     * @param tableCode
     * @param ids
     * @throws AppException
     */
    public void updateHeadOrderNum(String tableCode, final String ids[]) throws AppException{
        try {
            String sql = "update t_dchead set ordernum=? where itemid=?";
            // Heads are matched by itemid alone, and array position sets the order, e.g. ids
            // {"h7","h3"} gives h7 ordernum 1 and h3 ordernum 2.
            getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
                    public int getBatchSize() {
                        return ids.length;
                    }

                    public void setValues(PreparedStatement ps, int n) throws SQLException {
                        ps.setInt(1, n + 1);
                        ps.setString(2, ids[n]);
                    }
                });
        } catch (Throwable e) {
            throw rethrow( e);
        }
    }

    /**
     * 更新表单的主键
     * @param tableCode
     * @param columnCode
     * @return
     * @throws AppException
     */
    public int updatePrimaryKey(String tableCode,String columnCode) throws AppException{
        String sql = "update t_dctable set primarykey=? where tablecode=?";
        // Returns the number of rows updated, 0 when no form has this tableCode.
        return getJdbcTemplate().update(sql, new Object[] {columnCode,tableCode});
    }

    /**
     * 获取guid
     * @return
     * @throws AppException
     */
    public String getGuid() throws AppException{
        // Asks Oracle's dual table for sys_guid(), keeps the first 32 characters and returns them
        // as a String.
        String sql = "select substr(sys_guid(), 1, 32) as id from dual";
        return (String) getJdbcTemplate().queryForObject(sql, String.class);
    }

    /**
     * 取得产品
     * @param product
     * @return
     * @throws AppException
     */
    public Map getProductInfo(String product) throws AppException{
        String sql = "select * from t_dcproducts where products=?";
        // queryForMap expects exactly one product row and throws otherwise.
        return getJdbcTemplate().queryForMap(sql,new Object[]{product});
    }

    /**
     * 根据父ID取得最大的子菜单ID
     * @param parentId
     * @return
     * @throws AppException
     */
    public String getMenuIdMaxByParentId(String parentId) throws AppException{
        String sql = "select max(menuid) from t_pubmenu t where parentid=?";
        // max over no rows yields a single NULL, so this returns null when the parent has no child
        // menus.
        return (String)getJdbcTemplate().queryForObject(sql,new Object[]{parentId},String.class);
    }

    /**
     * 插入菜单
     * @param menuId 菜单ID
     * @param parentid 父菜单ID
     * @param code 模块编号
     * @param name 模块名称
     * @param link 链接地址
     * @param menuorder 菜单顺序号
     * @throws AppException
     */
    public void insertMenuId(String menuId,String parentid,String code,String name,String link,String menuorder) throws AppException{
        String sql = "insert into t_pubmenu (menuid,parentid,code,name,deploytag,clientmodule,righttag,appsystem,systempretag,menuorder,elementcode,levelno,isleaf,status,menutype) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
        // Apart from the ids, code, name, link (stored in clientmodule) and menuorder, every
        // column gets a fixed value: the string MENU for elementcode and constant integers for the
        // flag and level columns.
        getJdbcTemplate().update(sql,new Object[]{menuId,parentid,code,name,new Integer(1),link,new Integer(1),new Integer(3),
                new Integer(1),menuorder,"MENU",new Integer(3),new Integer(1),new Integer(2),new Integer(2)});
    }

    /**
     * 删除菜单
     * @param modelId 模型编号
     * @param code 父模块编号
     * @throws AppException
     */
    public void deleteMenuByModelId(String modelId,String code) throws AppException{
        String sql = "delete from t_pubmenu where code=? and clientmodule like ?";
        // Deletes menus under code whose clientmodule contains "modelId=" plus the id, e.g. "M1"
        // gives the pattern "%modelId=M1%".
        getJdbcTemplate().update(sql, new Object[]{code, "%modelId=" + modelId + "%"});
    }

    /**
     * 查询backup
     * @param formmodel
     * @return
     * @throws AppException
     */
    public List findBackups(String formmodel) throws AppException{
        String sql = "select backuptable from t_dctablebackup where formmodel=?";
        // One Map per backup, holding its backuptable value.
        return getJdbcTemplate().queryForList(sql,new Object[]{formmodel});
    }
    /*
     * 执行SQL语句
     */
    public void execSql(String sqls[]) throws AppException{
    	// Each string runs as its own statement in a single JDBC batch, with no bound parameters.
    	getJdbcTemplate().batchUpdate(sqls);
    }

    /**
     * 将逗号分隔的值列表（值可带单引号）拆分为各个值
     */
    private static List parseValueList(String text) {
        List values = new ArrayList();
        // A null input yields [null] so callers can always call get(0).
        if (text == null) {
            values.add(null);
            return values;
        }
        StringBuffer value = new StringBuffer();
        boolean quoted = false;
        // A quote switches quoted mode, a doubled quote inside quotes adds one quote, a comma
        // outside quotes ends a value, and whitespace outside quotes is dropped, e.g. "'a','b''c',
        // d" gives [a, b'c, d].
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                if (quoted && i + 1 < text.length() && text.charAt(i + 1) == '\'') {
                    value.append(c);
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (c == ',' && !quoted) {
                values.add(value.toString());
                value.setLength(0);
            } else if (quoted || !Character.isWhitespace(c)) {
                value.append(c);
            }
        }
        // The last value is always added, so "" gives [""] and "a," gives [a, ""].
        values.add(value.toString());
        return values;
    }

    /**
     * 原样抛出异常，不做包装
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not, is thrown
        // unchanged; the RuntimeException return type only lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
