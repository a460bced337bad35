/*
 * Tests the app's WeChat parts without the stub server: registering with WeChat on its refresh
 * broadcast, keeping the request bundle, recording pay results, and launching mini programs from
 * the find screen's banner. installWeChat puts a package named as WeChat into the shadow package
 * manager. The mini-program test swaps the find screen's SDK object for a proxy that records each
 * sendReq.
 */
package com.ixvevio.jianshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.ixvevio.jianshu.wxapi.AppRegister;
import com.ixvevio.jianshu.wxapi.GetWXActivity;
import com.ixvevio.jianshu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WeChatTest extends AppHarness {
	@Override
	protected boolean withServer() {
		return false;
	}

	/** Stands in for the WeChat app: an installed package that is not signed as WeChat. */
	private static void installWeChat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.signatures = new Signature[] { new Signature("0a0b") };
		// Installed through the shadow package manager, so lookups by package name find it.
		shadowOf(app().getPackageManager()).installPackage(wechat);
	}

	@Test
	public void refreshBroadcastRegistersTheAppWithWeChat() {
		installWeChat();
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// The receiver registered for the refresh action must be AppRegister.
		assertTrue(shadowOf(app()).getReceiversForIntent(refresh).get(0) instanceof AppRegister);
		app().sendBroadcast(refresh);
		shadowOf(Looper.getMainLooper()).idle();
		// The SDK logs "register app" under this tag when the app registers.
		assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.contains("register app")));
	}

	@Test
	public void weChatRequestBundleIsKept() {
		ActivityController<GetWXActivity> controller = Robolectric.buildActivity(GetWXActivity.class, extras("_wxapi_command_type", "3")).setup();
		// The extras of the starting intent are kept in the static pubapplication.weixin_bundle,
		// and a new intent replaces them.
		assertEquals("3", pubapplication.weixin_bundle.getString("_wxapi_command_type"));
		controller.newIntent(extras("_wxapi_command_type", "4"));
		assertEquals("4", pubapplication.weixin_bundle.getString("_wxapi_command_type"));
	}

	@Test
	public void payResultIsRecordedAndTheScreenCloses() {
		for (int code : new int[] { 0, -2 }) {
			WXPayEntryActivity pay = launch(WXPayEntryActivity.class, null);
			assertEquals("正在调用微信支付，请稍等...", ((TextView) pay.findViewById(R.id.txt_wxpay_result)).getText().toString());
			PayResp resp = new PayResp();
			resp.errCode = code;
			pay.onResp(resp);
			// errCode 0 records 5 and -2 records 6; the screen closes in both cases.
			assertEquals(code == 0 ? 5 : 6, app().c_cur_wyxreturn_flag);
			assertTrue(pay.isFinishing());
		}
	}

	@Test
	public void findPageBannerLaunchesTheMiniProgramsWhenWeChatIsThere() throws Exception {
		// Flag "7" together with lm= in c_cur_tz_azurl_c makes a banner tap try a mini program;
		// each route pairs an lm value with the id it must launch.
		app().c_cur_tz_flag_c = "7";
		app().wx_xcx_xcsid = "gh_xcs";
		app().wx_xcx_bbxcsid = "gh_bb";
		app().wx_xcx_ysid = "gh_ys";
		DzqjView view = launch(DzqjView.class, null);
		Field field = DzqjView.class.getDeclaredField("weixin_api");
		field.setAccessible(true);
		IWXAPI sdk = (IWXAPI) field.get(view);
		List<Object> handed = new ArrayList<>();
		// Every call is forwarded to the real SDK object; for sendReq the request's userName and
		// the call's result are recorded in pairs.
		field.set(view, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class }, (proxy, method, args) -> {
			Object result = method.invoke(sdk, args);
			if (method.getName().equals("sendReq")) {
				handed.add(((WXLaunchMiniProgram.Req) args[0]).userName);
				handed.add(result);
			}
			return result;
		}));
		String[][] routes = { { "wxqxcs", "gh_xcs" }, { "wxbbxcs", "gh_bb" }, { "wxglxcx", "gh_ys" } };
		for (String[] route : routes) {
			app().c_cur_tz_azurl_c = "x?lm=" + route[0];
			ShadowToast.reset();
			click(view, R.id.img_dzqjview_tzpic_c);
			assertEquals("对不起，您手机上没有安装微信，无法打开小程序！", toast());
		}
		// Without WeChat installed only the toast appears, and no request is sent.
		assertTrue(handed.isEmpty());

		installWeChat();
		for (String[] route : routes) {
			app().c_cur_tz_azurl_c = "x?lm=" + route[0];
			ShadowToast.reset();
			click(view, R.id.img_dzqjview_tzpic_c);
			assertNull(toast());
			// The last pair recorded is this tap's request: its userName must be the route's id,
			// and sendReq returns false here.
			assertEquals(route[1], handed.get(handed.size() - 2));
			assertFalse((Boolean) handed.get(handed.size() - 1));
		}
	}
}
