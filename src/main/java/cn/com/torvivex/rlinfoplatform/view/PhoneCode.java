/*
 * Lays six TextView boxes in a horizontal row and places a full-size EditText over them, with
 * transparent text and a hidden cursor, so that only the boxes are seen. Every text change runs
 * afterTextChanged, which calls showCode to redraw the digits and borders and then notifies the
 * listener. A six-digit code gives onSucess, and anything shorter gives onInput with the digit
 * count. Input is limited to numbers and to six characters.
 */
package cn.com.torvivex.rlinfoplatform.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 短信验证码输入框：一排 6 个数字格子。
 * The digits are typed into a transparent EditText lying over the boxes, and each box shows one
 * digit of it. The box waiting for the next digit gets a highlighted border.
 */
public class PhoneCode extends FrameLayout {

    /**
     * This sets the size of mBoxes, the input length limit and the full-code check in
     * afterTextChanged.
     */
    private static final int CODE_LENGTH = 6;

    private TextView[] mBoxes = new TextView[CODE_LENGTH];
    private EditText mEditText;
    private OnInputListener onInputListener;
    private float mDensity;

    public PhoneCode(Context context) {
        super(context);
        init(context);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mDensity = getResources().getDisplayMetrics().density;

        LinearLayout boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // A width of 0 with weight 1 splits the row equally among the six boxes. Each box is
            // 45dp tall with 4dp on each side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (45 * mDensity), 1.0f);
            lp.setMargins((int) (4 * mDensity), 0, (int) (4 * mDensity), 0);
            boxLayout.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(boxLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        // A null background removes the EditText's underline, so nothing of it shows over the
        // boxes.
        mEditText.setBackground(null);
        // No padding or minimum height, so the boxes alone decide the height of this view.
        mEditText.setPadding(0, 0, 0, 0);
        mEditText.setMinHeight(0);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter keeps the text at six characters at most, so showCode's per-box charAt
        // stays within the string and longer input is cut off.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                showCode(code);
                if (onInputListener != null) {
                    // A full code reports onSucess; any shorter input reports how many digits
                    // there are so far.
                    if (code.length() == CODE_LENGTH) {
                        onInputListener.onSucess(code);
                    } else {
                        onInputListener.onInput(code.length());
                    }
                }
            }
        });
        // Added after the box row, the EditText lies on top of the boxes and receives the taps
        // that focus it.
        addView(mEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The first draw gives every box its border and highlights the first box before anything
        // is typed.
        showCode("");
    }

    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            mBoxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setCornerRadius(4 * mDensity);
            // The box at index code.length() gets the orange border. For example, "123" highlights
            // the fourth box. With all six digits, no index matches, so no box is highlighted.
            border.setStroke((int) (1 * mDensity), Color.parseColor(i == code.length() ? "#F47F32" : "#CCCCCC"));
            mBoxes[i].setBackground(border);
        }
    }

    /**
     * 已输入的验证码，可能不足 6 位
     */
    public String getPhoneCode() {
        // The text is read straight from the EditText, which already holds at most six digits.
        return mEditText.getText().toString();
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public interface OnInputListener {
        /**
         * 6 位验证码输入完成
         */
        void onSucess(String code);

        /**
         * 输入未完成，number 是已输入的位数
         */
        void onInput(int number);
    }
}
