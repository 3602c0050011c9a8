package com.joanfuentes.hintcaseassets.shapeanimators;

/**
 * Stands in for HintCase's UnrevealCircleShapeAnimator (com.joanfuentes:hintcase-assets):
 * an animation of the shape around a hint's target, which the HintCase stand-in does not draw.
 */
public class UnrevealCircleShapeAnimator {
}
