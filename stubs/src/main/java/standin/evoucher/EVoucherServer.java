/*
 * Stand-in for the e-voucher library's SOAP web service (namespace http://financeService.assp; an outside server that
 * can't be had here), on this machine. It answers the rpc/encoded calls of 011's Axis clients (EPayVoucherServiceImpl,
 * EvoucherServiceImpl) from what it has received: signByNos and saveStampVoucher record the stamp positions of the
 * vouchers, queryVoucherSignStampPositions / queryStampPositionWithName give them back, cancelStamp and discardVoucher
 * remove them, sendVoucher marks vouchers sent. Records live in this process.
 * Start: java -cp target/classes standin.evoucher.EVoucherServer PORT
 * and point the setting ifmis_evoucher_webserviceurl at http://localhost:PORT/evoucher/services/FinanceService
 */
package standin.evoucher;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EVoucherServer {

	/** "区划/凭证类型/凭证号" -> stamp positions (position -> stamp name) */
	private Map stamps = new HashMap();

	/** "区划/凭证类型/凭证号" of the vouchers sent */
	private List sent = new ArrayList();

	public static void main(String[] args) throws Exception {
		new EVoucherServer().serve(Integer.parseInt(args[0]));
	}

	public void serve(int port) throws Exception {
		ServerSocket server = new ServerSocket(port);
		while (true) {
			Socket socket = server.accept();
			try {
				answer(socket);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				socket.close();
			}
		}
	}

	private void answer(Socket socket) throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		int length = 0;
		String line;
		while ((line = readLine(in)).length() > 0) {
			if (line.toLowerCase().startsWith("content-length:")) {
				// Only Content-Length sets the body size. A chunked body, which HTTP/1.1 allows,
				// leaves length 0 here, so parsing the empty body fails and the connection closes
				// with no reply.
				length = Integer.parseInt(line.substring(15).trim());
			}
		}
		byte[] body = new byte[length];
		in.readFully(body);
		String reply = call(body);
		byte[] out = reply.getBytes("UTF-8");
		OutputStream os = socket.getOutputStream();
		// Every answer goes out as 200 OK, a fault included, whereas SOAP 1.1 over HTTP answers a
		// fault with status 500.
		os.write(("HTTP/1.0 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + out.length + "\r\n\r\n")
				.getBytes("ISO-8859-1"));
		os.write(out);
		os.flush();
	}

	private static String readLine(DataInputStream in) throws Exception {
		StringBuffer sb = new StringBuffer();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/** runs the operation of the SOAP body and gives the response envelope */
	synchronized String call(byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		Element operation = firstChild(firstChild(envelope, "Body"), null);
		String name = operation.getLocalName();
		List args = new ArrayList();
		for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				args.add(value((Element) n));
			}
		}
		Map result = null;
		if ("signByNos".equals(name)) {
			// 凭证 XML 中的每个凭证号盖上所给位置的章
			String vouchers = new String(decodeBase64((String) args.get(4)), "GBK");
			List nos = voucherNos(vouchers);
			result = new LinkedHashMap();
			for (int i = 0; i < nos.size(); i++) {
				stampsOf(key(args, (String) nos.get(i))).put(args.get(5), args.get(5));
				result.put(nos.get(i), "0");
			}
		} else if ("saveStampVoucher".equals(name) || "saveSignVoucher".equals(name)) {
			List nos = voucherNos((String) args.get(4));
			for (int i = 0; i < nos.size(); i++) {
				stampsOf(key(args, (String) nos.get(i))).put("saveStampVoucher".equals(name) ? "stamp" : "sign", args.get(0));
			}
		} else if ("queryVoucherSignStampPositions".equals(name)) {
			result = new LinkedHashMap(stampsOf(key(args, (String) args.get(4))));
		} else if ("queryStampPositionWithName".equals(name)) {
			result = new LinkedHashMap();
			String prefix = args.get(1) + "/" + args.get(3) + "/";
			for (Iterator it = stamps.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				if (((String) e.getKey()).startsWith(prefix)) {
					result.putAll((Map) e.getValue());
				}
			}
		} else if ("sendVoucher".equals(name)) {
			List nos = (List) args.get(6);
			for (int i = 0; i < nos.size(); i++) {
				sent.add(args.get(3) + "/" + args.get(5) + "/" + nos.get(i));
			}
		} else if ("cancelStamp".equals(name) || "discardVoucher".equals(name)) {
			List nos = (List) args.get(4);
			for (int i = 0; i < nos.size(); i++) {
				stamps.remove(key(args, (String) nos.get(i)));
			}
		} else {
			return fault("no operation " + name);
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope")
				.append(" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"")
				.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
				.append("<soapenv:Body><ns1:").append(name).append("Response")
				.append(" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"http://financeService.assp\">");
		if (result != null) {
			sb.append("<").append(name).append("Return xsi:type=\"ns2:Map\" xmlns:ns2=\"http://xml.apache.org/xml-soap\">");
			for (Iterator it = result.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				sb.append("<item><key xsi:type=\"xsd:string\">").append(escape(e.getKey()))
						.append("</key><value xsi:type=\"xsd:string\">").append(escape(e.getValue())).append("</value></item>");
			}
			sb.append("</").append(name).append("Return>");
		}
		sb.append("</ns1:").append(name).append("Response></soapenv:Body></soapenv:Envelope>");
		return sb.toString();
	}

	private Map stampsOf(String key) {
		Map map = (Map) stamps.get(key);
		if (map == null) {
			map = new LinkedHashMap();
			stamps.put(key, map);
		}
		return map;
	}

	/** 区划/凭证类型/凭证号 (arguments: certID, admindiv, year, vtCode, ...) */
	private static String key(List args, String voucherNo) {
		return args.get(1) + "/" + args.get(3) + "/" + voucherNo;
	}

	/** the voucher numbers of a voucher XML (VoucherNo elements), or the text itself */
	private static List voucherNos(String xml) {
		List nos = new ArrayList();
		Matcher m = Pattern.compile("<VoucherNo>([^<]*)</VoucherNo>", Pattern.CASE_INSENSITIVE).matcher(xml);
		while (m.find()) {
			nos.add(m.group(1).trim());
		}
		if (nos.isEmpty()) {
			nos.add(xml.trim());
		}
		return nos;
	}

	/** a parameter: text, or the items of an array */
	private static Object value(Element e) {
		List items = new ArrayList();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				items.add(((Element) n).getTextContent());
			}
		}
		if (!items.isEmpty() || e.getAttributeNS("http://schemas.xmlsoap.org/soap/encoding/", "arrayType").length() > 0) {
			return items;
		}
		return e.getTextContent();
	}

	private static Element firstChild(Element parent, String localName) {
		NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no " + localName);
	}

	private static byte[] decodeBase64(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}

	private static String fault(String message) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body><soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(message)
				+ "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
	}

	private static String escape(Object value) {
		return String.valueOf(value).replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}
}
