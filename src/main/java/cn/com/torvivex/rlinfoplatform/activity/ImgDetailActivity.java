/*
 * Shows one image in a PhotoView, which supports zooming. onCreate reads the path from the
 * "ImgPath" extra and lets initViews set the toolbar title and look up the view. It then passes
 * the path and the view to ImgLoaderUtils.loadImg.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看图片的Activity
 */
public class ImgDetailActivity extends BaseAppCompatActivity {

    private LinearLayout mDetailTop;
    private boolean isActionBarShow;
    private PhotoView mPhotoView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        //获取数据
        String ImgPath = getIntent().getStringExtra("ImgPath");
        LogUtils.logi("ImgPath =" + ImgPath);
        // This call must come before loadImg because it assigns mPhotoView; loading earlier would
        // pass a null target view.
        initViews();
        // 加载数据
        ImgLoaderUtils.loadImg(this, ImgPath, mPhotoView);
    }


    private void initViews() {
        initToolbar("查看图片");
        mPhotoView = (PhotoView) findViewById(R.id.pv_img);

    }

}
