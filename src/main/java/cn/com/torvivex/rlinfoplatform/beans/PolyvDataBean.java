/*
 * Holds the data of one video entry: a swf link, the source file size as a long, an int status,
 * and player width, title, first image, vid and ptime as strings. Fields are public and also have
 * getters and setters, so direct field access and the accessors read and write the same state.
 * Nothing validates or converts the values.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class PolyvDataBean {

    public String swf_link;
    /**
     * A long, so file sizes beyond the int range fit without wrapping.
     */
    public long source_filesize;
    public int status;
    /**
     * Kept as a String, not a number, so any numeric use needs parsing first.
     */
    public String playerwidth;
    public String title;
    public String first_image;
    public String vid;
    public String ptime;

    public PolyvDataBean() {
    }

    /**
     * Arguments follow field declaration order, with title fifth between playerwidth and
     * first_image, so positional callers must match that order rather than the getter order.
     */
    public PolyvDataBean(String swf_link, long source_filesize, int status, String playerwidth, String title, String
            first_image, String vid, String ptime) {
        this.swf_link = swf_link;
        this.source_filesize = source_filesize;
        this.status = status;
        this.playerwidth = playerwidth;
        this.title = title;
        this.first_image = first_image;
        this.vid = vid;
        this.ptime = ptime;
    }

    public String getSwf_link() {
        return swf_link;
    }

    public void setSwf_link(String swf_link) {
        this.swf_link = swf_link;
    }

    public long getSource_filesize() {
        return source_filesize;
    }

    public void setSource_filesize(long source_filesize) {
        this.source_filesize = source_filesize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPlayerwidth() {
        return playerwidth;
    }

    public void setPlayerwidth(String playerwidth) {
        this.playerwidth = playerwidth;
    }

    public String getFirst_image() {
        return first_image;
    }

    public void setFirst_image(String first_image) {
        this.first_image = first_image;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }
}
