/*
 * Declares a Gson type token that carries ArrayList<Picture>, so stored JSON arrays decode into
 * Picture elements.
 */
package com.dorriren.preggie.data

import com.google.gson.reflect.TypeToken
import com.dorriren.preggie.data.model.Picture

import java.util.ArrayList

class PicturesTypeToken internal constructor() : TypeToken<ArrayList<Picture>>()
