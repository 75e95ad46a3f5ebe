/*
 * Backs up the rows of collection form tables into backup tables, records each backup in info
 * records, and lets a backup be listed, viewed, deleted or restored. A backup runs from
 * taskBackupData or backupData into doBackup, which reads the column list from
 * getAllColumnsAndNameCols, creates or widens the backup table, loads rows through queryData,
 * fills the name columns with addNameVal2Data and writes them with saveData2BAKTable. Column lists
 * pass between these methods as maps keyed "columnname", "datatype", "isdef" and "elementData". A
 * restore runs from restoreBackup into doRestore. Every database step goes through dataBackupDAO,
 * which must be set before any call.
 */
package gov.calridor.fasp.ifmis.datacommon.backupcompare.bo;

import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ifmis.datacommon.backupcompare.dao.DataBackupDAO;
import gov.calridor.fasp.ifmis.datacommon.backupcompare.dto.DataBackupDTO;
import gov.calridor.fasp.ifmis.datacommon.backupcompare.dto.FormbackLog;
import gov.calridor.fasp.ifmis.datacommon.backupcompare.dto.StatusKey;
import gov.calridor.fasp.ifmis.datacommon.common.util.Tools;
import gov.calridor.fasp.ifmis.struts.bo.BaseBO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.log4j.Logger;

/**
 * <p>数据备份BO</p>
 * <p>Description:提供数据备份与恢复业务处理</p>
 */

public class DataBackupBO extends BaseBO {

    /**
     * Appended to a form table code to name the shared backup table. deleteBackup and
     * lookupBAKDataForOutPayForm test for the literal "_BAK" rather than this constant, so a
     * change here must be made there too.
     */
    public static final String BACKUPTABLE_SUFFIX = "_BAK";//备份表后缀
    /**
     * A name column is its code column's name plus this suffix. getBAKTableQueryColumns and
     * restoreBackup find name columns only by this ending.
     */
    public static final String NAME_COLUMN_SUFFIX = "_BNAME";//对应名称列的后缀
    /**
     * Joined with the next DAO sequence value to name a manage-user backup table; only ADES
     * backups keep that name, because other manage-user backups overwrite it with a status-based
     * name.
     */
    public static final String MANAGE_USER_BACKUP_PREFIX = "T_DCFORM_FORMBAK_";//管理用户备份表的前缀
    /**
     * The base information table skips the config-table column filter and gets special handling of
     * BASEINFOID in getAllColumnsAndNameCols and getTableHeadConfig.
     */
    public static final String BASEINFO_TABLECODE = "T_BUDGETBASEINFOFORM";//基本信息表代码
    /**
     * Reference information for both outpay tables is read from this view code rather than from
     * the physical table codes.
     */
    public static final String OUTPAY_FORM_TABLECODE = "V_BUDGETOUTPAYFORM";//支出表
    /**
     * getAllColumnsAndNameCols returns the raw metadata columns for this table and the detail
     * table, and lookUpBackupData pairs the two when both are in one backup.
     */
    public static final String OUTPAY_TABLECODE = "T_BUDGETOUTPAYFORM";//支出表
    public static final String OUTPAY_DETAIL_TABLECODE = "T_BUDGETOUTPAYDETAILFORM";//支出表


    /**
     * Passed as type to doBackup; value 1 selects a status-named backup table, a single info
     * record with agency 0, and deletion of older rows before the insert.
     */
    public static final int BACKUP_AUTO = 1;//自动备份
    public static final int BACKUP_MANUAL = 0;//手工备份


    /**
     * Maps a mark key to the label used in task backup logs and in the backuptime and backupdate
     * text of automatic backups. A mark that is not a key makes markMap.get return null, which
     * throws in saveBackupLogByTask and appends the text "null" in doBackup.
     */
    public static Map markMap = new HashMap();

    static {
        markMap.put("F", "财政下发");
        markMap.put("A", "单位上报");
    }

    /**
     * 日志记录对象
     */
    public static Logger logger = Logger.getLogger(DataBackupBO.class);
    /**
     * Injected through the setter; every method that reads or writes data goes through this
     * object.
     */
    private DataBackupDAO dataBackupDAO;

    public DataBackupBO() {
        super();
    }

    /**
     * @return Returns the dataBackupDAO.
     */
    public DataBackupDAO getDataBackupDAO() {
        return dataBackupDAO;
    }

    /**
     * @param dataBackupDAO The dataBackupDAO to set.
     */
    public void setDataBackupDAO(DataBackupDAO dataBackupDAO) {
        this.dataBackupDAO = dataBackupDAO;
    }

    /**
     * 获取所有的采集表信息
     *
     * @return
     */
    public List getAllFormmodel(String productType) {
        // Each returned map must carry a "code" entry, which taskBackupData reads as the form
        // table code to back up.
        return dataBackupDAO.getAllFormmodel(productType);
    }

    /**
     * 查询备份列表
     */
    public List listBackup(List agency, List table, String userCode, String backupType) {
        return dataBackupDAO.listBackup(agency, table, userCode, backupType);
    }

    /**
     * 按备份标识号查询备份信息
     */
    public List listBackupByBackupID(String backupID) {
        return dataBackupDAO.listBackupByBackupID(backupID);
    }

    /**
     * Groups the given agencies by their (name, type) status, so that one backup table and one log
     * entry serve each group. Example: rows (A1, draft, 1), (A2, draft, 1) and (A3, sent, 2) give
     * two keys, one holding [A1, A2] and one holding [A3]. Each row needs non-null type, name and
     * bdgagency values, or toString throws.
     */
    private Map findStatusByBdg(String bdgagencys[]) throws AppException {
        List bdgagencyList = dataBackupDAO.findStatusByBdgagency(bdgagencys);
        Map map = new HashMap();

        Iterator iterator = bdgagencyList.iterator();
        while (iterator.hasNext()) {
            Map bdgMap = (Map) iterator.next();
            String type = bdgMap.get("type").toString();
            String name = bdgMap.get("name").toString();
            String bdg = bdgMap.get("bdgagency").toString();
            StatusKey sk = new StatusKey(name, type);
            List list = null;
            // A list is shared only when map.get finds an equal key, so grouping depends on how
            // StatusKey compares keys.
            if (map.get(sk) == null) {
                list = new ArrayList();
            } else {
                list = (List) map.get(sk);
            }
            list.add(bdg);
            map.put(sk, list);
        }
        return map;
    }

    /**
     * Writes one log record for a status group after all its tables were backed up. The date is
     * the first 10 characters of whatIsTheTime, the yyyy-MM-dd part, and the option is the label
     * for the key's mark.
     */
    private void saveBackupLogByTask(StatusKey sk, List agencys) {
        String backupTime = whatIsTheTime();
        int timeLength = 10;
        FormbackLog fb = new FormbackLog();
        fb.setBackupdate(backupTime.substring(0, timeLength));
        fb.setBackuptime(backupTime);
        fb.setBackupstatus(sk.getName());
        fb.setBackupoption(markMap.get(sk.getMark()).toString());
        // Needs a current user in the security context; the same holds for doBackup.
        fb.setUsercode(SecureUtil.getCurrentUser().getCode());
        dataBackupDAO.saveBackupLogByTask(fb, agencys);

    }

    /**
     * 时点备份下发的与上报的数据
     */
    public String taskBackupData(String bdgagencys[], String markKey, String productType) throws AppException {
        // One batch number, "BAT" plus a 17-digit timestamp, is shared by every table and every
        // group of this run.
        String batchNO = new StringBuffer().append("BAT").append(getASeriesNO()).toString();
        List formModelList = getAllFormmodel(productType);
        String msg = Boolean.TRUE.toString();
        Map statusMap = findStatusByBdg(bdgagencys);
        Iterator iterator = statusMap.keySet().iterator();
        while (iterator.hasNext()) {
            StatusKey sk = (StatusKey) iterator.next();
            // The mark chooses both the suffix of the status table name in doBackup and the label
            // written through markMap.
            sk.setMark(markKey);
            List agencyList = (List) statusMap.get(sk);
            Iterator iterator2 = formModelList.iterator();
            while (iterator2.hasNext()) {
                Map map = (Map) iterator2.next();
                String tableCode = map.get("code").toString();
                // mId 0 makes queryData use the "1=1" rule with no data-right lookup, and a null
                // productType keeps the non-ADES path. The first message other than "true" stops
                // the whole run: tables already backed up stay in place, and the current group
                // gets no log entry.
                msg = backupData(batchNO, tableCode, agencyList, "自动备份", 0, BACKUP_AUTO, sk, null);
                if (!Boolean.TRUE.toString().equals(msg)) {
                    return msg;
                }
            }
            // Logged only after every form table of the group returned "true".
            saveBackupLogByTask(sk, agencyList);
        }

        // "true" when every table succeeded. When no status rows were found, statusMap is empty
        // and "true" comes back with nothing backed up.
        return msg;
    }

    /**
     * 按一流水号备份
     */
    public String backupData(String batchNO, String tableCode, List agency, String remark, int mId, int type, StatusKey sk, String productType) {
        String msg = "true";
        // A new backup ID, "BAK" plus a millisecond timestamp, is made for each table call, while
        // the batch number ties the calls together.
        String backupID = new StringBuffer().append("BAK").append(getASeriesNO()).toString();
        //获取关联部分列的名称列
        List columns = null;
        try {
            // Any exception or a null result from column reading ends this table's backup with an
            // error message, and the caller decides whether to go on.
            columns = getAllColumnsAndNameCols(tableCode);
        } catch (Exception e1) {
            logger.error(e1.getMessage());
            return "读取采集表字段失败！";
        }
        if (columns == null) {
            return "读取采集表字段失败！";
        }
        int cnt = 0;
        // Counts the columns other than the BILLID and BDGAGENCY keys. A table whose config leaves
        // only those two has nothing to back up and is rejected before any table or info record is
        // written.
        for (int i = 0; i < columns.size(); i++) {
            Map map = (Map) columns.get(i);
            if ("BILLID".equals(map.get("columnname")) || "BDGAGENCY".equals(map.get("columnname"))) {

            } else {
                cnt++;
            }
        }
        if (cnt == 0) {
            return "采集表字段配置有误！";
        }

        msg = doBackup(batchNO, backupID, tableCode, agency, columns, remark, mId, type, sk, productType);

        return msg;
    }

    /**
     * Returns "true" on success. backupType here is not the type argument: it is 1 only for the
     * non-manage branch, where the backup table carries a BACKUPID column, and it is passed on to
     * createBAKTable and saveData2BAKTable so the DDL and the insert agree.
     */
    public String doBackup(final String batchNO, String backupID, String tableCode,
                           final List agency, List columns, String remark, int mId, int type, StatusKey sk, String productType) {
        long time0 = System.currentTimeMillis();
        List bakColumns = null;
        // Default shared backup table name, for example T_X becomes T_X_BAK, used by manual
        // backups of non-manage users.
        String bakTableCode = new StringBuffer().append(tableCode).append(BACKUPTABLE_SUFFIX).toString();
        int backupType = 0;
        //备份表明处理,区分管理用户与其他用户
        if ("BDGMANAGEDIVISION".equals(SecureUtil.getCurrentUser().getOrgantype()) || "ADES".equals(productType)) {
            // Manage users and ADES get a prefix-plus-sequence name. For non-ADES calls it is
            // replaced at once by tableCode_typeMark, so sk must be non-null then, and backupType
            // stays 0, meaning no BACKUPID column.
            bakTableCode = new StringBuffer().append(MANAGE_USER_BACKUP_PREFIX).append(dataBackupDAO.getNextSeq()).toString();
            if (!"ADES".equals(productType)) {
                bakTableCode = subStringTableName(new StringBuffer().append(tableCode).append("_").append(sk.getType()).append(sk.getMark()).toString());
            }
            try {
                // Any failure to read the backup table's metadata is taken to mean the table is
                // absent, which leaves bakColumns null and leads to createBAKTable below.
                bakColumns = getAllColumnsByRSMetaData(bakTableCode);
            } catch (Exception e) {
                //备份表不存在，需要创建

                logger.info("备份表不存在，需创建备份表！");
            }
        } else {
            if (type == 1) {
                // Automatic backups use one table per status. Example: T_X with type 2 and mark F
                // gives T_X_2F, shortened by subStringTableName only when it exceeds 30
                // characters.
                bakTableCode = subStringTableName(new StringBuffer().append(tableCode).append("_").append(sk.getType()).append(sk.getMark()).toString());
            }
            backupType = 1;
            //判断备份表是否存在
            try {
                bakColumns = getAllColumnsByRSMetaData(bakTableCode);
            } catch (Exception e) {
                //备份表不存在，需要创建
                logger.info("备份表不存在，需创建备份表！");
            }
        }
        long time1 = System.currentTimeMillis();
        // Timings are logged at error level, so they show up in the error log whatever the
        // configured level.
        logger.error(new StringBuffer().append("获取采集表信息耗时：").append(time1 - time0).toString());

        //新建备份信息对象，保存
        long time2 = System.currentTimeMillis();
        // Automatic and ADES backups store a single info record with agency 0. For automatic ones,
        // backuptime and backupdate hold the status name plus the mark label instead of a
        // timestamp.
        if (type == 1 || "ADES".equals(productType)) {
            DataBackupDTO dto = new DataBackupDTO();
            dto.setBdgagency(0);
            dto.setBackupid(backupID);
            dto.setBatchno(batchNO);
            dto.setFormmodel(tableCode);
            dto.setBackuptable(bakTableCode);
            dto.setRemark(remark);
            dto.setUsercode(SecureUtil.getCurrentUser().getCode());
            dto.setBackuptype(type);
            dto.setCycleset("");
            if ("ADES".equals(productType)) {
                String backupTime = whatIsTheTime();
                dto.setBackuptime(backupTime);
                dto.setBackupdate(backupTime.substring(0, 10));
            } else {
                dto.setBackuptime(new StringBuffer().append(sk.getName()).append(markMap.get(sk.getMark())).toString());
                dto.setBackupdate(new StringBuffer().append(sk.getName()).append(markMap.get(sk.getMark())).toString());
            }
            dataBackupDAO.saveBackupDTO(dto);
        } else {
            // Manual backups store one info record per non-empty agency ID, all sharing one
            // backupID and one timestamp. Integer.parseInt throws NumberFormatException on an ID
            // that is not numeric.
            String backupTime = whatIsTheTime();
            List dtos = new ArrayList();
            int timeLength = 10;
            for (int i = 0; i < agency.size(); i++) {
                if (agency.get(i) == null || "".equals(agency.get(i))) {
                    continue;
                }
                String agID = (String) agency.get(i);
                DataBackupDTO dto = new DataBackupDTO();
                dto.setBdgagency(Integer.parseInt(agID));
                dto.setBackupid(backupID);
                dto.setBatchno(batchNO);
                dto.setFormmodel(tableCode);
                dto.setBackuptable(bakTableCode);
                dto.setBackuptime(backupTime);
                dto.setBackupdate(backupTime.substring(0, timeLength));
                dto.setRemark(remark);
                dto.setUsercode(SecureUtil.getCurrentUser().getCode());
                dtos.add(dto);
            }
            // time2 is taken before the save, so the logged duration covers only building the
            // DTOs, and the save time falls into the next timing.
            time2 = System.currentTimeMillis();
            dataBackupDAO.saveBackupDTOs(dtos);

            logger.error(new StringBuffer().append("组装并保存备份信息对象数组耗时：").append(time2 - time1).toString());
        }

        //判断备份表是否存在，不存在就新建备份表，存在就尝试比较列，不同之处采用alter table方式处理
        //新建表、修改备份表结构
        if (!"ADES".equals(productType)) {
            // The backup table only ever gains columns. A source column is added when no backup
            // column has an equal name, and columns are never dropped or retyped. The comparison
            // uses equals, so it is case-sensitive.
            if (bakColumns == null) {
                createBAKTable(bakTableCode, columns, backupType);
            } else {
                List addList = new ArrayList();
                for (int i = 0; i < columns.size(); i++) {
                    Map map = (Map) columns.get(i);
                    boolean isAdd = true;
                    for (int j = 0; j < bakColumns.size(); j++) {
                        Map bakMap = (Map) bakColumns.get(j);
                        if (map.get("columnname").equals(bakMap.get("columnname"))) {
                            isAdd = false;
                            break;
                        }
                    }
                    if (isAdd) {
                        addList.add(map);
                    }
                }
                dataBackupDAO.addColumns2BAKTable(bakTableCode, addList);
            }
        }
        long time3 = System.currentTimeMillis();
        logger.error(new StringBuffer().append("建表或修改表结构耗时：").append(time3 - time2).toString());

        //用一个sql语句插入
        if ("ADES".equals(productType)) {
            long adesstart = System.currentTimeMillis();
            dataBackupDAO.createTable(tableCode, bakTableCode);
            long adesend = System.currentTimeMillis();
            logger.error(new StringBuffer().append("插入数据耗时：").append(adesend - adesstart).toString());
            return "true";
        }
        //查询数据
        List bakData = queryData(tableCode, columns, null, agency, mId, productType);
        //处理名称列的数据
        addNameVal2Data(bakData, columns);
        long time4 = System.currentTimeMillis();
        logger.error(new StringBuffer().append("获取数据耗时：").append(time4 - time3).toString());
        //删除临时备份表中旧有的记录
        if (type == 1 && !"ADES".equals(productType)) {
            dataBackupDAO.deleteData2BAKTable(bakTableCode, agency);
        }
        //备份入库
        saveData2BAKTable(backupID, bakTableCode, bakData, columns, backupType);

        long time5 = System.currentTimeMillis();
        logger.error(new StringBuffer().append("插入数据耗时：").append(time5 - time4).toString());

        return "true";
    }

    /**
     * 表名称超过30个字符时，去掉其中的_DYNFORM
     *
     * @param name
     * @return
     */
    public String subStringTableName(String name) {
        // Changes only names longer than 30 characters, and only by removing every "_DYNFORM".
        // Example: a 35-character name containing it becomes 27 characters. A long name without it
        // is returned unchanged and may still exceed 30.
        if (name != null && !"".equals(name) && name.length() > 30) {
            if (name.indexOf("_DYNFORM") != -1) {
                name = name.replaceAll("_DYNFORM", "");
            }
        }
        return name;
    }

    /**
     * 查询只用来备份的部分数据
     */
    public List queryData(String tableCode, List columns, String[] keyColumns, List agency, int menuId, String productType) {
        StringBuffer sb = new StringBuffer("");

        // Builds the condition fragment handed to the DAO. A nonzero menu looks up the user's
        // data-right SQL; if that lookup throws AppException, dataRightSql stays "" and no
        // restriction is appended. Menu 0 gives " and 1=1", and ADES gives " 1=1 " with no leading
        // "and".
        String dataRightSql = "";
        if (menuId != 0) {
            IDataRightBPO dataRightBPO = (IDataRightBPO) FramestrutsFactory.getBean("fasp.ca.DataRightBPOTx");
            try {
                dataRightSql = dataRightBPO.findUserDataRightByMenu(menuId, SecureUtil.getAuthUser().getAccuserid(), 'T', "T_BUDGETACCESSCTRL");
            } catch (AppException e) {
                e.printStackTrace();
            }
        } else {
            dataRightSql = "1=1";
        }

        if ("ADES".equals(productType)) {
            dataRightSql = null;
            sb.append(" 1=1 ");
        }
        if (dataRightSql != null && !"".equals(dataRightSql)) {
            sb.append(" and ").append(dataRightSql);
        }
        return dataBackupDAO.queryData(tableCode, columns, keyColumns, agency, sb.toString());
    }

    /**
     * 保存到备份表中
     */
    public void saveData2BAKTable(String backupID, String bakTableCode, List datas, List columns, int type) {
        //插入现值与对应名称
        StringBuffer sql = new StringBuffer("insert into ");
        // Example: columns BILLID, X, X_BNAME with type 1 give "insert into
        // T_BAK(BACKUPID,BILLID,X,X_BNAME) values(?,?,?,?)". The column list and the placeholders
        // follow the order of columns, which batchSingnalUpdate2 uses when binding each record.
        sql.append(bakTableCode).append("(");
        if (type == 1) {
            sql.append("BACKUPID,");
        }
        for (int i = 0; i < columns.size(); i++) {
            Map map = (Map) columns.get(i);
            sql.append(map.get("columnname"));
            if (i < columns.size() - 1) {
                sql.append(",");
            }
        }
        sql.append(") values(");

        if (type == 1) {
            sql.append("?,");
        }
        for (int i = 0; i < columns.size(); i++) {
            sql.append("?");
            if (i < columns.size() - 1) {
                sql.append(",");
            }
        }
        sql.append(")");

        dataBackupDAO.batchSingnalUpdate2(backupID, sql.toString(), datas, columns, type);
    }

    /**
     * 为对应的名称列补上相应的值
     */
    public void addNameVal2Data(List data, List columns) {
        // Works in place on each record map. For every column flagged isdef "1", the record's code
        // value is looked up in that column's elementData and stored under the column name plus
        // _BNAME. A code missing from the map stores null. Every isdef "1" column needs a non-null
        // elementData, which getAllColumnsAndNameCols always sets.
        for (int i = 0; i < data.size(); i++) {
            Map rec = (Map) data.get(i);
            for (int j = 0; j < columns.size(); j++) {
                Map column = (Map) columns.get(j);
                if (column.get("isdef") != null && "1".equals(column.get("isdef"))) {
                    Map elementMap = (Map) column.get("elementData");
                    String nameCode = new StringBuffer().append(column.get("columnname")).append(NAME_COLUMN_SUFFIX).toString();
                    // The value is turned into a string, with null becoming "null", so numeric
                    // codes match the string keys the element maps are built with.
                    Object nameValue = elementMap.get(new StringBuffer().append(rec.get(column.get("columnname"))).append("").toString());
                    rec.put(nameCode, nameValue);
                }
            }
        }
    }

    /**
     * 建备份表
     */
    public void createBAKTable(String tableCode, List columns, int type) {
        // Example: T_X_BAK with BILLID NUMBER and X VARCHAR2(20), type 1, gives "create table
        // T_X_BAK( BACKUPID VARCHAR2(50),BILLID NUMBER,X VARCHAR2(20))". Datatype strings are used
        // exactly as they appear in the column maps.
        StringBuffer createSQL = new StringBuffer("create table ");
        createSQL.append(tableCode).append("( ");
        if (type == 1) {
            createSQL.append("BACKUPID VARCHAR2(50),");
        }
        for (int i = 0; i < columns.size(); i++) {
            Map map = (Map) columns.get(i);
            createSQL.append(map.get("columnname")).append(" ").append(map.get("datatype"));
            if (i < columns.size() - 1) {
                createSQL.append(",");
            }
        }
        createSQL.append(")");
        dataBackupDAO.executeSQL(createSQL.toString());
    }

    /**
     * 获取所有字段与所有关联列的名称
     */
    public List getAllColumnsAndNameCols(String tableCode) {
        //获取所有字段
        List columns = null;
        try {
            // Any read failure returns null, which backupData reports as a field-read error. The
            // two outpay tables return here with their full metadata, unfiltered and without name
            // columns.
            columns = getAllColumnsByRSMetaData(tableCode);
            if (OUTPAY_TABLECODE.equalsIgnoreCase(tableCode) || OUTPAY_DETAIL_TABLECODE.equalsIgnoreCase(tableCode)) {
                return columns;
            }
        } catch (Exception e) {
            logger.error(new StringBuffer().append("备份错误，读取采集表字段失败：").append(tableCode).toString());
            return null;
        }

        //获取配置字段
        if (!BASEINFO_TABLECODE.equalsIgnoreCase(tableCode) && !OUTPAY_TABLECODE.equalsIgnoreCase(tableCode) && !OUTPAY_DETAIL_TABLECODE.equalsIgnoreCase(tableCode)) {
            // Keeps only the columns listed in the config table plus the BILLID and BDGAGENCY
            // keys. The loop runs backwards so remove(i) does not skip the element that shifts
            // into slot i.
            List codes = dataBackupDAO.getAllColumnCodesInConfigTable(tableCode);
            //将不需要备份的字段排除出去
            for (int i = columns.size() - 1; i >= 0; i--) {
                Map map = (Map) columns.get(i);
                if ("BILLID".equals(map.get("columnname")) || "BDGAGENCY".equals(map.get("columnname"))) {
                    continue;
                }
                // contains uses equals, so a config code must match the metadata column name
                // exactly, including case.
                if (!codes.contains(map.get("columnname"))) {
                    columns.remove(i);
                }
            }
        }

        //获取所有关联
        Map refMap = null;
        if (!OUTPAY_TABLECODE.equalsIgnoreCase(tableCode) && !OUTPAY_DETAIL_TABLECODE.equalsIgnoreCase(tableCode)) {
            refMap = dataBackupDAO.getAllColumnsREFInfo(tableCode);
        } else {
            refMap = dataBackupDAO.getAllColumnsREFInfo(OUTPAY_FORM_TABLECODE);
        }

        // The size is taken before the loop, so the _BNAME columns appended inside it are not
        // processed again.
        int cSize = columns.size();
        for (int i = 0; i < cSize; i++) {
            Map map = (Map) columns.get(i);
            //单独处理基本信息表
            if (BASEINFO_TABLECODE.equalsIgnoreCase(tableCode) && "BASEINFOID".equals(map.get("columnname"))) {
                Map elementData = getBaseInfoMapping();
                map.put("isdef", "1");
                map.put("elementData", elementData);

                Map newMap = new CaseInsensitiveMap();
                newMap.put("columnname", new StringBuffer().append(map.get("columnname")).append(NAME_COLUMN_SUFFIX).toString());
                newMap.put("datatype", "VARCHAR(128)");
                newMap.put("isdef", "2");
                columns.add(newMap);
                break;//目前只有基本信息表是这样，所以若在此，先不改为通用式。
            }
            // refMap is keyed by column name; its entry gives the defid and deftype of the
            // referenced element.
            if (refMap.get(map.get("columnname")) != null) {
                Map ref = (Map) refMap.get(map.get("columnname"));
                map.put("isdef", "1");
                map.put("defid", ref.get("defid"));
                map.put("deftype", ref.get("deftype"));
                //获取关联基础数据中的对应表
                Map elementData = null;
                try {
                    elementData = getElementMap((String) ref.get("defid"), (String) ref.get("deftype"));
                } catch (Exception e) {
                    // A failed element lookup leaves an empty map, so the backup still runs and
                    // the name column for that code is filled with nulls.
                    elementData = new HashMap();
                    logger.info(new StringBuffer().append("要素").append(ref.get("defid")).append("获取基础数据失败！").toString());
                    logger.info(e.getMessage());
                }
                map.put("elementData", elementData);

                // The new name column is a CaseInsensitiveMap and is appended at the end, so in
                // both the create and the insert the name columns follow all source columns. isdef
                // "2" marks it as a name column, which addNameVal2Data skips.
                Map newMap = new CaseInsensitiveMap();
                newMap.put("columnname", new StringBuffer().append(map.get("columnname")).append(NAME_COLUMN_SUFFIX).toString());
                newMap.put("datatype", "VARCHAR(128)");
                newMap.put("isdef", "2");
                columns.add(newMap);
            }
        }
        return columns;
    }

    /**
     * 获取所有字段与所有关联列的名称
     */
    public List getAllColumnsAndNameColsForOutPay(String tableCode) {
        //获取所有字段
        List columns = null;
        try {
            columns = getAllColumnsByRSMetaData(tableCode);
        } catch (Exception e) {
            logger.error(new StringBuffer().append("备份错误，读取采集表字段失败：").append(tableCode).toString());
            return null;
        }

        //获取所有关联
        Map refMap = null;
        // Unlike the general method, this one applies no config filter and always reads references
        // from the outpay view.
        refMap = dataBackupDAO.getAllColumnsREFInfo(OUTPAY_FORM_TABLECODE);


        int cSize = columns.size();
        for (int i = 0; i < cSize; i++) {
            Map map = (Map) columns.get(i);
            if (refMap.get(map.get("columnname")) != null) {
                Map ref = (Map) refMap.get(map.get("columnname"));
                map.put("isdef", "1");
                map.put("defid", ref.get("defid"));
                map.put("deftype", ref.get("deftype"));
                //获取关联基础数据中的对应表
                Map elementData = null;
                try {
                    elementData = getElementMap((String) ref.get("defid"), (String) ref.get("deftype"));
                } catch (Exception e) {
                    elementData = new HashMap();
                    logger.info(new StringBuffer().append("要素").append(ref.get("defid")).append("获取基础数据失败！").toString());
                    logger.info(e.getMessage());
                }
                map.put("elementData", elementData);

                Map newMap = new CaseInsensitiveMap();
                newMap.put("columnname", new StringBuffer().append(map.get("columnname")).append(NAME_COLUMN_SUFFIX).toString());
                newMap.put("datatype", "VARCHAR(128)");
                newMap.put("isdef", "2");
                columns.add(newMap);
            }
        }
        return columns;
    }

    /**
     * 获取基本信息的基础数据表
     */
    public Map getBaseInfoMapping() {
        return new HashMap();
    }

    /**
     * 获取一组要素的基础数据
     */
    public Map getElementMap(String defid, String deftype) throws AppException {
        Map resultMap = new HashMap();

        Object obj = null;

        if (obj == null) {
            return resultMap;
        }
        if (obj instanceof Object[]) {
            Object[] eleList = (Object[]) obj;
            for (int i = 0; i < eleList.length; i++) {
                Object o = eleList[i];
                if (o instanceof Object[]) {
                    Object[] objs = (Object[]) o;
                    resultMap.put(new StringBuffer().append(objs[0]).append("").toString(), objs[2]);
                } else {
                    List l = (List) o;
                    resultMap.put(new StringBuffer().append(l.get(0)).append("").toString(), l.get(2));
                }
            }
        } else {
            List eleList = (List) obj;
            for (int i = 0; i < eleList.size(); i++) {
                Object o = eleList.get(i);
                if (o instanceof Object[]) {
                    Object[] objs = (Object[]) o;
                    resultMap.put(new StringBuffer().append(objs[0]).append("").toString(), objs[2]);
                } else {
                    List l = (List) o;
                    resultMap.put(new StringBuffer().append(l.get(0)).append("").toString(), l.get(2));
                }
            }
        }
        return resultMap;
    }

    /**
     * 获取备份流水号
     */
    public String getASeriesNO() {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe. The
        // result is 17 digits with millisecond resolution.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return dateformat.format(new Date());
    }


    /**
     * 获取当前时间
     */
    public String whatIsTheTime() {
        // The result is 19 characters; callers take substring(0, 10) as the date part.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateformat.format(new Date());
    }

    /**
     * 删除备份信息与临时表中的数据
     */
    public void deleteBackup(String backupID) {
        List backupList = listBackupByBackupID(backupID);

        //获取备份列表中所有的备份表
        List tables = new ArrayList();
        // Collects each distinct backup table named by this backup's info records.
        for (int i = 0; i < backupList.size(); i++) {
            DataBackupDTO dto = (DataBackupDTO) backupList.get(i);
            if (!tables.contains(dto.getBackuptable())) {
                tables.add(dto.getBackuptable());
            }
        }

        for (int i = 0; i < tables.size(); i++) {
            String tableCode = (String) tables.get(i);
            try {
                // "_BAK" tables are shared between backups, so only this backupID's rows are
                // deleted; any other backup table is dropped whole. Each table has its own try, so
                // one failure is logged and the rest are still processed.
                if (tableCode.endsWith("_BAK")) {
                    dataBackupDAO.deleteBAKDataFromTable(tableCode, backupID);
                } else {
                    dataBackupDAO.dropBAKTable(tableCode);
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }

        }

        // The info records are deleted even when a table step failed above.
        dataBackupDAO.deleteBackupInfo(backupID);
    }

    /**
     * 备份数据查询
     */
    public Map lookUpBackupData(String backupID, String[] agencys) {


        // The returned map holds either success false and msg, or success true with headTitle,
        // hideList and a RecordSet under data.
        Map message = new HashMap();
        //获取备份信息列表
        List backups = listBackupByBackupID(backupID);

        if (backups == null || backups.size() == 0) {
            message.put("success", Boolean.FALSE);
            message.put("msg", "获取备份信息失败！");
            return message;
        }

        //备份表列表
        List tables = new ArrayList();
        // Distinct "form,backup" pairs; a manual backup has one info record per agency but usually
        // one pair per table.
        for (int i = 0; i < backups.size(); i++) {
            String tableCode = ((DataBackupDTO) backups.get(i)).getFormmodel();
            String bakTableCode = ((DataBackupDTO) backups.get(i)).getBackuptable();
            if (!tables.contains(new StringBuffer().append(tableCode).append(",").append(bakTableCode).toString())) {
                tables.add(new StringBuffer().append(tableCode).append(",").append(bakTableCode).toString());
            }
        }
        //支出表的主副表分别处理
        if (tables.size() > 1) {
            //对于同时备份了支出主副表的情况为一种情况
            String bakMainTableCode = null;
            String bakDetailTableCode = null;
            for (int i = 0; i < tables.size(); i++) {
                String[] ss = ((String) tables.get(i)).split(",");
                if (OUTPAY_TABLECODE.equalsIgnoreCase(ss[0])) {
                    bakMainTableCode = ss[1];
                }
                if (OUTPAY_DETAIL_TABLECODE.equalsIgnoreCase(ss[0])) {
                    bakDetailTableCode = ss[1];
                }
            }
            // More than one pair is handled as an outpay main and detail backup. A pair whose form
            // code is neither outpay table leaves that table code null.
            return lookupBAKDataForOutPayForm(backupID, bakMainTableCode, bakDetailTableCode, agencys);
        }
        // With a single pair, the first info record names both the form table and the backup
        // table.
        String tableCode = ((DataBackupDTO) backups.get(0)).getFormmodel();
        String bakTableCode = ((DataBackupDTO) backups.get(0)).getBackuptable();
        Map headMap = getTableHeadConfig(tableCode);
        // Name columns are not listed on their own here: each code column carries its name column
        // under "namecode".
        List columns = getBAKTableQueryColumns(bakTableCode);
        //按备份字段重构标题
        message.put("headTitle", getHeadTitle(columns, headMap));
        //不查询的列
        message.put("hideList", new ArrayList());

        // The names follow the columns order, matching the header list and the rows the DAO
        // returns for the same columns.
        String[] columnNames = new String[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            Map m = (Map) columns.get(i);
            columnNames[i] = (String) m.get("columnname");
        }
        RecordSet rs = new RecordSet();
        rs.setColNames(columnNames);

        List agencyList = null;
        // A null or empty agency array is passed on as null rather than as an empty list.
        if (agencys != null && agencys.length != 0) {
            agencyList = Tools.stringArray2List(agencys);
        }

        rs.addAll(queryBackupData(bakTableCode, columns, null, backups, agencyList));
        message.put("data", rs);

        message.put("success", Boolean.TRUE);
        return message;
    }


    /**
     * 取支出表的表头信息
     *
     * @return
     * @throws Exception
     */
    public Map getTitleForOutPayForm() throws Exception {
        int outpayFormID = -3;
        return null;
    }

    /**
     * 备份数据查询（支出）
     */
    public Map lookupBAKDataForOutPayForm(String backupID, String bakMainTableCode, String bakDetailTableCode, String[] agencys) {
        // Returns the same message shape as lookUpBackupData, with headTitle taken from the first
        // entry of the title's returnList, hideList and data with mappercol as column names. Each
        // exception in either step is caught, logged and turned into success false with a message.
        Map message = new HashMap();
        //读取标题
        List datas;
        Map titleInfo = null;
        try {
            titleInfo = getTitleForOutPayForm();
            //将标题置入map中
            message.put("headTitle", ((List) titleInfo.get("returnList")).get(0));
            message.put("hideList", titleInfo.get("hideList"));
            datas = null;
        } catch (Exception e) {
            logger.error(e.getMessage());
            message.put("success", Boolean.FALSE);
            message.put("msg", "获取支出表表头错误！");
            e.printStackTrace();
            return message;
        }

        try {
            String ruleStr = null;
            if (bakMainTableCode.endsWith("_BAK")) {
                //对于备份表的查询则加上backupid限制
                ruleStr = new StringBuffer().append(" backupid='").append(backupID).append("'").toString();
            }
            List agencyList = Tools.stringArray2List(agencys);
            String agencyStr = Tools.list2str(agencyList);
            RecordSet rs = new RecordSet(datas);
            rs.setColNames((List) titleInfo.get("mappercol"));
            message.put("data", rs);
        } catch (Exception e) {
            logger.error(e.getMessage());
            message.put("success", Boolean.FALSE);
            message.put("msg", new StringBuffer().append("获取数据错误！").append(e.getMessage()).toString());
            e.printStackTrace();
            return message;
        }
        message.put("success", Boolean.TRUE);
        return message;
    }

    /**
     * 根据备份列表查找表内数据
     */
    public List queryBackupData(String tableCode, List columns, String[] keyColumns, List backups, List agencyList) {
        return dataBackupDAO.queryBackupData(tableCode, columns, keyColumns, backups, agencyList);
    }

    /**
     * 构造备份表的各个字段信息列表，其中关联部分不读取原有字段，而是使用原有字段的名称对应列
     */
    public List getBAKTableQueryColumns(String bakTableCode) {
        // Removes the BILLID, BDGAGENCY and ITEMID columns and every _BNAME column, then marks
        // each remaining column whose name column existed. Example: BACKUPID, BILLID, X, X_BNAME,
        // Y give BACKUPID, X with namecode X_BNAME, and Y. The loop runs backwards because of the
        // removals.
        List columns = getAllColumnsByRSMetaData(bakTableCode);

        List nameCols = new ArrayList();

        for (int i = columns.size() - 1; i >= 0; i--) {
            Map m = (Map) columns.get(i);

            String columnCode = (String) m.get("columnname");
            if ("BILLID".equals(columnCode) || "BDGAGENCY".equals(columnCode)||"ITEMID".equals(columnCode)) {
                columns.remove(m);
                continue;
            }
            if (columnCode.endsWith(NAME_COLUMN_SUFFIX)) {
                nameCols.add(columnCode);
                columns.remove(m);
            }
        }
        for (int i = 0; i < columns.size(); i++) {
            Map m = (Map) columns.get(i);
            String columnCode = (String) m.get("columnname");

            if (nameCols.contains(new StringBuffer().append(columnCode).append(NAME_COLUMN_SUFFIX).toString())) {
                m.put("namecode", new StringBuffer().append(columnCode).append(NAME_COLUMN_SUFFIX).toString());
            }
        }

        return columns;
    }

    /**
     * 取得标题信息
     */
    public List getHeadTitle(List columns, Map headMap) {
        // Builds one header per column. A configured column takes its alias and datatype from
        // headMap; any other uses its own name as alias, with type S when it has a namecode, N
        // when its database type starts with NUMBER, and S otherwise. Example: an unconfigured AMT
        // NUMBER(18,2) gives datatype N.
        List headList = new ArrayList();
        Map head = null;

        for (int i = 0; i < columns.size(); i++) {
            Map column = (Map) columns.get(i);
            head = new HashMap();
            if (headMap.get(column.get("columnname")) != null) {
                Map m = (Map) headMap.get(column.get("columnname"));
                head.put("name", column.get("columnname"));
                head.put("alias", m.get("name"));
                head.put("datatype", m.get("datatype"));
            } else {
                head.put("name", column.get("columnname"));
                head.put("alias", column.get("columnname"));
                if (column.get("namecode") != null && !"".equals(column.get("namecode"))) {
                    head.put("datatype", "S");
                } else if (column.get("datatype") != null && column.get("datatype").toString().startsWith("NUMBER")) {
                    head.put("datatype", "N");
                } else {
                    head.put("datatype", "S");
                }
            }
            headList.add(head);
        }

        return headList;
    }

    /**
     * 恢复备份数据
     */
    public Map restoreBackup(String backupID, List taskAgencys) {
        // Checks every distinct form table before restoring any. Because restores are only queued
        // in restoreList and run after the loop, a missing table or column returns an error with
        // no data changed.
        Map message = new HashMap();
        List backups = listBackupByBackupID(backupID);

        if (backups == null || backups.size() == 0) {
            message.put("success", Boolean.FALSE);
            message.put("msg", "获取备份信息失败！");
            return message;
        }
        List agency = new ArrayList();
        // Agency codes come from the info records; automatic backups store agency 0, so for them
        // taskAgencys replaces this list below.
        for (int i = 0; i < backups.size(); i++) {
            DataBackupDTO dto = (DataBackupDTO) backups.get(i);
            agency.add(new StringBuffer().append(dto.getBdgagency()).append("").toString());
        }

        List restoreList = new ArrayList();
        List didTableList = new ArrayList();
        for (int i = 0; i < backups.size(); i++) {
            String tableCode = ((DataBackupDTO) backups.get(i)).getFormmodel();
            if (didTableList.contains(tableCode)) {
                continue;
            }
            didTableList.add(tableCode);

            String bakTableCode = ((DataBackupDTO) backups.get(i)).getBackuptable();
            int backupType = ((DataBackupDTO) backups.get(i)).getBackuptype();

            //检查字段的一致性
            List columns = null;
            List bakColumns = null;
            try {
                columns = getAllColumnsByRSMetaData(tableCode);
                bakColumns = getAllColumnsByRSMetaData(bakTableCode);
            } catch (Exception e) {
                logger.info("备份表或者原始表不存在。");
                logger.error(e.getMessage());
                message.put("success", Boolean.FALSE);
                message.put("msg", "备份表或原始表不存在！");
                return message;
            }

            //检查备份表的字段在原始表中是否都存在
            Map columnMap = new HashMap();
            for (int k = 0; k < columns.size(); k++) {
                Map column = (Map) columns.get(k);
                columnMap.put(column.get("columnname"), column.get("columnname"));
            }
            // BACKUPID and the name columns exist only in the backup table and are removed from
            // the copy list; each remaining backup column must exist in the source table. The loop
            // runs backwards because of the removals.
            for (int j = bakColumns.size() - 1; j >= 0; j--) {
                Map bakColumn = (Map) bakColumns.get(j);
                if ("BACKUPID".equals(bakColumn.get("columnname")) || ((String) bakColumn.get("columnname")).endsWith(NAME_COLUMN_SUFFIX)) {
                    bakColumns.remove(bakColumn);
                    continue;
                }
                if (columnMap.get(bakColumn.get("columnname")) == null) {//原始表缺少字段
                    message.put("msg", "采集表的物理表中缺少部分字段！");
                    message.put("success", Boolean.FALSE);
                    return message;
                }
            }


            Map map = new HashMap();
            map.put("tableCode", tableCode);
            map.put("bakTableCode", bakTableCode);
            map.put("bakColumns", bakColumns);
            map.put("agency", agency);
            if (backupType == 1) {
                map.put("agency", taskAgencys);
            }

            restoreList.add(map);
        }

        // The checks have all passed by now; the tables are restored one after another through
        // doRestore.
        for (int i = 0; i < restoreList.size(); i++) {
            Map m = (Map) restoreList.get(i);
            doRestore((String) m.get("tableCode"), (String) m.get("bakTableCode"), (List) m.get("bakColumns"), (List) m.get("agency"), backupID);
        }

        message.put("success", Boolean.TRUE);
        return message;
    }

    /**
     * The delete runs first so the copied rows do not sit beside the current ones. Both steps use
     * the same agency list, and copyData also receives backupID.
     */
    private void doRestore(String tableCode, String bakTableCode, List columns, List agency, String backupID) {
        //原始表清空对应机构的数据
        dataBackupDAO.deleteDataFromTable(tableCode, agency);
        //原始表插入相应的部分(关联名称列不要)
        dataBackupDAO.copyData(tableCode, bakTableCode, columns, agency, backupID);
    }


    /**
     * 取表头配置信息
     */
    public Map getTableHeadConfig(String tableCode) {
        // The base information header is fixed here; this check uses equals, so it matches only
        // the exact upper-case code. Every other table's header comes from the DAO.
        if (BASEINFO_TABLECODE.equals(tableCode)) {
            Map map = new HashMap();
            Map m1 = new HashMap();
            Map m2 = new HashMap();
            m1.put("code", "BASEINFOID");
            m2.put("code", "BASEINFOVAL");

            m1.put("name", "基本信息名称");
            m2.put("name", "基本信息值");

            m1.put("datatype", "S");
            m2.put("datatype", "N");

            map.put("BASEINFOID", m1);
            map.put("BASEINFOVAL", m2);

            return map;
        }
        return dataBackupDAO.getTableHeadConfig(tableCode);
    }

    /**
     * 通过结果集信息取库表字段信息
     */
    public List getAllColumnsByRSMetaData(String tableCode) {
        // Callers treat any exception from this read as a sign that the table does not exist.
        return dataBackupDAO.getAllColumnsByRSMetaData(tableCode);
    }
}
