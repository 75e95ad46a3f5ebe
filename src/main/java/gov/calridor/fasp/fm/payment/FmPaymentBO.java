/*
 * Runs the payment workflow for one account system type. It finds vouchers marked with vchattr 10
 * and builds payment detail rows from comma-separated voucher ids. It saves a payment with its
 * details and a reversing copy of each source voucher, deletes payments, records partial payments
 * against records, and numbers tax turn-in rows. Collaborators are injected through the setters
 * and used without null checks, so they must all be set before any business method runs. Beyond
 * those references the class keeps no state between calls.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dao.IFmAccountSystemTypeDAO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FmPaymentBO {
    /**
     * Payment persistence; every read and write of payment, detail, relation, pay-info and turn-in
     * rows goes through this DAO.
     */
    private IFmPaymentDAO thepaymentdao;
    private gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherGeneralBusiness thefmvouchergeneralbusi;
    private IFmAccountSystemTypeDAO theaccountsystype;
    private gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO thevouchermanagebo;
    private IFmAccountSystemTypeService theAccountSystemTypeService;

    public void setThepaymentdao(IFmPaymentDAO thepaymentdao) {
        this.thepaymentdao = thepaymentdao;
    }

    public void setThefmvouchergeneralbusi(gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherGeneralBusiness thefmvouchergeneralbusi) {
        this.thefmvouchergeneralbusi = thefmvouchergeneralbusi;
    }

    public void setTheaccountsystype(IFmAccountSystemTypeDAO theaccountsystype) {
        this.theaccountsystype = theaccountsystype;
    }

    public void setThevouchermanagebo(gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO thevouchermanagebo) {
        this.thevouchermanagebo = thevouchermanagebo;
    }

    public void setTheAccountSystemTypeService(IFmAccountSystemTypeService theAccountSystemTypeService) {
        this.theAccountSystemTypeService = theAccountSystemTypeService;
    }

    /**
     * 根据凭证筛选条件进行查找凭证
     * vchattr 凭证表属性
     * @param acctSysTypeId int
     * @param QueryExpression List
     * @param page PaginationDTO
     * @param pageNo int
     * @throws AppException
     * @return Map
     */
    public Map findGLVoucherAndSub(int acctSysTypeId, List QueryExpression, PaginationDTO page, int pageNo) throws AppException {
        if (QueryExpression == null) {
            QueryExpression = new ArrayList();
        }
        if (page == null) {
            page = new PaginationDTO();
        }
        // The caller's last condition gets "and" so it joins the vchattr term added below. For
        // example, [a with logical ""] becomes [a with "and", vchattr = 10 with ""]. The caller's
        // list and its last SQLDTO are changed in place.
        if (QueryExpression.size() > 0) {
            ((SQLDTO) QueryExpression.get(QueryExpression.size() - 1)).setLogical("and");
        }

        SQLDTO OpernoUk = null;

        // The vchattr = 10 term is appended last with an empty connector. The value 10 matches the
        // vchattr that savePayment gives to the vouchers it creates.
        SQLDTO SQLDTOtemp6 = new SQLDTO();

        SQLDTOtemp6.setDatatype("Number");
        SQLDTOtemp6.setItem("vchattr");
        SQLDTOtemp6.setOperator("=");
        SQLDTOtemp6.setMinvalue("10");
        SQLDTOtemp6.setLogical("");
        QueryExpression.add(SQLDTOtemp6);

        return thefmvouchergeneralbusi.findGLVoucherAndVchSub(acctSysTypeId, QueryExpression, page);
    }


    /**
     * An id string shorter than four characters yields an empty list without a lookup. So "1,2"
     * returns nothing, while "12,3" goes on to validation and the DAO.
     */
    public List buildPaymentDetail(int acctSysTypeId, String vchids) throws AppException {
        if (vchids == null) {
            return new ArrayList();
        }
        if (vchids.length() < 4) {
            return new ArrayList();
        }
        checkIdList(vchids);
        // The account system supplies the name of its history record table, which the DAO query
        // needs.
        FmAccountSystemTypeDTO acctsys = theaccountsystype.find(acctSysTypeId);
        return thepaymentdao.buildPaymentDetail(acctSysTypeId, vchids, acctsys.getHistoryrectable());
    }

    /**
     * 根据凭证ID,添加缴款登记簿和缴款附表
     * 同时调用凭证这边的业务方法,生成凭证
     * @param acctSysTypeId int
     * @param vchids String
     * @param paymentDTO FmPaymentDTO
     * @param cols List
     * @throws AppException
     * @return FmPaymentDTO
     */
    public FmPaymentDTO savePayment(int acctSysTypeId, String vchids, FmPaymentDTO paymentDTO, List cols) throws AppException {
        // Collects source and reversing voucher pairs in memory first. The DAO and voucher writes
        // happen only after every listed voucher has loaded and been copied.
        List lstVouchers = new ArrayList();

        // The creation date is today's date as yyyy-MM-dd text.
        paymentDTO.setCreatedate(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        paymentDTO.setAcctsystypeid(acctSysTypeId);
        UserDTO user = SecureUtil.getCurrentUser();
        // A missing current user, or one whose state is 0, is rejected with code 21004 before
        // anything is read or written.
        if (user == null) {
            throw new AppException("21004");
        }
        if (user.getState() == 0) {
            throw new AppException("21004");
        }

        paymentDTO.setUserid(user.getUserid());

        // Each comma-separated part must parse as an int. "5,,6" fails with NumberFormatException,
        // while a trailing comma as in "5,6," is dropped by split.
        String[] vchidarr = vchids.split(",");
        for (int x = 0; x < vchidarr.length; x++) {
            int vchid = Integer.parseInt(vchidarr[x]);
            // The voucher manage BO returns a map in which the GLVoucherDTO is keyed by its class
            // name.
            Map map = this.thevouchermanagebo.findFmVoucher(acctSysTypeId, vchid);
            GLVoucherDTO vch = (GLVoucherDTO) map.get(GLVoucherDTO.class.getName());
            List records = vch.getRecords();
            // The copy is a new reversing voucher: id and number are reset to 0, vchattr is 10,
            // and every record's dc sign is flipped, e.g. 1 becomes -1. It is saved below, where it
            // gets its own id and number.
            GLVoucherDTO vch3 = new GLVoucherDTO();
            vch.copyTo(vch3);
            vch3.setVchid(0);
            vch3.setVchno(0);
            vch3.setVchattr(10);
            List vch3records = new ArrayList();
            for (int y = 0; y < records.size(); y++) {
                GLRecordDTO r = (GLRecordDTO) records.get(y);
                GLRecordDTO r3 = r.cloneRecord();
                r3.setRecid(0);
                r3.setDc(r.getDc() * -1);
                vch3records.add(r3);
            }
            vch3.setRecords(vch3records);
            vch3.initRecords();
            // The two vouchers are stored under fixed keys that the second loop reads back. Both
            // sides must use the same spelling.
            Map vchResult = new HashMap();
            vchResult.put("sourcevoucher", vch);
            vchResult.put("tagertvoucher", vch3);
            lstVouchers.add(vchResult);
        }
        //end 生成凭证
        thepaymentdao.clearPaymentTab();
        thepaymentdao.saveDTO(paymentDTO);
        // The payment id is read from the DTO after saveDTO, so the detail and relation rows below
        // depend on the save filling it in.
        int paymentid = paymentDTO.getPaymentid();
        // Every detail in cols is stamped with the new payment id before being saved.
        for (Iterator it = cols.iterator(); it.hasNext(); ) {
            FmPaymentDetailDTO d = (FmPaymentDetailDTO) it.next();
            d.setPaymentid(paymentid);
            thepaymentdao.saveDTO(d);
        }

        for (Iterator it = lstVouchers.iterator(); it.hasNext(); ) {
            Map map = (Map) it.next();
            GLVoucherDTO vch1 = (GLVoucherDTO) map.get("sourcevoucher");
            GLVoucherDTO vch3 = (GLVoucherDTO) map.get("tagertvoucher");
            // The reversing voucher is saved before its id is read, because its id was reset to 0.
            // The relation row then links the source voucher id to the new voucher id.
            this.thevouchermanagebo.saveGLVoucher(vch3);
            FmPaymentRelationDTO rel = new FmPaymentRelationDTO();
            rel.setPaymentid(paymentid);
            rel.setVchattr_yearfundacctid(vch1.getVchid());
            rel.setVchattr_paymantid(vch3.getVchid());
            thepaymentdao.saveDTO(rel);
        }

        return paymentDTO;
    }

    public FmPaymentDTO findFmPaymentDTO(int paymentid) throws AppException {
        return thepaymentdao.findPayment(paymentid);
    }

    public FmPaymentDTO getFmPaymentDTOByNontaxVcherID(int id) throws AppException {
        // Looks up the relation row by voucher id, then loads the payment that relation points to.
        return findFmPaymentDTO(thepaymentdao.getPaymentRelation(id).getPaymentid());
    }

    public List getFmPaymentRelationList() throws AppException {
        return thepaymentdao.getFmPaymentRelationList();
    }

    public List findFmPayment(int acctSysTypeId, List qe) throws AppException {
        SQLDTO sqlist = new SQLDTO();
        sqlist.setDatatype("Number");
        sqlist.setItem("ACCTSYSTYPEID");
        sqlist.setOperator("=");
        sqlist.setMinvalue(acctSysTypeId + "");
        sqlist.setLogical("and");

        // When no condition is given, the account system condition is the only one and needs no
        // connector. Otherwise it is put first and joins the rest with "and".
        if (qe == null || qe.isEmpty()) {
            qe = new ArrayList();
            sqlist.setLogical("");
        }
        // The account system term is inserted at index 0 of the caller's list. For example, [x]
        // becomes [ACCTSYSTYPEID = 5 and, x].
        qe.add(0, sqlist);

        return thepaymentdao.findFmPayment(acctSysTypeId, qe);
    }

    /**
     * 删除勾选的缴款书
     * @param ids String
     * @throws AppException
     */
    public void deleteFmpayment(String ids) throws AppException {
        // Builds an id list that starts with "0", so the DAO never receives an empty list. Blank
        // parts are skipped and each id is written back from its parsed int. For example, " 3, ,7"
        // becomes "0,3,7", and a non-numeric part throws NumberFormatException.
        if (ids == null) {
            ids = "";
        }
        String[] strArray = ids.split(",");
        StringBuffer sbPaymentids = new StringBuffer();
        sbPaymentids.append("0");

        for (int i = 0; i < strArray.length; i++) {
            String id = strArray[i].trim();
            if (id.length() == 0) {
                continue;
            }
            sbPaymentids.append("," + Integer.parseInt(id));
        }
        this.thepaymentdao.deleteFmpayment(sbPaymentids.toString());
    }

    public List getUnPayedInfo(int acctSysTypeId, List cols) throws AppException {
        // Returns null, not an empty list, when no account system is found for the id.
        FmAccountSystemTypeDTO acctsys = this.theAccountSystemTypeService.find(acctSysTypeId);
        if (null != acctsys)
            return thepaymentdao.getUnPayedInfo(cols, acctSysTypeId, acctsys.getHistoryvchtable(), acctsys.getHistoryrectable());
        else
            return null;
    }

    public List getFmPayInfo(int acctSysTypeId, List cols, int count) throws AppException {
        return null;
    }

    /**
     * Applies each record's payment to its running totals. Null entries in the list are skipped,
     * and each processed entry also writes a print detail row.
     */
    public void savePayInfo(List list) throws AppException {
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FmPaymentRecordDTO r = (FmPaymentRecordDTO) list.get(i);

                if (null != r) {
                    int recid = r.getRecid();
                    BigDecimal amt = r.getAmt();
                    BigDecimal payamt = r.getPayamt();

                    FmPayInfoDTO payinfo = thepaymentdao.findFmPayInfoById(recid);

                    // First payment: both amounts are required and payamt may not exceed amt. For
                    // example, amt 100 and payamt 30 store 30 paid and 70 unpaid.
                    if (null == payinfo) { // 没有找到的情况 
                        if (null == amt || null == payamt)
                            throw new AppException("0", "缴款金额为0，请确认！");
                        else {
                            // 如果输入的金额>待缴款的金额 抛出异常
                            if (payamt.compareTo(amt) >= 1) {
                                throw new AppException("0", "待缴款的金额不够,请查证后在处理!");
                            }
                            payinfo = new FmPayInfoDTO();
                            payinfo.setRecid(recid);
                            payinfo.setAmt(amt);
                            payinfo.setPayedamt(payamt);
                            payinfo.setUnpayamt(amt.subtract(payamt));
                        }
                    } else {
                        // Later payment: payamt may not exceed the stored unpaid amount. For
                        // example, 70 unpaid and a payment of 20 give 50 paid and 50 unpaid.
                        if (null == payamt)
                            throw new AppException("0", "缴款金额为0，请确认！");
                        // 如果输入的金额>待缴款的金额 抛出异常
                        if (payamt.compareTo(payinfo.getUnpayamt()) >= 1) {
                            throw new AppException("0", "待缴款的金额不够,请查证后在处理!");
                        }
                        payinfo.setPayedamt(payinfo.getPayedamt().add(payamt));
                        payinfo.setUnpayamt(payinfo.getUnpayamt().subtract(payamt));
                    }
                    // 保存或者更新
                    thepaymentdao.saveDTO(payinfo);
                    // 保存打印信息
                    FmPayInfoDetailDTO detail = new FmPayInfoDetailDTO();

                    detail.setRecid(recid);
                    detail.setPayamt(payamt);
                    detail.setInpaybankaccount(r.getInpaybankaccount());
                    detail.setOutpaybankaccount(r.getOutpaybankaccount());
                    // The detail row stamps the current time and the current user's userclsid.
                    detail.setPrintdate(Calendar.getInstance().getTime());
                    detail.setPrintuser(SecureUtil.getCurrentUser().getUserclsid());
                    thepaymentdao.saveDTO(detail);
                }
            }
        }
    }

    /**
     * Uses the same length guard and id validation as buildPaymentDetail, but the DAO call here
     * receives only the ids and the history record table.
     */
    public List buildPaymentDetail1(int acctSysTypeId, String vchids) throws AppException {
        if (vchids == null) {
            return new ArrayList();
        }
        if (vchids.length() < 4) {
            return new ArrayList();
        }
        checkIdList(vchids);
        FmAccountSystemTypeDTO acctsys = theaccountsystype.find(acctSysTypeId);
        return thepaymentdao.buildPaymentDetail1(vchids, acctsys.getHistoryrectable());
    }

    /**
     * Only validates; the parsed values are discarded. A non-numeric part throws
     * NumberFormatException, and blank parts are allowed.
     */
    private static void checkIdList(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() > 0) {
                Integer.parseInt(part);
            }
        }
    }

    /**
     * A null or empty condition list becomes an empty where string. Otherwise SQLUtil turns the
     * conditions into SQL text for the DAO.
     */
    public List findFmTurninDatas(List conditions) {
        String whereClause = "";
        if (!ValidateFmVoucherUtil.isNullOrEmpty(conditions)) {
            whereClause = SQLUtil.Collction2SQL(conditions);
        }
        return this.thepaymentdao.findFmTurninDatas(whereClause);
    }

    public List findFmTurnin(List conditions) {
        String whereClause = "";

        if (!ValidateFmVoucherUtil.isNullOrEmpty(conditions)) {
            whereClause = SQLUtil.Collction2SQL(conditions);
        }
        return findFmTurninsByFilter(whereClause);
    }

    private List findFmTurninsByFilter(String filter) {
        return this.thepaymentdao.findFmTurnin(filter);
    }

    /**
     * Rows with rid > 0 are treated as existing: their printnum goes up by one and they are
     * updated. Other rows are created with fresh serial numbers.
     */
    public void saveFmTaxTurnins(List turnins) {

        if (ValidateFmVoucherUtil.isNullOrEmpty(turnins))
            return;
        int maxSno = 0;
        for (Iterator it = turnins.iterator(); it.hasNext(); ) {
            FmTaxTurninDTO r = (FmTaxTurninDTO) it.next();
            if (r.getRid() > 0) {
                r.setPrintnum(r.getPrintnum() + 1);
                updateFmturmin(r);
            } else {
                // The month maximum is fetched once, using the createmonth of the first new row,
                // and then counted up in memory. With a maximum of 7, three new rows get sno and
                // billids 8, 9 and 10. After the first increment maxSno is at least 1, so no
                // second lookup occurs even when the DAO returns 0.
                if (maxSno == 0) {
                    maxSno = this.thepaymentdao.findFmTurninSnoMax(r.getCreatemonth());
                }
                maxSno++;
                r.setBillids(String.valueOf(maxSno));
                r.setSno(maxSno);
                createFmturmin(r);
            }
        }

    }

    /**
     * Thin wrappers that pass the turn-in row straight to the DAO.
     */
    private void createFmturmin(FmTaxTurninDTO turnin) {
        this.thepaymentdao.createFmturmin(turnin);
    }

    private void updateFmturmin(FmTaxTurninDTO turnin) {
        this.thepaymentdao.updateFmturmin(turnin);
    }

}
