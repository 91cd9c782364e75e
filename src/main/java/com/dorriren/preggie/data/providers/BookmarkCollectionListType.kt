package com.dorriren.preggie.data.providers

import com.google.gson.reflect.TypeToken
import com.dorriren.preggie.data.model.post.BookmarkCollection

/**
 * For simple serialize process of [BookmarkCollection]
 */
class BookmarkCollectionListType : TypeToken<ArrayList<BookmarkCollection>>()
