/*
 * Thin facade implementing IFmNontaxManageBPO with no logic of its own. Resultant, export-config
 * and base-info export calls go to the FmNontaxReultantBO field. Data, code-mapping, sync and
 * share calls go to the FmNontaxManageBO field. Both fields are set through the setters, which
 * must run before use.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * 非税管理外部调用BO
 */
public class FmNontaxManageBPO implements IFmNontaxManageBPO
{
    private FmNontaxReultantBO theFmNontaxResultantBO;
    
    private FmNontaxManageBO theFmNontaxManageBO;
    
    public List findAllFmNontaxResultant() throws AppException
    {
        return theFmNontaxResultantBO.findAllFmNontaxResultant();
    }
    
    public List saveFmNontaxResultant(List exportConfigsList) throws AppException
    {
        theFmNontaxResultantBO.saveFmNontaxResultant(exportConfigsList);
        // Returns the same list object that was passed in, after the save, rather than a reloaded
        // list.
        return exportConfigsList;
    }
    
    public void deleteFmNontaxResultant(List resultantsList) throws AppException
    {
        theFmNontaxResultantBO.deleteFmNontaxResultant(resultantsList);
    }
    
    public void exportNontaxBaseInfo() throws AppException
    {
        theFmNontaxResultantBO.exportNontaxBaseInfo();
    }
    
    public List generatorNontaxData(int groupBy, int status) throws AppException
    {
        return theFmNontaxManageBO.generatorNontaxData(groupBy,status) ;
    }

    public void setTheFmNontaxResultantBO(FmNontaxReultantBO fmNontaxReultantBO)
    {
        theFmNontaxResultantBO = fmNontaxReultantBO;
    }

    public void setTheFmNontaxManageBO(FmNontaxManageBO fmNontaxManageBO)
    {
        theFmNontaxManageBO = fmNontaxManageBO;
    }

    public List saveCodeMapping(List codeMappingList, String is2sid, int type)
                    throws AppException
    {
        return theFmNontaxManageBO.saveCodeMapping(codeMappingList, is2sid,type);
    }

    public List findCodeMapping(String sysSource, int type) throws AppException
    {
        return theFmNontaxManageBO.findCodeMapping(sysSource, type);
    }
    
    public void synFmNontaxData(int groupBy) throws AppException
    {
        // The argument arrives as groupBy but is passed on as the status parameter of
        // synFmNontaxData.
        theFmNontaxManageBO.synFmNontaxData(groupBy);
    }
    
    /**
     * 获取非税业务数据分页结果
     */
    public Map generatorNontaxDataByPagin(int groupBy,String status,PaginationDTO pagin)throws AppException
    {
        // Throws AppException when the nontax receipt table is not registered or lacks an account
        // system type, and returns an empty map when there are no rows.
        return theFmNontaxManageBO.generatorNontaxDataByPagin(groupBy, status,pagin);
    }
    
    public List createNontaxShare(List codeMappingList)throws AppException 
    {
        return theFmNontaxManageBO.createNontaxShare(codeMappingList);
    }

    public List  deleteNontaxShare(Integer codeid)throws AppException 
    {
        return theFmNontaxManageBO.deleteNontaxShare(codeid);
    }

    public List  findAllNontaxShare()throws AppException 
    {
        return theFmNontaxManageBO.findAllNontaxShare();
    }

    public List  findNontaxShareByitemid(Integer codeid)throws AppException 
    {
        return theFmNontaxManageBO.findNontaxShareByitemid(codeid);
    }
    
    public List updateNontaxShare(Integer itemid, List elementList)throws AppException 
    {
        // Replaces every share of the item with elementList and returns the full share list.
        return theFmNontaxManageBO.updateNontaxShare(itemid,elementList);
    }
    
    /**
     * 获取非税业务数据分页结果 可根据sql过滤
     */
    public Map generatorNontaxDataByPagin2(int groupBy,String status,PaginationDTO pagin,List operatelist)throws AppException
    {
        // Unlike generatorNontaxDataByPagin, this path does no receipt-table check and filters
        // rows by operatelist.
        return theFmNontaxManageBO.generatorNontaxDataByPagin2(groupBy, status,pagin,operatelist);
    }
}
