package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.fasp.AppException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 由 IrrVchTempBPO 实现
 */
public interface IIrrVchTempService {

	public List findAllVoucherTemplateByInfo(int acctSysTypeId,int mouldType);

	/**
	 * 创建多笔凭证模板
	 *
	 * @param  List voucherTemplates      凭证模板集合
	 * @return List                       创建后的凭证模板集合
	 * @throws AppException        当凭证模板附表为空时
	 */
	public List createVoucherTemplate(List voucherTemplates) throws AppException;

	/**
	 * 修改多笔凭证模板
	 *
	 * @param   List voucherTemplates     凭证模板集合
	 * @throws  AppException       当凭证模板附表为空时
	 */
	public void updateVoucherTemplate(List voucherTemplates) throws AppException;

	/**
	 * 删除多笔凭证模板
	 *
	 * @param  List voucherTemplates      凭证模板集合
	 */
	public void deleteVoucherTemplate(List voucherTemplates);

	/**
	 * @param irrInfoClassId
	 */
	public Map findFmVchTemplate(Integer irrInfoClassId);

	/**
	 * 增加水利基金凭证模板.
	 */
	public Map createFmVchTemplate(IrrVchTempDTO dto, Set vchMouldList) throws AppException;

	/**
	 * 修改水利基金凭证模板.
	 */
	public Map updateFmVchTemplate(IrrVchTempDTO dto, Set vchMouldSet) throws AppException;

	public void deleteFmVchTemplate(IrrVchTempDTO dto, Set vchMouldSet) throws AppException;

	/**
	 * 生成对应的GLRecord记录
	 * @param acctSysType
	 * @param tempId
	 * @param acctYear
	 * @param term
	 * @return
	 * @throws AppException
	 */
	public List generateGLRecords(int acctSysType, Integer tempId, int acctYear, int term) throws AppException;
}
