/*
 * Builds the comma-separated text export for a list of PayClearDTO clearing records and their
 * PayVouDTO detail lines. buildVoucher writes one total row for the whole batch, then a header row
 * and its detail rows for each record. Field values come from the dictionary service, system-set
 * parameters and the DAOs. The file name is either the batch name already stored on the records or
 * a new name whose serial number is tracked per day and type through ExportDAO. saveExportTag and
 * saveExportFileName write export results back to t_payclear, and the services and DAOs must be
 * injected through the setters before any export runs.
 */
package gov.calridor.fasp.ifmis.bcommon.system.exp.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.DataHelp;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayVouDTO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dao.PlanDAO;
import gov.calridor.fasp.ifmis.bcommon.system.exp.dao.ExportDAO;
import gov.calridor.fasp.ifmis.bcommon.system.exp.dto.ExportDto;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.pay.bank.Dto.PayClearDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.DateUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The service and DAO fields below stay null until their setters are called, and every export path
 * dereferences them.
 */
public class SortedExportBo extends VouBO {
	
	/**
	 * Used only for info-level notes about missing parameters or codes; the export continues after
	 * logging.
	 */
	private final static Log log = LogFactory.getLog(SortedExportBo.class);
	private IDictionaryService dicService = null;
	private IPaService paService = null;
	private ISystemSetService systemSetService;
	private PlanDAO planDAO = null;
	private ExportDAO exportDAO = null;
	
	private VouDAO vouDAO=null;
	
	private static String directVoucher="25";//直接支付凭证
	private static String directVoucherRefundment="26";//直接支付退款凭证
	private static String accreditVoucher="27";//授权支付凭证
	private static String accreditVoucherRefundment="28";//授权支付退款凭证
	/**
	 * Shared by all instances: it maps a voucher-type code to the two-digit transaction type used
	 * in generated file names. Codes absent from the map fall to the special handling in
	 * getExportType.
	 */
	private static Map SystemVoucherCodeMap=new HashMap();//系统中存在的凭证类型
	static {
		// Two codes map to type 25 and three codes map to type 27, so a file name cannot tell
		// those source codes apart.
		SystemVoucherCodeMap.put("3002",directVoucher);
		SystemVoucherCodeMap.put("3013",directVoucher);
		SystemVoucherCodeMap.put("3004",directVoucherRefundment);
		SystemVoucherCodeMap.put("3003",accreditVoucher);
		SystemVoucherCodeMap.put("3005",accreditVoucherRefundment);
		SystemVoucherCodeMap.put("3012",accreditVoucher);
		SystemVoucherCodeMap.put("5008",accreditVoucher);
	}
	
	
	public IDictionaryService getDicService() {
		return dicService;
	}
	
	public IPaService getPaService() {
		return paService;
	}
	
	public ISystemSetService getSystemSetService() {
		return systemSetService;
	}
	
	public VouDAO getVouDAO() {
		return vouDAO;
	}

	public void setVouDAO(VouDAO vouDAO) {
		this.vouDAO = vouDAO;
	}
	
	public PlanDAO getPlanDAO() {
		return planDAO;
	}
	
	public ExportDAO getExportDAO() {
		return exportDAO;
	}
	
	public void setExportDAO(ExportDAO exportDAO) {
		this.exportDAO = exportDAO;
	}
	
	public void setPlanDAO(PlanDAO planDAO) {
		this.planDAO = planDAO;
	}
	public void setSystemSetService(ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}
	/**
	 * 解析按列条件配置的系统参数
	 * List结构如下：[
	 * { "paramdata" -> "参数value", 
	 * 	 "colMap" ->Map{"列code" -> Map{itemid -> itemid} , ...} 
	 * },
	 * ...]
	 * @param paramCode
	 * @return
	 * @throws AppException 
	 */
	private List getSystemSetByCode(String paramCode) throws AppException {
		// Parses a rule-style parameter of the form "col:prefix,col:prefix-value;...". For example
		// "element07:01-X" yields one entry with paramdata "X" and colMap {"element07" -> itemids
		// of every element whose code starts with "01"}. A null or empty parameter returns null.
		if (null == paramCode || "".equals(paramCode)) {
			return null;
		}
		String[] parseSr = paramCode.split(";");
		List returnList = new ArrayList();
		for (int i = 0; i < parseSr.length; i++) {
			String srValue = parseSr[i];
			// Empty segments, for example from a trailing ";", are skipped rather than producing
			// an empty rule.
			if (null == srValue || "".equals(srValue)) {
				continue;
			}
			// A segment with no "-" leaves values with one element, so reading values[1] throws
			// ArrayIndexOutOfBoundsException.
			String [] values = srValue.split("-");
			String colStr =values[0];
			String gatherStr = values[1];
			HashMap gatherMap = new HashMap();
			String[] colArr = colStr.split(",");
			HashMap colMap = new HashMap();
			for (int j = 0; j < colArr.length; j++) {
				String colTemp = colArr[j];
				String[] colTempArr = colTemp.split(":");
				// Columns are always resolved against T_PAYCLEAR, and each column's source element
				// supplies the code list that is prefix-matched.
				ColumnDTO columnDTO = dicService.findColumnByColumnCode("T_PAYCLEAR", colTempArr[0]);
				List elementList = dicService.findElementCodeByElement(columnDTO.getSourceelement(), "code like '"+colTempArr[1]+"%'");
				HashMap tempMap = new HashMap();
				for (int k = 0; k < elementList.size(); k++) {
					Map map = (Map) elementList.get(k);
					// Itemids are stored as both key and value, so callers only need containsKey
					// to test membership.
					tempMap.put(map.get("itemid"), map.get("itemid"));
				}
				colMap.put(colTempArr[0], tempMap);
			}
			gatherMap.put("paramdata", gatherStr);
			gatherMap.put("colMap", colMap);
			returnList.add(gatherMap);
		}
		return returnList;
	}
	/**
	 * 返回生成零余额导出到人行文件内容
	 * @param mainlist
	 * @return
	 * @throws AppException 
	 */
	public ExportDto buildVoucher(List mainlist) throws AppException {
		
		// Every record is assumed to share the voucher type of the first detail of the first
		// record; an empty list, or a first record with no details, throws
		// IndexOutOfBoundsException.
		ExportDto exportDto=new ExportDto();
		StringBuffer alltext=new StringBuffer();
		PayClearDTO payClearDTO = (PayClearDTO) mainlist.get(0);
		PayVouDTO payVouDTO = (PayVouDTO) payClearDTO.getDetails().get(0);
		String vchtypeid = String.valueOf(payVouDTO.getVchtypeid());
		VoucherTypeDTO voucherTypeDTO = paService.findVchTypeByID(vchtypeid);
		String vchcode=voucherTypeDTO.getVchcode();
		
		// The type is resolved here, before the code check below, and is only used if a new file
		// name has to be generated.
		String type = getExportType(vchcode, 0);
		// Only codes 3002, 3003 and 5008 (normal) and 3004 and 3005 (refund) are exported. Any
		// other code, including the mapped 3012 and 3013, raises an AppException.
		if(vchcode.equals("3002")||vchcode.equals("3003")|| vchcode.equals("5008")){
			appendTotalRow(alltext, mainlist,vchcode);//追加总额信息
		} else if (vchcode.equals("3004") || vchcode.equals("3005")) {
			appendRefundTotalRow(alltext,mainlist,vchcode);
		} else {
			throw new AppException("0","\u5355\u636e\u7684\u4ea4\u6613\u51ed\u8bc1\u9519\u8bef");
		}
		for (int j = 0; j < mainlist.size(); j++) {
			StringBuffer bodyText=new StringBuffer();
			StringBuffer headText=new StringBuffer();
			PayClearDTO mainDTO = (PayClearDTO) mainlist.get(j);
			// The sequence number is the 1-based position zero-padded to eight digits, so position
			// 1 gives "00000001" and position 123 gives "00000123". Beyond 99999999 an
			// AppException is thrown.
			int sqnum=j+1;
			String strsqnum="";
			if(sqnum<10){
				strsqnum="0000000"+String.valueOf(sqnum);
			}else if(sqnum<=99){
				strsqnum="000000"+String.valueOf(sqnum);
			}else if(sqnum>99&&sqnum<=999){
				strsqnum="00000"+String.valueOf(sqnum);
			}else if(sqnum>999&&sqnum<=9999){
				strsqnum="0000"+String.valueOf(sqnum);
			}else if(sqnum>9999&&sqnum<=99999){
				strsqnum="000"+String.valueOf(sqnum);
			}else if(sqnum>99999&&sqnum<=999999){
				strsqnum="00"+String.valueOf(sqnum);
			}else if(sqnum>999999&&sqnum<=9999999){
				strsqnum="0"+String.valueOf(sqnum);
			}else if(sqnum>9999999&&sqnum<=99999999){
				strsqnum=String.valueOf(sqnum);
			}else{
				throw new AppException("0","\u4e00\u6b21\u5bfc\u51fa\u4e0d\u80fd\u8d85\u8fc799999999\u6761\u5355\u636e\uff01","\u4e00\u6b21\u5bfc\u51fa\u4e0d\u80fd\u8d85\u8fc799999999\u6761\u5355\u636e\uff01");
			}
			List details = mainDTO.getDetails();
			if(vchcode.equals("3002")||vchcode.equals("3003")|| vchcode.equals("5008")){
				getNormalMainText(mainDTO, headText, strsqnum);
			} else if (vchcode.equals("3004") || vchcode.equals("3005")) {
				getRefundMainText(mainDTO, headText, strsqnum);
			} else {
				throw new AppException("0","\u5355\u636e\u7684\u4ea4\u6613\u51ed\u8bc1\u9519\u8bef");
			}
			
			// Detail rows are built in a separate buffer and appended after the header, so each
			// record appears as its header line followed by its detail lines.
			getDetailText(details,bodyText);
			
			headText.append(bodyText);
			alltext.append(headText);
		}
		// The batch file name stored in inditext14 on earlier exports is reused when every record
		// carries the same one.
		String fristfilename = ((PayClearDTO) mainlist.get(0)).getInditext14(); //把第一条额度的批次文件名，暂时作为文件名
		String filenameString = "";
		filenameString = checkFilename(mainlist, filenameString, fristfilename);
		
		// Because equal is fixed at true, the branch depends only on whether checkFilename
		// returned a non-empty name.
		boolean equal = true;
		if (equal && (filenameString != null && !filenameString.equals(""))) {
			exportDto.setFilename(fristfilename);
		} else {
			exportDto.setFilename(getBankExportFileName(type));	
		}
		
		exportDto.setFileContent(alltext.toString());
		return exportDto;
	}
	
	/**
	 * Returns the shared batch name when all records agree, or an empty string when the first
	 * record has none. A single record returns its own name, which may be null, and buildVoucher
	 * then generates a new name. If the first name is non-empty but another record's is null or a
	 * different non-empty value, an AppException is thrown. For example, names "A","A" return "A",
	 * and "A","B" throw.
	 */
	public String checkFilename (List mainlist, String filenameString, String fristfilename) throws AppException{
		if (mainlist.size() == 1) {
			filenameString = fristfilename;
		}
		for (int k = 1 ; k < mainlist.size(); k++) {
			String inditext14 = ((PayClearDTO) mainlist.get(k)).getInditext14();
			// The first record has no name while a later record has one.
			if (fristfilename == null && (inditext14 != null && !inditext14.equals(""))) {
				throw new AppException("0", "\u4e0d\u80fd\u5bfc\u51fa\u6587\u4ef6\uff0c\u8bf7\u786e\u5b9a\u9009\u4e2d\u7684\u5355\u636e\u4e2d\u5bfc\u51fa\u6279\u6b21\u6587\u4ef6\u540d\u662f\u5426\u4e00\u81f4\u3002");
			}
			// The first record has a name while a later record has none.
			if (fristfilename != null && !fristfilename.equals("") && inditext14 == null) {
				throw new AppException("0", "\u4e0d\u80fd\u5bfc\u51fa\u6587\u4ef6\uff0c\u8bf7\u786e\u5b9a\u9009\u4e2d\u7684\u5355\u636e\u4e2d\u5bfc\u51fa\u6279\u6b21\u6587\u4ef6\u540d\u662f\u5426\u4e00\u81f4\u3002");
			}
			if (fristfilename == null && fristfilename == null) {
				filenameString = "";
			} else if (fristfilename != null && !fristfilename.equals("") && 
					inditext14 != null && !inditext14.equals("") && fristfilename.equals(inditext14)) {
				filenameString = fristfilename;
			} else if (fristfilename != null && !fristfilename.equals("") && 
					inditext14 != null && !inditext14.equals("") && !fristfilename.equals(inditext14)) {
				throw new AppException("0", "\u4e0d\u80fd\u5bfc\u51fa\u6587\u4ef6\uff0c\u8bf7\u786e\u5b9a\u9009\u4e2d\u7684\u5355\u636e\u4e2d\u5bfc\u51fa\u6279\u6b21\u6587\u4ef6\u540d\u662f\u5426\u4e00\u81f4\u3002");
			}
		}
		return filenameString;
	}
	
	/**
	 * 追加总额信息
	 * @param buf
	 * @param mainList
	 * @param vchcode
	 * @return
	 * @throws AppException
	 */
	private StringBuffer appendTotalRow(StringBuffer buf, List mainList,String vchcode) throws AppException {
		// The row fields are, in order: collecting-bank code, area code, treasury code, current
		// date, serial id, record count, total amount, a fixed "1", and a 0/1 payment-kind flag,
		// ending with a comma and CRLF.
		boolean equal = true;
			for (int slength = 0; slength < mainList.size(); slength++) {
				PayClearDTO payClearDTO1 = (PayClearDTO) mainList.get(0);
				PayClearDTO payClearDTO2 = (PayClearDTO) mainList.get(slength);
				// equal becomes false only when some record has element07 equal to 0 while the
				// first record's element07 is non-zero; other mismatches still use the first
				// record's bank.
				if (payClearDTO2.getElement07()==0&&payClearDTO1.getElement07() != payClearDTO2.getElement07()) {
					equal=false;
				}
			}
			if(equal){
			List GatTogetherBank = dicService.findElementCodeByElement("BANK", new StringBuffer().append("itemid=").append(((PayClearDTO)mainList.get(0)).getElement07()).toString());
			//为了兼容老系统中归集银行为空的单据，查不到归集银行时只输出逗号
			if(GatTogetherBank!=null&&GatTogetherBank.size()!=0){
				String element07 = ((Map) GatTogetherBank.get(0)).get("isbncode").toString();
				// Commas are stripped from each looked-up value so it cannot split into extra
				// fields in the comma-separated row.
				buf.append(element07.replaceAll(",", "")).append(",");
			}else{
				buf.append(",");
				System.out.println("\u5f52\u96c6\u94f6\u884cElement07 \u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\u6570\u636e\u7684\u6709\u6548\u6027\u8d28\u3002");
			}
			}else{
				buf.append(",");
			}
		// A missing parameter record or empty paramdata writes an empty field instead of failing.
		SystemSetDTO admareacode = this.systemSetService.findSystemSetByCode("pay_3008_admareacode");
		if( admareacode != null && !admareacode.getParamdata().equals("") ){
			buf.append(admareacode.getParamdata().replaceAll(",", "")).append(",");
		} else {
			buf.append(",");
		}
		//国库代码
		String countrybursecode = this.systemSetService.findSystemSetByCode("countrybursecode").getParamdata();
		if (countrybursecode.indexOf("-") >= 0) {
			List countryburseList = this.getSystemSetByCode(countrybursecode);
			boolean matched = false;
			// Rules are tried in order against the first record only. The first rule whose every
			// column value is in its allowed itemid set supplies the code; if no rule matches, the
			// field is left empty.
			for (int i = 0; i < countryburseList.size(); i++) {
				HashMap map = (HashMap) countryburseList.get(i);
				boolean checkFlag = true;
				HashMap colMap = (HashMap) map.get("colMap");
				Iterator colIt = colMap.keySet().iterator();
				while (colIt.hasNext()) {
					String colStr = (String) colIt.next();
					HashMap valueMap = (HashMap) colMap.get(colStr);
					String colValue = DTOUtil.getString(mainList.get(0), colStr);

					if (!valueMap.containsKey(colValue)) {//只需要看是否包含key
						checkFlag = false;
						break;
					}
				}
				if (checkFlag) {
					buf.append(((String)map.get("paramdata")).replaceAll(",", "")).append(",");
					matched = true;
					break;
				}
			}
			if (!matched) {
				buf.append(",");
			}
		} else {
			buf.append(countrybursecode.replaceAll(",", "")).append(",");
		}
		buf.append(DataHelp.getCurrentDate()).append(",");
		// The serial id is the next t_payvch sequence value plus 30000000, so each call consumes
		// one sequence value.
		buf.append(planDAO.getSequence("t_payvch")+30000000).append(",");
		buf.append(mainList.size()).append(",");
		
		//总额
		BigDecimal totalAmt = new BigDecimal("0.00");
		for (int j = 0; j < mainList.size(); j++) {
			PayClearDTO payClearDTO = (PayClearDTO) mainList.get(j);
			totalAmt=totalAmt.add(payClearDTO.getAmt());
		}
		
		// round formats the sum with two decimals, so a total of 12.345 is written as "12.35".
		buf.append(round(totalAmt,2)).append(",");
		
		buf.append("1").append(",");
		// 3002 writes 0, while 3003 and 5008 write 1.
		if(vchcode.equals("3002")){
			buf.append("0");
		}else if(vchcode.equals("3003")|| vchcode.equals("5008")){
			buf.append("1");
		}else{
			buf.append("");
		}
		buf.append(",").append("\r\n");
		return buf;
	}
	
	
	/**
	 * Writes the same fields as appendTotalRow, except that the area code and treasury code come
	 * before the collecting-bank code. The final flag is 0 for 3004 and 1 for 3005.
	 */
	private StringBuffer appendRefundTotalRow(StringBuffer buf, List mainList,String vchcode) throws AppException {
		SystemSetDTO admareacode = this.systemSetService.findSystemSetByCode("pay_3008_admareacode");
		if( admareacode != null && !admareacode.getParamdata().equals("") ){
			buf.append(admareacode.getParamdata().replaceAll(",", "")).append(",");
		} else {
			buf.append(",");
		}		
		//国库代码
		String countrybursecode = this.systemSetService.findSystemSetByCode("countrybursecode").getParamdata();
		if (countrybursecode.indexOf("-") >= 0) {
			List countryburseList = this.getSystemSetByCode(countrybursecode);
			boolean matched = false;
			for (int i = 0; i < countryburseList.size(); i++) {
				HashMap map = (HashMap) countryburseList.get(i);
				boolean checkFlag = true;
				HashMap colMap = (HashMap) map.get("colMap");
				Iterator colIt = colMap.keySet().iterator();
				while (colIt.hasNext()) {
					String colStr = (String) colIt.next();
					HashMap valueMap = (HashMap) colMap.get(colStr);
					String colValue = DTOUtil.getString(mainList.get(0), colStr);

					if (!valueMap.containsKey(colValue)) {//只需要看是否包含key
						checkFlag = false;
						break;
					}
				}
				if (checkFlag) {
					buf.append(((String)map.get("paramdata")).replaceAll(",", "")).append(",");
					matched = true;
					break;
				}
			}
			if (!matched) {
				buf.append(",");
			}
		} else {
			// A plain treasury code is written here as it stands, without the comma stripping that
			// the normal total row applies.
			buf.append(countrybursecode).append(",");
		}
		boolean equal = true;
		for (int slength = 0; slength < mainList.size(); slength++) {
			PayClearDTO payClearDTO1 = (PayClearDTO) mainList.get(0);
			PayClearDTO payClearDTO2 = (PayClearDTO) mainList.get(slength);
			if (payClearDTO2.getElement07()==0&&payClearDTO1.getElement07() != payClearDTO2.getElement07()) {
				equal=false;
			}
		}
		if(equal){				
			List GatTogetherBank = dicService.findElementCodeByElement("BANK", new StringBuffer().append("itemid=").append(((PayClearDTO)mainList.get(0)).getElement07()).toString());
			// Old records with no collecting bank get an empty field rather than an exception.
			if(GatTogetherBank!=null&&GatTogetherBank.size()!=0){
				String element07 = ((Map) GatTogetherBank.get(0)).get("isbncode").toString();
				buf.append(element07.replaceAll(",", "")).append(",");
			}else{
				buf.append(",");
			}
		}else{
			buf.append(",");
		}
		buf.append(DataHelp.getCurrentDate()).append(",");
		// This shares the t_payvch sequence with normal exports, so normal and refund files draw
		// serial ids from one counter.
		buf.append(planDAO.getSequence("t_payvch")+30000000).append(",");
		buf.append(mainList.size()).append(",");
		
		//总额
		BigDecimal totalAmt = new BigDecimal("0.00");
		for (int j = 0; j < mainList.size(); j++) {
			PayClearDTO payClearDTO = (PayClearDTO) mainList.get(j);
			totalAmt=totalAmt.add(payClearDTO.getAmt());
		}
		
		buf.append(round(totalAmt,2)).append(",");
		
		buf.append("1").append(",");
		if(vchcode.equals("3004")){
			buf.append("0");
		}else if(vchcode.equals("3005")){
			buf.append("1");
		}else{
			buf.append("");
		}
		buf.append(",").append("\r\n");
		return buf;
	}
	
	/**
	 * 生成主信息的文本
	 * @param mainDTO
	 * @param headText
	 * @param mainsq
	 * @return
	 * @throws AppException 
	 */
	private StringBuffer getNormalMainText( PayClearDTO mainDTO,StringBuffer headText,String mainsq) throws AppException{
		// Writes one header line for a normal record: sequence number, bill code, create time,
		// payer account, payer name, empty bank number, payee account, payee name, empty id
		// fields, payee bank code, empty related bill, fund type, 0, fiscal year, amount, and
		// detail count.
		List details = mainDTO.getDetails();
		int size = details.size();
		headText.append(mainsq).append(",");//顺序号
		headText.append(mainDTO.getBillcode().replaceAll(",", "")).append(",");//申请汇总ID无
		headText.append(mainDTO.getCreatetime()).append(",");//申请汇总日期
		//付款账号
		String gatheringbankacctcode = this.systemSetService.findSystemSetByCode("gatheringbankacctcode").getParamdata();
		if (gatheringbankacctcode.indexOf("-") >= 0) {
			List gatheringbankacctList = this
					.getSystemSetByCode(gatheringbankacctcode);
			boolean matched = false;
			for (int i = 0; i < gatheringbankacctList.size(); i++) {
				HashMap map = (HashMap) gatheringbankacctList.get(i);
				boolean checkFlag = true;
				HashMap colMap = (HashMap) map.get("colMap");
				Iterator colIt = colMap.keySet().iterator();
				while (colIt.hasNext()) {
					String colStr = (String) colIt.next();
					HashMap valueMap = (HashMap) colMap.get(colStr);
					String colValue = DTOUtil.getString(mainDTO, colStr);

					if (!valueMap.containsKey(colValue)) {// 只需要看是否包含key
						checkFlag = false;
						break;
					}
				}
				if (checkFlag) {
					headText.append(((String) map.get("paramdata")).replaceAll(
                            ",", "")).append(",");
					matched = true;
					break;
				}
			}
			if (!matched) {
				headText.append(",");
			}
		} else {
			headText.append(gatheringbankacctcode.replaceAll(",", "")).append(
                    ",");
		}
		
		if(null == mainDTO.getPaymentbankacctname()){	
			headText.append(",");//付款账户名称
		} else {
			headText.append(mainDTO.getPaymentbankacctname()).append(",");//付款账户名称
		}
		headText.append(",");//付款账户开户行行号
		if(mainDTO.getGatheringbankacctcode()!= null){
			headText.append(mainDTO.getGatheringbankacctcode()).append(",");//收款账号
		}else{
			headText.append(",");//收款账号
		}
		
		if(null==mainDTO.getGatheringbankacctname()){	
			headText.append(",");//收款账户名称
		} else {
			headText.append(mainDTO.getGatheringbankacctname()).append(",");//收款账户名称
		}
		headText.append(",");//证件类别；证件号码；行别；联行号；开户地区
		// Unlike the total row, this lookup has no empty check, so a record whose element07
		// matches no BANK element makes get(0) throw.
		List GatTogetherBank = dicService.findElementCodeByElement("BANK", new StringBuffer().append("itemid=").append(mainDTO.getElement07()).toString());
		String element07 = ((Map) GatTogetherBank.get(0)).get("isbncode").toString();//收款人银行代码
		headText.append(element07.replaceAll(",", "")).append(",");//收款人银行行号
		headText.append(",");//关联提单号
		List fundTypeList = dicService.findElementCodeByElement("FUNDTYPE", new StringBuffer().append("itemid=").append(mainDTO.getFundtype()).toString());//资金类型
		//只导出第一个类型中对应的编码
		String fundTypeCode = ((Map) fundTypeList.get(0)).get("isbncode").toString();
		// Only the first character of the fund type's isbncode is exported; an empty isbncode
		// would make substring throw.
		headText.append(fundTypeCode.substring(0, 1)).append(",");//资金类型
		headText.append(0).append(",");//后续资金业务类型
		
		String faspDate = this.systemSetService.findSystemSetByCode("acctyear").getParamdata();//从系统当前参数 “财政年度”里面读取取数据
		// The fiscal year is accepted only when it is exactly four characters; otherwise the field
		// is left empty and a note is logged.
		if (faspDate != null && faspDate.length()==4) {
			headText.append(faspDate).append(",");//业务年度
		} else {
			headText.append(",");
			log.info("\u8d22\u653f\u5e74\u5ea6\u7cfb\u7edf\u53c2\u6570\u9519\u8bef");
		}
		
		headText.append(round(mainDTO.getAmt() == null ? mainDTO.getAmt() : mainDTO
				.getAmt(), 2)).append(",");//申请金额
		// The detail count written here must agree with the number of lines getDetailText later
		// appends under this header.
		headText.append(size).append(",");//子项数
		
		headText.append("\r\n");
		
		return headText;
	}
	
	/**
	 * 生成退款主信息的文本
	 * @param mainDTO
	 * @param headText
	 * @param mainsq
	 * @return
	 * @throws AppException 
	 */
	private StringBuffer getRefundMainText( PayClearDTO mainDTO,StringBuffer headText,String mainsq) throws AppException{
		// Writes a refund header in which the account and name fields come from the original
		// clearing record that this refund reverses, while the fund type, year and amount come
		// from the refund record itself.
		List detailsList = mainDTO.getDetails();
		List oldClearVoucherList=exportDAO.queryoldClearVoucherIdByNewClearVoucherId(mainDTO.getBillid());
		// A refund without a traceable original record cannot be exported; the whole batch fails
		// with an AppException.
		if(oldClearVoucherList.size()<1){
			throw new AppException("0","\u67e5\u627e\u539f\u51ed\u8bc1\u7684\u5212\u6b3e\u5355\u636e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u6570\u636e\u3002");
		}
		PayClearDTO oldmainDto=(PayClearDTO)oldClearVoucherList.get(0);
		
		int size = detailsList.size();
		headText.append(mainsq).append(",");//顺序号
		headText.append(mainDTO.getBillcode()).append(",");//申请汇总ID无
		headText.append(mainDTO.getCreatetime()).append(",");//申请汇总日期
		headText.append(",");//原申请汇总id
		headText.append(",");//原申请汇总日期
		// The original record's bill code and create time fill the original-order fields, while
		// the two original summary fields before them stay empty.
		headText.append(oldmainDto.getBillcode()).append(",");//原支付令编号
		headText.append(oldmainDto.getCreatetime()).append(",");//原支付令创建日期
		String gatheringbankacctcode = this.systemSetService.findSystemSetByCode("gatheringbankacctcode").getParamdata();
		if (gatheringbankacctcode.indexOf("-") >= 0) {
			List gatheringbankacctList = this
					.getSystemSetByCode(gatheringbankacctcode);
			boolean matched = false;
			for (int i = 0; i < gatheringbankacctList.size(); i++) {
				HashMap map = (HashMap) gatheringbankacctList.get(i);
				boolean checkFlag = true;
				HashMap colMap = (HashMap) map.get("colMap");
				Iterator colIt = colMap.keySet().iterator();
				while (colIt.hasNext()) {
					String colStr = (String) colIt.next();
					HashMap valueMap = (HashMap) colMap.get(colStr);
					// Rules are matched against the original record, so the payer account follows
					// the original payment's attributes.
					String colValue = DTOUtil.getString(oldmainDto, colStr);

					if (!valueMap.containsKey(colValue)) {// 只需要看是否包含key
						checkFlag = false;
						break;
					}
				}
				if (checkFlag) {
					headText.append(((String) map.get("paramdata")).replaceAll(
                            ",", "")).append(",");
					matched = true;
					break;
				}
			}
			if (!matched) {
				headText.append(",");
			}
		} else {
			headText.append(gatheringbankacctcode.replaceAll(",", "")).append(
                    ",");
		}
		if(null==oldmainDto.getPaymentbankacctname()){	
			headText.append(",");//付款账户名称
		} else {
			headText.append(oldmainDto.getPaymentbankacctname()).append(",");//付款账户名称
		}
					
		if(oldmainDto.getGatheringbankacctcode()!=null){
			headText.append(oldmainDto.getGatheringbankacctcode()).append(",");//收款账号
		}else{
			headText.append(",");//收款账号
		}
		
			
		if(null==oldmainDto.getGatheringbankacctname()){	
			headText.append(",");//收款账户名称
		} else {
			headText.append(oldmainDto.getGatheringbankacctname()).append(",");//收款账户名称
		}
		// Four empty placeholder fields follow here to keep the refund layout's column positions.
		headText.append(",");//证件类别；证件号码；行别；联行号；开户地区
		headText.append(",");//关联提单号
		headText.append(",");//关联提单日期
		headText.append(",");//关联提单编号
		List fundTypeList = dicService.findElementCodeByElement("FUNDTYPE", new StringBuffer().append("itemid=").append(mainDTO.getFundtype()).toString());//资金类型
		//只导出第一个类型中对应的编码
		String fundTypeCode = ((Map) fundTypeList.get(0)).get("isbncode").toString();
		headText.append(fundTypeCode.substring(0, 1)).append(",");//资金类型
		headText.append(0).append(",");//后续资金业务类型
		
		String faspDate = this.systemSetService.findSystemSetByCode("acctyear").getParamdata();//从系统当前参数 “财政年度”里面读取取数据
		if (faspDate != null && faspDate.length()==4) {
			headText.append(faspDate).append(",");//业务年度
		} else {
			headText.append(",");
			log.info("\u8d22\u653f\u5e74\u5ea6\u7cfb\u7edf\u53c2\u6570\u9519\u8bef");
		}
		
		headText.append(round(mainDTO.getAmt() == null ? mainDTO.getAmt() : mainDTO
				.getAmt(), 2)).append(",");//申请金额
		headText.append(size).append(",");//子项数
		
		headText.append("\r\n");
		
		return headText;
	}


	

	/**
	 * Appends one line per detail: a 1-based row number, agency code, function code, an empty
	 * economic-classification field, amount, and a trailing 1. The last line omits the comma after
	 * that 1.
	 */
	private StringBuffer getDetailText(List details,StringBuffer bodyText) throws AppException{
		for (int i = 0; i < details.size(); i++) {
			PayVouDTO payVouDTO = (PayVouDTO) details.get(i);
			// The check runs before the 501st line is written, so at most 500 details are
			// accepted; a 501st raises an AppException that aborts the export.
			if(i >= 500)
				throw new AppException("0","\u660e\u7ec6\u6761\u6570\u4e0d\u80fd\u5927\u4e8e500\u6761");
			bodyText.append(new StringBuffer().append(i+1).append("").toString()).append(",");

			// The bank mapping is re-queried for every detail line.
			HashMap cg=getPayBankConfig();
			// findElementInfo must return an agency; a null result would throw on getCode below.
			CommonElementDTO bdgagency = dicService.findElementInfo("AGENCY", payVouDTO.getBdgagency());
			if(cg.size()>0 && null!=cg){
				// An agency code listed as an incode in the mapping is replaced by its outcode,
				// and any other agency code is written unchanged.
				if(cg.containsKey(bdgagency.getCode())){
					bodyText.append(cg.get(bdgagency.getCode())).append(",");
				}else{
					bodyText.append(bdgagency.getCode()).append(",");
				}
			}else{
				bodyText.append(bdgagency.getCode()).append(",");//预算单位
			}
			CommonElementDTO expfunc = dicService.findElementInfo("FUNC", payVouDTO.getExpfunc());
			// A missing function classification logs a note and writes an empty field instead of
			// failing.
			if(null == expfunc){
				log.info("\u652f\u51fa\u529f\u80fd\u5206\u7c7b\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\uff01");
				bodyText.append(",");//支出功能分类
			}else{
				bodyText.append(expfunc.getCode()).append(",");//支出功能分类
			}
			bodyText.append(",");//支出经济分类
			bodyText.append(round(payVouDTO.getAmt() == null ? payVouDTO.getAmt() : payVouDTO
					.getAmt(), 2)).append(",");//申请金额
			if(i==(details.size()-1)){
				bodyText.append(1);
			}else{
				bodyText.append(1).append(",");
			}
			bodyText.append("\r\n");
		}
		return bodyText;
	}
	
	/**
	 * 检查某个预算单位前是否需要跟备注，返回前面需要跟的备注
	 * @param value
	 * @return
	 */
	public HashMap isAddRemarkBeforeBdgagency(String value){
		// Parses the pay_isexpfileagencymark parameter "mark-code1,code2" into {"0" -> mark, "1"
		// -> {code -> code}}. For example, "R-001,002" gives the mark "R" and the agency codes 001
		// and 002. A missing parameter returns null.
		HashMap hm = new HashMap();
		String sysSet=null;
		try {
			// Any exception from the lookup, including a null parameter record, is logged and
			// treated as not configured.
			sysSet = systemSetService.findSystemSetByCode("pay_isexpfileagencymark").getParamdata();
		} catch (Exception e) {
			log.info("\u672a\u914d\u7f6e\u7cfb\u7edf\u53c2\u6570pay_isexpfileagencymark,\u8ba4\u4e3a\u4e0d\u8fdb\u884c\u5904\u7406");
		}
		if(sysSet==null){
			log.info("\u672a\u914d\u7f6e\u7cfb\u7edf\u53c2\u6570pay_isexpfileagencymark,\u8ba4\u4e3a\u4e0d\u8fdb\u884c\u5904\u7406");
			hm=null;
		}else{
			String[] sysSetParts = sysSet.split("-");
			
			HashMap m = new HashMap();
			
			// A value with no "-" makes sysSetParts[1] throw ArrayIndexOutOfBoundsException.
			String[] codes = sysSetParts[1].split(",");
			
			for(int i = 0 ; i < codes.length;i++){
				m.put(codes[i], codes[i]);
			}
			
			hm.put("0", sysSetParts[0]);
			hm.put("1", m);
		}
		return hm;
	}
	/**
	 * 获取导出的类型
	 * @param vchcode
	 * @param signum 导出单据的正负号（在原有的正负号中，主要用于退款单据）
	 * @return
	 */
	private String getExportType(String vchcode,int signum){
		// Mapped codes return their type directly. 3070 returns 25 for a non-negative signum and
		// 26 otherwise, and 3071 returns 27 or 28 the same way. Any other unmapped code returns an
		// empty string.
		String type ="";
		if(SystemVoucherCodeMap.get(vchcode)==null){//处理退款业务
			if(vchcode.equals("3070")){
				if(signum>=0){
					type=SystemVoucherCodeMap.get("3002")+"";
				}else{
					type=SystemVoucherCodeMap.get("3004")+"";
				}
				
			}else if(vchcode.equals("3071")){
				if(signum>=0){
					type=SystemVoucherCodeMap.get("3003")+"";
				}else{
					type=SystemVoucherCodeMap.get("3005")+"";
				}
			}
		}else{
			type=SystemVoucherCodeMap.get(vchcode)+"";
		}
		return type;
	}
	/**
	 * 获取导出文件名
	 * 组成规则为：8位日期+类型字母（zh/zt/sh/st）+流水号+2位交易凭证类型（25表示直接支付凭证，26表示直接支付退款凭证,27授权支付凭证，28授权支付退款凭证）+"0"，扩展名为.txt
	 * @param type
	 * @return
	 * @throws AppException 
	 */
	private String getBankExportFileName(String type) throws AppException{
		// Builds the name as date, two letters, serial number, type and "0", plus ".txt". For
		// example, type "27" with serial "0001" gives yyyyMMdd + "sh0001270.txt". A type outside
		// 25 to 28 gets no letters.
		StringBuffer filename = new StringBuffer();
		
		String date = DateUtil.getCurrentDateStr("yyyyMMdd");

		filename.append(date);
		
		if(type.equals("25")){
			filename.append("zh");
		}else if(type.equals("26")){
			filename.append("zt");
		}else if(type.equals("27")){
			filename.append("sh");
		}else if(type.equals("28")){
			filename.append("st");
		}

		// The serial number is fetched after the date is fixed, so the counter stored for that
		// type is keyed to this same date string.
		filename.append(getNumberByDateAndType(date,type));
		filename.append(type);
		filename.append("0");

		filename.append(".txt");

		return filename.toString();
	}
	/**
	 * 按导出日期和业务类型生成文件名中的流水号
	 * @param nowDate  现在时间的字符串
	 * @param bussionType  业务类型的编码
	 * @return
	 * @throws AppException 
	 */
	private String getNumberByDateAndType(String nowDate,String bussionType) throws AppException{
		// Returns the next serial number for this type today and records it through ExportDAO.
		// Parameter value 1 or 2 uses a simple per-day counter; any other value draws values from
		// the serial-number table within the range from getStartOrEndNo.
		String result;
		SystemSetDTO pay_tbsversionflag = systemSetService.findSystemSetByCode("pay_tbsversionflag");
		if (pay_tbsversionflag.getParamdata().equals("1") || pay_tbsversionflag.getParamdata().equals("2")) {
			List filename=exportDAO.findFileName(bussionType);
			// The first export of a type inserts a counter row starting at 1; later exports update
			// that row.
			if (filename.size()==0){//第一次导出这种类型的文件时，插入一条记录
				insertFilename(bussionType, nowDate,"1");
				result="0001";
			}else{
				Map nameMap=(HashMap)filename.get(0);
				if (nowDate.equals(nameMap.get("exportdate").toString()))//如果存在对应的记录，且导出时间是当前时间
				{		
					int noid=new Integer(nameMap.get("itemid").toString());
					// The stored count is incremented and padded to four digits, so a stored 9
					// becomes "0010" and a stored 123 becomes "0124". Above 9999 an AppException
					// is thrown.
					if ((++noid)<10)//流水号不足4位数的话，前面添“0”填充
					{
						result="000"+String.valueOf(noid);
					}else if (noid<=99){
						result="00"+String.valueOf(noid);
					}else if(noid>99&&noid<=999){
						result="0"+String.valueOf(noid);
					}else if(noid>=999&&noid<=9999){
						result=String.valueOf(noid);
					}else{
						throw new AppException("0","\u4e00\u5929\u5bfc\u51fa\u4e0d\u80fd\u8d85\u8fc79999\u6b21\uff01","\u4e00\u5929\u5bfc\u51fa\u4e0d\u80fd\u8d85\u8fc79999\u6b21\uff01");			 
					}
					updateFilename(bussionType, nowDate, noid+"");
				}else{
					// A counter row from an earlier date is reset to 1 for today.
					updateFilename(bussionType, nowDate,"1");//这里写入数据库
					result="0001";
				}
			}
			//从系统参数pay_3008_bankexpareacode中取一位地区码，替换流水号的首位
			SystemSetDTO pay_3008_bankexpareacode = systemSetService.findSystemSetByCode("pay_3008_bankexpareacode");
			// A one-character area code replaces the leading digit, so "0010" with code "5"
			// becomes "5010". A serial of 1000 or more has no leading zero to replace, and an
			// AppException is thrown.
			if(null != pay_3008_bankexpareacode.getParamdata() && pay_3008_bankexpareacode.getParamdata().length() == 1){
				if(result.substring(0, 1).equals("0")){
					result = pay_3008_bankexpareacode.getParamdata() + result.substring(1) ;
				}else{
					throw new AppException("0", "\u4e00\u5929\u5bfc\u51fa\u4e0d\u80fd\u8d85\u8fc7999\u6b21\uff01");
				}
			}
		}else {	
			List filename=exportDAO.findFileName(bussionType);
			if (filename.size()==0){
				//第一次导出这种类型的文件时，从起始流水号开始，起始流水号不存在就抛异常
				String[] noExtent = this.getStartOrEndNo();
				String startNoid = noExtent[0];
				List noList = this.getNo(startNoid,false);
				if(noList.size() != 1){
					throw new AppException("0", new StringBuffer().append("\u6d41\u6c34\u53f7id\u4e3a\uff1a").append(startNoid).append("\u7684\u503c\u5728\u6d41\u6c34\u53f7\u8868\u4e2d\u4e0d\u5b58\u5728,\u8bf7\u68c0\u67e5\uff01").toString());
				}
				Map noMap =  (HashMap) noList.get(0);
				result = noMap.get("value").toString();
				insertFilename(bussionType, nowDate, startNoid);
			}else{
				Map nameMap=(HashMap)filename.get(0);
				if (nowDate.equals(nameMap.get("exportdate").toString()))//如果存在对应的记录，且导出时间是当前时间
				{		
					int noid=new Integer(nameMap.get("itemid").toString());
					++noid;
					String[] noExtent = this.getStartOrEndNo();
					// Once the next id passes the configured end id, no further export of this
					// type is allowed today.
					if(noid > new Integer(noExtent[1]).intValue()){
						throw new AppException("0", "\u4eca\u5929\u5bfc\u51fa\u7684\u6b21\u6570\u5df2\u8fbe\u5230\u4e86\u80fd\u5bfc\u51fa\u7684\u6700\u5927\u6b21\u6570\uff0c\u4e0d\u80fd\u5728\u8fdb\u884c\u5bfc\u51fa\u64cd\u4f5c\u4e86\uff01");
					}else{
						List noList = this.getNo("" + noid, false);
						if(noList.size() != 1){
							throw new AppException("0", new StringBuffer().append("\u6d41\u6c34\u53f7id\u4e3a\uff1a").append(noid).append("\u7684\u503c\u5728\u6d41\u6c34\u53f7\u8868\u4e2d\u4e0d\u5b58\u5728,\u8bf7\u68c0\u67e5\uff01").toString());
						}else{
							Map noMap = (HashMap) noList.get(0) ;
							result = noMap.get("value").toString();
							updateFilename(bussionType, nowDate, noid + "");
						}
					}
					
				}else{
					//不是当天的记录，从起始流水号重新开始
					String[] noExtent = this.getStartOrEndNo();
					String startNoid = noExtent[0];
					List noList = this.getNo(startNoid,false);
					if(noList.size() != 1){
						throw new AppException("0", new StringBuffer().append("\u6d41\u6c34\u53f7id\u4e3a\uff1a").append(startNoid).append("\u7684\u503c\u5728\u6d41\u6c34\u53f7\u8868\u4e2d\u4e0d\u5b58\u5728,\u8bf7\u68c0\u67e5\uff01").toString());
					}
					Map noMap = (HashMap) noList.get(0);
					result = noMap.get("value").toString();	
					updateFilename(bussionType, nowDate,startNoid + "");//这里写入数据库
				}	
			}
		}
		return result;
	}
	
	//获取流水号的起止范围
	private String[] getStartOrEndNo() throws AppException{
		// Returns {startId, endId}. A parameter of "1" takes the smallest and largest ids in the
		// serial-number table; otherwise the parameter must be "start,end" with both ids present
		// in that table, or an AppException is thrown.
		SystemSetDTO noExtentSystemset =  systemSetService.findSystemSetByCode("pay_filenameitemidarea");
		String noExtent = noExtentSystemset.getParamdata();
		String[] noExtentArray ;
		//参数为1时，取流水号表中的最小和最大流水号作为区间
		if(noExtent.equals("1")){
			// An empty id with isStart true asks findNo for the lowest entry, and with false for
			// the highest; an empty table makes get(0) throw.
			List startNolist = this.getNo("",true);//获取最小的流水号
			Map map1 = (HashMap) startNolist.get(0);
			String startNoid = map1.get("itemid").toString();
			List endNolist = this.getNo("",false);//获取最大的流水号
			Map map2 = (HashMap) endNolist.get(0) ;
			String endNoid = map2.get("itemid").toString();
			noExtentArray = new String[]{startNoid,endNoid};
		}else{
			noExtentArray = noExtent.split(",");
			if(noExtentArray.length != 2){
				throw new AppException("0", "\u6587\u4ef6\u540d\u6d41\u6c34\u53f7\u533a\u95f4\u4e0d\u6b63\u786e,\u8bf7\u68c0\u67e5\uff01");
			}else{
				String startNoid = noExtentArray[0]; 
				String endNoid = noExtentArray[1];
				//起止流水号都必须在流水号表中存在
				List noList = this.getNo(startNoid,false);
				if(noList.size() != 1){
					throw new AppException("0", "\u6587\u4ef6\u540d\u6d41\u6c34\u53f7\u533a\u95f4\u4e0d\u6b63\u786e,\u8bf7\u68c0\u67e5\uff01");
				}else{
					List endNoList = this.getNo(endNoid,false);
					if(endNoList.size() != 1){
						throw new AppException("0", "\u6587\u4ef6\u540d\u6d41\u6c34\u53f7\u533a\u95f4\u4e0d\u6b63\u786e,\u8bf7\u68c0\u67e5\uff01");
					}
				}
			}
		}
		
		return noExtentArray;
	}
	
	/**
	 * 根据流水号id查询流水号记录
	 * @param noid
	 * @param isStart
	 * @return
	 */
	private List getNo(String noid,boolean isStart){
		// With a non-empty id this looks up that single entry, and callers treat any size other
		// than 1 as a missing serial number.
		return exportDAO.findNo(noid,isStart);
	}
	
	private void insertFilename(String type,String exportdate,String noid){
		exportDAO.insertFilename(type,exportdate, noid);
	}
	
	private void updateFilename(String type,String exportdate,String noid){
		exportDAO.updateFilename(type,exportdate, noid);
	}
		
	/**
	 * 导出了之后，在t_payclear中更新导出标志：已导出。在"INDINUMBER1"标记更新，这个对应元素编码表中的编码。
	 * 导出了之后，在t_payclear中更新导出时间：当前系统参数日期读取的日期	    inditext15	
	 * @param billids
	 * @throws AppException 
	 */
	public void saveExportTag(String billids) throws AppException{
		
		// Marks the listed bills as exported by setting indinumber1 to the itemid of code "1" in
		// BANKSORTEXPORTTAG, and inditext15 to the current acctdate parameter, in one update on
		// t_payclear.
		int exporttag = this.dicService.getIDByCode("BANKSORTEXPORTTAG", "1");
		String exporttime = this.systemSetService.findSystemSetByCode("acctdate").getParamdata();
		HashMap hm= new HashMap();
		hm.put("indinumber1", exporttag+"");
		hm.put("inditext15", exporttime);
		String[] columns =new String[]{"indinumber1","inditext15"};
		vouDAO.updateData(columns, hm, CommonTools.buildDataForIN(billids, "billid"), "t_payclear");
	}

	
	/**
	 * 更新导出的文件名称 批次。
	 * @param billids
	 * @param filename
	 * @throws AppException
	 */
	public void saveExportFileName(String billids, String filename) throws AppException{
		// Stores the file name in inditext14. That value is what buildVoucher and checkFilename
		// later read to reuse the same name for a re-export of the same batch.
		HashMap hm= new HashMap();
		hm.put("inditext14", filename);
		String[] columns =new String[]{"inditext14"};
		vouDAO.updateData(columns, hm, CommonTools.buildDataForIN(billids, "billid"), "t_payclear");
	}
	/**
	 * 
	 * 四舍五入算法
	 */
	 private String round(BigDecimal v, int scale) {
	 	// A null value returns "0" rather than "0.00". Output always has two decimals, because the
	 	// format pattern is fixed regardless of scale.
	 	if (scale < 0) {
	 		throw new IllegalArgumentException("The scale must be a positive integer or zero");
	 	}
	 	if(null == v){
	 		return "0";
	 	}
	 	BigDecimal one = new BigDecimal("1");
	 	// Dividing by one with HALF_UP performs the rounding: 2.005 at scale 2 becomes 2.01.
	 	// Passing through double before formatting can lose precision on very large amounts.
	 	double mon = v.divide(one,scale,BigDecimal.ROUND_HALF_UP).doubleValue();
	 	DecimalFormat df = new DecimalFormat("0.00");
	 	return df.format(mon);
	 }
	 /**
	  * Returns the first byte of the string in the platform default encoding, so characters that
	  * encode to several bytes yield a negative value, and an empty string throws.
	  */
	 public static int getAsc(String st) { 
		byte gc[] = st.getBytes(); 
		return gc[0]; 
		} 
		
	 /**
	  * Narrows the int to a 16-bit char, so values above 65535 wrap.
	  */
	 public static char backchar(int backnum) { 
		 return (char)backnum; 
	}
	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}
	public void setPaService(IPaService paService) {
		this.paService = paService;
	}
	
	//银行代码映射配置，从t_paybankmap中读取启用的incode到outcode的映射
	public HashMap getPayBankConfig() throws AppException{
		// Builds the incode-to-outcode map from every t_paybankmap row whose isused equals the
		// itemid of code "1" in isuaeflag. Duplicate incodes keep the last row returned.
		String isUsing=new StringBuffer().append("").append(dicService.getIDByCode("isuaeflag", "1")).toString();
		String sql = new StringBuffer().append("select t.incode,t.outcode from t_paybankmap t where t.isused=").append(isUsing).toString();
		List list=planDAO.executeQuery(sql,null);
		HashMap hm=new HashMap();
		for(int i = 0;i<list.size();i++){
			Map tmp=(HashMap)list.get(i);
			hm.put(tmp.get("incode"),tmp.get("outcode"));
		}
		return hm;
	}
	/**
	 * 临时类型
	 * */
	class Type {
		/**
		 * A plain holder for a type, date and number; none of the methods above create one.
		 */
		private String type ;
		private String date ;
		private String num ;
		
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public String getNum() {
			return num;
		}
		public void setNum(String num) {
			this.num = num;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public Type(String type,String date,String num) {
			this.type = type ;
			this.date = date;
			this.num = num;
		}
		@Override
		public String toString(){
			// Joins the three values with "-", for example "25-d-0001"; null values appear as
			// "null".
			return new StringBuffer().append(type).append("-").append(date).append("-").append(num).toString();
		}
		
	}
	
}
