/*
 * Holds one crop entry: an identifier, a type name, a year, a unit, a variety and the figure
 * itself in Production. Every field is a String, so the year and the figure stay as display text
 * and nothing here parses them. In the sample above the Production text already carries the unit,
 * so joining Production with Unit for display would repeat it.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class HarvestBean {

    /**
     * ID : 0a94597c-4dda-4b69-898c-e58c40f92103
     * TypeName:中稻
     * YearTime : 2018年
     * Unit : 元/100斤
     * Varieties : 泰香
     * Production : 228.4元/100斤
     */

    private String ID;
    private String TypeName;
    private String YearTime;
    private String Unit;
    private String Varieties;
    private String Production;

    public HarvestBean() {
    }

    /**
     * ID shares its name with the field, hence this.ID. The other parameters are lowercase and
     * assign to their fields directly.
     */
    public HarvestBean(String ID, String typeName, String yearTime, String unit, String varieties, String production) {
        this.ID = ID;
        TypeName = typeName;
        YearTime = yearTime;
        Unit = unit;
        Varieties = varieties;
        Production = production;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getYearTime() {
        return YearTime;
    }

    public void setYearTime(String yearTime) {
        YearTime = yearTime;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getVarieties() {
        return Varieties;
    }

    public void setVarieties(String varieties) {
        Varieties = varieties;
    }

    public String getProduction() {
        return Production;
    }

    public void setProduction(String production) {
        Production = production;
    }
}
