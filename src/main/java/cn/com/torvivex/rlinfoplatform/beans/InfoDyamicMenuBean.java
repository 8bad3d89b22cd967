/*
 * Holds one menu entry of the info feed: its ID, code, display name and a subscription flag.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 信息动态栏目
 */
public class InfoDyamicMenuBean {
    private String ID;
    private String Code;
    private String Name;
    /**
     * An int rather than a boolean, so it reads 0 until setIsSubscribe is called; the shown code
     * gives its values no other meaning.
     */
    private int IsSubscribe;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public int getIsSubscribe() {
        return IsSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.IsSubscribe = isSubscribe;
    }
}
