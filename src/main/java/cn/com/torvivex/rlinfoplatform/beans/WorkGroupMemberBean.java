/*
 * Holds one group member's id, names, sex and head image, and implements MultiItemEntity so a
 * multi-type list adapter reads the mutable type field as this item's view type.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class WorkGroupMemberBean implements MultiItemEntity{

    public String MineID;
    public String RealName;
    public String Name;
    public int Sex;
    public String HeadImage;
    /**
     * Defaults to 0; set it before the item reaches the adapter to select a different layout.
     */
    public int type = 0;

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public String toString() {
        // RealName is not included in the output.
        return "WorkGroupMemberBean{" +
                "MineID='" + MineID + '\'' +
                ", Name='" + Name + '\'' +
                ", Sex=" + Sex +
                ", HeadImage='" + HeadImage + '\'' +
                ", type=" + type +
                '}';
    }
}
