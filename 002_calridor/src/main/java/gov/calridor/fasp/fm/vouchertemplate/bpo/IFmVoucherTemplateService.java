package gov.calridor.fasp.fm.vouchertemplate.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * @文件: IFmVoucherTemplateService.java
 * 记账凭证模板定义服务接口类
 */
public interface IFmVoucherTemplateService {

	/**
	 * 根据核算体系类型ID和凭证模板类型得到模板信息
	 * 
	 * @param acctsystypeid
	 * @param mouldType -- 凭证模板类型
	 * @return FmVoucherTemplateDTO 列表
	 * @throws AppException
	 */
	
	public List findAllVoucherTemplateByInfo(int acctsystypeid,int mouldType) throws AppException;
	/**
	 * 新增FmVoucherTemplateDTO
	 * 
	 * @param list包含一个或多个FmVoucherTemplateDTO
	 * @return FmVoucherTemplateDTO列表
	 * @throws AppException
	 */
	public List createVoucherTemplate(List list) throws AppException;

	/**
	 * 更新FmVoucherTemplateDTO
	 * 
	 * @param list包含一个或多个FmVoucherTemplateDTO
	 * @throws AppException
	 */
	public void updateVoucherTemplate(List list) throws AppException;

	/**
	 * 删除FmVoucherTemplateDTO
	 * 
	 * @param list包含一个或多个FmVoucherTemplateDTO
	 * @throws AppException
	 */
	public void deleteVoucherTemplate(List list) throws AppException;

}
