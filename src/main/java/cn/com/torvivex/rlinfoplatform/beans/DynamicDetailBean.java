/*
 * Carries a dynamic post's detail: the post itself as a DynamicListBean, its list of
 * CommentReplyBean comments and replies, and a total record count.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 动态详情
 */
public class DynamicDetailBean {
    private DynamicListBean Detail; //动态详情
    private List<CommentReplyBean> Data; //回复数据
    /**
     * TotalRows is stored separately from Data, so it need not equal Data.size(), and a null Data
     * still keeps whatever count was set.
     */
    private int TotalRows; //总记录数

    public DynamicDetailBean() {
    }

    public DynamicDetailBean(DynamicListBean detail, List<CommentReplyBean> data, int totalRows) {
        Detail = detail;
        Data = data;
        TotalRows = totalRows;
    }

    public DynamicListBean getDetail() {
        return Detail;
    }

    public void setDetail(DynamicListBean detail) {
        Detail = detail;
    }

    public List<CommentReplyBean> getData() {
        return Data;
    }

    public void setData(List<CommentReplyBean> data) {
        Data = data;
    }

    public int getTotalRows() {
        return TotalRows;
    }

    public void setTotalRows(int totalRows) {
        TotalRows = totalRows;
    }
}
