/*
 * Pairs a ScreenFragment with its FragmentTransactionData as one value.
 */
package com.dorriren.preggie.ui.base

import app.deeplink.FragmentTransactionData

data class FromActivityNavigationItem(
    val navigationItem: ScreenFragment,
    val fragmentTransactionData: FragmentTransactionData
)
