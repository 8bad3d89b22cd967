/*
 * Fetches the profile for MyConfig.appUserID from the GetMemberInfo endpoint and shows its name,
 * sex, phone, party date, introduction and photo. The request starts in onCreate, and the callback
 * writes into the view fields that onCreateView assigns from the inflated layout.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.MemberInfoBean;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PartyMemberInfoFm extends Fragment {

    /**
     * View references filled by onCreateView and written by the response callback.
     */
    private TextView name;
    private TextView sex;
    private TextView phoneNum;
    private TextView partyTime;
    private TextView introduction;
    private ImageView icon;
    private TextView status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is sent before the view exists; only the callback touches the views.
        GetDataToViews();
    }

    private void GetDataToViews() {
        String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/GetMemberInfo")
                .concat("?appUserID=")
                .concat(MyConfig.appUserID);
        LogUtils.logi("path = "+path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            // Network errors are ignored, so the screen keeps its layout defaults.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("s ="+response);
                // A reply arriving after the fragment has detached is dropped, since the toast and
                // image loading need a context.
                if (getContext() == null) {
                    return;
                }
                // A parse failure or a null result is replaced with a fresh bean, so the calls
                // below never dereference null.
                MemberInfoBean memberInfoBean = null;
                try {
                    memberInfoBean = JSON.parseObject(response, MemberInfoBean.class);
                } catch (JSONException e) {
                    LogUtils.logi("parse failed: " + e.getMessage());
                }
                if(memberInfoBean == null){
                    memberInfoBean = new MemberInfoBean();
                }
                if(memberInfoBean.isSuccess()){
                    // Fields are only filled when the reply carries an ID.
                    if(memberInfoBean.getID() != null) {
                        name.setText(memberInfoBean.getUserName());
                        String imageUrl = memberInfoBean.getImageUrl();
                        // Sex 0 is shown as male with the male placeholder, and any other value as
                        // female. The photo is loaded only for a non-empty URL, with that image as
                        // both placeholder and error fallback.
                        if (memberInfoBean.getSex() == 0) {
                            sex.setText("男");
                            if (!TextUtils.isEmpty(imageUrl)) {
                                Picasso.with(getContext()).load(imageUrl).placeholder(R.mipmap.member_male).error(R.mipmap.member_male).into(icon);
                            }
                        } else {
                            sex.setText("女");
                            if (!TextUtils.isEmpty(imageUrl)) {
                                Picasso.with(getContext()).load(imageUrl).placeholder(R.mipmap.member_female).error(R.mipmap.member_female).into(icon);
                            }
                        }
                        phoneNum.setText(memberInfoBean.getTelPhone());
                        partyTime.setText(memberInfoBean.getPartyTime());
                        status.setText("中国共产党党员");

                        String memberIntroduction = memberInfoBean.getIntroduction();
                        // A null introduction leaves the layout's text unchanged.
                        if (memberIntroduction != null) {
                            introduction.setText(memberIntroduction);
                        }
                    }
                }else {
                    // On failure the server's message is shown as a toast.
                    Toast.makeText(getContext(),memberInfoBean.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the layout parameters set on the root in XML are not
        // applied.
        View RootView = inflater.inflate(R.layout.fragment_member_info,null);

        name = (TextView) RootView.findViewById(R.id.tv_member_info_name);
        sex = (TextView) RootView.findViewById(R.id.tv_member_info_sex);
        phoneNum = (TextView) RootView.findViewById(R.id.tv_member_info_phone_num);
        partyTime = (TextView) RootView.findViewById(R.id.tv_member_info_date);
        introduction = (TextView) RootView.findViewById(R.id.tv_member_Introduction);
        icon = (ImageView) RootView.findViewById(R.id.iv_member_img);
        status = (TextView) RootView.findViewById(R.id.tv_member_info_politics_status);

        return RootView;
    }
}
