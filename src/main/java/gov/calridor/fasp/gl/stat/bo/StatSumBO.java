/*
 * Read-only facade over the stat data DAO. It fetches one row by control id, control type id and
 * year, or a paged query over a named control table with extra filter and order SQL fragments.
 * Both methods pass their arguments through unchanged.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dao.IStatDataDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.PaginationDTO;

public class StatSumBO {

    /**
     * Must be injected through setStatDataDAO before either query is called.
     */
    private IStatDataDAO statDataDAO;

    public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId, int year) throws AppException {
        return statDataDAO.findStatDataByIdAndType(ctrlId, ctrlTypeId, year);
    }


    public PaginationDTO findStatDataByCtrlTable(String ctrltable,
                                                 String plusSQL,
                                                 PaginationDTO page, int year, String orderSQL) throws
        AppException {
        return statDataDAO.findStatDataByCtrlTable(ctrltable, plusSQL, page, year, orderSQL);
    }


    public void setStatDataDAO(IStatDataDAO statDataDAO) {
        this.statDataDAO = statDataDAO;
    }

}
