/*
 * Declares a VouDAO subclass that adds no fields or methods of its own.
 */
package gov.calridor.fasp.ifmis.bcommon.common.dao;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;

public class CertificateSignatureDAO extends VouDAO 
{
	
}
