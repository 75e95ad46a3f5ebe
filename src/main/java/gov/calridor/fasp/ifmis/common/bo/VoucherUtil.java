/*
 * Turns voucher lists into lists of maps and, when a voucher type is known, lets the inherited
 * appendVoucherExplainByDB add code and name text for its fields. The request-based entry points
 * read vouchTypeCode from the UIConfigElement request attribute, and every entry point ends in the
 * four-argument appendVoucherExplain. Voucher type ids are cached in a static map shared by all
 * instances and accessed only while holding that map's lock. clear empties the cache so that types
 * are looked up again.
 */
package gov.calridor.fasp.ifmis.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 单据说明：把单据列表转成 Map 列表，并按单据类型的数据项补充基础数据的编码和名称
 * （bean ifmis.common.bo.VoucherUtil）。页面的单据类型取自界面配置（请求属性 UIConfigElement 的 vouchTypeCode）。
 */
public class VoucherUtil extends gov.calridor.fasp.ifmis.bcommon.indi.common.util.VoucherUtil {

	/** 单据类型编码 → 单据类型id */
	private static Map vchTypeIds = new HashMap();

	/**
	 * 清除缓存的单据类型
	 */
	public static void clear() {
		synchronized (vchTypeIds) {
			vchTypeIds.clear();
		}
	}

	/**
	 * 单据类型服务
	 */
	public IVoucherTypeBPO getVoucherType() {
		return ServiceFactory.getVoucherTypeBPO();
	}

	/**
	 * 为主单列表补充说明（单据类型取页面配置）
	 */
	public List appendMainVouchExplain(HttpServletRequest request, List vouchers) {
		return appendVoucherExplain(getVouchTypeCode(request), vouchers);
	}

	/**
	 * 为明细列表补充说明（单据类型取页面配置）
	 */
	public List appendDetailVouchExplain(HttpServletRequest request, List vouchers) {
		// Handled exactly like appendMainVouchExplain, since main and detail lists take the same
		// path here.
		return appendVoucherExplain(getVouchTypeCode(request), vouchers);
	}

	/**
	 * 按单据类型为单据列表补充说明
	 */
	public List appendVoucherExplain(String voucherTypeCode, List vouchers) {
		return appendVoucherExplain(voucherTypeCode, vouchers, null, null);
	}

	/**
	 * 按单据类型为单据列表补充说明；没有单据类型时只转成 Map 列表
	 * 
	 * @param voucherTypeCode 单据类型编码
	 * @param vouchers 单据列表
	 * @param fields 主单的数据项，为空时取全部
	 * @param detailfields 明细的数据项
	 */
	public List appendVoucherExplain(String voucherTypeCode, List vouchers, List fields, List detailfields) {
		if (vouchers == null) {
			return null;
		}
		try {
			// With no type code the list is only converted. Elements that are already maps are
			// kept, and other objects go through the inherited Object2HashMap.
			if (voucherTypeCode == null || voucherTypeCode.trim().length() == 0) {
				List result = new ArrayList();
				for (int i = 0; i < vouchers.size(); i++) {
					Object o = vouchers.get(i);
					result.add(o instanceof Map ? o : Object2HashMap(o));
				}
				return result;
			}
			return appendVoucherExplainByDB(findVchTypeId(voucherTypeCode), vouchers, fields, detailfields);
		} catch (AppException e) {
			// The checked AppException is rethrown as an unchecked AppRuntimeException that
			// carries the message without its code.
			throw new AppRuntimeException(e.getMessageNoCode(), e);
		}
	}

	/**
	 * 页面配置的单据类型编码
	 */
	private String getVouchTypeCode(HttpServletRequest request) {
		ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		// Returns null when the page has no configuration or no vouchTypeCode, which leads to
		// plain map conversion.
		if (configElement == null || configElement.get("vouchTypeCode") == null) {
			return null;
		}
		return configElement.get("vouchTypeCode").toString();
	}

	private int findVchTypeId(String voucherTypeCode) throws AppException {
		// Lookup and insert happen under one lock, so each code is resolved at most once until
		// clear is called. An unknown code throws, and nothing is cached for it.
		synchronized (vchTypeIds) {
			Integer id = (Integer) vchTypeIds.get(voucherTypeCode);
			if (id == null) {
				VoucherTypeDTO vouchertype = getVoucherType().findVchTypeByVchCode(voucherTypeCode);
				if (vouchertype == null) {
					throw new AppException("0", "单据类型不存在：" + voucherTypeCode);
				}
				id = new Integer(vouchertype.getVchtypeid());
				vchTypeIds.put(voucherTypeCode, id);
			}
			return id.intValue();
		}
	}
}
