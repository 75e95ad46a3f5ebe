/*
 * Declares two no-argument steps, impFSElementData and writeElementToFSMdl, neither of which
 * declares a checked exception.
 */
package gov.calridor.fasp.service;

public abstract interface FsElementService
{
  public abstract void impFSElementData();

  public abstract void writeElementToFSMdl();
}
