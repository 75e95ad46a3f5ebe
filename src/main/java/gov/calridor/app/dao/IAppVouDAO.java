package gov.calridor.app.dao;

import gov.calridor.app.dto.AppVouDTO;
import gov.calridor.fasp.AppException;

import java.util.HashMap;
import java.util.List;

/**
 * 实现单据备份业务逻辑实现接口
 *
 */

public interface IAppVouDAO {
	
	/**
	 * 将本单保存到备份表中
	 * 
	 * @param logNo -唯一的备份号码，并入库
	 * @param tableName -本单表名（备份表名为本单表名加log）
	 * @param billId -本单实体中的主表的实体id
	 */
	public void createVouLog(int logNo, int billId, String tableName) throws AppException;

	/**
	 * 更新本单备份
	 * 
	 * @param logNo -唯一的备份号码
	 * @param tableName -本单表名（备份表名为本单表名加log）
	 * @param billId -本单实体中的主表的实体id
	 */
	public void updateVouLog(int logNo, int billId, String tableName) throws AppException;

	/**
	 * 删除本单备份
	 * @param logNo -唯一的备份号码
	 * @param tableName -本单表名（备份表名为本单表名加log）
	 * @param billId -本单实体中的主表的实体id
	 */
	public void deleteVouLog(int logNo, int billId, String tableName);

	/**
	 * 将本单保存到备份表中(通过hashmap进行操作)
	 * 
	 * @param logNo -唯一的备份号码，并入库
	 * @param tableName -本单表名（备份表名为本单表名加Log）
	 * @param hmVou -本单数据
	 */
	public void createVouLogBySql(int logNo, HashMap hmVou, String tableName) throws AppException;

	/**
	 * 更新本单备份（通过hashmap进行操作)
	 * 
	 * @param logNo -唯一的备份号码
	 * @param tableName -本单表名（备份表名为本单表名加Log）
	 * @param hmVou -本单数据
	 */
	public void updateVouLogBySql(int logNo, HashMap hmVou, String tableName) throws AppException;

	/**
	 * 删除本单备份（通过hashmap进行操作)
	 * @param logNo -唯一的备份号码
	 * @param tableName -本单表名（备份表名为本单表名加Log）
	 * @param hmVou -本单数据
	 */
	public void deleteVouLogBySql(int logNo, HashMap hmVou, String tableName) throws AppException;

	/**
	 * 查询出某笔的备份信息(通过hashmap进行操作)
	 * 
	 * @param logNo -唯一的备份号码
	 * @param tableName -本单表名（备份表名为本单表名加log）
	 * @param billId -本单实体中的主表的实体id
	 * @return 掉单业务实体
	 */
	public Object findVouLog(int logNo, int billId, String tableName, Class vouCls)
			throws AppException;

	/**
	 * 查询出某笔单据对应的原单
	 * 
	 * @param appVouDTO -本单实体
	 * @param tableName -本单表名
	 * @return 原单业务实体
	 */
	public AppVouDTO findOriDTO(AppVouDTO appVouDTO, String tableName) throws AppException;

	/**
	 * 查询出某笔的备份信息
	 * 
	 * @param logNo -唯一的备份号码
	 * @param tableName -本单表名（备份表名为本单表名加log）
	 * @return 掉单业务实体
	 */
	public List findVouLogList(int logNo, String tableName, Class vouCls) throws AppException;
}
