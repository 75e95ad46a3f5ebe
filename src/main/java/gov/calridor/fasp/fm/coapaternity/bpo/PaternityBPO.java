/*
 * Implements IPaternityService by forwarding every call unchanged to PaternityBO, with no logic of
 * its own. The PaternityBO must be injected through setPaternityBO before any service method is
 * used. The one renamed path is findAcctInfoByUserID, which returns the account system types that
 * the BO reads for the user.
 */
package gov.calridor.fasp.fm.coapaternity.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coapaternity.bo.PaternityBO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySpiltDTO;

import java.util.List;

/**
 * Paternity Service Interface Implementation class
 * 
 */
public class PaternityBPO implements IPaternityService {
	/**
	 * Single collaborator. It is null until setPaternityBO runs, and every method depends on it.
	 */
	private PaternityBO paternityBO;
    

	/**
	 * Returns account system types from the BO's findAcctSysTypeByUserID, despite the different
	 * method name.
	 */
	public List findAcctInfoByUserID(Integer userID) throws AppException {
		return paternityBO.findAcctSysTypeByUserID(userID);
	}

	public List findFlexInfoByUserID(Integer userID) throws AppException {
		return paternityBO.findFlexInfoByUserID(userID);
	}

	public void setPaternityBO(PaternityBO paternityBO) {
		this.paternityBO = paternityBO;
	}

	/**
	 * Splits whose code or source element repeats another split in the same flexibility are
	 * rejected with an AppException.
	 */
	public void createPaternitySpilt(List paternitySpiltDtos) throws AppException {
		paternityBO.createPaternitySpilt(paternitySpiltDtos);		
	}

	public void updatePaternitySpilt(List paternitySpiltDtos) throws AppException {
		paternityBO.updatePaternitySpilt(paternitySpiltDtos);		
	}

	public void deletePaternitySpilt(List paternitySpiltDtos) throws AppException {
		paternityBO.deletePaternitySpilt(paternitySpiltDtos);		
	}

	public List findPaternitySpiltByFlexId(Integer flexId) throws AppException {
		return paternityBO.findPaternitySpiltByFlexId(flexId);
	}
	
	public PaternitySpiltDTO findPaternitySpiltById(Integer paternitySpiltId) throws AppException{
		return paternityBO.findPaternitySpiltById(paternitySpiltId);
	}

	public List findAllPaternitySpilt() throws AppException{
		return paternityBO.findAllPaternitySpilt();
	}
	
	public void createPaternityFaths(List paternityFathDtos) throws AppException{
		paternityBO.createPaternityFaths(paternityFathDtos);		
	}

	public void updatePaternityFaths(List paternityFathDtos) throws AppException{
		paternityBO.updatePaternityFaths(paternityFathDtos);		
	}

	public void deletePaternityFaths(List paternityFathDtos) throws AppException {
		paternityBO.deletePaternityFaths(paternityFathDtos);		
	}

	public List findPaternityFathByFlexiId(Integer flexiId) throws AppException {
		return paternityBO.findPaternityFathByFlexiId(flexiId);
	}
	
	public List findPaternityFathsByPaternitySpiltId(Integer paternitySpiltId) throws AppException{
		return paternityBO.findPaternityFathsByPaternitySpiltId(paternitySpiltId);
	}
	
	/**
	 * Stores only the sons that differ from those already stored for the first element's father,
	 * and deletes the stored ones not listed. The caller's list loses its matched elements.
	 */
	public void createPaternitySons(List sons) throws AppException{
		paternityBO.createPaternitySons(sons);		
	}
	
	/**
	 * Replaces all stored sons of the first element's father with the given sons.
	 */
	public void updatePaternitySons(List sons) throws AppException{
		paternityBO.updatePaternitySons(sons);		
	}
	
	/**
	 * Deletes each son object individually, whereas deletePaternitySonsByFathId removes all sons
	 * of one father in one statement.
	 */
	public void deletePaternitySons(List sons) throws AppException{
		paternityBO.deletePaternitySons(sons);		
	}
	
	public List findElementsByPaternityFathId(Integer paternityFathId) throws AppException {
		return paternityBO.findElementsByPaternityFathId(paternityFathId);
	}
	
	public PaternitySpiltDTO findPaternitySpiltByFlexIDAndElement(Integer flexId, String sourceElement) throws AppException{
		return paternityBO.findPaternitySpiltByFlexIDAndElement(flexId, sourceElement);
	}
	
	public void deletePaternitySonsByFathId(Integer paternityFathId) throws AppException{
		paternityBO.deletePaternitySonsByFathId(paternityFathId);
	}
	
	/**
	 * Returns the ids of splits in the flexibility whose code is used by a rule. The list is never
	 * null.
	 */
	public List findPaternitySpiltUsedByRule(Integer flexId) throws AppException {
		return paternityBO.findPaternitySpiltUsedByRule(flexId);
	}
	
	/**
	 * Returns null when no split in the flexibility has the given code.
	 */
	public String findSourceElementByPaternCode(String paternityCode, Integer flexibilityId) throws AppException{
		return paternityBO.findSourceElementByPaternCode(paternityCode, flexibilityId);
	}
	
	public List findAllPaternityFaths() throws AppException {
		return paternityBO.findAllPaternityFaths();
	}
}
