package com.joanfuentes.hintcaseassets.shapes;

/**
 * Stands in for HintCase's CircularShape (com.joanfuentes:hintcase-assets):
 * the circle drawn around a hint's target, which the HintCase stand-in does not draw.
 */
public class CircularShape {
}
