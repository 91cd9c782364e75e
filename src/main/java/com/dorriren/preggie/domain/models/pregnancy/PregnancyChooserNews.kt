/*
 * Declares an empty sealed base for the chooser's news events.
 */
package com.dorriren.preggie.domain.models.pregnancy

import app.ui.toolbar.UiNews

sealed class PregnancyChooserNews : UiNews
