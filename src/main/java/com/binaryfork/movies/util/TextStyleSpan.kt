/*
 * Text span whose appearance resource resolves against the app theme stored in Prefs.
 */
package com.binaryfork.movies.util

import android.support.v7.view.ContextThemeWrapper
import android.text.style.TextAppearanceSpan
import com.binaryfork.movies.BaseApp

class TextStyleSpan(appearance: Int) : TextAppearanceSpan(
        ContextThemeWrapper(BaseApp.themedContext, Prefs.themeId), appearance)
