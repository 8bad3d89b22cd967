/*
 * Lists search-history strings and filters them through an Android Filter. getFilter creates one
 * TestFilter on first use and returns it after that. The filter matches against temp_number, the
 * full list last passed to the constructor or setNewData, and publishes its result by replacing
 * the adapter's shown data. Because temp_number stays separate from what is shown, an empty
 * constraint brings back every entry.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.widget.Filter;
import android.widget.Filterable;

import cn.com.torvivex.rlinfoplatform.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseQuickAdapter<String,BaseViewHolder>  implements Filterable{
    TestFilter myFilter;
    /**
     * number holds the list currently shown; temp_number holds the full list that filtering always
     * starts from.
     */
    List number, temp_number;

    public SearchHistoryAdapter( int layoutResId, List<String> data) {
        super(layoutResId, data);
        number = data;
        temp_number = data;
    }

    @Override
    public void setNewData(List<String> data) {
        // Both fields are reset so that later filtering runs over the new history, not the old
        // one.
        super.setNewData(data);
        number = data;
        temp_number = data;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        baseViewHolder.setText(R.id.tv_history_title,s);
    }

    @Override
    public Filter getFilter() {
        if (myFilter == null) {
            myFilter = new TestFilter();
        }
        return myFilter;
    }

    class TestFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching uses String.contains, so it is case-sensitive: "ab" matches "cab" but not
            // "AB". A null or all-whitespace constraint returns the full list.
            List new_number = new ArrayList();
            if (constraint != null && constraint.toString().trim().length() > 0) {

                for (int i = 0; i < temp_number.size(); i++) {
                    String content = (String) temp_number.get(i);
                    if (content.contains(constraint)) {
                        new_number.add(content);
                    }
                }
            } else {
                new_number = temp_number;

            }
            FilterResults filterResults = new FilterResults();
            filterResults.count = new_number.size();
            filterResults.values = new_number;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            number = (List) results.values;
            if (results.count > 0) {
                mData = number;
                notifyDataSetChanged();
            } else {
                // When nothing matches, a one-item list holding a "no results" message replaces
                // the data, so the message shows as an ordinary history row.
                number = new ArrayList() {
                };
                number.add(": ( 没有符合条件的结果");
                mData = number;
                notifyDataSetChanged();
            }
        }
    }
}
