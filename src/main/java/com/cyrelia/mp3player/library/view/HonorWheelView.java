package com.cyrelia.mp3player.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A wheel of text items. The selected index is the item's position in the list given to setItems.
 */
public class HonorWheelView extends NumberPicker {

    public HonorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setItems(List<String> items) {
        // The old labels go first, because they must cover the whole new range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.size() - 1);
        setDisplayedValues(items.toArray(new String[items.size()]));
    }

    public void setSelection(int index) {
        setValue(index);
    }

    public int getSelectedIndex() {
        return getValue();
    }
}
