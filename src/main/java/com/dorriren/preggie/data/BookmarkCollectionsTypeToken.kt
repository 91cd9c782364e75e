/*
 * Declares a Gson type token that carries ArrayList<BookmarkCollection>, so stored JSON arrays
 * decode into BookmarkCollection elements.
 */
package com.dorriren.preggie.data

import com.google.gson.reflect.TypeToken
import com.dorriren.preggie.data.model.post.BookmarkCollection

import java.util.ArrayList

class BookmarkCollectionsTypeToken internal constructor() : TypeToken<ArrayList<BookmarkCollection>>()
