/*
 * Declares an empty class with no fields or methods.
 */
package com.calrovia.ui.view;

public class PerCircleGapView {
}
