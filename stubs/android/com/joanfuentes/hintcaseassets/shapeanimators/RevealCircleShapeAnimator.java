// Replacement for the HintCase library's RevealCircleShapeAnimator (the overlay appears at once).
package com.joanfuentes.hintcaseassets.shapeanimators;

public class RevealCircleShapeAnimator {
}
