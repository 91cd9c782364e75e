/*
 * Base that holds one DimensionUtils under two field names, helper and appResources, for
 * subclasses such as BasePresenter to use.
 */
package com.dorriren.preggie.ui.base;

import com.dorriren.preggie.util.DimensionUtils;

import contract.BaseContract;

public abstract class BaseComponent implements BaseContract {

    protected final DimensionUtils helper;
    protected final DimensionUtils appResources;

    protected BaseComponent(DimensionUtils dimensionUtils) {
        helper = dimensionUtils;
        appResources = dimensionUtils;
    }
}
