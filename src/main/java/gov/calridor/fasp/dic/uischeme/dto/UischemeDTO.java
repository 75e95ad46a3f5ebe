/*
 * Concrete, instantiable form of the abstract scheme holder, adding only a serialVersionUID.
 */
package gov.calridor.fasp.dic.uischeme.dto;

/**
 * 字典查询方案dto.
 */
public class UischemeDTO extends AbstractUischemeDTO {
	
	private static final long serialVersionUID = -834680854238571200L;
	   
}
