/*
 * Service facade for UI screens. Each method forwards to one collaborator (the common BO, the user
 * service or the voucher-type service) and returns its result unchanged, so results and exceptions
 * come from those collaborators. Each collaborator has to be assigned through its setter before a
 * method that uses it is called.
 */
package gov.calridor.fasp.fm.fmservice.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.ICommonUIService;
import gov.calridor.fasp.fm.fmservice.bo.CommonBO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;

import java.util.List;

public class CommonUIBPO implements ICommonUIService {
    /** 公共业务对象 */
    private CommonBO theCommonBO;
    /** 用户服务 */
    private IUserBPO theUserBPO;
    /** 凭证类型信息服务 */
    private IVoucherTypeBPO theVoucherTypeBPO;


    public ElementDTO findElementByCode(String elementcode) throws AppException {
        // CommonBO does the quote escaping and the first-match selection.
        return theCommonBO.findElementByCode(elementcode);
    }

    /**
     * 查找所有用户
     * @throws AppException
     * @return
     */
    public List findAllUser() throws AppException {
        // Calls findAllValid rather than findAll, so the list holds only what the user service
        // counts as valid.
        return theUserBPO.findAllValid();
    }

    /**
     * 查找资金结算支出凭证
     * @throws AppException
     * @return
     */
    public List findBillVoucher() throws AppException {
        // Passes an empty string as the filter argument to findList.
        return theVoucherTypeBPO.findList("");
    }

    public CommonBO getTheCommonBO() {
        return theCommonBO;
    }

    public void setTheCommonBO(CommonBO theCommonBO) {
        this.theCommonBO = theCommonBO;
    }

    public IUserBPO getTheUserBPO() {
        return theUserBPO;
    }

    public void setTheUserBPO(IUserBPO theUserBPO) {
        this.theUserBPO = theUserBPO;
    }

    public IVoucherTypeBPO getTheVoucherTypeBPO() {
        return theVoucherTypeBPO;
    }

    public void setTheVoucherTypeBPO(IVoucherTypeBPO theVoucherTypeBPO) {
        this.theVoucherTypeBPO = theVoucherTypeBPO;
    }

}
