// Replacement for the HintCase library's UnrevealCircleShapeAnimator (the overlay goes at once).
package com.joanfuentes.hintcaseassets.shapeanimators;

public class UnrevealCircleShapeAnimator {
}
