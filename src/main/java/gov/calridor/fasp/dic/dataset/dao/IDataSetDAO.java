package gov.calridor.fasp.dic.dataset.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.List;
import java.util.Map;

/**
 * Table data access, where records are matched to table columns through property names equal to
 * column codes.
 */
public interface IDataSetDAO {

  /**
   * With a null recClass or HashMap, each row becomes a map keyed by lower-case column name.
   * Otherwise each row fills a new instance of recClass.
   */
  public List findBySql(String sql, Class recClass, Object[] params);

  /**
   * 把数据集追加到表中
   * @param data List 数据集
   * @param tableDTO TableDTO 表结构
   */
  public void createData(List data, TableDTO tableDTO);

  /**
   * 在表中更新数据
   * @param data List 数据集
   * @param tableDTO TableDTO 表结构
   * @param keyColumn String 建字段
   */
  public void updateData(List data, TableDTO tableDTO,
                         String keyColumn);

  /**
   * 删除表中数据
   * @param data List 数据集
   * @param tableDTO TableDTO 表结构
   * @param keyColumn String 建字段
   */
  public void deleteData(List data, TableDTO tableDTO,
                         String keyColumn);

  /**
   * 用于自动生成键值
   * @param sequence 序列名称
   * @return 从序列中获得的序列号
   */
  public Integer getIdbySequence(String sequence);

  /**
   * 取表的代码缓存（id -> 行数据），reload 为 true 时重新加载
   */
  public Map findElementCodeMap(TableDTO table, boolean reload) throws AppException;
}
