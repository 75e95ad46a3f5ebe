/*
 * Declares the main/sub voucher DAO contract: list-based insert, update and delete; finders by
 * table name and query, with and without paging; a per-table next id; and further operations on
 * MainVouDTO and SubVouDTO objects and on log lists. Here findAllVou returns a List, where the
 * two-table interface returns a PaginationDTO.
 */
package gov.calridor.app.vouframe.template.dao;

import gov.calridor.app.vouframe.template.dto.MainVouDTO;
import gov.calridor.app.vouframe.template.dto.SubVouDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public interface IMainSubVouDAO {

    //增加凭证
    public List insertVou(List vouList) throws AppException;

    //修改凭证
    public List updateVou(List vouList) throws AppException;

    //删除凭证
    public void deleteVou(List vouList) throws AppException;

    //查询凭证
    public List findAllVou(String tableName) throws
            AppException;

    //查询凭证
	public PaginationDTO findVouPage(String tableName, String query, PaginationDTO page) throws
    		AppException;

    //查询凭证
    public List findVou(String tableName, String query) throws
            AppException;

    public MainVouDTO findByPK(int id) throws AppException;

    /**
     *取表名对应的最大id+1
     *
     * @param tableName String
     *
     * @return int 最大id+1
     */
    public int getSequence(String tableName);

    /**
     * 把主表和子表组成一个主子DTO集合
     * @param mainList List
     * @param subList List
     * @return List
     * array = {subDTO主表,subDTO子表}
     */
    public List combList(List mainList,List subList);
    
    /**
     * Takes and returns a MainVouDTO and, unlike most members here, declares no AppException.
     */
    public MainVouDTO findOriDTO(MainVouDTO vouDTO);
    
    public MainVouDTO insertSub(MainVouDTO vouDTO) throws AppException;

    public void deleteSub(MainVouDTO vouDTO) throws AppException;
    /**
     * All four log methods take a List; only findLog returns one.
     */
    public void createLog(List logList) throws AppException;
    public void updateLog(List logList) throws AppException;
    public void deleteLog(List logList) throws AppException;
    public List findLog(List logList) throws AppException;

    /**
     * 选择转入的凭证
     */
    public List getOnetoBdg(SubVouDTO tobdg)
        throws AppException;

    /**
     * 选择转出的凭证
     */
    public List getOneFromBdg(SubVouDTO fromBdg)
        throws AppException;
    
    //帐表展现凭证 
    public List toList(MainVouDTO vouDTO)throws AppException ;

    /**
     * Same signature as updateData in the double- and single-table DAO interfaces; the
     * double-table implementation sets WFSTATUS on T_BDGMAIN by BILLID.
     */
    public void updateData(int billid, String wfstatus) throws AppException;
}
