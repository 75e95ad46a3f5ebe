/*
 * Declares an empty public class with no fields, constructors beyond the default, or methods.
 */
package gov.calridor.fasp.ifmis.report.schema.dto;

public class ReportSchemaDTO{
	
}
