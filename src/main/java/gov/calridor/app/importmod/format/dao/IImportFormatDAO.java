/*
 * Declares persistence operations for import formats: batch save and delete, loading all formats,
 * a lookup by key that yields one format, and a lookup by voucher type that yields a list.
 */
package gov.calridor.app.importmod.format.dao;

import gov.calridor.app.importmod.format.dto.ImportFormatDTO;

import java.util.List;

public interface IImportFormatDAO
{
    /**
      * 保存对象
      */
    List createImportFormat(List importformats);

    /**
     * 删除对象
     */
    void deleteImportFormat(List importformats);

    /**
     * 根据约束条件查找对象
     */
    ImportFormatDTO findImportFormatByPK(long billid);

    /**
     * 找到所有的对象
     */
    List findImportFormats();

    //根据凭证类型编号查找导入格式
    List findImportFormatByVchTypeID(int vchtypeid);
}
