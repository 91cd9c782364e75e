/*
 * Returns the view model stored under a key, which defaults to one derived from the class. A
 * stored instance of the requested class is reused and passed to onRequery when the factory is an
 * OnRequeryFactory. Otherwise a new one is created with the key added to the extras and stored.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.viewmodel.ViewModelKeys
import kotlin.reflect.KClass

class ViewModelProviderImpl constructor(
    private val store: ViewModelStore,
    private val factory: ViewModelProvider.Factory,
    private val extras: CreationExtras
) {
    fun getOrCreate(modelClass: KClass<*>, key: String = ViewModelKeys.keyFor(modelClass)): ViewModel {
        val cached: ViewModel? = store.get(key)
        // isInstance is false for null, so both a missing entry and one of another class lead to
        // creation, and the new instance takes that key.
        return if (modelClass.isInstance(cached)) {
            if (factory is ViewModelProvider.OnRequeryFactory) {
                factory.onRequery(cached!!)
            }
            cached as ViewModel
        } else {
            @Suppress("IF_NULL_CAST_ERROR")
            val extras = MutableCreationExtras(extras).apply {
                put(
                    ViewModelKeys.VIEW_MODEL_KEY,
                    key
                )
            }
            val viewmodel = ViewModelCreator.create(factory, modelClass as KClass<out ViewModel>, extras)
            store.put(key, viewmodel)
            viewmodel
        }
    }
}
