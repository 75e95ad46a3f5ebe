/*
 * Caches element mappings per scheme ID in the shared cache as a map from mapping ID to DTO, and
 * serves type-filtered lists from it. getElementMappingList loads on a cache miss. Single saves
 * and removals refresh that scheme's cache entry, while bulk saves and removals leave the cache as
 * it is. updateCacheElementMappings refreshes a given set of schemes.
 */
package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmElementMappingDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FmElementMappingDAO extends CommonHibernateDAOSupport implements IFmElementMappingDAO {

    /**
     * Prefix prepended to the scheme ID to form a cache key.
     */
    private final String FMELEMENTMAPPING_ACCTSYSTYPEID = "fm.elementmapping.";//缓存键前缀

    /**
     * 读取科目映射信息到缓存<br>
     * 
     * @param acctsysid 方案ID
     */
    private synchronized void loadFmElementMapping(int acctsysid) {
        String strAcctsysid = String.valueOf(acctsysid);
        // The early return checks the entry under the prefixed key, and a non-empty map there
        // skips the query.
        Map elementMapping = (Map) getCache().get(FMELEMENTMAPPING_ACCTSYSTYPEID + strAcctsysid);
        if (!ValidateFmVoucherUtil.isNullOrEmpty(elementMapping)) {
            return;
        }
        
        // The scheme ID is bound as a string parameter.
        List elementMappingList = findByNamedParam("From FmElementMappingDTO t where t.acctsysid=:acctsysid", "acctsysid", strAcctsysid);
        if (ValidateFmVoucherUtil.isNullOrEmpty(elementMappingList)) {
            return;
        }
        
        Map eleMappingMap = new HashMap();
        for (int i = 0; i < elementMappingList.size(); i++) {
            FmElementMappingDTO elementMappingTemp = (FmElementMappingDTO) elementMappingList.get(i);
            // Keyed by the mapping ID as a string, so two rows with the same ID leave only the
            // later one.
            eleMappingMap.put(String.valueOf(elementMappingTemp.getElementmappingid()), elementMappingTemp);
        }
        // The loaded map is stored under the plain scheme ID string, which is the key
        // getElementMappingList reads.
        getCache().put(strAcctsysid, eleMappingMap);
    }

    /**
     * 刷新缓存中的科目映射信息<br>
     * 
     * @param acctsysid 方案ID
     */
    private synchronized void refreshFmElementMapping(int acctsysid) {
        String strAcctsysid = String.valueOf(acctsysid);
        // Clears the entry and reloads it. Both this and the load are synchronized on the DAO
        // instance, so concurrent refreshes run one at a time.
        getCache().put(strAcctsysid, null);
        loadFmElementMapping(acctsysid);
    }

    /**
     * 根据方案ID和科目类型获取科目映射信息。
     * @param acctsysid 方案ID
     * @param type 要素映射类型（科目类型）
     * @return List
     * @throws AppException
     */
    public List getElementMappingList(int acctsysid, int type) throws AppException {
        String strAcctsysid = String.valueOf(acctsysid);
        
        Map elementMapping = (Map) getCache().get(strAcctsysid);
        
        if (ValidateFmVoucherUtil.isNullOrEmpty(elementMapping)) {
            // On a miss the cache is loaded and read again. If the scheme has no rows, the entry
            // stays empty and an empty list is returned.
            loadFmElementMapping(acctsysid);
            elementMapping = (Map) getCache().get(strAcctsysid);
        }
        
        if (ValidateFmVoucherUtil.isNullOrEmpty(elementMapping)) {
            return new ArrayList();
        }
        
        List elemntMappingList = new ArrayList();
        
        // Iteration follows HashMap order, so the returned list's order is not tied to database
        // order.
        for (Iterator it = elementMapping.keySet().iterator(); it.hasNext();) {
            String k = (String) it.next();
            FmElementMappingDTO elementMappingTemp = (FmElementMappingDTO) elementMapping.get(k);
            if (elementMappingTemp.getType() == type) {
                elemntMappingList.add(elementMappingTemp);
            }
        }
        
        return elemntMappingList;
    }

    /**
     * 保存科目映射信息集合。
     * @param eleMappingList 科目映射信息集合
     * @throws AppException
     */
    public void saveElementMappingList(List eleMappingList) throws AppException {
        // Bulk save leaves the cache unchanged; callers can refresh it with
        // updateCacheElementMappings.
        saveAll(eleMappingList);
    }

    /**
     * 保存单条科目映射信息。
     * @param eleMappingDTO 科目映射信息对象
     * @throws AppException
     */
    public void saveElementMapping(FmElementMappingDTO eleMappingDTO) throws AppException {
        save(eleMappingDTO);
        refreshFmElementMapping(eleMappingDTO.getAcctsysid());
    }

    /**
     * 根据科目映射信息集合删除科目映射信息。
     * @param eleMappingList 科目映射信息集合
     * @throws AppException
     */
    public void removeElementMappings(List eleMappingList) throws AppException {
        // Bulk delete also leaves the cache unchanged.
        deleteAll(eleMappingList);
    }

    /**
     *  根据科目映射信息删除科目映射信息。
     * @param eleMappingDTO 科目映射信息对象
     */
    public void removeElementMapping(FmElementMappingDTO eleMappingDTO) throws AppException {
        delete(eleMappingDTO);
        refreshFmElementMapping(eleMappingDTO.getAcctsysid());
    }

    /**
     * 更新科目对照信息缓存
     * @param ids 方案ID集合
     */
    public void updateCacheElementMappings(Collection ids) {
        // A null or empty collection does nothing. Each element is cast to Integer.
        if (ids == null || ids.size() <= 0) {
            return;
        }
        for (Iterator it = ids.iterator(); it.hasNext();) {
            Integer id = (Integer) it.next();
            refreshFmElementMapping(id.intValue());
        }
    }

    public List getElementMappingListBySourceCord(String paramString,int paramInt)
            throws AppException {
          // Bypasses the cache. The source code is bound as a parameter, while the type number is
          // concatenated into the query text.
          return super.findByNamedParam("From FmElementMappingDTO t where t.sourceelementcord=:sourcecord "+" and "+" t.type="+paramInt, "sourcecord", paramString);
      }
}
