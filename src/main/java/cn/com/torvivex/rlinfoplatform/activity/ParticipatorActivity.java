/*
 * Shows one of two participator layouts, chosen by the "flag" int extra, under an action bar
 * titled "认领服务" whose left area closes the screen.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;

public class ParticipatorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The default is -1 when the extra is absent. Only 0 selects activity_participator1 and
        // only 1 selects activity_participator.
        int flag = getIntent().getIntExtra("flag",-1);
        if (flag == 0) {
        setContentView(R.layout.activity_participator1);
        } else if (flag == 1) {
            setContentView(R.layout.activity_participator);
        }

        ((TextView) findViewById(R.id.tv_action_bar_title)).setText("认领服务");
        ((ImageView)findViewById(R.id.iv_actionbar_left)).setBackgroundResource(R.drawable.return_icon);
        LinearLayout backIcon = ((LinearLayout) findViewById(R.id.ll_actionbar_left));
        // A tap anywhere in the left container of the action bar finishes the activity.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
