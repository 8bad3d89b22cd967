/*
 * Event carrying the title and department ID of a tapped map marker; both are fixed at
 * construction.
 */
package cn.com.torvivex.rlinfoplatform.eventbus;

/**
 * 地图标记点击事件
 */
public class MapMarkerClickEvent {
    private String title;
    private String deptID;

    public MapMarkerClickEvent(String title, String deptID) {
        this.title = title;
        this.deptID = deptID;
    }

    public String getTitle() {
        return title;
    }

    public String getDeptID() {
        return deptID;
    }

    @Override
    public String toString() {
        // Used for logging; null fields print as null inside the quotes.
        return "MapMarkerClickEvent{" +
                "title='" + title + '\'' +
                ", deptID='" + deptID + '\'' +
                '}';
    }
}
