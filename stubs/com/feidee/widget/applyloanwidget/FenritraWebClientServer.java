package com.feidee.widget.applyloanwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.feidee.widget.applyloanwidget.model.FundInfo;
import com.feidee.widget.applyloanwidget.model.FundLoginToken;
import com.feidee.widget.applyloanwidget.model.LocalInfo;
import com.feidee.widget.applyloanwidget.model.PartyEventInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for FenritraWebClientServer of the outside apply-loan widget library: the native side of
 * the loan pages' URL protocol. A subclass parses the protocol URLs (doShouldOverrideUrlLoading) and
 * calls the hooks declared here; this base answers the page's data requests and picks photos.
 * Answers run in the page as JavaScript:
 * <ul>
 * <li>handleGetUserInfo(view, type, js): window.&lt;js&gt;(user JSON); type 1 waits for the location
 * fix (getmLocationListener()) and adds it as "location". User keys: isLogin, userId, userName, phoneNo, email, holdName, dataType, hasImportCreditCard, udid, udidForSync, pushToken,
 * partnerCode, versionName, authExtend, productId, serverProductId, sign, signForPuhui,
 * puhuiOldUserId.</li>
 * <li>handleGetLocation(view): window.onGetLocation(location JSON) when the fix arrives. Location keys:
 * latitude, longitude, province, city, street, streetNumber, cityCode.</li>
 * <li>pickPhoto(view): a chooser (getPickPhotoDialogView) for the camera (request 100, or 101 once
 * setNeedUseCarniuCamera(true)) or the album (request 102); the picture goes to
 * window.onPickPhoto('base64 jpeg').</li>
 * </ul>
 */
public abstract class FenritraWebClientServer {

    public static final int REQUEST_CODE_CAMERA = 100;
    public static final int REQUEST_CODE_CARNIU_CAMERA = 101;
    public static final int REQUEST_CODE_PICK_PHOTO = 102;

    /** 1: 已发出拍照intent；宿主在暂停时置2，停止时置3 */
    public int mOpenRequestStatus;
    /** 页面带来的服务器数据(JsonData) */
    protected String mServerData;
    /** 最近一次贷款请求url的参数 */
    protected HashMap<String, String> mRequestParams;
    private int mCanGoBackState = -1;
    private boolean mNeedUseCarniuCamera;
    private OnCameraOpenIntentSendListener mOnCameraOpenListener;
    private LocationListener mLocationListener;

    public interface OnCameraOpenIntentSendListener {
        void onCamerOpen();
    }

    /** 接收一次定位结果 */
    public interface LocationListener {
        void onReceiveLocation(LocalInfo info);
    }

    public abstract boolean doShouldOverrideUrlLoading(WebView view, String url);

    public void doPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void doPageFinished(WebView view, String url) {
    }

    public void doReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        onNetWorkError();
        showErrorDialog(view, failingUrl);
    }

    public void doReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    public void doLoadResource(WebView view, String url) {
    }

    public void setServerData(String serverData) {
        mServerData = serverData;
    }

    public HashMap<String, String> getRequestParams() {
        return mRequestParams;
    }

    public int getCanGoBackState() {
        return mCanGoBackState;
    }

    public void setCanGoBackState(int canGoBackState) {
        mCanGoBackState = canGoBackState;
    }

    public void setNeedUseCarniuCamera(boolean needUseCarniuCamera) {
        mNeedUseCarniuCamera = needUseCarniuCamera;
    }

    public void setOnOpenCameraListener(OnCameraOpenIntentSendListener listener) {
        mOnCameraOpenListener = listener;
    }

    public LocationListener getmLocationListener() {
        return mLocationListener;
    }

    /** 贷款用的用户id：当前用户id */
    public String getUserIdForLoan() {
        return getCurrentUserId();
    }

    public void handleGetUserInfo(final WebView webView, int type, final String jsMethodName) {
        mLocationListener = null;
        if (type == 1) {
            mLocationListener = new LocationListener() {
                @Override
                public void onReceiveLocation(LocalInfo info) {
                    mLocationListener = null;
                    answerUserInfo(webView, jsMethodName, info);
                }
            };
        } else {
            answerUserInfo(webView, jsMethodName, null);
        }
    }

    protected void handleGetLocation(final WebView webView) {
        mLocationListener = new LocationListener() {
            @Override
            public void onReceiveLocation(LocalInfo info) {
                mLocationListener = null;
                try {
                    callJs(webView, "onGetLocation", toJson(info).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void requestPageBack(WebView webView) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (webView.getContext() instanceof Activity) {
            onCloseActivity((Activity) webView.getContext());
        }
    }

    protected void pickPhoto(WebView webView) {
        final Activity activity = (Activity) webView.getContext();
        new AlertDialog.Builder(activity).setCustomTitle(getPickPhotoDialogView(activity))
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile()));
                            mOpenRequestStatus = 1;
                            activity.startActivityForResult(intent,
                                    mNeedUseCarniuCamera ? REQUEST_CODE_CARNIU_CAMERA : REQUEST_CODE_CAMERA);
                            if (mOnCameraOpenListener != null) {
                                mOnCameraOpenListener.onCamerOpen();
                            }
                        } else {
                            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                                    REQUEST_CODE_PICK_PHOTO);
                        }
                    }
                }).show();
    }

    public void onActivityResultCamera(WebView webView, int width, int height) {
        mOpenRequestStatus = 0;
        sendPhoto(webView, BitmapFactory.decodeFile(getPhotoFile().getPath()), width, height);
    }

    public void onActivityResultPickPhoto(Activity activity, int resultCode, Intent data, WebView webView,
                                          int width, int height) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            sendPhoto(webView, bitmap, width, height);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File getPhotoFile() {
        return new File(Environment.getExternalStorageDirectory(), "loan_photo.jpg");
    }

    private void sendPhoto(WebView webView, Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return;
        }
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        callJs(webView, "onPickPhoto", "'" + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP) + "'");
    }

    private void answerUserInfo(WebView webView, String jsMethodName, LocalInfo info) {
        try {
            JSONObject json = new JSONObject();
            json.put("isLogin", isLogin());
            json.put("userId", getCurrentUserId());
            json.put("userName", getCurrentUserName());
            json.put("phoneNo", getCurrentUserPhoneNo());
            json.put("email", getCurrentUserEmail());
            json.put("holdName", getHoldName());
            json.put("dataType", getDataTypeForUserInfo());
            json.put("hasImportCreditCard", hasImportCreditCard(webView));
            json.put("udid", getDeviceUdid());
            json.put("udidForSync", getUdidForSync());
            json.put("pushToken", getPushToken());
            json.put("partnerCode", getPartnerCode());
            json.put("versionName", getMymoneyVersionName());
            json.put("authExtend", getAuthExtend());
            String productId = getProductId();
            json.put("productId", productId);
            json.put("serverProductId", getServerProductId());
            json.put("sign", getSign(productId));
            json.put("signForPuhui", getSignForPuhui());
            json.put("puhuiOldUserId", getPuhuiOldUserId());
            if (info != null) {
                json.put("location", toJson(info));
            }
            callJs(webView, jsMethodName, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject toJson(LocalInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        if (info != null) {
            // Double.MIN_VALUE marks no fix: then the page gets no coordinates
            if (info.getLatitude() != Double.MIN_VALUE && info.getLongitude() != Double.MIN_VALUE) {
                json.put("latitude", info.getLatitude());
                json.put("longitude", info.getLongitude());
            }
            json.put("province", info.getProvince());
            json.put("city", info.getCityName());
            json.put("street", info.getStreet());
            json.put("streetNumber", info.getStreetNumber());
            json.put("cityCode", info.getCityCode());
        }
        return json;
    }

    /** 在主线程调用页面的 window.method(arg) */
    private static void callJs(final WebView webView, String method, String arg) {
        final String js = "javascript:window." + method + "(" + arg + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(js);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(js);
                }
            });
        }
    }

    // ---- 由使用者实现的钩子 ----

    public abstract void showProgressDialog(WebView view, String msg);

    public abstract void dismissProgressDialog();

    public abstract void onNetWorkError();

    public abstract void showErrorDialog(WebView webView, String url);

    public abstract void showWarnAlertDialog(Context context, String titleStr, String messageStr, String buttonStr,
                                             boolean showCloseBtn, DialogInterface.OnClickListener positiveButtonOnClickListener);

    protected abstract void requestCustomizeTitle(String title);

    protected abstract void setCanPullRefresh(boolean isCanPullRefresh);

    protected abstract void onAppEvaluateStart();

    protected abstract void handleAddEbank(WebView view);

    protected abstract void handleAddMail(WebView view);

    protected abstract void handleAddCard(WebView view, Uri uri);

    public abstract void onGuideLogin(WebView view);

    protected abstract void onRequestGoLogin(WebView view);

    protected abstract void goLogin(WebView webView);

    protected abstract void gotoBindPhonePage(Context context);

    public abstract void onGotoApplyLoan(Context ctx, String url, int requestFrom);

    public abstract void onGotoApplyLoan(View view, HashMap<String, String> urlParamsData);

    public abstract void requestNavLoan(Activity activity, WebView webView, String productName, int loanType,
                                        String pathId, int startLoanType, int creditInvest);

    protected abstract void requestNavLoan(Context context, WebView webView, String productName, int loanType,
                                           String pathId, int startLoanType, int creditInvest);

    protected abstract void hanldEbankImportList(View view, String type);

    protected abstract void onGetFundLoginInfo(Activity activity, FundLoginToken fundLoginToken);

    public abstract void onReImportFund(String fundUdid, String from, Activity activity);

    public abstract void onGetFundInfo(FundInfo fundInfo);

    public abstract void onNotifyScuess(PartyEventInfo partyEventInfo);

    public abstract void onCloseActivity(Activity activity);

    protected abstract void onGetLoanProductId(String loanProductId);

    protected abstract void saveLoanInfo(WebView webView, Uri uri);

    protected abstract void onBbsRequest(WebView view, Uri uri);

    protected abstract void onShareTaskSuccess(WebView view, Uri uri);

    protected abstract void onPushRecommendMsgRequest();

    protected abstract View getPickPhotoDialogView(Context context);

    protected abstract boolean isLogin();

    public abstract String getCurrentUserId();

    protected abstract String getCurrentUserName();

    protected abstract String getCurrentUserPhoneNo();

    protected abstract String getCurrentUserEmail();

    public abstract String getHoldName();

    public abstract int getDataTypeForUserInfo();

    protected abstract boolean hasImportCreditCard(WebView webView);

    public abstract String getDeviceUdid();

    protected abstract String getUdidForSync();

    protected abstract String getPushToken();

    protected abstract String getPartnerCode();

    protected abstract String getMymoneyVersionName();

    protected abstract String getAuthExtend();

    public abstract String getProductId();

    protected abstract String getServerProductId();

    protected abstract String getSign(String productId);

    protected abstract String getSignForPuhui();

    protected abstract String getPuhuiOldUserId();
}
