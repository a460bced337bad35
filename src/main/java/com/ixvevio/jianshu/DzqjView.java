/*
 * Shows a grid menu of album sections, an optional promotional banner and a footer bar, and starts
 * the matching screen when any of them is tapped. The grid items come from the pipe-separated
 * c_cur_dhcd_flag string on the pubapplication object. Each item is stored as a ListViewModel in
 * DZAdapter, and its click dispatches on the model's isfs and http fields. Banner visibility and
 * banner clicks read the c_cur_tz_* fields at the moment they run, so a tap uses the current
 * values rather than those seen in onCreate. Web pages open through callopenweb or callopenwebtwo,
 * which show the loading overlay and hide it again after a delay.
 */
package com.ixvevio.jianshu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.jianshu.tools.LanBaseActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

/**
 * The grid, the banner and the footer listeners are all wired once in onCreate. Everything else
 * runs later, from click callbacks on the main thread.
 */
public class DzqjView extends LanBaseActivity {
	
	/**
	 * Owns the menu models behind mListView. It is created and filled in onCreate, before any
	 * click can reach it.
	 */
	private DZAdapter adapter;
    GridView mListView;
    /**
     * Full-screen loading layer added on top of the root RelativeLayout. It starts hidden and is
     * toggled only by closeloadshowpar.
     */
    private View loadshowFramelayout = null;
    /**
     * WeChat API handle, used only to send mini-program launch requests from the banner's flag "7"
     * branches.
     */
    private IWXAPI weixin_api;
    
    /**
     * Container for the banner. It stays GONE unless the banner check in onCreate passes.
     */
    LinearLayout lay_dzqjview_tz_c;
    ImageView img_dzqjview_tzpic_c;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	//取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.dzqjview);
        // Hands this activity to the application singleton through addActivity.
        pubapplication.getInstance().addActivity(this); 
        //严格模式检测
    	  if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ) {  
    		    // The thread policy only logs disk and network access on the main thread. The VM
    		    // policy below uses penaltyDeath, so a leaked SQLite object ends the process
    		    // rather than just logging.
    		    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()  
    		            .detectDiskReads()  
    		            .detectDiskWrites()  
    		            .detectNetwork()   // or .detectAll() for all detectable problems  
    		            .penaltyLog()  
    		            .build());  
    		    // Unlike the thread policy above, this one is fatal. Any SQLite cursor or database
    		    // that is not closed kills the app while this policy is active.
    		    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()  
    		            .detectLeakedSqlLiteObjects()  
    		            .penaltyLog()  
    		            .penaltyDeath()  
    		            .build());  
    		}  	        
        // Created once here and reused by all three mini-program branches in the banner click
        // handler.
        weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //自定义加载效果
        loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
        ((RelativeLayout)findViewById(R.id.dzqjview_RLayout)).addView(loadshowFramelayout,
       			RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
        // Hidden right after being added so the overlay covers the screen only while a web page is
        // being launched.
        loadshowFramelayout.setVisibility(View.GONE);

        lay_dzqjview_tz_c=findViewById(R.id.lay_dzqjview_tz_c);
        // Hidden by default. The check below reveals it only when a banner is configured.
        lay_dzqjview_tz_c.setVisibility(View.GONE);
        
        img_dzqjview_tzpic_c=findViewById(R.id.img_dzqjview_tzpic_c);
        //判断当前图文信息是否有效
	     if((!((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("0"))
	    		 &&(((pubapplication) getApplication()).c_cur_tz_pic_c.length()>1)){
	    	 // Reached only when the flag is not "0" and the picture string is longer than one
	    	 // character, so an empty or single-character value leaves the banner hidden.
	    	 ImageManager2.from(this).displayImage(img_dzqjview_tzpic_c, ((pubapplication) getApplication()).c_cur_tz_pic_c,-1,0,0,1,1);
	    	 lay_dzqjview_tz_c.setVisibility(View.VISIBLE);
	        }   

	     //点击广告信息进入
	     img_dzqjview_tzpic_c.setOnClickListener(new android.view.View.OnClickListener(){
				@Override
				public void onClick(View v){                
			 // A flag of "0" means no active banner. In that case the only action is the wish-list
			 // fallback controlled by c_cur_cjcj_isxcs at the bottom of this handler.
			 if(!((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("0")){
			  // Every non-zero flag needs a target string longer than one character. Otherwise the
			  // else branch shows a "no activity" toast and nothing opens.
			  if(((pubapplication) getApplication()).c_cur_tz_azurl_c.length()>1){
						    	
			  if(((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("1")){
							// Flag "1" opens the stored target as-is in the in-app browser, with
							// zoom and sharing off.
							callopenweb(((pubapplication) getApplication()).c_cur_tz_azurl_c,0,0,"","","",0);
							
			   } else if(((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("4")){			    				
			    		 // Flag "4" is a web page that may require login and gets the user ID
			    		 // appended.
			    		 String vh_nexturl_str=((pubapplication) getApplication()).c_cur_tz_azurl_c;
			    		 // The check needs "?login=yes" after position 0, so a URL that begins
			    		 // with it is not treated as login-only. With no current user, the login
			    		 // screen opens and the page does not.
			    		 if((vh_nexturl_str.indexOf("?login=yes") >0)&&(((pubapplication) getApplication()).c_pub_cur_user.length()==0)){
			    				 //登录加载
	           		 				Intent intent = new Intent();
	           		 				intent.setClass(DzqjView.this, UserLogin.class);
	           		 				startActivity(intent);	
	           		 				return;
			    		 }
	           		//修改图文信息添加机型参数
	           		 if(vh_nexturl_str.indexOf("c_app=xxx")>0){vh_nexturl_str=vh_nexturl_str.replace("c_app=xxx", "c_app=a"+DzqjView.this.getResources().getString(R.string.name_lm)); };

	           		 // The user string is appended with no separator, so the configured URL must
	           		 // already end where the user value belongs. For example, "…&user=" plus user
	           		 // "u1" gives "…&user=u1".
	           		 String url="";
		            // A logged-out user leaves the URL unchanged apart from the c_app substitution
		            // above.
		            if(((pubapplication) getApplication()).c_pub_cur_user.length()>0){ 
		    			url=vh_nexturl_str+((pubapplication) getApplication()).c_pub_cur_user;
		    		} else url=vh_nexturl_str;

		            // Opened in the same way as flag "1", after the login check and URL rewriting.
		            callopenweb(url,0,0,"","","",0);  

			   } else if(((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("2")){
			        	
					// Flag "2" hands the raw target to whatever app handles ACTION_VIEW for that
					// URI, outside this app.
					Uri uri = Uri.parse(((pubapplication) getApplication()).c_cur_tz_azurl_c); 
					Intent intent = new  Intent(android.content.Intent.ACTION_VIEW, uri); 
					startActivity(intent); 
			     } else if(((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("3")){
			        	
			    	 try { 
		            // Flag "3" treats the target as a package name and opens its market page. If
		            // no market app is installed, startActivity throws and the catch shows a toast
		            // instead.
		            Uri uri = Uri.parse("market://details?id="+ ((pubapplication) getApplication()).c_cur_tz_azurl_c);  
		            Intent intent = new  Intent(android.content.Intent.ACTION_VIEW, uri); 
		            // NEW_TASK is added so the market app opens in its own task rather than on top
		            // of this one.
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(intent); 
		            } catch (Exception e){ 
		               ((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法下载！");	
		            } 
			     } else if(((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("6")){
						
			            //软件评分链接
						try { 
				            // Flag "6" always opens this app's own market page. The target string
				            // is ignored, though it still had to pass the length check above.
				            Uri uri = Uri.parse("market://details?id="+ getPackageName());  
				            Intent intent = new  Intent(Intent.ACTION_VIEW, uri); 
				            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				            startActivity(intent); 
				            } catch (Exception e){ 
				           		((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");			              
				            }
						
			     } else if(((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("7")){

					  //判断LM栏目信息
				     		String sort_lm_value="";	
				     		// Flag "7" treats the target as a query-like string and pulls out the
				     		// lm, lmid and tag values. For example, "x?lm=dzhk&lmid=12&tag=ab"
				     		// yields lm "dzhk", lmid "12" and tag "ab".
				     		if(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("lm=")>=0){
				     		// Takes everything after the first "lm=" and then cuts it at the next
				     		// "&". A value at the end of the string keeps the whole remainder.
				     		sort_lm_value = ((pubapplication) getApplication()).c_cur_tz_azurl_c.substring(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("lm=")+3);
				     		if(sort_lm_value.indexOf("&")>=0){
				     			sort_lm_value=sort_lm_value.substring(0,sort_lm_value.indexOf("&"));
				   		     }
				     		}

					     // A missing key leaves its value empty. Only lm decides which screen
					     // opens; lmid and tag are passed along as extras.
					     String sort_lmid_value="";	
				     		if(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("lmid=")>=0){
				     			sort_lmid_value = ((pubapplication) getApplication()).c_cur_tz_azurl_c.substring(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("lmid=")+5);						
				     			if(sort_lmid_value.indexOf("&")>=0){sort_lmid_value=sort_lmid_value.substring(0,sort_lmid_value.indexOf("&")); }
				     		}		

					     // The tag value is extracted with the same cut-at-"&" rule used for lm
					     // and lmid.
					     String sort_tag_value="";	
				     		if(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("tag=")>=0){
				     			sort_tag_value = ((pubapplication) getApplication()).c_cur_tz_azurl_c.substring(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("tag=")+4);
				     			if(sort_tag_value.indexOf("&")>=0){sort_tag_value=sort_tag_value.substring(0,sort_tag_value.indexOf("&")); }
				     		}		
				     
				     		// These six lm values all open the same list screen and differ only in
				     		// the tag number chosen below.
				     		if ((sort_lm_value.equalsIgnoreCase("hlqj"))||(sort_lm_value.equalsIgnoreCase("bbxc"))
				     				||(sort_lm_value.equalsIgnoreCase("yqh"))||(sort_lm_value.equalsIgnoreCase("dzhk"))
				     				||(sort_lm_value.equalsIgnoreCase("dzxc"))||(sort_lm_value.equalsIgnoreCase("cydz"))){
				     		
				     			// Default "3" covers "yqh". These tag numbers match the menu tags
				     			// that the c_cur_dhcd_flag loop adds below (hlqj 1, bbxc 2, yqh 3, dzhk 4, dzxc 5, and 6
				     			// for qjxcs), so the two lists must change together.
				     			String ga_tag="3";
				     			if (sort_lm_value.equalsIgnoreCase("hlqj")){ ga_tag="1";
				     			} else if (sort_lm_value.equalsIgnoreCase("bbxc")){ ga_tag="2";
				     			} else if (sort_lm_value.equalsIgnoreCase("dzhk")){ ga_tag="4";
				     			} else if (sort_lm_value.equalsIgnoreCase("dzxc")){ ga_tag="5";
				     			} else if (sort_lm_value.equalsIgnoreCase("cydz")){ ga_tag="6";} 
								
								 // Opens the list screen with type "1", the mapped tag, and the
								 // lmid and tag values as the sub-list and search tag.
								 Intent intent = new Intent(DzqjView.this, ListmainHL.class);
								 Bundle bundle = new Bundle();
								 bundle.putString("c_in_type", "1");
								 bundle.putString("c_in_tag", ga_tag);
								 bundle.putString("c_in_xl", sort_lmid_value);
								 bundle.putString("c_in_soutag", sort_tag_value);
								 bundle.putString("c_in_yszt", "0");
								 bundle.putInt("c_in_flag", 1);
								 intent.putExtras(bundle);
								 // REORDER_TO_FRONT brings an existing instance of the screen
								 // forward instead of stacking a new one. Its extras then arrive
								 // through the existing instance rather than a fresh onCreate.
								 intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								 //启动活动
			                  startActivity(intent);	
							
				     	  } else if (sort_lm_value.equalsIgnoreCase("dzsp")){
					        	
							 // For lm "dzsp", the lmid value becomes the c_in_type extra of the
							 // video-list screen.
							 Intent intent = new Intent(DzqjView.this, ListmainDZSP.class);
							 Bundle bundle = new Bundle();
							 bundle.putString("c_in_type", sort_lmid_value);
							 bundle.putString("c_in_value", "");
							 bundle.putInt("c_in_flag", 0);
							 intent.putExtras(bundle);
							 intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							 //启动活动
							 startActivity(intent);							
							
			        } else if (sort_lm_value.equalsIgnoreCase("zpcy")){ //展评程序入口

			        		// Prefers the current web domain and falls back to the default one
			        		// when it is empty.
			        		String webmain_pubdomain=((pubapplication) getApplication()).c_pub_cur_webmain_m;
							if (webmain_pubdomain.length()==0){	webmain_pubdomain=((pubapplication) getApplication()).c_pub_webdomain_m; }							
							// Builds the page URL from the domain, a fixed path, the app name
							// resource and the current user. The user value is appended even when
							// it is empty.
							String vh_nexturl_str=webmain_pubdomain+"/moban/dzsm/tpcysm.php?c_sort=5&c_app=a"+DzqjView.this.getResources().getString(R.string.name_lm)+"&user="+((pubapplication) getApplication()).c_pub_cur_user;
							DzqjView.this.callopenwebtwo(vh_nexturl_str);	
			        } else if (sort_lm_value.equalsIgnoreCase("xcs")){
			        	
		            	    //点击进入心愿单
		            		Intent intent = new Intent();
		        	    	// Opens the wish list with c_go_isadd "1", the same as the fallback at
		        	    	// the end of this handler. The menu-grid version passes "" instead.
		        	    	intent.setClass(DzqjView.this, ListmainXcsList.class);
		            		Bundle bundle_new = new Bundle();
		            		bundle_new.putString("c_go_isadd", "1");
		            		intent.putExtras(bundle_new);  
		            		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		            		startActivity(intent);	    
		            		//带动画效果切换
			                DzqjView.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);				
			        	
			        } else if (sort_lm_value.equalsIgnoreCase("wxqxcs")){ //微信清新小程序

	      	          // Each mini-program branch first checks that the WeChat package is
	      	          // installed. Without it, the branch shows a toast and sends nothing.
	      	          if (((pubapplication) getApplication()).checkApkExist(DzqjView.this, "com.tencent.mm")){
			        	  
		              		// The three mini-program branches build the same request to the index
		              		// page of the release build. They differ only in the id taken from
		              		// pubapplication.
		              		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		              		// The id of the mini-program to launch comes from the application
		              		// object rather than from the banner target.
		              		req.userName = ((pubapplication) getApplication()).wx_xcx_xcsid;  // 填小程序原始id
		              		req.path = "/pages/index/index";                      //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		              		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		              		weixin_api.sendReq(req);

	      	          } else {
		            	  
		                  ((pubapplication) getApplication()).showpubToast("对不起，您手机上没有安装微信，无法打开小程序！");	      	            
	      	          }			
		        	
			        } else if (sort_lm_value.equalsIgnoreCase("wxbbxcs")){ //微信宝宝小程序

	      	          // Same launch as the branch above, using the wx_xcx_bbxcsid id.
	      	          if (((pubapplication) getApplication()).checkApkExist(DzqjView.this, "com.tencent.mm")){
			        	  
		              		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		              		req.userName = ((pubapplication) getApplication()).wx_xcx_bbxcsid;  // 填小程序原始id
		              		req.path = "/pages/index/index";                      //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		              		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		              		weixin_api.sendReq(req);

	      	          } else {
		            	  
		                  ((pubapplication) getApplication()).showpubToast("对不起，您手机上没有安装微信，无法打开小程序！");	      	            
	      	          }			
		        	
			        } else if (sort_lm_value.equalsIgnoreCase("wxglxcx")){ //微信管理小程序

	      	          // Same launch again, using the wx_xcx_ysid id.
	      	          if (((pubapplication) getApplication()).checkApkExist(DzqjView.this, "com.tencent.mm")){
			        	  
		              		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		              		req.userName = ((pubapplication) getApplication()).wx_xcx_ysid;  // 填小程序原始id
		              		req.path = "/pages/index/index";                      //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		              		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		              		weixin_api.sendReq(req);

	      	          } else {
		            	  
		                  ((pubapplication) getApplication()).showpubToast("对不起，您手机上没有安装微信，无法打开小程序！");	      	            
	      	          }			
		        	
			        }

				   }
				  
			 } else {
				 ((pubapplication) getApplication()).showpubToast("暂时没有最新活动内容，不能打开！");
			 }
		  } else if(((pubapplication) getApplication()).c_cur_cjcj_isxcs.equalsIgnoreCase("1")){
			        		//点击进入心愿单
		  			Intent intent = new Intent();
		  			// Fallback for a flag of "0": when c_cur_cjcj_isxcs is "1", the banner tap
		  			// opens the wish list in add mode.
		  			intent.setClass(DzqjView.this, ListmainXcsList.class);
		  			Bundle bundle_new = new Bundle();
		  			bundle_new.putString("c_go_isadd", "1");
		  			intent.putExtras(bundle_new);  
		  			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		  			startActivity(intent);	   
		  			//带动画效果切换
		  			DzqjView.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);				
			        	
		   } 	 
		}
	});
        
       //加载列表        
        mListView= findViewById(R.id.gview_dzqjview_list);
        // The adapter starts empty. Items are added only by the configuration loop below.
        adapter = new DZAdapter(this, mListView,(pubapplication) getApplication());
        mListView.setAdapter(adapter);
        
        // Clearing first makes the grid reflect only the current configuration string.
        adapter.clean();

        //按配置添加菜单项
        String[] pt_flag_array=((pubapplication) getApplication()).c_cur_dhcd_flag.split("\\|");
        // The config string is split on a literal pipe; the backslashes are needed because split
        // takes a regex. Grid order follows token order, and a repeated token adds a second
        // identical item.
        for(int i=0;i<pt_flag_array.length;i++) {          
            // Empty segments, as in "a||b" or with a trailing pipe, are skipped. Unknown names
            // fall through every branch and add nothing.
            if(pt_flag_array[i].length()>0){ 
            	
            	// Arguments are: sort 1 (the only sort getView renders), lmlb 0 (the only value
            	// the click handler acts on), icon, title, isfs action code and http tag. For
            	// example, "qjyqh" adds action "1" with tag "3".
            	if(pt_flag_array[i].equalsIgnoreCase("qjyqh")){
            		adapter.addDZMenuListView(1, 0, R.drawable.fm_yqh, getResources().getString(R.string.qj_qjyqh), "1"  ,"3");
            	} else if(pt_flag_array[i].equalsIgnoreCase("qjbbxc")){
            		adapter.addDZMenuListView(1, 0, R.drawable.fm_bbxc, getResources().getString(R.string.qj_bbsry), "1" ,"2");
            	} else if(pt_flag_array[i].equalsIgnoreCase("qjdzhk")){
            		adapter.addDZMenuListView(1, 0, R.drawable.fm_dzhk,getResources().getString(R.string.qj_jjrhk) , "1"  ,"4");
            	} else if(pt_flag_array[i].equalsIgnoreCase("qjhlqj")){
            		adapter.addDZMenuListView(1, 0, R.drawable.fm_hlqj, getResources().getString(R.string.qj_hlqj), "1" ,"1");
            	} else if(pt_flag_array[i].equalsIgnoreCase("qjdzxc")){
            		adapter.addDZMenuListView(1, 0, R.drawable.fm_dzxc,getResources().getString(R.string.qj_dzxc), "1"  ,"5");
            	} else if(pt_flag_array[i].equalsIgnoreCase("qjhbsj")){
            		// Action "2" routes this item to ListmainQY with tag "8" instead of
            		// ListmainHL.
            		adapter.addDZMenuListView(1, 0, R.drawable.fm_hbsj, getResources().getString(R.string.qj_hbsj), "2" ,"8");
            	} else if(pt_flag_array[i].equalsIgnoreCase("qjxcs")){
            		adapter.addDZMenuListView(1, 0, R.drawable.fm_lpdz, getResources().getString(R.string.nav_cydz), "1" ,"6");
            	} else if(pt_flag_array[i].equalsIgnoreCase("qjspdz")){
            		// Action "4" opens the video list, so no tag is needed.
            		adapter.addDZMenuListView(1, 0, R.drawable.fm_spdz, getResources().getString(R.string.qj_spdz), "4" ,"");
            	}
            	
            }
        } 	
        
       	// Redraws the grid after all items have been added.
       	adapter.notifyDataSetChanged();
		       
        //点击简书首页
        findViewById(R.id.lay_dzqjview_foot_main).setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v){  
				
				// Footer home button. REORDER_TO_FRONT reuses an existing JianShumain instance if
				// one is in the task.
				Intent intent = new Intent();
				intent.setClass(DzqjView.this, JianShumain.class);	
	            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	            startActivity(intent);
			}
		});          
        
        //点击心愿单
        findViewById(R.id.lay_dzqjview_foot_xcs).setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v){  
		
  			     // Footer wish-list button. It opens ListmainXCS with every filter empty and flag
  			     // 0.
  			     Intent intent = new Intent(DzqjView.this,ListmainXCS.class);
  				 //设置附件数据
                 Bundle bundle = new Bundle();
                 bundle.putString("c_in_tag", "");
                 bundle.putString("c_in_xl", "");
                 bundle.putString("c_in_tj", "");
                 bundle.putInt("c_in_flag", 0);
                 intent.putExtras(bundle);                  

    			 intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                 //启动活动
    			 startActivity(intent);	        	
  				
			}});              
        
        //点击我的
        findViewById(R.id.lay_dzqjview_foot_my).setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v){  
		
  			     // Footer "mine" button, brought forward if it already exists.
  			     Intent intent = new Intent(DzqjView.this,UserMain.class);
                 intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    			 startActivity(intent);	        	
  				
			}});         
        
      }
      
    /**
     * Opens a URL in coopwebmain. User, area and share extras are filled with empty or zero
     * defaults, so that screen gets only the URL.
     */
    private void callopenwebtwo(String url){
		
		// With no network, only a toast is shown and no screen opens.
		if(((pubapplication) getApplication()).isNetworkAvailable() == true){
			//加载显示
			closeloadshowpar(true);
			Intent intent = new Intent();
			intent.setClass(DzqjView.this, coopwebmain.class);
			Bundle bundle = new Bundle();
			
			bundle.putString("c_cur_url", url);
			bundle.putString("c_cur_user", "");
			bundle.putString("c_cur_username", "");
			bundle.putString("c_cur_userpic", "");
			bundle.putString("c_cur_usersex", "");
			bundle.putString("c_cur_area", "");
			bundle.putString("c_cur_areaname", "");
			bundle.putString("c_cur_wzgrade", "0");			
			
			bundle.putInt("c_share", 0);
			bundle.putString("c_share_pic", "");
			bundle.putInt("c_share_sort", 0);			
			bundle.putInt("c_share_ms", 0);
			
			intent.putExtras(bundle);                  
			startActivity(intent);
			// The overlay is scheduled to hide one second after startActivity returns, not when
			// the page finishes loading.
			closeloadshowpar(false);
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}	
    
    /**
     * Opens a URL in webmain, passing zoom and share switches and the share fields. All callers
     * here pass 0 and empty strings.
     */
    private void callopenweb(String url,int zoom_size,int share,String share_url,String share_name, String share_text,int isxcs){
		
		// Same network check and overlay sequence as callopenwebtwo.
		if(((pubapplication) getApplication()).isNetworkAvailable() == true){
			//加载显示
			closeloadshowpar(true);
			Intent intent = new Intent();
			intent.setClass(DzqjView.this, webmain.class);
			Bundle bundle = new Bundle();
			//是否能够长按缩放
			bundle.putInt("c_zoom", zoom_size);
			//是否能够分享
			bundle.putInt("c_share", share);
			
			bundle.putString("c_cur_url", url);
			bundle.putString("c_share_url", share_url);
			bundle.putString("c_share_name", share_name);	
			bundle.putString("c_share_text", share_text);		
			intent.putExtras(bundle);                  
			startActivity(intent);
			// Starts the delayed hide. Until it fires, the overlay stays visible if the user
			// returns quickly.
			closeloadshowpar(false);
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}	
    
    /**
     * true shows the overlay at once; false hides it after 1000 ms. Each false call posts its own
     * Runnable, so several calls give several hides.
     */
    private void closeloadshowpar(boolean open_flag){
		if(open_flag == false){
			//延时隐藏加载层
			Handler handler_loadwebview = new Handler();
			// new Handler() binds to the calling thread's looper. Callers here run on the main
			// thread, so the hide also runs on the UI thread where view changes are allowed.
			handler_loadwebview.postDelayed(new Runnable() {
				
				public void run() {
          			loadshowFramelayout.setVisibility(View.GONE);	
	            
				}}, 1000);           				
		} else {
			//显示加载层
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}  
		
	}     
      
      /**
       * The analytics agent's onResume and onPause calls must be paired for session tracking to
       * count time on this screen.
       */
      @Override
      protected void onResume() {
  		super.onResume();
  		// Called after super so the analytics session starts once the activity is resumed.
  		MobclickAgent.onResume(this);
      }
  	 
      //暂停程序
      @Override
      protected void onPause() {
  		super.onPause();
  		// Ends the analytics session that onResume started.
  		MobclickAgent.onPause(this);
      }  

      /**
       * Adds nothing beyond the superclass teardown.
       */
      @Override
      protected void onDestroy() {           
       super.onDestroy();
      } 
      
      /**
       * Inner, non-static adapter so its click handlers can start activities and read
       * getApplication() on the outer activity.
       */
      class DZAdapter extends BaseAdapter {
          private LayoutInflater mInflater;
          private Context mContext;
          private pubapplication mApp;
          ViewHolder list_holder=null;
		/**
		 * Holds the menu models in insertion order; position in this list is the grid position.
		 */
		private Vector<ListViewModel> mModels=new Vector<ListViewModel>();
    	  
          public DZAdapter(Context context, GridView listView,pubapplication app) {
              mInflater = LayoutInflater.from(context);

              mContext = context;
              mApp=app;
          }
          
          /**
           * Appends one model. Nothing is shown until notifyDataSetChanged is called, as onCreate
           * does after its loop.
           */
          public void addDZMenuListView(int list_model_sort,int list_model_lmlb,int list_model_isys,String list_model_title,String list_model_isfs,String list_model_http) {
      		ListViewModel model=new ListViewModel();
      		model.list_model_sort=list_model_sort;
      		model.list_model_lmlb=list_model_lmlb;
      		model.list_model_isys=list_model_isys;
      		model.list_model_title=list_model_title;
      		model.list_model_isfs=list_model_isfs;
      		model.list_model_http=list_model_http;
    		mModels.add(model);
  	      }  
          

    	  /**
    	   * Empties the list without notifying the grid.
    	   */
    	  public void clean() {
    		  mModels.clear();
    	  }
    	  
    	  /**
    	   * Removes by index. An index outside the list throws, and the grid is not notified.
    	   */
    	  public void clear(int position) {
    		  mModels.remove(position);
    	  }          

          public int getCount() {
        	  return mModels.size();
          }

          /**
           * Returns null for positions past the end instead of throwing. A negative position is
           * not checked and still reaches Vector.get.
           */
          public Object getItem(int position) {
        	  if(position>=getCount()){
        		  return null;
        	  }else{
        		  return mModels.get(position);
        	  }
          }

          /**
           * Uses the position itself as the id, so ids shift when items are removed.
           */
          public long getItemId(int position) { 
          	
              return position; 
          }
          
          /**
           * Reuses the row layout through the ViewHolder stored in the view's tag. Only models
           * with sort 1 are bound here.
           */
          public View getView(final int position, View convertView, ViewGroup parent) {

        	  list_holder = null;
        	  
              // The model is captured as final so the click listener below acts on the item that
              // was bound, even after the row view is recycled.
              final ListViewModel model=mModels.get(position);
        	  
        	  // Every item added in onCreate uses sort 1. Any other sort gets no binding and
        	  // returns convertView as passed in.
        	  if(model.list_model_sort==1){
        		  
              if (convertView == null) {            	  
            	  list_holder = new ViewHolder();
            	  convertView = mInflater.inflate(R.layout.listmainviewmenu, null);
            	  list_holder.vh_pic = convertView.findViewById(R.id.img_listmainviewmenu_pic);
            	  list_holder.vh_title = convertView.findViewById(R.id.txt_listmainviewmenu_name);
            	  list_holder.vh_lay = convertView.findViewById(R.id.lay_listmainviewmenu_item);
                  convertView.setTag(list_holder);
              } else {
            	  list_holder = (ViewHolder) convertView.getTag();
              }
              // Resets the background to none, so a recycled row keeps no background from its
              // previous use.
              list_holder.vh_lay.setBackgroundResource(0);
              list_holder.vh_title.setText(model.list_model_title);		//设置文本内容
              list_holder.vh_pic.setImageResource(model.list_model_isys);
              // A new listener is set on every bind, replacing the one left from a recycled row's
              // earlier item.
              list_holder.vh_lay.setOnClickListener(new View.OnClickListener(){//创建监听
      			public void onClick(View v){
      				
      				// Only lmlb 0 items react to clicks; all items added in onCreate use 0.
      				if(model.list_model_lmlb==0){
      					
      					// Action "1" opens the main list screen with the item's http value as the
      					// tag. For example, the hlqj item passes "1".
      					if (model.list_model_isfs.equalsIgnoreCase("1")){
      						  Intent intent = new Intent(DzqjView.this, ListmainHL.class);
      						 //设置附件数据
      						  Bundle bundle = new Bundle();
      						  bundle.putString("c_in_type", "1");
      						  bundle.putString("c_in_tag", model.list_model_http);
      						  bundle.putString("c_in_xl", "");
      						  bundle.putString("c_in_soutag", "");
      						  bundle.putString("c_in_yszt", "0");
      						  bundle.putInt("c_in_flag", 1);
      						  intent.putExtras(bundle);                  

      						 intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      						 //启动活动
      						 startActivity(intent);	
      						
      					} else if (model.list_model_isfs.equalsIgnoreCase("2")){
      							
      							// Runs only when the configured string contains "_" after its
      							// first character. Each non-empty pipe-separated part contributes
      							// the text after its first "_".
      							if (((pubapplication) getApplication()).c_wcj_sortmenu_tpsj.indexOf("_")>0){
      								
      								String sort_tpsj_value=((pubapplication) getApplication()).c_wcj_sortmenu_tpsj;
      								String temp_sort_tpsj_id="";
      								// For "a_1|b_2", the parts become "1" and "2", joined as
      								// "1,2".
      								String sort_tpsj_value_array[] = sort_tpsj_value.split("\\|"); 
				       	            for(int i=0;i<sort_tpsj_value_array.length;i++) {          
				       	                if(sort_tpsj_value_array[i].length()>0){ 
				       	                	
				       	                	if(temp_sort_tpsj_id.length()==0){
				       	                	// The first id starts the string and later ids are
				       	                	// added after a comma.
				       	                	temp_sort_tpsj_id=sort_tpsj_value_array[i].substring(sort_tpsj_value_array[i].indexOf("_")+1);
				       	                	} else {
				       	                		temp_sort_tpsj_id=temp_sort_tpsj_id+","+sort_tpsj_value_array[i].substring(sort_tpsj_value_array[i].indexOf("_")+1);
				       	                	}
				       	                }
        		  
				       	            }											
      							}

      							// Action "2" opens ListmainQY with the item's tag and every other
      							// filter empty.
      							Intent intent = new Intent(DzqjView.this, ListmainQY.class);
      							Bundle bundle = new Bundle();
      							bundle.putString("c_in_type", "");
      							bundle.putString("c_in_tag", model.list_model_http);
      							bundle.putString("c_in_soutag", "");
      							bundle.putString("c_in_xl", "");
      							bundle.putString("c_in_yszt", "0");
      							bundle.putInt("c_in_flag", 0);
      							intent.putExtras(bundle);
      							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      							//启动活动
      			                startActivity(intent);      						
      			               
      					} else if (model.list_model_isfs.equalsIgnoreCase("3")){
      						   //点击进入心愿单
      	                		Intent intent = new Intent();
      	            	    	intent.setClass(DzqjView.this, ListmainXcsList.class);
      	                		Bundle bundle = new Bundle();
      	                		bundle.putString("c_go_isadd", "");
      	                		intent.putExtras(bundle);  
      	                		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      	                		startActivity(intent);	    
      	                		//带动画效果切换
      		                    DzqjView.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
      					} else if (model.list_model_isfs.equalsIgnoreCase("4")){
      						
    					    	 // Action "4" opens the video list with no type or value filter.
    					    	 Intent intent = new Intent(DzqjView.this, ListmainDZSP.class);
    							 Bundle bundle = new Bundle();
    							 bundle.putString("c_in_type", "");
    							 bundle.putString("c_in_value", "");
    							 bundle.putInt("c_in_flag", 0);
    							 intent.putExtras(bundle);
    							 intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    							 //启动活动
    		                     startActivity(intent);    						
      					}
                    }

      		 }});   	        	
        	  }
        	  
              // The same view goes back to the grid, so the holder stays in its tag for the next
              // recycle.
              return convertView;
          }
          
          /**
           * Caches the three child views of a menu row so getView does not call findViewById again
           * on reuse.
           */
          public final class   ViewHolder{
              
        	  public ImageView vh_pic;
        	  public TextView vh_title; 
        	  public LinearLayout vh_lay;
          }
      }     
      
}
