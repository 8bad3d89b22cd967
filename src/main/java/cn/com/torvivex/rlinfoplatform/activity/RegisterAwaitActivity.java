/*
 * Shows a personal-information screen whose toolbar offers log-off. Tapping the right image opens
 * an action sheet, and choosing its single item opens NewMainActivity, closes this screen and
 * wipes the stored login state.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;
import cn.com.torvivex.rlinfoplatform.view.ActionSheetDialog;

public class RegisterAwaitActivity extends BaseAppComActivity implements ActionSheetDialog.OnSheetItemClickListener {

    private ActionSheetDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_await);

        initToolbar((Toolbar) findViewById(R.id.toolbar));
        //注销功能
        setToolBarTitle("个人信息");
        setRightImgAndText(R.mipmap.log_off_icon,"注销");
        // A new dialog is built on every tap, so mDialog only holds the most recent sheet.
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mDialog = new ActionSheetDialog(RegisterAwaitActivity.this);
                mDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
                mDialog.setTitle("您确定要注销吗？");
                mDialog.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, RegisterAwaitActivity.this);
                mDialog.show();
            }
        });
    }

    @Override
    public void onClick(int which) {
        // The which index is not checked, and the sheet built above holds one item. finish does
        // not end this method, so the clearing below still runs after navigation is requested.
        toLoginPage();
        //清空保存的用户名密码
        MyConfig.appUserID="";
        MyConfig.isMember=false;
        MyConfig.appUserName="";
        // Both the in-memory MyConfig values and the persisted preferences are blanked, so neither
        // copy keeps the previous user's details.
        Pref_utils.putString(getApplicationContext(), "userId","");
        Pref_utils.putString(getApplicationContext(), "password","");
        Pref_utils.putString(getApplicationContext(), "UserInfo","");
    }

    private void toLoginPage(){
        Intent intent=new Intent(RegisterAwaitActivity.this,NewMainActivity.class);
        startActivity(intent);
        finish();
    }


}
