package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailDTO;

import java.util.List;
import java.util.Map;

/**
 * ClassName: IFmPayBillDAO Description: 支付单据申请信息维护
 */
public interface IFmPayBillDAO {
	/**
	 * 管理经费管理/支付管理模块：用于新增支付单据
	 * 
	 * @param d FmPayBillDetailDTO 支付单据明细数据 
	 * @throws AppException 
	 */
	public void addFmPayBillDetail(FmPayBillDetailDTO d) throws AppException;

	/**
	 * 管理经费管理/支付管理模块：用户删除支付单据
	 * 当确定要删除通知单所对应的支付明细时需要调用。
	 * @param d
	 * @throws AppException
	 */
	public void removeFmPayBillDetail(FmPayBillDetailDTO d) throws AppException;

	/**
	 * 管理经费管理/支付管理模块：用户更新支付单据信息
	 * 
	 * @param d
	 * @throws AppException
	 */
	public void updaetFmPayBillDetail(FmPayBillDetailDTO d) throws AppException;

	/**
	 * 管理经费管理/支付管理模块：获取支付单据明细信息
	 * 
	 * @param id 通知单id
	 * @return
	 * @throws AppException
	 */
	public FmPayBillDetailDTO getFmPayBillDetail(int id) throws AppException;

	/**
	 * 管理经费管理/支付管理模块：用于获取所有支付凭证的信息
	 * @return List，所有的支付单据信息列表
	 */
	public List getFmPayBillDetailList(int acctsysid,String billids);

	/**
	 * 管理经费管理/支付管理模块：获取支付管理单据明细的下一个流水号
	 * 
	 * @return int 下一个支付明细的流水号的id值
	 * @throws AppException
	 */
	public int getNextFmPayBillDetailNo() throws AppException;

	/**
	 * 管理经费管理/支付管理模块：用于获取银行账户信息
	 * 
	 * @return List 所有的银行账户信息列表
	 * @throws AppException
	 */
	public List getBankInfo() throws AppException;

	/**
	 * 管理经费管理/支付管理模块：用于根据查询条件查询所有的支付单据信息并返回一个查询后的支付单据信息表
	 * 
	 * @param condition List，用于支付单据的查询的查询条件信息列表
	 * @return List 查询后的支付单据信息表
	 * @throws AppException
	 */
	public List queryFmPayBillDetailList(int sysId,  List condition) throws AppException;

	/**
	 * 管理经费管理/支付管理模块：用于过滤查询出来的支付凭证信息
	 * 
	 * @return list 过滤后的支付单据列表
	 * @throws AppException
	 */
	public List queryFmPayBillDetailListByfFilter(int acctsysid, String billids,int type) throws AppException;

	/**
	 * 管理经费管理/支付管理模块：用于单据主表号包含多条明细的情况时选择单据用
	 * 而列出的可选的支付单据，由于可能的支付单据是不确定的，即可能是多条的数据
	 * 所以要根据已经选择的信息列表，写成node-in的形式．
	 * 该函数用于产生查询多条支付明细的时候所使用的查询条件
	 * 
	 * @param billIds 之前已经选择的单据信息
	 * @return
	 * @throws AppException
	 */
	public List queryFmPayBillDetailListUnUsed(String billIds, int acctsysId,
			List condition) throws AppException;

	/**
	 * final on an interface parameter does not bind implementations; callers only supply the type
	 * code.
	 */
	public List findFmPayBillDetailsByType(final int type);

	/**
	 * Returns an int status for one detail; this interface leaves the meaning of each value to
	 * implementations.
	 */
	public int checkStatusOfPayDetail(FmPayBillDetailDTO detail);

	public List getBankInfoByType(String type) throws AppException;

	/**
	 * The bank account save, update and delete methods each take a whole raw List in one call, and
	 * the element type is not fixed here.
	 */
	public void saveFmBankAcctInfos(List list);

	public void updateFmBankAcctInfos(List list);

	public void deleteFmBankAcctInfos(List list);

	public List findAllFmBankAcctInfos();

	public Map findAllFmBankAcctInfo();

	/**
	 * billids is passed as a String here and in updateFmPayBillDetailBillids,
	 * getFmPayBillDetailList, queryFmPayBillDetailListByfFilter and findPayDetail, so keep it as a
	 * String between these calls.
	 */
	public String findBillidsMax(int acctsysid);

	public void updateFmPayBillDetailBillids(String billids);

	/**
	 * The batch create, update and delete of pay bill details take a raw List and, unlike most
	 * methods here, declare no AppException.
	 */
	public void createFmpayBillDetails(List detailList);

	public void updateFmpayBillDetails(List detailList);

	public void deleteFmpayBillDetails(List detailList);

	public List findPayDetail(int billid, int subbillid,String billids) throws AppException;

	/**
	 * The capitalised name belongs to the interface, so renaming it breaks every implementer and
	 * caller.
	 */
	public void UpdatePrintStatus(int detailid) throws AppException;
}
