/*
 * Signs voucher plaintext with detached digital signatures, verifies those signatures and produces
 * DES ciphertext in Base64, but only for voucher types listed in the system parameter
 * signvchcodelist. Signing and verifying both get their signer from getDSign, which makes sure
 * cssconfig.properties exists in a tempfile directory under the release directory and initializes
 * DSign from that path. readConfig copies the file from WEB-INF through the static context ctx1,
 * so setApplicationContext must have run before the first copy is needed. The batch checkers
 * rebuild each voucher's plaintext from bill code, create time, receiving account and amount, and
 * collect one message per failing voucher.
 */
package gov.calridor.fasp.ifmis.bcommon.common.bo;

import cn.com.jit.assp.dsign.DSign;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.dao.AuditSignatureDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.Resource;

import java.util.Base64;

public class AuditSignatureBO implements ApplicationContextAware {
	private static Log log = LogFactory.getLog(AuditSignatureBO.class);
	/**
	 * Static, so every instance shares the context that the most recent setApplicationContext call
	 * stored; readConfig reads it.
	 */
	protected static ApplicationContext ctx1;

	/**
	 * Set by initCipher on every getDesData call and read right after it in the same call.
	 */
	protected Base64.Encoder encoder;
	protected Base64.Decoder decoder;
	protected Cipher enCipher;
	protected Cipher deCipher;
	
	protected AuditSignatureDAO signatureDAO;
	/**
	 * Reassigned from the service factory on each isNeedSignByVchcode call that has a non-empty
	 * code list.
	 */
	IPaService pa=null;
	
	public void setApplicationContext(ApplicationContext newctx)
	{
		ctx1 = newctx;
	}
	public AuditSignatureDAO getSignatureDAO() {
		return signatureDAO;
	}

	public void setSignatureDAO(AuditSignatureDAO signatureDAO) {
		this.signatureDAO = signatureDAO;
	}
	
	public String getSeqVal() {
		return signatureDAO.getItemIdFromSequence("S_auditsignature");
	}

	/**
	 * 通过查询条件查询审核人签章信息
	 * @param sealnames 签章所属人姓名
	 * @param selectedbillids 封装选中的复核单的主键ID
	 * @param vvchtypeid 上级凭证类型ID
	 * @return
	 * @throws AppException
	 */
	public HashMap querySealListByName(String sealnames,String selectedbillids,String vvchtypeid) throws AppException {
		return signatureDAO.findSignatureByName(sealnames,selectedbillids, vvchtypeid);
	}

	/**
	 * 根据billid查询不同签章类型的签章信息
	 * @param linkname 签章类型
	 * @param rptid BILLID
	 * @return 人员扩展信息
	 * @throws AppException
	 */
	public List querySealListByRptId(String linkname,String rptid) throws AppException {
		return signatureDAO.querySealListByRptId(linkname, rptid);
	}

	/**
	 * 对明文做数字签名，凭证类型不需要签名时返回空串
	 * */
	public String getSignData(String orgdata,int vchtypeid) throws AppException {
		// Null or empty input, or a voucher type that needs no signing, yields "" rather than a
		// signature.
		String strENCData ="";
		if(orgdata==null || "".equals(orgdata)||!isNeedSignByVchcode(vchtypeid)){
			return strENCData;
		}else{
			DSign myds=getDSign();
			byte[] srccodebyte =orgdata.getBytes();
			// The certificate alias comes from system parameter ca_czzsbs, and the plaintext bytes
			// use the platform default charset.
			String strEncCertAlice = getSystemSetParamValue("ca_czzsbs");
			strENCData = myds.detachSign(strEncCertAlice, srccodebyte);
			// A null or empty signature means DSign failed; its error code and message are read
			// from the same instance before the exception is built.
			if (strENCData == null || strENCData.length()<=0) {
				String strEncStatus = myds.getErrorMessage();
				String strErrCode = Long.toString(myds.getErrorCode());
				strEncStatus = "错误码：" + strErrCode + ", 错误信息：" + strEncStatus;
				throw new AppException("0",new StringBuffer(" 签名失败，").append(strEncStatus).toString());
			}
			return strENCData;
		}
	}

	/**
	 * 对明文做DES加密，返回Base64密文；凭证类型不需要签名时返回空串
	 * */
	public String getDesData(String orgdata,int vchtypeid) throws AppException{
		String strENCData="";
		if(orgdata==null || "".equals(orgdata)||!isNeedSignByVchcode(vchtypeid)){
			return strENCData;
		}else{
			try {
				// The cipher is rebuilt on every call. Any exception from setup or encryption is
				// logged and the method returns "", the same value an unsigned voucher type gets.
				initCipher("DES_KEY_PLACEHOLDER".getBytes(),"SOFTTEST".getBytes());
				strENCData=encoder.encodeToString(enCipher.doFinal(
						orgdata.getBytes()));
			} catch (Exception e) {
				log.error("初始化密钥失败");
			} 
		}
		return strENCData;
	}
	
	private void initCipher(byte[] secKey, byte[] secIv)
			throws Exception {

		// The key is the MD5 digest of secKey; DESKeySpec takes only its first 8 of 16 bytes.
		// secIv must be exactly 8 bytes or CBC init throws.
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(secKey);
		DESKeySpec dks = new DESKeySpec(md.digest());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(dks);
		IvParameterSpec iv = new IvParameterSpec(secIv);
		AlgorithmParameterSpec paramSpec = iv;

		enCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		enCipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);

		// MIME encoding breaks the Base64 text into 76-character lines joined by "\n", so long
		// ciphertexts span several lines.
		encoder = Base64.getMimeEncoder(76, new byte[] { '\n' });

	}
	/**
	 * 批量验证单据的数字签名，有失败时抛出异常
	 * */
		 public void chekSignData(List list) throws AppException{
			 StringBuffer info = new StringBuffer("");	
			 Iterator it = list.iterator();	
			 while(it.hasNext()){	
				PayVoucherDTO applyDTO=(PayVoucherDTO)it.next();	
				// 获取需要验签的串
						
				String orgdata=
						applyDTO.getBillcode()+","+applyDTO.getCreatetime()+","+
						applyDTO.getGatheringbankacctcode()+","+applyDTO.getAmt().setScale(2);		
					 try {						
						 // A verification failure arrives as an AppException and is recorded
						 // without stopping the loop, so every voucher is checked.
						 if(chekSignData(orgdata, applyDTO.getInditext13(), applyDTO.getVchtypeid())){	
				info.append("单号为").append(applyDTO.getBillcode()).append("的单据被篡改过"+"\n");		
									}	
							} catch (AppException e) {	
								info.append("验证签名失败,单号为").append(applyDTO.getBillcode()).append(e.getMessageNoCode()).append("<br/>");	
				}		}	
			 // Messages for all failing vouchers are raised together in one exception.
			 if(!info.toString().equals("")){
					 throw new AppException("0", info.toString());
				}
	  }
		 
		 // 批量验证单据的数字签名，返回失败信息
			public String chekSignDataStr(List list) throws AppException{
				 StringBuffer info = new StringBuffer("");	
				 Iterator it = list.iterator();	
				 while(it.hasNext()){	
					PayVoucherDTO applyDTO=(PayVoucherDTO)it.next();	
					// 获取需要验签的串
							
					String orgdata=
							applyDTO.getBillcode()+","+applyDTO.getCreatetime()+","+
							applyDTO.getGatheringbankacctcode()+","+applyDTO.getAmt().setScale(2);		
					try {						
							if(chekSignData(orgdata, applyDTO.getInditext13(), applyDTO.getVchtypeid())){	
					info.append("单号为").append(applyDTO.getBillcode()).append("的单据被篡改过<br/>");		
										}	
								} catch (AppException e) {	
									info.append("验证签名失败,单号为").append(applyDTO.getBillcode()).append(e.getMessageNoCode()).append("<br/>");	
									}	}	
				 return info.toString();
		  }
		 /**
		  * 验证签名，验签成功或无需验签时返回false，失败时抛出异常
		  * @param orgdata
		  * @param signData
		  * @param vchtypeid
		  * @return
		  * @throws AppException
		  */
	public boolean chekSignData(String orgdata,String signData,int vchtypeid) throws AppException {
		// Voucher types not in signvchcodelist skip verification and return false.
		if(isNeedSignByVchcode(vchtypeid)){
			String isdesignednull = getSystemSetParamValue("isdesignednull");
			if(signData==null || "".equals(signData)){
				// With isdesignednull set to "1", a missing signature counts as a pass. Otherwise
				// a null signature throws below, while an empty string goes on to verification.
				if(isdesignednull.equals("1")){
					return false;
				}
			}
			DSign myds=getDSign();	
			byte[] srccodebyte=orgdata.getBytes();	
			if(signData==null){
				throw new AppException("0","签名字段为空，请检查单据签名情况。");
			}
			byte[] signresultbyte=signData.getBytes();	
			long strENCDataL=0;
			String strENCData="";
			// The verifier returns a numeric code; "0" means success, and any other code becomes
			// an exception carrying the code, DSign's message and the plaintext.
			strENCDataL = myds.verifyDetachedSign(signresultbyte,srccodebyte);	
			strENCData=String.valueOf(strENCDataL);	
			if (strENCData == null) {	
				String strEncStatus = myds.getErrorMessage();	
				String strErrCode = Long.toString(myds.getErrorCode());
				strEncStatus = "错误码：" + strErrCode + " 错误信息：" + strEncStatus;
			}	
			if(strENCData.equalsIgnoreCase("0")){
				log.error("验证签名成功");
				return false;
			}else{
				throw new AppException("0",new StringBuffer("验签失败，具体描述为<错误号为：").append(strENCData).append("   错误描述：").
					append(myds.getErrorMessage()).append(" 对应的明文为：").append(orgdata).toString());
				}
			}else{
				return false;
			}
	}
	
	private DSign getDSign(){
		// The path of the classpath root is cut down to the release directory that holds the
		// tempfile folder.
		String path = getReleaseDir(getClass().getClassLoader().getResource("/").getPath());
		String newpath="";
		try {
			File f =new File(path+"tempfile");
			if(!f.exists()){
				f.mkdir();
			}
			// readConfig writes the file only when it is absent, so an existing file is reused
			// unchanged. On IOException the error is logged and DSign.init still gets this path.
			newpath=path+"tempfile/cssconfig.properties";
			readConfig(newpath);
		} catch (IOException e) {
			log.error("读取cssconfig.properties文件失败"+newpath);
			e.printStackTrace();
		}
		DSign ds = new DSign();
		DSign.init(newpath);
		return ds;
	}
	/*
	 * 判断签名时该凭证是否需要签名校验
	 * **/
private boolean isNeedSignByVchcode(int vchtypeid) throws AppException {
		boolean isNeedSign = false;
	    // For a value such as "A,B", each code is resolved to a type id through the pa service in
	    // order, and the loop stops at the first id equal to vchtypeid.
	    String needSignList = getSystemSetParamValue("signvchcodelist");
	    if (needSignList == null || needSignList.equals("")) {
	      return isNeedSign;
	    }
	    else {
	      pa = (IPaService)ServiceFactory.getBean("fasp.pa.paservice.paSeriviceBPO");
	      String[] tmp = needSignList.split(",");
	      for (int i = 0; i < tmp.length; i++) {
	        int vchTypeId = pa.findVchTypeByVchCode(tmp[i]).getVchtypeid();
	        if (vchTypeId == vchtypeid) {
	          isNeedSign = true;
	          break;
	        }
	      }
	      return isNeedSign;
	    }
	  }
  	/**
	 *获取系统参数的信息调用此方法处理
	 */
	public String getSystemSetParamValue(String paramCode) throws AppException {       
		// The service is looked up by bean name on each call, and any lookup error becomes an
		// AppException naming the parameter. A null value is turned into "", so callers can
		// compare without a null check.
		ISystemSetService systemSetService = (ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");        
		SystemSetDTO systemSetDTO = new SystemSetDTO();        
		String rstStr="";              
		try{            
			systemSetDTO=systemSetService.findSystemSetByCode(paramCode);        
		}catch(Exception ex){            
			throw new AppException("0","缺少系统参数配置"+paramCode+",请联系管理员");        
		}                
		if(systemSetDTO.getParamdata() == null || "".equals(systemSetDTO.getParamdata())){                        
			systemSetDTO.setParamdata("");   
			log.info("系统参数没有配置，请检查t_pubsystemset表中"+paramCode+"设置,请联系管理员");            
		}       
		rstStr = systemSetDTO.getParamdata();
		return rstStr;
   }
	// 截取.war所在目录（或倒数第二级目录）之前的路径作为发布目录
	    private String getReleaseDir(String olddir) {
	        StringBuffer sb = new StringBuffer();
	        String newpath = "";
	        // For "/opt/app/x.war/WEB-INF/classes/", the tokens opt and app are kept, the loop
	        // breaks at x.war, and the result is "/opt/app/". For "/a/b/c/", it breaks at b
	        // because one token remains, giving "/a/".
	        StringTokenizer s = new StringTokenizer(olddir, "/");
	        while (s.hasMoreTokens()) {
	            String b = s.nextToken();
	            if (b.indexOf(".war") != -1 || s.countTokens() == 1) {
	                break;
	            } else {
	                sb.append(b).append("/");
	            }
	        }
	        newpath = sb.toString();
	        // Paths with a drive colon, such as "C:/x/", get no leading slash; other paths get
	        // one.
	        if ((newpath.indexOf(":") == -1)
	                && (!newpath.toString().startsWith("/"))) {
	            newpath = "/" + newpath.toString();
	        }
	        return newpath;
	    }
		/**
		 * 读取配置信息方法
		 */
		public void readConfig(String contextPath) throws IOException {
			// The parent directory must already exist (getDSign creates it). Lines are rewritten
			// with "\n" endings whatever the source file used.
			File conf = new File(contextPath);
			if(!conf.exists())
			{
				Resource r = ctx1.getResource("WEB-INF/cssconfig.properties");
				InputStream is = r.getInputStream();
				BufferedReader bf=new BufferedReader(new InputStreamReader(is));
				try {
					FileWriter fw=new FileWriter(conf);
					try {
						String line="";
						while((line=bf.readLine())!=null)
						{
							fw.write(line+"\n");
						}
						fw.flush();
					} finally {
						fw.close();
					}
				} finally {
					bf.close();
				}
			}
		}
}
