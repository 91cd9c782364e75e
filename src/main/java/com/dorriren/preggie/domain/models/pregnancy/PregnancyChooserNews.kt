package com.dorriren.preggie.domain.models.pregnancy

import mvi.UiNews

/**
 * No subclasses yet, so this screen emits no news.
 */
sealed class PregnancyChooserNews : UiNews
