// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which isn't served here.
package com.github.mikephil.charting.components;

/** The small text in the chart's lower right corner; shown unless disabled. */
public class Description {
    private boolean enabled = true;
    private final String text = "Description Label";

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }
}
