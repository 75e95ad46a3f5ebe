/*
 * Declares persistence for paternity splits, fathers and sons, taking one DTO per write where the
 * service passes Lists. Split creation is documented to check uniqueness within a flexibility
 * before saving. checkPaternitySpilt and findPaternitySpiltByFlexIDAndCode are the lookups
 * declared for that kind of check. Some writes declare AppException and others do not, so checked
 * failures differ by operation.
 */
package gov.calridor.fasp.fm.coapaternity.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coapaternity.dto.PaternityFathDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySonDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySpiltDTO;
import java.util.List;

/**
 * 由 PaternityDAO 实现
 */
public interface IPaternityDAO {

	/**
	 * Checks that paternity code and source element are unique within the flexibility, then saves.
	 */
	public void createPaternitySpilt(PaternitySpiltDTO paternitySpiltDTO) throws AppException;

	/**
	 * Split update declares AppException, but deletePaternitySpilt below declares none, so callers
	 * need no catch for deletes.
	 */
	public void updatePaternitySpilt(PaternitySpiltDTO paternitySpiltDTO) throws AppException;

	public void deletePaternitySpilt(PaternitySpiltDTO paternitySpiltDTO);

	public List findPaternitySpiltByFlexId(Integer flexId);

	public PaternitySpiltDTO findPaternitySpiltById(Integer paternitySpiltId);

	public List findAllPaternitySpilt();

	public void createPaternityFath(PaternityFathDTO paternityFathDto);

	public void updatePaternityFath(PaternityFathDTO paternityFathDto);

	public void deletePaternityFath(PaternityFathDTO paternityFathDto);

	public List findPaternityFathByFlexiId(Integer flexiId) throws AppException;

	public List findPaternityFathsByPaternitySpiltId(Integer paternitySpiltId);

	/**
	 * Son create and update declare AppException, while deletePaternitySon does not.
	 */
	public void createPaternitySon(PaternitySonDTO son) throws AppException;

	public void updatePaternitySon(PaternitySonDTO son) throws AppException;

	public void deletePaternitySon(PaternitySonDTO son);

	public List findElementsByPaternityFathId(Integer paternityFathId);

	public PaternitySpiltDTO findPaternitySpiltByFlexIDAndElement(Integer flexId, String sourceElement);

	/**
	 * Returns a List rather than one DTO, so a caller can see whether a code occurs more than once
	 * in a flexibility.
	 */
	public List findPaternitySpiltByFlexIDAndCode(Integer flexId, String paternityCode) throws AppException;

	/**
	 * checkPaternitySpilt 检查指定的PaternitySpilt记录在数据库中是否已经存在
	 * <p>Exception:AppException</p>
	 * <p>paternitySpiltDTO</p>
	 * <p>判断父间收集代码是否重复</p>
	 * @param paternitySpiltDTO
	 * @throws AppException
	 */
	public void checkPaternitySpilt(PaternitySpiltDTO paternitySpiltDTO) throws AppException;

	/**
	 * Returns an int count for a split id paired with ckkId.
	 */
	public int getCount(Integer paternitySpiltId, Integer ckkId) throws AppException;

	public void deletePaternitySonsByFathId(Integer paternityFathId) throws AppException;

	public List findPaternitySpiltUsedByRule(Integer flexId) throws AppException;

	public String findSourceElementByPaternCode(final String paternityCode, final Integer flexibilityId) throws AppException;

	public List findAllPaternityFaths() throws AppException;
}
