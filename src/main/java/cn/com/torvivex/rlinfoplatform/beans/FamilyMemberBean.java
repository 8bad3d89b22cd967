/*
 * One family member's name, sex, birthday and relation, all held as strings.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 家庭成员
 */
public class FamilyMemberBean {
    private String Name;
    /**
     * Sex is a string here, unlike the int Sex in DynamicInfoLikeBean, so the two can't be
     * compared directly.
     */
    private String Sex;
    /**
     * Birthday is kept as unparsed text.
     */
    private String Birthday;
    private String Relation;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        this.Sex = sex;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        this.Birthday = birthday;
    }

    public String getRelation() {
        return Relation;
    }

    public void setRelation(String relation) {
        this.Relation = relation;
    }
}
