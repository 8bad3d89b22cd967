/*
 * Exposes one custom permission name as a string constant, nested under a permission class.
 */
package cn.com.torvivex.rlinfoplatform;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE =
                "cn.com.torvivex.xiaolingtong.permission.JPUSH_MESSAGE";
    }
}
