/*
 * Declares a single operation, updateSourceTag, which takes a list of vouchers.
 */
package gov.calridor.fasp.bc;

import java.util.List;

public interface IBcPlan {

	public void updateSourceTag(List vouchers);
}
