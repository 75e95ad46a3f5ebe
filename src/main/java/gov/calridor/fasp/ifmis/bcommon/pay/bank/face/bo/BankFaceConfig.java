/*
 * Holds shared constants for the bank payment interface: the operator identity, view names,
 * two-digit operation codes and a status column name. The class is final and has only static final
 * fields set from literals, so each value is a compile-time constant copied into the code that
 * reads it; after changing one, that code must be recompiled.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.face.bo;

public final class BankFaceConfig {
    
    public static final String DOPERSON = "IFMIS"; // 操作人
    
    public static final String PASSWORD = "<PASSWORD>";
    
    public static final String ALLINFOR = "2010;dev;fasp0310;2010年;fasp_runtest";
    
    public static final boolean ISTESTSTATUS = false;

    public static final String BANKOPRATIONKEY = "operator"; // 业务日志 操作人的key值
    
    public static final String OFFICE_CARD_VIEWNAME = "v_bank_card_vch";

    public static final String OFFICE_DIRECTSUMVCH_VIEWNAME = "v_bank_pay_directsumvch";
    
    public static final String OFFICE_AccAndDetail_VIEWNAME = "v_bank_pay_accanddetail";

    public static final String OFFICE_DirAndDetail_VIEWNAME = "v_bank_pay_diranddetail";

    public static final String OFFICE_CARD_DETAIL = "v_bank_cardDetails";

    /**
     * The six operation codes are two-character strings with leading zeros, so they must be
     * compared with equals as text, not parsed as numbers.
     */
    public static final String RECEIVEACTION = "01"; // 接收数据操作代码

    public static final String SUREACTION = "02"; // 确认划款操作代码

    public static final String CANCELACTION = "03"; // 取消操作代码

    public static final String CLEARACTION = "04"; // 清算数据操作代码

    public static final String RETURNBILLACTION = "05"; // 业务数据退回操作代码

    public static final String RETURNMONEYACTION = "06"; // 资金退回操作代码
    //撤销凭证标志
    public static final String CANCELPAYDBFIELDNAME = "status7";
}
