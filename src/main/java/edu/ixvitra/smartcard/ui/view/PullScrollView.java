/*
 * A ScrollView that, when pulled down at its top, drags a separately set header view and its first
 * child apart and springs them back on release. It calls onRefresh after a long enough pull. The
 * touch-down in onInterceptTouchEvent fixes the start point and header bounds, handleMove turns
 * finger travel into new layouts, and on up or cancel animateReset returns both views. setHeader
 * must be called before the first touch, because the header is read on every down event.
 */
package edu.ixvitra.smartcard.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import edu.ixvitra.smartcard.R;

public class PullScrollView extends ScrollView {
    private View header;
    private View content;
    private int initialHeaderTop,initialHeaderBottom;
    private int headerTop,headerBottom;
    /**
     * Content bounds at rest, captured on the first pull frame. An empty rect means no pull is in
     * progress.
     */
    private Rect contentRect = new Rect();
    private float touchDownY;
    private boolean touchConsumed = false;
    private boolean isPulling = false;
    /**
     * Raised whenever scrolling reaches 0, so the next move rebases touchDownY to where the top
     * was reached.
     */
    private boolean atTop = false;
    private PullState state = PullState.NORMAL;
    private int topRange,bottomRange;
    private OnPullListener pullListener;

    public void setHeader(View header){
        this.header = header;
    }

    public void setOnPullListener(OnPullListener pullListener){
        this.pullListener = pullListener;
    }

    public PullScrollView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context ctx,AttributeSet attrs){
        setOverScrollMode(OVER_SCROLL_NEVER);//不显示边缘阴影
        TypedArray ta;
        if(attrs != null && (ta = ctx.obtainStyledAttributes(attrs,R.styleable.PullScrollView)) != null){
            // A missing attribute falls back to -1. Without any attributes, both values stay 0.
            topRange = (int) ta.getDimension(R.styleable.PullScrollView_topRange,-1.0f);
            bottomRange = (int) ta.getDimension(R.styleable.PullScrollView_bottomRange,-1.0f);
            ta.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        if(getChildCount()>0){
            content = getChildAt(0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(getScrollY() == 0){
            atTop = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if(e.getAction() == MotionEvent.ACTION_DOWN){
            touchDownY = e.getY();
            headerTop = initialHeaderTop = header.getTop();
            headerBottom = initialHeaderBottom = header.getBottom();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if(content != null){
            handleTouch(e);
        }
        return touchConsumed || super.onTouchEvent(e);
    }

    /**
     * 处理滑动事件
     */
    private void handleTouch(MotionEvent e){
        switch (e.getAction()){
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(shouldRelease()){
                    animateReset();
                }
                // The direction is reset only at scroll position 0. When scrolled away from the
                // top, the next gesture keeps the last direction.
                if(getScrollY() == 0){
                    state = PullState.NORMAL;
                }
                isPulling = false;
                touchConsumed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(e);
                break;
        }
    }

    /**
     * 处理移动事件
     */
    private void handleMove(MotionEvent e){
        float moveY;
        if(getScrollY() == 0){
            state = PullState.NORMAL;
            if(atTop){
                atTop = false;
                touchDownY = e.getY();
            }
        }
        // Positive when the finger has moved down since touchDownY. The first non-zero move from
        // NORMAL fixes the direction.
        moveY = e.getY() - touchDownY;
        if(moveY < 0 && state == PullState.NORMAL){
            state = PullState.UP;
        }else if(moveY > 0 && state == PullState.NORMAL){
            state = PullState.DOWN;
        }
        if(state == PullState.UP){
            moveY = moveY < 0 ? moveY : 0;
            isPulling = false;
            touchConsumed = false;
        }else if(state == PullState.DOWN){
            // Pulling starts once the finger's travel reaches the current scroll offset, which at
            // the top means any downward move.
            if(getScrollY() <= moveY){
                touchConsumed = true;
                isPulling = true;
            }
            moveY = moveY < 0 ? 0 : moveY;
        }
        if(isPulling){
            if(contentRect.isEmpty()){
                contentRect.set(content.getLeft(),content.getTop(),content.getRight(),content.getBottom());
            }
            // The header moves a quarter of the finger travel and the content half of it, so the
            // gap between them widens. A 200 px move shifts the header 50 px and the content 100
            // px.
            float offset = moveY * 0.5f * 0.5f;//移动偏移量
            headerTop = (int) (initialHeaderTop + offset);
            headerBottom = (int) (initialHeaderBottom + offset);
            float headerOffset = moveY * 0.5f;
            int limit = headerBottom - bottomRange;
            int tempTop = (int) (contentRect.top + headerOffset);
            int tempBottom = (int) (contentRect.bottom + headerOffset);
            // The content may move only while its new top stays at or above the header's new
            // bottom minus bottomRange. With content top 0, header bottom 200 and bottomRange 100,
            // a 400 px move gives 200 against 200 and is laid out. A 440 px move gives 220 against
            // 210, so both views stay put, though headerTop is still updated.
            if(tempTop <= limit){
                content.layout(contentRect.left,tempTop,contentRect.right,tempBottom);
                header.layout(header.getLeft(),headerTop,header.getRight(),headerBottom);
            }
        }
    }

    /**
     * 恢复原位,并执行滚动回调
     */
    private void animateReset(){
        // Each animation starts at the current displacement and slides to 0, while layout puts the
        // view straight back, so the view is drawn easing home.
        final Animation headerAnim = new TranslateAnimation(0,0,Math.abs(initialHeaderTop - headerTop),0);
        headerAnim.setDuration(200);
        header.startAnimation(headerAnim);
        header.layout(header.getLeft(),initialHeaderTop,header.getRight(),initialHeaderBottom);

        final Animation contentAnim = new TranslateAnimation(0,0,content.getTop() - contentRect.top,0);
        contentAnim.setDuration(200);
        content.startAnimation(contentAnim);

        content.layout(contentRect.left,contentRect.top,contentRect.right,contentRect.bottom);
        // Cleared so the next pull captures fresh bounds and shouldRelease stays false until then.
        contentRect.setEmpty();
        // Refresh needs the computed header offset above 100 px, which means finger travel over
        // 400 px.
        if(headerTop > (initialHeaderTop + 100)){
            if(pullListener != null){
                pullListener.onRefresh();
            }
        }
    }

    private boolean shouldRelease(){
        return !contentRect.isEmpty() && isPulling;
    }

    private enum PullState{
        UP,DOWN,NORMAL
    }

    public interface OnPullListener{
        void onRefresh();
    }
}
