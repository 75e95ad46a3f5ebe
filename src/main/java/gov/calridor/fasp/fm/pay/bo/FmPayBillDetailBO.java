/*
 * Manages manual pay bill detail rows and bank account records. Storage goes through the injected
 * pay bill DAO, and job numbers come from the pay type BO. New details get an eight-digit bill
 * number one above the stored maximum for their account set, a create date, status 0 and a shared
 * job number, and are then inserted as a batch. Existing details are checked against generated
 * vouchers before they are changed or removed. Bank accounts are checked against stored account
 * numbers before saving. The methods use the injected fields without null checks, so both setters
 * must be called first.
 */
package gov.calridor.fasp.fm.pay.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dao.IFmPayBillDAO;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailDTO;
import gov.calridor.fasp.fm.pay.dto.FmPaybillAcctInfoDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.log.LogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class FmPayBillDetailBO

{

	private IFmPayBillDAO theFmPayBillDAO;

	/**
	 * Supplies and advances the job numbers for new details; it is set through setTheFmPayTypeBO.
	 */
	private FmPayTypeBO theFmPayTypeBO;

	/**
	 * Formats create dates as year-month-day text; this one instance is shared by every call on
	 * the object.
	 */
	SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");

	public void setTheFmPayBillDAO(IFmPayBillDAO fmpaybilldao)

	{

		theFmPayBillDAO = fmpaybilldao;

	}

	/**
	 * Only the first detail's acctsysid and paytypeid are read, so the whole batch is numbered
	 * from that account set's maximum and shares one job number. For example, with a stored
	 * maximum of "00000041", three details receive "00000042", "00000043" and "00000044". With an
	 * empty list the loop is skipped, updateMaxJobNo receives 0, and an empty batch is inserted.
	 */
	public List addFmPayBillDetails(List paybilldetails)

		throws AppException

	{

		ArrayList alReturn = new ArrayList();

		Iterator iter = paybilldetails.iterator();

		FmPayBillDetailDTO dto = null;

		int i = 0;

		String billids = "";

		int paytypeid = 0, jobno = 0;

		while (iter.hasNext())

		{

			dto = (FmPayBillDetailDTO) iter.next();

			// The job number is read here before updateMaxJobNo runs after the loop, so every
			// detail gets the value read on this first pass.
			if (i == 0)

			{

				billids = getBillIDS(dto.getAcctsysid());

				jobno = theFmPayTypeBO.findMaxJobNo(dto.getPaytypeid());

				paytypeid = dto.getPaytypeid();

			}

			dto.setCreatedate(dateFm.format(new Date()));

			dto.setBillids(billids);

			dto.setStatus(0);

			dto.setJobno(jobno);

			String county = dto.getCounty();

			// The number advances after it is assigned, so the next detail gets the following
			// number.
			billids = buildBillidsNext(billids);// billids++;

			i++;

		}

		// Runs once, after all details are stamped, for the first detail's pay type.
		theFmPayTypeBO.updateMaxJobNo(paytypeid);

		// Inserts the whole list in one DAO call, after every element has been filled in above.
		createFmpayBillDetails(paybilldetails);

		return alReturn;

	}

	/**
	 * Unlike the batch path, this assigns no job number. The single detail gets its bill number,
	 * date and status, is inserted, and is returned.
	 */
	public FmPayBillDetailDTO addFmPayBillDetail(FmPayBillDetailDTO detail)

		throws AppException

	{

		detail.setBillids(getBillIDS(detail.getAcctsysid()));

		detail.setCreatedate(dateFm.format(new Date()));

		detail.setStatus(0);

		theFmPayBillDAO.addFmPayBillDetail(detail);

		return detail;

	}

	/**

	 * 获得最新的拨款单票据号

	 * @param acctsysid

	 * @throws AppException

	 */

	private String getBillIDS(int acctsysid)

		throws AppException

	{

		String billids = getBillidsMax(acctsysid);

		return buildBillidsNext(billids);

	}

	/**
	 * Returns maxbillids plus one, left-padded with zeros to eight digits. Null or empty input
	 * counts as "0", so the first number is "00000001". Leading zeros parse away: "00000099" gives
	 * 100 and then "00000100". A result of nine or more digits gets no padding, and non-numeric
	 * text throws NumberFormatException.
	 */
	private String buildBillidsNext(String maxbillids)

	{

		StringBuffer retBillids = new StringBuffer(10);

		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(maxbillids))

			maxbillids = "0";

		int nl = Integer.parseInt(maxbillids); // billids++;

		nl += 1;

		int ln = 8 - String.valueOf(nl).length();

		while (ln > 0)

		{

			retBillids.append("0");

			ln--;

		}

		retBillids.append(nl);

		return retBillids.toString();

	}

	private String getBillidsMax(int acctsysid)

	{

		return theFmPayBillDAO.findBillidsMax(acctsysid);

	}

	/**
	 * The stored detail is loaded and refused with an AppException if a voucher has been generated
	 * from it. Otherwise it is removed, and then the DAO bill-number update is called with the
	 * removed row's rid as text.
	 */
	public FmPayBillDetailDTO removeFmPayBillDetail(int rid)

		throws AppException

	{

		FmPayBillDetailDTO detail = getFmPayBillDetail(rid);

		checkStatusOfPayDetail(detail);//校验是否已生成凭证，若已则不允许删除

		theFmPayBillDAO.removeFmPayBillDetail(detail);

		updateFmPayBillDetailBillids(String.valueOf(rid));

		return detail;

	}

	public List updaetFmPayBillDetails(List paybilldetails)

		throws AppException

	{

		Iterator iter = paybilldetails.iterator();

		while (iter.hasNext())

		{

			updateFmPayBillDetail((FmPayBillDetailDTO) iter.next());

		}

		return paybilldetails;

	}

	/**
	 * The voucher check runs on the incoming DTO before the stored row is loaded. If no stored row
	 * has the rid, null is returned. Otherwise BeanUtils copies the incoming properties onto the
	 * loaded object, and the argument itself is returned.
	 */
	public FmPayBillDetailDTO updateFmPayBillDetail(

			FmPayBillDetailDTO detail)

		throws AppException

	{

		checkStatusOfPayDetail(detail);//校验是否已生成凭证，若已则不允许修改

		FmPayBillDetailDTO objSaved = getFmPayBillDetail(detail.getRid());

		if (objSaved == null)

		{

			return null;

		} else

		{

			try

			{

				BeanUtils.copyProperties(objSaved, detail);

			}

			catch (Exception e)

			{

				// Any failure while copying is logged with its cause and rethrown as AppException
				// 63006.
				LogHelper.log("FM", "保存拨款单时出错。" + "原因：" + e.getCause() + "。");

				throw new AppException("63006");

			}

			return detail;

		}

	}

	public FmPayBillDetailDTO getFmPayBillDetail(int detailKey)

		throws AppException

	{

		FmPayBillDetailDTO dto = theFmPayBillDAO.getFmPayBillDetail(detailKey);

		return dto;

	}

	public List getFmPayBillDetailList(int acctsysid, String payID)

	{

		// An acctsysid of 0 returns null without querying.
		if (acctsysid == 0)

		{

			return null;

		} else

		{

			return theFmPayBillDAO.getFmPayBillDetailList(acctsysid, payID);

		}

	}

	public List saveFmPayBillDetails(List paybillDetails)

		throws AppException

	{

		List listModify = new ArrayList();

		List listAdd = new ArrayList();

		Iterator iter = paybillDetails.iterator();

		while (iter.hasNext())

		{

			FmPayBillDetailDTO dto = (FmPayBillDetailDTO) iter.next();

			// Rows with rid 0 count as new and go through addFmPayBillDetails, while all others
			// are updated. Adds run before updates, and the input list is returned as given.
			if (dto.getRid() == 0)

			{

				listAdd.add(dto);

				continue;

			}

			listModify.add(dto);

		}

		addFmPayBillDetails(listAdd);

		updaetFmPayBillDetails(listModify);

		return paybillDetails;

	}

	public List getBankInfo()

		throws AppException

	{

		return theFmPayBillDAO.getBankInfo();

	}

	public List queryFmPayBillDetailList(int acctSysTypeId, List condition)

		throws AppException

	{

		try

		{

			return theFmPayBillDAO.queryFmPayBillDetailList(acctSysTypeId,

					condition);

		}

		catch (Exception e)

		{

			// Any exception from the query, checked or not, becomes AppException 63007.
			throw new AppException("63007");

		}

	}

	public List queryFmPayBillDetailListByfFilter(int paytypeid,

			String datefilter, int istemp)

		throws AppException

	{

		return theFmPayBillDAO.queryFmPayBillDetailListByfFilter(paytypeid,

				datefilter, istemp);

	}

	public List findFmPayBillDetailsByType(int payTypeId)

	{

		return theFmPayBillDAO.findFmPayBillDetailsByType(payTypeId);

	}

	private void checkStatusOfPayDetail(FmPayBillDetailDTO dto)

		throws AppException

	{

		// The DAO returns a count for this detail, and any value above zero means a voucher
		// already exists. The AppException message names the detail's bill number.
		int iNum = theFmPayBillDAO.checkStatusOfPayDetail(dto);

		if (iNum > 0)

			throw new AppException(

					"0",

					"拨款单："

							+ dto.getBillids() + "已生成凭证，不允许修改或删除！", "");

	}

	/**

	 * 通过转账类型获取相应的交易银行

	 * @param bankType

	 * @return

	 */

	public List getBankInfoByType(String bankType)

		throws AppException

	{

		return theFmPayBillDAO.getBankInfoByType(bankType);

	}

	/**

	 * 获得未使用的拨款单

	 * @param acctSysTypeId

	 * @return

	 */

	public List queryFmPayBillDetailListUnUsed(String tableCode,

											   int acctSysTypeId,

											   List filters)

		throws AppException

	{

		return theFmPayBillDAO.queryFmPayBillDetailListUnUsed(tableCode,

				acctSysTypeId, filters);

	}

	/**

	 * 保存银行账户信息

	 * @param infos

	 * @throws AppException

	 */

	public void saveFmBankAcctInfos(List infos)

		throws AppException

	{

		// Null or empty input returns without touching the DAO.
		if (ValidateFmVoucherUtil.isNullOrEmpty(infos))

			return;

		checkFmBankAcctInfoRepeat(infos); //保存值之前，首先保证银行帐号不重复。

		theFmPayBillDAO.saveFmBankAcctInfos(infos);

	}

	/**

	 * 更新银行账户信息

	 * @param infos

	 */

	public void updateFmBankAcctInfos(List infos)

		throws AppException

	{

		// Unlike saving, updating skips the account-number duplicate check.
		if (ValidateFmVoucherUtil.isNullOrEmpty(infos))

			return;

		theFmPayBillDAO.updateFmBankAcctInfos(infos);

	}

	/**

	 * 批量删除银行账户信息

	 * @param rids

	 */

	public void deleteFmBankAcctInfos(List rids)

	{

		if (ValidateFmVoucherUtil.isNullOrEmpty(rids))

			return;

		theFmPayBillDAO.deleteFmBankAcctInfos(rids);

	}

	/**

	 * 获取所有银行信息

	 * @return

	 */

	public List findAllFmBankAcctInfos()

	{

		return theFmPayBillDAO.findAllFmBankAcctInfos();

	}

	/**

	 * 获取所有银行账户信息，以银行帐号为键

	 * @return

	 */

	public Map findAllFmBankAcctInfo()

	{

		return theFmPayBillDAO.findAllFmBankAcctInfo();

	}

	/**

	 * 检查银行账号是否重复，若重复则抛异常

	 * @param infos

	 */

	private void checkFmBankAcctInfoRepeat(List infos)

		throws AppException

	{

		// If nothing is stored the check passes. Otherwise each new entry's getBankacctno() is
		// looked up among the stored keys.
		Map mapBankAcctInfos = findAllFmBankAcctInfo();

		if (ValidateFmVoucherUtil.isNullOrEmpty(mapBankAcctInfos))

			return;

		Iterator iter = infos.iterator();

		String err = "数据异常：已存在相同银行帐号，请修改后重新保存！";

		while (iter.hasNext())

		{

			FmPaybillAcctInfoDTO dto = (FmPaybillAcctInfoDTO) iter.next();

			if (mapBankAcctInfos.containsKey(dto.getBankacctno()))

			{

				// The first match stops the save, with one message for the whole list.
				throw new AppException("0", err, "");

			}

		}

	}

	private void updateFmPayBillDetailBillids(String billids)

	{

		theFmPayBillDAO.updateFmPayBillDetailBillids(billids);

	}

	public void setTheFmPayTypeBO(FmPayTypeBO paytypebo)

	{

		theFmPayTypeBO = paytypebo;

	}

	private void createFmpayBillDetails(List details)

	{

		theFmPayBillDAO.createFmpayBillDetails(details);

	}

	public List findPayDetail(int vchid, int paytypeid, String billids)

		throws AppException

	{

		List detail = theFmPayBillDAO.findPayDetail(vchid, paytypeid, billids);

		if (detail == null)

			return null;

		return detail;

	}

	public void UpdatePrintStatus(int vchid)

		throws AppException

	{

		try

		{

			// A RuntimeException from the DAO is printed to standard error and not rethrown, so
			// the caller returns normally after a failed update.
			theFmPayBillDAO.UpdatePrintStatus(vchid);

		}

		catch (RuntimeException e)

		{

			e.printStackTrace();

		}

	}

}
