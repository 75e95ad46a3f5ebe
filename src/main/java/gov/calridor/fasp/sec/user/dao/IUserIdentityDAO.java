/*
 * Declares user data-access operations with no implementation here: lookup by username, updates
 * keyed by an integer user id, and fetches of file bytes and client-version strings.
 */
package gov.calridor.fasp.sec.user.dao;

import gov.calridor.fasp.ca.user.UserDTO;

public interface IUserIdentityDAO {
    /**
     * 查询用户信息
     * @param username String
     * @return UserDTO
     */
    public UserDTO findUserIdentity(String username);
    
    public void updatePassword(int userid ,String password);

    public byte[] findFile(String fileName);

    /**
     * Overload that adds a version argument; getClientVersion has the same one-argument and
     * two-argument pairing.
     */
    public byte[] findFile(String fileName, String version);

    public String getClientVersion();

    public String getClientVersion(String version);

    public void updateOnLineTimes(int userid);
    
}
