/*
 * Activity that adds nothing of its own; all behaviour comes from the Umeng WXCallbackActivity it
 * extends.
 */
package com.bridarex.kika.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
}
