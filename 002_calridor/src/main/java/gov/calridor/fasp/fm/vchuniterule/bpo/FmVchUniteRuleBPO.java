/*
 * Service facade for voucher merge rule settings. Each public method first writes a log entry
 * through LogHelper, using a fixed module label and a short action text. It then delegates to the
 * injected FmVchUniteRuleBO and returns that result unchanged. The BO reference is the only state,
 * so it must be set through the setter before any service call is made.
 */
package gov.calridor.fasp.fm.vchuniterule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vchuniterule.bo.FmVchUniteRuleBO;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmVchUniteRuleBPO implements IFmVchUniteRuleService {

	/**
	 * Injected business object; if it is never set, every service method would throw
	 * NullPointerException right after its log call.
	 */
	private FmVchUniteRuleBO theFmVchUniteRuleBO;

	public FmVchUniteRuleBO getTheFmVchUniteRuleBO() {
		return theFmVchUniteRuleBO;
	}

	public void setTheFmVchUniteRuleBO(FmVchUniteRuleBO theFmVchUniteRuleBO) {
		this.theFmVchUniteRuleBO = theFmVchUniteRuleBO;
	}

	public Map findAllVchUniteRule() throws AppException {
		 LogHelper.log("账务凭证合并规则设置","查询凭证合并规则");
		return theFmVchUniteRuleBO.findAllVchUniteRule();
	}

	/**
	 * Both lists are passed through untouched; how the rules and the combined items relate is
	 * decided by the BO.
	 */
	public Map updateVchUniteRule(List fmuniterules,List comitems) throws AppException {
		 LogHelper.log("账务凭证合并规则设置","修改凭证合并规则");
		return theFmVchUniteRuleBO.updateVchUniteRule(fmuniterules,comitems);
	}
	public Map createVchUniteRule(List fmuniterules,List comitems) throws AppException {
		 LogHelper.log("账务凭证合并规则设置","新增凭证合并规则");
		return theFmVchUniteRuleBO.createVchUniteRule(fmuniterules,comitems);
	}


	public void deleteVchUniteRule(List list) throws AppException {
		LogHelper.log("账务凭证合并规则设置","删除凭证合并规则");
		theFmVchUniteRuleBO.deleteVchUniteRule(list);
	}
	public FmVchUniteRuleDTO findAllVchUniteRuleByID(int vchuniteruleid) throws AppException {
		LogHelper.log("账务凭证合并规则设置","查询凭证合并规则");
		return theFmVchUniteRuleBO.findAllVchUniteRuleByID(vchuniteruleid);
	}

	public FmVchUniteRuleDTO findCurrentVchUniteRule(int voucherclsid)
			throws AppException {
		LogHelper.log("账务凭证合并规则设置","查询凭证合并规则");
		return theFmVchUniteRuleBO.findCurrentVchUniteRule(voucherclsid);
	}

	public Set findRuleField() throws AppException {
		LogHelper.log("账务凭证合并规则设置","查询规则字段");
		return theFmVchUniteRuleBO.findRuleField();
	}

	public Set findRuleStep() throws AppException {
		LogHelper.log("账务凭证合并规则设置","查询凭证合并规则");
		return theFmVchUniteRuleBO.findRuleStep();
	}

    /**
     * Filters by account system type id and hands back whatever map the BO builds.
     */
    public Map findFmUniteRuleByAcctSysTypeId(int acctsystypeid)
                    throws AppException {
        LogHelper.log("账务凭证合并规则设置","根据凭证类别查询凭证合并规则");
        return theFmVchUniteRuleBO.findFmUniteRuleByAcctSysTypeId(acctsystypeid);
    }

}
