/*
 * Looks up dictionary code changes between old and new codes, backed by the shared cache from
 * CommonHibernateDAOSupport. loadData reads the element list and the old/new code pairs from the
 * database and stores three cache entries; each public lookup reads its entry, calls loadData only
 * when that entry is missing, then reads it again. Lookup keys are the element code, an underscore
 * and a code, all lowercased, and a code with no mapping comes back unchanged.
 */
package gov.calridor.fasp.dic.conversion.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 数据字典代码转换数据访问
 * </p>
 * 
 * <p>
 * Description: 实现 IConversionDAO 接口
 * </p>
 * 
 */
public class ConversionDAO extends CommonHibernateDAOSupport implements
    IConversionDAO {
  /** 代码变更信息的缓存关键字 */
  private static final String DIC_CHANGE_CODE_BY_NEW = "DIC_CHANGE_CODE_BY_NEW";
  /**
   * Cache key for the map from lowercased "element_oldcode" to new code; DIC_CHANGE_CODE_BY_NEW
   * holds the reverse map.
   */
  private static final String DIC_CHANGE_CODE_BY_OLD = "DIC_CHANGE_CODE_BY_OLD";

  /** 需要进行变更代码的字典名列表的缓存关键字 */
  private static final String DIC_CHANGE_ELEMENT = "DIC_CHANGE_ELEMENT";

  /**
   * Synchronized so that concurrent callers who all found an entry missing reload one at a time;
   * the check below lets the later ones return without querying again.
   */
  private synchronized void loadData() {
    ICache oscache = CommonHibernateDAOSupport.getCache();
    List changeElement = (List) oscache.get(ConversionDAO.DIC_CHANGE_ELEMENT);

    // 如果缓存已经存在，则直接返回
    if (null != changeElement &&
        null != oscache.get(ConversionDAO.DIC_CHANGE_CODE_BY_NEW) &&
        null != oscache.get(ConversionDAO.DIC_CHANGE_CODE_BY_OLD)) {
      return;
    }

    String sql = "SELECT elementcode FROM T_DICChangeElement";

    List result = super.executeQuery(sql, null);
    changeElement = new ArrayList();
    for (int i = 0; i < result.size(); i++) {
      HashMap hmRow = (HashMap) result.get(i);
      // Element codes are stored uppercased, so callers comparing against this list must use
      // uppercase codes.
      changeElement.add(hmRow.get("elementcode").toString().toUpperCase());
    }
    oscache.put(ConversionDAO.DIC_CHANGE_ELEMENT, changeElement);

    // 代码变更信息
    sql = "SELECT elementcode, oldcode, newcode FROM t_dicchangecode";
    result = super.executeQuery(sql, null);

    /** 变更代码信息集合，以字段名加旧代码为关键字 */
    HashMap hmByOldCode = new HashMap();

    /** 变更代码信息集合，以字段名加新代码为关键字 */
    HashMap hmByNewCode = new HashMap();

    for (int i = 0; i < result.size(); i++) {
      HashMap hmRow = (HashMap) result.get(i);

      // For a row with elementcode AGENCY, oldcode 001 and newcode 002, this key is "agency_001"
      // mapping to 002 and the key below is "agency_002" mapping to 001; when several rows share a
      // key, the last row read wins.
      String oldKey = new StringBuffer().append(hmRow.get("elementcode"))
          .append("_").append(hmRow.get("oldcode")).toString().toLowerCase();
      hmByOldCode.put(oldKey, hmRow.get("newcode"));

      String newKey = new StringBuffer().append(hmRow.get("elementcode"))
          .append("_").append(hmRow.get("newcode")).toString().toLowerCase();
      hmByNewCode.put(newKey, hmRow.get("oldcode"));
    }
    oscache.put(ConversionDAO.DIC_CHANGE_CODE_BY_OLD, hmByOldCode);
    oscache.put(ConversionDAO.DIC_CHANGE_CODE_BY_NEW, hmByNewCode);
  }

  /**
   * 获取内容库跟新报表库需要进行转换代码的字典名列表
   * 
   * @return List
   * @throws AppException
   */
  public List getNeedConversionElement() throws AppException {
    List changeElement = (List) CommonHibernateDAOSupport.getCache().get(
        ConversionDAO.DIC_CHANGE_ELEMENT);

    // 装载数据到缓存中
    if (null == changeElement) {
      this.loadData();
    }

    // Read again after loading rather than kept from the first read, so the list returned is the
    // one loadData stored.
    changeElement = (List) CommonHibernateDAOSupport.getCache().get(
        ConversionDAO.DIC_CHANGE_ELEMENT);

    return changeElement;
  }

  /**
   * 通过旧代码到新代码的转换
   * 
   * @param sElementCode
   *          String 字典代码
   * @param sOldCode
   *          String 旧代码
   * @return String 新代码
   * @throws AppException
   */
  public String getNewCode(String sElementCode, String sOldCode) throws
      AppException {
    HashMap hmByOldCode = (HashMap) CommonHibernateDAOSupport.getCache().get(
        ConversionDAO.DIC_CHANGE_CODE_BY_OLD);

    // 装载代码变更的数据到缓存中
    if (null == hmByOldCode) {
      this.loadData();
      hmByOldCode = (HashMap) CommonHibernateDAOSupport.getCache().get(
          ConversionDAO.DIC_CHANGE_CODE_BY_OLD);
    }

    // Lowercasing matches the keys built in loadData, so the lookup ignores the case of both
    // element and code.
    String key = new StringBuffer().append(sElementCode).append("_")
        .append(sOldCode).toString().toLowerCase();
    String newCode = (String) hmByOldCode.get(key);

    // With no mapping the given code is returned as is, so codes that never changed pass straight
    // through.
    if (null == newCode) {
      return sOldCode;
    }
    else {
      return newCode;
    }
  }

  /**
   * 通过新代码到旧代码的转换
   * 
   * @param sElementCode
   *          String 字典代码
   * @param sNewCode
   *          String 新代码
   * @return String 旧代码
   * @throws AppException
   */
  public String getOldCode(String sElementCode, String sNewCode) throws
      AppException {
    HashMap hmByNewCode = (HashMap) CommonHibernateDAOSupport.getCache().get(
        ConversionDAO.DIC_CHANGE_CODE_BY_NEW);

    // 装载代码变更的数据到缓存中
    if (null == hmByNewCode) {
      this.loadData();
      hmByNewCode = (HashMap) CommonHibernateDAOSupport.getCache().get(
          ConversionDAO.DIC_CHANGE_CODE_BY_NEW);
    }

    String key = new StringBuffer().append(sElementCode).append("_").append(
        sNewCode).toString().toLowerCase();
    String oldCode = (String) hmByNewCode.get(key);

    // Same fallback as getNewCode: an unmapped new code is returned unchanged.
    if (null == oldCode) {
      return sNewCode;
    }
    else {
      return oldCode;
    }
  }

}
