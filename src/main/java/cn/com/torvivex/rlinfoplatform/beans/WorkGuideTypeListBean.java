/*
 * Public-field holder for one guide type entry: a title, an id, a URL, a type text, an int
 * TypeCode and a BespeakUrl, with a toString that prints all six.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class WorkGuideTypeListBean {

    public String title;

    public String ID;

    public String URL;

    /**
     * type is text and TypeCode is an int; this class does not tie one to the other.
     */
    public String type;

    public int TypeCode;

    public String BespeakUrl;


    @Override
    public String toString() {
        return "WorkGuideTypeListBean{" +
                "title='" + title + '\'' +
                ", ID='" + ID + '\'' +
                ", URL='" + URL + '\'' +
                ", type='" + type + '\'' +
                ", TypeCode=" + TypeCode +
                ", BespeakUrl='" + BespeakUrl + '\'' +
                '}';
    }


}
