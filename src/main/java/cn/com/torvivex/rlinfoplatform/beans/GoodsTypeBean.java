/*
 * A goods category that can hold its sub-categories in a list of the same type. It is Parcelable,
 * so a whole category tree can travel in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品（互助）分类，List为其子分类
 */
public class GoodsTypeBean implements Parcelable {
    private String ID;
    private String Name;
    private String Unit;
    private List<GoodsTypeBean> List;

    /**
     * The no-argument constructor leaves every field null, including the sub-list.
     */
    public GoodsTypeBean() {
    }

    protected GoodsTypeBean(Parcel in) {
        ID = in.readString();
        Name = in.readString();
        Unit = in.readString();
        // Reads the sub-list back through CREATOR, recursing for each child. A list written as
        // null comes back as null.
        List = in.createTypedArrayList(GoodsTypeBean.CREATOR);
    }

    public static final Creator<GoodsTypeBean> CREATOR = new Creator<GoodsTypeBean>() {
        @Override
        public GoodsTypeBean createFromParcel(Parcel in) {
            return new GoodsTypeBean(in);
        }

        @Override
        public GoodsTypeBean[] newArray(int size) {
            return new GoodsTypeBean[size];
        }
    };

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        this.Unit = unit;
    }

    public List<GoodsTypeBean> getList() {
        return List;
    }

    public void setList(List<GoodsTypeBean> list) {
        this.List = list;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(Name);
        dest.writeString(Unit);
        dest.writeTypedList(List);
    }
}
