// Stand-in for the SMS sign-in SDK's SmscodeListener, written for this project: told whether a code was sent.
package cn.jpush.sms.listener;

public interface SmscodeListener {
    void getCodeSuccess(String uuid);

    void getCodeFail(int errCode, String errMsg);
}
