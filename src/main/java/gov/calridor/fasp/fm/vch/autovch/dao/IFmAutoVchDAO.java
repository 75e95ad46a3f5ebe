/*
 * Declares the data access that FmAutoVchDAO implements: receipt-table registration,
 * feedback-filtered bill queries, free-form selects, row locking and bank income status updates.
 */
package gov.calridor.fasp.fm.vch.autovch.dao;

import gov.calridor.fasp.AppException;

import java.util.HashMap;
import java.util.List;

public interface IFmAutoVchDAO {
//取bspetypeid的所有回单表对应的tablecode和groupfileds及过滤条件filter
    public HashMap findBillTable(int pBstypeid);
    public List findGroupData(String tablecode,int bstypeid,String groupFields,String pRid,List pCondition,String pFilter);
    public List findDetailData(String tablecode,int bstypeid,String pRid,List pCondition,String pFilter);
    /**
     * Keyed by Integer field type; the BO reads key 1 as the key column.
     */
    public HashMap findFieldtype(String pTablecode);
    public List findFmAutoDatas(String columns,String tablecode,String where);
    public void lockTable(final String table,final String filter) throws AppException;
    public void updateBankIncomeStatus(final String mainid,final String pStatus) throws AppException;
}
