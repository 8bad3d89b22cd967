/*
 * First step of filing a work item: the user picks a type and moves on to the editor. Tapping the
 * type row opens SelectTypeActivity for a result, and onActivityResult stores and shows the chosen
 * ID and title. Next refuses with a toast until a result has set the ID. Otherwise it passes the
 * ID and title to EditDoworkActvity and closes this screen.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.AppealTypeBean;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import java.util.List;

public class DoWorkTypeActivity extends AppCompatActivity {


    private LinearLayout mDoworkTypeLayout;

    private TextView mdoworkType;

    private Button mNextBtn;

    public static final String GET_TYPE_TAG = "doworkType";
    /**
     * SELECT_SUPERCLASS is the request code used for the type picker and checked in
     * onActivityResult.
     */
    public final int SELECT_SUPERCLASS = 1601;
    public final int SELECT_SUBCLASS = 1602;
    private List<AppealTypeBean> mAppealTypes;
    /**
     * Starts empty, and Next checks exactly this value to decide whether a type was chosen.
     */
    private String mSelectTypeID = "";
    private String mSelectTypeTitle;
    /**
     * Only one Toast is created, using the application context. Repeated taps just update its text
     * and show it again instead of queuing new toasts.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dowork_type);

        initViews();


    }

    private void initViews() {
        mDoworkTypeLayout = (LinearLayout) findViewById(R.id.ll_dowork_type);
        mdoworkType = (TextView) findViewById(R.id.tv_dowork_type);
        mNextBtn = (Button) findViewById(R.id.btn_dowork_type_next);

        // One listener serves the type row, the Next button and the back entry, dispatching on
        // view ID.
        MyListener listener = new MyListener();

        mDoworkTypeLayout.setOnClickListener(listener);
        mNextBtn.setOnClickListener(listener);

        // 返回按钮响应事件
        LinearLayout back_ll = (LinearLayout) findViewById(R.id.ll_actionbar_left);
        back_ll.setOnClickListener(listener);


    }

    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_dowork_type:
                    Intent intent = new Intent(DoWorkTypeActivity.this, SelectTypeActivity.class);
                    // The picker is opened with "selectTypeTag" set to "dowork_type" and an empty
                    // "selectIDTag".
                    intent.putExtra("selectTypeTag", "dowork_type");
                    intent.putExtra("selectIDTag", "");
                    startActivityForResult(intent, SELECT_SUPERCLASS);
                    break;
                case R.id.btn_dowork_type_next:
                    Intent intenttemp = null;
                    intenttemp = new Intent(DoWorkTypeActivity.this, EditDoworkActvity.class);
                    LogUtils.logi("mSelectTypeID =" + mSelectTypeID);
                    // The break inside this branch stops after the toast, so the editor is not
                    // started.
                    if ("".equals(mSelectTypeID)) {
                        if (toast == null) {
                            toast = Toast.makeText(getApplicationContext(), "请选择您的办事类别", Toast.LENGTH_SHORT);
                        } else {
                            toast.setText("请选择您的办事类别");
                        }
                        toast.show();
                        break;
                    } else {
                        intenttemp.putExtra("id", mSelectTypeID);
                        intenttemp.putExtra("title", mSelectTypeTitle);
                        // The sub-type extras are always sent empty from this screen.
                        intenttemp.putExtra("subID", "");
                        intenttemp.putExtra("subTitle", "");
                        startActivity(intenttemp);
                        // Finishing after the start removes this screen from the back stack, so
                        // leaving the editor does not return here.
                        finish();
                        break;
                    }
                // The custom action bar's left entry simply closes the screen.
                case R.id.ll_actionbar_left:
                    finish();
                    break;
            }
        }
    }

    //接收结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        // Results are taken only for the picker's request code with RESULT_OK. A cancelled pick
        // keeps the previous selection and label.
        if (requestCode == SELECT_SUPERCLASS && resultCode == Activity.RESULT_OK) {
            mSelectTypeID = data.getStringExtra("selectIDTag");
            mSelectTypeTitle = data.getStringExtra("selectTitleTag");
            LogUtils.logi("selectID =" + mSelectTypeID + "   selectTitle =" + mSelectTypeTitle);
            // The label shows the title, while the ID stays in mSelectTypeID for the Next button.
            mdoworkType.setText(mSelectTypeTitle);
        }
    }
}
