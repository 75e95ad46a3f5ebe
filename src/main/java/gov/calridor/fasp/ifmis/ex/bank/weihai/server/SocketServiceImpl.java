/*
 * Serves one client connection of a fixed-width socket protocol: it reads framed requests,
 * dispatches them by transaction code to ICardService, and writes framed replies until the stream
 * ends or fails. A request is a 20-byte header, a 6-digit body length and a body that starts with
 * a 4-byte transaction code. Code 1101 looks up a voucher without card details, 1102 looks it up
 * with them, and 1103 records success. The constructor opens the streams that run, readData and
 * writeData share, so it must finish before run starts.
 */
package gov.calridor.fasp.ifmis.ex.bank.weihai.server;

import gov.calridor.fasp.ifmis.ex.bank.util.XJCardUtil;
import gov.calridor.fasp.ifmis.ex.bank.weihai.server.bpo.ICardService;
import gov.calridor.fasp.ifmis.ex.bank.weihai.server.constant.Constant;
import gov.calridor.fasp.ifmis.ex.bank.weihai.server.dto.CardPayDetailDTO;
import gov.calridor.fasp.ifmis.ex.bank.weihai.server.dto.CardPayInfoDTO;
import gov.calridor.fasp.ifmis.ex.bank.weihai.server.dto.CardVchDTO;
import gov.calridor.framework.util.DBUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

import org.apache.commons.io.IOUtils;

public class SocketServiceImpl implements Runnable {

	private ICardService cardService;
	private Socket request = null;
	private BufferedInputStream in;
	private BufferedOutputStream out;
	private int localport;// 服务端口号
	private String charSetName;

	public SocketServiceImpl(Socket request, String charSetName) {
		this.request = request;
		this.charSetName = charSetName;
		localport = request.getLocalPort();
		// Looked up by bean name through DBUtil once per connection and used for every request on
		// this socket.
		cardService = (ICardService) DBUtil.getBeanByName(Constant.cardServiceBeanName);
		// 30*60*1000 is 1,800,000 ms. A read that stays idle that long throws
		// SocketTimeoutException, which is an IOException, so run ends and the socket is closed.
		try {
			/**设置连接超时时间，在规定的时间内不能连续传输数据，服务端就会断开客户端的连接，客户到必须重新连接 */
			request.setSoTimeout(30*60*1000);
			in = new BufferedInputStream(request.getInputStream());
			out = new BufferedOutputStream(request.getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 覆写线程的run方法 */
	public void run() {
		XJCardUtil.printLog("socket服务[" + localport + "]收到客户端连接：["
				+ request.getInetAddress() + ":" + request.getPort() + "]");
		try {
			// One request is handled per pass. A RuntimeException, such as a non-numeric length
			// field or a service failure, gets the error reply and the loop goes on. Any other
			// exception, including a short read or a timeout in readData, reaches the outer catch
			// and closes the connection.
			while (true) {
				try {
					String reqStr = readData();
					String resStr = createResponse(reqStr);
					if (resStr != null && !resStr.equals("")) {
						writeData(resStr);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					writeData("000002" + "02");
				}
			}
		} catch (Exception e) {
			XJCardUtil.printLog("", e);
			close();
			return;
		}
	}

	/** 接收数据 */
	private String readData() throws IOException {
		// Header, length field and body are joined into one string so createResponse can use
		// absolute byte offsets. Example: a header, then 000044, then 1101 plus a 20-byte main
		// code and a 20-byte bank code gives a 44-byte body, 70 bytes in all.
		byte[] b = new byte[20];
		if (IOUtils.read(in, b) < 20)
			throw new IOException("对方连接已关闭");
		String length = new String(b, charSetName);

		byte[] longData = new byte[6];
		if (IOUtils.read(in, longData) < 6)
			throw new IOException("对方连接已关闭");
		// 6位长度字段给出报文体的字节数
		int bodyLength = Integer.parseInt(new String(longData, charSetName));
		length = length + new String(longData, charSetName);

		byte[] code = new byte[bodyLength];
		if (IOUtils.read(in, code) < bodyLength)
			throw new IOException("对方连接已关闭");

		length = length + new String(code, charSetName);

		XJCardUtil.printLog("socket服务[" + localport + "]收到客户端["
				+ request.getInetAddress() + ":" + request.getPort()
				+ "]的socket报文[" + length + "]");
		return length;
	}

	/** 发送数据 */
	private synchronized void writeData(String data)
			throws UnsupportedEncodingException, IOException {
		out.write(data.getBytes(charSetName));
		out.flush();

		XJCardUtil.printLog("socket服务[" + localport + "]回复客户端["
				+ request.getInetAddress() + ":" + request.getPort()
				+ "]的报文[" + data + "]");
	}

	/** 关闭连接 */
	private void close() {
		try {
			request.close();
			XJCardUtil.printLog("socket服务[" + localport + "]关闭客户端连接：["
					+ request.getInetAddress() + ":" + request.getPort() + "]");
			}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 生成数据response */
	private String createResponse(String reqStr)
			throws UnsupportedEncodingException {
		String rtnMsg = "";
		byte[] bs = reqStr.getBytes(charSetName);
		// Re-encoding the string makes the offsets count bytes. Offset 26 skips the header and the
		// length field, so the code is bytes 26-29, the main code 30-49 and the bank code 50-69,
		// each trimmed of padding.
		String transCode = new String(bs, 26, 4, charSetName).trim();
		if (transCode.equals("1101")) {
			String mainCode = new String(bs, 30, 20, charSetName).trim();
			String bankCode = new String(bs, 50, 20, charSetName).trim();
			// 1101 and 1102 differ only in showDetail, which decides whether the reply carries the
			// DETAILS section.
			CardVchDTO vchDTO = this.cardService.findCardVchDTO(mainCode, bankCode, false);
			rtnMsg = createResponse(vchDTO);
		} else if (transCode.equals("1102")) {
			String mainCode = new String(bs, 30, 20, charSetName).trim();
			String bankCode = new String(bs, 50, 20, charSetName).trim();
			CardVchDTO vchDTO = this.cardService.findCardVchDTO(mainCode, bankCode, true);
			rtnMsg = createResponse(vchDTO);
		} else if (transCode.equals("1103")) {
			String mainCode = new String(bs, 30, 20, charSetName).trim();
			// 1103, like any unknown code, leaves rtnMsg empty, so run writes no reply.
			this.cardService.saveCardVchSuccess(mainCode);
		}
		return rtnMsg;
	}

	/**
	 * The body is 00 plus fixed-width voucher fields and pay entries joined by |, then DETAILS and
	 * the detail entries when present, or 01 for a null voucher. Its byte length in charSetName is
	 * then prepended as a 6-wide field, so a not-found reply measures 2.
	 */
	private String createResponse(CardVchDTO vchDTO) {
		StringBuffer returnStr = new StringBuffer();
		try {
			if (vchDTO != null) {
				returnStr.append("00");
				returnStr.append(XJCardUtil.getFormatStr(vchDTO.getVchNo(),
						20, false, " ", charSetName));
				returnStr.append(XJCardUtil.getFormatStr(vchDTO.getCardType(),
						1, false, " ", charSetName));
				returnStr.append(XJCardUtil.getFormatStr(vchDTO
						.getBdgagencycode(), 42, false, " ", charSetName));
				CardPayInfoDTO infoDTO;
				CardPayInfoDTO[] payInfoDTOs = vchDTO.getCardPayInfoDTOs();
				for (int i = 0; i < payInfoDTOs.length; i++) {
					infoDTO = payInfoDTOs[i];
					returnStr.append(XJCardUtil.getFormatStr(infoDTO
							.getRepayAccount(), 60, false, " ", charSetName));
					returnStr.append(XJCardUtil.getFormatStr(infoDTO
							.getRepaName(), 60, false, " ", charSetName));
					returnStr.append(XJCardUtil.getFormatStr(infoDTO
							.getBusimoneyFen(), 12, true, "0", charSetName));
					if (i != (vchDTO.getCardPayInfoDTOs().length - 1)) {
						returnStr.append("|");
					}
				}
				CardPayDetailDTO detailDTO;
				CardPayDetailDTO[] detailDTOs = vchDTO.getCardPayDetailDTOs();
				if (detailDTOs != null) {
					returnStr.append("DETAILS");
					for (int i = 0; i < detailDTOs.length; i++) {
						detailDTO = detailDTOs[i];
						returnStr.append(XJCardUtil.getFormatStr(detailDTO
								.getCardNo(), 19, false, " ", charSetName));
						returnStr.append(XJCardUtil.getFormatStr(detailDTO
								.getBusiTime(), 14, false, " ", charSetName));
						returnStr.append(XJCardUtil.getFormatStr(detailDTO
								.getGrantNo(), 20, false, " ", charSetName));
						returnStr.append(XJCardUtil.getFormatStr(detailDTO
								.getBusimoneyFen(), 12, true, "0", charSetName));
						if (i != (detailDTOs.length - 1)) {
							returnStr.append("|");
						}
					}
				}
			} else {
				returnStr.append("01");
			}
			returnStr.insert(0, XJCardUtil.getFormatStr(returnStr.toString()
					.getBytes(charSetName).length
					+ "", 6, true, "0", charSetName));
		} catch (Exception e) {
			// Any exception, such as a null pay-info array, discards the partial body. 00000202
			// has the shape of length 000002 followed by code 02, the same reply run sends on
			// runtime failures.
			returnStr = new StringBuffer();
			returnStr.append("000002");
			returnStr.append("02");
		}
		return returnStr.toString();
	}
}
