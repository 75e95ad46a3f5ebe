/*
 * Runs month-end handling for monthly plan control records. It selects those up to the current
 * accounting month that still have a positive balance on the configured account, and for each one
 * posts a recovery ("BACK") voucher and a transfer ("TRAN") voucher. Records with relations to
 * superior records split their balance across those superiors, smallest share first by the sort in
 * getSuperBdgCtrl. Records without relations get one back/go pair. Every voucher is saved to GL,
 * then budget and fund actions run, then it is stored through the DAO. undoPlanTransfer reverses a
 * pair by rebuilding the same prefixed billids. Transaction type IDs and the accounting date are
 * read from system parameters on each call.
 */
package gov.calridor.fasp.bc.plan.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bc.plan.dao.IBcAutoTransferPlanDAO;
import gov.calridor.fasp.bc.plan.dto.BcAutoTransferPlanDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public class BcAutoTransferPlanBO {
    /**
     * Reads the monthly control records, their relations and single superior records, and looks up
     * the control type for the month-end account.
     */
    private ICtrlService ctrlService;

    /**
     * Used here only to load the bc type whose first data source gives the month-end account.
     */
    private IBcService bcService;

    /**
     * Does the posting work: saves GL vouchers, runs budget and fund actions, and exposes the GL
     * service that undo uses to delete vouchers.
     */
    private BcServiceBO bcServiceBO;

    /**
     * Source of the system parameters acctdate, bc_plan_transfer, bc_plan_backbctypeid and
     * bc_plan_transferbctypeid; each is read again on every call, not cached.
     */
    private ISystemSetService sysSetService;

    /**
     * Stores every back and go voucher once its GL, budget and fund steps have run.
     */
    private IBcAutoTransferPlanDAO autoTransferDAO;

    private IPaService paService;

    private IGLVoucherDAO glvoucherDAO;

    /**
     * 月结 <br>
     * 对使用月份不大于当前会计月份、且有余额的月度计划，执行回收与转换。
     */
    public List autoTransferPlan() throws AppException {
        // Control type passed to getCtrlRecords; the value is used as it stands.
        int ctrlTypeID = 2;
        // Month number 1..12 derived from the acctdate system parameter, used as the upper bound
        // in the filter.
        int curMonth = this.getCurrentMonth();

        int vchTypeid = this.getVchTypeId();
        // Also used below as the key for getCtrlType, so the records and the control type come
        // from the same account.
        int acctId = this.getMonthAccountID();
        // 月结返还+转换：返还有余额的月度计划
        String sFilter = new StringBuffer("month<=").append(curMonth).append(
                " AND curbal>0 AND account=").append(acctId).toString();
        PaginationDTO page = new PaginationDTO();
        java.util.Collection sqlColl = null;
        page.setAllflag(1);
        page = this.ctrlService.getCtrlRecords(ctrlTypeID, sFilter, page,
                sqlColl);

        CtrlTypeDTO ctrltype = ctrlService.getCtrlType(acctId);
        // A zero specAmt and null billids make each record use its own current balance and get
        // freshly generated billids.
        List resultVchList = planTransfer(vchTypeid, page, ctrltype, new BigDecimal(
                "0"), null);

        return resultVchList;
    }

    /**
     * 找到月结科目
     * 
     * @return
     * @throws AppException
     */
    public int getMonthAccountID() throws AppException {
        // Any null along the bctype, data source, ctrl account or account chain raises
        // NullPointerException, which is rethrown as AppException together with its message.
        int acctId = 0;
        try {
            BctypeDTO bctype = bcService.getBcTypeDTO(this.getCallBackId());
            Collection arrDataSource = bctype.getDatasourcelist();
            // Only the first data source of the recovery bc type is consulted; later ones are
            // ignored.
            BcDatasourceDTO ds = (BcDatasourceDTO) arrDataSource.iterator()
                    .next();
            acctId = ds.getCtrlaccount().getAccount().getAcctid();
        } catch (NullPointerException npe) {
            throw new AppException(
                    "0",
                    new StringBuffer(
                            "自动月结：非法的交易凭证。请检查交易令设置、来源科目。\n").append(
                            npe.getMessage()).toString());
        }
        return acctId;
    }

    /**
     * 对指定的控制对象进行月结
     * 
     * @param vchTypeid
     *            int
     * @param page
     *            PaginationDTO
     * @param ctrltype
     *            CtrlTypeDTO
     * @param specAmt
     *            BigDecimal
     * @param billids
     *            String
     * @throws AppException
     */
    public List planTransfer(int vchTypeid, PaginationDTO page,
            CtrlTypeDTO ctrltype, BigDecimal specAmt, String billids)
            throws AppException {
        // Returns null, not an empty list, when page is null or has no rows. Otherwise it returns
        // the combined results of the budget actions, which may be empty.
        if (page != null && page.getTotalrows() > 0) {

            List hasSrcs = new ArrayList();
            List notSrcs = new ArrayList();

            for (Iterator it = page.getResult().iterator(); it.hasNext();) {
                CtrlRecordDTO monthBdgCtrl = (CtrlRecordDTO) it.next();
                // Fills monthBdgCtrl's relations as a side effect; the emptiness check on the next
                // line depends on this call.
                ctrlService.findCtrlRelationRecord(monthBdgCtrl, ctrltype);
                if (CollectionUtils.isEmpty(monthBdgCtrl.getRelations())) {
                    // Sourcetag marks the kind of record: 0 for no source, otherwise the record's
                    // own account.
                    monthBdgCtrl.setSourcetag(0);
                    notSrcs.add(monthBdgCtrl);
                } else {
                    monthBdgCtrl.setSourcetag(monthBdgCtrl.getAccount());
                    hasSrcs.add(monthBdgCtrl);
                }
            }

            List resultVchList = new ArrayList();
            // Unsourced records are posted before sourced ones. Each record is posted as soon as
            // it is reached, so an exception part way through leaves the earlier records already
            // posted.
            if (CollectionUtils.isNotEmpty(notSrcs)) {
                for (Iterator it = notSrcs.iterator(); it.hasNext();) {
                    CtrlRecordDTO monthCtrlRec = (CtrlRecordDTO) it.next();
                    List tmp = this.processUnsource(vchTypeid, monthCtrlRec,
                            ctrltype.getCtrltypeid(), specAmt, billids);
                    if (CollectionUtils.isNotEmpty(tmp)) {
                        resultVchList.addAll(tmp);
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(hasSrcs)) {
                for (Iterator it = hasSrcs.iterator(); it.hasNext();) {
                    CtrlRecordDTO monthCtrlRec = (CtrlRecordDTO) it.next();
                    List tmp = this.processSource(ctrltype.getCtrltypeid(),
                            vchTypeid, monthCtrlRec, specAmt, billids);
                    if (CollectionUtils.isNotEmpty(tmp)) {
                        resultVchList.addAll(tmp);
                    }
                }
            }

            return resultVchList;

        }
        return null;
    }

    private List processSource(int ctrlTypeID, int vchTypeid,
            CtrlRecordDTO monthCtrlRec, BigDecimal specAmt, String billids)
            throws AppException {
        // Loads the superior record for each relation, ordered by original balance; that order
        // decides which superiors absorb the balance first.
        List superBdgCtrls = this.getSuperBdgCtrl(monthCtrlRec.getRelations());

        BcAutoTransferPlanDTO backVoucher, goVoucher;

        List backDetails = new ArrayList();
        List tranDetails = new ArrayList();

        // 所有待回收的结余汇总
        BigDecimal amtRemain = isNotEmpty(specAmt) ? specAmt : monthCtrlRec
                .getCurbal();

        // Keeps the starting amount, because amtRemain is reduced inside the loop and the back
        // voucher must carry the full total.
        BigDecimal amtRemainBK = amtRemain;

        int backBctypeid = 0;
        int tranBctypeid = 0;
        String tranBillids = null;
        String backBillids = null;
        // Stops when superiors run out or nothing remains. For example, with 100 to return and
        // superiors with room 60 and 70, the loop takes 60, then 40, leaving 0. Any amount left
        // when superiors run out is not allocated.
        for (int i = 0; i < superBdgCtrls.size()
                && amtRemain.compareTo(new BigDecimal(0)) > 0; i++) {
            CtrlRecordDTO superBdgCtrl = (CtrlRecordDTO) superBdgCtrls.get(i);
            // Room on a superior is originalbal minus endbal; each pass takes that room or what
            // remains, whichever is smaller.
            BigDecimal tmpBal = superBdgCtrl.getOriginalbal().subtract(
                    superBdgCtrl.getEndbal());
            BigDecimal thisAmt = null;
            if (tmpBal.compareTo(amtRemain) < 0) {
                thisAmt = tmpBal;
            } else {
                thisAmt = amtRemain;
            }
            amtRemain = amtRemain.subtract(thisAmt);

            // //////////////回收///////////////////
            VoucherDTO bkSubVch = backSrcVoucher(superBdgCtrl, thisAmt,
                    vchTypeid, billids);

            backDetails.add(bkSubVch);
            // Bctypeid and billids come from the last sub-voucher built. Each pass produces the
            // same values because getCallBackId/getTransferId and getBillids are deterministic
            // whenever billids is given. If the loop never runs, the details stay empty, the IDs
            // stay 0 and billids stay null.
            backBctypeid = bkSubVch.getBctypeid();
            backBillids = bkSubVch.getBillids();
            // //////////////计划内转换///////////////////
            VoucherDTO trSubVch = tranSrcVoucher(ctrlTypeID, superBdgCtrl,
                    monthCtrlRec, thisAmt, vchTypeid, billids);

            tranDetails.add(trSubVch);
            tranBctypeid = trSubVch.getBctypeid();
            tranBillids = trSubVch.getBillids();

        }

        backVoucher = new BcAutoTransferPlanDTO();

        // The back header takes its base fields from the month record; goVoucher below is not
        // copied from it and only gets the fields set explicitly.
        monthCtrlRec.copyTo(backVoucher);
        // ///////////设置回收部分/////////////////////
        backVoucher.setDetails(backDetails);
        backVoucher.setBillids(backBillids); // BACK
        backVoucher.setBillid(0);
        backVoucher.setTo(false);
        backVoucher.setFrom(true);
        backVoucher.setFromctrlid(monthCtrlRec.getCtrlid());
        backVoucher.setFromctrltype(monthCtrlRec.getCtrltypeid());
        // Uses the full starting amount rather than the sum of the details, which can differ when
        // superiors lacked room.
        backVoucher.setAmt(amtRemainBK);
        backVoucher.setBctypeid(backBctypeid); // 结余回收
        backVoucher.setVchtypeid(vchTypeid);
        backVoucher.setBillcode(monthCtrlRec.getBillcode());

        goVoucher = new BcAutoTransferPlanDTO();
        // ///////////设置转换部分/////////////////////
        goVoucher.setDetails(tranDetails);
        goVoucher.setBillids(tranBillids); // TRAN
        goVoucher.setTo(false);
        goVoucher.setFrom(false);
        goVoucher.setBctypeid(tranBctypeid); // 转换
        goVoucher.setVchtypeid(vchTypeid);
        goVoucher.setBillcode(monthCtrlRec.getBillcode());
        DTOLogger.debug(backVoucher, BcAutoTransferPlanBO.class,
                "[backVoucher]BcAutoTransferPlanBO.processSource() ");
        DTOLogger.debug(goVoucher, BcAutoTransferPlanBO.class,
                "[goVoucher]BcAutoTransferPlanBO.processSource() ");

        // 回收过程/////////////////////////////////////
        backVoucher.setAccountnode("1");
        bcServiceBO.saveGLVoucher(backVoucher); // 保存回收

        backVoucher.setAccountnode("2");

        bcServiceBO.doBdgAction(backVoucher, backVoucher); // 执行回收

        bcServiceBO.doFundAction(backVoucher); // 资金操作
        // 转换过程/////////////////////////////////////
        goVoucher.setAccountnode("1");
        bcServiceBO.saveGLVoucher(goVoucher); // 保存转换
        goVoucher.setAccountnode("2");
        List tmp = bcServiceBO.doBdgAction(goVoucher, goVoucher); // 执行转换
        bcServiceBO.doFundAction(goVoucher); //执行转换

        autoTransferDAO.create(backVoucher);
        autoTransferDAO.create(goVoucher);
        // Only the budget action result of the transfer voucher is returned; the recovery result
        // is discarded.
        return tmp;

    }

    public void undoPlanTransfer(VoucherDTO voucher) throws AppException {
        // Undo can only find vouchers whose billids are known, since it rebuilds "TRAN"+billids
        // and "BACK"+billids exactly as getBillids built them from the same value.
        if (StringUtils.isEmpty(voucher.getBillids())) {
            throw
                    new AppException("0", 
                            "仅支持指定billids的反月结，如自动月结之类的billids为自动生成，无法定位进行反月结。");
        }
        // The original billids, billid, accountnode and vchtypeid are saved here and restored at
        // the end, so the caller's voucher is handed back with those fields unchanged unless an
        // exception is thrown first.
        String billids = new String(voucher.getBillids());
        int billid = voucher.getBillid();
        EnumItemDTO acctNode = voucher.getAccountnode();
        int vchtypeid = voucher.getVchtypeid();

        // bctypeid 维持不变

        String tranBillids = new StringBuffer("TRAN").append(
                voucher.getBillids()).toString();
        String backBillids = new StringBuffer("BACK").append(
                voucher.getBillids()).toString();

        // The voucher type from bc_plan_transfer replaces the caller's, matching the type
        // autoTransferPlan uses when posting.
        voucher.setVchtypeid(this.getVchTypeId());
        voucher.setBillids(tranBillids);
        voucher.setBillid(0);
        // Accountnode "-2" is passed to the budget and fund actions for reversal. The transfer is
        // undone before the recovery, the reverse of the order in which processSource and
        // processUnsource post them.
        voucher.setAccountnode("-2");
        DTOLogger.debug(voucher, BcAutoTransferPlanBO.class,
        "[取消结转]BcAutoTransferPlanBO.undoPlanTransfer() ");

        bcServiceBO.doBdgAction(voucher, voucher);// 1、释放指标
        bcServiceBO.doFundAction(voucher); // 资金操作，取消历史操作

        // GL vouchers are deleted only after the budget and fund reversals for the same billids
        // have run.
        bcServiceBO.getGlService().deleteGLVoucher(voucher, true);

        voucher.setBillids(backBillids);
        voucher.setBillid(0);
        voucher.setAccountnode("-2");
        DTOLogger.debug(voucher, BcAutoTransferPlanBO.class,
        "[取消回收]BcAutoTransferPlanBO.undoPlanTransfer() ");

        bcServiceBO.doBdgAction(voucher, voucher);// 1、释放指标
        bcServiceBO.doFundAction(voucher); // 资金操作，取消历史操作

        bcServiceBO.getGlService().deleteGLVoucher(voucher, true);

        voucher.setBillids(billids);
        voucher.setBillid(billid);
        voucher.setAccountnode(acctNode);
        voucher.setVchtypeid(vchtypeid);
    }

    public static boolean isNotEmpty(BigDecimal bd) {
        // Null and zero (at any scale, since compareTo ignores scale) count as empty; negative
        // values count as not empty.
        if (bd == null || bd.compareTo(new BigDecimal(0)) == 0) {
            return false;
        }
        return true;
    }

    private List getSuperBdgCtrl(List relations) throws AppException {

        List sortBdgCtrlList = new ArrayList();
        CtrlRelationDTO relation;
        CtrlRecordDTO bdgCtrlRec;
        for (Iterator rit = relations.iterator(); rit.hasNext();) {
            relation = (CtrlRelationDTO) rit.next();
            // Each relation's superid and ctrltypeid locate one superior record; every relation
            // adds one entry, duplicates included.
            bdgCtrlRec = ctrlService.getCtrlRecord(relation.getSuperid(),
                    relation.getCtrltypeid(), false);
            sortBdgCtrlList.add(bdgCtrlRec);
        }
        // sortBdgCtrlList：按"原始额度"排序。
        SpComparator comparator = new SpComparator("originalbal",
                2);
        Collections.sort(sortBdgCtrlList, comparator); // 排序

        return sortBdgCtrlList;
    }

    private VoucherDTO tranSrcVoucher(int ctrlTypeID, CtrlRecordDTO superBdgCtrl,
            CtrlRecordDTO monthBdgCtrl, BigDecimal thisAmt, int vchTypeid,
            String billids) throws AppException {
        VoucherDTO trSubVch = new VoucherDTO();

        // Base fields come from the month record; the source fields are then pointed at the
        // superior and the target is left as control type only.
        monthBdgCtrl.copyTo(trSubVch);
        trSubVch.setBctypeid(this.getTransferId());
        trSubVch.setAmt(thisAmt);
        trSubVch.setTo(true);
        trSubVch.setFrom(true);

        trSubVch.setFromctrlid(superBdgCtrl.getCtrlid());
        trSubVch.setFromctrltype(superBdgCtrl.getCtrltypeid());
        trSubVch.setToctrlid(0);
        trSubVch.setToctrltype(ctrlTypeID); // 只传控制类型
        trSubVch.setBillcode(monthBdgCtrl.getBillcode());
        trSubVch.setVchtypeid(vchTypeid);

        // For example, billids "123" gives "TRAN123". With empty billids each call generates a new
        // random suffix, so the sub-vouchers of one month record get different billids.
        trSubVch.setBillids(this.getBillids(billids, "TRAN"));
        // Sourcetag carries the superior's account so the transfer is tied to the source it draws
        // from.
        trSubVch.setSourcetag(superBdgCtrl.getAccount());
        return trSubVch;
    }

    private VoucherDTO backSrcVoucher(CtrlRecordDTO superBdgCtrl, BigDecimal thisAmt,
            int vchTypeid, String billids) throws AppException {
        VoucherDTO bkSubVch = new VoucherDTO();

        // Unlike tranSrcVoucher, the base fields come from the superior record, and the target is
        // that same superior, so the returned amount lands back on it.
        superBdgCtrl.copyTo(bkSubVch);
        bkSubVch.setBctypeid(this.getCallBackId());
        bkSubVch.setAmt(thisAmt);
        bkSubVch.setTo(true);
        bkSubVch.setToctrlid(superBdgCtrl.getCtrlid());
        bkSubVch.setToctrltype(superBdgCtrl.getCtrltypeid());
        bkSubVch.setBillcode(superBdgCtrl.getBillcode());
        bkSubVch.setVchtypeid(vchTypeid);

        bkSubVch.setBillids(this.getBillids(billids, "BACK"));
        bkSubVch.setSourcetag(superBdgCtrl.getAccount());

        return bkSubVch;
    }

    /**
     * 针对无来源金额的月计划，执行回收、再分配
     * 
     * @param vchTypeid
     *            int
     * @param monthCtrlRec
     *            CtrlRecordDTO
     * @param ctrlTypeID
     *            int
     * @throws AppException
     */
    private List processUnsource(int vchTypeid, CtrlRecordDTO monthCtrlRec,
            int ctrlTypeID, BigDecimal specAmt, String billids) throws AppException {
        BcAutoTransferPlanDTO backVoucher, goVoucher;

        backVoucher = new BcAutoTransferPlanDTO();

        // 结余回收
        monthCtrlRec.copyTo(backVoucher);
        backVoucher.setBctypeid(this.getCallBackId());
        // Both vouchers of an unsourced record carry the same amount: specAmt when non-zero, else
        // the current balance.
        backVoucher
                .setAmt(isNotEmpty(specAmt) ? specAmt : monthCtrlRec.getCurbal());
        backVoucher.setFromctrlid(monthCtrlRec.getCtrlid());
        backVoucher.setFromctrltype(monthCtrlRec.getCtrltypeid());
        backVoucher.setSourcetag(0);
        backVoucher.setFrom(true);
        backVoucher.setTo(true);
        backVoucher.setToctrlid(0);
        // The recovery has only a source (the month record); target ctrl and type are 0.
        backVoucher.setToctrltype(0);
        backVoucher.setVchtypeid(vchTypeid);
        backVoucher.setBillcode(monthCtrlRec.getBillcode());

        backVoucher.setBillids(this.getBillids(billids, "BACK"));
        backVoucher.setBillid(0);

        goVoucher = new BcAutoTransferPlanDTO();

        monthCtrlRec.copyTo(goVoucher);
        goVoucher.setBctypeid(this.getTransferId());
        goVoucher
                .setAmt(isNotEmpty(specAmt) ? specAmt : monthCtrlRec.getCurbal());
        // The transfer has no source and names only the target control type, with ctrlid 0.
        goVoucher.setFromctrlid(0);
        goVoucher.setFromctrltype(0);
        goVoucher.setToctrlid(0);
        goVoucher.setToctrltype(ctrlTypeID);
        goVoucher.setSourcetag(0);
        goVoucher.setFrom(true);
        goVoucher.setTo(true);
        goVoucher.setVchtypeid(vchTypeid);
        goVoucher.setBillcode(monthCtrlRec.getBillcode());

        // When billids is empty, BACK and TRAN get independent random suffixes, so the pair cannot
        // be matched by undoPlanTransfer, which requires the same base billids for both.
        goVoucher.setBillids(this.getBillids(billids, "TRAN"));
        goVoucher.setBillid(0);

        DTOLogger.debug(backVoucher, BcAutoTransferPlanBO.class,
                "[backVoucher]BcAutoTransferPlanBO.processUnsource() ");
        DTOLogger.debug(goVoucher, BcAutoTransferPlanBO.class,
                "[goVoucher]BcAutoTransferPlanBO.processUnsource() ");
        // 回收过程/////////////////////////////////////
        backVoucher.setAccountnode("1");
        bcServiceBO.saveGLVoucher(backVoucher); // 保存回收

        backVoucher.setAccountnode("2");

        bcServiceBO.doBdgAction(backVoucher, backVoucher); // 执行回收

        bcServiceBO.doFundAction(backVoucher); // 资金操作
        // 转换过程/////////////////////////////////////
        goVoucher.setAccountnode("1");
        bcServiceBO.saveGLVoucher(goVoucher); // 保存转换
        goVoucher.setAccountnode("2");
        List tmp = bcServiceBO.doBdgAction(goVoucher, goVoucher); // 执行转换
        bcServiceBO.doFundAction(goVoucher); //执行转换

        autoTransferDAO.create(backVoucher);
        autoTransferDAO.create(goVoucher);

        return tmp;
    }

    private String getBillids(String billids, String preStr) {
        // Math.random() is in [0,1), so the generated suffix is an integer from 0 to 99999999
        // exclusive, for example 0.1234567891 gives 12345678.
        if (StringUtils.isEmpty(billids)) {
            double random2 = Math.random();
            int iRandom2 = (int) (random2 * 100000000);
            billids = new StringBuffer(String.valueOf(iRandom2)).toString();
        }
        // The prefix is always prepended, including to caller-supplied billids.
        billids = new StringBuffer(String.valueOf(preStr)).append(billids)
                .toString();
        return billids;
    }

    /**
     * 生成执行移动到记账
     * 
     * @param beforeMonthCtrlRec
     *            CtrlRecordDTO
     * @param vchType
     *            VoucherTypeDTO
     * @param toCtrlId
     *            int
     * @param curMonth
     *            int
     * @return BcAutoTransferPlanDTO
     */
    public BcAutoTransferPlanDTO getAutoVoucher(CtrlRecordDTO beforeMonthCtrlRec,
            VoucherTypeDTO vchType, int toCtrlId, int curMonth)
            throws AppException {
        // Only builds the voucher with accountnode "1"; nothing is saved or executed here.
        BcAutoTransferPlanDTO autoVoucher = new BcAutoTransferPlanDTO();
        beforeMonthCtrlRec.copyTo(autoVoucher);

        autoVoucher.setBctypeid(vchType.getBctype().getBctypeid());
        autoVoucher.setAmt(beforeMonthCtrlRec.getCurbal());
        autoVoucher.setFromctrlid(beforeMonthCtrlRec.getCtrlid());
        autoVoucher.setFromctrltype(beforeMonthCtrlRec.getCtrltypeid());
        // Any toCtrlId of 0 or below becomes 0.
        autoVoucher.setToctrlid(toCtrlId > 0 ? toCtrlId : 0);
        autoVoucher.setToctrltype(beforeMonthCtrlRec.getCtrltypeid());
        autoVoucher.setAccountnode("1");
        autoVoucher.setVchtypeid(vchType.getVchtypeid());
        autoVoucher.setBillcode(beforeMonthCtrlRec.getBillcode());
        return autoVoucher;

    }

    /**
     * 取得当前会计月份
     * 
     * @return int
     */
    private int getCurrentMonth() throws AppException {
        String date = this.sysSetService.findSystemSetByCode(
                "acctdate").getParamdata();
        int month = 0;
        try {
            GregorianCalendar gc = new GregorianCalendar();
            // The acctdate parameter must be in yyyy-MM-dd form; Calendar.MONTH is zero-based, so
            // a March date gives 2, and adding 1 makes it 3.
            gc.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            month = gc.get(Calendar.MONTH) + 1;
        } catch (ParseException e) {
            throw 
                    new AppException("0", 
                            new StringBuffer("从系统参数当前会计日期，提取月份出错。").append(
                                    e.getCause()).toString());
        }
        return month;
    }

    /**
     * 通过系统参数提取自动月结资金回收的交易令类型ID
     * 
     * @return int
     * @throws AppException
     */
    public int getVchTypeId() throws AppException {
        String strVchTypeId = this.sysSetService.findSystemSetByCode(
                "bc_plan_transfer").getParamdata();
        int iVchTypeId = 0;
        try {
            // A non-numeric parameter is rethrown as AppException with the cause appended to the
            // message.
            iVchTypeId = Integer.parseInt(strVchTypeId);
        } catch (NumberFormatException nfe) {
            throw 
                    new AppException("0", 
                            new StringBuffer(
                                    "从系统参数，提取自动月结回收交易令ID错误。").append(
                                    nfe.getCause()).toString());
        }
        return iVchTypeId;
    }

    private int getCallBackId() throws AppException {
        SystemSetDTO systemSetByCode = this.sysSetService.findSystemSetByCode(
                "bc_plan_backbctypeid");

        int bctype = 0;
        // A missing parameter leaves bctype at 0 and leads to the exception below; a non-numeric
        // value makes parseInt throw NumberFormatException, which is not caught here.
        if (systemSetByCode != null) {
            String bctypeID = systemSetByCode.getParamdata();
            bctype = Integer.parseInt(bctypeID);
        }
        // Zero or negative IDs are rejected, so callers always get a positive recovery bc type ID.
        if (bctype <= 0) {
            throw
                    new AppException("0", 
                            "计划月结回收交易令编号错误，请检查系统参数设置。");
        }
        return bctype;
    }

    /**
     * 取得月结中，转换的交易类型ID
     * 
     * @return int
     * @throws AppException
     */
    private int getTransferId() throws AppException {
        String bctypeID = this.sysSetService.findSystemSetByCode(
                "bc_plan_transferbctypeid").getParamdata();

        // Unlike getCallBackId, the value is not checked for being positive.
        return Integer.parseInt(bctypeID);
    }

    public void create(BcAutoTransferPlanDTO dto) {
        // Stores the DTO directly, without the GL, budget or fund steps that the transfer methods
        // run first.
        this.autoTransferDAO.create(dto);
    }

    /**
     * ctrlService
     * 
     * @return ICtrlService
     */
    public ICtrlService getCtrlService() {
        return this.ctrlService;
    }

    /**
     * ctrlService
     * 
     * @param ctrlService
     *            ICtrlService
     */
    public void setCtrlService(ICtrlService ctrlService) {
        this.ctrlService = ctrlService;
    }

    public ISystemSetService getSysSetService() {
        return this.sysSetService;
    }

    public void setSysSetService(ISystemSetService sysSetService) {
        this.sysSetService = sysSetService;
    }

    public IBcAutoTransferPlanDAO getAutoTransferDAO() {
        return this.autoTransferDAO;
    }

    public void setAutoTransferDAO(IBcAutoTransferPlanDAO autoTransferDAO) {
        this.autoTransferDAO = autoTransferDAO;
    }

    public IPaService getPaService() {
        return this.paService;
    }

    public void setPaService(IPaService paService) {
        this.paService = paService;
    }

    public IGLVoucherDAO getGlvoucherDAO() {
        return glvoucherDAO;
    }

    public void setGlvoucherDAO(IGLVoucherDAO glvoucherDAO) {
        this.glvoucherDAO = glvoucherDAO;
    }

    /**
     * The collaborators are injected through setters, and bcServiceBO and bcService have no
     * getters; each must be set before the transfer methods are called.
     */
    public void setBcServiceBO(BcServiceBO bcServiceBO) {
        this.bcServiceBO = bcServiceBO;
    }

    public void setBcService(IBcService bcService) {
        this.bcService = bcService;
    }
}
