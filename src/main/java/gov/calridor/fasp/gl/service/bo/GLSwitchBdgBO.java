/*
 * Declares an empty class that holds no fields or methods.
 */
package gov.calridor.fasp.gl.service.bo;

public class GLSwitchBdgBO {

}
