/*
 * Binds the parameters of the t_indidocfiles insert built in BankQueryFaceDAO.saveFile from a map
 * of file attributes, writing filecontent as a BLOB through Spring's LobCreator. Each call gives
 * the fileid column a fresh GUID; absent text entries become empty strings and an absent vchtypeid
 * becomes 0.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.face.dao;

import com.zenmelin.framework.util.RandomGUID;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;

class FileLobCallback extends AbstractLobCreatingPreparedStatementCallback {
    private final Map files;
    private final BankQueryFaceDAO dao;

    FileLobCallback( BankQueryFaceDAO dao,
                           LobHandler lobHandler, Map files) {
        super(lobHandler);
        this.dao = dao;
        this.files = files;
    }

    /**
     * Parameter positions follow the insert's column list: fileid, filename, filecontent,
     * keywords, sendtime, flag, oaflag, showflag, vchtypeid, indibillid, oadocument, creater; text
     * values come from toString, so any object type is accepted.
     */
    protected void setValues(PreparedStatement ps, LobCreator lobCreator)
            throws SQLException {
        ps.setString(1,RandomGUID.geneGuid());
        if(files.get("filename") != null){
            ps.setString(2,files.get("filename").toString());
        }else{
            ps.setString(2,"");
        }
        // filecontent is cast to byte[] without a null check, so a value of another type throws
        // ClassCastException.
        lobCreator.setBlobAsBytes(ps, 3, (byte[])files
                .get("filecontent"));
        if(files.get("keywords") != null){
            ps.setString(4,files.get("keywords").toString());
        }else{
            ps.setString(4,"");
        }
        if(files.get("sendtime") != null){
            ps.setString(5,files.get("sendtime").toString());
        }else{
            ps.setString(5,"");
        }
        if(files.get("flag") != null){
            ps.setString(6,files.get("flag").toString());
        }else{
            ps.setString(6,"");
        }
        if(files.get("oaflag") != null){
            ps.setString(7,files.get("oaflag").toString());
        }else{
            ps.setString(7,"");
        }
        if(files.get("showflag") != null){
            ps.setString(8,files.get("showflag").toString());
        }else{
            ps.setString(8,"");
        }
        if(files.get("vchtypeid") != null){
            // vchtypeid is parsed from its text form, so a non-numeric value throws
            // NumberFormatException.
            ps.setInt(9,Integer.parseInt(files.get("vchtypeid").toString()));
        }else{
            ps.setInt(9,0);
        }
        if(files.get("indibillid") != null){
            ps.setString(10,files.get("indibillid").toString());
        }else{
            ps.setString(10,"");
        }
        if(files.get("oadocument") != null){
            ps.setString(11,files.get("oadocument").toString());
        }else{
            ps.setString(11,"");
        }
        if(files.get("creater") != null){
            ps.setString(12,files.get("creater").toString());
        }else{
            ps.setString(12,"");
        }
    }
}
