/*
 * Stores and reads form permission settings through Spring JDBC. Console groups grant a permission
 * per form (main rows) and per form column (sub rows), user groups collect agency ids under one
 * user code, and a further table assigns users to a user group and a console group. The save
 * methods either generate a fresh GUID code when status is 0 or first delete every existing row
 * for the given code, and then batch-insert the new rows, so an edit is a full replace.
 * Column-permission reads fall back to granting every column with perm 1 when no stored sub rows
 * exist for the form and console code.
 */
package gov.calridor.fasp.ifmis.datacommon.formrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.RandomGUID;
import gov.calridor.fasp.ifmis.datacommon.common.sql.JdbcTemplateUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataForInUtil;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class DataCommonOfficeRuleDAO extends BaseDAO
{
  public static final int CONNUMOFFICE_ID = -6;
  public static final int CONNUMBDGAGENCY_ID = -7;
  /**
   * Lists every table registered for the product with a fixed perm of 1, aliasing billid as formid
   * so the rows have the same shape as those from getFromData.
   */
  public List getFormModelMainPermSet(String product)
    throws AppException
  {
    String sql = "SELECT t.billid formid, t.name, 1 as perm  FROM  t_dctable t where product=?";
    return getJdbcTemplate().queryForList(sql, new Object[] { product });
  }
  /**
   * The group by collapses the one-row-per-agency membership rows into one row per user group name
   * and code.
   */
  public List getUserGroup() throws AppException {
    String sqlString = "select username,usercode from T_DCFORMMODELUSERGROUP  group by username,usercode";
    return getJdbcTemplate().queryForList(sqlString);
  }
  /**
   * Only type 0 main rows are read, which is the type the save methods write, and grouping yields
   * one row per console group.
   */
  public List getConsoleGroup() throws AppException {
    String sqlString = "select CONSOLENAME,CONSOLECODE from T_DCFORMPERMSETMAIN where type = 0 group by CONSOLENAME,CONSOLECODE";
    return getJdbcTemplate().queryForList(sqlString);
  }
  /**
   * billids is a comma-separated list of agency ids; for example "A,B" with status 1 deletes the
   * old rows for userCode and inserts (A, username, userCode) and (B, username, userCode).
   */
  public void saveUserGroup(String billids, String username, String userCode, int status) throws AppException {
    JdbcTemplateUtil jdbcUtil = new JdbcTemplateUtil(getJdbcTemplate());
    String[] billid = billids.split(",");
    if (status == 0) {
      userCode = RandomGUID.geneGuid();
    }
    else {
      String delUserString = "delete from t_dcformmodelusergroup where usercode = ?";
      getJdbcTemplate().update(delUserString, new Object[] { userCode });
    }
    String sqlString = "insert into t_dcformmodelusergroup(itemid,bdgagency,username,usercode) values (SYS_GUID(),?,?,?)";
    List dataList = new ArrayList();
    int size = billid.length;
    if (size > 0) {
      List bdgList = null;
      for (int i = 0; i < size; i++) {
        bdgList = new ArrayList();
        String bdgid = billid[i];
        bdgList.add(bdgid);
        bdgList.add(username);
        bdgList.add(userCode);
        dataList.add(bdgList);
      }
    }
    jdbcUtil.batchInsertDatas(sqlString, dataList);
  }
  public List getFromSubData(String consoleCode, String formId) throws Exception {
    return getOtherSub(consoleCode, formId);
  }
  private List getOtherSub(String consoleCode, String formId)
    throws AppException
  {
    StringBuffer sql = new StringBuffer(200);
    Object[] args;
    // Without stored sub permissions every column of the form is granted
    if (isReadOnlyPerm(consoleCode, formId)) {
      sql.append("select itemid formelementid, columncode, name, 1 as perm from t_dccolumn where UPPER(TABLECODE) = (SELECT UPPER(TABLECODE) FROM t_dctable WHERE BILLID =?");
      sql.append(")");
      args = new Object[] { formId };
    } else {
      // The consolecode filter keeps only columns that have a stored sub row for this console
      // group, each with its saved perm.
      sql.append("select t2.itemid formelementid, t2.columncode, t2.name, t1.perm from T_DCFORMPERMSETSUB t1 right join t_dccolumn t2 on t2.itemid=t1.formelementid left join t_dctable t3 on UPPER(t2.TABLECODE)=UPPER(t3.TABLECODE) WHERE t3.BILLID =?");
      sql.append(" and t1.consolecode=?");
      args = new Object[] { formId, consoleCode };
    }
    return getJdbcTemplate().queryForList(sql.toString(), args);
  }

  /**
   * Returns true when no console code is given or no type 0 sub row has mainid equal to formId for
   * that code; saveSubFormData writes the form id into mainid, so this stays true until column
   * permissions have been saved for the form.
   */
  public boolean isReadOnlyPerm(String consoleCode, String formId)
    throws AppException
  {
    if ((consoleCode == null) || (consoleCode.equals(""))) {
      return true;
    }
    String sql = "select * from T_DCFORMPERMSETSUB where mainid = ? and consoleCode = ? and type = 0";
    List list = getJdbcTemplate().queryForList(sql, new Object[] { formId, consoleCode });
    if ((list == null) || (list.size() == 0)) {
      return true;
    }
    return false; }

  /**
   * status 0 means a new group, so code is replaced by a generated GUID and nothing is deleted;
   * otherwise sub rows are deleted before main rows, then both are rewritten, so entries left out
   * of the lists are dropped.
   */
  public void saveConsoleGroup(String name, List mainList, List subList, String code, int status) throws Exception {
    if (status == 0) {
      code = RandomGUID.geneGuid();
    } else {
      String delSubString = "delete from T_DCFORMPERMSETSUB  where consolecode = ?";
      String delMainString = "delete from T_DCFORMPERMSETMAIN  where consolecode = ?";
      String[] sqls = { delSubString, delMainString };
      getJdbcTemplate().update(delSubString, new Object[] { code });
      getJdbcTemplate().update(delMainString, new Object[] { code });
    }
    saveMainFormData(name, mainList, code);
    saveSubFormData(name, subList, code);
  }

  /**
   * Each element of mainList must be a Map whose formid and perm values are Strings, because they
   * are cast, and every row gets the group name, code and type "0".
   */
  private void saveMainFormData(String name, List mainList, String code) throws Exception {
    JdbcTemplateUtil jdbcUtil = new JdbcTemplateUtil(getJdbcTemplate());
    String saveMainString = "insert into T_DCFORMPERMSETMAIN(itemid,formid,perm,consolename,consolecode,type) values (sys_guid(),?,?,?,?,?)";

    List dataList = new ArrayList();
    int size = mainList.size();
    if (size > 0) {
      List mainDataList = null;
      for (int i = 0; i < size; i++) {
        Map main = (Map)mainList.get(i);
        mainDataList = new ArrayList();
        mainDataList.add((String)main.get("formid"));
        mainDataList.add((String)main.get("perm"));
        mainDataList.add(name);
        mainDataList.add(code);
        mainDataList.add("0");
        dataList.add(mainDataList);
      }
    }
    jdbcUtil.batchInsertDatas(saveMainString, dataList);
  }
  /**
   * subList holds one list of upper-case-keyed Maps per form, and null inner lists are skipped;
   * PERM must be an Integer. For two forms with three and two columns, five rows are inserted.
   */
  private void saveSubFormData(String name, List subList, String code) throws Exception {
    JdbcTemplateUtil jdbcUtil = new JdbcTemplateUtil(getJdbcTemplate());
    String saveSubString = "insert into T_DCFORMPERMSETSUB(itemid,formelementid,mainid,perm,consolename,consolecode,type) values (sys_guid(),?,?,?,?,?,?)";

    List dataList = new ArrayList();
    int size = subList.size();
    if (size > 0) {
      List subDataList = null;
      for (int i = 0; i < size; i++) {
        List subData = (List)subList.get(i);
        if (subData != null) {
          int subSize = subData.size();
          for (int j = 0; j < subSize; j++) {
            Map subMap = (Map)subData.get(j);
            subDataList = new ArrayList();
            subDataList.add((String)subMap.get("FORMELEMENTID"));
            subDataList.add((String)subMap.get("FORMID"));
            subDataList.add((Integer)subMap.get("PERM"));
            subDataList.add(name);
            subDataList.add(code);
            subDataList.add("0");
            dataList.add(subDataList);
          }
        }
      }
    }
    jdbcUtil.batchInsertDatas(saveSubString, dataList);
  }

  public List getUserAndConsoleGroupByUser(String user) throws Exception {
    String sqlString = new StringBuffer().append("select b.code,b.name from T_DCFORMMODELPERMSET a inner join t_causer b on b.userid = a.userid  where ").append(user).append(" ").toString();
    return getJdbcTemplate().queryForList(sqlString);
  }
  /**
   * userString is a comma-separated list of user ids; their existing assignments are removed
   * first, so each listed user keeps only the rows inserted here, which point at userCode and
   * consoleCode.
   */
  public void saveUserAndConsoleGroup(String consoleCode, String userString, String userCode) throws Exception {
    deleteUserAndConsoleGroupByUser(userString);
    String[] billid = userString.split(",");
    JdbcTemplateUtil jdbcUtil = new JdbcTemplateUtil(getJdbcTemplate());
    String sqlString = "insert into T_DCFORMMODELPERMSET(itemid,userid,usercode,consolecode) values (sys_guid(),?,?,?)";
    List dataList = new ArrayList();
    int size = billid.length;
    if (size > 0) {
      List bdgList = null;
      for (int i = 0; i < size; i++) {
        bdgList = new ArrayList();
        String bdgid = billid[i];
        bdgList.add(bdgid);
        bdgList.add(userCode);
        bdgList.add(consoleCode);
        dataList.add(bdgList);
      }
    }
    jdbcUtil.batchInsertDatas(sqlString, dataList);
  }
  /**
   * Each row is mapped to a one-element list holding the agency id, so callers get a list of lists
   * rather than of maps.
   */
  public List getBdgagencyByUserCode(String userCode) throws Exception {
    String sqlString = "select bdgagency from T_DCFORMMODELUSERGROUP where usercode = ?";
    List bdgagencyList = 
      getJdbcTemplate().query(sqlString, new Object[] { userCode }, new RowMapper()
    {
      public Object mapRow(ResultSet rs, int rowNum) throws SQLException
      {
        List dto = new ArrayList();
        dto.add(rs.getString("bdgagency"));
        return dto;
      }
    });
    return bdgagencyList;
  }
  public List getFromData(String consoleCode) throws Exception {
    String sql = "SELECT t1.billid formid, t1.name, t2.perm  FROM  t_dctable t1 join T_DCFORMPERMSETMAIN t2 on t1.billid = t2.formid where t2.consolecode=?";
    return getJdbcTemplate().queryForList(sql, new Object[] { consoleCode });
  }

  public List getUserAndConsoleGroup(String userid) throws Exception {
    String sqlString = "select usercode, consolecode from t_dcformmodelpermset where userid = ?";
    return getJdbcTemplate().queryForList(sqlString, new Object[] { userid });
  }
  /**
   * Any count above zero means the user group name is already taken.
   */
  public int getUserDataByName(String userName) throws Exception {
    String sqlString = "select count(*) from t_dcformmodelusergroup where username = ?";
    return getJdbcTemplate().queryForInt(sqlString, new Object[] { userName });
  }
  /**
   * The service uses a positive count to refuse creating a console group with an existing name.
   */
  public int getConsoleDataByName(String consoleName) throws Exception {
    String sqlString = "select count(*) from t_dcformpermsetmain where consolename = ?";
    return getJdbcTemplate().queryForInt(sqlString, new Object[] { consoleName });
  }
  /**
   * Adds one placeholder per comma-separated id, opening a new "a.userid in (" group every 1000
   * ids and joining the groups with "or", so no IN list exceeds 1000 entries. For 2500 ids this
   * gives groups of 1000, 1000 and 500 placeholders.
   */
  public void deleteUserAndConsoleGroupByUser(String user) throws Exception {
    String[] userIds = user.split(",");
    StringBuffer where = new StringBuffer();
    for (int i = 0; i < userIds.length; i++) {
      if (i % 1000 == 0) {
        if (i > 0) {
          where.append(") or ");
        }
        where.append("a.userid in (");
      } else {
        where.append(",");
      }
      where.append("?");
    }
    where.append(")");
    String sqlString = new StringBuffer().append("delete from T_DCFORMMODELPERMSET a   where ").append(where.toString()).append(" ").toString();
    // The ids array itself supplies the bind values, in the same order as the placeholders.
    getJdbcTemplate().update(sqlString, (Object[])userIds);
  }

  /**
   * Removes the console group's column rows, its form rows and every user assignment that points
   * at it.
   */
  public void deleteConsoleGroup(String consoleCode) throws Exception {
    String delString = "delete from T_DCFORMMODELPERMSET a where a.consolecode = ?";
    String delSubString = "delete from T_DCFORMPERMSETSUB b where b.consolecode = ?";
    String delMainString = "delete from T_DCFORMPERMSETMAIN i where i.consolecode = ?";
    getJdbcTemplate().update(delSubString, new Object[] { consoleCode });
    getJdbcTemplate().update(delMainString, new Object[] { consoleCode });
    getJdbcTemplate().update(delString, new Object[] { consoleCode });
  }
  /**
   * Removes the group's agency membership rows and every user assignment that points at the user
   * code.
   */
  public void deleteUserGroup(String userCode) throws Exception {
    String delString = "delete from T_DCFORMMODELPERMSET a where a.usercode = ?";
    String delSubString = "delete from T_DCFORMMODELUSERGROUP b where b.usercode = ?";
    getJdbcTemplate().update(delSubString, new Object[] { userCode });
    getJdbcTemplate().update(delString, new Object[] { userCode });
  }
}
