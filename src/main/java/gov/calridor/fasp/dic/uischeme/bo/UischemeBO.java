package gov.calridor.fasp.dic.uischeme.bo;

import gov.calridor.fasp.dic.uischeme.dao.IUischemeDAO;

import java.util.List;

/**
 * 字典查询方案bo
 */
public class UischemeBO {
	
	/**
	 * Injected through the setter. Every method delegates straight to it, so it must be set before
	 * any call or a NullPointerException follows.
	 */
	private IUischemeDAO uischemeDAO;
	
	public IUischemeDAO getUischemeDAO() {
		return uischemeDAO;
	}
	public void setUischemeDAO(IUischemeDAO uischemeDAO) {
		this.uischemeDAO = uischemeDAO;
	}
	
	/**
	 * 增加界面方案
	 * @param List<UischemeDTO>
	 * @return List<UischemeDTO>
	 **/
	public List createUischeme(List uischemes) {
		return uischemeDAO.createUischeme(uischemes);
	}
		
	/**
	 * 修改界面方案
	 * @param List<UischemeDTO>
	 * @return List<UischemeDTO>
	 **/	
	public List updateUischeme(List uischemes) {
		return uischemeDAO.updateUischeme(uischemes);
	}
			
	/**
	 * 删除界面方案
	 * @param List<UischemeDTO>
	 * @return List<UischemeDTO>
	 **/
	public List deleteUischeme(List uischemes) {
		// Returns whatever the DAO returns, but the service layer discards it.
		return uischemeDAO.deleteUischeme(uischemes);
	}
	
	/**
	 * 查找所有界面方案
	 * @return List
	 **/
	public List findAllUischeme() {
		return uischemeDAO.findAllUischeme();	
	}
	
	/**
	 * 根据表查找可用界面方案
	 * @return List
	 **/
	public List findUischemeByTableCode(String tablecode) {
		return uischemeDAO.findUischemeByTableCode(tablecode);
	}
	
	/**
	 * 查找所有界面控件
	 * @return List
	 **/
	public List findAllEditControl() {
		return uischemeDAO.findAllEditControl();
	}
}
