/*
 * Sells a game activation and five coin packs through an SMS billing SDK. buy(id) picks a name and
 * code pair on a background thread, and smsHandle builds the prompt and success texts and passes
 * them to SMS.checkFee. Its success callback stores the bought index in the shared static value
 * and logs an analytics event. context must be set before any call, and callers read the result
 * with getSmsOKValue and reset it with clearSmsOKValue.
 */
package com.selrolor.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.game189.sms.SMS;
import cn.game189.sms.SMSListener;

import com.raldavan.raldavan;
import com.umeng.analytics.MobclickAgent;

public class SmsUtil {

	/**
	 * Shared by openURL, the checkFee cast and the analytics calls; openURL throws
	 * NullPointerException while it is still null.
	 */
	public static Context context = null;
	/* 激活游戏 */
	public static final String gameactive = "active_game";
	/* 金币1 2000金币 */
	public static final String goldone = "dian_one";
	/* 金币2 5000金币 */
	public static final String goldtwo = "dian_two";
	/* 金币3 8000金币 */
	public static final String goldthree = "dian_three";
	/* 金币4 15000金币 */
	public static final String goldfour = "dian_four";
	/* 金币5 20000金币 */
	public static final String goldfive = "dian_five";
	/**
	 * 计费点ID<br>
	 * 0(游戏激活，4元，无信息费）<br>
	 * 1(购买金币2000,1元，无信息费)<br>
	 * 2(购买金币5000,2元,无信息费)<br>
	 * 3(购买金币8000,3元,无信息费)<br>
	 * 4(购买金币15000,4元,无信息费)<br>
	 * 5(购买金币20000,5元,无信息费)<br>
	 */
	public static final String FEEN_NAME_JIHUO = "游戏激活";
	public static final String FEEN_NAME_LAJIAO_2000 = "购买金币2000";
	public static final String FEEN_NAME_LAJIAO_5000 = "购买金币5000";
	public static final String FEEN_NAME_LAJIAO_8000 = "购买金币8000";
	public static final String FEEN_NAME_LAJIAO_15000 = "购买金币15000";
	public static final String FEEN_NAME_LAJIAO_20000 = "购买金币20000";

	/**
	 * Each code is passed unchanged as feeCode, in the same order as the buy ids 0 to 5.
	 */
	public static final String FEEN_CODE_JIHUO = "0411C1110011022165370511022165302301MC099632000000000000000000000000";
	public static final String FEEN_CODE_LAJIAO_2000 = "0111C1110011022165370511022165302401MC099632000000000000000000000000";
	public static final String FEEN_CODE_LAJIAO_5000 = "0211C1110011022165370511022165302501MC099632000000000000000000000000";
	public static final String FEEN_CODE_LAJIAO_8000 = "0311C1110011022165370511022165302601MC099632000000000000000000000000";
	public static final String FEEN_CODE_LAJIAO_15000 = "0411C1110011022165370511022165302701MC099632000000000000000000000000";
	public static final String FEEN_CODE_LAJIAO_20000 = "0511C1110011022165370511022165302801MC099632000000000000000000000000";
	/**
	 * -1 means no recorded purchase; 0 is activation and 1 to 5 are the coin packs, matching the
	 * buy ids.
	 */
	public static int value = -1;// 本来的值为-1

	/*** 打开一个链接 ***/
	public static void openURL() {
		Uri portalUri = Uri.parse("http://wapgame.189.cn/hd/yx?CAF=20110041");
		context.startActivity(new Intent(Intent.ACTION_VIEW, portalUri));

	}

	/*** 支付函数 ***/
	public static void buy(final int id) {
		// The switch runs on a new thread so the caller does not block; an id outside 0 to 5
		// matches no case, and the thread ends without a charge.
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (id) {
				case 0:
					smsHandle(FEEN_NAME_JIHUO, FEEN_CODE_JIHUO);
					break;
				case 1:
					smsHandle(FEEN_NAME_LAJIAO_2000, FEEN_CODE_LAJIAO_2000);
					break;
				case 2:
					smsHandle(FEEN_NAME_LAJIAO_5000, FEEN_CODE_LAJIAO_5000);
					break;
				case 3:
					smsHandle(FEEN_NAME_LAJIAO_8000, FEEN_CODE_LAJIAO_8000);
					break;
				case 4:
					smsHandle(FEEN_NAME_LAJIAO_15000, FEEN_CODE_LAJIAO_15000);
					break;
				case 5:
					smsHandle(FEEN_NAME_LAJIAO_20000, FEEN_CODE_LAJIAO_20000);
					break;
				}
			}
		}).start();
	}

	/**
	 * feeName must be one of the FEEN_NAME constants; any other name leaves tips and okInfo null.
	 */
	public static void smsHandle(String feeName, String feeCode) {

		String tips = null;
		String okInfo = null;
		// Picks the texts handed to checkFee as tips and okInfo.
		if (feeName.equals(FEEN_NAME_JIHUO)) {
			tips = "激活游戏,点击确定将会发送一条4元短信,不含信息费.";
			okInfo = "发送成功!已成功激活!";
		} else if (feeName.equals(FEEN_NAME_LAJIAO_2000)) {
			tips = "购买金币2000,点击确定将会发送一条1元短信,不含信息费.";
			okInfo = "发送成功!已成功购买2000金币!";
		} else if (feeName.equals(FEEN_NAME_LAJIAO_5000)) {
			tips = "购买金币5000,点击确定将会发送一条2元短信,不含信息费.";
			okInfo = "发送成功!已成功购买5000金币!";
		} else if (feeName.equals(FEEN_NAME_LAJIAO_8000)) {
			tips = "购买金币8000,点击确定将会发送一条3元短信,不含信息费.";
			okInfo = "发送成功!已成功购买8000金币!";
		} else if (feeName.equals(FEEN_NAME_LAJIAO_15000)) {
			tips = "购买金币15000,点击确定将会发送一条4元短信,不含信息费.";
			okInfo = "发送成功!已成功购买15000金币!";
		} else if (feeName.equals(FEEN_NAME_LAJIAO_20000)) {
			tips = "购买金币20000,点击确定将会发送一条5元短信,不含信息费.";
			okInfo = "发送成功!已成功购买20000金币!";
		}
		// 非激活计费点附加时间戳，使每次购买的名称各不相同
		if (!feeName.equals(FEEN_NAME_JIHUO)) {
			// "购买金币2000" becomes "购买金币2000" followed by the current millisecond count, so the
			// success callback must match coin packs with startsWith rather than equals.
			feeName = feeName + System.currentTimeMillis();
		}

		// context must be a raldavan instance, otherwise this cast throws ClassCastException.
		SMS.checkFee(feeName, (raldavan) context, new SMSListener() {
			// Failure and cancel do nothing, so value keeps whatever it held before.
			@Override
			public void smsFail(String payCode, int state) {
			}

			@Override
			public void smsCancel(String payCode, int state) {

			}

			@Override
			public void smsOK(String feeName) {
				/*** 发送成功，记录购买结果 ***/
				if (feeName.equals(FEEN_NAME_JIHUO)) {
					value = 0;
					MobclickAgent.onEvent(context, gameactive);
				} else if (feeName.startsWith(FEEN_NAME_LAJIAO_20000)) {
					value = 5;
					MobclickAgent.onEvent(context, goldfive);
				} else if (feeName.startsWith(FEEN_NAME_LAJIAO_2000)) {
					value = 1;
					MobclickAgent.onEvent(context, goldone);
				} else if (feeName.startsWith(FEEN_NAME_LAJIAO_5000)) {
					value = 2;
					MobclickAgent.onEvent(context, goldtwo);
				} else if (feeName.startsWith(FEEN_NAME_LAJIAO_8000)) {
					value = 3;
					MobclickAgent.onEvent(context, goldthree);
				} else if (feeName.startsWith(FEEN_NAME_LAJIAO_15000)) {
					value = 4;
					MobclickAgent.onEvent(context, goldfour);
				}
			}
		}, feeCode, tips, okInfo);
	}

	/**
	 * Returns the last recorded index, which stays set until clearSmsOKValue, so repeated reads
	 * report the same purchase.
	 */
	public static int getSmsOKValue() {
		return value;
	}

	public static void clearSmsOKValue() {
		// Restores the no-purchase marker that getSmsOKValue reports.
		value = -1;
	}
}
