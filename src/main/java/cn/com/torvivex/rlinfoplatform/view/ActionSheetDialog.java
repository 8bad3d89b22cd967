/*
 * Builds a bottom action sheet entirely in code and shows it in a Dialog. builder() creates every
 * view and the Dialog, so setTitle, setCancelable and setCanceledOnTouchOutside work only after
 * it. addSheetItem only records entries in sheetItemList. show() turns that list into rows inside
 * lLayout_content and then opens the dialog. Tapping a row calls its listener with the row's
 * 1-based position and then dismisses the sheet, while the cancel row only dismisses it.
 */
package cn.com.torvivex.rlinfoplatform.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的操作菜单：标题、若干选项和一个"取消"。点击选项回调其监听并关闭菜单。
 * Use: new ActionSheetDialog(context), builder(), then setTitle / addSheetItem, then show().
 */
public class ActionSheetDialog {

    private Context context;
    /**
     * Read once in the constructor and used by dp() for every size in the sheet.
     */
    private DisplayMetrics mMetrics;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout lLayout_content;
    /**
     * Kept in the order of the addSheetItem calls, which is also the order of the rows and of
     * their which numbers.
     */
    private List<SheetItem> sheetItemList;

    public ActionSheetDialog(Context context) {
        this.context = context;
        this.mMetrics = context.getResources().getDisplayMetrics();
        this.sheetItemList = new ArrayList<SheetItem>();
    }

    /**
     * 创建对话框，要在其它方法之前调用
     */
    public ActionSheetDialog builder() {
        // The whole sheet is built in code: a rounded white block with the title and the items,
        // and a separate rounded "取消" row below it.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // An 8dp inset on every side keeps both rounded blocks off the screen edges.
        root.setPadding(dp(8), dp(8), dp(8), dp(8));

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackground(roundBackground());

        txt_title = new TextView(context);
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setTextColor(Color.parseColor("#8F8F8F"));
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        txt_title.setPadding(dp(16), dp(12), dp(16), dp(12));
        // Hidden until setTitle runs. setSheetItems also reads this visibility to decide whether
        // the first row gets a divider above it.
        txt_title.setVisibility(View.GONE);
        sheet.addView(txt_title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The rows sit inside a ScrollView so that a list taller than the window can scroll.
        ScrollView scrollView = new ScrollView(context);
        lLayout_content = new LinearLayout(context);
        lLayout_content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(lLayout_content, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sheet.addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(sheet, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView txt_cancel = new TextView(context);
        txt_cancel.setText("取消");
        txt_cancel.setGravity(Gravity.CENTER);
        txt_cancel.setTextColor(Color.parseColor("#037BFF"));
        txt_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txt_cancel.setBackground(roundBackground());
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is read when the click happens, and it is assigned further down in this
                // method, before the sheet can be shown.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        cancelParams.topMargin = dp(8);
        root.addView(txt_cancel, cancelParams);

        dialog = new Dialog(context);
        // Window features must be requested before setContentView, so this call has to come first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        // A transparent window background leaves only the two rounded white blocks visible, with
        // the 8dp gaps between them showing through.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Bottom gravity with zero x and y offsets and a MATCH_PARENT width pins the sheet to the
        // bottom edge across the full screen width.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // This only takes effect for the divider if it is called before show(), because
        // setSheetItems reads the title's visibility at that point.
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加一个选项。选项按添加的顺序排列，回调中的 which 从 1 开始
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        // Nothing is drawn here. The row is created from this entry on the next show().
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * Builds the item rows, each above a thin divider line, then shows the sheet.
     */
    private void setSheetItems() {
        // Clearing first means a second show() rebuilds the rows instead of adding them twice.
        lLayout_content.removeAllViews();
        // Counting from 1 makes index the value passed as which. For example, the third added item
        // reports which = 3.
        for (int i = 1; i <= sheetItemList.size(); i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);

            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#E0E0E0"));
            // The first divider separates the items from the title and is left out without one.
            if (i > 1 || txt_title.getVisibility() == View.VISIBLE) {
                // The height is 1 pixel, not 1dp, so the divider stays a hairline at every
                // density.
                lLayout_content.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }

            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(sheetItem.color.color);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dismiss, while the dialog is still showing.
                    sheetItem.itemClickListener.onClick(index);
                    dialog.dismiss();
                }
            });
            // Each row is 48dp tall, the same height as the cancel row.
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    private GradientDrawable roundBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    private int dp(int value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 5dp at density
        // 1.5 gives 7.5 + 0.5 = 8.0, so the result is 8.
        return (int) (value * mMetrics.density + 0.5f);
    }

    public interface OnSheetItemClickListener {
        /**
         * which is the 1-based position of the tapped item, in the order it was added.
         */
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * Each color string is parsed once, when the enum is initialised. setSheetItems reads the
         * resulting int directly.
         */
        Red("#FD4A2E"), Black("#333333");

        private int color;

        SheetItemColor(String color) {
            this.color = Color.parseColor(color);
        }
    }
}
