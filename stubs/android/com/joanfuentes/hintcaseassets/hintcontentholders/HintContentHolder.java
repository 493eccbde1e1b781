// Replacement for the HintCase library's HintContentHolder: the view shown in the hint overlay.
package com.joanfuentes.hintcaseassets.hintcontentholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanfuentes.hintcase.HintCase;

public abstract class HintContentHolder {

    public abstract View getView(Context context, HintCase hintCase, ViewGroup parent);

    // Called once the view is in the overlay.
    public void onLayout() {
    }
}
