/*
 * Orders beans by one named property, whose value BeanUtils reads as a string and BigDecimal
 * parses. compare returns the ascending result, or the reversed one when type is anything other
 * than TYPE_ASC.
 */
package gov.calridor.framework.util;

import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 通用比较
 */

public class SpComparator implements Comparator {
    private String code;
    /**
     * Defaults to ascending. Any value other than TYPE_ASC, not just TYPE_DESC, sorts descending.
     */
    private int type = 1;

    /**
     * 升序
     */
    public static final int TYPE_ASC = 1;

    /**
     * 降序
     */
    public static final int TYPE_DESC = 2;


    public SpComparator(String s) {
        code = s;
    }

    public SpComparator(String s, int type) {
        code = s;
        this.type = type;
    }

    /**
     * If reading the property fails, the stack trace is printed and the string stays null, so the
     * BigDecimal constructor then throws. A non-numeric value throws NumberFormatException.
     */
    public int compare(Object o1, Object o2) {
        String s1 = null;
		String s2 = null;
		try {
			s1 = BeanUtils.getProperty(o1, code);
			s2 = BeanUtils.getProperty(o2, code);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}		
        BigDecimal b1 = new BigDecimal(s1);
        BigDecimal b2 = new BigDecimal(s2);

        // TYPE_ASC 时升序，否则降序
        return type == TYPE_ASC ? b1.compareTo(b2) : b2.compareTo(b1);
    }


    /**
     * Sorts seven beans by curbal ascending: 0, 100, 200, 300, 400, 500, then 1400000.
     */
    public static void main(String[] ars) {
        SpComparator comp = new SpComparator("curbal");
        List arr = new ArrayList();
        for (int i = 0; i < 6; i++) {
            FlexCtrlDTO flex = new FlexCtrlDTO();
            flex.setCurbal(new BigDecimal((double) (100 * i)));
            arr.add(flex);
        }
        FlexCtrlDTO flex = new FlexCtrlDTO();
        flex.setCurbal(new BigDecimal(1.4E06));
        arr.add(flex);

        Collections.sort(arr, comp);

        System.out.println("");
    }

}
