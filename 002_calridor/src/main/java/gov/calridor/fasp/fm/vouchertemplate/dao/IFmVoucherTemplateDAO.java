package gov.calridor.fasp.fm.vouchertemplate.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * @文件: IFmVoucherTemplateDAO.java
 * 凭证模板定义DAO接口
 */
public interface IFmVoucherTemplateDAO {

	/**
	 * 根据核算体系类型ID和模板类型查询模板信息
	 * 
	 * @param acctsystypeid, mouldType
	 * @return FmVoucherTemplateDTO 列表
	 */
	public List findAllVoucherTemplateByInfo(int acctsystypeid,int mouldType);
	/**
	 * 新增凭证模板
	 * 
	 * @param list
	 * @return 凭证模板列表
	 * @throws AppException
	 */
	public List createVoucherTemplate(List list) throws AppException;

	/**
	 * 更新凭证模板
	 * 
	 * @param list
	 * @throws AppException
	 */
	public void updateVoucherTemplate(List list) throws AppException;

	/**
	 * 删除凭证模板
	 * 
	 * @param list
	 */
	public void deleteVoucherTemplate(List list);

}
