/*
 * Service layer for import formats that adds no logic of its own. Every interface method passes
 * its arguments straight to the ImportFormatBO field and returns that result unchanged. The
 * business object must be supplied through setImportFormatBO before any other call, or each method
 * fails with a NullPointerException.
 */
package gov.calridor.app.importmod.format.bpo;

import gov.calridor.app.importmod.format.bo.ImportFormatBO;
import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public class ImportFormatBPO implements IImportFormatBPO
{
    /**
     * Sole collaborator; it is read on every call and stays null until the setter runs.
     */
    private ImportFormatBO importFormatBO;

    /**
     * Setter injection point; it has to run before any lookup or write.
     */
    public void setImportFormatBO(ImportFormatBO importFormatBO)
    {
        this.importFormatBO = importFormatBO;
    }

    public List findVchTypeList()
        throws AppException
    {
        return importFormatBO.findVchTypeList();
    }

    public List findColumnsByTableCode(ImportFormatDTO importFormat)
        throws AppException
    {
        return importFormatBO.findColumnsByTableCode(importFormat);
    }

    public List findImportFormats()
        throws AppException
    {
        return importFormatBO.findImportFormats();
    }

    public List createImportFormat(List importformats)
        throws AppException
    {
        return importFormatBO.createImportFormat(importformats);
    }

    /**
     * Declares no AppException, so only unchecked exceptions from the business object can reach
     * the caller.
     */
    public void deleteImportFormat(List importformats)
    {
        importFormatBO.deleteImportFormat(importformats);
    }

    /**
     * Returns whatever list the business object returns, not necessarily the list passed in.
     */
    public List updateImportFormat(List importformats)
        throws AppException
    {
        return importFormatBO.updateImportFormat(importformats);
    }

    public ImportFormatDTO findImportFormatByPK(long billid)
        throws AppException
    {
        return importFormatBO.findImportFormatByPK(billid);
    }

    public ImportFormatDTO findImportFormatByVchTypeID(int vchtypeid) throws AppException
    {
        return importFormatBO.findImportFormatByVchTypeID(vchtypeid);
    }

    /**
     * The map's keys and values are defined by ImportFormatBO; this method only passes the map
     * through.
     */
    public Map findImportFormat(ImportFormatDTO importformat) throws AppException
    {
        return importFormatBO.findImportFormat(importformat);
    }

    public List findAllOperationTable() throws AppException
    {
        return importFormatBO.findAllOperationTable();
    }

}
