/*
 * Extends LegalCounselFragment to supply its view: it inflates the fragment's layout when the
 * parent returns none, binds the parent's view fields by id, and attaches click listeners that
 * call the parent's navigation methods. During onCreate, init_ registers the fragment with this
 * instance's own notifier while that notifier is installed as the current one. onCreateView keeps
 * the root in contentView_. onViewCreated then fires the notifier, which calls onViewChanged, and
 * every id lookup there goes through findViewById on contentView_. The static builder creates
 * instances of this class with their arguments.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LegalCounselFragment_
    extends LegalCounselFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; the fragment is registered into it during onCreate, and it is fired
     * once per view creation in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, so lookups then
     * return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the current one so that the static registration in
        // init_ lands here; the previous one is restored afterwards so that later registrations
        // elsewhere do not reach this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only this fragment's root view, so a view lookup before onCreateView or after
        // onDestroyView gives null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to build the view; attachToRoot is false because the
        // fragment manager adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_legal_counsel, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that no id lookup reaches views of a destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while the replacement notifier from onCreate is installed, otherwise the
        // fragment would register with a different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged(this) after the parent has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the view gives a null field here, and the blocks below attach a
        // listener only when the view was found.
        this.mAddConsulting = ((TextView) hasViews.findViewById(R.id.tv_legalCounsel_addConsulting));
        this.mRecordContent = ((TextView) hasViews.findViewById(R.id.ll_workRecordInfo_workContent));
        this.mRecordPlace = ((TextView) hasViews.findViewById(R.id.ll_workRecordInfo_workPlace));
        this.mAdviceInfoQuestion = ((TextView) hasViews.findViewById(R.id.ll_legalAdviceInfo_question));
        this.mImg = ((ImageView) hasViews.findViewById(R.id.iv_lawyer_img));
        this.mPlanContent = ((TextView) hasViews.findViewById(R.id.tv_workPlanInfo_workContent));
        this.mPhone = ((TextView) hasViews.findViewById(R.id.tv_legalCounsel_phone));
        this.mAddress = ((TextView) hasViews.findViewById(R.id.tv_legalCounsel_address));
        this.mWorlRecordInfoLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_legalCounsel_workRecordInfoLayout));
        this.mRecordWorkTime = ((TextView) hasViews.findViewById(R.id.ll_workRecordInfo_planWorkTime));
        this.mIntroduce = ((TextView) hasViews.findViewById(R.id.tv_legalCounsel_introduce));
        this.mWorlPlanInfoLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_legalCounsel_workPlanInfoLayout));
        this.mName = ((TextView) hasViews.findViewById(R.id.tv_legalCounsel_name));
        this.mPlanWorkTime = ((TextView) hasViews.findViewById(R.id.ll_workPlanInfo_planWorkTime));
        this.mOffice = ((TextView) hasViews.findViewById(R.id.tv_legalCounsel_office));
        this.mAdviceInfoLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_legalAdviceInfo_layout));
        this.mPlanPlace = ((TextView) hasViews.findViewById(R.id.ll_workPlanInfo_workPlace));
        this.mAdviceInfoReply = ((TextView) hasViews.findViewById(R.id.ll_legalAdviceInfo_reply));
        this.mEmail = ((TextView) hasViews.findViewById(R.id.tv_legalCounsel_email));
        {
            if (mAdviceInfoLayout!= null) {
                mAdviceInfoLayout.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LegalCounselFragment_.this.toAdviceInfo();
                    }

                }
                );
            }
        }
        {
            if (mWorlPlanInfoLayout!= null) {
                mWorlPlanInfoLayout.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LegalCounselFragment_.this.toPlanDetail();
                    }

                }
                );
            }
        }
        {
            if (mWorlRecordInfoLayout!= null) {
                mWorlRecordInfoLayout.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LegalCounselFragment_.this.toRecordDetail();
                    }

                }
                );
            }
        }
        {
            if (mAddConsulting!= null) {
                mAddConsulting.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LegalCounselFragment_.this.addConsulting();
                    }

                }
                );
            }
        }
        {
            // The three "more" views are not kept in fields; they are looked up only to attach
            // their click handlers.
            View view = hasViews.findViewById(R.id.ll_workPlanInfo_more);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LegalCounselFragment_.this.toWorkPlanList();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_workRecordInfo_more);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LegalCounselFragment_.this.toWorkRecordList();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_legalAdviceInfo_more);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LegalCounselFragment_.this.toLegalAdvice();
                    }

                }
                );
            }
        }
        // Called last so the parent's init sees every bound field and listener.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ , LegalCounselFragment >
    {


        @Override
        public LegalCounselFragment build() {
            // Builds this subclass rather than the parent, so the layout inflation and binding
            // above apply to fragments made through the builder.
            LegalCounselFragment_ fragment_ = new LegalCounselFragment_();
            // args is the bundle collected by the FragmentBuilder base class.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
