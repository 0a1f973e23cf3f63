/*
 * Stand-in for the Crystal range seek bar's listeners (com.crystal.crystalrangeseekbar), a library
 * that is not served; see ../widgets/CrystalRangeSeekbar.kt.
 */
package com.crystal.crystalrangeseekbar.interfaces

fun interface OnRangeSeekbarChangeListener {
    fun valueChanged(minValue: Number, maxValue: Number)
}

fun interface OnRangeSeekbarFinalValueListener {
    fun finalValue(minValue: Number, maxValue: Number)
}
