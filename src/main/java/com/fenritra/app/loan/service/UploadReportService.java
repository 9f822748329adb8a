/*
 * Obtains one location fix through LocalService and hands the result, as a JSON object, to a
 * RequestBindingStateTask listener. getLocalJSONObjectForLoan registers a location listener,
 * starts listening and requests a fix. The first callback stops listening, stores the mapped
 * LocationInfo in the LocalService, and executeRequestListener then converts that stored info and
 * calls onLocationReady when neither coordinate equals Double.MIN_VALUE.
 */
package com.fenritra.app.loan.service;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenritra.app.loan.service.impl.AccountBindUpReportServiceImp;
import com.fenritra.base.application.BaseApplication;
import com.fenritra.base.helper.LocationHelper;
import com.fenritra.base.lbs.LocalService;
import com.fenritra.base.lbs.model.LocationInfo;
import com.feidee.widget.applyloanwidget.RequestBindingStateTask;
import com.feidee.widget.applyloanwidget.model.LocalInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贷款相关api
 *
 */
public class UploadReportService {
	private static UploadReportService instance;
	private static String TAG = "UploadReportService";
	private LocalService mLocalService;

	private boolean mCacheEnable = true;

	public  boolean isCacheEnable() {
		return mCacheEnable;
	}


	private UploadReportService() {
	}

	public static synchronized UploadReportService getInstance() {
		if (instance == null) {
			instance = new UploadReportService();
		}
		return instance;
	}

	public void getLocalJSONObjectForLoan(final RequestBindingStateTask.OnLocationListener listener) {
		// Reassigned on every call; executeRequestListener reads the info back from this field.
		mLocalService = LocalService.getInstant(BaseApplication.getContext());
		mLocalService.setLocalListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// Stopped before anything else so that a single fix drives one hand-off to the
				// listener.
				mLocalService.stopListen();
				LocationInfo locationInfo = LocalService.mapLocation(bdLocation);
				mLocalService.setInfo(locationInfo);
				executeRequestListener(listener);
			}
		});
		mLocalService.startListen();
		mLocalService.requestLocation();
	}

	private void executeRequestListener(
			RequestBindingStateTask.OnLocationListener listener) {
		LocalInfo localInfo = LocationHelper.convertToLocalInfo(mLocalService.getInfo());

		try {
			// Double.MIN_VALUE marks a missing coordinate; if either coordinate has it, the
			// listener is never called.
			if (localInfo.getLatitude() != Double.MIN_VALUE
					&& localInfo.getLongitude() != Double.MIN_VALUE) {
				Log.e(TAG,"get Location failed");
				JSONObject localObj = AccountBindUpReportServiceImp.getInstance().getLocalJSONObject(localInfo);
				listener.onLocationReady(localObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
