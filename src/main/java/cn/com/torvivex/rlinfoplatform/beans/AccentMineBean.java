/*
 * Extends UserMineBean with a user's fan and following counts, attention state codes and two block
 * flags, all held as plain fields with getters and setters.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/*记录自己圈子信息*/

public class AccentMineBean extends UserMineBean {

    //动态标识-粉丝数量
    private int FansCount;
    //动态标识-关注数量
    private int AttentionCount;
    /**
     * 标注是否为关注状态；0:未关注；1：已关注；2:相互关注；
     */
    private int IsAttention;
    //是否被关注，默认：0
    private int IsBeAttention;
    //是否黑名单
    private boolean IsDefriend;
    //是否被拉黑
    private boolean IsBeDefriend;

    public AccentMineBean() {
    }

    /**
     * Sets only the six fields declared here. The implicit super() call leaves every inherited
     * UserMineBean field as its no-argument constructor sets it.
     */
    public AccentMineBean(int fansCount, int attentionCount, int isAttention, int isBeAttention, boolean isDefriend, boolean isBeDefriend) {
        FansCount = fansCount;
        AttentionCount = attentionCount;
        IsAttention = isAttention;
        IsBeAttention = isBeAttention;
        IsDefriend = isDefriend;
        IsBeDefriend = isBeDefriend;
    }

    public int getFansCount() {
        return FansCount;
    }

    public void setFansCount(int fansCount) {
        FansCount = fansCount;
    }

    public int getAttentionCount() {
        return AttentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        AttentionCount = attentionCount;
    }

    public int getIsAttention() {
        return IsAttention;
    }

    public void setIsAttention(int isAttention) {
        IsAttention = isAttention;
    }

    public int getIsBeAttention() {
        return IsBeAttention;
    }

    public void setIsBeAttention(int isBeAttention) {
        IsBeAttention = isBeAttention;
    }

    /**
     * The two boolean getters follow different patterns, isDefriend and getIsBeDefriend, so
     * anything that finds properties by accessor name sees them differently.
     */
    public boolean isDefriend() {
        return IsDefriend;
    }

    public void setIsDefriend(boolean defriend) {
        IsDefriend = defriend;
    }

    public boolean getIsBeDefriend() {
        return IsBeDefriend;
    }

    public void setIsBeDefriend(boolean beDefriend) {
        IsBeDefriend = beDefriend;
    }

}
