/*
 * Reads receipt files and writes receipt data back out as text. A file name is split on the
 * receipt definition's name separator, and its 1-based segments fill the period, department and
 * date on a ReceiptFileDTO. XML and plain-text files are turned into a List of rows, each row a
 * List of values. XML rows follow the order of the column definitions; text rows follow the field
 * order in the line. getInputStreamByDatas does the reverse: it joins Map rows into GBK text. The
 * class keeps no state between calls apart from its encoding constant.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ReceiptFileBO extends ReceiptImportBaseBO
{
	/** 回单文件的字符集 */
	private static final String FILE_ENCODING = "GBK";

	public void parseReceiptFileName(String fileName) throws AppException 
	{
	}

	/**
	 * 按回单定义的文件名分隔符和各段索引（从1开始）解析文件名，设置回单文件的回单种类、年月、单位和日期
	 * 
	 * @param fileDTO 回单文件，文件名已设置
	 * @param tableDTO 回单定义
	 */
	public void parseReceiptFileName(ReceiptFileDTO fileDTO, ReceiptTableDTO tableDTO) throws AppException
	{
		String fileName = fileDTO.getFilename();
		if (null == fileName || null == tableDTO)
			return;
		// Only the last extension is dropped, and only when the dot is not the first character, so
		// a name such as ".cfg" is kept whole.
		int lastIndex = fileName.lastIndexOf(".");
		if (lastIndex > 0)
			fileName = fileName.substring(0, lastIndex);
		String separator = tableDTO.getSeparatorname();
		List parts = new ArrayList();
		// With no separator the whole name is one part, so only index 1 can match.
		if (null == separator || separator.length() == 0) {
			parts.add(fileName);
		} else {
			int start = 0;
			int pos;
			// The name is split by hand on the literal separator. Repeated separators give empty
			// parts, and a trailing separator gives an empty last part; both still count toward
			// the indexes.
			while ((pos = fileName.indexOf(separator, start)) >= 0) {
				parts.add(fileName.substring(start, pos));
				start = pos + separator.length();
			}
			parts.add(fileName.substring(start));
		}
		fileDTO.setDatatablecode(tableDTO.getDatatablecode());
		String periodcode = getPart(parts, tableDTO.getIndexperiod());
		if (null != periodcode)
			fileDTO.setPeriodcode(periodcode);
		String departcode = getPart(parts, tableDTO.getIndexdepart());
		if (null != departcode)
			fileDTO.setDepartcode(departcode);
		String recdate = getPart(parts, tableDTO.getIndexdate());
		if (null != recdate)
			fileDTO.setRecdate(recdate);
	}

	/**
	 * Maps the 1-based index to a list position; null, zero, negative or too-large indexes give
	 * null.
	 */
	private String getPart(List parts, Integer index) {
		if (null == index || index.intValue() < 1 || index.intValue() > parts.size())
			return null;
		return (String) parts.get(index.intValue() - 1);
	}

	/**
	 * 解析XML回单文件：根节点下每个子节点为一行，按回单列定义的顺序取同名子节点（或属性）的值
	 * 
	 * @return List 每行一个List，值的顺序与columns相同
	 */
	public List parseReceiptFileXML(String fileName, FileInputStream fileInputStream, List columns) throws AppException
	{
		Document document;
		try {
			SAXReader saxReader = new SAXReader();
			// These three features stop the reader from fetching external general entities,
			// external parameter entities and external DTDs while it parses.
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			document = saxReader.read(fileInputStream);
		} catch (DocumentException e) {
			throw new AppException("0", new StringBuffer().append("解析回单文件").append(fileName).append("失败！").toString(), e.getMessage());
		} catch (SAXException e) {
			throw new AppException("0", new StringBuffer().append("解析回单文件").append(fileName).append("失败！").toString(), e.getMessage());
		}
		List datas = new ArrayList();
		Element root = document.getRootElement();
		for (Iterator it = root.elementIterator(); it.hasNext();) {
			Element row = (Element) it.next();
			Map values = new HashMap();
			for (Iterator itChild = row.elementIterator(); itChild.hasNext();) {
				Element child = (Element) itChild.next();
				values.put(child.getName().toLowerCase(), child.getTextTrim());
			}
			// Attributes go in after child elements, so an attribute wins over a child element
			// with the same lower-cased name.
			for (int i = 0; i < row.attributeCount(); i++) {
				values.put(row.attribute(i).getName().toLowerCase(), row.attribute(i).getValue());
			}
			List lineData = new ArrayList();
			for (int j = 0; j < columns.size(); j++) {
				ReceiptColumnDTO column = (ReceiptColumnDTO) columns.get(j);
				lineData.add(values.get(column.getColumncode().toLowerCase()));
			}
			datas.add(lineData);
		}
		return datas;
	}

	/**
	 * 解析文本回单文件：每行一条数据，按回单定义的内容分隔符拆分
	 * 
	 * @return List 每行一个List
	 */
	public List parseReceiptFileTXT(String fileName, InputStream input, List columns, ReceiptTableDTO tableDTO) throws IOException
	{
		List datas = new ArrayList();
		if (null == input)
			return datas;
		String separator = tableDTO.getSeparatorfile();
		BufferedReader reader = new BufferedReader(new InputStreamReader(input, FILE_ENCODING));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.trim().length() == 0)
				continue;
			List lineData = new ArrayList();
			// Without a separator the raw line is kept untrimmed as a single field, while split
			// fields below are trimmed.
			if (null == separator || separator.length() == 0) {
				lineData.add(line);
			} else {
				int start = 0;
				int pos;
				while ((pos = line.indexOf(separator, start)) >= 0) {
					lineData.add(line.substring(start, pos).trim());
					start = pos + separator.length();
				}
				lineData.add(line.substring(start).trim());
			}
			datas.add(lineData);
		}
		reader.close();
		return datas;
	}

	/**
	 * 把源目录（含子目录）复制到目标目录
	 * 
	 * @param targetDir 目标目录
	 * @param sourceDir 源目录
	 */
	public void copyDirectiory(String targetDir, String sourceDir) throws IOException
	{
		new File(targetDir).mkdirs();
		File[] files = new File(sourceDir).listFiles();
		// listFiles gives null when the source is not a readable directory; the target directory
		// has already been created by then.
		if (null == files)
			return;
		for (int i = 0; i < files.length; i++) {
			String target = new StringBuffer().append(targetDir).append("/").append(files[i].getName()).toString();
			if (files[i].isDirectory()) {
				copyDirectiory(target, files[i].getPath());
			} else {
				FileInputStream fis = new FileInputStream(files[i]);
				try {
					FileOutputStream fos = new FileOutputStream(target);
					try {
						byte[] buffer = new byte[1024 * 5];
						int size;
						while ((size = fis.read(buffer)) != -1)
							fos.write(buffer, 0, size);
						fos.flush();
					} finally {
						fos.close();
					}
				} finally {
					fis.close();
				}
			}
		}
	}

	/**
	 * 按列定义把回单数据生成文本（每行一条，列值用分隔符连接）
	 * 
	 * @param separator 列分隔符
	 * @param columns 回单列定义
	 * @param datas 回单数据（每行一个以小写列名为键的Map）
	 * @return InputStream 没有数据时返回null
	 */
	public InputStream getInputStreamByDatas(String separator, List columns, List datas) throws AppException
	{
		if (null == datas || datas.isEmpty() || null == columns || columns.isEmpty())
			return null;
		if (null == separator)
			separator = "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < datas.size(); i++) {
			Map row = (Map) datas.get(i);
			for (int j = 0; j < columns.size(); j++) {
				ReceiptColumnDTO column = (ReceiptColumnDTO) columns.get(j);
				Object value = row.get(column.getColumncode().toLowerCase());
				if (null != value)
					sb.append(value.toString());
				if (j < columns.size() - 1)
					sb.append(separator);
			}
			sb.append("\r\n");
		}
		try {
			return new ByteArrayInputStream(sb.toString().getBytes(FILE_ENCODING));
		} catch (UnsupportedEncodingException e) {
			throw new AppException("0", "生成回单文件失败！", e.getMessage());
		}
	}

	public ReceiptFileBO()
	{
		
	}
}
