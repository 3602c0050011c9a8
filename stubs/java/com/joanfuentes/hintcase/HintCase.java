package com.joanfuentes.hintcase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.joanfuentes.hintcaseassets.contentholderanimators.SlideInFromRightContentHolderAnimator;
import com.joanfuentes.hintcaseassets.contentholderanimators.SlideOutFromRightContentHolderAnimator;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealCircleShapeAnimator;
import com.joanfuentes.hintcaseassets.shapeanimators.UnrevealCircleShapeAnimator;
import com.joanfuentes.hintcaseassets.shapes.CircularShape;

/**
 * Stands in for HintCase (com.joanfuentes:hintcase): lays a dimmed overlay with the hint block
 * and the extra block over the given root view. Targets, shapes and animations are not drawn.
 */
public class HintCase {

    private final ViewGroup parent;
    private ContentHolder hintBlock;
    private ContentHolder extraBlock;
    private boolean closeOnTouchView = true;
    private RelativeLayout overlay;

    public HintCase(View view) {
        this.parent = (ViewGroup) view;
    }

    /**
     * The target, shape and clickability are ignored. The overlay covers the target and takes its
     * touches too, even where HintCase would pass them to a clickable target.
     */
    public HintCase setTarget(View target, CircularShape shape, boolean isTargetClickable) {
        return this;
    }

    public HintCase setShapeAnimators(RevealCircleShapeAnimator showAnimator, UnrevealCircleShapeAnimator hideAnimator) {
        return this;
    }

    public HintCase setHintBlock(ContentHolder hintBlock) {
        this.hintBlock = hintBlock;
        return this;
    }

    public HintCase setCloseOnTouchView(boolean closeOnTouchView) {
        this.closeOnTouchView = closeOnTouchView;
        return this;
    }

    public HintCase setExtraBlock(ContentHolder extraBlock, SlideInFromRightContentHolderAnimator showAnimator,
                                  SlideOutFromRightContentHolderAnimator hideAnimator) {
        this.extraBlock = extraBlock;
        return this;
    }

    /**
     * The overlay takes every touch; a touch closes it only when close-on-touch is on.
     */
    public void show() {
        overlay = new RelativeLayout(parent.getContext());
        overlay.setBackgroundColor(0xCC000000);
        overlay.setClickable(true);
        if (closeOnTouchView) {
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
        if (hintBlock != null) {
            overlay.addView(hintBlock.getView(parent.getContext(), this, overlay));
        }
        if (extraBlock != null) {
            overlay.addView(extraBlock.getView(parent.getContext(), this, overlay));
        }
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        parent.removeView(overlay);
    }
}
