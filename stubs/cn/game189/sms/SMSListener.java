// Stand-in for the carrier's SMS billing SDK, which no registry serves: the members SmsUtil calls.
package cn.game189.sms;

public interface SMSListener {

	void smsOK(String feeName);

	void smsFail(String feeName, int state);

	void smsCancel(String feeName, int state);
}
