/*
 * Lets the logged-in user choose whether others may see their fans and their follow list. The
 * switches show the inverse of the flags in MyConfig.userLogin, so a checked switch means hidden.
 * Nothing is sent while the screen is open; onDestroy posts both settings, and the shared flags
 * change only after the server reports success.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;

public class AttentionPermissionActivity extends BaseAppCompatActivity {

    @BindView(R.id.sc_attentio_canSeeFans)
    SwitchCompat mCanSeeFans;
    @BindView(R.id.sc_attentio_canSeeAttention)
    SwitchCompat mCanSeeAttention;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attentio_permission);
        init();
    }

    private void init() {
        initToolbar("权限设置");
        // Checked means hidden: an IsCanSeeFans of true leaves this switch off.
        mCanSeeFans.setChecked(!MyConfig.userLogin.IsCanSeeFans);
        mCanSeeAttention.setChecked(!MyConfig.userLogin.IsCanSeeAttention);
    }

    private void setAttentionPermission() {
        JSONObject o = new JSONObject();
        o.put("mineID", MyConfig.userLogin.MineID);
        // The switch is inverted back on send, so a checked attention switch sends
        // peopleCanSeeAttention false.
        o.put("peopleCanSeeAttention",!mCanSeeAttention.isChecked());
        o.put("peopleCanSeeFans",!mCanSeeFans.isChecked());
        String path = RLIapi.HOST_PORT + "/Api/Group/SetAttentionPermission";
        HttpRequestUtils.okHttpUtilsRequest(path, o.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBean = com.alibaba.fastjson.JSONObject.parseObject(response, JsonCommonBean.class);
                if (jsonCommonBean.IsSuccess){
                    // The flags are read again from the switches and updated only on success; on
                    // failure MyConfig keeps its old values.
                    MyConfig.userLogin.IsCanSeeFans = !mCanSeeFans.isChecked();
                    MyConfig.userLogin.IsCanSeeAttention = !mCanSeeAttention.isChecked();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving here means every exit from the screen sends the current switch states, even when
        // nothing was changed.
        setAttentionPermission();
    }
}
