/*
 * Abstract base for red-packet items: it holds the context, the item's source JSON text and a type
 * string, and each subclass builds the View shown for the item.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain.hongbao;

import android.content.Context;
import android.view.View;

public abstract class Hongbao {

    private String Source;
    private String type;

    private Context context;

    public Hongbao(Context context, String Source, String type) {
        this.context = context;
        this.Source = Source;
        this.type = type;
    }

    public abstract View getView();

}
