/*
 * Entry activity whose whole behaviour is inherited from the social SDK's Yixin callback activity.
 */
package com.dorteren.lyl.yxapi;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

public class YXEntryActivity extends YXCallbackActivity {
}
