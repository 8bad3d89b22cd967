/*
 * Shows the user's archived certificate images grouped by category, lets each image be opened
 * full-screen, and lets it be deleted. getArchiveImage fetches the list by appUserID, and
 * initArchiveLayout builds one titled section per category. Inside a section, images sit two per
 * row, and each row is built by inflateDate. allImgAndLayouts maps a category ID to the slot
 * holders of every row built for it, in order, so slot index k lines up with image index k. After
 * a confirmed delete succeeds on the server, the view tree and the map are cleared and the list is
 * fetched again.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.ArchiveDataBean;
import cn.com.torvivex.rlinfoplatform.beans.ArchiveImgBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.view.SquareSimpleDraweeView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ArchiveImageActivity extends BaseAppCompatActivity {

    /**
     * Container that every category section is appended to; it is assigned by
     * ArchiveImageActivity_ViewBinding.
     */
    @BindView(R.id.ll_workGuidSubmit_appointmentDate)
    LinearLayout mAppointmentDateLayout;
    private LayoutInflater inflater;
    /**
     * For each category ID, the slots created so far, two per inflated row; inflateDate numbers
     * new slots from this list's size, so the map must be emptied before a rebuild.
     */
    private Map<String, List<ImgAndLayoutBean>> allImgAndLayouts;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_image);
        init();
    }

    private void init() {

        inflater = LayoutInflater.from(this);
        allImgAndLayouts = new HashMap<>();
        initToolbar( "证照管理");
        getArchiveImage();
    }

    /**
     * The server reply is JSON with IsSuccess, List and Message; on failure only Message is shown,
     * and network errors are only logged, leaving the screen empty.
     */
    private void getArchiveImage() {
        String path = RLIapi.HOST_PORT.concat("/Api/DoWork/GetArchiveImage").concat("?appUserID=").concat(MyConfig.appUserID);
        LogUtils.logi("path ="+path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError"+e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("response"+response);
                JSONObject object = JSON.parseObject(response);
                Boolean  isSuccess = object.getBoolean("IsSuccess");
                if( isSuccess ){
                    List<ArchiveDataBean> list = JSON.parseArray(object.getString("List"), ArchiveDataBean.class);
                    initArchiveLayout(list);
                }else {
                    Toast.makeText(ArchiveImageActivity.this, object.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Slot indices match image indices because one row is inflated up front for a non-empty
     * category, then one more after each odd index that is not the last. Example with three
     * images: the first row gives slots 0 and 1. Image 0 fills slot 0 and reveals slot 1. Image 1
     * fills slot 1 and triggers a second row with slots 2 and 3. Image 2 fills slot 2 and, being
     * last, leaves slot 3 unrevealed.
     */
    private void initArchiveLayout(List<ArchiveDataBean> list) {

        for (int i = 0; i < list.size(); i++) {
            ArchiveDataBean archiveDataBean = list.get(i);
            String dataCategoryID = archiveDataBean.getDataCategoryID();
            View inflate = inflater.inflate(R.layout.item_archive_date,null);
            TextView titleTV = (TextView)inflate.findViewById(R.id.tv_archive_title);
            titleTV.setText(archiveDataBean.getName());
            List<ArchiveImgBean> imageList = archiveDataBean.getImageList();
            // A null image list is treated as empty, so the section still shows its title but gets
            // no rows.
            if(imageList == null){
                imageList = new ArrayList<>();
            }
            LinearLayout appointmentLayout = (LinearLayout)inflate.findViewById(R.id.ll_archive_layout);
            appointmentLayout.setTag(R.id.tag_category_id,dataCategoryID);
            if( imageList.size() != 0 ){
                View item = inflateDate(dataCategoryID);
                appointmentLayout.addView(item);
            }
            for (int k = 0; k < imageList.size(); k++) {
                ArchiveImgBean archiveImgBean = imageList.get(k);
                List<ImgAndLayoutBean> imgAndLayoutBeen = allImgAndLayouts.get(dataCategoryID);
                // An even index is the left slot of a row; the right slot's layout is made visible
                // only if another image will fill it.
                if( k % 2 == 0){
                    ImgAndLayoutBean imgAndLayoutBean = imgAndLayoutBeen.get(k);
                    imgAndLayoutBean.img.setImageURI(Uri.parse(archiveImgBean.getArchiveImage()));
                    // The URL and image ID are stored as view tags so the click listeners set up
                    // in inflateDate can read them when tapped.
                    imgAndLayoutBean.img.setTag(R.id.tag_img_url,archiveImgBean.getArchiveImage());
                    imgAndLayoutBean.deleteBtn.setVisibility(View.VISIBLE);
                    imgAndLayoutBean.deleteBtn.setTag(R.id.tag_img_id,archiveImgBean.getArchiveImageID());
                    if( k != imageList.size()-1){
                        imgAndLayoutBeen.get(k+1).layout.setVisibility(View.VISIBLE);
                    }
                }
                else {

                    ImgAndLayoutBean imgAndLayoutBean = imgAndLayoutBeen.get(k);
                    imgAndLayoutBean.img.setImageURI(Uri.parse(archiveImgBean.getArchiveImage()));
                    imgAndLayoutBean.img.setTag(R.id.tag_img_url,archiveImgBean.getArchiveImage());
                    imgAndLayoutBean.deleteBtn.setVisibility(View.VISIBLE);
                    imgAndLayoutBean.deleteBtn.setTag(R.id.tag_img_id,archiveImgBean.getArchiveImageID());
                    // An odd index is the right slot, which completes the row; a fresh row is
                    // added only if more images follow, so no empty trailing row is created.
                    View view = null;
                    if( k != imageList.size()-1){
                        view = inflateDate(dataCategoryID);
                    }
                    if(view != null){
                        appointmentLayout.addView(view);
                    }

                }

            }
            // Each section is attached after its rows are complete, in the order the server listed
            // the categories.
            mAppointmentDateLayout.addView( inflate);

        }


    }

    /**
     * Builds one row with two image slots for the category and appends their holders to its list
     * in allImgAndLayouts, creating the list on first use. The new slots take positions size and
     * size+1 of that list, which are stored as layoutPos and in the tag_layout_pos tag. Delete
     * buttons and image taps read tags at click time, so the same listeners work for whatever
     * image is later placed in the slot.
     */
    private View inflateDate(String dataCategoryID) {
        View item = inflater.inflate(R.layout.item_work_guide,null);
        //获取每一变量的位置
        int position = 0;
        List<ImgAndLayoutBean> imgAndLayoutBeen = allImgAndLayouts.get(dataCategoryID);
        if( imgAndLayoutBeen == null ) {
            imgAndLayoutBeen = new ArrayList<>();
        }else{
            position = imgAndLayoutBeen.size();
        }
        LinearLayout guideLayout1 = (LinearLayout)item.findViewById(R.id.ll_workGuide_layout1);
        guideLayout1.setTag(R.id.tag_category_id,dataCategoryID);
        SquareSimpleDraweeView guideImg1 = (SquareSimpleDraweeView)item.findViewById(R.id.iv_workGuide_img1);
        guideImg1.setTag(R.id.tag_layout_pos,position);
        ImageView delete1Btn = (ImageView)item.findViewById(R.id.iv_workGuide_delete1);
        delete1Btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // This tag is set only when an image fills the slot, which is also the point where
                // the button is made visible.
                String deleteImgID = (String) v.getTag(R.id.tag_img_id);
                showDeleteDialog(deleteImgID);
            }
        });
        //图片查看逻辑
        guideImg1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String url = (String) v.getTag(R.id.tag_img_url);
                Intent intent = new Intent(ArchiveImageActivity.this, ImgDetailActivity.class);
                intent.putExtra("ImgPath",url);
                startActivity(intent);
            }
        });
        ImgAndLayoutBean imgAndLayoutBean1 = new ImgAndLayoutBean();
        imgAndLayoutBean1.img = guideImg1;
        imgAndLayoutBean1.deleteBtn = delete1Btn;
        imgAndLayoutBean1.layout = guideLayout1;
        imgAndLayoutBean1.DataCategoryID = dataCategoryID;
        imgAndLayoutBean1.layoutPos = position;
        LinearLayout guideLayout2 = (LinearLayout)item.findViewById(R.id.ll_workGuide_layout2);
        guideLayout2.setTag(R.id.tag_category_id,dataCategoryID);
        SquareSimpleDraweeView guideImg2 = (SquareSimpleDraweeView)item.findViewById(R.id.iv_workGuide_img2);
        guideImg2.setTag(R.id.tag_layout_pos,position);
        guideImg2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String url = (String) v.getTag(R.id.tag_img_url);
                Intent intent = new Intent(ArchiveImageActivity.this, ImgDetailActivity.class);
                intent.putExtra("ImgPath",url);
                startActivity(intent);
            }
        });
        ImageView delete2Btn = (ImageView)item.findViewById(R.id.iv_workGuide_delete2);
        delete2Btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String deleteImgID = (String) v.getTag(R.id.tag_img_id);
                showDeleteDialog(deleteImgID);
            }
        });
        ImgAndLayoutBean imgAndLayoutBean2 = new ImgAndLayoutBean();
        imgAndLayoutBean2.img = guideImg2;
        imgAndLayoutBean2.deleteBtn = delete2Btn;
        imgAndLayoutBean2.layout = guideLayout2;
        imgAndLayoutBean2.DataCategoryID = dataCategoryID;
        imgAndLayoutBean2.layoutPos  = position+1;

        // Both description labels in the shared row layout are hidden for archive images.
        item.findViewById(R.id.tv_workGuide_describe1).setVisibility(View.GONE);
        item.findViewById(R.id.tv_workGuide_describe2).setVisibility(View.GONE);
        imgAndLayoutBeen.add(imgAndLayoutBean1);
        imgAndLayoutBeen.add(imgAndLayoutBean2);
        // Putting the list back has an effect only the first time, when the list was just created.
        allImgAndLayouts.put(dataCategoryID,imgAndLayoutBeen);

        return item;
    }

    /**
     * Deletion runs only after the user confirms; the negative button has no listener and just
     * dismisses the dialog.
     */
    private void showDeleteDialog(final String id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除此图片？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteArchive(id);
            }
        });
        builder.setNegativeButton("取消",null);
        builder.show();
    }

    /**
     * Deletes one image by its archive image ID with 15-second connect and read timeouts, and
     * shows the server's Message whether or not the delete succeeded.
     */
    private void deleteArchive(String  dynamicID) {
        String path = RLIapi.HOST_PORT.concat("/Api/DoWork/DeleteArchiveImage").concat("?archiveImagesID=").concat(dynamicID);
        LogUtils.logi("path ="+path);
        OkHttpUtils.get().url(path).build().connTimeOut(15000).readTimeOut(15000).execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError"+e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("response"+response);
                JSONObject object = JSON.parseObject(response);
                Boolean  isSuccess = object.getBoolean("IsSuccess");
                String  message = object.getString("Message");
                Toast.makeText(ArchiveImageActivity.this, message, Toast.LENGTH_SHORT).show();
                if( isSuccess ){
                    // Clearing the views and the map before refetching resets slot numbering to
                    // zero; if the old holders stayed, inflateDate would continue from stale
                    // positions and new images would be matched against old rows.
                    mAppointmentDateLayout.removeAllViews();
                    allImgAndLayouts.clear();
                    getArchiveImage();
                }
            }
        });

    }

    /**
     * Holds the views of one image slot; img, deleteBtn and layout are what initArchiveLayout
     * fills and reveals, while DataCategoryID and layoutPos are read only by toString.
     */
    private class ImgAndLayoutBean{
        public   ImageView img;
        public ImageView  deleteBtn;
        public LinearLayout layout;
        public String DataCategoryID;
        private int layoutPos;

        @Override
        public String toString() {
            return "ImgAndLayoutBean{" +
                    "DataCategoryID='" + DataCategoryID + '\'' +
                    ", layoutPos=" + layoutPos +
                    '}';
        }
    }


}
