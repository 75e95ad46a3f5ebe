/*
 * Declares the service for paternity splits, the fathers under a split and the sons under each
 * father, all scoped by flexibility. Writes take Lists of DTOs and return nothing. Reads go by
 * user id, flexibility id, split id, father id, or a code or source element within a flexibility.
 * Ids are boxed Integers, so a caller can pass null.
 */
package gov.calridor.fasp.fm.coapaternity.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySpiltDTO;
import java.util.List;

/**
 * 由 PaternityBPO 实现
 */
public interface IPaternityService {

	/**
	 * Account info and flexibility info are both looked up by the same boxed user id.
	 */
	public List findAcctInfoByUserID(Integer userID) throws AppException;

	public List findFlexInfoByUserID(Integer userID) throws AppException;

	public void createPaternitySpilt(List paternitySpiltDtos) throws AppException;

	public void updatePaternitySpilt(List paternitySpiltDtos) throws AppException;

	public void deletePaternitySpilt(List paternitySpiltDtos) throws AppException;

	public List findPaternitySpiltByFlexId(Integer flexId) throws AppException;

	public PaternitySpiltDTO findPaternitySpiltById(Integer paternitySpiltId) throws AppException;

	public List findAllPaternitySpilt() throws AppException;

	public void createPaternityFaths(List paternityFathDtos) throws AppException;

	public void updatePaternityFaths(List paternityFathDtos) throws AppException;

	public void deletePaternityFaths(List paternityFathDtos) throws AppException;

	public List findPaternityFathByFlexiId(Integer flexiId) throws AppException;

	public List findPaternityFathsByPaternitySpiltId(Integer paternitySpiltId) throws AppException;

	/**
	 * Adds sons without touching existing ones, whereas updatePaternitySons replaces the stored
	 * set.
	 */
	public void createPaternitySons(List sons) throws AppException;

	/**
	 * Replaces all stored sons of the first element's father with the given sons.
	 */
	public void updatePaternitySons(List sons) throws AppException;

	public void deletePaternitySons(List sons) throws AppException;

	public List findElementsByPaternityFathId(Integer paternityFathId) throws AppException;

	/**
	 * Returns a single split, while findPaternitySpiltByFlexId returns a List of splits for the
	 * flexibility.
	 */
	public PaternitySpiltDTO findPaternitySpiltByFlexIDAndElement(Integer flexId, String sourceElement) throws AppException;

	/**
	 * Takes only the father's id, whereas deletePaternitySons takes the son DTOs themselves.
	 */
	public void deletePaternitySonsByFathId(Integer paternityFathId) throws AppException;

	public List findPaternitySpiltUsedByRule(Integer flexId) throws AppException;

	/**
	 * Maps a paternity code to its source element as a String, within one flexibility.
	 */
	public String findSourceElementByPaternCode(String paternityCode, Integer flexibilityId) throws AppException;

	public List findAllPaternityFaths() throws AppException;
}
