/*
 * A department's ID and name, with its map position as latitude and longitude doubles.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 部门位置
 */
public class DepartBean {
    private String ID;
    private String DepartName;
    /**
     * Latitude and Longitude default to 0.0 when never set. Since 0.0 is itself a valid
     * coordinate, a zero value can't mark a missing position.
     */
    private double Latitude;
    private double Longitude;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDepartName() {
        return DepartName;
    }

    public void setDepartName(String departName) {
        this.DepartName = departName;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        this.Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        this.Longitude = longitude;
    }
}
