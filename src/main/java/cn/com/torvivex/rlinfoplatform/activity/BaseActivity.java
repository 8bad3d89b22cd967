/*
 * A base activity that listens for three app-wide broadcast actions while it lives. FINISH closes
 * the activity, while REFRESH and NOREFRESH set or clear the shared MyConfig.refresh_tag flag. The
 * receiver is registered in onCreate and unregistered in onDestroy, which also calls stopQueue on
 * the HttpRequest instance for the application context.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.http.HttpRequest;

public class BaseActivity extends AppCompatActivity {
	
	 private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            if ("cn.com.torvivex.broadcast.FINISH".equals(intent.getAction()))
	                finish();
	            else if ("cn.com.torvivex.broadcast.REFRESH".equals(intent.getAction()))
	                MyConfig.refresh_tag = true;
	            else if("cn.com.torvivex.broadcast.NOREFRESH".equals(intent.getAction()))
	            	MyConfig.refresh_tag = false;
	        }
	    };
	    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册广播接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.torvivex.broadcast.FINISH");
        intentFilter.addAction("cn.com.torvivex.broadcast.REFRESH");
        intentFilter.addAction("cn.com.torvivex.broadcast.NOREFRESH");
        // Each instance not yet destroyed has its own receiver registered, so one FINISH broadcast
        // closes all of them.
        registerReceiver(mFinishReceiver, intentFilter);
    }
	    
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        HttpRequest.getInstance(getApplicationContext()).stopQueue();
	        // Must stay paired with the registerReceiver call in onCreate; unregistering a
	        // receiver that was never registered throws IllegalArgumentException.
	        unregisterReceiver(mFinishReceiver);
	    }
}
