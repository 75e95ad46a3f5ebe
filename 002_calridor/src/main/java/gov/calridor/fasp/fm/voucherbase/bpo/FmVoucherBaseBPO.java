/*
 * Exposes voucher-category and voucher-digest operations as a service. Each public method first
 * writes a log entry through LogHelper.log with a module label and an action label. It then passes
 * its arguments unchanged to the injected FmVoucherBaseBO and returns that object's result as is.
 * The BO reference is the only state, and it must be set through setTheFmVoucherBaseBO before any
 * service method is called; otherwise the delegation line throws NullPointerException. Because
 * logging comes first, an entry is written even when the BO call then fails with AppException.
 */
package gov.calridor.fasp.fm.voucherbase.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * @文件: FmVoucherBaseBPO.java
 * 凭证基础数据服务
 */
public class FmVoucherBaseBPO implements IFmVoucherBaseService {
	// getters and setters
	private FmVoucherBaseBO theFmVoucherBaseBO;

	public FmVoucherBaseBO getTheFmVoucherBaseBO() {
		return theFmVoucherBaseBO;
	}

	public void setTheFmVoucherBaseBO(FmVoucherBaseBO theFmVoucherBaseBO) {
		this.theFmVoucherBaseBO = theFmVoucherBaseBO;
	}

	public List findAllVoucherCls() throws AppException {
		LogHelper.log("账务凭证类别","查询凭证类别");
		return theFmVoucherBaseBO.findAllVoucherCls();
	}

	public List createVoucherCls(List list) throws AppException {
		LogHelper.log("账务凭证类别","新增凭证类别");
		return theFmVoucherBaseBO.createVoucherCls(list);
	}

	public void updateVoucherCls(List list) throws AppException {
		LogHelper.log("账务凭证类别","修改凭证类别");
		theFmVoucherBaseBO.updateVoucherCls(list);
	}

	public void deleteVoucherCls(List list) throws AppException {
		LogHelper.log("账务凭证类别","删除凭证类别");
		theFmVoucherBaseBO.deleteVoucherCls(list);
	}

	public List findAllVoucherDigest() throws AppException {
		LogHelper.log("账务凭证摘要","查询凭证摘要");
		return theFmVoucherBaseBO.findAllVoucherDigest();
	}

	public List createVoucherDigest(List list) throws AppException {
		LogHelper.log("账务凭证摘要","新增凭证摘要");
		return theFmVoucherBaseBO.createVoucherDigest(list);
	}

	public void updateVoucherDigest(List list) throws AppException {
		LogHelper.log("账务凭证摘要","修改凭证摘要");
		theFmVoucherBaseBO.updateVoucherDigest(list);
	}

	public void deleteVoucherDigest(List list) throws AppException {
		LogHelper.log("账务凭证摘要","删除凭证摘要");
		theFmVoucherBaseBO.deleteVoucherDigest(list);
	}

	/**
	 * The int is passed through without any range check here, so which digests match is decided
	 * entirely by the BO.
	 */
	public List findVoucherDigestByAcctSysTypeID(int acctsystype) throws AppException {
		LogHelper.log("账务凭证摘要","查询凭证摘要");
		return theFmVoucherBaseBO.findVoucherDigestByAcctSysTypeID(acctsystype);
	}
	
	/**
	 * The DTO comes straight from the BO; this method neither checks nor alters it before
	 * returning.
	 */
	public FmVoucherClsDTO findVoucherClsByID(int vchclsid) throws AppException {
		LogHelper.log("账务凭证类别","查询凭证类别");
		return theFmVoucherBaseBO.findVoucherClsByID(vchclsid);
	}

}
