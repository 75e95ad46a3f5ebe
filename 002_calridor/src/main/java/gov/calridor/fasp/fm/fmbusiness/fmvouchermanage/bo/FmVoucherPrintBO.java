/*
 * Builds printable data for general-ledger vouchers from a report template. findFmVoucherPrintDate
 * first parses the option list into a FmVoucherPrintAssistantDTO. It then reloads each voucher
 * with its records from the ledger service and writes one "vch" row per voucher and one "gl" row
 * per record into the report's data sets. A record's ACCOUNT text is its account chain, trimmed to
 * the levels the options ask for, and optional dictionary element names are joined onto either the
 * account or the remark. Report options are applied after filling, and the generated grid is
 * returned Base64-encoded together with the template's print model.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import com.jiuqi.ezReport.engine.ReportGenerator;
import com.jiuqi.ezReport.report.DataSetDef;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.ezReport.util.ReportCellMap;
import com.jiuqi.ezReport.util.ReportOptions;
import com.jiuqi.grid.GridData;
import com.jiuqi.sql.DBException;
import com.jiuqi.sql.OutputDataSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.rpt.environment.bpo.IRptEnvironmentBPO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.voucherbase.bpo.IFmVoucherBaseService;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.SQLDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class FmVoucherPrintBO {
  /**
   * The service fields are filled only by the setters at the end of the class; all other working
   * data of a print call lives in locals.
   */
  IFmAccountSystemTypeService fmAcctSysTypeService;
  
  IGLService4FM glService4FM;
  
  IDictionaryService dictionaryService;
  
  ICaService         caService;
  
  IRptEnvironmentBPO rptEnvironmentBPO;

  IFmVoucherBaseService fmVchService;
  
  IFmAccountService     fmAccountService;

  /**
   * 为报表打印提供数据
   * @param rptId 报表ID
   * @param glVouchers 总账凭证DTO列表
   * @param sqls 辅助打印选项（例如，是否打印账户编码）,属性封装在SQLDTO
   * @return 封装了报表数据的ReportSpecFieldDTO
   * @throws AppException
   */
  public ReportSpecFieldDTO findFmVoucherPrintDate(int rptId, List glVouchers, List sqls)
      throws AppException {
    
    // Both guards return an empty spec before any service is called; the options are checked
    // first, so an empty option list wins even when vouchers are given.
    if (sqls == null || sqls.isEmpty())
      return new ReportSpecFieldDTO();//若打印选项为空，返回空

    if (glVouchers == null || glVouchers.isEmpty())
      return new ReportSpecFieldDTO();
    
    ReportSpecFieldDTO newSpec = new ReportSpecFieldDTO();
    // Column definitions of t_glrecord, matched later by column code in findElementName to find
    // the dictionary element behind each extra field.
    List arrColumnDTO = dictionaryService
        .findColumnByTableCode("t_glrecord");

    // Parsed outside the try block, so a non-numeric option value reaches the caller as
    // NumberFormatException rather than AppException 61035.
    FmVoucherPrintAssistantDTO printAssistantDTO = setPrintAssistant(sqls);//辅助信息
    // result[0] holds the reloaded vouchers, result[1] the account system type taken from the
    // first voucher.
    Object[] glResult = findGLVoucher(glVouchers);
    List arrGLVoucher = (List)glResult[0];
    FmAccountSystemTypeDTO fmAcctSysTypeDTO = (FmAccountSystemTypeDTO)glResult[1];
    // Index 0 is the report definition to fill, index 1 the stored spec whose id and print model
    // are copied into the result.
    Object[] rptResult = rptEnvironmentBPO.generatReportDate(new Integer(rptId));
    Report report = (Report) rptResult[0];
    ReportSpecFieldDTO spec = (ReportSpecFieldDTO) rptResult[1];
    try {
      DataSetDef dsDef = report.getDataSetDefs().find("vch");

      DataSetDef dsDef_Rec = report.getDataSetDefs().find("gl");
      //把查询的凭证记录填充到报表数据集
      if (dsDef != null && dsDef_Rec != null) {//填充数据集
        OutputDataSet dataSet = dsDef.createOutputDataSet();
        OutputDataSet dataSet_Rec = dsDef_Rec.createOutputDataSet();
        dataSet.open();
        dataSet_Rec.open();
        for (Iterator it = arrGLVoucher.iterator(); it.hasNext();) {
          GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();

          // Appends and posts the voucher row itself before its records are added.
          makeGLVoucherDataSetDef(fmAcctSysTypeDTO, dataSet, glVoucher);
          List recs = glVoucher.getRecords();
          for (Iterator ite = recs.iterator(); ite.hasNext();) {
            GLRecordDTO rec = (GLRecordDTO) ite.next();
            // The record row opened here stays open through the field setters until post below;
            // ACCOUNT and REMARK are set last because they are built from several sources.
            dataSet_Rec.append();

            makeGLRecordDataSetDef(dataSet_Rec, rec);
            String allElementName = makeAllElementName(printAssistantDTO, arrColumnDTO, rec);//字段拼成一列
            String accountInfo = makeGLRecordAccountInfo(printAssistantDTO, rec);
            String remark = rec.getRemark();
            String elementDispColumn = printAssistantDTO.getElementdispcolumn();
            //如果附加字段显示在科目列上
            if (FmVoucherPrintEnum.ACCOUNT.equalsIgnoreCase(elementDispColumn) && !"".equalsIgnoreCase(allElementName))
              accountInfo = new StringBuffer(String.valueOf(accountInfo)).append(".").append(allElementName).toString();
            //如果附加字段显示在摘要列上
            else if (FmVoucherPrintEnum.DIGEST.equalsIgnoreCase(elementDispColumn) && !"".equalsIgnoreCase(allElementName)) {
              // A missing or empty remark is replaced by the element names alone, so no leading
              // dot appears.
              if ((remark != null) && (!(remark.equals("")))) {
                remark = new StringBuffer(String.valueOf(remark)).append(".").append(allElementName).toString();
              }else{
                remark = allElementName;
              }
            }
            
            dataSet_Rec.setString("ACCOUNT", accountInfo);
            dataSet_Rec.setString("REMARK", remark);
            dataSet_Rec.post();
          }
        }
        // Closed only after every voucher and record has been posted.
        dataSet_Rec.close();
        dataSet.close();
        
      }
      // 取得参数设置打印选项
      setReportOption(printAssistantDTO, report);

      GridData gd = ReportGenerator.generateData(report);
      // The generated grid travels as a Base64 string in the data model field.
      String dataTemple = GridData.gridToBase64(gd);
      newSpec.setReportid(spec.getReportid());
      newSpec.setRptdatamodel(dataTemple);
      newSpec.setRptprintmodel(spec.getRptprintmodel());
    } catch (Exception e) {
      e.printStackTrace();
      throw new AppException("61035");
    }
    return newSpec;
  }
  
  /**
   * 根据打印辅助信息设置报表打印选项（打印模式、最小行数、行高）
   */
  private void setReportOption(FmVoucherPrintAssistantDTO printAssistantDTO, Report report) {
    ReportOptions options = new ReportOptions();
    // The print mode integer is passed through as parsed; it is 0 when the option was absent.
    options.setPrintMode(printAssistantDTO.printmodel);

    // Row settings act on the template's cell map named "memoline".
    ReportCellMap cellMap = options.setCellMap("memoline");
    // Only value 1 pads the table to pagerowcount rows; any other value, including an absent
    // option, sets the minimum to 0.
    if (printAssistantDTO.getAddemptyrow() == FmVoucherPrintEnum.ADDEMPTYROW_YES) {
      cellMap.setMinFloatRows(printAssistantDTO.getPagerowcount());//显示行数
    } else
      cellMap.setMinFloatRows(0);
    
    int rowHeight = printAssistantDTO.getRowheight();
    // A height of 0 or less, the default when the option is absent, keeps the template's row
    // height.
    if (rowHeight > 0) {
      cellMap.setHeight(rowHeight);//设置行高
    }
    
    options.applyTo(report);
  }

  /**
   * 通过科目ID获得名称，如果包括编码的话也加上，组成一个名称
   */
  private String makeGLRecordAccountInfo(FmVoucherPrintAssistantDTO printAssistantDTO, GLRecordDTO rec)
      throws AppException {

    StringBuffer accountInfo = new StringBuffer(1000);
    // Fills the buffer leaf first, for example "100101-Bank.1001-Cash." for a second-level account
    // under a root.
    findFmAccountInfo(rec.getAccount(), printAssistantDTO.isprintaccountcode, accountInfo);
    // Drops the trailing dot left by findFmAccountInfo.
    String account = interceptStr(accountInfo.toString());
    
    //如果只打印某级科目
    String accountDisp = printAssistantDTO.getAccountdisp();
    // intercepArray reverses the leaf-first chain: for "100101-Bank.1001-Cash", All gives
    // "1001-Cash.100101-Bank", End gives "100101-Bank" and begingAndEnd gives
    // "1001-Cash.100101-Bank"; matching ignores case, and any other or absent value returns the
    // leaf-first chain unchanged.
    if (FmVoucherPrintEnum.ACCOUNTDISP_BEGINANDEND.equalsIgnoreCase(accountDisp))
      //显示起始及末级科目
      return intercepArray(account, 2);
    else if (FmVoucherPrintEnum.ACCOUNTDISP_END.equalsIgnoreCase(accountDisp))
      //显示末级科目
      return intercepArray(account, 3);
    else if (FmVoucherPrintEnum.ACCOUNTDISP_ALL.equalsIgnoreCase(accountDisp))
      //显示全部科目
      return intercepArray(account, 1);
    else
      return account;
    
  }
  /**
   * 按照科目的ID获得科目名称加上编码，并递归追加上级科目
   */
  private void findFmAccountInfo(int accId, int isprintacctcode, StringBuffer sb) throws AppException {
    
    // One service lookup per level; the recursion climbs through getSuperid and stops at the first
    // id for which the service returns null.
    FmAccountDTO fmAccountDTO = fmAccountService.findFmAccountByID(accId);
    if (fmAccountDTO == null)
      return;
    
    // Code 1 writes "code-name" and code 0 only the name; any other value writes nothing but the
    // dot separator.
    if (isprintacctcode == FmVoucherPrintEnum.ISPRINTACCOUNTCODE_YES) {
      sb.append(fmAccountDTO.getAcctcode());
      sb.append("-");
      sb.append(fmAccountDTO.getAcctname());
    }else if (isprintacctcode == FmVoucherPrintEnum.ISPRINTACCOUNTCODE_NO) {
      sb.append(fmAccountDTO.getAcctname());
    }
    // Every level ends with a dot, which interceptStr later removes from the end.
    sb.append(".");
    
    findFmAccountInfo(fmAccountDTO.getSuperid(), isprintacctcode, sb);
    
  }
  /**
   * Writes the record fields into the current gl row; the caller must append before and post
   * after. Date and amount are stored as their String.valueOf text.
   */
  private void makeGLRecordDataSetDef(OutputDataSet dataSet_Rec, GLRecordDTO rec) throws DBException {

    dataSet_Rec.setInt("RECID", rec.getRecid());
    dataSet_Rec.setInt("VCHID", rec.getVchid());
    dataSet_Rec.setInt("ACCTSEQ", rec.getAcctseq());
    dataSet_Rec.setInt("ACCTSEQSUB", rec.getAcctseqsub());
    dataSet_Rec.setInt("ACCTYEAR", rec.getAcctyear());
    dataSet_Rec.setInt("TERM", rec.getTerm());
    dataSet_Rec.setString("ACCTDATE", String.valueOf(rec.getAcctdate()));
    dataSet_Rec.setInt("DC", rec.getDc());
    dataSet_Rec.setString("AMT", String.valueOf(rec.getAmt()));
  }

  private void makeGLVoucherDataSetDef(FmAccountSystemTypeDTO fmAcctSysTypeDTO,OutputDataSet dataSet, GLVoucherDTO glVoucher) throws DBException, AppException {
    // Unlike the record helper, this method appends and posts its own row.
    dataSet.append();
    dataSet.setInt("VCHID", glVoucher.getVchid());
    // The system type fields come from the single type shared by the whole batch.
    dataSet.setString("ACCSYSTYPESPEC", fmAcctSysTypeDTO.getAccsystypespec());
    
    // One voucher-class lookup per voucher, made only to print the class name.
    FmVoucherClsDTO fmVchClsDTO = fmVchService.findVoucherClsByID(glVoucher.getVchclsid());
    String vchClsName = fmVchClsDTO.getVchclsname();
    dataSet.setString("VCHCLSNAME", vchClsName);
    
    dataSet.setInt("ACCTYEAR", glVoucher.getAcctyear());
    dataSet.setInt("TERM", glVoucher.getTerm());
    dataSet.setString("ACCTDATE", String.valueOf(glVoucher.getAcctdate()));
    dataSet.setInt("VCHNO", glVoucher.getVchno());
    dataSet.setString("CREATETIME", glVoucher.getCreatetime());
    dataSet.setString("AUDITTIME", glVoucher.getAudittime());
    dataSet.setString("POSTTIME", glVoucher.getPosttime());
    dataSet.setString("REMARK", glVoucher.getRemark());
    dataSet.setString("AcctDirector", fmAcctSysTypeDTO.getAcctdirector());
    dataSet.setInt("APPENUM", glVoucher.getAppenum());
    
    // Creator, auditor and poster ids become names, or an empty string when the user is not found.
    String userName = findUserName(glVoucher.getCreater());
    dataSet.setString("CREATER", userName);
  
    userName = findUserName(glVoucher.getAuditor());
    dataSet.setString("AUDITOR", userName);
  
    userName = findUserName(glVoucher.getPoster());
    dataSet.setString("POSTER", userName);
    
    dataSet.post();
  }
  
  /**
   * 转换Sqls为FmVoucherPrintAssistantDTO对象
   */
  private FmVoucherPrintAssistantDTO setPrintAssistant(List sqls) {
    FmVoucherPrintAssistantDTO printAssistantDTO = new FmVoucherPrintAssistantDTO();
    
    // Item names match ignoring case; unknown names are skipped, and a repeated name overwrites
    // the earlier value. Options not given keep the defaults, null for strings and 0 for numbers.
    for (Iterator it = sqls.iterator(); it.hasNext();) {
      SQLDTO param = (SQLDTO) it.next();
      
      String paramName = param.getItem();
      String paramVal = param.getMinvalue();
      if (paramName.equalsIgnoreCase("accountdisp")){
      	printAssistantDTO.setAccountdisp(paramVal);
      } 
      else if (paramName.equalsIgnoreCase("printaccountcode")){
      	// Integer options throw NumberFormatException on a non-numeric value.
      	printAssistantDTO.setIsprintaccountcode(Integer.parseInt(paramVal));
      } 
      else if (paramName.equalsIgnoreCase("elementdispcolumn")){
      	printAssistantDTO.setElementdispcolumn(paramVal);
      } 
      else if (paramName.equalsIgnoreCase("dispelement")) {
      	// The value is the "idx,columncode;..." list, parsed and sorted by makeColumnAssistant.
      	printAssistantDTO.setColumnassistantlist(makeColumnAssistant(paramVal));//辅助字段
      } else if (paramName.equalsIgnoreCase("pagerowcount")){
      	printAssistantDTO.setPagerowcount(Integer.parseInt(paramVal));
      }
      else if (paramName.equalsIgnoreCase("rowheight")){
        printAssistantDTO.setRowheight(Integer.parseInt(paramVal));
      }  
      else if (paramName.equalsIgnoreCase("addemptyrow_code")){
      	printAssistantDTO.setAddemptyrow(Integer.parseInt(paramVal));
      }
      else if (paramName.equalsIgnoreCase("printmode")){
        // The option named printmode fills the printmodel field.
        printAssistantDTO.setPrintmodel(Integer.parseInt(paramVal));
      }  
    }
     
    return printAssistantDTO;
  }

  /**
   * 将用户选择的字段编码与序号拼成ColumnAssistantDTO,按序号排序后放入 List
   * @param columnCode 字符串，格式 idx1,columncode1;idx2,columncode2;idx3,columncode3
   * @return List 包含ColumnAssistantDTO对象
   */
  private List makeColumnAssistant(String columnCode) {
    
    // A null or empty string gives an empty list, so makeAllElementName prints no extra fields.
    if ((columnCode == null) || (columnCode.equals("")))
      return new ArrayList();
    
    List arrAssistant = new ArrayList();
    // Example: "2,deptid;1,projid" splits into two specs and is sorted so that projid comes first
    // and deptid second.
    String[] column = columnCode.split(";");
    ColumnAssistantDTO assistantDTO;
    for(int i = 0; i < column.length; i++){
      assistantDTO = new ColumnAssistantDTO(column[i]);
      arrAssistant.add(assistantDTO);
    }
    // Collections.sort is stable, so entries with the same idx keep their input order.
    Collections.sort(arrAssistant, new Comparator() {

      public int compare(Object o1, Object o2) {
        ColumnAssistantDTO a1 = (ColumnAssistantDTO) o1;
        ColumnAssistantDTO a2 = (ColumnAssistantDTO) o2;
        if (a1.getIdx() > a2.getIdx())
          return 1;
        else if (a1.getIdx() == a2.getIdx())
          return 0;
        else
          return -1;
      }
    });
    return arrAssistant;
  }

  /**
   * 
   * @param glVouchers 总账凭证信息
   * @return Object[] result，result[0] = 凭证列表；result[1] = 账套类型
   * @throws AppException
   */
  private Object[] findGLVoucher(List glVouchers) throws AppException {

    List arrGLVoucher = new ArrayList();
        
    FmAccountSystemTypeDTO fmAcctSysTypeDTO = null;
    // The account system type is looked up once, from the first voucher, and reused for every
    // voucher in the list.
    for (Iterator it = glVouchers.iterator(); it.hasNext();) {
      
      GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
      if (fmAcctSysTypeDTO == null)
        fmAcctSysTypeDTO = fmAcctSysTypeService
            .find(glVoucher.getAcctsystype());
      
      // Each input DTO is replaced by a fresh load by vchid, and that load is where its records
      // come from.
      glVoucher = glService4FM.findGLVoucher(glVoucher.getVchid(), fmAcctSysTypeDTO);
      arrGLVoucher.add(glVoucher);
    }

    Object[] result = new Object[2];
    result[0] = arrGLVoucher;
    result[1] = fmAcctSysTypeDTO;
    return result;
  }
  /**
   * 把所有字段名称拼成一列显示
   * @param printAssistantDTO 打印辅助信息
   * @param arrColumnDTO 表的字段定义列表
   * @param rec 凭证记录
   * @return 所有字段名称拼成一列
   * @throws AppException
   */
  private String makeAllElementName(FmVoucherPrintAssistantDTO printAssistantDTO, List arrColumnDTO, GLRecordDTO rec) throws AppException {
    
    StringBuffer sbElementName = new StringBuffer(1000);
    List columnAssistantlist = printAssistantDTO.getColumnassistantlist();
    // With no extra fields selected, returns an empty string, which the caller treats as nothing
    // to append.
    if (columnAssistantlist == null || columnAssistantlist.isEmpty())
      return "";
    
    for(Iterator iterator = columnAssistantlist.iterator(); iterator.hasNext(); ){
      ColumnAssistantDTO columnAssistantDTO =  (ColumnAssistantDTO)iterator.next();
      String columnName = columnAssistantDTO.getColumnName();
      // Fields are visited in idx order, so the joined names follow that order.
      int itemId = findElementItemId(columnName, rec);
      CommonElementDTO element = findElementName(columnName, itemId, arrColumnDTO);
      // Fields whose element is not found are left out without a placeholder.
      if (element != null) {
        sbElementName.append(element.getName());
        sbElementName.append(".");
      }
    }
    
    // Strips the trailing dot, e.g. "Sales.ProjectA." becomes "Sales.ProjectA".
    return interceptStr(sbElementName.toString());
  }
  /**
   * 根据表字段，以及字段对应的可变分类ID，查找字段信息
   */
  private CommonElementDTO findElementName(String columnName, int itemId,List columnDTOs) throws AppException {
    
    // Takes the first column whose code matches ignoring case and asks the dictionary for that
    // column's source element with the given item id; returns null when no column matches.
    for (Iterator it = columnDTOs.iterator(); it.hasNext();) {
      ColumnDTO columnDTO = (ColumnDTO) it.next();
      if (!(columnDTO.getColumncode().equalsIgnoreCase(columnName)))
        continue;
      
      CommonElementDTO elementDTO = dictionaryService
          .findElementInfo(columnDTO.getSourceelement(), itemId);
      return elementDTO;
    }
    return null;
  }

  /**
   * 根据字段取得相应的ID
   */
  private int findElementItemId(String columnName, GLRecordDTO rec) {
    int itemId = 0;
    try {
      // The column name is lowercased and read as a bean property of the record, e.g. "DEPTID"
      // reads property deptid.
      String tmpItemId = BeanUtils.getProperty(rec, columnName
          .toLowerCase());
      // An empty value leaves 0; a missing property or a value that does not parse is caught,
      // printed, and also yields 0.
      if (!("".equalsIgnoreCase(tmpItemId)))
        itemId = Integer.parseInt(tmpItemId);
      
    } catch (Exception e) {
      e.printStackTrace();
    }
    return itemId;
  }

  private String findUserName(int userId) throws AppException {
    
    // A user the service does not find prints as an empty string.
    UserDTO userDTO = caService.findUser(userId);
    if (userDTO == null)
      return "";
    
    return userDTO.getName();
  }

  /**
   * 去掉字符串最后一个字符
   */
  private String interceptStr(String text){
    
    if ((text == null) || (text.equals("")))
      return "";
    
    // Removes exactly one trailing character, whatever it is; callers pass text that ends with the
    // dot separator.
    return text.substring(0, text.length() - 1);
  }
  private String intercepArray(String text, int type) {
    
    StringBuffer sb = new StringBuffer(1000);
    // Splits on literal dots; String.split drops trailing empty parts.
    String[] arr = text.split("[.]");//以 . 分割
    int length = arr.length;
    String[] tmpArray = new String[length];
    for(int i = 0; i < length; i++){
      // tmpArray holds the parts in reverse, turning the leaf-first chain root-first.
      tmpArray[i] = arr[length - (i + 1)];//逆序排列
    }
    
    if (type == 1) {//取全部
      for (int j = 0; j < tmpArray.length; j++) {
        sb.append(tmpArray[j]);
        sb.append(".");
      }
      return interceptStr(sb.toString());
    }else if(type == 2){//取第一个和最后一个
      // With a single part, first and last are the same, so "Cash" prints as "Cash.Cash".
      sb.append(tmpArray[0]);
      sb.append(".");
      sb.append(tmpArray[length - 1]);
    }else if (type == 3){//取最后一个
      sb.append(tmpArray[length - 1]);
    }
    
    // Any type other than 1 to 3 returns an empty string.
    return sb.toString();
  }
  
  /**
   * @see FmVoucherPrintAssistantDTO.columnassistantlist 字段助印信息
   * @see FmVoucherPrintBO.makeColumnAssistant 从打印选项读取 字段辅助信息 并 初始化 FmVoucherPrintAssistantDTO.columnassistantlist 
   * @see FmVoucherPrintBO.makeAllElementName  用到 按序排列了的字段辅助信息
   */
  private class ColumnAssistantDTO {
    private int idx;
    private String columnName;//注意不是columnCode
    
    /**
     * 待打印字段拼成的一段字符串，格式：idx,columncode
     * @param spec 字段序号与字段列名
     */
    ColumnAssistantDTO(String spec){
      // Example "3,deptid" gives idx 3 and column name deptid; a spec without a comma or with a
      // non-numeric index throws.
      String[] tmp = spec.split(",");
      this.idx = Integer.parseInt(tmp[0]);
      this.columnName = tmp[1];
    }
    public String getColumnName() {
      return columnName;
    }
    public void setColumnName(String columncode) {
      this.columnName = columncode;
    }
    public int getIdx() {
      return idx;
    }
    public void setIdx(int idx) {
      this.idx = idx;
    }
  }
  
  /**
   * Holds the parsed print options for one call; setPrintAssistant creates it, and the fill and
   * option methods read it.
   */
  private class FmVoucherPrintAssistantDTO {
    /**“打印科目”列 保存的科目的级别设置，可取值：All，End，begingAndEnd
     * @see FmVoucherPrintEnum.ACCOUNTDISP_XXX 控制此列 打印值
     */
    private String accountdisp;
    
    /**“打印科目”列 保存的科目名称 是否加上编码
     * @see FmVoucherPrintEnum.ISPRINTACCOUNTCODE_YES/NO 控制此列 打印值
     */
    private int isprintaccountcode;

    /**“字段助印”显示位置设置，摘要Digest，科目Account
     * @see FmVoucherPrintEnum.ACCOUNT/DIGEST 控制此列 打印值
     */
    private String elementdispcolumn;
    
    /**
     * Minimum number of record rows in the memoline area when addemptyrow is 1.
     */
    private int pagerowcount;//每页打印凭证分录数
    
    /**凭证各行的行高，大于0时才设置*/
    private int rowheight;

    /**用来表示是否要在凭证记录没有打满分录行数的时候增加空白行*/
    private int addemptyrow;//是否自动增加空行
    
    /**打印模式*/
    private int printmodel;
    /**
     * list <br>
     * columnassistantlist.add(ColumnAssistantDTO) <br>
     * ColumnAssistantDTO(idx,columncode)
     */
    private List columnassistantlist;//字段辅助信息，定义哪个字段在此次打印时有效，而且定义字段顺序

    public String getAccountdisp() {
      return accountdisp;
    }
    public void setAccountdisp(String accountdisp) {
      this.accountdisp = accountdisp;
    }
    public List getColumnassistantlist() {
      return columnassistantlist;
    }
    public void setColumnassistantlist(List columnassistantlist) {
      this.columnassistantlist = columnassistantlist;
    }
    public String getElementdispcolumn() {
      return elementdispcolumn;
    }
    public void setElementdispcolumn(String elementdispcolumn) {
      this.elementdispcolumn = elementdispcolumn;
    }
    public int getIsprintaccountcode() {
      return isprintaccountcode;
    }
    public void setIsprintaccountcode(int isprintaccountcode) {
      this.isprintaccountcode = isprintaccountcode;
    }
    public int getPagerowcount() {
      return pagerowcount;
    }
    public void setPagerowcount(int pagerowcount) {
      this.pagerowcount = pagerowcount;
    }
    public int getAddemptyrow() {
      return addemptyrow;
    }
    public void setAddemptyrow(int addemptyrow) {
      this.addemptyrow = addemptyrow;
    }
    public int getPrintmodel() {
      return printmodel;
    }
    public void setPrintmodel(int printmodel) {
      this.printmodel = printmodel;
    }
    public int getRowheight() {
      return rowheight;
    }
    public void setRowheight(int rowheight) {
      this.rowheight = rowheight;
    }
    
  }
  
  /**
   * String constants are compared ignoring case against option values; the int constants are
   * compared against parsed integers.
   */
  class FmVoucherPrintEnum {
    
    /**选择了打印科目编码*/
    static final int ISPRINTACCOUNTCODE_YES = 1;
    
    /**未选择打印科目编码*/
    static final int ISPRINTACCOUNTCODE_NO = 0;

    /**“打印科目”列 配置为打印末级科目*/
    static final String ACCOUNTDISP_END = "End";
    
    /**“打印科目”列 配置为起始级和末级*/
    static final String ACCOUNTDISP_BEGINANDEND = "begingAndEnd";
    
    /**“打印科目”列 配置为打印整个科目路径*/
    static final String ACCOUNTDISP_ALL = "All";
    
    /**“字段助印”在科目列显示*/
    static final String ACCOUNT = "Account";
    
    /**“字段助印”在摘要列显示*/
    static final String DIGEST = "Digest";
    
    /**打印表格最小行数设置为pagerowcount*/
    static final int ADDEMPTYROW_YES = 1;
    
    /**打印表格最小行数设置为0*/
    static final int ADDEMPTYROW_NO = 0;
    
    /**
     * Print mode values; printmodel is handed to ReportOptions.setPrintMode as a raw integer.
     */
    static final int PRINTMODEL_COMMON = 0;
    
    static final int PRINTMODEL_OVER = 1;
  }
  
  /**
   * Injection setters for the services used along the print path.
   */
  public void setCaService(ICaService caService) {
    this.caService = caService;
  }
  public void setDictionaryService(IDictionaryService dictionaryService) {
    this.dictionaryService = dictionaryService;
  }
  public void setFmAccountService(IFmAccountService fmAccountService) {
    this.fmAccountService = fmAccountService;
  }
  public void setFmAcctSysTypeService(
      IFmAccountSystemTypeService fmAcctSysTypeService) {
    this.fmAcctSysTypeService = fmAcctSysTypeService;
  }
  public void setFmVchService(IFmVoucherBaseService fmVchService) {
    this.fmVchService = fmVchService;
  }
  public void setGlService4FM(IGLService4FM glService4FM) {
    this.glService4FM = glService4FM;
  }
  public void setRptEnvironmentBPO(IRptEnvironmentBPO rptEnvironmentBPO) {
    this.rptEnvironmentBPO = rptEnvironmentBPO;
  }
  
    /**
     * Prints every character of the sample except the last, so "1,1.1." yields "tmp=1,1.1".
     */
    public static void main(String[] args) {
	    String sample = "1,1.1.";
	    int len = sample.length();
	    String tmp = "";
	    for(int i = 0; i< len - 1; i++){
	      tmp = new StringBuffer(String.valueOf(tmp)).append(sample.charAt(i)).toString();
	    }
	    System.out.println(new StringBuffer("tmp=").append(tmp).toString());
  }
}
