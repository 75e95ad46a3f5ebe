/*
 * Builds XML messages in memory and does not write them to disk. The constructor wraps an
 * XmlProcesser in an anonymous subclass whose saveDocument override fills the data field with a
 * new DataDTO. Each public save method calls the matching XmlProcesser method and then returns
 * whatever saveDocument last stored. Both save methods share the data field, so each result
 * replaces the one before it.
 */
package gov.calridor.fasp.dic.datapacking4dept.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datapacking4dept.dto.DataDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * <p>Description: 客户端用的 XML 报文生成：报文内容与 XmlProcesser 写的文件相同，
 * 但不写文件，而是把文件名和报文内容放在 DataDTO 中返回</p>
 */
public class XmlProcesser_client {

	/**
	 * One factory serves every instance, and each toXmlString call gets a new Transformer from it.
	 */
	private static TransformerFactory transFactory = TransformerFactory.newInstance();

	/** 生成报文的处理器，保存文档时改为记下文件名和内容 */
	private XmlProcesser processer;

	/** 最近一次生成的报文 */
	private DataDTO data;

	public XmlProcesser_client(DataPackPathConfig dataPackingPath) {
		processer = new XmlProcesser(dataPackingPath) {
			protected void saveDocument(Document doc, String fileName) throws AppException {
				data = new DataDTO();
				// Only the last path component is kept, so "out/a.xml" becomes "a.xml".
				data.setXmlName(new StringBuffer(new File(fileName).getName()));
				data.setXmlStr(toXmlString(doc));
			}
		};
	}

	/**
	 * 多个对象写在一个报文中，见 XmlProcesser.saveSevenObjectToOneXmlFile
	 */
	public DataDTO saveSevenObjectToOneXmlFile(String fromSystem, String toSystem, String datatype, String dataYear, String admDivCodePubSys,
			List sevenXmlList) throws AppException {
		processer.saveSevenObjectToOneXmlFile(fromSystem, toSystem, datatype, dataYear, admDivCodePubSys, sevenXmlList);
		return data;
	}

	/**
	 * 一个对象写一个报文，见 XmlProcesser.saveToDepartXmlFile
	 */
	public DataDTO saveToDepartXmlFile(String fromSystem, String toSystem, String datatype, String objectName, String objectDescription,
			String codeformat, String dataYear, String admDivCodePubSys, List xmlList, List attributeNameList) throws AppException {
		processer.saveToDepartXmlFile(fromSystem, toSystem, datatype, objectName, objectDescription, codeformat, dataYear, admDivCodePubSys,
				xmlList, attributeNameList);
		return data;
	}

	/**
	 * 文档按 GB2312 输出为字符串（与 XmlProcesser 写文件的编码相同）
	 */
	private static String toXmlString(Document doc) throws AppException {
		try {
			Transformer former = transFactory.newTransformer();
			former.setOutputProperty(OutputKeys.ENCODING, "GB2312");
			former.setOutputProperty(OutputKeys.VERSION, "1.0");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			former.transform(new DOMSource(doc), new StreamResult(out));
			// The bytes are decoded with the same charset the transformer wrote them in, so the
			// characters come back unchanged and the XML declaration still names GB2312.
			return new String(out.toByteArray(), "GB2312");
		} catch (TransformerException e) {
			// Both failure kinds become the same AppException, and the original cause is not kept.
			throw new AppException("0", "生成XML报文错误!", "");
		} catch (UnsupportedEncodingException e) {
			throw new AppException("0", "生成XML报文错误!", "");
		}
	}
}
