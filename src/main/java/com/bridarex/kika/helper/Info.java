/*
 * Holds shared constants: the push action and payload key names, the message type codes 1 to 5
 * that select how a push is handled, the numeric error codes returned by the cloud SDK for login,
 * phone and SMS flows, and the success code 0.
 */
package com.bridarex.kika.helper;

public class Info {

    public static final String KIKA_PUSH_ACTION = "com.bridarex.kika.push.action";
    public static final String AVOS_PUSH_DATA_KEY = "com.avos.avoscloud.Data";
    /**
     * Names the field in the push payload whose integer value is one of the MESSAGE_TYPE_ codes
     * below.
     */
    public static final String KIKA_PUSH_MESSAGE_TYPE_KEY = "type";

    public static final int MESSAGE_TYPE_KI_UPDATE = 1; //	ki	计量对象更新
    public static final int MESSAGE_TYPE_GROUPSPORT_UPDATE = 2; //	groupsport	集体运动纪录更新
    public static final int MESSAGE_TYPE_PRODUCT_UPDATE = 3; //	product	商品缓存更新
    public static final int MESSAGE_TYPE_SPORTRECORD_UPDATE = 4; //	sportrecord	运动纪录更新
    public static final int MESSAGE_TYPE_MILESTONE_UPDATE = 5; //	分享


    //: <code>210</code> AVUserParameterError 用户账户名/密码错误。
    public static final int USERNAME_PASSWORD_MISMATCH_ERROR_CODE = 210;

    // <code>211</code> AVUserNotFoundError 无此用户信息。
    public static final int USER_NOT_FOUND_ERROR_CODE = 211;

    // <code>127</code> AVErrorInvalidPhoneNumber 无效的手机号码。
    public static final int PHONENUMBER_INVALID_ERROR_CODE = 127;

    // <code>214</code> AVErrorPhoneNumberTaken 手机号码已经注册。
    public static final int PHONENUMBER_BEEN_TAKEN_ERROR_CODE = 214;

    // <code>603</code> AVErrorSMSVerifyCodeMiddleString 验证短信码错误。
    public static final int SMS_CODE_INVALID_ERROR_CODE = 603;

    // <code>601</code> AVErrorSMSSendVerifyCodeFrequent 操作太频繁或超出一天验证短信次数。
    public static final int SMS_CODE_FREQUENTLY_ERROR_CODE = 601;

    // <code>215</code> AVErrorPhoneNumberUnverified 手机号码未验证。
    public static final int PHONE_NUMBER_UNVERIFIED_ERROR_CODE = 215;

    /**
     * Zero marks a successful request and differs from every error code listed above.
     */
    public static final int REQUEST_SUCCESS_CODE = 0;

    /**
     * A public constructor exists even though every member is static, so instances can be made but
     * hold no state.
     */
    public Info() {

    }

}
