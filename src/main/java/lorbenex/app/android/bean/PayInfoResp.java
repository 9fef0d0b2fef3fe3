/*
 * Holds a payment-info reply whose code carries the order and signing fields, all as Strings, each
 * reachable both directly and through a getter and setter pair. The accessors add no checks or
 * conversion, so reads and writes through either route see the same state.
 */
package lorbenex.app.android.bean;

/**
 * 支付信息
 */
public class PayInfoResp {
    /**
     * Non-static inner class: creating one outside PayInfoResp takes an outer instance, as in
     * resp.new PayInfoCode().
     */
    public class PayInfoCode extends Object {
        public String version;
        public String oid_partner;
        public String platform;
        public String sign_type;
        public String user_id;
        public String app_request;
        public String busi_partner;
        public String no_order;
        /**
         * dt_order, like every field here, is kept as text; no date parsing happens anywhere in
         * this class.
         */
        public String dt_order;
        public String name_goods;
        public String info_order;
        /**
         * money_order is a String, so any arithmetic needs parsing first, and a malformed value
         * only fails at that point.
         */
        public String money_order;
        public String notify_url;
        public String url_return;
        public String no_agree;
        public String valid_order;
        public String id_type;
        public String id_no;
        public String acct_name;
        public String flag_modify;
        public String shareing_data;
        public String risk_item;
        public String card_no;
        /**
         * sign and appsign are plain Strings; nothing in this class computes or checks them, so
         * they hold whatever was last assigned.
         */
        public String sign;
        public String appsign;

        /**
         * Getters return the stored reference as it is; a field that was never set yields null.
         */
        public String getVersion() {
            return version;
        }

        public String getOid_partner() {
            return oid_partner;
        }

        public String getPlatform() {
            return platform;
        }

        /**
         * Returns user_id as text; no conversion to a number is done here.
         */
        public String getUser_id() {
            return user_id;
        }

        public String getApp_request() {
            return app_request;
        }

        public String getSign_type() {
            return sign_type;
        }

        public String getBusi_partner() {
            return busi_partner;
        }

        public String getNo_order() {
            return no_order;
        }

        public String getDt_order() {
            return dt_order;
        }

        public String getName_goods() {
            return name_goods;
        }

        public String getInfo_order() {
            return info_order;
        }

        /**
         * Returns money_order exactly as stored, so callers must parse it before comparing values
         * numerically.
         */
        public String getMoney_order() {
            return money_order;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getUrl_return() {
            return url_return;
        }

        public String getNo_agree() {
            return no_agree;
        }

        public String getValid_order() {
            return valid_order;
        }

        public String getId_type() {
            return id_type;
        }

        public String getId_no() {
            return id_no;
        }

        public String getAcct_name() {
            return acct_name;
        }

        public String getFlag_modify() {
            return flag_modify;
        }

        public String getShareing_data() {
            return shareing_data;
        }

        public String getRisk_item() {
            return risk_item;
        }

        public String getCard_no() {
            return card_no;
        }

        public String getSign() {
            return sign;
        }

        public String getAppsign() {
            return appsign;
        }

        /**
         * Setters accept any value, null included, and overwrite without validation; because the
         * fields are public, direct assignment has the same effect.
         */
        public void setVersion(String version) {
            this.version = version;
        }

        public void setOid_partner(String oid_partner) {
            this.oid_partner = oid_partner;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setApp_request(String app_request) {
            this.app_request = app_request;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public void setBusi_partner(String busi_partner) {
            this.busi_partner = busi_partner;
        }

        public void setNo_order(String no_order) {
            this.no_order = no_order;
        }

        public void setDt_order(String dt_order) {
            this.dt_order = dt_order;
        }

        public void setName_goods(String name_goods) {
            this.name_goods = name_goods;
        }

        public void setInfo_order(String info_order) {
            this.info_order = info_order;
        }

        /**
         * No format check: a value such as "abc" is stored and only fails where some caller parses
         * it.
         */
        public void setMoney_order(String money_order) {
            this.money_order = money_order;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public void setUrl_return(String url_return) {
            this.url_return = url_return;
        }

        public void setNo_agree(String no_agree) {
            this.no_agree = no_agree;
        }

        public void setValid_order(String valid_order) {
            this.valid_order = valid_order;
        }

        public void setId_type(String id_type) {
            this.id_type = id_type;
        }

        /**
         * Stores id_no unchanged; since the field is text, leading zeros and spaces survive.
         */
        public void setId_no(String id_no) {
            this.id_no = id_no;
        }

        public void setAcct_name(String acct_name) {
            this.acct_name = acct_name;
        }

        public void setFlag_modify(String flag_modify) {
            this.flag_modify = flag_modify;
        }

        public void setShareing_data(String shareing_data) {
            this.shareing_data = shareing_data;
        }

        public void setRisk_item(String risk_item) {
            this.risk_item = risk_item;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setAppsign(String appsign) {
            this.appsign = appsign;
        }
    }
    /**
     * request is a String in this reply, while several other replies here declare it as an int.
     */
    public String request;
    public String msg;
    /**
     * code stays null until assigned, so reading any field through it needs a null check first.
     */
    public PayInfoCode code;
}
