/*
 * Pages through a list of image paths in a ViewPager, starting at a chosen index, and can offer
 * deletion of the shown image. init reads the "imgPaths", "imgPosition" and "imgType" extras, then
 * fills ImgPagerAdapter and attaches it to viewPager. The delete action is added only when a
 * position is given and imgType is 1. A confirmed delete removes the current page from the adapter
 * and posts a DeleteImgEvent with that index on the default EventBus. The screen closes once no
 * images remain. The viewPager field is assigned by ImgListDetailActivity_ViewBinding.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.ImgPagerAdapter;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.DeleteImgEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 显示多张图片的Activity
 */
public class ImgListDetailActivity extends BaseAppCompatActivity {


    @BindView(R.id.vp_img_pager)
    ViewPager viewPager;


    List<String> mimgPaths;
    private int imgPosition;

    private ImgPagerAdapter mPagerAdapter;

    private int imgType;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_list_detail);
        init();
    }

    private void init() {
        initToolbar("查看图片");
        // 获取intent的数据
        mimgPaths = (List<String>) getIntent().getSerializableExtra("imgPaths");
        // -1 means no position was passed; it turns off the delete action and is still handed to
        // setCurrentItem below.
        imgPosition = getIntent().getIntExtra("imgPosition", -1);
        // Defaults to 0, so the delete action appears only when the caller passes 1 explicitly.
        imgType = getIntent().getIntExtra("imgType", 0);
        /**
         * 当imgPosition != -1 && imgType ==1时 既有删除按钮
         */
        if (imgPosition != -1 && imgType == 1) {
            setRightText("删除");
            getRightImgView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ImgListDetailActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("要删除这张图片吗？");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The index is read when the user confirms, so it is the page on
                            // screen at that moment; the same index goes to the adapter and into
                            // the event.
                            int currentItem = viewPager.getCurrentItem();
                            mPagerAdapter.removeData(currentItem);
                            EventBus.getDefault().post(new DeleteImgEvent(currentItem));
                            // Checked after the removal: deleting the only remaining image takes
                            // the count from 1 to 0 and closes the screen.
                            if (mPagerAdapter.getCount() == 0) {
                                finish();
                            }
                        }
                    });
                    builder.show();
                }
            });
        }
        // The adapter is built after the listener is registered, but before any click can happen,
        // so mPagerAdapter is set by the time the dialog's confirm button runs.
        mPagerAdapter = new ImgPagerAdapter(this);
        // 给适配器设置数据
        mPagerAdapter.setData(mimgPaths);
        // 设置适配器
        viewPager.setAdapter(mPagerAdapter);
        // 设置显示第几条
        viewPager.setCurrentItem(imgPosition);


    }

}
