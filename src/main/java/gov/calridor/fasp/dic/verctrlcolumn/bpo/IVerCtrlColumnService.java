/*
 * Declares the service operations for version-control columns: listing all of them, updating a
 * list, finding by element code and deleting all.
 */
package gov.calridor.fasp.dic.verctrlcolumn.bpo;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * VerCtrlColumnBPO 的服务接口
 */
public interface IVerCtrlColumnService {

	public List findAllVerCtrlColumn();

	public void updateVerCtrlColumn(List verCtrlColumns) throws AppException;

	public List findVerCtrlColumnByElementCode(String elementCode);

	public List deleteAllVerCtrlColumn();

}
