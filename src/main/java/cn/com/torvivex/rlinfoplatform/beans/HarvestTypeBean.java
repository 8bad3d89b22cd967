/*
 * A harvest type with an ID, a name, a unit and an image URL, all strings with plain getters and
 * setters.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 收成类型
 */
public class HarvestTypeBean {
    private String ID;
    private String Name;
    /**
     * Unit is a separate string from Name, and nothing here combines the two.
     */
    private String Unit;
    private String ImageUrl;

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

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }
}
