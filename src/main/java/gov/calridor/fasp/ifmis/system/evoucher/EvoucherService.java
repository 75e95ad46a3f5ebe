package gov.calridor.fasp.ifmis.system.evoucher;

/**
 * 电子凭证库服务：凭证签名/签章入库、发送、撤销签章、作废
 */
public interface EvoucherService {

	/** 调用超时（秒） */
	public void setTimeOut(int timeOut);

	/** 签名数据入库 */
	public void saveSignVoucher(String certID, String vtCode, String signData) throws Exception;

	/** 签章数据入库 */
	public void saveStampVoucher(String certID, String vtCode, String signData) throws Exception;

	/** 发送凭证到接收方 */
	public void sendVoucher(String certID, String srcOrgType, String decOrgCode, String vtCode, String[] voucherNo)
			throws Exception;

	/** 撤销签章 */
	public void cancelStamp(String certID, String vtCode, String[] voucherNo) throws Exception;

	/** 作废凭证 */
	public void discardVoucher(String certID, String vtCode, String[] voucherNo) throws Exception;
}
