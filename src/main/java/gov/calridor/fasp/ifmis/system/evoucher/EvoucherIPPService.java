package gov.calridor.fasp.ifmis.system.evoucher;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

/**
 * 电子凭证的签名、签章设置（按菜单和单据）
 */
public interface EvoucherIPPService {

	/** 撤销签章的设置 */
	public Map getCancelSignayureSet(int menuid, List vchList);

	/** 签名、签章的设置 */
	public Map getSignatureSet(int menuid, String admdivcode, String year, String vtcode, List vchList)
			throws AppException;
}
