/*
 * Custom view that draws a divider along its top edge and a vertically centred row of three
 * coloured dots, each followed by its label. onMeasure gives it a density-scaled default size
 * under wrap_content, and onDraw lays the dots out from the current width. setPandectDate stores
 * four count strings and requests a redraw.
 */
package cn.com.torvivex.rlinfoplatform.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

 /*
 * 说明：年度概况中展示的自定义的总览控件
 */
public class OverviewPandectView extends View {

    private DisplayMetrics mMetrics;  //屏幕密度信息，在onMeasure和onDraw方法中用的到
    private Paint mPaint;
    /**
     * Stroke width in raw pixels, not scaled by density.
     */
    private int mStrokeWidth = 4;       //分界线的厚度
    private int mTopLineColor = Color.parseColor("#D3D4CF");    //顶部分界线的颜色
    private int mBottomLineColor = Color.parseColor("#D3D4CF"); //底部分界线的颜色
    private int mTextSize = 14;

    /**
     * Labels and circleColors are paired by index; onDraw loops over the labels and reads the
     * colour at the same index, so both arrays must keep the same length.
     */
    private String pandectText[] = {"全对", "有错", "未答"};
    private int circleColors[] = {Color.parseColor("#6B9E3F"),          //圆点的颜色
            Color.parseColor("#F35F0F"), Color.parseColor("#ADADAD")};
    /**
     * Radius in raw pixels; unlike the text size it is not multiplied by density.
     */
    private int mCircleRadius = 12;             //圆点的半径
    private String questTotal = "";    //试题总数
    private String trueCount = "";     //全对
    private String wrongCount = "";    //有错
    private String missAnswer = "";    //未答
    private int mTextColor = Color.parseColor("#000000");  //文本的颜色

    public OverviewPandectView(Context context) {
        super(context);
        init();
    }

    public OverviewPandectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverviewPandectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init();
    }

    private void init() {
        mMetrics = getResources().getDisplayMetrics();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // AT_MOST means wrap_content, so a fixed size scaled by density replaces the parent's
        // limit. EXACTLY and UNSPECIFIED keep the incoming size.
        if (widthMode == MeasureSpec.AT_MOST) {  //宽度是wrap_content时使用默认宽度
            widthSize = (int) (300 * mMetrics.density);
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = (int) (80 * mMetrics.density);
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        //画顶部分界线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mTopLineColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        // The stroke is centred on y = 0, so half of its width lies above the view's top edge.
        canvas.drawLine(0, 0, width, 0, mPaint);
        mPaint.setColor(mBottomLineColor);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mTextSize * mMetrics.scaledDensity);
        // ascent is negative, so this sum is negative; subtracting half of it from the vertical
        // midpoint pushes the baseline down, so the glyphs sit centred on the midpoint.
        float fontHeight = (mPaint.descent() + mPaint.ascent());
        int baseY = (int) (height / 2 - fontHeight / 2);
        // The width is split into sevenths, and half a seventh (integer division) is the first
        // dot's offset. Example, width 700 px at density 2: dot 0 at x 50 with its text at 80, dot
        // 1 at 80+50+60 = 190 with its text at 220, dot 2 at 330 with its text at 360.
        int equalSpace = width / 7;
        int left = 0;
        for (int i = 0; i < pandectText.length; i++) {
            float centerX = left + equalSpace / 2;
            float centerY = height / 2;
            mPaint.setColor(circleColors[i]);
            // Each dot after the first gets an extra 30 dp gap after the previous label, while
            // every label starts 30 raw pixels after its own dot's centre.
            if (i != 0) {
                centerX += 30 * mMetrics.density;
            }
            canvas.drawCircle(centerX, centerY, mCircleRadius, mPaint);

            mPaint.setColor(mTextColor);
            left = (int) (centerX + 30);
            canvas.drawText(pandectText[i], left, baseY, mPaint);
        }
    }

    /**
     * desc:传入数据
     */
    public void setPandectDate(String questTotal, String trueCount, String wrongCount, String missAnswer) {
        this.questTotal = questTotal;
        this.trueCount = trueCount;
        this.wrongCount = wrongCount;
        this.missAnswer = missAnswer;
        invalidate();  //强制重绘
    }
}
