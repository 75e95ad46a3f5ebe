/*
 * Converts lists of report and report-type DTOs into lists of HashMaps keyed by fixed upper-case
 * names, and formats today's date as a yyyy-MM-dd string. Both converters share one contract: a
 * null or empty input list yields null, and otherwise they yield one map per DTO in the same
 * order. One static SimpleDateFormat is shared by every caller, so it is used only while its
 * monitor is held.
 */
package gov.calridor.fasp.ifmis.system.report;

import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ReportUtil
{

    /**
     * SimpleDateFormat keeps mutable state while formatting, so this shared instance must only be
     * touched inside synchronized (format).
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");


    public static String getSysDate()
    {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Without this lock, concurrent calls could interleave inside the formatter and return
        // garbled dates; the output is always zero-padded, four-digit year then two-digit month
        // and day.
        synchronized (format)
        {
            return format.format(cal.getTime());
        }
    }


    /**
     * Returns null rather than an empty list for null or empty input, so callers must null-check
     * the result; every element must be a ReportDTO, or the cast below throws ClassCastException.
     */
    public static List ReportDTOToHP(List dtos)
    {

        List hps = null;
        if (dtos != null && dtos.size() > 0)
        {
            int dotsize = dtos.size();
            hps = new ArrayList();
            for (int i = 0; i < dotsize; i++)
            {
                ReportDTO dto = (ReportDTO) dtos.get(i);
                HashMap hp = new HashMap();
                hp.put("REPORTID", dto.getReportid());
                hp.put("REPORTTYPEID", dto.getReporttypeid());
                hp.put("REPORTSPEC", dto.getReportspec());
                hp.put("CREATER", dto.getCreater());
                hp.put("CREATEDATE", dto.getCreatedate());
                // Map keys do not always match getter names, as here and on the next line, so
                // lookups must use these exact key strings.
                hp.put("REPORTDATAMODEL", dto.getRptdatamodel());
                hp.put("REPORTPRINTMODEL", dto.getRptprintmodel());
                hp.put("FLEXIBILITYID", dto.getFlexibilityid());
                hp.put("DISPLAYMODEL", dto.getDisplaymodel());
                hp.put("STATE", dto.getState());
                hp.put("AMTUNIT", dto.getAmtunit());
                hp.put("ANNEXCHAR", dto.getAnnexchar());
                hp.put("ANNEXNUMBER", dto.getAnnexnumber());
                hp.put("OTHERID", dto.getOtherid());
                hp.put("WINDOWSHEIGHT", dto.getWindowsheight());
                hp.put("WINDOWSWIDTH", dto.getWindowswidth());
                hp.put("SHOWTABLE", dto.getShowtable());
                hp.put("REPORTCODE", dto.getReportcode());
                hp.put("ISCHILD", dto.getIschild());
                hp.put("MATCHEXPRESS", dto.getMatchexpress());
                hp.put("ISDISPLAY", dto.getIsdisplay());
                hp.put("RPTVERSION", dto.getRptversion());
                hp.put("MENUID", dto.getMenuid());
                hp.put("TABLECODE", dto.getTablecode());
                hp.put("ISAUTOCREATETABLE", dto.getIsautocreatetable());
                hps.add(hp);
            }
        }

        return hps;

    }


    /**
     * Same contract as ReportDTOToHP: null for null or empty input, otherwise one eight-entry map
     * per ReportTypeDTO, and a non-ReportTypeDTO element throws ClassCastException.
     */
    public static List ReportTypeDTOToHP(List dtos)
    {

        List hps = null;
        if (dtos != null && dtos.size() > 0)
        {
            int dotsize = dtos.size();
            hps = new ArrayList();
            for (int i = 0; i < dotsize; i++)
            {
                ReportTypeDTO dto = (ReportTypeDTO) dtos.get(i);
                HashMap hp = new HashMap();
                hp.put("REPORTTYPEID", dto.getReporttypeid());
                hp.put("REPORTTYPENAME", dto.getReporttypename());
                hp.put("SUPERID", dto.getSuperid());
                hp.put("CREATER", dto.getCreater());
                hp.put("CREATEDATE", dto.getCreatedate());
                hp.put("ACCTSYSTYPEID", dto.getAcctsystypeid());
                hp.put("SYSTEMCODE", dto.getSystemcode());
                hp.put("MENUID", dto.getMenuid());
                hps.add(hp);
            }
        }

        return hps;

    }
}
