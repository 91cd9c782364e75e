package com.dorriren.preggie.di;

/** The screen injectors of chats, group chats and stickers. */
interface ChatScreens extends FragmentGraph {
}
