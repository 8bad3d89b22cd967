/*
 * Shows one of two contact screens, chosen by the integer "viewType" extra. Both screens get the
 * same title and a back area that finishes the activity, and only the first also has a submit area
 * that opens NewFeedBackActivity.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;

public class ContactInfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing; only 0 and 1 set a layout, so any other value
        // leaves the activity with no content view.
        int contactType = intent.getIntExtra("viewType", -1);
        if (contactType == 0){
            setContentView(R.layout.activity_contact_info);
            // These lookups expect the layout to include the shared action bar views with these
            // ids.
            TextView titleView = (TextView) findViewById(R.id.tv_action_bar_title);
            titleView.setText("联系群众");
            ImageView back_btn = (ImageView) findViewById(R.id.iv_actionbar_left);
            back_btn.setBackgroundResource(R.drawable.return_icon);
            LinearLayout backIcon = (LinearLayout) findViewById(R.id.ll_actionbar_left);
            // The listener sits on the whole left container rather than the icon alone, so a tap
            // anywhere in that area closes the screen.
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            LinearLayout submitLay = (LinearLayout)findViewById(R.id.ll_submit_contact);
            LinearLayout feedBackLay = (LinearLayout)findViewById(R.id.ll_feedback);
            // Starts NewFeedBackActivity with no extras, and this screen stays below it on the
            // back stack.
            submitLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ContactInfoActivity.this,NewFeedBackActivity.class);
                    startActivity(intent);
                }
            });
        }else if (contactType == 1){
            // Same action bar setup as the branch above, but this layout gets no submit action.
            setContentView(R.layout.activity_contact_feedback);
            TextView titleView = (TextView) findViewById(R.id.tv_action_bar_title);
            titleView.setText("联系群众");
            ImageView back_btn = (ImageView) findViewById(R.id.iv_actionbar_left);
            back_btn.setBackgroundResource(R.drawable.return_icon);
            LinearLayout backIcon = (LinearLayout) findViewById(R.id.ll_actionbar_left);
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }
}
