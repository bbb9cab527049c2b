/*
 * Entry activity whose whole behaviour is inherited from the social SDK's Weixin callback
 * activity.
 */
package com.dorteren.lyl.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
