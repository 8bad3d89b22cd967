/*
 * Holds a tab's Name and SearchType as public strings that are set directly.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class DynamicTabBean {
    public String Name;
    public String SearchType;
}
