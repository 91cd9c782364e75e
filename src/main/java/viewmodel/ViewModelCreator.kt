/*
 * Creates a view model by trying the KClass-with-extras create, then Class with extras, then Class
 * alone. Each fallback is taken only when the factory throws AbstractMethodError. The Class-only
 * create receives none of the extras.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

object ViewModelCreator {
    fun create(factory: ViewModelProvider.Factory, modelClass: KClass<out ViewModel>, extras: CreationExtras): ViewModel {
        return try {
            factory.create(modelClass, extras)
        } catch (e: AbstractMethodError) {
            try {
                factory.create(modelClass.java, extras)
            } catch (e2: AbstractMethodError) {
                factory.create(modelClass.java) // fallback to the Class-only create
            }
        }
    }
}
