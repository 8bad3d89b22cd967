/*
 * Drives a banner carousel in a ViewPager. Each page is a fresh ImageView that is added on
 * instantiate and removed on destroy. The page count comes from the total passed to setData, not
 * from the list size. getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds
 * every page. Clicks pass through a no-double-click listener to the registered IOnPageClick, which
 * receives that page's bean.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.CarouselImageBean;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    private List<CarouselImageBean> mImages;
    private Context mContext;
    private DisplayImageOptions options;
    /**
     * Starts at 0, so the pager shows no pages until setData runs.
     */
    private int mTotalCount = 0;
    private IOnPageClick iOnPageClick;

    private String uri;

    public interface IOnPageClick {
        void onPageClick(CarouselImageBean carouselImageBean);
    }

    public void setOnPageClickListener(IOnPageClick onPageClickListener) {
        iOnPageClick = onPageClickListener;
    }

    public MainPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mImages = new ArrayList<>();
        mContext = context;
    }

    /**
     * Keeps the caller's list object itself. A total of 0 appends one empty bean to that list and
     * sets the count to 1, so the pager still has one page to draw.
     */
    public void setData(List<CarouselImageBean> carouselImageBeans, int totalCount) {
        this.mImages = carouselImageBeans;
        this.mTotalCount = totalCount;
        if (mTotalCount == 0) {
            mImages.add(new CarouselImageBean());
            mTotalCount = 1;
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place but leaves mTotalCount unchanged and sends no notification. Pages
     * built afterwards therefore take the empty-list branch in instantiateItem.
     */
    public void cleanData() {
        if (mImages != null) {
            mImages.clear();
        }
    }

    @Override
    public int getCount() {
        return mTotalCount;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // Each page object is the ImageView returned by instantiateItem, so an identity check is
        // enough.
        return v == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        /** 刷新item */
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView iv = new ImageView(container.getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if (!mImages.isEmpty()) {
            // The position indexes mImages directly, so the total given to setData must not exceed
            // the list size.
            final CarouselImageBean carouselImageBean = mImages.get(position);
            carouselImageBean.getType();
            final String imagePath = carouselImageBean.getImagePath();
            // An empty or null path loads the big placeholder through Picasso. Any other path goes
            // through Glide, which shows the same placeholder if the load fails.
            if ("".equals(imagePath) || imagePath == null) {
                Picasso.with(container.getContext()).load(R.mipmap.no_photo_big_icon).fit().into(iv);
            } else {
                Glide.with(container.getContext()).load(imagePath).apply(new RequestOptions().error(R.mipmap.no_photo_big_icon)).into(iv);
            }

            // The bean is captured per page, so each page reports its own item when tapped.
            iv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (iOnPageClick != null) iOnPageClick.onPageClick(carouselImageBean);
                }
            });
        } else {
            // With an empty list the page shows the default page image centred and has no click
            // handler.
            LogUtils.logi("没有轮播图");
            Picasso.with(container.getContext()).load(R.mipmap.default_page_img).centerInside().fit().into(iv);
        }

        container.addView(iv);
        return iv;
    }
}
