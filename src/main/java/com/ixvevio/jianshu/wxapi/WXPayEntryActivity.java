/*
 * Shows a waiting screen, lets the WeChat SDK parse the launching or new intent and handle the
 * response in onResp. onResp records the outcome on the application object and closes the screen.
 * A pay response with ERR_OK sets c_cur_wyxreturn_flag to 5 and any other pay result sets it to 6.
 * Other response types leave the flag unchanged but still finish.
 */
package com.ixvevio.jianshu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.ixvevio.jianshu.R;
import com.ixvevio.jianshu.pubapplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI weixin_api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        this.weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        this.weixin_api.handleIntent(getIntent(), this);
        TextView txt_v = findViewById(R.id.txt_wxpay_result);
        txt_v.setText("正在调用微信支付，请稍等...");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent pointing at the newest delivery, not the one
        // that first created the activity.
        setIntent(intent);
        this.weixin_api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ((pubapplication) getApplication()).c_cur_wyxreturn_flag = 5;
            } else {
                ((pubapplication) getApplication()).c_cur_wyxreturn_flag = 6;
            }
        }
        finish();
    }
}
