/*
 * Contact list screen made of a tabbed ViewPager of contact pages plus a search box. Pressing the
 * keyboard's search action or the search icon posts the typed text on the default EventBus and
 * hides the keyboard. The clear button only empties the box. The view fields are filled through
 * @BindView, so init must run after setContentView.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.ContactListPageAdapter;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommonEvent;
import cn.com.torvivex.rlinfoplatform.utils.CommonUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import org.greenrobot.eventbus.EventBus;

public class ContactListActivity extends BaseAppCompatActivity {

    @BindView(R.id.tl_contact_tabs)
    TabLayout mTabs;
    @BindView(R.id.vp_contact_content)
    ViewPager mContent;
    @BindView(R.id.search_et_input)
    EditText mSearchInput;

    private ContactListPageAdapter contatcAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        // init uses the bound views, so it has to come after setContentView.
        init();
    }

    private void init() {
        initToolbar("通讯录");

        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKey();
                    CommonUtils.hideSoftInput(ContactListActivity.this);
                }
                // Returning false leaves the editor action unconsumed, so the default editor
                // handling still runs after the search is posted.
                return false;
            }
        });

        contatcAdapter = new ContactListPageAdapter(getSupportFragmentManager());
        mContent.setAdapter(contatcAdapter);
        // Keeps up to three pages on each side of the current one alive instead of one, so
        // switching tabs does not recreate them.
        mContent.setOffscreenPageLimit(3);
        mTabs.setSelectedTabIndicatorColor(ProjectDifferenceManager.getIndicatorColor());
        // The tabs are built from the pager's adapter, which is why the adapter is set first.
        mTabs.setupWithViewPager(mContent);
    }

    @OnClick(R.id.search_iv_action)
    public void searchAction() {
        // The search runs only when CommonUtils.noDoubleClick lets the tap through; a rejected tap
        // does nothing.
        if (CommonUtils.noDoubleClick()) {
            searchKey();
            CommonUtils.hideSoftInput(this);
        }
    }

    @OnClick(R.id.search_cleanBtn)
    public void cleanSearchContent() {
        // Only empties the box and posts nothing; the empty string goes out on the next search.
        mSearchInput.setText("");
    }

    // Broadcasts the search keyword to the contact list pages
    private void searchKey() {
        // Empty input is still posted, as an empty string, with code SEARCH_KEYWORK and module code CONTACT_LIST.
        CommonEvent event = new CommonEvent<String>(CommonEvent.SEARCH_KEYWORK, mSearchInput.getText().toString());
        event.setModuleCode(CommonEvent.CONTACT_LIST);
        EventBus.getDefault().post(event);
    }
}
