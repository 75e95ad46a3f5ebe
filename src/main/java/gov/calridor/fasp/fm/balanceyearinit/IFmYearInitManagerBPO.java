package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

/**
 * Operations for year selection, opening balance queries and opening balance changes kept in a
 * temp table. getYears has a side effect: it publishes the year-to-data-source map, without the
 * current year, to the DAO cache.
 */
public interface IFmYearInitManagerBPO {
	/**
	 * 功能描述：获取所有年度
	 * @return List
	 * @throws AppException
	 */
	public abstract List getYears() throws AppException;

	/**
	 * 功能描述：获取选定年度的所有账套
	 * @param acctName 选定的年度acctname
	 * @return List
	 * @throws AppException
	 */
	public abstract List getSelectYearAcctsys(String acctName) throws AppException;
    
	/**
	 * 功能描述：查询选定年度账套的所有科目数据或工控数据
	 * @param year
	 * @param acctsysTypeId
	 * @param fmcontrolcaseid
	 * @return
	 * @throws AppException
	 */
	public Map findAllFmBalYearInitRecs4UI(String year, int acctsysTypeId,
			int fmcontrolcaseid) throws AppException;
	
	/*期初变更登记*/
	
    /**
     * 功能描述:查找变更后的期初余额
     * @param year
     * @param acctsystypeid
     * @param fmcontrolcaseid
     * @return
     */
    Map findChangedBalYearInitData4UI(String year, int acctsystypeid,
            int fmcontrolcaseid) throws AppException;
    
    /**
	 * 功能描述：保存期初数据
	 * @param fmcontrolcaseid
	 * @param rList
	 * @throws AppException
	 */
	public void saveBalYearInitData(int fmcontrolcaseid, List rList)throws AppException;
	
	/**
	 * 功能描述：删除期初余额明细临时表中的记录
	 */
    void deleteBalYearInitRecDetailTemp(int fmcontrolcaseid) throws AppException;
	
    /**
     * 功能描述：将变更的期初数据保存到临时表
     */
	public Map saveChangedBalYearInitDataToTempTable(String year,int acctsystypeid, int fmcontrolcaseid, List elementList , List rList )throws AppException ;
	
	/**
     * 功能描述：删除期初变更的临时表数据
     */
    void deleteChangedBalYearInitDatafromTempTable(List changedRecs) throws AppException;
    
    /**
     * 功能描述：检查期初变更临时表中的数据
     */
    int checkBalYearInitTempData(String year, int acctsystypeid, int fmcontrolcaseid) throws AppException;
    
	/**
     * 功能描述: 查询选定年度账套的所有期初数据临时表中的数据
     */
   Map findChangedBalYearInitDataFromTemp4UI(String year, int acctsystypeid,
   		int fmcontrolcaseid) throws AppException;	
   
}
