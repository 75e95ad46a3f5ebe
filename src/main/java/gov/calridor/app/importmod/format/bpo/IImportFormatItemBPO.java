/*
 * Declares the service operations for the items of an import format: finding the items of one
 * format, and creating, updating or deleting items in batches.
 */
package gov.calridor.app.importmod.format.bpo;

import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.AppException;

import java.util.List;

public interface IImportFormatItemBPO
{
    /**
     * 根据约束条件查找对象
     */
    List findImportFormatItemByFormat(ImportFormatDTO importformat) throws AppException;

    /**
      * 保存对象
      */
    List createImportFormatItems(List importformatitems)
        throws AppException;

    /**
     * 删除对象
     */
    void deleteImportFormatItems(List importformatitems);

    /**
     * ImportFormatItemBPO fulfils this through the business object's create method.
     */
    List updateImportFormatItems(List importformatitems)
        throws AppException;
}
