/*
 * Thin service facade that passes each mapping CRUD call unchanged to FmElementCodeMappingBO. It
 * offers only the operations declared by IFmElementCodeMappingBPO; the lookup-by-code methods of
 * the BO are not exposed through it.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import java.util.List;

public class FmElementCodeMappingBPO implements IFmElementCodeMappingBPO {

    /**
     * Injected by setter. Every method here calls through it, so it must be set before use.
     */
    private FmElementCodeMappingBO fmElementCodeMappingBO;

    public void setFmElementCodeMappingBO(
            FmElementCodeMappingBO fmElementCodeMappingBO) {
        this.fmElementCodeMappingBO = fmElementCodeMappingBO;
    }

    /**
     * Upper-casing of the element codes happens inside the BO, so the DTO passed here is changed
     * in place.
     */
    public FmElementCodeMappingDTO saveMapping(
            FmElementCodeMappingDTO fmElementCodeMapping) {
        return fmElementCodeMappingBO.saveMapping(fmElementCodeMapping);
    }

    public List saveMappings(List fmElementCodeMappings) {
        return fmElementCodeMappingBO.saveMappings(fmElementCodeMappings);
    }

    public FmElementCodeMappingDTO updateMapping(
            FmElementCodeMappingDTO fmElementCodeMapping) {
        return fmElementCodeMappingBO.updateMapping(fmElementCodeMapping);
    }

    public List updateMappings(List fmElementCodeMappings) {
        return fmElementCodeMappingBO.updateMappings(fmElementCodeMappings);
    }

    public void deleteMapping(FmElementCodeMappingDTO fmElementCodeMapping) {
        fmElementCodeMappingBO.deleteMapping(fmElementCodeMapping);
    }

    public void deleteMappings(List fmElementCodeMappings) {
        fmElementCodeMappingBO.deleteMappings(fmElementCodeMappings);
    }

    public List findAllMappings() {
        return fmElementCodeMappingBO.findAllMappings();
    }

    public FmElementCodeMappingDTO getMapping(int mappingid) {
        return fmElementCodeMappingBO.getMapping(mappingid);
    }
}
