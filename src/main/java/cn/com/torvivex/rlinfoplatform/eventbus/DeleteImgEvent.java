/*
 * Event carrying the list position of a deleted image; it has no setter, so the position stays as
 * constructed.
 */
package cn.com.torvivex.rlinfoplatform.eventbus;

/**
 * 删除图片事件，position为被删除图片在列表中的位置
 */
public class DeleteImgEvent {
    private int position;

    public DeleteImgEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
