package com.dorriren.preggie.data.providers

import com.google.gson.reflect.TypeToken
import com.dorriren.preggie.data.model.profile.Child

/**
 * For simple serialize process of [Child]
 */
class ChildListType : TypeToken<ArrayList<Child>>()
