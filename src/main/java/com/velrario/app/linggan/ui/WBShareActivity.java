package com.velrario.app.linggan.ui;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * Has no members, and all behaviour comes from WBShareCallBackActivity.
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
