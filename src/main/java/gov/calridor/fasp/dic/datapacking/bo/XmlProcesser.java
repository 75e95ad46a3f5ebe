/*
 * Packs lists of DataPackDTO table changes into a namespaced XML document with a fixed header,
 * writes it to the upload directory, and reads downloaded XML files back into the same kind of DTO
 * list. On the outbound path, saveToXmlFile builds the header with createHeader, fills the
 * returned body element through createBody and createBodyData, then serialises the document with
 * saveDocument. On the inbound path, findDownloadFiles selects candidate files and loadFromXMLFile
 * parses one and checks its header. parseBody, parseTableNode, parseRows and getRowAttrs then
 * rebuild the DTOs, and createFeedBackFile and backupFile write a result file and move the input
 * aside. The fromSystem field is shared state: it is written into outbound headers and replaced by
 * each inbound header that parseHeader accepts.
 */
package gov.calridor.fasp.dic.datapacking.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datapacking.dto.DataPackDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Each instance keeps mutable per-call state in builder and fromSystem between method calls.
 */
public class XmlProcesser {

    /**
     * Shared by all instances and configured once in the static block before any builder is made
     * from it.
     */
    private static DocumentBuilderFactory factory = DocumentBuilderFactory
            .newInstance();

    /**
     * Shared factory; saveDocument asks it for a new Transformer on every save.
     */
    private static TransformerFactory transFactory = TransformerFactory
            .newInstance();

    /**
     * Reassigned from the shared factory at the start of both saveToXmlFile and loadFromXMLFile.
     */
    private DocumentBuilder builder;

    /**
     * Sending-system code written into the from element of outbound headers and overwritten by the
     * from text of each accepted inbound header.
     */
    private String fromSystem;

    /**
     * Supplies the data unit code and the upload, download, feedback and backup directories.
     * Directories are joined to file names by plain concatenation, so each needs a trailing
     * separator.
     */
    private DataPackPathConfig dataPackingPath;

    static {
        // Parsing is non-validating, so text nodes can remain between elements, which is why
        // parseBody filters children by node type.
        factory.setIgnoringComments(true);
        factory.setIgnoringElementContentWhitespace(true);
        factory.setValidating(false);
        // downloaded files are not trusted: do not resolve external entities
        try {
            // All three setFeature calls share one try, so an exception from one skips the calls
            // after it and the factory keeps whatever was set before.
            factory.setFeature(
                    "http://xml.org/sax/features/external-general-entities",
                    false);
            factory.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities",
                    false);
            factory.setFeature(
                    "http://apache.org/xml/features/nonvalidating/load-external-dtd",
                    false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features
        }
    }

    public void setDataPackingPath(DataPackPathConfig dataPackingPath) {
        this.dataPackingPath = dataPackingPath;
    }

    /**
     * fromSystem starts null here and gets a value only from setFromSystem or from a header
     * accepted by loadFromXMLFile.
     */
    public XmlProcesser(DataPackPathConfig dataPackingPath) {
        this.dataPackingPath = dataPackingPath;
    }

    public XmlProcesser(String fromSystem, DataPackPathConfig dataPackingPath) {
        this.fromSystem = fromSystem;
        this.dataPackingPath = dataPackingPath;
    }

    /**
     * dataPackage is a list of DataPackDTO; parser or save failures surface as AppException.
     */
    public void saveToXmlFile(String toSystem, List dataPackage)
            throws AppException {
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new AppException("0", "无法建立XML文件", "");

        }
        Document doc = builder.newDocument();
        Element body = createHeader(doc, toSystem);
        createBody(body, dataPackage);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // With upload dir "/up/" and toSystem " 02 ", the name is "/up/02-", then the 17-digit
        // millisecond timestamp, then ".xml". toSystem is trimmed only here; the header receives
        // it untrimmed.
        String fileName = new StringBuffer(String.valueOf(dataPackingPath.getUploadDir()))
                .append(toSystem.trim()).append("-")
                .append(format.format(new Date())).append(".xml")
                .toString();
        saveDocument(doc, fileName);
    }

    /**
     * Serialises the whole DOM to fileName; both transformer exception types map to the same
     * AppException.
     */
    private void saveDocument(Document doc, String fileName) throws AppException {
        try {
            Transformer transformer = transFactory.newTransformer();
            // The encoding property sets both the prolog declaration and how characters are
            // written out.
            transformer.setOutputProperty(OutputKeys.ENCODING, "GB2312");
            transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
            DOMSource src = new DOMSource(doc);
            File f = new File(fileName);
            StreamResult result = new StreamResult(f);
            transformer.transform(src, result);
        } catch (TransformerConfigurationException e) {
            throw new AppException("0", "文件保存错误!", "");
        } catch (TransformerException e) {
            throw new AppException("0", "文件保存错误!", "");

        }

    }

    /**
     * Attaches the root and its header to doc and returns the still-empty body element for
     * createBody to fill.
     */
    private Element createHeader(Document doc, String toSystem) {
        Element root = doc.createElementNS("fasp", "data");
        root.setPrefix("fasp");
        // With data unit DU1, this writes xmlns:fasp="urn:DU1", and the schema location below ends
        // in "DU1.xsd".
        root.setAttribute("xmlns:fasp", new StringBuffer("urn:").append(
                dataPackingPath.getDataUnit()).toString());
        root.setAttribute("xmlns:xsi",
                "http://www.w3.org/2001/XMLSchema-instance");
        root.setAttribute("xsi:schemaLocation", new StringBuffer(
                "http://www.xml.org.cn/namespaces/fasp ").append(
                dataPackingPath.getDataUnit()).append(".xsd").toString());
        doc.appendChild(root);

        Element header = doc.createElement("header");
        // 数据单元代码
        Element dataUnitCode = doc.createElement("dataunitcode");
        Text textseg = doc.createTextNode(dataPackingPath.getDataUnit());
        dataUnitCode.appendChild(textseg);
        header.appendChild(dataUnitCode);
        root.appendChild(header);
        // 发送系统编码
        Element from = doc.createElement("from");
        textseg = doc.createTextNode(fromSystem);
        from.appendChild(textseg);
        header.appendChild(from);
        // 接收系统编码
        Element tos = doc.createElement("tos");
        Element to = doc.createElement("to");
        textseg = doc.createTextNode(toSystem);
        to.appendChild(textseg);
        tos.appendChild(to);
        header.appendChild(tos);

        // 是否需要反馈
        Element feedback = doc.createElement("isneedfeedback");
        // Outbound packages always request feedback; the subject and remark below are fixed text
        // too.
        textseg = doc.createTextNode("1");
        feedback.appendChild(textseg);
        header.appendChild(feedback);
        // 主题
        Element subject = doc.createElement("subject");
        textseg = doc.createTextNode("数据字典基础数据同步");
        subject.appendChild(textseg);
        header.appendChild(subject);
        // 备注
        Element remark = doc.createElement("remark");
        textseg = doc.createTextNode("数据字典基础数据同步");
        remark.appendChild(textseg);
        header.appendChild(remark);
        // 准备建立body元素
        Element body = doc.createElement("body");
        root.appendChild(body);
        return body;

    }

    /**
     * Emits one child of body per DTO in list order. The element name is the table code, so it
     * must be a valid XML name or createElement throws a DOMException.
     */
    private void createBody(Element body, List dataPackage) throws AppException {
        Document doc = body.getOwnerDocument();
        Iterator ir = dataPackage.iterator();
        for (; ir.hasNext();) {
            DataPackDTO dataPackDTO = (DataPackDTO) ir.next();
            Element tableNode = doc.createElement(dataPackDTO.getTableCode());
            body.appendChild(tableNode);
            tableNode.setAttribute("tablename", dataPackDTO.getTableCode());
            tableNode.setAttribute("keycolumn", dataPackDTO.getKeyColumn());
            // Null optional attributes are omitted, and parseTableNode reads an absent attribute
            // back as an empty string rather than null.
            if (dataPackDTO.getElementCode() != null) {
                tableNode.setAttribute("elementcode", dataPackDTO
                        .getElementCode());
            }
            if (dataPackDTO.getElementColumn() != null) {
                tableNode.setAttribute("elementcolumn", dataPackDTO
                        .getElementColumn());

            }
            createBodyData(tableNode, dataPackDTO.getChangedData());
        }

    }

    /**
     * Each Map in dataList becomes one row element whose attributes are the map's entries, named
     * by the key's toString.
     */
    private void createBodyData(Element tableNode, List dataList)
            throws AppException {
        Document doc = tableNode.getOwnerDocument();
        Iterator ir = dataList.iterator();
        for (; ir.hasNext();) {
            Map rowData = (Map) ir.next();
            Element rowNode = doc.createElement("row");
            tableNode.appendChild(rowNode);
            Iterator irset = rowData.entrySet().iterator();
            for (; irset.hasNext();) {
                Map.Entry entry = (Map.Entry) irset.next();
                Object valueObj = entry.getValue();
                // Null values are skipped, so the column is simply absent from the row. For
                // example, {ID=7, NAME=null} produces a row with only ID="7".
                if (valueObj != null) {
                    rowNode.setAttribute(entry.getKey().toString(), entry
                            .getValue().toString());
                }

            }
        }

    }

    /**
     * Accepts a name that contains both '[' and ']' anywhere, in either order. For example,
     * "a]b[.xml" passes here, while createFeedBackFile requires '[' after index 0 and before ']'.
     */
    private boolean validDownloadFileName(String fileName) throws AppException {
        int fromIndex = fileName.indexOf('[');
        int toIndex = fileName.indexOf(']');
        if (fromIndex >= 0 && toIndex >= 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the plain files whose names end in .xml (any case) and contain brackets. Bracketless
     * names are reported on the console and skipped, and the order follows File.listFiles.
     */
    public List findDownloadFiles() throws AppException {

        File downloadPath = new File(dataPackingPath.getDownloadDir());
        File[] files = downloadPath.listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (files == null) {
            throw new AppException("0", new StringBuffer("目录: ").append(
                    downloadPath.getPath()).append("不存在或无法读取").toString(), "");
        }
        List result = new ArrayList();
        for (int i = 0, len = files.length; i < len; i++) {
            String fileName = files[i].getName();
            if (files[i].isDirectory())
                continue;
            if (!fileName.toLowerCase().endsWith(".xml"))
                continue;
            if (!validDownloadFileName(fileName)) {
                System.out.println(new StringBuffer("文件: ").append(fileName)
                        .append("中没有包含任务号,不能导入").toString());
            } else {
                result.add(files[i]);
            }
        }
        return result;
    }

    /**
     * Returns null if the header is rejected or the body is missing or empty, otherwise a list of
     * DataPackDTO. Parse and read errors become an AppException naming the file.
     */
    public List loadFromXMLFile(File downFile) throws AppException {
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new AppException("0", "无法建立XML文件", "");
        }
        Document doc;
        try {
            doc = builder.parse(downFile);
        } catch (SAXException e) {
            throw new AppException("0", new StringBuffer("不能打开文件：")
                    .append(downFile.getName()).toString(), "");
        } catch (IOException e) {
            throw new AppException("0", new StringBuffer("不能打开文件：")
                    .append(downFile.getName()).toString(), "");
        }
        Element root = doc.getDocumentElement();
        // parseHeader must run first: besides checking the data unit, it sets fromSystem.
        if (!parseHeader(root)) {
            return null;
        } else {
            return parseBody(root);
        }
    }

    /**
     * getElementsByTagName searches all descendants in document order, so this returns the first
     * match at any depth, not only among direct children.
     */
    private Element getElementByName(Element parent, String elementName) {
        NodeList nodes = parent.getElementsByTagName(elementName);
        if (nodes.getLength() == 0) {
            return null;
        } else {
            return (Element) nodes.item(0);
        }

    }

    private boolean parseHeader(Element root) throws AppException {
        Element header = getElementByName(root, "header");
        if (header == null) {
            return false;
        }
        Element dataUnitCode = getElementByName(header, "dataunitcode");
        if (dataUnitCode == null) {
            return false;
        }
        // Accepted only when the dataunitcode text equals the configured data unit ignoring case;
        // for example, "du1" matches "DU1".
        if (!dataPackingPath.getDataUnit().equalsIgnoreCase(
                dataUnitCode.getTextContent())) {
            return false;
        }
        Element from = getElementByName(header, "from");
        if (from == null || from.getChildNodes().getLength() == 0) {
            return false;
        }
        // Uses only the first child's value, so from text "02" sets fromSystem to "02"; if that
        // first child is an element, the value is null.
        fromSystem = from.getFirstChild().getNodeValue();
        return true;
    }

    /**
     * Once body has children, the result is non-null but may be empty, because only element
     * children with rows become DTOs.
     */
    private List parseBody(Element root) throws AppException {
        Element body = getElementByName(root, "body");
        if (body == null || body.getChildNodes().getLength() == 0) {
            return null;
        }
        NodeList bodyChildren = body.getChildNodes();
        List result = new ArrayList();
        for (int i = 0, iCount = bodyChildren.getLength(); i < iCount; i++) {
            Node node = bodyChildren.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Object obj = parseTableNode((Element) node);
                if (obj != null) {
                    result.add(obj);
                }
            }
        }
        return result;

    }

    /**
     * Returns null when the table has no row descendants, which parseBody treats as a skip.
     */
    private DataPackDTO parseTableNode(Element tableNode) throws AppException {
        List changedData = parseRows(tableNode);
        if (changedData == null) {
            return null;
        }
        DataPackDTO result = new DataPackDTO();
        result.setTableCode(tableNode.getAttribute("tablename"));
        result.setKeyColumn(tableNode.getAttribute("keycolumn"));
        result.setElementCode(tableNode.getAttribute("elementcode"));
        result.setElementColumn(tableNode.getAttribute("elementcolumn"));
        result.setChangedData(changedData);
        return result;
    }

    private List parseRows(Element tableNode) throws AppException {
        // Counts row elements at any depth below the table, not only direct children.
        NodeList rows = tableNode.getElementsByTagName("row");
        if (rows.getLength() == 0) {
            return null;
        }
        List result = new ArrayList();
        for (int i = 0, iCount = rows.getLength(); i < iCount; i++) {
            Element row = (Element) rows.item(i);
            result.add(getRowAttrs(row));
        }
        return result;

    }

    /**
     * Copies every attribute name and value into a HashMap, so the column order in the file is not
     * kept.
     */
    private HashMap getRowAttrs(Node row) {
        HashMap hm = new HashMap();
        NamedNodeMap attrs = row.getAttributes();
        for (int i = 0, attrLen = attrs.getLength(); i < attrLen; i++) {
            hm.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        return hm;
    }

    // escapes text placed into the hand-built feedback XML
    private static String escapeXml(String value) {
        // Only &, < and > are replaced. & goes first so the entities added afterwards are not
        // escaped twice; for example, "a<b&c" becomes "a&lt;b&amp;c".
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    /**
     * Writes feedbackDir + taskid + ".xml". For "pkg[1024].xml", '[' is at 3 and ']' at 8, giving
     * taskid "1024" and a file named 1024.xml.
     */
    public void createFeedBackFile(String name, boolean isSuccess, String remark)
            throws AppException {
        int fromIndex = name.indexOf('[');
        int toIndex = name.indexOf(']');
        String taskid = "";
        // '[' must not be the first character and ']' must come after it; otherwise an
        // AppException naming the file is thrown.
        if (fromIndex > 0 && toIndex > fromIndex) {
            taskid = name.substring(name.indexOf("[") + 1, name.indexOf("]"));
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            sb.append("<data><header>");
            sb.append(new StringBuffer("<taskid>").append(escapeXml(taskid)).append(
                    "</taskid>").toString());
            sb.append(new StringBuffer("<isSuccess>").append(isSuccess).append(
                    "</isSuccess>").toString());
            // A null remark passes through escapeXml unchanged, and StringBuffer then appends the
            // text "null".
            sb.append(new StringBuffer("<remark>").append(escapeXml(remark)).append(
                    "</remark>").toString());
            sb.append("</header></data>");
            String fileName = new StringBuffer(String.valueOf(dataPackingPath.getFeedbackDir()))
                    .append(taskid).append(".xml").toString();
            try {
                File f = new File(fileName);
                // An existing feedback file for the same task id is replaced, so the last call for
                // a task wins.
                if (f.exists()) {
                    f.delete();
                }
                FileOutputStream fo = new FileOutputStream(f);
                try {
                    // Encoded as UTF-8 to match the encoding declared in the prolog.
                    fo.write(sb.toString().getBytes("UTF-8"));
                } finally {
                    fo.close();
                }
            } catch (IOException ioe) {
                throw new AppException("0", "生成反馈文件失败．", "");
            }
        } else {
            throw new AppException("0", new StringBuffer("文件名：").append(name)
                    .append("中没有包含任务号").toString(), "");
        }

    }

    /**
     * Moves f to backupDir plus its own name. It copies first and deletes the source afterwards,
     * so the source stays if the copy throws.
     */
    public void backupFile(File f) throws AppException {
        String path = dataPackingPath.getBackupDir();
        File bkFile = new File(new StringBuffer(String.valueOf(path)).append(f.getName())
                .toString());
        if (!f.exists()) {
            throw new AppException("0", new StringBuffer("文件: ").append(
                    f.getName()).append("不存在").toString(), "");
        }

        try {
            // An existing backup is deleted before the output stream opens; a new one is created
            // empty.
            if (!bkFile.exists()) {
                bkFile.createNewFile();
            } else {
                bkFile.delete();
            }
            // The copy is made byte for byte, so the encoding and line endings are kept as
            // they are.
            FileOutputStream bw = new FileOutputStream(bkFile);
            try {
                FileInputStream br = new FileInputStream(f);
                try {
                    byte[] buf = new byte[8192];
                    // read returns -1 at end of stream, and each pass writes only the n bytes
                    // actually read.
                    int n = br.read(buf);
                    while (n != -1) {
                        bw.write(buf, 0, n);
                        n = br.read(buf);
                    }
                } finally {
                    br.close();
                }

            } finally {
                bw.close();
            }
            // The source is deleted only after both streams have been closed.
            f.delete();
        } catch (FileNotFoundException e) {
            throw new AppException("0", new StringBuffer("文件: ").append(
                    f.getName()).append("备份失败").toString(), "");
        } catch (IOException e) {
            throw new AppException("0", new StringBuffer("文件: ").append(
                    f.getName()).append("备份失败").toString(), "");
        }
    }

    /**
     * @return Returns the fromSystem.
     */
    public String getFromSystem() {
        return fromSystem;
    }

    /**
     * @param fromSystem
     *            The fromSystem to set.
     */
    public void setFromSystem(String fromSystem) {
        this.fromSystem = fromSystem;
    }

}
