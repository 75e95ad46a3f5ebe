/*
 * Service layer for import format items that delegates each call to the ImportFormatItemBO field.
 * That field must be set through setImportFormatItemBO first, or every method throws a
 * NullPointerException.
 */
package gov.calridor.app.importmod.format.bpo;

import gov.calridor.app.importmod.format.bo.ImportFormatItemBO;
import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.AppException;

import java.util.List;

public class ImportFormatItemBPO implements IImportFormatItemBPO
{
    private ImportFormatItemBO importFormatItemBO;

    public void setImportFormatItemBO(ImportFormatItemBO importFormatItemBO)
    {
        this.importFormatItemBO = importFormatItemBO;
    }

    public List findImportFormatItemByFormat(ImportFormatDTO importformat)
        throws AppException
    {
        return importFormatItemBO.findImportFormatItemByFormat(importformat);
    }

    public List createImportFormatItems(List importformatitems)
        throws AppException
    {
        return importFormatItemBO.createImportFormatItems(importformatitems);
    }

    /**
     * Declares no AppException, so only unchecked exceptions from the business object propagate.
     */
    public void deleteImportFormatItems(List importformatitems)
    {
        importFormatItemBO.deleteImportFormatItems(importformatitems);
    }

    /**
     * Sends the list through the business object's createImportFormatItems, the same path used for
     * new items. An update therefore behaves exactly like a create call with the same list.
     */
    public List updateImportFormatItems(List importformatitems)
        throws AppException
    {
        return importFormatItemBO.createImportFormatItems(importformatitems);
    }
}
