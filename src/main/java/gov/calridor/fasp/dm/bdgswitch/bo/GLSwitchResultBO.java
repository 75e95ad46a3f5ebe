/*
 * Reads, saves and removes switch results and runs the paged queries on switch and merge outcomes,
 * all by forwarding to GLSwitchResultDAO. The only logic here builds the parameter list for the
 * merge-record query. The plusSQL and plusSql strings go to the DAO as given.
 */
package gov.calridor.fasp.dm.bdgswitch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dao.GLSwitchResultDAO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchResultDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 控制数切换结果和合并控制结果
 */
public class GLSwitchResultBO {
	private GLSwitchResultDAO glSwitchResultDAO;

	public void setGlSwitchResultDAO(GLSwitchResultDAO glSwitchResultDAO) {
		this.glSwitchResultDAO = glSwitchResultDAO;
	}

	public GLSwitchResultDTO getResult(int id) {
		return glSwitchResultDAO.getResult(id);
	}

	public GLSwitchResultDTO getResultByYearCtrl(int ctrlid) {
		return glSwitchResultDAO.getResultByYearCtrl(ctrlid);
	}

	public void removeResult(int id) {
		glSwitchResultDAO.removeResult(id);
	}

	public void saveOrUpdateResult(GLSwitchResultDTO val) {
		glSwitchResultDAO.saveOrUpdateResult(val);
	}

	public Map findSwitchResult(String plusSQL) throws AppException {
		return glSwitchResultDAO.findSwitchResult(plusSQL);
	}

	public PaginationDTO findCtrlRecordBySwitch(String type, String plusSql, PaginationDTO page) throws AppException {
		return glSwitchResultDAO.findCtrlRecordBySwitch(type, plusSql, page);
	}

	public Map findSwitchDetail(String type, String plusSql, PaginationDTO page) throws AppException {
		return glSwitchResultDAO.findSwitchDetail(type, plusSql, page);
	}

	public Map findComctrlResult(int acctid, List sqldtos, PaginationDTO page) throws AppException {
		return glSwitchResultDAO.findComctrlResult(acctid, sqldtos, page);
	}

	/**
	 * 科目下的合并记录（t_glswitchcom）
	 */
	public List findComRuleItems(int acctid) throws AppException {
		// The account id goes in a parameter list that matches the single ? placeholder, instead
		// of being concatenated into the SQL.
		List params = new ArrayList();
		params.add(new Integer(acctid));
		// Reads t_glswitchcom, where PKG_GL_COM.comCtrl writes one row, tagged with the account,
		// for each record merged into another; rows come back ordered by ctrlid.
		return glSwitchResultDAO.executeQuery("select * from t_glswitchcom where account = ? order by ctrlid", params);
	}
}
