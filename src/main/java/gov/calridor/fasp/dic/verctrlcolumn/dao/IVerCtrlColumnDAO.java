/*
 * Declares persistence for version-control columns: find all, update a list, find by element code
 * and delete all. It also has a getter and setter for a held VerCtrlColumnDTO.
 */
package gov.calridor.fasp.dic.verctrlcolumn.dao;

import gov.calridor.fasp.dic.verctrlcolumn.dto.VerCtrlColumnDTO;
import java.util.List;

/**
 * VerCtrlColumnDAO 的服务接口
 */
public interface IVerCtrlColumnDAO {

	public VerCtrlColumnDTO getVerCtrlColumnDTO();

	public void setVerCtrlColumnDTO(VerCtrlColumnDTO verCtrlColumnDTO);

	public List findAllVerCtrlColumn();

	public void updateVerCtrlColumn(List verCtrlColumns);

	public List findVerCtrlColumnByElementCode(String elementCode);

	public void deleteAllVerCtrlColumn();

}
