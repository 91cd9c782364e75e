package com.dorriren.preggie.domain.models.search.root

import app.ui.toolbar.UiNews

/**
 * One-off news of the search root screen.
 */
sealed class SearchRootNews : UiNews
