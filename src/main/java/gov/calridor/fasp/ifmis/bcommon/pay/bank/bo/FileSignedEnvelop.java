/*
 * Builds and opens signed digital envelopes with the DSign library, staging data as files in a
 * "tempfile" directory derived from the deployment path. The export methods zip a list of items
 * into a timestamped temp zip and store the first entry's base name in the caller's map under
 * "outName". They then pass the zip to createFileSignedEnvelopZip, which reads the envelope bytes
 * back and deletes both files. Before each DSign.init, readConfig must have copied
 * cssconfig.properties from WEB-INF into the directory given to init. Certificate aliases, and the
 * list of operations that use envelopes, come from system settings looked up by code.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.bo;

import cn.com.jit.assp.dsign.DSign;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.system.exp.bo.ExportBo;
import gov.calridor.fasp.ifmis.bcommon.system.exp.bo.MS3ForExportBO;
import gov.calridor.fasp.ifmis.bcommon.system.exp.dto.ExportDto;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileSignedEnvelop {

	private static final Log log = LogFactory
			.getLog(FileSignedEnvelop.class);

	/**
	 * 删除文件，可以是单个文件或文件夹
	 * 
	 * @param sPath
	 *            待删除的文件名
	 * @return 如果删除成功，则返回true，否则返回false
	 */
	public boolean DeleteFolder(String sPath) {
		boolean flag = false;
		// A missing path returns false without touching anything. A regular file goes to
		// deleteFile, and anything else goes to the recursive deleteDirectory.
		File file = new File(sPath);
		// 判断目录或文件是否存在
		if (!file.exists()) { // 不存在返回 false
			return flag;
		} else {
			// 判断是否为文件
			if (file.isFile()) { // 为文件时调用删除文件方法
				return deleteFile(sPath);
			} else { // 为目录时调用删除目录方法
				return deleteDirectory(sPath);
			}
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param sPath
	 *            被删除文件的文件名
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	public boolean deleteFile(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
		// 路径为文件且不为空则进行删除
		if (file.isFile() && file.exists()) {
			// File.delete returns false when the file system refuses, so the result reports
			// whether this call removed the file.
			flag = file.delete();
		}
		return flag;
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param sPath
	 *            被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public boolean deleteDirectory(String sPath) {
		// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			// For example, "/data/tmp" becomes "/data/tmp/" before the File is built.
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// Children are removed depth-first, files directly and subdirectories by recursion. The
		// first failure stops the loop, leaves the remaining entries in place and makes the whole
		// call return false.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} // 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag) {
			return false;
		}
		// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 将内容写入暂存文件并打带签名的数字信封，返回信封内容
	 */

	public String createFileSignedEnvelop(String orgContect, String contextPath,
			String filename, HttpServletRequest request) throws Exception {
		// Drops the extension after the last dot, so "pay.xml" becomes "pay". A name with no dot
		// makes substring(0, -1) throw StringIndexOutOfBoundsException.
		filename = filename.substring(0, filename.lastIndexOf("."));
		String strDnApply = "";
		String contextPathold = contextPath;
		// Without a colon the path is appended to itself. For example, "/srv/app" becomes
		// "/srv/app//srv/app", so getReleaseDir, which keeps all but the last two segments,
		// returns "/srv/app/".
		if (contextPathold.indexOf(":") == -1) {
			contextPath = contextPath + "/" + contextPathold;
		}
		contextPath = getReleaseDir(contextPath) + "tempfile";
		File f = new File(contextPath);
		if (!f.exists()) {
			f.mkdir();
		}
		// Must run before DSign.init below, which reads cssconfig.properties from this same
		// directory.
		readConfig(contextPath, request);

		// 读取系统设置,获取加密证书
		String strEncCertAlice = this
				.findSystemSetByCode("ca_fileSignedEnvelop_EncAlice");
		// Both temp files share the stripped name: the plain text as ".txt" and the envelope as
		// ".ca".
		String strOrgFilePath = contextPath + "/" + filename + ".txt";
		String strEncFilePath = contextPath + "/" + filename + ".ca";
		StringBuffer sb = new StringBuffer();
		try {
			// Each string's ISO-8859-1 bytes are reinterpreted as GBK. An exception here stops the
			// remaining conversions, leaving those strings as they were.
			strEncCertAlice = new String(strEncCertAlice.getBytes("ISO8859_1"),
					"GBK");
			strOrgFilePath = new String(strOrgFilePath.getBytes("ISO8859_1"),
					"GBK");
			strEncFilePath = new String(strEncFilePath.getBytes("ISO8859_1"),
					"GBK");
		} catch (Exception uee) {

		}

		if (strOrgFilePath != null && strOrgFilePath.length() > 0) {
			DSign ds = new DSign();
			DSign.init(contextPath + "/cssconfig.properties");
			// Leading and trailing commas are removed before splitting, so ",a,b," yields the
			// aliases ["a", "b"] with no empty first alias.
			strEncCertAlice = strEncCertAlice.trim();
			if (strEncCertAlice.startsWith(","))
				strEncCertAlice = strEncCertAlice.substring(1, strEncCertAlice
						.length());
			if (strEncCertAlice.endsWith(","))
				strEncCertAlice = strEncCertAlice.substring(0, strEncCertAlice
						.length() - 1);
			String[] certAlias = strEncCertAlice.split(",");
			
			File inf = new File(strOrgFilePath);
			// The content is written with FileWriter, which uses the platform default charset.
			FileWriter fw = new FileWriter(inf);
			fw.write(orgContect);
			fw.flush();
			fw.close();
			// DSign reads the .txt file and writes the envelope for the listed certificate aliases
			// to the .ca file. An empty string means success, and null means failure with details
			// held in ds.
			String strENCData = ds.createSignedEnvelop(strDnApply, certAlias,
					strOrgFilePath, strEncFilePath);
			if ("".equals(strENCData)) {
				strENCData = "打带签名的数字信封成功,信封结果存储在：" + strEncFilePath;

				File outf = new File(strEncFilePath);
				// The envelope is joined line by line without separators, so line breaks are not
				// kept. The finally block deletes both temp files even when reading fails.
				BufferedReader reader = new BufferedReader(new FileReader(outf));
				try {
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
				} finally {
					reader.close();
					if (inf.exists()) {
						inf.delete();

					}
					if (outf.exists()) {
						outf.delete();

					}
				}

			} else if (null == strENCData) {
				// The failure is only logged, and the method still returns the empty buffer. Any
				// other non-empty result also returns an empty string.
				String strEncStatus = ds.getErrorMessage();
				String strErrCode = Long.toString(ds.getErrorCode());
				strEncStatus = "错误码：" + strErrCode + " 错误信息："
						+ strEncStatus;
				log.error(strEncStatus);
			}
		}
		return sb.toString();
	}

	/**
	 * Saves an uploaded envelope into tempfile, verifies and opens it with DSign, and returns the
	 * recovered data. Failures are logged and give an empty string.
	 */
	public String verifyFileSignedEnvelop(com.jspsmart.upload.File file,
			String contextPath, HttpServletRequest request) throws IOException {

		String strEncStatus = "";
		String strErrMsg = "";
		String[] strCertInfo = null;
		long longErrCode = 0;
		String sb = "";
		contextPath = getReleaseDir(contextPath);
		// Each call keeps only the segments before the last two, or before a ".war" segment.
		// Applying it twice therefore trims the path further.
		contextPath = getReleaseDir(contextPath);
		File f = new File(contextPath + "tempfile");
		if (!f.exists()) {
			f.mkdir();
		}
		String filePathName = contextPath + "tempfile/" + file.getFileName();
		File f1 = new File(filePathName);
		// A name such as "../x" resolves outside tempfile. It is rejected with IOException before
		// anything is written.
		if (!f1.getCanonicalPath().startsWith(
				f.getCanonicalPath() + File.separator)) {
			throw new IOException("Invalid file name: " + file.getFileName());
		}
		FileWriter fw = new FileWriter(f1);
		try {
			fw.write(file.getContentString());
			fw.flush();
		} finally {
			fw.close();
		}

		String strEncFilePath = filePathName;
		// The restored output path is made distinct per call with the current time in
		// milliseconds.
		String strSaveFilePath = contextPath + "tempfile/verf"
				+ System.currentTimeMillis();
		try {
			strSaveFilePath = new String(
					strSaveFilePath.getBytes("ISO8859_1"), "GBK");
		} catch (Exception uee) {

		}

		if (null != strEncFilePath && strEncFilePath.length() > 0) {
			readConfig(contextPath, request);
			DSign ds = new DSign();
			DSign.init(contextPath + "/cssconfig.properties");
			// verifySignedEnvelop returns a numeric error code. Only zero is treated as success.
			longErrCode = ds.verifySignedEnvelop(strEncFilePath);
			String strErrCode = String.valueOf(longErrCode);
			if (strErrCode.equalsIgnoreCase("0")) {
				// getFile saves the restored file under strSaveFilePath and returns its name,
				// while getData supplies the returned content. An empty or null name only changes
				// the logged status.
				String fileName = ds.getFile(strSaveFilePath);
				sb = ds.getData();
				if ("".equals(fileName) || null == fileName) {
					strEncStatus = "解带签名的数字信封成功!但未能正确保存还原后的文件";
					if (ds.getErrorCode() != 0) {
						strErrMsg = "具体描述为<错误号为：" + ds.getErrorCode() + "   错误描述："
								+ ds.getErrorMessage() + ">";
						log.info(strErrMsg);
					}
				} else {
					strEncStatus = "解带签名的数字信封成功!还原文件已经保存在：" + strSaveFilePath
							+ "下，文件名为：" + fileName;
				}
				// The certificate details are only written to the log and are not returned.
				strCertInfo = new String[3];
				strCertInfo[0] = "   证书version: "
						+ ds.getCertInfo("VS", 3, "");
				strCertInfo[1] = "   证书subjectdn: "
						+ ds.getCertInfo("VS", 0, "");
				strCertInfo[2] = "   证书issure： "
						+ ds.getCertInfo("VS", 1, "");
				log.info(Arrays.asList(strCertInfo));
				log.info(strEncStatus);
			} else {
				strErrMsg = "解带签名的数字信封失败，具体描述为<错误号为："
						+ strErrCode
						+ "   错误描述："
						+ ds.getErrorMessage() +

						">";
				log.error(strErrMsg);
			}
			log.info(strEncStatus);
		}
		// The uploaded temp copy is removed on both verify outcomes. The restored file under
		// strSaveFilePath is left in place.
		f1.delete();
		return sb;

	}

	/**
	 * The bean is looked up by name. A lookup exception is logged at info level and, like a
	 * missing setting, yields null.
	 */
	public String findSystemSetByCode(String key) {
		ISystemSetService systemSetService = (ISystemSetService) DBUtil
				.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO systemSetDTO = null;
		try {
			systemSetDTO = systemSetService.findSystemSetByCode(key);
		} catch (Exception e) {
			log.info(e.getMessage());
		}
		return systemSetDTO != null ? systemSetDTO.getParamdata() : null;
	}
	
	/**
	 * Delegates straight to the voucher type BPO, so its AppException reaches the caller
	 * unchanged.
	 */
	public VoucherTypeDTO findVchTypeByVchId(String id)
	throws AppException {	
		IVoucherTypeBPO voucherTypeBo = (IVoucherTypeBPO) DBUtil
				.getBeanByName("fasp.pa.vouchertype.VoucherTypeBPO");
		return voucherTypeBo.findVchTypeByID(id);
		
	}

	/**
	 * 判断当前操作是否属于数字信封操作
	 */
	public boolean isFileSignedEnvelop(String value) {

		// value 只在下面列表中操作数字信封
		String sysSet = this.findSystemSetByCode("ca_fileSignedEnvelop_sort");
		if (sysSet == null) {
			return false;
		}

		// The setting is a comma-separated list of codes. With "pay,notice", the value "notice"
		// returns true. Matching is exact with no trimming, so " notice" would not match, and a
		// null setting returns false.
		StringTokenizer s = new StringTokenizer(sysSet, ",");

		HashMap m = new HashMap();

		while (s.hasMoreTokens()) {
			String b = s.nextToken();
			m.put(b, b);
		}
		if (m.containsValue(value)) {
			return true;
		}
		return false;
	}

	/**
	 * 截取到 .war 所在目录（或倒数第二级）之前的部署路径
	 */
	public String getReleaseDir(String olddir) {

		// Rebuilds the path from "/"-separated tokens, skipping empty ones. It stops before a
		// segment containing ".war", or before the last two segments.
		StringBuffer sb = new StringBuffer();
		String newpath = "";

		StringTokenizer s = new StringTokenizer(olddir, "/");
		while (s.hasMoreTokens()) {
			// 部署路径 发布类型WAR
			String b = s.nextToken();

			// countTokens is read after nextToken, so it counts the tokens still left. For
			// "/opt/app/WEB-INF/classes/" the loop keeps "opt/app/". For
			// "/opt/webapps/fasp.war/WEB-INF/" it keeps "opt/webapps/".
			if (b.indexOf(".war") != -1 || s.countTokens() == 1) {
				break;
			}
			sb.append(b).append("/");

		}
		newpath = sb.toString();

		// A leading "/" is restored unless the path contains a colon. A Windows form such as
		// "C:/x/" is therefore left without one.
		if (newpath.indexOf(":") == -1 && !newpath.toString().startsWith("/")) {
			newpath = "/" + newpath.toString();
		}
		return newpath;

	}

	/**
	 * 在暂存目录下新建CA读取配置文件
	 */

	public void readConfig(String contextPath, HttpServletRequest request)
			throws IOException {

		// The file is copied only when absent, so an existing copy is never refreshed from
		// WEB-INF.
		File conf = new File(contextPath + "/cssconfig.properties");

		if (!conf.exists()) {
			InputStream is = request.getSession().getServletContext()
					.getResourceAsStream("/WEB-INF/cssconfig.properties");
			BufferedReader bf = new BufferedReader(new InputStreamReader(is));
			try {
				FileWriter fw = new FileWriter(conf);
				try {
					String line = "";

					while ((line = bf.readLine()) != null) {

						// Lines are rewritten with "\n" endings in the platform default charset.
						fw.write(line + "\n");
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

	// 导出数字信封
	public byte[] getFsepZipStream(List newlist, HttpServletRequest request,
			HashMap m) throws Exception {
		// Builds one export file per PayVoucherDTO, zips them, wraps the zip in a signed envelope
		// and returns the envelope bytes.
		ExportBo exportBo = BcommonServiceFactory.getExportBo();
		ZipOutputStream out = null;
		// The class loader root, typically ".../WEB-INF/classes/", is cut back to the deployment
		// directory that holds tempfile.
		String contextPath = this.getReleaseDir(this.getClass().getClassLoader()
				.getResource("/").getPath());
		String strOrgFilePath = contextPath + "tempfile/temp"
				+ System.currentTimeMillis() + ".zip";
		String strEncFilePath = "";

		// The configuration and DSign.init use this further-trimmed directory, while the zip and
		// envelope stay under contextPath's tempfile.
		String configPath = this.getReleaseDir(contextPath);
		try {

			// 创建父目录
			File f1 = new File(contextPath + "tempfile");
			if (!f1.exists()) {
				f1.mkdir();
			}

			File f = new File(strOrgFilePath);

			FileOutputStream fout = new FileOutputStream(f);

			// 新建zip
			out = new ZipOutputStream(fout);

			for (int i = 0; i < newlist.size(); i++) {
				List details = ((PayVoucherDTO) newlist.get(i)).getDetails();

				Object o = newlist.get(i);
				ExportDto exportDto = exportBo.buildDirectPayNumber(o, details);
				// The request attribute is overwritten on each pass, so only the last item's DTO
				// remains set.
				request.setAttribute("exportDto", exportDto);
				// Only the first item names the export. "PAY001.txt" gives outName "PAY001", and a
				// file name with no dot throws. With an empty list, outName is never set here.
				if (i == 0) {
					m
							.put(
									"outName",
									exportDto.getFilename().substring(0,
											exportDto.getFilename().indexOf(
													".")));// 给一个导出Name
				}
				out.putNextEntry(new ZipEntry(exportDto.getFilename()));

				// Entries here are encoded as UTF-8, while the MS3 and notice variants use GBK.
				out.write(exportDto.getFileContent().getBytes("utf-8"));
			}

		} catch (IOException e) {
			// IOExceptions are wrapped into an AppException with code "0".
			throw new AppException("0",
					"属性复制错误，异常如下：" + e.toString());

		} finally {

			// Closing the zip writes its central directory, which must happen before the signing
			// step reads the file.
			if (out != null) {
				out.flush();

				out.close();
			}

		}

		// 对压缩包数字签名
		strEncFilePath = contextPath + "tempfile/" + m.get("outName")
				+ ".ca";

		// If outName was never put in the map and was not already there, the envelope path ends in
		// "null.ca".
		return this.createFileSignedEnvelopZip(strOrgFilePath, strEncFilePath,
				configPath, request);
	}

	// 导出MS3数字信封
	public byte[] getFsepZipStreamByMS3(List newlist,
			HttpServletRequest request, HashMap m) throws Exception {
		// Same flow as getFsepZipStream, but the files are built by the MS3 export BO and encoded
		// as GBK.
		MS3ForExportBO ms3exportBo = BcommonServiceFactory.getMS3ExportBo();
		ZipOutputStream out = null;
		String contextPath = this.getReleaseDir(this.getClass().getClassLoader()
				.getResource("/").getPath());
		String strOrgFilePath = contextPath + "tempfile/temp"
				+ System.currentTimeMillis() + ".zip";
		String strEncFilePath = "";
		String configPath = this.getReleaseDir(contextPath);
		try {

			// 创建父目录
			File f1 = new File(contextPath + "tempfile");
			if (!f1.exists()) {
				f1.mkdir();
			}

			File f = new File(strOrgFilePath);

			FileOutputStream fout = new FileOutputStream(f);

			// 新建zip
			out = new ZipOutputStream(fout);

			for (int i = 0; i < newlist.size(); i++) {
				List details = ((PayVoucherDTO) newlist.get(i)).getDetails();

				Object o = newlist.get(i);
				ExportDto exportDto = ms3exportBo.buildDirectPayNumber(o,
						details);
				request.setAttribute("exportDto", exportDto);
				if (i == 0) {
					m.put("outName", exportDto.getFilename().substring(0,
							exportDto.getFilename().indexOf(".")));// 给一个导出Name
				}
				out.putNextEntry(new ZipEntry(exportDto.getFilename()));

				out.write(exportDto.getFileContent().getBytes("GBK"));
			}

		} catch (IOException e) {
			throw new AppException("0",
					"属性复制错误，异常如下：" + e.toString());

		} finally {

			if (out != null) {
				out.flush();

				out.close();
			}

		}

		// 对压缩包数字签名
		strEncFilePath = contextPath + "tempfile/" + m.get("outName")
				+ ".ca";

		return this.createFileSignedEnvelopZip(strOrgFilePath, strEncFilePath,
				configPath, request);
	}

	// 导出MS3数字信封(授权支付)
	public byte[] getFsepZipStreamByMS3ForAccreditPay(List newlist,
			HttpServletRequest request, HashMap m) throws Exception {
		// Same flow as getFsepZipStreamByMS3, but each file is built with buildAccreditPayNumber.
		MS3ForExportBO ms3exportBo = BcommonServiceFactory.getMS3ExportBo();
		ZipOutputStream out = null;
		String contextPath = this.getReleaseDir(this.getClass().getClassLoader()
				.getResource("/").getPath());
		String strOrgFilePath = contextPath + "tempfile/temp"
				+ System.currentTimeMillis() + ".zip";
		String strEncFilePath = "";
		String configPath = this.getReleaseDir(contextPath);
		try {

			// 创建父目录
			File f1 = new File(contextPath + "tempfile");
			if (!f1.exists()) {
				f1.mkdir();
			}

			File f = new File(strOrgFilePath);

			FileOutputStream fout = new FileOutputStream(f);

			// 新建zip
			out = new ZipOutputStream(fout);

			for (int i = 0; i < newlist.size(); i++) {
				List details = ((PayVoucherDTO) newlist.get(i)).getDetails();

				Object o = newlist.get(i);
				ExportDto exportDto = ms3exportBo.buildAccreditPayNumber(o,
						details);
				request.setAttribute("exportDto", exportDto);

				if (i == 0) {
					m.put("outName", exportDto.getFilename().substring(0,
							exportDto.getFilename().indexOf(".")));// 给一个导出Name
				}
				out.putNextEntry(new ZipEntry(exportDto.getFilename()));

				out.write(exportDto.getFileContent().getBytes("GBK"));
			}

		} catch (IOException e) {
			throw new AppException("0",
					"属性复制错误，异常如下：" + e.toString());

		} finally {

			if (out != null) {
				out.flush();

				out.close();
			}

		}

		// 对压缩包数字签名
		strEncFilePath = contextPath + "tempfile/" + m.get("outName")
				+ ".ca";

		return this.createFileSignedEnvelopZip(strOrgFilePath, strEncFilePath,
				configPath, request);
	}

	// 导出数字信封(通知单)
	public byte[] getFsepZipStreamNewNotice(List newlist,
			HttpServletRequest request, HashMap m) throws Exception {
		// The list already holds ExportDto objects, so entries are written directly, encoded as
		// GBK, with no building step.
		ZipOutputStream out = null;
		String contextPath = this.getReleaseDir(this.getClass().getClassLoader()
				.getResource("/").getPath());
		String strOrgFilePath = contextPath + "tempfile/temp"
				+ System.currentTimeMillis() + ".zip";
		String strEncFilePath = "";
		String configPath = this.getReleaseDir(contextPath);
		try {

			// 创建父目录
			File f1 = new File(contextPath + "tempfile");
			if (!f1.exists()) {
				f1.mkdir();
			}

			File f = new File(strOrgFilePath);

			FileOutputStream fout = new FileOutputStream(f);

			// 新建zip
			out = new ZipOutputStream(fout);

			for (int i = 0; i < newlist.size(); i++) {
				ExportDto exportDto = (ExportDto) newlist.get(i);
				request.setAttribute("exportDto", exportDto);

				if (i == 0) {
					m.put("outName", exportDto.getFilename().substring(0,
							exportDto.getFilename().indexOf(".")));// 给一个导出Name
				}

				out.putNextEntry(new ZipEntry(exportDto.getFilename()));
				out.write(exportDto.getFileContent().getBytes("GBK"));

			}

		} catch (IOException e) {
			throw new AppException("0",
					"属性复制错误，异常如下：" + e.toString());

		} finally {

			if (out != null) {
				out.flush();

				out.close();
			}

		}

		// 对压缩包数字签名
		strEncFilePath = contextPath + "tempfile/" + m.get("outName")
				+ ".ca";

		return this.createFileSignedEnvelopZip(strOrgFilePath, strEncFilePath,
				configPath, request);
	}

	/**
	 * @Description:对zip包进行数字信封操作
	 */
	public byte[] createFileSignedEnvelopZip(String strOrgFilePath,
			String strEncFilePath, String configPath,
			HttpServletRequest request) throws Exception {
		// Follows createFileSignedEnvelop, but signs an existing file and returns the raw envelope
		// bytes. On failure it returns null and leaves the zip in place.
		String strDnApply = "";
		this.readConfig(configPath, request);

		// 读取系统设置,获取加密证书
		String strEncCertAlice = this
				.findSystemSetByCode("ca_fileSignedEnvelop_EncAlice");
		byte[] b = null;

		try {
			strEncCertAlice = new String(strEncCertAlice.getBytes("ISO8859_1"),
					"GBK");
			strOrgFilePath = new String(strOrgFilePath.getBytes("ISO8859_1"),
					"GBK");
			strEncFilePath = new String(strEncFilePath.getBytes("ISO8859_1"),
					"GBK");
		} catch (Exception uee) {

		}

		if (strOrgFilePath != null && strOrgFilePath.length() > 0) {
			DSign ds = new DSign();
			// DSign.init reads the copy that readConfig just placed under configPath.
			DSign.init(configPath + "/cssconfig.properties");
			strEncCertAlice = strEncCertAlice.trim();
			if (strEncCertAlice.startsWith(","))
				strEncCertAlice = strEncCertAlice.substring(1, strEncCertAlice
						.length());
			if (strEncCertAlice.endsWith(","))
				strEncCertAlice = strEncCertAlice.substring(0, strEncCertAlice
						.length() - 1);
			// The alias list is normalized as in createFileSignedEnvelop, so ",a,b," yields ["a",
			// "b"].
			String[] certAlias = strEncCertAlice.split(",");

			String strENCData = ds.createSignedEnvelop(strDnApply, certAlias,
					strOrgFilePath, strEncFilePath);
			if ("".equals(strENCData)) {
				strENCData = "打带签名的数字信封成功,信封结果存储在：" + strEncFilePath;

				File inf = new File(strOrgFilePath);
				File outf = new File(strEncFilePath);
				// The bytes are read before either file is deleted, and both temp files are
				// removed only on success.
				b = this.getBytesFromFile(strEncFilePath);
				inf.delete();
				outf.delete();
			} else if (null == strENCData) {
				// Only logged, and null is returned. Any other non-empty result also returns null.
				String strEncStatus = ds.getErrorMessage();
				String strErrCode = Long.toString(ds.getErrorCode());
				strEncStatus = "错误码：" + strErrCode + " 错误信息："
						+ strEncStatus;

				log.error(strEncStatus);
			}
		}
		return b;
	}

	// 读取文件内容转化为byte
	public byte[] getBytesFromFile(String file) {
		// Reads the whole file through a 1024-byte buffer. An IOException, such as a missing file,
		// is logged and gives null.
		File f = new File(file);
		if (f == null)
			return null;
		try {
			FileInputStream stream = new FileInputStream(f);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
				byte[] b = new byte[1024];
				int n;
				while ((n = stream.read(b)) != -1)
					out.write(b, 0, n);
				out.close();
				return out.toByteArray();
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			log.error(e.toString(), e);
		}
		return null;
	}
}
