package gov.calridor.fasp.bc.process.fromto;

/**
 * [类型]SubVoucherTo
 *
 * [描述] 子凭证的<tt>To</tt>控制
 * [功能]
 */
public class SubVoucherTo extends SubVoucher {

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.fromto.SubVoucher#isFrom()
	 */
	@Override
	public boolean isFrom() {
		// Sub vouchers, or a main voucher without details, get To but never From.
		return false;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.fromto.SubVoucher#isTo()
	 */
	@Override
	public boolean isTo() {
		return true;
	}

}
