/*
 * Tracks one image by path and ID together with an int upload state and a cover flag; equals and
 * hashCode both use all four public fields.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class ImgStateBean {
    public String imgPath;
    public String ID;
    public int imgState; // 剩余上传状态
    public boolean isCover; // 是否是封面

    public ImgStateBean() {
    }

    public ImgStateBean(String imgPath, String ID, int imgState,boolean isCover) {
        this.imgPath = imgPath;
        this.ID = ID;
        this.imgState = imgState;
        this.isCover = isCover;
    }

    /**
     * Two instances are equal only when state, cover flag, path and ID all match, with two null
     * paths or two null IDs counted as matching. Because getClass is compared, a subclass instance
     * never equals a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImgStateBean that = (ImgStateBean) o;

        if (imgState != that.imgState) return false;
        if (isCover != that.isCover) return false;
        if (imgPath != null ? !imgPath.equals(that.imgPath) : that.imgPath != null) return false;
        return ID != null ? ID.equals(that.ID) : that.ID == null;

    }

    @Override
    public int hashCode() {
        // Combines the fields with the multiplier 31. For a null path and ID, state 2 and cover
        // true, the result runs 0, 0, 2, then 31*2+1 = 63. The fields are public and mutable, so
        // changing one while the object is a HashSet member or HashMap key changes its hash.
        int result = imgPath != null ? imgPath.hashCode() : 0;
        result = 31 * result + (ID != null ? ID.hashCode() : 0);
        result = 31 * result + imgState;
        result = 31 * result + (isCover ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ImgStateBean{" +
                "imgPath='" + imgPath + '\'' +
                ", ID='" + ID + '\'' +
                ", imgState=" + imgState +
                ", isCover=" + isCover +
                '}';
    }
}
