/*
 * Holds the personal home page reply; code mixes String amounts and counts with an int status and
 * a long product_id.
 */
package lorbenex.app.android.bean;

/**
 * 个人主页
 */
public class PersonHomePageResp {
    public String request;
    public String msg;
    public class PersonHomePage{
        public String money_yu; //   余额
        public int status;
        public String num_message;// 未读消息
        public String head_image;
        /**
         * A primitive long, so it reads 0 when unset rather than null.
         */
        public long product_id;//鼓励计划
        public String branch_status;// 是否显示分解+机构
        public String total;//余额加冻结
        public String is_borrow;
        public String total_income;// 累计收益
    }
    public PersonHomePage code;
}
