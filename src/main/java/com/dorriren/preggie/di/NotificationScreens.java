package com.dorriren.preggie.di;

/** The screen injectors of notifications, reactions and thanks, invites and sharing. */
interface NotificationScreens extends FragmentGraph {
}
