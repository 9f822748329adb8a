/*
 * Concrete web screen that reads its address, title, mode and username from intent extras and
 * changes how leaving works. In modes 2 and 3, the title-bar back button, and the back key once
 * WebView history is used up, go to the message center or main screen; other modes keep the base
 * history-then-close behaviour.
 */
package com.fenritra.app.loan.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.fenritra.base.plugin.communicate.PluginCommunicator;

import java.util.Map;

/**
 * @description webview页面
 */
public class WebBrowserActivity extends BaseFenritraWebBrowserActivity {
	/**
	 * Defaults to 0 when the extra is absent, which selects the base back behaviour.
	 */
	private int pageMode = 0;

	@Override
	protected void readIntentExtras() {
		Intent intent = getIntent();
		url = intent.getStringExtra("keyUrl");
		title = intent.getStringExtra("keyTitle");
		pageMode = intent.getIntExtra("pageMode", 0);
		userName = intent.getStringExtra("jdUserName");
	}
	
    @Override
    protected void initWebView() {
        // The base setup creates titleHelper, so it has to run before the listener is attached.
        super.initWebView();

        titleHelper.setBackBtnOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 2: 消息中心模式，3: 首页模式
				if (2 == pageMode) {
					PluginCommunicator.getPluginNavInstance().navigateToMessageCenter(mActivity);
					finish();
				} else if(3 == pageMode){
					PluginCommunicator.getPluginNavInstance().navigateToMain(mActivity);
					finish();
				} else {
					onBackPressed();
				}
			}
		});
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				// Mode 2 navigates without calling finish here; the event then falls through to
				// the superclass.
				if(2 == pageMode){
					PluginCommunicator.getPluginNavInstance().navigateToMessageCenter(mActivity);
				} else if(3 == pageMode){
					PluginCommunicator.getPluginNavInstance().navigateToMain(mActivity);
					finish();
				}
			}
		}
    	// Reached for other keys or when history is empty; only a history step returns true early.
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void setFlurryParam(Map<String, String> map) {
    	map.put("ActivityName", "WebBrowserActivity");
    }
}
