package com.ixvevio.jianshu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvevio.jianshu.R;
import com.ixvevio.jianshu.pubapplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wexin_api;

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        ((pubapplication) getApplication()).getClass();
        this.wexin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        this.wexin_api.handleIntent(getIntent(), this);
        TextView txt_v = (TextView) findViewById(R.id.txt_wxpay_result);
        txt_v.setText("正在调用微信支付，请稍等...");
    }

    @Override // android.app.Activity
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.wexin_api.handleIntent(intent, this);
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onReq(BaseReq req) {
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onResp(BaseResp resp) {
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                ((pubapplication) getApplication()).c_cur_wyxreturn_flag = 5;
            } else {
                ((pubapplication) getApplication()).c_cur_wyxreturn_flag = 6;
            }
        }
        finish();
    }
}
