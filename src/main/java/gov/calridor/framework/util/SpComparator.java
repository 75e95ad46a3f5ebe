/*
 * Orders objects by one named field read through DTOUtil.getObject, ascending or descending, for
 * use with Collections.sort. A null field value sorts below any non-null value. When the first
 * value is a String, both values are compared as text; otherwise both are compared as decimal
 * numbers.
 */
package gov.calridor.framework.util;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * 对集合中的对象根据其属性来排序
 * 
 * <p>
 * 
 * 我们可以根据<code>Collections.sort</code>的方法来对集合中的对象进行排序。 该过程是对DTO里的某个字段，依次比较其大小。
 * 但字段为NULL时，我们则认为其最小，即所有的数字，字符串都比它大。
 * 
 * <p>
 */
public class SpComparator implements Comparator
{
        /**
         * Field name for the lookup, always stored lowercased and never null.
         */
        private String code;

        private int type = TYPE_ASC;

        public final static int TYPE_ASC = 1;

        public final static int TYPE_DESC = 2;

        /**
         *
         * @param sCode 字段名
         */
        public SpComparator(String sCode)
        {
                /**
                 * 判断参数是否合法，并转化为小写
                 */
                if (null == sCode)
                {
                        throw new RuntimeException("字段名不能为空");
                }
                code = sCode.toLowerCase();
        }

        /**
         *
         * @param sCode 字段名
         * @param type:
         *
         * TYPE_ASC:升序(缺省)
         * TYPE_DESC:降序
         */
        public SpComparator(String sCode, int type)
        {
                if (null == sCode)
                {
                        throw new RuntimeException("字段名不能为空");
                }
                code = sCode.toLowerCase();

                // Any value other than TYPE_ASC sorts descending, because compare only tests for
                // TYPE_ASC.
                this.type = type;
        }

        public int compare(Object o1, Object o2)
        {
                // The lowercased name is what is passed to the lookup, so "UserName" and
                // "username" read the same field.
                Object v1 = DTOUtil.getObject(o1, code);
                Object v2 = DTOUtil.getObject(o2, code);

                /**
                 * 当数据为NULL时的处理
                 */
                if (null == v1)
                {
                        if (null == v2)
                        {
                                return 0;
                        }
                        else
                        {
                                // Null sorts lowest when ascending and highest when descending.
                                return (type == TYPE_ASC) ? -1 : 1;
                        }
                }

                if (null == v2)
                {
                        return (type == TYPE_ASC) ? 1 : -1;
                }

                /**
                 * 进行大小比较
                 */
                if (v1 instanceof String)
                {
                        // Only v1 is checked for String, so a non-String v2 is compared through
                        // its toString text; the order is by character, so "10" sorts before "9".
                        return (type == TYPE_ASC) ? v1.toString().compareTo(v2.toString())
                                : v2.toString().compareTo(v1.toString());
                }
                else
                {
                        // The values' toString text must parse as BigDecimal, or a
                        // NumberFormatException is thrown; for example, Integer 10 and Long 9 give
                        // 1 ascending and -1 descending.
                        BigDecimal b1 = new BigDecimal(v1.toString());
                        BigDecimal b2 = new BigDecimal(v2.toString());
                        return (type == TYPE_ASC) ? b1.compareTo(b2) : b2.compareTo(b1);
                }
        }

}
