/*
 * Pages through product detail images. Each page inflates one drawee view and either points it at
 * the image URI or, for an empty path, loads a bundled no-photo picture with Picasso. The object
 * returned for each page is the view itself, which is why isViewFromObject compares by identity
 * and destroyItem removes that object from the container.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.torvivex.rlinfoplatform.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

//商品图片详情适配器
public class GoodsImgsAdapter extends PagerAdapter {
    private List<String> mImgsPath = new ArrayList<>();
    private final LayoutInflater inflater;

    public GoodsImgsAdapter(Context context, List<String> list) {
        inflater = LayoutInflater.from(context);
        mImgsPath = list;
    }

    @Override
    public int getCount() {
        return mImgsPath.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Swaps the list without notifying the pager, so callers must call notifyDataSetChanged for
     * the page count to update.
     */
    public void setDataToAdapter(List<String> imgsPath) {
        mImgsPath = imgsPath;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        SimpleDraweeView draweeView = (SimpleDraweeView) inflater.inflate(R.layout.simple_drawee_view, container, false);
        String imgPath = mImgsPath.get(position);
        if ("".equals(imgPath)) {
            Picasso.with(container.getContext()).load(R.mipmap.no_photo_big_icon).into(draweeView);
        } else {
            Uri uri = Uri.parse(imgPath);
            draweeView.setImageURI(uri);
        }
        container.addView(draweeView);

        return draweeView;
    }
}
