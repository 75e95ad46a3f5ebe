package gov.calridor.fasp.dic.conversion.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.conversion.bo.ConversionBO;

import java.util.List;

/**
 * <p>
 * Title: 内容库转移
 * </p>
 * 
 * <p>
 * Description: convertFromLastYear、convertToNextYear 两个方法在相应的库中使用
 * </p>
 * 
 */
public class ConversionBPO implements IConversionService {

  /**
   * Every method delegates to this object, so setConversion must be called before any conversion
   * method, or the call fails with a NullPointerException.
   */
  private ConversionBO conversion;

  public void setConversion(ConversionBO conversion) {
    this.conversion = conversion;
  }

  /**
   * 转移上年库中数据到本年库中，即将表中删除的主键加入标记列中，将表中新增的数据添加到结果集中
   * 
   * @param objects
   *          List 被操作的结果集
   * @param tableCode
   *          String 表代码
   * @param isClone
   *          boolean 是否克隆
   * @return List 转移后的结果集
   * @throws AppException
   */
  public List convertFromLastYear(List objects, String tableCode, boolean isClone) throws AppException {
    // Arguments and result pass through unchanged, and AppException from the business object
    // propagates as is.
    return this.conversion.convertFromLastYear(objects, tableCode, isClone);
  }

  /**
   * 获取上年库中对应本年记录的ID(版本号)
   * 
   * @param elementCode
   *          String 要素代码
   * @param itemid
   *          int ID(版本号)
   * @return int 获取上年库中对应ID(版本号)
   * @throws AppException
   */
  public int convertIdFromLastYear(String elementCode, int itemid) throws AppException {
    return this.conversion.convertIdFromLastYear(elementCode, itemid);
  }

  /**
   * 获取本年库中对应上年记录的ID(版本号)
   * 
   * @param elementCode
   *          String 要素代码
   * @param itemid
   *          int ID(版本号)
   * @return int 获取本年库中对应ID(版本号)
   * @throws AppException
   */
  public int convertIdToLastYear(String elementCode, int itemid) throws AppException {
    return this.conversion.convertIdToLastYear(elementCode, itemid);
  }

  /**
   * 获取本年库中对应下年记录的ID(版本号)
   * 
   * @param elementCode
   *          String 要素代码
   * @param itemid
   *          int ID(版本号)
   * @return int 获取本年库中对应ID(版本号)
   * @throws AppException
   */
  public int convertIdToNextYear(String elementCode, int itemid) throws AppException {
    return this.conversion.convertIdToNextYear(elementCode, itemid);
  }

  /**
   * 转移本年库中数据到下年库中，即剔除当前表中被标记新增的数据，将表中被标记删除的主键删除
   * 
   * @param objects
   *          List 被操作的结果集
   * @param tableCode
   *          String 表代码
   * @param isClone
   *          boolean 是否克隆
   * @return List 转移后的结果集
   * @throws AppException
   */
  public List convertToNextYear(List objects, String tableCode, boolean isClone) throws AppException {
    return this.conversion.convertToNextYear(objects, tableCode, isClone);
  }
  /**
   * 上上年内容库转移
   * 转移上年库中数据到本年库中，即将表中删除的主键加入标记列中，将表中新增的数据添加到上年库中
   * @param objects List 被操作的结果集
   * @param tableCode String 表代码
   * @param isClone boolean 是否克隆
   * @return List 转移后的结果集
   * @throws AppException
   */  
	public List convertFromLastYear2(List objects, String tableCode, boolean isClone) throws AppException{
		// Same contract as convertFromLastYear, but rows marked new are added to the last-year
		// data rather than to the result set.
		return this.conversion.convertFromLastYear2(objects, tableCode, isClone);
	}
}
