/*
 * Declares a Gson type token that carries ArrayList<Int>, so a JSON number array decodes into Int
 * elements.
 */
package com.dorriren.preggie.data

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class IntegerListTypeToken internal constructor() : TypeToken<ArrayList<Int>>()
