/*
 * Forwards every scheme and import operation unchanged to the injected ImpElementBO, adding no
 * checks or logic of its own, so setImpelementBO must be called before any other method or the
 * call fails with a NullPointerException.
 */
package gov.calridor.fasp.dm.impelement.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.impelement.bo.ImpElementBO;
import gov.calridor.fasp.dm.impelement.dto.ImpSchemeDTO;

import java.util.List;

public class ImpElementBPO implements ImpElementService {
    private ImpElementBO impelementBO;

    public void setImpelementBO(ImpElementBO impelementBO) {
        this.impelementBO = impelementBO;
    }

    public void createImpScheme(ImpSchemeDTO impScheme) throws AppException {
        impelementBO.createImpScheme(impScheme);
    }

    public void deleteImpScheme(Integer schemeId) throws AppException {
        impelementBO.deleteImpScheme(schemeId);
    }

    public List findAllImpScheme() throws AppException {
        return impelementBO.findAllImpScheme();
    }

    /**
     * Hands the raw import bytes for the given scheme to the BO and returns whatever string it
     * produces.
     */
    public String impElement(Integer schemeId, byte[] data) throws AppException {
        return impelementBO.impElement(schemeId, data);
    }

    public void updateImpScheme(ImpSchemeDTO impScheme) throws AppException {
        impelementBO.updateImpScheme(impScheme);
    }

    public ImpSchemeDTO findImpSchemeById(Integer schemeId) throws AppException {
        return impelementBO.findImpSchemeById(schemeId);
    }

    public void deleteData(Integer schemeId) throws AppException {
        impelementBO.deleteData(schemeId);
    }

    public List findElementCodes(String tablecode) throws AppException {
        return impelementBO.findElementCodes(tablecode);
    }
}
