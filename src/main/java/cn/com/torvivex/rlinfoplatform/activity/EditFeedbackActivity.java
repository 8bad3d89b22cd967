/*
 * Hosts three feedback fragments in one container and switches between them by showing one and
 * hiding the other two. Fragments are first looked up by tag, so existing instances are reused
 * after recreation; missing ones are added in a single transaction. The first screen depends on
 * the "InterviewID" extra: null opens the base editor (0), anything else opens the check view (2).
 * The activity also holds values shared by the fragments (householder, interview and problem IDs,
 * problem and reply text) through getters and setters, and passes refresh and reset calls on to
 * them. Back from the question editor returns to the check view instead of finishing.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.fragment.CheckFeedbackFm;
import cn.com.torvivex.rlinfoplatform.fragment.EditBaseFeedbackFm;
import cn.com.torvivex.rlinfoplatform.fragment.EditQuestionFm;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

public class EditFeedbackActivity extends AppCompatActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private EditBaseFeedbackFm editBaseFeedbackFm;
    private EditQuestionFm editQuestionFm;
    private CheckFeedbackFm checkFeedbackFm;

    private String householderID;
    private String mProblem;
    private String mReply;
    /**
     * Read from the "SelectNum" extra, -1 when absent.
     */
    private int mSelectNum;
    //记录InterviewID
    private String mInterviewID = "";
    //记录问题ID
    private String mProblemID;

    private LinearLayout addProblemBtn;
    private ImageView partyIcon;
    /**
     * True only while the question editor (index 1) is shown; the back button reads it to decide
     * between going back and finishing.
     */
    private boolean isEditQues = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        householderID = getIntent().getStringExtra("householderID");
        // Replaces the "" default with null when the extra is absent, and initView uses that null
        // to choose the starting screen.
        mInterviewID = getIntent().getStringExtra("InterviewID");
        mSelectNum = getIntent().getIntExtra("SelectNum", -1);
        setContentView(R.layout.activity_edit_feedback);
        initView();
    }

    private void initView() {
        //点击返回
        findViewById(R.id.ll_actionbar_left).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //如果是添加问题界面就返回反馈意见查看界面
                if (isEditQues)
                    switchFargment(2);
                else {//否则finish并返回RESULT_OK
                    // Leaving from the base editor or the check view always returns RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        //添加问题按下
        addProblemBtn = (LinearLayout) findViewById(R.id.ll_actionbar_right);
        addProblemBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //可见添加问题编辑界面，所以要初始化界面元素
                mProblem = "";
                mReply = "";
                mProblemID = "";
                // The shared problem fields are cleared first, then the fragment's
                // setProblemAndReply is called and the editor is shown, so a new problem starts
                // from empty values.
                editQuestionFm.setProblemAndReply();
                switchFargment(1);
            }
        });

        partyIcon = (ImageView) findViewById(R.id.iv_actionbar_edit);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // Looking up by tag lets a recreated activity reuse fragments the FragmentManager has
        // restored instead of adding duplicates.
        editBaseFeedbackFm = (EditBaseFeedbackFm) fragmentManager.findFragmentByTag("editBaseFeedbackFm");
        editQuestionFm = (EditQuestionFm) fragmentManager.findFragmentByTag("editQuestionFm");
        checkFeedbackFm = (CheckFeedbackFm) fragmentManager.findFragmentByTag("checkFeedbackFm");
        if (editBaseFeedbackFm == null) {
            editBaseFeedbackFm = new EditBaseFeedbackFm();
            transaction.add(R.id.fl_edit_feedback, editBaseFeedbackFm, "editBaseFeedbackFm");
        }
        if (editQuestionFm == null) {
            editQuestionFm = new EditQuestionFm();
            transaction.add(R.id.fl_edit_feedback, editQuestionFm, "editQuestionFm");
        }
        if (checkFeedbackFm == null) {
            checkFeedbackFm = new CheckFeedbackFm();
            transaction.add(R.id.fl_edit_feedback, checkFeedbackFm, "checkFeedbackFm");
        }
        // One commit adds any missing fragments; switchFargment then commits its own separate
        // transaction to pick the visible one.
        transaction.commit();
        LogUtils.logi("interviewID =" + mInterviewID);
        if (mInterviewID == null) {
            //一开始显示反馈意见编辑界面
            switchFargment(0);
        } else {
            //显示反馈意见查看界面
            switchFargment(2);
        }
    }


    /**
     * 0显示editBaseFeedbackFm
     * 1显示editQuestionFm
     * 2显示checkFeedbackFm
     */
    public void switchFargment(int curFragment) {
        // A new transaction is started on each call because a committed transaction cannot be
        // reused.
        transaction = fragmentManager.beginTransaction();
        //设置动画
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The add-problem button shows only on the check view (2), and the party icon only on 0
        // and 1. Any other value changes nothing and commits nothing.
        switch (curFragment) {
            case 0:
                isEditQues = false;
                addProblemBtn.setVisibility(View.GONE);
                partyIcon.setVisibility(View.VISIBLE);
                transaction.show(editBaseFeedbackFm).hide(editQuestionFm).hide(checkFeedbackFm);
                transaction.commit();
                break;
            case 1:
                isEditQues = true;
                addProblemBtn.setVisibility(View.GONE);
                partyIcon.setVisibility(View.VISIBLE);
                transaction.hide(editBaseFeedbackFm).show(editQuestionFm).hide(checkFeedbackFm);
                transaction.commit();
                break;
            case 2:
                isEditQues = false;
                addProblemBtn.setVisibility(View.VISIBLE);
                partyIcon.setVisibility(View.GONE);
                transaction.hide(editBaseFeedbackFm).hide(editQuestionFm).show(checkFeedbackFm);
                transaction.commit();
                break;
            default:
                break;
        }
    }

    //获取户主ID
    public String getHouseholderID(){
        return householderID;
    }
    /**
     * Stored so that later getInterviewID calls from the fragments return this value.
     */
    public void setinterviewID(String interviewID) {
        mInterviewID = interviewID;
        LogUtils.logi("mInterviewID =" + mInterviewID);
    }
    //获取用户走访ID
    public String getInterviewID() {
        LogUtils.logi("获取的ID是" + mInterviewID);
        return mInterviewID;
    }
    //记录编辑时的概要_问题和回复
    public void setProblem(String problem,String reply){
        // Kept as a pair so the question editor can read back the problem and reply being edited.
        mProblem = problem;
        mReply = reply;
    }
    public String getProblem(){
        return mProblem;
    }
    public String getReply(){
        return mReply;
    }


    public void setProblemID(String problemID){
        mProblemID = problemID;
    }

    public String getProblemID(){
        return mProblemID;
    }

    /**
     * Reloads the check view's data by delegating to checkFeedbackFm.
     */
    public void refreshFeedbackInfo(){
        checkFeedbackFm.refreshData();
    }

    public void setProblemAndReply(){
        editQuestionFm.setProblemAndReply();
    }


}
