/*
 * Empty subclass whose behaviour comes entirely from BaseWXEntryActivity.
 */
package com.brasaria.fnmzl.bilibili.wxapi;

import com.gsc.cashier_h5.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {

}
