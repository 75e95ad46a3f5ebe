package gov.calridor.fasp.fm.rpt.rptdefaultvalue;

import java.util.List;

/**
 * <p>Description:报表管理中的报表参数默认值设置的数据库处理 </p>
 */
public interface IRptParamsDefaultDAO {
    /**
     * 删除指定报表的参数默认值信息
     * @param rptid
     */
    void deleteRptInfomation(int rptid);

    /**
     * 获取指定系统类型下带参数的报表信息
     * @param systemcode
     * @return
     */
    List findRptInformation(String systemcode);

    /**
     * 获取指定报表和用户的报表参数默认值
     * @param reportid
     * @param userid
     * @return
     */
    List findRptParamsDefault(int reportid, int userid);

    /**
     * 修改参数的默认值
     * @param reportId
     * @param userId
     * @param paramsDefaults
     */
    void updateParamsDefault(int reportId, int userId, List paramsDefaults);
}
