/*
 * Service facade for voucher templates. Each operation logs a module label and an action label
 * through LogHelper.log, then delegates to the injected FmVoucherTemplateBO, which forwards to the
 * DAO. The BO must be set via setTheFmVoucherTemplateBO before use. Because logging comes first,
 * an entry appears even when a later create or update call rejects the input with AppException.
 */
package gov.calridor.fasp.fm.vouchertemplate.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * @文件: FmVoucherTemplateBPO.java
 * 凭证模板定义服务类
 */
public class FmVoucherTemplateBPO implements IFmVoucherTemplateService {
	// getters and setters
	private FmVoucherTemplateBO theFmVoucherTemplateBO;

	public FmVoucherTemplateBO getTheFmVoucherTemplateBO() {
		return theFmVoucherTemplateBO;
	}

	public void setTheFmVoucherTemplateBO(
			FmVoucherTemplateBO theFmVoucherTemplateBO) {
		this.theFmVoucherTemplateBO = theFmVoucherTemplateBO;
	}

	/**
	 * Declares no AppException, although IFmVoucherTemplateService allows one, so callers of this
	 * class need not catch it.
	 */
	public List findAllVoucherTemplateByInfo(int acctsystypeid,int mouldType){
		LogHelper.log("凭证模版","查询凭证模版");
		return theFmVoucherTemplateBO
				.findAllVoucherTemplateByInfo(acctsystypeid,mouldType);
	}

	public List createVoucherTemplate(List list) throws AppException  {
		LogHelper.log("凭证模版","新增凭证模版");
		return theFmVoucherTemplateBO.createVoucherTemplate(list);
	}

	public void updateVoucherTemplate(List list) throws AppException {
		LogHelper.log("凭证模版","修改凭证模版");
		theFmVoucherTemplateBO.updateVoucherTemplate(list);
	}

	public void deleteVoucherTemplate(List list) {
		LogHelper.log("凭证模版","删除凭证模版");
		theFmVoucherTemplateBO.deleteVoucherTemplate(list);
	}

}
