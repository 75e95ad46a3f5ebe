package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

/**
 * 期初余额录入DAO接口
 */
public interface IFmBalYearInitRecDAO {
    /**
     * @param fmcontrolcaseid-工控id
     * @return List FmBalYearInitRecDTO s
     * 作用：查找某工控的期初余额
     */
    List findAllFmBalYearInitRecs(int fmcontrolcaseid);

    /**
     * @param fmbalyearinitreid
     * @return FmBalYearInitRecDTO
     * 作用：查找某期初余额
     */
    FmBalYearInitRecDTO findFmBalYearInitRec(int fmbalyearinitreid);

    /**
     * @param fmBalYearInitRecs-列表
     * 作用：批量保存
     */
    void saveFmBalYearInitRecs(List fmBalYearInitRecs);

    /**
     * @param fmBalYearInitRec
     * 作用：保存期初余额
     */
    void saveFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec);

    /**
     * @param fmBalYearInitRec
     * 作用：更新期初余额
     */
    void updateFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec);

    /**
     * @param fmBalYearInitRecs
     * @return void
     * 作用：批量删除
     */
    void deleteFmBalYearInitRecs(List fmBalYearInitRecs);

    /**
     * @param fmBalYearInitRec
     * @return void
     * 作用：删除单个的
     */
    void deleteFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec);

    /**
     * @param fmBalYearInitRec
     * 作用：删除详细信息
     */
    void deleteFmBalYearInitRecDetails(FmBalYearInitRecDTO fmBalYearInitRec);

    /**
     * @param acctsysTypeId
     * @return
     * 作用：查询出前节点
     */
    List findCOAFlexiRecords(int acctsysTypeId);

    /**
     * fmBalYearInitMaster
     *
     */
    void saveFmBalYearInitMaster(FmBalYearInitMasterDTO fmBalYearInitMaster);

    /**
     * List overload of saveFmBalYearInitMaster. Unlike the single-DTO version, it returns a List.
     */
    List saveFmBalYearInitMaster(List fmBalYearInitMaster);

    /**
     * @param fmcontrolcaseid
     * @return
     * 作用：查询出期初余额是否平衡
     */
    List findFmBalYearInitKeepAccount(int fmcontrolcaseid);

    /**
     * @param fmcontrolcaseid
     * @return
     * 作用：根据维持账套ID 查询维持账套单条记录【包括科目余额是否平衡】
     */
    FmBalYearInitMasterDTO findordFmBalYearInitKeepAccount(
            int fmcontrolcaseid);

    /**
     * @param cofid
     * @param coaid
     * 作用：更新FmBalYearInitRec.fmcoaid字段所有fmcoaid = coaid的记录
     */
    void updateCOARecord(int cofid, int coaid);

    /**
     * @param fmcontrolcaseid
     * @param fmcoaid
     * @param userid
     * 作用：根据维持账套来新增期初余额
     */
    void createYearStartBal_SC(int fmcontrolcaseid, int fmcoaid,
                               int userid);
    /**
     * 功能描述：获取级次记录
     * param acctSysTypeId
     * @return
     */
    List findFmBalYearInitRecDetails(int acctSysTypeId);

	/**
	 * 功能描述：根据账套ID获取合并分析表数据
	 * param acctSysTypeId
	 * @return
	 */
    List findFmBalYearInitRecDetailsByAcctsystypeid(int acctSysTypeId);
    
    /**
     * 将年度数据放入缓存
     * @param datasources
     */
    void pubDatasourceToCache(Map datasources);
    
    /**
     * 获取缓存中的年度数据
     * @return
     */
    Map getDatasourceToCache();
    
    /**
     * The methods from here on handle the temp table used for opening balance changes.
     */
    void saveFmBalYearInitRecDetailTemps(List fmBalYearInitRecDetails);
    /**
     * The only method in this interface that declares AppException.
     */
    void deleteChangedBalYearInitDatafromTempTable(List changedRecs) throws AppException;
    /**
     * Clears temp detail rows by fmcontrolcaseid alone. The check and find methods below also take
     * year and acctsystypeid.
     */
    void deleteBalYearInitRecDetailTemp(int fmcontrolcaseid);
    void saveFmYearInitFromTemp(int fmcontrolcaseid);
    void saveFmPriorBalYearInitRecDetails(List priorBalYearInitRecDetails);
    /**
     * Returns an int for the given year, account system type and control case.
     */
    int checkBalYearInitTempData(String year, int acctsystypeid, int fmcontrolcaseid);
    Map findChangedBalYearInitDataFromTemp4UI(String year, int acctsystypeid, int fmcontrolcaseid);    

}
