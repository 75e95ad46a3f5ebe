/*
 * Reads Spring bean XML, from a file or a string, and indexes every bean whose parent is
 * serviceProxy by two of its properties: the serviceUrl value and the serviceInterface value, each
 * mapped to the bean's name. Parsing runs in the constructor, so both maps are complete once the
 * object exists. ScriptGenerator uses the interface map to declare and look up service fields, and
 * replaceAll to turn URLs in generated code into bean names.
 */
package gov.calridor.framework.profiler.script;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.springframework.util.FileCopyUtils;

public class UrlCodePaser {
	/**
	 * Unprefixed form for documents without namespaces; the read methods switch it to the design
	 * prefix when the text mentions xmlns.
	 */
	private String xpathForServiceProxy = "//bean[@parent=\"serviceProxy\"]";
	private Map urlServiceNameMap = new HashMap();
	private Map serviceInterfaceMap = new HashMap();

	public UrlCodePaser(File file) {
		readXmlFile(file);
	}

	public UrlCodePaser(String fileString) {
		readXmlString(fileString);
	}

	private void readXmlFile(File file) {
		try {
			SAXReader saxReader = new SAXReader();
			// do not resolve external entities or DTDs
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// When any line mentions xmlns, elements sit in the beans namespace and an unprefixed
			// XPath would match nothing, so the prefix is registered and the query changed before
			// parsing.
			if (nameSpaceSupper(FileCopyUtils.copyToString(new FileReader(file)))) {
				addNameSpace(saxReader);
				xpathForServiceProxy = "//design:bean[@parent=\"serviceProxy\"]";
			}
			Document document = saxReader.read(file);
			putInMap(document);
		} catch (Exception e) {
			// Any read or parse failure ends construction with an unchecked exception that carries
			// only the message.
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	private void readXmlString(String fileString) {
		try {
			SAXReader saxReader = new SAXReader();
			// do not resolve external entities or DTDs
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			if (nameSpaceSupper(fileString)) {
				addNameSpace(saxReader);
				xpathForServiceProxy = "//design:bean[@parent=\"serviceProxy\"]";
			}
			Document document = saxReader.read(new StringReader(fileString));
			putInMap(document);

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}

	}

	private void putInMap(Document document) {
		// Each matched bean needs both a serviceUrl and a serviceInterface property, or the node
		// is null and the attribute lookup throws. A later bean with the same URL or interface
		// replaces the earlier name.
		List list = document.selectNodes(xpathForServiceProxy);
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Element serviceNode = (Element) iter.next();
			String serviceName = serviceNode.attributeValue("name");
			Node servieUrlNode = serviceNode.selectSingleNode("property[@name=\"serviceUrl\"]");
			String serviceUrl = ((Element) servieUrlNode).attributeValue("value");
			urlServiceNameMap.put(serviceUrl, serviceName);

			Node serviceInterfaceNode = serviceNode.selectSingleNode("property[@name=\"serviceInterface\"]");
			String serviceInterface = ((Element) serviceInterfaceNode).attributeValue("value");
			serviceInterfaceMap.put(serviceInterface, serviceName);
		}
	}

	private void addNameSpace(SAXReader saxReader) {
		Map map = new HashMap();
		// Binds the prefix design to the Spring beans namespace URI that the rewritten XPath uses.
		map.put("design", "http://www.springframework.org/schema/beans");
		/* Register the namespace prefix for XPath queries. */
		saxReader.getDocumentFactory().setXPathNamespaceURIs(map);
	}

	private boolean nameSpaceSupper(String str) throws IOException {
		BufferedReader reader = new BufferedReader(new StringReader(str));
		String line = null;
		// A plain text search: xmlns anywhere on any line, even inside an XML comment, counts.
		while ((line = reader.readLine()) != null) {
			if (line.indexOf("xmlns") >= 0) {
				return true;
			}
		}
		return false;
	}

	public String getServiceNameByPath(String path) {
		String name = (String) this.urlServiceNameMap.get(path);
		// Unknown paths, and paths mapped to an empty name, come back unchanged.
		if (StringUtils.isEmpty(name)) {
			return path;
		}
		return name;

	}

	public String replaceAll(String str) {
		// Each URL found in the text becomes its bean name; with /svc/acct mapped to acctSvc,
		// /svc/acct.find(x) turns into acctSvc.find(x).
		Iterator iter = urlServiceNameMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = (String) urlServiceNameMap.get(key);
			// The key and the value are both used as literal text.
			str = StringUtils.replace(str, key, value);
		}
		return str;
	}

	public Map getServiceInterfaceMap() {
		return serviceInterfaceMap;
	}

	/**
	 * @return Returns the urlServiceNameMap.
	 */
	public Map getUrlServiceNameMap() {
		return urlServiceNameMap;
	}

}
