/*
 * Declares a Gson type token that carries ArrayList<Child>, used for decoding a second stored list
 * of Child.
 */
package com.dorriren.preggie.data

import com.google.gson.reflect.TypeToken
import com.dorriren.preggie.data.model.profile.Child

import java.util.ArrayList

class DeceasedChildrenTypeToken internal constructor() : TypeToken<ArrayList<Child>>()
