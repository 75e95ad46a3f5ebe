/*
 * Derives an 8-character uppercase hex check string from the bytes of two strings in the platform
 * default charset. Each byte of the first string is scrambled by its position, then each of the
 * first eight scrambled values is mixed with every byte of the second string to choose one digit.
 */
package gov.calridor.fasp.ifmis.ex.bank.guangxi.client;

/**
 * 测试返回CRC
 */
public class FinCRC {
	
    private static String[] HEX = {"0", "1", "2", "3", "4", "5", "6", "7",
        "8", "9", "A", "B", "C", "D", "E", "F"};
    
    /**
     * 构造方法
     * @throws Exception 异常
     */
    public FinCRC() throws Exception {
        String r = GetCRC("12345678","12345678");
        System.out.println(r);
    }
    /**
     * 计算校验串，结果为8位十六进制字符
     * 
     * @param sin 需计算的字符串
     * @param strPay 参与计算的字符串
     * @return 校验字符串
     */
    public static String GetCRC(String sin, String strPay) {
        String tpay = "";
        char[] pay = new char[strPay.getBytes().length];
        
        byte[] bytes = sin.getBytes();
        char[] str = new char[bytes.length];
        
        byte[] pays = strPay.getBytes();
        
        for (int i = 0; i < bytes.length; i++) {
            char chTmp = 0;
            if (bytes[i] < 0) {
                chTmp = (char) (256 + bytes[i]);
            } else {
                chTmp = (char) bytes[i];
            }
            // Result is in 0..72; byte 49 at position 0 gives 49*17 % 73 = 30.
            str[i] = (char) ((chTmp * (i * i + 17)) % 73);
        }

        // Needs at least 8 bytes in the first string; an empty second string gives all zeros.
        for (int k = 0; k < 8; k++) {
            int schar = 0;
            for (int j = 0; j < pays.length; j++) {
                char i = str[k];
                
                char chTmp = 0;
                if(pays[j] < 0) {
                    chTmp = (char) (256 + pays[j]);
                } else {
                    chTmp = (char) pays[j];
                }
                
                schar += i * chTmp + k * k * 47;
            }
            // For "12345678" twice, k=0 sums 30*420 = 12600; 12600 % 109 = 65, 65 % 16 = 1.
            int sindxs = schar % 109 % 16;
            tpay = new StringBuffer().append(tpay).append(HEX[sindxs]).toString();
        }

        return tpay;
    }
    
    /**
     * main 方法
     * 
     * @param args 参数
     */
    public static void main(String[] args) {
        System.out.println(FinCRC.GetCRC("12345678","公务卡"));
    }
}
