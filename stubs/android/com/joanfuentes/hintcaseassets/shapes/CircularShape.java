// Replacement for the HintCase library's CircularShape (the highlight is not drawn here).
package com.joanfuentes.hintcaseassets.shapes;

public class CircularShape {
}
