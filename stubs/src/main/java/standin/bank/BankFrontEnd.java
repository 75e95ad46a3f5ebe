/*
 * Stand-in for the banks' card front-end servers (outside servers that can't be had here), on this machine.
 * It answers the length-prefixed GBK messages of 013's Weihai client (fixed-width text) and Guangxi client
 * (XML) from the card spending records in a tab-separated file, one record a line:
 * busitime grantno account cardholdername amount_fen busiaddress businame bankcode_open bankname_open
 * pay_sum_account pay_sum_name receive_fullname receive_account receive_bank bank_open_area noteno
 * Start: java -cp target/classes standin.bank.BankFrontEnd PORT RECORDS_FILE
 */
package standin.bank;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BankFrontEnd {

	private static final String CHARSET = "GBK";

	/** field widths of a consume record in a Weihai reply */
	private static final int[] WIDTHS = { 14, 6, 19, 30, 12, 60, 60, 20, 60, 60, 60, 60, 60, 60, 10, 18 };

	private List records = new ArrayList();

	/** records already handed out by a "new records" query (Weihai 1000) */
	private Set delivered = new HashSet();

	public BankFrontEnd(String recordsFile) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(recordsFile), CHARSET));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.trim().length() > 0 && !line.startsWith("#"))
				records.add(line.split("\t", -1));
		}
		reader.close();
	}

	public static void main(String[] args) throws Exception {
		BankFrontEnd bank = new BankFrontEnd(args[1]);
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
		System.out.println("stand-in bank on port " + args[0] + ", " + bank.records.size() + " records");
		while (true) {
			Socket socket = server.accept();
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] head = new byte[6];
				in.readFully(head);
				byte[] body = new byte[Integer.parseInt(new String(head, CHARSET).trim())];
				in.readFully(body);
				String request = new String(body, CHARSET);
				String reply = request.trim().startsWith("<") ? bank.answerXml(request) : bank.answer(body);
				byte[] out = reply.getBytes(CHARSET);
				OutputStream os = socket.getOutputStream();
				os.write(pad(String.valueOf(out.length), 6, '0', true).getBytes(CHARSET));
				os.write(out);
				os.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				socket.close();
			}
		}
	}

	/** Weihai: 4-byte function code, fixed-width fields; reply = return code + records joined by '|' */
	synchronized String answer(byte[] body) throws Exception {
		String code = new String(body, 0, 4, CHARSET);
		List found = new ArrayList();
		if (code.equals("1000")) {
			for (int i = 0; i < records.size(); i++) {
				if (delivered.add(new Integer(i)))
					found.add(records.get(i));
			}
		} else if (code.equals("0000") || code.equals("1111")) {
			// one receipt (0000) or several after the agency code, each "4" + 71 bytes (1111)
			List receipts = new ArrayList();
			if (code.equals("0000"))
				receipts.add(new String(body, 4, 63, CHARSET));
			else
				for (int pos = 46; pos + 72 <= body.length; pos += 73)
					receipts.add(new String(body, pos + 1, 8, CHARSET) + new String(body, pos + 17, 55, CHARSET));
			for (int r = 0; r < receipts.size(); r++) {
				String receipt = (String) receipts.get(r);
				String account = receipt.substring(8, 27).trim();
				String grantno = receipt.substring(27, 33).trim();
				for (int i = 0; i < records.size(); i++) {
					String[] rec = (String[]) records.get(i);
					if (rec[2].equals(account) && rec[1].equals(grantno))
						found.add(rec);
				}
			}
		} else if (code.startsWith("010")) {
			// date queries: all records (0101), a date scope yyyyMMddyyyyMMdd (0102), one ticket number (0103)
			String arg = new String(body, 4, body.length - 46, CHARSET).trim();
			StringBuffer sb = new StringBuffer("00000000");
			int n = 0;
			for (int i = 0; i < records.size(); i++) {
				String[] rec = (String[]) records.get(i);
				String date = rec[0].substring(0, 8);
				boolean match = code.equals("0101")
						|| (code.equals("0102") && date.compareTo(arg.substring(0, 8)) >= 0 && date.compareTo(arg.substring(8)) <= 0)
						|| (code.equals("0103") && rec[15].equals(arg));
				if (match) {
					sb.append(n++ > 0 ? "|" : "").append(date).append(pad(rec[15], 20, ' ', false)).append("Y");
				}
			}
			return n == 0 ? "01" : sb.toString();
		} else {
			return "02";
		}
		if (found.isEmpty())
			return "01";
		StringBuffer sb = new StringBuffer("00");
		for (int i = 0; i < found.size(); i++) {
			String[] rec = (String[]) found.get(i);
			if (i > 0)
				sb.append("|");
			for (int f = 0; f < WIDTHS.length; f++)
				sb.append(pad(rec[f], WIDTHS[f], f == 4 ? '0' : ' ', f == 4));
		}
		return sb.toString();
	}

	/** Guangxi: Query_Consume by card number (and pay date when given) */
	synchronized String answerXml(String request) throws Exception {
		String cardNo = attr(request, "CardNo");
		String payDate = attr(request, "PayDate");
		StringBuffer items = new StringBuffer();
		for (int i = 0; i < records.size(); i++) {
			String[] rec = (String[]) records.get(i);
			String date = rec[0].substring(0, 4) + "-" + rec[0].substring(4, 6) + "-" + rec[0].substring(6, 8);
			if ((cardNo.length() == 0 || rec[2].equals(cardNo)) && (payDate.length() == 0 || date.equals(payDate))) {
				items.append("<Item PayDate=\"").append(date).append("\" PayTime=\"").append(rec[0].substring(8))
						.append("\" CardNo=\"").append(rec[2]).append("\" Name=\"").append(rec[3])
						.append("\" Amount=\"").append(Long.parseLong(rec[4]) / 100.0).append("\" LicenseNo=\"")
						.append(rec[1]).append("\" ReferenceNo=\"").append(rec[15]).append("\" Merchant=\"")
						.append(rec[6]).append("\" MerchantAddr=\"").append(rec[5]).append("\" RcvAcctName=\"")
						.append(rec[11]).append("\" RcvAcctNo=\"").append(rec[12]).append("\" RcvBankName=\"")
						.append(rec[13]).append("\"/>");
			}
		}
		return "<?xml version=\"1.0\" encoding=\"GBK\"?><FiscalPayment><Message Protocol=\"1\" Direction=\"Response\">"
				+ "<Operation Code=\"01\" Name=\"Query_Consume\"><Result><RetCode>00</RetCode><RetMsg>OK</RetMsg></Result>"
				+ "<Parameter><ItemList>" + items + "</ItemList></Parameter></Operation></Message></FiscalPayment>";
	}

	/** the text of an element or attribute of that name in the request, or "" */
	private static String attr(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">|" + name + "=\"([^\"]*)\"").matcher(xml);
		if (!m.find())
			return "";
		return (m.group(1) != null ? m.group(1) : m.group(2)).trim();
	}

	private static String pad(String s, int len, char c, boolean left) throws Exception {
		StringBuffer sb = new StringBuffer();
		for (int i = s.getBytes(CHARSET).length; i < len; i++)
			sb.append(c);
		return left ? sb + s : s + sb;
	}
}
