package gov.calridor.fasp.bctest.script.core;

import java.util.regex.Pattern;

/**
 * 脚本解析用的正则工具
 */
public class RegexUtils {

    /**
     * 字符串word是否作为完整单词存在str中(不区分大小写)
     * 
     * @param str
     * @param word
     * @return boolean
     */
    public static boolean existKey(String str, String word) {
        String regex = "\\b" + word + "\\b";
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(str).find();
    }

    /**
     * 正则匹配
     * 
     * @param str 完整串匹配
     * @param regex
     * @return boolean
     */
    public static boolean match(String regex, String str) {
        //取大小写不敏感 Pattern.CASE_INSENSITIVE
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(str).matches();
    }

}
