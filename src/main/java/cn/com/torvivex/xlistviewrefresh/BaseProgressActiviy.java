/*
 * Subclasses must call super.onCreate before touching progressDialog, which is null until then.
 * The dialog is cancelable, so the user can close it with back while it shows a fixed loading
 * message.
 */
package cn.com.torvivex.xlistviewrefresh;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 带进度框的界面基类，progressDialog 在 onCreate 中创建
 */
public class BaseProgressActiviy extends AppCompatActivity {

    protected Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载...");
        dialog.setCancelable(true);
        progressDialog = dialog;
    }
}
