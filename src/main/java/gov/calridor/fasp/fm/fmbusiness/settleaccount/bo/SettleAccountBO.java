/*
 * Supports period-end closing for account system types by building a checklist of items that block
 * closing and by moving each type's current term forward or back. findSettleReport loads every
 * account system type and collects four kinds of rows for each one: voucher numbering gaps for
 * term 0, numbering gaps for the current term, vouchers matching status 0, 1 or 2, and accounts
 * with conbal 2 whose summed end balance is nonzero. settleAccount and undoSettleAccount change
 * currenttermno by one on each given type and save all of them in a single update call. The
 * collaborators are injected through the setters and must be set before any method runs.
 */
package gov.calridor.fasp.fm.fmbusiness.settleaccount.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmCoaMonthBO;
import gov.calridor.fasp.fm.fmbusiness.settleaccount.dao.ISettleAccountDAO;
import gov.calridor.fasp.fm.fmbusiness.settleaccount.dto.SettleReportDTO;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettleAccountBO {

    /**
     * General ledger service that supplies the numbering-gap lookups and the voucher query behind
     * the unposted-voucher rows.
     */
    private IGLService4FM theIGLService4FM;

    /**
     * Loads account system types and saves their changed current terms.
     */
    private FmAccountSystemTypeBO theAccountSystemTypeBO;

    /**
     * Turns a voucher class id into the class whose name goes into the report text.
     */
    private FmVoucherBaseBO theVoucherBaseBO;

    private FmCoaMonthBO theCoaMonthBO;

    /**
     * Runs the query for accounts with a nonzero end balance.
     */
    private ISettleAccountDAO theISettleAccountDAO;

    /**
     * Joins the rows for each type in the order the types are returned, so rows of one type stay
     * together; with no types the result is an empty list.
     */
    public List findSettleReport() throws AppException {
        List<SettleReportDTO> floweA2PReportDTO = new ArrayList<SettleReportDTO>();
        List<FmAccountSystemTypeDTO> fmAccountSystemDTOs = theAccountSystemTypeBO.findAllAccountSystemType();
        for (FmAccountSystemTypeDTO fmAccountSystemTypeDTO : fmAccountSystemDTOs) {
            floweA2PReportDTO.addAll(this.findOneSettleReport(fmAccountSystemTypeDTO));
        }
        return floweA2PReportDTO;
    }

    /**
     * An entry whose historyrectable is null is replaced by the record from findAcctSysType before
     * its term changes. Any other entry is changed in place, so the caller's DTOs also carry the
     * new term.
     */
    public List settleAccount(
            List<FmAccountSystemTypeDTO> accountSysTypes)
            throws AppException {
        List<FmAccountSystemTypeDTO> acctSysTypes =
                new ArrayList<FmAccountSystemTypeDTO>();
        for (FmAccountSystemTypeDTO accountSysType : accountSysTypes) {
            // After a reload, the increment starts from the reloaded record's currenttermno
            // instead of the one carried by the passed DTO.
            if (accountSysType.getHistoryrectable() == null
                    || accountSysType.getHistoryrectable() == null) {
                accountSysType =
                        this.theAccountSystemTypeBO.findAcctSysType(accountSysType);
            }

            // Example: a type at term 3 is saved as term 4.
            int currTerm = accountSysType.getCurrenttermno() + 1;
            accountSysType.setCurrenttermno(currTerm);
            acctSysTypes.add(accountSysType);

        }
        // The update runs once, after the loop. If a reload throws partway through, nothing from
        // this call is saved.
        this.theAccountSystemTypeBO.updateAccountSystemType2(acctSysTypes);
        return acctSysTypes;
    }

    /**
     * Works like settleAccount but steps each term back by one, so term 4 becomes 3. No range
     * check is applied, so term 0 would become -1.
     */
    public List undoSettleAccount(List<FmAccountSystemTypeDTO> accountSysTypes) throws AppException {
        List<FmAccountSystemTypeDTO> acctSysTypes =
                new ArrayList<FmAccountSystemTypeDTO>();
        for (FmAccountSystemTypeDTO accountSysType : accountSysTypes) {
            if (accountSysType.getHistoryrectable() == null
                    || accountSysType.getHistoryrectable() == null) {
                accountSysType =
                        this.theAccountSystemTypeBO.findAcctSysType(accountSysType);
            }

            int currTerm = accountSysType.getCurrenttermno() - 1;
            accountSysType.setCurrenttermno(currTerm);
            acctSysTypes.add(accountSysType);

        }
        this.theAccountSystemTypeBO.updateAccountSystemType2(acctSysTypes);
        return acctSysTypes;
    }

    /**
     * Builds the rows for one type in four groups, in this order: numbering gaps for term 0 (type
     * 4), gaps for the current term (type 5), unposted vouchers (type 2 or 3), and accounts that
     * are not balanced (type 4 again, told apart only by typename). Every row carries the type's
     * id and spec.
     */
    private List findOneSettleReport(
            FmAccountSystemTypeDTO fmAccountSystemDTO)
            throws AppException {
        List<SettleReportDTO> floweA2PReportDTOs = new ArrayList<SettleReportDTO>();

        List accountGroup = new ArrayList();

        // Read once and used for the current-term gap query and the balance query; the voucher
        // filter reads the term from the DTO again.
        int currentAccountTerm =
                fmAccountSystemDTO.getCurrenttermno();
                
        
        //缺少初始化凭证
        List missVouchers =
                this.theIGLService4FM.getNoSeriesVchNo(fmAccountSystemDTO,
                        0);
        
        // A null or empty result adds no rows.
        if ((missVouchers != null) && (!missVouchers.isEmpty())) {
            for (Iterator iter = missVouchers.iterator(); iter.hasNext();) {
                GLVoucherDTO glVoucherDTO = (GLVoucherDTO) iter.next();
                SettleReportDTO gLVoucherToSettleReportDTO =
                        new SettleReportDTO();
                gLVoucherToSettleReportDTO.setAcctsystypeid(
                        fmAccountSystemDTO.getAcctsystypeid());
                gLVoucherToSettleReportDTO.setAcctsystypespec(
                        fmAccountSystemDTO.getAccsystypespec());
                gLVoucherToSettleReportDTO.setType(4);
                gLVoucherToSettleReportDTO.setTypename("初始化凭证");
                // Looked up for each voucher so the class name can go into the message.
                FmVoucherClsDTO fmVoucherClsDTO =
                        this.theVoucherBaseBO.findVoucherClsByID(glVoucherDTO.
                                getVchclsid());
                StringBuffer value = new StringBuffer();
                // Produces text such as 缺少号: 12 followed by three spaces, 凭证类别:, and then the
                // class name.
                value.append("缺少号: ").append(glVoucherDTO.getVchno()).append(
                        "   凭证类别").append(":").append(fmVoucherClsDTO.
                                getVchclsname());
                gLVoucherToSettleReportDTO.setValue(value.toString());
                floweA2PReportDTOs.add(gLVoucherToSettleReportDTO);
            }
        }
              
        
        
        //缺少当前期间凭证
        missVouchers =
                this.theIGLService4FM.getNoSeriesVchNo(fmAccountSystemDTO,
                        currentAccountTerm);

        // Builds rows the same way as the block above, but for gaps in the current term, and tags
        // them type 5.
        if ((missVouchers != null) && (!missVouchers.isEmpty())) {
            for (Iterator iter = missVouchers.iterator(); iter.hasNext();) {
                GLVoucherDTO glVoucherDTO = (GLVoucherDTO) iter.next();
                SettleReportDTO gLVoucherToSettleReportDTO =
                        new SettleReportDTO();
                gLVoucherToSettleReportDTO.setAcctsystypeid(
                        fmAccountSystemDTO.getAcctsystypeid());
                gLVoucherToSettleReportDTO.setAcctsystypespec(
                        fmAccountSystemDTO.getAccsystypespec());
                gLVoucherToSettleReportDTO.setType(5);
                gLVoucherToSettleReportDTO.setTypename("当前期间凭证");
                FmVoucherClsDTO fmVoucherClsDTO =
                        this.theVoucherBaseBO.findVoucherClsByID(glVoucherDTO.
                                getVchclsid());
                StringBuffer value = new StringBuffer();
                
                value.append("缺少号: ").append(glVoucherDTO.getVchno()).append(
                        "   凭证类别").append(":").append(fmVoucherClsDTO.
                                getVchclsname());
                gLVoucherToSettleReportDTO.setValue(value.toString());
                floweA2PReportDTOs.add(gLVoucherToSettleReportDTO);
            }
        }
        

        theAccountSystemTypeBO.find(fmAccountSystemDTO.getAcctsystypeid());
        //未记账凭证
        List collection = (List) this.theIGLService4FM.findVoucherAndVchSub(
                fmAccountSystemDTO,
                " status in (0,1,2) and vchattr in (1,2,3) and a.term in (0," +
                fmAccountSystemDTO.getCurrenttermno() + ")",
                QueryType.CURRENT).get("vchlist");

        // With current term 5 the filter reads status in (0,1,2) and vchattr in (1,2,3) and a.term
        // in (0,5). The vchlist entry of the returned map holds VoucherAndVchSubDTO items.
        for (int i = 0; i < collection.size(); i++) {
            VoucherAndVchSubDTO vouch = (VoucherAndVchSubDTO) collection.get(i);
            SettleReportDTO x = new SettleReportDTO();

            x.setAcctsystypeid(fmAccountSystemDTO.getAcctsystypeid());
            x.setAcctsystypespec(fmAccountSystemDTO.getAccsystypespec());
            // vchattr 2 or 3 gives type 2 and vchattr 1 gives type 3. vchattr 0 gives type 3 only
            // when newvchid is nonzero; otherwise type and typename stay unset, but the row is
            // still added.
            if ((vouch.getVchattr() == 2) ||
                vouch.getVchattr() == 3) {
                x.setType(2);
                x.setTypename("未记账初始化凭证");
            } else if (vouch.getVchattr() == 0) {
                if (vouch.getNewvchid() != 0) {
                    x.setType(3);
                    x.setTypename("未记账当前期间凭证");
                }
            } else if (vouch.getVchattr() == 1) {
                x.setType(3);
                x.setTypename("未记账当前期间凭证");
            }
            StringBuffer value = new StringBuffer();
            FmVoucherClsDTO fmVoucherClsDTO =
                    this.theVoucherBaseBO.findVoucherClsByID(vouch.getVchclsid());
            // The text is the class name, a hyphen and the voucher number, for example a class
            // name followed by -12. The trailing empty append adds nothing.
            value.append(fmVoucherClsDTO.getVchclsname()).append("-").append(vouch.
                    getVchno()).append("");
            x.setValue(value.toString());
            floweA2PReportDTOs.add(x);
        }
        
        
      //未期结平的期结平账户
        List accounts = this.theISettleAccountDAO.findAccountIsNotBalance(
                2, currentAccountTerm,
                fmAccountSystemDTO.getAcctsystypeid());
        // The DAO was called with conBal 2 and the current term, so only accounts flagged conbal 2
        // whose end balance for that term sums to nonzero come back. Each one becomes a row whose
        // text is code-name.
        for (int i = 0; i < accounts.size(); i++) {
            FmAccountDTO acct = (FmAccountDTO) accounts.get(i);
            SettleReportDTO x = new SettleReportDTO();

            x.setAcctsystypeid(fmAccountSystemDTO.getAcctsystypeid());
            x.setAcctsystypespec(fmAccountSystemDTO.getAccsystypespec());
            x.setType(4);
            x.setTypename("未期结平的期结平账户");
            StringBuffer value = new StringBuffer();
            value.append(acct.getAcctcode()).append("-").append(acct.
                    getAcctname());
            x.setValue(value.toString());
            floweA2PReportDTOs.add(x);
        }
      
        // The list is empty when none of the four checks finds anything.
        return floweA2PReportDTOs;
    }

    /**
     * 根据期结平标志、账套期别和账套Id查询期末余额不为0的科目
     * @param conBal int
     * @param acctTerm int
     * @param acctSysTypeId int
     * @return 始终返回null
     */
    public List checkAccountIsBalance(int conBal, int acctTerm,
                                      int acctSysTypeId) {
        this.theISettleAccountDAO.findAccountIsNotBalance(conBal, acctTerm,
                acctSysTypeId);
        return null;
    }

    /**
     * @return the theIGLService4FM
     */
    public IGLService4FM getTheIGLService4FM() {
        return theIGLService4FM;
    }

    /**
     * @param theIGLService4FM the theIGLService4FM to set
     */
    public void setTheIGLService4FM(IGLService4FM theIGLService4FM) {
        this.theIGLService4FM = theIGLService4FM;
    }

    /**
     * @return the theAccountSystemTypeBO
     */
    public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
        return theAccountSystemTypeBO;
    }

    /**
     * @param theAccountSystemTypeBO the theAccountSystemTypeBO to set
     */
    public void setTheAccountSystemTypeBO(FmAccountSystemTypeBO
                                          theAccountSystemTypeBO) {
        this.theAccountSystemTypeBO = theAccountSystemTypeBO;
    }

    /**
     * @return the theCoaMonthBO
     */
    public FmCoaMonthBO getTheCoaMonthBO() {
        return theCoaMonthBO;
    }

    /**
     * @param theCoaMonthBO the theCoaMonthBO to set
     */
    public void setTheCoaMonthBO(FmCoaMonthBO theCoaMonthBO) {
        this.theCoaMonthBO = theCoaMonthBO;
    }

    /**
     * @return the theISettleAccountDAO
     */
    public ISettleAccountDAO getTheISettleAccountDAO() {
        return theISettleAccountDAO;
    }

    /**
     * @param theISettleAccountDAO the theISettleAccountDAO to set
     */
    public void setTheISettleAccountDAO(ISettleAccountDAO theISettleAccountDAO) {
        this.theISettleAccountDAO = theISettleAccountDAO;
    }

    public FmVoucherBaseBO getTheVoucherBaseBO() {
        return theVoucherBaseBO;
    }

    public void setTheVoucherBaseBO(FmVoucherBaseBO theVoucherBaseBO) {
        this.theVoucherBaseBO = theVoucherBaseBO;
    }

}
