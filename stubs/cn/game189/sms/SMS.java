// Stand-in for the carrier's SMS billing SDK, which no registry serves: it sends no SMS and always answers unpaid.
package cn.game189.sms;

import android.app.Activity;

public class SMS {

	public static void checkFee(String feeName, Activity activity, SMSListener listener, String feeCode, String tips, String okInfo) {
		listener.smsFail(feeName, 0);
	}
}
