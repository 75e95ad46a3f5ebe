/*
 * Turns lists of voucher entry objects and ledger record objects into flat text made of
 * self-closing ROW elements. Each object becomes one row, and each non-empty field becomes a
 * name="value" attribute. buildFmVoucherSubDataForUI and buildFmRecordDataForUI each walk their
 * list and open a row with the prefix constant. For every field they call makeColumnNameAndValue,
 * which drops null, empty or "null" values and otherwise escapes the value through
 * appendAttributeValue; checkStrIsNull then appends only non-empty pairs. Rows are joined by a
 * single blank with no enclosing root element, and a null or empty list yields the empty string.
 * The instance holds only constant fields and each call uses its own local buffer, so no state
 * carries over between calls.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;

import java.util.Iterator;
import java.util.List;

/**
 * 封装用户界面显示所需要的数据，组装成字符串
 */
public class FmVoucherDataDForUI {
  private static FmVoucherDataDForUI fmVoucherDataForUI = null;
  /**
   * These five constants build every row: prefix and blank open it, equality and symbol wrap each
   * value as name="value", and suffix plus blank close it, so a row reads <ROW a="1" b="2" />
   * followed by a space.
   */
  private final String prefix = "<ROW";
  private final String suffix = "/>";
  private final String symbol = "\"";
  private final String equality = "=";
  private final String blank = " ";

  /**
  <B>方法简述</B>
  <P>创建一个新的实例或使已有的实例
  */
  public static FmVoucherDataDForUI getInstance(){
    if( fmVoucherDataForUI == null){
      return new FmVoucherDataDForUI();
    }else{
      return fmVoucherDataForUI;
    }
  }
  /**
   * <p>方法简述
   * 创建服务端凭证分录字符串
   * 
   * @param cols
   * @return
   */
  public String buildFmVoucherSubDataForUI(List cols){
    // A null or empty list returns "" rather than null, so the caller always gets a String back.
    String voucherSubStr = "";
    StringBuffer strBuffer = null;
    if(cols == null || cols.isEmpty()){
      return voucherSubStr;
    }
    // The 100000 is only the buffer's starting capacity; StringBuffer grows past it when the rows
    // need more room.
    strBuffer = new StringBuffer(100000);
    VoucherSubDTO sub = null;
    String strSub = null;
    String reValue = null;
    for(Iterator it = cols.iterator(); it.hasNext();){
      // Every element must be a VoucherSubDTO, or the cast throws ClassCastException and the
      // method returns no text at all.
      sub = (VoucherSubDTO)it.next();
      strSub = null;
      strBuffer.append(this.prefix).append(this.blank);
      // String.valueOf turns a null object into the text "null", which makeColumnNameAndValue
      // treats like an empty value, so unset fields leave no attribute. Example: an entry with
      // vchid 12, acctseq 3 and every other field rendering as null or empty yields <ROW
      // vchid="12" acctseq="3" /> and a trailing blank.
      strSub = makeColumnNameAndValue("vchid", String.valueOf(sub.getVchid()));
      checkStrIsNull(strBuffer, strSub);
      strSub = makeColumnNameAndValue("acctseq", String.valueOf(sub.getAcctseq()));
      checkStrIsNull(strBuffer, strSub);
      strSub = makeColumnNameAndValue("debitamt", String.valueOf(sub.getDebitamt()));
      checkStrIsNull(strBuffer, strSub);
      strSub = makeColumnNameAndValue("creditamt", String.valueOf(sub.getCreditamt()));
      checkStrIsNull(strBuffer, strSub);
      strSub = makeColumnNameAndValue("acctid", String.valueOf(sub.getAcctid()));
      checkStrIsNull(strBuffer, strSub);
      // remark is passed as it is, without String.valueOf; a null remark is caught by the null
      // check in makeColumnNameAndValue.
      strSub = makeColumnNameAndValue("remark", sub.getRemark());
      checkStrIsNull(strBuffer, strSub);
      strSub = makeColumnNameAndValue("dcflag", String.valueOf(sub.getDcflag()));
      checkStrIsNull(strBuffer, strSub);
      // The blank after suffix separates this row from the next one, so a non-empty result always
      // ends with a blank.
      strBuffer.append(this.suffix).append(this.blank);
    }
    reValue = strBuffer.toString();
    return reValue;
  }

  
  /**
   * Writes GLRecordDTO rows in the same format as buildFmVoucherSubDataForUI. The attributes in
   * each row follow the call order below: account segments, then amounts, then control ids, then
   * numbering and summary fields.
   */
  @SuppressWarnings("unchecked")
  public String buildFmRecordDataForUI(List records){
    String recordStr = "";
    StringBuffer strBuffer = null;
    if(records == null || records.isEmpty()){
      return recordStr;
    }
    // The starting capacity is ten times the entry builder's, but it is still only a starting
    // size, and the buffer grows as needed.
    strBuffer = new StringBuffer(1000000);
    GLRecordDTO record = null;
    String strRecord = null;
    String reValue = null;
    for(Iterator it = records.iterator(); it.hasNext();){
      // Every element must be a GLRecordDTO, or the cast throws ClassCastException partway through
      // the list.
      record = (GLRecordDTO)it.next();
      strRecord = null;
      strBuffer.append(this.prefix).append(this.blank);
      /*
       * 账户代码段
       */
      strRecord = makeColumnNameAndValue("account", String.valueOf(record.getAccount()));
      checkStrIsNull(strBuffer, strRecord);//check strRecord is null,or empty String
      
      // As in the entry builder, a null getter result becomes "null" through String.valueOf and is
      // then dropped, so only populated fields appear. A field whose real text is null in any
      // letter case is dropped too.
      strRecord = makeColumnNameAndValue("acctsystype", String.valueOf(record.getAcctsystype()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("admcharge", String.valueOf(record.getAdmcharge()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("agentbank", String.valueOf(record.getAgentbank()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("bdgagency", String.valueOf(record.getBdgagency()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("bdgallow", String.valueOf(record.getBdgallow()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("bdgdocno", String.valueOf(record.getBdgdocno()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("bdglevel", String.valueOf(record.getBdglevel()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("bdgmanagedivision", String.valueOf(record.getBdgmanagedivision()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("bdgversion", String.valueOf(record.getBdgversion()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("bdgyear", String.valueOf(record.getBdgyear()));
      checkStrIsNull(strBuffer, strRecord);
      
      // billcode, remark, digest, billids and objectids go in without String.valueOf, so a null
      // reaches makeColumnNameAndValue directly and is dropped by its null check.
      strRecord = makeColumnNameAndValue("billcode", record.getBillcode());
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("businesstype", String.valueOf(record.getBusinesstype()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("charginginstitution", String.valueOf(record.getCharginginstitution()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("currency", String.valueOf(record.getCurrency()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("departmentdivision", String.valueOf(record.getDepartmentdivision()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element01", String.valueOf(record.getElement01()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element02", String.valueOf(record.getElement02()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element03", String.valueOf(record.getElement03()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element04", String.valueOf(record.getElement04()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element05", String.valueOf(record.getElement05()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element06", String.valueOf(record.getElement06()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element07", String.valueOf(record.getElement07()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element08", String.valueOf(record.getElement08()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element09", String.valueOf(record.getElement09()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element10", String.valueOf(record.getElement10()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element11", String.valueOf(record.getElement11()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element12", String.valueOf(record.getElement12()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element13", String.valueOf(record.getElement13()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element14", String.valueOf(record.getElement14()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element15", String.valueOf(record.getElement15()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element16", String.valueOf(record.getElement16()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element17", String.valueOf(record.getElement17()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element18", String.valueOf(record.getElement18()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element19", String.valueOf(record.getElement19()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("element20", String.valueOf(record.getElement20()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("executemethod", String.valueOf(record.getExecutemethod()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("expeconormic", String.valueOf(record.getExpeconormic()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("expfunc", String.valueOf(record.getExpfunc()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("fundsource", String.valueOf(record.getFundsource()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("fundtype", String.valueOf(record.getFundtype()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("gatheringbankaccount", String.valueOf(record.getGatheringbankaccount()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("income", String.valueOf(record.getIncome()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("incomeexpmanage", String.valueOf(record.getIncomeexpmanage()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("indexlevel", String.valueOf(record.getIndexlevel()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("mainbody", String.valueOf(record.getMainbody()));
      checkStrIsNull(strBuffer, strRecord);

      strRecord = makeColumnNameAndValue("managementtype", String.valueOf(record.getManagementtype()));
      checkStrIsNull(strBuffer, strRecord);

      strRecord = makeColumnNameAndValue("month", String.valueOf(record.getMonth()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("paymentbankaccount", String.valueOf(record.getPaymentbankaccount()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("paytype", String.valueOf(record.getPaytype()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("program", String.valueOf(record.getProgram()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("programtype", String.valueOf(record.getProgramtype()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("proporlevel", String.valueOf(record.getProporlevel()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("settlemode", String.valueOf(record.getSettlemode()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("supplier", String.valueOf(record.getSupplier()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("text1", String.valueOf(record.getText1()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("text2", String.valueOf(record.getText2()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("text3", String.valueOf(record.getText3()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("text4", String.valueOf(record.getText4()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("text5", String.valueOf(record.getText5()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("text6", String.valueOf(record.getText6()));
      // Appending directly gives the same result as checkStrIsNull. makeColumnNameAndValue returns
      // either "" or a finished pair and never null, and appending "" adds nothing.
      strBuffer.append(strRecord);
      
      strRecord = makeColumnNameAndValue("text7", String.valueOf(record.getText7()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("text8", String.valueOf(record.getText8()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("text9", String.valueOf(record.getText9()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("text10", String.valueOf(record.getText10()));
      checkStrIsNull(strBuffer, strRecord);
      /*
       * 金额代码段
       */
      strRecord = makeColumnNameAndValue("cyamt", String.valueOf(record.getCyamt()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("rate", String.valueOf(record.getRate()));
      checkStrIsNull(strBuffer, strRecord);

      strRecord = makeColumnNameAndValue("ratestr", String.valueOf(record.getRatestr()));
      checkStrIsNull(strBuffer, strRecord);

      strRecord = makeColumnNameAndValue("amt", String.valueOf(record.getAmt()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("dc", String.valueOf(record.getDc()));
      checkStrIsNull(strBuffer, strRecord);
      /*
       * 内部控制代码段
       */
      strRecord = makeColumnNameAndValue("coaid", String.valueOf(record.getCoaid()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("ctrlid", String.valueOf(record.getCtrlid()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("ctrltypeid", String.valueOf(record.getCtrltypeid()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("linkctrlid", String.valueOf(record.getLinkctrlid()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("linkaccount", String.valueOf(record.getLinkaccount()));
      checkStrIsNull(strBuffer, strRecord);

      /*
       * 编号、摘要
       */
      strRecord = makeColumnNameAndValue("recid", String.valueOf(record.getRecid()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("acctseq", String.valueOf(record.getAcctseq()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("acctseqsub", String.valueOf(record.getAcctseqsub()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("remark", record.getRemark());
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("digest", record.getDigest());
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("acctyear", String.valueOf(record.getAcctyear()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("term", String.valueOf(record.getTerm()));
      checkStrIsNull(strBuffer, strRecord);
      strRecord = makeColumnNameAndValue("acctdate", String.valueOf(record.getAcctdate()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("vchtypeid", String.valueOf(record.getVchtypeid()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("billid", String.valueOf(record.getBillid()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("vchidsrc", String.valueOf(record.getVchidsrc()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("newctrl", String.valueOf(record.getNewctrl()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("objectid", String.valueOf(record.getObjectid()));
      checkStrIsNull(strBuffer, strRecord);
      
      strRecord = makeColumnNameAndValue("vchid", String.valueOf(record.getVchid()));
      checkStrIsNull(strBuffer, strRecord);

      strRecord = makeColumnNameAndValue("billids", record.getBillids());
      checkStrIsNull(strBuffer, strRecord);
      strRecord = makeColumnNameAndValue("objectids", record.getObjectids());
      checkStrIsNull(strBuffer, strRecord);
      
      // Closes the record row the same way as in the entry builder, with a trailing blank between
      // rows.
      strBuffer.append(this.suffix).append(this.blank);
    }
    reValue = strBuffer.toString();
    return reValue;
  }
  

  /**
   * 检验最终输出字符串是否为空
   * @param strBuffer
   * @param str
   */
  private void checkStrIsNull(StringBuffer strBuffer, String str){
    // Only the empty string is skipped. A null str would make equals throw NullPointerException,
    // but every caller passes a makeColumnNameAndValue result, which is never null.
    if(!str.equals("")){
      strBuffer.append(str);
    }
  }
  /**
   * 拼写数据库字段(名字，值)对，同时检验，并作处理
   * @param name
   * @param value
   * @return
   */
  private String makeColumnNameAndValue(String name, String value){
    // These three checks mean a value of null, "" or any case of "null" such as "NULL" produces no
    // attribute at all, rather than an empty one like name="".
    if(value == null || value.equals("") || value.equalsIgnoreCase("null")){
      return "";
    }
    // Name "remark" with value a<b gives remark="a&lt;b" plus a trailing blank, which keeps
    // consecutive pairs apart.
    StringBuffer strBuffer = new StringBuffer(100);
    // The name is appended unescaped and only the value goes through appendAttributeValue. Every
    // name passed in this class is a fixed lowercase literal that needs no escaping.
    strBuffer.append(name);
    strBuffer.append(this.equality);
    strBuffer.append(this.symbol);
    appendAttributeValue(strBuffer, value);
    strBuffer.append(this.symbol);
    strBuffer.append(this.blank);
    return strBuffer.toString();
  }

  /**
   * 按XML属性值规则转义字符后追加
   * @param strBuffer
   * @param value
   */
  private void appendAttributeValue(StringBuffer strBuffer, String value){
    // Escaping is per character, so an entity already in the input, such as &amp;, becomes
    // &amp;amp;. Both quote kinds are escaped, so the value holds in either quoting style. All
    // other characters, including non-ASCII text, pass unchanged.
    for(int i = 0; i < value.length(); i++){
      char c = value.charAt(i);
      // Example: the value Tom's "A&B" is written as Tom&apos;s &quot;A&amp;B&quot;, so a quote
      // inside the value cannot end the attribute early.
      switch(c){
        case '&': strBuffer.append("&amp;"); break;
        case '<': strBuffer.append("&lt;"); break;
        case '>': strBuffer.append("&gt;"); break;
        case '"': strBuffer.append("&quot;"); break;
        case '\'': strBuffer.append("&apos;"); break;
        default: strBuffer.append(c);
      }
    }
  }
    
}
