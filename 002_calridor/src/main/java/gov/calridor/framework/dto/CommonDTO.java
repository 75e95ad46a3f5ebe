package gov.calridor.framework.dto;

import java.io.Serializable;

/**
 * <p>Base class for all DTOs
 * 
 */
public abstract class CommonDTO implements Serializable {
}
