/*
 * Converts between Java objects and JSON text, mostly through the framework's ObjectReader and
 * ObjectWriter. Almost every JsonToX method builds a template object: an empty DTO, usually
 * wrapped in a one-element list and sometimes holding a nested details list with one sample child.
 * It hands that template to JsonToObject, which reads a structure string from it and has an
 * ObjectWriter build the result from that structure plus the JSON. ObjectToJson goes the other
 * way, routing PaginationDTO to the inherited pageToJson and everything else to ObjectReader.
 * JsonToMap alone bypasses the framework and parses with org.json into string-valued maps.
 */
package gov.calridor.fasp.ifmis.bcommon.common;

import com.zenmelin.framework.rpc.mapper.ObjectReader;
import com.zenmelin.framework.rpc.mapper.ObjectWriter;

import gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto.MatchMainDTO;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto.MatchSubDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.AccreditDailyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.DirectRecordVchDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayVouDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.dto.SignatureCheckMainDTO;
import gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.dto.SignatureCheckSubDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.pay.bank.Dto.PayClearDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IfmisJsonUtils extends JsonUtils {
    /**
     * 将Java对象转成json串
     * @param obj
     *          需要被转成json串的java对象
     * @return
     * @throws IOException
     */
    public static String ObjectToJson(Object obj) throws IOException  {
           // Stays null until one of the ObjectReader paths assigns it, so the method returns
           // whatever getObjectValue yields.
           String r = null;
           // Only the PaginationDTO branch is guarded; if pageToJson throws any Exception, the
           // catch converts the same object with ObjectReader instead of failing.
           try {
                if (obj instanceof PaginationDTO) {
                	return JsonUtils.pageToJson((PaginationDTO) obj);
                }
           } catch (Exception e) {
           		// Fallback for a PaginationDTO that pageToJson could not convert; an IOException
           		// here is not caught and leaves the method.
           		ObjectReader reader;

        			reader = new ObjectReader(obj);
        			r = reader.getObjectValue();
        			return r;

           }
           // Reached by every object that is not a PaginationDTO, including null, which is passed
           // to ObjectReader unchanged.
           ObjectReader reader;

    			reader = new ObjectReader(obj);
    			r = reader.getObjectValue();


           return r;

       }
    /**
     *                设置完json值的模板
     * @param json
     *              json串
     * @param template
     *               需要被转成json串的java对象
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static Object JsonToObject(String json,Object template) throws IOException, Exception {
        // Only the structure read from the template is handed on; the writer is given that
        // structure first, then the JSON text, and the object it yields is what callers receive
        // and cast.
        ObjectReader reader = new ObjectReader(template);
        String structure = reader.getObjectStructure();
        ObjectWriter writer = new ObjectWriter();
        writer.setObjectStructure(structure);
        writer.setObjectValue(json);
        return writer.getObject();
    }
    /**
     * 将json串转换为SubVouDTO列表
     * @param json
     *           json串
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static List JsonToTotalIndi(String  json)throws IOException, Exception{
        // The one-element list is the template: its SubVouDTO tells JsonToObject what type each
        // array element in the JSON should become, and the result is cast back to List.
        List l = new ArrayList<>();
        SubVouDTO appvoudto = new SubVouDTO();
        l.add(appvoudto);
        return (List) JsonToObject(json, l);
    }

    /**
     * 将json转换为planDTO
     */
    public static List JsonToPlan(String json) throws IOException, Exception{
        // Same list-of-one-sample pattern as JsonToTotalIndi, with PlanDTO as the element type.
        List l1 = new ArrayList<>();
        PlanDTO testdto = new PlanDTO();
        l1.add(testdto);
        return  (List)JsonToObject(json,l1);
    }


    /**
     * 将json转换为VouDTO
     */
    public static List JsonToVou(String json) throws IOException, Exception{
        List l1 = new ArrayList<>();
        VouDTO testdto = new VouDTO();
        l1.add(testdto);
        return  (List)JsonToObject(json,l1);
    }
    /**
     *将json转换为planDTO
     */
    public static List JsonToPlanSub(String json)throws IOException, Exception{
        // Two-level template: the outer PlanDTO carries a details list whose one PlanDTO describes
        // the nested rows, so JSON plans with a details array can be filled as well as flat plans.
        List l1 = new ArrayList<>();
        PlanDTO testdto = new PlanDTO();
        List l = new ArrayList<>();
        PlanDTO testdto1 = new PlanDTO();
        l.add(testdto1);
        testdto.setDetails(l);
        l1.add(testdto);
        return (List) JsonToObject(json, l1);
    }
    /**
     * 将json转换为Map列表
     */
    public static  List JsonToArrayList(String json) throws IOException, Exception {
        // A HashMap as the sample element makes each JSON array element come back as a Map rather
        // than a DTO.
        List l1 = new ArrayList<>();
        Map billid = new HashMap<>();
        l1.add(billid);
        return (List)JsonToObject(json,l1);

    }

    /**
     * 将json转换为PayApplyDTO
     * @param json
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static List JsonToPayApply(String json) throws  IOException,Exception{
        List relist = new ArrayList<>();
        PayApplyDTO applyDTO = new PayApplyDTO();
        relist.add(applyDTO);
        return (List) JsonToObject(json, relist);

    }

    /**
     * 将json转换为IndiMainDTO
     * @param json
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static List JsonToIndiMainDTO(String json) throws  IOException,Exception{
        List relist = new ArrayList<>();
        MainVouDTO indiDTO = new MainVouDTO();
        relist.add(indiDTO);
        return (List) JsonToObject(json, relist);

    }
    /**
     * 将json转换为PayVoucherDTO
     * @param json
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static List JsonToPayVch(String json) throws  IOException,Exception{
        List relist = new ArrayList<>();
        PayVoucherDTO payVchDTO = new PayVoucherDTO();
        relist.add(payVchDTO);
        return (List) JsonToObject(json, relist);

    }
    /**
     * 将json转换为accreditDailyDTO
     * @param json
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static List JsonToAccreditDaily(String json) throws  IOException,Exception{
        List relist = new ArrayList<>();
        AccreditDailyDTO payVchDTO = new AccreditDailyDTO();
        relist.add(payVchDTO);
        return (List) JsonToObject(json, relist);

    }

    /**
     * 将json转换为DirectRecordVchDTO
     * @param json
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static List JsonToPayDirectRecordVch(String json) throws  IOException,Exception{
        List relist = new ArrayList<>();
        DirectRecordVchDTO directRecordVchDTO = new DirectRecordVchDTO();
        relist.add(directRecordVchDTO);
        return (List) JsonToObject(json, relist);

    }

    /**
     * 将json转换为PayVoucherDTO
     * @param json
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static List JsonToPayVchAccredit(String json) throws  IOException,Exception{
        // Nested template: each PayVoucherDTO element carries a details list described by one
        // PayApplyDTO, so the voucher's detail rows are read as apply records.
        List relist = new ArrayList<>();
        PayVoucherDTO payVchDTO = new PayVoucherDTO();
        PayApplyDTO payApp = new PayApplyDTO();
        List detail = new ArrayList<>();
        detail.add(payApp);
        payVchDTO.setDetails(detail);
        relist.add(payVchDTO);
        return (List) JsonToObject(json, relist);

    }
    /**
     * 将json转换为AccreditDailyDTO
     * @param json
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static List JsonToDailyAccredit(String json) throws  IOException,Exception{
        // Nested template: each AccreditDailyDTO element has details typed by one PayVoucherDTO
        // sample, the reverse nesting of JsonToPayVchAccredit.
        List relist = new ArrayList<>();
        AccreditDailyDTO accreditDailyDTO = new AccreditDailyDTO();
        PayVoucherDTO payVchDTO = new PayVoucherDTO();
        List detail = new ArrayList<>();
        detail.add(payVchDTO);
        accreditDailyDTO.setDetails(detail);
        relist.add(accreditDailyDTO);
        return (List) JsonToObject(json, relist);

    }

// 支付凭证日结
    /**
     * 将json转换为PayVoucherDTO
     * @param json
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static List JsonToPayVchSum(String json) throws  IOException,Exception{
        // Here both the outer element and the detail rows are PayVoucherDTO, so the details array
        // is read with the same type as its parent.
        List relist = new ArrayList<>();
        PayVoucherDTO payVchDTO = new PayVoucherDTO();
        PayVoucherDTO payDetail = new PayVoucherDTO();
        List detail = new ArrayList<>();
        detail.add(payDetail);
        payVchDTO.setDetails(detail);//交易明细
        relist.add(payVchDTO);
        return (List) JsonToObject(json, relist);

    }
 // 支付汇总清算
    /**
     * 将json转换为PayClearDTO
     * @param json
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static List JsonToPayClear(String json) throws  IOException,Exception{
        // PayClearDTO carries two nested lists, details and tempdetail, each given its own
        // PayVouDTO sample so both arrays in the JSON can be filled.
        List<PayClearDTO> relist = new ArrayList<PayClearDTO>();
        PayClearDTO payClearDTO = new PayClearDTO();
        List<PayVouDTO> l = new ArrayList<PayVouDTO>();
        List<PayVouDTO> temp = new ArrayList<PayVouDTO>();
        PayVouDTO pay = new PayVouDTO();
        PayVouDTO paytemp = new PayVouDTO();
        l.add(pay);
        temp.add(paytemp);
        payClearDTO.setDetails(l);//交易明细
        payClearDTO.setTempdetail(temp);
        relist.add(payClearDTO);
        return (List) JsonToObject(json, relist);

    }

    /**
     * 将json解析为map集合
     * @param jsonList
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static List JsonToMap(String jsonList) throws IOException,Exception{
        // Parses without a template. The input must be a JSON array of objects: a non-array string
        // makes the JSONArray constructor throw, and a non-object element makes getJSONObject
        // throw. An empty array gives an empty list.
        List l = new ArrayList<Map<String,String>> ();
        JSONArray jsonArray = new JSONArray(jsonList);
        for(int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map map = new HashMap();
                // Keys are copied in the order the JSONObject iterator returns them, into a
                // HashMap that keeps no order anyway.
                Iterator keyIter = jsonObject.keys();
                while(keyIter.hasNext()){
                String key = (String) keyIter.next();
                Object value = jsonObject.get(key);
                // JSON null and a missing value both become a Java null; every other value becomes
                // its toString text, so [{"a":1,"b":null}] yields one map with a="1" and b=null,
                // and nested objects or arrays are kept as their JSON text.
                if(null==value||JSONObject.NULL==value){
                    map.put(key,null);
                } else{
                    map.put(key, value.toString());
                }
            }
            l.add(map);
        }
        return l;
    }
    /**
     * 将json转换为MatchMainDTO
     * @param json
     * @return
     * @throws IOException
     * @throws Exception
     */
    public    static MatchMainDTO  JsonToMatchMainDTO(String json)throws IOException,Exception{
    	// Unlike the list converters, the template is a single MatchMainDTO, so the JSON is
    	// expected to be one object whose details array holds MatchSubDTO rows.
    	MatchMainDTO main =new MatchMainDTO();
    	MatchSubDTO sub = new MatchSubDTO();
    	List parameters = new ArrayList();
    	parameters.add(sub);
    	main.setDetails(parameters);
    	return (MatchMainDTO)JsonToObject(json, main);
    }
    /**
     * 将json转换为SignatureCheckMainDTO
     * @param json
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static SignatureCheckMainDTO JsonToSignatureCheckMainDTO(String json) throws IOException,Exception{
    	// Single-object template like JsonToMatchMainDTO, but the sample SignatureCheckSubDTO goes
    	// into parameters rather than details.
    	SignatureCheckMainDTO main =new SignatureCheckMainDTO();
    	SignatureCheckSubDTO sub = new SignatureCheckSubDTO();
    	List parameters = new ArrayList();
    	parameters.add(sub);
    	main.setParameters(parameters);
    	return (SignatureCheckMainDTO)JsonToObject(json, main);
    }
}
