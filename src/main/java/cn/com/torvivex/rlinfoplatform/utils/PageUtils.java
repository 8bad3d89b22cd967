package cn.com.torvivex.rlinfoplatform.utils;

/**
 * 分页列表（每页10条）的页码
 */
public class PageUtils {

    /**
     * 请求失败后的当前页：下拉刷新恢复为已显示的页数，加载更多撤销页码++
     *
     * @param isPullRefresh 失败的是否是下拉刷新
     * @param curPage       失败的请求的页码
     * @param loadedCount   已显示的条数
     */
    public static int pageAfterFailure(boolean isPullRefresh, int curPage, int loadedCount) {
        if (isPullRefresh) {
            return Math.max(1, (loadedCount + 9) / 10);
        }
        return curPage > 1 ? curPage - 1 : curPage;
    }
}
