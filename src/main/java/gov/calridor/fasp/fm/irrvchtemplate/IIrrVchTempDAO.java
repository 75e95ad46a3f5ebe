package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Data access for voucher templates, their summaries (listsub) and each summary's entries
 * (details).
 */
public interface IIrrVchTempDAO {

	/**
	 * @function 根据会计主体ID和凭证模板类型ID得到该会计主体下的所有凭证模板信息
	 * @param acctsystypeid
	 *            会计主体ID
	 * @param mouldType
	 *            凭证模板类型ID
	 * @return List 符合条件的所有凭证模板
	 */
	java.util.List findAllVoucherTemplateByInfo(int acctsystypeid, int mouldType);

	/**
	 * @function 添加凭证模板 <p>
	 * @param list
	 *            添加凭证模板List
	 * @return List 添加的凭证模板
	 */
	java.util.List createVoucherTemplate(java.util.List list) throws AppException;

	/**
	 * @function 修改凭证模板 <p>
	 * @param list
	 *            修改凭证模板List
	 * @return 无
	 */
	void updateVoucherTemplate(java.util.List list) throws AppException;

	/**
	 * @function 删除凭证模板 <p>
	 * @param list
	 *            删除凭证模板List
	 * @return 无
	 */
	void deleteVoucherTemplate(java.util.List list);

	/**
	 * @function 查询符合会计主体条件下的凭证模板 <p>
	 * @param acctSysTypeId 
	 *            会计主体
	 * @return List 凭证模板
	 */
	List findVchTemplate(Integer acctSysTypeId);

	/**
	 * @function 查询凭证模板 <p>
	 * @param appType
	 *            应用类型
	 * @return List 凭证模板
	 */
	List findVchTemplateByAppType(Integer appType);

	/**
	 * @function 查询凭证模板分录 <p>
	 * @param tempId
	 *            凭证模板Id
	 * @return List 分录
	 */
	List findVchTempDetailByTempId(Integer tempId);

	/**
	 * @function 查询凭证模板摘要 <p>
	 * @param tempId
	 *            凭证模板Id
	 * @return List 摘要
	 */
	List findVchTempSubByTempId(Integer tempId);

	/**
	 * Builds ledger records for one template from the balances of the given year and term; term 0
	 * reads opening balances. Returns null when no template matches the id or a template has no
	 * summaries.
	 */
	public List generateGLRecords(int acctsystype, Integer tempId, int accountYear, int term) throws AppException;

	/**
	 * 按主键查询水利基金凭证模板
	 */
	public IrrVchTempDTO findIrrvchtmp(Integer id);
}
