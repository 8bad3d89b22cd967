/*
 * Represents one private chat message: the other party as a Receiver, the send time in three
 * string forms and the ChatContentBean body. Receiver is a non-static inner class, so each
 * Receiver belongs to an enclosing PrivateChatBean and is built through an instance, as in
 * chat.new Receiver(). toString joins every field and delegates to Receiver and ChatContentBean
 * for their parts.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class PrivateChatBean {
    private Receiver Receiver;// 对方信息

    private String CreateTimeStr;// 发送时间
    /**
     * DefCreateTimeStr and DefCreateTime are plain strings set only through their setters; nothing
     * here derives one from the other or from CreateTimeStr.
     */
    private String DefCreateTimeStr;
    private String DefCreateTime;
    private ChatContentBean ChatContent;// 消息内容

    public Receiver getReceiver() {
        return Receiver;
    }

    public void setReceiver(Receiver receiver) {
        Receiver = receiver;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    public String getDefCreateTime() {
        return DefCreateTime;
    }

    public void setDefCreateTime(String defCreateTime) {
        DefCreateTime = defCreateTime;
    }

    public ChatContentBean getChatContent() {
        return ChatContent;
    }

    public void setChatContent(ChatContentBean chatContent) {
        ChatContent = chatContent;
    }

    public String getDefCreateTimeStr() {
        return DefCreateTimeStr;
    }

    public void setDefCreateTimeStr(String defCreateTimeStr) {
        DefCreateTimeStr = defCreateTimeStr;
    }

    /**
     * Receiver has no toString of its own, so its part prints as the class name and hash code from
     * Object; a null Receiver or ChatContent prints as null.
     */
    @Override
    public String toString() {
        return "PrivateChatBean{" +
                "Receiver=" + Receiver +
                ", CreateTimeStr='" + CreateTimeStr + '\'' +
                ", DefCreateTimeStr='" + DefCreateTimeStr + '\'' +
                ", DefCreateTime='" + DefCreateTime + '\'' +
                ", ChatContent=" + ChatContent +
                '}';
    }

    /**
     * Public fields with no validation; NotifyCount and Sex are ints whose meanings are not fixed
     * in this class.
     */
    public class Receiver {
        public String AppUserID;
        public int NotifyCount;
        public String MineID;
        public String Name;
        public int Sex;
        public String HeadImage;
        public String RealName;

        public Receiver() {
        }

        public Receiver(String appUserID, int notifyCount, String mineID, String name, int sex, String headImage,
                        String realName) {
            AppUserID = appUserID;
            NotifyCount = notifyCount;
            MineID = mineID;
            Name = name;
            Sex = sex;
            HeadImage = headImage;
            RealName = realName;
        }
    }
}
