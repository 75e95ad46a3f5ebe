/*
 * Service facade for voucher categories and voucher digests. Every public operation writes one log
 * entry through LogHelper, naming a module and an action, then passes its arguments straight to
 * the injected FmVoucherBaseBO and returns that result unchanged. No validation, caching or
 * transaction handling happens here. Behaviour on empty lists, unknown ids or failures is
 * therefore whatever the business object does, and its AppException reaches the caller. The
 * business object must be injected through the setter before any call, since every method
 * dereferences it.
 */
package gov.calridor.fasp.fm.voucherbase.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class FmVoucherBaseBPO implements IFmVoucherBaseService
{
	public FmVoucherBaseBO getTheFmVoucherBaseBO()
	{
		return theFmVoucherBaseBO;
	}
	
	public void setTheFmVoucherBaseBO(FmVoucherBaseBO theFmVoucherBaseBO)
	{
		this.theFmVoucherBaseBO = theFmVoucherBaseBO;
	}
	
	/**
	 * The log call runs before delegation, so a query is logged even when the business object then
	 * throws.
	 */
	public List findAllVoucherCls()throws AppException
	{
		LogHelper.log("账务凭证类别", "查询凭证类别");
		return theFmVoucherBaseBO.findAllVoucherCls();
		
	}
	
	public List createVoucherCls(List voucherClsList)throws AppException
	{
		LogHelper.log("账务凭证类别", "新增凭证类别");
		return theFmVoucherBaseBO.createVoucherCls(voucherClsList);
	}
	
	public void updateVoucherCls(List voucherClsList)throws AppException
	{
		LogHelper.log("账务凭证类别", "修改凭证类别");
		theFmVoucherBaseBO.updateVoucherCls(voucherClsList);
	}
	
	public void deleteVoucherCls(List voucherClsList)throws AppException
	{
		LogHelper.log("账务凭证类别", "删除凭证类别");
		theFmVoucherBaseBO.deleteVoucherCls(voucherClsList);
	}
	
	public List findAllVoucherDigest()throws AppException
	{
		LogHelper.log("账务凭证摘要", "查询凭证摘要");		
		return theFmVoucherBaseBO.findAllVoucherDigest();
	}
	
	public List createVoucherDigest(List voucherDigestList)throws AppException
	{
		LogHelper.log("账务凭证摘要", "新增凭证摘要");
		return theFmVoucherBaseBO.createVoucherDigest(voucherDigestList);
	}
	
	public void updateVoucherDigest(List voucherDigestList)throws AppException
	{		
		LogHelper.log("账务凭证摘要", "修改凭证摘要");
		theFmVoucherBaseBO.updateVoucherDigest(voucherDigestList);
	}
	
	public void deleteVoucherDigest(List voucherDigestList)throws AppException
	{
		LogHelper.log("账务凭证摘要", "删除凭证摘要");
		theFmVoucherBaseBO.deleteVoucherDigest(voucherDigestList);
	}
	
	/**
	 * Logged with the same module and action labels as findAllVoucherDigest, so the log does not
	 * tell a filtered query from a full one.
	 */
	public List findVoucherDigestByAcctSysTypeID(int acctsystypeid)throws AppException
	{
		LogHelper.log("账务凭证摘要", "查询凭证摘要");
		return theFmVoucherBaseBO.findVoucherDigestByAcctSysTypeID(acctsystypeid);
	}

    @Override
    public FmVoucherClsDTO findVoucherClsByID(int voucherclstypeid) throws AppException {
        LogHelper.log("账务凭证类别", "查询凭证类别");
        return theFmVoucherBaseBO.findVoucherClsByID(voucherclstypeid);
    }

    /**
     * Assigned only through setTheFmVoucherBaseBO; until then it is null.
     */
    private FmVoucherBaseBO theFmVoucherBaseBO;	
    

}
