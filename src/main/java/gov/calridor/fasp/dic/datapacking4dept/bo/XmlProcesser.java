/*
 * Builds data-exchange XML files from query rows and writes them into the configured upload
 * directory. Each save method creates a fresh DOM document and adds the fixed root, header and
 * data frame through createHeaderAndFrame. It then fills the data element with one object element
 * per data set, using either a flat body or a body that also carries a parent code derived by
 * getSuperCode, and serializes the result with saveDocument. The DataPackPathConfig given at
 * construction supplies the target directory, and the document builder is kept in a field that
 * each save call replaces.
 */
package gov.calridor.fasp.dic.datapacking4dept.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datapacking4dept.dto.XmlObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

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
import org.w3c.dom.Text;

public class XmlProcesser {
    /**
     * Both factories are shared by all instances and configured once in the static block; each
     * save takes a new DocumentBuilder and a new Transformer from them.
     */
    private static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    private static TransformerFactory transFactory = TransformerFactory.newInstance();

    static {
        factory.setIgnoringComments(true);
        factory.setIgnoringElementContentWhitespace(true);//去掉系统默认的空格和回车符
        factory.setValidating(false);//去掉DTD验证
    }

    private DocumentBuilder builder;
    private DataPackPathConfig dataPackingPath;

    public void setDataPackingPath(DataPackPathConfig dataPackingPath) {
        this.dataPackingPath = dataPackingPath;
    }

    public XmlProcesser(DataPackPathConfig dataPackingPath) {
        this.dataPackingPath = dataPackingPath;
    }

    /**
     * Serializes the whole document to the named file in GB2312 with XML version 1.0; both
     * transformer failures are reported as the same save-error AppException.
     */
    protected void saveDocument(Document doc, String fileName) throws AppException {
        try {
            Transformer former = transFactory.newTransformer();
            former.setOutputProperty(OutputKeys.ENCODING, "GB2312");
            former.setOutputProperty(OutputKeys.VERSION, "1.0");
            DOMSource src = new DOMSource(doc);
            File f = new File(fileName);
            StreamResult result = new StreamResult(f);
            former.transform(src, result);
        } catch (TransformerConfigurationException e) {
            throw new AppException("0", "文件保存错误!", "");
        } catch (TransformerException e) {
            throw new AppException("0", "文件保存错误!", "");
        }
    }

    /**
     * Writes several objects into one file: each XmlObject in the list becomes its own object
     * element under data, in list order. An object with a codeformat gets the parent-code body
     * with its own data year, otherwise the flat body. There is no Agency exception here, so
     * DataYear is written whenever the object's year is non-null.
     */
    public void saveSevenObjectToOneXmlFile(String fromSystem, String toSystem, String datatype, String dataYear, String admDivCodePubSys, List sevenXmlList) throws AppException {
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new AppException("0", "无法建立XML文件", "");
        }
        Document doc = builder.newDocument();
        Element body = createHeaderAndFrame(doc, fromSystem, toSystem, datatype, dataYear, admDivCodePubSys);
        for (int i = 0; i < sevenXmlList.size(); i++) {
            XmlObject xmlObject = (XmlObject) sevenXmlList.get(i);
            if (xmlObject.getCodeformat() != null) {
                createDepartXmlHaveSupIdBody(body, xmlObject.getXmlList(), xmlObject.getAttributeNameList(), xmlObject.getObjectName(), xmlObject.getObjectDescription(), xmlObject.getCodeformat(), xmlObject.getDataYear());
            } else {
                createDepartXmlBody(body, xmlObject.getXmlList(), xmlObject.getObjectName(), xmlObject.getObjectDescription());
            }
        }

        // The upload directory is joined to the name with no separator added, so the configured
        // directory must end with one. Example: fromSystem " A1 " and datatype "Agency" give
        // <uploadDir>A1-Agency-<17-digit timestamp>.xml, with trim removing the spaces.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String fileName = new StringBuffer(String.valueOf(dataPackingPath.getUploadDir())).append(fromSystem.trim()).append("-").append(datatype.trim())
                .append("-").append(format.format(new java.util.Date())).append(".xml").toString();
        saveDocument(doc, fileName);
    }

    /**
     * Overload with no department code, so the file name gets no department prefix.
     */
    public void saveToDepartXmlFile(String fromSystem, String toSystem, String datatype, String objectName, String objectDescription, String codeformat, String dataYear, String admDivCodePubSys, List xmlList, List attributeNameList) throws AppException {
        saveToDepartXmlFile(fromSystem, toSystem, datatype, objectName, objectDescription, codeformat, dataYear, admDivCodePubSys, xmlList, attributeNameList, null);
    }

    /**
     * 同上，deptCode 不为空时文件名以“部门编码-”开头（每个部门一个文件）
     */
    public void saveToDepartXmlFile(String fromSystem, String toSystem, String datatype, String objectName, String objectDescription, String codeformat, String dataYear, String admDivCodePubSys, List xmlList, List attributeNameList, String deptCode) throws AppException {
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new AppException("0", "无法建立XML文件", "");
        }
        Document doc = builder.newDocument();
        Element body = createHeaderAndFrame(doc, fromSystem, toSystem, datatype, dataYear, admDivCodePubSys);
        // When codeformat is set, the parent-code body is used. For the Agency object the year is
        // passed as null, so no DataYear attribute is written, while the header year element still
        // carries dataYear.
        if (codeformat != null) {
            if (objectName.equals("Agency")) {//同步预算主体时不需要再加年度信息写入xml文件
                createDepartXmlHaveSupIdBody(body, xmlList, attributeNameList, objectName, objectDescription, codeformat, null);
            } else {
                createDepartXmlHaveSupIdBody(body, xmlList, attributeNameList, objectName, objectDescription, codeformat, dataYear);
            }
        } else {
            createDepartXmlBody(body, xmlList, objectName, objectDescription);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        StringBuffer dir = new StringBuffer(String.valueOf(dataPackingPath.getUploadDir()));
        // Example: deptCode 001, fromSystem A1 and datatype Agency give
        // <uploadDir>001-A1-Agency-<timestamp>.xml; without deptCode the 001- part is absent.
        if (deptCode != null) {
            dir.append(deptCode).append("-");
        }
        String fileName = dir.append(fromSystem.trim()).append("-").append(datatype.trim())
                .append("-").append(format.format(new java.util.Date())).append(".xml").toString();
        saveDocument(doc, fileName);
    }

    /**
     * Creates the root element with the xsi namespace declaration, a header of fixed and
     * caller-supplied fields, and an empty data element. The data element is returned so bodies
     * can be appended to it. It must be called once per fresh document, since a DOM document
     * accepts only one root element.
     */
    private Element createHeaderAndFrame(Document doc, String fromSystem, String toSystem, String datatype, String dataYear, String admDivCodePubSys) throws AppException {
        Element root = doc.createElement("root");
        root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        doc.appendChild(root);
        Element header = doc.createElement("header");
        Element data = doc.createElement("data");
        root.appendChild(header);
        root.appendChild(data);
        //整体发送信息
        Element version = doc.createElement("version");
        // Fields with no value still get an empty text node rather than no child at all.
        Text textseg = doc.createTextNode("");
        version.appendChild(textseg);
        header.appendChild(version);
        Element compressCode = doc.createElement("compressCode");
        textseg = doc.createTextNode("");
        compressCode.appendChild(textseg);
        header.appendChild(compressCode);
        Element encrptCode = doc.createElement("encrptCode");
        textseg = doc.createTextNode("");
        encrptCode.appendChild(textseg);
        header.appendChild(encrptCode);
        Element name = doc.createElement("name");
        textseg = doc.createTextNode("基础数据同步");
        name.appendChild(textseg);
        header.appendChild(name);
        Element description = doc.createElement("description");
        textseg = doc.createTextNode("基础数据同步");
        description.appendChild(textseg);
        header.appendChild(description);
        Element exchangeId = doc.createElement("exchangeId");
        textseg = doc.createTextNode("");
        exchangeId.appendChild(textseg);
        header.appendChild(exchangeId);
        Element responseFlag = doc.createElement("responseFlag");
        // responseFlag is the constant 1, and name and description both carry the same fixed sync
        // label.
        textseg = doc.createTextNode("1");
        responseFlag.appendChild(textseg);
        header.appendChild(responseFlag);
        Element sendTime = doc.createElement("sendTime");
        // sendTime comes from getXmlDate in UTC at build time, while the file-name timestamp is
        // taken later in the server's default zone, so the two can differ.
        textseg = doc.createTextNode(getXmlDate());
        sendTime.appendChild(textseg);
        header.appendChild(sendTime);
        Element year = doc.createElement("year");
        textseg = doc.createTextNode(dataYear);
        year.appendChild(textseg);
        header.appendChild(year);

        //发送方信息
        Element sendApp = doc.createElement("sendApp");
        textseg = doc.createTextNode(fromSystem);
        sendApp.appendChild(textseg);
        header.appendChild(sendApp);
        Element sender = doc.createElement("sender");
        textseg = doc.createTextNode("");
        sender.appendChild(textseg);
        header.appendChild(sender);
        // Only one receiver element is written, holding toSystem.
        Element receivers = doc.createElement("receivers");
        Element receiver = doc.createElement("receiver");
        textseg = doc.createTextNode(toSystem);
        receiver.appendChild(textseg);
        receivers.appendChild(receiver);
        header.appendChild(receivers);
        //详细信息
        Element dataType = doc.createElement("dataType");
        textseg = doc.createTextNode(datatype);
        dataType.appendChild(textseg);
        header.appendChild(dataType);

        Element agencyCode = doc.createElement("agencyCode");
        // agencyCode is the literal all, not a caller value.
        textseg = doc.createTextNode("all");
        agencyCode.appendChild(textseg);
        header.appendChild(agencyCode);

        Element admDivCode = doc.createElement("admDivCode");
        textseg = doc.createTextNode(admDivCodePubSys);
        admDivCode.appendChild(textseg);
        header.appendChild(admDivCode);

        Element payBankCode = doc.createElement("payBankCode");
        textseg = doc.createTextNode("");
        payBankCode.appendChild(textseg);
        header.appendChild(payBankCode);
        Element clearBankCode = doc.createElement("clearBankCode");
        textseg = doc.createTextNode("");
        clearBankCode.appendChild(textseg);
        header.appendChild(clearBankCode);

        return data;
    }

    /**
     * Formats the current time in UTC and appends "Z", giving the pattern
     * yyyy-MM-ddTHH:mm:ss.SSSZ.
     */
    public String getXmlDate() {
        // Both formatters are set to UTC so the date and time parts agree with the Z suffix
        // whatever the server's zone; they are formatted separately so the literal T can be placed
        // between them.
        Date date = new Date();
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss.SSS");
        format1.setTimeZone(TimeZone.getTimeZone("UTC"));
        format2.setTimeZone(TimeZone.getTimeZone("UTC"));
        String xmltime = new StringBuffer(format1.format(date)).append("T").append(format2.format(date)).append("Z").toString();
        return xmltime;
    }

    /**
     * 将查询出来的值放入Element里面.
     *
     * @param data
     * @param xmlList
     * @throws AppException
     */
    private void createDepartXmlBody(Element data,
                                     List xmlList,
                                     String objectName,
                                     String objectDescription) throws AppException {
        // The object element is created from the owner document of data, so it belongs to the same
        // document and can be appended without importing.
        Document doc = data.getOwnerDocument();
        Element object = doc.createElement("object");
        Text textseg = doc.createTextNode("");
        object.appendChild(textseg);
        object.setAttribute("name", objectName);
        object.setAttribute("description", objectDescription);
        data.appendChild(object);
        System.out.println(xmlList.size());
        Iterator ir = xmlList.iterator();
        // The index loop runs size times and advances the iterator once per pass, so each row is
        // read once. Each row must be a Map, and its entries become attribute elements in the
        // map's own iteration order.
        for (int i = 0; i < xmlList.size(); i++) {
            Element record = doc.createElement("record");
            record.setAttribute("editType", "1");
            object.appendChild(record);
            Map rowData = (Map) ir.next();
            Iterator irset = rowData.entrySet().iterator();
            while (irset.hasNext()) {
                Map.Entry entry = (Map.Entry) irset.next();
                Object valueObj = entry.getValue();

                Element attribute = doc.createElement("attribute");
                attribute.setAttribute("name", entry.getKey().toString());
                attribute.setAttribute("fieldType", "");
                attribute.setAttribute("description", "");
                // A null value gives an empty attribute rather than the text null.
                if (valueObj == null) {
                    textseg = doc.createTextNode("");
                } else {
                    textseg = doc.createTextNode(entry.getValue().toString());
                }

                attribute.appendChild(textseg);
                record.appendChild(attribute);
            }
            if (objectName.equals("SETTLEMODE")) {
                Element attributeOType = doc.createElement("attribute");
                attributeOType.setAttribute("name", "OType");
                attributeOType.setAttribute("fieldType", "");
                attributeOType.setAttribute("description", "");
                textseg = doc.createTextNode("01");
                attributeOType.appendChild(textseg);
                record.appendChild(attributeOType);

                Element attributeLine = doc.createElement("attribute");
                attributeLine.setAttribute("name", "Line");
                attributeLine.setAttribute("fieldType", "");
                attributeLine.setAttribute("description", "");
                textseg = doc.createTextNode("1");
                attributeLine.appendChild(textseg);
                record.appendChild(attributeLine);

                Element attributeLeafFlag = doc.createElement("attribute");
                attributeLeafFlag.setAttribute("name", "isleaf");
                attributeLeafFlag.setAttribute("fieldType", "");
                attributeLeafFlag.setAttribute("description", "");
                textseg = doc.createTextNode("0");
                attributeLeafFlag.appendChild(textseg);
                record.appendChild(attributeLeafFlag);
            }
        }
    }

    /**
     * 将查询出来的值放入Element里面. -- 有上级编码
     *
     * @param data
     * @param xmlList
     * @throws AppException
     */
    private void createDepartXmlHaveSupIdBody(Element data,
                                              List xmlList,
                                              List attributeNameList,  //列名List
                                              String objectName,
                                              String objectDescription, //中文对象名
                                              String codeformat,
                                              String dataYear) throws AppException {
        Document doc = data.getOwnerDocument();
        Element object = doc.createElement("object");
        Text textseg = doc.createTextNode("");
        object.appendChild(textseg);
        object.setAttribute("name", objectName);
        object.setAttribute("codeformat", codeformat);
        object.setAttribute("description", objectDescription);

        data.appendChild(object);
        System.out.println(xmlList.size());
        Iterator ir = xmlList.iterator();
        for (int i = 0; i < xmlList.size(); i++) {
            Element record = doc.createElement("record");
            record.setAttribute("editType", "1");
            // If the row has no key named exactly code, superId stays empty and supercode is
            // written empty.
            String superId = "";
            object.appendChild(record);
            Map rowData = (Map) ir.next();
            Iterator irset = rowData.entrySet().iterator();
            while (irset.hasNext()) {
                Map.Entry entry = (Map.Entry) irset.next();
                Object valueObj = entry.getValue();

                if (entry.getKey().toString().equals("code")) {
                    // Example: codeformat 2-2-2 and code 1101 give superId 11.
                    superId = getSuperCode(entry.getValue().toString(), codeformat);
                }
                Element attribute = doc.createElement("attribute");
                attribute.setAttribute("name", entry.getKey().toString());
                attribute.setAttribute("fieldType", "");
                // Every entry of attributeNameList is checked, so when several match, the last
                // match sets the description. An entry matches when its standardcode is present
                // and equals the upper-cased row key, or otherwise when its columncode does. The
                // stored codes are compared as they are, so they must be upper case to match. With
                // no match the attribute gets no description at all.
                Iterator irAttributeName = attributeNameList.iterator();
                while (irAttributeName.hasNext()) {
                    Map rowDataAttributeName = (Map) irAttributeName.next();

                    if (rowDataAttributeName.get("STANDARDCODE".toLowerCase()) != null && entry.getKey().toString().toUpperCase().equals(rowDataAttributeName.get("STANDARDCODE".toLowerCase()).toString())) {
                        attribute.setAttribute("description", rowDataAttributeName.get("NAME".toLowerCase()).toString());
                        continue;
                    } else if (entry.getKey().toString().toUpperCase().equals(rowDataAttributeName.get("COLUMNCODE".toLowerCase()).toString())) {
                        attribute.setAttribute("description", rowDataAttributeName.get("NAME".toLowerCase()).toString());
                    }
                }
                if (valueObj == null) {
                    textseg = doc.createTextNode("");
                } else {
                    textseg = doc.createTextNode(entry.getValue().toString());
                }

                attribute.appendChild(textseg);
                record.appendChild(attribute);
            }
            // supercode is added to every record after the row's own attributes, even when it is
            // empty.
            Element attribute = doc.createElement("attribute");
            attribute.setAttribute("name", "supercode");
            attribute.setAttribute("fieldType", "");
            attribute.setAttribute("description", "上级编码");
            textseg = doc.createTextNode(superId);
            attribute.appendChild(textseg);
            record.appendChild(attribute);

            // DataYear is left out when the caller passes null, as saveToDepartXmlFile does for
            // Agency.
            if (dataYear != null) {
                Element attributeYear = doc.createElement("attribute");
                attributeYear.setAttribute("name", "DataYear");
                attributeYear.setAttribute("fieldType", "");
                attributeYear.setAttribute("description", "财政年度");
                textseg = doc.createTextNode(dataYear);
                attributeYear.appendChild(textseg);
                record.appendChild(attributeYear);
            }

            // BgtAdjType records get levelno 1 and isleaf 1 as fixed extras.
            if (objectName.equals("BgtAdjType")) {
                Element attributeLine = doc.createElement("attribute");
                attributeLine.setAttribute("name", "levelno");
                attributeLine.setAttribute("fieldType", "");
                attributeLine.setAttribute("description", "该项的级次");
                textseg = doc.createTextNode("1");
                attributeLine.appendChild(textseg);
                record.appendChild(attributeLine);

                Element attributeLeafFlag = doc.createElement("attribute");
                attributeLeafFlag.setAttribute("name", "isleaf");
                attributeLeafFlag.setAttribute("fieldType", "");
                attributeLeafFlag.setAttribute("description", "是否最末级");
                textseg = doc.createTextNode("1");
                attributeLeafFlag.appendChild(textseg);
                record.appendChild(attributeLeafFlag);
            }

            if (objectName.equals("SetMode")){
                Element attributeOType = doc.createElement("attribute");
                attributeOType.setAttribute("name", "OType");
                attributeOType.setAttribute("fieldType", "");
                attributeOType.setAttribute("description", "类型");
                textseg = doc.createTextNode("01");
                attributeOType.appendChild(textseg);
                record.appendChild(attributeOType);

                Element attributeLine = doc.createElement("attribute");
                attributeLine.setAttribute("name", "Line");
                attributeLine.setAttribute("fieldType", "");
                attributeLine.setAttribute("description", "序号");
                textseg = doc.createTextNode("1");
                attributeLine.appendChild(textseg);
                record.appendChild(attributeLine);

                Element attributeLeafFlag = doc.createElement("attribute");
                attributeLeafFlag.setAttribute("name", "isleaf");
                attributeLeafFlag.setAttribute("fieldType", "");
                attributeLeafFlag.setAttribute("description", "是否最末级");
                textseg = doc.createTextNode("1");
                attributeLeafFlag.appendChild(textseg);
                record.appendChild(attributeLeafFlag);
            }
        }
    }


    /**
     * @param code       ---编码
     * @param codeFormat ---编码的级次
     * @return
     * @function 获取上级编码
     */
    public String getSuperCode(String code, String codeFormat) {
        // A null or empty format gives an empty parent code.
        if ((codeFormat == null) || (codeFormat.equals(""))) return "";
        String[] levelString = codeFormat.split("-");
        int levelDepth = levelString.length;
        int[] levelInt = new int[levelDepth];
        int previousLength = 0;
        int currentLength = 0;
        // Adds each level width to a running total; when the code length equals the total after a
        // level, the parent is the code cut to the total before that level. Example: format 2-2-2
        // and code 1101 give totals 2 then 4, match at 4, result substring(0,2) = 11. A top-level
        // code such as 11 matches at the first level and yields empty, and a length matching no
        // total, such as 5, also yields empty.
        for (int i = 0; i < levelDepth; i++) {
            // A non-numeric part makes parseInt throw NumberFormatException, but parts are parsed
            // only up to the matching level.
            levelInt[i] = Integer.parseInt(levelString[i]);
            previousLength = currentLength;
            currentLength += levelInt[i];
            if (code.length() == currentLength) {
                return code.substring(0, previousLength);
            }
        }
        return "";
    }

}
