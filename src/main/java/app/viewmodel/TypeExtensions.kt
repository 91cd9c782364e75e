/*
 * Returns the class's qualified name, null for local or anonymous classes.
 */
package app.viewmodel

import kotlin.reflect.KClass

fun KClass<*>.qualifiedName(): String? {
        return this.qualifiedName
}
