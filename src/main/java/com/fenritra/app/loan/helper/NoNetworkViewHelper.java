/*
 * Shows or hides a no-network panel inside a given content view and reports recovery to a single
 * NetworkListener. Setting a listener registers a connectivity broadcast receiver on the activity,
 * and removing the listener unregisters it, so the two calls must be paired. A tap on the refresh
 * text while online, or a connectivity broadcast with a network available, hides the panel and
 * calls the listener.
 */
package com.fenritra.app.loan.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.fenritra.app.loan.R;
import com.fenritra.base.helper.NetworkHelper;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.base.widget.util.ViewUtil;

/**
 * 无网络View的帮助类
 */
public class NoNetworkViewHelper {
	private FragmentActivity mActivity;
	private View mNoNetworkView;
	private TextView mNoNetworkRefreshTv;
	private NetworkListener mNetworkListener;
	private BroadcastReceiver mNetworkStateReceiver;
	/**
	 * Set after the first restore callback and never reset, so onNetworkRestore fires at most once
	 * per helper.
	 */
	private boolean mIsHasLoadSuccess = false; // 是否网络加载成功
	public NoNetworkViewHelper(FragmentActivity activity, View contentView) {
		this.mActivity = activity;
		findWidget(contentView);
		initWidget();
	}

	private void findWidget(View contentView) {
		mNoNetworkView = contentView.findViewById(R.id.no_network_layout);
		mNoNetworkRefreshTv = contentView
				.findViewById(R.id.no_network_refresh);
	}

	private void initWidget() {
		// The panel starts hidden and appears only when show() is called.
		dismiss();
		mNoNetworkRefreshTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
        // With no listener, or while offline, a tap does nothing and the panel stays up.
        if (mNetworkListener != null && NetworkHelper.isAvailable()) {
					// 隐藏无网络页面显示
          dismiss();
					mNetworkListener.onNoNetWorkRefresh();
				}
			}
		});
	}

	public void show() {
    ViewUtil.setViewVisible(mNoNetworkView);
	}

	public void dismiss() {
    ViewUtil.setViewGone(mNoNetworkView);
	}

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetworkStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						ConnectivityManager.CONNECTIVITY_ACTION)) {
					// Connectivity broadcasts can repeat, and the flag lets only the first one
					// that finds a network hide the panel and notify the listener.
					if (NetworkHelper.isAvailable() && !mIsHasLoadSuccess) {
						dismiss();
						if (mNetworkListener != null) {
							mNetworkListener.onNetworkRestore();
							mIsHasLoadSuccess = true;
						}
					}
				}

			}
		};
		DebugUtil.debug("registerNetworkReceiver");
		mActivity.registerReceiver(mNetworkStateReceiver, filter);
	}

	private void unregisterNetworkReceiver() {
		// Only removeNetworkListener calls this, and it runs at most once per listener, because
		// that method then clears mNetworkListener.
		if (mNetworkStateReceiver != null) {
			DebugUtil.debug("unregisterNetworkReceiver");
			mActivity.unregisterReceiver(mNetworkStateReceiver);
		}
	}

	public interface NetworkListener {
		/**
		 * 网络被复原之后的回调
		 */
		void onNetworkRestore();

		/**
		 * 当前无网络，点击刷新
		 */
		void onNoNetWorkRefresh();
	}

	public void setNetworkListener(NetworkListener networkListener) {
		// A second listener is ignored while one is set; call removeNetworkListener first to
		// replace it.
		if (mNetworkListener == null) {
			this.mNetworkListener = networkListener;
			registerNetworkReceiver();
		}
	}

	public void removeNetworkListener() {
		if(mNetworkListener != null){
			unregisterNetworkReceiver();
			mNetworkListener = null;
		}
	}
}
