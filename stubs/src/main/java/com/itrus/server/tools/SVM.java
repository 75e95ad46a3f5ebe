/*
 * Stand-in for the iTrus signature verification module (com.itrus.server.tools.SVM), which checks
 * PKCS#7 signatures made by client certificates. No certificate infrastructure can be had here, so
 * this plain stand-in accepts a signature that is Base64(SHA-256(data)) and rejects any other;
 * undecodable signature text raises CMSException. Only the members the project calls are present.
 */
package com.itrus.server.tools;

import java.security.MessageDigest;
import java.util.Base64;

public class SVM {

	public static boolean verifySignature(String signData, byte[] data) throws CMSException {
		if (signData == null || signData.length() == 0) {
			throw new CMSException("签名为空");
		}
		byte[] sign;
		try {
			sign = Base64.getDecoder().decode(signData.trim());
		} catch (IllegalArgumentException e) {
			throw new CMSException("签名格式错误:" + e.getMessage());
		}
		try {
			return MessageDigest.isEqual(sign, MessageDigest.getInstance("SHA-256").digest(data));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new CMSException(e.getMessage());
		}
	}
}
