/*
 * Service logic for nontax business data held by the nontax DAO. It returns raw rows by status,
 * returns paged rows together with per-groupno summaries, triggers synchronisation under the
 * current user and reads the dblink system setting. Code-mapping and share maintenance pass
 * through to the DAO or FmElementMappingBO. The first paged query checks that the receipt table
 * registered under FmVoucherEnum.NONTAX_BSTYPE has an account system type before reading rows. The
 * second paged query skips that check and adds a condition list turned into SQL. Each dependency
 * is set through the setters at the end, which must run before any method that uses it.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.bo.FmElementMappingBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptImportBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 非税管理业务数据已收未收业务逻辑类
 */
public class FmNontaxManageBO
{

    private IFmNontaxManageDAO theFmNontaxManageDAO;

    private FmElementMappingBO theFmElementMappingBO;
    
    private ISystemSetService theSystemSetService;
    
    /**
     * The receipt-table lookups that guard the first paged query go through this BO.
     */
    private ReceiptImportBO theReceiptImportBO;

    /**
     * 获取非税系统数据
     */
    public List generatorNontaxData(int groupBy, int status) throws AppException
    {
        // Returns the rows for the given status, or an empty list when the DAO returns none.
        return findFmNontaxData(groupBy, status);
    }
    /**
     * 获取非税系统数据返回分页格式
     */
    public Map generatorNontaxDataByPagin(int groupBy, String status,PaginationDTO pagin) throws AppException
    {
        //判断非税回单是否配置了账务系统类型
        ReceiptTableDTO  receiptTableDTO = findFmReceiptTable(findNontaxBsType());
        // findNontaxBsType and findFmReceiptTable both look up the same receipt table, and each
        // throws AppException if it is absent. A table without an account system type also stops
        // the call here, before any data is read.
        if(receiptTableDTO.getFmaccountsystemtype()==null)
        {
            throw new AppException("0", "非税未配置账套，请联系管理员！","");
        }
        Map nontaxMap = new HashMap();
        //获取分页信息
        List data = findFmNontaxDataInner(groupBy,status,pagin);
        // With no rows the map comes back empty and has none of the three keys, so callers must
        // handle missing entries.
        if(ValidateFmVoucherUtil.isNullOrEmpty(data))
        {
            return nontaxMap;
        }
        //按groupno合并信息到金额合计
        List master = makeFmNontaxMasters(groupBy, data);
        //封装结果信息到map
        nontaxMap.put("nontaxdata",data);
        // Entries are keyed by class names given as plain strings; the data list and the page
        // object passed in are stored as they are.
        nontaxMap.put("gov.calridor.framework.util.PaginationDTO", pagin);
        nontaxMap.put("gov.calridor.fasp.fm.nontax.FmNontaxMasterDTO", master);
        return nontaxMap;
    }
    
    /**
     * 获取本地配置回单99
     * 
     * @return
     */
    private ReceiptTableDTO findFmReceiptTable(int type) throws AppException
    {
        ReceiptTableDTO theReceiptTableDTO = theReceiptImportBO.findReceiptTablesByCode(FmVoucherEnum.NONTAX_BSTYPE);
        if (theReceiptTableDTO == null)
        {
            throw new AppException("0", "当前业务类型未在账务系统注册，请与管理员联系！", "");
        }
        return theReceiptTableDTO;
    }
    
    private int findNontaxBsType() throws AppException
    {
        ReceiptTableDTO theReceiptTableDTO = theReceiptImportBO.findReceiptTablesByCode(FmVoucherEnum.NONTAX_BSTYPE);
        if (theReceiptTableDTO == null)
        {
            throw new AppException("0", "回单99未注册，请刷新缓存或与管理员联系！", "");
        }
        return theReceiptTableDTO.getId();
    }

    /**
     * 保存代码映射信息
     * 
     * @param codeMappingList
     * @return
     * @throws AppException
     */
    public List saveCodeMapping(List codeMappingList, String is2sid, int type) throws AppException
    {
        return theFmElementMappingBO.saveElementMappingListBySourcecord(codeMappingList,
                            is2sid, type);
    }

    /**
     * 查询代码映射信息
     * 
     * @return
     * @throws AppException
     */
    public List findCodeMapping(String is2sid, int type) throws AppException
    {
        return theFmElementMappingBO.getElementMappingListBySourceCord(is2sid, type);
    }
    
    /**
     * 获得非税同步的dblink名称
     * 
     * @return
     * @throws AppException
     */
    public String getFmNontaxDBLink() throws AppException
    {
        String fmNontaxDBLink = FmVoucherEnum.NONTAX_DBLINK;
        // Looks up the setting stored under FmVoucherEnum.NONTAX_DBLINK; a missing setting throws
        // AppException.
        SystemSetDTO theSystemSetDTO = theSystemSetService.findSystemSetByCode(fmNontaxDBLink);
        if(theSystemSetDTO==null)
        {
            throw new AppException("0", "系统参数未配置非税集成dblink，请与管理员联系！", "");
        }
        String paramoption = theSystemSetDTO.getParamoption();
        // A null or empty paramoption skips the check. Otherwise it must parse as an int or
        // NumberFormatException is thrown. The value 0 raises AppException, and any other number
        // lets paramdata be returned, which may itself be null or empty.
        if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(paramoption))
        {
            if(Integer.parseInt(paramoption)==0)
            {
                throw new AppException("0", "系统参数配置为不使用非税集成dblink，请与管理员联系！", "");
            }
        }
        String paramdata = theSystemSetDTO.getParamdata();
        
        return paramdata;
    }

    /**
     * 调非税系统，获得业务数据
     * 
     * @param groupBy
     * @param status
     * @return
     * @throws AppException
     */
    private List findFmNontaxData(int groupBy, int status) throws AppException
    {
        return findFmNontaxDataInner(status);
    }

    /**
     * <p>
     * Title:同步非税系统数据
     * </p>
     */
    public void synFmNontaxData(int status) throws AppException
    {
        try
        {
            int currUser = getCurrUser();
            
            // The current user's id is read first and passed to the DAO along with the status.
            theFmNontaxManageDAO.translateNontax(status,currUser);
        }
        catch (Exception e)
        {
            // Any exception from the user lookup or the DAO, AppException included, is printed and
            // replaced by one generic AppException, so callers never see the original message.
            e.printStackTrace();
            throw new AppException("0", "同步非税数据失败，请与管理员联系！", "");
        }
    }

    /**
     * <p>
     * Title:获得当前用户
     * </p>
     */
    private int getCurrUser()
    {
        return SecureUtil.getCurrentUser().getUserid();
    }

    /**
     * 调非税系统，获得业务数据
     * 
     * @param status
     * @return
     * @throws AppException
     */
    private List findFmNontaxDataInner(int status) throws AppException
    {
        // A null or empty result becomes a fresh ArrayList, so callers can iterate it without a
        // null check.
        List data = theFmNontaxManageDAO.findFmNontaxDataInner(status);
        if (ValidateFmVoucherUtil.isNullOrEmpty(data))
        {
            return new ArrayList();
        }
        return data;
    }
    
    /**
     * <p>
     * Title:根据rid更新非税数据状态
     * </p>
     */
    public void updateFmNontaxDataStatus(int rid,int vchmould)
    {
        theFmNontaxManageDAO.updateFmNontaxDataStatus(rid,vchmould);
    }
    
    /** 
     * 通过status查询非税数据
     */
    public List findFmNontaxDataInner(int type, String status,PaginationDTO pagin)
            throws AppException
    {
        // Runs the same query with a null condition list.
        return findFmNontaxDataInner(type,status,pagin,null);
    }
    
    /** 
     * 通过status查询非税数据
     */
    public List findFmNontaxDataInner(int type, String status,PaginationDTO pagin,List operatelists)
            throws AppException
    {
      // SQLUtil turns the condition list into a SQL fragment, which is handed to the DAO with the
      // type, status and page object.
      String sql = SQLUtil.Collction2SQL(operatelists);
      return theFmNontaxManageDAO.findFmNontaxDataInner(type,status,pagin,sql);
    }
    
    /**
     * <p>
     * Title:根据rid查询
     * </p>
     * @param Rid
     * @return
     * @throws AppException
     */
    public String findFmNontaxByRid(int Rid) throws AppException
    {
        return theFmNontaxManageDAO.findFmNontaxByRid(Rid);
    }
    
    /**
     * <p>
     * Title:根据groupno更新非税数据状态
     * </p>
     */
    public void updateFmNontaxStatusByGroupno(String groupno, int vchmould)
    {
        theFmNontaxManageDAO.updateFmNontaxStatusByGroupno(groupno, vchmould);
    }
    
    public List createNontaxShare(List codeMappingList) throws AppException
    {
        return theFmNontaxManageDAO.saveorupdateNontaxShare(codeMappingList);
        
    }
    
    public List updateNontaxShare(Integer codeId, List codeMappingList) throws AppException
    {
        // Updating replaces all shares for the item. Existing ones, found by the id's string form,
        // are deleted only when there are any, and then the new list is saved. A null codeId
        // throws NullPointerException at toString.
        List mappings = theFmNontaxManageDAO.findNontaxShareByitemid(codeId.toString());
        if (!ValidateFmVoucherUtil.isNullOrEmpty(mappings))
        {
            theFmNontaxManageDAO.deleteNontaxShare(mappings);
        }
        
        theFmNontaxManageDAO.saveorupdateNontaxShare(codeMappingList);
        // Returns every share, not only those of this item, read after the save.
        return findAllNontaxShare();
    }
    
    /**
     * <p>
     * Title:根据项目ID查询非税分成信息
     * </p>
     * @param codeid
     * @return
     * @throws AppException
     */
    public List findNontaxShareByitemid(Integer codeid) throws AppException
    {
        List nontaxShare = theFmNontaxManageDAO.findNontaxShareByitemid(codeid.toString());
        // An item with no shares gives a new empty list rather than null.
        if (ValidateFmVoucherUtil.isNullOrEmpty(nontaxShare))
        {
            return new ArrayList();
        }
        return nontaxShare;
    }
    
    public List findAllNontaxShare() throws AppException
    {
        List fee = theFmNontaxManageDAO.findAllNontaxShare();
        if (ValidateFmVoucherUtil.isNullOrEmpty(fee))
        {
            return new ArrayList();
        }
        return fee;
    }
    
    public List deleteNontaxShare(Integer codeid) throws AppException
    {
        List nontaxShare = theFmNontaxManageDAO.findNontaxShareByitemid(codeid.toString());
        // The lookup result is passed to the delete call as returned. The full list comes straight
        // from the DAO, so unlike the result of findAllNontaxShare it may be null.
        theFmNontaxManageDAO.deleteNontaxShare(nontaxShare);
        return theFmNontaxManageDAO.findAllNontaxShare();
    }

    /**
     * 非税业务数据分组
     * 
     * @param data
     * @return
     */
    private List makeFmNontaxMasters(int groupBy, List data)
    {
        // The first pass groups rows into lists keyed by the string form of groupno; a row without
        // a groupno throws NullPointerException. Because groups is a HashMap, the order of the
        // resulting masters does not follow the row order.
        Map groups = new HashMap();
        Iterator iter = data.iterator();
        while (iter.hasNext())
        {
            HashMap nontaxData = (HashMap) iter.next();
            String groupno = nontaxData.get("groupno").toString();
            List step = (List) groups.get(groupno);
            // The first row for a groupno finds no list and starts one; later rows append to it.
            if (ValidateFmVoucherUtil.isNullOrEmpty(step))
            {
                step = new ArrayList();
                step.add(nontaxData);
                groups.put(groupno, step);
            }
            else
            {
                step.add(nontaxData);
            }
        }
        
        List master = new ArrayList();
        Set keys = groups.keySet();
        Iterator keyIter = keys.iterator();
        while (keyIter.hasNext())
        {
            String key = (String) keyIter.next();
            List entries = (List) groups.get(key);
            FmNontaxMasterDTO tempMaster = new FmNontaxMasterDTO();
            BigDecimal amt = new BigDecimal(0);
            
            Iterator entriesIter = entries.iterator();
            while (entriesIter.hasNext())
            {
                HashMap  entri = (HashMap) entriesIter.next();
                String temAmt = entri.get("amt").toString();
                // Amounts are summed as BigDecimal from each row's amt string, so no precision is
                // lost. For example, rows with amt 10.50 and 4.50 in group G1 give a sumamt of
                // 15.00.
                amt = amt.add(new BigDecimal(temAmt));
                // Header fields are copied only while the master has no paydate, so they come from
                // rows up to the first one that supplies a non-empty paydate. Later rows in the
                // group only add to the amount. appenum, recnum and agentbank must hold integer
                // text.
                if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tempMaster.getPaydate()))
                {
                    if(entri.containsKey("paydate"))
                    {
                        String paydate = entri.get("paydate").toString();
                        tempMaster.setPaydate(paydate);
                    }
                    if(entri.containsKey("appenum"))
                    {
                        int billnum = Integer.parseInt(entri.get("appenum").toString());
                        tempMaster.setBillnum(billnum);
                    }
                    if(entri.containsKey("recnum"))
                    {
                        int detailnum = Integer.parseInt(entri.get("recnum").toString());
                        tempMaster.setDetailnum(detailnum);
                    }
                    if(entri.containsKey("agentbank"))
                    {
                        int bank = Integer.parseInt(entri.get("agentbank").toString());
                        tempMaster.setBank(bank);
                    }
                }
            }
            
            tempMaster.setSumamt(amt);
            // groupBy 1 counts the whole sum as done, with undone set to 0; any other value counts
            // it all as undone.
            if (groupBy == 1)
            {
                tempMaster.setUndoamt(new BigDecimal(0));
                tempMaster.setDoamt(amt);
            }
            else
            {
                tempMaster.setUndoamt(amt);
                tempMaster.setDoamt(new BigDecimal(0));
            }
            master.add(tempMaster);
        }
        
        return master;
    }
    
    /**
     * 获取非税系统数据返回分页格式 根据传递的条件列表过滤
     */
    public Map generatorNontaxDataByPagin2(int groupBy, String status,PaginationDTO pagin,List operatelist) throws AppException
    {
        // Follows the same steps as generatorNontaxDataByPagin, but without the receipt-table
        // account check, and filters the rows by operatelist.
        Map nontaxMap = new HashMap();
        //获取分页信息
        List data = findFmNontaxDataInner(groupBy,status,pagin,operatelist);
        if(ValidateFmVoucherUtil.isNullOrEmpty(data))
        {
            return nontaxMap;
        }
        //按groupno合并信息到金额合计
        List master = makeFmNontaxMasters(groupBy, data);
        //封装结果信息到map
        nontaxMap.put("nontaxdata",data);
        nontaxMap.put("gov.calridor.framework.util.PaginationDTO", pagin);
        nontaxMap.put("gov.calridor.fasp.fm.nontax.FmNontaxMasterDTO", master);
        return nontaxMap;
    }
    
    public void setTheFmElementMappingBO(FmElementMappingBO theFmElementMappingBO)
    {
        this.theFmElementMappingBO = theFmElementMappingBO;
    }

    public void setTheFmNontaxManageDAO(IFmNontaxManageDAO nontaxManageDAO)
    {
        this.theFmNontaxManageDAO = nontaxManageDAO;
    }
    
    public void setTheSystemSetService(ISystemSetService theSystemSetService)
    {
        this.theSystemSetService = theSystemSetService;
    }
    
    public void setTheReceiptImportBO(ReceiptImportBO theReceiptImportBO)
    {
        this.theReceiptImportBO = theReceiptImportBO;
    }

}
