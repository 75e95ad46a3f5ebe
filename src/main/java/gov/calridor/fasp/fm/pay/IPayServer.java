/*
 * Declares the pay service for pay bill details, pay types, element mappings, bank information,
 * bank account records, pay accounts and voucher creation. Most data moves as raw Lists, so the
 * signatures leave element types to the implementation and callers. Many calls take an
 * account-system id that scopes the data they read or write. All but three methods declare
 * AppException; getFmPayBillDetailList, deleteFmBankAcctInfos and findAllFmBankAcctInfos declare
 * no checked exception.
 */
package gov.calridor.fasp.fm.pay;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmPayAcctDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayTypeDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import java.util.List;
import java.util.Map;

/**
 * 由 FmPayServerBPO 实现
 */
public interface IPayServer {

	public List updaetFmPayBillDetails(List dto) throws AppException;

	public List getFmPayTypeList(int AcctSysID) throws AppException;

	public List saveFmPayTypeList(List dto,int AcctSysID) throws AppException;

	public List getElementMappingList(int AcctSysID) throws AppException;

	public List saveElementMappingList(List dto,int AcctSysID) throws AppException;

	public List saveElementMappingListBySourcecord(List dto,String sourcecode,int AcctSysID) throws AppException;

	public List addFmPayBillDetails(List dto) throws AppException;

	public boolean removeFmPayBillDetail(int id) throws AppException;

	public FmPayBillDetailDTO getFmPayBillDetail(int id) throws AppException;

	/**
	 * Declares no AppException, unlike most of its neighbours, so an implementation can report
	 * failure here only through unchecked exceptions.
	 */
	public List getFmPayBillDetailList(int accountStatus,String paytype);

	public List saveFmPayBillDetails(List dto) throws AppException;

	public List getBankInfo() throws AppException;

	public List queryFmPayBillDetailList(int AccountStatus, List billtype) throws AppException;

	public List getElementMappingListBySourceCord(String SourceCord,int AcctSysID) throws AppException;

	public List queryFmPayBillDetailListByfFilter(int accountStatus, String filter,int billmanagerid) throws AppException;

	public List queryFmPayBillDetailListUnUsed(int AccountStatus, List billmanagerids) throws AppException;

	public List findPayBilldetailElements() throws AppException;

	/**
	 * Removes a single pay type passed as a DTO, while saveFmPayTypes and updateFmPayTypes below
	 * take whole Lists.
	 */
	public void removeFmPayTypes(FmPayTypeDTO typeDTO) throws AppException;

	public List saveFmPayTypes(List types) throws AppException;

	public List updateFmPayTypes(List types) throws AppException;

	public List getBankInfoByType(String id) throws AppException;

	/**
	 * 创建凭证，并且更改按国库集中汇总的PayBillDetail的状态。
	 */
	public Map createGLVoucherWithFmPayBillDetail(GLVoucherDTO glVoucherDTO, List payBillDetailDTOs) throws AppException;

	public void saveFmBankAcctInfos(List bankAcctInfos) throws AppException;

	public void updateFmBankAcctInfos(List bankAcctInfos) throws AppException;

	/**
	 * Neither this delete nor findAllFmBankAcctInfos declares AppException, although the save and
	 * update calls above do.
	 */
	public void deleteFmBankAcctInfos(List bankAcctInfos);

	public List findAllFmBankAcctInfos();

	public void deleteAllFmPayAcct(int acctsysid) throws AppException;

	public void deleteFmPayAcct(FmPayAcctDTO dto) throws AppException;

	public List findAllFmPayAcct(int acctsysid) throws AppException;

	public List findFmPayAcct(int acctsysid) throws AppException;

	public void saveFmPayAcct(List dto) throws AppException;

	public List updateAllFmPayAcct(List dtos) throws AppException;

	public FmPayAcctDTO updateFmPayAcct(FmPayAcctDTO dto) throws AppException;

	/**
	 * condition is a free String whose format the signature does not fix; year and acctsysid are
	 * plain ints with no stated range.
	 */
	public List findPayDetail(int acctsysid,int year,String condition) throws AppException;

	public void UpdatePrintStatus(int billdetailid) throws AppException;

	/**
	 * UpdateAccountStatusAdd and UpdateAccountStatusDel take the same kind of List of pay bill
	 * detail codes, whose element type the raw List leaves open.
	 */
	public void UpdateAccountStatusAdd(List paybilldetailcodes) throws AppException;

	public void UpdateAccountStatusDel(List paybilldetailcodes) throws AppException;
}
