/*
 * Draws a three-by-three unlock grid and collects the dots a finger passes over into an ordered
 * gesture. The nine dots are child views made once in initAttrs, with ids 1 to 9 in child order,
 * and onLayout places them either by a fixed dot size or by padding and spacing. Down and move
 * events add dots to selectedDots, sometimes with a skipped middle dot first, and report each
 * change to the GestureCallback. On release the callback verifies the ids, and a wrong pattern
 * shows in error drawables and colors until a reset runs resetDelay milliseconds later. onDraw
 * joins the selected dots in order and trails a line to the last touch point.
 */
package com.norrovan.chanpay.qianketong.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.norrovan.chanpay.qianketong.R;

import java.util.ArrayList;
import java.util.List;

public class Lock9View extends ViewGroup {

    /**
     * Milliseconds the error state stays visible before showErrorAndReset clears it; being static,
     * it is shared by every instance.
     */
    private static int resetDelay = 340;

    /**
     * Dots in the order they were touched; the reported ids, the lines in onDraw and the
     * middle-dot lookup all follow this order. A dot appears at most once, because onTouchEvent
     * only adds dots that are not selected yet.
     */
    private final List<Dot> selectedDots = new ArrayList<>();

    @Nullable
    private GestureCallback gestureCallback;
    @Nullable
    private Vibrator vibrator;

    /**
     * One paint for every segment in onDraw; its color switches to errorColor during the error
     * display and back to normalColor when the delayed reset runs.
     */
    private Paint linePaint;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private Drawable errorDrawable;
    /**
     * Animation resource started on a dot when it becomes selected; 0 means none.
     */
    private int animationRes;

    public int normalColor;
    public int errorColor;
    private float strokeWidth;
    private float dotSize;
    /**
     * Last reported touch point, used as the end of the trailing line in onDraw; it is not cleared
     * by reset.
     */
    private float touchX;
    private float touchY;
    private float padding;
    private float spacing;
    /**
     * Extra margin around each dot's bounds that still counts as a hit in findDotAt.
     */
    private float hitPadding;

    /**
     * When true, moving from one dot to another across a dot lying between them selects that
     * middle dot as well.
     */
    private boolean skipAutoFill;
    private boolean animationEnabled = false;
    /**
     * When true, onTouchEvent consumes every event without changing the selection.
     */
    public boolean inputLocked = false;
    private boolean vibrateEnabled = false;
    private int vibrateDuration;

    /**
     * 设置手势回调
     *
     * @param callback 回调
     */
    public void setGestureCallback(@Nullable GestureCallback callback) {
        gestureCallback = callback;
    }

    /**
     * 回调接口
     */
    public interface GestureCallback {
        /**
         * 验证手势
         *
         * @param ids 选中点的id数组
         * @return 手势验证结果 true 错误 false 正确
         */
        boolean verifyPattern(@NonNull int[] ids);

        /**
         * 手势改变
         *
         * @param ids 选中点的id数组
         */
        void onPatternChanged(@NonNull int[] ids);
    }

    public Lock9View(@NonNull Context context) {
        super(context);
        initAttrs(context, null, 0, 0);
    }

    public Lock9View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public Lock9View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    /**
     * Needs API 21 because the four-argument ViewGroup constructor only exists from then on; every
     * constructor ends in initAttrs.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Lock9View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 读取属性
     *
     * @param context      上下文
     * @param attrs        属性
     * @param defStyleAttr 样式资源id
     * @param defStyleRes  样式id
     */
    private void initAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        // Attributes are read by their position in the Lock9View styleable array, so these numeric
        // indices must follow the order declared there. Colors default to fully transparent and
        // the vibration duration to 20.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Lock9View, defStyleAttr, defStyleRes);
        normalDrawable = array.getDrawable(10);
        inputLocked = array.getBoolean(5,false);
            selectedDrawable = array.getDrawable(8);
        errorDrawable = array.getDrawable(11);
        dotSize = array.getDimension(9, 0);
        hitPadding = array.getDimension(6, 0);
        animationRes = array.getResourceId(7, 0);
        normalColor = array.getColor(3, Color.argb(0, 0, 0, 0));
        errorColor = array.getColor(2, Color.argb(0, 0, 0, 0));
        strokeWidth = array.getDimension(4, 0);
        padding = array.getDimension(12, 0);
        spacing = array.getDimension(13, 0);
        skipAutoFill = array.getBoolean(0, false);
        vibrateEnabled = array.getBoolean(1, false);
        vibrateDuration = array.getInt(14, 20);
        // Every read happens before recycle, which hands the TypedArray back for reuse.
        array.recycle();

        // The vibrator is fetched only when vibration is enabled and never in the layout editor,
        // so otherwise it stays null.
        if (vibrateEnabled && !isInEditMode()) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(normalColor);
        linePaint.setAntiAlias(true);

        // Child index i holds the dot with id i + 1; findMiddleDot relies on this to turn an id
        // into a child index. The drawables are read above first, because each Dot sets
        // normalDrawable as its background in its constructor.
        for (int i = 0; i < 9; ++i) {
            addView(new Dot(getContext(), i + 1));
        }

        // ViewGroup skips onDraw by default; clearing this flag lets the connecting lines be
        // drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is used, and it is applied to both sides, so the view is always
        // square.
        int size = measureSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    /**
     * 测量规范
     *
     * @param measureSpec 测量规范
     * @return 测量结果
     */
    private int measureSize(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // AT_MOST and EXACTLY both take the full offered size; an UNSPECIFIED spec yields 0.
        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                return specSize;
            default:
                return 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Dots are placed again only when the bounds change.
        if (changed) {
            if (dotSize > 0) {
                // With a fixed dotSize, each dot is centered in a cell one third of the width. For
                // example, width 300 and dotSize 60 give block 100, so dot 1 spans 20 to 80 and
                // dot 5 spans 120 to 180 on both axes. (r - l) / 3 is integer division, so a width
                // of 301 also gives 100.
                float block = (r - l) / 3;
                for (int i = 0; i < 9; i++) {
                    Dot dot = (Dot) getChildAt(i);
                    int row = i / 3;
                    int column = i % 3;
                    int left = (int) (column * block + (block - dotSize) / 2);
                    int top = (int) (row * block + (block - dotSize) / 2);
                    int right = (int) (left + dotSize);
                    int bottom = (int) (top + dotSize);
                    
                    dot.layout(left, top, right, bottom);
                }
            } else {
                // Without a dotSize, dots fill the width left after two paddings and two gaps. For
                // example, width 300, padding 15 and spacing 20 leave 230, so each dot is about
                // 76.7 wide and the middle column starts at 15 + 96.7, truncated to 111. Rows use
                // the same width-based values because the view is square.
                float effectiveSize = r - l - padding * 2 - spacing * 2;
                float dotSize = effectiveSize / 3;
                for (int i = 0; i < 9; i++) {
                    Dot dot = (Dot) getChildAt(i);
                    int row = i / 3;
                    int column = i % 3;
                    int left = (int) (padding + column * (spacing + dotSize));
                    int top = (int) (padding + row * (spacing + dotSize));
                    int right = (int) (left + dotSize);
                    int bottom = (int) (top + dotSize);
                    dot.layout(left, top, right, bottom);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //如果锁定了，则不再处理
        if (inputLocked){
            // Returning true still consumes the gesture, so while locked no other view receives
            // it.
            return true;
        }
        // Down and move are handled alike: every reported point may add a dot, so a drag collects
        // dots as it crosses them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN: {
                touchX = event.getX();
                touchY = event.getY();
                Dot dot = findDotAt(touchX, touchY);
                if (dot != null && !dot.isDotSelected()) {
                    //当已有点被选中时，若尚未选中的点于上一个选择的点间存在夹点
                    //且夹点未被选中则自动添加到手势末尾
                    if (selectedDots.size() > 0 && skipAutoFill) {
                        Dot autoDot = findMiddleDot(selectedDots.get(selectedDots.size() - 1), dot);
                        if (autoDot != null && !autoDot.isDotSelected()) {
                            autoDot.setState(true, true);
                            selectedDots.add(autoDot);
                            notifyPatternChanged();
                        }
                    }

                    //添加当前点
                    dot.setState(true, false);
                    selectedDots.add(dot);
                    notifyPatternChanged();
                }

                // Redrawing whenever a gesture is under way lets the trailing line follow the
                // finger even when no dot was added.
                if (selectedDots.size() > 0) {
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A release with nothing selected does nothing. Otherwise the callback decides,
                // and with no callback the pattern counts as correct and is cleared at once.
                if (selectedDots.size() > 0) {
                    if (isPatternWrong()) {
                        Toast.makeText(getContext(), "错误", Toast.LENGTH_SHORT).show();
                        // The selection is kept for resetDelay, so the wrong pattern stays on
                        // screen in error colors.
                        showErrorAndReset();
                    } else {
                        reset();
                    }
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * 重置选中点
     */
    public void reset() {
        // Clearing error before setState makes setState take the normal branch, which puts
        // normalDrawable back on selected dots when selectedDrawable is set. Dots that are
        // unselected and not in error are left as they are, because their state does not change.
        selectedDots.clear();
        for (int i = 0; i < getChildCount(); i++) {
            Dot dot = (Dot) getChildAt(i);
            if (dot.error) dot.error = false;
            dot.setState(false, false);
        }
        invalidate();
    }

    @NonNull
    private int[] getSelectedIds() {
        // Ids are in selection order; for example, an L drawn down the left column and then right
        // gives [1, 4, 7, 8].
        int[] ids = new int[selectedDots.size()];
        for (int i = 0; i < selectedDots.size(); i++) {
            ids[i] = selectedDots.get(i).getDotId();
        }
        return ids;
    }

    /**
     * Called once for each dot added, so the callback sees every intermediate pattern.
     */
    private void notifyPatternChanged() {
        if (gestureCallback != null) {
            gestureCallback.onPatternChanged(getSelectedIds());
        }
    }

    private boolean isPatternWrong() {
        // A true from verifyPattern means the pattern is wrong; a missing callback means correct.
        return gestureCallback != null && gestureCallback.verifyPattern(getSelectedIds());
    }

    /**
     * 显示错误并重置点
     */
    public void showErrorAndReset() {
        // The new color applies on the next draw to every segment, including those already drawn.
        linePaint.setColor(errorColor);

        // Each selected dot is flagged and its state applied again without change; the error flag
        // forces setState through, which switches the dot to errorDrawable when one is set.
        for (Dot dot : selectedDots) {
            dot.error = true;
            dot.setState(dot.isDotSelected(), dot.inferred);
            invalidate();
        }

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the UI thread. The delayed task also restores the line color.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
                linePaint.setColor(normalColor);
            }
        }, resetDelay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Segment i joins dots i - 1 and i, so n selected dots give n - 1 segments.
        for (int i = 1; i < selectedDots.size(); i++) {
            Dot previous = selectedDots.get(i - 1);
            Dot dot = selectedDots.get(i);
            canvas.drawLine(previous.getCenterX(), previous.getCenterY(), dot.getCenterX(), dot.getCenterY(), linePaint);
        }

        if (selectedDots.size() > 0) {
            Dot dot = selectedDots.get(selectedDots.size() - 1);
            // The trailing segment ends at the last touch point; during the error display it stays
            // where the finger lifted.
            canvas.drawLine(dot.getCenterX(), dot.getCenterY(), touchX, touchY, linePaint);
        }
    }

    /**
     * 点
     */
    private final class Dot extends View {

        private int id;
        private boolean selected = false;
        /**
         * True when this dot was added as a skipped middle dot rather than touched.
         */
        public boolean inferred;
        /**
         * Set during the error display and cleared by reset; while it is set, setState uses
         * errorDrawable.
         */
        public boolean error;

        Dot(Context context, int id) {
            super(context);
            this.id = id;
            applyBackground();
        }

        private void applyBackground() {
            setBackgroundDrawable(normalDrawable);
        }

        boolean isDotSelected() {
            return selected;
        }

        /**
         * 设置状态
         *
         * @param selected 选中
         * @param inferred 推定
         */
        void setState(boolean selected, boolean inferred) {
            // inferred is recorded on every call; the rest runs only when the selection changes or
            // the error flag is set.
            this.inferred = inferred;
            if (this.selected != selected || this.error) {
                this.selected = selected;
                // This branch also writes the outer vibrateEnabled field: true when in error and
                // false otherwise.
                if (this.error) {
                    vibrateEnabled = true;
                    if (errorDrawable != null) {
                        // A background is swapped only when the drawable for its branch exists;
                        // otherwise the previous background stays.
                        setBackgroundDrawable(selected ? errorDrawable : normalDrawable);
                    }
                } else {
                    vibrateEnabled = false;
                    if (selectedDrawable != null) {
                        setBackgroundDrawable(selected ? selectedDrawable : normalDrawable);
                    }
                }
                // An animation runs only when a resource was given and animationEnabled is true.
                if (animationRes != 0 && animationEnabled) {
                    if (selected) {
                        startAnimation(AnimationUtils.loadAnimation(getContext(), animationRes));
                    } else {
                        clearAnimation();
                    }
                }
            }
        }

        int getCenterX() {
            // Integer midpoint in parent coordinates; for example, bounds 120 to 180 give 150.
            // These midpoints are the line ends in onDraw.
            return (getLeft() + getRight()) / 2;
        }

        int getCenterY() {
            return (getTop() + getBottom()) / 2;
        }

        int getDotId() {
            return id;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
    }

    private Dot findDotAt(float x, float y) {
        // Children are scanned in id order, so where enlarged hit areas overlap, the lowest id
        // wins. Left and top edges count as hits, right and bottom edges do not.
        for (int i = 0; i < getChildCount(); i++) {
            Dot dot = (Dot) getChildAt(i);
            if (x >= dot.getLeft() - hitPadding && x < dot.getRight() + hitPadding && y >= dot.getTop() - hitPadding && y < dot.getBottom() + hitPadding) {
                return dot;
            }
        }
        return null;
    }

    /**
     * 查找两点间的夹点
     *
     * @param first 起始点
     * @param last  结束点
     * @return 夹点
     */
    @Nullable
    private Dot findMiddleDot(@NonNull Dot first, @NonNull Dot last) {
        // Ordering the pair by id lets each test below check one direction only.
        if (first.getDotId() > last.getDotId()) {
            Dot swap = last;
            last = first;
            first = swap;
        }

        //同一行两头的两个点 找到中间那个点
        if (first.getDotId() % 3 == 1 && last.getDotId() - first.getDotId() == 2) {
            return (Dot) getChildAt(first.getDotId());
        }

        //同一列两头的两个点 找到中间那个点
        if (first.getDotId() <= 3 && last.getDotId() - first.getDotId() == 6) {
            return (Dot) getChildAt(first.getDotId() + 2);
        }

        //对称顶点 找到中心点
        if ((first.getDotId() == 1 && last.getDotId() == 9) || (first.getDotId() == 3 && last.getDotId() == 7)) {
            return (Dot) getChildAt(4);
        }

        // Neighbours and every other pair have no dot between them.
        return null;
    }
}
