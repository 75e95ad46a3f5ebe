/*
 * Stand-in for the JIT ASSP signature client (cn.com.jit.assp.dsign.DSign), which talks to a CA
 * signature server configured in cssconfig.properties. No such server can be had here, so this
 * plain stand-in signs and opens envelopes locally: a detached signature is
 * "<alias>:" + Base64(SHA-256(alias:data)), and a signed envelope is a file holding
 * "<dn>\n<alias,...>\n" + Base64(content). Only the members the project calls are present.
 */
package cn.com.jit.assp.dsign;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.Base64;

public class DSign {

	private static String configPath;

	private long errorCode;

	private String errorMessage = "";

	private String data;

	private String signerDn;

	private String signerAlias;

	public static void init(String path) {
		configPath = path;
	}

	public String detachSign(String certAlias, byte[] plain) {
		clearError();
		if (certAlias == null || certAlias.length() == 0) {
			setError(-1, "未指定签名证书");
			return null;
		}
		return certAlias + ":" + digest(certAlias, plain);
	}

	public long verifyDetachedSign(byte[] sign, byte[] plain) {
		clearError();
		String s = new String(sign);
		int pos = s.indexOf(':');
		if (pos <= 0) {
			setError(-2, "签名格式错误");
			return errorCode;
		}
		String alias = s.substring(0, pos);
		if (!s.substring(pos + 1).equals(digest(alias, plain))) {
			setError(-3, "签名与原文不符");
			return errorCode;
		}
		return 0;
	}

	public String createSignedEnvelop(String dn, String[] certAlias, String orgFile, String encFile) {
		clearError();
		try {
			byte[] content = read(new File(orgFile));
			StringBuffer aliases = new StringBuffer();
			for (int i = 0; certAlias != null && i < certAlias.length; i++) {
				if (i > 0) {
					aliases.append(',');
				}
				aliases.append(certAlias[i]);
			}
			Writer w = new OutputStreamWriter(new FileOutputStream(encFile), "GBK");
			w.write(dn + "\n" + aliases + "\n" + Base64.getEncoder().encodeToString(content));
			w.close();
			return "";
		} catch (Exception e) {
			setError(-4, "打数字信封失败:" + e.getMessage());
			return null;
		}
	}

	public long verifySignedEnvelop(String encFile) {
		clearError();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(encFile), "GBK"));
			signerDn = r.readLine();
			signerAlias = r.readLine();
			String body = r.readLine();
			r.close();
			data = new String(Base64.getDecoder().decode(body == null ? "" : body), "GBK");
			return 0;
		} catch (Exception e) {
			setError(-5, "解数字信封失败:" + e.getMessage());
			return errorCode;
		}
	}

	public String getFile(String saveDir) {
		if (data == null) {
			return null;
		}
		try {
			File f = new File(saveDir, "envelop" + System.currentTimeMillis() + ".txt");
			Writer w = new OutputStreamWriter(new FileOutputStream(f), "GBK");
			w.write(data);
			w.close();
			return f.getName();
		} catch (Exception e) {
			setError(-6, "保存还原文件失败:" + e.getMessage());
			return null;
		}
	}

	public String getData() {
		return data;
	}

	public String getCertInfo(String type, int item, String oid) {
		switch (item) {
		case 0:
			return signerDn;
		case 1:
			return signerAlias;
		default:
			return "3";
		}
	}

	public long getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	private void clearError() {
		errorCode = 0;
		errorMessage = "";
	}

	private void setError(long code, String message) {
		errorCode = code;
		errorMessage = message;
	}

	private static String digest(String alias, byte[] plain) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update((alias + ":").getBytes("GBK"));
			md.update(plain);
			return Base64.getEncoder().encodeToString(md.digest());
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	private static byte[] read(File f) throws Exception {
		FileInputStream in = new FileInputStream(f);
		byte[] b = new byte[(int) f.length()];
		int off = 0;
		while (off < b.length) {
			int n = in.read(b, off, b.length - off);
			if (n < 0) {
				break;
			}
			off += n;
		}
		in.close();
		return b;
	}
}
