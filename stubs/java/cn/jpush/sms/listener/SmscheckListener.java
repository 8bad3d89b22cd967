// Stand-in for the SMS sign-in SDK's SmscheckListener, written for this project: told whether a code matched.
package cn.jpush.sms.listener;

public interface SmscheckListener {
    void checkCodeSuccess(String code);

    void checkCodeFail(int errCode, String errMsg);
}
