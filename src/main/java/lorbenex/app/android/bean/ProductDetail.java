/*
 * Holds the full product detail reply: code carries the product's figures, mostly as String
 * fields, with nested objects for images, risk hints, borrower details, repayment periods,
 * u_jiaxi_get entries, product text and investment lists. Every nested class is a non-static inner
 * class and Serializable, so serializing any one of them also writes the enclosing ProductDetail
 * through its hidden outer reference.
 */
package lorbenex.app.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The outer class and its inner classes implement Serializable.
 */
public class ProductDetail implements Serializable
{
    public String request;
    public String msg;
    /**
     * No serialVersionUID is declared on any class here, so adding or removing a field changes the
     * computed version and stops older serialized copies from being read back.
     */
    public class Detail implements Serializable
    {
        public String money_ye; // 剩余金额
        public String id;
        public String last_count;
        public String last_num;
        /**
         * last_seconds and end_date are ints while the similar last_count, last_num and deadline
         * are Strings, so combining them needs parsing.
         */
        public int last_seconds;
        public String end_date_time; // 倒计时剩余时长
        public String percent; // 总进度
        public String product_name;  // P2P--个人散标
        /**
         * isrecommand is a String here but an int in ProductDetailBean.ProductDetailData, so code
         * written for one cannot read the other directly.
         */
        public String isrecommand; // 能否推荐-- 1能，
        public String keywords;   //  关键字
        public String buymax;  // 起购
        /**
         * r_soldcount is an int here but a long in ProductDetailBean and ProductListBean.
         */
        public int r_soldcount;
        public String money_low;
        public int end_date; // 倒计时时长
        public String paytypemsg; // 付款方式
        public String contract_url;
        public String duifu_date; // 对付时间
        public String start_date; // 起购时间
        public String rate_add;
        public String rate_year;
        public String term;
        public String days;
        public String deadline; // 倒计时时长
        public String sendcount; // 进度
        public String jiaxi_type; // 加息类型
        public String img_app_new; // 产品图片
        public String active_img; // 产品图片
        public String paytype;
        public String pnameid;
        /**
         * Images sit one level deeper, at code.user_borrow_img.img.
         */
        public BorrowImage user_borrow_img;
        public String is_xinshou;
        public String jixi_type;
        public String periods_num;
        public String p_jindu;
        public String start_jixi_date;
        public String can_buy_day;
        /**
         * Elements are of the inner class Product declared below; the list is null until assigned.
         */
        public ArrayList<Product> u_jiaxi_get;
        /**
         * The hint rows sit one level down, at code.risk_hints_msg.risk_hints.
         */
        public RiskMsg risk_hints_msg;
        public UserInfo user_borrow_msg;
        public ArrayList<BorrowBean> borrow_periods;

        /**
         * user_investment and investment both hold record lists: UserInvest lists InvestList rows
         * that also carry create_year, id_num and devicetype, while Investment lists InvestBean
         * rows with only create_date, mobile and total_money.
         */
        public UserInvest user_investment;
        public String canbuy_date;
        public ProductMsg productmsg;
        public Investment  investment;
        public String comment_line;
        public String lv;

    }

    /**
     * code is null until assigned and is the only path from the outer object to every nested
     * class.
     */
    public Detail code;

    public class ProductMsg implements Serializable
    {
        public ArrayList<ContentTxt> content;
        public ArrayList<ImgContent> img;
    }

    public class BorrowBean implements Serializable
    {
        public String operator;   // 还款日
        public String period_money_bj;   // 本金
        public String period_money_he;    // 合计
        public String period_money_lx;   //  利息
        public String period_time;   //  日期
        public String term;            // 期数
    }

    public class ContentTxt implements Serializable
    {
        public String content;  // 内容
        public String content_fx;
        public String name;
    }

    public class ImgContent implements Serializable
    {
        public String img_url; //  图片地址
        public String name; //名字
    }

    public class Investment implements Serializable
    {
        public String lingtou;  // 领投     无人
        /**
         * page_count is a String here and in UserInvest, but an int in PDetailTouListBean.
         */
        public String page_count; // 页数
        public String max_money;  // 最高投资金额
        public ArrayList<InvestBean> list;
    }

    public class InvestBean implements Serializable
    {
        public String create_date;
        public String mobile;
        public String total_money;
    }


    public class BorrowImage implements Serializable
    {
        public ArrayList<ImageList> img; // 确权材料
    }

    /**
     * Same two fields as ImgContent and PDeatilInfoBean.ImageData, yet each is a distinct type and
     * they are not interchangeable.
     */
    public class ImageList implements Serializable
    {
        public String name; // 照片名字
        public String img_url; // 照片url地址
    }

    public class Product implements Serializable
    {
        public String id;
        public String user_id;
        public String type;
        public String rate;    // 加息值
        public String attachid; //  券id
        public String date_create; //  券创建日期
        public String date_end;   //  券截至日期
        public String u_product_id; //  加息所属产品id
        public String source;
    }
    public class RiskMsg implements Serializable
    {
        public ArrayList<RiskHints> risk_hints;
    }
    /**
     * Same field trio as ContentTxt and UserContent; each is still a separate type.
     */
    public class RiskHints implements Serializable
    {
        public String name; // 投资风险提示
        public String content;   //   投资风险提示
        public String content_fx;  // 解释
    }

    /**
     * Every field except user_content is a String.
     */
    public class UserInfo implements Serializable
    {
        public String user_name; // 姓名
        public String user_sex; //  性别
        public String user_idcard; //  身份证号
        public String user_birthday;  // 生年月日
        public  String married;  //  婚姻状况
        public String liabilities; //  负债
        public  String income;    //   收入
        public String trade;  // 职业
        public String work_age;  // 工作时间长度
        public String company_type;  // 行业
        public String financial;   //  金融
        public String house_car;  // 车辆
        public String lawsuit;   // 诉讼
        public String city;   // 城市
        public  String borrow_use;  // 借款用途
        public ArrayList<UserContent> user_content;   // 确权材料
         public String paytype_type;  // 付款方式
        public String period_source;
        public String mobile;
    }

    public class UserContent implements Serializable
    {
        public String content_fx;  //   提示内容
        public String name;  // 姓名缩写
        public String content; //  提示内容
    }

    /**
     * Reached as code.user_investment; page_count is text, so any paging math needs parsing first.
     */
    public class UserInvest implements Serializable
    {
        public String page_count; // 投资记录页数
        public ArrayList<InvestList> list; // 投资记录
    }

    public class InvestList implements Serializable
    {
        public String create_date;   // 创建时间
         public String create_year;  // 年份
        public String total_money;   // 总共投资资金
        public String mobile;   // 手机号
        public String id_num;
        public String devicetype;  // 设备
    }


}
