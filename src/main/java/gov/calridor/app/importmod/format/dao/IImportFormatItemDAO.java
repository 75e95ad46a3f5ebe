/*
 * Declares persistence operations for import format items: finding one format's items by its
 * numeric id, and saving or deleting items in batches.
 */
package gov.calridor.app.importmod.format.dao;

import java.util.List;

public interface IImportFormatItemDAO
{
    /**
     * 根据约束条件查找对象
     */
    List findImportFormatItemByFormat(long formatID);

    /**
      * 保存对象
      */
    List createImportFormatItems(List importformatitems);

    /**
     * 删除对象
     */
    void deleteImportFormatItems(List importformatitems);
}
