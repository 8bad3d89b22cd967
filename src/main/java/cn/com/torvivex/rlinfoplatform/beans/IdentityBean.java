/*
 * Keeps two int codes, a political status and a group-holder value. It is Serializable so Java
 * object serialization can write it, and toString prints both values.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.io.Serializable;

public class IdentityBean implements Serializable {
    public int Political;
    public int IsGroupHolder;

    public IdentityBean() {
    }

    public IdentityBean(int political, int isGroupHolder) {
        Political = political;
        IsGroupHolder = isGroupHolder;
    }

    @Override
    public String toString() {
        return "IdentityBean{" +
                "Political=" + Political +
                ", IsGroupHolder=" + IsGroupHolder +
                '}';
    }
}
