/*
 * Brings the stored base-info rows of each nontax export configuration in line with the element
 * codes the dictionary service currently returns, and writes a FI01 parameter row for every insert
 * or delete. exportNontaxBaseInfo loads all configurations and fails when there are none. For a
 * configuration that already has rows it deletes the stale ones and then adds the missing ones;
 * for one with no rows it inserts a row for every element code. newNontaxExportBaseInfo builds
 * each new row from a dictionary map, and makeFI01Value turns a row into the ordered FI01 value
 * list, which is saved after the row itself.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 同步非税基础数据
 */
public class FmExportBaseInfo4NontaxBO
{
    private IFmNontaxManageDAO theFmNontaxManaDAO;
    
    private IDictionaryService theDicService;
    
    /**
     * 导出非税收缴系统基础表
     * 
     * @throws AppException
     */
    public void exportNontaxBaseInfo() throws AppException
    {
        updateNontaxBaseInfo(findAllNontaxExportConfig());
    }
    
    private void updateNontaxBaseInfo(List configs) throws AppException
    {
        Iterator iter = configs.iterator();
        while (iter.hasNext())
        {
            FmNontaxExportConfigDTO config = (FmNontaxExportConfigDTO) iter.next();
            List baseInfos = config.getBaseinfos();
            // This element list only drives the else branch below; the remove and add steps each
            // fetch the list again themselves.
            List elementInfo = findElementInfo(config.getElement());
            
            if (!ValidateFmVoucherUtil.isNullOrEmpty(baseInfos))
            {
                // 同步基础数据信息更新
                removeFmNontaxExportBaseInfo(config);
                // Removal runs before addition, and both compare against the base-info list read
                // from the configuration once. Rows removed here are still in that list when
                // addition checks itemids, but they cannot match, since their itemids were absent
                // from the element codes.
                addFmNontaxExportBaseInfo(config);
            }
            else if (!ValidateFmVoucherUtil.isNullOrEmpty(elementInfo))
            {
                // With no stored rows, every element code is inserted without any duplicate check.
                Iterator elementIter = elementInfo.iterator();
                while (elementIter.hasNext())
                {
                    HashMap data = (HashMap) elementIter.next();
                    FmNontaxExportBaseInfoDTO baseInfo = newNontaxExportBaseInfo(config, data);
                    saveNontaxBaseInfo(baseInfo);
                }
            }
        }
    }
    
    private FmNontaxExportBaseInfoDTO newNontaxExportBaseInfo(FmNontaxExportConfigDTO config,
                    HashMap data) throws AppException
    {
        String Element = config.getElement();
        String codeKey = config.getField();
        FmNontaxExportBaseInfoDTO baseInfo = new FmNontaxExportBaseInfoDTO();
        // The maximum rid for the element is read on every call, and callers save each row before
        // building the next one. For example, a stored maximum of 40 gives this row rid 41.
        baseInfo.setRid(findMaxBaseInfoRidByElement(Element) + 1);
        baseInfo.setElement(Element);
        // itemid and status must be numeric strings, because Integer.parseInt throws
        // NumberFormatException otherwise. The code is read from the map under the key named by
        // the configuration's field.
        baseInfo.setFlowno(Integer.parseInt((String) data.get("itemid")));
        baseInfo.setCode((String) data.get(codeKey));
        
        String name = (String) data.get("name");
        if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(name))
        {
            name = "";
        }
        baseInfo.setName(name);
        baseInfo.setStatus(Integer.parseInt((String) data.get("status")));
        String superNo = (String) data.get("superitemid");
        
        // A missing or empty superitemid is stored as superior number 0. name, startdate and
        // enddate fall back to an empty string in the same way.
        if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(superNo))
        {
            baseInfo.setSuperno(0);
        }
        else
        {
            baseInfo.setSuperno(Integer.parseInt(superNo));
        }
        baseInfo.setUser(getCurrUser());
        
        String startDate = (String) data.get("startdate");
        if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(startDate))
        {
            startDate = "";
        }
        baseInfo.setStartdate(startDate);
        
        String endDate = (String) data.get("enddate");
        if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(endDate))
        {
            endDate = "";
        }
        baseInfo.setEnddate(endDate);
        baseInfo.setDatetime(getCurrDateTime());
        
        // New rows always get an empty old rid and the INSERT operation type.
        List values = makeFI01Value(config.getElementtype(), config.getIsisbn(), "", "INSERT",
                        baseInfo);
        baseInfo.setParams(values);
        
        return baseInfo;
    }
    
    private List makeFI01Value(String elementType, int isIsbn, String oldRid, String func,
                    FmNontaxExportBaseInfoDTO baseInfo)
    {
        List values = new ArrayList();
        // A null row yields an empty list.
        if (baseInfo == null)
        {
            return values;
        }
        
        String rid = String.valueOf(baseInfo.getRid());
        // Right-pads the rid with zeros to 17 characters. For rid 41 the loop runs from i = 2 to
        // 16 and appends 15 zeros; a rid that is already 17 or more digits long is left unchanged.
        for (int i = rid.length(); i <= 16; i++)
        {
            rid = new StringBuffer().append(rid).append("0").toString();
        }
        
        // 行号
        values.add(rid);
        // 科目代码
        values.add(elementType);
        // 名称
        values.add(baseInfo.getName());
        // 上级编号
        values.add(String.valueOf(baseInfo.getSuperno()));
        // 是否末级
        if (isIsbn == 0)
        {
            // The leaf flag is "1" when isIsbn is 0 and "0" for any other value.
            values.add(String.valueOf(1));
        }
        else
        {
            values.add(String.valueOf(0));
        }
        // 原行号
        values.add(new StringBuffer().append("").append(oldRid).toString());
        // 生效日期
        values.add(ValidateFmVoucherUtil.isNullOrEqualsEmpty(baseInfo.getStartdate()) ? null
                        : Date.valueOf(baseInfo.getStartdate()));
        // 失效日期
        values.add(ValidateFmVoucherUtil.isNullOrEqualsEmpty(baseInfo.getEnddate()) ? null
                        : Date.valueOf(baseInfo.getEnddate()));
        // 状态
        values.add(String.valueOf(baseInfo.getStatus()));
        // 操作类型
        values.add(func);
        // 单位代码
        values.add("");
        // 功能分类代码
        values.add("");
        // 经济分类代码
        values.add("");
        // 预留
        values.add("");
        
        // For a non-null row the list has 14 entries in a fixed order. The start and end dates are
        // java.sql.Date objects or null, and every other entry is a string. Date.valueOf throws
        // IllegalArgumentException unless a date is in yyyy-[m]m-[d]d form.
        return values;
    }
    
    /**
     * 保存非税基础信息并写入FI01数据
     * 
     * @param baseInfo
     * @throws AppException
     */
    private void saveNontaxBaseInfo(FmNontaxExportBaseInfoDTO baseInfo) throws AppException
    {
        // The row is saved before its FI01 values, which come from the params list set when the
        // row was built.
        saveFmNontaxExportBaseInfo(baseInfo);
        saveFmNontaxFI01(baseInfo.getParams());
    }
    
    /**
     * 保存非税基础信息
     * 
     * @param baseInfo
     * @throws AppException
     */
    private void saveFmNontaxExportBaseInfo(FmNontaxExportBaseInfoDTO baseInfo) throws AppException
    {
        theFmNontaxManaDAO.saveFmNontaxExportBaseInfo(baseInfo);
    }
    
    /**
     * 保存到FI01数据表中
     * 
     * @param params
     * @throws AppException
     */
    private void saveFmNontaxFI01(List params) throws AppException
    {
        theFmNontaxManaDAO.saveFI01(params);
    }
    
    /**
     * 删除非税基础信息
     * 
     * @param config
     * @throws AppException
     */
    private void removeFmNontaxExportBaseInfo(FmNontaxExportConfigDTO config) throws AppException
    {
        List baseInfos = config.getBaseinfos();
        String Element = config.getElement();
        List elementInfos = findElementInfo(Element);
        
        // A stored row is kept only if some element code's itemid equals its flowno written in
        // decimal, compared ignoring case. Each stored row triggers a linear scan over the whole
        // element list.
        Iterator baseInfosIter = baseInfos.iterator();
        while (baseInfosIter.hasNext())
        {
            FmNontaxExportBaseInfoDTO dto = (FmNontaxExportBaseInfoDTO) baseInfosIter.next();
            int itemid = dto.getFlowno();
            // 元素信息中已不存在该基础数据时删除
            boolean flag = true;
            Iterator elementIter = elementInfos.iterator();
            while (elementIter.hasNext())
            {
                HashMap data = (HashMap) elementIter.next();
                if ((((String) data.get("itemid"))
                                .equalsIgnoreCase(new StringBuffer().append(itemid).append("")
                                                .toString())))
                {
                    flag = false;
                    break;
                }
            }
            if (flag)
            {
                // A deleted row still gets a FI01 entry. The object from getClone receives the
                // next rid (max + 1) and the DELETE type, while the stored row's own rid goes into
                // the old-rid column before the stored row itself is deleted.
                int rid = findMaxBaseInfoRidByElement(Element);
                FmNontaxExportBaseInfoDTO clone = dto.getClone();
                clone.setRid(rid + 1);
                saveFmNontaxFI01(makeFI01Value(config.getElementtype(), config.getIsisbn(),
                        new StringBuffer().append("").append(dto.getRid()).toString(), "DELETE",
                        clone));
                deleteFmNontaxExportBaseInfo(dto);
            }
        }
    }
    
    private void addFmNontaxExportBaseInfo(FmNontaxExportConfigDTO config) throws AppException
    {
        List baseInfos = config.getBaseinfos();
        List elementInfo = findElementInfo(config.getElement());
        Iterator elementIter = elementInfo.iterator();
        while (elementIter.hasNext())
        {
            HashMap data = (HashMap) elementIter.next();
            String itemid = (String) data.get("itemid");
            // 基础数据中尚不存在该元素信息时新增
            boolean flag = true;
            
            Iterator baseInfoIter = baseInfos.iterator();
            while (baseInfoIter.hasNext())
            {
                FmNontaxExportBaseInfoDTO baseInfo = (FmNontaxExportBaseInfoDTO) baseInfoIter
                                .next();
                // A dictionary row is added only if no stored row has a flowno whose decimal
                // string equals its itemid, ignoring case.
                if (String.valueOf(baseInfo.getFlowno()).equalsIgnoreCase(itemid))
                {
                    flag = false;
                    break;
                }
            }
            
            if (flag)
            {
                FmNontaxExportBaseInfoDTO newBaseInfo = newNontaxExportBaseInfo(config, data);
                saveNontaxBaseInfo(newBaseInfo);
            }
        }
    }
    
    private List findAllNontaxExportConfig() throws AppException
    {
        List configs = theFmNontaxManaDAO.findAllNontaxExportConfig();
        // A null or empty configuration list aborts the whole export with AppException, so nothing
        // is synchronised.
        if (ValidateFmVoucherUtil.isNullOrEmpty(configs))
        {
            throw new AppException("0", "未设置非税导出配置表，请与管理员联系！", "");
        }
        return configs;
    }
    
    private List findElementInfo(String element) throws AppException
    {
        // The single-argument form passes an empty code key to the dictionary service.
        return findElementInfo(element, "");
    }
    
    private List findElementInfo(String element, String codeKey) throws AppException
    {
        return theDicService.findElementCodeByElement(element, codeKey);
    }
    
    private int findMaxBaseInfoRidByElement(String Element) throws AppException
    {
        return theFmNontaxManaDAO.findMaxRidByElement(Element);
    }
    
    private int getCurrUser()
    {
        // The current user's id is stamped on each new row.
        return SecureUtil.getCurrentUser().getUserid();
    }
    
    private String getCurrDateTime()
    {
        return FmUtil.getCurrAcctDate2();
    }
    
    private void deleteFmNontaxExportBaseInfo(FmNontaxExportBaseInfoDTO baseInfo)
                    throws AppException
    {
        theFmNontaxManaDAO.deleteFmNontaxExportBaseInfo(baseInfo);
    }
}
