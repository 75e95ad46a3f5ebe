/*
 * Declares the single-table voucher DAO contract, matching IDoubleTableVouDAO member for member
 * except that findAllVou returns a List and findByPK returns a SingleTableVouDTO.
 */
package gov.calridor.app.vouframe.template.dao;

import gov.calridor.app.vouframe.template.dto.SingleTableVouDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public interface ISingleTableVouDAO {

    //增加凭证
    public List insertVou(List vouList) throws AppException;

    //修改凭证
    public List updateVou(List vouList) throws AppException;

    //删除凭证
    public void deleteVou(List vouList) throws AppException;

    //查询凭证
    public List findAllVou(String tableName) throws
            AppException;
    
    /**
     * Takes the same table name and query as findVou plus a PaginationDTO, and returns a
     * PaginationDTO rather than a List.
     */
    public PaginationDTO findVouPage(String tableName, String query,
			PaginationDTO page) throws AppException;

    //查询凭证
    public List findVou(String tableName, String query) throws
            AppException;

    public SingleTableVouDTO findByPK(int id) throws AppException;

    /**
     *取表名对应的最大id+1
     *
     * @param tableName String
     *
     * @return int 最大id+1
     */
    public int getSequence(String tableName);


    public void updateData(int billid, String wfstatus) throws AppException;


}
