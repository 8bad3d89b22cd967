/*
 * Displays the scoring-rules page from its layout under a titled toolbar, with no logic beyond
 * setup in onCreate.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BasePartyMemberActivity;

/**
 * 得分规则
 */

public class RuleOfScoringActivity extends BasePartyMemberActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_scoring);
        initToolbar("得分规则");
    }

}
