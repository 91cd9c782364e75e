package com.dorriren.preggie.data.providers

import com.google.gson.reflect.TypeToken
import com.dorriren.preggie.data.model.profile.FamilyMember

/**
 * For simple serialize process of [FamilyMember]
 */
class FamilyMemberListType : TypeToken<ArrayList<FamilyMember>>()
