/*
 * Holds a single image value as a public field.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class AppealImagesBean {
    //申诉页面-申诉材料-图片
    public String Image;

    public AppealImagesBean() {
    }

    public AppealImagesBean(String image) {
        Image = image;
    }
}
