/*
 * Pairs an info type's code with its display name; both are plain strings set through the setters.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 信息类型
 */
public class InfoTypeBean {
    private String Code;
    private String Name;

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
}
