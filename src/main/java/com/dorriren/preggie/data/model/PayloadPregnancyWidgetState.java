/*
 * Empty class with no fields or methods; instances hold no state.
 */
package com.dorriren.preggie.data.model;

public class PayloadPregnancyWidgetState {
}
