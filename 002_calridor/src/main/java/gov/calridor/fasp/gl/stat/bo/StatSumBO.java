package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dao.IStatDataDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.PaginationDTO;

public class StatSumBO {

    private IStatDataDAO statDataDAO;

    public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId) throws AppException {
        return statDataDAO.findStatDataByIdAndType(ctrlId, ctrlTypeId);
    }


    public PaginationDTO findStatDataByCtrlTable(String ctrltable,
                                                 String plusSQL,
                                                 PaginationDTO page) throws
        AppException {
        return statDataDAO.findStatDataByCtrlTable(ctrltable, plusSQL, page);
    }


    public void setStatDataDAO(IStatDataDAO statDataDAO) {
        this.statDataDAO = statDataDAO;
    }

}
