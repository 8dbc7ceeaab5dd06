/*
 * Account calls send phone, uid, captcha, password and token values as named fields through
 * BaseService.post. uploadLicense is the one exception: it calls upload, which takes a File along
 * with the uid pair.
 */
package cn.quavevan.app.service;

import android.content.Context;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.LoadImage;
import cn.quavevan.app.entity.UserInfo;
import cn.quavevan.app.http.HttpCallback;

import java.io.File;

/**
 * Account requests: captcha, login, password reset, user info and the licence upload.
 */
public class PassportService extends BaseService {

	public PassportService(Context context) {
		super(context);
	}

	public void getCaptcha(String phone, HttpCallback<GenEntity<String>> callback) {
		post(ServiceUrl.URL_POST_GETCAPTCHA, callback, "phone", phone);
	}

	public void getChangePassword(String phone, String captcha, String password,
			HttpCallback<GenEntity<String>> callback) {
		post(ServiceUrl.URL_POST_USER_FINDPASSWORD, callback, "phone", phone, "captcha", captcha,
				"password", password);
	}

	public void userLoginByPassword(String phone, String password, String token,
			HttpCallback<GenEntity<UserInfo>> callback) {
		// Differs from userLoginByCaptcha only in the endpoint and in sending "password" instead
		// of "captcha"; both expect a UserInfo back.
		post(ServiceUrl.URL_POST_USER_LOGIN_PASSWORD, callback, "phone", phone, "password",
				password, "token", token);
	}

	public void userLoginByCaptcha(String phone, String captcha, String token,
			HttpCallback<GenEntity<UserInfo>> callback) {
		post(ServiceUrl.URL_POST_USER_LOGIN_CAPTCHA, callback, "phone", phone, "captcha", captcha,
				"token", token);
	}

	public void uploadLicense(String uid, File file, HttpCallback<GenEntity<LoadImage>> callback) {
		// Uses upload, not post, so the File is handed over alongside the uid field; the reply is
		// a LoadImage.
		upload(ServiceUrl.URL_POST_SHANGJIA_UPLOADLICENSE, file, callback, "uid", uid);
	}

	public void getUserInfo(String uid, HttpCallback<GenEntity<UserInfo>> callback) {
		post(ServiceUrl.URL_POST_USER_INFOMATION, callback, "uid", uid);
	}
}
