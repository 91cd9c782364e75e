/*
 * Declares a Gson type token that carries the full generic type ArrayList<TextMarkupUrl>, so a
 * stored JSON array can be decoded into TextMarkupUrl elements.
 */
package com.dorriren.preggie.data

import com.google.gson.reflect.TypeToken
import com.dorriren.preggie.data.model.TextMarkupUrl

import java.util.ArrayList

class AboutMarkupUrlsTypeToken internal constructor() : TypeToken<ArrayList<TextMarkupUrl>>()
