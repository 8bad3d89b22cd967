/*
 * Event whose int code tells which list should refresh; the code is a public field and can be
 * changed after construction.
 */
package cn.com.torvivex.rlinfoplatform.eventbus;

/**
 * 刷新列表事件，typeCode区分要刷新的列表
 */
public class RefreshListEvent {
    public int typeCode;

    public RefreshListEvent(int typeCode) {
        this.typeCode = typeCode;
    }

    @Override
    public String toString() {
        return "RefreshListEvent{" +
                "typeCode=" + typeCode +
                '}';
    }
}
