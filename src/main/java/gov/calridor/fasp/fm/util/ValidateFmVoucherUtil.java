/*
 * Static null, empty and equality checks for collections, maps, strings and Integers, each
 * returning a boolean or a 1/0 int. The methods differ on null: some report it as true and some
 * throw Exception. The isSame methods build on isNullOrEqualsEmpty and isNullOrZero, so null and
 * empty count as equal.
 */
package gov.calridor.fasp.fm.util;

import java.util.Collection;
import java.util.Map;

/**
 * 记账凭证验证工具集。
 *
 */
public class ValidateFmVoucherUtil {

    /**
     * 验证集合是否为null,
     * 如果为null，返回true
     * 否则，返回false
     * @param col
     * @return
     */
    public static boolean isNull(Collection col){
        boolean flag = false;
        if(col == null){
            flag = true;
        }
        return flag;
    }

    /**
     * 验证集合是否为空数组，
     * 如果为空数组，返回true
     * 否则，返回false
     * @param col
     * @return
     * @throws Exception 
     */
    public static boolean isEmpty(Collection col) throws Exception{
        boolean flag = false;
        if(col == null){
            // Null is rejected with a checked Exception rather than reported, unlike
            // isNullOrEmpty.
            throw new Exception("对象为null");
        }
        if(col.isEmpty()){
            flag = true;
        }
        return flag;
    }
    
    /**
     * 判断集合是否为null或空数组
     * 如果为null或空数组，返回true
     * 否则，返回false
     * @param col
     * @return
     */
    public static boolean isNullOrEmpty(Collection col){
    	 boolean flag = false;
         if(col == null || col.size() <= 0 ){
             flag = true;
         }
         return flag;
    }

    /**
     * 判断字符串是否为null，
     * 如果是返回true，
     * 否则，返回false 
     * @param str
     * @return
     */
    public static boolean isNull(String str){
        boolean flag = false;
        if(str == null){
            flag = true;
        }
        return flag;
    }
    
    /**
     * 字符串是否为空，如果是空，则返回true，
     * 否则，返回false
     * @param str
     * @return
     */
    public static boolean isEqualsEmpty(String str){
        boolean flag = false;
        // str must not be null, because equals is called on it and null throws
        // NullPointerException.
        if(str.equals("")){
            flag = true;
        }
        return flag;
    }
    
    /**
     * 判断字符串是否是null或是""的空字符串
     * 如果是，返回true，
     * 否则返回false 
     * @param str
     * @return
     */
    public static boolean isNullOrEqualsEmpty(String str){
        boolean flag = false;
        if(str == null || str.equals("")){
            flag = true;
        }
        return flag;
    } 
    
    /**
     * 判断字符串是否是null、空字符串"",或是"0"
     * 如果是，返回true，
     * 否则，返回false
     * @param str
     * @return
     */
    public static boolean isNullOrEqualsEmptyOrZero(String str){
        boolean flag = false;
        // Only the exact string "0" counts, so "00" or " 0" return false.
        if(str == null || str.equals("") || str.equals("0")){
            flag = true;
        }
        return flag;
    }
    
    /**
     * 判断字符串是否是"null"，
     * 如果字符串是"null"，返回true，
     * 否则，返回false
     * @param str
     * @return
     * @throws Exception 字符串为null时
     */
    public static boolean isEqualsNull(String str) throws Exception{
        boolean isDone = false;
        if(str == null){
            // Tests for the four-letter text "null", not a null reference; a null reference throws
            // instead.
            throw new Exception("字符串为null");
        }
        if(str.equals("null")){
            isDone = true;
        }
        return isDone;
    }
    
    /**
     * 判断整型数是否为null，
     * 如果为null，返回true，
     * 否则，返回false
     * @param num Integer
     * @return
     */
    public static boolean isNull(Integer num){
        boolean flag = false;
        if(num == null){
            flag = true;
        }
        return flag;
    }
    
    /**
     * Returns true only for values above 0. Null throws Exception, while 0 and negatives give
     * false.
     */
    public static boolean isOverZero(Integer num) throws Exception{
        boolean flag = false;
        if(num == null){
            throw new Exception("对象为null");
        }
        if(num > 0){
            flag = true;
        }
        return flag;
    }
    
    /**
     * Never returns false: non-positive input throws an Exception with no message, so this acts as
     * an assertion.
     */
    public static boolean isOverZerl(int num) throws Exception{
        if(num <= 0){
            throw new Exception();
        }
        return true;
    }
    /**
     * 判断对象是否是null
     * @param obj
     * @return
     */
    public static boolean isNull(Object obj){
        boolean flag = false;
        if(obj == null){
            flag = true;
        }
        return flag;
    }
    
    /**
     * 判断对象是否为null或是0
     * @param id
     * @return
     */
    public static boolean isNullOrZero(Integer id){
    	boolean flag = false;
    	// id == 0 unboxes id, and the null test before it keeps that from throwing.
    	if(id == null || id == 0){
    		flag = true;
    	}
    	return flag;
    }
    
    /**
     * 判断对象是否为null或空数组
     * @param m
     * @return
     */
    public static boolean isNullOrEmpty(Map m){
    	boolean flag = false;
    	if(m == null || m.isEmpty()){
    		flag = true;
    	}
    	return flag;
    }
    
    /**
     * Returns 1 when both strings are null or empty, or equal case-sensitively, and 0 otherwise.
     * For example, (null, "") gives 1 and ("a", "A") gives 0.
     */
    public static int isSameStr(String str1,String str2){
    	if(isNullOrEqualsEmpty(str1) && isNullOrEqualsEmpty(str2)){
    		return 1;
    	}
    	if(isNullOrEqualsEmpty(str1) && !isNullOrEqualsEmpty(str2)){
    		return 0;
    	}
    	if(!isNullOrEqualsEmpty(str1) && isNullOrEqualsEmpty(str2)){
    		return 0;
    	}
    	// Both strings are non-empty here, because the earlier checks returned in every other
    	// case.
    	if(!str1.equals(str2)){
    		return 0;
    	} else {
    		return 1;
    	}
    }
    
    /**
     * 字符串不区分大小写判断
     * @param str1
     * @param str2
     * @return
     */
    public static int isSameStr2(String str1,String str2){
    	// Same rules as isSameStr, except that ("a", "A") gives 1.
    	if(isNullOrEqualsEmpty(str1) && isNullOrEqualsEmpty(str2)){
    		return 1;
    	}
    	if(isNullOrEqualsEmpty(str1) && !isNullOrEqualsEmpty(str2)){
    		return 0;
    	}
    	if(!isNullOrEqualsEmpty(str1) && isNullOrEqualsEmpty(str2)){
    		return 0;
    	}
    	if(!str1.equalsIgnoreCase(str2)){
    		return 0;
    	} else {
    		return 1;
    	}
    }
    
    /**
     * Treats null and 0 as the same value: (null, 0) gives 1, (0, 5) gives 0 and (5, 5) gives 1.
     */
    public static int isSameInt(Integer int1,Integer int2){
    	if(isNullOrZero(int1) && isNullOrZero(int2)){
    		return 1;
    	}
    	if(isNullOrZero(int1) && !isNullOrZero(int2)){
    		return 0;
    	}
    	if(!isNullOrZero(int1) && isNullOrZero(int2)){
    		return 0;
    	}
    	// Comparing intValue avoids comparing Integer references, which can differ for equal
    	// values outside the boxing cache.
    	if(int1.intValue() != int2.intValue()){
    		return 0;
    	}
    	return 1;
    }
}
