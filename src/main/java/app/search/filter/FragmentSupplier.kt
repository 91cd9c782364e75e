/*
 * Wraps a fixed fragment as a supplier that returns that same instance.
 */
package app.search.filter

import androidx.fragment.app.Fragment

class FragmentSupplier(private val fragment: Fragment) : () -> Fragment {

	override fun invoke(): Fragment = fragment
}
