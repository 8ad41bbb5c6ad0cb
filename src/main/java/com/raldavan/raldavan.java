/*
 * Launcher activity that, once created, hands itself to SmsUtil as its static context.
 */
package com.raldavan;

import android.app.Activity;
import android.os.Bundle;

import com.selrolor.tools.SmsUtil;

public class raldavan extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SmsUtil.context = this;
	}
}
