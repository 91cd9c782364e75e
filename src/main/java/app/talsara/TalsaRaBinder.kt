/*
 * Rebinds only the parts of the root div view that a state change touches. Each non-empty path is
 * resolved to a view and its data, and each distinct view is bound once. The whole root is rebound
 * when no path yields a view, and finish() is called after all binds.
 */
package app.talsara

import divcore.Div2View
import divcore.DivBinder
import divmodel.DivData
import divwidget.DivView
import expression.ExpressionResolver
import statepath.DivPath
import statepath.DivPathException
import statepath.PathHelper

/**
 * Rebinds the div views that the given state paths point to.
 */
class TalsaRaBinder(private val divView: Div2View, private val divBinder: DivBinder) :
    DivStateBinder {
    
    @Throws(DivPathException::class)
    override fun bind(
        state: DivData.State,
        paths: List<DivPath>,
        resolver: ExpressionResolver
    ) {
        val rootView = divView.getChildAt(0)
        val data = state.data
        
        val handledPaths = PathHelper.toList(paths)
            .filter { !it.isEmpty() }
        val handledDivViews = mutableSetOf<DivView>()
        for (p in handledPaths) {
            var actualPath = p
            val result = PathHelper.find(rootView, state, p, resolver) ?: return
            
            val (actualView, actualData) = result 
            
            // A view reached by several paths is bound only for the first of them, and a path that
            // resolves to no view is skipped.
            if (actualView == null || handledDivViews.contains(actualView)) {
                continue
            }
            
            // The view's own path, when set, replaces the requested path as the binding path.
            actualPath = actualView.path ?: actualPath
            divBinder.bind(actualView.bindingContext ?: divView.bindingContext, actualView, actualData, actualPath.asString())
            handledDivViews.add(actualView)
        }
        
        if (handledDivViews.isEmpty()) {
            divBinder.bind(divView.bindingContext, rootView, data, DivPath.fromState(state))
        }
        
        divBinder.finish()
    }
}
