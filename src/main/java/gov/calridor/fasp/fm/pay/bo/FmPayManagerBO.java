/*
 * Turns manual pay bill detail rows into a general ledger voucher. It finds the account set's pay
 * bill receipt table, maps data dictionary source elements to that table's columns, and builds one
 * debit and one credit record per detail row. Dictionary-driven copying fills GL record fields
 * from each detail map. Then the fixed fields, account sequencing and remarks are set, and the
 * records are passed to the voucher generator. It also lists the detail table's element columns
 * and fetches unused details through FmPayBillDetailBO.
 */
package gov.calridor.fasp.fm.pay.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo.IFmVoucherManageService;
import gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetBPO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.bo.GLVoucherGenerator;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.util.SQLDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 *
 * 拨款单生凭管理。
 * 获取拨款单元素信息、获取拨款单明细信息、生凭。
 *
 */
public class FmPayManagerBO
{
    private IDictionaryService dictionaryService;
    private GLVoucherGenerator glVoucherGenerator;

    private IFmVoucherManageService theFmVoucherManaBPO;
    private FmPayBillDetailBO theFmPayBillDetailBO;

    private IReceiptBaseSetBPO receiptBaseSetBPO;

    private ISystemSetService systemSetService;

    public void setDictionaryService(IDictionaryService dictionaryService)
    {
        this.dictionaryService = dictionaryService;
    }

    public void setGlVoucherGenerator(GLVoucherGenerator glVoucherGenerator)
    {
        this.glVoucherGenerator = glVoucherGenerator;
    }

    public void setTheFmPayBillDetailBO(FmPayBillDetailBO theFmPayBillDetailBO)
    {
        this.theFmPayBillDetailBO = theFmPayBillDetailBO;
    }

    public void setReceiptBaseSetBPO(IReceiptBaseSetBPO receiptBaseSetBPO)
    {
        this.receiptBaseSetBPO = receiptBaseSetBPO;
    }

    public void setSystemSetService(ISystemSetService systemSetService)
    {
        this.systemSetService = systemSetService;
    }

    public void setTheFmVoucherManaBPO(IFmVoucherManageService theFmVoucherManaBPO)
    {
        this.theFmVoucherManaBPO = theFmVoucherManaBPO;
    }

    /**
     * 查询手工拨款单明细表元素。
     *
     * @return List
     * @throws AppException
     */
    public List findPayBilldetailElements()
        throws AppException
    {
        // Returns only the T_FMPAYBILLDETAIL columns that have a non-empty source element. A null
        // or empty dictionary result gives an empty list, not null.
        List columns =
            dictionaryService.findColumnByTableCode("T_FMPAYBILLDETAIL");
        List rtnColumn = new ArrayList();
        if (null != columns && !columns.isEmpty())
        {
            Iterator iterator = columns.iterator();

            while (iterator.hasNext())
            {
                ColumnDTO columnDto = (ColumnDTO)iterator.next();
                /**只放来源要素不为空的列*/
                if (StringUtils.isNotEmpty(columnDto.getSourceelement()))
                {
                    rtnColumn.add(columnDto);
                }
            }
            return rtnColumn;
        }
        return rtnColumn;
    }


    /**
     * 根据账套id和选择的明细数据RID查询拨款单明细数据
     *
     * @param acctSysTypeId
     * @param filters
     * @return
     * @throws AppException
     */
    public List queryFmPayBillDetailListUnUsed(int acctSysTypeId, List filters)
        throws AppException
    {
        // Throws if the account set has no pay bill receipt table, before any detail query runs.
        ReceiptTableDTO payBilltab = getReceiptTable(acctSysTypeId);

        return theFmPayBillDetailBO.queryFmPayBillDetailListUnUsed(payBilltab.getTablecodeinner(),
                                                                   acctSysTypeId,
                                                                   filters);
    }


    /**
     * Each element of paybilldetails is a Map keyed by lower-case column codes. Records are
     * numbered in pairs: the first detail yields recid 1 (debit) and 2 (credit), the second yields
     * 3 and 4, and so on. The voucher receives the finished records, and the generator's map is
     * returned.
     */
    public Map createGLVoucherWithFmPayBillDetail(GLVoucherDTO vch,
                                                  List paybilldetails)
        throws AppException
    {
        if (null == vch)
        {
            throw new AppException("0", "凭证信息为空!");
        }

        if (null == paybilldetails || paybilldetails.isEmpty())
        {
            throw new AppException("0", "拨款单数据为空!");
        }

        List records = new ArrayList();

        int acctsystypeid = vch.getAcctsystype();

        // The receipt table supplies both the detail table code used for the source-element map
        // and the id passed to the generator.
        ReceiptTableDTO payBilltab = getReceiptTable(acctsystypeid);
        Map mapSourceAndColumn =
            getSourceAndColumn(payBilltab.getTablecodeinner());

        /** 取得glrecord表的列**/
        List dicColumns =
            findDicColumns(FmVoucherEnum.GLRECORD_TABLECODE);


        int pdsize = paybilldetails.size();
        int size = dicColumns.size();

        int k = 0;
        int conByRecid = 1; //分录序号
        for (int i = 0; i < pdsize; i++)
        {
            Map pd = (Map)paybilldetails.get(i);


            GLRecordDTO rec = new GLRecordDTO();
            rec.setVchid(vch.getVchid());
            rec.setRecid(conByRecid++);
            rec.setAcctsystype(acctsystypeid);
            rec.setAcctyear(vch.getAcctyear());
            rec.setTerm(vch.getTerm());
            rec.setAcctdate(vch.getAcctdate());

            Object detailDigest = pd.get("detaildigest");
            if (null != detailDigest)
                rec.setDigest(detailDigest.toString());

            // A missing amt becomes zero; otherwise its text is parsed, so a non-numeric value
            // throws NumberFormatException. The currency amount copies it, and the rate is fixed
            // at 1.
            Object oAmt = pd.get("amt");
            if (null == oAmt)
            {
                rec.setAmt(new BigDecimal("0.0"));
            }
            else
            {
                rec.setAmt(new BigDecimal(oAmt.toString()));
            }
           // A missing payno becomes 0; a present one must be integer text.
           Object pno = pd.get("payno");
           if (null == pno)
           {
               rec.setPayno(0);
           }
           else
           {
                 rec.setPayno(Integer.parseInt(pno.toString()));
           }
            // The detail's rid goes into the record's billids, and its billids goes into
            // objectids. If either key is missing, toString throws NullPointerException.
            rec.setBillids(pd.get("rid").toString());
            rec.setObjectids(pd.get("billids").toString());

            rec.setCyamt(rec.getAmt());
            rec.setRate(new BigDecimal(1.0));


            //按数据字典的来源要素把明细值复制到分录
            for (k = 0; k < size; k++)
            {
                ColumnDTO column = (ColumnDTO)dicColumns.get(k);
                String columnCode = column.getColumncode(); //目标字段
                String sourceelement = column.getSourceelement(); //要素代码
                String itemtabname = column.getSourcetable(); //目标表


                // Only GL columns with both a source element and a source table take part. The
                // element is looked up in the detail table's element-to-column map, and the detail
                // value is read under that column code in lower case. For example, a detail column
                // COL_A sharing the element gives pd.get("col_a"). A null value is still passed to
                // setProperty.
                if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceelement) &&
                    !ValidateFmVoucherUtil.isNullOrEqualsEmpty(itemtabname))
                {

                    Object oSource =
                        mapSourceAndColumn.get(sourceelement); //从传入列集中查找源列


                    if (null != oSource)
                    {
                        Object ov = pd.get(oSource.toString().toLowerCase());
                        FmUtil.setProperty(rec, columnCode, ov);
                    }

                }

            }


            // A missing debit or credit account stops the whole voucher with an AppException. A
            // present account must be integer text.
            Object dAccount = pd.get("dacctid");
            if (null == dAccount)
            {
                throw new AppException("0", "明细数据借方科目为空!");
            }
            Object cAccount = pd.get("cacctid");
            if (null == cAccount)
            {
                throw new AppException("0", "明细数据贷方科目为空!");
            }

            int iDAccount = Integer.parseInt(dAccount.toString());
            int iCAccount = Integer.parseInt(cAccount.toString());

            // Each account's root in this account set is resolved here and stored in element20.
            int iDRootAccount = findBaseAccount(acctsystypeid, iDAccount);
            int iCRootAccount = findBaseAccount(acctsystypeid, iCAccount);

            // Account, element20 and dc are set after the copy loop, so they override any value
            // the dictionary mapping put into the same fields.
            rec.setAccount(iDAccount);
            rec.setElement20(iDRootAccount);
            rec.setDc(1);


            //复制体
            GLRecordDTO cloneRec = rec.cloneRecord();
            // The credit record is built from rec.cloneRecord(). It then gets its own recid, the
            // credit account and root, and dc -1 against the debit's 1.
            cloneRec.setVchid(vch.getVchid());
            cloneRec.setRecid(conByRecid++);
            cloneRec.setAccount(iCAccount);
            cloneRec.setElement20(iCRootAccount);
            cloneRec.setDc( -1);
            // The debit is added before its credit, so each pair stays adjacent in the list.
            records.add(rec);

            records.add(cloneRec);

        }

        if (records.isEmpty())
        {
            return null;
        }

        /** 重新排列科目序号并设置原始分录的摘要**/
        int newSysRootAcct= Integer.parseInt(systemSetService.findSystemSetByCode(FmVoucherEnum.IS_BASEACCOUNT).getParamdata());
        FmUtil.settleAcctSeq(records, newSysRootAcct);
        setRemark(records);

        vch.setRecords(records);

        return glVoucherGenerator.geneBrowseVoucher2(payBilltab.getId(),
            vch, records, 1);
    }

    /**
     * Every record sharing an acctseq gets, as its remark, the digest of the first record in list
     * order with that seq. For seqs 1, 2, 1, the third record takes the first record's digest. If
     * that first digest is null, the map holds null and the lookup misses, so the next record with
     * that seq uses its own digest.
     */
    private void setRemark(List records)
    {
        if (null == records || records.isEmpty())
        {
            return;
        }
        Map acctRemark = new HashMap();
        for (int i=0; i<records.size(); i++)
        {
            GLRecordDTO rec1 = (GLRecordDTO)records.get(i);
            int seq = rec1.getAcctseq();
            Object oRemark = acctRemark.get(seq+"");
            if (null == oRemark)
            {
                String digest = rec1.getDigest();
                acctRemark.put(seq+"", digest);

                rec1.setRemark(digest);
            }
            else
            {
                rec1.setRemark(oRemark.toString());
            }
        }
    }

    private ReceiptTableDTO getReceiptTable(int acctSysTypeId)
        throws AppException
    {
        // Builds two conditions: acctsystypeid equal to the id, and attribute1 equal to the pay
        // bill marker, joined by "and". The last condition's empty logical ends the chain. The
        // first match is returned, and no match throws AppException.
        List conList = new ArrayList();
        SQLDTO sqldto = new SQLDTO();
        sqldto.setDatatype("Number");
        sqldto.setItem("acctsystypeid");
        sqldto.setMinvalue(String.valueOf(acctSysTypeId));
        sqldto.setOperator("=");
        sqldto.setLogical("and");
        conList.add(sqldto);
        sqldto = new SQLDTO();
        sqldto.setDatatype("String");
        sqldto.setItem("attribute1");
        sqldto.setMinvalue(ReceiptTableDTO.ATTRIBUTE1_PAYBILL);
        sqldto.setOperator("=");
        sqldto.setLogical("");
        conList.add(sqldto);

        List payBillList = receiptBaseSetBPO.findReceiptTables(conList);
        if (null != payBillList && !payBillList.isEmpty())
        {
            return (ReceiptTableDTO)payBillList.get(0);
        }
        throw new AppException("0", "该账套没有定义<手工拨款单>的回单类型!");
    }

    private int findBaseAccount(int acctsystypeid, int accountID)
    {
        return theFmVoucherManaBPO.findBaseAccount(acctsystypeid, accountID);
    }

    private List findDicColumns(String tablename)
        throws AppException
    {
        // A null or empty column list means the table is not registered in the dictionary and
        // throws AppException, so callers never receive an empty list.
        List dicColumns = dictionaryService.findColumnByTableCode(tablename);
        if (ValidateFmVoucherUtil.isNullOrEmpty(dicColumns))
        {
            throw new AppException("0", new StringBuffer().append("数据异常：表")
                                   .append(tablename).append("未在数据字典注册！")
                                   .toString(), "");
        }
        return dicColumns;
    }

    private Map getSourceAndColumn(String tablename)
        throws AppException
    {
        // Maps each source element to the code of the column that carries it, skipping columns
        // with a blank element or no table. When two columns share an element, the later one in
        // dictionary order wins.
        Map sourceAndColumns = new HashMap();
        List dicColumns = findDicColumns(tablename);
        if (ValidateFmVoucherUtil.isNullOrEmpty(dicColumns))
        {
            throw new AppException("0", new StringBuffer().append("表")
                                   .append(tablename).append("未在数据字典中注册！")
                                   .append(tablename).toString(), "");
        }

        Iterator iter = dicColumns.iterator();
        while (iter.hasNext())
        {
            ColumnDTO dto = (ColumnDTO)iter.next();
            String el = dto.getSourceelement();
            TableDTO td = dto.getTable();
            if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(el) ||
                td == null)
                continue;
            sourceAndColumns.put(el, dto.getColumncode());
        }
        return sourceAndColumns;
    }
}
