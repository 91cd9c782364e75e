/*
 * Declares a Gson type token that carries ArrayList<Child>, so a stored JSON array decodes into
 * Child elements.
 */
package com.dorriren.preggie.data

import com.google.gson.reflect.TypeToken
import com.dorriren.preggie.data.model.profile.Child

import java.util.ArrayList

class ChildrenTypeToken internal constructor() : TypeToken<ArrayList<Child>>()
