package gov.calridor.fasp.fm.rpt.data.dao;

import java.util.List;

public interface IRptDataSetDAO {
	/**
	 * 由指定的SQL获取数据
	 * @param sql SQL语句
	 * @param params 参数
	 * @return 结果类(HashMap的数组LIST)
	 */
	public List executeQuery(String sql,List params);

	/**
	 * 按条件把支付凭证写入 tmp_fmvoucherpost_export
	 */
	public void updateFmVoucherPoste(String begindate, String enddate, String fundtype, String contag, String paytype,
			String back, String export);
}
