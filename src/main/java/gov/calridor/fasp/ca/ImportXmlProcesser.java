/*
 * Reads an XML document in the tables/table/record/column layout that ExportXmlProcesser writes.
 * It prints each table name, and each column's name and trimmed text, to standard output. A main
 * method feeds it a file from a fixed path.
 */
package gov.calridor.fasp.ca;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ImportXmlProcesser {
	public Map map = new HashMap();

	public void importConfigXML(InputStream io) {
		SAXReader reader = new SAXReader();
		// 不解析外部实体
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// All three features are set in one try, so if one is rejected the ones after it are
			// never set. The stack trace is printed and the read below still runs.
			e.printStackTrace();
		}
		try {
			Document document = reader.read(io);
			// //table matches table elements at any depth, but record and column are looked up
			// only as direct children.
			List tableList = document.selectNodes("//table");
			Iterator tableIt = tableList.iterator();
			while (tableIt.hasNext()) {
				Element tableElement = (Element) tableIt.next();
				System.out.println("table name = " + tableElement.valueOf("@name"));				
				List recordList = tableElement.selectNodes("record");
				Iterator recordIt = recordList.iterator();
				while(recordIt.hasNext()){
					Element recordElement = (Element) recordIt.next();
					List columnList = recordElement.selectNodes("column");
					Iterator columnIt = columnList.iterator();
					while(columnIt.hasNext()){
						Element columnElement = (Element) columnIt.next();	
						System.out.println(columnElement.valueOf("@name")+" = "+columnElement.getTextTrim());
					}
				}
			}
		} catch (DocumentException e) {
			// A malformed document ends processing here with a printed stack trace; output already
			// printed stays.
			e.printStackTrace();
		}
	}
	public static void main(String args[]){
		File file = new File("d://123.xml");
		FileInputStream fio = null;
		try {
			fio = new FileInputStream(file);
			ImportXmlProcesser xml = new ImportXmlProcesser();
			xml.importConfigXML(fio);
		} catch (FileNotFoundException e) {
			e.printStackTrace();			
		} finally {
			// fio stays null when the file cannot be opened, so the check keeps close from
			// throwing NullPointerException. The finally block closes the stream whether or not
			// the import succeeded.
			if (fio != null) {
				try {
					fio.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
