/*
 * Moves the exported per-table maps into and out of a zip archive. writerJson serializes each map
 * to JSON and stores it as an entry named by its table code plus ".dc", reporting progress over
 * the 0.6 to 1.0 span that follows DataExport. readJson reads every entry of a zip on disk back
 * into ExImportDTO objects, registering the DTO classes for the form, head, column and rule parts
 * first. The class holds only static methods and cannot be instantiated.
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.util;

import com.zenmelin.framework.portal.termial.RCPConsole;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormHeadDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormRuleDTO;
import gov.calridor.fasp.ifmis.datacommon.json.JSONDeserializer;
import gov.calridor.fasp.ifmis.datacommon.json.JSONSerializer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * 数据导入/导出 Zip文件读写操作
 */
public final class DataFileUtil {
	
	/**
	 * Encoding set on the output stream for the names of the entries it writes.
	 */
	private static final String zipEncoding = "UTF-8";
	/**
	 * Share of the progress bar for writing the zip; added to DataExport's 0.6, the two together
	 * reach 1.0.
	 */
	private static final double NUM = 0.4;
	
	private DataFileUtil() {

	}

	// 进度从 0.6 开始累加（之前的部分由数据导出占用）
	private static void setConsoleMsg(double process, String msg,
			RCPConsole console) {
		// For example, with four tables each step is 0.1, so the second table reports 0.6 + 0.2 =
		// 0.8.
		BigDecimal bd = new BigDecimal(String.valueOf(0.6 + process))
				.setScale(3, BigDecimal.ROUND_HALF_DOWN);
		console.setProcess(Double.parseDouble(bd.toString()));
		console.println(Double.parseDouble(bd.toString()) * 100 + "/100: " + msg);
		bd = null;
	}

	/**
	 * 生成 Zip 文件
	 */
	public static void writerJson(List list, OutputStream ops, RCPConsole console)
			throws Exception {
		JSONSerializer jsonSerializer = new JSONSerializer();
		ZipOutputStream zipOut = new ZipOutputStream(ops);
		zipOut.setEncoding(zipEncoding);
		// An empty list gives Infinity here, but no entry is written and the archive is closed
		// empty.
		double sumForm = NUM / list.size();
		try {
			int i = 0;
			for (Iterator it = list.iterator(); it.hasNext();i++) {
				Map map = (Map) it.next();
				// The name is used only in the progress message; a missing or blank name is shown
				// as 默认.
				String fileName = (map.get("name") == null || "".equals(map.get("name").toString()))?"默认":map.get("name").toString();
				setConsoleMsg(sumForm * (i + 1),
						new StringBuffer().append("正在生成采集表<").append(fileName)
								.append(">文件").toString(), console);
				String json = jsonSerializer.serialize(map);
				try {
					// tableCode must be present; a null value throws NullPointerException when the
					// entry name is built.
					zipOut.putNextEntry(new ZipEntry(map.get("tableCode")
							.toString()+".dc"));
					// The JSON text is encoded with the platform default charset, because
					// getBytes() is called without one.
					zipOut.write(json.getBytes());
				} finally {
					// The entry is closed in finally even if the write fails, before the outer
					// finally closes the streams.
					zipOut.closeEntry();
				}
			}
			zipOut.flush();
		} finally {
			if (jsonSerializer != null)
				jsonSerializer = null;
			if (zipOut != null)
				zipOut.close();
			// The caller's stream is closed as well, so it cannot be used after this call.
			if (ops != null)
				ops.close();
		}
	}

	/**
	 * 读取 Zip 文件中的每个条目并解析为 ExImportDTO
	 */
	public static List readJson(String path) throws Exception {
		// A missing file raises AppException before any stream is opened.
		File file = new File(path);
		if (!file.exists())
			throw new AppException("0", "导入压缩文件没有找到！");
		ZipFile zipFile = null;
		ZipInputStream zin = null;
		JSONDeserializer jsonDeserializer = new JSONDeserializer();
		// These registrations make the form, head, column and rule parts of each entry come back
		// as the named DTO types.
		jsonDeserializer.use("form", FormDTO.class);
		jsonDeserializer.use("head.values", FormHeadDTO.class);
		jsonDeserializer.use("column.values", FormColumnDTO.class);
		jsonDeserializer.use("rule.values", FormRuleDTO.class);
		List jsonList = new ArrayList();
		try {
			// ZipInputStream walks the entries in stored order, while ZipFile supplies each
			// entry's content.
			zipFile = new ZipFile(file);
			zin = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(file)));
			java.util.zip.ZipEntry entry = null;
			while ((entry = zin.getNextEntry()) != null) {
				StringBuffer sb = null;
				BufferedReader br = null;
				try {
					br = new BufferedReader(new InputStreamReader(zipFile
							.getInputStream(entry)));
					sb = new StringBuffer();
					String line;
					// readLine drops line breaks, so the lines are joined with no separator; the
					// reader uses the platform default charset.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
				} finally {
					if (br != null)
						br.close();
					if (zin != null)
						zin.closeEntry();
				}
				// Each entry becomes one ExImportDTO, added in archive order.
				ExImportDTO exImport = (ExImportDTO)jsonDeserializer.deserialize(sb.toString(), ExImportDTO.class);
				jsonList.add(exImport);
				sb = null;
			}
		} finally {
			if (zin != null)
				zin.close();
			if (zipFile != null)
				zipFile.close();
			if (jsonDeserializer != null)
				jsonDeserializer = null;
			if (file != null)
				file = null;
		}
		return jsonList;
	}
}
