package gov.calridor.fasp.bc.process.fromto;

/**
 * [类型]SubVoucherFromTo
 *
 * [描述]  子凭证的<tt>From</tt>,<tt>To</tt>控制
 * [功能]
 */
public class SubVoucherFromTo extends SubVoucher {

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.fromto.SubVoucher#isFrom()
	 */
	@Override
	public boolean isFrom() {
		// Sub vouchers, or a main voucher without details, get both directions.
		return true;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.fromto.SubVoucher#isTo()
	 */
	@Override
	public boolean isTo() {
		return true;
	}

}
