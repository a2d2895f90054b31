/*
 * Click listener for an unlocked effect thumbnail that applies the item captured at bind time
 * through the binder's effect view.
 */
package com.cyrira.components;

import android.view.View;

import app.drawing.ShapeGroup;

class ApplyEffectClickListener implements View.OnClickListener {
    final EffectItemBinder binder;
    final ShapeGroup item;

    ApplyEffectClickListener(EffectItemBinder binder, ShapeGroup item) {
        this.binder = binder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        binder.effectView.applyEffect(item);
    }
}
