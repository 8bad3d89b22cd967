/*
 * Binds family records in two row forms: type 0 is a brief card, and type 1 is a full card with
 * contact data, income and a list of family members. Fields shared by both forms are set first,
 * then the full form adds its extra fields and member rows. The unfold, pack-up and add-interview
 * buttons are reported as child clicks, so switching a record between forms is left to the
 * adapter's owner.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.FamilyBean;
import cn.com.torvivex.rlinfoplatform.beans.FamilyMemberBean;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 群众
 */
public class ContactMassesAdapter extends BaseMultiItemQuickAdapter<FamilyBean, BaseViewHolder> {
    public ContactMassesAdapter(List<FamilyBean> data) {
        super(data);
        addItemType(0, R.layout.item_masses_info_brief);
        addItemType(1, R.layout.item_masses_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyBean item) {
        // The ID number passes through StringUtils.HiddenString before it is shown, and sex and
        // age share one line separated by three spaces.
        helper.setText(R.id.tv_mass_menberName, item.getName())
                .setText(R.id.tv_mass_IDnum, StringUtils.HiddenString(item.getIDNum()))
                .setText(R.id.tv_mass_menberSex, item.getSex() + "   " + item.getAge() + "岁")
                .setText(R.id.tv_mass_education, item.getEducation())
                .addOnClickListener(R.id.tv_mass_addInterview);

        if (helper.getItemViewType() == 1) {
            // Two phone fields are shown: getTelphone goes to the telephone view and getTelephone
            // goes to the home-telephone view.
            helper.setText(R.id.tv_mass_telephone, item.getTelphone())
                    .setText(R.id.tv_mass_home_telphone, item.getTelephone())
                    .setText(R.id.tv_mass_address, item.getAddress())
                    .setText(R.id.tv_mass_community, item.getCommunity())
                    .setText(R.id.tv_mass_averageIncome, item.getAverageIncome())
                    .setText(R.id.tv_mass_isPoor, item.getIsPoor())
                    .addOnClickListener(R.id.tv_mass_packUp);


            LinearLayout familyMember = helper.getView(R.id.ll_mass_family_member);
            List<FamilyMemberBean> familyMemberList = item.getFamilyMemberInfoList();
            // Existing member views are removed first because the row may be reused, and a null or
            // empty list leaves the container empty.
            familyMember.removeAllViews();
            if (familyMemberList != null && !familyMemberList.isEmpty()) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                for (FamilyMemberBean familyMemberBean : familyMemberList) {
                    View view = inflater.inflate(R.layout.family_member, null);

                    TextView familyName = view.findViewById(R.id.tv_family_name);
                    familyName.setText(familyMemberBean.getName());

                    TextView familySex = view.findViewById(R.id.tv_family_sex);
                    familySex.setText(familyMemberBean.getSex());

                    TextView familyBirthday = view.findViewById(R.id.tv_family_birthday);
                    String birthday = familyMemberBean.getBirthday();
                    // A null birthday or relation becomes empty text, so the label still appears
                    // with nothing after it.
                    if (birthday == null) {
                        birthday = "";
                    }
                    familyBirthday.setText("出生年月：" + birthday);

                    TextView familyrelation = view.findViewById(R.id.tv_family_relation);
                    String relation = familyMemberBean.getRelation();
                    if (relation == null) {
                        relation = "";
                    }
                    familyrelation.setText("关系：" + relation);
                    familyMember.addView(view);
                }
            }
        } else {
            helper.addOnClickListener(R.id.tv_mass_unfold);
        }

    }
}
