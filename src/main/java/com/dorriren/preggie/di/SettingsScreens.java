package com.dorriren.preggie.di;

/** The screen injectors of settings, theme, languages, complaints, review and deleting the account. */
interface SettingsScreens extends FragmentGraph {
}
