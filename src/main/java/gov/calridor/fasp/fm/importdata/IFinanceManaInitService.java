package gov.calridor.fasp.fm.importdata;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import java.util.List;
import java.util.Map;

/**
 * 由 FinanceManaInitService 实现
 */
public interface IFinanceManaInitService {

	/**********************************************************************************
	 * 方法名称 ：IFinanceManaInitService-copyFinanceManaInitDataSet
	 * 功能描述 ：根据账套模板Id，复制账套模板下的数据
	 * 输入参数 ：sysTypeId 账套模板Id
	 * 输出参数 ：无
	 * 返回值  ：复制账套模板的列表信息
	 **********************************************************************************/
	public List copyFinanceManaInitDataSet(int sysTypeId, List list);

	/**********************************************************************************
	 * 方法名称 ：IFinanceManaInitService-copyFinanceManaInitDataSet2
	 * 功能描述 ：根据账套模板Id，复制账套模板下的数据
	 * 输入参数 ：sysTypeId 账套模板Id
	 * 输出参数 ：无
	 * 返回值  ：复制账套模板的列表信息
	 **********************************************************************************/
	public List copyFinanceManaInitDataSet2(int sysTypeId, List list);

	/**
	 * Returns the entry registered in map under the stored receipt table's datatablecode, or null
	 * if this map holds none.
	 */
	public ReceiptTableDTO findFmReceiptTable(Integer id, Map map);

	public void deleteFmAccountsystypeDataset(int acctsystypeid) throws AppException;

	public void clearFmAccountsystypeDataset(int acctsystypeid);

	public void financeManaInit(int acctSysTypeId, int acctcount) throws AppException;
}
