/*
 * IVoucherSplitUtil whose only method, test(), always throws UnsupportedOperationException; the
 * class holds no state.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.service.IVoucherSplitUtil;

/**
 * 凭证拆分（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.VoucherSplitUtil）。
 * 接口只有 test()，平台没有对应的服务。
 */
public class VoucherSplitUtil implements IVoucherSplitUtil {

	public VoucherSplitUtil() {
	}

	public void test() {
		throw new UnsupportedOperationException("test：平台没有对应的服务");
	}
}
