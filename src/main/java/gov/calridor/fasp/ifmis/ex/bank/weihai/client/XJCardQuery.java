/*
 * Builds fixed-width request messages for card consumption record queries and card date queries,
 * sends each one over a TCP socket to a bank host, and parses the fixed-width reply into a list of
 * maps. The public query methods validate their inputs through checkSingleParam and assemble a
 * message made of a 6-digit length prefix, a 4-character function code and padded fields. request
 * then runs one connect-send-receive cycle, and createListWithSocket checks the reply's return
 * code and splits it into records for createSingleRecord. Each request opens and closes its own
 * socket, and the public query methods rethrow any failure as an AppException carrying only the
 * original message.
 */
package gov.calridor.fasp.ifmis.ex.bank.weihai.client;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.ex.bank.face.IExCardQuery;
import gov.calridor.fasp.ifmis.ex.bank.util.XJCardUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * The mode constants compared throughout, such as interface_downCardConsumeRecordMode1 and
 * interface_downCardDate1, are inherited from IExCardQuery and pick both the request layout and
 * the reply layout.
 */
public class XJCardQuery implements IExCardQuery{
	// 默认连接超时毫秒数
	private final static int DEFAULT_CONN_TIMEOUT    = 10000;
	// 默认读取超时毫秒数
	private final static int DEFAULT_READ_TIMEOUT    = 10000;
	// 默认字符编码
	private final static String DEFAULT_CHARSETNAME  = "GBK";
	// 默认缓存区大小
	private final static int BUFFSIZE                = 128 * 1000;
	// 远程主机
    private String remoteHost;
    // 远程服务端口
    private int remotePort;
    // 连接超时毫秒数
    private int connectTimeout;
    // 读取超时毫秒数
    private int readTimeout;
    // 字符编码
    private String charSetName;
    // 缓存的java.lang.String类
    static Class stringClass;
	
	/**
	 * Leaves every field at its Java default, because none of the chained constructors run.
	 */
	public XJCardQuery() {
		super();
	}

	/**
	 * @param remoteHost
	 * @param remotePort
	 */
	public XJCardQuery(String remoteHost, int remotePort) {
		this(remoteHost,remotePort,DEFAULT_CONN_TIMEOUT,DEFAULT_READ_TIMEOUT,DEFAULT_CHARSETNAME);
	}

	/**
	 * @param remoteHost
	 * @param remotePort
	 * @param charSetName
	 */
	public XJCardQuery(String remoteHost, int remotePort, String charSetName) {
		this(remoteHost,remotePort,DEFAULT_CONN_TIMEOUT,DEFAULT_READ_TIMEOUT,charSetName);
	}

	/**
	 * @param remoteHost
	 * @param remotePort
	 * @param connectTimeout
	 * @param readTimeout
	 */
	public XJCardQuery(String remoteHost, int remotePort, int connectTimeout,
			int readTimeout) {
		this(remoteHost,remotePort,connectTimeout,readTimeout,DEFAULT_CHARSETNAME);
	}

	/**
	 * @param remoteHost
	 * @param remotePort
	 * @param connectTimeout
	 * @param readTimeout
	 * @param charSetName
	 */
	public XJCardQuery(String remoteHost, int remotePort, int connectTimeout,
			int readTimeout, String charSetName) {
		super();
		this.remoteHost = remoteHost;
		this.remotePort = remotePort;
		// A timeout of zero or below falls back to the 10000 ms default, so 0 or -5 both become
		// 10000, while the charset is stored exactly as passed.
		this.connectTimeout = connectTimeout>0?connectTimeout:DEFAULT_CONN_TIMEOUT;
		this.readTimeout = readTimeout>0?readTimeout:DEFAULT_READ_TIMEOUT;
		this.charSetName = charSetName;
	}
	
	/**
	 * The reply is framed as 6 digits, decoded in the configured charset, that give the byte
	 * length of the rest of the message, followed by that many bytes. The returned string keeps
	 * the header in front of the body. A header that is not numeric makes parseInt throw
	 * NumberFormatException rather than IOException.
	 */
	public String request(String requestMsg)throws IOException{
		Socket socket = new Socket();
		
		try{
			socket.connect(new InetSocketAddress(remoteHost,remotePort), connectTimeout);
			// The read timeout applies to each blocking read, so a silent peer ends the call with
			// a SocketTimeoutException instead of hanging.
			socket.setSoTimeout(readTimeout);
			BufferedInputStream bis = new BufferedInputStream(socket.getInputStream(),BUFFSIZE);
			BufferedOutputStream bos = new BufferedOutputStream(socket.getOutputStream(),BUFFSIZE);
			//报文发送并打印至日志
			bos.write(requestMsg.getBytes(charSetName));
			// Without the flush, a request shorter than the 128000-byte buffer would stay in
			// memory, and the peer would never answer.
			bos.flush();
			XJCardUtil.printLog("发送给["+remoteHost+":"+remotePort+"]的socket报文["+requestMsg+"]");
			
			//接收报文并打印至日志
			byte tmpBuff[] = new byte[6];
			// The header may arrive in pieces; reading stops once all 6 header bytes are in or the
			// connection closes, and fewer is treated as a closed connection.
			int recvLen = IOUtils.read(bis, tmpBuff);
			if (recvLen < 6) {
				throw new IOException("对方连接已关闭");
			}
			
			// For example, a header of "000109" allocates a 109-byte body buffer.
			int reportLen = Integer.parseInt(new String(tmpBuff,charSetName));
			byte reportBuff[] = new byte[reportLen];
			
			//报文可能分段到达，读满或连接关闭为止
			recvLen = 0;
			int n;
			// read returns -1 at end of stream, which stops the loop before the buffer is full;
			// that shortfall is reported by the check below.
			while (recvLen < reportLen && (n = bis.read(reportBuff, recvLen, reportLen - recvLen)) > 0) {
				recvLen += n;
			}
			if (recvLen < reportLen) {
				throw new IOException("对方连接已关闭");
			}
			
			// The header is kept at the front so that the byte offsets used by
			// createListWithSocket count from the start of the whole message.
			String recvReportStr = new StringBuffer(new String(tmpBuff,charSetName)).
			                           append(new String(reportBuff, charSetName)).toString();
			XJCardUtil.printLog("接收到["+remoteHost+":"+remotePort+"]的socket报文["+recvReportStr+"]");
		
			return recvReportStr;
		}
		finally{
			// The socket is closed on every path, including timeouts and parse failures.
			socket.close();
		}
	}
	
	/**
	 * Builds the request for one of three modes and returns an empty string for any other mode.
	 * The 6-digit prefix counts the function code plus the fields, taking each getFormatStr call
	 * as its given width. In mode 1, 4 + 63 bytes of record fields + 42 bytes of agency code gives
	 * 109. In mode 3, 4 + 8 + 19 + 6 + 12 + 18 + 42 also gives 109.
	 */
	private String createQueryCardConsumeRecordSocket(String bdgagencycode,List ls,int mode) throws UnsupportedEncodingException{
		StringBuffer sbRet = new StringBuffer();
		// Mode 1 sends only the first map of the list; any later entries are ignored.
		if (mode == interface_downCardConsumeRecordMode1) {
			String strAgencyCode = checkSingleParam("bdgagencycode",bdgagencycode);
			if (ls == null || ls.isEmpty()) {
				throw new IllegalArgumentException("传入的pos小票列表为null或为空");
			}
			
			sbRet.append("000109"); //这6个字节是字符串长度
			sbRet.append("0000");   //4字节功能码
			sbRet.append(createQueryCardConsumeRecordSocketWithMap((Map) ls.get(0),mode));
			sbRet.append(XJCardUtil.getFormatStr(strAgencyCode,42,false," ",charSetName));
		}
		else if (mode == interface_downCardConsumeRecordMode2) {
			String strAgencyCode = checkSingleParam("bdgagencycode",bdgagencycode);
			if (ls == null || ls.isEmpty()) {
				throw new IllegalArgumentException("传入的pos小票列表为null或为空");
			}
			
			// Each record costs 72 bytes: a "4" marker, 8 date bytes, 8 blank bytes, then 19 + 6 +
			// 12 + 18. The fixed part costs 46 bytes: the 4-byte function code and the 42-byte
			// agency code. A '|' goes between records, so two records give 46 + 144 + 1 = 191,
			// which is sent as "000191".
			int nLen = 46 + ls.size() * 72 + ls.size()-1;
			// The length must fit the 6-digit prefix.
			if (nLen > 999999) {
				throw new IllegalArgumentException("传入的数据转换的socket报文总长度超过999999");
			}
			
			sbRet.append(XJCardUtil.getFormatStr(String.valueOf(nLen),6,true,"0",charSetName));
			sbRet.append("1111");   //4字节功能码
			sbRet.append(XJCardUtil.getFormatStr(strAgencyCode,42,false," ",charSetName));
			
			for(int i=0;i<ls.size();i++){
				sbRet.append("4");
				sbRet.append(createQueryCardConsumeRecordSocketWithMap((Map) ls.get(i),mode));
				
				if (i<ls.size()-1) {
					sbRet.append("|");
				}
			}
		}
		else if (mode == interface_downCardConsumeRecordMode3){
			// Mode 3 takes no parameters and sends every field blank, with the money field
			// zero-filled.
			sbRet.append("000109"); //这6个字节是字符串长度
			sbRet.append("1000");   //4字节功能码
			sbRet.append(XJCardUtil.getFormatStr("", 8,false," ",charSetName));
			sbRet.append(XJCardUtil.getFormatStr("",19,false," ",charSetName));
			sbRet.append(XJCardUtil.getFormatStr("", 6,false," ",charSetName));
			sbRet.append(XJCardUtil.getFormatStr("",12,false,"0",charSetName));
			sbRet.append(XJCardUtil.getFormatStr("",18,false," ",charSetName));
			sbRet.append(XJCardUtil.getFormatStr("",42,false," ",charSetName));
		}
		
		return sbRet.toString();
	}
	
	/**
	 * Validates one receipt map and lays out its fields: the 8-byte date, 8 extra blank bytes in
	 * mode 2 only, then account, grant number, money and POS number padded to 19, 6, 12 and 18
	 * bytes. The money field is right-aligned and zero-filled, and the others are left-aligned and
	 * space-filled.
	 */
	private String createQueryCardConsumeRecordSocketWithMap(Map map,int mode) throws UnsupportedEncodingException{
		if (map == null) {
			throw new IllegalArgumentException("传入参数map为null");
		}
		
		if (mode !=  interface_downCardConsumeRecordMode1 
			&& mode !=  interface_downCardConsumeRecordMode2) {
			throw new IllegalArgumentException("传入参数mode不合法，应该为11或12");
		}
		
		String strBusiDate     = checkSingleParam("busidate",map.get("busidate"));                   //业务日期
		String strAccount      = checkSingleParam("account",map.get("account"));                     //按帐户查询账号
		String strGrantNo      = checkSingleParam("grantno",map.get("grantno"));                     //授权码
		String strBusiMoney    = checkSingleParam("busimoney_yuan",map.get("busimoney_yuan"));       //交易金额
		String strPosNo      = checkSingleParam("posno",map.get("posno"));                           //pos小票号

		// At least one of amount and POS number must be meaningful. For example, busimoney_yuan
		// "0.00" with a null posno is rejected. An empty amount short-circuits, so parseDouble
		// never sees an empty string.
		if ((strBusiMoney.equals("") || Double.parseDouble(strBusiMoney) == 0) && 
			(strPosNo.equals("") || strPosNo.equals("0"))) 
		{
			throw new IllegalArgumentException("传入参数[busimoney_yuan][posno]同时为空");	
		}
		
		StringBuffer sbRet = new StringBuffer();
		// The date is appended unpadded because checkSingleParam has already required exactly 8
		// bytes.
		sbRet.append(strBusiDate);
		if (mode == interface_downCardConsumeRecordMode2) {
			sbRet.append(XJCardUtil.getFormatStr("",  8,false," ",charSetName));
		}
		sbRet.append(XJCardUtil.getFormatStr(strAccount,       19, false," ",charSetName));       //按帐户查询账号
		sbRet.append(XJCardUtil.getFormatStr(strGrantNo,        6, false," ",charSetName));       //授权码
		sbRet.append(XJCardUtil.getFormatStr(strBusiMoney,     12, true, "0",charSetName));       //交易金额
		sbRet.append(XJCardUtil.getFormatStr(strPosNo,      18, false," ",charSetName));          //pos机号
		
		return sbRet.toString();
	}
	
	/**
	 * Dispatches on the parameter name, trims the value and checks its byte length in the
	 * configured charset, so multi-byte characters count more than once. grantno, busimoney_yuan
	 * and posno are optional, and null for them yields "". The other names reject null, and an
	 * unrecognised name returns "".
	 */
	private String checkSingleParam(String strName,Object obj) throws UnsupportedEncodingException{
		String strValue = "";
		
		//验证传入查询的凭证区划
		if(strName.equals("vchno")){
			if (obj == null) {
				throw new IllegalArgumentException("传入参数["+strName+"]为null");
			}

			if (obj.getClass() != (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass)) {
				throw new IllegalArgumentException("传入参数["+strName+"]不是字符串");
			}

			strValue = ((String) obj).trim();
			if (strValue.equals("")) {
				throw new IllegalArgumentException("传入参数["+strName+"]为空串");
			}
			if (strValue.getBytes(charSetName).length > 20) {
				throw new IllegalArgumentException("传入参数["+strName+"]长度超过20位");
			}			
		}
		
		//验证业务日期
		if (strName.equals("busidate")) {
			if (obj == null) {
				throw new IllegalArgumentException("传入参数["+strName+"]为null");
			}

			if (obj.getClass() != (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass)) {
				throw new IllegalArgumentException("传入参数["+strName+"]不是字符串");
			}

			strValue = ((String) obj).trim();
			
			//长度判断
			if (strValue.getBytes(charSetName).length != 8) {
				throw new IllegalArgumentException("传入参数["+strName+"]长度不为8位");
			}

			//日期合法性测试
			SimpleDateFormat dftemp = new SimpleDateFormat("yyyyMMdd");
			// Strict parsing rejects impossible days, such as month 13, instead of rolling them
			// forward.
			dftemp.setLenient(false);
			try{
				dftemp.parse(strValue);
			}
			catch(Exception e){
				throw new IllegalArgumentException("传入参数["+strName+"]日期格式不对");
			}
		}
		
		//验证按帐户查询账号
		if (strName.equals("account")) {
			if (obj == null) {
				throw new IllegalArgumentException("传入参数["+strName+"]为null");
			}

			if (obj.getClass() != (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass)) {
				throw new IllegalArgumentException("传入参数["+strName+"]不是字符串");
			}

			strValue = ((String) obj).trim();
			if (strValue.equals("")) {
				throw new IllegalArgumentException("传入参数["+strName+"]为空串");
			}
			if (strValue.getBytes(charSetName).length > 19) {
				throw new IllegalArgumentException("传入参数["+strName+"]长度超过19位");
			}
		}
		
		//验证授权码
		if (strName.equals("grantno")) {
			if (obj != null) {
				if (obj.getClass() != (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass)) {
					throw new IllegalArgumentException("传入参数["+strName+"]不是字符串");
				}
				
				strValue = ((String) obj).trim();
				if (strValue.getBytes(charSetName).length > 6) {
					throw new IllegalArgumentException("传入参数["+strName+"]长度超过6位");
				}
			}
		}
		
		//验证交易金额
		if (strName.equals("busimoney_yuan")) {
			if (obj != null) {
				if (obj.getClass() != (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass)) {
					throw new IllegalArgumentException("传入参数["+strName+"]不是字符串");
				}
				
				strValue = ((String) obj).trim();
				if (strValue.getBytes(charSetName).length > 12) {
					throw new IllegalArgumentException("传入参数["+strName+"]长度超过12位");
				}
				
				try {
					// The parsed number is only a check; the trimmed text itself is what gets
					// sent.
					Double.parseDouble(strValue);
				}
				catch(Exception e){
					throw new IllegalArgumentException("传入参数["+strName+"]不能解析为数字");
				}
			}
		}
		
		//验证pos终端机编号
		if (strName.equals("posno")) {
			if (obj != null) {
				if (obj.getClass() != (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass)) {
					throw new IllegalArgumentException("传入参数["+strName+"]不是字符串");
				}
				
				strValue = ((String) obj).trim();
				if (strValue.getBytes(charSetName).length > 18) {
					throw new IllegalArgumentException("传入参数["+strName+"]长度超过18位");
				}
				
				// A POS number of "0" is treated the same as an absent one.
				strValue = strValue.equals("0")?"":strValue;
			}
		}
		
		//验证区划代码
		if (strName.equals("bdgagencycode")){
			if (obj == null) {
				throw new IllegalArgumentException("传入参数["+strName+"]为null");
			}
			
			if (obj.getClass() != (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass)) {
				throw new IllegalArgumentException("传入参数["+strName+"]不是字符串");
			}
			
			strValue = ((String) obj).trim();
			if (strValue.getBytes(charSetName).length > 42) {
				throw new IllegalArgumentException("传入参数["+strName+"]长度超过42位");
			}
		}
		
		//验证日期范围
		if (strName.equals("date_scope")) {
			if (obj == null) {
				throw new IllegalArgumentException("传入参数["+strName+"]为null");
			}
			
			if (obj.getClass() != (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass)) {
				throw new IllegalArgumentException("传入参数["+strName+"]不是字符串");
			}
			
			strValue = ((String) obj).trim();
			// The 16 bytes are two yyyyMMdd dates back to back, and each half is parsed strictly
			// on its own.
			if (strValue.getBytes(charSetName).length != 16) {
				throw new IllegalArgumentException("传入参数["+strName+"]长度不为16位");
			}
			
			SimpleDateFormat dftemp = new SimpleDateFormat("yyyyMMdd");
			dftemp.setLenient(false);
			try{
				dftemp.parse(new String(strValue.getBytes(charSetName),0,8,charSetName));
				dftemp.parse(new String(strValue.getBytes(charSetName),8,8,charSetName));
			}
			catch(Exception e){
				throw new IllegalArgumentException("传入参数["+strName+"]日期格式不对");				
			}
		}
		
		return strValue;
	}
	
	/**
	 * Bytes 6 and 7, after the 6-digit length, hold the return code. "00" means records follow,
	 * "01" or "02" give an empty list, and any other code raises AppException. Records are
	 * separated by '|'. Splitting with limit 0 drops trailing empty strings.
	 */
	private List createListWithSocket(String strSocket,int mode) throws UnsupportedEncodingException, AppException{
		List ls = new ArrayList();
		byte[] bts = strSocket.getBytes(charSetName);
		String strRetCode = new String(bts,6,2,charSetName); //返回码
		if (!strRetCode.equals("00")) {
			// Return codes 01 and 02 mean no records and give an empty list; any other code is an
			// error of the bank.
			if (strRetCode.equals("01") || strRetCode.equals("02")) {
				return ls;
			}
			
			throw new AppException("银行返回错误，返回码：" + strRetCode);
		}
		
		String[] array = null;
		if (mode == interface_downCardConsumeRecordMode1
				 || mode == interface_downCardConsumeRecordMode2 
				 || mode == interface_downCardConsumeRecordMode3) {
			// Consumption replies carry records from offset 8, right after the length and the
			// return code.
			array = strSocket.substring(8).split("\\|",0);
		}
		else if (mode == interface_downCardDate1 || 
				 mode == interface_downCardDate2  ||
				 mode == interface_downCardDate3     ){
			// Date replies carry records from offset 14, skipping six more characters after the
			// return code.
			array = strSocket.substring(14).split("\\|",0);
		}
		
		for (int i = 0; i < array.length; i++) {
			ls.add(createSingleRecord(array[i],mode));
		}
		return ls;
	}
	
	/**
	 * Cuts one record at fixed byte offsets and trims each field. A consumption record spans 609
	 * bytes. A date record spans 29 bytes, plus 140 more when its flag is "N". A record shorter
	 * than its layout makes the String constructor throw an index exception.
	 */
	private Map createSingleRecord(String strSocket,int mode) throws UnsupportedEncodingException, AppException{
		byte[] bts = strSocket.getBytes(charSetName);
		Map map = new HashMap();
		
		if (mode == interface_downCardConsumeRecordMode1
			 || mode == interface_downCardConsumeRecordMode2 
			 || mode == interface_downCardConsumeRecordMode3) 
		{
			int nPos = 0;
			map.put("busitime"         , new String(bts,nPos,14,charSetName).trim());  nPos += 14; //业务日期时间
			map.put("grantno"          , new String(bts,nPos, 6,charSetName).trim());  nPos += 6;  //授权码
			map.put("account"          , new String(bts,nPos,19,charSetName).trim());  nPos += 19; //按帐户查询账号
			map.put("cardholdername"   , new String(bts,nPos,30,charSetName).trim());  nPos += 30; //持卡人姓名
			map.put("busimoney_fen"    , new String(bts,nPos,12,charSetName).trim());  nPos += 12; //交易金额
			try{
			// Converts the amount from fen to yuan. For example, "000000012345" gives 12345 /
			// 100.0 = 123.45, which is stored as "123.45". An empty or non-numeric field raises
			// AppException.
			double dtemp = Long.parseLong((String)map.get("busimoney_fen"))/100.0;
			map.put("busimoney_yuan"   , dtemp + ""); 
			}
			catch(NumberFormatException e){
			    throw new AppException("银行返回金额错误：" + (String)map.get("busimoney_fen"));
			}
			
			map.put("busiaddress"      , new String(bts,nPos,60,charSetName).trim());  nPos += 60; //业务发生地址
			map.put("businame"         , new String(bts,nPos,60,charSetName).trim());  nPos += 60; //业务产生人
			map.put("bankcode_open"    , new String(bts,nPos,20,charSetName).trim());  nPos += 20; //开户银行行号
			map.put("bankname_open"    , new String(bts,nPos,60,charSetName).trim());  nPos += 60; //开户银行名称
			map.put("pay_sum_account"  , new String(bts,nPos,60,charSetName).trim());  nPos += 60; //付款总账户账号
			map.put("pay_sum_name"     , new String(bts,nPos,60,charSetName).trim());  nPos += 60; //付款总账户名称
			map.put("receive_fullname" , new String(bts,nPos,60,charSetName).trim());  nPos += 60; //收款人全称
			map.put("receive_account"  , new String(bts,nPos,60,charSetName).trim());  nPos += 60; //收款人账号
			map.put("receive_bank"     , new String(bts,nPos,60,charSetName).trim());  nPos += 60; //收款人汇款银行
			map.put("bank_open_area"   , new String(bts,nPos,10,charSetName).trim());  nPos += 10; //开户银行所在地
			map.put("noteno"           , new String(bts,nPos,18,charSetName).trim());  nPos += 18; //原交易小票号
		
		}
		else if (mode == interface_downCardDate1 || 
				 mode == interface_downCardDate2 ||
				 mode == interface_downCardDate3 ) {
			int nPos = 0; 
			map.put("busidate"         , new String(bts,nPos,8,charSetName).trim());  nPos += 8;   //业务日期
			map.put("vchno"            , new String(bts,nPos,20,charSetName).trim()); nPos += 20;  //凭证区划
			map.put("flag"             , new String(bts,nPos,1,charSetName).trim());  nPos += 1;   //是否被退款标志
			
			// Only records flagged "N" carry the repayment account, the repayment name and the
			// cardholder name.
			if(map.get("flag").toString().equals("N")){
				map.put("repay_account"    , new String(bts,nPos, 60,charSetName).trim()); nPos += 60; //退款人账户账号
				map.put("repay_name"       , new String(bts,nPos, 60,charSetName).trim()); nPos += 60; //退款人名称
				map.put("cardholdername"   , new String(bts,nPos, 20,charSetName).trim()); nPos += 20; //持卡人姓名
			}
		}
		return map;
	}
	
	/**
	 * Reads bdgagencycode from the map, validates it, and delegates to the mode 2 overload, which
	 * validates it again.
	 */
	public List queryCardConsumeRecord(Map map,List ls) throws AppException {
		try{
			return queryCardConsumeRecord(checkSingleParam("bdgagencycode",map.get("bdgagencycode")),ls);
		}
		catch(Exception e){
			throw new AppException(e.getMessage());
		}
	}
	
	/**
	 * The map argument is ignored, and the call behaves like the parameterless mode 3 query.
	 */
	public List queryCardConsumeRecord(Map map) throws AppException {
		return queryCardConsumeRecord();
	}
	
	public List queryCardConsumeRecord() throws AppException{
		try{
			// No arguments are needed because mode 3 sends an all-blank query.
			return createListWithSocket(request(createQueryCardConsumeRecordSocket(null,null,interface_downCardConsumeRecordMode3)), interface_downCardConsumeRecordMode3);
		}
		catch(Exception e){
			throw new AppException(e.getMessage());
		}
	}

	public List queryCardConsumeRecord(String bdgagencycode, List ls) throws AppException{
		try{
			// Mode 2 sends every receipt in the list in one message.
			return createListWithSocket(request(createQueryCardConsumeRecordSocket(bdgagencycode,ls,interface_downCardConsumeRecordMode2)), interface_downCardConsumeRecordMode2);
		}
		catch(Exception e){
			throw new AppException(e.getMessage());
		}
	}

	/**
	 * The prefixes are 4 + 42 = 46 for code 0101, 4 + 16 + 42 = 62 for 0102 and 4 + 20 + 42 = 66
	 * for 0103. Modes 2 and 3 read from dateMap, so they need it non-null, while mode 1 never
	 * touches it.
	 */
	public List queryCardDate(String bdgagencycode,int queryMode,Map dateMap) throws AppException {
		try{
			String strAgencyCode = checkSingleParam("bdgagencycode",bdgagencycode);
			
			StringBuffer sbRet = new StringBuffer();
			if (queryMode == interface_downCardDate1) {
				sbRet.append("000046"); //这6个字节是字符串长度
				sbRet.append("0101");   //4字节功能码
				sbRet.append(XJCardUtil.getFormatStr(strAgencyCode,42,false," ",charSetName));
			}
			else if (queryMode == interface_downCardDate2) {
				String dateRange = checkSingleParam("date_scope",dateMap.get("date_scope"));
				
				sbRet.append("000062"); //这6个字节是字符串长度
				sbRet.append("0102");   //4字节功能码
				sbRet.append(dateRange);
				sbRet.append(XJCardUtil.getFormatStr(strAgencyCode,42,false," ",charSetName));
			}
			else if (queryMode == interface_downCardDate3) {
				String vchNo = checkSingleParam("vchno",dateMap.get("vchno"));

				sbRet.append("000066"); //这6个字节是字符串长度
				sbRet.append("0103");   //4字节功能码
				sbRet.append(XJCardUtil.getFormatStr(vchNo,20,false," ",charSetName));
				sbRet.append(XJCardUtil.getFormatStr(strAgencyCode,42,false," ",charSetName));
			}
			else{
				throw new IllegalArgumentException("传入参数interfaceMode不合法，请使用常量值");				
			}
			
			// The same queryMode picks the date-record layout when the reply is parsed.
			return createListWithSocket(request(sbRet.toString()), queryMode);
		}
		catch(Exception e){
			throw new AppException(e.getMessage());
		}
	}
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the type
	 * checks in checkSingleParam need no throws clause for it.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
