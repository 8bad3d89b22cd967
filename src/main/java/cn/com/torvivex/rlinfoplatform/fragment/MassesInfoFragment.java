/*
 * Shows the family record of one householder. onCreate reads the householder ID from the hosting
 * MassesInfoActivity and immediately starts a GET request for that family, while onCreateView
 * inflates the layout and binds the text views. When the response arrives, it fills those views
 * from a FamilyBean and appends a row for each family member, each preceded by a grey divider. The
 * request starts before the view exists, so the response handler depends on initViews having run
 * first; it returns early once the fragment has no context. A button in the layout opens
 * EditFeedbackActivity for the same householder.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.EditFeedbackActivity;
import cn.com.torvivex.rlinfoplatform.activity.MassesInfoActivity;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.FamilyBean;
import cn.com.torvivex.rlinfoplatform.beans.FamilyMemberBean;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 领用群众详情家庭信息
 */

public class MassesInfoFragment extends Fragment {

    /**
     * Host activity, cast in onCreate; the cast throws unless the fragment sits in a
     * MassesInfoActivity.
     */
    private MassesInfoActivity activity;
    /**
     * Householder whose family is shown: the query parameter of the family request and the extra
     * handed to the feedback screen.
     */
    private String householderID;
    private LinearLayout mFamilyMember;
    private TextView mMenberName,mHomeName,mName,mSex,mAge,mIDNun,
            mAddress,mTelephone,mHomeTelphonee,mEducation,mCommunity,
            mIsPoor,mAverageIncome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The householder ID must be read before getFamilyData, which builds its URL from it.
        activity = (MassesInfoActivity)getActivity();
        householderID = activity.getHouseholderID();
        LogUtils.logi("householderID =" + householderID);
        // Starts the request here rather than after the view exists, yet the response writes into
        // fields that only initViews assigns.
        getFamilyData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_masses_info, container,false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Binds every view the response handler writes to, so it has to run before that handler does.
     */
    private void initViews(View rootView) {
        mMenberName = rootView.findViewById(R.id.tv_mass_menberName);
        mHomeName = rootView.findViewById(R.id.tv_mass_home);
        mName = rootView.findViewById(R.id.tv_mass_name);
        mSex = rootView.findViewById(R.id.tv_mass_sex);
        mAge = rootView.findViewById(R.id.tv_mass_age);
        mIDNun = rootView.findViewById(R.id.tv_mass_IDnum);
        mTelephone = rootView.findViewById(R.id.tv_mass_telephone);
        mHomeTelphonee = rootView.findViewById(R.id.tv_mass_home_telphone);
        mEducation = rootView.findViewById(R.id.tv_mass_education);
        mCommunity = rootView.findViewById(R.id.tv_mass_community);
        mAverageIncome = rootView.findViewById(R.id.tv_mass_averageIncome);
        mIsPoor = rootView.findViewById(R.id.tv_mass_isPoor);
        mAddress = rootView.findViewById(R.id.tv_mass_address);
        mFamilyMember = rootView.findViewById(R.id.ll_mass_family_member);
        // Opens the feedback editor and passes the householder ID under the extra key
        // "householderID".
        rootView.findViewById(R.id.tv_edit_feedback).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getContext(), EditFeedbackActivity.class);
                intent.putExtra("householderID",householderID);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取家庭信息
     */

    public void getFamilyData(){
        // With householderID "42" the URL ends in
        // "/API/MemberContract/GetFamilyMember?householderAppUserID=42".
        String params = String.format("?householderAppUserID=%s",householderID);
        String path = RLIapi.HOST_PORT.concat("/API/MemberContract/GetFamilyMember").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String content, int id) {
                // A null context means the fragment is no longer attached, so the response is
                // dropped instead of touching its views.
                if (getContext() == null) {
                    return;
                }
                FamilyBean familyBean = JSON.parseObject(content,FamilyBean.class);
                if (familyBean.isSuccess()){
                    // The header reads "Linked Party member cadre: " followed by the member name.
                    mMenberName.setText("挂钩党员干部："+familyBean.getMemberName());
                    mHomeName.setText(familyBean.getName()+"家庭信息");
                    mName.setText(familyBean.getName());
                    mSex.setText(familyBean.getSex());
                    LogUtils.logi("mAge =" +mAge);
                    // Appending an empty string turns the age into text, so setText never reads a
                    // numeric age as a string resource ID.
                    mAge.setText(familyBean.getAge()+"");
                    mIDNun.setText(StringUtils.HiddenString(familyBean.getIDNum()));
                    // getTelphone fills the personal phone field, and getTelephone on the next
                    // line fills the home phone field.
                    mTelephone.setText(familyBean.getTelphone());
                    mHomeTelphonee.setText(familyBean.getTelephone());
                    mEducation.setText(familyBean.getEducation());
                    mCommunity.setText(familyBean.getCommunity());
                    String averageIncome = familyBean.getAverageIncome();
                    // An income of "0" is shown as an empty field; any other value is shown as
                    // received.
                    if ("0".equals(averageIncome)){
                        mAverageIncome.setText("");
                    }else{
                        mAverageIncome.setText(averageIncome);
                    }
                    // Poverty code mapping: "0" is a non-poor household, "1" a minimum-subsistence
                    // recipient, and every other value falls through to low-income hardship
                    // family.
                    if (familyBean.getIsPoor().equals("0")){
                        mIsPoor.setText("非贫困户");
                    }else if (familyBean.getIsPoor().equals("1")) {
                        mIsPoor.setText("低保对象");
                    }else {
                        mIsPoor.setText("低收入困难家庭");
                    }
                    mAddress.setText(familyBean.getAddress());

                    List<FamilyMemberBean> familyMemberList = familyBean.getFamilyMemberInfoList();
                    // A missing member list is treated like an empty one, so the loop below simply
                    // does nothing.
                    if (familyMemberList == null) {
                        familyMemberList = new ArrayList<>();
                    }
                    LayoutInflater inflater = null;
                    float density = 0;
                    // Inflater and density are fetched only when there is a member to draw, so the
                    // loop never runs with them left at null and 0.
                    if (!familyMemberList.isEmpty()) {
                        inflater = LayoutInflater.from(getContext());
                        DisplayMetrics metrics = RLIApplication.getMetrics();
                        density = metrics.density;
                    }
                    for (FamilyMemberBean familyMemberBean : familyMemberList) {
                        // Inflated without a parent because addView below attaches it; rows are
                        // appended to what mFamilyMember already holds, and nothing is cleared
                        // first.
                        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.family_member, null);
                        TextView familyName;
                        familyName = view.findViewById(R.id.tv_family_name);
                        familyName.setText(familyMemberBean.getName());
                        TextView familySex;
                        familySex = view.findViewById(R.id.tv_family_sex);
                        familySex.setText(familyMemberBean.getSex());
                        TextView familyBirthday;
                        familyBirthday = view.findViewById(R.id.tv_family_birthday);
                        familyBirthday.setText(familyMemberBean.getBirthday());
                        TextView familyrelation;
                        familyrelation = view.findViewById(R.id.tv_family_relation);
                        familyrelation.setText(familyMemberBean.getRelation());
                        TextView line = new TextView(getContext());
                        // The divider is one density-independent pixel high: density 2.0 gives 2
                        // px, and density 1.5 gives (int) 1.5 = 1 px.
                        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * density)));
                        line.setBackgroundColor(Color.parseColor("#C7C7C7"));
                        // The divider is added before each row, so the first member also gets a
                        // line above it.
                        mFamilyMember.addView(line);
                        mFamilyMember.addView(view);
                    }
                }else{
                    // A response with success false only shows the generic exception toast, and
                    // the views keep their layout defaults.
                    Toast.makeText(getActivity(),R.string.toast_exception,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
