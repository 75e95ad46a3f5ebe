/*
 * Keeps an account system's stored element mappings in step with a list the caller submits,
 * through an injected DAO. Each save method loads the stored mappings (for a whole account system,
 * or for one source code within it) and keys them by mapping id. It strikes out every id the
 * caller resent and hands the rest to the DAO for removal. It then saves the whole submitted list
 * and refreshes the DAO's cached mappings for the account system ids in that list.
 */
package gov.calridor.fasp.fm.pay.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dao.IFmElementMappingDAO;
import gov.calridor.fasp.fm.pay.dto.FmElementMappingDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 * <p>类实现功能说明：外部对应关系表操作BO</p>
 *
 *
 */
public class FmElementMappingBO {

    /**
     * Set only through the setter; no method checks it for null, so every call fails until it is
     * injected.
     */
    private IFmElementMappingDAO theFmElementMappingDAO;

    public void setTheFmElementMappingDAO(IFmElementMappingDAO theFmElementMappingDAO) {
        this.theFmElementMappingDAO = theFmElementMappingDAO;
    }


    public IFmElementMappingDAO getTheFmElementMappingDAO() {
        return theFmElementMappingDAO;
    }

    /**
     * Any failure from the DAO, checked or not, is logged under FM with its cause and replaced by
     * AppException 62005.
     */
    public List getElementMappingList(int AcctSysID) throws AppException {
        try {
            return theFmElementMappingDAO.getElementMappingList(AcctSysID,0);
        } catch (Exception e) {
            LogHelper.log(
                    "FM",
                    "获取元素对应关系时出错。原因："
                            + e.getCause() + "。");
            throw new AppException("62005");
        }
    }
    
    
    /**
     * Unlike getElementMappingListBySourceCord, the code goes to the DAO as given, with no
     * upper-casing or null handling, and DAO exceptions are not wrapped.
     */
    public List getElementMappingListBySourceID(String sourcecode) throws AppException {
        return theFmElementMappingDAO.getElementMappingListBySourceCord(sourcecode,0);
    }
    
    
    /**
     * 保存元素对应关系列表。如果是新加项则添加，如果是修改项则修改，未在列表中的项则删除
     * @param elementMappings - 元素对应关系列表
     * @return List - 元素对应关系列表
     * @throws AppException
     */
    public List saveElementMappingList(List elementMappings,int AcctSysID) throws AppException {
        // A null or empty list returns a new empty list without touching storage, so an empty
        // submission never deletes stored mappings.
        if (elementMappings == null || elementMappings.isEmpty()) {
            return new ArrayList();
        }
        try {
            // A failure here already arrives as AppException 62005 and is replaced by 63004 in the
            // handler below.
            List oldElementMappings = getElementMappingList(AcctSysID);

            //组织成Map，获取需要删除的对象
            HashMap oldElementMappingsMap = new HashMap();
            if (oldElementMappings != null && !oldElementMappings.isEmpty()) {
                for (Iterator iter = oldElementMappings.iterator(); iter.hasNext();) {
                    FmElementMappingDTO elementMappingDTO = (FmElementMappingDTO) iter.next();
                    // Ids are keyed by their string form so stored and submitted items match on
                    // the same key.
                    oldElementMappingsMap.put(String.valueOf(elementMappingDTO.getElementmappingid()), elementMappingDTO);
                }
            }
            Set allAcctSysID = new HashSet();
            for (Iterator iter = elementMappings.iterator(); iter.hasNext();) {
                FmElementMappingDTO elementMappingDTO = (FmElementMappingDTO) iter.next();
                int  curAcctSysID =elementMappingDTO.getAcctsysid();
                allAcctSysID.add(new Integer(curAcctSysID));

                String id = String.valueOf(elementMappingDTO.getElementmappingid());
                // Example: stored ids 1, 2, 3 and submitted ids 2, 5; id 2 is found and removed, 5
                // is absent, so 1 and 3 are left to delete. A repeated submitted id finds nothing
                // the second time.
                if (oldElementMappingsMap.containsKey(id)) {
                    // BeanUtils.copyProperties(dest, orig) copies the submitted item's readable
                    // properties onto the stored object in the map.
                    BeanUtils.copyProperties((FmElementMappingDTO) oldElementMappingsMap.get(id), elementMappingDTO);
                }
                oldElementMappingsMap.remove(id);
            }
            // Deletion runs before the save, and the save receives the whole submitted list, new
            // and matched items alike.
            deleteElementMappings(new ArrayList(oldElementMappingsMap.values()));
            createElementMappings(elementMappings);
            // Only account system ids read from the submitted items are refreshed, not the
            // AcctSysID argument or the ids of deleted items.
            updateCacheElementMappings(allAcctSysID);
            return elementMappings;
        } catch (Exception e) {
            LogHelper.log(
                    "FM",
                    "保存元素对应关系时出错。原因："
                            + e.getCause() + "。");
            throw new AppException("63004");
        }

    }
    /**
     * 保存元素对应关系列表。如果是新加项则添加，如果是修改项则修改，未在列表中的项则删除
     * @param elementMappings - 元素对应关系列表
     * @return List - 元素对应关系列表
     * @throws AppException
     */
    public List saveElementMappingListBySourcecord(List elementMappings,String sourcecode,int AcctSysID) throws AppException {
        if (elementMappings == null || elementMappings.isEmpty()) {
            return new ArrayList();
        }
        try {
            // The stored set is limited to this upper-cased source code and account system, so
            // only entries in that scope can be deleted; lookup errors go straight to the 63004
            // handler.
            List oldElementMappings = getElementMappingListBySourceCord(sourcecode,AcctSysID);

            //组织成Map，获取需要删除的对象
            HashMap oldElementMappingsMap = new HashMap();
            if (oldElementMappings != null && !oldElementMappings.isEmpty()) {
                for (Iterator iter = oldElementMappings.iterator(); iter.hasNext();) {
                    FmElementMappingDTO elementMappingDTO = (FmElementMappingDTO) iter.next();
                    oldElementMappingsMap.put(String.valueOf(elementMappingDTO.getElementmappingid()), elementMappingDTO);
                }
            }
            Set allAcctSysID = new HashSet();
            for (Iterator iter = elementMappings.iterator(); iter.hasNext();) {
                FmElementMappingDTO elementMappingDTO = (FmElementMappingDTO) iter.next();
                int  curAcctSysID =elementMappingDTO.getAcctsysid();
                allAcctSysID.add(new Integer(curAcctSysID));

                String id = String.valueOf(elementMappingDTO.getElementmappingid());
                if (oldElementMappingsMap.containsKey(id)) {
                    BeanUtils.copyProperties((FmElementMappingDTO) oldElementMappingsMap.get(id), elementMappingDTO);
                }
                oldElementMappingsMap.remove(id);
            }
            deleteElementMappings(new ArrayList(oldElementMappingsMap.values()));
            createElementMappings(elementMappings);
            updateCacheElementMappings(allAcctSysID);
            return elementMappings;
        } catch (Exception e) {
            LogHelper.log(
                    "FM",
                    "保存元素对应关系时出错。原因："
                            + e.getCause() + "。");
            throw new AppException("63004");
        }

    }    
    /**
     * 更新元素对应关系内存
     *
     */
    private void updateCacheElementMappings(Collection elementSources) {
        theFmElementMappingDAO.updateCacheElementMappings(elementSources);
    }

    /**
     * 增加元素对应关系。
     * @param elementMappings List<FmElementMappingDTO>
     * @throws AppException
     */
    private void createElementMappings(List elementMappings) throws AppException {
        theFmElementMappingDAO.saveElementMappingList(elementMappings);
    }

    /**
     * 删除元素列表
     * @param elementMappings List<FmElementMappingDTO>
     * @throws AppException
     */
    private void deleteElementMappings(List elementMappings) throws AppException {
        theFmElementMappingDAO.removeElementMappings(elementMappings);
    }

    //在线修改对应关系
    public boolean saveElementMapping(FmElementMappingDTO payDTO) throws AppException {
    	// The result is false only when no mapping is given.
    	if (payDTO == null){
            return false;        	
        }
        // DAO exceptions reach the caller unchanged; true is returned once the DAO call returns.
        theFmElementMappingDAO.saveElementMapping(payDTO);
        return true;
    }
    //根据源代码获取相应的对应关系
    public List getElementMappingListBySourceCord(String sourceCord,int AcctSysID) throws AppException {
         //根据源代码获取元素对应关系。
        String sourcecode = "";
        // Null and empty both reach the DAO as an empty string, so it never receives null; other
        // codes are upper-cased with the default locale, e.g. "ab1" becomes "AB1".
        if(sourceCord==null || sourceCord.equals("")){
            sourcecode = "";
        }else{
            sourcecode = sourceCord.toUpperCase();
        }
        return theFmElementMappingDAO.getElementMappingListBySourceCord(sourcecode,AcctSysID);
    }

}
