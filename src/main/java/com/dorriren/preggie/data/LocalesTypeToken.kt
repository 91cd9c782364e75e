/*
 * Declares a Gson type token that carries ArrayList<String>, so a JSON string array decodes into a
 * string list.
 */
package com.dorriren.preggie.data

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class LocalesTypeToken internal constructor() : TypeToken<ArrayList<String>>()
