package gov.calridor.fasp.fm.rpt.data;

import java.util.List;

public interface IRptDataSetService {
	/**
	 * Takes a list of conditions and returns a list. The signature fixes neither element type.
	 */
	public List fillBDGCtrl(List condition);

	/**
	 * 标记已导出的支付凭证（tmp_fmvoucherpost_export）
	 * @param sqls SQLDTO 列表，item 为条件名，minvalue 为条件值
	 */
	public void updateFmVoucherPoste(List sqls);
}
