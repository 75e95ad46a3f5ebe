/*
 * Forwards the merge-control check and the merge itself for one account id to GLProcDAO, which
 * must be injected before either call.
 */
package gov.calridor.fasp.dm.bdgswitch.bo;

import gov.calridor.fasp.dm.bdgswitch.dao.GLProcDAO;

/**
 * 合并控制的存储过程（PKG_GL_COM）
 */
public class GLProcBO {
	private GLProcDAO glProcDAO;

	public void setGlProcDAO(GLProcDAO glProcDAO) {
		this.glProcDAO = glProcDAO;
	}

	/**
	 * 判断是否为合并科目
	 */
	public int findComCtrl(int acctId) {
		return glProcDAO.findComCtrl(acctId);
	}

	public void comCtrl(int acctId) {
		glProcDAO.comCtrl(acctId);
	}
}
