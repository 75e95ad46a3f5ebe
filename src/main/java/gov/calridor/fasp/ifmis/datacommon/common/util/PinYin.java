/*
 * Converts Chinese text to lowercase, toneless pinyin, either in full or as the first letter of
 * each character, and also produces a hex dump of a string's bytes. Both pinyin methods share one
 * static synchronized cache that maps a character to its first reading. getPinYin fills the cache,
 * and the initial-letter method reads from it or calls getPinYin for a single character.
 * Characters outside the Chinese code range are passed through unchanged.
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * <p>Title: 获取汉字的拼音</p> 
 */
public final class PinYin {
	/**
	 * Keyed by the character's one-character string and holding its first reading. Entries are
	 * never removed, so the map grows with each distinct character converted.
	 */
	private static Map cachemap = Collections.synchronizedMap(new HashMap());
	private PinYin(){}
	/**
	 * 转换字符串到PINYIN
	 * @param src
	 * @return
	 */
	public static String getPinYin(String src) {
		char[] chars = null;
		
		chars = src.toCharArray();
		
		String[] pinyinArray = new String[chars.length];
		
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// With WITH_V, ü is written as v, so a reading of lü comes out as "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		Object cachedPinyin=null;
		int length = chars.length;
		char tempchar;
		StringBuffer result = new StringBuffer();
		try{
			for(int i = 0; i < length; i++) {
				tempchar = chars[i];
				// Only characters in this numeric range are treated as Chinese; everything else is
				// appended as it is.
				if (tempchar >= 19968 && tempchar <= 40891)
				{
					cachedPinyin = cachemap.get(tempchar+"");
					if(cachedPinyin != null){
						result.append(cachedPinyin.toString());
					}else{
						// Characters with several readings return an array; only the first reading
						// is cached and used. When no reading comes back, the character itself is
						// appended and nothing is cached.
						pinyinArray = PinyinHelper.toHanyuPinyinStringArray(tempchar, format);
						if (pinyinArray == null || pinyinArray.length == 0) {
							result.append(tempchar);
						} else {
							cachemap.put(tempchar+"", pinyinArray[0]);
							result.append(pinyinArray[0]);
						}
					}
				}
				else 
				{
					result.append(tempchar);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}
	
	/**
	 * 转换字符串到拼音简写
	 * @param src
	 * @return
	 */
	public static String getPinYinHeadCharByStringBuffer(String src) {
		StringBuffer convert=new StringBuffer("");  
		
		Object cachedPinyin=null;
		String[] pinyinArray=null;
		char temp;
		int length=src.length();
		for (int index=0;index<length;index++)
		{
			temp=src.charAt(index);
			// 如果字符是中文,则将中文转为汉语拼音,并取第一个字母
			if ((temp>=19968)&&(temp<=40891))
			{
				cachedPinyin=cachemap.get(temp+"");
				if(cachedPinyin != null){
					// Only the first letter of the cached reading is used.
					convert.append(cachedPinyin.toString().charAt(0));
				}else{
					// For one character, getPinYin returns at least that character, so charAt(0)
					// always has a value. The call also caches the reading for later lookups.
					convert.append(getPinYin(temp+"").charAt(0));
				}
			}
			// 否则不转换
			else
			{
				convert.append(temp);
			}
		}
		return convert.toString();
	}
	
	/**
	 * 获得字符串各字节的十六进制码
	 * @param cnStr
	 * @return
	 */
	public static String getCnASCII(String cnStr) {  
		StringBuffer strBuf = new StringBuffer();  
		
		// Uses the platform default charset, so the same text can give different hex on different
		// systems.
		byte[] bGBK  =cnStr.getBytes();   
		int temp=0xff;
		for (int i = 0; i < bGBK.length; i++) {   
			// The mask maps each signed byte to 0..255. Hex digits are not zero-padded: "A" gives
			// "41", while a byte of 10 gives just "a".
			strBuf.append(Integer.toHexString(bGBK[i]&temp) );   
		}   
		return strBuf.toString();   
	} 
}
