// Stand-in for the SMS sign-in SDK's SMSSDK, written for this project. A plain stand-in: no SMS is sent; a random
// 6-digit code is kept per phone and written to the log (tag "SMSSDK"), and checks compare against it.
package cn.jpush.sms;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

public class SMSSDK {

    private static final String TAG = "SMSSDK";
    private static SMSSDK sInstance;

    private final Map<String, String> mCodes = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private SMSSDK() {
    }

    public static synchronized SMSSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SMSSDK();
        }
        return sInstance;
    }

    /** Time in milliseconds before another code may be requested. */
    public long getIntervalTime() {
        return 60000L;
    }

    /** Makes a new code for the phone, "sends" it to the log and reports success on the main thread. */
    public void getSmsCodeAsyn(final String phone, String templateId, final SmscodeListener listener) {
        String code = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
        synchronized (mCodes) {
            mCodes.put(phone, code);
        }
        Log.i(TAG, "SMS code for " + phone + ": " + code);
        final String uuid = UUID.randomUUID().toString();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getCodeSuccess(uuid);
            }
        });
    }

    /** Compares the code with the one kept for the phone; a matched code is used up. */
    public void checkSmsCodeAsyn(String phone, final String code, final SmscheckListener listener) {
        final String kept;
        synchronized (mCodes) {
            kept = mCodes.get(phone);
            if (kept != null && kept.equals(code)) {
                mCodes.remove(phone);
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (kept == null) {
                    listener.checkCodeFail(1, "no code was requested for this phone");
                } else if (kept.equals(code)) {
                    listener.checkCodeSuccess(code);
                } else {
                    listener.checkCodeFail(2, "wrong code");
                }
            }
        });
    }
}
