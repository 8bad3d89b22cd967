/*
 * Pages through image paths in a ViewPager, one zoomable PhotoView per page loaded via
 * ImgLoaderUtils. Taps and long presses are forwarded to an optional PhotoViewLongClick listener
 * together with the page position. The adapter reports every page as changed, so after setData or
 * removeData all pages are rebuilt from the current list.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * @describe 本地相册适配器
 */
public class ImgPagerAdapter extends PagerAdapter {

    /**
     * setData replaces this with the caller's list, so removeData and cleanData then change that
     * list too.
     */
    private List<String> mImages = new ArrayList<>();

    private Context mContext;

    private PhotoViewLongClick photoViewLongClick;

    public void setPhotoViewListener(PhotoViewLongClick photoViewLongClick) {
        this.photoViewLongClick = photoViewLongClick;
    }

    public ImgPagerAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> list){
        this.mImages = list;
        LogUtils.logi("mImages =" + mImages.toString());
        notifyDataSetChanged();

    }

    public void removeData(int position){
        mImages.remove(position);
        notifyDataSetChanged();
    }
    /**
     * Empties the list without notifying the ViewPager. The caller must notify the adapter before
     * the pager is laid out again.
     */
    public void cleanData(){
        if(mImages != null) mImages.clear();
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // instantiateItem returns the PhotoView itself, so the page key and the view are the same
        // object.
        return v == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged. This keeps each page's captured position and image correct after
        // an item is removed.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoView photoView = new PhotoView(mContext);

        // The position is captured when the page is built. It stays accurate because every data
        // change rebuilds the pages. Returning false leaves the long press unconsumed.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if(photoViewLongClick != null) photoViewLongClick.onPhotoViewLongClick(position);

                return false;
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(photoViewLongClick != null)  photoViewLongClick.onPhotoViewClick();
            }
        });

        String path = mImages.get(position);
        ImgLoaderUtils.loadImg(mContext,path,photoView);
        // Now just add PhotoView to ViewPager and return it
        container.addView(photoView);

        return photoView;
    }

    /**
     * Receives the position on a long press and a plain call on a tap. Either may be left unset.
     */
    public interface PhotoViewLongClick{
        void onPhotoViewLongClick(int position);
        void onPhotoViewClick();
    }

}
