/*
 * Writes budget detail rows to XML exchange files, one file per budget agency, and reads such
 * files back into detail DTOs. On export, exportConveyXml groups the SubVouDTO details of every
 * MainVouDTO by agency. For each group, generateXML builds a DOM: createHeaderAndFrame fills the
 * header from system settings, and createBodyData turns each DTO into a record whose properties
 * are renamed through the convey/T_BDGSUB column mapping. saveDocument then writes it as GB2312 to
 * a timestamped file in the configured directory. On import, importConveyXml parses a file with
 * DOCTYPE declarations refused, and parseBody maps standard names back to DTO properties and
 * element codes back to item ids. All four services must be injected before use, and the builder
 * field is replaced at the start of each export group and each import.
 */
package gov.calridor.app.conveyxml;

import gov.calridor.app.vouframe.template.dto.MainVouDTO;
import gov.calridor.app.vouframe.template.dto.SubVouDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.datascope.bpo.IDataScopeService;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.sync.bpo.ISyncRelationBPO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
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

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ConveyXmlBO{
	/**
	 * Codes of the system settings read through systemSetService: the output directory
	 * (getFileName), the data type written to the header and the file name, the sending system
	 * code, and the code placed in admDivCode.
	 */
	private static final String XCH_CONVEYXMLDIRCODE="xch_lbafconveydir";
	private static final String XCH_CONVEYXMLTYPECODE="xch_conveyxmltype";
	private static final String XCH_LBAFSYSCODE="xch_lbafsyscode";
	private static final String XCH_CENTERCODE="xch_centercode";
	
    /**
     * Both factories are static, so settings made on them, such as the DOCTYPE feature set during
     * import, apply to every instance and to later calls.
     */
    private static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    private static TransformerFactory transFactory = TransformerFactory.newInstance();  
	/**
	 * Replaced at the start of each generateXML and importConveyXml call, not created once.
	 */
	private DocumentBuilder builder;  
    
    private ISyncRelationBPO syncRelation;
    private ISystemSetService systemSetService;
    private IDataScopeService dataScopeService;
    private IElementCodeService elementCodeService;
    public void setSystemSetService(ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}
    
    public void setDataScopeService(IDataScopeService dataScopeService) {
		this.dataScopeService = dataScopeService;
	}
    
    public void setElementCodeService(IElementCodeService elementCodeService) {
		this.elementCodeService = elementCodeService;
	}

	public void setSyncRelation(ISyncRelationBPO syncRelation) {
		this.syncRelation = syncRelation;
	}
	
	/**
	 * Builds the root element with its xsi namespace attribute and attaches it to the empty
	 * document, adds an empty data element after header, then fills header in a fixed element
	 * order; the caller finds data again by name under the returned root.
	 */
	private Element createHeaderAndFrame(Document doc, String fromSystem, String toSystem, String datatype) throws AppException{
		// Both settings are read on every call, and each lookup result is dereferenced directly,
		// so the settings acctyear and the center code must exist.
		String acctYear =systemSetService.findSystemSetByCode("acctyear").getParamdata();
		String centerCode=systemSetService.findSystemSetByCode(XCH_CENTERCODE).getParamdata();
		//---------- 创建根结点，并添加属性
	     Element root,header,data,version,compressCode,encrptCode,name,description,exchangeId,responseFlag;
	     Element sendTime,year,sendAPP,sender,receivers,receiver,dataType,agencyCode,admDivCode,payBankCode,clearBankCode;
	     Text textseg;
		
	     root = doc.createElement("root");
	     root.setAttribute("xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance");
	     // A DOM document holds only one document element, so this method can run only once per
	     // new document.
	     doc.appendChild(root);
	     
	    //---------- 创建头结点
	     //----------定义头结点 <header>
	     header = doc.createElement("header");
	     data=doc.createElement("data");
	     root.appendChild(header);
	     root.appendChild(data);

	     //----------定义结点 <version>
	     version = doc.createElement("version"); 
	     // Fields with no value still get an element holding an empty text node, so every header
	     // element appears in the output.
	     textseg = doc.createTextNode("");     
	     version.appendChild(textseg);
	     header.appendChild(version);  
	        
	     //----------定义结点 <compressCode>
	     compressCode = doc.createElement("compressCode"); 
	     textseg = doc.createTextNode("");     
	     compressCode.appendChild(textseg);
	     header.appendChild(compressCode); 
	     
	     //----------定义结点 <encrptCode>
	     encrptCode = doc.createElement("encrptCode"); 
	     textseg = doc.createTextNode("");     
	     encrptCode.appendChild(textseg);
	     header.appendChild(encrptCode); 
	     
	     //----------定义结点 <name>
	     name = doc.createElement("name"); 
	     // name and description carry the same fixed label for every exported file.
	     textseg = doc.createTextNode("指标下达");     
	     name.appendChild(textseg);
	     header.appendChild(name); 
	     
	     //----------定义结点 <description>
	     description = doc.createElement("description"); 
	     textseg = doc.createTextNode("指标下达");     
	     description.appendChild(textseg);
	     header.appendChild(description); 
	     
	     //----------定义结点 <exchangeId>
	     exchangeId = doc.createElement("exchangeId"); 
	     // A new GUID per document, so two files built from the same group still have different
	     // exchange ids.
	     textseg = doc.createTextNode(GUIDGenerator.generateGUID());     
	     exchangeId.appendChild(textseg);
	     header.appendChild(exchangeId);
	     
	     //----------定义结点 <responseFlag>
	     responseFlag = doc.createElement("responseFlag"); 
	     textseg = doc.createTextNode("1");     
	     responseFlag.appendChild(textseg);
	     header.appendChild(responseFlag); 
	     
	     //----------定义结点 <sendTime>
	     sendTime= doc.createElement("sendTime"); 
	     // Send time comes from getXmlDate, the local clock with a literal Z suffix.
	     textseg = doc.createTextNode(getXmlDate());     
	     sendTime.appendChild(textseg);	     
	     header.appendChild(sendTime); 
	     //----------定义结点 <year>
	     year= doc.createElement("year"); 
	     textseg = doc.createTextNode(acctYear);     
	     year.appendChild(textseg);	     
	     header.appendChild(year); 
	     //----------定义结点 <sendApp>
	     sendAPP= doc.createElement("sendApp"); 
	     textseg = doc.createTextNode(fromSystem);     
	     sendAPP.appendChild(textseg);	     
	     header.appendChild(sendAPP); 
	     //----------定义结点 <sender>
	     sender= doc.createElement("sender"); 
	     textseg = doc.createTextNode("");     
	     sender.appendChild(textseg);	     
	     header.appendChild(sender); 
	     //----------定义结点 <receivers>
	     receivers= doc.createElement("receivers"); 
	     receiver= doc.createElement("receiver"); 
	     // The receiving system code is written both here and, below, as agencyCode.
	     textseg = doc.createTextNode(toSystem);     
	     receiver.appendChild(textseg);	     
	     receivers.appendChild(receiver);
	     header.appendChild(receivers); 
	     //----------定义结点 <dataType>
	     dataType= doc.createElement("dataType"); 
	     textseg = doc.createTextNode(datatype);     
	     dataType.appendChild(textseg);	     
	     header.appendChild(dataType); 
	     //----------定义结点 <agencyCode>
	     agencyCode= doc.createElement("agencyCode"); 
	     textseg = doc.createTextNode(toSystem);     
	     agencyCode.appendChild(textseg);	     
	     header.appendChild(agencyCode);
	     
	     //----------定义结点 <admDivCode>
	     admDivCode= doc.createElement("admDivCode"); 
	     textseg = doc.createTextNode(centerCode);     
	     admDivCode.appendChild(textseg);	     
	     header.appendChild(admDivCode); 
	     //----------定义结点 <payBankCode>
	     payBankCode= doc.createElement("payBankCode"); 
	     textseg = doc.createTextNode("");     
	     payBankCode.appendChild(textseg);	     
	     header.appendChild(payBankCode); 
	     //----------定义结点 <clearBankCode>
	     clearBankCode= doc.createElement("clearBankCode"); 
	     textseg = doc.createTextNode("");     
	     clearBankCode.appendChild(textseg);	     
	     header.appendChild(clearBankCode); 
	     
	     return root;
	}
	
	/**
	 * Adds one object element to data for the table found by typeCode and tableCode, then one
	 * record per list item; if the table is not found nothing is added, and generateXML still
	 * saves the file with an empty data element.
	 */
	private void createBodyData(Document doc,Element data,List list,String typeCode,String tableCode) throws AppException{
		TableDTO table = syncRelation.findTableByCode(typeCode, tableCode);
		if(table == null)
			return;		
		Text textseg;
		Element object = doc.createElement("object"); 
		textseg = doc.createTextNode("");     
		object.appendChild(textseg);
		// The object is labelled with the table's exchange standard code, and its description with
		// the table name.
		object.setAttribute("name",table.getStandardcode());    	  
		object.setAttribute("description",table.getName());
		data.appendChild(object);
		Iterator it = list.iterator();
		while(it.hasNext()){
			String name = null;
			String fieldType = null;
			String description = null;
			String elementid = null,elementvalue = null;
			Element record = doc.createElement("record"); 
			// Every record is written with editType 1.
			record.setAttribute("editType","1");
			object.appendChild(record);
			Object obj = it.next();
			// The descriptors give each property's name and type, while BeanUtils.describe gives
			// its value as a string; any failure in describe is reported as a single AppException.
			PropertyDescriptor[] destDesc = PropertyUtils.getPropertyDescriptors(obj);
			Map map = null;
			try {  
				map=BeanUtils.describe(obj);  	    
			}catch (Exception e) { 		     		     
				throw new AppException("0","生成XML出错"); 
			}
			for(int i=0;i<destDesc.length;i++){
				name = destDesc[i].getDisplayName();
				if(map.containsKey(name)){
					Object o =map.get(name); 
					elementid = o==null?"":o.toString();
				}
				ColumnDTO column = null;
				// The mapping is always looked up for convey/T_BDGSUB, whatever typeCode and
				// tableCode were passed, once per property of every record; properties with no
				// mapping or no column entry produce no attribute.
				Map columnMapping = this.syncRelation.findColumnByCode("convey", "T_BDGSUB", name);
    	   		if(columnMapping != null && columnMapping.containsKey("column")){
    	   			column = (ColumnDTO)columnMapping.get("column");
    	   			// The attribute takes the column's exchange standard code and name in place of
    	   			// the property name.
    	   			name = column.getStandardcode();
    	   			description = column.getName();
    	   			// On element columns, a non-zero id is turned into its code through
    	   			// getElementValue, for example item id 12 in the column's source element
    	   			// becomes that item's code, or an empty string if none is found; an id of 0
    	   			// becomes an empty value on every column, and other ids on non-element columns
    	   			// are written as they are.
    	   			if(columnMapping.containsKey("isElement")){
    	   				if( columnMapping.get("isElement").toString().equals("1")){
    	   					if(!elementid.equals("0"))
    	   						elementvalue = this.getElementValue(column.getSourceelement(), elementid);
    	   					else
    	   						elementvalue = elementid.equals("0")?"":elementid;
    	   				}else{
    	   					elementvalue = elementid.equals("0")?"":elementid;
    	   				}
    	   			}
    	   			
    	   			// EnumItemDTO-typed properties are never written; for primitive int,
    	   			// Class.toString() gives "int", so int and Integer properties are marked
    	   			// fieldType 1 and any other type, for example String or double, fieldType 2.
    	   			if(destDesc[i].getPropertyType() != EnumItemDTO.class){
	    	   			if( "int".equals(destDesc[i].getPropertyType().toString()) || 
	    	   					Integer.class == destDesc[i].getPropertyType()){
	    	   				fieldType = "1";
	    	   			}else{
	    	   				fieldType = "2";
	    	   			}
	    	   		    Element attribute = doc.createElement("attribute");
	    	  			attribute.setAttribute("name", name);
	    	  			attribute.setAttribute("fieldType", fieldType);
	    	  			attribute.setAttribute("description", description);
	    	  			textseg = doc.createTextNode(elementvalue);     
	    	  			attribute.appendChild(textseg);
	    	  			record.appendChild(attribute);	    	  			
	    	  		}
    	   				    	   		
    	   		}
				
			}
			// Each record ends with three fixed attributes, each with fieldType 2 and an empty
			// value, whatever the DTO holds.
			Element attribute = doc.createElement("attribute");
  			attribute.setAttribute("name", "ReplaceFlag");
  			attribute.setAttribute("fieldType", "2");
  			attribute.setAttribute("description", "代编标志");
  			textseg = doc.createTextNode("");     
  			attribute.appendChild(textseg);
  			record.appendChild(attribute);
  			
  			attribute = doc.createElement("attribute");
  			attribute.setAttribute("name", "PayFlag");
  			attribute.setAttribute("fieldType", "2");
  			attribute.setAttribute("description", "以收定支标志");
  			textseg = doc.createTextNode("");     
  			attribute.appendChild(textseg);
  			record.appendChild(attribute);
  			
  			attribute = doc.createElement("attribute");
  			attribute.setAttribute("name", "SrcBudgId");
  			attribute.setAttribute("fieldType", "2");
  			attribute.setAttribute("description", "对应原指标编号");
  			textseg = doc.createTextNode("");     
  			attribute.appendChild(textseg);
  			record.appendChild(attribute);
			
		}
		
	}
	
	
	private boolean parseHeader(Element root) throws AppException{
		return true;
	}
	
	/**
	 * Reads the <record> children of the first <object> element found anywhere under root (the
	 * layout createBodyData writes), turning each one into a SubVouDTO.
	 */
	private List parseBody(Element root) throws AppException{
		List list = new ArrayList();
		// The reverse column lookup is built once per file, not once per attribute.
		Map columns = columnsByStandardCode();
		// Takes the first object element in document order at any depth, so only one table's
		// records are read; with no object element the list is empty.
		Element data = this.getElementByName(root, "object");	
		if (data == null)
			return list;
		NodeList records = data.getChildNodes();
		for(int i = 0;i<records.getLength();i++){
			// Skips whitespace and other non-element nodes between records and attributes.
			if (records.item(i).getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element record = (Element)records.item(i);
			SubVouDTO subvou = new SubVouDTO();
	        NodeList attributes = record.getChildNodes();
	        for(int k=0;k<attributes.getLength();k++){
	        	   if (attributes.item(k).getNodeType() != Node.ELEMENT_NODE)
	        		   continue;
	        	   Element attribute = (Element)attributes.item(k);
	        	   String name = attribute.getAttribute("name");
	        	   // 空值的 <attribute/> 没有文本子结点
	        	   String value = attribute.getFirstChild() == null ? "" : attribute.getFirstChild().getNodeValue();
	        	   // 写出时字段用交换标准名、要素字段写代码(createBodyData)：换回属性名和代码项 ID
	        	   Map column = (Map) columns.get(name);
	        	   if (column != null) {
	        		   // The standard name is turned back into the DTO property name; for element
	        		   // columns a non-empty code is turned into its item id, for example code 001
	        		   // in the source element gives that item's id, or an empty string when not
	        		   // found.
	        		   name = (String) column.get("property");
	        		   if ("1".equals(String.valueOf(column.get("isElement"))) && value.length() > 0)
	        			   value = getElementId(((ColumnDTO) column.get("column")).getSourceelement(), value);
	        	   }
	        	   // BeanUtils converts the string to the property's type; names with no matching
	        	   // writable property on SubVouDTO are skipped, and access or setter failures are
	        	   // only printed, so the record is still added to the list.
	        	   try {  
	   	     		   BeanUtils.setProperty(subvou, name, value);   
	   	     	   } catch(IllegalAccessException e) {  
	   	     		 e.printStackTrace();  
	   	     	   }  
	   	     	   catch(InvocationTargetException e) {  
	   	     		 e.printStackTrace();  
	   	     	   }       	    
	        }
	        list.add(subvou);
		}
		return list;
	} 
	
	/** 明细 DTO 的属性按其交换标准名(convey/T_BDGSUB 的对照) */
	private Map columnsByStandardCode() throws AppException {
		Map columns = new HashMap();
		// Every readable property of SubVouDTO is checked against the same convey/T_BDGSUB mapping
		// that createBodyData uses on export.
		PropertyDescriptor[] props = PropertyUtils.getPropertyDescriptors(SubVouDTO.class);
		for (int i = 0; i < props.length; i++) {
			Map columnMapping = this.syncRelation.findColumnByCode("convey", "T_BDGSUB", props[i].getName());
			if (columnMapping != null && columnMapping.containsKey("column")) {
				// Copied so that adding the property name leaves the service's mapping unchanged.
				Map column = new HashMap(columnMapping);
				column.put("property", props[i].getName());
				// Keyed by standard code; if two properties map to the same standard code, the one
				// later in descriptor order wins.
				columns.put(((ColumnDTO) columnMapping.get("column")).getStandardcode(), column);
			}
		}
		return columns;
	}

	/** 代码换成代码项 ID(getElementValue 的反向)；找不到时为空 */
	private String getElementId(String tableName, String code) throws AppException {
		// Single quotes are doubled so the code stays inside the SQL literal, for example A'1
		// becomes code='A''1'; only the first matching row is used.
		List list = this.elementCodeService.findCodeByElementCode(tableName, " code='" + code.replaceAll("'", "''") + "'");
		return list.isEmpty() ? "" : String.valueOf(((Map) list.get(0)).get("itemid"));
	}

	/**
	 * Detail rows from all vouchers are grouped by budget agency and one file is written per
	 * agency; an empty list writes no file.
	 */
	public void exportConveyXml(List mainlist) throws AppException{
		Iterator it = mainlist.iterator();
		Map map = new HashMap();
		while(it.hasNext()){
			MainVouDTO mainvou = (MainVouDTO)it.next();
			List sublist = mainvou.getDetails();
			Iterator it2 = sublist.iterator();
			while(it2.hasNext()){
				SubVouDTO subvou = (SubVouDTO)it2.next();
				// The agency key is the decimal text of the int agency id, for example 15 becomes
				// "15".
				String agencyId = Integer.toString(subvou.getBdgagency());
				if(agencyId == null || agencyId.length()<1){
					throw new AppException("0","指标单位不存在!");
				}
				// Rows keep their input order within a group, but the order of groups follows
				// HashMap iteration, not input order.
				if(map.containsKey(agencyId)){
					List grouplist = (List)map.get(agencyId);
					grouplist.add(subvou);
					map.put(agencyId, grouplist);
				}else{
					List grouplist = new ArrayList();
					grouplist.add(subvou);
					map.put(agencyId, grouplist);
				}
			}
		}

		// Each group is written in turn; an exception stops the remaining groups, while files
		// already saved stay on disk.
		Iterator it3 = map.keySet().iterator();
		while(it3.hasNext()){
			String agencyId = it3.next().toString();
			List list = (List)map.get(agencyId);
			generateXML(list,agencyId);
		}
		
	}
	
	/**
	 * Returns SubVouDTOs read from the first object element of the file; the header is not read,
	 * and only properties with a column mapping are set.
	 */
	public List importConveyXml(String filename) throws AppException{
		Document doc= null;
		//导入Xml
	     try{ //创建文档对象  
	    	// 禁止DOCTYPE声明，防止外部实体注入
	    	factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    	// The feature set on the static factory stays on, so builders created later by
	    	// generateXML also refuse DOCTYPE declarations.
	    	builder = factory.newDocumentBuilder();  	  
	     }catch(ParserConfigurationException e){  
	       throw new AppException("0","无法建立XML文件","");  
	     }
	     try {  
	    	 // DocumentBuilder.parse(String) takes a URI, so the argument is resolved as a URI
	    	 // rather than opened as a plain path.
	    	 doc = builder.parse(filename);    	   
	     }catch(org.xml.sax.SAXException e) {  
	       throw new AppException("0","解析XML文件错误");  
	     }catch(java.io.IOException e) {  
	       throw new AppException("0","读取XML文件错误");  
	     }
	     return this.parseBody(doc.getDocumentElement());
		
	}
	
	/**
	 * Writes the document to the file, replacing any existing file of that name, in GB2312 with
	 * XML version 1.0 declared; both kinds of transformer failure give the same AppException.
	 */
	private void saveDocument(Document doc,String fileName) throws AppException{
		    try{
		        Transformer former = transFactory.newTransformer();    
		        former.setOutputProperty(OutputKeys.ENCODING,"GB2312");    
		        former.setOutputProperty(OutputKeys.VERSION,"1.0");    
		        DOMSource src = new DOMSource(doc);    
		        File f = new File(fileName);   
		        StreamResult result = new StreamResult(f);    
		        former.transform(src, result);    
		    }catch(TransformerConfigurationException e){    
		        throw new AppException("0","文件保存错误!","");
		    }catch(TransformerException e){ 
		    	throw new AppException("0","文件保存错误!","");
		    }
	}
	
	/**
	 * getElementsByTagName searches all descendants, not only direct children, and this returns
	 * the first match in document order, or null when there is none.
	 */
	private Element getElementByName(Element parent, String elementName) {
	    NodeList nodes = parent.getElementsByTagName(elementName);
	    if (nodes.getLength() == 0)
	      return null;
	    return (Element)nodes.item(0);
	}
	 
	/**
	 * The configured directory is joined to the name without a separator, so its setting must
	 * already end with one.
	 */
	private String getFileName(String fromSystem,String sysType,String toSystem){
	//获取文件存放路径
	String filedir=systemSetService.findSystemSetByCode(this.XCH_CONVEYXMLDIRCODE).getParamdata();
	//根据接收单位和日期生成文件名
	SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	// Example: fromSystem "A", sysType "B" and toSystem "C" give dir + "A-B-C-<17-digit
	// timestamp>.xml". For the same sender, type and receiver, names differ only by millisecond.
	String filename=filedir+fromSystem+"-"+sysType+"-"+toSystem+"-"+ format.format(new Date()) +".xml";
	return filename;
	
	}
	
	/**
	 * Returns the first data scope whose systype is 3, in the order findAllDataScope gives, and
	 * throws if there is none.
	 */
	private ExternalSystemDTO getFromSystem() throws AppException{
		//查找发送系统  
		List systems=this.dataScopeService.findAllDataScope();
		ExternalSystemDTO system = null;
		boolean found1 = false;
		Iterator ir = systems.iterator();
		while(ir.hasNext()){
			system = (ExternalSystemDTO)ir.next();
			if(system.getSystype()==3){
				found1 = true;
				break;
	    	}
		}
	    if(!found1){
	    	throw new AppException("0","找不到当前应用系统!","");
	    }
	    return system;
	}
	
	/**
	 * Sender and data type come from system settings; the receiver is the AGENCY code for the
	 * group's agency id, for example id 15 gives the code of item 15, or an empty string when not
	 * found.
	 */
	private void generateXML(List vouchers,String agency) throws AppException{
		String fromSys = systemSetService.findSystemSetByCode(ConveyXmlBO.XCH_LBAFSYSCODE).getParamdata();
		String toSystem=this.getElementValue("AGENCY", agency);	
		String dataType = systemSetService.findSystemSetByCode(ConveyXmlBO.XCH_CONVEYXMLTYPECODE).getParamdata();	     
	    // 创建DocumentBuilder对象
		try{ //创建文档对象  
			    // A fresh builder and document for each agency group, so groups never share a DOM.
			    builder = factory.newDocumentBuilder();  	  
          	}catch(ParserConfigurationException e){  
		       throw new AppException("0","无法建立XML文件","");  
	        }
	    Document doc=builder.newDocument();
		Element root = createHeaderAndFrame(doc, fromSys, toSystem, dataType);
		// The data element is the one createHeaderAndFrame just appended under root.
		createBodyData(doc,getElementByName(root,"data"),vouchers,"convey","T_BDGSUB");
		saveDocument(doc, getFileName(fromSys,dataType,toSystem));
	}
	
	/**
	 * Formats the local clock; the Z is appended as literal text and the time is not converted to
	 * UTC.
	 */
	public String getXmlDate(){
		Date date = new Date();
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss.SSS");
		String xmltime = format1.format(date)+"T"+format2.format(date)+"Z";
		return xmltime;
		//yyyy-mm-ddThh:mm:ss.nnnZ
	}

	public String getElementValue(String tableName,String id) {
		List list = null;
		try {
			// The id is put directly into the lookup condition as itemid=<id>; a service failure
			// is printed and yields an empty string.
			list = this.elementCodeService.findCodeByElementCode(tableName, " itemid="+id);
		} catch (AppException e) {
			e.printStackTrace();
			return "";
		}
		
		Map map = null;
		// Only the first row's code is used; no row gives an empty string.
		if (list.size() > 0 && list != null) {
			map = (Map) list.get(0);
		}
		
		if (map == null)
			return "";
		String value = map.get("code").toString();
		return value;
	}
  
}
