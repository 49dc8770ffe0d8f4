/*
 * Runs QQ sign-in for the account layer. authorize checks availability, the installed app and the
 * session, then starts a login whose outcome arrives in loginListener. The host must route
 * activity results with request code 11101 to onActivityResult, which passes them to QqApi
 * together with uiListener. The caller's SuccessListener is held in listener between these steps
 * and set to null after each success or failure, so a late callback notifies no one. onCreate must
 * run first so that appId is set for the client.
 */
package com.zenritec.library.accountsdk.qq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.guard.LoginGuard;

import app.account.callback.ActivityResultReceiver;
import app.account.callback.AuthorizeHandler;
import app.account.callback.SuccessListener;
import app.credentials.AppCredentials;

import com.google.gson.Gson;
import com.zenritec.sdk.lib.account.model.AccountErrorMessages;
import com.zenritec.sdk.lib.account.model.third.QqTokenBean;
import com.zenritec.sdk.lib.auto_service_annotation.Component;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.statistics.model.IHNetworkEvent;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.DeviceUtils2;
import com.zenritec.sdk.lib.utils.LogUtils;

import statistics.StatisticsManager;

import com.zenritec.sdk.lib.utils.AppInfoHolder;

import qqsdk.QqApi;
import qqsdk.QqListener;
import qqsdk.UiError;

@Component(keys = {"4"}, value = AuthorizeHandler.class)
public class QQHelper implements AuthorizeHandler, ActivityResultReceiver {
	// Callback of the login in progress. It is set only when a login starts and is nulled once the
	// result has been reported.
	public SuccessListener listener;

	// Listener handed to QqApi at login time and reused by onActivityResult. It stays null until
	// the first login starts.
	public QqListener uiListener;
	public String appId;
	@Override
	public void authorize(@NonNull FragmentActivity activity, SuccessListener callback) {
		// When the guard rejects the request it is given the callback, and authorize stops here.
		if (LoginGuard.rejectWhenUnavailable(callback)) {
			return;
		}
		QqApi qqApi = LoginGuard.createClient(activity, appId);
		// There are three outcomes. Without hasQQ the caller fails with 200001. A client whose
		// session is not valid starts a login. A null client or an already valid session fails
		// with 200101.
		if (!DeviceUtils2.INSTANCE.hasQQ()) {
			if (callback != null) {
				FailMessage failMessage = new FailMessage();
				failMessage.setCode(200001);
				failMessage.setMessage(AccountErrorMessages.getErrorMessage(200001));
				callback.onFail(failMessage);
			}
		} else if (qqApi != null && !qqApi.isSessionValid()) {
			// Stored before login so that the asynchronous result reaches this caller. A second
			// authorize before the first finishes replaces the earlier callback, and that earlier
			// callback is never notified.
			listener = callback;
			uiListener = loginListener;
			qqApi.login(activity, "get_user_info,get_simple_userinfo,get_info", uiListener);
		} else {
			if (callback != null) {
				FailMessage failMessage = new FailMessage();
				failMessage.setCode(200101);
				failMessage.setMessage("isSessionValid false");
				callback.onFail(failMessage);
			}
		}
	}

	public QqListener loginListener = new QqListener() {
		@Override
		@SuppressLint("CheckResult")
		public void onComplete(Object obj) {
			LogUtils.e("qq login onComplete");
			// A null or empty result is reported as a network event and fails with 200007. The
			// method returns before any parsing.
			if (obj == null || TextUtils.isEmpty(obj.toString())) {
				sendNetworkEvent("", 200007, "login to qq error: complete result is null");
				if (listener != null) {
					FailMessage failMessage = new FailMessage();
					failMessage.setCode(200007);
					failMessage.setMessage("login to qq error: complete result is null");
					listener.onFail(failMessage);
					listener = null;
				}
				return;
			}
			try {
				// the raw result holds access and pay tokens, so only its size is logged
				LogUtils.e("qq login onComplete source length:" + obj.toString().length());
				// Malformed JSON throws into the catch below. That path fails with 200007 and the
				// exception text but sends no network event.
				QqTokenBean qqTokenBean = new Gson().fromJson(obj.toString(), QqTokenBean.class);
				if (qqTokenBean != null) {
					onLoginSuccess(qqTokenBean);
				} else {
					// The event records code 0 here, while the caller still receives 200007.
					sendNetworkEvent("", 0, "login to qq error: json to object error");
					if (listener != null) {
						FailMessage failMessage = new FailMessage();
						failMessage.setCode(200007);
						failMessage.setMessage("login to qq error: json to object error");
						listener.onFail(failMessage);
						listener = null;
					}
				}

			} catch (Exception e) {
				if (listener != null) {
					FailMessage failMessage = new FailMessage();
					failMessage.setCode(200007);
					failMessage.setMessage("login to qq error:" + e.toString());
					listener.onFail(failMessage);
					listener = null;
				}
			}
		}

		@Override
		public void onError(UiError uiError) {
			LogUtils.e("qq login onError");
			// The event message is detail then message joined by a colon. The caller's message
			// carries both parts with labels.
			sendNetworkEvent("", uiError.errorCode, uiError.errorDetail + ":" + uiError.errorMessage);
			if (listener != null) {
				FailMessage failMessage = new FailMessage();
				failMessage.setCode(uiError.errorCode);
				failMessage.setMessage("login to qq error:" + uiError.errorMessage + " detail:" + uiError.errorDetail);
				listener.onFail(failMessage);
				listener = null;
			}
		}

		@Override
		public void onCancel() {
			LogUtils.e("qq login cancel");
			if (listener != null) {
				FailMessage failMessage = new FailMessage();
				failMessage.setCode(200100);
				failMessage.setMessage("user cancel");
				listener.onFail(failMessage);
				listener = null;
			}
		}

		@Override
		public void onWarning(int i) {

		}
	};

	public final void onLoginSuccess(QqTokenBean qqTokenBean) {
		// When no caller is waiting, no ResultMessage is built, but the token is still saved
		// below.
		if (listener != null) {
			ResultMessage resultMessage = new ResultMessage();
			resultMessage.setCode(0);
			int expire = 0;
			try {
				// An expires_in of "7776000" gives 7776000. A null or non-numeric value throws,
				// gets logged, and leaves expire at 0.
				expire = Integer.parseInt(qqTokenBean.getExpires_in());
			} catch (Exception e) {
				LogUtils.error(e.getMessage());
			}
			resultMessage.setExpire(expire);
			resultMessage.setOpenId(qqTokenBean.getOpenid());
			resultMessage.setToken(qqTokenBean.getAccess_token());
			resultMessage.setUnionId(qqTokenBean.getUnionid());
			resultMessage.setPayToken(qqTokenBean.getPay_token());
			listener.onSuccess(resultMessage);
		}
		// Cleared before saving, so that this login cannot notify the caller a second time.
		listener = null;
		//保存qq返回信息
		AppInfoHolder.saveQqToken(qqTokenBean);
	}

	public final void sendNetworkEvent(String url,int code,String message){
		IHNetworkEvent ihNetworkEvent=new IHNetworkEvent();
		// The code is sent as text, so 200007 becomes "200007". Every call in this class passes an
		// empty url.
		ihNetworkEvent.setRespCode(""+code);
		ihNetworkEvent.setRespMessage(message);
		ihNetworkEvent.setUrl(url);
		StatisticsManager.getSharedInstance().reportEvent(ihNetworkEvent);
	}

	@Override
	public synchronized void onActivityResult(@NonNull FragmentActivity activity, int requestCode, int resultCode, @Nullable Intent data) {
		// Only request code 11101 is forwarded, and other results are ignored. The method is
		// synchronized on this helper.
		if (requestCode == 11101) {
			try {
				QqApi.onActivityResultData(requestCode, resultCode, data, uiListener);
			} catch (Exception e) {
				// Any exception while forwarding ends the pending login with 200007.
				if (listener != null) {
					FailMessage failMessage = new FailMessage();
					failMessage.setCode(200007);
					failMessage.setMessage("activity result data: Tencent is null ");
					listener.onFail(failMessage);
					listener = null;
				}

			}
		}
	}

	@Override
	public void onDestroy() {
	}


	@Override
	public boolean onCreate(@NonNull Context app) {
		// Returns false when no app id is configured under "QQ". authorize relies on this value to
		// create its client.
		appId = AppCredentials.getAppId("QQ");
		return !TextUtils.isEmpty(appId);
	}
}
