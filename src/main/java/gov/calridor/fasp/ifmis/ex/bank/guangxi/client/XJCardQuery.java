/*
 * Queries a bank over TCP for the consumption records of a batch of official-card receipts.
 * queryCardConsumeRecord(Map, List) checks the caller's values with checkSingleParam and builds a
 * FiscalPayment XML request. It prefixes the request with its byte length and passes it to
 * request(). request() opens a fresh socket, reads a 6-byte length header and then exactly that
 * many body bytes. createListWithSocket turns the reply into a list of maps. The constructors set
 * the endpoint, timeouts and charset, which are only read afterwards, and the other query
 * overloads throw AppException without touching the network.
 */
package gov.calridor.fasp.ifmis.ex.bank.guangxi.client;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.ex.bank.face.IExCardQuery;
import gov.calridor.fasp.ifmis.ex.bank.util.XJCardUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Each instance holds one remote endpoint and its settings. Each call to request() opens and
 * closes its own socket, so no connection is kept or shared between calls.
 */
public class XJCardQuery implements IExCardQuery {
	
	/**
	 * Both timeouts are in milliseconds, because Socket.connect and setSoTimeout take
	 * milliseconds, so 10*1000 means 10 seconds. The five-argument constructor also falls back to
	 * these when it is given a value of zero or less.
	 */
	private static final int DEFAULT_CONN_TIMEOUT = 10*1000;
	private static final int DEFAULT_READ_TIMEOUT = 10*1000;	
	/**
	 * The same charset encodes the request, decodes the reply, and measures every length limit in
	 * checkSingleParam, so all byte counts depend on it.
	 */
	private static final String DEFAULT_CHARSETNAME = "GBK";
	
	/**
	 * Buffer size in bytes for both the input and output streams wrapped around the socket.
	 */
	private static final int BUFFSIZE = 128000;	
	
	// 远程主机ip
	private String remoteHost;
	// 远程主机服务器端口号
	private int remotePort;
	// 连接超时
	private int connectTimeout;
	// 读取超时
	private int readTimeout;
	// 通讯报文编码
	private String charSetName;
	
	/**
	 * 无参数构造函数
	 */
	public XJCardQuery(){
	}
	
	/**
	 * 构造器函数
	 * @param remoteHost 远程主机ip
	 * @param remotePort 远程主机服务器端口号 
	 */
	public XJCardQuery(String remoteHost,int remotePort){
		// Delegates to the full constructor with both default timeouts and the GBK default
		// charset.
		this(remoteHost,remotePort,DEFAULT_CONN_TIMEOUT,DEFAULT_READ_TIMEOUT,DEFAULT_CHARSETNAME);
	}
	
	/**
	 * 构造器函数
	 * @param remoteHost 远程主机ip
	 * @param remotePort 远程主机服务器端口号 
	 * @param charSetName 报文编码
	 */
	public XJCardQuery(String remoteHost,int remotePort,String charSetName){
		// Same as the two-argument form, but the caller picks the charset used for encoding and
		// for byte-length checks.
		this(remoteHost,remotePort,DEFAULT_CONN_TIMEOUT,DEFAULT_READ_TIMEOUT,charSetName);
	}
	
	/**
	 * 构造器函数
	 * @param remoteHost 远程主机ip
	 * @param remotePort 远程主机服务器端口号 
	 * @param connectTimeout 连接超时
	 * @param readTimeout 读取超时
	 */
	public XJCardQuery(String remoteHost,
	        int remotePort,int connectTimeout,int readTimeout){
	    // The charset stays at GBK; timeouts of zero or less are still replaced by the defaults in
	    // the full constructor.
	    this(remoteHost,remotePort,connectTimeout,readTimeout,DEFAULT_CHARSETNAME);
	}
	
	/**
	 * 构造器函数
	 * @param remoteHost 远程主机ip
	 * @param remotePort 远程主机服务器端口号 
	 * @param connectTimeout 连接超时
	 * @param readTimeout 读取超时
	 * @param charSetName 报文编码
	 */
	public XJCardQuery(String remoteHost,
	        int remotePort,int connectTimeout,int readTimeout,String charSetName){
		this.remoteHost=remoteHost;
		this.remotePort=remotePort;
		// A value of 0 would mean wait forever to Socket.connect and setSoTimeout, so zero or
		// negative input becomes the 10-second default; for example, 0 becomes 10000.
		this.connectTimeout=(connectTimeout > 0) ? connectTimeout : DEFAULT_CONN_TIMEOUT;
		this.readTimeout=(readTimeout > 0) ? readTimeout : DEFAULT_READ_TIMEOUT;		
		this.charSetName=charSetName;
	}	
	
	/**
	 * 发送报文
	 * @param request 请求报文 
	 * @return 返回报文
	 * @throws IOException 发送出错
	 */
	public String request(String request) throws IOException{
		// A new socket is made for each call and closed in the finally block, on success and on
		// any exception alike.
		Socket socket=new Socket();
		try{
			// If the host does not accept within connectTimeout, connect throws an IOException,
			// which queryCardConsumeRecord wraps in an AppException.
			socket.connect(new InetSocketAddress(remoteHost,remotePort),connectTimeout);
			// The read timeout applies to each blocking read separately, not to the whole reply,
			// so a slow server that keeps sending can take longer in total.
			socket.setSoTimeout(readTimeout);
			
			BufferedInputStream in=new BufferedInputStream(socket.getInputStream(),BUFFSIZE);
			BufferedOutputStream out=new BufferedOutputStream(socket.getOutputStream(), BUFFSIZE);
			// The output stream is buffered with 128000 bytes, so without the flush the request
			// could sit in the buffer while the reads below wait until the timeout.
			out.write(request.getBytes(charSetName));
			out.flush();
			
			// The full request text is logged only after it has been flushed to the socket.
			XJCardUtil.printLog(new StringBuffer("发送给").append("[").append(remoteHost)
			        .append(":").append(remotePort).append("]").append("的socket报文")
			        .append("[").append(request).append("]").toString());	
			
			//获取第一次返回的数据(6位,数据长度标识)
			byte[] firRespbyte=new byte[6];
			
			// The reply starts with a 6-byte header holding the body length. readFully loops
			// because a single read may return fewer bytes than asked.
			int resRead = readFully(in, firRespbyte);
			// 实际收到的字节数
			if(resRead<firRespbyte.length){				
				// Fewer than 6 header bytes can only mean the stream ended, because readFully
				// returns early only at end of stream.
				throw new IOException(new StringBuffer("获取对方报文")
				        .append("长度时，对方连接关闭").toString());
			}	
			// 返回主体数据的长度
			int responseBlen = Integer.parseInt(new String(firRespbyte,charSetName));
			// A negative length is rejected here, before the array below is built with it, which
			// would otherwise throw NegativeArraySizeException.
			if(responseBlen < 0){
				throw new IOException(new StringBuffer("获取对方报文")
				        .append("长度不合法").append("[").append(responseBlen).append("]").toString());
			}
			// 根据返回主体第一次的长度,生成缓冲数组
			byte[] resplyte=new byte[responseBlen];
			// A length of 0 gives an empty array, and readFully then returns 0 at once without
			// reading.
			resRead = readFully(in, resplyte);
			// 如果对方返回数据的长度如果小于对方返回的报文正文长度				
			if(resRead<responseBlen){		
				// Only the resRead bytes actually received are decoded, so the error message shows
				// exactly the partial reply.
				String result = new StringBuffer(new String(firRespbyte,charSetName)).append(new String(resplyte,0,resRead,charSetName)).toString();
				throw new IOException(new StringBuffer("获取对方")
						.append("报文")
						.append("主体时，对方连接关闭，对方回复的")
						.append("主体字节数为").append("[")
						.append(responseBlen)
						.append("]，实际收到的字节数为")
						.append("[").append(resRead).append("]").append("，实际收到的报文为").append("[")
						.append(result).append("]").toString());
				} 
			// The returned string puts the header back in front of the body; createListWithSocket
			// depends on this and skips the first 6 bytes again.
			String result = new StringBuffer(new String(firRespbyte,charSetName)).append(new String(resplyte,charSetName)).toString();
			XJCardUtil.printLog(new StringBuffer("接收到")
									.append("[")
									.append(remoteHost)
									.append(":")
									.append(remotePort)
									.append("]")
									.append("的socket报文")
									.append("[").append(result).append("]").toString());
			return result;
		}finally{
			socket.close();
		}
	}

	/**
	 * 读满缓冲数组，直到对方连接关闭
	 * @return 实际读取的字节数
	 */
	private static int readFully(BufferedInputStream in, byte[] buf) throws IOException{
		// Fills buf from the start until it is full or the stream reports end (-1). A count below
		// buf.length therefore means end of stream, and a read timeout escapes as
		// SocketTimeoutException.
		int total = 0;
		while(total < buf.length){
			// Each read asks only for the remaining space, so bytes already stored are never
			// overwritten.
			int n = in.read(buf, total, buf.length - total);
			if(n < 0){
				break;
			}
			total += n;
		}
		return total;
	}

	/**
	 * Lazily filled cache of the String class, shared by all instances. Each branch of
	 * checkSingleParam loads it with Class.forName on first use and then reuses it.
	 */
	static Class stringClass;

	/**
	 * 校验查询参数的合法性
	 * @param key 参数名称
	 * @param value 参数值
	 * @return 查询参数的值(String类型)
	 * @throws UnsupportedEncodingException 字符集转换出错
	 */
	private String checkSingleParam(String key, Object value) throws UnsupportedEncodingException {
		String temp="";		
		if(key.equals("vchno")){			
			if(value == null){
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]为null").toString());
			}
			Class cls = value.getClass();	
			Class clsstr = stringClass;   	
	        if (clsstr == null) {       
	            try {       
		        	clsstr = Class.forName("java.lang.String");  
	            } catch (ClassNotFoundException e) {              	
	                throw new NoClassDefFoundError(e.getMessage());       
	            }
		        stringClass = clsstr;       
	        }	        	        
		    // The check is for the exact class, and since String is final it matches only real
		    // strings; a StringBuffer holding digits is rejected.
		    if( cls != clsstr){		     	
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]不是字符串").toString());
		    }
			temp = ((String)value).trim();			
			// The empty test comes after trim, so a value of only spaces is rejected as empty.
			if(temp.equals("")){
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]为空串").toString());
			}else{
				if(temp.getBytes(charSetName).length > 20){
					throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]长度超过20位").toString());
				}
			}
		}		
		if(key.equals("busidate")){
			if(value == null){
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]为null").toString());
			}
			Class cls = value.getClass();
			Class clsstr = stringClass;
	        if (clsstr == null) {       
	            try {       
		        	clsstr = Class.forName("java.lang.String");  
	            } catch (ClassNotFoundException e) {              	
	                throw new NoClassDefFoundError(e.getMessage());       
	            }
		        stringClass = clsstr;       
	        }	        	        
		    if( cls != clsstr){			    	
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]不是字符串").toString());
		    }
			temp = ((String)value).trim();
			// busidate must be exactly 8 bytes and parse as yyyyMMdd with lenient parsing off, so
			// month 13 or day 32 is rejected instead of rolling over into the next month.
			if(temp.getBytes(charSetName).length != 8){
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]长度不为8位").toString());
			}else{
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
				formatter.setLenient(false);    
				try{
					formatter.parse(temp);						
				}catch(Exception e){
					throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]日期格式不对").toString());
				}				
			}
		}		
		if(key.equals("account")){
			if(value == null){
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]为null").toString());
			}
			Class cls = value.getClass();
			Class clsstr = stringClass;
	        if (clsstr == null) {       
	            try {       
		        	clsstr = Class.forName("java.lang.String");  
	            } catch (ClassNotFoundException e) {              	
	                throw new NoClassDefFoundError(e.getMessage());       
	            }
		        stringClass = clsstr;       
	        }	        	        
		    if( cls != clsstr){			    	
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]不是字符串").toString());
		    }
			temp = ((String)value).trim();
			// account must be non-empty after trimming and at most 19 bytes.
			if(temp.equals("")){
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]为空串").toString());
			}else{
				if(temp.getBytes(charSetName).length > 19){
					throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]长度超过19位").toString());
				}
			}
		}		
		if(key.equals("grantno")){
			// grantno is optional; null leaves temp as "", which makes the first queryType digit
			// 0.
			if(value != null){
				Class cls = value.getClass();	
				Class clsstr = stringClass;	
		        if (clsstr == null) {       
		            try {       
			        	clsstr = Class.forName("java.lang.String");  
		            } catch (ClassNotFoundException e) {              	
		                throw new NoClassDefFoundError(e.getMessage());       
		            }
			        stringClass = clsstr;       
		        }	        	        
			    if( cls != clsstr){			    	
					throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]不是字符串").toString());
			    }
				temp = ((String)value).trim();
				if(temp.getBytes(charSetName).length > 6){
					throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]长度超过6位").toString());
				}
			}				
		}		
		if(key.equals("busimoney_yuan")){
			if(value != null){
				Class cls = value.getClass();	
				Class clsstr = stringClass;	
		        if (clsstr == null) {       
		            try {       
			        	clsstr = Class.forName("java.lang.String");  
		            } catch (ClassNotFoundException e) {              	
		                throw new NoClassDefFoundError(e.getMessage());       
		            }
			        stringClass = clsstr;       
		        }			        	        
			    if( cls != clsstr){			    	
					throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]不是字符串").toString());
			    }
				temp=((String)value).trim();
				if(temp.getBytes(charSetName).length > 12){
					throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]长度超过12位").toString());
				}
				try{
					Double.parseDouble(temp);
				}catch(Exception e){
					throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]不能解析为数字").toString());
				}
			}
		}		
		if(key.equals("posno")){
			if(value != null){
				Class cls = value.getClass();	
				Class clsstr = stringClass;	
		        if (clsstr == null) {       
		            try {       
			        	clsstr = Class.forName("java.lang.String");  
		            } catch (ClassNotFoundException e) {              	
		                throw new NoClassDefFoundError(e.getMessage());       
		            }
			        stringClass = clsstr;       
		        }	        	        
			    if( cls != clsstr){			    	
					throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]不是字符串").toString());
			    }
				temp = ((String)value).trim();
				if(temp.getBytes(charSetName).length > 18){
					throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]长度超过18位").toString());
				}				
				// A receipt number of "0" becomes "", so it counts as absent in queryType and is
				// sent as an empty ReferenceNo.
				temp = (temp.equals("0"))?"":temp;
			}
		}		
		if(key.equals("bdgagencycode")){
			if(value == null){
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]为null").toString());
			}
			Class cls = value.getClass();	
			Class clsstr = stringClass;	
	        if (clsstr == null) {       
	            try {       
		        	clsstr = Class.forName("java.lang.String");  
	            } catch (ClassNotFoundException e) {              	
	                throw new NoClassDefFoundError(e.getMessage());       
	            }
		        stringClass = clsstr;       
	        }	        	        
		    if( cls != clsstr){			    	
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]不是字符串").toString());
		    }
			temp = ((String)value).trim();			
			// bdgagencycode may be empty but must not exceed 42 bytes.
			if(temp.getBytes(charSetName).length > 42){
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]长度超过42位").toString());
			}			
		}		
		if(key.equals("bdgagencyname")){
			if(value == null){
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]为null").toString());
			}
			Class cls = value.getClass();	
			Class clsstr = stringClass;	
	        if (clsstr == null) {       
	            try {       
		        	clsstr = Class.forName("java.lang.String");  
	            } catch (ClassNotFoundException e) {              	
	                throw new NoClassDefFoundError(e.getMessage());       
	            }
		        stringClass = clsstr;       
	        }	        	        
		    if( cls != clsstr){			    	
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]不是字符串").toString());
		    }
			// Only null and type are checked for bdgagencyname; there is no length limit.
			temp = ((String)value).trim();
		}		
		if(key.equals("date_scope")){
			if(value == null){
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]为null").toString());
			}
			Class cls = value.getClass();	
			Class clsstr = stringClass;	
	        if (clsstr == null) {       
	            try {       
		        	clsstr = Class.forName("java.lang.String");  
	            } catch (ClassNotFoundException e) {              	
	                throw new NoClassDefFoundError(e.getMessage());       
	            }
		        stringClass = clsstr;       
	        }	        	        
		    if( cls != clsstr){			    	
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]不是字符串").toString());
		    }
			temp = ((String)value).trim();
			// date_scope is two yyyyMMdd dates joined together. The 16 bytes are split into the
			// first 8 and the last 8 and each half is parsed strictly; their order is not
			// compared.
			if(temp.getBytes(charSetName).length != 16){
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]长度不为16位").toString());
			}else{
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
				formatter.setLenient(false);    
				try{
					formatter.parse(new String(temp.getBytes(charSetName),0,8,charSetName));
					formatter.parse(new String(temp.getBytes(charSetName),8,8,charSetName));
				}catch(Exception e){
					throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]日期格式不对").toString());
				}				
			}						
		}		
		if(key.equals("bankcode_open")){
			if(value == null){
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]为null").toString());
			}				
			Class cls = value.getClass();	
			Class clsstr = stringClass;	
	        if (clsstr == null) {       
	            try {       
		        	clsstr = Class.forName("java.lang.String");  
	            } catch (ClassNotFoundException e) {              	
	                throw new NoClassDefFoundError(e.getMessage());       
	            }
		        stringClass = clsstr;       
	        }	        	        
		    if( cls != clsstr){			    	
				throw new IllegalArgumentException(new StringBuffer("传入参数[").append(key).append("]不是字符串").toString());
		    }
			// bankcode_open is checked only for null and type, so an empty code passes.
			temp = ((String)value).trim();
		}
		// temp still holds "" when no branch matched or when an optional value was null.
		return temp;		
	}
	
	/**
	 * 解析报文
	 * @param resStr 返回报文的字符串形式
	 * @return 解析后的返回结果List集合形式
	 * @throws UnsupportedEncodingException 字符集转换出错
	 */
	private List createListWithSocket(String resStr) throws UnsupportedEncodingException, DocumentException, SAXException{
		// Expects the string returned by request(). Encoding it back and skipping 6 bytes removes
		// the header, because the header digits are single bytes in the charset.
		List list = new ArrayList();		
		byte[] recordByte = resStr.getBytes(charSetName);
		String xml = new String(recordByte,6,recordByte.length-6,charSetName);		
		
		// 禁止解析外部实体
		SAXReader reader = new SAXReader();
		// These features turn off external general entities, external parameter entities and
		// loading of an external DTD. setFeature throws SAXException if the parser does not know a
		// feature, and that is declared in the throws clause.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc= reader.read(new StringReader(xml));
		//返回码
		String retCode = ((Element)doc.selectNodes("FiscalPayment/Message/Operation/Result/RetCode").get(0)).getTextTrim();
		//返回信息
		String retMsg = ((Element)doc.selectNodes("FiscalPayment/Message/Operation/Result/RetMsg").get(0)).getTextTrim();
		// Only "00" is treated as success; any other code is logged with its message and an empty
		// list is returned.
		if(retCode.equals("00")){
			String operatorCode = ((Element)doc.selectNodes("FiscalPayment/Message/Operation").get(0)).attributeValue("Code");
			// Items are read only when the Operation code is "01", the code the request sends; any
			// other code returns the empty list.
			if(operatorCode.equals("01")){
				List ItemList = doc.selectNodes("FiscalPayment/Message/Operation/Parameter/ItemList/Item");
				for(int i=0;i<ItemList.size();i++){
					Element Item = (Element)ItemList.get(i);
					Map hashMap = new HashMap();
					String date = Item.attributeValue("PayDate");
					// A PayDate longer than 8 characters is treated as YYYY-MM-DD, and taking
					// characters 0-3, 5-6 and 8-9 gives YYYYMMDD. A missing attribute is null, and
					// the length call then throws NullPointerException.
					if(date.length() > 8){
						date = new StringBuffer(date.substring(0,4)).append(date.substring(5, 7)).append(date.substring(8, Integer.parseInt("10"))).toString();
					}
					String time = Item.attributeValue("PayTime");
					// A PayTime longer than 6 characters is treated as HH:mm:ss; taking characters
					// 0-1, 3-4 and 6-7 gives HHmmss.
					if(time.length() > 6){
						time = new StringBuffer(time.substring(0,2)).append(time.substring(3, 5)).append(time.substring(6, 8)).toString();
					}
					// The map keys reuse the parameter names of the request side, such as account,
					// grantno and busimoney_yuan. dom4j's attributeValue returns null for an
					// attribute that is absent, so such entries hold null.
					hashMap.put("account", Item.attributeValue("CardNo"));//卡号
					hashMap.put("cardholdername", Item.attributeValue("Name"));//单位（持卡人）
					// busitime is the date followed by the time; with both normalised it is 14
					// characters, yyyyMMddHHmmss.
					hashMap.put("busitime", new StringBuffer(date).append(time).toString());//交易时间
					hashMap.put("busimoney_yuan", Item.attributeValue("Amount"));//交易金额(元)
					hashMap.put("grantno", Item.attributeValue("LicenseNo"));//授权编号
					hashMap.put("noteno", Item.attributeValue("ReferenceNo"));//小票号
					hashMap.put("businame", Item.attributeValue("Merchant"));//商户
					hashMap.put("busiaddress", Item.attributeValue("MerchantAddr"));//商户地址
					hashMap.put("receive_fullname", Item.attributeValue("RcvAcctName"));//收款人全称
					hashMap.put("receive_account", Item.attributeValue("RcvAcctNo"));//收款人账号
					hashMap.put("receive_bank", Item.attributeValue("RcvBankName"));//收款人开户行
					list.add(hashMap);
				}
				return list;
			}
		}else{
			XJCardUtil.printLog(new StringBuffer("操作结果：").append("[")
			        .append(retCode).append("-").append(retMsg).append("]").toString());		
		}				
		return list;
	}

	/**
	 * 获取银行对照编码
	 * @param bankId 银行ID
	 * @return 银行对照编码
	 * @throws AppException 获取出错
	 */
	private String getExBankCode(String bankId, List bankIdCompareList) throws AppException{
		// Scans the mapping rows in order, and the first row whose bankid equals bankId gives
		// exbankid; if that entry is absent, null is returned. If no row matches, an AppException
		// is thrown. A null bankId throws NullPointerException.
		for( int i=0 ; i<bankIdCompareList.size() ; i++){
			Map map = (Map)bankIdCompareList.get(i);
			if( bankId.equals(map.get("bankid"))){
				return (String)map.get("exbankid");
			}
		}
		throw new AppException(new StringBuffer("获取银行").append("[")
		        .append(bankId).append("]").append("的外部银行编码出错，请检查银行编码对照表")
		        .append("T_EXBANKIDCOMPARE")
		        .append("的配置").toString());
	}

	/**
	 * 获取银行校验码
	 * @param bankId 银行ID
	 * @param xml 交易结构XML字符串
	 * @return 银行校验码
	 * @throws AppException 获取出错
	 */
	private String getCheckCode(String bankId , List bankIdCompareList, String xml) throws AppException {
		// Uses the same first-match scan as getExBankCode and returns FinCRC.GetCRC applied to the
		// row's password and the given xml.
		for( int i=0 ; i<bankIdCompareList.size() ; i++){
			Map map = (Map)bankIdCompareList.get(i);
			if( bankId.equals(map.get("bankid"))){				
				String password=(String)map.get("password");
				return FinCRC.GetCRC(password,xml);
			}
		}
		throw new AppException(new StringBuffer("获取银行校验码出错，请检查银行编码对照表").append("T_EXBANKIDCOMPARE")
		        .append("的配置").toString());
	}
	
	
	/**
	 * 查询一批公务卡的消费记录.
	 * @param mainMap 前台传递的参数(包括单位信息和终端信息)
	 * @param posList 多张pos小票(其中又包含各自小票的消费信息)
	 * @return 消费记录的List集合
	 * @throws AppException 查询出现异常
	 */
	public List queryCardConsumeRecord(Map mainMap, List posList) throws AppException {
		// Every exception here becomes an AppException carrying the original as its cause,
		// including validation errors, ClassCastException from the casts, socket IOExceptions and
		// XML parsing errors.
		try{
			// An empty or null receipt list is rejected before any value is checked or any
			// connection is made.
			if(posList == null || posList.isEmpty()){
				throw new IllegalArgumentException("传入的小票列表为空");
			}
			//单位编号								
			String bdgagencycode = checkSingleParam("bdgagencycode", mainMap.get("bdgagencycode"));
			//单位名称			
			String bdgagencyname = checkSingleParam("bdgagencyname", mainMap.get("bdgagencyname"));
			//operator(操作员)		
			String operatorid = (String)mainMap.get("operatorcode");	
						
			String operatorname = (String)mainMap.get("operatorname");
			// An operator is needed as a code or a name. When the code is non-empty it replaces
			// the name, so the Operator element carries the code; otherwise the name is sent.
			if((operatorid == null || operatorid.equals("")) && (operatorname == null ||operatorname.equals(""))){
				throw new IllegalArgumentException("传入参数[操作员]为null");
			}else if(operatorid != null && !operatorid.equals("")){
				operatorname = operatorid;			
			} 
			//supervisor(管理员)
			String supervisor = "";
			String supervisorid = (String)mainMap.get("supervisorcode");	
			String supervisorname = (String)mainMap.get("supervisorname");		
			// The supervisor is optional: the code is used first, then the name, and otherwise an
			// empty Supervisor element is sent.
			if(supervisorid != null && !supervisorid.equals("")){
				supervisor = supervisorid;			
			}else if(supervisorname != null && !supervisorname.equals("")){
				supervisor = supervisorname;
			}
			//银行编码
			String bankCode = checkSingleParam("bankcode_open", mainMap.get("bankcode_open"));
				
			
			// The element path built here, FiscalPayment/Message/Operation with Code 01, is the
			// same path createListWithSocket reads from the reply.
			Document doc = DocumentHelper.createDocument();
			Element FiscalPayment = doc.addElement("FiscalPayment");//根节点
			Element Message = FiscalPayment.addElement("Message");
			Message.addAttribute("Protocol", "1");
			Message.addAttribute("Direction", "Request");
			Element CommonParam = Message.addElement("CommonParam");
			Element CompanyNo = CommonParam.addElement("CompanyNo");
			CompanyNo.addText(bdgagencycode);
			Element CompanyName = CommonParam.addElement("CompanyName");
			CompanyName.addText(bdgagencyname);
			Element Operator = CommonParam.addElement("Operator");
			Operator.addText(operatorname);
			Element Supervisor = CommonParam.addElement("Supervisor");
			Supervisor.addText(supervisor);
			Element Operation = Message.addElement("Operation");
			Operation.addAttribute("Code", "01");
			Operation.addAttribute("Name", "Query_Consume");
			Element Parameter = Operation.addElement("Parameter");
			Element BankNO = Parameter.addElement("BankNO");
			BankNO.addText(bankCode);
			Element ItemList = Parameter.addElement("ItemList");
			// Each receipt becomes one Item, in list order. A failed check on any receipt aborts
			// the whole batch before anything is sent.
			for(int i=0;i<posList.size();i++){
				Map posMap = (Map)posList.get(i);				
				//交易日期格式保证为yyyyMMdd,然后再格式化为yyyy-MM-dd
				String busidate = checkSingleParam("busidate", posMap.get("busidate"));
				// The strict yyyyMMdd check guarantees eight digits, so the fixed substring
				// positions are valid; the digits YYYYMMDD become YYYY-MM-DD.
				busidate = new StringBuffer(busidate.substring(0,4)).append("-").append(busidate.substring(4,6)).append("-").append(busidate.substring(6,8)).toString();
				//公务卡号
				String account = checkSingleParam("account", posMap.get("account"));
				//授权码
				String grantno = checkSingleParam("grantno", posMap.get("grantno"));
				//交易金额(元)
				String busimoney = checkSingleParam("busimoney_yuan", posMap.get("busimoney_yuan"));
				//小票号
				String posno = checkSingleParam("posno", posMap.get("posno"));
				// 查询条件组合
				String queryType="";
				// queryType is two characters: the first is 1 when an authorisation code is
				// present and the second is 1 when a receipt number is present. For example,
				// grantno "123456" with posno "0" gives "10", because "0" was turned into "".
				if( grantno !=null && !grantno.equals("")){
					queryType="1";
				}else{
					queryType="0";
				}
				if( posno !=null && !posno.equals("")){
					queryType=new StringBuffer(queryType).append("1").toString();
				}else{
					queryType=new StringBuffer(queryType).append("0").toString();
				}
				Element Item = ItemList.addElement("Item");
				// ItemID counts from 1, so the first receipt is "1".
				Item.addAttribute("ItemID", new StringBuffer(String.valueOf(i+1)).toString());
				Item.addAttribute("CardNo", account);
				Item.addAttribute("PayDate", busidate);
				Item.addAttribute("Amount", busimoney);
				Item.addAttribute("LicenseNo", grantno==null?"":grantno);
				Item.addAttribute("ReferenceNo", posno==null?"":posno);
				Item.addAttribute("QueryType", queryType);									
			}
			// The declaration names charSetName by its standard name (gbk gives "GBK"), the charset
			// that the bytes actually sent, and the length prefix, also use.
			doc.setXMLEncoding(Charset.forName(charSetName).name());
			// The length prefix is the byte count of the XML in charSetName, not its character
			// count, formatted to six characters by XJCardUtil.getFormatStr. It has to match what
			// request() sends, because request() encodes the whole string with the same charset.
			String requestSocket=new StringBuffer(XJCardUtil.getFormatStr(String.valueOf(doc.asXML().getBytes(charSetName).length),6,true,"0",charSetName)).append(doc.asXML()).toString();									
			// Sends the request and parses the reply into the list of record maps in one step.
			return createListWithSocket(request(requestSocket));
		}catch(Exception e){
			throw new AppException("",e,e.getMessage());
		}
	}
	/**
	 * 查询一批公务卡的消费记录.
	 * @param mainMap 前台传递的参数(包括单位信息和终端信息)
	 * @return 消费记录的List集合
	 * @throws AppException 查询出现异常
	 */
	public List queryCardConsumeRecord(Map mainMap) throws AppException {
		// Always throws AppException with the message that this region does not offer the method,
		// without validating or sending anything.
		throw new AppException("该地区不提供该方法");
	}
	
	/**
	 * Main
	 * @param args 参数
	 * @throws IOException 
	 */
	public static void main(String[] args) throws IOException {
	}	

	/**
	 * 查询一批公务卡的消费记录.
	 * @param bdgagencycode 单位编号
	 * @param posList 多张pos小票
	 * @return 消费记录的List集合
	 * @throws AppException 查询出现异常
	 */
	public List queryCardConsumeRecord(String bdgagencycode, List posList) throws AppException {
		// Like the one-argument overload, this always throws AppException and never opens a
		// connection.
		throw new AppException("该地区不提供该方法");
	}
	
	/**
	 * 查询公务卡的可用开始交易日期和已用（真正使用）的结束交易日期
	 * @param bdgagencycode 单位编号
	 * @param interfaceMode 接口模式
	 * @param requestMap 请求参数
	 * @return 查询结果
	 * @throws AppException 查询出错
	 */
	public List queryCardDate(String bdgagencycode, int interfaceMode, Map requestMap) throws AppException {
		// Date-range queries are not offered here; every call throws AppException regardless of
		// interfaceMode or requestMap.
		throw new AppException("该地区不提供该方法");
	}
}
