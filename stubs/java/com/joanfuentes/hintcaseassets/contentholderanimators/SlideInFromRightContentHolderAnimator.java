package com.joanfuentes.hintcaseassets.contentholderanimators;

/**
 * Stands in for HintCase's SlideInFromRightContentHolderAnimator (com.joanfuentes:hintcase-assets):
 * an animation of a hint block, which the HintCase stand-in does not draw.
 */
public class SlideInFromRightContentHolderAnimator {
}
