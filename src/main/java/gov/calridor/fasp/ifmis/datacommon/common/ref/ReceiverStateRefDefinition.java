/*
 * Receiver-state reference item that reads its rows from T_DCRECEIVERSTATE with the inherited
 * findDataByTable, selecting the six default columns with supcode taken from superitemid.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.util.List;

public class ReceiverStateRefDefinition extends ABRefDefinition {
   public String getName() {
	return "状态类型";
   }

   public String getElementCode() {
	return "RECEIVERSTATE";
   }

   public String getTableCode() {
	 return "T_DCRECEIVERSTATE";
   }

   public List getDataList() throws AppException {
	return findDataByTable(this.getTableCode());
   }
}
