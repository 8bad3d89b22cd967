/*
 * Shows a lawyer or counselor card for the current department, with the latest work plan, work
 * record and advice, and opens the matching list and detail screens. setModuleType must be called
 * before the views are bound. init reads the module type to choose the title texts, and
 * getLawyerInfo maps it to the query value: "LegalService" to 0, "Counseling" to 2, anything else
 * to an empty string. One OkHttp GET fetches the data, fastjson parses it into legalCounselBean,
 * and initLegalCounsel fills the views, hiding each section the reply omits. The click handlers
 * read mLawyerID and legalCounselBean, which keep their defaults until that reply arrives.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.LawyerPlanActivity_;
import cn.com.torvivex.rlinfoplatform.activity.LawyerRecordActivity_;
import cn.com.torvivex.rlinfoplatform.activity.LegalConsultingDetailActivity_;
import cn.com.torvivex.rlinfoplatform.activity.LegalPlanDetialActivity_;
import cn.com.torvivex.rlinfoplatform.activity.LegalRecordDetialActivity_;
import cn.com.torvivex.rlinfoplatform.activity.UserLegalConsultingActivity_;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.LawyerInfoBean;
import cn.com.torvivex.rlinfoplatform.beans.LegalAdviceInfo;
import cn.com.torvivex.rlinfoplatform.beans.LegalCounselBean;
import cn.com.torvivex.rlinfoplatform.beans.WorkPlanInfo;
import cn.com.torvivex.rlinfoplatform.beans.WorkRecordInfo;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 法律服务和心理咨询Fragment
 */
@EFragment(R.layout.fragment_legal_counsel)
public class LegalCounselFragment extends Fragment {

    //头像
    @ViewById(R.id.iv_lawyer_img)
    ImageView mImg;
    //相关信息
    @ViewById(R.id.tv_legalCounsel_name)
    TextView mName;
    @ViewById(R.id.tv_legalCounsel_office)
    TextView mOffice;
    @ViewById(R.id.tv_legalCounsel_phone)
    TextView mPhone;
    @ViewById(R.id.tv_legalCounsel_email)
    TextView mEmail;
    @ViewById(R.id.tv_legalCounsel_address)
    TextView mAddress;
    //计划相关内容
    @ViewById(R.id.tv_workPlanInfo_workContent)
    TextView mPlanContent;
    @ViewById(R.id.ll_workPlanInfo_planWorkTime)
    TextView mPlanWorkTime;
    @ViewById(R.id.ll_workPlanInfo_workPlace)
    TextView mPlanPlace;
    //记录相关内容
    @ViewById(R.id.ll_workRecordInfo_workContent)
    TextView mRecordContent;
    @ViewById(R.id.ll_workRecordInfo_planWorkTime)
    TextView mRecordWorkTime;
    @ViewById(R.id.ll_workRecordInfo_workPlace)
    TextView mRecordPlace;
    //法律意见相关内容
    @ViewById(R.id.ll_legalAdviceInfo_question)
    TextView mAdviceInfoQuestion;
    @ViewById(R.id.ll_legalAdviceInfo_reply)
    TextView mAdviceInfoReply;
    //是否显示计划、记录、意见结果信息
    @ViewById(R.id.ll_legalCounsel_workPlanInfoLayout)
    LinearLayout mWorlPlanInfoLayout;
    @ViewById(R.id.ll_legalCounsel_workRecordInfoLayout)
    LinearLayout mWorlRecordInfoLayout;
    @ViewById(R.id.ll_legalAdviceInfo_layout)
    LinearLayout mAdviceInfoLayout;
    @ViewById(R.id.tv_legalCounsel_introduce)
    TextView mIntroduce;
    @ViewById(R.id.tv_legalCounsel_addConsulting)
    TextView mAddConsulting;

    /**
     * Null until the GET reply is parsed; the detail click handlers return early while it is null.
     */
    private LegalCounselBean legalCounselBean;

    /**
     * Stays empty until a reply carries lawyer info, so the plan and record lists opened earlier
     * receive "".
     */
    private String mLawyerID = "";
    /**
     * Set only through setModuleType, and read by init, getLawyerInfo and the consulting intents.
     */
    private String mModuleType;

    /**
     * Runs after the annotated views are injected, so mModuleType must already be set by this
     * point.
     */
    @AfterViews
    void init() {
        // Only the Counseling module changes the button and intro texts; other types keep the
        // layout texts.
        if ("Counseling".equals(mModuleType)) {
            mAddConsulting.setText("在线心理咨询");
            mIntroduce.setText("接受公司全体员工的心理咨询，提供咨询解答、建议与方案");
        }
        getLawyerInfo();
    }

    //获取详情
    private void getLawyerInfo() {

        // An unrecognised or null module type sends an empty moduleType value.
        String moduleType = "";
        if ("LegalService".equals(mModuleType)) {
            moduleType = "0";
        } else if ("Counseling".equals(mModuleType)) {
            moduleType = "2";
        }

        String params = String.format("?deptID=%s&moduleType=%s", MyConfig.currDeptID, moduleType);
        String path = RLIapi.HOST_PORT.concat("/Api/LegalServices/GetLegalServicesInfo").concat(params);
        LogUtils.logi("path =" + path);

        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged, and the views keep their layout contents.
                LogUtils.logi("onError =" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("onResponse =" + response);
                // The whole response body is parsed as one LegalCounselBean, and the bean is then
                // rendered.
                legalCounselBean = JSON.parseObject(response, LegalCounselBean.class);
                LogUtils.logi("legalCounselBean =" + legalCounselBean.toString());
                initLegalCounsel(legalCounselBean);
            }
        });
    }

    private void initLegalCounsel(LegalCounselBean legalCounselBean) {
        // 律师相关信息
        LawyerInfoBean lawyerInfo = legalCounselBean.getLawyerInfo();
        // Without lawyer info the card keeps its layout texts and mLawyerID stays "".
        if (lawyerInfo != null) {
            mName.setText(lawyerInfo.Name);
            mPhone.setText(lawyerInfo.MobilePhone);
            mEmail.setText(lawyerInfo.Email);
            mOffice.setText(lawyerInfo.Office);
            mAddress.setText(lawyerInfo.Address);
            // The avatar is loaded only when a URL is present; fit() scales it to the ImageView
            // size.
            if (!TextUtils.isEmpty(lawyerInfo.HeadImg)) {
                Picasso.with(mImg.getContext()).load(lawyerInfo.HeadImg).fit().into(mImg);
            }

            mLawyerID = lawyerInfo.ID;

        }

        //服务计划相关信息
        WorkPlanInfo workPlanInfo = legalCounselBean.getWorkPlanInfo();
        if (workPlanInfo == null) {
            mWorlPlanInfoLayout.setVisibility(View.GONE);
        } else {
            // Commas become bars and the last character is dropped: "A,B," becomes "A|B|" and then
            // "A|B".
            String workContent = workPlanInfo.WorkContent.replace(",", "|");

            mPlanContent.setText(workContent.substring(0, workContent.length() - 1));
            mPlanWorkTime.setText(workPlanInfo.PlanWorkTime);
            mPlanPlace.setText(workPlanInfo.WorkPlace);
        }
        //服务记录相关信息
        WorkRecordInfo workRecordInfo = legalCounselBean.getWorkRecordInfo();
        if (workRecordInfo == null) {
            mWorlRecordInfoLayout.setVisibility(View.GONE);
        } else {
            // Same trimming as the plan: "X,Y," is shown as "X|Y".
            String workContent = workRecordInfo.WorkContent.replace(",", "|");
            mRecordContent.setText(workContent.substring(0, workContent.length() - 1));
            mRecordWorkTime.setText(workRecordInfo.PlanWorkTime);
            mRecordPlace.setText(workRecordInfo.WorkPlace);
        }
        //服务意见相关信息
        LegalAdviceInfo legalAdviceInfo = legalCounselBean.getLegalAdviceInfo();
        if (legalAdviceInfo == null) {
            mAdviceInfoLayout.setVisibility(View.GONE);
        } else {
            mAdviceInfoQuestion.setText(legalAdviceInfo.Question);

            // The prefix "答：" is two characters, so the spans over 0 to 2 color and bold only that
            // prefix.
            String reply = "答：" + legalAdviceInfo.Reply;
            SpannableString ssPrice = new SpannableString(reply);
            ssPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#1179e3")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssPrice.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mAdviceInfoReply.setText(ssPrice);
        }

    }

    /**
     * 在线咨询按钮
     */
    @Click(R.id.tv_legalCounsel_addConsulting)
    public void addConsulting() {
        Intent intent = new Intent(getActivity(), LegalConsultingDetailActivity_.class);
        intent.putExtra("type", mModuleType);
        startActivity(intent);
    }

    // 跳转到律师工作计划列表
    @Click(R.id.ll_workPlanInfo_workLayout)
    public void toWorkPlanList() {
        Intent intent = new Intent(getActivity(), LawyerPlanActivity_.class);
        intent.putExtra("id", mLawyerID);
        startActivity(intent);
    }

    // 跳转到律师工作记录列表
    @Click(R.id.ll_workRecordInfo_workLayout)
    public void toWorkRecordList() {
        Intent intent = new Intent(getActivity(), LawyerRecordActivity_.class);
        intent.putExtra("id", mLawyerID);
        startActivity(intent);
    }

    // 跳转到我的咨询列表
    @Click(R.id.ll_legalCounsel_legalAdviceInfo)
    public void toLegalAdvice() {
        Intent intent = new Intent(getActivity(), UserLegalConsultingActivity_.class);
        intent.putExtra("type", mModuleType);
        // TAG 1 is passed to the consulting list together with the module type.
        intent.putExtra("TAG", 1);
        startActivity(intent);
    }

    @Click(R.id.ll_workPlanInfo_workContent)
    public void toPlanDetail() {
        if (legalCounselBean == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), LegalPlanDetialActivity_.class);
        // Requires a loaded response that carried a plan. Otherwise getWorkPlanInfo() is
        // null here.
        intent.putExtra("id", legalCounselBean.getWorkPlanInfo().ID);
        startActivity(intent);
    }

    @Click(R.id.ll_workRecordInfo_workContent)
    public void toRecordDetail() {
        if (legalCounselBean == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), LegalRecordDetialActivity_.class);
        // Like the plan click, this needs the reply to carry a work record.
        intent.putExtra("id", legalCounselBean.getWorkRecordInfo().ID);
        startActivity(intent);
    }

    @Click(R.id.ll_legalAdviceInfo_layout)
    public void toAdviceInfo() {
        if (legalCounselBean == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), LegalConsultingDetailActivity_.class);
        // Needs the reply to carry advice info; this section's layout is the click target and is
        // hidden when the advice is missing.
        intent.putExtra("id", legalCounselBean.getLegalAdviceInfo().ID);
        intent.putExtra("TAG", 1);
        startActivity(intent);
    }

    /**
     * Must be called before the views are bound, because init and getLawyerInfo read this value.
     */
    public void setModuleType(String moduleType) {
        mModuleType = moduleType;
    }

}
