/*
 * Orders step definitions by stepcode as case-insensitive text, treating a null or empty code as
 * "01".
 */
package gov.calridor.fasp.wf.step;

import java.util.Comparator;

public class StepDescDTOComparator implements Comparator {

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		StepDescDTO step1 = (StepDescDTO)o1;
		StepDescDTO step2 = (StepDescDTO)o2;
		String s1 = step1.getStepcode();
		String s2 = step2.getStepcode();
		if(s1 == null || s1.equals("")) s1 = "01";
		if(s2 == null || s2.equals("")) s2 = "01";
		// The comparison is lexical, not numeric, so "10" sorts before "9".
		return s1.toLowerCase().compareTo(s2.toLowerCase());
	}

}
