/*
 * Describes one app menu entry: its name, code, icon URL, and an external-link flag with its URL,
 * all as public fields.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class AppMenuBean {
    public String Name;
    public String Code;
    public String ImageUrl;
    public boolean IsExternallinks;
    public String ExternallinksUrl;



    public AppMenuBean() {
    }

    public AppMenuBean(String name, String code, String imageUrl, boolean isExternallinks, String externallinksUrl) {
        Name = name;
        Code = code;
        ImageUrl = imageUrl;
        IsExternallinks = isExternallinks;
        ExternallinksUrl = externallinksUrl;
    }

    /**
     * The text starts with "HomeMenuBean" rather than this class name, which matters when
     * searching logs.
     */
    @Override
    public String toString() {
        return "HomeMenuBean{" +
                "Name='" + Name + '\'' +
                ", Code='" + Code + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", IsExternallinks=" + IsExternallinks +
                ", ExternallinksUrl='" + ExternallinksUrl + '\'' +
                '}';
    }
}
