/*
 * Lets the user pick an appeal category in two levels, a superclass and then a subclass, and hands
 * both choices on to the appeal editing screen. Tapping either row opens SelectTypeActivity for a
 * result, tagged with SELECT_SUPERCLASS or SELECT_SUBCLASS. onActivityResult stores the returned
 * ID and title in fields and shows the title. Choosing a superclass wipes any subclass, and the
 * subclass request sends the current superclass ID along. The Next button proceeds only once the
 * subclass ID is non-null, then passes all four values as extras and closes this screen.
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

public class AppealTypeActivity extends AppCompatActivity {

    public static final String GET_TYPE_TAG = "appealType";
    private LinearLayout mSuperClassLayout;
    private LinearLayout mSubClassLayout;
    private TextView mSuperClass;
    private TextView mSubClass;
    /**
     * Null until a subclass result arrives, and set back to null whenever a new superclass is
     * chosen; the Next button refuses to continue while it is null.
     */
    private String mSelectSubID;
    private List<AppealTypeBean> mAppealTypes;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which picker has
     * returned; results carrying any other code are ignored there.
     */
    public final int SELECT_SUPERCLASS = 1601;
    public final int SELECT_SUBCLASS  = 1602;
    /**
     * Starts as an empty string rather than null, so opening the subclass picker before any
     * superclass is chosen sends "" as selectIDTag.
     */
    private String mSelectSuperID="";
    private String mSelectSubTitle;
    private String mSelectSpuerTitle;
    private Button mNextBtn;
    /**
     * Created on the first warning and then reused with setText, so repeated taps on Next refresh
     * one toast instead of queueing several.
     */
    private Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_type);
        initViews();
    }

    private void initViews() {
        mSuperClassLayout = (LinearLayout) findViewById(R.id.ll_superclass);
        mSubClassLayout = (LinearLayout) findViewById(R.id.ll_subclass);
        mSuperClass = (TextView) findViewById(R.id.tv_superclass);
        mSubClass = (TextView) findViewById(R.id.tv_subclass);
        mNextBtn = (Button)findViewById(R.id.btn_appeal_type_next);
        MyListener myListener = new MyListener();
        mSuperClassLayout.setOnClickListener(myListener);
        mSubClassLayout.setOnClickListener(myListener);
        mNextBtn.setOnClickListener(myListener);
        //ActionBar设置
        LinearLayout back_ll = (LinearLayout)findViewById(R.id.ll_actionbar_left);
        back_ll.setOnClickListener(myListener);
    }

    /**
     * A result with any code other than RESULT_OK, such as the picker being backed out of, leaves
     * the current selection untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == SELECT_SUPERCLASS ){
            if( resultCode == Activity.RESULT_OK){
                mSelectSuperID = data.getStringExtra("selectIDTag");
                mSelectSpuerTitle = data.getStringExtra("selectTitleTag");
                LogUtils.logi("selectID ="+mSelectSuperID+"   selectTitle ="+mSelectSpuerTitle);
                mSuperClass.setText(mSelectSpuerTitle);
                mSubClass.setText("");
                //大类改变后，之前选择的小类不再有效
                mSelectSubID = null;
                mSelectSubTitle = null;
            }
        } else if (requestCode == SELECT_SUBCLASS ){
            if( resultCode == Activity.RESULT_OK ){
                mSelectSubID = data.getStringExtra("selectIDTag");
                mSelectSubTitle = data.getStringExtra("selectTitleTag");
                LogUtils.logi("selectID ="+mSelectSubID+"   selectTitle ="+mSelectSubTitle);
                mSubClass.setText(mSelectSubTitle);
            }
        }

    }

    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()){
                case R.id.ll_actionbar_left:
                    finish();
                    break;
                case R.id.ll_superclass:
                    intent  = new  Intent(AppealTypeActivity.this,SelectTypeActivity.class);
                    // The superclass picker gets an empty selectIDTag, while the subclass picker
                    // below receives the chosen superclass ID under the same key.
                    intent.putExtra("selectTypeTag","superClass");
                    intent.putExtra("selectIDTag","");
                    startActivityForResult(intent , SELECT_SUPERCLASS);
                    break;
                case R.id.ll_subclass:
                    intent  = new  Intent(AppealTypeActivity.this,SelectTypeActivity.class);
                    intent.putExtra("selectTypeTag","subClass");
                    //抛出superClass 的ID
                    intent.putExtra("selectIDTag",mSelectSuperID);
                    startActivityForResult(intent , SELECT_SUBCLASS);
                    break;
                //进入到填写诉求信息页
                case R.id.btn_appeal_type_next:
                    intent = new Intent(AppealTypeActivity.this, EditAppealActvity.class);
                    //由于 mSelectSuperID 在 mSelectSubID 之前被设定值，所以这里直接判断小类ID
                    LogUtils.logi("mSelectSubID ="+mSelectSubID);
                    if( mSelectSubID == null ){
                        if(toast == null){
                            toast = Toast.makeText(getApplicationContext(),"请选择您要诉求的小类",Toast.LENGTH_SHORT);
                        }else {
                            toast.setText("请选择您要诉求的小类");
                        }
                        toast.show();
                        return;
                    }

                    intent.putExtra("superID",mSelectSuperID);
                    intent.putExtra("superTitle",mSelectSpuerTitle);
                    intent.putExtra("subID",mSelectSubID);
                    intent.putExtra("subTitle",mSelectSubTitle);
                    startActivity(intent);
                    // Because this activity finishes right after the launch, pressing back from
                    // the edit screen does not return here.
                    finish();
                    break;
            }
        }
    }
}
