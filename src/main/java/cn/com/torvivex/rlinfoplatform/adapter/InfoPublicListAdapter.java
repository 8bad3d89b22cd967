/*
 * Lists public information items in a ListView with two row layouts chosen by each bean's
 * isProject value. Type 0 uses item_greench, which also shows the data source and a column label
 * derived from the info type. Type 1 uses item_project, which has no creator view. Rows are
 * recycled through a tagged ViewHolder. A cover image is loaded with Picasso, or a bundled
 * placeholder when the bean has no cover URL.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共信息  列表 适配器
 */
public class InfoPublicListAdapter extends BaseAdapter {

    private final double TITLE_WIDTH_SCALE = 0.85;
    /**
     * The list-taking constructor and setData keep the caller's list itself, so addData and
     * addNewData then change it too.
     */
    List<InfoPublicBean> mList = new ArrayList<>();

    public InfoPublicListAdapter() {
        }

    public InfoPublicListAdapter(List<InfoPublicBean> list) {
        mList = list;
        }

    public void addData(List<InfoPublicBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
        }

    public void setData(List<InfoPublicBean> list) {
        mList = list;
        notifyDataSetChanged();
        }

    @Override
    public int getCount() {
        return mList.size();
        }

    @Override
    public InfoPublicBean getItem(int position) {
        return mList.get(position);
        }

    @Override
    public long getItemId(int position) {
        return position;
        }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to lie in 0..1, so getIsProject must
        // return only 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position)
        {
        InfoPublicBean infoPublicBean = mList.get(position);
        return  infoPublicBean.getIsProject();
        }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The type is read before recycling. ListView only hands back a convertView of the same
        // type, so the cached holder matches the inflated layout.
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type)
                {
                case 0:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_greench, parent, false);
                    holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_info_public);
                    holder.title = (TextView) convertView.findViewById(R.id.tv_info_title);
                    holder.infoType = (TextView) convertView.findViewById(R.id.tv_info_type);
                    holder.preContent = (TextView) convertView.findViewById(R.id.tv_info_preContent);
                    holder.date = (TextView) convertView.findViewById(R.id.tv_info_date);
                    holder.img = (ImageView) convertView.findViewById(R.id.iv_info_img);
                    holder.creator = (TextView) convertView.findViewById(R.id.tv_info_creator);
                    break;
                // Project rows never set creator, so it stays null for this layout and is checked
                // before use below.
                case 1:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project, parent, false);
                    holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_info_public);
                    holder.title = (TextView) convertView.findViewById(R.id.tv_info_title);
                    holder.infoType = (TextView) convertView.findViewById(R.id.tv_info_type);
                    holder.preContent = (TextView) convertView.findViewById(R.id.tv_info_preContent);
                    holder.date = (TextView) convertView.findViewById(R.id.tv_info_date);
                    holder.img = (ImageView) convertView.findViewById(R.id.iv_info_img);
                    break;
                default:
                    break;
                }
            convertView.setTag(holder);
            }else {
            holder = (ViewHolder) convertView.getTag();
            }
        InfoPublicBean infoPublicBean = mList.get(position);

        String coverPhotoUrl = infoPublicBean.getCoverPhotoUrl();
        // A null or empty cover URL falls back to the bundled info_dyamic_icon image.
        if((coverPhotoUrl != null) &&  !"".equals(coverPhotoUrl))
            {
            //加载网络图片
            Picasso.with(parent.getContext()).load(coverPhotoUrl).into(holder.img);
            } else
            {
            //加载本地图片
            Picasso.with(parent.getContext()).load(R.mipmap.info_dyamic_icon).into(holder.img);
            }
        holder.title.setText(infoPublicBean.getTitle());
        holder.date.setText(infoPublicBean.getPublishDate());
        if(holder.creator != null)
            {
            holder.creator.setText(infoPublicBean.getDataSource());
            }
        // Only type 0 rows get a column label. On project rows the tv_info_type view keeps the
        // text from its layout.
        if(type == 0)
            {
            String infoType = infoPublicBean.getInfoType();
            // Maps the info type code to a column label. Any other code clears the text.
            if("DecisionInfo".equals(infoType)) //决策信息——政务公开
                {
                holder.infoType.setText("所属专栏：政务公开");
                }else if("Society".equals(infoType)) //党务信息
                {
                holder.infoType.setText("所属专栏：党务");
                }else if("Village".equals(infoType)) //村务信息
                {
                holder.infoType.setText("所属专栏：村务");
                }else if("Wealth".equals(infoType)) //财务信息
                {
                holder.infoType.setText("所属专栏：财务");
                }else
                {
                holder.infoType.setText("");
                }
            }
        holder.preContent.setText(infoPublicBean.getPreContent());

        return  convertView;
        }


    /**
     * Uses List.contains, so the result depends on how InfoPublicBean defines equals.
     */
    public boolean contains(InfoPublicBean infoPublicBean){

        return  mList.contains(infoPublicBean);

        }
    /**
     * Inserts at the top without notifyDataSetChanged. The caller must notify the adapter before
     * the new row shows.
     */
    public void addNewData(InfoPublicBean bean){
        mList.add(0,bean);
        }

    /**
     * One holder type serves both layouts. creator is filled only for type 0 rows.
     */
    private class ViewHolder {
        LinearLayout layout;
        TextView title, date, preContent, infoType, creator;
        ImageView img;
        }

    /**
     * Maps an info type code to a bracketed label, for example "Wealth" to [财务信息]. Unknown codes,
     * null and the empty string all yield an empty string.
     */
    private String selectInfoType(String info_type)
        {
        String type = "";

        if ("Consult".equals(info_type))
            {//民情征询
            type = "[民情征询]";
            } else if ("VotingDecision".equals(info_type))
            {
            type = "[投票表决]";
            } else if ("DecisionInfo".equals(info_type))
            {
            type = "[决策信息]";
            } else if ("Wealth".equals(info_type))
            {
            type = "[财务信息]";
            } else if ("Village".equals(info_type))
            {
            type = "[村务信息]";
            } else if ("Society".equals(info_type))
            {
            type = "[党务信息]";
            } else if ("".equals(info_type))
            {
            type = "";
            }
        return type;
        }
    }
