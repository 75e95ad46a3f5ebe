/*
 * Reads and writes payment application records, mainly in table t_payapp, on top of the inherited
 * VouDAO helpers for paged queries, plain queries, inserts, updates and deletes. Most write
 * methods set a table name on each DTO, turn it into a HashMap with DTOUtil.Object2HashMap and
 * pass that map to a helper, which matches rows on the billid column. Workflow steps are mirrored
 * into t_payapplog: createLog copies a voucher there under the current step id, and findLog later
 * reads rows back by previous step id and puts them onto the matching workflow contexts.
 * batchUpdateData builds one parameterised UPDATE and runs every row in a single JDBC batch.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.apply.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

/**
 * 拨款申请DAO
 */
public class PayApplyDAO extends VouDAO
{

  protected int associateTag = 0;

  /**
   * 查找拨款申请数据
   * @param hqlWhere where条件
   * @param sortAttributes 排序属性
   * @param page 分页对象
   * @return PaginationDTO 分页对象
   */
  public PaginationDTO findApply(String tableName, String hqlWhere, String sortAttributes, PaginationDTO page)
  {

    // The caller's condition is placed inside the inner select on t_payapp, so the helper's own
    // where argument is null. The inner select also exposes fromctrlid under the alias ctrlid,
    // which fills ctrlid on each PayApplyDTO.
    page = super.findPageBySql(null, null, page,
      "(select t.*,t.fromctrlid as ctrlid from t_payapp t where "
      + hqlWhere + " ) t ",
      sortAttributes, PayApplyDTO.class);
    return page;

  }
  /**
   * 引入拨款申请数据
   * @param hqlWhere where条件
   * @param page 分页对象
   * @return PaginationDTO 分页对象
   */
  public PaginationDTO findPaysub(String tableName, String hqlWhere, PaginationDTO page)
  {

    // Here the caller's condition goes to the helper's where argument and filters the outer alias
    // t. The outer join keeps t_paysub rows that have no matching t_glbdgctrl record, and those
    // rows get a null ctrlid. Rows are sorted by billcode.
    page = super.findPageBySql(null, hqlWhere, page,
      "(select t.*,g.ctrlid from t_paysub t ,t_glbdgctrl g where t.fromctrlid=g.ctrlid(+)) t ",
      " billcode ", PayApplyDTO.class);
    return page;

  }
  /**
   * 通过指标控制Id查找指控计划主表
   *
   * @param formctrlid 指标控制Id
   * @return 计划主表记录集
   */
  public List findPlanByCtrlid(int formctrlid)
  {

    //指控计划主表查询语句
    String mainSql = "select * from t_glbdgctrl where ctrlid=:formctrlid";
    // The single list element is bound to the named parameter :formctrlid.
    List mainParams = new ArrayList();
    mainParams.add(new Integer(formctrlid));

    return executeQuery(mainSql, mainParams, new PayApplyDTO());

  }
  //-------------------------------
  //-- 模板方法
  //-------------------------------

  /**
   * 新增拨款申请
   *
   * @param saveList 表单数据对象列表
   * @return List 表单数据对象列表
   * @throws AppException
   */
  public List insertVou(List saveList)throws Exception
  {
    for (int i = 0; i < saveList.size(); i++)
    {
      // The table name is set on the DTO before it is converted, so the map tells insertData to
      // write into t_payapp. Each element is written back in place, so the caller gets the same
      // list with the table name set.
      VouDTO vouDTO = (VouDTO)saveList.get(i);
// 设置数据插入表名
      vouDTO.setTableName("t_payapp");
      HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
      insertData(hmVou);
      saveList.set(i, vouDTO);
    }
    return saveList;
  }

  //-------------------------------
  //-- 模板方法
  //-------------------------------

  /**
   * 批量新增申请
   *
   * @param saveList 表单数据对象列表
   * @return List 表单数据对象列表
   * @throws AppException
   */
  public List batchInsertVou(List saveList,String tableName)throws Exception
  {
    // The maps are gathered first and then sent to batchInsertData in one call with the given
    // table name. For an empty input that call still happens, with an empty list.
    List addlist = new ArrayList();
    for (int i = 0; i < saveList.size(); i++)
    {
      VouDTO vouDTO = (VouDTO)saveList.get(i);
      // 设置数据插入表名
      vouDTO.setTableName(tableName);
      HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
      saveList.set(i, vouDTO);
      addlist.add(hmVou);
    }
    super.batchInsertData(addlist,tableName);
    return saveList;
  }

  /**
   * 修改拨款申请
   * @param vouList 表单数据对象列表
   * @return 表单数据对象列表
   * @throws AppException
   */
  public List modifyVou(List vouList) throws AppException
  {

    // billid is the key column that updateData uses to find the row to change.
    String[] pkcolumn = {
                        "billid"};
    for (int i = 0; i < vouList.size(); i++)
    {
      VouDTO vouDTO = (VouDTO)vouList.get(i);
      vouDTO.setTableName("t_payapp");
      HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
      super.updateData(hmVou, pkcolumn);
      vouList.set(i, vouDTO);
    }
    return vouList;
  }

  /**
   * 批量修改拨款申请
   * @param vouList 表单数据对象列表
   * @return 表单数据对象列表
   */
  public List batchModifyVou(List vouList) throws AppException
  {
    // No table name is set on the DTOs here, because batchUpdateData takes the table directly.
    // Only the seventeen listed columns are changed. Each map must hold those keys plus billid,
    // because values are read by column name.
    List updateList = new ArrayList();
    for (int i = 0; i < vouList.size(); i++)
    {
      VouDTO vouDTO = (VouDTO)vouList.get(i);
      HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
      updateList.add(hmVou);
    }

    batchUpdateData(updateList, "t_payapp",
                          new String[] {"billstatus", "wfstatus", "userid",
                          "posttime", "poster", "creater", "realcreater",
                          "lastupdatetime", "toctrlid", "toctrltype",
                          "inditext14", "inditext17", "indinumber7", "inditext13",
                          "inditext16", "appid", "appdate"},
                          new String[] {"billid"});

    return vouList;
  }

  /**
   * 删除拨款申请
   * @param vouList 表单数据对象列表
   * @throws AppException
   */
  public void deleteVou(List vouList) throws AppException
  {

    String[] pkcolumn = {
                        "billid"};
    for (int i = 0; i < vouList.size(); i++)
    {
      VouDTO vouDTO = (VouDTO)vouList.get(i);
      vouDTO.setTableName("t_payapp");
      HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
      super.deleteData(hmVou, pkcolumn);
    }
  }

  /**
   * 删除拨款申请
   * @param where where 子句
   * @throws AppException
   */
  public void deleteApp(String where) throws AppException
  {
    // The caller must supply the whole condition, since it is appended as is after "where".
    String sqlString = "delete from t_payapp where " + where;

    getJdbcTemplate().execute(sqlString);


  }

  /**
   * 更新审核字段
   *
   * @param vouList 表单数据对象列表
   * @return null
   * @throws AppException
   */
  public List updateInspectVou(List vouList) throws AppException
  {
    // Each nullable field is stored as its string form, or as an empty string when it is null.
    // Every map therefore holds all five update columns plus billid, so every placeholder in the
    // batch gets a value. For example, an inspectresult of 1 is stored as "1".
    List updatelist = new ArrayList();
    for (int i = 0; i < vouList.size(); i++)
    {
      PayApplyDTO voucher = (PayApplyDTO)vouList.get(i);
      HashMap updateValues = new HashMap();
      if (voucher.getInspectresult() != null)
      {
        updateValues.put("inspectresult", voucher.getInspectresult() + "");
      }
      else
      {
        updateValues.put("inspectresult", "");
      }
      if (voucher.getControltypecode() != null)
      {
        updateValues.put("controltypecode", voucher.getControltypecode() + "");
      }
      else
      {
        updateValues.put("controltypecode", "");
      }
      if (voucher.getRulearray() != null)
      {
        updateValues.put("rulearray", voucher.getRulearray() + "");
      }
      else
      {
        updateValues.put("rulearray", "");
      }
      if (voucher.getLinkname() != null)
      {
        updateValues.put("linkname", voucher.getLinkname() + "");
      }
      else
      {
        updateValues.put("linkname", "");
      }
      if (voucher.getLinktel() != null)
      {
        updateValues.put("linktel", voucher.getLinktel() + "");
      }
      else
      {
        updateValues.put("linktel", "");
      }
      // billid is bound last, as the key column after the five update columns.
      updateValues.put("billid", new Integer(voucher.getBillid()));
      updatelist.add(updateValues);
    }

    batchUpdateData(updatelist, "t_payapp"
                          ,new String[] {"inspectresult", "controltypecode", "rulearray",
                          "linkname",
                          "linktel"}
                          ,new String[] {"billid"});
    // The method returns null in every case, not the updated list.
    return null;
  }

  /**
   * 批量更新数据
   * @param vouchers 要更新的数据列表
   * @param tablename 要更新的表名
   * @param updateColumns 要更新的字段数组
   * @param condition 更新表所对应的主键列数组
   * @throws AppException
   */
  public void batchUpdateData(List vouchers, String tablename,
                              final String[] updateColumns,
                              final String[] condition) throws AppException
  {
    //判断vouchers是否为空，空的话直接return
    if (vouchers == null || vouchers.size() == 0)
    {
      // A null or empty list returns before any SQL is built, so no statement is prepared.
      return;
    }
    //获取column字段数组，将更新和条件的字段组合在一起
    final String[] column = new String[updateColumns.length
            + condition.
            length];
    //遍历更新字段，构建update语句
    StringBuffer updateSql = new StringBuffer("update " + tablename +
            " set ");
    // column lists the update columns first and the key columns after them, the same order as the
    // placeholders. Example: updateColumns {"a","b"} and condition {"billid"} give "update T set
    // a=?,b=? where 1=1  and billid=?" and column {a,b,billid}.
    for (int i = 0; i < updateColumns.length; i++)
    {
      updateSql.append(updateColumns[i] + "=?,");
      column[i] = updateColumns[i];
    }
    //删除最后一个逗号
    updateSql.deleteCharAt(updateSql.length() - 1);
    // "where 1=1" lets every key condition be added with the same " and " prefix. If condition is
    // empty, the statement updates every row of the table.
    updateSql.append(" where 1=1 ");
    //遍历更新条件字段，构建update语句
    for (int i = 0; i < condition.length; i++)
    {
      updateSql.append(" and ").append(condition[i] + "=? ");
      column[i + updateColumns.length] = condition[i];
    }
    //删除最后一个空格
    if (condition.length > 0)
    {
      // The trailing space is removed only when at least one key condition was added.
      updateSql.deleteCharAt(updateSql.length() - 1);
    }
    //执行数据库操作
    final String sql = updateSql.toString();
    getJdbcTemplate().execute(
            new ConnectionCallback()
    {
      public Object doInConnection(Connection conn)throws SQLException,
              DataAccessException
      {
        // The statement is prepared on the connection that JdbcTemplate lends to the callback. The
        // finally block closes it even when adding to the batch or running it fails.
        PreparedStatement ps = conn.prepareStatement(sql);
        try
        {
        for (int i = 0; i < vouchers.size(); i++)
        {
          // Each element must be a Map keyed by column name. The inherited putValue fills the
          // parameters in the order of column, starting from offset 0.
          Map hmVoucher = (Map)vouchers.get(i);
          //赋值
          putValue(ps, hmVoucher, column, 0);
          ps.addBatch();
        }
        // All rows go to the database in one executeBatch call. The per-row update counts are
        // discarded, so a billid that matches no row goes unnoticed.
        ps.executeBatch();
        }
        finally
        {
        ps.close();
        }
        return null;
      }
    });

  }

  //-------------------------------
  //-- 模板方法
  //-------------------------------

  /**
   * 审核拨款申请时记录步骤信息
   * @param mainList Workflow的表单对象列表
   * @throws AppException
   */
  public void createLog(List mainList) throws AppException
  {
    for (int i = 0; i < mainList.size(); i++)
    {
      // The voucher is copied into t_payapplog, with logno set to the id of the context's current
      // step as a string.
      WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
      PayApplyDTO vouDTO = (PayApplyDTO)wfDTO.getVoucher();

      // 拨款日志的临时表名
      vouDTO.setTableName("t_payapplog");

      HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);

      hmVou.put("logno", wfDTO.getStep().getStepid() + "");
      insertData(hmVou);
      // The table name goes back to t_payapp because the same DTO object stays with the caller,
      // and later writes through its own table name should reach the main table.
      vouDTO.setTableName("t_payapp");
    }
  }

  //-------------------------------
  //-- 模板方法
  //-------------------------------

  /**
   * 删除拨款申请的日志
   * @param mainList Workflow的表单对象列表
   * @throws AppException
   */
  public void deleteLog(List mainList) throws AppException
  {
    for (int i = 0; i < mainList.size(); i++)
    {
      WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
      PayApplyDTO vouDTO = (PayApplyDTO)wfDTO.getVoucher();
      vouDTO.setTableName("t_payapplog");
      HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
      String[] pkcolumn = {"billid"};
      // The log rows are matched on billid alone, not on logno. After this call the DTO's table
      // name is still t_payapplog.
      super.deleteData(hmVou, pkcolumn);
    }

  }

  //-------------------------------
  //-- 模板方法
  //-------------------------------

  /**
   * 删除拨款申请
   *
   * @param vouList 表单数据对象列表
   * @return vouList List表单数据对象列表
   * @throws AppException
   */
  public List delete(List vouList) throws AppException
  {
    String[] pkcolumn = {"billid"};
    for (Iterator iter = vouList.iterator(); iter.hasNext(); )
    {
      // This does the same as deleteVou, but each element must be a PayApplyDTO, and the list is
      // returned.
      PayApplyDTO vouDTO = (PayApplyDTO)iter.next();
      vouDTO.setTableName("t_payapp");
      HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
      super.deleteData(hmVou, pkcolumn);
    }
    return vouList;
  }

  //-------------------------------
  //-- 模板方法
  //-------------------------------

  /**
   * 查询拨款申请
   * @param where where 子句
   * @return List 表单数据对象列表
   * @throws AppException
   */
  public List findVou(String where) throws AppException
  {
    List vousHm = findAllVou("t_payapp", where);
    List vousList = new ArrayList();
    for (Iterator it = vousHm.iterator(); it.hasNext(); )
    {
      // Each row map is copied onto a new PayApplyDTO by setting the property named by the
      // lowercased column key.
      HashMap map = (HashMap)it.next();
      PayApplyDTO payApplyDTO = new PayApplyDTO();
      for (Iterator iter = map.entrySet().iterator(); iter.hasNext(); )
      {
        Map.Entry entry = (Map.Entry)iter.next();
        Object key = entry.getKey();
        Object val = entry.getValue();
        try
        {
          BeanUtils.setProperty(payApplyDTO, key.toString().toLowerCase(),
                                val);
        }
        catch (Exception e)
        {
          // Any failure while setting a property is raised with this fixed message, and the
          // original exception is not kept as the cause.
          throw new AppException("不合法的对象访问!");
        }
      }
      vousList.add(payApplyDTO);
    }
    return vousList;
  }

  //-------------------------------
  //-- 方法
  //-------------------------------

  /**
   * 查询头信息
   * @param where where 子句
   * @return 信息列表
   */
  public List findAllVou(String tablename, String where)
  {
    // The table name and the condition are concatenated into the SQL, and no bind parameters are
    // passed.
    return this.executeQuery(
            " select t.* from " + tablename + " t  where " + where, null);
  }

  /**
   * 根据主表对像查找指控计划主表对像
   *
   * @param mainVouDTO 主表对像
   * @return 指控计划主表对像
   */
  public PayApplyDTO findOriDTO(PayApplyDTO mainVouDTO)
  {

    // A new empty PayApplyDTO is returned when no row has the given billid, so the caller never
    // gets null.
    PayApplyDTO mainVou = new PayApplyDTO();

    //指控计划主表查询语句
    String mainSql = "select * from t_payapp where billid=:billid";
    List mainParams = new ArrayList();
    mainParams.add(new Integer(mainVouDTO.getBillid()));

    List mainList = executeQuery(mainSql, mainParams, new PayApplyDTO());

    if (mainList != null && mainList.size() > 0)
    {
      mainVou = (PayApplyDTO)mainList.get(0);
    }

    return mainVou;
  }

  /**
   * @param mainList Workflow的表单对象列表
   * @return List Workflow的表单对象列表
   * @throws AppException
   */
  public List findLog(List mainList) throws AppException
  {
    // 根据模糊查询条件查询其对应的分页集合
    PaginationDTO page = new PaginationDTO();
    // 查询所有对像
    page.setAllflag(1);
    String strLogNo = "";
    int i = 0;
    for (i = 0; i < mainList.size(); i++)
    {
      WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
      // This builds one equality test for each context's previous step id. Example: ids 5 and 7
      // give "logno =5 or logno =7 or ".
      strLogNo = strLogNo + "logno =" + wfDTO.getPrestepid() + " or ";
    }
    // Dropping the last three characters removes the trailing "or ", so ids 5 and 7 give "( logno
    // =5 or logno =7  ) ". mainList must not be empty, because substring(0, -3) on an empty string
    // throws StringIndexOutOfBoundsException.
    strLogNo = "( "
            + strLogNo.substring(0, strLogNo.length() - 3) + " ) ";
    // With allflag set to 1 the page asks for all matching rows. The log table is queried
    // directly, with no sort.
    page = super.findPageBySql(null, strLogNo, page, "t_payapplog",
                               "",
                               PayApplyDTO.class);

    List vouList = page.getResult();
    // 主表没有数据时
    if (vouList == null || vouList.size() == 0)
    {
      return page.getResult();
    }
    else
    {
      List tempList = page.getResult();
      List rtnList = new ArrayList();
      int j = 0;
      // Results follow the order of mainList. Each context takes the first log row with the same
      // billid. Contexts with no matching row keep their original voucher.
      for (i = 0; i < mainList.size(); i++)
      {
        WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
        long lastUpdateTime = ((VouDTO)wfDTO.getVoucher()).
                getLastupdatetime();
        for (j = 0; j < tempList.size(); j++)
        {
          PayApplyDTO main = (PayApplyDTO)tempList.get(j);
          if (wfDTO.getVoucher().getBillid() == main.getBillid())
          {
            // The new voucher carries over the context's own lastupdatetime in place of the one
            // stored in the log row.
            main.setLastupdatetime(lastUpdateTime);
            wfDTO.setVoucher(main);
            // A row that has been matched is removed from tempList so it cannot be matched to a
            // second context. tempList is the page's own result list, so that list shrinks as
            // well.
            tempList.remove(j);
            break;
          }
        }
        rtnList.add(wfDTO);
      }
      return rtnList;
    }
  }

  //-------------------------------
  //-- 查询模板方法
  //-------------------------------

  /**
   * 查询(分页)
   *
   * @param where SQL-WHERE子句
   * @param pagination PaginationDTO
   * @return PaginationDTO
   * @throws AppException
   */
  public PaginationDTO find(String tableName, String where,
                            PaginationDTO pagination) throws AppException
  {
    // Rows are read straight from the given table and sorted by billcode.
    return super.findPageBySql(null, where, pagination,
                               tableName,
                               "billcode",
                               PayApplyDTO.class);
  }
 

  /**
   * 修改拨款申请
   *
   * @param vouList 表单数据对象列表
   * @return List 表单数据对象列表
   * @throws AppException
   */
  public List edit(List vouList) throws AppException
  {
    for (Iterator iter = vouList.iterator(); iter.hasNext(); )
    {
      // Each element must be a VoucherDTO, and it is saved by the single-DTO edit below.
      VoucherDTO vouDTO = (VoucherDTO)iter.next();
      edit(vouDTO);
    }
    return vouList;
  }


  //-------------------------------
  //-- 方法
  //-------------------------------

  /**
   * 修改单据表数据.
   *
   * @param voucher VoucherDTO
   * @return VoucherDTO
   * @throws AppException
   */
  public VoucherDTO edit(VoucherDTO voucher) throws AppException
  {

    String[] pkcolumn = {"billid"};

    // The table name is put into the map after conversion, not onto the DTO, so the caller's DTO
    // keeps its own table name.
    HashMap hmVou = DTOUtil.Object2HashMap(voucher);
    // 设置数据修改表名
    hmVou.put("tableName", "t_payapp");

    super.updateData(hmVou, pkcolumn);
    return voucher;
  }

  public List findPayByAppId(List appidList) throws AppException
  {
    StringBuffer condition = new StringBuffer("");
    List params = new ArrayList();
    for (int i = 0; i < appidList.size(); i++)
    {
      // Placeholders are numbered by position. Example: two ids give ":appid0,:appid1", and their
      // values are bound as strings in that order.
      condition.append(":appid");
      condition.append(i);
      params.add(appidList.get(i).toString());
      if (i != appidList.size() - 1)
      {
        condition.append(",");
      }
    }
    // CommonTools.buildDataForIN builds the condition on column appid from this placeholder list.
    String sql = CommonTools.buildDataForIN(condition.toString(), "appid");
    String querySql = "select * from t_payapp t where  " + sql;
    // An empty id list passes null in place of an empty parameter list.
    return executeQuery(querySql, params.isEmpty() ? null : params, PayApplyDTO.class);
  }

  public List getBdgagency()
  {
    // This returns itemid and type for every row of t_pubagency, with no filter.
    return executeQuery(" select  t.itemid,t.type from t_pubagency  t", null);
  }

  public int acctIsBaser(String agencyid, String bankname, String acctname,
                         String acctcode)
  {
    int baserId = 0;
    // The method returns 0 when the bank name, account name or account code is null or blank.
    // agencyid is not checked.
    if (bankname == null || acctname == null || acctcode == null
            || "".equals(bankname.trim()) ||
            "".equals(acctname.
                      trim())
            || "".equals(acctcode.trim()))
    {
      return 0;
    }
    String sql =
            "select * from T_PAYTEMPLATE t where bdgagency=:bdgagency and GATHERINGBANKACCTNAME=:acctname and GATHERINGBANKACCTCODE=:acctcode and GATHERINGBANKNAME=:bankname";
    List paramsList = new ArrayList();
    // The values are added in the same order as the named parameters in the SQL: agency, account
    // name, account code, then bank name.
    paramsList.add(agencyid);
    paramsList.add(acctname.trim());
    paramsList.add(acctcode.trim());
    paramsList.add(bankname.trim());
    List l = executeQuery(sql, paramsList);
    // A value is parsed only when exactly one template matches, so no match or several matches
    // give 0. isbaser must be a numeric String, or the cast or parseInt will throw.
    if (l.size() == 1)
    {
      if (null != ((HashMap)l.get(0)).get("isbaser") &&
          !"".equals(((HashMap)l.get(0)).get("isbaser")))
      {
        baserId = Integer.parseInt((String)((HashMap)l.get(0)).get("isbaser"));
      }
    }
    return baserId;
  }

  public List findCtrl(String sql)
  {
    // The caller's SQL is run exactly as given, with no parameters.
    return super.executeQuery(sql, null);
  }

  public List findApplyWithBillcode(String billcodes)
  {
    // The caller passes the whole condition. Each result row holds a billcode and the number of
    // t_payapp rows that have that code.
    String sql =
            "select billcode,count(billcode) as num from t_payapp  where " +
            billcodes +
            " group by billcode";
    return this.executeQuery(sql, null);
  }
  //-------------------------------
  //-- 模板方法
  //-------------------------------

  /**
   * 修改
   *
   * @param vouList 表单数据对象列表
   * @return vouList List表单数据对象列表
   * @throws AppException
   */
  public List modifyPlanPrintVou(List vouList) throws AppException
  {

    String[] pkcolumn = {
                        "billid"};
    for (int i = 0; i < vouList.size(); i++)
    {
      //取得参数对像
      PayApplyDTO vouDTO = (PayApplyDTO)vouList.get(i);
      // Unlike modifyVou, no table name is set here, so each update goes to the table the DTO
      // already names.
      HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
      super.updateData(hmVou, pkcolumn);
      vouList.set(i, vouDTO);
    }
    return vouList;
  }
  public List findCtrlBySqlwhere(String sqlWhere,int vchtypeid) throws AppException{
    // 查询语句
    StringBuffer sqlString = new StringBuffer("");
    sqlString.append("select * from ( ");
    // vchtypeid is written into the SQL as a literal, so every row carries the same vchtypeid
    // value.
    sqlString.append("SELECT a.ctrltypeid, "+vchtypeid+" as vchtypeid  ," );
    sqlString.append("nvl(a.amt10, 0) amt10," );
    sqlString.append("b.* FROM T_GLBdgCtrl b ");
    // The left join keeps control rows that have no t_glstatdata record. For those rows, nvl above
    // turns the missing amt10 into 0.
    sqlString.append("LEFT JOIN t_glstatdata a ON a.ctrlid = b.ctrlid");
    sqlString.append(") t");
    // The optional condition filters the outer alias t. A null or empty sqlWhere returns every
    // row.
    if(sqlWhere!=null&&!"".equalsIgnoreCase(sqlWhere)){
      sqlString.append(" where ").append(sqlWhere);
    }
    String sqlQuery = sqlString.toString();
    sqlString = null;
    // Rows are returned as PayVoucherDTO rather than PayApplyDTO.
    return super.executeQuery(
              sqlQuery, null, PayVoucherDTO.class);
  }
}
