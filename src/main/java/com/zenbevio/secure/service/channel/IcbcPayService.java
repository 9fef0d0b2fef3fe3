/*
 * Pays through the ICBC SDK. submitPayRequest first clears two static result fields on
 * PayResultHandler and both flags. It then copies five request fields into a PayReq, sends it
 * through a lazily created ICBCAPI, and records whether the app path or the WAP path was used.
 * buildPayResult reads those static fields: WAP always yields LE0002, otherwise an error, a
 * transaction code or their absence selects success, cancel or failure. release frees the API
 * through the factory.
 */
package com.zenbevio.secure.service.channel;

import android.content.Context;
import android.util.Log;

import com.icbc.icbcfactory.ICBCPAPIFactory;
import com.icbc.pay.PayResultHandler;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.constants.Constants;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;
import com.icbc.paysdk.services.ICBCLaunchAppServices;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;

import org.json.JSONObject;

public class IcbcPayService extends BasePayService {
    /**
     * Set when the request was sent while no ICBC pay app was found. It takes precedence over
     * appLaunched in buildPayResult.
     */
    private boolean wapPaid = false;
    private ICBCAPI api;
    private ICBCPAPIFactory factory;

    public IcbcPayService(Context activity, String businessType) {
        super(activity, businessType);
    }

    /**
     * 初始化环境配置。
     */
    private ICBCAPI getApi() {
        // The factory and API are made once and reused until release clears the factory. The SDK
        // host constants are set globally at that same moment.
        if (factory == null) {
            factory = new ICBCPAPIFactory();
            api = factory.createICBCAPI(activity);
            Constants.PAY_LIST_IP = "https://b2c.icbc.com.cn";
            Constants.Start_B2C_IP = "https://mywap2.icbc.com.cn";
        }
        return api;
    }

    @Override
    public void submitPayRequest(JSONObject signInfo, String gateway, JSONObject requestVo) {
        super.submitPayRequest(signInfo, gateway, requestVo);
        // Resetting the flags and static fields here stops a result from an earlier payment being
        // read for this one.
        appLaunched = false;
        wapPaid = false;
        PayResultHandler.c = null;
        PayResultHandler.b = null;
        PayReq req = new PayReq();
        req.setInterfaceName(requestVo.optString("interfaceName"));
        req.setInterfaceVersion(requestVo.optString("interfaceVersion"));
        req.setTranData(requestVo.optString("tranData"));
        req.setMerSignMsg(requestVo.optString("merSignMsg"));
        req.setMerCert(requestVo.optString("merCert"));

        //传递参数
        getApi().sendReq(activity, req);
        // Installation is checked after sendReq, and exactly one of the two flags ends up true.
        if (isAppInstalled()) {
            appLaunched = true;
        } else {
            wapPaid = true;
        }
    }

    @Override
    public boolean isAppInstalled() {
        String packageName = null;
        try {
            packageName = new ICBCLaunchAppServices().getPayPackageName(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName != null;
    }

    @Override
    public PayResult buildPayResult() {
        if (!appLaunched && !wapPaid) return null;
        if (wapPaid) {
            return new PayResult("{'ret_code':'LE0002','ret_msg':'交易在WAP中处理完成'}");
        }
        ReqErr reqErr = PayResultHandler.c;
        PayResp payResp = PayResultHandler.b;
        // Neither value set means cancel (LE0001), and an error means failure. A tranCode of "1"
        // is success and "4" is cancel; any other code, for example "2", falls through to failure.
        if (reqErr == null && payResp == null) {
            return new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
        } else if (reqErr != null) {
            return new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
        } else if (payResp != null) {
            String tranCode = payResp.getTranCode();
            if (tranCode.equals("1")) {
                return new PayResult("{'ret_code':'LE0000','ret_msg':'交易成功!'}");
            } else if (tranCode.equals("4")) {
                return new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
            }

        }
        return new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
    }

    @Override
    public void release() {
        super.release();
        // The null check makes repeated release calls harmless. Clearing factory lets getApi
        // rebuild the API later.
        if (factory != null) {
            factory.releaseICBCAPI(activity);
            factory = null;
        }
    }

    @Override
    public boolean checkEnvironment() {
        try {
            // Only the factory class is probed, and its absence reports the environment as
            // unusable.
            Class.forName("com.icbc.icbcfactory.ICBCPAPIFactory");
        } catch (ClassNotFoundException localClassNotFoundException) {
            Log.d("MobileICBC", "checkEnv: ICBCJar Not Found");
            return false;
        }
        return true;
    }
}
