/*
 * Declares only the two-argument constructor, which the layout inflater calls when it creates the
 * view from XML.
 */
package com.binaryfork.movies.ui.recommend

import android.content.Context
import android.util.AttributeSet
import com.wenchao.cardstack.CardStack

/**
 * The card stack of recommend_activity.
 */
class MyCardStack : CardStack {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
