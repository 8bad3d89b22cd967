/*
 * Shows the current member's name and avatar plus a list of householders, loaded by one GET
 * request keyed by MyConfig.appUserID. init builds an empty adapter, wires the clicks and starts
 * the request, and the response callback then fills the header and replaces the list data. Tapping
 * a row opens that householder's interview list. The row's buttons either open a new interview
 * pre-filled with names, or switch the row's itemType between 0 and 1.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.ContactMassesAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.FamilyBean;
import cn.com.torvivex.rlinfoplatform.common.BasePartyMemberActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_contact_masses)
public class ContactMassesActivity extends BasePartyMemberActivity {


    @ViewById(R.id.iv_contact_headImg)
    CircleImageView mHeadImg;
    @ViewById(R.id.tv_contact_name)
    TextView mMemberName;
    @ViewById(R.id.rv_contact_familyList)
    RecyclerView mFamilyList;

    ContactMassesAdapter mAdapter;

    @AfterViews
    void init() {
        initToolbar("联系群众");
        // The list starts empty so the RecyclerView can be attached before the network data
        // arrives.
        mAdapter = new ContactMassesAdapter(new ArrayList<FamilyBean>());
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Fetched once, before the switch, and shared by all three button cases.
                FamilyBean bean = mAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_mass_addInterview:
                        String name = mAdapter.getItem(position).getName();
                        // Passes the householder's ID and name, and reads the reception name from
                        // the header text; if the response has not arrived yet, that is whatever
                        // text the header view currently holds.
                        Intent intent_ = new Intent(ContactMassesActivity.this, EditInterviewActivity_.class);
                        intent_.putExtra("householderID", bean.getID());
                        intent_.putExtra("complainant", name);
                        intent_.putExtra("reception", mMemberName.getText().toString());
                        startActivity(intent_);
                        break;
                    case R.id.tv_mass_packUp:
                        // Sets itemType to 0 and rebinds every row, so the adapter redraws this
                        // row according to its new type.
                        bean.itemType = 0;
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.tv_mass_unfold:
                        // The reverse of the case above: itemType 1, then a full rebind.
                        bean.itemType = 1;
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FamilyBean bean = mAdapter.getItem(position);
                // The row's ID is sent under the key "householderAppUserID".
                String householderAppUserID = bean.getID();
                Intent intent = new Intent(ContactMassesActivity.this, InterviewListActivity_.class);
                intent.putExtra("householderAppUserID", householderAppUserID);
                startActivity(intent);
            }
        });
        mFamilyList.setLayoutManager(new LinearLayoutManager(this));
        mFamilyList.setAdapter(mAdapter);
        getHouseholderInfo();
    }

    private void getHouseholderInfo() {
        // Builds HOST_PORT + path + "?appUserID=" + the current user id; no other query parameter
        // is sent.
        String getRoomPath = RLIapi.HOST_PORT.concat("/Api/MemberContract/GetHouseholderInfoWithFamilyMember")
                .concat("?appUserID=").concat(MyConfig.appUserID);
        LogUtils.logi("path =" + getRoomPath);

        OkHttpUtils
                .get()
                .url(getRoomPath)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged, so the list stays empty and the user sees no
                        // message.
                        LogUtils.logi("onError" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("response =" + response);
                        // The reply can arrive after the screen has closed, so the views are left
                        // alone in that case.
                        if (isDestroyed()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        // The reply is expected to carry the top-level fields IsSuccess, Name,
                        // HeadImage, HouseholderList and Message.
                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        if (isSuccess) {
                            String name = jsonObject.getString("Name");
                            String headImage = jsonObject.getString("HeadImage");
                            mMemberName.setText(name);
                            Glide.with(ContactMassesActivity.this)
                                    .load(headImage)
                                    .into(mHeadImg);

                            String householderList = jsonObject.getString("HouseholderList");
                            // HouseholderList is read as a string holding a JSON array, then
                            // parsed into FamilyBean objects.
                            List<FamilyBean> familyBeen = JSON.parseArray(householderList, FamilyBean.class);
                            LogUtils.logi("familyBeen =" + familyBeen.toString());

                            // setNewData replaces the rows instead of appending, so loading again
                            // does not duplicate entries.
                            mAdapter.setNewData(familyBeen);

                        } else {
                            // On failure, the server's Message is shown as a short toast and the
                            // list is left unchanged.
                            String message = jsonObject.getString("Message");
                            Toast.makeText(ContactMassesActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
}
