/*
 * Passes each version-control column query or update straight to the injected DAO and adds no
 * logic. Results, empty lists and errors are therefore whatever the DAO produces.
 */
package gov.calridor.fasp.dic.verctrlcolumn.bo;

import gov.calridor.fasp.dic.verctrlcolumn.dao.IVerCtrlColumnDAO;

import java.util.List;

/**
 * <p>Description: 版本变更字段的业务处理</p>
 */
public class VerCtrlColumnBO {

	/**
	 * Must be set through the setter before any call, because no method checks it for null.
	 */
	private IVerCtrlColumnDAO verCtrlColumnDAO;

	public void setVerCtrlColumnDAO(IVerCtrlColumnDAO verCtrlColumnDAO) {
		this.verCtrlColumnDAO = verCtrlColumnDAO;
	}

	public List findAllVerCtrlColumn() {
		return verCtrlColumnDAO.findAllVerCtrlColumn();
	}

	public void updateVerCtrlColumn(List verCtrlColumns) {
		verCtrlColumnDAO.updateVerCtrlColumn(verCtrlColumns);
	}

	public List findVerCtrlColumnByElementCode(String elementCode) {
		return verCtrlColumnDAO.findVerCtrlColumnByElementCode(elementCode);
	}

	public void deleteAllVerCtrlColumn() {
		verCtrlColumnDAO.deleteAllVerCtrlColumn();
	}
}
