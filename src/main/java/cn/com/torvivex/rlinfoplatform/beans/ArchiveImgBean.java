/*
 * Pairs an archive image's ID with its image string, and is the element type of ArchiveDataBean's
 * image list.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 资料图片
 */
public class ArchiveImgBean {

    private String ArchiveImageID;
    private String ArchiveImage;

    public ArchiveImgBean() {
    }

    public ArchiveImgBean(String archiveImageID, String archiveImage) {
        ArchiveImageID = archiveImageID;
        ArchiveImage = archiveImage;
    }

    public String getArchiveImageID() {
        return ArchiveImageID;
    }

    public void setArchiveImageID(String archiveImageID) {
        ArchiveImageID = archiveImageID;
    }

    public String getArchiveImage() {
        return ArchiveImage;
    }

    public void setArchiveImage(String archiveImage) {
        ArchiveImage = archiveImage;
    }

    @Override
    public String toString() {
        // Both fields are wrapped in single quotes, so a null field prints as 'null' rather than
        // being dropped, e.g. ArchiveImgBean{ArchiveImageID='7', ArchiveImage='null'}.
        return "ArchiveImgBean{" +
                "ArchiveImageID='" + ArchiveImageID + '\'' +
                ", ArchiveImage='" + ArchiveImage + '\'' +
                '}';
    }
}
