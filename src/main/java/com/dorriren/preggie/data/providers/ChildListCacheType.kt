/*
 * Gson type token for reading and writing an ArrayList of Child.
 */
package com.dorriren.preggie.data.providers

import com.google.gson.reflect.TypeToken
import com.dorriren.preggie.data.model.profile.Child

class ChildListCacheType : TypeToken<ArrayList<Child>>()
