/*
 * Holds four independent boolean selection flags named district, society, village and wealth. Each
 * flag is read and written through its own accessor pair, with no logic linking them.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class SubscribeBean {

    /**
     * IsDistrictSelect : false
     * IsSocietySelect : false
     * IsVillageSelect : false
     * IsWealthSelect : false
     */

    private boolean isDistrictSelect;
    /**
     * All four flags start false when the no-argument constructor is used, which matches the
     * sample values listed above.
     */
    private boolean isSocietySelect;
    private boolean isVillageSelect;
    private boolean isWealthSelect;

    public SubscribeBean() {
    }

    public SubscribeBean(boolean isDistrictSelect, boolean isSocietySelect, boolean isVillageSelect, boolean isWealthSelect) {
        this.isDistrictSelect = isDistrictSelect;
        this.isSocietySelect = isSocietySelect;
        this.isVillageSelect = isVillageSelect;
        this.isWealthSelect = isWealthSelect;
    }

    public boolean isDistrictSelect() {
        return isDistrictSelect;
    }

    /**
     * The parameter differs from the field only by its capital I, so the names are distinct and
     * this assignment would also work without the this prefix.
     */
    public void setIsDistrictSelect(boolean IsDistrictSelect) {
        this.isDistrictSelect = IsDistrictSelect;
    }

    public boolean isSocietySelect() {
        return isSocietySelect;
    }

    public void setIsSocietySelect(boolean IsSocietySelect) {
        this.isSocietySelect = IsSocietySelect;
    }

    public boolean isVillageSelect() {
        return isVillageSelect;
    }

    public void setIsVillageSelect(boolean IsVillageSelect) {
        this.isVillageSelect = IsVillageSelect;
    }

    public boolean isWealthSelect() {
        return isWealthSelect;
    }

    public void setIsWealthSelect(boolean IsWealthSelect) {
        this.isWealthSelect = IsWealthSelect;
    }
}
