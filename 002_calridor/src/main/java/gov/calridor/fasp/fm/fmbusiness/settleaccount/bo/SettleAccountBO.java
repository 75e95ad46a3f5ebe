/*
 * Checks whether each account set's current period is ready to be closed, and moves account sets'
 * current period forward to close it or back to reopen it. findSettleReport runs the per-set check
 * over every account set and flattens the results into one list of SettleReportDTO rows. Each row
 * names one problem: a missing voucher number, a voucher not yet posted, or an account whose
 * period-end balance was not cleared. settleAccount and undoSettleAccount change currenttermno by
 * one on each given set and save the whole batch in one call. Collaborators arrive only through
 * setters, so they must all be set before these methods run.
 */
package gov.calridor.fasp.fm.fmbusiness.settleaccount.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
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
import java.util.Map;

public class SettleAccountBO {
    /**
     * Supplies the missing-number lookups and the voucher query used by the per-set check.
     */
    private IGLService4FM theIGLService4FM;
    /**
     * Loads and reloads account sets, and saves the changed periods.
     */
    private FmAccountSystemTypeBO theAccountSystemTypeBO;
    /**
     * Resolves voucher class IDs to the class names that appear in report text.
     */
    private FmVoucherBaseBO theVoucherBaseBO;
    private FmCoaMonthBO theCoaMonthBO;
    /** DAO变量 */
    private ISettleAccountDAO theISettleAccountDAO;

    /**
     * 检查所有的账套的期间结账情况
     *
     * @return
     * @throws AppException 
     */
    public List findSettleReport() throws AppException {
        List<SettleReportDTO> arr = new ArrayList<SettleReportDTO>();
        // 获得所有的账套
        List<FmAccountSystemTypeDTO> lstAcctSysType = theAccountSystemTypeBO.findAllAccountSystemType();
        // 循环体
        for (FmAccountSystemTypeDTO element : lstAcctSysType) {
            // Rows keep the order of the account sets and, within each set, the order of the
            // checks. With no account sets the list is empty.
            arr.addAll(this.findOneSettleReport(element));
        }
        return arr;
    }

    /**
     * 结账
     *
     * @param list
     * @return
     * @throws AppException 
     */
    public List settleAccount(List list) throws AppException {
        List<FmAccountSystemTypeDTO> retuAccSysTypes = new ArrayList<FmAccountSystemTypeDTO>();
        Iterator iter = list.iterator();
        FmAccountSystemTypeDTO newAcctSysType;
        while (iter.hasNext()) {
            // Each element must be an FmAccountSystemTypeDTO; anything else throws
            // ClassCastException.
            newAcctSysType = (FmAccountSystemTypeDTO) iter.next();
            // An element with a null historyrectable is replaced by the account set that
            // findAcctSysType loads, and that loaded object goes into the result. Otherwise the
            // caller's own DTO is changed in place.
            if ((newAcctSysType.getHistoryrectable() == null || newAcctSysType.getHistoryrectable() == null)) {
                newAcctSysType = theAccountSystemTypeBO.findAcctSysType(newAcctSysType);
            }
            // 将期间调整为下一个期间
            newAcctSysType.setCurrenttermno(newAcctSysType.getCurrenttermno() + 1);
            retuAccSysTypes.add(newAcctSysType);
        }

        // 将调整好日期的账套更新到数据库中
        theAccountSystemTypeBO.updateAccountSystemType2(retuAccSysTypes);
        // Each set moves forward one period, for example currenttermno 3 becomes 4. The save
        // happens only after the loop, so if a lookup throws midway nothing is saved, though DTOs
        // already handled keep their new term in memory.
        return retuAccSysTypes;
    }

    /**
     * 反结账的操作
     *
     * @param list
     * @return
     * @throws AppException 
     */
    public List undoSettleAccount(List list) throws AppException {
        List<FmAccountSystemTypeDTO> retuAccSysTypes = new ArrayList<FmAccountSystemTypeDTO>();
        Iterator iter = list.iterator();
        FmAccountSystemTypeDTO newAcctSysType;
        while (iter.hasNext()) {
            newAcctSysType = (FmAccountSystemTypeDTO) iter.next();
            // Uses the same reload rule as settleAccount.
            if ((newAcctSysType.getHistoryrectable() == null || newAcctSysType.getHistoryrectable() == null)) {
                newAcctSysType = theAccountSystemTypeBO.findAcctSysType(newAcctSysType);
            }
            // 将期间调整为上一个期间
            newAcctSysType.setCurrenttermno(newAcctSysType.getCurrenttermno() - 1);
            retuAccSysTypes.add(newAcctSysType);
        }

        // 将调整好日期的账套更新到数据库中
        theAccountSystemTypeBO.updateAccountSystemType2(retuAccSysTypes);
        // Mirror of settleAccount: currenttermno 4 becomes 3, and all sets are saved together
        // after the loop.
        return retuAccSysTypes;
    }

    /**
     * 检查当前的期间是否可以结账，即各项条件是否已经齐全
     *
     * @param acctsystype
     * @return
     * @throws AppException 
     */
    private List findOneSettleReport(FmAccountSystemTypeDTO acctsystype) throws AppException {

        // Rows are collected in a fixed order: missing initial voucher numbers, then missing
        // current-period numbers, then unposted vouchers, then accounts not balanced.
        List retList = new ArrayList();
        List tmplist = new ArrayList();
        int term = acctsystype.getCurrenttermno();
        // 判断期初凭证是否已经录入 加入错误提示信息时需要，让用户知道没有录入期初凭证号是多少
        List noSeriInitVoucs = theIGLService4FM.getNoSeriesVchNo(acctsystype, 0);
        // Term 0 holds the initial vouchers, so this first lookup lists gaps among them. A null or
        // empty result adds no rows.
        if ((noSeriInitVoucs != null) && (!noSeriInitVoucs.isEmpty())) {
            SettleReportDTO objReport;
            GLVoucherDTO vch;
            for (Iterator it = noSeriInitVoucs.iterator(); it.hasNext();) {
                vch = (GLVoucherDTO) it.next();
                objReport = new SettleReportDTO();
                objReport.setAcctsystypeid(acctsystype.getAcctsystypeid());
                objReport.setAcctsystypespec(acctsystype.getAccsystypespec());
                // Type 4 marks a missing initial voucher number. The same code is used again later
                // for accounts not balanced, so only typename tells the two kinds apart.
                objReport.setType(4); // 4-初始化凭证类型
                objReport.setTypename("初始化凭证");
                // 凭证类别
                FmVoucherClsDTO vchcls = theVoucherBaseBO.findVoucherClsByID(vch.getVchclsid());
                // The voucher class lookup must return an object, since its name is read directly.
                // For voucher number 7 the value reads "缺少号: 7   凭证类别:" followed by the class
                // name.
                objReport.setValue(new StringBuffer("缺少号: ").append(vch.getVchno()).append("   凭证类别").append(":").append(
                        vchcls.getVchclsname()).toString());
                retList.add(objReport);
            }
        }

        // 判断当前期间是否有缺号的凭证号
        List noSeriCurrVouc = theIGLService4FM.getNoSeriesVchNo(acctsystype, acctsystype.getCurrenttermno());
        // Runs the same gap check for the current period and reports each gap with type 5.
        if ((noSeriCurrVouc != null) && (!noSeriCurrVouc.isEmpty())) {
            SettleReportDTO objReport;
            GLVoucherDTO vch;
            for (Iterator it = noSeriCurrVouc.iterator(); it.hasNext();) {
                vch = (GLVoucherDTO) it.next();
                objReport = new SettleReportDTO();
                objReport.setAcctsystypeid(acctsystype.getAcctsystypeid());
                objReport.setAcctsystypespec(acctsystype.getAccsystypespec());
                objReport.setType(5); // 5-当前期间凭证类型
                objReport.setTypename("当前期间凭证");
                // 凭证类别
                FmVoucherClsDTO vchcls = theVoucherBaseBO.findVoucherClsByID(vch.getVchclsid());
                objReport.setValue(new StringBuffer("缺少号: ").append(vch.getVchno()).append("   凭证类别").append(":").append(
                        vchcls.getVchclsname()).toString());
                retList.add(objReport);
            }
        }

        // 判断当前的期间中是否有未登帐的凭证
        // 先找到这个账套
        theAccountSystemTypeBO.find(acctsystype.getAcctsystypeid());
        // 将当前所选的账套下的凭证中的未登帐的凭证读出，包括初始化凭证，当前期间凭证
        Map hmVoucher = theIGLService4FM.findVoucherAndVchSub(acctsystype,
                new StringBuffer(" status in (0,1,2) and vchattr in (1,2,3) and term in (0,").append(
                        acctsystype.getCurrenttermno()).append(")").toString(), QueryType.CURRENT);
        // The query selects vouchers with status 0, 1 or 2 and vchattr 1, 2 or 3 in term 0 or the
        // current term, giving "term in (0,5)" when the current term is 5. The returned map must
        // hold the list under "vchlist"; otherwise tmplist is null and size() throws.
        tmplist = (List) hmVoucher.get("vchlist");
        for (int i = 0; i < tmplist.size(); i++) {
            GLVoucherDTO vch = (GLVoucherDTO) tmplist.get(i);
            SettleReportDTO objReport = new SettleReportDTO();
            objReport.setAcctsystypeid(acctsystype.getAcctsystypeid());
            objReport.setAcctsystypespec(acctsystype.getAccsystypespec());
            // vchattr 2 or 3 is reported as an unposted initial voucher with type 2, and vchattr 1
            // as an unposted current-period voucher with type 3.
            if ((vch.getVchattr() == 2) || (vch.getVchattr() == 3)) { // 2-初始化凭证类型
                objReport.setType(2);
                objReport.setTypename("未记账初始化凭证");
            } else if (vch.getVchattr() == 0) {
                // With vchattr 0 only a nonzero newvchid gives type 3. Otherwise the row is still
                // added, but this method sets no type or typename on it.
                if (vch.getNewvchid() != 0) {
                    objReport.setType(3); // 3-当前期间凭证类型
                    objReport.setTypename("未记账当前期间凭证");
                }
            } else if (vch.getVchattr() == 1) {
                objReport.setType(3); // 3-当前期间凭证类型
                objReport.setTypename("未记账当前期间凭证");
            }
            FmVoucherClsDTO vchcls = theVoucherBaseBO.findVoucherClsByID(vch.getVchclsid());
            // The class lookup must not return null. String.valueOf turns a null class name into
            // "null", so voucher 7 in a class with no name reads "null-7".
            objReport.setValue(new StringBuffer(String.valueOf(vchcls.getVchclsname())).append("-").append(vch.getVchno()).toString());
            retList.add(objReport);
        }
        // 将当前期间的期末结账账户没有期末结账的判断, 将数据查出来即可
        tmplist = this.theISettleAccountDAO.findAccountIsNotBalance(2, term, acctsystype.getAcctsystypeid());
        // Balance type 2 and the term read on entry select the accounts the DAO reports as not
        // balanced. Each one becomes a row whose value is the account code, "-" and the account
        // name.
        for (int i = 0; i < tmplist.size(); i++) {
            FmAccountDTO acctobj = (FmAccountDTO) tmplist.get(i);
            SettleReportDTO objReport = new SettleReportDTO();
            objReport.setAcctsystypeid(acctsystype.getAcctsystypeid());
            objReport.setAcctsystypespec(acctsystype.getAccsystypespec());
            objReport.setType(4);
            objReport.setTypename("未期结平的期结平账户");
            objReport.setValue(new StringBuffer(String.valueOf(acctobj.getAcctcode())).append("-").append(acctobj.getAcctname())
                    .toString());
            retList.add(objReport);
        }

        return retList;
    }

    /**
     * 检查账户是否正常, 每个科目在不同的期间是否还有余额
     *
     * @param baltype
     * @param acctterm
     * @param acctsystypeid
     * @return
     */
    public List checkAccountIsBalance(int baltype, int acctterm, int acctsystypeid) {
        // The DAO result is discarded, and the method always returns null.
        theISettleAccountDAO.findAccountIsNotBalance(baltype, acctterm, acctsystypeid);
        return null;
    }

    // 属性设置
    /**
     * @return 返回 theIGLService4FM
     */
    public IGLService4FM getTheIGLService4FM() {
        return theIGLService4FM;
    }

    /**
     * @param theIGLService4FM 要设置的 theIGLService4FM
     */
    public void setTheIGLService4FM(IGLService4FM theIGLService4FM) {
        this.theIGLService4FM = theIGLService4FM;
    }

    /**
     * @return 返回 theAccountSystemTypeBO
     */
    public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
        return theAccountSystemTypeBO;
    }

    /**
     * @param theAccountSystemTypeBO 要设置的 theAccountSystemTypeBO
     */
    public void setTheAccountSystemTypeBO(FmAccountSystemTypeBO theAccountSystemTypeBO) {
        this.theAccountSystemTypeBO = theAccountSystemTypeBO;
    }

    /**
     * @return 返回 theCoaMonthBO
     */
    public FmCoaMonthBO getTheCoaMonthBO() {
        return theCoaMonthBO;
    }

    /**
     * @param theCoaMonthBO 要设置的 theCoaMonthBO
     */
    public void setTheCoaMonthBO(FmCoaMonthBO theCoaMonthBO) {
        this.theCoaMonthBO = theCoaMonthBO;
    }

    /**
     * @return 返回 theISettleAccountDAO
     */
    public ISettleAccountDAO getTheISettleAccountDAO() {
        return theISettleAccountDAO;
    }

    /**
     * @param theISettleAccountDAO 要设置的 theISettleAccountDAO
     */
    public void setTheISettleAccountDAO(ISettleAccountDAO theISettleAccountDAO) {
        this.theISettleAccountDAO = theISettleAccountDAO;
    }

    /**
     * @return 返回 theVoucherBaseBO
     */
    public FmVoucherBaseBO getTheVoucherBaseBO() {
        return theVoucherBaseBO;
    }

    /**
     * @param theVoucherBaseBO 要设置的 theVoucherBaseBO
     */
    public void setTheVoucherBaseBO(FmVoucherBaseBO theVoucherBaseBO) {
        this.theVoucherBaseBO = theVoucherBaseBO;
    }

}
