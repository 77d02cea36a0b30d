/*
 * Interface for a strategy that sets and reports a card's background color, corner radius,
 * elevation and maximum elevation, reports its minimum width and height, and updates its padding,
 * with most calls taking the CardHost they act on.
 */
package unnamed;

import android.content.res.ColorStateList;

public interface CardDelegate {
    void initStatic(CardHost card);

    void initialize();

    void setBackgroundColor(CardHost card, ColorStateList color);

    ColorStateList getBackgroundColor(CardHost card);

    void setRadius(CardHost card, float radius);

    float getRadius(CardHost card);

    void setElevation(CardHost card, float elevation);

    float getElevation(CardHost card);

    void setMaxElevation(CardHost card, float maxElevation);

    float getMaxElevation(CardHost card);

    float getMinWidth(CardHost card);

    float getMinHeight(CardHost card);

    void updatePadding(CardHost card);
}
