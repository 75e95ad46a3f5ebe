/*
 * Validates a loaded scope rule definition and offers symmetric DES encryption and decryption of
 * byte arrays with a key built once from a constant. isDirtyRuleDefine rejects a rule that has no
 * sub-rules, and any multiple-choice item without base values, throwing an AppException that names
 * the rule id. encryptMode and decryptMode share the same static key, so bytes from one are
 * reversed by the other. Both return null on failure instead of throwing. main round-trips a
 * sample SQL fragment.
 */
package gov.calridor.fasp.rule.scoperuleparse.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rulecomputing.dto.RuleMatchType;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 数据检查方案的定义禁止自行修改，一旦修改，系统将拒绝输出。
 * 
 * 
 */
public class OutputFirewall {
	private static final String Algorithm = "DES"; // 定义 加密算法,可用

	// DES,DESede,Blowfish
	private static final String key = "CHANGEME";

	/**
	 * 检查导入数据的正确性
	 * 
	 * @param input
	 * @throws AppException
	 */
	public static void isDirtyRuleDefine(RuScopeMainDTO input) throws AppException {
		// The id is used only in the error message, so each failure reports which T_RuScopeMain
		// rule is damaged.
		int ruleid = input.getScoperuleid();
		Set subs = input.getScopesubruleset();
		// 检查是否有子方案
		if (subs == null || subs.size() == 0)
			throw new AppException("0", "在T_RuScopeMain表里第" + ruleid + "号规则数据已损坏！", "");
		Iterator iter = subs.iterator();

		while (iter.hasNext()) {
			RuScopeSubDTO sub = (RuScopeSubDTO) iter.next();
			Set items = sub.getScopeitemset();
			// 检查是否有子方案
			if (subs == null || subs.size() == 0)
				throw new AppException("0", "在T_RuScopeMain表里第" + ruleid + "号规则数据已损坏！", "");

			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
				// Only multiple-choice items need a value set; items of other match types pass
				// without checks.
				if ((item.getMatchtypeid() == RuleMatchType.Scope_MultiChoise)) {
					// 检查值域
					Set basevalues = item.getBasevalueset();

					if (basevalues == null || basevalues.size() == 0)
						throw new AppException("0", "在T_RuScopeMain表里第" + ruleid + "号规则数据已损坏！", "");

				}
				continue;
			}
			continue;
		}

	}

	// 密钥
	private final static byte[] keybyte = key.getBytes();

	// 生成密钥
	private static final SecretKey deskey = new SecretKeySpec(keybyte, Algorithm);

	// 加密
	public static byte[] encryptMode(byte[] src) {
		try {
			// A new Cipher per call keeps concurrent callers from sharing one instance's state;
			// with only "DES" given, the provider's default mode and padding apply, so decryptMode
			// must use the same algorithm string.
			Cipher c1 = Cipher.getInstance(Algorithm);
			c1.init(Cipher.ENCRYPT_MODE, deskey);
			return c1.doFinal(src);
		} catch (java.security.NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (javax.crypto.NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (java.lang.Exception e3) {
			e3.printStackTrace();
		}
		// Reached after any exception has been printed, so callers must check for null.
		return null;
	}

	// 解密
	public static byte[] decryptMode(byte[] src) {
		try {
			Cipher c1 = Cipher.getInstance(Algorithm);
			c1.init(Cipher.DECRYPT_MODE, deskey);
			return c1.doFinal(src);
		} catch (java.security.NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (javax.crypto.NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (java.lang.Exception e3) {
			e3.printStackTrace();
		}
		return null;
	}

	/**
	 * Encrypts the sample text, prints the ciphertext bytes as a string, then decrypts them to
	 * show that the round trip restores the original text.
	 */
	public static void main(String[] args) {
		String szSrc = "(EXISTS(Select * from T_RuBaseValue where x.ACCTSYSTYPE=T_RuBaseValue.Basevalue AND T_RuBaseValue.Scopeitemid=4266))";

		System.out.println("明文:" + szSrc);

		byte[] encoded = encryptMode(szSrc.getBytes());
		System.err.println("密文:" + new String(encoded));

		byte[] srcBytes = decryptMode(encoded);

		System.out.println("解密后:" + new String(srcBytes));

	}

}
