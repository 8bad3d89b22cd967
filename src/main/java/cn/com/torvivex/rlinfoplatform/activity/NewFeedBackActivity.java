/*
 * Shows the create-feedback layout under a custom action bar titled "联系群众", whose left area closes
 * the activity.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;

public class NewFeedBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_feedback);

        ((TextView) findViewById(R.id.tv_action_bar_title)).setText("联系群众");
        ((ImageView)findViewById(R.id.iv_actionbar_left)).setBackgroundResource(R.drawable.return_icon);
        // The whole left container takes the tap, not only the icon inside it, and simply finishes
        // the screen.
        LinearLayout backIcon = ((LinearLayout) findViewById(R.id.ll_actionbar_left));
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
