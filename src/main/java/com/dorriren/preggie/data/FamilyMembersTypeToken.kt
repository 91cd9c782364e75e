/*
 * Declares a Gson type token that carries ArrayList<FamilyMember>, so a stored JSON array decodes
 * into FamilyMember elements.
 */
package com.dorriren.preggie.data

import com.google.gson.reflect.TypeToken
import com.dorriren.preggie.data.model.profile.FamilyMember

import java.util.ArrayList

class FamilyMembersTypeToken internal constructor() : TypeToken<ArrayList<FamilyMember>>()
