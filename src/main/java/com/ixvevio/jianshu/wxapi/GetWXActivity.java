/*
 * Takes the extras of the intent that opens or reaches this screen and publishes them in the
 * static pubapplication.weixin_bundle for other code to read. Both onCreate and onNewIntent
 * overwrite that field, so it always holds the latest intent's extras.
 */
package com.ixvevio.jianshu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvevio.jianshu.R;
import com.ixvevio.jianshu.pubapplication;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class GetWXActivity extends Activity {
    private Bundle bundle;
    private IWXAPI weixin_api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        this.weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        this.bundle = getIntent().getExtras();
        pubapplication.weixin_bundle = this.bundle;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.bundle = intent.getExtras();
        pubapplication.weixin_bundle = this.bundle;
    }

    /**
     * Rebuilds a GetMessageFromWX request from the stored extras and returns its transaction, so
     * bundle must already be set by onCreate or onNewIntent.
     */
    private String getTransaction() {
        GetMessageFromWX.Req req_msg = new GetMessageFromWX.Req(this.bundle);
        return req_msg.transaction;
    }
}
