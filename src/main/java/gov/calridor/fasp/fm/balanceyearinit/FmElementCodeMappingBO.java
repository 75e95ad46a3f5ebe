/*
 * Business layer for element-code mappings. Before each save or update, it converts the source and
 * target element codes to upper case, then hands the work to the DAO; reads and deletes pass
 * straight through. findElementMappingByCode sends "account" lookups through the account-system
 * type record found by FmAccountSystemTypeBO, and every other element code to a direct DAO lookup.
 * Both collaborators arrive by setter and must be set before any method runs.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;

import java.util.List;

public class FmElementCodeMappingBO {

    /**
     * Does all persistence and every query. Every public method here except the two that return a
     * constant null reaches it.
     */
    private IFmElementCodeMappingDAO fmElementCodeMappingDAO;

    /**
     * Read only by findFmAccountSysType, which turns an account-system type id into its code for
     * account mapping lookups.
     */
    private FmAccountSystemTypeBO theFmAccountSysTypeBO;

    public void setFmElementCodeMappingDAO(
            IFmElementCodeMappingDAO fmElementCodeMappingDAO) {
        this.fmElementCodeMappingDAO = fmElementCodeMappingDAO;
    }

    public void setTheFmAccountSysTypeBO(
            FmAccountSystemTypeBO theFmAccountSysTypeBO) {
        this.theFmAccountSysTypeBO = theFmAccountSysTypeBO;
    }

    public FmElementCodeMappingDTO saveMapping(
            FmElementCodeMappingDTO fmElementCodeMapping) {
        toUpper4Elementcode(fmElementCodeMapping);
        return fmElementCodeMappingDAO.saveMapping(fmElementCodeMapping);
    }

    /**
     * Changes the DTO in place, so the caller's object holds the upper-cased codes afterwards (for
     * example "acct01" becomes "ACCT01"). A null source or target code throws
     * NullPointerException, because toUpperCase is called without a check. The DAO's lookups
     * compare sourceelementcode exactly, and the account lookup uses the literal "ACCOUNT", so
     * upper-casing here is what lets rows saved through this class be found.
     */
    private void toUpper4Elementcode(FmElementCodeMappingDTO fmElementCodeMapping) {
    	String sourceelementcode = fmElementCodeMapping.getSourceelementcode();
    	String targetelementcode = fmElementCodeMapping.getTargetelementcode();
    	
    	// 录入参数时统一转为大写
    	fmElementCodeMapping.setSourceelementcode(sourceelementcode.toUpperCase());
    	fmElementCodeMapping.setTargetelementcode(targetelementcode.toUpperCase());
	}

	/**
	 * The raw list is cast element by element, so any element that is not an
	 * FmElementCodeMappingDTO fails with ClassCastException before anything is saved. The same
	 * list instance, with its elements now upper-cased, goes to the DAO and comes back.
	 */
	public List saveMappings(List fmElementCodeMappings) {
    	for(FmElementCodeMappingDTO dto : (List<FmElementCodeMappingDTO>)fmElementCodeMappings)
    		toUpper4Elementcode(dto);
        return fmElementCodeMappingDAO.saveMappings(fmElementCodeMappings);
    }

    public FmElementCodeMappingDTO updateMapping(
            FmElementCodeMappingDTO fmElementCodeMapping) {
    	toUpper4Elementcode(fmElementCodeMapping);
        return fmElementCodeMappingDAO.updateMapping(fmElementCodeMapping);
    }

    /**
     * Upper-cases every element in place, as saveMappings does, so that updated rows keep the same
     * case rule as inserted ones.
     */
    public List updateMappings(List fmElementCodeMappings) {
    	for(FmElementCodeMappingDTO dto : (List<FmElementCodeMappingDTO>)fmElementCodeMappings)
    		toUpper4Elementcode(dto);
        return fmElementCodeMappingDAO.updateMappings(fmElementCodeMappings);
    }

    public void deleteMapping(FmElementCodeMappingDTO fmElementCodeMapping) {
        fmElementCodeMappingDAO.deleteMapping(fmElementCodeMapping);
    }

    public void deleteMappings(List fmElementCodeMappings) {
        fmElementCodeMappingDAO.deleteMappings(fmElementCodeMappings);
    }

    public List findAllMappings() {
        return fmElementCodeMappingDAO.findAllMappings();
    }

    public FmElementCodeMappingDTO getMapping(int mappingid) {
        return fmElementCodeMappingDAO.getMapping(mappingid);
    }

    public List findAllMappingsBySourceElementcode(String sourceElementcode) {
        return fmElementCodeMappingDAO
                .findAllMappingsBySourceElementcode(sourceElementcode);
    }

    public List findAllMappingsBySourceElementcode(String sourceAcctsys,
            String sourceElementcode) {
        return fmElementCodeMappingDAO.findAllMappingsBySourceElementcode(
                sourceAcctsys, sourceElementcode);
    }

    public FmElementCodeMappingDTO findElementMapping(String sourceCode,
            String sourceElementcode) {
        return null;
    }

    public List translateMappingCode(int sourceCode, List targetElementCodes) {
        return null;
    }
    
    /**
     * A null or empty element code returns null without querying. "account" is matched ignoring
     * case and needs an account-system type id of 1 or more, otherwise an AppException is thrown.
     * The type's code then becomes the source account system for the account lookup. Any other
     * element code is passed unchanged to an exact-match query, so a lower-case code will not find
     * mappings saved through this class.
     */
    public FmElementCodeMappingDTO findElementMappingByCode(
            String sourceElementcode, String sourceCode, int acctsysypeId) throws AppException{
        FmElementCodeMappingDTO fmElementCodeMappingDTO=null;
        if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceElementcode))
            return null;
        if(sourceElementcode.equalsIgnoreCase("account")){
            if(acctsysypeId<1){
                throw new AppException("0","\u79d1\u76ee\u6620\u5c04\u5fc5\u987b\u6709\u8d26\u5957\u53c2\u6570\uff01","");
            }

            FmAccountSystemTypeDTO fmAccountSystemTypeDTO =findFmAccountSysType(acctsysypeId);
            fmElementCodeMappingDTO=findElementMappingAccount(fmAccountSystemTypeDTO.getAccsystypecode(), sourceCode);
        }else{
            fmElementCodeMappingDTO=findElementMappingBycode( sourceElementcode,
                 sourceCode);
        }
        return fmElementCodeMappingDTO;
    }
    /**
     * Turns a missing account-system type into an AppException, so the account branch never passes
     * a null type on to the DAO.
     */
    private FmAccountSystemTypeDTO findFmAccountSysType(int acctsysTypeId) throws AppException{
        FmAccountSystemTypeDTO fmAccountSystemTypeDTO=theFmAccountSysTypeBO.find(acctsysTypeId);
        if(fmAccountSystemTypeDTO==null){
            throw new AppException("0","\u8d26\u5957\u4e0d\u5b58\u5728\uff01","");
        }
        return fmAccountSystemTypeDTO;
    }
    private FmElementCodeMappingDTO findElementMappingAccount(String sourcesys,
            String sourceCode){
        return fmElementCodeMappingDAO.findElementMappingAccount(sourcesys, sourceCode);
    }
    private FmElementCodeMappingDTO findElementMappingBycode(
            String sourceElementcode, String sourceCode){
        return fmElementCodeMappingDAO.findElementMapping(sourceElementcode, sourceCode);
    }
}
