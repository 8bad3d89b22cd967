/*
 * Wraps an AppMenuBean either as a header row carrying a title or as a menu item row for a
 * SectionEntity-based sectioned list.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import com.chad.library.adapter.base.entity.SectionEntity;

public class HomeMenuSection extends SectionEntity<AppMenuBean> {

    public HomeMenuSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public HomeMenuSection(AppMenuBean menuBean) {
        super(menuBean);
    }
}
