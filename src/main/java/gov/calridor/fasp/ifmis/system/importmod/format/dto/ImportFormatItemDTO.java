/*
 * Import format item that adds nothing to the general import format item except its own
 * serialVersionUID.
 */
package gov.calridor.fasp.ifmis.system.importmod.format.dto;

/**
 * 导入格式项，同通用导入格式项
 */
public class ImportFormatItemDTO extends gov.calridor.app.importmod.format.dto.ImportFormatItemDTO {

	private static final long serialVersionUID = -4525810839604313532L;
}
