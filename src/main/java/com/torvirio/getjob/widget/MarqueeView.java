/*
 * Draws a vertical text ticker from a string array. Two lines are painted at currentY and nextY,
 * and a repeating ValueAnimator moves both up by the same offset until the next line reaches the
 * centered baseline. setTextArray is the entry point: it measures the strings, which wrap_content
 * sizing depends on, and for the first array it registers a layout listener that derives the
 * baseline, the start position and the scroll distance from the measured height. At each repeat
 * the animator pauses, the index pair advances, and a Handler post resumes it after repeatDelay
 * unless a tap has set paused; resumeAnimation clears that flag.
 */
package com.torvirio.getjob.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torvirio.getjob.R;
import com.torvirio.getjob.util.ClipboardUtils;

public class MarqueeView extends View {
    /**
     * Created with the view, so its posts run on the looper of the thread that constructed the
     * view; the repeat listener uses it to delay the resume.
     */
    private Handler handler = new Handler();

    /**
     * 默认字体大小
     */
    private static final int DEFAULT_TEXT_SIZE = 14;
    /**
     * 默认字体颜色
     */
    private static final String DEFAULT_TEXT_COLOR = "#666666";
    /**
     * 默认字体左边距
     */
    private static final int DEFAULT_TEXT_X = 15;
    /**
     * 默认字体上下边距
     */
    private static final int DEFAULT_LINE_SPACING = 25;

    /**
     * 文字内容数组
     */
    private String[] texts;

    /**
     * 字体大小
     */
    private int textSize;
    /**
     * 字体颜色
     */
    private int textColor;
    /**
     * 文字基线
     */
    private int baseLine;
    /**
     * 当前文字的基线
     */
    private int currentY;
    /**
     * 下一段文字的基线
     */
    private int nextY;
    /**
     * 当前文字索引
     */
    private int currentIndex;
    /**
     * 下一段文字索引
     */
    private int nextIndex;
    /**
     * 当前文字内容
     */
    private String currentText;
    /**
     * 下一段文字内容
     */
    private String nextText;
    /**
     * 文字高度
     */
    private int textHeight;
    /**
     * 文字最大宽度
     */
    private int maxTextWidth;
    /**
     * 文字的x坐标（左边距）
     */
    private int textX;
    /**
     * 文字的行间距
     */
    private int lineSpacing;
    /**
     * 下一段文字的初始y坐标
     */
    private int scrollEnd;
    /**
     * 文字动画滚动的总距离
     */
    private int scrollDistance;
    /**
     * 上下边距
     */
    private int verticalPadding;

    /**
     * 画笔
     */
    private Paint paint;
    /**
     * 字体动画
     */
    private ValueAnimator animator;
    /**
     * 动画的延迟时间
     */
    private int startDelay;
    /**
     * 动画执行时间
     */
    private int duration;
    /**
     * 文本执行完动画停留的时间间隔
     */
    private int repeatDelay;
    /**
     * 动画执行进度
     */
    private float animatedFraction;
    /**
     * 是否暂停动画的标志位
     */
    private boolean paused;

    /**
     * Called on ACTION_UP with the index of the current line; while it is null, taps also never
     * set paused.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MarqueeView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context
            , AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle);
        textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_marqueeTextColor, Color.parseColor(DEFAULT_TEXT_COLOR));
        // The text size default is passed through ClipboardUtils.spToPx, while the indent and
        // padding defaults go straight into getDimensionPixelSize and so count as raw pixels.
        textSize = typedArray.getDimensionPixelSize(R.styleable.MarqueeViewStyle_marqueeTextSize, ClipboardUtils.spToPx(context, DEFAULT_TEXT_SIZE));
        textX = typedArray.getDimensionPixelSize(R.styleable.MarqueeViewStyle_marqueeIndentX, DEFAULT_TEXT_X);
        // marqueePadding is read first and becomes the default for both lineSpacing and the final
        // verticalPadding, so marqueePadding=10 alone sets both to 10, while marqueeLineSpacing or
        // marqueeEdgePadding override only their own value; reordering these three reads changes
        // that.
        verticalPadding = typedArray.getDimensionPixelSize(R.styleable.MarqueeViewStyle_marqueePadding, DEFAULT_LINE_SPACING);
        lineSpacing = typedArray.getDimensionPixelSize(R.styleable.MarqueeViewStyle_marqueeLineSpacing, verticalPadding);
        verticalPadding = typedArray.getDimensionPixelSize(R.styleable.MarqueeViewStyle_marqueeEdgePadding, verticalPadding);
        // These values are milliseconds, as ValueAnimator and Handler.postDelayed take them: by
        // default each pass scrolls for 1000, each dwell lasts 1000 and the first pass waits 500.
        duration = typedArray.getInteger(R.styleable.MarqueeViewStyle_marqueeDuration, 1000);
        repeatDelay = typedArray.getInteger(R.styleable.MarqueeViewStyle_marqueeRepeatDelay, 1000);
        startDelay = typedArray.getInteger(R.styleable.MarqueeViewStyle_marqueeStartDelay, 500);
        typedArray.recycle();

        // This paint is shared by measureTexts, getFontBaseLine and onDraw, so its text size sets
        // both the measured bounds and the drawn glyphs.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before the first array textHeight and maxTextWidth are still 0, so the view measures
        // like a plain View.
        if (texts == null || texts.length == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);

        // The size comes from the layout params rather than the spec modes; the spec sizes are
        // used only for match_parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        int calculatedWidth = measureWidth(lp, widthVal);
        int calculatedHeight = measureHeight(lp, heightVal);

        setMeasuredDimension(calculatedWidth, calculatedHeight);
    }

    private int measureWidth(ViewGroup.LayoutParams lp, int defaultVal) {
        int width = defaultVal;
        // A fixed pixel width wins; wrap_content gives indent plus widest string, e.g. 15 + 240 =
        // 255; match_parent keeps the parent's size; any other negative value gives 0.
        if (lp.width >= 0) {
            width = lp.width;
        } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            width = textX + maxTextWidth;
        } else if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            width = 0;
        }
        return width;
    }

    private int measureHeight(ViewGroup.LayoutParams lp, int defaultVal) {
        int height = defaultVal;
        if (lp.height >= 0) {
            height = lp.height;
        } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // wrap_content adds the line spacing and one padding to the line height, e.g. 28 + 25
            // + 25 = 78 with the default spacing and padding.
            height = textHeight + lineSpacing + verticalPadding;
        } else if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            height = 0;
        }
        return height;
    }

    /**
     * [绘制文字]
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (texts == null || texts.length == 0) {
            super.onDraw(canvas);
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#CC0000"));
        paint.setTextAlign(Paint.Align.LEFT);
        // Both strings are drawn with the field paint set up in initAttributes, so
        // marqueeTextColor is the color shown.
        canvas.drawText(currentText, textX, currentY, this.paint);
        canvas.drawText(nextText, textX, nextY, this.paint);
    }

    /**
     * [设置数据，开始动画]
     *
     * @param textArray 文字内容数组
     */
    public void setTextArray(String[] textArray) {
        if (textArray == null || textArray.length == 0) {
            // Null and empty arrays are ignored. Any earlier array and animator stay untouched.
            return;
        }

        // The layout listener is added for the first array only; a later array stops the
        // animator of the one before.
        boolean isInit = this.texts == null;
        stopAnimation();
        this.texts = textArray;

        // measure texts, set initial texts and start scrolling
        measureTexts();
        // With a single item, index 1 wraps to 0.
        updateTexts(0, 1, isInit);
        // The layout listener places the lines, so a view already laid out is laid out again.
        requestLayout();
        //只有一个item时不进行滚动播放
        if (textArray.length > 1) {
            startAnimation();
        }
    }

    /**
     * [测量文字，获得文字的最大宽度和文字大小，为onDraw方法来绘制做好准备]
     */
    private void measureTexts() {
        for (int i = 0, size = texts.length; i < size; i++) {
            String text = texts[i];
            Rect rect = new Rect();
            // getTextBounds returns the tight ink box of each string, so the height depends on the
            // glyphs of the string that sets it.
            paint.getTextBounds(text, 0, text.length(), rect);
            // textHeight is set only while it is 0, so it comes from the first string of the first
            // array and is kept for later arrays; maxTextWidth only grows, across arrays as well.
            if (textHeight == 0) {
                textHeight = rect.height();
            }
            if (rect.width() > maxTextWidth) {
                maxTextWidth = rect.width();
            }
        }
    }

    /**
     * [更新文字数据]
     *
     * @param currentIndex，第一个index
     * @param nextIndex，第二个index
     * @param isInit，是否为第一次初始化view，为true时注册布局监听以计算基线
     */
    private void updateTexts(int currentIndex, int nextIndex, boolean isInit) {
        // Only nextIndex wraps; callers pass 0 or the previous, already wrapped, nextIndex as
        // currentIndex. With three texts the pairs run (0,1), (1,2), (2,0), (0,1).
        if (nextIndex >= texts.length) {
            nextIndex = 0;
        }
        this.currentIndex = currentIndex;
        this.nextIndex = nextIndex;
        this.currentText = texts[this.currentIndex];
        this.nextText = texts[this.nextIndex];

        if (isInit) {

            // initial positions once the view is laid out
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    baseLine = currentY = getFontBaseLine();

                    // The next line starts one text height below the bottom edge. With height 100,
                    // textHeight 28 and baseline 61, scrollEnd is 128 and scrollDistance is 67; at
                    // fraction 1 the current line reaches -6, above the top, and the next line
                    // reaches 61.
                    scrollEnd = nextY = textHeight + getMeasuredHeight();

                    scrollDistance = scrollEnd - baseLine;
                }
            });
        }
    }

    /**
     * [获得文字的基线]
     *
     * @return 垂直居中时文字的基线
     */
    private int getFontBaseLine() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // With ascent -30, descent 8 and height 100: lineCenter is 19, viewCenter is 50, and the
        // baseline is 50 + 19 - 8 = 61, so the glyph box spans 31 to 69 around the center.
        int lineCenter = (fm.descent - fm.ascent) / 2;
        int viewCenter = getMeasuredHeight() / 2;
        return viewCenter + lineCenter - fm.descent;
    }

    /**
     * [动画开始方法]
     */
    private void startAnimation() {
        // 属性动画，从0到1
        animator = ValueAnimator.ofFloat(0, 1);
        // Each frame turns the fraction into one pixel offset for both lines, so their gap stays
        // scrollEnd - baseLine; postInvalidate makes onDraw use the new y values.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedFraction = (float) animation.getAnimatedValue();
                int offset = (int) (animatedFraction * scrollDistance);
                currentY = baseLine - offset;
                nextY = scrollEnd - offset;
                postInvalidate();
            }
        });
        // 监听动画的重复，在动画执行完一次之后进入重复的方法，在这里更新下一次要展示的文字
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Animator.pause exists only from KitKat; below it passes run back to back with no
                // dwell, and paused has no effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    animator.pause();
                }
                // The line that just scrolled in becomes current, so when the next pass restarts
                // at fraction 0 that string is back at the baseline and the following one waits
                // below.
                updateTexts(nextIndex, nextIndex + 1, false);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!paused) {
                            // Once stopAnimation has nulled the field, a pending post skips the
                            // resume; a tap during the dwell leaves the animator paused until
                            // resumeAnimation.
                            if (animator != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    animator.resume();
                                }
                            }
                        }
                    }
                }, repeatDelay);
            }
        });
        // Every repeat boundary is where the texts advance and a dwell begins.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(duration);
        // The start delay applies only before the first pass, not between repeats.
        animator.setStartDelay(startDelay);
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (itemClickListener != null) {
                // The pause takes effect at the next repeat boundary, where the dwell post sees
                // paused and leaves the animator paused.
                itemClickListener.onItemClick(currentIndex);
                pauseAnimation();
            }
        }
        // Returning true for every event keeps the gesture coming to this view through ACTION_UP.
        return true;
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // A null field tells the pending dwell post and resumeAnimation that there is nothing
            // to resume.
            animator = null;
        }
    }

    private void pauseAnimation() {
        // Only the flag is set, so a pass in progress keeps scrolling until its repeat.
        paused = true;
    }

    public void resumeAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flag is cleared even mid-pass, so the next pass boundary resumes on its own.
            if (animator != null) {
                paused = false;
                if (animator.isPaused()) {
                    animator.resume();
                }
            }
        } else {
            // 把标志位置为false，让下次重复动画时让它重复
            if (animator != null) {
                paused = false;
            }
        }
    }

    /**
     * [暴露点击事件接口]
     *
     * @param listener 点击监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
