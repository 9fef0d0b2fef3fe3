/*
 * Response whose code is directly a list of banks, each with a code, a name and an image.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class BankListResp{
    public String request;
    public String msg;
    public ArrayList<BankListName> code;

    public class BankListName{
        public String bank_code;
        public String bank_name;
        public String bank_img;
    }
}
