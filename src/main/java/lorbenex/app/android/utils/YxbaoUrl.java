/*
 * Holds the server base address and the request names that callers append to it to form a URL, as
 * ZaDanUtils does with public_url + AddLottery before adding its signed query. The base comes from
 * the system property lorbenex.server when it is set, and from the built-in default otherwise.
 * Every other member is a string literal constant, so the compiler inlines it into callers, and
 * those callers must be recompiled when a value changes. Several constants share a value, and
 * editing one literal leaves its twin unchanged.
 */
package lorbenex.app.android.utils;

public class YxbaoUrl {


    public static final String public_url;// 正式服务器地址

    static {
        // The start and the tests point the app at another server through this setting.
        public_url = System.getProperty("lorbenex.server", "https://api.app.example/");
    }

    /************************* 投资专区start ********************************/
	public static final String Borrow_List = "get_borrow_list";// 获取借款列表
	public final static String Borrow_Money ="get_borrow_info";//还款列表
	public final static String Return_Money ="get_returned_money_list";//回款列表
	public static final String News_list ="get_notice_new_list";//获取公告列表
	public static final String Repayment_Confirm = "repayment_confirm";//确认还款
	public static final String Repay_Money = "promptly_repay_money";//提前还款
	public final static String Search_News ="get_notice_search";//搜索公告
	/**
	 * Same value as RecommendProduct, so both names reach one endpoint, and changing this literal
	 * does not change the other.
	 */
	public static final String Home_List = "ajax_get_indexinfo";//获取首页数据（包括推荐产品 月利率、我的余额.等）
	/**
	 * Same value as BANKCARDINFO. The two are separate literals, so renaming one leaves the other
	 * pointing at the old request name.
	 */
	public static final String Bank_List = "get_u_bankcard_info";//获取银行卡信息
    public static final String Bank_Add = "get_branch_bank_info";//获取支行信息
    public static final String MaxNumber = "ajax_buy_product_count";//获取产品剩余份数
    /**
     * ZaDanUtils.getAddlottery appends this to public_url and sends the prize fields as a signed
     * GET query. A reply whose request field is "1" moves the flow on to the receive dialog.
     */
    public static final String AddLottery = "addlottery";//领取砸金蛋奖品
    public static final String ProductBuy = "ajax_buy";//购买

	

	/*************************** 业务流程 **********************************/
    public final static String PastEvents = "get_activity";//往期活动
    public final static String PROVINCECITYLIST = "get_province_city_list";//获取所有城市信息
    public final static String Commit_Check = "nm_ajax_save_kj";
	public final static String FEEKBACK = "get_feedback";//意见反馈

    // 生成签名
    public static final String GETSIGN = "nm_ajax_ios_getsign";


	/************************** 一般webplat服务器地址 start ***********************/
	public static final String Login = "ajax_Login";// 登录
	public static final String GETHOMEPAGE = "get_home_page";// 获取首页推荐产品信息
	public static final String CHANGEPASSDEAL = "change_pass_deal";// 平台改密
	public static final String CHANGEPASSWORD = "change_password";// 登录密码修改
	public static final String ACCOUNTCHANGEPASSWORD = "account_change_password";// 交易密码修改
	public static final String ACCOUNTLOCk = "get_u_account_lock";//锁定账户
	/**
	 * Same value as Home_List.
	 */
	public static final String RecommendProduct = "ajax_get_indexinfo";//获取首页数据-推荐产品
	
	// 获取用户基本信息
	public static final String GETUINFO = "get_u_info";
	/**
	 * Same value as GETUINFO. Both differ from PERSONINFO, which ZaDanUtils uses to fetch the
	 * address state.
	 */
	public static final String PersonInfor = "get_u_info";

	// 保存个人信息同步平台
	public static final String SAVEINFO = "nm_ajax_ios_save_info";
    public static final String TYJINFO = "get_u_tyj_info";
    public static final String USETYJ = "use_tyj";//使用体验金

	public static final String GETREALNAME = "get_u_real_name";// 获取用户真实姓名信息
	public static final String GETBINDBANKINFOS = "get_u_getBindBankQianyueInfos";// 获取绑定银行卡信息


	public static final String UPLOADIMAGE = "upload_image";//上传头像

	/************************** 一般webplat服务器地址 ***********************/

	public static final String UPDATEEMAIL = "update_email";// 修改邮箱
	public static final String BINDEMAIL = "set_u_bind_email";// 绑定邮箱
	public static final String BINDBANK = "set_u_bind_bank";// 绑定银行卡
	public static final String GETREGISTER = "get_register";
    public static final String ProductList = "ajax_getProducts_info_v2";//产品列表
	/**
	 * ZaDanUtils.getPersonInfo sends this with access_token in the signed query. The reply is
	 * parsed into PersonInfoResp, and its auth_address is forwarded to AddLocationActivity.
	 */
	public final static String PERSONINFO = "get_person_info";// 个人信息
    /**
     * A different request from CLICKSIGNIN and IntegralSign, which both use "click_sign_in".
     */
    public static final String IntegralReceive = "signin";//领取某天签到积分
    public static final String IntegralWater = "see_int_flow_list";//积分流水
    public static final String IntegralFinish = "get_task_detail";//领取积分任务
    public static final String GetPasswordInfo = "get_password_info";//获取验证问题基本信息

	/********************** 个人信息页 *****************************/

	public static final String ProductNum = "get_product_number";//个人信息界面接口
	/**
	 * A separate request from ProductNum, since the value here carries its own _new suffix.
	 */
	public static final String ProductNumNew = "get_product_number_new";//个人信息界面接口
	public static final String MoneyAccount = "get_money_info";//获取个人信息界面的余额等信息
	/**
	 * A different request from News_list ("get_notice_new_list") and from GongGaoList, so these
	 * three are not interchangeable.
	 */
	public static final String NewsList = "get_notice_list";// 获取公告列表
	public static final String NewsDetail = "get_notice_info";// 获取公告详情

    public static final String ExchangeJiFen = "buy_record";// 积分兑换记录
	/**
	 * Same value as IntegralSign, so either name reaches one endpoint.
	 */
	public static final String CLICKSIGNIN= "click_sign_in";//签到
	/**
	 * Distinct from AddLottery. ZaDanUtils submits a drawn prize through AddLottery, not through
	 * this name.
	 */
	public static final String Lottery = "lottery";//摇奖接口

	public static final String SENDCODE = "send_yzm";// 获取验证码

	/************************** 消息 ****************************/
	public static final String MESSAGELIST = "getU_message_list";// 获取消息列表
	public final static String MESSAGELISTDEATAIL = "get_u_message_detail";// 获取消息详情
	public final static String MESSAGEREADALL= "get_u_message_read_all";// 全部消息标为已读
	public final static String TURNPRODUCT = "get_turn_product_list";//获取转让标列表信息
	public final static String TURNPRODUCTINFO = "get_turn_product_info";//获取转让标详情信息
	public final static String PRODUCTSTART = "get_u_product_start_turn_list";//获取配置的转让标相关信息
	/********************** 个人信息页 *****************************/
	public static final String ZhaiProduct = "turnproductlist";//获取转让标列表信
	public static final String ADDTURNPRODUCTINFO = "add_turn_product_info";//转让标申请
	public static final String Citys = "get_city_list";// 获取地域信息
    public static final String MYACCOUNTSECURITY = "my_account_security";//判断认证状态
    public static final String PRODUCTINFO = "get_u_product_info";//获取首页我的产品信息

    /*********************************** 转账start *********************************/
	
	// 圈存-判断取现状态
	public static final String TAKEFEES = "get_u_take_fees";

	// 圈存
	public static final String TAKEMONEYSUBMIT = "set_u_take_money_submit";
	
	// 获取银行卡详细信息
	public static final String BANKCARDINFO = "get_u_bankcard_info";
	
	// 获取总金额
	public static final String GETTOTALMONEY = "get_totalmoney";
	
	//获取已赚金额总数
	public static final String GETTOTALINCOME = "get_totalincome";
	
	//保存邮箱
	public static final String SAVEEMAIL = "save_email";
	
	//保存地址
	public static final String SAVEADDRESS = "save_address";
	
	//更新地址
	public static final String UPDATEADDRESS = "update_address";

	//获取省份列表
	public static final String BANKPROVINCE = "get_bank_province";
	
	//获取城市
	public static final String BANKCITY = "get_bank_city";
	
	//获取银行编码
	public static final String BANKNAME = "get_bank_name";

	//获取用户所有利息
	public static final String INTERESTCOUNT = "get_interest_count";
	
	//设置用户利息状态是否开启
	public static final String OPENCLOSEINTEREST = "ajaxOpenCloseInterest";
	
	//获取用户所有计算利息详细
	public static final String USERINTEREST = "getUserInterest";
	
	//获取用户计算利息详细
	public static final String USERSEVENRATE = "getUserSevenRate";
	
	//获取用户理财投资途径
	public static final String INTMANAGE = "int_manage";
	
	//获取投资列表信息
	public static final String INVESTMENTLIST = "get_u_investment_list";
	
	//保险和合同状态
	public static final String PAYSAVE = "nm_ajax_save_wap";
	/**
	 * Same value as PAYSAVE, so both names reach one endpoint.
	 */
	public static final String SAVEWAP = "nm_ajax_save_wap";
	
	//申请推广
	public static final String ApplyTuiGuang = "set_u_apply_recommand";
	
	//获取用微分收益
	public static final String USERWFSY = "getUserwfsy";
	public static final String ShowBanner = "getShowbanner";//获取体验金投资轮询图
	public static final String DeviceToken = "getUserdevice_token";//获取个推的设备号
	public final static String TiYanJin = "get_u_tyj_list";// 体验金列表
	public final static String QuestionSubmit = "get_question";//问题提交接口
	public final static String AnswerQuestion = "get_status";
	public final static String JiaXiQuan = "get_u_jxq_list";//加息券
    public final static String COMMISSION = "get_u_commission_Statistics";//佣金明细
    public final static String TuiGuang = "ajax_recommand_header";//推广
    public final static String HelpList = "get_help_list";//常见问题
	public final static String VersionNew = "getVersionNew";//获取版本号
	public final static String QuestionList = "get_question_list";//常见问题列表
	public final static String UserFinishQuestion = "get_code";//完成问题验证
	/************************* 积分专区 ********************************/
    public final static String JifenList = "getIntProductList";//积分专区产品列表
    public final static String JifenDetail = "IntProductDetail";//积分产品详情
    public final static String JifenBuy = "Int_Buy_Product";//积分产品购买
    public final static String JifenTask = "app_int";//获取积分任务
	public final static String HongBao = "get_u_commission_list";//红包明细
	public final static String AgreeToLogin = "agree_to_login";//同意登录
	/**
	 * This constant holds the v2 path, while ProductDetailNew holds the unversioned one, so choose
	 * by the value and not by the word New in the name.
	 */
	public static final String ProductDetail = "ajax_get_product_detail_v2";
	public static final String ProductDetailNew = "ajax_get_product_detail";//产品详情
	public static final String ProductDetailMore = "get_product_more_detail";//产品详情加载
	public static final String ProductBuySubmit = "ajax_product_buy_submit";//产品提交
	public final static String COOLTIME = "get_cool_time";//冷却时间
	public final static String USERQYCARD = "get_user_qycard_info";//获取用户信息
    public final static String BannerList = "ajax_get_banner_list";//获取banner
    public final static String HelpCenter = "get_help_center";//获取产品概况和平台状况
    public final static String Borrow_Detail = "get_periods_list";//获取产品详情
    public final static String Get_Check = "nm_ajax_save_check";//获取标的签约列表
	public final static String GongGaoList = "getYxbnewslist";//公告列表
	public final static String GongGaoDetail = "getYxbnewsdetail";//公告详情
	public final static String HuVideoWord = "get_video_class";//获取视频分类
	/**
	 * Differs from VidoList's "get_video_list" in case and separators. The strings are sent
	 * exactly as written, so one cannot stand in for the other.
	 */
	public final static String HuVideoList = "getVideo_list";//视频列表
	public final static String VidoList = "get_video_list";//视频列表
	public final static String HuVideoDetail = "get_video_detail";//视频详情
	/**
	 * Same value as CLICKSIGNIN.
	 */
	public final static String IntegralSign = "click_sign_in";//签到
	public final static String HuVideoComment = "video_comment";//获取评论
	public final static String Comment_type = "video_comment_type";//获取评论状态类型
	public final static String HuCommentList = "get_comment_list";//评论列表
	public final static String HuZan = "comment_agree";//点赞
	public final static String AddVideoNum = "add_video_number";//点击详情增加点击数
	public final static String HeTongAn = "anxintou";//购买成功后签订合同
	public final static String HeTongZhu= "help_company";//点击产品详情页-售后保障
	public final static String RecommandRedBao = "recommand_red_bag_rank";//产品详情分享的红包排名
	public final static String Recommend = "toRecommend";//分销的推荐人
    public final static String Change_State= "read_audit_failure_state";//读取审核失败状态
	
}
