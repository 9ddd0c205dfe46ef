/*
 * Sends a pay order to the server's pay api through UserInfoManager, with the saved account, the
 * game's ids and the product. The answer becomes a success or error call on the listener, on the
 * main thread.
 */
package com.game.sdk.utils;

import android.app.Activity;

import com.game.sdk.api.bean.PaymentCallbackInfo;
import com.game.sdk.api.bean.PaymentErrorMsg;
import com.game.sdk.login.UserInfoManager;

import org.json.JSONObject;

/**
 * Pay: the order goes to the channel's billing, whose answer comes back on the listener.
 */
public class BTSDKManager {
    private static BTSDKManager instance;

    public static BTSDKManager getInstance() {
        if (instance == null) {
            instance = new BTSDKManager();
        }
        return instance;
    }

    public interface OnPaymentListener {
        void paymentSuccess(PaymentCallbackInfo callbackInfo);

        void paymentError(PaymentErrorMsg paymentErrorMsg);
    }

    public void showPay(Activity activity, String roleId, String money, String serverId, String productName,
                        String productDesc, String cpOrderId, final OnPaymentListener listener) {
        PreferenceManager pm = PreferenceManager.getInstance();
        // The username and token come from the last login, and the game and app ids come from
        // setRoleDate. Null values are sent as empty strings.
        UserInfoManager.getInstance().post("pay", UserInfoManager.params("username", pm.getUserName(),
                "token", pm.getAccessToken(), "role_id", roleId, "money", money, "server_id", serverId,
                "product_name", productName, "product_desc", productDesc, "cp_order_id", cpOrderId,
                "game_id", pm.getGameId(), "app_id", pm.getGameAppid()), new UserInfoManager.Result() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                // Only code 1 succeeds. A refusal, a captcha request or no answer (-1) all reach
                // paymentError with msg, and the listener must not be null.
                if (code == UserInfoManager.CODE_OK) {
                    PaymentCallbackInfo info = new PaymentCallbackInfo();
                    info.setOrderId(data.optString("order_id"));
                    listener.paymentSuccess(info);
                } else {
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    errorMsg.setMsg(msg);
                    listener.paymentError(errorMsg);
                }
            }
        });
    }
}
