/*
 * Gives each transaction an id made of a host IP plus a GUID. It keeps a log file named after that
 * id in the working directory. writeTransactionLog appends lines to the file, and
 * deleteTransactionLog removes it.
 */
package gov.calridor.fasp.service.adapter;

import com.zenmelin.framework.util.RandomGUID;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class AdapterTransactionManage {

	private String method = null;

	private String transactionId = null;

	private File file = null;

	/**
	 * Sets the id first, because createLogFile builds the file name from the id field.
	 */
	public AdapterTransactionManage() throws SocketException {

		transactionId = getTransactionNum();
		file = createLogFile(transactionId, file);
	}

	/**
	 * Builds the name from getTransactionId rather than the parameter. A null id yields
	 * "null.log", since StringBuffer appends null as "null".
	 */
	private File createLogFile(String transactionId, File newfile) {
		if (newfile == null) {
			newfile = new File(new StringBuffer().append(getTransactionId())
					.append(".log").toString());
		}

		return newfile;
	}

	/**
	 * Each line reopens the file in append mode and closes it. The file is created by the first
	 * write.
	 */
	public void writeTransactionLog(String log) throws IOException {

		if (getFile() == null) {
			setFile(createLogFile(transactionId, getFile()));
		}

		if (getFile() != null) {
			FileWriter w = new FileWriter(getFile(), true);

			w.write(new StringBuffer().append(log).append("\n").toString());
			w.flush();
			w.close();
		}
	}

	/**
	 * The boolean result of delete is ignored, so a file that cannot be removed stays without any
	 * error.
	 */
	public void deleteTransactionLog() throws IOException {
		File deleteFile = getFile();
		if (deleteFile != null) {
			deleteFile.delete();
		}
	}

	/**
	 * Returns the first IPv4 address that is neither site-local nor loopback, and prints it.
	 * Otherwise it falls back to the last address examined, with filename-unsafe characters
	 * removed.
	 */
	private static String getIP() throws SocketException {
		// 过滤掉不能用于文件名的特殊字符
		char[] invalidChars = { '/', ':', '<', '>', '|', '*', '?', '\\', '"' };

		InetAddress ip = null;
		NetworkInterface ni;
		for (Enumeration allNetInterfaces = NetworkInterface
				.getNetworkInterfaces(); allNetInterfaces.hasMoreElements();) {
			ni = (NetworkInterface) allNetInterfaces.nextElement();
			Enumeration addresses = ni.getInetAddresses();
			while (addresses.hasMoreElements()) {
				ip = (InetAddress) addresses.nextElement();
				if (ip != null && ip instanceof Inet4Address
						&& !ip.isSiteLocalAddress() && !ip.isLoopbackAddress()) {

					System.out.println(new StringBuffer().append("本机的IP = ")
							.append(ip.getHostAddress()).toString());
					return ip.getHostAddress();
				}
			}
		}
		String ipstr = ip.getHostAddress();
		// Each unsafe character becomes '@', and then every '@' is dropped. For example,
		// "fe80:0:0:0:1%eth0" becomes "fe800001%eth0".
		for(int i=0;i<invalidChars.length;i++) {
			ipstr = ipstr.replace(invalidChars[i], '@');
		}

		ipstr = ipstr.replaceAll("@","");
		
		return ipstr;
	}

	/**
	 * Returns null if either part is null. Otherwise it returns the IP and the GUID joined with no
	 * separator.
	 */
	private String getTransactionNum() throws SocketException {
		String ip = getIP();
		String guid = RandomGUID.geneGuid();
		if (ip == null || guid == null) {
			return null;
		}
		return new StringBuffer().append(ip).append(guid).toString();
	}

	/**
	 * Returns a fresh GUID without storing it; the transaction's own id is set only by the
	 * constructor or setTransactionId.
	 */
	public String createTransactionId() {

		return RandomGUID.geneGuid();
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
