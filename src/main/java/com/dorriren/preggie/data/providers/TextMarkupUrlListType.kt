package com.dorriren.preggie.data.providers

import com.google.gson.reflect.TypeToken
import com.dorriren.preggie.data.model.TextMarkupUrl

/**
 * For simple serialize process of [TextMarkupUrl]
 */
class TextMarkupUrlListType : TypeToken<ArrayList<TextMarkupUrl>>()
