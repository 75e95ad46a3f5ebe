/*
 * Turns rows of the fixed table tmp_autovoucher_dc into general-ledger vouchers, saves them and
 * posts them. Each row gives one voucher header: account system type id, term, voucher number,
 * date, attribute and class. newGLVoucher loads that header's entry rows from t_md_truedata4 and
 * builds a GLVoucherDTO; a header with no entry rows gets null and is skipped. For each voucher it
 * then numbers the entries, saves the voucher through FmVoucherManageBO, writes a t_glvchno row
 * holding the voucher number, and posts the voucher, in that order. findGLVchno reads those
 * t_glvchno rows back.
 */
package gov.calridor.fasp.fm.importdata;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FmImportData implements IFmImportDataService {

    /** FmImportDataDAO */
    FmImportDataDAO theFmImportDataDAO = (FmImportDataDAO) DBUtil
            .getBeanByName("fm.nontax.FmImportDataDAO");

    /** FmVoucherManageBO */
    FmVoucherManageBO theFmVoucherManaBO = (FmVoucherManageBO) DBUtil
            .getBeanByName("fm.FmVoucherManageBO");

    /** FmAccountSystemTypeBO */
    FmAccountSystemTypeBO theFmAcctsystypeBO = (FmAccountSystemTypeBO) DBUtil
            .getBeanByName("fm.FmAccountSystemTypeBO");

    /** IDictionaryService */
    IDictionaryService dicService = 
        (IDictionaryService) DBUtil.getBeanByName("fm.IDictionaryService");

    public void saveHistoryData2GL() throws AppException {
        // 1.从历史数据区读取记账数据
        // 固定表名"tmp_autovoucher_dc"
        List list = findDataByTable("tmp_autovoucher_dc", null);
        if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
            return;
        }
        // 2.提取凭证信息,封装总账凭证信息
        GLVoucherDTO voucherDTO;
        HashMap map = null; // 1行
        java.util.Iterator it = list.iterator();
        int acctsystypeid, acctyear, term, vchclsid;
        while (it.hasNext()) {
            map = (HashMap) it.next();
            // 2.1获取会计核算类型
            acctsystypeid = Integer.parseInt((String) map.get("acctsystypeid"));
            FmAccountSystemTypeDTO fmacctsystypeDTO = 
            	theFmAcctsystypeBO.find(acctsystypeid);
            // 2.2初始化凭证,年度和期间
            voucherDTO = newGLVoucher(map, fmacctsystypeDTO);
            // A null voucher means t_md_truedata4 had no entries for this type, term and voucher
            // number; nothing is saved or posted for that header.
            if (voucherDTO == null) {
                continue;
            }
            // Runs on the entry list before saveGLVoucher, so whatever it sets on the records is
            // what gets saved.
            FmUtil.settleAcctSeq(voucherDTO.getRecords(), 0);
            // The year comes from the account system type's current year set in newGLVoucher, not
            // from the import row.
            acctyear = voucherDTO.getAcctyear();
            vchclsid = voucherDTO.getVchclsid();
            term = voucherDTO.getTerm();
            // 3.根据凭证封装信息,生成新凭证和分录
            saveGLVoucher(voucherDTO);
            // 4.保存t_glvchno
            GLVchNoDTO glvchno = new GLVchNoDTO();
            glvchno.setAcctsystypeid(acctsystypeid);
            glvchno.setAcctyear(acctyear);
            glvchno.setTerm(term);
            glvchno.setVchclsid(vchclsid);
            glvchno.setCurvchno(voucherDTO.getVchno());
            saveGLVchno(glvchno);
            // 5.凭证记账
            keepAccount(voucherDTO);
        }
    }

    private List findDataByTable(String fromTableName, String where) {
        return theFmImportDataDAO.findDataByTable(fromTableName, where);
    }
    
    /**
     * 创建总账凭证新建对象
     * @param HashMap map,
     * FmAccountSystemTypeDTO accountSystemTypeDTo
     * @return GLVoucherDTO dto
     * */
    private GLVoucherDTO newGLVoucher(HashMap map,
            FmAccountSystemTypeDTO accountSystemTypeDTo) throws AppException {
    	
        GLVoucherDTO voucherDTO = new GLVoucherDTO();
        
        // 1.1获得会计核算类型
        int fmacctsystypeid = accountSystemTypeDTo.getAcctsystypeid();
        // 获取年度
        int acctyear = accountSystemTypeDTo.getCurracctyear();
        // The voucher and every record carry the id read from the loaded type DTO.
        voucherDTO.setAcctsystype(fmacctsystypeid);

        // 1.2设置期间和凭证号
        String term = (String) map.get("termno");
        // Term and voucher number are kept as strings for the filter text and parsed to ints for
        // the DTO; neither has a default, so a missing value throws.
        int termid=Integer.parseInt(term);
        voucherDTO.setTerm(termid);
        String vchno = (String) map.get("vchno");
        int vchnoid=Integer.parseInt(vchno);
        voucherDTO.setVchno(vchnoid);
        
        String tableCode = "t_md_truedata4";
        // For type 3, term "5" and voucher "12" the filter is "b_accsystypespec =3 and c_termno =5
        // and g_v_vchno =12".
        String where = makeSQLs4View(String.valueOf(accountSystemTypeDTo
                        .getAcctsystypeid()), term, vchno);
        List list = findDataByTable(tableCode, where);
        if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
            // 无效凭证
            return null;
        }
        // 凭证日期
        String acctdate = (String) map.get("acctdate");
        // 有效性
        int vchattr;
        String tmp = (String) map.get("vchattr");
        // getInt turns a null or empty attribute or class into 0.
        vchattr = getInt(tmp);
        // 凭证类别
        int vchclsid;
        tmp = (String) map.get("vchclsid");
        vchclsid = getInt(tmp);

        String temp;
        List recordList = new ArrayList();
        Iterator it = list.iterator();
        HashMap recordMap;
        GLRecordDTO recordDTO;
        // Builds one GLRecordDTO per entry row. Only the k to p codes go through getInt and fall
        // back to 0; i_r_dc, j_cctcode, r_code and element20 are parsed directly and throw if
        // missing.
        while (it.hasNext()) {
            recordMap = (HashMap) it.next();
            recordDTO = new GLRecordDTO();
            recordDTO.setAcctsystype(fmacctsystypeid);
            recordDTO.setTerm(termid);

            recordDTO.setAcctdate(acctdate);
            // The same digest text fills both the digest and the remark.
            temp = (String) recordMap.get("h_r_digest");
            // 摘要
            recordDTO.setDigest(temp);
            // 备注
            recordDTO.setRemark(temp);
            // 记账标识
            int dc = Integer.parseInt((String) recordMap.get("i_r_dc"));
            recordDTO.setDc(dc);
            // 会计科目
            String account = (String) recordMap.get("j_cctcode");
            recordDTO.setAccount(Integer.parseInt(account));
            // 部门
            tmp = (String) recordMap.get("k_code");
            recordDTO.setBdgagency(getInt(tmp));
            // 职能分类
            tmp = (String) recordMap.get("l_code");
            recordDTO.setExpfunc(getInt(tmp));
            // 支出经济分类
            tmp = (String) recordMap.get("m_code");
            recordDTO.setExpeconormic(getInt(tmp));
            // 资金类型
            tmp = (String) recordMap.get("n_code");
            recordDTO.setFundtype(getInt(tmp));
            // 资金形式
            tmp = (String) recordMap.get("o_code");
            recordDTO.setPaytype(getInt(tmp));
            // 部门核算
            int departmentdivision = getInt((String) recordMap.get("p_code"));
            // A p_code of 0 (or empty) means the division is derived from the account. The account
            // element is looked up by its flow number; codes 501 and 525 take the item id of
            // DEPARTMENTDIVISION item "001", and any other account gets 0.
            if (departmentdivision == 0) {
                // 查询科目,判断是否处理厅局级
                CommonElementDTO elementDto = findElementInfoByFlowno("account",
                        Integer.parseInt(account));
                String accountCode = elementDto.getCode().toString();
                if (accountCode.equalsIgnoreCase("501")
                        || accountCode.equalsIgnoreCase("525")) {
                    elementDto = findElementInfoByCode("DEPARTMENTDIVISION",
                            "001");
                    recordDTO.setDepartmentdivision(Integer
                            .parseInt(elementDto.getItemid().toString()));
                } else {
                    // 不核算
                    recordDTO.setDepartmentdivision(0);
                }
            } else {
                recordDTO.setDepartmentdivision(departmentdivision);
            }
            // 金额
            temp = (String) recordMap.get("r_code");
            // The amount is parsed exactly as BigDecimal. The original-currency amount is set to
            // the same value with rate 1, so both amounts always match.
            BigDecimal amt = new BigDecimal(temp);
            recordDTO.setAmt(amt);
            // 年度预算类型
            tmp = (String) recordMap.get("element20");
            recordDTO.setElement20(Integer.parseInt(tmp));
            // 往来业务类型
            tmp = (String) recordMap.get("element19");
            // element19 is stored as text, unparsed.
            recordDTO.setText1(tmp);
            // 原币金额
            recordDTO.setCyamt(recordDTO.getAmt());
            // 汇率
            recordDTO.setRate(new BigDecimal(1));
            //年度
            recordDTO.setAcctyear(acctyear);

            recordList.add(recordDTO);
        }
        // Header fields are set after the loop and every built voucher gets status 2.
        voucherDTO.setAcctdate(acctdate);
        voucherDTO.setVchattr(vchattr);
        voucherDTO.setAcctyear(acctyear);
        voucherDTO.setVchclsid(vchclsid);
        voucherDTO.setStatus(2);
        voucherDTO.addRecords(recordList);

        return voucherDTO;
    }

    /* 保存凭证分录 */
    private void saveGLVoucher(GLVoucherDTO voucher) throws AppException {

        theFmVoucherManaBO.saveGLVoucher(voucher);

    }

    private String makeSQLs4View(String fmacctsystypeid, String term,
            String vchno) {
        // Values are appended without quotes, so the text only compares correctly against numeric
        // columns.
        StringBuffer sqls = new StringBuffer(1000);
        sqls.append("b_accsystypespec").append(" =").append(fmacctsystypeid)
                .append(" and");
        sqls.append(" c_termno").append(" =").append(term).append(" and");
        sqls.append(" g_v_vchno").append(" =").append(vchno);

        return sqls.toString();
    }

    public GLVchNoDTO findGLVchno(int fmacctsystypeid, int vchclsid,
            int term, int acctyear) {
        // The filter always holds type, term and year; vchclsid is added only when above 0, so 0
        // matches every class. For example, (3, 0, 5, 2020) gives "acctsystypeid =3 and term =5
        // and acctyear =2020". Only the first matching row is mapped to a GLVchNoDTO; no match
        // returns null.
        StringBuffer sqls = new StringBuffer(1000);
        sqls.append("acctsystypeid").append(" =").append(fmacctsystypeid)
                .append(" and");
        sqls.append(" term").append(" =").append(term).append(" and");
        sqls.append(" acctyear").append(" =").append(acctyear);
        if (vchclsid > 0) {
            sqls.append(" and");
            sqls.append(" vchclsid").append(" =").append(vchclsid);
        }

        List list = findDataByTable("t_glvchno", sqls.toString());
        if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
            return null;
        }

        GLVchNoDTO glVchno = (GLVchNoDTO) DTOUtil.HashMap2Object((HashMap) list
                .get(0), GLVchNoDTO.class);

        return glVchno;
    }

    private int getInt(String tmp) {

        // Null or empty gives 0; any other non-numeric text throws NumberFormatException.
        if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tmp)) {
            return 0;
        }
        return Integer.parseInt(tmp);
    }

    private void saveGLVchno(GLVchNoDTO glVchno) {
        // Uses the DAO's inherited save rather than its saveGLVchno; both store the same object.
        theFmImportDataDAO.save(glVchno);

    }

    public void keepAccount(GLVoucherDTO voucherDTO) throws AppException {
        // Public so posting can also be started for a voucher built elsewhere.
        theFmVoucherManaBO.keepAccount(voucherDTO);

    }

    private CommonElementDTO findElementInfoByCode(String elementCode,
            String itemCode) throws AppException {
        // Looks the item up by element code and item code.
        return dicService.findElementInfoByCode(elementCode, itemCode);
    }

    private CommonElementDTO findElementInfoByFlowno(String elementCode,
            int flowno) throws AppException {
        // Looks the item up by element code and flow number, which is how the account on an entry
        // row is stored.
        return dicService.findElementInfo(elementCode, flowno);
    }

}
