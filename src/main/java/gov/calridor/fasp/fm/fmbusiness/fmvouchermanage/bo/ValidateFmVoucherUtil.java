/*
 * Static checks that report whether a collection, string, Integer or object is null or empty; some
 * of them throw a plain Exception on null instead of returning an answer.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import java.util.Collection;

public class ValidateFmVoucherUtil {
  
  /**
   * 判断集合
   * @param coll 
   */
  public static boolean isNull(Collection coll){
    if (coll == null){
      return true;
    }
    return false;
  }

  
  /**
   * Unlike isNullOrEmpty, a null collection throws an Exception rather than returning true.
   */
  public static boolean isEmpty(Collection coll) throws Exception{
    if( null == coll ){
      throw new Exception("对象为null");
    }
    if(coll.isEmpty()){
      return true;
    }
    return false;
  }

   
  public static boolean isNullOrEmpty(Collection coll) {
    if((coll == null) || (coll.isEmpty())){
      return true;
    }
    return false;
  }

  
  /**
   * 判断字符串
   * @param text 
   */
  public static boolean isNull(String text){
    if (text == null){
      return true;
    }
    return false;
  }
  
   
  /**
   * Compares only with the empty string; the text is dereferenced, so it must not be null.
   */
  public static boolean isEqualsEmpty(String text){
    if (text.equals("")){
      return true;
    }
    return false;
  }

  
  public static boolean isNullOrEqualsEmpty(String text){
    if ((text == null) || (text.equals(""))){
      return true;
    }
    return false;
  }

  
  /**
   * True only for the four-letter text "null"; a null reference throws instead.
   */
  public static boolean isEqualsNull(String text)throws Exception{
    if (text == null){
      throw new Exception("字符串为null");
    }
    if (text.equals("null")){
      return true;
    }
    return false;
  }

  /**
   * 判断数字
   * @param value 
   */
  public static boolean isNull(Integer value){
    if(value == null){
      return true;
    }
    return false;
  }
  
  /**
   * True for values above 0; zero or a negative value gives false, and null throws.
   */
  public static boolean isOverZero(Integer value) throws Exception{
    if(value == null){
      throw new Exception("对象为null");
    }
    if(value.intValue() > 0){
      return true;
    }
    return false;
  }
    
  /**
   * Returns true or throws: 0 or any negative value raises an Exception without a message, so
   * false is never returned.
   */
  public static boolean isOverZerl(int value) throws Exception{
    if(value <= 0){
      throw new Exception();
    }
    return true;
  }
  
  /**
   * 判断对象
   * @param object 
   */
  public static boolean isNull(Object object){
    if(object == null){
      return true;
    }
    return false;
  }

}
