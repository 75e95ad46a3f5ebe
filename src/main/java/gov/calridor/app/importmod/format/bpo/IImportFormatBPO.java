/*
 * Declares the service operations for import formats: listing and looking up formats, and
 * creating, updating and deleting them in batches. It also fetches the table, column and
 * voucher-type lists used to build a format. ImportFormatBPO implements every method by handing
 * the call to ImportFormatBO.
 */
package gov.calridor.app.importmod.format.bpo;

import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public interface IImportFormatBPO
{
    /**
     * 根据表代码查找字段
     */
    List findColumnsByTableCode(ImportFormatDTO importFormat) throws AppException;

    List findAllOperationTable() throws AppException;

    List findVchTypeList() throws AppException;

    /**
     * 找到所有的对象
     */
    List findImportFormats() throws AppException;

    /**
      * 保存对象
      */
    List createImportFormat(List importformats) throws AppException;

    /**
     * 删除对象
     */
    void deleteImportFormat(List importformats);

    /**
     * Takes and returns a list, like createImportFormat; deleteImportFormat is the only batch
     * method here that returns nothing and declares no AppException.
     */
    List updateImportFormat(List importformats) throws AppException;

    /**
     * 根据约束条件查找对象
     */
    ImportFormatDTO findImportFormatByPK(long billid) throws AppException;

    //根据凭证类型编号找到相应的导入格式
    ImportFormatDTO findImportFormatByVchTypeID(int vchtypeid) throws AppException;

    //根据条件查找相应的数据
    Map findImportFormat(ImportFormatDTO importformat) throws AppException;
}
