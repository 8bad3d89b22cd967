/*
 * Shows one interview's feedback inside its parent EditFeedbackActivity. It fetches the interview
 * detail by ID from the server, fills the date, complainant, reception and remark fields, and
 * builds a grid of image thumbnails plus one row per recorded problem. Each problem row can hand
 * its text to the parent for editing or, after a confirm popup, ask the server to delete it, which
 * triggers a full reload. The submit button finishes the interview on the server once at least one
 * problem exists, then opens the result screen and closes the parent. The parent activity holds
 * the interview and problem IDs that the other steps read.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.EditFeedbackActivity;
import cn.com.torvivex.rlinfoplatform.activity.ImgListDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.InterviewResultActivity;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.ComplainantProblemBean;
import cn.com.torvivex.rlinfoplatform.beans.ImageBean;
import cn.com.torvivex.rlinfoplatform.beans.InterviewInfoBean;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CheckFeedbackFm extends Fragment implements View.OnClickListener {

    /**
     * Cached interview ID used to build the detail request; while it is empty, setDataToView reads
     * it from the parent activity again.
     */
    private String interviewID = "";
    /**
     * ID taken from the last detail response; it is written back to the parent and sent to the
     * result screen after a successful submit.
     */
    private String mInterviewID;
    private EditFeedbackActivity editFeedbackActivity;//父Activity
    private TextView date;
    private TextView complainant;
    private TextView reception;
    private TextView remark;
    //服务器返回的走访图片集合
    ArrayList<String> mSelectImgList;
    //图片显示集合
    private List<ImageView> mImgViews;
    private TextView submitBtn;
    /**
     * Screen metrics used to turn dp sizes for thumbnails, margins and padding into pixels.
     */
    private DisplayMetrics metrics;
    /**
     * Row currently being filled by initImgView; a new row is created for every third image.
     */
    private LinearLayout mImgLayout;
    private LayoutInflater mInflater; // 用于加载view

    private Toast toast = null;
    private LinearLayout remarkLayout;
    /**
     * Container that gets one inflated row plus one spacer per problem; it is emptied before each
     * rebuild.
     */
    private LinearLayout question;
    /**
     * Content of the single delete-confirm popup; its OK listener is replaced each time a row's
     * delete is tapped.
     */
    private View popView;
    private PopupWindow mPopupWindow;
    /**
     * Anchor view used to center the delete popup on screen.
     */
    private LinearLayout mLayout;

    /**
     * Share of the screen width given to the popup, e.g. 1080 px × 0.85 = 918 px.
     */
    private final double POPUP_WIDTH_SCALE = 0.85;
    /**
     * Problem count from the last detail response; submit refuses to finish while it is 0.
     */
    private int mProblemSize; //走访当前问题的数量


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be EditFeedbackActivity, which holds the interview ID and
        // receives edits.
        editFeedbackActivity = (EditFeedbackActivity) getActivity();
        mSelectImgList = new ArrayList<>();
        mImgViews = new ArrayList<>();
        metrics = RLIApplication.getMetrics();
        // The popup is built once and reused for every delete. Its OK button is rebound each time
        // a problem's delete is tapped.
        popView = LayoutInflater.from(getContext()).inflate(R.layout.delete_question_affirm, null);
        mPopupWindow = new PopupWindow(popView,
                (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);// 触摸popWindow外部，popWindow消失
        mPopupWindow.setFocusable(true);//设置popWindow可获取焦点
        //设置动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        //设置popWindow取消按钮事件
        popView.findViewById(R.id.btn_delete_ques_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // The first fetch starts here, in onCreate, which runs before onCreateView.
        setDataToView();
    }

    /**
     * Public hook for the host to reload the detail and rebuild all rows and thumbnails.
     */
    public void refreshData() {
        setDataToView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept so problem rows can be inflated later inside the network callback.
        mInflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_check_feedback, container, false);
        mLayout = (LinearLayout) rootView.findViewById(R.id.ll_checkfeedback_layout);
        initViews(rootView);
        return rootView;
    }

    //从服务器获得走访详情数据并且显示到view
    private void setDataToView() {
        // The ID is read from the parent only while the cached value is empty, so later reloads
        // reuse the first value that was read.
        if ("".equals(interviewID)) {
            if (editFeedbackActivity == null) {
                return;
            }
            interviewID = editFeedbackActivity.getInterviewID();
        }
        // A null ID from the parent becomes empty, so the request is sent as "?interviewID=" and
        // the next call reads the parent again.
        if (interviewID == null) {
            interviewID = "";
        }
        String params = String.format("?interviewID=%s", interviewID);
        String path = RLIapi.HOST_PORT.concat("/API/MemberContract/GetInterviewInfoDetail").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The callback may arrive after the fragment has detached; getContext() is null
                // then, so no toast is shown.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "加载走访详情失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (getContext() == null) {
                    return;
                }
                InterviewInfoBean interviewInfoBean = JSON.parseObject(response, InterviewInfoBean.class);
                mInterviewID = interviewInfoBean.getID();
                int interviewFinish = interviewInfoBean.getIsFinish();
                // IsFinish 1 means the interview is already finished, so submit is hidden; any
                // other value shows it.
                if (interviewFinish == 1) {
                    submitBtn.setVisibility(View.GONE);
                } else {
                    submitBtn.setVisibility(View.VISIBLE);
                }
                // Stores the server's ID on the parent so submit reads the same value.
                editFeedbackActivity.setinterviewID(mInterviewID);//记录interviewID
                date.setText(interviewInfoBean.getInterviewTime());
                complainant.setText(interviewInfoBean.getComplainantPeople());
                reception.setText(interviewInfoBean.getReceptionPeople());
                String remarks = interviewInfoBean.getRemarks();
                // An empty remark shows a placeholder text instead of a blank field.
                if ("".equals(remarks)) {
                    remark.setText("暂无");
                } else {
                    remark.setText(remarks);
                }
                List<ImageBean> lstImage = interviewInfoBean.getImagesList();
                // Thumbnail rows, the URL list and the view list are all cleared first, so a
                // reload never appends duplicates.
                remarkLayout.removeAllViews();
                mSelectImgList.clear();
                mImgViews.clear();
                if (lstImage != null && !lstImage.isEmpty()) {
                    for (ImageBean imgBean : lstImage) {
                        mSelectImgList.add(imgBean.getImage());
                    }
                    // Views are created first, one per URL, then filled; both lists share indices,
                    // e.g. 4 images give views 0–3 in two rows.
                    initImgView(mSelectImgList.size());
                    setImgToView();
                }
                //循环添加问题
                List<ComplainantProblemBean> complainantProblemList = interviewInfoBean.getComplainantProblemList();
                if (complainantProblemList == null)
                    complainantProblemList = new ArrayList<>();
                // Counted after the null check, so a missing list counts as zero problems and
                // blocks submit.
                mProblemSize = complainantProblemList.size();
                if (complainantProblemList != null) {
                    question.removeAllViews();
                    // Each problem adds a row and a spacer, so question holds 2 × n children.
                    for (final ComplainantProblemBean problem : complainantProblemList) {
                        //创建view
                        View problemLayout = mInflater.inflate(R.layout.item_problem, null);
                        //添加间隔view
                        TextView view = new TextView(getContext());
                        // Spacer height of 20 dp in pixels, e.g. 40 px at density 2.0.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (20 * RLIApplication.getMetrics().density));
                        view.setLayoutParams(params);
                        //添加进布局
                        question.addView(problemLayout);
                        question.addView(view);
                        //设置问题
                        TextView reception = (TextView) problemLayout.findViewById(R.id.tv_problem_reception);
                        // Captured as finals so each row's listeners keep their own problem rather
                        // than the last one in the loop.
                        final String problem1 = problem.getProblem();
                        final String reply1 = problem.getReply();
                        final String problemID = problem.getID();
                        reception.setText(problem1);
                        //设置回复
                        TextView reply = (TextView) problemLayout.findViewById(R.id.tv_problem_reply);
                        reply.setText(reply1);
                        //编辑问题
                        problemLayout.findViewById(R.id.ll_problem_edit).setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                // Passes the cached request ID, not the ID from the response.
                                editFeedbackActivity.setinterviewID(interviewID);//记录interviewID
                                //传值
                                editFeedbackActivity.setProblem(problem1, reply1);
                                editFeedbackActivity.setProblemID(problemID);
                                // Text, reply and problem ID must be set on the parent before this
                                // call and before switching to page index 1.
                                editFeedbackActivity.setProblemAndReply();
                                //切换页面
                                editFeedbackActivity.switchFargment(1);
                            }
                        });
                        //删除问题
                        problemLayout.findViewById(R.id.ll_problem_delete).setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                // The popup's OK button is bound to this row's problem when its
                                // delete is tapped.
                                popView.findViewById(R.id.btn_delete_ques_ok).setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        mPopupWindow.dismiss();
                                        //确定删除问题后 , 调用方法向服务器申请删除问题
                                        delectQuestion(problemID);
                                    }
                                });
                                // Centered on the fragment's root layout with no offset.
                                mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                            }
                        });
                    }
                }
            }
        });
    }

    private void initImgView(int size) {
        // 70 dp square thumbnails with a 10 dp left margin and 5 dp row padding; at density 2.0
        // that is 140 px, 20 px and 10 px.
        int imgSize = (int) (metrics.density * 70.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgSize, imgSize);
        params.setMargins((int) (10.0F * metrics.density), 0, 0, 0);
        //循环创建ImageView
        for (int i = 0; i < size; i++) {
            // Rows start at indices 0, 3, 6 and so on, so 7 images produce rows of 3, 3 and 1.
            if (i % 3 == 0) { //每行三张图片,每3张图片创建一个新的LinearLayout
                mImgLayout = new LinearLayout(getActivity());
                int padding = (int) (metrics.density * 5.0F);
                mImgLayout.setPadding(0, padding, 0, padding);
                remarkLayout.addView(mImgLayout);
            }
            ImageView img = new ImageView(getActivity());
            img.setLayoutParams(params);
            // Only the first view starts visible; setImgToView sets the final visibility.
            if (i != 0) {
                img.setVisibility(View.GONE);
            }
            // The tag carries the index that onClick uses to choose which image to open.
            img.setTag(R.id.tag_img_pos, i);
            img.setOnClickListener(this);
            mImgViews.add(img);
            mImgLayout.addView(img);
        }
    }

    /**
     * Hides every view, then loads each URL with Glide into the view at the same index and shows
     * it, stopping after index 8 so at most nine images are displayed.
     */
    public void setImgToView() {
        //隐藏所有图片
        for (ImageView imgView : mImgViews) {
            imgView.setVisibility(View.GONE);
        }
        int imageSize = mSelectImgList.size();
        //设置图片及显示图片
        for (int i = 0; i < imageSize; i++) {
            ImageView imageView = mImgViews.get(i);
            Glide.with(getActivity())
                    .load(mSelectImgList.get(i))
                    .into(imageView);
            imageView.setVisibility(View.VISIBLE);

            // Index 8 is the ninth image; with 12 URLs the loop returns here and views 9–11 stay
            // hidden.
            if (i == 8) {
                //超过最大限制  退出循环
                LogUtils.logi("i =" + i + "mImgViews =" + mImgViews.size());
                return;
            }
        }
        // With no URLs the first view is shown without an image.
        if (imageSize == 0) {
            ImageView imageView = mImgViews.get(0);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    //删除问题
    private void delectQuestion(String problemID) {
        // Deletes by problem ID with a GET request; the reply body is not read.
        String path = RLIapi.HOST_PORT.concat("/API/MemberInterview/InterviewProblemDel").concat("?problemID=" + problemID);
        LogUtils.logi("删除问题path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "删除问题失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                //删除刷新问题集合
                question.removeAllViews();
                setDataToView();
            }
        });
    }

    private void initViews(View rootView) {
        date = (TextView) rootView.findViewById(R.id.tv_checkfeedback_date);
        complainant = (TextView) rootView.findViewById(R.id.tv_checkfeedback_complainant);
        reception = (TextView) rootView.findViewById(R.id.tv_checkfeedback_reception);
        remark = (TextView) rootView.findViewById(R.id.tv_checkfeedback_remark);
        remarkLayout = (LinearLayout) rootView.findViewById(R.id.ll_basefeedback_remarksLayout);
        question = (LinearLayout) rootView.findViewById(R.id.ll_checkfeedback_question);
        submitBtn = (TextView) rootView.findViewById(R.id.tv_checkfeedback_finish);
        submitBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submit();
            }
        });
    }

    /**
     * Index of the last tapped thumbnail.
     */
    private int selectImgPosition = -1; //图片浏览控件的位置
    /**
     * Slots left out of nine when a tapped position has no image.
     */
    private int selectImgCount; //用户选择图片的数量

    private void submit() {
        // Finishing needs at least one problem, counted at the last load.
        if (mProblemSize == 0) {
            Toast.makeText(getContext(), "完成走访需要填写反馈的问题，请点击添加问题按钮增加走访反馈的问题", Toast.LENGTH_SHORT).show();
        } else {
            // Reads the ID from the parent, which holds the server's ID after a load.
            String interviewID = ((EditFeedbackActivity) getActivity()).getInterviewID();
            String path = RLIapi.HOST_PORT.concat("/API/MemberInterview/InterviewFinish").concat("?interviewID=" + interviewID);
            LogUtils.logi("path =" + path);
            OkHttpUtils.get().url(path).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "完成走访失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponse(String s, int id) {
                    LogUtils.logi("s =" + s);
                    JSONObject result = JSON.parseObject(s);
                    Boolean isSuccess = result.getBoolean("IsSuccess");
                    // Only a true IsSuccess leads on to the result screen; otherwise nothing
                    // visible changes.
                    if (isSuccess) {
                        Toast.makeText(getContext(), result.getString("Message"), Toast.LENGTH_SHORT).show();
                        submitBtn.setVisibility(View.GONE);
                        Intent intent = new Intent(getContext(), InterviewResultActivity.class);
                        intent.putExtra("InterviewID", mInterviewID);
                        intent.putExtra("householderID", editFeedbackActivity.getHouseholderID());
                        // Finishing the parent removes it from the back stack, so going back from
                        // the result screen skips this form.
                        editFeedbackActivity.finish();
                        startActivity(intent);
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View v) {

        // Only thumbnails register this listener, and each one gets this tag in initImgView.
        int pos = (int) v.getTag(R.id.tag_img_pos);

        selectImgPosition = pos;
        //当前已选的图片大于或等于当前点击的图片位置, 表示图片已选 ,浏览图片
        if (mSelectImgList.size() >= pos + 1) {
            Intent intent = new Intent(getActivity(), ImgListDetailActivity.class);
            intent.putExtra("imgPaths", mSelectImgList);
            intent.putExtra("imgType", 0);
            intent.putExtra("imgPosition", pos);
            startActivity(intent);
        } else {
            // Nine images is the cap; e.g. 4 loaded images leave 5 slots.
            selectImgCount = 9 - mSelectImgList.size();
        }

    }
}
