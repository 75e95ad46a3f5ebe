/*
 * Holds two unrelated static services: a structural check of a scope-rule definition tree, and DES
 * encryption and decryption of byte arrays with one fixed key. isDirtyRuleDefine walks the main
 * rule, its sub-rules and their items, and throws AppException naming the rule id at the first
 * broken or outdated part it finds; it returns normally only when every level passes. Both cipher
 * methods share one SecretKey built once when the class loads, so output from encryptMode is
 * reversed by decryptMode here.
 */
package gov.calridor.fasp.rule.scoperuleparse.bo;

import gov.calridor.fasp.AppException;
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

public class OutputFirewall {
	
    private final static String Algorithm = "DES"; //定义 加密算法,可用 DES,DESede,Blowfish
    private final static String key = "changeme"; //密钥，固定值
     
    public static void isDirtyRuleDefine(RuScopeMainDTO input) throws AppException{
    	int ruleid = input.getScoperuleid();
    	//过时宏
    	String regex = "fact.getCommonVoucher()";
    	// Checks run in a fixed order: action first, then the sub-rule set, then each item. The
    	// first failure ends the walk, and a null or empty action counts as a definition error.
    	if(input.getAction() == null || input.getAction().equals("")){
    		throw new AppException("0",
    				new StringBuffer().append("在T_RuScoprMain表里第").append(ruleid).append("号规则定义出错！").toString(),"");
    	}
    	if(input.getAction().matches(regex)){
    		throw new AppException("0",
    				new StringBuffer().append("在T_RuScoprMain表里第").append(ruleid).append("号规则定义已经过时，当前系统不再支持！").toString(),"");
    	}
    	Set subs = input.getScopesubruleset();
    	if(subs == null || subs.size() ==0){
    		throw new AppException("0",
    				new StringBuffer().append("在T_RuScoprMain表里第").append(ruleid).append("号规则数据已损坏！").toString(),"");
    	}
    	Iterator iter = subs.iterator();
    	while (iter.hasNext()) {
			RuScopeSubDTO sub = (RuScopeSubDTO)iter.next();
			Set items = sub.getScopeitemset();
	    	if(items == null || items.size() ==0){
	    		throw new AppException("0",
	    				new StringBuffer().append("在T_RuScoprMain表里第").append(ruleid).append("号规则数据已损坏！").toString(),"");
	    	}
	    	Iterator iterator = items.iterator();
	    	while (iterator.hasNext()) {
				RuScopeItemDTO item = (RuScopeItemDTO)iterator.next();
				if(item.getCondition() == null || item.getCondition().equals("")){
		    		throw new AppException("0",
		    				new StringBuffer().append("在T_RuScoprMain表里第").append(ruleid).append("号规则定义出错！").toString(),"");
				}
		    	if(item.getCondition().matches(regex)){
		    		throw new AppException("0",
		    				new StringBuffer().append("在T_RuScoprMain表里第").append(ruleid).append("号规则定义已经过时，当前系统不再支持！").toString(),"");
		    	}
		    	// Only match type 3 items must carry base values; items of other types are not
		    	// checked for them.
		    	if( item.getMatchtypeid()==3 ){
		    		Set basevalues = item.getBasevalueset();
		    		if(basevalues == null || basevalues.size() ==0){
		        		throw new AppException("0",
		        				new StringBuffer().append("在T_RuScoprMain表里第").append(ruleid).append("号规则数据已损坏！").toString(),"");
		    		}
		    	}
			}
		}
    }

    //密钥字节数组 
    private final static byte[] keybyte = key.getBytes();
    //根据字节数组生成密钥 
    private final static SecretKey deskey = new SecretKeySpec(keybyte, Algorithm);    
   /**
    * 加密方法
    * @param src 源数据的字节数组
    * @return 加密后的字节数组，失败时返回null
    */
    public static byte[] encryptMode(byte[] src) {
       // Any failure, from a missing algorithm to input the cipher rejects, is printed and turned
       // into a null return, so callers must check for null instead of catching exceptions.
       try {
           // 生成加密对象
          Cipher c1 = Cipher.getInstance(Algorithm);
           // 初始化为加密
          c1.init(Cipher.ENCRYPT_MODE, deskey);

           // 加密
          return c1.doFinal(src);
       } catch (NoSuchAlgorithmException e1) { 
            e1.printStackTrace(); 
       } catch (NoSuchPaddingException e2) { 
             e2.printStackTrace(); 
       } catch (Exception e3) { 
              e3.printStackTrace(); 
       } 
       return null;
    }
    
    /**
     * 解密方法
     * @param src 源数据的字节数组
     * @return 解密后的字节数组，失败时返回null
     */     
    public static byte[] decryptMode(byte[] src) { 
        // Mirrors encryptMode with the same shared key; input the cipher cannot decrypt falls into
        // the catch-all branch and gives a null result.
        try { 
             // 生成解密对象
             Cipher c1 = Cipher.getInstance(Algorithm); 
             // 初始化为解密  
             c1.init(Cipher.DECRYPT_MODE, deskey); 
             // 解密
             return c1.doFinal(src); 
        } catch (NoSuchAlgorithmException e1) { 
             e1.printStackTrace(); 
        } catch (NoSuchPaddingException e2) { 
              e2.printStackTrace(); 
        } catch (Exception e3) { 
               e3.printStackTrace(); 
        } 
        return null; 
    }
    
    /**
     * Round-trips a sample SQL condition. It prints the plaintext, then the ciphertext decoded as
     * a String on standard error, then the decrypted text, which should equal the plaintext.
     */
    public static void main(String[] args)
    {
        String szSrc = "(EXISTS(Select * from T_RuBaseValue where x.ACCTSYSTYPE=T_RuBaseValue.Basevalue AND T_RuBaseValue.Scopeitemid=4266))";
        System.out.println("明文:"+szSrc);
        byte[] encoded = encryptMode(szSrc.getBytes()); 
        System.err.println("密文:" + new String(encoded));        
        byte[] srcBytes = decryptMode(encoded);
        System.out.println("解密后:" + new String(srcBytes));    
    }
}
