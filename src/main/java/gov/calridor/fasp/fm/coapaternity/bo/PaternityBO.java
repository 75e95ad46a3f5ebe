/*
 * Business layer for paternity splits, their fathers and their sons, standing between PaternityBPO
 * and the DAO. Account system type and flexibility lookups go to two other services. Every other
 * call reaches IPaternityDAO, and list operations pass their elements to it one at a time. The
 * three collaborators are injected through setters and must all be set before any method is
 * called. The only real logic is in createPaternitySons, which compares the given sons with those
 * stored for the same father so that unchanged rows are left alone.
 */
package gov.calridor.fasp.fm.coapaternity.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.coapaternity.dao.IPaternityDAO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternityFathDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySonDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySpiltDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Paternity service layer
 * 
 */
public class PaternityBO {
	/**
	 * Answers account system type lookups through findAccSysTypeByDataPurview, so results follow
	 * the user's data purview.
	 */
	private IFmAccountSystemTypeService theAccountSystemTypeBPO;
	private IFlexInfoService flexInfoBPO;
	/**
	 * Receives every split, father and son call. Splits and sons are checked for duplicates there
	 * before they are written.
	 */
	private IPaternityDAO paternityDAO;

	public void setPaternityDAO(IPaternityDAO paternityDAO) {
		this.paternityDAO = paternityDAO;
	}

	public void setFlexInfoBPO(IFlexInfoService flexInfoBPO) {
		this.flexInfoBPO = flexInfoBPO;
	}

	public void setTheAccountSystemTypeBPO(
			IFmAccountSystemTypeService theAccountSystemTypeBPO) {
		this.theAccountSystemTypeBPO = theAccountSystemTypeBPO;
	}

	public List findAcctSysTypeByUserID(Integer userID) throws AppException {
		return theAccountSystemTypeBPO.findAccSysTypeByDataPurview(userID);
	}
	
	public List findFlexInfoByUserID(Integer userID) throws AppException {
		return flexInfoBPO.findFlexInfoByUserID(userID);
	}
	
	/**
	 * Elements are validated and saved in list order. An AppException for a duplicate code or
	 * source element stops the loop, and the elements before it have already been passed to the
	 * DAO.
	 */
	public void createPaternitySpilt(List paternitySpiltDTOs) throws AppException{
		PaternitySpiltDTO paternitySpiltDTO = null;
		for (Iterator iter = paternitySpiltDTOs.iterator(); iter.hasNext();) {
			paternitySpiltDTO = (PaternitySpiltDTO)iter.next();
			paternityDAO.createPaternitySpilt(paternitySpiltDTO);
		}
	}
	
	/**
	 * Same checks as create. A split keeps its own code and source element, because the DAO check
	 * skips rows carrying the split's own id.
	 */
	public void updatePaternitySpilt(List paternitySpiltDTOs) throws AppException{
		PaternitySpiltDTO paternitySpiltDTO = null;
		for (Iterator iter = paternitySpiltDTOs.iterator(); iter.hasNext();) {
			paternitySpiltDTO = (PaternitySpiltDTO)iter.next();
			paternityDAO.updatePaternitySpilt(paternitySpiltDTO);
		}
	}
	
	/**
	 * Deletes one element at a time with no checks. An empty list does nothing.
	 */
	public void deletePaternitySpilt(List paternitySpiltDTOs) throws AppException{
		PaternitySpiltDTO paternitySpiltDTO = null;
		for (Iterator iter = paternitySpiltDTOs.iterator(); iter.hasNext();) {
			paternitySpiltDTO = (PaternitySpiltDTO)iter.next();
			paternityDAO.deletePaternitySpilt(paternitySpiltDTO);
		}
	}
	
	public List findPaternitySpiltByFlexId(Integer flexId) throws AppException{
		return paternityDAO.findPaternitySpiltByFlexId(flexId);
	}
	
	public PaternitySpiltDTO findPaternitySpiltById(Integer paternitySpiltId) throws AppException{
		return paternityDAO.findPaternitySpiltById(paternitySpiltId);
	}
	
	public PaternitySpiltDTO findPaternitySpiltByFlexIDAndElement(Integer flexId, String sourceElement) throws AppException{
		return paternityDAO.findPaternitySpiltByFlexIDAndElement(flexId, sourceElement);
	}
	
	public List findAllPaternitySpilt() throws AppException{
		return paternityDAO.findAllPaternitySpilt();
	}
	
	/**
	 * Fathers are written without any duplicate check at DAO level.
	 */
	public void createPaternityFaths(List  paternityFathDtos) throws AppException{
		PaternityFathDTO paternityFathDto = null;
		for (Iterator iter = paternityFathDtos.iterator(); iter.hasNext();) {
			paternityFathDto = (PaternityFathDTO)iter.next();
			paternityDAO.createPaternityFath(paternityFathDto);
		}
	}
	
	public void updatePaternityFaths(List  paternityFathDtos) throws AppException{
		PaternityFathDTO paternityFathDto = null;
		for (Iterator iter = paternityFathDtos.iterator(); iter.hasNext();) {
			paternityFathDto = (PaternityFathDTO)iter.next();
			paternityDAO.updatePaternityFath(paternityFathDto);
		}
	}
	
	public void deletePaternityFaths(List  paternityFathDtos) throws AppException{
		PaternityFathDTO paternityFathDto = null;
		for (Iterator iter = paternityFathDtos.iterator(); iter.hasNext();) {
			paternityFathDto = (PaternityFathDTO)iter.next();
			paternityDAO.deletePaternityFath(paternityFathDto);
		}
	}
	
	public List findPaternityFathByFlexiId(Integer flexiId) throws AppException{
		return paternityDAO.findPaternityFathByFlexiId(flexiId);
	}
		
	public List findPaternityFathsByPaternitySpiltId(Integer paternitySpiltId) throws AppException{
		return paternityDAO.findPaternityFathsByPaternitySpiltId(paternitySpiltId);
	}
	
	/**
	 * Every element must belong to the same father as the first one, because only that father's
	 * stored sons are compared. The caller's list is changed in place: matched elements are
	 * removed from it.
	 */
	public void createPaternitySons(List sons) throws AppException {
		if(null!=sons && !sons.isEmpty()){
            // Loads the sons currently stored for that father, to be compared with the given ones
            // using PaternitySonDTO.equals.
            List tempList = findElementsByPaternityFathId(
                    ((PaternitySonDTO) sons.get(0)).getPaternityfathdto()
                            .getPaternityfathid());            
            if (null != tempList && !tempList.isEmpty()) {                
                Iterator tempItr = null, sonItr = null;
                PaternitySonDTO sonDTO = null, tempDTO = null;
                // Each match is removed from both lists. What remains in sons is new and is
                // inserted, and what remains in tempList is stale and is deleted. Example: given
                // [A,B,C] and stored [B,D], sons becomes [A,C] and tempList becomes [D].
                for (int i = 0; i < sons.size(); i++) {
                    sonDTO = (PaternitySonDTO) sons.get(i);
                    for (int tempIndex = 0; tempIndex < tempList.size(); tempIndex++) {
                        tempDTO = (PaternitySonDTO) tempList.get(tempIndex);
                        if (sonDTO.equals(tempDTO)) {
                            sons.remove(i);
                            tempList.remove(tempIndex);
                            // Steps back so that the element shifted into position i by the
                            // removal is examined on the next pass.
                            i--;
                            tempIndex--;
                            break;
                        }
                    }
                }           
            }
            /**
             * Delete the extra elements and insert new elements into DB.
             */
            deletePaternitySons(tempList);
            // Runs after the deletes, so a stale son no longer exists when the DAO checks a new
            // son's code for overlaps.
            savePaternitySons(sons);
		}
	}
	
	/**
	 * A null or empty list does nothing. Each son has its code checked against sons under sibling
	 * fathers before it is saved.
	 */
	public void savePaternitySons(List sons) throws AppException {
		if (null != sons && !sons.isEmpty()) {
			Iterator sonItr = sons.iterator();
			PaternitySonDTO sonDTO = null;
			for (sonDTO = null; sonItr.hasNext();) {
				sonDTO = (PaternitySonDTO) sonItr.next();
				paternityDAO.createPaternitySon(sonDTO);
			}
		}
	}
	
	/**
	 * Replaces the sons of the first element's father: every stored son is deleted, then the given
	 * sons are saved as new rows.
	 */
	public void updatePaternitySons(List sons) throws AppException{
		if(null != sons && sons.size() > 0){
			// The father is taken from the first element only. All stored sons of that father are
			// removed, whatever the other elements say.
			List tempList = findElementsByPaternityFathId(((PaternitySonDTO)sons.get(0)).getPaternityfathdto().getPaternityfathid());
			deletePaternitySons(tempList);
		}
		PaternitySonDTO paternitySonDTO = null;
		// With an empty list, nothing is deleted and nothing is inserted.
		for (Iterator iter = sons.iterator(); iter.hasNext();) {
			paternitySonDTO = (PaternitySonDTO)iter.next();
			paternityDAO.createPaternitySon(paternitySonDTO);
		}
	}
	
	/**
	 * Deletes each given son object individually. This differs from deletePaternitySonsByFathId,
	 * which removes all of a father's sons in a single statement.
	 */
	public void deletePaternitySons(List  sons) throws AppException{
		PaternitySonDTO paternitySonDTO = null;
		for (Iterator iter = sons.iterator(); iter.hasNext();) {
			paternitySonDTO = (PaternitySonDTO)iter.next();
			paternityDAO.deletePaternitySon(paternitySonDTO);
		}
	}
	
	public void deletePaternitySonsByFathId(Integer paternityFathId) throws AppException{
		paternityDAO.deletePaternitySonsByFathId(paternityFathId);
	}
	
	public List findElementsByPaternityFathId(Integer paternityFathId) throws AppException{
		return paternityDAO.findElementsByPaternityFathId(paternityFathId);
	}
	
	/**
	 * Callers always get a non-null list of split ids, even when the DAO returns null.
	 */
	public List findPaternitySpiltUsedByRule(Integer flexId) throws AppException {
		List usedPaternitySpilt = paternityDAO.findPaternitySpiltUsedByRule(flexId);
		if(usedPaternitySpilt == null){
			usedPaternitySpilt = new ArrayList();
		}
		return usedPaternitySpilt;
	}
	
	public String findSourceElementByPaternCode(String paternityCode, Integer flexibilityId) throws AppException{
		return paternityDAO.findSourceElementByPaternCode(paternityCode, flexibilityId);
	}
	
	public List findAllPaternityFaths() throws AppException{
		return paternityDAO.findAllPaternityFaths();
	}
}
