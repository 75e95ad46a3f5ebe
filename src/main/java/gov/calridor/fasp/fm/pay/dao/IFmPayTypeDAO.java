/*
 * Declares persistence for pay types, which are looked up by account system or by id, saved,
 * updated and removed one DTO at a time, together with a per-pay-type maximum job number.
 */
package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmPayTypeDTO;
import java.util.Collection;
import java.util.List;

/**
 * 由 FmPayTypeDAO 实现
 */
public interface IFmPayTypeDAO {

	/**
	 * Title： findPayTypesByAcctSysID Description：查询账套下的所有支付类型
	 */
	public List findPayTypesByAcctSysID(int acctsysid) throws AppException;

	/**
	 * Title：saveFmPayType Description：新增支付类型
	 */
	public void saveFmPayType(FmPayTypeDTO dto) throws AppException;

	/**
	 * Title： removeFmPayType Description：删除支付类型
	 */
	public void removeFmPayType(FmPayTypeDTO payType) throws AppException;

	/**
	 * Title： updateFmPayType Description：更新支付类型
	 */
	public void updateFmPayType(FmPayTypeDTO dto) throws AppException;

	/**
	 * Declares no AppException, unlike the save, update and remove calls above.
	 */
	public FmPayTypeDTO findFmPayType(int paytypeid);

	public void deleteAllFmPaytypeAcct(Collection subList);

	/**
	 * final on an interface parameter has no effect on implementations or callers.
	 */
	public int findMaxJobNo(final int payTypeId);

	public void updateMaxJobNo(final int payTypeId);
}
