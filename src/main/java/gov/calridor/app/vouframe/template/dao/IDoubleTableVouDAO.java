/*
 * Declares the two-table voucher DAO contract that DoubleTableVouDAO implements. Unlike the
 * main/sub and single-table DAO interfaces, its findAllVou returns a PaginationDTO instead of a
 * List.
 */
package gov.calridor.app.vouframe.template.dao;

import gov.calridor.app.vouframe.template.dto.DoubleTableVouDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public interface IDoubleTableVouDAO {

    //增加凭证
    public List insertVou(List vouList) throws AppException;

    //修改凭证
    public List updateVou(List vouList) throws AppException;

    //删除凭证
    public void deleteVou(List vouList) throws AppException;

    //查询凭证
    public PaginationDTO findAllVou(String tableName) throws
            AppException;

    //查询凭证
    public List findVou(String tableName, String query) throws
            AppException;
    //分页
    public PaginationDTO findVouPage(String tableName, String query, PaginationDTO page) throws
    		AppException;
    public DoubleTableVouDTO findByPK(int id) throws AppException;

    /**
     *取表名对应的最大id+1
     *
     * @param tableName String
     *
     * @return int 最大id+1
     */
    public int getSequence(String tableName);


    /**
     * DoubleTableVouDAO implements this by setting WFSTATUS on the T_BDGMAIN row whose BILLID
     * matches.
     */
    public void updateData(int billid, String wfstatus) throws AppException;


}
