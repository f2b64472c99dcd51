/*
 * Wraps the LeanCloud SDK account calls: SMS codes, sign-up, login, password reset and profile
 * saving. Each call turns the SDK's AVException result into one (success, code) pair, where code
 * is 0 on success and the exception's code otherwise. The four-argument registerAccount chains
 * verifySmsCode into the plain sign-up. signUpOrLoginByMobile chains a mobile login-or-signup, a
 * save and then a password login. The rest of the file ties the device's installation record to a
 * user and a "Public" push channel, and checks phone, email and password formats with regular
 * expressions.
 */
package com.bridarex.kika.utils;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetDataCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SignUpCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.kika.ui.activity.SplashActivity;
import com.bridarex.pda.outTool.FileHelper;

import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

public class AccountUtil {
	/**
	 * Nickname given to each account that registerAccount creates, and to a first-time mobile
	 * sign-up.
	 */
	private final static String defaultNickname = "小K超人";
	
	/**
	 * Asks the service to text a code to the number; a failure is logged and its SDK error code is
	 * passed through.
	 */
	public static void requestSmsCode(String phoneNumber, final GetSMSCodeCallback callback) {
		// 传入用户手机号和短信名称
		AVOSCloud.requestSMSCodeInBackground(phoneNumber, "KIKA", "注册验证码", 10, new RequestMobileCodeCallback() {
            public void done(AVException e) {
                if (e != null) {
                	// 发送失败
                	LogUtil.log("获取验证码", e.getMessage());
                	callback.onResult(false, e.getCode());
                } else {
                	// 发送成功
                	callback.onResult(true, 0);
                }
            }
        });
	}
	
	/**
	 * The SDK takes the code first and the number second, the reverse of this method's parameter
	 * order.
	 */
	public static void verifySmsCode(String phoneNumber, String code, final VerifySMSCodeCallback callback) {
		// 调用 LeanCloud SDK 进行验证
		AVOSCloud.verifyCodeInBackground(code, phoneNumber, new AVMobilePhoneVerifyCallback() {
		    @Override
		    public void done(AVException e) {
		        if (e != null) {
		            // 验证失败
		        	LogUtil.log("验证码验证", e.getMessage());
		            callback.onResult(false, e.getCode());
		        } else {
		            // 验证通过
		        	callback.onResult(true, 0);
		        }
		    }
		});
	}
	
	/**
	 * Builds the user locally and sends it in one sign-up request, so every field below is stored
	 * with the new account.
	 */
	public static void registerAccount(String username, String password, final RegisterAccountCallback callback) {
		KIKAUser user = new KIKAUser();// 新建 KIKAUser 对象实例
		// signUpOrLoginByMobile treats a null uid as a newly created account, so each account made
		// here gets a random UUID up front.
		user.setUid(UUID.randomUUID().toString());
		user.setUsername(username);// 设置用户名，此处直接用手机号填入
		user.setPassword(password);// 设置登录密码
		user.setMobilePhoneNumber(username);// 设置手机号码，此处直接用手机号填入
		user.setNickname(defaultNickname);// 设置默认昵称
		user.setSex(KIKAUser.SEX_MALE);
		// The birthday is stored as epoch milliseconds taken at the moment of sign-up.
		user.setBirthday(new Date().getTime());
		user.signUpInBackground(new SignUpCallback() {// 发起注册请求
		    @Override
		    public void done(AVException e) {
				if (e != null) {
					callback.onResult(false, e.getCode());
		            return;
		        }
		        // 注册成功
		        callback.onResult(true, 0);
		    }
		});
	}
	
	/**
	 * Checks the SMS code first (603 when wrong), then signs the number up as above (214 when it
	 * is already registered).
	 */
	public static void registerAccount(final String username, final String password, String smsCode, final RegisterAccountCallback callback) {
		// The code is checked before any user object is built, so a wrong code never reaches
		// sign-up.
		verifySmsCode(username, smsCode, new VerifySMSCodeCallback() {
			@Override
			public void onResult(boolean success, int code) {
				if (success) {
					registerAccount(username, password, callback);
				} else {
					callback.onResult(false, code);
				}
			}
		});
	}
	
	// 短信验证码登录/注册用户
	public static void signUpOrLoginByMobile(final String phoneNumber, final String password, String smsCode, final RegisterAccountCallback callback) {
		// This succeeds for both new and existing numbers. Only a new user, one with no uid yet,
		// gets the fields set below; a returning user's profile and password stay as they are.
		AVUser.signUpOrLoginByMobilePhoneInBackground(phoneNumber, smsCode, KIKAUser.class, new LogInCallback<KIKAUser>() {
		    // The user is read only when e is null.
		    public void done(KIKAUser user, AVException e) {
				if (e != null) {
					callback.onResult(false, e.getCode());
		            return;
		        }
	        	// 成功登录或注册
	        	if (user.getUid() == null) {
		        	user.setUid(UUID.randomUUID().toString());
		        	user.setUsername(phoneNumber);// 设置用户名，此处直接用手机号填入
		        	// Giving the account a password lets logIn work later with the phone number
		        	// and this password.
		        	user.setPassword(password);// 设置登录密码
		        	user.setMobilePhoneNumber(phoneNumber);// 设置手机号码，此处直接用手机号填入
		        	user.setNickname(defaultNickname);// 设置默认昵称
		        	user.setSex(KIKAUser.SEX_MALE);
		        	user.setBirthday(new Date().getTime());
	        	}
	        	// The save runs for new and returning users alike; if it fails, the callback gets
	        	// the save's error code even though the mobile login itself succeeded.
	        	user.saveInBackground(new SaveCallback() {
					@Override
					public void done(AVException e) {
						if (e != null) {
							callback.onResult(false, e.getCode());
							return;
			        	} 
						// This login starts once the save above is done. The null callback drops its result.
						logIn(phoneNumber, password, null);
						// 注册成功
						callback.onResult(true, 0);
					}
				});
		    }
		});
	}
	
	/**
	 * On success the SDK keeps this user as its current user, which isLoggedIn and logOut act on.
	 */
	public static void logIn(String username, String password, final AccountLoginCallback callback) {
		AVUser.logInInBackground(username, password, new LogInCallback<AVUser>() {
			  public void done(AVUser user, AVException e) {
			    // 调用方可不关心登录结果
			    if (callback == null) {
			        return;
			    }
			    if (e != null) {    
			    	callback.onResult(false, e.getCode());
			        return;
			    }
			    
				// 登录成功
				callback.onResult(true, 0);
			  }
		});
	}
	
	/**
	 * Sends the given user's pending field changes to the server. The callback must not be null,
	 * because both branches call it.
	 */
	public static void saveUserData(KIKAUser user, final SaveAccountDataCallback callback) {
		user.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException exception) {
				if (exception != null) {
					LogUtil.log("保存用户数据", exception.getMessage());
					callback.onResult(false, exception.getCode());
				} else {
					callback.onResult(true, 0);
				}
			}
		});
	}
	
	/**
	 * First step of a reset. resetPasswordBySmsCode takes no phone number, so only the texted code
	 * links the two calls.
	 */
	public static void requestPasswordResetSmsCode(String phoneNumber, final ResetPasswordGetSmsCodeCallback callback) {
		AVUser.requestPasswordResetBySmsCodeInBackground(phoneNumber, new RequestMobileCodeCallback() {

	        @Override
	        public void done(AVException e) {
	            if (e != null) {
	                // 发送失败
	                LogUtil.log("重置密码获取验证码", e.getMessage());
	                callback.onResult(false, e.getCode());
	            } else {
	                // 发送成功
	                callback.onResult(true, 0);
	            }
	        }
        });
	}
	
	public static void resetPasswordBySmsCode(String smsCode, String newPassword, final ResetPasswordBySmsCodeCallback callback) {
		AVUser.resetPasswordBySmsCodeInBackground(smsCode,newPassword, new UpdatePasswordCallback() {
			 @Override
			 public void done(AVException e) {

			        if (e != null) {
			            // 重置失败
			            LogUtil.log("重置密码", e.getMessage());
			            callback.onResult(false, e.getCode());
			        } else {
			            // 重置成功
			            callback.onResult(true, 0);
			        }
			    }
		});
	}
	
	/**
	 * 退出登陆
	 */
	public static void logOut(){
		// Clears the SDK's current user, so isLoggedIn returns false afterwards.
		AVUser.logOut();
	}
	
	/**
	 * 判断是否登陆状态
	 */
	public static boolean isLoggedIn() {
		return AVUser.getCurrentUser(KIKAUser.class) != null;
	}
	
	/**
	 * Fetches the file's bytes in the background and writes them to fileName only when at least
	 * one byte arrives. Errors are only logged and there is no callback, so a caller cannot tell
	 * when the file is written.
	 */
	public static void downloadFile(AVFile file, final String fileName){
		file.getDataInBackground(new GetDataCallback() {
		    public void done(byte[] data, AVException e) {
		        if (e == null) {
		        	if (data.length > 0) {
						FileHelper.writeBytesToFile(fileName, data);
					}
		        } else {
		        	LogUtil.log("下载文件", e.getMessage());
		        }
		    }
		});
	}
	
	/**
	 * All seven callback interfaces below share this shape: a success flag, plus 0 or the SDK
	 * error code.
	 */
	public static interface GetSMSCodeCallback {
		public void onResult(boolean success, int code);
	}
	
	public static interface VerifySMSCodeCallback {
		public void onResult(boolean success, int code);
	}
	
	public static interface RegisterAccountCallback {
		public void onResult(boolean success, int code);
	}
	
	public static interface AccountLoginCallback {
		public void onResult(boolean success, int code);
	}
	
	public static interface SaveAccountDataCallback {
		public void onResult(boolean success, int code);
	}
	
	public static interface ResetPasswordGetSmsCodeCallback {
		public void onResult(boolean success, int code);
	}
	
	public static interface ResetPasswordBySmsCodeCallback {
		public void onResult(boolean success, int code);
	}
	
	public static String getPortraitPath(Context context, String uid) {
		// For example, uid "abc" gives the user image directory followed by "/abc_portrait".
		return FileManager.getUserImagePath(context) + "/" + uid + FileManager.USER_PORTRAIT_NAME;
	}
	
	//手机推送信息注册
	public static void updateInstallationUserId(String uid) {
		AVInstallation currentInstallation = AVInstallation.getCurrentInstallation();
		// The installation record stores the uid under "userId". The save runs without a callback,
		// so a failure goes unreported.
		currentInstallation.put("userId", uid);
		currentInstallation.saveInBackground();
	}
	
	public static void subscribePushChannel(Context context) {
		// Opening a push from the "Public" channel starts SplashActivity. The installation is
		// saved afterwards so the new channel list reaches the server.
		PushService.subscribe(context, "Public", SplashActivity.class);
		AVInstallation.getCurrentInstallation().saveInBackground();
	}
	
	public static void unsubscribePushChannel(Context context) {
		PushService.unsubscribe(context, "Public");
		AVInstallation.getCurrentInstallation().saveInBackground();
	}
	
	/**验证手机格式*/
	public static boolean isValidPhoneNumber(String str) {
		// Accepts exactly 11 digits starting with 13, with 15 followed by any digit but 4, with 18
		// followed by 0, 2, 5, 6, 7, 8 or 9, or with 147. For example, "15412345678" fails.
		String regex = "^((13\\d{9}$)|(15[012356789]\\d{8}$)|(18[0256789]\\d{8}$)|(147\\d{8})$)";
		return Pattern.compile(regex).matcher(str).matches();
	}
	
	/**验证邮箱格式*/
	public static boolean isValidEmail(String str) {
		// matches() accepts the input only if all of it is an address.
		return Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(str).matches();
	}
	
	public static boolean isValidPassword(String str) {
		String regex = "^[0-9a-zA-Z_]{6,16}$";// 6-16位数字,字母,下划线
		// For example, "abc_12" passes, "abc-12" fails on the hyphen, and "abc12" fails with only
		// five characters.
		return Pattern.compile(regex).matcher(str).find();
	}
	
}
