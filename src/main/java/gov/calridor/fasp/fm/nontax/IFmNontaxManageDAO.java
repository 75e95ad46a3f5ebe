package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.framework.util.PaginationDTO;
import java.util.List;
import java.util.Map;

/**
 * 由 FmNontaxManageDAO 实现
 */
public interface IFmNontaxManageDAO {

	/**
	 * 查询非税资料数据
	 *
	 * @param iStatus
	 *            状态
	 * @return List
	 * @throws AppException
	 */
	public List findNontaxDatas(int iStatus) throws AppException;

	/**
	 *
	 * 根据非税收入登记号查询Fi04数据
	 *
	 * @param dblinkname
	 * @param AFI020
	 *            非税收入登记号
	 * @return List 单元素的list 元素为Map
	 * @throws AppException
	 */
	public List findNontaxDataFI04(String dblinkname, String AFI020) throws AppException;

	/**
	 *
	 * 根据非税收入登记号更新其他三个字段的值
	 *
	 * @param sysID
	 *            系统id
	 * @param rowSet
	 * @throws AppException
	 */
	public void updateNontaxDataFI04(String sysID, Map rowSet) throws AppException;

	/**
	 * 这是一个根据id找领域对象的方法，在这里的Id是int型
	 *
	 * @param id
	 *            DTO主键
	 */
	public ReceiptTableDTO findFmReceiptTable(int id) throws AppException;

	public List findFmReceiptColumns(String tablecode) throws AppException;

	public List findFmInnerReceiptColumns(String tablecode) throws AppException;

	/**
	 * 保存非税接口日志表数据
	 *
	 * @param nontaxLogDTO
	 * @throws AppException
	 */
	public void saveFmNontaxLog(FmNontaxLogDTO nontaxLogDTO) throws AppException;

	/**
	 * 保存非税总数据
	 *
	 * @param params
	 *            二维MAPlist集合
	 * @throws AppException
	 */
	public void saveFmNontaxData(final List params) throws AppException;

	/**
	 * 查询需要转换值的字段
	 *
	 * @return List MapList
	 * @throws AppException
	 */
	public List findElementScope(int scopeRuleID) throws AppException;

	/**
	 * 获取全部非税导出配置数据
	 *
	 * @return List<FmNontaxExportConfigDTO>
	 * @throws AppException
	 */
	public List findAllNontaxExportConfig() throws AppException;

	/**
	 * 查询非税基础数据导出表中指定环节的最大rid
	 *
	 * @param element
	 * @return int
	 * @throws AppException
	 */
	public int findMaxRidByElement(String element) throws AppException;

	/**
	 * 保存非税基础信息导出数据
	 *
	 * @param baseinfo
	 * @throws AppException
	 */
	public void saveFmNontaxExportBaseInfo(FmNontaxExportBaseInfoDTO baseinfo) throws AppException;

	/**
	 * 批量保存FI01数据
	 *
	 * @param fi01List
	 * @throws AppException
	 */
	public void saveFI01(List fi01List) throws AppException;

	/**
	 * 删除非税基础信息导出表中的一条数据
	 *
	 * @param info
	 */
	public void deleteFmNontaxExportBaseInfo(FmNontaxExportBaseInfoDTO info) throws AppException;

	/**
	 * 获取全部非税基础信息减久
	 *
	 * @return List<FmNontaxResultantDTO>
	 */
	public List findAllFmNontaxResultant();

	/**
	 * 保存或更新一组数据
	 *
	 * @param list
	 */
	public void saveFmNontaxResultant(List list);

	/**
	 * 删除一组数据
	 *
	 * @param list
	 */
	public void deleteFmNontaxResultant(List list);

	/**
	 * 调用存储过程导出非税数据
	 *
	 * @param userid
	 *            传递用户ID
	 */
	public void exportNontaxBaseInfo(final int userid);

	/**
	 * 根据数据类型代码查询回单类型
	 *
	 * @param dataTableCode
	 * @return ReceiptTableDTO
	 * @throws AppException
	 */
	public ReceiptTableDTO findReceiptTable(String dataTableCode) throws AppException;

	/**
	 * 执行非税信息转换
	 *
	 * @param acctsystypeid
	 *            账套类型ID
	 * @param userid
	 *            用户ID
	 * @throws AppException
	 */
	public void translateNontax(final int acctsystypeid, final int userid) throws AppException;

	/**
	 * 查询非税总表数据
	 *
	 * @param recordStatus
	 *            数据录入状态
	 * @return List
	 * @throws AppException
	 */
	public List findFmNontaxDataInner(int recordStatus) throws AppException;

	/**
	 * 更新非税录入状态
	 *
	 * @param rid
	 *            数据主键
	 * @param status
	 *            状态值
	 */
	public void updateFmNontaxDataStatus(int rid, int status);

	/**
	 * 更新非税状态
	 *
	 * @param groupno
	 *            组号
	 * @param status
	 *            状态
	 */
	public void updateFmNontaxStatusByGroupno(final String groupno, final int status);

	/**
	 *
	 * 查询非税上划的导税数据
	 *
	 * @param status
	 *            过滤模式 0：未处理列表 1：导回列表
	 * @param datacode
	 *            回单数据类型代码
	 * @param pageDto
	 *            分页信息
	 * @param condition
	 *            查询的过滤条件
	 * @return List
	 * @throws AppException
	 */
	public List findFmNontaxDataInner(int status, final String datacode, PaginationDTO pageDto, String condition) throws AppException;

	/**
	 * 根据数据的rid查出对应行的groupno
	 *
	 * @param rid
	 * @return groupno，未找到时为null
	 * @throws AppException
	 */
	public String findFmNontaxByRid(final int rid) throws AppException;

	/**
	 * 保存或更新一组非税导出分摊信息
	 *
	 * @param nontaxList
	 *            集合
	 * @return List 集合
	 * @throws AppException
	 */
	public List saveorupdateNontaxShare(List nontaxList) throws AppException;

	/**
	 *
	 * 删除一组过滤分摊信息
	 *
	 * @throws AppException
	 */
	public void deleteNontaxShare(List nontaxList) throws AppException;

	/**
	 *
	 * 根据预算单位按系统编码(或按支出功能分类科目)查找该预算单位要导税接口给那些系统
	 *
	 * @param itemid
	 *            系统编码(或支出功能分类科目)
	 * @return List<FmnontaxshareDTO> 集合对象
	 * @throws AppException
	 */
	public List findNontaxShareByitemid(String itemid) throws AppException;

	/**
	 *
	 * 查找所有需要将总表数据导税处置的系统
	 *
	 * @return List<FmnontaxshareDTO> 集合对象
	 * @throws AppException
	 */
	public List findAllNontaxShare() throws AppException;
}
