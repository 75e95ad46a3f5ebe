package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

/**
 * 记账凭单枚举类
 *
 */
public final class FmVoucherEnum {

	/**
	 * 凭证单主表
	 */
	public static String GLVOUCHER_TABLECODE = "t_glvoucher";

	/**
	 * 凭证单分表
	 */
	public static String GLRECORD_TABLECODE = "t_glrecord";
}
