/*
 * Claims and checks one promotional loan coupon over HTTP with RxJava chains that run the blocking
 * POST on the io scheduler and deliver results on the Android main thread. checkCoupon posts the
 * user's encrypted phone and calls showCoupon when the server reports resultCode 0 and the
 * returned data passes the COUPON_ID test. getCoupon posts an encrypted JSON payload naming that
 * coupon and turns the server's resultCode into CouponCallBack calls or a toast. Both calls use
 * the eager singleton and take their callback per call, and any chain error is passed to
 * DebugUtil.exception.
 */
package com.fenritra.app.loan.service;

import android.support.v4.util.Pair;

import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.app.loan.service.impl.AESServerImp;
import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.base.manager.NetworkRequests;
import com.fenritra.base.util.ChannelUtil;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.base.widget.util.ToastUtils;
import com.fenritra.cardniuhttp.model.BasicNameValuePair;
import com.fenritra.cardniuhttp.model.Header;
import com.fenritra.cardniuhttp.model.NameValuePair;
import com.fenritra.common.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanCouponService {

    private static final String TAG = "LoanCouponService";

    /**
     * Sent as giftCD when claiming, and searched for in the check response's data to decide
     * whether the coupon stays hidden.
     */
    private static final String COUPON_ID = "G20170912_YJ1";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static LoanCouponService INSTANCE = new LoanCouponService();

    private LoanCouponService() {}

    public static LoanCouponService getInstance() {
        return INSTANCE;
    }

    /**
     * Claims the coupon. Every parsed response with a resultCode reaches the callback or a toast. An
     * empty body, unparsable JSON or a request exception goes to onError and is only logged, leaving
     * the UI unchanged.
     */
    public void getCoupon(final CouponCallBack callBack) {
      Observable.create(new ObservableOnSubscribe<String>() {
          @Override
          public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
            // Blocking call, moved off the main thread by the subscribeOn(Schedulers.io()) below;
            // a JSONException from buildGetParams escapes subscribe and reaches onError.
            String result = NetworkRequests.getInstance().postRequest(ConfigSetting.GET_COUPON_URL, buildGetParams(), new Header[0]);
              if(StringUtil.isNotEmpty(result)) {
                observableEmitter.onNext(result);
                observableEmitter.onComplete();
              } else {
                  // Emits no item, so no callback runs and the UI is left as it was.
                  observableEmitter.onError(new Throwable("服务器返回空"));
              }
          }
      }).subscribeOn(Schedulers.io()).map(new Function<String, JSONObject>() {
          @Override
          public JSONObject apply(String s) throws Exception {
              DebugUtil.debug(TAG, s);
            return new JSONObject(s);
          }
      }).map(new Function<JSONObject, Pair<Integer, String>>() {

          @Override
          public Pair<Integer, String> apply(JSONObject jsonObject) throws Exception {
              // getInt throws when resultCode is missing, which routes to onError.
              int resultCode = jsonObject.getInt("resultCode");
              // getString also throws when resultCodeDescription is missing, so even a resultCode
              // of 0 without a description ends in onError.
              String resultMessage = jsonObject.getString("resultCodeDescription");
              return new Pair(resultCode, resultMessage);
          }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Pair<Integer, String>>() {
          @Override
          public void onSubscribe(Disposable disposable) {

          }

          @Override
          public void onNext(Pair<Integer, String> result) {
              // For example, resultCode 0 hides the coupon and then shows the success dialog, 2
              // hides it and shows the activity-ended dialog, and 1 with an empty description
              // toasts the fixed fallback text.
              switch (result.first) {
                  // 领取成功
                  case 0:
                      callBack.hideCoupon();
                      callBack.showSuccessDialog();
                      break;
                  // 活动已停止
                  case 2:
                      callBack.hideCoupon();
                      callBack.showActivityEndDialog();
                      break;
                  // 其他错误
                  default:
                      String errorMsg = result.second;
                      if (StringUtil.isEmpty(errorMsg)) {
                          errorMsg = "服务器错误";
                      }
                      ToastUtils.showShortToast(errorMsg);
              }
          }

          @Override
          public void onError(Throwable throwable) {
              DebugUtil.exception(throwable);
          }

          @Override
          public void onComplete() {

          }
      });
    }

    /**
     * The server expects every field inside one JSON string sent as the single form field "data";
     * user ID and phone are encrypted with the default key, and smsCode and rewardtimes are sent
     * empty.
     */
    private List<NameValuePair> buildGetParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", AESServerImp.getInstant().encryptStrByDefaultKey(PreferencesUtils.getCurrentUserId()));
        jsonObject.put("phone", AESServerImp.getInstant().encryptStrByDefaultKey(PreferencesUtils.getCurrentUserPhoneNo()));
        jsonObject.put("partner", ChannelUtil.getPartnerCode());
        jsonObject.put("entry", "special");
        jsonObject.put("smsCode", "");
        jsonObject.put("giftCD", COUPON_ID);
        jsonObject.put("rewardtimes", "");

        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(new BasicNameValuePair("data", jsonObject.toString()));
        return nameValuePairList;
    }

    /**
     * Shows the coupon only after both filters pass; when either filter drops the item the chain
     * completes with no callback, and network, empty-body or parse failures are only logged.
     */
    public void checkCoupon(final CouponCallBack callBack) {
       Observable.create(new ObservableOnSubscribe<String>() {
           @Override
           public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
            String result = NetworkRequests.getInstance().postRequest(ConfigSetting.CHECK_COUPON_URL, buildParams(), new Header[0]);
               if(StringUtil.isNotEmpty(result)) {
                observableEmitter.onNext(result);
                observableEmitter.onComplete();
               } else {
                   observableEmitter.onError(new Throwable("服务器返回空"));
               }
           }
       }).subscribeOn(Schedulers.io()).map(new Function<String, JSONObject>() {
           @Override
           public JSONObject apply(String s) throws Exception {
               DebugUtil.debug(TAG, s);
               return new JSONObject(s);
           }
       }).filter(new Predicate<JSONObject>() {
           @Override
           public boolean test(JSONObject jsonObject) throws Exception {
              // getInt throws when resultCode is missing, which goes to onError rather than being
              // filtered out; any non-zero code ends the chain silently.
              return jsonObject.getInt("resultCode") == 0;
           }
       }).map(new Function<JSONObject, String>() {

           @Override
           public String apply(JSONObject jsonObject) throws Exception {
               // optString yields an empty string when "data" is absent, so the next filter still
               // receives a non-null value.
               return jsonObject.optString("data");
           }
       }).filter(new Predicate<String>() {
           @Override
           public boolean test(String s) throws Exception {
               // When data already mentions COUPON_ID the item is dropped and showCoupon is not
               // called.
               return !StringUtil.contains(s, COUPON_ID);
           }
       }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
           @Override
           public void onSubscribe(Disposable disposable) {

           }

           @Override
           public void onNext(String s) {
              callBack.showCoupon();
           }

           @Override
           public void onError(Throwable throwable) {
               DebugUtil.exception(throwable);
           }

           @Override
           public void onComplete() {

           }
       });
    }



    /**
     * Unlike buildGetParams, these are sent as plain form fields rather than wrapped in a JSON
     * "data" string.
     */
    private List<NameValuePair> buildParams() {
        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(new BasicNameValuePair("entry", "inapp"));
        nameValuePairList.add(new BasicNameValuePair("phone", AESServerImp.getInstant().encryptStrByDefaultKey(PreferencesUtils.getCurrentUserPhoneNo())));
        return nameValuePairList;
    }

    /**
     * Every method is called on the main thread, from the observeOn(mainThread) chains above.
     */
    public interface CouponCallBack {
        void showCoupon();

        void hideCoupon();

        void showSuccessDialog();

        void showActivityEndDialog();
    }

}
