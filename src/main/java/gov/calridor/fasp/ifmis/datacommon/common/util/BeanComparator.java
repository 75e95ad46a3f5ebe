package gov.calridor.fasp.ifmis.datacommon.common.util;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.beanutils.BeanUtils;

/**
 *
 * <p>FileName:BeanComparator.java</p>
 * <p>Description:</p>
 * This class provides a common <code>Comperator</code> that
 * can be used to sort/compare classes that have String
 * identifiers for sorting. It does some initial checks to
 * determine if sorting is possible on the object in question
 * and then uses the given values to make the comparison.
 *
 */
public  class BeanComparator implements Comparator,Serializable{

	private static final long serialVersionUID = 1344304411582273447L;

	Class clazz;//要比较的实体类
    String fieldName;//要比较的字段名
    boolean rise;//是否是正序 true 正序；false 逆序

    public BeanComparator(Class clazz, String fieldName, boolean rise) {
        this.clazz = clazz;
        this.fieldName = fieldName;
        this.rise = rise;
    }

    /**
     * Two comparators are equal when they sort the same class by the same field in the same
     * direction.
     */
    public boolean equals(Object obj) {
        if (obj instanceof BeanComparator) {
            BeanComparator bc = (BeanComparator) obj;
            return bc.clazz.equals(this.clazz) && bc.fieldName.equals(this.fieldName) && (bc.rise == rise);
        }
        return false;
    }

    /**
     * Returns 0 when either object's runtime class is not exactly clazz (subclasses included),
     * when the value is not Comparable, or when property lookup throws.
     */
    public int compare(Object o1, Object o2){
        int compareIndex = 0;

        try {

            //对象类型相同且为要比较的类型时才进行比较
            if(!o1.getClass().equals(this.clazz) || !o2.getClass().equals(this.clazz)){
                return compareIndex;
            }

            //利用BeanUtils取出fieldName标识的值
            Object comObj1 = BeanUtils.getProperty(o1,this.fieldName);
            // BeanUtils.getProperty returns the value as a String, so the comparison is textual:
            // "10" sorts before "9".
            Object comObj2 = BeanUtils.getProperty(o2,this.fieldName);
            // A null value sorts first in ascending order and last in descending order.
            if(comObj1 == null){
                compareIndex = comObj2 == null ? 0 : (rise ? Integer.MIN_VALUE : Integer.MAX_VALUE);
                return compareIndex;
            }

            if(comObj2 == null){
               compareIndex =  rise ? Integer.MAX_VALUE : Integer.MIN_VALUE;
               return compareIndex;
            }

            //判断属性是否为可比较对象，是则进行比较
            if(comObj1 instanceof Comparable){
               compareIndex = ((Comparable) comObj1).compareTo(comObj2);
               if(!rise){
                   compareIndex = -compareIndex;
               }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return compareIndex;
    }
	

  
}
