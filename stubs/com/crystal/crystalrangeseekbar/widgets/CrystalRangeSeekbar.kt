/*
 * Stand-in for the Crystal range seek bar (com.crystal.crystalrangeseekbar), a library that is not
 * served: a small working view with the members the app calls. Two thumbs on a track from the
 * minimum to the maximum value; dragging one changes the selected values and calls the change
 * listener, and releasing it calls the final-value listener.
 */
package com.crystal.crystalrangeseekbar.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener

/**
 * The stub reads no custom XML attributes, so the range is 0 to 100 until setMaxValue is called.
 * The track is always light grey, and the selection and thumbs are always teal. The library
 * instead takes its range, colours and thumbs from its own styled attributes.
 */
class CrystalRangeSeekbar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var minValue = 0f
    private var maxValue = 100f
    private var minStartValue = minValue
    private var maxStartValue = maxValue
    private var selectedMin = minValue
    private var selectedMax = maxValue
    private var draggingMin: Boolean? = null
    private var changeListener: OnRangeSeekbarChangeListener? = null
    private var finalValueListener: OnRangeSeekbarFinalValueListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setMinStartValue(value: Float): CrystalRangeSeekbar {
        minStartValue = value
        return this
    }

    fun setMaxStartValue(value: Float): CrystalRangeSeekbar {
        maxStartValue = value
        return this
    }

    fun setMaxValue(value: Float): CrystalRangeSeekbar {
        maxValue = value
        selectedMax = Math.min(selectedMax, maxValue)
        selectedMin = Math.min(selectedMin, selectedMax)
        valuesChanged()
        return this
    }

    /** Selects the start values. */
    fun apply() {
        selectedMin = minStartValue
        selectedMax = maxStartValue
        valuesChanged()
    }

    fun setOnRangeSeekbarChangeListener(listener: OnRangeSeekbarChangeListener) {
        changeListener = listener
    }

    fun setOnRangeSeekbarFinalValueListener(listener: OnRangeSeekbarFinalValueListener) {
        finalValueListener = listener
    }

    private fun valuesChanged() {
        changeListener?.valueChanged(selectedMin, selectedMax)
        invalidate()
    }

    private fun trackWidth(): Float {
        return Math.max(1, width - paddingLeft - paddingRight).toFloat()
    }

    private fun positionOf(value: Float): Float {
        val span = maxValue - minValue
        return paddingLeft + if (span <= 0f) 0f else (value - minValue) / span * trackWidth()
    }

    private fun valueAt(x: Float): Float {
        val fraction = Math.max(0f, Math.min(1f, (x - paddingLeft) / trackWidth()))
        return minValue + fraction * (maxValue - minValue)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                draggingMin = Math.abs(event.x - positionOf(selectedMin)) <= Math.abs(event.x - positionOf(selectedMax))
                moveThumb(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveThumb(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (draggingMin != null) {
                    moveThumb(event.x)
                    draggingMin = null
                    finalValueListener?.finalValue(selectedMin, selectedMax)
                }
            }
        }
        return true
    }

    private fun moveThumb(x: Float) {
        val value = valueAt(x)
        when (draggingMin) {
            true -> selectedMin = Math.min(value, selectedMax)
            false -> selectedMax = Math.max(value, selectedMin)
            null -> return
        }
        valuesChanged()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f
        paint.strokeWidth = 6f
        paint.color = Color.LTGRAY
        canvas.drawLine(paddingLeft.toFloat(), y, paddingLeft + trackWidth(), y, paint)
        paint.color = Color.rgb(0, 105, 92)
        canvas.drawLine(positionOf(selectedMin), y, positionOf(selectedMax), y, paint)
        canvas.drawCircle(positionOf(selectedMin), y, 18f, paint)
        canvas.drawCircle(positionOf(selectedMax), y, 18f, paint)
    }
}
